/*
 * A detail screen for one customer. It fetches the customer's contact data by the "uid" extra,
 * fills six text rows, and offers an SMS or dial popup once a phone number is known. The "two"
 * extra only selects the query type, t=res when present and t=own otherwise. The request is tagged
 * "detailed" so that onDestroy can cancel it before the views are cleared. The buy-goods row
 * rewrites stored user ids, switches the app's tab host to tab 1, and calls AppClose's exit.
 */
package com.daldetor.gongxiao.page.usercenter;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class Distribution_CustomerItem extends BaseActivity {

	private ImageButton ib;
	private String uid, two, url;
	private TextView tv1, tv2, tv3, tv4, tv5, tv6;
	private Myapplication myapp;
	private RelativeLayout phoneRl, buyGoods;
	/**
	 * Starts empty, so phoneTo attaches nothing until a response supplies a non-empty number.
	 */
	private String phone = "";
	private View view;
	private PopupWindow popupWindow;
	private ImageView phoneIV, sms;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uc_coupons2_1_1);
		AppClose.getInstance().addActivity(this);
		myapp = (Myapplication) getApplication();
		// init must run before the listeners below, because ib and buyGoods are only assigned
		// there.
		init();
		Intent in = getIntent();
		uid = in.getStringExtra("uid");
		two = in.getStringExtra("two");

		ib.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		buyGoods.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// sps and edits are inherited fields. The signed-in id is saved under "userID" and
				// "user_id" is replaced with this customer's uid. The change is committed before
				// the tab switch, so the next screen reads the customer id.
				String id = sps.getString("user_id", "");
				edits.putString("userID", id);
				edits.putString("user_id", uid);
				edits.commit();
				myapp.getOnlyTabHost().setCurrentTab(1);
				myapp.getRb2().setChecked(true);
				AppClose.getInstance().exit();
			}
		});

		detailed();
	}
	
	/**
	 * 释放引用
	 */
	@Override
	protected void onDestroy() {
		// Cancelling by tag stops Volley from delivering the response, whose callback would
		// otherwise write into views that are nulled below.
		Myapplication.getHttpQueues().cancelAll("detailed");
		tv1 = null;
		uid = null;
		two = null;
		ib = null;
		phoneRl = null;
		view = null;
		phoneIV = null;
		sms = null;
		popupWindow = null;
		System.gc();
		super.onDestroy();
	}

	private void init() {
		ib = (ImageButton) findViewById(R.id.coupons2_1_1_back);
		tv1 = (TextView) findViewById(R.id.coupons2_1_1_TV1);
		tv2 = (TextView) findViewById(R.id.coupons2_1_1_TV2);
		tv3 = (TextView) findViewById(R.id.coupons2_1_1_TV3);
		tv4 = (TextView) findViewById(R.id.coupons2_1_1_TV4);
		tv5 = (TextView) findViewById(R.id.coupons2_1_1_TV5);
		tv6 = (TextView) findViewById(R.id.coupons2_1_1_TV6);
		phoneRl = (RelativeLayout) findViewById(R.id.coupons2_1_1_Rl);
		buyGoods = (RelativeLayout) findViewById(R.id.coupons2_1_0_Rl);
	}

	/**
	 * 详细信息
	 */
	private void detailed() {
		// Only whether the extra exists matters, not its value. For example, uid "15" without
		// "two" gives URLhead + "?c=user&a=crm_detail&id=15&t=own".
		if (two == null) {
			url = AddressData.URLhead
					+ "?c=user&a=crm_detail&id=" + uid
					+ "&t=own";
		} else {
			url = AddressData.URLhead
					+ "?c=user&a=crm_detail&id=" + uid
					+ "&t=res";
		}

		JsonObjectRequest jsonRequest = new JsonObjectRequest(Method.GET, url,
				null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							// Any missing key makes getString throw. The remaining rows and
							// phoneTo are then skipped, so the phone row never gets a click
							// listener.
							JSONObject jo = response.getJSONObject("data");
							tv1.setText(jo.getString("user_name"));
							tv2.setText(jo.getString("mobile_phone"));
							phone = jo.getString("mobile_phone");
							// An empty string from the server is replaced with a placeholder
							// message. The same applies to wechat, email and address below.
							if (jo.getString("qq").equals("")) {
								tv3.setText("没有QQ信息");
							} else {
								tv3.setText(jo.getString("qq"));
							}
							if (jo.getString("wechat").equals("")) {
								tv4.setText("没有微信信息");
							} else {
								tv4.setText(jo.getString("wechat"));
							}
							if (jo.getString("email").equals("")) {
								tv5.setText("没有邮箱信息");
							} else {
								tv5.setText(jo.getString("email"));
							}

							if (jo.getString("address").equals("")) {
								tv6.setText("没有地址信息");
							} else {
								tv6.setText(jo.getString("address"));
							}

							// Called only after phone has been assigned from the response, because
							// phoneTo checks it.
							phoneTo();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		jsonRequest.setTag("detailed");
		Myapplication.getHttpQueues().add(jsonRequest);

	}

	/**
	 * 有电话时点击弹出短信/拨号窗口
	 */
	private void phoneTo() {

		// With no number the row stays without a listener, so tapping it does nothing.
		if (!phone.equals("")) {
			phoneRl.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showWindow(v);
				}
			});
		}
	}

	/**
	 * 显示popup窗口
	 * 
	 * @param v
	 */
	private void showWindow(View v) {
		// Each tap inflates a fresh layout and a new PopupWindow, replacing the view, sms, phoneIV
		// and popupWindow fields.
		view = LayoutInflater.from(this).inflate(R.layout.customer_phone, null);
		sms = (ImageView) view.findViewById(R.id.smsIV);
		phoneIV = (ImageView) view.findViewById(R.id.phoneIV);
		// The popup is as wide as the phone row, with its height wrapped to content.
		popupWindow = new PopupWindow(view, phoneRl.getWidth(),
				LayoutParams.WRAP_CONTENT, true);
		// 获得焦点
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background is set so that touches outside the popup can dismiss it, together with
		// setOutsideTouchable.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		int[] location = new int[2];
		v.getLocationOnScreen(location);

		// v is phoneRl itself, so the popup's left edge lines up with the row and its top sits
		// just below the row's bottom edge on screen.
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0],
				location[1] + phoneRl.getHeight());
		sms.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// smsto: opens a messaging app addressed to the number. The tel: intent below uses
				// ACTION_DIAL, which only fills in the dialer and does not place the call.
				Uri uri = Uri.parse("smsto:" + phone);
				Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
				startActivity(intent);
			}
		});

		phoneIV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("tel:" + phone);
				Intent in = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(in);
			}
		});

	}
}
