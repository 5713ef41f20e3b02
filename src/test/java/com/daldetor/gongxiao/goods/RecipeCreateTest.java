/*
 * Covers the recipe editor CaiPuCreateActivity. The tests create a recipe from "my recipes" and
 * add a main ingredient through the ruler screen, delete main ingredients, save changes back to
 * review, and swap a side ingredient for a searched goods. Three tests seed a goods row and
 * accessories rows straight into the store, then open the editor with the good_ID and daibianji
 * extras. The first test reaches the editor through the my-recipes screen instead. As the asserts
 * show, accessories of type "1" appear in the main list and those of type "2" in the side manage
 * list.
 */
package com.daldetor.gongxiao.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.ShopTestBase;
import com.daldetor.gongxiao.page.caipu.CaiPuCreateActivity;
import com.daldetor.gongxiao.page.caipu.CaiPuMineActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Creating a recipe from "my recipes", then giving it a main ingredient weighed on the ruler. */
public class RecipeCreateTest extends ShopTestBase {

	private static Activity start(Intent in) throws ClassNotFoundException {
		return Robolectric.buildActivity(Class.forName(in.getComponent().getClassName()).asSubclass(Activity.class), in).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Sends a down at x=200, a move by dx one second later, and an up after another second, with
	 * the same x as the move.
	 */
	private static void drag(View v, float dx) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, 200 + dx, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 200 + dx, 10, 0));
	}

	@Test
	public void createsARecipeAndAddsAnIngredient() throws Exception {
		login("3", "2");
		Activity mine = start(new Intent(RuntimeEnvironment.getApplication(), CaiPuMineActivity.class));
		mine.findViewById(R.id.goodsM_newG).performClick();
		Activity create = start(shadowOf(mine).getNextStartedActivity());
		// The ingredient parts stay hidden until the recipe has been saved once.
		assertEquals(View.GONE, create.findViewById(R.id.caipu_create_parts).getVisibility());
		create.findViewById(R.id.caipu_create_save).performClick();
		// Saving with an empty name is refused before any request.
		assertEquals("菜谱名称不能为空", ShadowToast.getTextOfLatestToast());
		type(create, R.id.caipu_create_name, "梅菜扣肉");
		type(create, R.id.caipu_create_desc, "家常做法");
		type(create, R.id.caipu_create_price, "38");
		create.findViewById(R.id.caipu_create_save).performClick();
		// A successful first save reveals the parts, which is what this wait detects.
		assertTrue(waitFor(() -> create.findViewById(R.id.caipu_create_parts).getVisibility() == View.VISIBLE));
		JSONObject recipe = server.store.first("goods", "goods_name", "梅菜扣肉");
		assertEquals("1", recipe.getString("is_recipe"));
		assertEquals("3", recipe.getString("supplier_id"));

		create.findViewById(R.id.caipu_zhu_add).performClick();
		Activity add = start(shadowOf(create).getNextStartedActivity());
		type(add, R.id.ruler_name, "五花肉");
		type(add, R.id.goods_cailiao_price, "12.5");
		type(add, R.id.goods_cailiao_danwei, "斤");
		// A leftward drag of 16 dp, converted to pixels with the screen density, moves the ruler
		// to the reading later stored as num 2.
		drag(add.findViewById(R.id.rulerView), -16 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density);
		add.findViewById(R.id.order_submit).performClick();
		assertTrue(waitFor(() -> add.isFinishing()));
		JSONObject part = server.store.first("accessories", "link_id", recipe.getString("goods_id"));
		assertEquals("1", part.getString("type"));
		assertEquals("2", part.getString("num"));
		// The amount is num times price: 2 × 12.5 = 25.00.
		assertEquals("25.00", part.getString("amount"));
		LinearLayout zhu = (LinearLayout) create.findViewById(R.id.caipu_zhu_list);
		// A row reads name, two spaces, number and unit, two spaces, then ¥ and the amount.
		assertTrue(waitFor(() -> zhu.getChildCount() == 1 && ((TextView) zhu.getChildAt(0)).getText().toString().equals("五花肉  2斤  ¥25.00")));
	}

	@Test
	public void deletesTheChosenMainIngredients() throws Exception {
		login("3", "2");
		JSONObject recipe = server.store.insert("goods", "goods_id", new JSONObject().put("goods_name", "清蒸鱼").put("goods_desc", "")
				.put("making_times", "").put("instructions", "").put("shop_price", "30").put("supplier_id", "3").put("is_recipe", "1"));
		String id = recipe.getString("goods_id");
		server.store.insert("accessories", "accessories_id", new JSONObject().put("link_id", id).put("type", "1").put("name", "鲈鱼")
				.put("num", "1").put("goods_unit", "条").put("price", "20").put("amount", "20.00").put("goods_id", ""));
		server.store.insert("accessories", "accessories_id", new JSONObject().put("link_id", id).put("type", "2").put("name", "姜")
				.put("num", "1").put("goods_unit", "块").put("price", "1").put("amount", "1.00").put("goods_id", ""));
		Activity create = start(new Intent(RuntimeEnvironment.getApplication(), CaiPuCreateActivity.class).putExtra("good_ID", id).putExtra("daibianji", ""));
		LinearLayout zhu = (LinearLayout) create.findViewById(R.id.caipu_zhu_list);
		// Only the type "1" row appears in the main list.
		assertTrue(waitFor(() -> zhu.getChildCount() == 1 && ((TextView) zhu.getChildAt(0)).getText().toString().startsWith("鲈鱼")));

		create.findViewById(R.id.caipu_zhu_manage).performClick();
		Activity manage = start(shadowOf(create).getNextStartedActivity());
		// Selecting all triggers edit_goods requests; the wait needs at least three in the log,
		// since three occurrences split the log into four pieces.
		manage.findViewById(R.id.order_allchoice).performClick();
		assertTrue(waitFor(() -> server.log.toString().split("a=edit_goods").length > 3));
		manage.findViewById(R.id.goodmanage_del).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast())));
		// Only the main ingredient is deleted; the type "2" row survives.
		assertEquals(1, server.store.find("accessories", "link_id", id).size());
		assertEquals("姜", server.store.first("accessories", "link_id", id).getString("name"));
		// An empty main list shows a single placeholder row.
		assertTrue(waitFor(() -> ((TextView) zhu.getChildAt(0)).getText().toString().equals("暂无")));
	}

	@Test
	public void savesTheChangesOfARecipeForReview() throws Exception {
		login("3", "2");
		JSONObject recipe = server.store.insert("goods", "goods_id", new JSONObject().put("goods_name", "糖醋排骨").put("goods_desc", "")
				.put("making_times", "").put("instructions", "").put("shop_price", "45").put("supplier_id", "3").put("is_recipe", "1")
				.put("review_status", "2"));
		Activity create = start(new Intent(RuntimeEnvironment.getApplication(), CaiPuCreateActivity.class)
				.putExtra("good_ID", recipe.getString("goods_id")).putExtra("daibianji", ""));
		EditText price = (EditText) create.findViewById(R.id.caipu_create_price);
		assertTrue(waitFor(() -> price.getText().toString().equals("45")));
		price.setText("48");
		create.findViewById(R.id.caipu_create_save).performClick();
		assertTrue(waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("48", recipe.getString("shop_price"));
		// Saving sends the recipe back to status "1" and closes the editor.
		assertEquals("1", recipe.getString("review_status"));
		assertTrue(create.isFinishing());
	}

	/** An ingredient picked in the manage list is changed to a goods found by the search page. */
	@Test
	public void changesAnIngredientToASearchedGoods() throws Exception {
		login("3", "2");
		JSONObject recipe = server.store.insert("goods", "goods_id", new JSONObject().put("goods_name", "凉拌菜").put("goods_desc", "")
				.put("making_times", "").put("instructions", "").put("shop_price", "20").put("supplier_id", "3").put("is_recipe", "1"));
		String id = recipe.getString("goods_id");
		JSONObject part = server.store.insert("accessories", "accessories_id", new JSONObject().put("link_id", id).put("type", "2").put("name", "香油")
				.put("num", "1").put("goods_unit", "瓶").put("price", "9").put("amount", "9.00").put("goods_id", ""));
		Activity create = start(new Intent(RuntimeEnvironment.getApplication(), CaiPuCreateActivity.class).putExtra("good_ID", id).putExtra("daibianji", ""));
		create.findViewById(R.id.caipu_pei_manage).performClick();
		Activity manage = start(shadowOf(create).getNextStartedActivity());
		android.widget.ListView pei = manage.findViewById(R.id.goodedit_pei_lv);
		// The side manage list holds exactly the one type "2" row.
		assertTrue(waitFor(() -> pei.getAdapter() != null && pei.getAdapter().getCount() == 1));
		pei.performItemClick(null, 0, 0);
		Activity search = start(shadowOf(manage).getNextStartedActivity());
		// The search page opens prefilled with the chosen ingredient's name.
		assertEquals("香油", ((EditText) search.findViewById(R.id.ruler_name)).getText().toString());

		type(search, R.id.search_box, "玉米");
		search.findViewById(R.id.linear_search).performClick();
		android.widget.ListView found = search.findViewById(R.id.goodhotsearch_shicai);
		assertTrue(waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1));
		found.performItemClick(null, 0, 0);
		// Picking a result replaces the name field with the goods' name.
		assertEquals("玉米油", ((EditText) search.findViewById(R.id.ruler_name)).getText().toString());
		search.findViewById(R.id.order_submit).performClick();
		assertTrue(waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("玉米油", part.getString("name"));
		assertEquals("40.00", part.getString("price"));
		// Submitting updates the same accessories row in place: new name, the goods' price and the
		// seeded goods id 13005.
		assertEquals("13005", part.getString("goods_id"));
		assertTrue(search.isFinishing());
	}
}
