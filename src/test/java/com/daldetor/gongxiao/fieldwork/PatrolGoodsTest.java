/*
 * Checks goods counting during a shop visit. It marks the seeded inspection as in progress and
 * opens it from the patrol list. It waits for the detail's add request and then an extra idle
 * stretch, and opens the goods screen. Finally it types stock and price into the first goods row,
 * saves, and checks the toast and the stored inspection_goods row.
 */
package com.daldetor.gongxiao.fieldwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.ShopTestBase;
import com.daldetor.gongxiao.page.patrolShopManage.PatrolShopManage;
import com.daldetor.gongxiao.page.patrolShopManage.PatrolShopManageDetails;
import com.daldetor.gongxiao.page.patrolShopManage.PatrolShopManageDetailsGoods;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Goods collection: the salesman counts a patrol's goods in the shop and saves stock and price. */
public class PatrolGoodsTest extends ShopTestBase {

	private static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
		assertTrue(waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
		Intent in = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), in.getComponent().getClassName());
		return Robolectric.buildActivity(type, in).setup().get();
	}

	/**
	 * Asserts that the field takes focus before its text is set, so the text is entered into a
	 * focused field, as typing would be.
	 */
	private static void type(View row, int id, String text) {
		EditText e = (EditText) row.findViewById(id);
		assertTrue(e.requestFocus());
		e.setText(text);
	}

	@Test
	public void countGoodsOfAPatrol() throws Exception {
		login("2", "1");
		// goods are counted while the visit goes on (a signed-out one opens read-only)
		server.store.first("shop_inspection", "id", "1").put("status", "1");
		PatrolShopManage patrols = Robolectric.buildActivity(PatrolShopManage.class).setup().get();
		ListView l = (ListView) patrols.findViewById(R.id.ps_manmge_listview);
		assertTrue(waitFor(() -> l.getAdapter() != null && l.getCount() > l.getFooterViewsCount()));
		shadowOf(l).performItemClick(0);// the seeded patrol at 王府井便利店
		PatrolShopManageDetails details = next(patrols, PatrolShopManageDetails.class);
		View goodsEntry = details.findViewById(R.id.ps_manmgeDetails_goodslistLayout);
		// Waits until the add request has reached the server log.
		assertTrue(waitFor(() -> server.log.toString().contains("a=shop_inspection_add")));
		int[] idle = { 0 };
		// The result is ignored: the counter only passes 30 after 31 polls, which gives the main
		// looper time to handle the answer; a one-element array is used because a lambda cannot
		// change a local variable.
		waitFor(() -> ++idle[0] > 30);// the answer is read on the main looper
		goodsEntry.performClick();
		PatrolShopManageDetailsGoods goods = next(details, PatrolShopManageDetailsGoods.class);
		ListView gl = (ListView) goods.findViewById(R.id.ps_manmgeDetails_goods_listview);
		// Counts laid-out child views, not adapter items, because typing needs a real row view;
		// getChildAt(0) is the first row on screen.
		assertTrue(waitFor(() -> gl.getChildCount() > 0));
		type(gl.getChildAt(0), R.id.pw_manage_goods_itemlibnums, "48");
		type(gl.getChildAt(0), R.id.pw_manage_goods_itemprices, "1.80");
		goods.findViewById(R.id.ps_manmgeDetails_goods_submit).performClick();
		assertTrue(waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast())));
		JSONObject row = server.store.first("inspection_goods", "goods_id", "15001");
		assertEquals("48", row.getString("real_repertory"));
		// The price is stored as the typed string "1.80", keeping its trailing zero.
		assertEquals("1.80", row.getString("real_price"));
	}
}
