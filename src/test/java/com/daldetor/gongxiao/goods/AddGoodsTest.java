/*
 * Walks the plain add-goods form as supplier user 3. The test opens goods management and the
 * choice screen, follows the right button to the form and checks its validation toasts in order.
 * It then attaches a gallery picture with EditGoodsTest.pickPicture and checks the stored goods
 * row and the manage screen's pending count. start builds whatever activity an intent names, so
 * screens the app starts can be run from their recorded intents.
 */
package com.daldetor.gongxiao.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.ShopTestBase;
import com.daldetor.gongxiao.page.addgood.GoodsAddChoiceActivity;
import com.daldetor.gongxiao.page.usercenter.User_goodManage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Adding goods with a picture picked from the gallery (the camera is a device: a picked picture
 * stands in).
 */
public class AddGoodsTest extends ShopTestBase {

	private static Activity start(Intent in) throws ClassNotFoundException {
		// asSubclass makes a component that is not an Activity fail at once with
		// ClassCastException.
		return Robolectric.buildActivity(Class.forName(in.getComponent().getClassName()).asSubclass(Activity.class), in).setup().get();
	}

	private static Intent screen(Class<? extends Activity> c) {
		return new Intent(RuntimeEnvironment.getApplication(), c);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void addsGoodsWithAPictureForReview() throws Exception {
		login("3", "2");
		// Opened first and kept alive so its pending count can be read after the new goods is
		// created; the add flow never starts it.
		Activity manage = start(screen(User_goodManage.class));
		Activity choice = start(screen(GoodsAddChoiceActivity.class));
		choice.findViewById(R.id.linear_right).performClick();
		Activity add = start(shadowOf(choice).getNextStartedActivity());
		// Waits for the form's load request for this user to reach the server before any click.
		assertTrue(waitFor(() -> server.log.toString().contains("a=goods_add&user_id=3")));

		add.findViewById(R.id.goodedit_fabu).performClick();
		// The name is checked before everything else, so an empty form yields this toast.
		assertEquals("商品名称不能为空", ShadowToast.getTextOfLatestToast());
		type(add, R.id.patrolshop_managedailyedit_editContent, "荞麦面");
		type(add, R.id.patrolshop_managedailyedit_editContent2, "手工荞麦面");
		type(add, R.id.goods_add_shoujia, "15.00");
		type(add, R.id.goods_add_kucun, "30");
		add.findViewById(R.id.goodedit_fabu).performClick();
		// With the text fields filled, the missing picture is the next check to fail.
		assertEquals("商品相册不能为空", ShadowToast.getTextOfLatestToast());

		EditGoodsTest.pickPicture(add);

		add.findViewById(R.id.goodedit_fabu).performClick();
		assertTrue(waitFor(() -> "创建成功".equals(ShadowToast.getTextOfLatestToast())));
		JSONObject g = server.store.first("goods", "goods_name", "荞麦面");
		assertEquals("3", g.getString("supplier_id"));
		// A newly created goods goes to review status "1".
		assertEquals("1", g.getString("review_status"));
		assertTrue(g.getString("goods_thumb").endsWith("menu.jpg"));
		assertTrue(add.isFinishing());
		// Management starts with one goods in review, as GoodsManageTest shows, so the new one
		// raises the count to 2.
		assertTrue(waitFor(() -> ((android.widget.TextView) manage.findViewById(R.id.goodsMaudit)).getText().toString().equals("(2)")));
	}

	@Test
	public void aPriceStartedWithADecimalPointLeavesTheMarketPriceEmpty() throws Exception {
		login("3", "2");
		Activity choice = start(screen(GoodsAddChoiceActivity.class));
		choice.findViewById(R.id.linear_right).performClick();
		Activity add = start(shadowOf(choice).getNextStartedActivity());
		type(add, R.id.goods_add_shoujia, ".");
		// A lone decimal point is not a number, so the market price field filled from the sale
		// price stays empty.
		assertEquals("", ((EditText) add.findViewById(R.id.goods_add_shichang)).getText().toString());
	}
}
