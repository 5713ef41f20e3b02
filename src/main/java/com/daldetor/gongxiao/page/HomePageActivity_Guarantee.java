/*
 * Loads one article with a GET to c=article&a=article and shows its HTML content in a WebView. The
 * title is the "title" extra or defaultTitle, and the server's title replaces it when the answer
 * has one. The request is tagged with the article name and cancelled in onDestroy, which also
 * clears web.
 */
package com.daldetor.gongxiao.page;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 质保条款：标题取 "title"（没有时为“质保条款”），正文（HTML）从服务器取；服务器给了标题时用它。
 * 其它文章页（用户协议）只换文章和默认标题。
 */
public class HomePageActivity_Guarantee extends BaseActivity {

	/** index.php?c=article&a=<article> */
	protected String article = "guarantee";
	/**
	 * These are read in onCreate. Subclass field initializers run during construction, before
	 * onCreate, so a subclass can replace both.
	 */
	protected String defaultTitle = "质保条款";
	private WebView web;
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.article_page);
		web = (WebView) findViewById(R.id.article_web);
		String title = getIntent().getStringExtra("title");
		titleView = (TextView) findViewById(R.id.article_title);
		// Any non-null extra is used, even an empty one; only a missing extra falls back to
		// defaultTitle.
		titleView.setText(title == null ? defaultTitle : title);
		findViewById(R.id.article_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String url = AddressData.URLhead + "index.php?c=article&a=" + article;
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// An errcode of "1" shows the server's message and loads no content.
							if (response.getString("errcode").equals("1")) {
								Toast.makeText(HomePageActivity_Guarantee.this,
										response.getString("errorMessage"), Toast.LENGTH_LONG).show();
							} else if (web != null) {
								// web is null once onDestroy has run, so a late answer loads
								// nothing.
								JSONObject data = response.getJSONObject("data");
								// optString keeps the title already shown when the answer has no
								// title.
								titleView.setText(data.optString("title", titleView.getText().toString()));
								// The base URL lets relative links and images in the HTML resolve
								// against URLheadInfo.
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
						Toast.makeText(HomePageActivity_Guarantee.this, "网络请求超时，请检查网络",
								Toast.LENGTH_LONG).show();
					}
				});
		// cancelAll with this tag hits every request in the shared queue tagged with the same
		// article name.
		request.setTag(article);
		Myapplication.getHttpQueues().add(request);
	}

	@Override
	protected void onDestroy() {
		Myapplication.getHttpQueues().cancelAll(article);
		// Clearing web makes the null check in the response skip any answer that arrives after
		// destruction.
		web = null;
		super.onDestroy();
	}
}
