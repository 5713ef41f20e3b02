/*
 * Robolectric test for a store page opened the way the shop street leaves it, with the store id
 * written to shared preferences and to AddressData.Store_id before the page starts. The header
 * shows the store's name, phone and cart count. The left ListView lists the categories, and the
 * right side, read through PersonStoreRight.Instance.list, shows the goods of the first category
 * on open and of the tapped category after a click.
 */
package com.daldetor.gongxiao.stores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.ShopTestBase;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.page.HomePageActivity;
import com.daldetor.gongxiao.page.PersonStoreRight;
import com.daldetor.gongxiao.page.PersonalStoreFenActivity;
import com.daldetor.gongxiao.page.Bean.ClassificationGoodsBean;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A store's page: its card, its categories on the left and the chosen category's goods on the right. */
public class StorePageTest extends ShopTestBase {

	static String names(List<ClassificationGoodsBean> list) {
		StringBuilder s = new StringBuilder();
		for (ClassificationGoodsBean b : list) {
			// Each name is followed by a semicolon, so an empty list gives "" and one item gives
			// "name;".
			s.append(b.name).append(";");
		}
		return s.toString();
	}

	@Test
	public void storeCardCategoriesAndGoods() throws Exception {
		login("1", "1");
		// The home page is only started; its activity is not used afterwards.
		Robolectric.buildActivity(HomePageActivity.class).setup();
		// A cart row of four units for user 1 is what makes the header count read 4.
		server.store.insert("cart", "rec_id", new JSONObject().put("user_id", "1").put("goods_id", "6002").put("goods_number", "4"));
		// ShopStreetActivity 选中店铺后的状态
		RuntimeEnvironment.getApplication().getSharedPreferences("User", Context.MODE_PRIVATE).edit().putString("shopSid", "7001").commit();
		AddressData.Store_id = "7001";
		// BottomLine set to dianpu is passed as the store page's extra.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), PersonalStoreFenActivity.class).putExtra("BottomLine", "dianpu");
		final PersonalStoreFenActivity a = Robolectric.buildActivity(PersonalStoreFenActivity.class, in).setup().get();
		assertTrue(waitFor(() -> ((TextView) a.findViewById(R.id.psname)).getText().toString().equals("旺旺食品专营店")));
		assertEquals("010-66660001", ((TextView) a.findViewById(R.id.psphone)).getText().toString());
		assertEquals("4", ((TextView) a.findViewById(R.id.store_nummmm)).getText().toString());

		final ListView cats = (ListView) a.findViewById(R.id.classificationlableList);
		// Waits for two categories and for the right-hand list to hold the first category's single
		// item.
		assertTrue(waitFor(() -> cats.getAdapter() != null && cats.getAdapter().getCount() == 2
				&& names(PersonStoreRight.Instance.list).equals("旺旺雪饼 520g;")));
		// Clicking position 1 selects the second category, whose two goods must replace the
		// right-hand list.
		cats.performItemClick(null, 1, 1);
		assertTrue(waitFor(() -> names(PersonStoreRight.Instance.list).equals("康师傅冰红茶 500ml;旺仔牛奶 245ml;")));
	}
}
