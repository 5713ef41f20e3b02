/*
 * Walks the distribution menu's new-customer list for user 2: three direct customers load, a name
 * search narrows them to one, and clicking it opens that customer's card with uid and uName
 * extras.
 */
package com.daldetor.gongxiao.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.ShopTestBase;
import com.daldetor.gongxiao.page.usercenter.DistributionActivity;
import com.daldetor.gongxiao.page.usercenter.Distribution_NewCustomer;
import com.daldetor.gongxiao.page.usercenter.Distribution_NewCustomerItem;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The distribution menu's 新客户: the salesman's direct customers, searched by name, each opening its card. */
public class NewCustomerTest extends ShopTestBase {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int rows(ListView lv) {
		// Gives -1 while no adapter is set, so a wait for a count cannot match before the list is
		// built, and an empty built list reads 0.
		return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	@Test
	public void newCustomersAreSearchedAndOpenTheirCard() throws Exception {
		login("2", "1");
		DistributionActivity menu = Robolectric.buildActivity(DistributionActivity.class).setup().get();
		menu.findViewById(R.id.rltext2_distribution).performClick();
		Intent next = shadowOf(menu).getNextStartedActivity();
		Distribution_NewCustomer a = Robolectric.buildActivity(Distribution_NewCustomer.class, next).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.distribution_newcustomer_listview);
		assertTrue(waitFor(() -> rows(lv) == 3));
		// The record line states the filtered count, 3 before the search and 1 after.
		assertEquals("筛选出：3条数据", text(a, R.id.distribution_newcustomer_record));
		((TextView) a.findViewById(R.id.distribution_newcustomer_search_exit)).setText("李");
		a.findViewById(R.id.distribution_newcustomer_search_go).performClick();
		// The row count and the record line are checked in one wait, so neither is read before the
		// search answer has updated both.
		assertTrue(waitFor(() -> rows(lv) == 1 && text(a, R.id.distribution_newcustomer_record).equals("筛选出：1条数据")));
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		Intent card = shadowOf(a).getNextStartedActivity();
		assertEquals("11002", card.getStringExtra("uid"));
		assertEquals("李家超市", card.getStringExtra("uName"));
		// The card is built from the started intent and its name field is waited for.
		Distribution_NewCustomerItem item = Robolectric.buildActivity(Distribution_NewCustomerItem.class, card).setup().get();
		assertTrue(waitFor(() -> text(item, R.id.couponsitem_datum_name).equals("李家超市")));
	}
}
