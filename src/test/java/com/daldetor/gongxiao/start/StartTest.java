/*
 * Robolectric tests of the launcher and the main tab screen, run against the server and store
 * inherited from ShopTestBase. openMain seeds a chosen city in the UserInfo preferences,
 * optionally logs in, and builds MainActivity. tab clicks a tab button and returns the screen the
 * LocalActivityManager now shows. rows and inCity turn store contents into expected list sizes.
 * The tests cover the launcher hand-off, each tab's data, the user-center badge, cart edits and
 * limits, the city picker, and a city without slides.
 */
package com.daldetor.gongxiao.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.ShopTestBase;
import com.daldetor.gongxiao.page.ClassificationActivity;
import com.daldetor.gongxiao.page.HomePageActivity;
import com.daldetor.gongxiao.page.MainActivity;
import com.daldetor.gongxiao.page.MainActivityLoading;
import com.daldetor.gongxiao.page.ShoppingCartActivity;
import com.daldetor.gongxiao.page.UserCenterActivity;
import com.daldetor.gongxiao.page.usercenter.MoreordersActivity;
import com.daldetor.gongxiao.widget.WheelView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends ShopTestBase {

	/** A city already chosen (as the launcher leaves it), so the home page opens no city picker. */
	private MainActivity openMain(String userId) throws Exception {
		// commit writes synchronously, so the city is stored before MainActivity reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit()
				.putString("locationCitys", "北京").putString("locationCity", "朝阳区").commit();
		if (userId != null) {
			login(userId, "1");
		}
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static Activity tab(MainActivity main, int buttonId) {
		// Tabs host child activities; after the click, the manager's current activity is that
		// tab's screen.
		main.findViewById(buttonId).performClick();
		return main.getLocalActivityManager().getCurrentActivity();
	}

	private static boolean rows(ListView list, int n) {
		// Counts data rows only and is false while no adapter is set, so it can be polled safely
		// from the start.
		return list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == n;
	}

	private int inCity(String table, String city) {
		int n = 0;
		for (JSONObject r : server.store.rows(table)) {
			// Rows with city_id "0" and rows of the given city both count. With "402", a "0" row
			// and a "402" row give 2, and any other city's row adds nothing.
			n += r.optString("city_id").equals("0") || r.optString("city_id").equals(city) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void launcherOpensMainOnTheHomeTabWithTheLocatedCitysData() throws Exception {
		MainActivityLoading loading = Robolectric.buildActivity(MainActivityLoading.class).setup().get();
		// The launcher starts MainActivity asynchronously, so its intent is polled for before
		// being taken.
		assertTrue(waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null));
		Intent next = shadowOf(loading).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertEquals(5, main.getTabHost().getTabWidget().getTabCount());
		// The home tab is current right after setup.
		HomePageActivity home = (HomePageActivity) main.getLocalActivityManager().getCurrentActivity();
		ListView news = home.findViewById(R.id.textInformation);
		GridView best = home.findViewById(R.id.textInformationC);
		// 定位到朝阳区（402）：资讯是全国的加朝阳区的，推荐是全部推荐商品
		assertTrue(waitFor(() -> rows(news, inCity("articles", "402"))
				&& best.getAdapter() != null && best.getAdapter().getCount() == server.store.find("goods", "is_best", "1").size()));
		// Row 2 of the news list is checked by its title.
		assertEquals("朝阳区门店采购补贴开始申请", ((TextView) news.getAdapter().getView(2, null, news)
				.findViewById(R.id.consulting_item_title)).getText().toString());
		assertTrue(server.log.stream().anyMatch(l -> l.contains("a=slider&cityid=402")));
		// 未登录时价格不显示
		TextView price = best.getAdapter().getView(0, null, best).findViewById(R.id.shop_gridItemShopprice);
		assertEquals("代理价登录后查看", price.getText().toString());
	}

	/** 本区的买家 3001（购物车和订单只属于他）。 */
	@Test
	public void eachTabShowsItsOwnDataAndHomeComesBack() throws Exception {
		MainActivity main = openMain("3001");
		// The home activity is kept so that returning to that tab can be checked to give the same
		// instance.
		Activity home = main.getLocalActivityManager().getCurrentActivity();

		ClassificationActivity cats = (ClassificationActivity) tab(main, R.id.classification);
		GridView top = cats.findViewById(R.id.classificationList);
		ListView sub = cats.findViewById(R.id.classificationlableList);
		// Top categories are the store rows with parent_id "0", and the sub list must load three
		// rows.
		assertTrue(waitFor(() -> top.getAdapter() != null && top.getAdapter().getCount() == server.store.find("categories", "parent_id", "0").size() && rows(sub, 3)));
		assertEquals("粮油调味", ((TextView) top.getAdapter().getView(0, null, top).findViewById(R.id.classificationlableTv)).getText());
		assertEquals("食用油", ((TextView) sub.getAdapter().getView(1, null, sub).findViewById(R.id.classificationlableTv)).getText());
		// The name 日用百货 must appear exactly once among the top rows.
		int daily = 0;
		for (int i = 0; i < top.getAdapter().getCount(); i++) {
			daily += "日用百货".equals(((TextView) top.getAdapter().getView(i, null, top).findViewById(R.id.classificationlableTv)).getText().toString()) ? 1 : 0;
		}
		assertEquals(1, daily);

		MoreordersActivity orders = (MoreordersActivity) tab(main, R.id.search);
		ListView list = orders.findViewById(R.id.mosList);
		// The search tab button opens the orders list, which holds all of user 3001's orders.
		assertTrue(waitFor(() -> rows(list, server.store.find("orders", "user_id", "3001").size())));
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("2026121603003", ((TextView) first.findViewById(R.id.tbpsn)).getText());
		assertEquals("待发货", ((TextView) first.findViewById(R.id.tbpstatus)).getText());
		// 已付款的订单列出它的总额，不是还要付的 0
		assertEquals("¥24.00元", ((TextView) first.findViewById(R.id.tbptotal)).getText().toString());

		ShoppingCartActivity cart = (ShoppingCartActivity) tab(main, R.id.shoppingCart);
		ListView cartList = cart.findViewById(R.id.cartList);
		assertTrue(waitFor(() -> rows(cartList, 2)));
		// The cart total and the tab badge count are checked after both rows load.
		assertEquals("￥184.00元", ((TextView) cart.findViewById(R.id.cartAllprice)).getText().toString());
		assertEquals("5", ((TextView) main.findViewById(R.id.main_tab_new_message)).getText().toString());

		assertTrue(tab(main, R.id.userCenter) instanceof UserCenterActivity);
		// Going back to the home tab returns the first instance, not a new one.
		assertEquals(home, tab(main, R.id.homePage));
		assertEquals("首页", main.getTabHost().getCurrentTabTag());
	}

	@Test
	public void unhandledShopOrdersShowOnTheUserCenterBadge() throws Exception {
		MainActivity main = openMain("2");
		TextView badge = main.findViewById(R.id.weichuli_num);
		// The badge turns visible once the count has loaded.
		assertTrue(waitFor(() -> badge.getVisibility() == View.VISIBLE));
		// 用户 2 供货的未确认订单
		long open = server.store.rows("orders").stream()
				.filter(o -> o.optString("supplier_id").equals("2") && o.optString("order_status").equals("0")).count();
		assertEquals(String.valueOf(open), badge.getText().toString());
		UserCenterActivity uc = (UserCenterActivity) tab(main, R.id.userCenter);
		// The user center shows the same count as the badge.
		assertEquals(String.valueOf(open), ((TextView) uc.findViewById(R.id.shopOrder_num)).getText().toString());
	}

	@Test
	public void cartEditsChangeTheStoreAndStockLimitsShowTheServersMessage() throws Exception {
		MainActivity main = openMain("3001");
		ShoppingCartActivity cart = (ShoppingCartActivity) tab(main, R.id.shoppingCart);
		ListView list = cart.findViewById(R.id.cartList);
		assertTrue(waitFor(() -> rows(list, 2)));
		// The store row is held so its goods_number can be watched as the cart changes.
		JSONObject rice = server.store.first("cart", "rec_id", "3001");

		// A fresh view of row 0 has its plus pressed. The quantity goes from 2 to 3 and the total
		// from ￥184.00元 to ￥240.00元, one more unit at 56.
		list.getAdapter().getView(0, null, list).findViewById(R.id.addNumR).performClick();
		assertTrue(waitFor(() -> rice.optString("goods_number").equals("3")
				&& cart.<TextView>findViewById(R.id.cartAllprice).getText().toString().equals("￥240.00元")));

		// Stock is cut to 3, so another plus is refused with the server's message, and the
		// quantity stays 3.
		server.store.first("goods", "goods_id", "3001").put("goods_number", "3");
		list.getAdapter().getView(0, null, list).findViewById(R.id.addNumR).performClick();
		assertTrue(waitFor(() -> "库存不足，最多可购买3件".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("3", rice.optString("goods_number"));

		// Clearing empties the user's cart rows, shows the empty view and hides the tab badge.
		cart.findViewById(R.id.shopclean).performClick();
		assertTrue(waitFor(() -> cart.findViewById(R.id.logt_no).getVisibility() == View.VISIBLE));
		assertTrue(server.store.find("cart", "user_id", "3001").isEmpty());
		assertEquals(View.GONE, main.findViewById(R.id.main_tab_new_message).getVisibility());
	}

	@Test
	public void plusOnAnEmptiedCartFieldCountsOnFromThatRowsQuantity() throws Exception {
		MainActivity main = openMain("3001");
		ShoppingCartActivity cart = (ShoppingCartActivity) tab(main, R.id.shoppingCart);
		ListView list = cart.findViewById(R.id.cartList);
		assertTrue(waitFor(() -> rows(list, 2)));
		JSONObject rice = server.store.first("cart", "rec_id", "3001");
		View row = list.getAdapter().getView(0, null, list);
		((TextView) row.findViewById(R.id.addNum)).setText("");
		row.findViewById(R.id.addNumR).performClick();
		assertTrue(waitFor(() -> rice.optString("goods_number").equals("3")));
	}

	@Test
	public void cityPickerSetsTheCityThatLaterRequestsCarry() throws Exception {
		// Built without openMain, so no city is seeded, and the picker popup is waited for.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
		PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View v = picker.getContentView();
		// 还停在“请选择”
		v.findViewById(R.id.btn_confirm).performClick();
		assertEquals("提示：请选择详细地理位置！", ShadowToast.getTextOfLatestToast());

		((WheelView) v.findViewById(R.id.id_district)).setCurrentItem(3);
		v.findViewById(R.id.btn_confirm).performClick();
		String chosen = ((TextView) main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.titiletextView2)).getText().toString();
		// The confirmed choice is saved as locationCity and its id as CityId, which later requests
		// must carry.
		String cityId = RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("CityId", "");
		assertEquals(chosen, RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("locationCity", ""));
		// The trailing & makes the match exact, so an id that is only a prefix of another cannot
		// pass.
		assertTrue(waitFor(() -> server.log.stream().anyMatch(l -> l.contains("a=slider&cityid=" + cityId + "&"))
				&& server.log.stream().anyMatch(l -> l.contains("a=newslist&cityid=" + cityId + "&"))));
	}

	@Test
	public void aCityWithoutSlidesSaysSo() throws Exception {
		// Emptying the slides table makes the home page show this toast.
		server.store.rows("slides").clear();
		// No login is needed for the home page.
		openMain(null);
		assertTrue(waitFor(() -> "轮播图活动时间到期或未设置".equals(ShadowToast.getTextOfLatestToast())));
	}
}
