/*
 * Tests a library recipe's page in two ways: taking the recipe over and uncollecting it. In the
 * first test the library is opened and item 0 is tapped. The test waits for the name, one row in
 * goodsedit_zhu_gva and a WebView, then publishes and checks the copy now in the store. In the
 * second test a collect_goods row for user 3 is seeded and the page is opened from the collection.
 * The recipe is then uncollected, and going back must cause exactly one more collectlist request.
 * Each later screen is started from the intent that the screen before it recorded.
 */
package com.daldetor.gongxiao.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.ShopTestBase;
import com.daldetor.gongxiao.page.caipu.CaiPuCollectActivity;
import com.daldetor.gongxiao.page.caipu.CaiPuCreateActivity;
import com.daldetor.gongxiao.page.caipu.CaiPuKuActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Taking a recipe of the library over ("收编") as one's own, to edit it. */
public class RecipeTakeOverTest extends ShopTestBase {

	private static Activity start(Intent in) throws ClassNotFoundException {
		// The intent is used as it was recorded, so the started page gets every extra the earlier
		// screen put in it.
		return Robolectric.buildActivity(Class.forName(in.getComponent().getClassName()).asSubclass(Activity.class), in).setup().get();
	}

	@Test
	public void takesOverALibraryRecipeWithItsPartsAndEditsTheCopy() throws Exception {
		login("1", "1");
		Activity ku = start(new Intent(RuntimeEnvironment.getApplication(), CaiPuKuActivity.class));
		ListView recipes = ku.findViewById(R.id.listClass);
		// The count must exceed the footer views, so at least one data row exists before position
		// 0 is clicked.
		assertTrue(waitFor(() -> recipes.getAdapter() != null && recipes.getAdapter().getCount() > recipes.getFooterViewsCount()));
		recipes.performItemClick(null, 0, 0);
		Activity shou = start(shadowOf(ku).getNextStartedActivity());
		assertEquals("菜谱详情", ((TextView) shou.findViewById(R.id.title_caipu)).getText().toString());
		EditText name = (EditText) shou.findViewById(R.id.patrolshop_managedailyedit_editContent);
		ListView zhu = (ListView) shou.findViewById(R.id.goodsedit_zhu_gva);
		assertTrue(waitFor(() -> name.getText().toString().equals("红烧肉") && zhu.getAdapter() != null && zhu.getAdapter().getCount() == 1));
		LinearLayout page = (LinearLayout) shou.findViewById(R.id.goodswebView1);
		// The page content is added at run time as a single WebView child of goodswebView1.
		assertTrue(waitFor(() -> page.getChildCount() == 1 && page.getChildAt(0) instanceof WebView));

		shou.findViewById(R.id.goodedit_fabu).performClick();
		// Publishing is asynchronous, so the test waits until an activity has been started before
		// it takes the intent.
		assertTrue(waitFor(() -> shadowOf(shou).peekNextStartedActivity() != null));
		Intent toCreate = shadowOf(shou).getNextStartedActivity();
		assertEquals(CaiPuCreateActivity.class.getName(), toCreate.getComponent().getClassName());
		// good_ID names the new copy, which is looked up in the store to check its fields.
		String id = toCreate.getStringExtra("good_ID");
		JSONObject copy = server.store.first("goods", "goods_id", id);
		assertEquals("红烧肉", copy.getString("goods_name"));
		assertEquals("1", copy.getString("supplier_id"));
		assertEquals("1", copy.getString("review_status"));
		// The copy must own as many accessories rows as the library recipe 13006 has.
		assertEquals(server.store.find("accessories", "link_id", "13006").size(), server.store.find("accessories", "link_id", id).size());

		Activity create = start(toCreate);
		EditText createName = (EditText) create.findViewById(R.id.caipu_create_name);
		assertTrue(waitFor(() -> createName.getText().toString().equals("红烧肉")));
	}

	/** Opened from the collection, the page can drop the recipe from it; going back reloads the collection. */
	@Test
	public void uncollectsFromThePageAndTheCollectionReloadsOnReturn() throws Exception {
		login("3", "2");
		server.store.insert("collect_goods", "rec_id", new JSONObject().put("user_id", "3").put("goods_id", "13006"));
		Activity collect = start(new Intent(RuntimeEnvironment.getApplication(), CaiPuCollectActivity.class));
		ListView list = (ListView) collect.findViewById(R.id.collectionList);
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getFooterViewsCount()));
		list.performItemClick(null, 0, 0);
		Activity shou = start(shadowOf(collect).getNextStartedActivity());
		TextView label = (TextView) shou.findViewById(R.id.goodedit_collect);
		// The label reads 已收藏 only after the server answers that this user has collected recipe
		// 13006.
		assertTrue(waitFor(() -> label.getText().toString().equals("已收藏")));

		label.performClick();
		assertTrue(waitFor(() -> label.getText().toString().equals("未收藏")));
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		// Uncollecting must remove the seeded collect_goods row from the store.
		assertTrue(server.store.find("collect_goods", "goods_id", "13006").isEmpty());
		// Splitting the log on the action gives one more piece for each further collectlist
		// request, so comparing piece counts measures new reloads.
		int loads = server.log.toString().split("a=collectlist").length;
		shou.findViewById(R.id.order_back).performClick();
		assertTrue(shou.isFinishing());
		// After back finishes the page, the collection must send exactly one more collectlist
		// request, which is its reload.
		assertTrue(waitFor(() -> server.log.toString().split("a=collectlist").length == loads + 1));
	}
}
