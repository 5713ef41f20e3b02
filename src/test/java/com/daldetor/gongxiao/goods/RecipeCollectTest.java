/*
 * Seeds collected recipes for user 1 in the server store, opens the collection screen and checks
 * its first page, then searches within the collection. recipe() inserts a reviewed, on-sale recipe
 * goods and a collect_goods row linking it to user 1. It returns the new goods id so results can
 * be matched.
 */
package com.daldetor.gongxiao.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.ShopTestBase;
import com.daldetor.gongxiao.page.caipu.CaiPuCollectActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The collected recipes and searching among them. */
public class RecipeCollectTest extends ShopTestBase {

	private String recipe(String name) throws Exception {
		// The store assigns goods_id on insert; it is read back to link the collection row.
		JSONObject g = server.store.insert("goods", "goods_id", new JSONObject().put("goods_name", name).put("shop_price", "26")
				.put("supplier_id", "3").put("is_recipe", "1").put("review_status", "3").put("is_on_sale", "1"));
		server.store.insert("collect_goods", "rec_id", new JSONObject().put("user_id", "1").put("goods_id", g.getString("goods_id")));
		return g.getString("goods_id");
	}

	/** Rows in a LoadListView (its adapter is wrapped for the loading footer). */
	private static int count(ListView list) {
		// Returns −1 while no adapter is set, so a wait for a count of 0 cannot pass before
		// loading. The cast assumes the list wraps its adapter for the footer.
		return list.getAdapter() == null ? -1 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void listsAndSearchesTheCollectedRecipes() throws Exception {
		login("1", "1");
		String fish = recipe("酸菜鱼");
		recipe("宫保鸡丁");
		// Counts seeded collections plus the two added here.
		int collected = server.store.find("collect_goods", "user_id", "1").size();
		Activity collect = Robolectric.buildActivity(CaiPuCollectActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CaiPuCollectActivity.class)).setup().get();
		ListView list = (ListView) collect.findViewById(R.id.collectionList);
		// The first page holds at most 10 rows. For example, nine seeded collections plus two give
		// 11, and 10 rows are expected.
		assertTrue(waitFor(() -> count(list) == Math.min(collected, 10)));

		collect.findViewById(R.id.linear_search).performClick();
		// An empty search box only shows a toast and starts nothing.
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		((EditText) collect.findViewById(R.id.search_box)).setText("酸菜");
		collect.findViewById(R.id.linear_search).performClick();
		Intent in = shadowOf(collect).getNextStartedActivity();
		Activity search = Robolectric.buildActivity(Class.forName(in.getComponent().getClassName()).asSubclass(Activity.class), in).setup().get();
		ListView found = (ListView) search.findViewById(R.id.goods_Lv);
		assertTrue(waitFor(() -> count(found) == 1));
		assertTrue(server.log.toString().contains("search_collect_goods"));
		// With no headers, the wrapper's item 0 is the wrapped adapter's first bean, the only
		// match for the search text.
		assertEquals(fish, ((com.daldetor.gongxiao.page.Bean.CollectionBean) found.getAdapter().getItem(0)).goods_id);
	}
}
