/*
 * Shows rows from an ArrayWheelAdapter vertically and rebuilds every row view on each change, so
 * that currentItem stays in the middle of visibleItems rows. Every change of item goes through
 * setCurrentItem, which wraps or rejects the index, refreshes, then notifies each listener with
 * the old and new values. Tapping a row and dragging vertically both end in setCurrentItem; a drag
 * is taken from the rows only after it passes the touch slop.
 */
package com.daldetor.gongxiao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.daldetor.gongxiao.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择：竖排显示 visibleItems 行，当前项居中并高亮。点一行选中该行，上下拖动按行滚动。
 * 当前项改变时通知 OnWheelChangedListener。
 */
public class WheelView extends LinearLayout {

	private ArrayWheelAdapter<?> adapter;
	private int currentItem;
	private int visibleItems = 5;
	private boolean cyclic;// 首尾相接
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private int touchSlop;
	private float lastY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** 换数据；当前项超出新数据时移到最后一项（会通知监听） */
	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		int count = getItemsCount();
		// With current item 7 and a new adapter of 5 items, the wheel moves to 4 and notifies.
		// With 0 items, refresh just clears the rows.
		if (count > 0 && currentItem >= count) {
			setCurrentItem(count - 1);
		} else {
			refresh();
		}
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		refresh();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 超出范围的序号：循环时取模，否则不理会 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			// The double modulo keeps negatives in range: index -1 with 5 items gives (-1 + 5) % 5
			// = 4.
			index = (index % count + count) % count;
		} else if (index < 0 || index >= count) {
			return;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			refresh();
			// Iterating over a copy lets a listener add listeners during its callback without a
			// ConcurrentModificationException.
			for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				l.onChanged(this, old, index);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		if (listener != null) {
			changingListeners.add(listener);
		}
	}

	protected void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		refresh();
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	/** 按当前项重建可见的行，当前项在中间 */
	private void refresh() {
		removeAllViews();
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		// With 5 visible rows and item 0, rows run from -2 to 2; when not cyclic, the two negative
		// ones are empty padding rows without a click listener.
		int first = currentItem - visibleItems / 2;
		for (int i = first; i < first + visibleItems; i++) {
			final int index = cyclic ? (i % count + count) % count : i;
			View row = adapter.getItem(index, this);
			// The alpha test uses the unwrapped i, so only the middle row is fully opaque.
			row.setAlpha(i == currentItem ? 1f : 0.4f);
			if (index >= 0 && index < count) {
				row.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						setCurrentItem(index);
					}
				});
			}
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = ev.getY();
			return false;
		}
		// Only a vertical move of more than touchSlop since the last down takes the gesture from
		// the rows, so short taps still reach their click listeners.
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getY() - lastY) > touchSlop;
	}

	/** 拖过一行高就滚一项：手指上移显示后面的项 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && getChildCount() > 0) {
			getParent().requestDisallowInterceptTouchEvent(true);
			int rowHeight = getChildAt(0).getHeight();
			// Dragging up 130 px with 50 px rows gives 2 steps; lastY then moves by 100, so the
			// remaining 30 px carries into the next move.
			int steps = rowHeight > 0 ? (int) ((lastY - ev.getY()) / rowHeight) : 0;
			if (steps != 0) {
				lastY -= steps * rowHeight;
				int target = currentItem + steps;
				if (!cyclic) {
					// Clamping means an overshooting drag stops at the first or last item;
					// setCurrentItem would otherwise ignore the out-of-range target.
					target = Math.max(0, Math.min(getItemsCount() - 1, target));
				}
				setCurrentItem(target);
			}
		}
		return true;
	}
}
