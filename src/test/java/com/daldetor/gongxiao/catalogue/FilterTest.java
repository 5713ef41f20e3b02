/*
 * Tests the search box of ClassificationFenShaiActivity into Classificationgoods, and the brand
 * screening of that list. Each step builds the next activity from the intent the previous one
 * started, so the chain search, results, brands, filtered results runs with no real launch. Logged
 * out, a result row shows the login prompt instead of a price. Logged in, a search for "ml" lists
 * two goods, and picking the second of three brands leaves one. A second test checks that no price
 * field of any search row shows NaN.
 */
package com.daldetor.gongxiao.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.ShopTestBase;
import com.daldetor.gongxiao.page.ClassificationFenShaiActivity;
import com.daldetor.gongxiao.page.GoodsScreeningBrand;
import com.daldetor.gongxiao.page.Classificationgoods;
import com.daldetor.gongxiao.page.Bean.ClassificationGoodsBean;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The search box of the collected-goods tab into the goods list, and its brand screening. */
public class FilterTest extends ShopTestBase {

	/**
	 * Appends each name followed by ';', giving "" for an empty list.
	 */
	static String names(List<ClassificationGoodsBean> list) {
		StringBuilder s = new StringBuilder();
		for (ClassificationGoodsBean b : list) {
			s.append(b.name).append(";");
		}
		return s.toString();
	}

	/**
	 * Walks the adapter items rather than laid-out child views, so every item counts. Items of any
	 * other type are skipped. ScanTest reuses this.
	 */
	static String names(ListView lv) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			if (o instanceof ClassificationGoodsBean) {
				s.append(((ClassificationGoodsBean) o).name).append(";");
			}
		}
		return s.toString();
	}

	@Test
	public void brandScreeningAndSearch() throws Exception {
		// 未登录：搜索结果同分类页一样不显示价格
		ClassificationFenShaiActivity out = Robolectric.buildActivity(ClassificationFenShaiActivity.class).setup().get();
		((AutoCompleteTextView) out.findViewById(R.id.searchAuto)).setText("ml");
		out.findViewById(R.id.searchButton).performClick();
		final Classificationgoods outFound = Robolectric.buildActivity(Classificationgoods.class, shadowOf(out).getNextStartedActivity()).setup().get();
		assertTrue(waitFor(() -> outFound.findViewById(R.id.classificationgoodsTV2) != null));
		assertEquals("代理价登录后查看", ((TextView) outFound.findViewById(R.id.classificationgoodsTV2)).getText().toString());

		login("1", "1");
		// MainActivity 切到这个标签时调 setChangeData（收藏列表由 WalletArea 提供）
		final ClassificationFenShaiActivity tab = Robolectric.buildActivity(ClassificationFenShaiActivity.class).setup().get();
		// setChangeData must be called before searching, as the tab is built here without
		// MainActivity.
		tab.setChangeData(null);
		((AutoCompleteTextView) tab.findViewById(R.id.searchAuto)).setText("ml");
		tab.findViewById(R.id.searchButton).performClick();
		Intent in = shadowOf(tab).getNextStartedActivity();
		assertEquals(Classificationgoods.class.getName(), in.getComponent().getClassName());
		final Classificationgoods found = Robolectric.buildActivity(Classificationgoods.class, in).setup().get();
		final ListView goods = (ListView) found.findViewById(R.id.goods_Lv);
		// Uses contains rather than equals, so other goods matching "ml" may also be listed.
		assertTrue(waitFor(() -> goods.getAdapter() != null && names(goods).contains("康师傅冰红茶 500ml;") && names(goods).contains("旺仔牛奶 245ml;")));

		// 品牌筛选：选中的品牌存入偏好，重新打开的商品列表按它过滤
		found.findViewById(R.id.classificationgoods_screening).performClick();
		in = shadowOf(found).getNextStartedActivity();
		GoodsScreeningBrand screen = Robolectric.buildActivity(GoodsScreeningBrand.class, in).setup().get();
		final ListView brands = (ListView) screen.findViewById(R.id.brandeLV);
		assertTrue(waitFor(() -> brands.getAdapter() != null && brands.getAdapter().getCount() == 3));
		// The view argument is null; only position 1 picks the brand.
		brands.performItemClick(null, 1, 1); // 康师傅
		in = shadowOf(screen).getNextStartedActivity();
		final Classificationgoods byBrand = Robolectric.buildActivity(Classificationgoods.class, in).setup().get();
		final ListView goods2 = (ListView) byBrand.findViewById(R.id.goods_Lv);
		assertTrue(waitFor(() -> goods2.getAdapter() != null && names(goods2).equals("康师傅冰红茶 500ml;")));
	}

	/** Search rows show each goods' profit, market price and suggested price. */
	@Test
	public void searchRowsShowTheirPrices() throws Exception {
		login("1", "1");
		ClassificationFenShaiActivity tab = Robolectric.buildActivity(ClassificationFenShaiActivity.class).setup().get();
		tab.setChangeData(null);
		((AutoCompleteTextView) tab.findViewById(R.id.searchAuto)).setText("油");
		tab.findViewById(R.id.searchButton).performClick();
		Classificationgoods found = Robolectric.buildActivity(Classificationgoods.class, shadowOf(tab).getNextStartedActivity()).setup().get();
		final ListView goods = (ListView) found.findViewById(R.id.goods_Lv);
		assertTrue(waitFor(() -> goods.getAdapter() != null && names(goods).contains("花生油;")));
		// Footer rows are left out of the count. Each row is built fresh with getView(i, null,
		// goods), so rows that are not laid out are checked too.
		for (int i = 0; i < goods.getAdapter().getCount() - goods.getFooterViewsCount(); i++) {
			View row = goods.getAdapter().getView(i, null, goods);
			for (int id : new int[] { R.id.classificationgoodsTV3, R.id.classificationgoodsTV4, R.id.classificationgoodsTV5 }) {
				assertFalse(((TextView) row.findViewById(id)).getText().toString().contains("NaN"));
			}
		}
	}
}
