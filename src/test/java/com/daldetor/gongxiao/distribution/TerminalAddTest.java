/*
 * Fills the add-customer form of 终端管理 for user 2 and submits it, then checks the stored user. Each
 * picker runs as its own activity: the form's click is read back as a start-for-result, and the
 * picker is built from that intent. After an item is clicked, handBackResult delivers the picker's
 * result code and data to the form. The stored user's parent_id must equal the user_id of the
 * supplier picked.
 */
package com.daldetor.gongxiao.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.ShopTestBase;
import com.daldetor.gongxiao.httpdate.MapBaiDus;
import com.daldetor.gongxiao.page.usercenter.TerminalAddCustomer;
import com.daldetor.gongxiao.page.usercenter.TerminalDistributor;
import com.daldetor.gongxiao.page.usercenter.TerminalManagerment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** 终端管理's add form filled through its distributor picker, map picker and identity popup, then sent. */
public class TerminalAddTest extends ShopTestBase {

	private static int rows(ListView lv) {
		// Gives -1 before an adapter exists, so waiting for 3 matches only a built list.
		return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Hands the picker's answer back to the caller that asked for it. */
	private static void handBackResult(Activity caller, IntentForResult asked, Activity picker) {
		ShadowActivity s = shadowOf(picker);
		// receiveResult finds the request code for the asked intent and calls the caller's
		// onActivityResult, so the picker must have set its result first.
		shadowOf(caller).receiveResult(asked.intent, s.getResultCode(), s.getResultIntent());
	}

	@Test
	public void addedTerminalCustomerIsStored() throws Exception {
		login("2", "1");
		TerminalManagerment list = Robolectric.buildActivity(TerminalManagerment.class).setup().get();
		list.findViewById(R.id.terminal_managerment_add).performClick();
		TerminalAddCustomer add = Robolectric.buildActivity(TerminalAddCustomer.class, shadowOf(list).getNextStartedActivity()).setup().get();
		type(add, R.id.shopNameEdit, "周家小店");
		type(add, R.id.linkmenName, "周老板");
		type(add, R.id.linkmenTel, "13900011009");
		type(add, R.id.password, "123456");

		add.findViewById(R.id.Distributor).performClick();
		IntentForResult asked = shadowOf(add).getNextStartedActivityForResult();
		TerminalDistributor d = Robolectric.buildActivity(TerminalDistributor.class, asked.intent).setup().get();
		ListView dl = (ListView) d.findViewById(R.id.listData);
		assertTrue(waitFor(() -> rows(dl) == 3));
		dl.performItemClick(dl.getAdapter().getView(0, null, dl), 0, 0);
		handBackResult(add, asked, d);
		// The form shows the picked supplier's name, used at the end to find that supplier's
		// user_id.
		String supplier = ((TextView) add.findViewById(R.id.Distributor)).getText().toString();
		assertTrue(supplier.length() > 0);

		add.findViewById(R.id.companyAddress).performClick();
		asked = shadowOf(add).getNextStartedActivityForResult();
		MapBaiDus map = Robolectric.buildActivity(MapBaiDus.class, asked.intent).setup().get();
		ViewGroup places = (ViewGroup) map.findViewById(R.id.map_addressList);
		// The map picker lists places as child views of a ViewGroup, not through an adapter; the
		// first place is clicked and its address handed back.
		assertTrue(waitFor(() -> places.getChildCount() > 0));
		places.getChildAt(0).performClick();
		handBackResult(add, asked, map);
		String address = ((TextView) add.findViewById(R.id.companyAddress)).getText().toString();
		assertTrue(address.length() > 0);

		add.findViewById(R.id.customerIdentity).performClick();
		// The identity choice is a popup window; its first item is picked and confirmed, and the
		// field shows it with a leading space.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup items = (ViewGroup) popup.getContentView().findViewById(R.id.RShopClass_item);
		items.getChildAt(0).performClick(); // 终端门店
		popup.getContentView().findViewById(R.id.company_Popup_change).performClick();
		assertEquals(" 终端门店", ((TextView) add.findViewById(R.id.customerIdentity)).getText().toString());

		add.findViewById(R.id.company_next).performClick();
		// Sending finishes the form with a toast; the new user, found by shop name, carries
		// identity 1, the phone, the map address and the supplier's user_id as parent_id.
		assertTrue(waitFor(add::isFinishing));
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		JSONObject u = server.store.first("users", "user_name", "周家小店");
		assertEquals("1", u.getString("identity"));
		assertEquals("13900011009", u.getString("mobile_phone"));
		assertEquals(address, u.getString("localize_address"));
		assertEquals(server.store.first("suppliers", "supplier_name", supplier).getString("user_id"), u.getString("parent_id"));
		login(u.getString("user_id"), "1");
	}
}
