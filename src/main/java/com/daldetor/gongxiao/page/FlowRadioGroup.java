/*
 * Lays radio buttons out in wrapping rows. onMeasure and onLayout apply the same rule, so the
 * measured size matches the placed children: a child starts a new line when it would pass the
 * right edge and the line already holds something. GONE children are skipped in both. Each child's
 * params are cast to MarginLayoutParams, which RadioGroup's params extend.
 */
package com.daldetor.gongxiao.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

/**
 * 自动换行的RadioGroup：子控件从左到右排列，一行放不下时换到下一行（计入各自的margin）。
 * 选中逻辑仍是RadioGroup的单选。
 */
public class FlowRadioGroup extends RadioGroup {

	public FlowRadioGroup(Context context) {
		super(context);
	}

	public FlowRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// An UNSPECIFIED width never forces a wrap, so every child stays on one line.
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int lineWidth = 0, lineHeight = 0, usedWidth = 0, height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Each child is measured against the group's own spec with no width used up, so it may
			// be as wide as the whole group.
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// The first child of a line is always placed, even when it is wider than maxWidth.
			// Example: with maxWidth 300 and children 120 wide, the third child would make 360, so
			// it wraps and the height gains the first line's tallest child.
			if (lineWidth > 0 && lineWidth + w > maxWidth) {
				// 换行
				usedWidth = Math.max(usedWidth, lineWidth);
				height += lineHeight;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += w;
			lineHeight = Math.max(lineHeight, h);
		}
		// Closes the last line, which the loop leaves open.
		usedWidth = Math.max(usedWidth, lineWidth);
		height += lineHeight;
		int width = usedWidth + getPaddingLeft() + getPaddingRight();
		height += getPaddingTop() + getPaddingBottom();
		// resolveSize applies the parent's mode: EXACTLY takes the spec size, and AT_MOST caps the
		// content size at it.
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The right edge is in the group's own coordinates, hence r - l.
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// This is the same test as in onMeasure, with x past the left padding standing for a
			// non-empty line.
			if (x > getPaddingLeft() && x + w > maxRight) {
				x = getPaddingLeft();
				y += lineHeight;
				lineHeight = 0;
			}
			// Margins shift the child inside the slot that x and y reserve for it.
			int left = x + lp.leftMargin, top = y + lp.topMargin;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += w;
			lineHeight = Math.max(lineHeight, h);
		}
	}
}
