/*
 * Collects a shortage booking for one goods item. The item id and name arrive as the intent extras
 * goodsid and goods_name; the name is shown read-only, and the user enters a contact name, phone,
 * email, description and quantity. Pressing the button posts these fields, with the stored user
 * id, as a JSON body to the add_booking action through the shared Volley queue. A reply whose data
 * is the text "true" closes the screen, and the server's errorMessage is shown as a toast whether
 * or not the booking succeeded.
 */
package com.daldetor.gongxiao.page.usercenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.DataCleanManager;

import org.json.JSONException;
import org.json.JSONObject;

public class Lack_record extends BaseActivity{

	private ImageButton back;
	private TextView et1;
	private EditText et2;
	private EditText et3;
	private EditText et4;
	private EditText et5;
	private EditText et6;
	private Button lack_recordBT;
	
	private SharedPreferences sp;
	private String uid;
	private String goodsid;
	private String goods_name;
	
	private String linkman;
	private String tel;
	private String email;
	private String desc;
	private String num;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lack_record);
		sp = getSharedPreferences("User", Context.MODE_PRIVATE);
		uid = sp.getString("user_id", "");
		Intent in = getIntent();
		goodsid = in.getStringExtra("goodsid");
		goods_name = in.getStringExtra("goods_name");
		// init must run before submitTo, because submitTo writes into et1 and sets the listener on
		// the button that init finds.
		init();
		submitTo();
	}
	
	@Override
	protected void onDestroy() {
		// Drops the form's fields and views and clears the app cache through DataCleanManager
		// before the normal teardown.
		uid = null;
		goodsid = null;
		goods_name = null;
		
		
		linkman = null;
		desc = null;
		tel = null;
		email =null;
		num = null;
		
		back = null;
		et2 = null;
		et3 = null;
		et4 = null;
		et5 = null;
		et6 = null;
		et1 = null;
		lack_recordBT = null;
		DataCleanManager.clearAllCache(this);
		System.gc();
		super.onDestroy();
	}
	
	private void submitTo() {
		et1.setText(goods_name);
		lack_recordBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				linkman = et2.getText().toString();
				tel = et3.getText().toString();
				email = et4.getText().toString();
				desc = et5.getText().toString();
				num = et6.getText().toString();
				// The quantity is the only required field. A blank quantity shows the
				// incomplete-form toast, while a quantity of 3 with every other field blank is
				// still sent, with empty strings for those fields.
				if (!num.equals("")) {
					submitjson();
				} else {
					Toast.makeText(Lack_record.this, "信息填写不完整！", Toast.LENGTH_LONG).show();
				}

			}
		});
	}
	/**
	 * 缺货登记
	 * */
	private void submitjson() {
		String url = AddressData.URLhead + "?c=user&a=add_booking";
		JSONObject object = new JSONObject();
		// If building the body throws a JSONException, the request is never sent and only a stack
		// trace is printed.
		try {
			object.put("uid", uid);
			object.put("goods_id", goodsid);
			object.put("num", num);
			object.put("desc", desc);
			object.put("linkman", linkman);
			object.put("email", email);
			object.put("tel", tel);
			
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.POST, url, object, new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							try {
									// Success is judged by data being the text "true"; any other
									// value keeps the form open for another try.
									if (response.getString("data").equals("true")) {
										finish();
										Toast.makeText(Lack_record.this, response.getString("errorMessage"), Toast.LENGTH_LONG).show();
									} else {
										Toast.makeText(Lack_record.this, response.getString("errorMessage"), Toast.LENGTH_LONG).show();
									}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {

						// Network errors show a message, and the form stays open.
						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(Lack_record.this, "网络错误，提交失败，请重试！", Toast.LENGTH_LONG).show();
						}
					});
			jsonObjectRequest.setTag("submitjson");
			Myapplication.getHttpQueues().add(jsonObjectRequest);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	private void init() {
		back = (ImageButton) findViewById(R.id.lack_recordBack);
		et1 = (TextView) findViewById(R.id.lack_recordTV1);
		et2 = (EditText) findViewById(R.id.lack_recordTV2);
		et3 = (EditText) findViewById(R.id.lack_recordTV3);
		et4 = (EditText) findViewById(R.id.lack_recordTV4);
		et5 = (EditText) findViewById(R.id.lack_recordTV5);
		et6 = (EditText) findViewById(R.id.lack_recordTV6);
		lack_recordBT = (Button) findViewById(R.id.lack_recordBT);
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
