/*
 * Shows one goods item's sale record page from the mobile site in a WebView, chosen by the
 * "goodsId" extra. The back key first steps back through the page history and closes the screen
 * only when there is none.
 */
package com.daldetor.gongxiao.page;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;

/**
 * 商品成交记录：商城手机站的网页，商品由 "goodsId" 指定。
 */
public class ClassificationGoodsCartWeb extends BaseActivity {

	private WebView web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.article_page);
		((TextView) findViewById(R.id.article_title)).setText("成交记录");
		findViewById(R.id.article_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		web = (WebView) findViewById(R.id.article_web);
		// Scripts on the loaded page are allowed to run.
		web.getSettings().setJavaScriptEnabled(true);
		// 页内链接留在本页打开
		web.setWebViewClient(new WebViewClient());
		// A missing goodsId extra is null, and string concatenation puts the text "null" into the
		// URL.
		web.loadUrl(AddressData.URLhead_mobile + "index.php?m=default&c=goods&a=sale_record&id="
				+ getIntent().getStringExtra("goodsId"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back moves through web history first; only with no history left does the default
		// handling close the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && web.canGoBack()) {
			web.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
