package com.daldetor.gongxiao.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that asks its listener for the next page when it is scrolled to its last row. The
 * footer says "加载中..." while a page loads and "没有更多了" once over(true) says there is no more.
 */
public class LoadListView extends ListView implements AbsListView.OnScrollListener {

	/** Called when the list reaches its end and more rows should be loaded. */
	public interface ILoadListener {
		void onLoad();
	}

	private final TextView footer;
	private ILoadListener listener;
	private boolean isLoading;
	private boolean isOver;
	private int lastVisible;
	private int total;

	public LoadListView(Context context) {
		this(context, null);
	}

	public LoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, 20, 0, 20);
		footer.setText("加载中...");
		addFooterView(footer, null, false);
		footer.setVisibility(GONE);
		setOnScrollListener(this);
	}

	public void setInterface(ILoadListener listener) {
		this.listener = listener;
	}

	/** Lets go of the listener when the screen closes: no further onLoad calls. */
	public void close() {
		listener = null;
		setOnScrollListener(null);
	}

	/** Ends the page load: the footer hides unless the list is over. */
	public void loadComplete() {
		isLoading = false;
		footer.setVisibility(isOver ? VISIBLE : GONE);
	}

	/** true when the last page has been loaded: no further onLoad calls. */
	public void over(boolean over) {
		isOver = over;
		footer.setText(over ? "没有更多了" : "加载中...");
		footer.setVisibility(over ? VISIBLE : GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && lastVisible == total && !isLoading && !isOver && listener != null) {
			isLoading = true;
			footer.setVisibility(VISIBLE);
			listener.onLoad();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		lastVisible = firstVisibleItem + visibleItemCount;
		total = totalItemCount;
	}
}
