/*
 * Opens 优惠券 from the user menu under Robolectric and checks the two listed coupons. It takes a
 * coupon by its number, is refused when taking it again, deletes one, and opens the gift tab.
 * After each server answer the list is reloaded, so every step waits with loaded for a given
 * number of coupon requests and a given row count.
 */
package com.daldetor.gongxiao.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.ShopTestBase;
import com.daldetor.gongxiao.page.usercenter.CouponsActivity;
import com.daldetor.gongxiao.page.usercenter.User_userManage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The user management menu's 优惠券: the user's coupons, taking one by its number, deleting one, and the gift coupons tab. */
public class CouponsTest extends ShopTestBase {

	/**
	 * Header and footer views are both subtracted. Without an adapter this returns -1, so no wait
	 * for a count can pass before the first load.
	 */
	private static int rows(ListView lv) {
		return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The list is reloaded after each answer: waits until the n-th load has filled it again. */
	private boolean loaded(ListView lv, long n, int count) throws Exception {
		// The "&" keeps other actions whose names merely start with "coupon" out of the count. For
		// example, after taking one coupon, n is 2 and the list holds 3 rows.
		return waitFor(() -> server.log.stream().filter(l -> l.contains("a=coupon&")).count() == n && rows(lv) == count);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void couponsAreListedTakenDeletedAndGiftsShown() throws Exception {
		login("1", "1");
		User_userManage menu = Robolectric.buildActivity(User_userManage.class).setup().get();
		menu.findViewById(R.id.rlcoupon_user).performClick();
		Intent next = shadowOf(menu).getNextStartedActivity();
		CouponsActivity a = Robolectric.buildActivity(CouponsActivity.class, next).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.couponslist);
		assertTrue(waitFor(() -> rows(lv) == 2));
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("红包序列号：1000100001", text(row, R.id.coupons_sn));
		assertEquals("满100元可用", text(row, R.id.coupons_min));

		// take the free coupon by its number
		((EditText) a.findViewById(R.id.couponsEdit)).setText("1000100003");
		a.findViewById(R.id.addCoupons).performClick();
		// The second load shows 3 coupons, and bonus 10003 now belongs to user 1.
		assertTrue(loaded(lv, 2, 3));
		assertEquals("1", server.store.first("user_bonus", "bonus_id", "10003").getString("user_id"));
		AlertDialog said = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("添加红包成功", shadowOf(said).getMessage().toString());
		// The result dialog is closed with its negative button.
		said.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// taking it again is refused
		((EditText) a.findViewById(R.id.couponsEdit)).setText("1000100003");
		a.findViewById(R.id.addCoupons).performClick();
		// The old dialog stays the latest until the refusal arrives, so the test waits for a
		// different dialog object.
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != said));
		assertEquals("该红包已被领取", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The list reloads after the refusal too. It is the third load and still holds 3 rows.
		assertTrue(loaded(lv, 3, 3));

		// delete the first one
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		// The positive button confirms the delete. The fourth load holds 2 rows, and bonus 10001
		// is gone from the store.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(loaded(lv, 4, 2));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertNull(server.store.first("user_bonus", "bonus_id", "10001"));

		// the gift coupons tab
		a.findViewById(R.id.uc_coupons_zengpinjuan).performClick();
		// The gift tab fills a second list, which holds one gift.
		ListView gifts = (ListView) a.findViewById(R.id.couponslist02);
		assertTrue(waitFor(() -> rows(gifts) == 1));
		assertEquals("矿泉水 550ml", text(gifts.getAdapter().getView(0, null, gifts), R.id.gift_giftName));
	}
}
