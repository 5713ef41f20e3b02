/*
 * Decides once per gesture. If a move goes farther sideways than the touch slop, and farther
 * sideways than vertically, the rest of that gesture is never intercepted, so the ViewPager keeps
 * it.
 */
package com.daldetor.gongxiao.page;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 里面放有ViewPager（广告轮播）的下拉刷新布局：横向拖动留给ViewPager，只有竖向下拉才触发刷新。
 */
public class VpSwipeRefreshLayout extends SwipeRefreshLayout {

	private final int touchSlop;
	private float startX, startY;
	/** 本次手势已判定为横向拖动 */
	private boolean dragHorizontal;

	public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = ev.getX();
			startY = ev.getY();
			// Each new gesture starts undecided.
			dragHorizontal = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragHorizontal) {
				return false;
			}
			float dx = Math.abs(ev.getX() - startX);
			float dy = Math.abs(ev.getY() - startY);
			// With a touch slop of 24 px, a move of dx 30, dy 10 marks the gesture horizontal; dx
			// 30, dy 40 falls through to SwipeRefreshLayout's own check.
			if (dx > touchSlop && dx > dy) {
				dragHorizontal = true;
				return false;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragHorizontal = false;
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
