/*
 * Robolectric tests that measure and lay out the app's custom widgets by hand on a 360dp-wide
 * xhdpi configuration and feed them raw MotionEvents. layout does an exact-width measure with a
 * caller-chosen height spec and places the view at its measured size. event builds a touch event
 * at a given time and point. The tests check FlowRadioGroup wrapping, SpAccountListview measuring
 * to all its rows, RulerView reporting a dragged value, and PullScrollView calling and ending its
 * footer refresh.
 */
package com.daldetor.gongxiao.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daldetor.gongxiao.httpdate.PullScrollView;
import com.daldetor.gongxiao.page.addgood.RulerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app's own layout widgets: wrapping, expanding, the ruler's value and the pull view. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WidgetsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private static void layout(View v, int width, int heightSpec) {
		// Width is exact and height comes from the caller's spec, so each test picks an unbounded,
		// capped or fixed height.
		v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
	}

	private static MotionEvent event(int action, long time, float x, float y) {
		// Down time and meta state are 0; the event time lets a drag span a chosen duration.
		return MotionEvent.obtain(0, time, action, x, y, 0);
	}

	@Test
	public void flowRadioGroupWrapsAndListExpands() {
		FlowRadioGroup group = new FlowRadioGroup(context);
		for (int i = 0; i < 5; i++) {
			TextView tv = new TextView(context);
			tv.setWidth(100);
			tv.setText("标签" + i);
			group.addView(tv);
		}
		// Five 100 px children in 300 px: three fit on a row, so child 3 wraps to the left edge
		// below, and the group's height ends at the last child's bottom.
		layout(group, 300, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		assertEquals(0, group.getChildAt(3).getLeft());
		assertTrue(group.getChildAt(3).getTop() >= group.getChildAt(0).getBottom());
		assertEquals(group.getChildAt(4).getBottom(), group.getMeasuredHeight());

		SpAccountListview list = new SpAccountListview(context, null);
		String[] rows = new String[30];
		java.util.Arrays.fill(rows, "行");
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, rows));
		// inside a scrolling parent the list takes the height of all its rows
		layout(list, 300, MeasureSpec.makeMeasureSpec(100000, MeasureSpec.AT_MOST));
		int full = list.getMeasuredHeight();
		assertEquals(list.getChildAt(29).getBottom(), full);
		// A 200 px cap still yields the full height, so the list never scrolls inside itself here.
		layout(list, 300, MeasureSpec.makeMeasureSpec(200, MeasureSpec.AT_MOST));
		assertEquals(full, list.getMeasuredHeight());
	}

	@Test
	public void rulerStartsAtTheAmountAndReportsTheDraggedValue() {
		RulerView ruler = new RulerView(context, null);
		// The ruler is given a parent before layout.
		new FrameLayout(context).addView(ruler);
		final String[] end = new String[1];
		ruler.setOnChooseResulterListener(new RulerView.OnChooseResulterListener() {
			public void onEndResult(String result) {
				end[0] = result;
			}

			public void onScrollResult(String result) {
			}
		});
		// A first scale of 25 reads as 250 on the ruler. Dragging left by three 8 dp gaps (16 px
		// each at xhdpi) ends on 250 + 3 = 253.
		ruler.setFirstScale(250f / 10);
		layout(ruler, 600, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		float gap = 8 * context.getResources().getDisplayMetrics().density;
		// Down, move and up are a second apart, starting at x 300, the centre of the 600 px ruler.
		ruler.onTouchEvent(event(MotionEvent.ACTION_DOWN, 0, 300, 10));
		ruler.onTouchEvent(event(MotionEvent.ACTION_MOVE, 1000, 300 - 3 * gap, 10));
		ruler.onTouchEvent(event(MotionEvent.ACTION_UP, 2000, 300 - 3 * gap, 10));
		assertEquals("253", end[0]);
	}

	@Test
	public void pullScrollViewCallsFooterRefreshUntilEnded() {
		PullScrollView psv = new PullScrollView(context, null);
		TextView content = new TextView(context);
		content.setText("内容");
		psv.addView(content);
		final int[] footer = new int[1];
		psv.setOnFooterRefresh(new PullScrollView.OnFooterRefresh() {
			public void onFooterRefresh() {
				footer[0]++;
			}
		});
		// A 600 px tall view around one short line of text, so an upward drag is already past the
		// end.
		layout(psv, 300, MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY));
		// Dragging up 400 px, from y 500 to 100, and releasing calls onFooterRefresh once and
		// leaves the content shifted up.
		psv.onTouchEvent(event(MotionEvent.ACTION_DOWN, 0, 100, 500));
		psv.onTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 100, 100));
		psv.onTouchEvent(event(MotionEvent.ACTION_UP, 200, 100, 100));
		assertEquals(1, footer[0]);
		assertTrue(content.getTranslationY() < 0);
		// Ending the refresh puts the content back to translation 0.
		psv.refreshFooterEnd();
		assertEquals(0f, content.getTranslationY(), 0f);
	}
}
