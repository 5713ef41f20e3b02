/*
 * Shows a web page whose URL arrives in the showWebUrl extra. Zoom controls are on, and
 * wide-viewport overview mode makes the page first fit the screen width.
 */
package com.daldetor.gongxiao.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.daldetor.gongxiao.R;

public class ShowPictureActivity extends BaseActivity {
	private WebView showWeb;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐去标题栏（应用程序的名字）
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.showpicture);
		AppClose.getInstance().addActivity(this);
		showWeb=(WebView) findViewById(R.id.showWeb);
		Intent intent=getIntent();
		String webId=intent.getStringExtra("showWebUrl");
		showWeb.loadUrl(webId);
		showWeb.getSettings().setSupportZoom(true);
		//显示放大缩小 controler   
		showWeb.getSettings().setBuiltInZoomControls(true);
		showWeb.getSettings().setUseWideViewPort(true);
		showWeb.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		showWeb.getSettings().setLoadWithOverviewMode(true);
	
	}
	@Override
	protected void onDestroy() {
		// Cached data is cleared through DataCleanManager each time this screen is destroyed.
		DataCleanManager.clearAllCache(this); 
		// The WebView is hidden and destroyed before the activity is torn down.
		showWeb.setVisibility(View.GONE);
		showWeb.destroy();
		super.onDestroy();
	}
}
