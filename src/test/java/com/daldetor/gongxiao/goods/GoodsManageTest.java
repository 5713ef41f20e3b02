/*
 * Covers supplier 3's goods management screen and the "my recipes" screen against the seeded
 * store. The tests check tab counts, withdraw a goods still in review, see a reviewed goods kept,
 * open a goods to edit in GoodsEditDaiBianActivity and publish it, and count recipes. Counts are
 * awaited because the screens load them from the server; a tab's list is read after clicking that
 * tab's RL container.
 */
package com.daldetor.gongxiao.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.ShopTestBase;
import com.daldetor.gongxiao.page.addgood.GoodsEditDaiBianActivity;
import com.daldetor.gongxiao.page.caipu.CaiPuMineActivity;
import com.daldetor.gongxiao.page.usercenter.User_goodManage;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The supplier's goods management tabs and "my recipes".
 */
public class GoodsManageTest extends ShopTestBase {

	/**
	 * Runs before each test, so every screen built here belongs to supplier 3.
	 */
	@Before
	public void supplier() throws Exception {
		login("3", "2");
	}

	private static Activity start(Class<? extends Activity> c) {
		// An explicit intent gives the screen a non-null getIntent.
		return Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c)).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The four tabs count the supplier's goods; a goods waiting for review can be withdrawn. */
	@Test
	public void tabsCountGoodsAndAPendingOneIsWithdrawn() throws Exception {
		Activity manage = start(User_goodManage.class);
		// Once the review count shows, the other three are read without waiting, so the test
		// relies on them being filled by then.
		assertTrue(waitFor(() -> text(manage, R.id.goodsMaudit).equals("(1)")));
		assertEquals("(1)", text(manage, R.id.goodsMdoedit));
		assertEquals("(2)", text(manage, R.id.goodsMup));
		assertEquals("(1)", text(manage, R.id.goodsMdown));

		manage.findViewById(R.id.goodsMauditRL).performClick();
		ListView lv = manage.findViewById(R.id.goodsM_Lv);
		// Clicking the tab fills the list synchronously with the single goods in review.
		assertEquals(1, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("小米", ((TextView) row.findViewById(R.id.goods_manage_itemTV1)).getText().toString());
		// Item TV7 is the withdraw action of a row.
		row.findViewById(R.id.goods_manage_itemTV7).performClick();
		assertTrue(waitFor(() -> "取消成功！".equals(ShadowToast.getTextOfLatestToast())));
		// Withdrawing deletes goods 13003 from the store entirely rather than changing its status.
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
		// First row of the on-sale tab, whose goods has already passed review.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.goods_manage_itemTV7).performClick();
		assertTrue(waitFor(() -> server.log.toString().contains("a=agent_delete")));
		// The refusal is silent, so there is nothing to await. The pause and the always-true
		// waitFor give any reply time to be handled before the toast is checked.
		Thread.sleep(300);
		waitFor(() -> true);
		// No toast at all: a refused withdrawal shows neither success nor an error.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals("3", server.store.first("goods", "goods_id", "13001").getString("review_status"));
	}

	/** A goods to edit opens in the edit page with the supplier's price as purchase price; publishing sends it to review. */
	@Test
	public void aGoodsToEditIsPublishedForReview() throws Exception {
		Activity manage = start(User_goodManage.class);
		assertTrue(waitFor(() -> text(manage, R.id.goodsMdoedit).equals("(1)")));
		manage.findViewById(R.id.goodsMdoeditRL).performClick();
		ListView lv = manage.findViewById(R.id.goodsM_Lv);
		// A null view is enough here; the list's click handler uses only the position.
		lv.performItemClick(null, 0, 0);
		Intent in = shadowOf(manage).getNextStartedActivity();
		assertEquals(GoodsEditDaiBianActivity.class.getName(), in.getComponent().getClassName());
		// the screen prints what it fails to read from its load answers
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream stderr = System.err;
		// System.err is JVM-wide. It is swapped only around building the screen and restored in
		// finally, so a failed wait cannot leave later tests writing into the buffer.
		System.setErr(new PrintStream(err, true));
		Activity edit;
		try {
			edit = Robolectric.buildActivity(GoodsEditDaiBianActivity.class, in).setup().get();
			// The sale field shows 10.00 from the load answers while the purchase price shows the
			// supplier's 9.00.
			assertTrue(waitFor(() -> text(edit, R.id.goods_add_shoujia).equals("10.00")));
			assertTrue(waitForAnswers());
		} finally {
			System.setErr(stderr);
		}
		assertFalse(err.toString(), err.toString().contains("JSONException"));
		assertEquals("9.00", text(edit, R.id.goods_add_caigou));
		assertEquals("黄豆", text(edit, R.id.patrolshop_managedailyedit_editContent));

		((EditText) edit.findViewById(R.id.goods_add_shoujia)).setText("12");
		edit.findViewById(R.id.goodedit_fabu).performClick();
		// With the price changed but stock still empty, publishing is refused before any request.
		assertEquals("库存不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.goods_add_kucun)).setText("20");
		edit.findViewById(R.id.goodedit_fabu).performClick();
		assertTrue(waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast())));
		org.json.JSONObject g = server.store.first("goods", "goods_id", "13004");
		assertEquals("1", g.getString("review_status"));
		assertEquals("12", g.getString("shop_price"));
		assertEquals("20", g.getString("goods_number"));
		// The purchase price travels unchanged through publishing.
		assertEquals("9.00", g.getString("caigou_price"));
		assertTrue(edit.isFinishing());
		// The goods leaves the to-edit tab (1 → 0) and joins the review tab (1 → 2).
		assertTrue(waitFor(() -> text(manage, R.id.goodsMdoedit).equals("(0)") && text(manage, R.id.goodsMaudit).equals("(2)")));
	}

	/** My recipes lists only recipes, and opens on the underlined 待审核 tab with its recipe. */
	@Test
	public void myRecipesCountsRecipes() throws Exception {
		Activity mine = start(CaiPuMineActivity.class);
		// This screen counts only recipes, so its tabs show 1, 1 and 0 where the goods screen
		// shows other numbers.
		assertTrue(waitFor(() -> text(mine, R.id.goodsMaudit).equals("(1)")));
		final ListView list = (ListView) mine.findViewById(R.id.goodsM_Lv);
		// The list starts on the review tab and shows its one recipe.
		assertTrue(waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null && list.getAdapter().getCount() == 1));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.goodsMauditIV).getVisibility());
		assertEquals("(1)", text(mine, R.id.goodsMup));
		assertEquals("(0)", text(mine, R.id.goodsMdown));
	}
}
