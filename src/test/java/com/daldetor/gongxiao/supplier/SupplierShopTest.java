/*
 * Robolectric tests for the supplier's shop screens, each run after logging in as user 3 with
 * second argument 2. Detail screens are started either from hand-built intents carrying uuid,
 * ooid, delivery_sn and infor, or from the intents that earlier screens started, through start(),
 * which resolves the class named in the intent. Button taps on the order detail change rows in the
 * test server. The tests assert both the status text shown and stored fields such as order_status,
 * pay_status, send_store_id, invoice_no and stock counts. Steps the server refuses are checked by
 * the toast message and by the data staying unchanged.
 */
package com.daldetor.gongxiao.supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.ShopTestBase;
import com.daldetor.gongxiao.page.SearchActivity;
import com.daldetor.gongxiao.shop.MyBuyGoods;
import com.daldetor.gongxiao.shop.ShopGoodsNum;
import com.daldetor.gongxiao.shop.ShopManagement;
import com.daldetor.gongxiao.shop.ShopOrder2;
import com.daldetor.gongxiao.shop.ShopOrderTO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The supplier's shop: order menu, lists, detail and handling, delivery notes, store orders,
 * goods counts, and the receipt print screen that confirming opens.
 */
public class SupplierShopTest extends ShopTestBase {

	@Before
	public void supplier() throws Exception {
		// Runs before each test, so every test works as this supplier login.
		login("3", "2");
	}

	static Activity start(Intent in) throws ClassNotFoundException {
		// Loads the component class by name, so intents for activities not imported here, such as
		// the print screen, can still be started.
		return Robolectric.buildActivity(Class.forName(in.getComponent().getClassName()).asSubclass(Activity.class), in).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private Activity opened(Activity from) throws ClassNotFoundException {
		// Consumes the last intent started from the given screen and builds that activity.
		return start(shadowOf(from).getNextStartedActivity());
	}

	private JSONObject order(String id) {
		// Tests put fields on the returned order row to set up server state, and read it back to
		// check what the screens changed.
		return server.store.first("orders", "order_id", id);
	}

	/**
	 * The user center opens the supplier's 进货订单 and 商城管理; menu -> unconfirmed orders ->
	 * detail; confirming picks the warehouses and opens the print screen.
	 */
	@Test
	public void confirmsAnOrderFromTheMenuAndOpensThePrintScreen() throws Exception {
		Activity center = userCenter();
		center.findViewById(R.id.usercenter_ShopOrder2_button).performClick();
		// Only the target of the purchase-orders button is checked; that screen is not started.
		assertEquals(ShopOrder2.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
		center.findViewById(R.id.usercenter_ShopManagement_button).performClick();
		Activity menu = opened(center);
		assertTrue(menu instanceof ShopManagement);
		menu.findViewById(R.id.shopbt1).performClick();
		Activity list = opened(menu);
		assertEquals("待确认订单", text(list, R.id.shopTitle));
		ListView lv = list.findViewById(R.id.shoplistviewLo);
		assertTrue(waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0));
		// performItemClick is given a freshly built row view for position 0.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		Activity detail = opened(list);
		assertTrue(waitFor(() -> text(detail, R.id.shopTVt1_a1).equals("2026121512001")));
		assertEquals("未确认,未付款,未发货", text(detail, R.id.shopTVt1_a2));
		assertEquals("115.00", text(detail, R.id.shopTVt1_e3));

		detail.findViewById(R.id.shop_orderToLL_t7_1).performClick();
		// Confirming starts the print screen only after the server answers, so the test waits for
		// an intent before checking the stored rows.
		assertTrue(waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null));
		assertEquals("1", order("12001").optString("order_status"));
		assertEquals("1", server.store.first("order_goods", "rec_id", "12002").optString("send_store_id"));
		Intent print = shadowOf(detail).getNextStartedActivity();
		assertEquals("com.daldetor.gongxiao.print.PrintOrderActivity", print.getComponent().getClassName());
		assertTrue(print.getStringExtra("goods").contains("花生油"));
		assertEquals("张三", print.getStringExtra("consignee"));
		// Starting the print screen checks that it sets up with these extras.
		start(print);
	}

	/** Paying needs a note; picking, the delivery note and shipping move the order on and take the goods out of stock. */
	@Test
	public void paysPicksAndShipsAnOrder() throws Exception {
		// The order is put into the confirmed state directly, so the detail opens ready for
		// payment.
		order("12001").put("order_status", "1");
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ShopOrderTO.class).putExtra("uuid", "1")
				.putExtra("ooid", "12001").putExtra("delivery_sn", "").putExtra("infor", "order2");
		Activity detail = start(in);
		assertTrue(waitFor(() -> text(detail, R.id.shopTVt1_a2).contains("已确认")));
		detail.findViewById(R.id.shop_orderToLL_t7_2).performClick();
		// Without a note, the pay button only shows a toast, with no request, so no waiting is
		// needed.
		assertEquals("操作备注必填！", ShadowToast.getTextOfLatestToast());
		((EditText) detail.findViewById(R.id.shop_orderTo_t6_edit)).setText("现金收讫");
		detail.findViewById(R.id.shop_orderToLL_t7_2).performClick();
		// Pay, then pick, then ship each advance the status text in turn, and each step waits for
		// the previous one to show.
		assertTrue(waitFor(() -> text(detail, R.id.shopTVt1_a2).equals("已确认,已付款,未发货")));
		detail.findViewById(R.id.shop_orderToLL_t7_4).performClick();
		assertTrue(waitFor(() -> text(detail, R.id.shopTVt1_a2).contains("配货中")));
		detail.findViewById(R.id.shop_orderToLL_t7_5).performClick();
		assertTrue(waitFor(() -> text(detail, R.id.shopTVt1_a2).contains("发货中")));
		// The picking step created a delivery note; its number is needed to open the shipping
		// view.
		String sn = server.store.first("deliveries", "order_id", "12001").getString("delivery_sn");

		order("12001").put("pay_status", "2");
		server.store.first("order_goods", "rec_id", "12001").put("send_store_id", "1");
		// A copy of the first intent, with the delivery number and infor order3, opens the
		// shipping view.
		Activity ship = start(new Intent(in).putExtra("delivery_sn", sn).putExtra("infor", "order3"));
		assertTrue(waitFor(() -> text(ship, R.id.shopTVt1_a2).contains("发货中")));
		((TextView) ship.findViewById(R.id.shopTVt1_a9)).setText("SF1001");
		ship.findViewById(R.id.shop_orderToLL_t7_7).performClick();
		assertTrue(waitFor(() -> "发货成功！".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("SF1001", order("12001").getString("invoice_no"));
		// After shipping, stock row 14001 must hold 48 instant units.
		assertEquals("48", server.store.first("stock", "stock_id", "14001").getString("instant_num"));
	}

	/** A step the server refuses shows its message: confirming opens no print screen, 无效 reports no success. */
	@Test
	public void refusedStepsShowTheServerMessage() throws Exception {
		Activity detail = start(new Intent(RuntimeEnvironment.getApplication(), ShopOrderTO.class).putExtra("uuid", "1")
				.putExtra("ooid", "12001").putExtra("delivery_sn", "").putExtra("infor", "order1"));
		assertTrue(waitFor(() -> text(detail, R.id.shopTVt1_a2).equals("未确认,未付款,未发货")));
		// The order changes on the server after the detail has loaded, so the screen still shows
		// it unconfirmed while the server refuses.
		order("12001").put("order_status", "1").put("pay_status", "2");
		detail.findViewById(R.id.shop_orderToLL_t7_1).performClick();
		assertTrue(waitFor(() -> "订单已确认".equals(ShadowToast.getTextOfLatestToast())));
		// No print screen was started for the refused confirmation.
		assertEquals(null, shadowOf(detail).getNextStartedActivity());
		detail.findViewById(R.id.shop_orderToLL_t7_0).performClick();
		assertTrue(waitFor(() -> "已付款订单不能设为无效".equals(ShadowToast.getTextOfLatestToast())));
		// The refused invalidation leaves pay_status at 2.
		assertEquals("2", order("12001").getString("pay_status"));
	}

	/** A goods line of a picked order can't be changed: the server's message is shown. */
	@Test
	public void changingGoodsOfAPickedOrderShowsTheServerMessage() throws Exception {
		Activity detail = start(new Intent(RuntimeEnvironment.getApplication(), ShopOrderTO.class).putExtra("uuid", "1")
				.putExtra("ooid", "12002").putExtra("delivery_sn", "").putExtra("infor", "order10"));
		assertTrue(waitFor(() -> text(detail, R.id.shopTVt1_a2).contains("配货中")));
		detail.getClass().getMethod("changeOrderNum", String.class, String.class, String.class, String.class)
				.invoke(detail, "12002", "12003", "5", "30.00");
		assertTrue(waitFor(() -> "订单已配货，不能修改".equals(ShadowToast.getTextOfLatestToast())));
		// The refused change leaves the line at its count of 3.
		assertEquals("3", server.store.first("order_goods", "rec_id", "12003").getString("goods_number"));
	}

	/** Store orders open the detail as a shop order; sharing sends the order's link. */
	@Test
	public void storeOrdersOpenTheDetailAndShareIt() throws Exception {
		// info 0 opens the store orders list, and at least two rows are awaited.
		Activity list = start(new Intent(RuntimeEnvironment.getApplication(), ShopOrder2.class).putExtra("info", "0"));
		ListView lv = list.findViewById(R.id.shoplistviewLo);
		assertTrue(waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() >= 2));
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		Intent in = shadowOf(list).getNextStartedActivity();
		// Rows open the detail with infor set to 商铺订单.
		assertEquals("商铺订单", in.getStringExtra("infor"));
		Activity detail = start(in);
		assertTrue(waitFor(() -> !text(detail, R.id.shopTVt1_a1).isEmpty()));
		detail.findViewById(R.id.shopOTO_share).performClick();
		Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text must hold the order_detail_share link for the same ooid that the list
		// passed.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("a=order_detail_share&type=1&order_id=" + in.getStringExtra("ooid")));
	}

	/** The supplier's order search tab lists unconfirmed orders; the shortage list shows bookings. */
	@Test
	public void searchTabAndShortageList() throws Exception {
		Activity search = start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
		ListView lv = search.findViewById(R.id.searchlistview);
		assertTrue(waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0));
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		// The first search row must open order 12001.
		assertEquals("12001", shadowOf(search).getNextStartedActivity().getStringExtra("ooid"));

		Activity menu = start(new Intent(RuntimeEnvironment.getApplication(), ShopManagement.class));
		// Menu button 8 opens the shortage list.
		menu.findViewById(R.id.shopbt8).performClick();
		Activity want = opened(menu);
		ListView wl = want.findViewById(R.id.shoplistviewLo);
		assertTrue(waitFor(() -> wl.getAdapter() != null && wl.getAdapter().getCount() > 0));
		View row = wl.getAdapter().getView(0, null, wl);
		assertEquals("绿豆", ((TextView) row.findViewById(R.id.shopwo_name)).getText().toString());
		assertEquals("13800000001", ((TextView) row.findViewById(R.id.shopwo_tel)).getText().toString());
	}

	/** Goods counts come from the supplier's goods; the purchase menu opens the buyer's order lists. */
	@Test
	public void goodsCountsAndPurchaseMenu() throws Exception {
		Activity counts = start(new Intent(RuntimeEnvironment.getApplication(), ShopGoodsNum.class).putExtra("uid", "3"));
		// Waits for the first count; all three checked counts must be 1.
		assertTrue(waitFor(() -> text(counts, R.id.goodNumTV1).equals("1")));
		assertEquals("1", text(counts, R.id.goodNumTV4));
		assertEquals("1", text(counts, R.id.goodNumTV7));

		Activity buy = start(new Intent(RuntimeEnvironment.getApplication(), MyBuyGoods.class));
		buy.findViewById(R.id.mybuy_bution3).performClick();
		Intent more = shadowOf(buy).getNextStartedActivity();
		assertEquals("com.daldetor.gongxiao.page.usercenter.MoreordersActivity", more.getComponent().getClassName());
		// The more-orders button must pass from set to 更多.
		assertEquals("更多", more.getStringExtra("from"));
	}
}
