/*
 * Shows the performance screen, a pager of three tab pages whose back button only finishes the
 * activity. tabPages is given the pager id, then the three tab ids and the three fragments in the
 * same order, so the first tab id goes with the business page.
 */
package com.daldetor.gongxiao.achieve;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.TabPagerActivity;

/**
 * 业绩统计：我的业务、考核效率、我的收入三个标签页，点标签或左右滑动切换。
 */
public class AchieveActivity extends TabPagerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.achieve);
		AppClose.getInstance().addActivity(this);
		findViewById(R.id.achieve_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tabPages(R.id.achieve_pager, new int[] { R.id.achieve_tab1, R.id.achieve_tab2, R.id.achieve_tab3 },
				new BussinessFragment(), new EfficiencyFragment(), new IncomeFragment());
	}
}
