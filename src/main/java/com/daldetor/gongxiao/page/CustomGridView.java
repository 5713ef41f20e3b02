/*
 * Measures a GridView at the full height of all its rows, so the enclosing scroll view does the
 * scrolling.
 */
package com.daldetor.gongxiao.page;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在ScrollView等滚动布局里的GridView：测量时展开到全部行的高度，自己不再滚动。
 */
public class CustomGridView extends GridView {

	public CustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting right by 2 keeps the size out of the two top bits, where MeasureSpec stores the
		// mode. AT_MOST with that size lets the GridView measure every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
