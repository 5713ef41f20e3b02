/*
 * ScrollView that forwards every scroll-position change to one optional ScrollViewListenerTwo,
 * after the base class has handled it.
 */
package com.daldetor.gongxiao.page;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 把滚动位置的变化报给ScrollViewListenerTwo的ScrollView。
 */
public class ObservableScrollViewTwo extends ScrollView {

	private ScrollViewListenerTwo scrollViewListener;

	public ObservableScrollViewTwo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListenerTwo scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		// With no listener set, it scrolls as a plain ScrollView and nothing is reported.
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
