/*
 * Builds a horizontal row of text tabs for a ViewPager and gives the pager a FragmentPagerAdapter
 * over the given fragments. A tab click sets the pager item. Pager scroll callbacks store the
 * current position and swipe fraction, scroll the strip so the tab stays centred, and trigger a
 * redraw. onDraw uses that same position and fraction to paint an indicator bar that slides toward
 * the next tab, and onPageSelected recolours the tab texts.
 */
package com.daldetor.gongxiao.statistics.tablay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 可横向滑动的标签栏，和ViewPager联动：点标签翻到对应页，翻页时标签下的指示条跟着移动，
 * 选中的标签变色并滚到可见处。
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private static final int COLOR_SELECTED = Color.parseColor("#18b4e7");
	private static final int COLOR_NORMAL = Color.parseColor("#666666");

	private final LinearLayout tabsContainer;
	private final Paint indicatorPaint = new Paint();
	private final int indicatorHeight;
	private ViewPager viewPager;
	private int currentPosition;
	private float currentPositionOffset;

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The thickness is 2 dp in pixels, truncated: density 1.5 gives 3 px and density 0.75
		// gives 1 px.
		indicatorHeight = (int) (2 * context.getResources().getDisplayMetrics().density);
		indicatorPaint.setColor(COLOR_SELECTED);
	}

	/**
	 * 用fragments做ViewPager的页面、titles做各页标签（两者一一对应），并建立标签栏。
	 */
	public void setViewPager(ViewPager vp, final String[] titles, FragmentActivity fa,
			final ArrayList<Fragment> fragments) {
		viewPager = vp;
		FragmentManager fm = fa.getSupportFragmentManager();
		vp.setAdapter(new FragmentPagerAdapter(fm) {
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return titles[position];
			}
		});
		// Removing first keeps a repeat call with the same pager from registering this listener
		// twice.
		vp.removeOnPageChangeListener(this);
		vp.addOnPageChangeListener(this);
		tabsContainer.removeAllViews();
		int padding = (int) (15 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < titles.length; i++) {
			TextView tab = new TextView(getContext());
			tab.setText(titles[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tab.setPadding(padding, padding / 2, padding, padding / 2);
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(position);
				}
			});
			// Each tab has weight 1 and wrap-content width, so when all tabs fit, setFillViewport
			// stretches the container and the spare width is shared among them.
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		// Starting from the pager's item with zero offset lets the first draw place the bar under
		// that tab before any scroll callback arrives.
		currentPosition = vp.getCurrentItem();
		currentPositionOffset = 0;
		updateTabColors(currentPosition);
		invalidate();
	}

	private void updateTabColors(int selected) {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			((TextView) tabsContainer.getChildAt(i)).setTextColor(i == selected ? COLOR_SELECTED : COLOR_NORMAL);
		}
	}

	/** 让当前标签滚到可见处（尽量居中） */
	private void scrollToCurrentTab() {
		View tab = tabsContainer.getChildAt(currentPosition);
		if (tab == null) {
			return;
		}
		// The offset follows the swipe: positionOffset 0.5 on a 200 px tab gives 100 px.
		int offset = (int) (currentPositionOffset * tab.getWidth());
		// Subtracting half the spare width centres the tab: a 200 px tab at left 600 in a 1000 px
		// view scrolls to 600 - 400 = 200; HorizontalScrollView clamps negative targets to 0.
		smoothScrollTo(tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2, 0);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		currentPosition = position;
		currentPositionOffset = positionOffset;
		scrollToCurrentTab();
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		// Colours change only when a page is selected, not while dragging, so the text colour can
		// lag behind the moving bar.
		updateTabColors(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = tabsContainer.getChildAt(currentPosition);
		if (tab == null) {
			return;
		}
		float left = tab.getLeft();
		float right = tab.getRight();
		View next = tabsContainer.getChildAt(currentPosition + 1);
		// On the last tab, or with no offset, the bar sits exactly under the current tab.
		if (next != null && currentPositionOffset > 0) {
			// Both edges are interpolated: left 0, next left 100 and offset 0.25 give 25, so the
			// bar also changes width when tabs differ in size.
			left += (next.getLeft() - left) * currentPositionOffset;
			right += (next.getRight() - right) * currentPositionOffset;
		}
		// The bar fills the bottom indicatorHeight pixels, and its x values are in the scrolled
		// content's coordinates, so it moves with the tabs.
		canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
	}
}
