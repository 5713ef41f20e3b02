/*
 * Opens 我的收藏 from the user menu under Robolectric and checks the one collected goods row and the
 * goods page a tap opens. It then unchecks the collection box on that page and rebuilds the
 * collection screen from the same intent to see its empty view.
 */
package com.daldetor.gongxiao.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.ShopTestBase;
import com.daldetor.gongxiao.page.ClassificationGoodsCart;
import com.daldetor.gongxiao.page.usercenter.CollectionActivity;
import com.daldetor.gongxiao.page.usercenter.User_userManage;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The user management menu's 我的收藏: the user's collected goods, each opening its goods page. */
public class CollectionsTest extends ShopTestBase {

	@Test
	public void collectedGoodsAreListedAndOpenTheirPage() throws Exception {
		login("1", "1");
		User_userManage menu = Robolectric.buildActivity(User_userManage.class).setup().get();
		menu.findViewById(R.id.mycollec_user).performClick();
		Intent next = shadowOf(menu).getNextStartedActivity();
		CollectionActivity a = Robolectric.buildActivity(CollectionActivity.class, next).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.collectionList);
		// Footer views are left out of the count. One collected row is expected.
		assertTrue(waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() - lv.getFooterViewsCount() == 1));
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("红烧牛肉面 五连包", ((TextView) row.findViewById(R.id.collectionTextName)).getText().toString());
		assertEquals("12.50", ((TextView) row.findViewById(R.id.collectionTextPrice)).getText().toString());
		lv.performItemClick(row, 0, 0);
		Intent goods = shadowOf(a).getNextStartedActivity();
		// The goods page receives the goods id 10001 and the marker 收藏 as string extras.
		assertEquals("10001", goods.getStringExtra("id"));
		assertEquals("收藏", goods.getStringExtra("collection"));

		// 在商品页取消这最后一个收藏，再开我的收藏：显示还没有收藏的商品
		ClassificationGoodsCart page = Robolectric.buildActivity(ClassificationGoodsCart.class, goods).setup().get();
		final CheckBox box = (CheckBox) page.findViewById(R.id.collectionBox);
		// The box's checked state arrives from the server, so the test waits for it before
		// clicking.
		assertTrue(waitFor(box::isChecked));
		box.performClick();
		// Unchecking removes user 1's last collect_goods row.
		assertTrue(waitFor(() -> server.store.find("collect_goods", "user_id", "1").isEmpty()));
		// The stored menu intent is reused to build a fresh collection screen, which must now show
		// collectionNone.
		CollectionActivity none = Robolectric.buildActivity(CollectionActivity.class, next).setup().get();
		assertTrue(waitFor(() -> none.findViewById(R.id.collectionNone).getVisibility() == View.VISIBLE));
	}
}
