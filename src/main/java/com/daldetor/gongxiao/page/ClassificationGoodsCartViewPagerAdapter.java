/*
 * Pages a ViewPager over a fixed fragment list: page i is fragmentList.get(i), and the count is
 * the list size.
 */
package com.daldetor.gongxiao.page;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * ViewPager的页面适配器：每页是列表里对应位置的Fragment
 */
public class ClassificationGoodsCartViewPagerAdapter extends FragmentPagerAdapter {
	/**
	 * Held by reference. FragmentPagerAdapter asks getItem only for pages whose fragment is not
	 * already in the FragmentManager.
	 */
	private ArrayList<Fragment> fragmentList;

	public ClassificationGoodsCartViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
		super(fm);
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}
}
