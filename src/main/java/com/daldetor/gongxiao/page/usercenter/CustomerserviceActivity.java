/*
 * Collects a customer-service message (subject, body and one of five categories) and posts it as
 * JSON to the feedback endpoint. On creation it reads the stored user id, then hands MyThreadPool
 * a task that only posts what=1 to mHandler, so PersonalInfo runs on the main thread and loads the
 * profile's email and user name into fields. Feedback reads those fields later, so a submission
 * made before the profile reply arrives carries the defaults email "0" and an empty user_name. The
 * type field starts at "0", matching CStype1, and changes only when a category button is tapped.
 */
package com.daldetor.gongxiao.page.usercenter;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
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
import com.daldetor.gongxiao.page.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerserviceActivity extends BaseActivity {
	private ImageButton uc_csbtn;
	private RadioButton CStype1,CStype2,CStype3,CStype4,CStype5;
	private EditText CStheme,CScontent;
	private Button CSBtn;
	/**
	 * The network callbacks and Feedback share these values: init replaces userId, a parsed
	 * profile reply replaces email and user_name, and typeListener replaces type.
	 */
	String userId="",email="0",user_name="",type="0";
	/**
	 * The user id is appended as is, giving a URL ending in uid=0 when no id is stored.
	 */
	String psUrl=AddressData.URLhead+"index.php?c=user&a=userinfo&uid=";
	String cUrl=AddressData.URLhead+"index.php?c=user&a=feedback";
	SharedPreferences pref;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uc_customerservice);
		// init has to come first because it sets userId and CSBtn, which the profile load and the
		// click listener below both use.
		init();
		// Ask the main-thread handler to load the user's profile
		MyThreadPool.submit(new Runnable() {
			
			@Override
			public void run() {
				Message message=new Message();
				message.what=1;
				mHandler.sendMessage(message);
			}
		});
		CSBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Feedback();
			}
		});
	}
	/**
	 * Checks the subject and then the body, and for the first empty one shows a toast and sends
	 * nothing. It builds the request only when both are non-empty, and text made only of spaces
	 * counts as non-empty.
	 */
	private void Feedback() {
		String theme=CStheme.getText().toString();
		String content=CScontent.getText().toString();
		if (theme.equals("")) {
			Toast.makeText(CustomerserviceActivity.this, "请输入主题内容", Toast.LENGTH_LONG).show();
		}else if (content.equals("")) {
			Toast.makeText(CustomerserviceActivity.this, "请输入留言内容", Toast.LENGTH_LONG).show();
		}else{
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", userId);
			params.put("user_name", user_name);
			params.put("email", email);
			params.put("type", type);
			params.put("title",theme );
			params.put("content", content);
			params.put("orderid", "0");
			// All seven values are strings, so orderid goes out as the text "0". The map becomes
			// the JSON request body.
			JSONObject object=new JSONObject(params);
			JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Method.POST, cUrl, object, new Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					try {
						// errorMessage is read before errcode, so a reply without it throws: the
						// screen stays open and no toast appears. errcode "0" finishes the
						// activity, and the toast shows the server's message on success and on
						// failure alike.
						String errorMessage=response.getString("errorMessage");
						if (response.getString("errcode").equals("0")) {
							finish();
						}
						Toast.makeText(CustomerserviceActivity.this, errorMessage, Toast.LENGTH_LONG).show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Toast.makeText(CustomerserviceActivity.this, "网络请求超时,请检查网络", Toast.LENGTH_LONG).show();
				}
			});
			jsonObjectRequest.setTag("FeedbackInfo");
			Myapplication.getHttpQueues().add(jsonObjectRequest);
		}
		
	}
	/**
	 * Sends a GET to psUrl+userId, and the callback copies data.email and data.user_name into the
	 * fields Feedback sends. Any exception while parsing is swallowed, which leaves the earlier
	 * values in place.
	 */
	private void PersonalInfo() {
		JsonObjectRequest ucResult=new JsonObjectRequest(Method.GET, psUrl+userId, null, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject result) {
				try {
					email=result.getJSONObject("data").getString("email");
					user_name=result.getJSONObject("data").getString("user_name");
				} catch (Exception e) {
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(CustomerserviceActivity.this, "网络请求超时,请检查网络", Toast.LENGTH_LONG).show();
			}
		});
		ucResult.setTag("csPersonalInfo");
		Myapplication.getHttpQueues().add(ucResult);
	}
	/**
	 * The handler is built while the activity is constructed on the main thread, so messages
	 * posted from the pool are handled there. what=1 is the only code it acts on.
	 */
	@SuppressLint("HandlerLeak") 
	public Handler mHandler=new Handler(){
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
	/**
	 * Maps the five category buttons to the type codes "0" to "4". For example, tapping CStype3
	 * sets type to "2", and any other view leaves type unchanged.
	 */
	View.OnClickListener typeListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.CStype1:
				type="0";
				break;
			case R.id.CStype2:
				type="1";
				break;
			case R.id.CStype3:
				type="2";
				break;
			case R.id.CStype4:
				type="3";
				break;
			case R.id.CStype5:
				type="4";
				break;
			default:
				break;
			}
		}
	};
	private void init() {
		uc_csbtn=(ImageButton) findViewById(R.id.uc_csbtn);
		CStype1=(RadioButton) findViewById(R.id.CStype1);
		CStype2=(RadioButton) findViewById(R.id.CStype2);
		CStype3=(RadioButton) findViewById(R.id.CStype3);
		CStype4=(RadioButton) findViewById(R.id.CStype4);
		CStype5=(RadioButton) findViewById(R.id.CStype5);
		CStheme=(EditText) findViewById(R.id.CStheme);
		CScontent=(EditText) findViewById(R.id.CScontent);
		CSBtn=(Button) findViewById(R.id.CSBtn);
		// A missing user_id gives "0", which then goes into both the profile URL and the feedback
		// uid.
		pref=getSharedPreferences("User", MODE_PRIVATE);
		userId=pref.getString("user_id", "0");
		uc_csbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		CStype1.setOnClickListener(typeListener);
		CStype2.setOnClickListener(typeListener);
		CStype3.setOnClickListener(typeListener);
		CStype4.setOnClickListener(typeListener);
		CStype5.setOnClickListener(typeListener);
	}
}
