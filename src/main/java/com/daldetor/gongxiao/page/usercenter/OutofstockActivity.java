/*
 * Shows the uc_outofstock layout without a title bar; it loads no data and sets no listeners.
 */
package com.daldetor.gongxiao.page.usercenter;

import android.os.Bundle;
import android.view.Window;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.page.BaseActivity;

public class OutofstockActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uc_outofstock);
	}
	
}
