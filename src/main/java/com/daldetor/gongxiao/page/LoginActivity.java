/*
 * Login screen that checks the username and password on the device, posts them as JSON and stores
 * the returned profile in the "User" SharedPreferences. onCreate calls init first, because the
 * registration link, init_switch and loginTo all use the views that init binds. A login click
 * sends message 0 from a pool thread to show progress, then queues a Volley POST. On success the
 * callback writes the profile, updates the tab badge through Myapplication and sends message 1,
 * whose handler picks the next screen from the launching Intent's extras. onDestroy nulls the
 * handler, and the callback returns early when it finds it null.
 */
package com.daldetor.gongxiao.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.daldetor.gongxiao.httpdate.MyThreadPool;
import com.daldetor.gongxiao.httpdate.Myapplication;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity_登录
 */
public class LoginActivity extends BaseActivity {
	SharedPreferences sp;
	private Myapplication myapp;
	Context con;
	private EditText uc_loginusername, uc_loginpsd;
	private Button uc_loginloginbtn;
	private ImageButton uc_backbtn;
	private TextView uc_findpassword, uc_freeregistration;
	private CheckBox uc_loginswitch, uc_loginrmb;
	/**
	 * uid comes from the success response and is used in the theme route; url is rebuilt on every
	 * login click.
	 */
	private String uid, url;
	/**
	 * One editor on the "User" file, shared by every write in the callback; values persist only
	 * when commit runs.
	 */
	private SharedPreferences.Editor edit;
	private Intent intent, into;
	/**
	 * Username length, recorded when that field loses focus. For example, "ab" gives 2, and a
	 * non-empty password then switches the login button to its active background.
	 */
	private int i;
	
	/**
	 * Copied from the response's "data" object on a successful login.
	 */
	String userId = "", userName = "", userRank = "", rank_name = "", goodsnum = "", mobile_phone = "";
	
	@SuppressLint("WorldReadableFiles")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uc_login);
		myapp = (Myapplication) getApplication();
		
		AppClose.getInstance().addActivity(this);
		init();
		uc_freeregistration.setOnClickListener(freeregistrationListener);
		init_switch();
		
		loginTo();
	}

	@Override
	public void onResume() {// 重新进入时加载
		if (myapp.equals("null") || myapp == null) {
			myapp = (Myapplication) getApplication();
		}
		super.onResume();
	}

	/**
	 * 退出
	 */
	protected void myExit() {
		// Broadcasts the "ExitApp" action to any receiver registered for it, then finishes this
		// activity.
		Intent intent = new Intent();
		intent.setAction("ExitApp");
		sendBroadcast(intent);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		uc_freeregistration = null;
		uc_findpassword = null;
		uc_loginusername = null;
		uc_loginpsd = null;
		uc_loginpsd = null;
		uc_loginloginbtn = null;
		uc_backbtn = null;
		// The response callback checks for this null, so a reply that arrives after the screen is
		// destroyed is ignored.
		handler = null;
		System.gc();
		super.onDestroy();
	}
	
	private void loginTo() {
		// The length is recorded only on focus loss, so typing in the username field alone does
		// not change the button.
		uc_loginusername.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String name = uc_loginusername.getText().toString();
				if (!hasFocus) {
					i = name.length();
				}
			}
		});

		uc_loginpsd.addTextChangedListener(new TextWatcher() {

			CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// temp holds the password text from onTextChanged, which runs before
				// afterTextChanged. With i = 0, or with an empty password, the button stays grey.
				if (i != 0 && temp.length() != 0) {
					uc_loginloginbtn.setBackgroundResource(R.drawable.login_bgcolor_t_);
				} else {
					uc_loginloginbtn.setBackgroundResource(R.drawable.login_button_grey);
				}
			}
		});

		uc_loginloginbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final String username = uc_loginusername.getText().toString();
				final String password = uc_loginpsd.getText().toString();
				url = AddressData.URLheadS2 + "index.php?c=user&a=login";
				// An empty username, or a password under 6 characters such as "12345", gets a
				// toast and no request is sent.
				if (username.equals("")) {
					Toast.makeText(LoginActivity.this, "用户名错误，请重新输入", Toast.LENGTH_LONG).show();
				} else if (password.equals("") || password.length() < 6) {
					Toast.makeText(LoginActivity.this, "密码错误，请重新输入", Toast.LENGTH_LONG).show();
				} else {
					MyThreadPool.submit(new Runnable() {

						@Override
						public void run() {

							// Message 0 makes the main-thread handler call loginshow; the errcode
							// "0" and "1" paths, the JSON error path and the network error path
							// each call dismiss.
							handler.sendEmptyMessage(0);

							HashMap<String, String> map = new HashMap<String, String>();
							map.put("username", username);
							map.put("password", password);
							// The POST body is a JSON object with username, password and identity
							// fixed at "1".
							map.put("identity", "1");
							JSONObject object = new JSONObject(map);
							JsonObjectRequest request = new JsonObjectRequest(Method.POST, url, object, new Response.Listener<JSONObject>() {
										@Override
										public void onResponse(JSONObject response) {
											if (handler == null) {
												return;
											}
											System.out.println(response + ">>>>>");
											try {
												// errcode "1" shows the server's errorMessage and
												// "0" means success; any other value leaves the
												// screen unchanged.
												if (response.getString("errcode").equals("1")) {
													Toast.makeText(LoginActivity.this, response.getString("errorMessage"), Toast.LENGTH_LONG).show();
													dismiss();
												} else if (response.getString("errcode").equals("0")) {
													uid = response.getJSONObject("data").getString("user_id");
													// "login" is first saved as false and becomes true
													// only in the remember-me branch below.
													edit.putBoolean("login", false);
													userId = response.getJSONObject("data").getString("user_id");
													userName = response.getJSONObject("data").getString("user_name");
													userRank = response.getJSONObject("data").getString("user_rank");
													rank_name = response.getJSONObject("data").getString("rank_name");
													goodsnum = response.getJSONObject("data").getString("num");
													mobile_phone = response.getJSONObject("data").getString("mobile_phone");
													String identity = response.getJSONObject("data").getString("identity");
													edit.putString("identity", identity);
													String yewuyuan = response.getJSONObject("data").getString("yewuyuan");
													String admin_name = response.getJSONObject("data").getString("admin_name");
													String admin_id = response.getJSONObject("data").getString("admin_id");
													String st = response.getJSONObject("data").getString("store_list");

													edit.putString("admin_id", admin_id);
													edit.putString("admin_name", admin_name);
													// store_id is overwritten only when store_list is
													// neither empty nor "null"; otherwise the earlier
													// stored value stays.
													if (!st.equals("") && !st.equals("null")) {
														edit.putString("store_id", st);
													}
													
													edit.putString("yewuyuan", yewuyuan);
													edit.putString("user_ph", mobile_phone);
													edit.putString("user_grade", rank_name);
													edit.putString("goodsnum", goodsnum);
													edit.commit();
													// The badge shows the count unless it is "0" or
													// empty, in which case it is hidden.
													if (!goodsnum.equals("0") && !goodsnum.equals("")) {
														myapp.getTabmsg().setText(goodsnum);
														myapp.getTabmsg().setVisibility(View.VISIBLE);
													} else {
														myapp.getTabmsg().setVisibility(View.GONE);
													}
													// The remember branch also saves user_rank and sets
													// "login" and "login2" to true. The other branch
													// removes "pw", the key init reads to tick the
													// remember box.
													if (uc_loginrmb.isChecked()) {
														edit.putString("name", username);
														// Only that the box was ticked is kept; the password itself is not stored.
														edit.putString("pw", "1");
														edit.putString("user_id", userId);
														edit.putString("user_Name", userName);
														edit.putString("user_rank", userRank);
														edit.putBoolean("login", true);
														edit.putBoolean("login2", true);
														edit.commit();
														handler.sendEmptyMessage(1);
													} else {
														edit.putString("user_id", userId);
														edit.putString("name", username);
														edit.putString("user_Name", userName);
														edit.remove("pw");
														edit.commit();
														handler.sendEmptyMessage(1);
													}
													dismiss();
													// These static instances must be non-null when a
													// login succeeds.
													HomePageActivity.instance.onChange();
													MainActivity.instance.newXinNumber();
												}
											} catch (JSONException e) {
												e.printStackTrace();
												dismiss();
												Toast.makeText(LoginActivity.this, "网络数据加载失败..重新加载！", Toast.LENGTH_LONG).show();
											}
										}
									}, new Response.ErrorListener() {
										@Override
										public void onErrorResponse(VolleyError error) {
											dismiss();
											Toast.makeText(LoginActivity.this, "网络数据加载失败..重新加载！", Toast.LENGTH_LONG).show();
										}
									});
									request.setTag("getpost");
									Myapplication.getHttpQueues().add(request);
								}
					});

				}
			}
		}); 
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 0 comes from the worker thread before the request, and what 1 from a successful
			// login.
			if (msg.what == 0) {
				loginshow(LoginActivity.this);
			} else if (msg.what == 1) {
				into = getIntent();
				String st = into.getStringExtra("cartID");
				String str = into.getStringExtra("cartlogin");
				String theme = into.getStringExtra("theme");
				intent = new Intent();
				// Routes are checked in order: "cartlogin" opens the goods cart with "goodsID",
				// then "theme" opens ThemeWeb with uid, then "cartID" opens GiftBag. With none of
				// them, the app refreshes the home and search screens, selects the first tab and
				// calls AppClose's exit.
				if (str != null) {
					intent.putExtra("id", into.getStringExtra("goodsID"));
					intent.setClass(LoginActivity.this, ClassificationGoodsCart.class);
					startActivity(intent);
					finish();
				} else if(theme != null){
					intent.putExtra("webIdT", "http://shop.example/mobile/index.php?m=default&c=topic&id=3&uid=" + uid);
					intent.putExtra("titleT", "主题活动");
					intent.setClass(LoginActivity.this, ThemeWeb.class);
					startActivity(intent);
					finish();
				} else if (st != null) {
					intent.putExtra("cartID", into.getStringExtra("cartID"));
					intent.setClass(LoginActivity.this, GiftBag.class);
					startActivity(intent);
					finish();
				} else {
					HomePageActivity.Instance.Recommend();	
					if(SearchActivity.Instance!=null)
					{
						SearchActivity.Instance.update();
					}
					myapp.getOnlyTabHost().setCurrentTab(0);
					myapp.getRb1().setChecked(true);
					// This activity registered itself with AppClose in onCreate.
					AppClose.getInstance().exit();
				}
			}
		}
	};

	@Override
	protected void dialog() {
		super.dialog();
	}
	
	/** 点击注册*/
	private OnClickListener freeregistrationListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// Registration is opened with code "0".
			intent.putExtra("code", "0");
			intent.setClass(LoginActivity.this, RegisteredActivity.class);
			startActivity(intent);
		}
	};
	 
	/**
	 * 密码是否可见
	 */
	private void init_switch() {
		// The password starts hidden; the switch checkbox toggles between the hidden and plain
		// display.
		uc_loginpsd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		uc_loginswitch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (uc_loginswitch.isChecked()) {
					uc_loginpsd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					uc_loginpsd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				uc_loginpsd.postInvalidate();
				// After switching, the cursor goes to the end of the password so further typing
				// appends.
				CharSequence charSequence = uc_loginpsd.getText();
				if (charSequence instanceof Spannable) {
					Spannable spanText = (Spannable) charSequence;
					Selection.setSelection(spanText, charSequence.length());
				}
			}
		});
	}


	/**
	 * 初始化
	 */
	private void init() {
		uc_loginloginbtn = (Button) findViewById(R.id.uc_loginloginbtn);
		uc_loginswitch = (CheckBox) findViewById(R.id.uc_loginswitch);
		uc_loginpsd = (EditText) findViewById(R.id.uc_loginpsd);
		uc_loginusername = (EditText) findViewById(R.id.uc_loginusername);
		uc_freeregistration = (TextView) findViewById(R.id.uc_freeregistration);
		uc_freeregistration.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		uc_freeregistration.getPaint().setAntiAlias(true);
		uc_findpassword = (TextView) findViewById(R.id.uc_findpassword);
		uc_findpassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG ); 
		uc_findpassword.getPaint().setAntiAlias(true);
		uc_backbtn = (ImageButton) findViewById(R.id.uc_backbtn);
		uc_loginrmb = (CheckBox) findViewById( R.id.uc_loginrmb);
		con = uc_loginloginbtn.getContext();
		// This is the same private "User" file that the login callback writes.
		sp = getSharedPreferences("User", Context.MODE_PRIVATE);
		edit = sp.edit();
		// The remember box is ticked from the stored "pw" entry, which a remembered login writes
		// and a plain login removes.
		if (sp.getString("pw", "") == "") {
			uc_loginrmb.setChecked(false);
		}else{
			uc_loginrmb.setChecked(true);
		}
		uc_backbtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		uc_findpassword.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				// The extra tells FindPsdForSMS that it was opened from this screen.
				intent.putExtra("from", "LoginActivity");
				intent.setClass(LoginActivity.this, FindPsdForSMS.class);
				startActivity(intent);
			}
		});
		
	}
}
