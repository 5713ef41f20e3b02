/*
 * Robolectric tests for the shop street screen. Starting from the launcher and the home page, the
 * store list for the current district fills, keyword searches narrow or empty it, and tapping a
 * store opens the store page. A city without stores shows a notice toast instead. shops() reads
 * the adapter's beans so that assertions compare a single string of names, each followed by a
 * semicolon.
 */
package com.daldetor.gongxiao.stores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.ShopTestBase;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.page.MainActivity;
import com.daldetor.gongxiao.page.MainActivityLoading;
import com.daldetor.gongxiao.page.PersonalStoreFenActivity;
import com.daldetor.gongxiao.page.ShopStreetActivity;
import com.daldetor.gongxiao.page.Bean.ShopStreetBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Shop street: the stores of the located district, a keyword search, and opening a store. */
public class ShopStreetTest extends ShopTestBase {

	static String shops(ListView lv) {
		StringBuilder s = new StringBuilder();
		// A missing adapter yields an empty string instead of throwing, so waitFor can poll before
		// the list is bound.
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			s.append(((ShopStreetBean) lv.getAdapter().getItem(i)).shop_name).append(";");
		}
		return s.toString();
	}

	/** From the launcher at the default location (朝阳区), 首页 → 店铺街 lists the district's stores. */
	@Test
	public void storesOfTheCityAndSearch() throws Exception {
		MainActivityLoading loading = Robolectric.buildActivity(MainActivityLoading.class).setup().get();
		// The loading screen starts the main activity asynchronously. peek leaves the intent in
		// place for the get on the next line.
		assertTrue(waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(loading).getNextStartedActivity()).setup().get();
		// The home page is the current embedded activity of the LocalActivityManager, so its
		// clicks and started intents are read from it, not from main.
		Activity home = main.getLocalActivityManager().getCurrentActivity();
		home.findViewById(R.id.bt1).performClick();
		ShopStreetActivity a = Robolectric.buildActivity(ShopStreetActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.shoplist);
		assertTrue(waitFor(() -> shops(list).equals("旺旺食品专营店;立白日化批发;")));

		((AutoCompleteTextView) a.findViewById(R.id.ssActv)).setText("立白");
		a.findViewById(R.id.ssselect).performClick();
		assertTrue(waitFor(() -> shops(list).equals("立白日化批发;")));

		// 没有匹配的店铺：服务器的提示，列表清空
		((AutoCompleteTextView) a.findViewById(R.id.ssActv)).setText("粮油");
		a.findViewById(R.id.ssselect).performClick();
		// String.valueOf turns a null toast text into "null", so equals never throws while
		// polling.
		assertTrue(waitFor(() -> "没有找到“粮油”相关的店铺".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
		// A failed search clears the list instead of keeping the previous result.
		assertEquals("", shops(list));

		((AutoCompleteTextView) a.findViewById(R.id.ssActv)).setText("旺旺");
		a.findViewById(R.id.ssselect).performClick();
		assertTrue(waitFor(() -> shops(list).equals("旺旺食品专营店;")));
		// Tapping the first row must open the store page and leave that store's id in the static
		// AddressData.Store_id.
		list.performItemClick(null, 0, 0);
		Intent in = shadowOf(a).getNextStartedActivity();
		assertEquals(PersonalStoreFenActivity.class.getName(), in.getComponent().getClassName());
		assertEquals("7001", AddressData.Store_id);
	}

	@Test
	public void aCityWithoutStores() throws Exception {
		// A CityId with no stores in the test data, written before the screen starts so that its
		// first request uses it.
		RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit().putString("CityId", "9999").commit();
		Robolectric.buildActivity(ShopStreetActivity.class).setup();
		assertTrue(waitFor(() -> "提示：该地区暂无店铺！".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
	}
}
