/*
 * Robolectric tests for the statistics screens. They check that the menu rows start the expected
 * screens, that each screen fills its list with the logged-in user's direct downline, and that the
 * date bar, rotation, ranking tabs and empty states behave as asserted. Two helpers walk the view
 * tree depth-first to find the first ListView with rows and read each row's name text. Each test
 * logs in, starts a screen, then polls with waitFor until a list appears, because the answers
 * arrive asynchronously. Orders are added to the test server's store between reloads, so a larger
 * row count proves that a fresh request went out.
 */
package com.daldetor.gongxiao.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.ShopTestBase;
import com.daldetor.gongxiao.page.usercenter.Distribution;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * login, waitFor and server are inherited from the shared test base, since none is declared or
 * imported here.
 */
public class StatisticScreensTest extends ShopTestBase {

	/** The first ListView under v that shows rows, or null. */
	static ListView filledList(View v) {
		// A ListView counts only if it has an adapter with at least one row. An empty or unbound
		// list is passed over, so tests wait for the rows and not just the widget.
		if (v instanceof ListView && ((ListView) v).getAdapter() != null && ((ListView) v).getAdapter().getCount() > 0) {
			return (ListView) v;
		}
		// Depth-first over children in order. The loop condition doubles as the type check, so a
		// leaf that is not a group falls straight to null. The first match wins, so when two lists
		// are filled, the one earlier in the tree is returned.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView l = filledList(((ViewGroup) v).getChildAt(i));
			if (l != null) {
				return l;
			}
		}
		return null;
	}

	/** The names on the rows of the first filled list of the screen. */
	static String names(Activity a) {
		// Assumes a filled list exists. Callers wait for filledList first; otherwise l is null and
		// the loop below throws NullPointerException.
		ListView l = filledList(a.getWindow().getDecorView());
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			// Builds a fresh row view for each position (convertView null) instead of reading
			// on-screen children, so rows outside the visible area are included too.
			View row = l.getAdapter().getView(i, null, l);
			s.append(((TextView) row.findViewById(R.id.order_tv1)).getText()).append(' ');
		}
		// Names are joined with spaces and trimmed, so two rows give "A B", and split(" ") in the
		// date test counts rows.
		return s.toString().trim();
	}

	static Activity start(Class<? extends Activity> c) {
		// setup() drives the activity through create, start, resume and visible before it is
		// returned.
		return Robolectric.buildActivity(c).setup().get();
	}

	@Test
	public void menuRowsOpenTheirScreens() throws Exception {
		Activity t = start(StatisticTotalActivity.class);
		// rows and screens are parallel arrays: the i-th menu row must start the i-th screen, so
		// reordering one without the other breaks the test.
		int[] rows = { R.id.rltext1_distribution, R.id.rltext2_distribution, R.id.rltext3_distribution, R.id.rltext4_distribution,
				R.id.rltext5_distribution, R.id.rltext6_distribution, R.id.rltext7_distribution, R.id.rltext8_distribution, R.id.rltext9_distribution };
		Class<?>[] screens = { StatisticSaleNumActivity.class, StatisticOrderActivity.class, StatisticGoodsActivity.class,
				StatisticAttendActivity.class, StatisticDailyActivity.class, StatisticArrangeActivity.class,
				StatisticClientActivity.class, StatisticVisitorActivity.class, StatisticDisplayActivity.class };
		for (int i = 0; i < rows.length; i++) {
			t.findViewById(rows[i]).performClick();
			// getNextStartedActivity consumes the intent, so each click is checked against only
			// its own start.
			assertEquals(screens[i].getName(), shadowOf(t).getNextStartedActivity().getComponent().getClassName());
		}
		t.findViewById(R.id.distext).performClick();
		Intent d = shadowOf(t).getNextStartedActivity();
		assertEquals(Distribution.class.getName(), d.getComponent().getClassName());
		// The distribution row must also pass the distitle extra with the value shown.
		assertEquals("db", d.getStringExtra("distitle"));
	}

	@Test
	public void eachScreenListsTheOrdersOfTheDirectDownline() throws Exception {
		// User 18000 is the parent whose two downline names are expected on every screen below.
		login("18000", "1");
		@SuppressWarnings("unchecked")
		Class<? extends Activity>[] screens = new Class[] { StatisticSaleNumActivity.class, StatisticOrderActivity.class,
				StatisticGoodsActivity.class, StatisticClientActivity.class, StatisticVisitorActivity.class,
				StatisticDisplayActivity.class, StatisticAttendActivity.class, StatisticDailyActivity.class,
				StatisticArrangeActivity.class, StatisticSaleNumPersonActivity.class, StatisticOrderPersonActivity.class,
				StatisticVisitorPersonActivity.class, StatisticDailyPersonActivity.class, StatisticAttendPersonActivity.class,
				StatisticArrangePersonActivity.class };
		// Every screen, the totals and the per-person ones alike, must show the same two names in
		// the same order.
		for (Class<? extends Activity> c : screens) {
			final Activity a = start(c);
			// The screen's simple name is the assertion message, so a failure says which screen
			// never filled its list.
			assertTrue(c.getSimpleName(), waitFor(() -> filledList(a.getWindow().getDecorView()) != null));
			// Users 18001 and 18002 have user 18000 as parent; 18003's order is second level.
			assertEquals(c.getSimpleName(), "李经销 张零售", names(a));
		}
		// The server log holds request lines as strings; at least one screen must have asked for
		// dist_order for uid 18000 with t=0 and type=1.
		assertTrue(server.log.contains("GET shop-api.example/api2/?c=user&a=dist_order&uid=18000&t=0&type=1"));
	}

	@Test
	public void dateBarChoosesDatesAndReloads() throws Exception {
		login("18000", "1");
		final Activity a = start(StatisticSaleNumActivity.class);
		// every page's list is built once its answer is in (the pages post that through a pool thread)
		assertTrue(waitFor(() -> filledList(a.getWindow().getDecorView()) != null && !ShadowDialog.getLatestDialog().isShowing()));
		a.findViewById(R.id.tv_date_setting).performClick();
		// The date bar opens a PopupWindow, and the application shadow tracks the latest one.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// Confirming in the popup writes the chosen date and time into the bar in yyyy-MM-dd HH:mm
		// form and dismisses the popup.
		popup.getContentView().findViewById(R.id.tv_selectOK).performClick();
		assertTrue(((TextView) a.findViewById(R.id.tv_date_setting)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		assertTrue(!popup.isShowing());

		// A third order by a direct downline user is added after the first load, so only a reload
		// can produce a third row.
		server.store.rows("orders").add(new JSONObject().put("order_id", "18009").put("user_id", "18002")
				.put("order_type", "1").put("add_time", "2026-12-09 10:00:00").put("total_amount", "9.90"));
		// Log size before the reload; a larger size afterwards proves that new requests were sent.
		int before = server.log.size();
		a.findViewById(R.id.tv_date_sure).performClick();
		// The toast appears at the click, before any answer, so it is asserted without waiting.
		assertEquals("开始搜索", ShadowToast.getTextOfLatestToast());
		assertTrue(waitFor(() -> filledList(a.getWindow().getDecorView()) != null && names(a).split(" ").length == 3));
		assertTrue(server.log.size() > before);

		// 安排统计's 确定 reloads its own pages, not those of the sales screen
		final Activity arrange = start(StatisticArrangeActivity.class);
		// A freshly started arrange screen already shows three rows, because the store still holds
		// the order added above.
		assertTrue(waitFor(() -> filledList(arrange.getWindow().getDecorView()) != null && names(arrange).split(" ").length == 3));
		// A fourth order, then this screen's own confirm button, must raise its count to four,
		// which shows that the button reloads the arrange screen's pages.
		server.store.rows("orders").add(new JSONObject().put("order_id", "18010").put("user_id", "18001")
				.put("order_type", "1").put("add_time", "2026-12-10 10:00:00").put("total_amount", "19.90"));
		arrange.findViewById(R.id.tv_date_sure).performClick();
		assertTrue(waitFor(() -> filledList(arrange.getWindow().getDecorView()) != null && names(arrange).split(" ").length == 4));
	}

	@Test
	public void rotatedScreenListsTheOrdersAgain() throws Exception {
		login("18000", "1");
		// The controller is kept so that recreate() can simulate a configuration change such as
		// rotation.
		ActivityController<StatisticDisplayActivity> c = Robolectric.buildActivity(StatisticDisplayActivity.class).setup();
		assertTrue(waitFor(() -> filledList(c.get().getWindow().getDecorView()) != null));
		// recreate builds a new activity instance and c.get() now returns it, so the waits below
		// must use the new reference.
		c.recreate();
		final Activity a = c.get();
		assertTrue(waitFor(() -> filledList(a.getWindow().getDecorView()) != null));
		assertEquals("李经销 张零售", names(a));
	}

	@Test
	public void clientRankingTabsTurnThePages() throws Exception {
		login("18000", "1");
		Activity a = start(StatisticClientActivity.class);
		// The tab layout's first child holds the tab views: six tabs are expected, with the sales
		// ranking at index 1.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.tl_10)).getChildAt(0);
		assertEquals(6, tabs.getChildCount());
		assertEquals("销量排行榜", ((TextView) tabs.getChildAt(1)).getText());
		tabs.getChildAt(3).performClick();
		// Tapping tab 3 must move the ViewPager to page 3; tab index and page index match one to
		// one.
		assertEquals(3, ((android.support.v4.view.ViewPager) a.findViewById(R.id.orderViewpage)).getCurrentItem());
	}

	@Test
	public void screensOpenOnTheFirstTabAndATapOnItKeepsIt() throws Exception {
		login("18000", "1");
		// Both screens use the same ids for the first tab and the pager, so one loop checks them.
		for (Class<? extends Activity> c : java.util.Arrays.asList(StatisticArrangeActivity.class, StatisticSaleNumActivity.class)) {
			Activity a = start(c);
			TextView first = (TextView) a.findViewById(R.id.orderTV1);
			// Right after start, the first tab is marked as selected by the #ff6666 text colour.
			assertEquals(android.graphics.Color.parseColor("#ff6666"), first.getCurrentTextColor());
			first.performClick();
			// Tapping the already selected tab must leave the pager on page 0.
			assertEquals(0, ((android.support.v4.view.ViewPager) a.findViewById(R.id.orderViewpage)).getCurrentItem());
		}
	}

	@Test
	public void unknownUserEndsTheLoadingWithoutRows() throws Exception {
		login("18003", "1");
		// User 18003 is logged in and then removed from the store, so the server no longer knows
		// the user when the screen asks.
		server.store.rows("users").remove(server.store.first("users", "user_id", "18003"));
		final Activity a = start(StatisticDailyPersonActivity.class);
		// Waits until the dist_order request is logged and the loading dialog is closed, so the
		// absence of rows below is not just a slow answer.
		assertTrue(waitFor(() -> server.log.toString().contains("a=dist_order") && !ShadowDialog.getLatestDialog().isShowing()));
		assertEquals(null, filledList(a.getWindow().getDecorView()));
		// The empty picture stays hidden for an unknown user, unlike the no-downline case below.
		assertEquals(View.GONE, a.findViewById(R.id.uc_orderRl1).getVisibility());
	}

	@Test
	public void noDownlineShowsTheEmptyPicture() throws Exception {
		// User 18003 exists but has no downline of its own.
		login("18003", "1");
		final Activity a = start(StatisticVisitorPersonActivity.class);
		assertTrue(waitFor(() -> a.findViewById(R.id.uc_orderRl1).getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, a.findViewById(R.id.uc_order1sv).getVisibility());
		// The second child of the empty container is its message text.
		assertEquals("还没有数据哦", ((TextView) ((ViewGroup) a.findViewById(R.id.uc_orderRl1)).getChildAt(1)).getText());
	}
}
