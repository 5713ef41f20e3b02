/*
 * Shows a fixed remote page in a WebView under a title passed as the "title" intent extra, with a
 * back button that closes the screen. init must run before loadUrl, because it is what looks up
 * the WebView.
 */
package com.daldetor.gongxiao.page;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.daldetor.gongxiao.R;

public class HomePageActivity_Aboutus extends BaseActivity {
	private ImageButton aboutus_backbtn ;
	private WebView web;
	private TextView ucabtitle;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);    //  去掉程序信息栏
		setContentView(R.layout.aboutus);
		init();
	  	web.loadUrl("http://shop.example/mobile/about/index.html");
	}
   // 对应XML中的位置 
	private void init() {
		web = (WebView) findViewById(R.id.aboutusWeb);   
		aboutus_backbtn = (ImageButton) findViewById(R.id.aboutus_backbtn);  // 返回按钮
	    ucabtitle = (TextView) findViewById(R.id.ucabtitle);     // 标题
	    // The title text comes from the caller's intent.
	    String title = getIntent().getStringExtra("title");   // 标题内容赋值
	    ucabtitle.setText(title);
	    aboutus_backbtn.setOnClickListener(new View.OnClickListener() {    // 返回按钮事件
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	    
	}
	
	 
	 
}
