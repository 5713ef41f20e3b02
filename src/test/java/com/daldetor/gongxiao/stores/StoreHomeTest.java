/*
 * Robolectric tests for a store's home page, reached from the home page's supplier grid. The
 * header and three goods grids fill, and pulling up on the custom scroll view loads category
 * sections three per page. A category's more button opens its goods, and sharing sends a link
 * carrying the store and user ids. A second test hands the application a TabHost and two radio
 * buttons, so it can see which tab the shop info links check.
 */
package com.daldetor.gongxiao.stores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.ShopTestBase;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.httpdate.PullScrollView;
import com.daldetor.gongxiao.page.CateMoreActivity;
import com.daldetor.gongxiao.page.MainActivity;
import com.daldetor.gongxiao.page.PersonalStoreActivity;
import com.daldetor.gongxiao.page.ShopInfoActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A store's home (opened from the home page's suppliers): hot, new and recommended goods, category goods paged by pulling up, sharing; ShopInfo's links. */
public class StoreHomeTest extends ShopTestBase {

	/**
	 * Simulates a pull-up. It scrolls far down so the view sits at its end, then feeds down, move
	 * and up events at x=100 straight to onTouchEvent. A dy of -600 drags the finger upward from y
	 * 500 to y -100.
	 */
	private static void pull(PullScrollView v, float dy) {
		v.scrollTo(0, 1000000);
		long t = SystemClock.uptimeMillis();
		v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
		v.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 500 + dy, 0));
		v.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 500 + dy, 0));
	}

	@Test
	public void storeHomeListsAndPagesByPullingUp() throws Exception {
		login("1", "1");
		// 四个分类：每页三个，分两页
		server.store.first("stores", "supplier_id", "7001").getJSONArray("categories")
				.put(new JSONObject().put("cat_id", "6001").put("cat_name", "食品饮料"))
				.put(new JSONObject().put("cat_id", "6012").put("cat_name", "饮品专区"));
		// 从首页的合作供应商进店
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// MainActivity hosts the home page as its current local activity, which is where the
		// supplier grid lives.
		Activity home = main.getLocalActivityManager().getCurrentActivity();
		GridView suppliers = (GridView) home.findViewById(R.id.hp_supplier);
		// Waits until the supplier grid shows one item per store row in the test store.
		assertTrue(waitFor(() -> suppliers.getAdapter() != null && suppliers.getCount() == server.store.rows("stores").size()));
		assertEquals(View.VISIBLE, home.findViewById(R.id.hp_supplierRL).getVisibility());
		// The AdapterView shadow clicks item 0, the first store, whose intent is then used to
		// build the store home.
		shadowOf(suppliers).performItemClick(0);
		Intent store = shadowOf(home).getNextStartedActivity();
		final PersonalStoreActivity a = Robolectric.buildActivity(PersonalStoreActivity.class, store).setup().get();
		final ListView cats = (ListView) a.findViewById(R.id.psExlist);
		// Waits for the store name and for each of the three goods grids to hold two items.
		assertTrue(waitFor(() -> ((TextView) a.findViewById(R.id.psname)).getText().toString().equals("旺旺食品专营店")
				&& ((GridView) a.findViewById(R.id.psAglist0)).getCount() == 2
				&& ((GridView) a.findViewById(R.id.psAglist1)).getCount() == 2
				&& ((GridView) a.findViewById(R.id.psAglist2)).getCount() == 2));
		// 分类商品：上拉一次加载一页
		PullScrollView scroll = (PullScrollView) a.findViewById(R.id.psSid);
		// The first pull loads page 1: three category sections, matching the size=3 in the logged
		// request.
		pull(scroll, -600);
		assertTrue(waitFor(() -> cats.getAdapter() != null && cats.getAdapter().getCount() == 3));
		// The second pull loads page 2, which holds the fourth category and brings the list to
		// four.
		pull(scroll, -600);
		assertTrue(waitFor(() -> cats.getAdapter().getCount() == 4));
		// The page-2 request must carry uid, storeid, cityid, identity, size 3 and page 2.
		assertTrue(server.log.toString().contains("a=category_index&uid=1&storeid=7001&cityid=0&identity=1&size=3&page=2"));

		// 分类的“更多”：该分类在本店的全部商品
		cats.getChildAt(1).findViewById(R.id.pcatemore).performClick();
		// The second section's more button passes that category's id as cid.
		Intent more = shadowOf(a).getNextStartedActivity();
		assertEquals("6012", more.getStringExtra("cid"));
		final CateMoreActivity m = Robolectric.buildActivity(CateMoreActivity.class, more).setup().get();
		final GridView grid = (GridView) m.findViewById(R.id.cmGridView);
		// The more screen's grid must fill with two goods for that category.
		assertTrue(waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2));
		assertEquals("酒水饮料", ((TextView) m.findViewById(R.id.cmtitle)).getText().toString());

		a.findViewById(R.id.shop_share).performClick();
		// Sharing starts a chooser whose EXTRA_INTENT is the send intent that carries the link
		// text.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("storeid=7001&user_id=1"));
	}

	@Test
	public void shopInfoLinksGoToHomeAndUserCenterTabs() {
		// No MainActivity is built here, so the test supplies the application's tab host and its
		// home and user-centre radio buttons itself.
		Myapplication app = (Myapplication) RuntimeEnvironment.getApplication();
		TabHost tabs = new TabHost(app);
		app.setOnlyTabHost(tabs);
		RadioButton home = new RadioButton(app);
		app.setRb1(home);
		RadioButton user = new RadioButton(app);
		app.setRb5(user);
		ShopInfoActivity a = Robolectric.buildActivity(ShopInfoActivity.class).setup().get();
		a.findViewById(R.id.sgoone).performClick();
		// The first link must check the home radio button.
		assertTrue(home.isChecked());
		a.findViewById(R.id.sgotwo).performClick();
		// The second link must check the user-centre radio button.
		assertTrue(user.isChecked());
	}
}
