/*
 * Pairs tab views and fragments by index in a ViewPager. Tab clicks move the pager, and page
 * changes, by click or swipe, recolour every tab through mark.
 */
package com.daldetor.gongxiao.page;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

/**
 * 标签页的页面：点标签或左右滑动切换，选中的标签变蓝。
 */
public abstract class TabPagerActivity extends BaseActivity {

	private ViewPager pager;
	private TextView[] tabs;

	/** 第i个标签对应第i页，先显示第一页。 */
	protected void tabPages(int pagerId, int[] tabIds, final Fragment... pages) {
		// Must be called after setContentView, since the tabs and pager are looked up by id in the
		// current layout.
		tabs = new TextView[tabIds.length];
		for (int i = 0; i < tabIds.length; i++) {
			tabs[i] = (TextView) findViewById(tabIds[i]);
		}
		pager = (ViewPager) findViewById(pagerId);
		// FragmentPagerAdapter hands out the fragment objects passed in here, one per position.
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
		// Clicks and swipes both end in onPageSelected, so mark is the single place that colours
		// tabs.
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mark(position);
			}
		});
		// onPageSelected is not fired for the page shown first, so the first tab is marked by
		// hand.
		mark(0);
	}

	private void mark(int position) {
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(Color.parseColor(i == position ? "#18b4e7" : "#666666"));
		}
	}
}
