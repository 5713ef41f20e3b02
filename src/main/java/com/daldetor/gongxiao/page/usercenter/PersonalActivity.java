/*
 * Lets the stored user view and edit three profile fields. After the layout is set, a pool thread
 * posts message 1, mHandler calls PersonalInfo on the main thread, and the GET response fills the
 * three EditTexts. The save button calls EditInfo, which checks the phone text and POSTs the three
 * values with the user id as a JSON body, finishing the screen when the server reports success.
 */
package com.daldetor.gongxiao.page.usercenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.MyThreadPool;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalActivity extends BaseActivity{
	private ImageButton ib;
	
	private Button uc_personalBtn;
	private EditText uc_personalET1, uc_personalET2, uc_personalET3;
	
	SharedPreferences pref;
	
	/**
	 * userId comes from init; email, qq and phone hold the values written by the last PersonalInfo
	 * response.
	 */
	String userId = "", email = "", qq = "", phone = "";
	
	String psUrl = AddressData.URLhead + "index.php?c=user&a=userinfo&uid=";
	String reUrl = AddressData.URLhead + "index.php?c=user&a=update_profile";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uc_personal);
		init();
		// The request is not sent from the pool thread; it only posts message 1 so that mHandler
		// starts the load on the main thread.
		MyThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				mHandler.sendMessage(message);
			}
		});
		uc_personalBtn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				EditInfo();
			}
		});
	}
	
	/**
	 * The locals below shadow the fields of the same names, so edits are read straight from the
	 * EditTexts and the fields keep their loaded values.
	 */
	protected void EditInfo() {
		String email = uc_personalET1.getText().toString();
		String qq = uc_personalET2.getText().toString();
		String phone = uc_personalET3.getText().toString();
		
		// Only the length is checked: "12345678901" passes, while an empty or 10-character entry
		// gets a toast and nothing is sent; email and qq are sent even when empty.
		if(phone.equals("") || phone.length() != 11){
			Toast.makeText(this, "请正确输入手机号码", Toast.LENGTH_LONG).show();
		}else{
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", userId);
			params.put("mobile_phone", phone);
			params.put("email", email);
			params.put("qq", qq);
			// The map becomes the request body as a JSON object, so the server receives uid,
			// mobile_phone, email and qq as JSON keys rather than form fields.
			JSONObject object = new JSONObject(params);
			JsonObjectRequest editInfo = new JsonObjectRequest(Request.Method.POST, reUrl, object, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					try {
						String errcode = response.getString("errcode");
						String errorMessage = response.getString("errorMessage");
						// errcode "1" means the server refused the change: its errorMessage is
						// shown and the screen stays open; any other errcode counts as success. If
						// either key is missing, the JSONException is only printed and no toast
						// appears.
						if(errcode.equals("1")){
							Toast.makeText(PersonalActivity.this, errorMessage, Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(PersonalActivity.this, "资料修改成功", Toast.LENGTH_LONG).show();
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					Toast.makeText(PersonalActivity.this, "网络请求超时", Toast.LENGTH_LONG).show();
				}
			});
			editInfo.setTag("psEditInfo");
			Myapplication.getHttpQueues().add(editInfo);
		}
	}
	
	private void PersonalInfo() {
		// Fetches the profile for userId, which is "0" when no id is stored.
		JsonObjectRequest csResult = new JsonObjectRequest(
				Request.Method.GET, psUrl + userId, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject result) {
						try {
							// All three values are read before any field is set, so a missing key
							// or a missing "data" object leaves the fields as they were, and a
							// message is shown.
							email = result.getJSONObject("data").getString("email");
							qq = result.getJSONObject("data").getString("qq");
							phone = result.getJSONObject("data").getString("mobile_phone");
							
							uc_personalET1.setText(email);
							uc_personalET2.setText(qq);
							uc_personalET3.setText(phone);
						} catch (Exception e) {
							e.printStackTrace();
							// This toast covers any exception thrown in the block, including a
							// missing key or a missing data object.
							Toast.makeText(PersonalActivity.this, "获取个人资料失败", Toast.LENGTH_LONG).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(PersonalActivity.this, "网络请求超时,请检查网络", Toast.LENGTH_LONG).show();
					}
				});
		csResult.setTag("paPersonalInfo");		
		Myapplication.getHttpQueues().add(csResult);
	}
	
	/**
	 * Created on the main thread with the activity, so PersonalInfo adds its request there;
	 * messages other than 1 are ignored.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					PersonalInfo();
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};
		
	private void init() {
		ib = (ImageButton) findViewById(R.id.uc_personal_back);
		uc_personalBtn = (Button) findViewById(R.id.uc_personalBtn);
		
		uc_personalET1 = (EditText) findViewById(R.id.uc_personalET1);
		uc_personalET2 = (EditText) findViewById(R.id.uc_personalET2);
		uc_personalET3 = (EditText) findViewById(R.id.uc_personalET3);
		
		//用户ID
		pref = PersonalActivity.this.getSharedPreferences("User", Context.MODE_PRIVATE);
		// "0" is the fallback when no user_id is stored, and both the load and the save then send
		// uid 0.
		userId = pref.getString("user_id", "0");
		
		ib.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
}
