/*
 * Checks that confirming the map screen opened from a customer's detail stores the current
 * position on that customer. It sets a position through system properties and goes from the patrol
 * list to the customer list. There it finds the customer by name, opens the detail and then the
 * map, and confirms once an address appears. It then compares the server's users row and the
 * detail's address line with the shown address.
 */
package com.daldetor.gongxiao.fieldwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.ShopTestBase;
import com.daldetor.gongxiao.httpdate.MapBaiDus;
import com.daldetor.gongxiao.page.Bean.Distribution_Customer_2_1bean;
import com.daldetor.gongxiao.page.patrolShopManage.PatrolShopManage;
import com.daldetor.gongxiao.page.usercenter.Distribution_NewCustomer;
import com.daldetor.gongxiao.page.usercenter.Distribution_NewCustomerItem;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The map screen locating a customer's shop: the stand-in's position becomes the customer's address. */
public class CustomerLocationTest extends ShopTestBase {

	private static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
		assertTrue(waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
		Intent in = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), in.getComponent().getClassName());
		return Robolectric.buildActivity(type, in).setup().get();
	}

	@After
	public void forgetFix() {
		System.clearProperty("baidu.location.latitude");
		System.clearProperty("baidu.location.longitude");
	}

	@Test
	public void locateCustomerShop() throws Exception {
		login("2", "1");
		System.setProperty("baidu.location.latitude", "30.2659");
		System.setProperty("baidu.location.longitude", "120.1300");
		PatrolShopManage patrols = Robolectric.buildActivity(PatrolShopManage.class).setup().get();
		patrols.findViewById(R.id.ps_manmge_addRecord).performClick();
		Distribution_NewCustomer customers = next(patrols, Distribution_NewCustomer.class);
		ListView l = (ListView) customers.findViewById(R.id.distribution_newcustomer_listview);
		// Waits until the list holds at least one row beyond its footer views.
		assertTrue(waitFor(() -> l.getAdapter() != null && l.getCount() > l.getFooterViewsCount()));
		int at = 0;
		// Finds the position by the bean's user_name instead of assuming an order, since the rows
		// come in the server's order.
		while (!((Distribution_Customer_2_1bean) l.getAdapter().getItem(at)).user_name.equals("李家超市")) {
			at++;
		}
		shadowOf(l).performItemClick(at);
		Distribution_NewCustomerItem customer = next(customers, Distribution_NewCustomerItem.class);
		customer.findViewById(R.id.couponsitem_datum_addressiv).performClick();
		MapBaiDus map = next(customer, MapBaiDus.class);
		TextView address = (TextView) map.findViewById(R.id.map_officeManageAddress);
		assertTrue(waitFor(() -> address.getText().toString().contains("杭州市西湖区")));
		map.findViewById(R.id.map_officeManageConfirm).performClick();
		assertTrue(map.isFinishing());
		// The row is fetched once and then polled, so this wait relies on the store updating this
		// same object in place.
		JSONObject shop = server.store.first("users", "user_id", "11002");
		assertTrue(waitFor(() -> "30.2659".equals(shop.optString("lat"))));
		// "120.1300" reads back as "120.13" because the stored value drops trailing zeros;
		// "30.2659" has none to drop, so it matches as typed.
		assertEquals("120.13", shop.optString("lng"));
		assertEquals(address.getText().toString(), shop.optString("localize_address"));
		// The detail screen shows the same address behind the "地址：" prefix.
		assertEquals("地址：" + address.getText(), ((TextView) customer.findViewById(R.id.couponsitem_datum_address)).getText().toString());
	}
}
