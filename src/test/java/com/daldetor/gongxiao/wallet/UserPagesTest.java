/*
 * Checks coupon sharing, the meter totals and two static pages under Robolectric. Sharing builds a
 * chooser that wraps an ACTION_SEND, and the test checks the text and link it carries. The meter
 * test reads the totals, adds an order for today and a goods item to the store, and then expects
 * each figure to move by those additions on a fresh visit. The static pages are read by gathering
 * every TextView's text below the content view.
 */
package com.daldetor.gongxiao.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.ShopTestBase;
import com.daldetor.gongxiao.page.usercenter.CouponsActivity;
import com.daldetor.gongxiao.page.usercenter.IntroductionActivity;
import com.daldetor.gongxiao.page.usercenter.User_meterManage;
import com.daldetor.gongxiao.page.usercenter.WarrantyActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Sharing a coupon through the system share sheet, the meter management page's totals, and the introduction and warranty pages. */
public class UserPagesTest extends ShopTestBase {

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void anUnusedCouponIsSharedWithItsLink() throws Exception {
		login("1", "1");
		CouponsActivity a = Robolectric.buildActivity(CouponsActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.couponslist);
		// Header views are subtracted as well. The next line offsets the index by the header count
		// to reach the first coupon.
		assertTrue(waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 2));
		View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
		assertEquals("红包序列号：1000100001", text(row, R.id.coupons_sn));
		row.findViewById(R.id.coupons_share).performClick();

		Intent chooser = shadowOf(a).getNextStartedActivity();
		// The share click starts a chooser titled 转赠红包 that wraps an ACTION_SEND intent.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("转赠红包", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The text names the sharer, buyer. The link carries user_id 1 and bouns_id 10001.
		assertEquals("buyer转赠给你一个红包\n点击领取现金红包！\n"
				+ "http://shop-api.example/index.php?m=default&c=user&a=login&type=1&user_id=1&bouns_id=10001",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void meterManageShowsTheStoresTotals() throws Exception {
		login("2", "1");
		// The shop name is saved before the activity is built, and the title is checked without
		// waiting, so it must be read during setup.
		RuntimeEnvironment.getApplication().getSharedPreferences("User", Context.MODE_PRIVATE).edit()
				.putString("shopName", "朝阳店").commit();
		User_meterManage a = Robolectric.buildActivity(User_meterManage.class).setup().get();
		assertEquals("朝阳店", text(a.getWindow().getDecorView(), R.id.shopTitle));
		// The goods count is the figure waited on. The other figures are read on the assumption
		// that they arrive with it.
		assertTrue(waitFor(() -> text(a.getWindow().getDecorView(), R.id.shopgoodsN).length() > 0));
		View v = a.getWindow().getDecorView();
		// store 1's orders: seven, six of them paid (836 元), two paid and not shipped; none today
		assertEquals("836.00元", text(v, R.id.shopInM2));
		assertEquals("7", text(v, R.id.shopOnul2));
		assertEquals("0.00元", text(v, R.id.shopInM));
		assertEquals("0", text(v, R.id.shopOnul));
		assertEquals("2", text(v, R.id.shopWOnul));
		assertEquals("0", text(v, R.id.shopgoodsN));
		a.findViewById(R.id.meterBack).performClick();
		assertTrue(a.isFinishing());
		// a paid, unshipped order of today and a goods item of the store count on the next visit
		String today = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		server.store.insert("orders", "order_id", new JSONObject().put("store_id", "1").put("pay_status", "2")
				.put("shipping_status", "0").put("total_amount", "50.00").put("add_time", today));
		server.store.insert("goods", "goods_id", new JSONObject().put("store_id", "1").put("goods_name", "矿泉水"));
		View w = Robolectric.buildActivity(User_meterManage.class).setup().get().getWindow().getDecorView();
		assertTrue(waitFor(() -> text(w, R.id.shopgoodsN).equals("1")));
		// Worked through: 836 + 50 = 886.00元, 7 + 1 = 8 orders, today 50.00元 from 1 order, and 2 +
		// 1 = 3 paid but unshipped.
		assertEquals("886.00元|8|50.00元|1|3", text(w, R.id.shopInM2) + "|" + text(w, R.id.shopOnul2) + "|"
				+ text(w, R.id.shopInM) + "|" + text(w, R.id.shopOnul) + "|" + text(w, R.id.shopWOnul));
	}

	/** Nothing in the app opens the two static pages (only the manifest names them): they are started on their own. */
	@Test
	public void introductionAndWarrantyPagesShowTheirTexts() throws Exception {
		// Title and body run together without a separator, so the check is startsWith on 简介
		// directly followed by the body.
		assertTrue(pageText(IntroductionActivity.class).startsWith("简介本平台为商户提供商品批发采购"));
		assertTrue(pageText(WarrantyActivity.class).startsWith("质保条款1. 平台所售商品均享受国家规定的三包服务。"));
	}

	private static String pageText(Class<? extends Activity> page) {
		StringBuilder s = new StringBuilder();
		collect(Robolectric.buildActivity(page).setup().get().findViewById(android.R.id.content), s);
		return s.toString();
	}

	/**
	 * Goes depth first and appends each TextView's text in child order, with no separators. Views
	 * that are neither a TextView nor a ViewGroup add nothing.
	 */
	private static void collect(View v, StringBuilder s) {
		if (v instanceof TextView) {
			s.append(((TextView) v).getText());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), s);
			}
		}
	}
}
