package com.daldetor.gongxiao.page.usercenter;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * 用户协议：标题和正文（HTML）从服务器取。
 */
public class UserProtocolActivity extends BaseActivity {

	private WebView web;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.article_page);
		web = (WebView) findViewById(R.id.article_web);
		title = (TextView) findViewById(R.id.article_title);
		title.setText("用户协议");
		findViewById(R.id.article_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String url = AddressData.URLhead + "index.php?c=article&a=user_protocol";
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if (response.getString("errcode").equals("1")) {
								Toast.makeText(UserProtocolActivity.this,
										response.getString("errorMessage"), Toast.LENGTH_LONG).show();
							} else if (web != null) {
								JSONObject data = response.getJSONObject("data");
								title.setText(data.getString("title"));
								web.loadDataWithBaseURL(AddressData.URLheadInfo, data.getString("content"),
										"text/html", "utf-8", null);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(UserProtocolActivity.this, "网络请求超时，请检查网络",
								Toast.LENGTH_LONG).show();
					}
				});
		request.setTag("userProtocol");
		Myapplication.getHttpQueues().add(request);
	}

	@Override
	protected void onDestroy() {
		Myapplication.getHttpQueues().cancelAll("userProtocol");
		web = null;
		super.onDestroy();
	}
}
