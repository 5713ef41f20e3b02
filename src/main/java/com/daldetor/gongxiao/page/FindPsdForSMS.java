/*
 * Recovers a password by SMS: the user enters a phone number, asks for a code, then submits the
 * number and the code. init must run first because it finds the views that findsms and findsmsTO
 * wire up. findsms handles the send-code button: it starts a 120-second countdown, posts the
 * number and stores the returned sessid. findsmsTO handles the submit button: it posts the number,
 * the code and that sessid, and on errcode "0" opens ResetPasswordSMS. Both requests carry the tag
 * "VerificationCode", so onDestroy can cancel them together with the timer.
 */
package com.daldetor.gongxiao.page;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.Myapplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPsdForSMS extends BaseActivity {
	private ImageButton uc_findsmsbackbtn = null;
	private TextView uc_findsmslogin = null;
	private EditText uc_findsmstext1 = null;
	private EditText uc_findsmstext2 = null;
	private Button uc_findsmsbt1 = null;
	private Button uc_findsmsbt2 = null;
	/**
	 * Set from data.sessid of a send-code reply whose errcode is not "1", and sent back as
	 * "sessid" when the code is submitted.
	 */
	private String sessionid;
	private TextView uc_registertitle = null;
	private String tell;
	private String code;
	/**
	 * Filled from the "from" intent extra in init; the value "UserCenterActivity_Login" turns the
	 * screen into change-password mode.
	 */
	String from = "";
	/**
	 * Length of the phone text when that field last lost focus; while it is zero, the submit
	 * button keeps its grey background.
	 */
	private int inputLength;
	/**
	 * A new timer is created on each send-code click; the failure paths and onDestroy cancel the
	 * one held here.
	 */
	private CountDownTimer countDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uc_findpsdforsms);
		AppClose.getInstance().addActivity(this);
		init();
		findsms();
		findsmsTO();
	}

	/**
	 * 释放资源
	 */
	@Override
	protected void onDestroy() {
		// Both the send-code and submit requests share this tag, so a single call cancels both and
		// their listeners do not run after the screen is gone.
		Myapplication.getHttpQueues().cancelAll("VerificationCode");
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		// Once the views are nulled, the timer callbacks and the send-code listeners skip their
		// work, because each one checks uc_findsmsbt1 for null.
		uc_findsmsbackbtn = null;
		uc_findsmslogin = null;
		uc_findsmstext1 = null;
		uc_findsmstext2 = null;
		uc_findsmsbt1 = null;
		uc_findsmsbt2 = null;
		uc_registertitle = null;
		System.gc();
		super.onDestroy();
	}

	private void findsmsTO() {
		uc_findsmstext1.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String s = uc_findsmstext1.getText().toString();
				if (!hasFocus) {
					// The phone length is recorded only when the phone field loses focus. Until
					// then, inputLength stays 0 and the submit button stays grey.
					inputLength = s.length();
				}
			}
		});
		uc_findsmstext2.addTextChangedListener(new TextWatcher() {
			CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps the latest text so that afterTextChanged can test its length.
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The colour only hints at readiness: typing a code before ever leaving the phone
				// field still shows grey, and the click handler checks the fields by itself.
				if (inputLength == 0 || temp.length() == 0) {
					uc_findsmsbt2
							.setBackgroundResource(R.drawable.login_button_grey);
				} else {
					uc_findsmsbt2.setBackgroundResource(R.drawable.u_register);
				}
			}
		});

		uc_findsmsbt2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tell = uc_findsmstext1.getText().toString();
				code = uc_findsmstext2.getText().toString();
				String url = AddressData.URLhead + "index.php?c=user&a=getpassword";
				// Unlike the send-code button, this only checks that both fields are non-empty.
				if (!tell.equals("") && !code.equals("")) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("mobile", tell);
					map.put("mobile_code", code);
					map.put("sessid", sessionid);
					JSONObject jsonObject = new JSONObject(map);

					JsonObjectRequest request = new JsonObjectRequest(
							Request.Method.POST, url, jsonObject,
							new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject response) {
									try {
										String errcode = response
												.getString("errcode");
										// Only errcode "0" counts as success; data.uid and
										// data.mobile are handed to ResetPasswordSMS, and this
										// screen stays open underneath. Any other code shows
										// errorMessage, and a missing key throws JSONException,
										// which is only printed.
										if (errcode.equals("0")) {
											Intent in = new Intent();
											in.putExtra("uid", response
													.getJSONObject("data")
													.getString("uid"));
											in.putExtra("mobile", response
													.getJSONObject("data")
													.getString("mobile"));
											in.setClass(FindPsdForSMS.this,
													ResetPasswordSMS.class);
											startActivity(in);
										} else {
											String s = response
													.getString("errorMessage");
											Toast.makeText(FindPsdForSMS.this,
													s, Toast.LENGTH_LONG)
													.show();
										}
									} catch (JSONException e) {

										e.printStackTrace();
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									Toast.makeText(FindPsdForSMS.this, "请求网络超时，请检查网络",
											Toast.LENGTH_LONG).show();
								}
							});
					request.setTag("VerificationCode");
					Myapplication.getHttpQueues().add(request);
				} else {
					Toast.makeText(FindPsdForSMS.this, "信息填写不完整！",
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	private void findsms() {
		uc_findsmsbt1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// CountDownTimer定时器倒计时,参1：倒计总数，2：间隔
				countDownTimer = new CountDownTimer(120000, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						if (uc_findsmsbt1 != null) {
							uc_findsmsbt1.setClickable(false);
							uc_findsmsbt1
									.setText(millisUntilFinished / 1000 + "秒");
							uc_findsmsbt1.setBackgroundColor(Color
									.parseColor("#BDBDBD"));
						}
					}

					@Override
					public void onFinish() {
						if (uc_findsmsbt1 != null) {
							uc_findsmsbt1.setClickable(true);
							uc_findsmsbt1.setText("重新发送");
							uc_findsmsbt1
									.setBackgroundResource(R.drawable.buttoncode);
						}
					}
				};
				// The timer starts before the number is checked, so the button locks at once. The
				// else branch, an errcode "1" response and a network failure unlock it and cancel
				// the timer.
				countDownTimer.start();
				tell = uc_findsmstext1.getText().toString();
				String url = AddressData.URLhead + "index.php?c=sms&a=send&flag=forget";
				// The number must be exactly 11 characters long; its characters are not checked to
				// be digits.
				if (!tell.equals("") && tell.length() == 11) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("mobile", tell);
					JSONObject jsonObject = new JSONObject(map);

					JsonObjectRequest request = new JsonObjectRequest(
							Request.Method.POST, url, jsonObject,
							new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject response) {
									try {
										String s = response.getString("errcode");
										String message = response
												.getString("errorMessage"); // 错误提示
										// An errcode of "1" shows the server message and unlocks
										// the button; any other code is taken as sent and its
										// sessid is kept for the submit step.
										if (s.equals("1")) {
											Toast.makeText(FindPsdForSMS.this,
													message, Toast.LENGTH_LONG)
													.show();
											if (uc_findsmsbt1 != null) {
												uc_findsmsbt1.setClickable(true);
												uc_findsmsbt1.setText("重新发送");
												uc_findsmsbt1
														.setBackgroundResource(R.drawable.buttoncode);
												// The cancel sits inside the null check, so the
												// timer is stopped only while the button still
												// exists.
												countDownTimer.cancel();
											}
										} else {
											sessionid = response.getJSONObject(
													"data")
													.getString("sessid");
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}, new Response.ErrorListener() {
								// A network failure shows a message and unlocks the button.
								@Override
								public void onErrorResponse(VolleyError error) {
									Toast.makeText(FindPsdForSMS.this, "请求网络超时，请检查网络",
											Toast.LENGTH_LONG).show();
									if (uc_findsmsbt1 != null) {
										uc_findsmsbt1.setClickable(true);
										uc_findsmsbt1.setText("重新发送");
										uc_findsmsbt1
												.setBackgroundResource(R.drawable.buttoncode);
										countDownTimer.cancel();
									}
								}
							});
					request.setTag("VerificationCode");
					Myapplication.getHttpQueues().add(request);

				} else {
					Toast.makeText(FindPsdForSMS.this, "手机号错误，请重新输入",
							Toast.LENGTH_LONG).show();
					if (uc_findsmsbt1 != null) {
						uc_findsmsbt1.setClickable(true);
						uc_findsmsbt1.setText("重新发送");
						uc_findsmsbt1
								.setBackgroundResource(R.drawable.buttoncode);
						countDownTimer.cancel();
					}
				}
			}
		});
	}

	private void init() {
		uc_findsmsbackbtn = (ImageButton) findViewById(R.id.uc_findsmsbackbtn);
		uc_findsmslogin = (TextView) findViewById(R.id.uc_findsmslogin);
		uc_findsmsbt1 = (Button) findViewById(R.id.uc_findsmsbt1);
		uc_findsmsbt2 = (Button) findViewById(R.id.uc_findsmsbt2);
		uc_findsmstext1 = (EditText) findViewById(R.id.uc_findsmstext1);
		uc_findsmstext2 = (EditText) findViewById(R.id.uc_findsmstext2);
		uc_registertitle = (TextView) findViewById(R.id.uc_registertitle);
		// When the value is "UserCenterActivity_Login", the title is changed to "修改密码" and the
		// link to the login screen is hidden.
		from = getIntent().getStringExtra("from");
		if (from.equals("UserCenterActivity_Login")) {
			uc_registertitle.setText("修改密码");
			uc_findsmslogin.setVisibility(View.GONE);
		}
		uc_findsmsbackbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Opens LoginActivity and finishes this screen, so going back from the login screen does
		// not return here.
		uc_findsmslogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(FindPsdForSMS.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
}
