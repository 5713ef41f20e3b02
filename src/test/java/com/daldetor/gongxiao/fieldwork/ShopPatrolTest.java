/*
 * Drives the shop-visit flow through Robolectric activities against the test server from
 * ShopTestBase. A logged-in user opens the patrol list, picks a customer, signs in at a position
 * set through two system properties, edits the visit's notes and signs out. The test then checks
 * the stored shop_inspection row and the customer's visit list. Each screen change goes through
 * next(), which consumes the intent the previous screen started and builds the next screen from
 * it, so screens must be reached in the order the app starts them. The location properties are
 * JVM-wide state and are cleared after every test.
 */
package com.daldetor.gongxiao.fieldwork;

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
import com.daldetor.gongxiao.httpdate.MapBaiDus;
import com.daldetor.gongxiao.page.Bean.Distribution_Customer_2_1bean;
import com.daldetor.gongxiao.page.patrolShopManage.PatrolShopManage;
import com.daldetor.gongxiao.page.patrolShopManage.PatrolShopManageDetails;
import com.daldetor.gongxiao.page.usercenter.Distribution_NewCustomer;
import com.daldetor.gongxiao.page.usercenter.Distribution_NewCustomerItem;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Shop patrol: sign in at a customer's shop, save the notes, sign out; position from the Baidu stand-in. */
public class ShopPatrolTest extends ShopTestBase {

	/**
	 * Peeks until the screen has queued a start, then takes that intent with
	 * getNextStartedActivity, which removes it so the following call sees the next start. It
	 * checks the target class by name and runs the full create/start/resume lifecycle through
	 * setup(), so callers get a live screen whose loads are already under way.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
		assertTrue(waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
		Intent in = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), in.getComponent().getClassName());
		return Robolectric.buildActivity(type, in).setup().get();
	}

	/** The screen asks the map for the position once its record is loaded; the map hands it back and closes. */
	private static void locate(PatrolShopManageDetails d) throws InterruptedException {
		// The details screen starts the map screen itself; building it from that intent is what
		// lets the map run and report the position.
		MapBaiDus map = next(d, MapBaiDus.class);
		// Callers read the distance label only after this returns, so the wait orders the position
		// report before every later check.
		assertTrue(waitFor(() -> map.isFinishing()));
	}

	/**
	 * Runs after every test, so a position set by one test cannot leak into the next;
	 * fieldUserVisitsHisOwnShop relies on the default position.
	 */
	@After
	public void forgetFix() {
		System.clearProperty("baidu.location.latitude");
		System.clearProperty("baidu.location.longitude");
	}

	@Test
	public void signInEditThenSignOut() throws Exception {
		login("2", "1");
		// the device stands about 100 m north of 李家超市 (30.2650, 120.1300)
		System.setProperty("baidu.location.latitude", "30.2659");
		System.setProperty("baidu.location.longitude", "120.1300");
		PatrolShopManage patrols = Robolectric.buildActivity(PatrolShopManage.class).setup().get();
		patrols.findViewById(R.id.ps_manmge_addRecord).performClick();
		Distribution_NewCustomer customers = next(patrols, Distribution_NewCustomer.class);
		ListView l = (ListView) customers.findViewById(R.id.distribution_newcustomer_listview);
		// getCount includes the loading footer, so this waits for at least one real customer row
		// to arrive from the server.
		assertTrue(waitFor(() -> l.getAdapter() != null && l.getCount() > l.getFooterViewsCount()));
		int at = 0;
		// Walks the rows until the first user_name that matches. The index is kept to reopen the
		// same customer card twice later.
		while (!((Distribution_Customer_2_1bean) l.getAdapter().getItem(at)).user_name.equals("李家超市")) {
			at++;
		}
		shadowOf(l).performItemClick(at);
		Distribution_NewCustomerItem customer = next(customers, Distribution_NewCustomerItem.class);
		customer.findViewById(R.id.couponsitem_record_add).performClick();
		PatrolShopManageDetails in = next(customer, PatrolShopManageDetails.class);
		locate(in);
		String shown = ((TextView) in.findViewById(R.id.ps_manmgeDetails_distance)).getText().toString();
		assertTrue(shown, shown.matches("与标准位置相差：(99|100)(\\.\\d+)?米"));
		in.findViewById(R.id.ps_manmgeDetails_submit).performClick();
		assertTrue(waitFor(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast())));
		// The last matching row is taken as this visit. The asserts after the edit and the
		// sign-out read this same object without fetching it again, so they depend on the store
		// updating it in place.
		List<JSONObject> visits = server.store.find("shop_inspection", "shop_user_id", "11002");
		JSONObject row = visits.get(visits.size() - 1);
		// Status is "1" after sign-in and becomes "2" after sign-out.
		assertEquals("1", row.getString("status"));
		assertTrue(row.getString("sign_in_address").contains("杭州市西湖区"));
		// while this visit goes on, the customer's card adds no second one
		shadowOf(l).performItemClick(at);
		Distribution_NewCustomerItem going = next(customers, Distribution_NewCustomerItem.class);
		// The card's loads must be done before the add button is pressed, or the button would
		// decide without knowing about the open visit.
		assertTrue(waitForAnswers());
		going.findViewById(R.id.couponsitem_record_add).performClick();
		// Checked without waiting: the refusal is shown by the card itself, with no server round
		// trip.
		assertEquals("正在拜访中，不能多次添加", ShadowToast.getTextOfLatestToast());

		// After a successful sign-in, the sign-in screen itself starts another details screen,
		// which shows the open visit for editing.
		PatrolShopManageDetails edit = next(in, PatrolShopManageDetails.class);
		TextView state = (TextView) edit.findViewById(R.id.ps_manmgeDetails_staus);
		assertTrue(waitFor(() -> state.getText().toString().equals("签到状态：已签到")));
		((TextView) edit.findViewById(R.id.ps_manmgeDetails_aimContent)).setText("补货");
		edit.findViewById(R.id.ps_manmgeDetails_submit).performClick();
		assertTrue(waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast())));
		// The text typed into the aim field is stored in the row's mudibeizhu column.
		assertEquals("补货", row.getString("mudibeizhu"));

		// After the save, the edit screen starts the sign-out screen. That screen asks the map
		// again, because sign-out records its own leave_address.
		PatrolShopManageDetails out = next(edit, PatrolShopManageDetails.class);
		locate(out);
		out.findViewById(R.id.ps_manmgeDetails_submit).performClick();
		assertTrue(waitFor(() -> "签退成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("2", row.getString("status"));
		assertTrue(row.getString("leave_address").contains("杭州市西湖区"));
		// a second sign-out of the same patrol is refused
		out.findViewById(R.id.ps_manmgeDetails_submit).performClick();
		// The refusal comes from the server, so it is awaited rather than read at once.
		assertTrue(waitFor(() -> "已经签退过了".equals(ShadowToast.getTextOfLatestToast())));

		// the customer's card lists this visit with the earlier one
		shadowOf(l).performItemClick(at);
		Distribution_NewCustomerItem card = next(customers, Distribution_NewCustomerItem.class);
		ListView records = (ListView) card.findViewById(R.id.couponsitem_record_Listview);
		// Exactly two visit rows: one already in the seeded data and the one just closed.
		assertTrue(waitFor(() -> records.getAdapter() != null && records.getAdapter().getCount() - records.getFooterViewsCount() == 2));
		// states in words; the earlier visit was checked by user 3
		View checked = records.getAdapter().getView(0, null, records), now = records.getAdapter().getView(1, null, records);
		assertEquals("同意", ((TextView) checked.findViewById(R.id.ps_manage_itme_check)).getText().toString());
		assertEquals("已检核", ((TextView) checked.findViewById(R.id.ps_manage_itme_reach)).getText().toString());
		assertEquals("厂家检核人：supplier", ((TextView) checked.findViewById(R.id.ps_manage_itme_changjiaName)).getText().toString());
		assertEquals("已离店", ((TextView) now.findViewById(R.id.ps_manage_itme_staus)).getText().toString());
		// The current visit has no checker yet, so only the label's prefix shows.
		assertEquals("厂家检核人：", ((TextView) now.findViewById(R.id.ps_manage_itme_changjiaName)).getText().toString());
	}

	@Test
	public void fieldUserVisitsHisOwnShop() throws Exception {
		// No location properties are set here; @After has cleared any earlier ones, so the map
		// reports its default position.
		login("15001", "1");
		PatrolShopManage patrols = Robolectric.buildActivity(PatrolShopManage.class).setup().get();
		ListView mine = (ListView) patrols.findViewById(R.id.ps_manmge_listview);
		// This field user already has one visit in the seeded data.
		assertTrue(waitFor(() -> mine.getAdapter() != null && mine.getCount() - mine.getFooterViewsCount() == 1));
		patrols.findViewById(R.id.ps_manmge_addRecord).performClick();
		Distribution_NewCustomer customers = next(patrols, Distribution_NewCustomer.class);
		ListView l = (ListView) customers.findViewById(R.id.distribution_newcustomer_listview);
		// This user's customer list holds exactly two customers, with the named shop first.
		assertTrue(waitFor(() -> l.getAdapter() != null && l.getCount() - l.getFooterViewsCount() == 2));
		assertEquals("建国门烟酒店", ((Distribution_Customer_2_1bean) l.getAdapter().getItem(0)).user_name);
		shadowOf(l).performItemClick(0);
		Distribution_NewCustomerItem customer = next(customers, Distribution_NewCustomerItem.class);
		assertTrue(waitForAnswers());
		customer.findViewById(R.id.couponsitem_record_add).performClick();
		PatrolShopManageDetails in = next(customer, PatrolShopManageDetails.class);
		locate(in);
		// the stand-in's default position is about 140 m from the shop
		String shown = ((TextView) in.findViewById(R.id.ps_manmgeDetails_distance)).getText().toString();
		// 1\d\d accepts any whole part from 100 to 199 m, which covers the expected distance of
		// about 140 m.
		assertTrue(shown, shown.matches("与标准位置相差：1\\d\\d(\\.\\d+)?米"));
		in.findViewById(R.id.ps_manmgeDetails_submit).performClick();
		assertTrue(waitFor(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast())));
	}
}
