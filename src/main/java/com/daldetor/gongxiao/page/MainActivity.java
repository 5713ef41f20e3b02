/*
 * Runs the app's five-tab shell. onCreate reads the user id and goods count from the "User"
 * preferences, builds tabs for home, categories, orders, cart and user center, and stores the tab
 * host, radio buttons and badge views in the Myapplication object. A radio group switches tabs and
 * keeps the index field current; dispatchKeyEvent reads that field to decide what Back does.
 * newXinNumber fetches a list of pending-delivery orders through Volley and shows its size as a
 * badge. A floating button opens a popup with two chat shortcuts, and a second Back press at home
 * within two seconds clears session keys and kills the process.
 */
package com.daldetor.gongxiao.page;

import android.app.TabActivity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.usercenter.MoreordersActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends TabActivity {

	/**
	 * Set to the current activity in both onCreate and onResume.
	 */
	public static MainActivity instance = null;
	Intent intent;
	public TabHost.TabSpec spec;// TabSpec
	/**
	 * Position of the selected tab, from 0 (home) to 4 (user center). The radio listeners keep it
	 * in step, and dispatchKeyEvent reads it to choose between returning home and starting the
	 * exit sequence.
	 */
	int index = 0;

	private TabHost tabHost;
	private PopupWindow popupWindow;

	private RadioButton rb1;
	private RadioButton rb2;
	private RadioButton rb3;
	private RadioButton rb4;
	private RadioButton rb5;
	private View view;

	/**
	 * main_tab_new_message shows the stored goods count; weichuli_num shows the count that
	 * newXinNumber fetches.
	 */
	private TextView main_tab_new_message, weichuli_num;// tab上的代办数字
	private RadioButton rb5_1;
	private RadioGroup radioGroup;

	private String userId = "";
	private Myapplication myapp;

	// 已经购买商品的数量
	private String goodsnum;
	// 咨询QQ
	private ImageButton fButton;

	/**
	 * sp and edit work on the "User" file; prefCityId and edtior work on "UserInfo", which this
	 * class only commits on exit.
	 */
	SharedPreferences sp;// sp对象;
	SharedPreferences.Editor edit;
	SharedPreferences prefCityId;
	SharedPreferences.Editor edtior;
	private String newNum;// 代收货的数量

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		myapp = (Myapplication) this.getApplication();
		sp = getSharedPreferences("User", MODE_PRIVATE);
		// "0" marks a logged-out user, so a missing key also counts as logged out.
		userId = sp.getString("user_id", "0");
		goodsnum = sp.getString("goodsnum", "0");

		instance = this;

		prefCityId = getSharedPreferences("UserInfo", MODE_PRIVATE);
		edtior = prefCityId.edit();
		edit = sp.edit();

		main_tab_new_message = (TextView) findViewById(R.id.main_tab_new_message);
		weichuli_num = (TextView) findViewById(R.id.weichuli_num);

		rb1 = (RadioButton) findViewById(R.id.homePage);
		rb2 = (RadioButton) findViewById(R.id.classification);
		rb3 = (RadioButton) findViewById(R.id.search);
		rb4 = (RadioButton) findViewById(R.id.shoppingCart);
		rb5 = (RadioButton) findViewById(R.id.userCenter);
		rb5_1 = (RadioButton) findViewById(R.id.userCenter222);
		fButton = (ImageButton) findViewById(R.id.fButton);
		fButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showWindow(v);
			}
		});

		// Badges appear only for a logged-in user. The goods count shows unless it is "0" or
		// empty, so "3" is displayed. The pending-delivery badge is filled later by the
		// asynchronous request and stays hidden when logged out.
		if (!userId.equals("0")) {
			if (!goodsnum.equals("0") && !goodsnum.equals("")) {
				main_tab_new_message.setText(goodsnum);
				main_tab_new_message.setVisibility(View.VISIBLE);
			} else {
				main_tab_new_message.setVisibility(View.GONE);// 隐藏
			}
			// 代收货
			newXinNumber();
		} else {
			weichuli_num.setVisibility(View.GONE);
		}
		// 这里的TabHost是从Activity中取得的
		tabHost = getTabHost();
		intent = new Intent();
		// Each tab gets its own Intent, so the CLEAR_TOP flag added to the third and fifth tabs
		// does not carry over to the others. Tags are also the indicator text, and the listeners
		// switch by tag, so the strings must match exactly.
		intent = new Intent().setClass(this, HomePageActivity.class);
		spec = tabHost.newTabSpec("首页").setIndicator("首页").setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, ClassificationActivity.class);
		spec = tabHost.newTabSpec("分类").setIndicator("分类").setContent(intent);
		tabHost.addTab(spec);

		// The third tab, tagged "搜索", hosts MoreordersActivity.
		intent = new Intent().setClass(this, MoreordersActivity.class);
		spec = tabHost.newTabSpec("搜索").setIndicator("搜索")
				.setContent(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, ShoppingCartActivity.class);
		spec = tabHost.newTabSpec("购物车").setIndicator("购物车").setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, UserCenterActivity.class);
		spec = tabHost
				.newTabSpec("用户中心")
				.setIndicator("用户中心")
				.setContent(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		tabHost.addTab(spec);

		// index is 0 at this point, so home opens first; the switch below checks the radio button
		// that matches, keeping button and tab in agreement.
		tabHost.setCurrentTab(index);

		// onResume refills any of these slots that later read back as null.
		myapp.setOnlyTabHost(tabHost);
		myapp.setRb1(rb1);
		myapp.setRb2(rb2);
		myapp.setRb3(rb3);
		myapp.setRb4(rb4);
		myapp.setRb5(rb5);
		myapp.setTabmsg(main_tab_new_message);
		// 代收货
		myapp.setTabShopOrderNum(weichuli_num);
		switch (index) {
		case 0:
			rb1.setChecked(true);
			break;
		case 1:
			rb2.setChecked(true);
			break;
		case 2:
			rb3.setChecked(true);
			break;
		case 3:
			rb4.setChecked(true);
			break;
		case 4:
			rb5.setChecked(true);
			break;
		default:
			break;
		}
		radioGroup = (RadioGroup) findViewById(R.id.main_tab_group);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each case sets index before switching. Most cases uncheck rb5 by hand, because
				// its own click listener checks it by hand.
				switch (checkedId) {
				case R.id.homePage:
					index = 0;
					tabHost.setCurrentTabByTag("首页");
					// A non-empty "userID" key marks a proxy-order session. The home and search
					// cases restore it into "user_id", delete it, commit, and tell the user that
					// proxy ordering has ended. The classification and cart cases leave the key in
					// place.
					String id = sp.getString("userID", "");
					if (!id.equals("")) {
						edit.putString("user_id", id);
						edit.remove("userID");
						edit.commit();
						Toast.makeText(
								MainActivity.this,
								"提示：已取消代购。代下商品只能从分类内下单！",
								Toast.LENGTH_LONG).show();
					}
					rb5.setChecked(false);
					break;
				case R.id.classification:
					index = 1;
					tabHost.setCurrentTabByTag("分类");
					if (ClassificationFenShaiActivity.Instance != null) {
						System.out.println(">>>>>>分类.....>>>>>>");
						// An empty argument means no filter, since the tab was opened directly.
						ClassificationFenShaiActivity.Instance
								.setChangeData("");// 对于直接点击 不做筛选
					}
					rb5.setChecked(false);
					break;
				case R.id.shoppingCart:
					index = 3;
					tabHost.setCurrentTabByTag("购物车");
					if (ShoppingCartActivity.Instance != null) {
						ShoppingCartActivity.Instance.shopCartChange();
					}
					radioGroup.check(rb4.getId());
					rb5.setChecked(false);
					break;
				case R.id.search:
					index = 2;
					tabHost.setCurrentTabByTag("搜索");
					String id2 = sp.getString("userID", "");
					if (!id2.equals("")) {
						edit.putString("user_id", id2);
						edit.remove("userID");
						edit.commit();
						Toast.makeText(
								MainActivity.this,
								"提示：已取消代购。代下商品只能从分类内下单！",
								Toast.LENGTH_LONG).show();
					}
					rb5.setChecked(false);
					break;
				case R.id.userCenter:
					index = 4;
					tabHost.setCurrentTabByTag("用户中心");
					break;
				}
			}

		});
		// Tapping rb5 opens the user-center tab and refreshes the pending-delivery badge only when
		// a user id is stored.
		rb5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				radioGroup.check(rb5_1.getId());
				rb5.setChecked(true);
				index = 4;
				tabHost.setCurrentTabByTag("用户中心");
				if (!sp.getString("user_id", "0").equals("0")) {
					newXinNumber();
				}
			}
		});
	}

	// 获取代收货订单数量。
	public void newXinNumber() {
		// Sends a GET with the stored user id (or "0") and info=3. If errcode is "0", a literal
		// "null" in data hides the badge; otherwise data is an array whose length becomes the
		// count. For example, 12 orders show "12", and 1000 orders have four digits and show
		// "999". A non-zero errcode, a network error or a JSONException leaves the badge as it
		// was.
		String url = AddressData.URLhead + "?c=user&a=supplier_order&uid="
				+ sp.getString("user_id", "0") + "&info=3";
		System.out.println("数字--" + url);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonData) {
						try {
							if (jsonData.getString("errcode").equals("0")) {
								if (jsonData.getString("data").equals("null")) {
									weichuli_num.setVisibility(View.GONE);
								} else {
									weichuli_num.setVisibility(View.VISIBLE);
									JSONArray ja=jsonData.getJSONArray("data");
									newNum=ja.length()+"";
									System.out.println("数字2--" + newNum);
									if(newNum.length()>3){
										weichuli_num.setText("999");
									}else{
										weichuli_num.setText(newNum);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		// The tag lets requests be cancelled as a group on the shared Volley queue.
		request.setTag("collection2");
		Myapplication.getHttpQueues().add(request);
	}

	// 点击QQ按钮的效果
	public View.OnClickListener Listener = new View.OnClickListener() {
		public void onClick(View v) {
			String url = "";
			switch (v.getId()) {
			case R.id.qq_button1:
				url = "mqqwpa://im/chat?chat_type=wpa&uin=";
				break;
			case R.id.qq_button2:
				url = "mqqwpa://im/chat?chat_type=wpa&uin="
						+ "100000001";
				break;
			default:
				break;
			}
			try {
				MainActivity.this.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				Toast.makeText(MainActivity.this, "提示：您的手机上没有安装qq!", 500)
						.show();

			}
			popupWindow.dismiss();
		}
	};

	/**
	 * Inflates the chat popup as a focusable window that closes on an outside touch. It sits at
	 * x=50 and one eighth above the anchor's screen top: an anchor at y=1600 places it at
	 * 1600-200=1400.
	 */
	private void showWindow(View parent) {
		view = LayoutInflater.from(this).inflate(R.layout.qq_popupwindow, null);
		TextView popAccount1 = (TextView) view.findViewById(R.id.qq_button1);
		TextView popAccount2 = (TextView) view.findViewById(R.id.qq_button2);
		popupWindow = new PopupWindow(view,RadioGroup.LayoutParams.WRAP_CONTENT,
				RadioGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		int XPos = 50;
		view.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);
		view.getMeasuredWidth();
		view.getMeasuredHeight();
		// 获得location[0]刚好可以放入窗口的水平坐标，而[1]则是窗口的垂直坐标
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY,XPos,location[1] - (location[1]/8));
		// Entry listeners are attached only when a client is found; otherwise the entries do
		// nothing and a toast explains why.
		if (isQQClientAvailable(this)) {
			// 已安装手机qq
			popAccount2.setOnClickListener(Listener);
			popAccount1.setOnClickListener(Listener);
		} else {
			// 未安装手机qq
			Toast.makeText(MainActivity.this, "提示：您的手机上没有安装qq!", 500).show();
		}
	}

	/**
	 * Scans every installed package and compares names case-insensitively against two package
	 * names, returning true on the first match. A null list returns false.
	 */
	public static boolean isQQClientAvailable(Context context) {
		final PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equalsIgnoreCase("com.tencent.qqlite")
						|| pn.equalsIgnoreCase("com.tencent.mobileqq")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Re-points instance and always re-registers weichuli_num. The other Myapplication slots are
	 * filled only when they read back null, so existing non-null values are left as they are.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		instance = this;

		myapp.setTabShopOrderNum(weichuli_num);
		if (myapp.equals("null") || myapp == null) {
			myapp = (Myapplication) this.getApplication();
		}

		if (myapp.getOnlyTabHost() == null) {
			myapp.setOnlyTabHost(tabHost);
		}
		if (myapp.getRb1() == null) {
			myapp.setRb1(rb1);
		}
		if (myapp.getRb2() == null) {
			myapp.setRb2(rb2);
		}
		if (myapp.getRb3() == null) {
			myapp.setRb3(rb3);
		}
		if (myapp.getRb4() == null) {
			myapp.setRb4(rb4);
		}
		if (myapp.getRb5() == null) {
			myapp.setRb5(rb5);
		}
		if (myapp.getTabmsg() == null) {
			myapp.setTabmsg(main_tab_new_message);
		}
	}

	/**
	 * Drops the view references before calling super; weichuli_num and the Myapplication
	 * registrations are not touched here.
	 */
	@Override
	protected void onDestroy() {
		tabHost = null;
		main_tab_new_message = null;
		rb1 = null;
		rb2 = null;
		rb3 = null;
		rb4 = null;
		rb5 = null;
		fButton = null;
		super.onDestroy();
	}

	/**
	 * Time of the last first Back press at home. It starts at 0, so the first press always shows
	 * the prompt.
	 */
	private long exitTime = 0;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = false;
		// Only the first Back key-down (repeat count 0) is handled and consumed; every other event
		// goes to the default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			if (index != 0) {
				tabHost.setCurrentTab(0);
				rb1.setChecked(true);
			} else {
				// Example: a press at 10000 ms records exitTime. A second press at 11500 ms is
				// 1500 ms later, which is within 2000, so the app exits; a second press at 12500
				// ms would only prompt again.
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					Toast.makeText(getApplicationContext(), "再按一次退出程序",
							Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
				} else {
					
					// If "login" is false the user did not keep a persistent login, so the session
					// keys are removed before exit. Pending UserInfo edits are then committed, the
					// activities registered with AppClose are closed, and the process is killed.
					if(!sp.getBoolean("login", false)){
						edit.remove("user_id");// 删除登录
						edit.remove("brand_id");// 删除登录
						edit.remove("user_grade");// 删除登录
						edit.remove("ad_image");// 删除登录
						edit.remove("ad_link");// 删除登录
						edit.remove("json");// 删除登录
						edit.remove("identity");// 删除登录
						edit.remove("store_id");// 删除登录
						edit.remove("admin_id");// 删除登录
						edit.remove("yewuyuan");// 删除登录
						edit.commit();
					}
					edtior.commit();
					AppClose.getInstance().exitAll();
					android.os.Process.killProcess(android.os.Process.myPid());
					finish();
				}
			}
			ret = true;
		} else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}
}
