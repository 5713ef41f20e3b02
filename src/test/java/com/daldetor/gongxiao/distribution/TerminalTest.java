/*
 * Drives the terminal-management screens through Robolectric against the base class's server. It
 * logs in, waits for the customer list to load, and narrows the list with a name search, checking
 * that the row count and the record caption agree. It opens a customer's detail from the intent
 * the list starts, and checks that the add form refuses a submit with only the shop name and sends
 * nothing. Finally it picks a distributor on a screen started for a result and feeds that result
 * back to the list screen. All later checks read views of the one list screen built at the start.
 */
package com.daldetor.gongxiao.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.ShopTestBase;
import com.daldetor.gongxiao.page.usercenter.TerminalAddCustomer;
import com.daldetor.gongxiao.page.usercenter.TerminalCustomer;
import com.daldetor.gongxiao.page.usercenter.TerminalDistributor;
import com.daldetor.gongxiao.page.usercenter.TerminalManagerment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** 终端管理: the salesman's terminal customers, searched by name, each opening its detail; the add form checks its required fields. */
public class TerminalTest extends ShopTestBase {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Returns -1 while no adapter is set, so a wait for an exact count cannot pass on an unloaded
	 * list. With an adapter it subtracts header and footer views: 5 adapter items with one header
	 * and one footer give 3 rows.
	 */
	private static int rows(ListView lv) {
		return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	@Test
	public void terminalCustomersAreSearchedAndOpenTheirDetail() throws Exception {
		login("2", "1");
		TerminalManagerment a = Robolectric.buildActivity(TerminalManagerment.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.distribution_newcustomer_listview);
		// The list fills asynchronously from the server, so the count is polled rather than read
		// once.
		assertTrue(waitFor(() -> rows(lv) == 3));
		assertEquals("筛选出：3条数据", text(a, R.id.distribution_newcustomer_record));
		((TextView) a.findViewById(R.id.distribution_newcustomer_search_exit)).setText("孙");
		a.findViewById(R.id.distribution_newcustomer_search_go).performClick();
		assertTrue(waitFor(() -> rows(lv) == 1 && text(a, R.id.distribution_newcustomer_record).equals("筛选出：1条数据")));
		// Clicking the first row starts the detail screen, and the uid extra checked next is what
		// that screen is built from.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals("11004", next.getStringExtra("uid"));
		TerminalCustomer c = Robolectric.buildActivity(TerminalCustomer.class, next).setup().get();
		assertTrue(waitFor(() -> text(c, R.id.couponsitem_datum_name).equals("孙记小卖部")));

		// the add form refuses to send without its required fields
		a.findViewById(R.id.terminal_managerment_add).performClick();
		TerminalAddCustomer add = Robolectric.buildActivity(TerminalAddCustomer.class, shadowOf(a).getNextStartedActivity()).setup().get();
		((TextView) add.findViewById(R.id.shopNameEdit)).setText("周家小店");
		add.findViewById(R.id.company_next).performClick();
		assertEquals("重要信息必填", ShadowToast.getTextOfLatestToast());
		// Checks the server log as well as the toast, so a refused form that still sent a
		// registration request would fail here.
		assertTrue(server.log.stream().noneMatch(l -> l.contains("register_shop")));

		// 华润 picked as the distributor: the customers under its owner
		((TextView) a.findViewById(R.id.distribution_newcustomer_search_exit)).setText("");
		a.findViewById(R.id.terminal_managerment_distributor).performClick();
		// The picker is started for a result, and its request intent is kept so the result can be
		// delivered back against the same request.
		IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
		TerminalDistributor d = Robolectric.buildActivity(TerminalDistributor.class, asked.intent).setup().get();
		ListView dl = (ListView) d.findViewById(R.id.listData);
		assertTrue(waitFor(() -> rows(dl) == 3));
		// Picks the row at position 1. receiveResult then hands the picker's result code and
		// intent to the list screen, which reloads to a single row.
		dl.performItemClick(dl.getAdapter().getView(1, null, dl), 1, 1);
		shadowOf(a).receiveResult(asked.intent, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		assertTrue(waitFor(() -> text(a, R.id.distribution_newcustomer_record).equals("筛选出：1条数据") && rows(lv) == 1));
		assertFalse(a.isFinishing());
	}
}
