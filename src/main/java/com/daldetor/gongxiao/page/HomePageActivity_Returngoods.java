/*
 * Shows an HTML page bundled in the app's assets in a WebView, with a back button that finishes
 * the activity.
 */
package com.daldetor.gongxiao.page;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.daldetor.gongxiao.R;

public class HomePageActivity_Returngoods extends BaseActivity {
 

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);    //  去掉程序信息栏
		setContentView(R.layout.returngoods);
		WebView web = (WebView) findViewById(R.id.returngoodsWeb);
		ImageButton backbtn = (ImageButton) findViewById(R.id.returngoods_backbtn );  // 返回按钮
		backbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		web.loadUrl("file:///android_asset/Returngoods.html");
	}
	 
	 
}
