/*
 * Tests putting a goods' gift bag and the gifts of a checkout activity into the cart. Before each
 * test the application gets a new TabHost and two RadioButtons, then user 1 logs in. One test buys
 * the gift bag of goods 6001 and checks its footer totals. The other seeds a cart row and an
 * activity id, checks one gift in, then widens the activity's gift list and expects the server's
 * limit message. Both confirm the cart total through GoodsDetailTest.cartTab.
 */
package com.daldetor.gongxiao.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.ShopTestBase;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.ClassificationGoodsCart;
import com.daldetor.gongxiao.page.GiftBag;
import com.daldetor.gongxiao.page.GoodsGiftActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Gift bags of a goods and the gifts of a checkout activity, both put into the cart. */
public class GiftsTest extends ShopTestBase {

	@Before
	public void mainTabs() throws Exception {
		// MainActivity hands its tab host and cart tab button to the application
		Myapplication app = (Myapplication) RuntimeEnvironment.getApplication();
		// These setters run before any activity in the test is built.
		app.setOnlyTabHost(new TabHost(app));
		app.setRb1(new RadioButton(app));
		app.setRb4(new RadioButton(app));
		login("1", "1");
	}

	@Test
	public void buysTheGiftBagOfAGoods() throws Exception {
		ClassificationGoodsCart detail = GoodsDetailTest.open("6001");
		assertTrue(waitFor(() -> detail.findViewById(R.id.classificationGoodsCartRL3).isShown()));
		detail.findViewById(R.id.classificationGoodsCartRL3).performClick();
		Intent in = shadowOf(detail).getNextStartedActivity();
		final GiftBag bag = Robolectric.buildActivity(GiftBag.class, in).setup().get();
		final ListView list = (ListView) bag.findViewById(R.id.giftbagEV);
		// The footer is read as the fourth child, index 3, so the wait needs all four children
		// laid out.
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getChildCount() == 4));
		// 列表尾：礼包价、原价合计（1 袋雪饼 12.50 + 2 瓶冰红茶 2.80）与节省
		android.view.View footerOwner = list.getChildAt(3);
		TextView title = (TextView) footerOwner.findViewById(R.id.giftbagtv5);
		assertEquals("零食饮料礼包:14.00", title.getText().toString());
		// 18.10 is one bag at 12.50 plus 2 × 2.80 = 5.60; the bag price 14.00 leaves 18.10 − 14.00
		// = 4.10 saved.
		assertEquals("18.10", ((TextView) footerOwner.findViewById(R.id.giftbagtv6)).getText().toString());
		assertEquals("立省4.10", ((TextView) footerOwner.findViewById(R.id.giftbagtv7)).getText().toString());
		footerOwner.findViewById(R.id.giftbagtv8).performClick();
		assertTrue(waitFor(() -> !server.store.find("cart", "package_id", "6001").isEmpty()));
		assertEquals("1", server.store.find("cart", "package_id", "6001").get(0).getString("goods_number"));
		// Three rows: the two rows already in the cart, 200.00 in all, plus the bag at 14.00,
		// giving 214.00.
		assertEquals("￥214.00元", GoodsDetailTest.cartTab(3));
	}

	@Test
	public void choosesGiftsOfAnActivityWithinItsLimit() throws Exception {
		// 购物车满 30 元才有该活动；AccountActivity 存下活动再打开赠品页
		server.store.insert("cart", "rec_id", new JSONObject().put("user_id", "1").put("goods_id", "6001").put("goods_name", "旺旺雪饼 520g").put("goods_number", "3").put("goods_price", "12.50")
				.put("market_price", "15.00").put("goods_img", "").put("is_gift", "0"));
		// The seeded row, 3 × 12.50 = 37.50, passes the 30 the activity needs. act_id is committed
		// before GoodsGiftActivity is built, which gets no intent extras here.
		RuntimeEnvironment.getApplication().getSharedPreferences("User", Context.MODE_PRIVATE).edit().putString("act_id", "6001").commit();
		final GoodsGiftActivity gifts = Robolectric.buildActivity(GoodsGiftActivity.class).setup().get();
		final ListView list = (ListView) gifts.findViewById(R.id.giftlist);
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1));
		((CheckBox) list.getChildAt(0).findViewById(R.id.giftCBox)).setChecked(true);
		gifts.findViewById(R.id.goodsgiftBtn).performClick();
		// A gift row is found by is_gift holding the activity id 6001, whereas the seeded bought
		// row has "0".
		assertTrue(waitFor(() -> !server.store.find("cart", "is_gift", "6001").isEmpty()));
		JSONObject row = server.store.find("cart", "is_gift", "6001").get(0);
		assertEquals("6002", row.getString("goods_id"));
		assertEquals("0.00", row.getString("goods_price"));
		// Four rows: the two at 200.00, the seeded 37.50 row and the 0.00 gift, so 237.50.
		assertEquals("￥237.50元", GoodsDetailTest.cartTab(4));

		// 超过活动允许的件数：服务器的错误提示
		server.store.first("favourables", "act_id", "6001").put("gift", new org.json.JSONArray()
				.put(new JSONObject().put("id", "6002").put("name", "冰红茶").put("num", "1").put("formated_price", "￥0.00元"))
				.put(new JSONObject().put("id", "6003").put("name", "旺仔牛奶").put("num", "1").put("formated_price", "￥0.00元")));
		// The activity's gift array now has two entries, so both can be checked. Together they
		// exceed the one-gift limit the expected toast names.
		final GoodsGiftActivity again = Robolectric.buildActivity(GoodsGiftActivity.class).setup().get();
		final ListView list2 = (ListView) again.findViewById(R.id.giftlist);
		assertTrue(waitFor(() -> list2.getAdapter() != null && list2.getChildCount() == 2));
		((CheckBox) list2.getChildAt(0).findViewById(R.id.giftCBox)).setChecked(true);
		((CheckBox) list2.getChildAt(1).findViewById(R.id.giftCBox)).setChecked(true);
		again.findViewById(R.id.goodsgiftBtn).performClick();
		assertTrue(waitFor(() -> "最多可选1件赠品".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
	}
}
