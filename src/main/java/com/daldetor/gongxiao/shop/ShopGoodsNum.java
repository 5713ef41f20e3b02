/*
 * Shows eight goods-count figures for the logged-in merchant, fetched from the server through
 * Volley. init reads the "User" preferences, finds the eight TextViews and wires the back button.
 * jsonNUM then sends a GET request built from the stored user_id. It fills the views from the
 * response's "data" object, so init must run before jsonNUM.
 */
package com.daldetor.gongxiao.shop;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopGoodsNum extends BaseActivity {
	private RelativeLayout goodNumB1;
	private RelativeLayout goodNumB2;
	private RelativeLayout goodNumB3;
	private RelativeLayout goodNumB4;
	private RelativeLayout goodNumB5;
	private RelativeLayout goodNumB6;
	private RelativeLayout goodNumB7;
	private RelativeLayout goodNumB8;
	
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private TextView tv4;
	private TextView tv5;
	private TextView tv6;
	private TextView tv7;
	private TextView tv8;
	
	private ImageButton back;
	

	
	/**
	 * Preferences file "User"; its "user_id" entry becomes the uid query parameter.
	 */
	private SharedPreferences sp;
	private String url;
	private String uid;//商户id
	
	private String order;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shopgoodsnum);
		
		init();
		// Depends on init having set sp and the TextViews.
		jsonNUM();
	}

	private void jsonNUM() {
		// When no user_id is stored, the URL ends with "&uid=" and an empty value.
		String url=AddressData.URLhead+"?c=user&a=goods_total&uid="+sp.getString("user_id", "");
		JsonObjectRequest jor3= new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							// The fields are read in order, so a missing key throws JSONException
							// at that point. Views filled before it keep their new values and the
							// rest keep the layout text.
							tv1.setText(response.getJSONObject("data").getString("new"));
							tv2.setText(response.getJSONObject("data").getString("best"));
							tv3.setText(response.getJSONObject("data").getString("hot"));
							tv4.setText(response.getJSONObject("data").getString("promote"));
							tv5.setText(response.getJSONObject("data").getString("res_deleted"));
							tv6.setText(response.getJSONObject("data").getString("pass"));
							tv7.setText(response.getJSONObject("data").getString("warn"));
							tv8.setText(response.getJSONObject("data").getString("impass"));
							
										} catch (JSONException e) {
											e.printStackTrace();
										}

								}
						},
					new Response.ErrorListener() {
						// Network errors are ignored and the views keep their layout text.
						@Override
						public void onErrorResponse(VolleyError error) {

						}
					});
        // The tag "nextTO" lets the queue cancel this request by tag.
        jor3.setTag("nextTO");
		Myapplication.getHttpQueues().add(jor3);
	}

	private void init() {
		// Opens the preferences that jsonNUM reads, so this must run before the request is built.
		sp=getSharedPreferences("User", Context.MODE_PRIVATE);
		uid=getIntent().getStringExtra("uid");
		
		tv1=(TextView) findViewById(R.id.goodNumTV1);
		tv2=(TextView) findViewById(R.id.goodNumTV2);
		tv3=(TextView) findViewById(R.id.goodNumTV3);
		tv4=(TextView) findViewById(R.id.goodNumTV4);
		tv5=(TextView) findViewById(R.id.goodNumTV5);
		tv6=(TextView) findViewById(R.id.goodNumTV6);
		tv7=(TextView) findViewById(R.id.goodNumTV7);
		tv8=(TextView) findViewById(R.id.goodNumTV8);


		back=(ImageButton) findViewById(R.id.goodNumIB);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

		@Override
		protected void onDestroy() {// 释放内存
			back=null;

			goodNumB1=null;
			goodNumB2=null;
			goodNumB3=null;
			goodNumB4=null;
			goodNumB5=null;
			goodNumB6=null;
			goodNumB7=null;
			goodNumB8=null;
			super.onDestroy();
		}
}
