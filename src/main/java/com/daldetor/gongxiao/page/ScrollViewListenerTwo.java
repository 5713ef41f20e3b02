/*
 * Same scroll callback as ScrollViewListener, for ObservableScrollViewTwo.
 */
package com.daldetor.gongxiao.page;

public interface ScrollViewListenerTwo {
    void onScrollChanged(ObservableScrollViewTwo scrollView, int x, int y, int oldx, int oldy);
}
