/*
 * Shows one order's details. It loads the order from the server by user id and order id, then
 * fills the summary fields, the fee rows and the goods list, and offers whatever action the server
 * allows for that order. onCreate binds views through init, then posts a message through mHandler
 * so that InfoMethod runs on the main thread and queues the detail request. When a pay id arrives,
 * the response stores the order fields in members and calls pay(), which writes payment values
 * into the "User" preferences and installs the listeners for the action button and the pay bar.
 * Action confirmations go through dialog to CancelOrder, which sends the chosen operation URL and
 * finishes the screen when the server does not return errcode "1".
 */
package com.daldetor.gongxiao.page.usercenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.MyThreadPool;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.Adapter.PaidInfoAdapter;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BankInfoActivity;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.Bean.PaidInfoBean;
import com.daldetor.gongxiao.page.PayZhongYuan;
import com.daldetor.gongxiao.simcpux.PActivity;
import com.daldetor.gongxiao.zfbPay.PayActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity backed by layout uc_paidinfo. Most fields are view references bound in init, or strings
 * filled by the detail response and read later by the click listeners.
 */
public class PaidInfoActivity extends BaseActivity {

private ImageButton pibtn;
	
	private TextView uc_paidinfo_buyway,uc_paidinfo_tx1,uc_paidinfo_tx2,
	uc_paidinfo_tx21,uc_paidinfo_tx22,uc_paidinfo_tx23,uc_paidinfo_tx24,uc_paidinfo_tx25,
	uc_paidinfo_tx26,uc_paidinfo_tx27,uc_paidinfo_tx28,uc_paidinfo_tx33,uc_paidinfo_sales,uc_paidinfo_tx3,uc_paidinfo_tx4,
	uc_paidinfo_tx5,uc_paidinfo_tx6,uc_paidinfo_tx7,uc_paidinfo_tx9,uc_paidinfo_tx99,
	uc_paidinfo_tx991,uc_paidinfo_tx999,uc_paidinfo_tx10,uc_paidinfo_tx100,uc_paidinfo_tx11,uc_paidinfo_tx111,
	uc_paidinfo_tx112,uc_paidinfo_tx12,uc_paidinfo_tx13,txline;
	
	private LinearLayout uc_paidinfo_ll1,uc_paidinfo_ll2,uc_paidinfo_ll3,uc_paidinfo_ll4
	,uc_paidinfo_ll5,uc_paidinfo_ll6,uc_paidinfo_ll7,uc_paidinfo_ll8,uc_paidinfo_tx10LL,pibBtn;
	
	private Button cancelorder;
	
	private ListView piList;
	
	private TextView piprice;;
	
	private ScrollView pindifS;
	
	private RelativeLayout pibottom;
	
	/**
	 * Copied from the response's order object and written by pay() under the preference keys
	 * zyPlain and zySignature.
	 */
	public String Plain,Signature;
	/**
	 * Filled by the detail response. payName, orderAmount, dingjin and ordersn are all read before
	 * payId, so whenever payId is non-null the values that pay() reads are set too.
	 */
	String payName,ordersn,orderAmount,dingjin,orderdate,tell,invoiceNo,payId;
	String logistics;//物流信息
	String shippingName;
	String order_status;
	
	SharedPreferences pref;
	Editor edtior;
	List<PaidInfoBean> paidInfoBean;
	
	/**
	 * Set to "2,3" or "1" by the response handler, otherwise null. It is passed both to the
	 * adapter and to AfReturnActivity.
	 */
	private String afterType;
	/**
	 * Chooser entries for pay id "9". Index 0 opens PActivity, 1 opens PayActivity and 2 opens
	 * BankInfoActivity.
	 */
	private String[] items = new String[] { "微信", "支付宝", "银行汇款/转账"};
	
	//订单详情URL
	String piUrl = AddressData.URLhead+"index.php?c=user&a=order_detail&uid=";
	//订单操作URL
	String coUrl = AddressData.URLhead+"index.php?c=user&a=order_handle&uid=";
	/**
	 * Rebuilt on each detail response.
	 */
	PaidInfoAdapter paidInfoAdapter;
	
	/**
	 * userId comes from preferences (default "0") and order from the "orderId" intent extra.
	 * orHdId comes from the response's "handler" field and decides what the action button does.
	 */
	String userId="",order="",orHdId="";
	
	private Myapplication myapp;
	
	/**
	 * Created as a field while the activity is built on the main thread, so it handles messages on
	 * that thread. Only what == 1 does anything: it starts the detail request.
	 */
	public Handler mHandler = new Handler(){

		public void handleMessage(android.os.Message msg) {
			
			switch(msg.what){
			
			case 1:
				InfoMethod();
				break;
			}
			
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window features requested after
		// content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uc_paidinfo);
		myapp = (Myapplication) this.getApplication();
		AppClose.getInstance().addActivity(this);
		// Called before init and the request. The response and error handlers both call dismiss()
		// afterwards.
		show();
		// Must run before the request is posted, because InfoMethod builds its URL from userId and
		// order, which are set here.
		init();
		
		// The pooled task only posts message 1, so InfoMethod and the Volley queue call run on the
		// main thread once onCreate has returned.
		MyThreadPool.submit(new Runnable(){
			public void run() {
				
				Message m = new Message();
				m.what = 1;
				mHandler.sendMessage(m);
			}
		});
		
		
		pibtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// The response handler makes this view visible only after paidInfoBean has been assigned,
		// so the goods copied below exist by the time it can be tapped.
		uc_paidinfo_sales.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("orderId", order);
				intent.putExtra("orderDate", orderdate);
				intent.putExtra("orderSn", ordersn);
				intent.putExtra("goodsId", "goodsid");
				intent.putExtra("afterType", afterType);
				intent.putExtra("orderM", uc_paidinfo_tx2.getText().toString());
				// A new list is placed in the shared static AddressData.slaseList and filled with
				// the current goods. The "goodsId" extra is the fixed text "goodsid".
				AddressData.slaseList = new ArrayList<PaidInfoBean>();
				AddressData.slaseList.clear();
				AddressData.slaseList.addAll(paidInfoBean);
				intent.setClass(getApplicationContext(), AfReturnActivity.class);
				startActivity(intent);
			}
		});
		
		// Made visible only when invoiceNo is non-empty. It passes the phone, the invoice number
		// and the shipping name to LookLogistics.
		uc_paidinfo_tx991.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent in=new Intent(PaidInfoActivity.this, LookLogistics.class);
				in.putExtra("tell", tell);
				in.putExtra("shopSN", invoiceNo);
				in.putExtra("shipping_name",shippingName);
				
				startActivity(in);
			}
		});
	}
	@Override
	public void onResume() {
		if(myapp.equals("null")||myapp==null){
			myapp = (Myapplication) this.getApplication();
		}
		super.onResume();
	}
	
	/**
	 * Called from the detail response only when payId is non-null. It runs again on every later
	 * successful response and replaces both listeners.
	 */
	protected void pay(){
		
		// If the pay name equals this deposit text, dingjin is stored under "wxp". Any other pay
		// name stores orderAmount there.
		if(payName.equals("定金+物流代收")){
			edtior.putString("wxp",dingjin );
		}else{
			edtior.putString("wxp",orderAmount );
		}
		System.out.println(orderAmount+">>>");
		edtior.putString("zyPlain", Plain);
		edtior.putString("zySignature", Signature);
		edtior.putString("wxsn", ordersn);
		// commit writes synchronously, so these values are stored before any payment screen below
		// can be started.
		edtior.commit();
		
		// The action depends on orHdId as read at click time. "1", "2" and "3" ask for
		// confirmation with the cancel, del or confirm URL, and "4" routes by payId. Any other
		// value does nothing here.
		cancelorder.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				//取消订单URL
				String cUrl = coUrl+userId+"&oid="+order+"&type=cancel";
				//删除订单
				String dUrl = coUrl+userId+"&oid="+order+"&type=del";
				//确认收货
				String conUrl = coUrl+userId+"&oid="+order+"&type=confirm";
				
				if(orHdId.equals("1")){
					dialog(cUrl);
					
				}else if(orHdId.equals("2")){
					dialog(dUrl);
					
				}else if(orHdId.equals("3")){
					dialog(conUrl);
					
				}
				else if(orHdId.equals("4")){ // 立即付款
					
					//wx
					if(payId.equals("8")){
						
						// Uses the same payId routing as the pay bar listener below.
						Intent intent=new Intent();
						intent.setClass(PaidInfoActivity.this, PActivity.class);
						startActivity(intent);
						//zfb
					}else if(payId.equals("3")){
						
						Intent intent=new Intent();
						intent.setClass(PaidInfoActivity.this, PayActivity.class);
						startActivity(intent);
						//zy
					}else if(payId.equals("11")){
						
						Intent intent=new Intent();
						intent.setClass(PaidInfoActivity.this, PayZhongYuan.class);
						startActivity(intent);
						
					}else if(payId.equals("9")){
						//微信 支付宝
						AlertDialog.Builder builder = new AlertDialog.Builder(PaidInfoActivity.this);
						// In the callback, which is the index into items.
						builder.setTitle("请选择支付方式：")
						.setItems(items,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								// which 下标从0开始
								
								if(which==0){
									Intent intent=new Intent(PaidInfoActivity.this, PActivity.class);
									startActivity(intent);
								}
								if(which==1){
									Intent intent=new Intent(PaidInfoActivity.this, PayActivity.class);
									startActivity(intent);
								}
								if(which==2){
									Intent intent=new Intent(PaidInfoActivity.this, BankInfoActivity.class);
									startActivity(intent);
								}
							}
						});
						AlertDialog alert = builder.create();
						alert.show();
						
					}else{
						//转账
						Intent intent=new Intent();
						intent.setClass(PaidInfoActivity.this, BankInfoActivity.class);
						startActivity(intent);
						
						
					}
					
				}
			}
		});
		
		// Routes by payId: "8" opens PActivity, "3" PayActivity, "11" PayZhongYuan, and "9" a
		// chooser over items. Any other id, for example "5", opens BankInfoActivity.
		pibBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				System.out.println(payId);
				//wx
				if(payId.equals("8")){
					
					Intent intent=new Intent();
					intent.setClass(PaidInfoActivity.this, PActivity.class);
					startActivity(intent);
					//zfb
				}else if(payId.equals("3")){
					
					Intent intent=new Intent();
					intent.setClass(PaidInfoActivity.this, PayActivity.class);
					startActivity(intent);
					//zy
				}else if(payId.equals("11")){
					
					Intent intent=new Intent();
					intent.setClass(PaidInfoActivity.this, PayZhongYuan.class);
					startActivity(intent);
				}else if(payId.equals("9")){
					
					//微信 支付宝
					AlertDialog.Builder builder = new AlertDialog.Builder(PaidInfoActivity.this);
					builder.setTitle("请选择支付方式：")
					.setItems(items,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							// which 下标从0开始
							
							if(which==0){
								Intent intent=new Intent(PaidInfoActivity.this, PActivity.class);
								startActivity(intent);
							}
							if(which==1){
								Intent intent=new Intent(PaidInfoActivity.this, PayActivity.class);
								startActivity(intent);
							}
							if(which==2){
								Intent intent=new Intent(PaidInfoActivity.this, BankInfoActivity.class);
								startActivity(intent);
							}
						}
					});
					
					AlertDialog alert = builder.create();
					alert.show();
					
				}else{
					
					Intent intent=new Intent();
					intent.setClass(PaidInfoActivity.this, BankInfoActivity.class);
					startActivity(intent);
					
				}

			}
		});
	}
	
	/**
	 * Removes listeners, detaches the list adapter, clears the goods list, drops view references
	 * and replaces the content view before super.onDestroy. A detail response arriving after this
	 * finds piList null and skips the adapter and pay().
	 */
	@Override
	protected void onDestroy() {
		
		if(pibtn!=null){pibtn.setOnClickListener(null);pibtn=null;}
		uc_paidinfo_buyway=null;
		uc_paidinfo_tx1=null;uc_paidinfo_tx2=null;uc_paidinfo_tx3=null;
		uc_paidinfo_tx33=null;uc_paidinfo_sales=null;uc_paidinfo_tx4=null;uc_paidinfo_tx5=null;
		uc_paidinfo_tx6=null;uc_paidinfo_tx7=null;
		if(cancelorder!=null){cancelorder.setOnClickListener(null);cancelorder=null;}
		if(txline!=null){txline.setVisibility(View.VISIBLE);txline=null;}
		if(uc_paidinfo_ll1!=null){uc_paidinfo_ll1.setVisibility(View.VISIBLE);uc_paidinfo_ll1=null;}
		if(uc_paidinfo_ll2!=null){uc_paidinfo_ll2.setVisibility(View.VISIBLE);uc_paidinfo_ll2=null;}
		if(uc_paidinfo_ll3!=null){uc_paidinfo_ll3.setVisibility(View.VISIBLE);uc_paidinfo_ll3=null;}
		if(uc_paidinfo_ll4!=null){uc_paidinfo_ll4.setVisibility(View.VISIBLE);uc_paidinfo_ll4=null;}
		if(uc_paidinfo_ll5!=null){uc_paidinfo_ll5.setVisibility(View.VISIBLE);uc_paidinfo_ll5=null;}
		if(uc_paidinfo_ll6!=null){uc_paidinfo_ll6.setVisibility(View.VISIBLE);uc_paidinfo_ll6=null;}
		if(uc_paidinfo_ll7!=null){uc_paidinfo_ll7.setVisibility(View.VISIBLE);uc_paidinfo_ll7=null;}
		if(uc_paidinfo_ll8!=null){uc_paidinfo_ll8.setVisibility(View.VISIBLE);uc_paidinfo_ll8=null;}
		if(uc_paidinfo_tx10LL!=null){uc_paidinfo_tx10LL.setVisibility(View.VISIBLE);uc_paidinfo_tx10LL=null;}
		
		uc_paidinfo_tx99=null;
		uc_paidinfo_tx991=null;uc_paidinfo_tx9=null;
		uc_paidinfo_tx10=null;uc_paidinfo_tx100=null;uc_paidinfo_tx11=null;uc_paidinfo_tx111=null;
		uc_paidinfo_tx112=null;uc_paidinfo_tx12=null;uc_paidinfo_tx13=null;
		if(piList!=null){piList.setAdapter(null);piList=null;}
		piprice=null;
		if(pibBtn!=null){pibBtn.setOnClickListener(null);pibBtn.setVisibility(View.VISIBLE);pibBtn=null;}
		pibottom=null;
		paidInfoAdapter=null;
		if(paidInfoBean!=null){paidInfoBean.clear();paidInfoBean=null;}
		setContentView(R.layout.a);
		super.onDestroy();
	}
	
	//弹窗
	private void dialog(final String URL){
		
		// Confirmation that cannot be cancelled by tapping outside. Only the positive button sends
		// URL through CancelOrder; the negative one just closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("你确定执行此操作吗？").setCancelable(false)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				CancelOrder(URL);
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
		
	}
	//取消订单
	private void CancelOrder(String URL){
		
		// Sends whichever operation URL it is given (cancel, delete or confirm) as a GET through
		// the shared queue.
		JsonObjectRequest coResult = new JsonObjectRequest
				(Method.GET, URL, null, 
						new Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject result) {
								
								try {
									String errcode = result.getString("errcode");
									String errorMessage = result.getString("errorMessage");
									// errcode "1" keeps the screen open and shows the server's
									// errorMessage. Any other code finishes the activity. A
									// missing errcode or errorMessage key throws a JSONException,
									// which is only logged.
									if(errcode.equals("1")){
										Toast.makeText(PaidInfoActivity.this, errorMessage, Toast.LENGTH_LONG).show();
										
									}else{
										finish();
									}
									
								
								} catch (JSONException e) {
									e.printStackTrace();
								}									
								
							}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						
						// Shown for any Volley error, not only timeouts.
						Toast.makeText(PaidInfoActivity.this, "网络请求超时，请检查网络", Toast.LENGTH_LONG).show();
					}
				});
		
		coResult.setTag("cancelOrder");
		Myapplication.getHttpQueues().add(coResult);
	}

	/**
	 * Requests the detail for userId and order. A null order becomes the text "null" in the URL
	 * through string concatenation.
	 */
	private void InfoMethod(){
		System.out.println(piUrl+userId+"&oid="+order);
		JsonObjectRequest piResult = new JsonObjectRequest
		(Method.GET, piUrl+userId+"&oid="+order, null, 
			new Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject result) {
					
					// A fresh list on each response, so the adapter never sees goods from an
					// earlier load.
					paidInfoBean= new ArrayList<PaidInfoBean>();
					try {
						
					String data = result.getString("data");
					JSONObject object = new JSONObject(data);	
					// Each field is read with getString, which throws when a key is missing.
					// Parsing then jumps to the catch, and later fields keep their previous
					// values.
					Plain=object.getJSONObject("order").getString("Plain");
					Signature=object.getJSONObject("order").getString("Signature");
					order_status=object.getJSONObject("order").getString("order_status");
					String goodsAmount = object.getJSONObject("order").getString("formated_goods_amount");
					String bonus = object.getJSONObject("order").getString("bonus");
					String discount = object.getJSONObject("order").getString("discount");
					String formatedOrderAmount = object.getJSONObject("order").getString("formated_order_amount");
					orderAmount=object.getJSONObject("order").getString("order_amount");
					//订单日期
					orderdate=object.getJSONObject("order").getString("formated_add_time");
					//定金
					dingjin=object.getJSONObject("order").getString("deposit");
					
					String shipping_fee = object.getJSONObject("order").getString("shipping_fee");
					String insure_fee = object.getJSONObject("order").getString("insure_fee");
					String pay_fee = object.getJSONObject("order").getString("pay_fee");
					String pack_fee = object.getJSONObject("order").getString("pack_fee");
					String card_fee = object.getJSONObject("order").getString("card_fee");
					String money_paid = object.getJSONObject("order").getString("money_paid");
					//订单号
					ordersn=object.getJSONObject("order").getString("order_sn");
					String consignee = object.getJSONObject("order").getString("consignee");
					String mobile = object.getJSONObject("order").getString("mobile");
					//shipmentStatus
					String shippingStatus = object.getJSONObject("order").getString("shipping_status");
					
					//快递单号
					invoiceNo=object.getJSONObject("order").getString("invoice_no");
					//电话
					tell=object.getJSONObject("order").getString("dianhua");
					shippingName=object.getJSONObject("order").getString("shipping_name");
					logistics=object.getJSONObject("order").getString("wuliu");
					String howOos = object.getJSONObject("order").getString("how_oos");
					//备注
					String postscript = object.getJSONObject("order").getString("postscript");
					String toBuyer = object.getJSONObject("order").getString("to_buyer");
					String payStatus = object.getJSONObject("order").getString("pay_status");
					payName = object.getJSONObject("order").getString("pay_name");
					
					
					
					
					payId= object.getJSONObject("order").getString("pay_id");
					
					orHdId=object.getJSONObject("order").getString("handler");
					
					String orderId=object.getJSONObject("order").getString("order_id");
					
					//判断是不是代购
					String parent_user = object.getJSONObject("order").getString("parent_user");
					// An empty parent_user shows the personal-order label. Otherwise the name is
					// shown followed by a suffix.
					if(parent_user.equals("")){
						uc_paidinfo_buyway.setText("个人下单");
					}else{
						uc_paidinfo_buyway.setText(parent_user+"代购");
					}
					
					// Stores order_id under "payOid" right away, before pay() writes the other
					// payment keys.
					edtior.putString("payOid", orderId);
					edtior.commit();
					
					// The status line joins order status and pay status directly, then a comma and
					// the shipping status.
					uc_paidinfo_tx1.setText(order_status+payStatus+","+shippingStatus);
					uc_paidinfo_tx2.setText(goodsAmount);
					// Each optional fee row is made visible only when its text is not exactly
					// "0.00". For example, "0" or "0.0" would still show the row, while "0.00"
					// leaves the row's visibility as set by the layout.
					if(!bonus.equals("0.00")){
						uc_paidinfo_ll1.setVisibility(View.VISIBLE);
						uc_paidinfo_tx21.setText("¥"+bonus+"元");
					}
					
					if(!discount.equals("0.00")){
						uc_paidinfo_ll2.setVisibility(View.VISIBLE);
						uc_paidinfo_tx22.setText("¥"+discount+"元");
					}
					
					if(!shipping_fee.equals("0.00")){
						uc_paidinfo_ll3.setVisibility(View.VISIBLE);
						uc_paidinfo_tx23.setText("¥"+shipping_fee+"元");
					}
					
					if(!insure_fee.equals("0.00")){
						uc_paidinfo_ll4.setVisibility(View.VISIBLE);
						uc_paidinfo_tx24.setText("¥"+insure_fee+"元");
					}
					
					if(!pay_fee.equals("0.00")){
						uc_paidinfo_ll5.setVisibility(View.VISIBLE);
						uc_paidinfo_tx25.setText("¥"+pay_fee+"元");
					}
					
					if(!pack_fee.equals("0.00")){
						uc_paidinfo_ll6.setVisibility(View.VISIBLE);
						uc_paidinfo_tx26.setText("¥"+pack_fee+"元");
					}
					
					if(!card_fee.equals("0.00")){
						uc_paidinfo_ll7.setVisibility(View.VISIBLE);
						uc_paidinfo_tx27.setText("¥"+card_fee+"元");
					}
					
						// The paid amount is always set, unlike the fee rows above.
						uc_paidinfo_tx28.setText("¥"+money_paid+"元");
						
					// The total discount is bonus plus discount as decimal, shown through
					// BigDecimal's toString. For example "5.00" + "2.50" gives "¥7.50元". A
					// non-numeric value throws, which skips everything below.
					BigDecimal bonusValue=new BigDecimal(bonus.trim());
					BigDecimal discountValue=new BigDecimal(discount.trim());
					BigDecimal totalDiscount=bonusValue.add(discountValue);
					
					uc_paidinfo_tx3.setText("¥"+totalDiscount+"元");
					
					uc_paidinfo_tx4.setText(formatedOrderAmount);
					
					// Uses the same deposit test as pay(), so the deposit row appears exactly when
					// "wxp" holds dingjin.
					if(payName.equals("定金+物流代收")){
						uc_paidinfo_ll8.setVisibility(View.VISIBLE);
						uc_paidinfo_tx33.setText("¥"+dingjin+"元");
						
					}
					uc_paidinfo_tx5.setText(orderdate);
					uc_paidinfo_tx6.setText(ordersn);
					uc_paidinfo_tx7.setText(consignee+" "+mobile);
					uc_paidinfo_tx9.setText(shippingStatus);
					uc_paidinfo_tx99.setText(invoiceNo);
					// An empty invoice number leaves the logistics link in its layout state.
					if(!invoiceNo.equals("")){
						uc_paidinfo_tx991.setVisibility(View.VISIBLE);
					}
					uc_paidinfo_tx999.setText(tell);
					
					uc_paidinfo_tx10.setText(shippingName);
					//物流信息不为空 就显示
					if(logistics.equals("")){
						uc_paidinfo_tx10LL.setVisibility(View.GONE);
					}
					uc_paidinfo_tx100.setText(logistics);
					uc_paidinfo_tx11.setText(howOos);
					uc_paidinfo_tx111.setText(postscript);
					uc_paidinfo_tx112.setText(toBuyer);
					uc_paidinfo_tx12.setText(payStatus);
					uc_paidinfo_tx13.setText(payName);
					
					// The formatted order amount appears both in the summary and in the pay bar.
					piprice.setText(formatedOrderAmount);
					
					//订单状态
					if(orHdId.equals("0")){
						cancelorder.setVisibility(View.GONE);
						//中间分割线
						txline.setVisibility(View.GONE);
						//调取支付方式
						pibBtn.setVisibility(View.GONE);
						//继续支付条不显示
						pibottom.setVisibility(View.GONE);
						
					}else if(orHdId.equals("1")){
						cancelorder.setText("取消订单");
						//调取支付方式
						pibBtn.setVisibility(View.VISIBLE);
						pibottom.setVisibility(View.VISIBLE);
						
					}else if(orHdId.equals("2")){
						cancelorder.setText("删除订单");
						//调取支付方式
						pibBtn.setVisibility(View.GONE);
						pibottom.setVisibility(View.GONE);
						
					}else if(orHdId.equals("3")){
						cancelorder.setText("确认收货");
						//调取支付方式
						pibBtn.setVisibility(View.GONE);
						pibottom.setVisibility(View.GONE);
						
					}else if(orHdId.equals("4")){
						//立即付款
						cancelorder.setText("立即付款");
						
					}else if(orHdId.equals("5")){
						cancelorder.setText("已收货");
						cancelorder.setClickable(false);//不可点击
						cancelorder.setBackgroundColor(getResources().getColor(R.color.gray)); //背景灰色
						
					}
					//已付款 就不显示
					if(payStatus.equals("已付款")){
						pibottom.setVisibility(View.GONE);
						
					}
					
					// For handler "5", after-sales is shown with "2,3" unless the order is in one
					// of the two return states. Otherwise the three checks run in order and a
					// later match overrides an earlier one. For example, paid with "未发货" gives
					// "1", and any pay status with "收货确认" gives "2,3".
					if(orHdId.equals("5")){// 已收货

						if(order_status.equals("退货处理中") || order_status.equals("退货成功")){
							//不显示售后
						}else{
							uc_paidinfo_sales.setVisibility(View.VISIBLE);
							afterType = "2,3";
						}
						
					}else{// 其它状态
						if(!payStatus.equals("未付款") && shippingStatus.equals("收货确认")){
							//退货
							uc_paidinfo_sales.setVisibility(View.VISIBLE);
							afterType = "2,3";
						}

						if(!payStatus.equals("未付款") && shippingStatus.equals("未发货")){
							//退款
							uc_paidinfo_sales.setVisibility(View.VISIBLE);
							afterType = "1";
						}

						if(payStatus.equals("未付款")&& shippingStatus.equals("收货确认")){
							//退货
							uc_paidinfo_sales.setVisibility(View.VISIBLE);
							afterType = "2,3";
						}
						
					}
					
					// Goods are read into beans in order. A failure part way keeps the beans read
					// so far.
					JSONArray goodListArray=object.getJSONArray("goods_list");
					
					int num = goodListArray.length();
					
					for(int i = 0 ;i<num;i++){
						
						PaidInfoBean cBean = new PaidInfoBean();
						
						cBean.goods_id = goodListArray.getJSONObject(i).getString("goods_id");
					 
						cBean.goods_name = goodListArray.getJSONObject(i).getString("goods_name");
					
						cBean.goods_number = goodListArray.getJSONObject(i).getString("goods_number");

						cBean.goods_thumb = goodListArray.getJSONObject(i).getString("goods_thumb");
						
						cBean.goods_price = goodListArray.getJSONObject(i).getString("goods_price");
						
						cBean.subtotal = goodListArray.getJSONObject(i).getString("subtotal");
						
						paidInfoBean.add(cBean);
					}
						
				} catch (Exception e) {
					e.printStackTrace();
					dismiss();
				}
					
					// Runs after the try in every case, including after the catch's own dismiss().
					dismiss();
					
					// Built even when parsing failed, using whatever list and fields were set by
					// then; afterType may still be null.
					paidInfoAdapter = new PaidInfoAdapter(PaidInfoActivity.this,paidInfoBean,orHdId,orderdate,ordersn,order,order_status,afterType);
					
					// piList is null after onDestroy, so a late response neither attaches the
					// adapter nor calls pay().
					if(piList!=null){
						piList.setAdapter(null);
						piList.setAdapter(paidInfoAdapter);
						
						// payId is null when parsing stopped before pay_id was read. In that case
						// no listeners are installed, and the action button and pay bar do nothing
						// when tapped.
						if(payId!=null){
							pay();
						}
					}
				}
				
			}, new ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
				
					// A failed request leaves the screen without details and without action
					// listeners.
					arg0.printStackTrace();
					dismiss();
					Toast.makeText(PaidInfoActivity.this, "网络请求超时，请检查网络", Toast.LENGTH_LONG).show();
				}
			});
		
		piResult.setTag("paidinfoResult");
		Myapplication.getHttpQueues().add(piResult);
		
	}
	
	/**
	 * Sends a broadcast with action "ExitApp" to any registered receivers, then finishes this
	 * activity through super.finish().
	 */
	protected void myExit() {
		
		Intent intent = new Intent();
		intent.setAction("ExitApp");
		sendBroadcast(intent);

		super.finish();
		
	}
	
	/**
	 * Binds every view, scrolls to the top and loads userId and order. It must finish before
	 * InfoMethod runs.
	 */
	private void init() {
		
		pindifS = (ScrollView) findViewById(R.id.pindifS);
		
		pibtn = (ImageButton) findViewById(R.id.pibtn);
		
		uc_paidinfo_buyway = (TextView) findViewById(R.id.uc_paidinfo_buyway);
		uc_paidinfo_tx1 = (TextView) findViewById(R.id.uc_paidinfo_tx1);
		uc_paidinfo_tx2 = (TextView) findViewById(R.id.uc_paidinfo_tx2);
		uc_paidinfo_tx21 = (TextView) findViewById(R.id.uc_paidinfo_tx21);
		uc_paidinfo_tx22 = (TextView) findViewById(R.id.uc_paidinfo_tx22);
		uc_paidinfo_tx23 = (TextView) findViewById(R.id.uc_paidinfo_tx23);
		uc_paidinfo_tx24 = (TextView) findViewById(R.id.uc_paidinfo_tx24);
		uc_paidinfo_tx25 = (TextView) findViewById(R.id.uc_paidinfo_tx25);
		uc_paidinfo_tx26 = (TextView) findViewById(R.id.uc_paidinfo_tx26);
		uc_paidinfo_tx27 = (TextView) findViewById(R.id.uc_paidinfo_tx27);
		uc_paidinfo_tx28 = (TextView) findViewById(R.id.uc_paidinfo_tx28);
		uc_paidinfo_tx33 = (TextView) findViewById(R.id.uc_paidinfo_tx33);
		uc_paidinfo_sales = (TextView) findViewById(R.id.uc_paidinfo_sales);
		uc_paidinfo_tx3 = (TextView) findViewById(R.id.uc_paidinfo_tx3);
		uc_paidinfo_tx4 = (TextView) findViewById(R.id.uc_paidinfo_tx4);
		
		uc_paidinfo_tx5 = (TextView) findViewById(R.id.uc_paidinfo_tx5);
		uc_paidinfo_tx6 = (TextView) findViewById(R.id.uc_paidinfo_tx6);
		uc_paidinfo_tx7 = (TextView) findViewById(R.id.uc_paidinfo_tx7);
		
		uc_paidinfo_ll1 = (LinearLayout) findViewById(R.id.uc_paidinfo_ll1);
		uc_paidinfo_ll2 = (LinearLayout) findViewById(R.id.uc_paidinfo_ll2);
		uc_paidinfo_ll3 = (LinearLayout) findViewById(R.id.uc_paidinfo_ll3);
		uc_paidinfo_ll4 = (LinearLayout) findViewById(R.id.uc_paidinfo_ll4);
		uc_paidinfo_ll5 = (LinearLayout) findViewById(R.id.uc_paidinfo_ll5);
		uc_paidinfo_ll6 = (LinearLayout) findViewById(R.id.uc_paidinfo_ll6);
		uc_paidinfo_ll7 = (LinearLayout) findViewById(R.id.uc_paidinfo_ll7);
		uc_paidinfo_ll8 = (LinearLayout) findViewById(R.id.uc_paidinfo_ll8);
		uc_paidinfo_tx10LL = (LinearLayout) findViewById(R.id.uc_paidinfo_tx10LL);
		
		//继续支付 取消订单
		cancelorder = (Button) findViewById(R.id.cancelorder);
		txline = (TextView) findViewById(R.id.txline);
		
		uc_paidinfo_tx9 = (TextView) findViewById(R.id.uc_paidinfo_tx9);
		
		uc_paidinfo_tx99 = (TextView) findViewById(R.id.uc_paidinfo_tx99);
		
		uc_paidinfo_tx991 = (TextView) findViewById(R.id.uc_paidinfo_tx991);
				
		uc_paidinfo_tx999 = (TextView) findViewById(R.id.uc_paidinfo_tx999);
		
		uc_paidinfo_tx10 = (TextView) findViewById(R.id.uc_paidinfo_tx10);
		uc_paidinfo_tx100 = (TextView) findViewById(R.id.uc_paidinfo_tx100);
		
		uc_paidinfo_tx11 = (TextView) findViewById(R.id.uc_paidinfo_tx11);
		uc_paidinfo_tx111 = (TextView) findViewById(R.id.uc_paidinfo_tx111);
		uc_paidinfo_tx112 = (TextView) findViewById(R.id.uc_paidinfo_tx112);
		
		uc_paidinfo_tx12 = (TextView) findViewById(R.id.uc_paidinfo_tx12);
		uc_paidinfo_tx13 = (TextView) findViewById(R.id.uc_paidinfo_tx13);
		
		piList = (ListView) findViewById(R.id.piList);
		
		piprice = (TextView) findViewById(R.id.piprice);
		
		pibBtn = (LinearLayout) findViewById(R.id.pibBtn);
		
		pibottom = (RelativeLayout) findViewById(R.id.pibottom);
		
		pindifS.smoothScrollTo(0, 0);
		
		// The same editor is later used by pay() and the response handler. user_id defaults to "0"
		// when it is absent.
		pref = getSharedPreferences("User", MODE_PRIVATE);
		edtior = pref.edit();
		
		userId = pref.getString("user_id", "0");
		
		// Null when the starting intent carries no "orderId" extra.
		order = getIntent().getStringExtra("orderId");
	}
	
}
