/*
 * Exercises the salesman's distribution screens against the seeded store, logged in as user 2.
 * They cover orders by level with their detail, the this-month and in-progress tabs, and the
 * rotation case. Customers, the team, a member's figures, the explanation page and the supplier
 * picker are covered as well. count subtracts header and footer views and gives 0 while no adapter
 * is set, so waiting on a positive count also waits for the adapter. Lists are clicked by building
 * an item view from the adapter, and the started intent is fed to the next activity Robolectric
 * builds.
 */
package com.daldetor.gongxiao.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.ShopTestBase;
import com.daldetor.gongxiao.page.usercenter.Distribution;
import com.daldetor.gongxiao.page.usercenter.Distribution_Customer;
import com.daldetor.gongxiao.page.usercenter.Distribution_CustomerItem;
import com.daldetor.gongxiao.page.usercenter.DistributionActivity;
import com.daldetor.gongxiao.page.usercenter.Distribution_Team;
import com.daldetor.gongxiao.page.usercenter.Distribution_TeamItem;
import com.daldetor.gongxiao.page.usercenter.Distribution_order;
import com.daldetor.gongxiao.page.usercenter.Distribution_orderItem;
import com.daldetor.gongxiao.page.usercenter.TerminalDistributor;
import com.daldetor.gongxiao.page.usercenter.UserProtocolActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Distribution orders, customers, team and the supplier search of the salesman (user 2). */
public class DistributionTest extends ShopTestBase {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int count(Activity a, int id) {
		ListView lv = (ListView) a.findViewById(id);
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static void click(Activity a, int listId, int position) {
		ListView lv = (ListView) a.findViewById(listId);
		// The position is also passed as the item id.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	/**
	 * Both order pages have built their lists: each page fills them in onResponse and sets the
	 * adapters later through a handler message posted from a pool thread, and the tabs' changeUrl
	 * calls notify those adapters.
	 */
	private static boolean pagesBuilt(Activity a) {
		return count(a, R.id.uc_orderLVv2) > 0 && count(a, R.id.uc_order2LV3) > 0;
	}

	@Test
	public void ordersOfEachLevelOpenTheirDetail() throws Exception {
		login("2", "1");
		Distribution_order a = Robolectric.buildActivity(Distribution_order.class).setup().get();
		// The combined list reaches 4, the 3 own-customer orders plus 1 from a customer's
		// customer, once the pages are filled.
		assertTrue(waitFor(() -> count(a, R.id.uc_orderLVv2) > 0));
		assertEquals(3, count(a, R.id.uc_orderLV0)); // own customers' orders
		assertEquals(1, count(a, R.id.uc_orderLV)); // their customers'
		assertEquals(4, count(a, R.id.uc_orderLVv2));
		// states in words, as the other order screens answer them; 11004 came back
		ListView own = (ListView) a.findViewById(R.id.uc_orderLV0);
		// Row 1 of the own-customer list is the returned order 11004; its status joins three
		// states with spaces and its return column reads 退货.
		View returned = own.getAdapter().getView(1, null, own);
		assertEquals("退货成功 已付款 收货确认", ((TextView) returned.findViewById(R.id.uc_order_item_status)).getText().toString());
		assertEquals("退货", ((TextView) returned.findViewById(R.id.uc_order_item_return)).getText().toString());
		// The first second-level order opens a detail with one goods row, the shop name, state,
		// commission and order number.
		click(a, R.id.uc_orderLV, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		Distribution_orderItem item = Robolectric.buildActivity(Distribution_orderItem.class, next).setup().get();
		assertTrue(waitFor(() -> count(item, R.id.orderitem_list) == 1));
		assertEquals("赵氏副食", text(item, R.id.orderitem_tv));
		assertEquals("已完成", text(item, R.id.orderitem_tv1));
		assertEquals("10.00", text(item, R.id.orderitem_tv3)); // 5% on the second level
		assertEquals("2026112011003", text(item, R.id.orderitem_tv5));
	}

	@Test
	public void thisMonthShowsOnlyNewOrdersAndAnEmptyHint() throws Exception {
		login("2", "1");
		Distribution_order a = Robolectric.buildActivity(Distribution_order.class).setup().get();
		assertTrue(waitFor(() -> pagesBuilt(a)));
		a.findViewById(R.id.orderTV_right).performClick();
		assertTrue(waitFor(() -> a.findViewById(R.id.uc_orderRl1).getVisibility() == View.VISIBLE));
		// Switching to this month shows the empty-hint layout and sends a request with t=0 and
		// type=2, found in the server's request log.
		assertTrue(server.log.stream().anyMatch(l -> l.contains("a=dist_order&uid=2&t=0&type=2")));
	}

	@Test
	public void orderPagesComeBackAfterARotation() throws Exception {
		login("2", "1");
		ActivityController<Distribution_order> c = Robolectric.buildActivity(Distribution_order.class).setup();
		assertTrue(waitFor(() -> pagesBuilt(c.get())));
		// Clicking orderTV2 creates the third page, so recreate has all three to restore.
		c.get().findViewById(R.id.orderTV2).performClick(); // all three pages are made
		c.recreate(); // the system brings the pages back by their own constructors
		// recreate replaces the activity, so the lists are read from c.get() afterwards, not from
		// the old instance.
		Distribution_order a = c.get();
		assertTrue(waitFor(() -> pagesBuilt(a)));
		assertEquals(4, count(a, R.id.uc_orderLVv2));
	}

	@Test
	public void inProgressTabKeepsOnlyUndeliveredOrders() throws Exception {
		login("2", "1");
		Distribution_order a = Robolectric.buildActivity(Distribution_order.class).setup().get();
		assertTrue(waitFor(() -> pagesBuilt(a)));
		a.findViewById(R.id.orderTV_left).performClick();
		// 11002 is paid but not shipped; delivered and returned orders stay out
		assertTrue(waitFor(() -> count(a, R.id.uc_order2LV3) == 1));
		assertEquals(1, count(a, R.id.uc_order2LV1));
		assertEquals(0, count(a, R.id.uc_order2LV2));
	}

	@Test
	public void customersWhoBoughtAndWhoDidNot() throws Exception {
		login("2", "1");
		Distribution_Customer a = Robolectric.buildActivity(Distribution_Customer.class).setup().get();
		// Two customers have bought and one has not; the header shows the buyers' 500.00 total and
		// the count 2.
		assertTrue(waitFor(() -> count(a, R.id.uc_customerList) == 2 && count(a, R.id.uc_customer2List) == 1));
		assertEquals("500.00", text(a, R.id.uc_customerTV1));
		assertEquals("2", text(a, R.id.uc_customerTV2));
		// Opening the first buyer passes it to the card, whose name is waited for before the other
		// fields are read.
		click(a, R.id.uc_customerList, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		Distribution_CustomerItem item = Robolectric.buildActivity(Distribution_CustomerItem.class, next).setup().get();
		assertTrue(waitFor(() -> text(item, R.id.coupons2_1_1_TV1).equals("张记便利店")));
		assertEquals("1100101", text(item, R.id.coupons2_1_1_TV3));
		assertEquals("没有邮箱信息", text(item, R.id.coupons2_1_1_TV5));
	}

	@Test
	public void teamListsDirectMembersAndSearchesByName() throws Exception {
		login("2", "1");
		DistributionActivity menu = Robolectric.buildActivity(DistributionActivity.class).setup().get();
		menu.findViewById(R.id.rltext3_distribution).performClick();
		Distribution_Team a = Robolectric.buildActivity(Distribution_Team.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		// The team list shows three direct members while the header counts four people, one of
		// them a customer's customer.
		assertTrue(waitFor(() -> count(a, R.id.uc_teamListview) == 3));
		assertEquals("4", text(a, R.id.uc_teamTV1)); // three customers and one of theirs
		ListView lv = (ListView) a.findViewById(R.id.uc_teamListview);
		View first = lv.getAdapter().getView(0, null, lv);
		assertEquals("张记便利店", ((TextView) first.findViewById(R.id.uc_team_tv1)).getText().toString());
		assertEquals("500.00", ((TextView) first.findViewById(R.id.uc_team_tv2)).getText().toString()); // 300 own + 200 below, returns left out
		((TextView) a.findViewById(R.id.team_edit)).setText("李");
		a.findViewById(R.id.teamIB).performClick();
		// Searching 李 narrows the list to one member, whose row passes uid 11002 when clicked.
		assertTrue(waitFor(() -> count(a, R.id.uc_teamListview) == 1));
		click(a, R.id.uc_teamListview, 0);
		assertEquals("11002", shadowOf(a).getNextStartedActivity().getStringExtra("uid"));
	}

	@Test
	public void teamMemberShowsHisFigures() throws Exception {
		login("2", "1");
		Intent in = new Intent().setClassName("com.daldetor.gongxiao", Distribution_TeamItem.class.getName()).putExtra("uid", "11001");
		// Opened directly with uid 11001, the member page loads the name and the figures 200.00
		// and 20.00.
		Distribution_TeamItem a = Robolectric.buildActivity(Distribution_TeamItem.class, in).setup().get();
		assertTrue(waitFor(() -> text(a, R.id.team_item_tv).equals("张记便利店")));
		assertEquals("200.00", text(a, R.id.team_item_TV2));
		assertEquals("20.00", text(a, R.id.team_item_TV1));
	}

	@Test
	public void explanationPageShowsTheProtocolArticle() throws Exception {
		login("2", "1");
		DistributionActivity menu = Robolectric.buildActivity(DistributionActivity.class).setup().get();
		menu.findViewById(R.id.distext).performClick();
		Distribution d = Robolectric.buildActivity(Distribution.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		assertEquals("推广管理说明", text(d, R.id.distribution_tt));
		assertEquals(View.GONE, d.findViewById(R.id.distribution_bu).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.isnone).getVisibility());
		// The explanation page hides its button and empty marker; its link opens the protocol
		// page, whose article title is waited for.
		d.findViewById(R.id.distribution_TV2).performClick();
		UserProtocolActivity a = Robolectric.buildActivity(UserProtocolActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
		assertTrue(waitFor(() -> text(a, R.id.article_title).equals("分销说明")));
	}

	@Test
	public void supplierSearchReturnsThePickedSupplier() throws Exception {
		login("2", "1");
		Intent in = new Intent().setClassName("com.daldetor.gongxiao", TerminalDistributor.class.getName())
				.putExtra("terminalRrom", "TerminalManagerment");
		// With terminalRrom set to TerminalManagerment the picker returns the choice; searching 华
		// narrows three suppliers to two, and the second comes back with RESULT_OK and its name.
		TerminalDistributor a = Robolectric.buildActivity(TerminalDistributor.class, in).setup().get();
		assertTrue(waitFor(() -> count(a, R.id.listData) == 3));
		((TextView) a.findViewById(R.id.searchTV)).setText("华");
		a.findViewById(R.id.selectClick).performClick();
		assertTrue(waitFor(() -> count(a, R.id.listData) == 2));
		click(a, R.id.listData, 1);
		ShadowActivity sa = shadowOf(a);
		assertEquals(Activity.RESULT_OK, sa.getResultCode());
		assertEquals("华润日化经销部", sa.getResultIntent().getStringExtra("supplier_name"));
	}
}
