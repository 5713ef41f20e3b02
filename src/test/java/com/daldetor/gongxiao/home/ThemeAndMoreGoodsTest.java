/*
 * Covers the theme WebView's custom link schemes and the more-goods grid. Each link is handed
 * straight to the WebViewClient, and the result is read from dialogs, toasts, started intents and
 * the server store. The coupon test takes coupon 5001, takes it again and expects one stored row.
 * It then checks that coup:0/5002 starts the login page and good:12 starts the goods page. The
 * grid test compares the grid with the data array that the same URL returns when fetched directly.
 */
package com.daldetor.gongxiao.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.ShopTestBase;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.page.ClassificationGoodsCart;
import com.daldetor.gongxiao.page.HpMoreActivity;
import com.daldetor.gongxiao.page.LoginActivity;
import com.daldetor.gongxiao.page.ThemeWeb;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The theme page with its coupon links, and the home page's more-goods grid. */
public class ThemeAndMoreGoodsTest extends ShopTestBase {

	private static String fetch(String url) throws Exception {
		// Reads the whole answer as UTF-8 and closes the stream on every path.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void themeCouponIsTakenOnce() throws Exception {
		login("1", "1");
		// the intent LoginActivity builds for a theme page
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ThemeWeb.class)
				.putExtra("webIdT", "http://shop.example/mobile/index.php?m=default&c=topic&id=3&uid=1").putExtra("titleT", "主题活动");
		ThemeWeb a = Robolectric.buildActivity(ThemeWeb.class, in).setup().get();
		WebView web = (WebView) a.findViewById(R.id.mythemeWebView);
		// The page served for the URL the WebView loaded must contain the coupon link that is
		// handed to the client next.
		String page = fetch(shadowOf(web).getLastLoadedUrl());
		assertTrue(page.contains("href=\"coup:1/5001\""));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "coup:1/5001");
		// Taking the coupon is asynchronous, and success appears as an alert dialog, so the test
		// waits for one.
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		assertEquals("领取成功：满100减10元", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("1", server.store.first("user_coupons", "coupon_id", "5001").getString("user_id"));
		// The same link a second time must give a toast and leave user_coupons with its single
		// row.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "coup:1/5001");
		assertTrue(waitFor(() -> "您已领取过该优惠券".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(1, server.store.rows("user_coupons").size());

		// For coup:0/5002 the page starts LoginActivity with the theme extra set to theme.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "coup:0/5002");
		Intent login = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("theme", login.getStringExtra("theme"));
		// A good: link opens ClassificationGoodsCart with the text after the colon as id, here 12.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "good:12");
		Intent goods = shadowOf(a).getNextStartedActivity();
		assertEquals(ClassificationGoodsCart.class.getName(), goods.getComponent().getClassName());
		assertEquals("12", goods.getStringExtra("id"));
	}

	@Test
	public void moreGoodsShowsTheListItIsGiven() throws Exception {
		// The activity loads whatever URL tyurl holds, and fetching the same URL below yields the
		// expected list.
		String url = AddressData.URLhead + "?c=index&a=getgoods&t=best&cityid=1&uid=1&identity=1";
		Intent in = new Intent(RuntimeEnvironment.getApplication(), HpMoreActivity.class)
				.putExtra("tyurl", url).putExtra("typet", "推荐商品").putExtra("type", "best").putExtra("tyuid", "1");
		HpMoreActivity a = Robolectric.buildActivity(HpMoreActivity.class, in).setup().get();
		final GridView grid = (GridView) a.findViewById(R.id.hpmGridView);
		assertTrue(waitFor(() -> grid.getAdapter() != null));
		JSONArray goods = new JSONObject(fetch(url)).getJSONArray("data");
		// The grid must have one cell for each element of the data array.
		assertEquals(goods.length(), grid.getAdapter().getCount());
		assertEquals("推荐商品", ((TextView) a.findViewById(R.id.hpmtitle)).getText().toString());
		grid.performItemClick(null, 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ClassificationGoodsCart.class.getName(), next.getComponent().getClassName());
		// Tapping cell 0 must open the goods page with the id of the first data element.
		assertEquals(goods.getJSONObject(0).getString("id"), next.getStringExtra("id"));
	}
}
