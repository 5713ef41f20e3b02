/*
 * Shows a submitted order and sends the user onward. onCreate reads the order details from the
 * launching Intent, fills the text views, and chooses which payment buttons appear from paymentID
 * and from whether a userID is stored. The index and user-center links, the back button, the back
 * key and the two proxy-purchase buttons all call close(n). close first asks for confirmation
 * through ShowWindow when sub_order_count is above "1". Otherwise it switches tab or account and
 * closes activities. initview must run before the branches that read isDaiGou.
 */
package com.daldetor.gongxiao.page;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.simcpux.PActivity;
import com.daldetor.gongxiao.zfbPay.PayActivity;

/**
 * 订单提交成功
 */
public class OrderSubSuccessActivity extends BaseActivity{
	private TextView orderPrice,orderNum,orderDistribution,orderPay,orderD,orderIndex,orderDistribution1,orderD1,oToast,oToast_title;
	private TextView orderUserCenter;
	private Button orderBtnShop,orderBtnWX,orderBtnZFB,orderBtnZY,orderBtnBank,orderDaiGouBuy,orderDaiGouBack;
	private ImageButton orderbackbtn;
	private String oNum;
	private Myapplication myapp;
	/**
	 * sub_order_count comes from the Intent and becomes "0" once the user confirms leaving.
	 * isDaiGou holds the stored userID, and an empty value selects the ordinary flow.
	 */
	private String sub_order_count,isDaiGou;
	private SharedPreferences pref;
	private SharedPreferences.Editor edtior;
	/**
	 * Message shown by ShowWindow when leaving an order that spans several shops.
	 */
	private String text;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ordersubsuccess);
		AppClose.getInstance().addActivity(this);
		myapp = (Myapplication) getApplication();
		pref = getSharedPreferences("User", Context.MODE_PRIVATE);
		edtior = pref.edit();
		// Drops any stored payOid from the User preferences; commit() writes it before onCreate
		// continues.
		edtior.remove("payOid");
		edtior.commit();
		text = "此订单含多个店铺商品，如返回，需在待支付列表内分别支付！";
		initview();
		// The shared tab bar, if the application holds one, is hidden while this screen is open.
		if (myapp.getTabmsg() != null) {
			myapp.getTabmsg().setVisibility(View.GONE);
		}		
		Intent indexintent = getIntent();
		sub_order_count  = indexintent.getStringExtra("sub_order_count");
		String paymentID = indexintent.getStringExtra("paymentID");
		String oPrice  = indexintent.getStringExtra("Price");
		oNum     = indexintent.getStringExtra("orderNum");
		String oDistribution  = indexintent.getStringExtra("Sname");
		String oPay  = indexintent.getStringExtra("Pname");
		String depositF  = indexintent.getStringExtra("depositF");
		// An Sname of "0" hides both distribution views; any other value is shown as the
		// distribution text.
		if (oDistribution.equals("0")) {
			orderDistribution.setVisibility(View.GONE);
			orderDistribution1.setVisibility(View.GONE);
		}else {
			orderDistribution.setVisibility(View.VISIBLE);
			orderDistribution1.setVisibility(View.VISIBLE);
			orderDistribution.setText(oDistribution);
		}
		
		if (paymentID.equals("12") || paymentID.equals("13") ) {
			orderD.setText("货到付款金额");
		} else {
			orderD.setText("物流代收金额");
		}
		
		// Only the exact string ￥0.00元 hides the deposit row; any other value replaces orderD's
		// text with depositF.
		if (depositF.equals("￥0.00元")) {
			orderD.setVisibility(View.GONE);
			orderD1.setVisibility(View.GONE);
		} else {
			orderD.setVisibility(View.VISIBLE);
			orderD1.setVisibility(View.VISIBLE);
			orderD.setText(depositF);
		}
		orderPrice.setText(oPrice);
		orderNum.setText(oNum);
		orderPay.setText(oPay);
		
		// In the ordinary flow paymentID picks the buttons: "10" shows only the shop button, "8"
		// only WX, "3" only ZFB, "11" only ZY, and "9", "12" or "13" show WX, bank, ZFB and ZY.
		// Any other ID, for example "5", shows only the bank button.
		if (isDaiGou.equals("")) {
			if (paymentID.equals("10")) {
				orderBtnShop.setVisibility(View.VISIBLE);
				orderBtnBank.setVisibility(View.GONE);
				orderBtnWX.setVisibility(View.GONE);
				orderBtnZFB.setVisibility(View.GONE);
				orderBtnZY.setVisibility(View.GONE);
			} else if (paymentID.equals("8")) {
				orderBtnWX.setVisibility(View.VISIBLE);
				orderBtnShop.setVisibility(View.GONE);
				orderBtnBank.setVisibility(View.GONE);
				orderBtnZFB.setVisibility(View.GONE);
				orderBtnZY.setVisibility(View.GONE);
			} else if (paymentID.equals("3")) {
				orderBtnZFB.setVisibility(View.VISIBLE);
				orderBtnWX.setVisibility(View.GONE);
				orderBtnShop.setVisibility(View.GONE);
				orderBtnBank.setVisibility(View.GONE);
				orderBtnZY.setVisibility(View.GONE);
			} else if (paymentID.equals("9") || paymentID.equals("12")
					|| paymentID.equals("13")) {
				orderBtnWX.setVisibility(View.VISIBLE);
				orderBtnBank.setVisibility(View.VISIBLE);
				orderBtnZFB.setVisibility(View.VISIBLE);
				orderBtnZY.setVisibility(View.VISIBLE);
				orderBtnShop.setVisibility(View.GONE);
			} else if (paymentID.equals("11")) {
				orderBtnZY.setVisibility(View.VISIBLE);
				orderBtnWX.setVisibility(View.GONE);
				orderBtnBank.setVisibility(View.GONE);
				orderBtnZFB.setVisibility(View.GONE);
				orderBtnShop.setVisibility(View.GONE);
			} else {
				orderBtnShop.setVisibility(View.GONE);
				orderBtnWX.setVisibility(View.GONE);
				orderBtnZFB.setVisibility(View.GONE);
				orderBtnZY.setVisibility(View.GONE);
				orderBtnBank.setVisibility(View.VISIBLE);
			}
		} else {
			// When a userID is stored, bank transfer is hidden and the title marks the order as a
			// proxy purchase. initview has already swapped the bank layout for the proxy-purchase
			// buttons.
			orderBtnBank.setVisibility(View.GONE);
			oToast_title.setText("代购订单提交成功");
		}

		//验证是否货到付款
		if (oPay.equals("物流代收")||oPay.equals("定金+物流代收")||paymentID.equals("12")){
			oToast.setVisibility(View.GONE);
		}else {
			oToast.setVisibility(View.VISIBLE);
		}
		
		//--------------------------------
		//
		//跳转
		//
		//--------------------------------
		//点击去中原支付
		orderBtnZY.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
			}
		});
		//点击去微信支付
		orderBtnWX.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(OrderSubSuccessActivity.this,PActivity.class);
				startActivity(intent);
			}
		});
		//点击去支付宝支付
		orderBtnZFB.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(OrderSubSuccessActivity.this, PayActivity.class);
				startActivity(intent);
			}
		});
		//点击银行转账
		orderBtnBank.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(OrderSubSuccessActivity.this, BankInfoActivity.class);
				startActivity(intent);
			}
		});
		//查看已购商品
		orderBtnShop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(OrderSubSuccessActivity.this,  ShopInfoActivity.class);
				startActivity(intent);
				finish();
			}
		});
		orderIndex.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The index link, back button and back key all use n = 1, so they behave the same
				// way in close.
				close(1);
			}
		});
		orderUserCenter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				close(2);
			}
		});
		orderbackbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				close(1);
			}
		});
		//代购返回
		orderDaiGouBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				close(3);
			}
		});
		//继续购买按钮事件
		orderDaiGouBuy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				close(4);
			}
		});
	}
	
	@Override
	public void onResume() {
		// Reloads the application object if myapp no longer holds it, before the base class
		// resumes.
		if (myapp.equals("null") || myapp == null) {
			myapp = (Myapplication) getApplication();
		}
		super.onResume();
	}
	/**
	 * Broadcasts an ExitApp action to any registered receivers, then finishes through
	 * super.finish().
	 */
	protected void myExit2() {
		Intent intent = new Intent();
		intent.setAction("ExitApp");
		sendBroadcast(intent);
		super.finish();
	}
	private void initview() {
		//初始化组件
		isDaiGou = sps.getString("userID", ""); //判断是否为代购
		orderPrice = (TextView) findViewById(R.id.orderPrice);
		orderNum = (TextView) findViewById(R.id.orderNum);
		orderDistribution1 = (TextView) findViewById(R.id.orderDistribution1);
		orderDistribution = (TextView) findViewById(R.id.orderDistribution);
		orderPay = (TextView) findViewById(R.id.orderPay);
		
		oToast_title = (TextView) findViewById(R.id.oToast_title);
		oToast = (TextView) findViewById(R.id.oToast);
		
		orderD1 = (TextView) findViewById(R.id.orderD1);
		orderD = (TextView) findViewById(R.id.orderD);
		orderIndex = (TextView) findViewById(R.id.orderIndex);
		orderUserCenter = (TextView) findViewById(R.id.orderUserCenter);
		
		orderBtnShop = (Button) findViewById(R.id.orderBtnShop);
		orderBtnBank = (Button) findViewById(R.id.orderBtnBank);
		
		orderbackbtn = (ImageButton) findViewById(R.id.orderbackbtn);
		
		orderBtnWX = (Button) findViewById(R.id.orderBtnWX);
		orderBtnZFB = (Button) findViewById(R.id.orderBtnZFB);
		orderBtnZY = (Button) findViewById(R.id.orderBtnZY);
		
		orderDaiGouBack = (Button)findViewById(R.id.orderDaiGouBack);
		orderDaiGouBuy = (Button)findViewById(R.id.orderDaiGouBuy);
		
		LinearLayout orderDaiGouLayout = (LinearLayout)findViewById(R.id.orderDaiGouLayout);
		LinearLayout orderBtnBankLayout = (LinearLayout)findViewById(R.id.orderBtnBankLayout);
		
		// A stored userID replaces the bank-transfer row with the proxy-purchase back and continue
		// buttons.
		if (!isDaiGou.equals("")) {
			orderBtnBankLayout.setVisibility(View.GONE);
			orderDaiGouLayout.setVisibility(View.VISIBLE);
		}
	}

	//返回键跳转
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through close(1), and returning true stops the default handling from
		// finishing the activity on its own.
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close(1);
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	@Override
	protected void onDestroy() {
		// Listeners and view references are released before the base class destroys the activity.
		orderPrice = null;
		orderNum = null;
		orderDistribution = null;
		orderDistribution1 = null;
		orderPay = null;
		orderD = null;
		orderD1 = null;
		orderIndex = null;
		oToast = null;
		oToast_title = null;
		orderUserCenter = null;
		orderPrice = null;
		
		if (orderBtnShop != null) {
			orderBtnShop.setOnClickListener(null);
			orderBtnShop = null;
		}
		if (orderBtnWX != null) {
			orderBtnWX.setOnClickListener(null);
			orderBtnWX = null;
		}
		if (orderBtnZFB != null) {
			orderBtnZFB.setOnClickListener(null);
			orderBtnZFB = null;
		}
		if (orderBtnZY != null) {
			orderBtnZY.setOnClickListener(null);
			orderBtnZY = null;
		}
		if (orderBtnBank != null) {
			orderBtnBank.setOnClickListener(null);
			orderBtnBank = null;
		}
		
		if (orderbackbtn != null) {
			orderbackbtn.setOnClickListener(null);
			orderbackbtn = null;
		}
		orderDaiGouBack.setOnClickListener(null);
		orderDaiGouBuy.setOnClickListener(null);
		
		orderDaiGouBack = null;
		orderDaiGouBuy = null;
		
		// The content view is replaced with R.layout.a before super.onDestroy().
		setContentView(R.layout.a);
		super.onDestroy();
	}
	
	/* 此订单含多个店铺商品，如返回，需在待支付列表内分别支付！
	 * 取消、返回事件
	 * */
	private void ShowWindow(final int n) {
		// Builds the confirmation dialog. Its custom layout is set on the window after show(),
		// once the dialog has built its own content.
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		// The dialog cannot be cancelled by the back key or an outside touch, so only the two text
		// buttons close it.
		alertDialog.setCancelable(false);
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dialog_main_info);
		
		TextView tv_tip = (TextView) window.findViewById(R.id.tv_dialog_title);//提示
		tv_tip.setText("小贴士：");
		
		//-------------------------------------
		//提示
		//-------------------------------------
		LinearLayout tv_dialog_messageLL = (LinearLayout) window.findViewById(R.id.tv_dialog_messageLL);//LinearLayout
		TextView tv_message1 = (TextView) window.findViewById(R.id.tv_dialog_message1);//内容
		TextView tv_message3 = (TextView) window.findViewById(R.id.tv_dialog_message3);//确定返回
		TextView tv_message4 = (TextView) window.findViewById(R.id.tv_dialog_message4);//取消
		
		tv_message1.setText(text);
		tv_dialog_messageLL.setVisibility(View.VISIBLE);
		
		//-------------------------------------
		//事件
		//-------------------------------------
		tv_message3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//确认返回
				sub_order_count = "0";
				alertDialog.dismiss();
				close(n);
			}
		});
		tv_message4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//关闭
				alertDialog.dismiss();
			}
		});
	}
	
	/*代购来源分页点击事件*/
	private void close(int n) {
		// The comparison is between strings: "2" and "10" both compare above "1", while "0" and
		// "1" do not. So any count of two or more asks first.
		if (sub_order_count.compareTo("1") > 0) {
			ShowWindow(n);
		} else {
			// An empty userID is the ordinary flow: n = 1 opens tab 0 and checks the first radio
			// button, while every other n opens tab 4. AppClose then closes its tracked
			// activities.
			if (sps.getString("userID", "").equals("")) {
				if (n == 1) {
					//首页
					myapp.getOnlyTabHost().setCurrentTab(0);
					myapp.getRb1().setChecked(true);
				}else {
					//个人中心
					myapp.getOnlyTabHost().setCurrentTab(4);
					myapp.setRb5b(true);
				}
				AppClose.getInstance().exit();
			} else {
				// In the proxy-purchase flow, n = 1 or 3 moves the stored ID into user_id and
				// removes userID before exitDaiGou(0). The continue-buying and user-center paths
				// keep the account and use exitDaiGou(1).
				if (n == 3 || n == 1) {
					//代购：返回&返回首页 退出线程、切换用户
					if (!isDaiGou.equals("")) {
						edits.putString("user_id", isDaiGou);
						edits.remove("userID");
						edits.commit();
					}
					AppClose.getInstance().exitDaiGou(0);
				} else { 
					//继续购买
					//代购分类
					if(Classificationcontent.Instance != null){
						Classificationcontent.Instance.changeValue();
					}
					AppClose.getInstance().exitDaiGou(1);
				}
				
				// Any open ClassificationActivity is closed as well, then this screen finishes.
				if (ClassificationActivity.Instance != null) {
					ClassificationActivity.Instance.finishActivity();
				}
				finish();
			}
		} 
	}
}
