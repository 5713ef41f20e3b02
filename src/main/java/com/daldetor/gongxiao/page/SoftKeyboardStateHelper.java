/*
 * Runs on every global layout of the root view's tree and compares the window's visible bottom
 * with the root view's height. Listeners hear only transitions, so repeated layouts with the
 * keyboard still up send nothing.
 */
package com.daldetor.gongxiao.page;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * 监听软键盘的弹出和收起：观察给定布局所在窗口的可见区域，
 * 窗口底部被遮住的高度超过屏幕高度的四分之一时算作键盘已弹出。
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

	public interface SoftKeyboardStateListener {
		void onSoftKeyboardOpened(int keyboardHeightInPx);

		void onSoftKeyboardClosed();
	}

	private final List<SoftKeyboardStateListener> listeners = new LinkedList<SoftKeyboardStateListener>();
	private final View activityRootView;
	private boolean isSoftKeyboardOpened;

	public SoftKeyboardStateHelper(View activityRootView) {
		this.activityRootView = activityRootView;
		// Registered in the constructor and never removed here, so the helper keeps watching for
		// as long as the view tree lives.
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	public void onGlobalLayout() {
		Rect r = new Rect();
		activityRootView.getWindowVisibleDisplayFrame(r);
		int screenHeight = activityRootView.getRootView().getHeight();
		int heightDiff = screenHeight - r.bottom;
		// For a root 1920 px tall and a visible frame ending at 1100, heightDiff is 820, above
		// 480, so listeners get onSoftKeyboardOpened(820).
		boolean opened = heightDiff > screenHeight / 4;
		if (opened && !isSoftKeyboardOpened) {
			isSoftKeyboardOpened = true;
			for (SoftKeyboardStateListener listener : listeners) {
				listener.onSoftKeyboardOpened(heightDiff);
			}
		} else if (!opened && isSoftKeyboardOpened) {
			isSoftKeyboardOpened = false;
			for (SoftKeyboardStateListener listener : listeners) {
				listener.onSoftKeyboardClosed();
			}
		}
	}

	public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
		listeners.add(listener);
	}
}
