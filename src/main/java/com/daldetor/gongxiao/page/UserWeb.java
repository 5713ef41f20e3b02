/*
 * Shows an article site in a WebView, keeps navigation inside it, and lets the user share the
 * current article. Clicked links load in place, and an article-detail URL is saved in share_url
 * and reveals the share icon. After each page load, injected JavaScript sends the page heading to
 * InJavaScriptLocalObj, which stores it in webTitle for the share call. The back key steps back
 * through WebView history, hiding the share icon, and only closes the screen when there is no
 * history left.
 */
package com.daldetor.gongxiao.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.page.usercenter.ShareUtil;
import com.umeng.socialize.utils.Log;

@SuppressLint("ClickableViewAccessibility")
public class UserWeb extends BaseActivity {
	private SharedPreferences pref;
	private WebView myWebView;
	private ImageButton userwebbtn;
	private ImageView userWeb_share;
	private RelativeLayout userwebv;
	private TextView userwebtitle;
	private String userId = "";
	private String Psd = "";
	private String webTitle = "";
	private String share_url = "";
	private SharedPreferences.Editor edtior;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.userwebview);
		myWebView = (WebView) findViewById(R.id.myWebView);
		userwebtitle = (TextView) findViewById(R.id.userwebtitle1);
		userwebbtn = (ImageButton) findViewById(R.id.userwebbtn);
		userWeb_share = (ImageView) findViewById(R.id.userWeb_share);
		userwebv = (RelativeLayout) findViewById(R.id.userwebv);
		// 数据存贮
		pref = getSharedPreferences("User", Context.MODE_PRIVATE);
		edtior = pref.edit();
		// userId and Psd are read once at creation, so later changes to the preferences are not
		// picked up here.
		userId = pref.getString("user_id", "");
		Psd = pref.getString("pw", "");
		getIntent();
		String webId = AddressData.URLheadInfo
				+ "mobile/index.php?m=default&c=article&a=index";
		myWebView.loadUrl(webId);
		myWebView.getSettings().setJavaScriptEnabled(true);
		// Exposes the bridge to page scripts as window.local_obj, and only its
		// @JavascriptInterface methods can be called from JavaScript.
		myWebView.addJavascriptInterface(new InJavaScriptLocalObj(),"local_obj");		
		myWebView.getSettings().setUseWideViewPort(true); 
		myWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN); 
		myWebView.getSettings().setLoadWithOverviewMode(true); 
		myWebView.setWebViewClient(new WebViewClient() {
			// 重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {		
				Log.v("out_web", url);
				// Only URLs containing both "=info" and "&aid=" count as article details.
				// share_url keeps the last such URL until another one replaces it.
				if(url.contains("=info") && url.contains("&aid=")){ //完整详情
					share_url = url;
					if(userWeb_share!=null){
						userWeb_share.setVisibility(View.VISIBLE);
					}					
				}
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) { 
		        // Passes the innerHTML of the first h1 with class "ep-h1" to showDescription. If
		        // the page has no such element the script throws, and webTitle keeps its previous
		        // value.
		        view.loadUrl("javascript:window.local_obj.showDescription(document.querySelector('h1[class=\"ep-h1\"]').innerHTML);");
		        super.onPageFinished(view, url);
			}
		});
		// 返回按钮监听事件
		userwebbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 分享当前文章
		userWeb_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shares the last captured heading and detail URL, which are still empty if no
				// detail page has been opened.
				ShareUtil util = new ShareUtil(UserWeb.this,"示例资讯",webTitle,share_url,AddressData.URLheadInfo+"mobile/static/i/logo_share.png",0);
				util.share();
			}
		});
	}	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean boo = true;
		// The share icon is hidden on every back step, even when the previous page is a detail
		// page, because going back does not pass through shouldOverrideUrlLoading.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && myWebView.canGoBack()) {
			if(userWeb_share!=null){
				userWeb_share.setVisibility(View.GONE);
			}
			myWebView.goBack();
		} else {
			boo = super.onKeyDown(keyCode, event);
		}
		return boo;
	}
	final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void showSource(String html) {        
        	Log.v("HTML", html);
        }
        @JavascriptInterface
        public void showDescription(String str) {
        	System.out.println("====>html=" + str);
        	// Called by the script injected in onPageFinished, not from Java code.
        	webTitle = str;
        }
    }
	@Override
	protected void onDestroy() {		
		if (userwebbtn != null) {
			userwebbtn.setOnClickListener(null);
			userwebbtn = null;
		}
		if(userWeb_share!=null){
			userWeb_share.setOnClickListener(null);
			userWeb_share = null;
		}
		if (myWebView != null) {
			// Detaches the WebView from its parent layout before destroying it.
			userwebv.removeView(myWebView);
			myWebView.removeAllViews();
			myWebView.destroy();
			myWebView = null;
		}
		super.onDestroy();
	}
}
