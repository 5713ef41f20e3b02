/*
 * Shows the stored user's money summary: after the layout is set, a message sent from a pool
 * thread makes mHandler call MyOrder on the main thread, and MyOrder fetches one JSON object and
 * writes fourteen of its values into the text views found by init. Three other views open further
 * screens, one of them passing the balance currently on display. onDestroy cancels the request by
 * its tag, removes the click listeners and drops the view references.
 */
package com.daldetor.gongxiao.page.usercenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.MyThreadPool;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;

import org.json.JSONObject;

public class MyOrderActivity extends BaseActivity{
	private ImageButton mobtn;
	private TextView morderbtn, molist;
	
	private TextView totalProfit, alreadyMoney, SurplusMoney, myReachBouns, myReach, myReachReturn,
	allReachBouns, allReach, allReachReturn, teamReach_1, teamReachBouns_1, teamReachReturn_1, teamReach_2,
	teamReachBouns_2, teamReachReturn_2;
	private Button uc_myorderBtn;
	
	SharedPreferences pref;
	/**
	 * Built once at field initialization; the user id is appended to it for each request.
	 */
	String moUrl = AddressData.URLhead + "index.php?c=user&a=my_bills&uid=";
	String userId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uc_myorder);
		AppClose.getInstance().addActivity(this);
		init();
		// The pool thread only posts message 1; the request itself is created on the main thread
		// by the handler, after init has already read userId.
		MyThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				mHandler.sendMessage(message);
			}
		});
		morderbtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MyOrderActivity.this, Distribution_order.class);
				startActivity(intent);
			}
		});
		uc_myorderBtn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("id","2");
				// Passes whatever SurplusMoney shows at the moment of the tap: the
				// my_balance_money value after a successful response, or the layout's initial text
				// before it.
				intent.putExtra("amount", SurplusMoney.getText().toString());
	    		intent.putExtra("poundages", "");
				intent.setClass(MyOrderActivity.this, ToCashActivity.class);
				startActivity(intent);
			}
		});
		molist.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {								
				Intent intent=new Intent();
				intent.setClass(MyOrderActivity.this, AccountsManagement.class);
				startActivity(intent);				
			}
		});				
	}
	
	/**
	 * Created on the main thread with the activity, so MyOrder runs there; messages other than 1
	 * are ignored.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					MyOrder();
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};
	
	private void MyOrder() {
		JsonObjectRequest moResult = new JsonObjectRequest(
				Request.Method.GET, moUrl + userId, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject result) {
						// All fourteen getString calls run before any setText, so a missing key or
						// a missing data object leaves every view unchanged and only prints the
						// stack trace.
						try {
							JSONObject object = result.getJSONObject("data");							
							String tx1 = object.getString("salesman_money");
							String tx2 = object.getString("my_withdraw_cash");
							String tx3 = object.getString("my_balance_money");
							String tx4 = object.getString("yewuyuan_ticheng");
							String tx5 = object.getString("salesman_out");
							String tx6 = object.getString("zhuguan_money");
							String tx7 = object.getString("zhuguan_ticheng");
							String tx8 = object.getString("zhuguan_out");
							String tx9 = object.getString("jingli_money");
							String tx10 = object.getString("jingli_ticheng");
							String tx11 = object.getString("jingli_out");
							String tx12 = object.getString("all_money");
							String tx13 = object.getString("all_ticheng");
							String tx14 = object.getString("all_out");
							// totalProfit and allReachBouns both show all_ticheng, while
							// alreadyMoney and SurplusMoney show my_withdraw_cash and
							// my_balance_money.
							totalProfit.setText(tx13);
							alreadyMoney.setText(tx2);
							SurplusMoney.setText(tx3);
							
							// Each row shows one group's three values in order, the money, ticheng
							// and out fields: salesman_money, yewuyuan_ticheng and salesman_out
							// here, then the zhuguan, jingli and all groups below.
							myReach.setText(tx1);
							myReachBouns.setText(tx4);
							myReachReturn.setText(tx5);
							
							teamReach_1.setText(tx6);
							teamReachBouns_1.setText(tx7);
							teamReachReturn_1.setText(tx8);

							teamReach_2.setText(tx9);
							teamReachBouns_2.setText(tx10);
							teamReachReturn_2.setText(tx11);
							
							allReach.setText(tx12);
							allReachBouns.setText(tx13);
							allReachReturn.setText(tx14);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Every Volley error, whatever its cause, gets the same timeout toast.
						Toast.makeText(MyOrderActivity.this, "网络请求超时", Toast.LENGTH_LONG).show();
					}
				});
		// onDestroy cancels by this tag, so the two strings must stay equal.
		moResult.setTag("myorderlist");
		Myapplication.getHttpQueues().add(moResult);
	}
	
	
	/**
	 * 初始化数据
	 * */
	private void init() {
		mobtn = (ImageButton) findViewById(R.id.mobtn);
		morderbtn = (TextView) findViewById(R.id.morderbtn);
		totalProfit = (TextView) findViewById(R.id.totalProfit);
		alreadyMoney = (TextView) findViewById(R.id.alreadyMoney);
		SurplusMoney = (TextView) findViewById(R.id.SurplusMoney);
		myReach = (TextView) findViewById(R.id.myReach);
		myReachBouns = (TextView) findViewById(R.id.myReachBouns);
		myReachReturn = (TextView) findViewById(R.id.myReachReturn);
		teamReach_1 = (TextView) findViewById(R.id.teamReach_1);
		teamReachBouns_1 = (TextView) findViewById(R.id.teamReachBouns_1);
		teamReachReturn_1 = (TextView) findViewById(R.id.teamReachReturn_1);
		teamReach_2 = (TextView) findViewById(R.id.teamReach_2);
		teamReachBouns_2 = (TextView) findViewById(R.id.teamReachBouns_2);
		teamReachReturn_2 = (TextView) findViewById(R.id.teamReachReturn_2);
		allReach = (TextView) findViewById(R.id.allReach);
		allReachBouns = (TextView) findViewById(R.id.allReachBouns);
		allReachReturn = (TextView) findViewById(R.id.allReachReturn);
		molist = (TextView) findViewById(R.id.molist);
		uc_myorderBtn = (Button) findViewById(R.id.uc_myorderBtn);
		pref = MyOrderActivity.this.getSharedPreferences("User", Context.MODE_PRIVATE);
		// "0" is the fallback when no user_id is stored, so the request still goes out with uid=0.
		userId = pref.getString("user_id", "0");
		mobtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	
	@Override
	protected void onDestroy() {
		
		// Runs first, before any view field is nulled.
		Myapplication.getHttpQueues().cancelAll("myorderlist");
		
		if(mobtn!=null){
			mobtn.setOnClickListener(null);
			mobtn = null;
		}
		
		if(morderbtn!=null){
			morderbtn.setOnClickListener(null);
			morderbtn = null;
		}
				
		if(molist!=null){
			molist.setOnClickListener(null);
			molist = null;
		}
				
		if(uc_myorderBtn!=null){
			uc_myorderBtn.setOnClickListener(null);
			uc_myorderBtn = null;
		}
		
		// The tagged request is cancelled above, so no response reaches these views after this.
		totalProfit = null;
		alreadyMoney = null;
		SurplusMoney = null;
		myReachBouns = null;
		myReach = null;
		myReachReturn = null;
		allReachBouns = null;
		allReach = null;
		allReachReturn = null;
		teamReach_1 = null;
		teamReachBouns_1 = null;
		teamReachReturn_1 = null;
		teamReach_2 = null;
		teamReachBouns_2 = null;
		teamReachReturn_2 = null;
		
		setContentView(R.layout.a);
				
		super.onDestroy();
		
	}
}
