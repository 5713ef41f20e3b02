/*
 * ListView measured with an effectively unlimited AT_MOST height, so it lays out every row at full
 * height inside a scrolling parent.
 */
package com.daldetor.gongxiao.page;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在ScrollView等滚动布局里的ListView：测量时展开到全部条目的高度，自己不再滚动。
 */
public class SpAccountListview extends ListView {

	public SpAccountListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is shifted right by two because a MeasureSpec keeps its mode in the top two
		// bits; Integer.MAX_VALUE >> 2 is the largest size that fits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
