/*
 * The list's own touch listener drives everything. At the top of the list, a downward drag lowers
 * the header's negative top margin by half the finger distance. A release past the header height
 * switches to refreshing and runs onRefresh on a new thread. finishRefreshing then posts back to
 * the UI thread to save the time and hide the header. The header text and time label are rebuilt
 * on every margin change.
 */
package com.daldetor.gongxiao.page;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新布局：第一个子控件是列表（AbsListView），列表在顶部时往下拉出顶部的提示头，
 * 松手时若已拉过提示头的高度就开始刷新，在后台线程里调用PullToRefreshListener.onRefresh()，
 * 刷新完后调用finishRefreshing()收起提示头。上次刷新时间按setOnRefreshListener给的id分别记住。
 */
public class RefreshableView extends LinearLayout implements View.OnTouchListener {

	public interface PullToRefreshListener {
		/** 在后台线程中调用，可以做耗时操作 */
		void onRefresh();
	}

	private static final int STATUS_PULL_TO_REFRESH = 0;
	private static final int STATUS_RELEASE_TO_REFRESH = 1;
	private static final int STATUS_REFRESHING = 2;
	private static final int STATUS_DONE = 3;

	private final TextView header;
	private final int headerHeight;
	private final LayoutParams headerParams;
	private final SharedPreferences preferences;
	private AbsListView listView;
	private PullToRefreshListener listener;
	private int id = -1;
	private int status = STATUS_DONE;
	private boolean ableToPull;
	private float downY;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		preferences = context.getSharedPreferences("RefreshableView", Context.MODE_PRIVATE);
		// 60dp, for example 180 px at density 3; a top margin of minus this value hides the header
		// fully above the list.
		headerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		headerParams.topMargin = -headerHeight;
		addView(header, 0, headerParams);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The header was added at index 0 in the constructor, before the layout's own children
		// were inflated, so the layout's first child sits at index 1.
		listView = (AbsListView) getChildAt(1);
		listView.setOnTouchListener(this);
	}

	/** 注册刷新监听，id区分不同界面各自的上次刷新时间 */
	public void setOnRefreshListener(PullToRefreshListener listener, int id) {
		this.listener = listener;
		this.id = id;
	}

	/** 刷新完成，可在任意线程调用 */
	public void finishRefreshing() {
		// Posted because onRefresh runs on a background thread. Status is set before
		// setHeaderMargin so the text reads "下拉可以刷新" again.
		post(new Runnable() {
			@Override
			public void run() {
				status = STATUS_DONE;
				preferences.edit().putLong("updated_at" + id, System.currentTimeMillis()).commit();
				setHeaderMargin(-headerHeight);
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		checkAbleToPull(event);
		if (!ableToPull) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			int distance = (int) (event.getRawY() - downY);
			// An upward or zero drag while the header is hidden is left to the list, which scrolls
			// normally.
			if (distance <= 0 && headerParams.topMargin <= -headerHeight) {
				return false;
			}
			if (status != STATUS_REFRESHING) {
				// A positive margin means the header has already been pulled past its own height.
				status = headerParams.topMargin > 0 ? STATUS_RELEASE_TO_REFRESH : STATUS_PULL_TO_REFRESH;
				// Uses half the finger distance: with headerHeight 180, a 400 px drag gives 200 −
				// 180 = 20, so the header is fully out.
				setHeaderMargin(distance / 2 - headerHeight);
				// Clears the pressed highlight the drag would otherwise leave on the touched row.
				listView.setPressed(false);
				return true;
			}
			break;
		default:
			// Any other action, such as up or cancel, ends the pull.
			if (status == STATUS_RELEASE_TO_REFRESH) {
				status = STATUS_REFRESHING;
				// Pins the header fully shown while refreshing.
				setHeaderMargin(0);
				new Thread() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onRefresh();
						}
					}
				}.start();
			} else if (status == STATUS_PULL_TO_REFRESH) {
				status = STATUS_DONE;
				setHeaderMargin(-headerHeight);
			}
			break;
		}
		// Returning true while pulling consumes the event, so the list does not scroll at the same
		// time.
		return status == STATUS_PULL_TO_REFRESH || status == STATUS_RELEASE_TO_REFRESH;
	}

	/** 列表滚到最顶部时才可以下拉 */
	private void checkAbleToPull(MotionEvent event) {
		View first = listView.getChildAt(0);
		boolean atTop = first == null
				|| (listView.getFirstVisiblePosition() == 0 && first.getTop() >= listView.getPaddingTop());
		if (atTop && !ableToPull) {
			// Starts measuring from the moment the list reaches its top, so the header does not
			// jump by the distance already scrolled.
			downY = event.getRawY();
		}
		// Leaving the top hides a partly pulled header, except during a refresh.
		if (!atTop && headerParams.topMargin != -headerHeight && status != STATUS_REFRESHING) {
			setHeaderMargin(-headerHeight);
		}
		ableToPull = atTop;
	}

	private void setHeaderMargin(int topMargin) {
		headerParams.topMargin = topMargin;
		header.setLayoutParams(headerParams);
		String text;
		if (status == STATUS_REFRESHING) {
			text = "正在刷新...";
		} else if (status == STATUS_RELEASE_TO_REFRESH) {
			text = "释放立即刷新";
		} else {
			text = "下拉可以刷新";
		}
		// The key is "updated_at" plus the id, for example "updated_at3"; -1 means never and is
		// shown as "暂未更新过".
		long updatedAt = preferences.getLong("updated_at" + id, -1);
		header.setText(text + "\n" + (updatedAt < 0 ? "暂未更新过"
				: "上次更新于" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(updatedAt))));
	}
}
