/*
 * Shows the static warranty-terms layout without a title bar; unlike the other screens here, it
 * does not register with AppClose.
 */
package com.daldetor.gongxiao.page.usercenter;

import android.os.Bundle;
import android.view.Window;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.page.BaseActivity;

/**
 * @describe 质保条款页面
 */
public class WarrantyActivity extends BaseActivity {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uc_warranty);
	}
}
