/*
 * Callback that reports an ObservableScrollView's new and previous scroll offsets.
 */
package com.daldetor.gongxiao.page;

/**
 * scrollview接口回调
 */
public interface ScrollViewListener {
    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
