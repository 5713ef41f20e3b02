/*
 * Displays the user agreement, an HTML file bundled in the app's assets, in a WebView under a back
 * button that closes the screen.
 */
package com.daldetor.gongxiao.page;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.daldetor.gongxiao.R;

/**
 * 用户协议
 */
public class UserAgreement extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_agreement);
		ImageButton ima = (ImageButton) findViewById(R.id.uc_agreementIB);
		ima.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView wv = (WebView) findViewById(R.id.uc_agreementWV);
		wv.loadUrl("file:///android_asset/user_agreement.html");
	}
}
