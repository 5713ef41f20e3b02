package com.daldetor.gongxiao.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.ShopTestBase;
import com.daldetor.gongxiao.page.caipu.CaiPuMineActivity;
import com.daldetor.gongxiao.page.usercenter.User_goodManage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The supplier's goods management tabs and "my recipes".
 */
public class GoodsManageTest extends ShopTestBase {

	@Before
	public void supplier() {
		login("3", "2");
	}

	private static Activity start(Class<? extends Activity> c) {
		return Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c)).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The four tabs count the supplier's goods; a goods waiting for review can be withdrawn. */
	@Test
	public void tabsCountGoodsAndAPendingOneIsWithdrawn() throws Exception {
		Activity manage = start(User_goodManage.class);
		assertTrue(waitFor(() -> text(manage, R.id.goodsMaudit).equals("(1)")));
		assertEquals("(1)", text(manage, R.id.goodsMdoedit));
		assertEquals("(2)", text(manage, R.id.goodsMup));
		assertEquals("(1)", text(manage, R.id.goodsMdown));

		manage.findViewById(R.id.goodsMauditRL).performClick();
		ListView lv = manage.findViewById(R.id.goodsM_Lv);
		assertEquals(1, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("小米", ((TextView) row.findViewById(R.id.goods_manage_itemTV1)).getText().toString());
		row.findViewById(R.id.goods_manage_itemTV7).performClick();
		assertTrue(waitFor(() -> "取消成功！".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(server.store.first("goods", "goods_id", "13003"));
		assertTrue(waitFor(() -> text(manage, R.id.goodsMaudit).equals("(0)")));
	}

	/** Withdrawing goods that passed review is refused by the server. */
	@Test
	public void onlyPendingGoodsCanBeWithdrawn() throws Exception {
		Activity manage = start(User_goodManage.class);
		assertTrue(waitFor(() -> text(manage, R.id.goodsMup).equals("(2)")));
		manage.findViewById(R.id.goodsMupRL).performClick();
		ListView lv = manage.findViewById(R.id.goodsM_Lv);
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.goods_manage_itemTV7).performClick();
		assertTrue(waitFor(() -> server.log.toString().contains("a=agent_delete")));
		Thread.sleep(300);
		waitFor(() -> true);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals("3", server.store.first("goods", "goods_id", "13001").getString("review_status"));
	}

	/** My recipes lists only recipes. */
	@Test
	public void myRecipesCountsRecipes() throws Exception {
		Activity mine = start(CaiPuMineActivity.class);
		assertTrue(waitFor(() -> text(mine, R.id.goodsMaudit).equals("(1)")));
		assertEquals("(1)", text(mine, R.id.goodsMup));
		assertEquals("(0)", text(mine, R.id.goodsMdown));
	}
}
