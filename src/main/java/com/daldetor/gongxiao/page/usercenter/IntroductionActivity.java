package com.daldetor.gongxiao.page.usercenter;

import android.os.Bundle;
import android.view.Window;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.page.BaseActivity;

/**
 * 简介
 * */
public class IntroductionActivity extends BaseActivity {

	/**
	 * Static introduction page: it only inflates its layout and loads no data.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// window features must be requested before the content is set
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uc_introduction);
	}

}
