/*
 * Tests category browsing in two setups. The first builds a plain host activity holding the label
 * and content fragments side by side, selects top category 6001, and reads the goods through the
 * content fragment's static Instance after each subcategory or sort tap. It then checks that a
 * goods tap starts the detail with id 6003. The second starts MainActivity, taps the plus on the
 * first row of the categories tab, switches to the cart tab and expects one more cart row with
 * that goods id.
 */
package com.daldetor.gongxiao.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.ShopTestBase;
import com.daldetor.gongxiao.page.ClassificationGoodsCart;
import com.daldetor.gongxiao.page.Classificationcontent;
import com.daldetor.gongxiao.page.Classificationlable;
import com.daldetor.gongxiao.page.GoodsScreeningBrand;
import com.daldetor.gongxiao.page.HomePageActivity;
import com.daldetor.gongxiao.page.MainActivity;
import com.daldetor.gongxiao.page.Bean.ClassificationGoodsBean;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Browsing: subcategories of a top category, their goods sorted and filtered by brand. */
public class BrowseTest extends ShopTestBase {

	/** The categories tab's two fragments, side by side as ClassificationActivity holds them. */
	private Classificationlable[] lable = new Classificationlable[1];

	/**
	 * Builds a HomePageActivity and keeps no reference to it. Then gives a plain activity two
	 * frames carrying the ids the fragments are added into. commitNow makes both fragments
	 * attached before host returns, and the label fragment is kept in lable so the test can call
	 * it.
	 */
	private Activity host() {
		Robolectric.buildActivity(HomePageActivity.class).setup();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout root = new LinearLayout(host);
		FrameLayout left = new FrameLayout(host), right = new FrameLayout(host);
		left.setId(R.id.Classificationlable);
		right.setId(R.id.Classificationcontent);
		root.addView(left);
		root.addView(right);
		host.setContentView(root);
		lable[0] = new Classificationlable();
		host.getFragmentManager().beginTransaction().add(R.id.Classificationlable, lable[0])
				.add(R.id.Classificationcontent, new Classificationcontent()).commitNow();
		return host;
	}

	/**
	 * Appends each name with a trailing ';', so an empty list gives "" and one goods gives
	 * "name;", which is the exact form the expected strings use.
	 */
	private static String names(List<ClassificationGoodsBean> list) {
		StringBuilder s = new StringBuilder();
		for (ClassificationGoodsBean b : list) {
			s.append(b.name).append(";");
		}
		return s.toString();
	}

	@Test
	public void subcategoriesAndTheirGoods() throws Exception {
		login("1", "1");
		Activity host = host();
		lable[0].setTextLable("6001");
		final ListView subs = (ListView) host.findViewById(R.id.classificationlableList);
		// Both subcategories and the first one's single goods must be in place before the second
		// subcategory is clicked.
		assertTrue(waitFor(() -> subs.getAdapter() != null && subs.getAdapter().getCount() == 2
				&& names(Classificationcontent.Instance.list).equals("旺旺雪饼 520g;")));
		// 第二个子分类：按价格从低到高
		subs.performItemClick(subs.getChildAt(1), 1, 1);
		assertTrue(waitFor(() -> names(Classificationcontent.Instance.list).equals("康师傅冰红茶 500ml;旺仔牛奶 245ml;")));
		// 价格再点一下：从高到低
		host.findViewById(R.id.classificationcontent_price).performClick();
		assertTrue(waitFor(() -> names(Classificationcontent.Instance.list).equals("旺仔牛奶 245ml;康师傅冰红茶 500ml;")));

		// 点商品进入详情
		ListView goods = (ListView) host.findViewById(R.id.listClass);
		// After the descending sort the first row is 旺仔牛奶, whose goods id 6003 the started intent
		// must carry as "id".
		goods.performItemClick(goods.getChildAt(0), 0, 0);
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(ClassificationGoodsCart.class.getName(), next.getComponent().getClassName());
		assertEquals("6003", next.getStringExtra("id"));
	}

	/** The list's plus stages a goods; the 购物车 tab sends what was staged (add_to_carts) and lists it. */
	@Test
	public void plusInTheListPutsTheGoodsInTheCart() throws Exception {
		login("1", "1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.classification).performClick();
		Activity categories = main.getLocalActivityManager().getCurrentActivity();
		ListView goods = (ListView) categories.findViewById(R.id.listClass);
		assertTrue(waitFor(() -> Classificationcontent.Instance != null && goods.getChildCount() > 0));
		// The cart size is read before the tap so any seeded rows are allowed for; the new row is
		// then expected at index before.
		final int before = server.store.find("cart", "user_id", "1").size();
		final String id = Classificationcontent.Instance.list.get(0).goods_id;
		goods.getChildAt(0).findViewById(R.id.classAddNumR).performClick();
		main.findViewById(R.id.shoppingCart).performClick();
		ListView cart = (ListView) main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.cartList);
		// Footer views are subtracted because the adapter count includes them.
		assertTrue(waitFor(() -> cart.getAdapter() != null && cart.getAdapter().getCount() - cart.getFooterViewsCount() == before + 1));
		assertEquals(id, server.store.find("cart", "user_id", "1").get(before).optString("goods_id"));
	}
}
