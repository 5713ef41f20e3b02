package com.daldetor.gongxiao.order;

import android.content.Intent;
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
 * 指令管理：收指令、已发指令、指令看板三个标签页，点标签或左右滑动切换；
 * 右上角可发新指令（ZhiLingAddActivity，发出后它会刷新这三页）或查找指令（ZhiLingSearchActivity）。
 */
public class InstructActivity extends BaseActivity {


	private ViewPager pager;
	private TextView[] tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.instruct);
		AppClose.getInstance().addActivity(this);
		findViewById(R.id.instruct_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.instruct_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(InstructActivity.this, ZhiLingAddActivity.class));
			}
		});
		findViewById(R.id.instruct_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(InstructActivity.this, ZhiLingSearchActivity.class));
			}
		});
		tabs = new TextView[] { (TextView) findViewById(R.id.instruct_tab1),
				(TextView) findViewById(R.id.instruct_tab2), (TextView) findViewById(R.id.instruct_tab3) };
		pager = (ViewPager) findViewById(R.id.instruct_pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return position == 0 ? new ObtainFragment() : position == 1 ? new HadSendFragment() : new LookBanFragment();
			}

			@Override
			public int getCount() {
				return 3;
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
