package com.daldetor.gongxiao.achieve;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;

/**
 * 业绩统计：我的业务、考核效率、我的收入三个标签页，点标签或左右滑动切换。
 */
public class AchieveActivity extends BaseActivity {

	private ViewPager pager;
	private TextView[] tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.achieve);
		AppClose.getInstance().addActivity(this);
		findViewById(R.id.achieve_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final Fragment[] pages = { new BussinessFragment(), new EfficiencyFragment(), new IncomeFragment() };
		tabs = new TextView[] { (TextView) findViewById(R.id.achieve_tab1),
				(TextView) findViewById(R.id.achieve_tab2), (TextView) findViewById(R.id.achieve_tab3) };
		pager = (ViewPager) findViewById(R.id.achieve_pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return pages[position];
			}

			@Override
			public int getCount() {
				return pages.length;
			}
		});
		for (int i = 0; i < tabs.length; i++) {
			final int index = i;
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(index);
				}
			});
		}
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mark(position);
			}
		});
		mark(0);
	}

	private void mark(int position) {
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(Color.parseColor(i == position ? "#18b4e7" : "#666666"));
		}
	}
}
