/*
 * Extends ScrollView so the single child can be pulled down at the top or up at the bottom. A drag
 * past the touch slop toward an edge already reached is intercepted, and onTouchEvent then moves
 * the child by half the finger's travel through setOffset, while dispatchDraw writes a hint in the
 * uncovered gap. Releasing past triggerHeight pins the child at that distance, enters a refreshing
 * state and calls the listener. Until the matching end method resets state, touches get only
 * normal ScrollView handling.
 */
package com.daldetor.gongxiao.httpdate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * 可以下拉刷新、上拉加载的ScrollView：滚到顶部再往下拉（或滚到底部再往上拉），内容跟着手指移动，
 * 露出的空白处写着提示；拉过一定距离后松手就回调OnHeadeRefresh / OnFooterRefresh，
 * 直到调用refreshHanderEnd() / refreshFooterEnd()内容才弹回原位。
 */
public class PullScrollView extends ScrollView {

	public interface OnHeadeRefresh {
		void onHeadeRefresh();
	}

	public interface OnFooterRefresh {
		void onFooterRefresh();
	}

	private static final int STATE_IDLE = 0;
	private static final int STATE_HEAD_REFRESHING = 1;
	private static final int STATE_FOOTER_REFRESHING = 2;

	private OnHeadeRefresh onHeadeRefresh;
	private OnFooterRefresh onFooterRefresh;
	/**
	 * System distance a finger must travel before a move counts as a drag.
	 */
	private final int touchSlop;
	/** 拉过这个距离松手才刷新 */
	private final int triggerHeight;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Only STATE_IDLE accepts new pulls; each refreshing state is left only by its own end method.
	 */
	private int state = STATE_IDLE;
	/** 内容被拉开的距离：大于0是顶部下拉，小于0是底部上拉 */
	private float offset;
	private float downY, lastY;

	public PullScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		float density = context.getResources().getDisplayMetrics().density;
		// 60 dp in pixels; for example density 2 gives 120.
		triggerHeight = (int) (60 * density);
		textPaint.setColor(Color.GRAY);
		textPaint.setTextSize(14 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnHeadeRefresh(OnHeadeRefresh onHeadeRefresh) {
		this.onHeadeRefresh = onHeadeRefresh;
	}

	public void setOnFooterRefresh(OnFooterRefresh onFooterRefresh) {
		this.onFooterRefresh = onFooterRefresh;
	}

	/** 下拉刷新结束，内容弹回 */
	public void refreshHanderEnd() {
		// Does nothing unless a head refresh is running, so a late refreshHanderEnd cannot cut
		// short a footer load.
		if (state == STATE_HEAD_REFRESHING) {
			state = STATE_IDLE;
			setOffset(0);
		}
	}

	/** 上拉加载结束，内容弹回 */
	public void refreshFooterEnd() {
		if (state == STATE_FOOTER_REFRESHING) {
			state = STATE_IDLE;
			setOffset(0);
		}
	}

	private boolean atTop() {
		return getScrollY() <= 0;
	}

	private boolean atBottom() {
		View child = getChildAt(0);
		// Counts as the bottom when the visible height (height minus paddings) reaches the child's
		// end. For example scrollY 500, height 800, no padding and a child 1300 tall gives 1300 ≥
		// 1300. With no child it is always at the bottom.
		return child == null || getScrollY() + getHeight() - getPaddingTop() - getPaddingBottom() >= child.getHeight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (state == STATE_IDLE) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				// downY anchors the slop test for this gesture, and lastY seeds the move deltas.
				downY = lastY = ev.getY();
			} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				float dy = ev.getY() - downY;
				// Measured from the down point rather than per move, so slow drags still pass the
				// slop.
				if ((dy > touchSlop && atTop()) || (dy < -touchSlop && atBottom())) {
					// Resets lastY so the first pull step does not include the distance already
					// spent crossing the slop.
					lastY = ev.getY();
					return true;
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (state != STATE_IDLE) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - lastY;
			lastY = ev.getY();
			// Once the child is displaced, any move keeps pulling, even back toward the edge, so
			// the user can push it back.
			if (offset != 0 || (dy > 0 && atTop()) || (dy < 0 && atBottom())) {
				// Moves by half the finger's travel; a 40 px drag from offset 0 gives 20.
				float next = offset + dy / 2;
				// 下拉不能拉成上拉，反之亦然
				if (offset > 0) {
					next = Math.max(next, 0);
				} else if (offset < 0) {
					next = Math.min(next, 0);
				}
				setOffset(next);
				// Consumes the move so ScrollView does not scroll the content while it is being
				// pulled.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// With no head listener, a large downward pull fails both tests because offset is
			// positive and just springs back to 0.
			if (offset >= triggerHeight && onHeadeRefresh != null) {
				state = STATE_HEAD_REFRESHING;
				setOffset(triggerHeight);
				onHeadeRefresh.onHeadeRefresh();
			} else if (offset <= -triggerHeight && onFooterRefresh != null) {
				state = STATE_FOOTER_REFRESHING;
				setOffset(-triggerHeight);
				onFooterRefresh.onFooterRefresh();
			} else if (offset != 0) {
				setOffset(0);
			}
			break;
		}
		// Passes every event to ScrollView too, so ordinary scrolling and flinging keep working.
		return super.onTouchEvent(ev);
	}

	private void setOffset(float value) {
		offset = value;
		View child = getChildAt(0);
		if (child != null) {
			// Translation moves the child on screen without changing layout or scroll position.
			child.setTranslationY(offset);
		}
		// Redraws so dispatchDraw updates or clears the hint.
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (offset > 0) {
			String text = state == STATE_HEAD_REFRESHING ? "正在刷新..."
					: offset >= triggerHeight ? "释放立即刷新" : "下拉刷新";
			// The canvas is in scrolled coordinates, so getScrollY is added; offset/2 is the
			// middle of the gap, and half the text size pushes the baseline down to centre the
			// text. With offset 120 and size 28, y is scrollY + 74.
			canvas.drawText(text, getWidth() / 2f, getScrollY() + offset / 2 + textPaint.getTextSize() / 2, textPaint);
		} else if (offset < 0) {
			String text = state == STATE_FOOTER_REFRESHING ? "正在加载..."
					: offset <= -triggerHeight ? "释放加载更多" : "上拉加载更多";
			// The bottom gap runs from scrollY + height + offset up to scrollY + height, and
			// offset is negative here.
			canvas.drawText(text, getWidth() / 2f, getScrollY() + getHeight() + offset / 2 + textPaint.getTextSize() / 2,
					textPaint);
		}
	}
}
