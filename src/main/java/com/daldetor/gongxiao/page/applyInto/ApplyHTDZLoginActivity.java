/*
 * Collects a username and password, checks them locally, then posts them as JSON to the server's
 * login endpoint; on success it saves the returned user id in the "User" preferences and opens
 * ApplyIdentityChoole with that id. onCreate must run init before loginTo, because loginTo
 * attaches listeners to the views that init looks up. A click submits the request to MyThreadPool,
 * which sends message 0 to the main-thread handler. Volley then delivers the reply, and success
 * sends message 1, which navigates and finishes this screen. The username focus listener and the
 * password watcher share usernameLength to tint the login button.
 */
package com.daldetor.gongxiao.page.applyInto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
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
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyHTDZLoginActivity extends BaseActivity{
	private SharedPreferences.Editor edit; 
	private Myapplication myapp; 
	private Button htdz_loginloginbtn; 
	private EditText htdz_loginpsd; 
	private EditText htdz_loginusername; 
	private String url; 
	SharedPreferences sp;
	private Intent intent;
	String userId = "";

	private ImageButton htdzlogin_backbtn; 

	/**
	 * Updated only when the username field loses focus, so it can lag behind text typed since the
	 * last focus change.
	 */
	private int usernameLength;

	/**
	 * Runs on the main thread. what 0 calls the inherited show(). what 1 calls dismiss(), forwards
	 * userId as the "htdzID" extra and closes this screen so back does not return to it. Other
	 * values are ignored.
	 */
	private Handler handler = new Handler(){		
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				show();
			}else if(msg.what == 1){				
				dismiss();	
				intent = new Intent(ApplyHTDZLoginActivity.this,ApplyIdentityChoole.class);
				intent.putExtra("htdzID", userId);
				startActivity(intent);
				ApplyHTDZLoginActivity.this.finish();
			}
		}		
	};

	@SuppressLint("WorldReadableFiles")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.apply_htdz_login);

		myapp = ((Myapplication)getApplication());

		AppClose.getInstance().addActivity(this);

		init();
		// Must follow init, because every listener here dereferences view fields that init
		// assigns.
		loginTo();

	}

	@Override
	public void onResume()
	{
		if (myapp.equals("null"))
		{
			myapp = ((Myapplication)getApplication());
		}
		if (myapp == null) {
			myapp = ((Myapplication)getApplication());
		}
		super.onResume();
	}

	protected void myExit() {
		Intent intent = new Intent();	  
		intent.setAction("ExitApp");	 	 
		sendBroadcast(intent);
		super.finish(); 	
	}

	/**
	 * Clears listeners and view references after swapping in R.layout.a. Nulling handler makes the
	 * success callback's null check skip navigation if a reply arrives after destruction.
	 */
	protected void onDestroy() {
		setContentView(R.layout.a);
		if (htdz_loginusername!=null) {
			htdz_loginusername.setOnFocusChangeListener(null);
			htdz_loginusername.setOnClickListener(null);
			htdz_loginusername = null;
		}
		if (htdz_loginpsd!=null) {
			htdz_loginpsd.addTextChangedListener(null);
			htdz_loginpsd.setOnClickListener(null);
			htdz_loginpsd = null;
		}
		if (htdz_loginloginbtn!=null) {
			htdz_loginloginbtn.setBackgroundDrawable(null);
			htdz_loginloginbtn.setOnClickListener(null);
			htdz_loginloginbtn = null;
		}
		if (htdzlogin_backbtn!=null) {
			htdzlogin_backbtn.setBackgroundDrawable(null);
			htdzlogin_backbtn.setOnClickListener(null);
			htdzlogin_backbtn = null;
		}
		handler = null;
		super.onDestroy();
	}

	private void loginTo(){

		htdz_loginusername.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			public void onFocusChange(View v, boolean hasFocus) {
				String username = htdz_loginusername.getText().toString();
				if (!hasFocus) {
					usernameLength = username.length();
				}
			}
		});

		// temp keeps the latest password text from onTextChanged, which runs before
		// afterTextChanged. Example: username left with 5 characters and password "abc" gives the
		// coloured button; clearing the password turns it grey again.
		htdz_loginpsd.addTextChangedListener(new TextWatcher(){

			CharSequence temp;

			public void onTextChanged(CharSequence  s, int start, int before, int count) {                     
				temp = s;                 
			}                    
			public void beforeTextChanged(CharSequence  s, int start, int count, int after) {}                    
			public void afterTextChanged(Editable s) {
				// Only the button's look changes here; onClick repeats its own checks and is never
				// disabled.
				if (usernameLength==0||temp.length()==0) {
					htdz_loginloginbtn.setBackgroundResource(R.drawable.login_button_grey);
				}else{
					htdz_loginloginbtn.setBackgroundResource(R.drawable.login_bgcolor_t_);
				}
			}                    
		});

		htdz_loginloginbtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				final String username = htdz_loginusername.getText().toString();
				final String password = htdz_loginpsd.getText().toString();
				url = AddressData.URLhead+"index.php?c=user&a=login";
				if (username.equals("")) {
					Toast.makeText(ApplyHTDZLoginActivity.this, "用户名错误，请重新输入", Toast.LENGTH_LONG).show();
				}else if (password.equals("")||password.length()<6) {
					Toast.makeText(ApplyHTDZLoginActivity.this, "密码错误，请重新输入", Toast.LENGTH_LONG).show();
				}else{
					// The request is built on a pool thread, so showing the progress UI goes
					// through the handler instead of being done directly.
					MyThreadPool.submit(new Runnable(){	
						public void run(){						
							handler.sendEmptyMessage(0);
							Map<String, String> map = new HashMap<String, String>();
							map.put("username", username);
							map.put("password", password);
							// The identity field is always sent as "0" from this screen.
							map.put("identity", "0");
							JSONObject object = new JSONObject(map);
							JsonObjectRequest json = new JsonObjectRequest(Request.Method.POST, url, object, new Response.Listener<JSONObject>() {

								@Override
								public void onResponse(JSONObject response) {
									try {
										// errcode "1" is treated as failure and errorMessage is
										// shown. Any other errcode is treated as success, which
										// requires data.user_id to be present. A JSONException
										// from a missing key is only printed.
										if (response.getString("errcode").equals("1")) {
											Toast.makeText(ApplyHTDZLoginActivity.this, response.getString("errorMessage"), Toast.LENGTH_LONG).show();
											dismiss();
										}else{
											userId = response.getJSONObject("data").getString("user_id");
											edit.putString("htdzuser_id", userId);
											// commit writes synchronously, so the saved id is on
											// disk before the next screen starts.
											edit.commit();
											if(null!=handler)
											{
												handler.sendEmptyMessage(1);
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}							
							}, new Response.ErrorListener() {							
								@Override
								public void onErrorResponse(VolleyError error) {
									dismiss();
									Toast.makeText(ApplyHTDZLoginActivity.this, "网络数据加载失败..重新加载！",
											Toast.LENGTH_LONG).show();
								}
							});
							// The tag lets requests queued under "getpost" be cancelled together
							// through the shared queue.
							json.setTag("getpost");
							Myapplication.getHttpQueues().add(json);
						}
					});
				}
			}

		});

	}

	protected void dialog() {
		super.dialog();
	}

	private void init_switch() {
	}

	private void init() {
		htdz_loginloginbtn = (Button) findViewById(R.id.htdz_loginloginbtn);
		htdz_loginpsd = (EditText) findViewById(R.id.htdz_loginpsd);
		htdz_loginusername = (EditText) findViewById(R.id.htdz_loginusername);
		htdz_loginpsd.setTransformationMethod(PasswordTransformationMethod.getInstance());

		htdzlogin_backbtn = (ImageButton) findViewById(R.id.htdzlogin_backbtn);


		// Private "User" preferences; the single editor created here is reused for every
		// successful login.
		sp = getSharedPreferences("User", Context.MODE_PRIVATE);  
		edit = sp.edit();

		htdzlogin_backbtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				ApplyHTDZLoginActivity.this.finish();
			}
		});

	}

}
