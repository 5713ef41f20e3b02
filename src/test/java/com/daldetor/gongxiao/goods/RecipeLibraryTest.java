/*
 * Drives the recipe library screen against the base class's server after logging in. It first
 * waits until the top grid holds 2 categories, the sub-category list holds 2 rows and the recipe
 * list holds 1 row. An empty search must be refused with a toast, while a named search starts a
 * new page. That page is built from the recorded intent after one goods row in the store is
 * changed, and its result list must then hold 1 row. The helpers start an activity through its
 * whole lifecycle and count a ListView's data rows.
 */
package com.daldetor.gongxiao.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.ShopTestBase;
import com.daldetor.gongxiao.page.caipu.CaiPuKuActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The recipe library: top categories, their sub-categories on the left and the recipes on sale
 * on the right; the search box.
 */
public class RecipeLibraryTest extends ShopTestBase {

	private static Activity start(Class<? extends Activity> c) {
		return Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c)).setup().get();
	}

	private static int rows(ListView lv) {
		// A ListView with header or footer views wraps its adapter so that the count includes
		// them, and subtracting them leaves only data rows. With no adapter yet the result is 0,
		// so waitFor can poll before loading ends. For example, 1 recipe plus 1 footer gives an
		// adapter count of 2 and 1 row.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getFooterViewsCount() - lv.getHeaderViewsCount();
	}

	@Test
	public void categoriesListRecipesOnSaleAndSearchFindsByName() throws Exception {
		login("1", "1");
		Activity ku = start(CaiPuKuActivity.class);
		GridView top = ku.findViewById(R.id.classificationList);
		assertTrue(waitFor(() -> top.getAdapter() != null && top.getAdapter().getCount() == 2));
		ListView sub = ku.findViewById(R.id.classificationlableList);
		assertTrue(waitFor(() -> rows(sub) == 2));
		ListView recipes = ku.findViewById(R.id.listClass);
		assertTrue(waitFor(() -> rows(recipes) == 1));
		// The recipe list is loaded by a three_cat request naming category 13001, and the server
		// log must hold that request.
		assertTrue(server.log.toString().contains("a=three_cat&cat_id=13001"));

		ku.findViewById(R.id.searchButton).performClick();
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		((AutoCompleteTextView) ku.findViewById(R.id.searchAuto)).setText("红烧");
		ku.findViewById(R.id.searchButton).performClick();
		Intent toSearch = shadowOf(ku).getNextStartedActivity();
		// The row is changed after the search intent is built but before the search page starts,
		// so the query that page sends sees goods 13007 with these fields set.
		server.store.first("goods", "goods_id", "13007").put("review_status", "3").put("is_on_sale", "1");
		// The class is taken from the recorded intent, so the test follows whatever page the
		// search button chose and keeps the extras that page was given.
		Activity search = Robolectric.buildActivity(Class.forName(toSearch.getComponent().getClassName()).asSubclass(Activity.class), toSearch)
				.setup().get();
		ListView found = search.findViewById(R.id.goods_Lv);
		assertTrue(waitFor(() -> rows(found) == 1));
	}
}
