/*
 * Tests the goods detail screen ClassificationGoodsCart for goods 6001. It also holds two helpers
 * the other catalogue tests share: open builds a detail for a goods id, and cartTab reads the main
 * screen's cart total. The first test checks prices and stock before and after choosing a spec,
 * and the gift-bag link. The second collects the goods, adds it with an empty, a valid and an
 * over-stock quantity, and ends on the sale-record web page.
 */
package com.daldetor.gongxiao.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.ShopTestBase;
import com.daldetor.gongxiao.page.ClassificationGoodsCart;
import com.daldetor.gongxiao.page.ClassificationGoodsCartWeb;
import com.daldetor.gongxiao.page.GiftBag;
import com.daldetor.gongxiao.page.MainActivity;
import com.daldetor.gongxiao.page.ShoppingCartActivity;
import com.daldetor.gongxiao.page.usercenter.Lack_record;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The goods detail screen: pictures, spec and price, promotion, package, related goods, collect, cart. */
public class GoodsDetailTest extends ShopTestBase {

	/**
	 * Builds the detail through setup with the goods id in the "id" extra. It waits for nothing,
	 * so callers wait for loaded views themselves.
	 */
	static ClassificationGoodsCart open(String id) {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ClassificationGoodsCart.class).putExtra("id", id);
		return Robolectric.buildActivity(ClassificationGoodsCart.class, in).setup().get();
	}

	/** The main screen's 购物车 tab once its list shows the rows; its total is the second value. */
	static String cartTab(int rows) throws InterruptedException {
		// Writes both location keys before MainActivity is built, then switches to the cart tab.
		// The total is read only after the non-footer row count equals rows. Each call builds a
		// new MainActivity.
		RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit()
				.putString("locationCitys", "北京").putString("locationCity", "朝阳区").commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.shoppingCart).performClick();
		ShoppingCartActivity cart = (ShoppingCartActivity) main.getLocalActivityManager().getCurrentActivity();
		ListView list = cart.findViewById(R.id.cartList);
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == rows));
		return ((TextView) cart.findViewById(R.id.cartAllprice)).getText().toString();
	}

	private static String text(ClassificationGoodsCart a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsGoodsAndPricesTheChosenSpec() throws Exception {
		login("1", "1");
		final ClassificationGoodsCart a = open("6001");
		assertTrue(waitFor(() -> text(a, R.id.classificationgoodscartTV1).equals("旺旺雪饼 520g")
				&& ((GridView) a.findViewById(R.id.relatedGrid)).getCount() == 2
				&& ((LinearLayout) a.findViewById(R.id.layout)).getChildCount() > 0
				&& a.findViewById(R.id.classificationGoodsCartRL3).getVisibility() == View.VISIBLE
				&& ((LinearLayout) a.findViewById(R.id.goodsPromoteLL)).getChildCount() > 0));
		// 载入时按起售数量和各规格的默认值发了几次算价，等它们都答完再选规格
		assertTrue(waitForAnswers());
		assertEquals("￥12.50元", text(a, R.id.classificationgoodscartTV2));
		assertEquals("2件起售", text(a, R.id.classificationGoodsCartTV));
		assertEquals("200", text(a, R.id.classificationgoodscartTV5));
		// 选“香辣”：单价加 1 元，库存换成该规格的库存
		RadioGroup spec = (RadioGroup) ((LinearLayout) a.findViewById(R.id.layout)).getChildAt(1);
		((RadioButton) spec.getChildAt(1)).setChecked(true);
		// 12.50 plus 1 for the spec gives 13.50, read from the all-price field.
		assertTrue(waitFor(() -> text(a, R.id.classificationGoodsCartTVAllPrice).equals("￥13.50元")));
		assertEquals("40", text(a, R.id.classificationgoodscartTV5));

		// 礼包入口打开 GiftBag
		a.findViewById(R.id.classificationGoodsCartRL3).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(GiftBag.class.getName(), next.getComponent().getClassName());
		assertEquals("6001", next.getStringExtra("cartID"));
	}

	@Test
	public void collectsAndAddsToCart() throws Exception {
		login("1", "1");
		final ClassificationGoodsCart a = open("6001");
		final CheckBox collect = (CheckBox) a.findViewById(R.id.collectionBox);
		assertTrue(waitFor(() -> text(a, R.id.classificationGoodsCartTV).equals("2件起售")
				&& ((LinearLayout) a.findViewById(R.id.layout)).getChildCount() > 0));
		// Collecting is confirmed by the toast, then by scanning all of user 1's collected rows
		// for 6001.
		collect.performClick();
		assertTrue(waitFor(() -> "收藏成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
		boolean collected = false;
		for (JSONObject c : server.store.find("collect_goods", "user_id", "1")) {
			collected |= c.getString("goods_id").equals("6001");
		}
		assertTrue(collected);

		// 数量清空后点加入购物车：提示起购量并填回
		((EditText) a.findViewById(R.id.classificationGoodsCartET)).setText("");
		a.findViewById(R.id.classificationGoodsCartButton).performClick();
		// The empty-quantity case is checked with no wait: the toast and the refilled minimum 2
		// are asserted straight after the click.
		assertEquals("最低起购量：2件", String.valueOf(ShadowToast.getTextOfLatestToast()));
		assertEquals("2", text(a, R.id.classificationGoodsCartET));

		((EditText) a.findViewById(R.id.classificationGoodsCartET)).setText("3");
		a.findViewById(R.id.classificationGoodsCartButton).performClick();
		assertTrue(waitFor(() -> !server.store.find("cart", "goods_id", "6001").isEmpty()));
		JSONObject row = server.store.find("cart", "goods_id", "6001").get(0);
		assertEquals("3", row.getString("goods_number"));
		assertEquals("1", row.getString("user_id"));
		assertEquals("6001", row.getString("goods_id"));
		// No spec was chosen in this test, so 6101 comes from the detail's default spec selection.
		assertEquals("6101", row.getString("goods_attr_id"));
		// The following cart tab has three rows: the two at 200.00 plus 3 × 12.50 = 37.50, giving
		// 237.50.
		assertTrue(waitFor(() -> "已添加购物车！".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
		// 购物车标签：原有两行（200 元）加这一行
		assertEquals("￥237.50元", cartTab(3));

		// 超过库存：服务器的错误提示，购物车不变
		((EditText) a.findViewById(R.id.classificationGoodsCartET)).setText("198");
		a.findViewById(R.id.classificationGoodsCartButton).performClick();
		assertTrue(waitFor(() -> "库存不足，仅剩200件".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
		// Still one row for 6001, so the refused add created no row.
		assertEquals(1, server.store.find("cart", "goods_id", "6001").size());
		// Takes the latest popup recorded after the refused add; its popAccount2 button is
		// expected to start Lack_record.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popAccount2).performClick();
		assertEquals(Lack_record.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// 成交记录页
		a.findViewById(R.id.classificationGoodsCartRL1).performClick();
		Intent web = shadowOf(a).getNextStartedActivity();
		ClassificationGoodsCartWeb w = Robolectric.buildActivity(ClassificationGoodsCartWeb.class, web).setup().get();
		String url = shadowOf((WebView) w.findViewById(R.id.article_web)).getLastLoadedUrl();
		// The URL is the assertion message, so a failure shows what was loaded.
		assertTrue(url, url.endsWith("c=goods&a=sale_record&id=6001"));
	}
}
