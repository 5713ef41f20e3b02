/*
 * Shows a holiday theme page in a WebView and turns its link clicks into app navigation instead of
 * browsing. Each clicked URL is split by fixed character positions. Short ones open a goods list.
 * Ones with a slash at index 6 either open login or store a coupon id in bId and call ThemeBouns,
 * which sends a Volley GET and shows the server's message. The back button and the back key share
 * one rule keyed on the "sx" preference, and onDestroy tears down the WebView and cancels requests
 * tagged for this screen.
 */
package com.daldetor.gongxiao.page;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ClickableViewAccessibility")
public class ThemeWeb extends BaseActivity {

	private WebView mythemeWebView;// 主题webVeiw
	/**
	 * The "User" preferences, read for user_id and for the "sx" flag that decides how back
	 * navigation leaves this screen.
	 */
	SharedPreferences pref;
	private SharedPreferences.Editor editot;
	private Myapplication myapp;
	private ImageButton themewebbtn;// 返回按钮
	private TextView themewebtitle;
	//节假日主题使用
	String userId = "";
	/**
	 * Set by the link handler just before ThemeBouns runs, because the request URL reads it.
	 */
	String bId = "";
	/**
	 * The uid and cid query values are appended to this for each request.
	 */
	String bUrl = AddressData.URLhead + "index.php?c=user&a=get_coupon&uid=";
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.themewebview);
		myapp = (Myapplication) getApplication();
		// Registers this screen so that AppClose's exit() in the back handling also closes it.
		AppClose.getInstance().addActivity(ThemeWeb.this);
		mythemeWebView = (WebView) findViewById(R.id.mythemeWebView);
		themewebtitle = (TextView) findViewById(R.id.themewebtitle);
		themewebbtn = (ImageButton) findViewById(R.id.themewebbtn);
		Intent indexintent = getIntent();
		// The "webIdT" extra carries the full URL that is loaded below, not a numeric id.
		String webId = indexintent.getStringExtra("webIdT");	
		String title = indexintent.getStringExtra("titleT");
		themewebtitle.setText(title);
		pref = getSharedPreferences("User", Context.MODE_PRIVATE);
		editot = pref.edit();
		// Empty when no user id is stored, in which case the request later sends an empty uid.
		userId = pref.getString("user_id", "");
		// Appends a fixed marker to the default user agent, so every request from this WebView
		// carries it.
		mythemeWebView.getSettings().setUserAgentString(
				mythemeWebView.getSettings().getUserAgentString()
						+ "appcode/htdz");
		mythemeWebView.loadUrl(webId);
		mythemeWebView.getSettings().setJavaScriptEnabled(true);
		mythemeWebView.getSettings().setUseWideViewPort(true);
		mythemeWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mythemeWebView.getSettings().setLoadWithOverviewMode(true);
		// 拦截页面中的链接，转到应用内的页面
		mythemeWebView.setWebViewClient(new WebViewClient() {
			// 重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 商品跳转
				if (url.length() < 8) {
					// Links under 8 characters are treated as a goods id starting at index 5. For
					// example, "abcde12" opens ClassificationGoodsCart with id "12".
					String s = url.substring(5, url.length());
					Intent in = new Intent();
					in.putExtra("id", s);
					in.setClass(ThemeWeb.this, ClassificationGoodsCart.class);
					startActivity(in);
				}else if(url.length() >= 8){
					// At 8 or more characters, a slash at index 6 marks a bonus link. If index 5
					// is "0", login opens with the theme extra; otherwise the text after the slash
					// becomes the coupon id, so "abcde3/45" sets bId to "45". Without the slash,
					// the text from index 5 on is a goods id.
					if(url.substring(6, 7).equals("/")){	
						if(url.substring(5, 6).equals("0")){
							Intent intent = new Intent();
							intent.putExtra("theme", "theme");
							intent.setClass(ThemeWeb.this, LoginActivity.class);
							startActivity(intent);
						}else{
							bId = url.substring(7, url.length());
							ThemeBouns();
						}						
					}else{
						String s = url.substring(5, url.length());
						Intent in = new Intent();
						in.putExtra("id", s);
						in.setClass(ThemeWeb.this, ClassificationGoodsCart.class);
						startActivity(in);	
					}
				}				
				// Returning true for every URL stops the WebView from loading any clicked link
				// itself.
				return true;
			}
		});
		// 返回按钮监听事件
		themewebbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty "sx" flag just closes this screen. Otherwise the flag is removed and
				// committed, the tab host switches to its first tab with the first radio button
				// checked, and AppClose closes its registered activities.
				if (pref.getString("sx", "").equals("")) {
					finish();
				} else {
					editot.remove("sx");
					editot.commit();
					myapp.getOnlyTabHost().setCurrentTab(0);
					myapp.getRb1().setChecked(true);
					AppClose.getInstance().exit();
				}
			}
		});
	}

	@Override
	public void onResume() {
		if (myapp.equals("null") || myapp == null) {
			myapp = (Myapplication) getApplication();
		}
		super.onResume();
	}
	//节假日主题相关操作
	private void ThemeBouns() {
		// For example, userId "7" and bId "45" produce a URL ending in "uid=7&cid=45".
		JsonObjectRequest total = new JsonObjectRequest(Request.Method.GET, bUrl
				+ userId + "&cid=" + bId, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject result) {
						System.out.println(bUrl + userId + "&cid=" + bId);
						try {
							// An errcode of "1" shows errorMessage as a toast. Any other value
							// shows it in a dialog that only the OK button can dismiss. A missing
							// key throws JSONException, which is printed, and nothing is shown.
							if ((result.getString("errcode")).equals("1")) {
								Toast.makeText(ThemeWeb.this, 
										result.getString("errorMessage"),
										Toast.LENGTH_LONG).show();
							} else {	
								AlertDialog.Builder builder = new AlertDialog.Builder(ThemeWeb.this);
								builder.setMessage(result.getString("errorMessage"))
								       .setCancelable(false)
								       .setTitle("提示：")
								       .setNegativeButton("确定", new DialogInterface.OnClickListener() {
								           @Override
								           public void onClick(DialogInterface dialog, int id) {
								                dialog.cancel();
								           }
								       });
								AlertDialog alert = builder.create();
								alert.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Any Volley failure shows the same generic retry message.
						Toast.makeText(ThemeWeb.this, "网络请求失败，请稍后重试",
								Toast.LENGTH_LONG).show();
					}
				});
		// The tag lets onDestroy cancel requests still pending with cancelAll.
		total.setTag("ThemeBouns");
		Myapplication.getHttpQueues().add(total);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always reported as handled; other keys get the default handling.
		boolean boo = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (pref.getString("sx", "").equals("")) {
				finish();
			} else {
				editot.remove("sx");
				editot.commit();
				myapp.getOnlyTabHost().setCurrentTab(0);
				myapp.getRb1().setChecked(true);
				AppClose.getInstance().exit();
			}
		} else {
			boo = super.onKeyDown(keyCode, event);
		}
		return boo;
	}

	/**
	 * Sends an "ExitApp" broadcast to any registered receivers, then finishes this activity.
	 */
	protected void myExit() {
		Intent intent = new Intent();
		intent.setAction("ExitApp");
		sendBroadcast(intent);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// The client is cleared before destroy, so no more link callbacks reach this activity.
		if (mythemeWebView != null) {
			mythemeWebView.setWebViewClient(null);
			mythemeWebView.removeAllViews();
			mythemeWebView.destroy();
			mythemeWebView = null;
		}
		themewebbtn.setOnClickListener(null);
		themewebbtn = null;
		Myapplication.getHttpQueues().cancelAll("ThemeBouns");
		super.onDestroy();
	}
}
