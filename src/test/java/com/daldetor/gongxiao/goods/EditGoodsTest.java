/*
 * Exercises the goods editor reached from the choice screen's left button. openEditor logs in
 * supplier 3, fills the form and attaches a picture. The tests then choose a category from
 * cascaded popups, create the goods, add a method step with a picture, a cost and a time, and
 * publish. They check the stored goods and accessories rows and the upload log. The popup and
 * dialog helpers read whatever Robolectric saw open most recently, so each must follow the click
 * that opens it.
 */
package com.daldetor.gongxiao.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.ShopTestBase;
import com.daldetor.gongxiao.page.addgood.GoodsAddChoiceActivity;
import com.daldetor.gongxiao.page.usercenter.User_goodManage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Goods with recipe parts (GoodsEditActivity, the choice screen's left button): created first, then
 * given a method step with a picture and a time, then published.
 */
public class EditGoodsTest extends ShopTestBase {

	private static Activity start(Intent in) throws ClassNotFoundException {
		return Robolectric.buildActivity(Class.forName(in.getComponent().getClassName()).asSubclass(Activity.class), in).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static View popup() {
		// Returns the content of the most recently shown popup window in the application, so it
		// must be called after the click that opens it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/**
	 * Searches the tree depth first and clicks every TextView whose text matches exactly, not only
	 * the first. A missing text clicks nothing and raises no error.
	 */
	private static void clickText(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			v.performClick();
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				clickText(((ViewGroup) v).getChildAt(i), text);
			}
		}
	}

	/** Picks a picture from the gallery through the screen's picture popup. */
	static void pickPicture(Activity a) {
		// The cover button opens the picture popup, and its Photos item starts the gallery intent
		// taken just below.
		a.findViewById(R.id.addgood_fengmian).performClick();
		popup().findViewById(R.id.item_popupwindows_Photos).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		Uri picture = Uri.parse("content://media/external/images/media/8");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A real 400×300 PNG is produced so the screen can decode the picture. PNG is lossless, so
		// the quality argument of 100 has no effect.
		Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// Registered before the result is delivered, so the stream is ready when the screen
		// handles the returned URI.
		shadowOf(a.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
		// Delivers the picked URI to the screen as if the gallery had returned it.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
	}

	private Activity openEditor() throws Exception {
		login("3", "2");
		Activity choice = start(new Intent(RuntimeEnvironment.getApplication(), GoodsAddChoiceActivity.class));
		choice.findViewById(R.id.linear_left).performClick();
		Activity edit = start(shadowOf(choice).getNextStartedActivity());
		// The brand spinner gets its adapter once the editor's loads have arrived; typing starts
		// only after that.
		assertTrue(waitFor(() -> ((Spinner) edit.findViewById(R.id.goods_add_brand)).getAdapter() != null));
		edit.findViewById(R.id.goodedit_nameclick).performClick();
		type(edit, R.id.patrolshop_managedailyedit_editContent, "香辣牛肉酱");
		type(edit, R.id.patrolshop_managedailyedit_editContent2, "自制牛肉酱");
		type(edit, R.id.goods_add_shoujia, "28");
		type(edit, R.id.goods_add_kucun, "50");
		pickPicture(edit);
		return edit;
	}

	@Test
	public void createsGoodsAddsAMethodStepAndPublishes() throws Exception {
		// Started before openEditor logs in. Its count is only read at the end through waitFor.
		Activity manage = start(new Intent(RuntimeEnvironment.getApplication(), User_goodManage.class));
		Activity edit = openEditor();
		edit.findViewById(R.id.goods_add_totalfenlei).performClick();
		// The first popup level opens a second one, so the second clickText must read the newer
		// popup.
		clickText(popup(), "粮油调味 >");
		clickText(popup(), "调味品");
		// The chosen category's id is kept as the button's tag and sent as cat_id on creation.
		assertEquals("3013", edit.findViewById(R.id.goods_add_totalfenlei).getTag());
		edit.findViewById(R.id.addsure).performClick();
		assertTrue(waitFor(() -> "创建成功".equals(ShadowToast.getTextOfLatestToast())));
		JSONObject g = server.store.first("goods", "goods_name", "香辣牛肉酱");
		String id = g.getString("goods_id");
		assertEquals("3013", g.getString("cat_id"));
		// This editor creates goods of type "1" that are not recipes.
		assertEquals("1", g.getString("type"));
		assertEquals("0", g.getString("is_recipe"));
		// The create button hides after success, so the goods cannot be created twice.
		assertEquals(View.GONE, edit.findViewById(R.id.addsure).getVisibility());
		// After creation the editor sends a user_rank request that carries the sale price of 28.
		assertTrue(waitFor(() -> server.log.toString().contains("a=user_rank&shop_price=28")));

		edit.findViewById(R.id.gotoadd_zuofa).performClick();
		Activity step = start(shadowOf(edit).getNextStartedActivity());
		pickPicture(step);
		type(step, R.id.patrolshop_managedailyedit_editContent2, "牛肉切丁，小火炒香");
		type(step, R.id.goods_cailiao_rengongfeiyong, "3");
		step.findViewById(R.id.goodedit_times).performClick();
		Dialog times = ShadowAlertDialog.getLatestDialog();
		// The time is chosen by its text inside the dialog's group and only takes effect after
		// dialog_sure.
		clickText(times.getWindow().findViewById(R.id.group), "20分钟");
		times.getWindow().findViewById(R.id.dialog_sure).performClick();
		assertEquals("20分钟", ((TextView) step.findViewById(R.id.good_zhizuoshijian)).getText().toString());
		// a gallery picture the server can no longer deliver keeps its cell on the reload after the step
		g.put("goods_gallery", "gone.jpg.bak," + g.getString("goods_gallery"));
		step.findViewById(R.id.order_submit).performClick();
		assertTrue(waitFor(() -> step.isFinishing()));
		JSONObject part = server.store.first("accessories", "link_id", id);
		assertEquals("3", part.getString("type"));
		assertEquals("20分钟", part.getString("making_time"));
		// The labour cost typed as "3" is stored as the step's amount with two decimals, "3.00".
		// Type "3" marks a method step.
		assertEquals("3.00", part.getString("amount"));
		assertTrue(part.getString("img").endsWith("menu.jpg"));
		// Exactly two goods_up picture uploads, matching the two pictures picked: the goods cover
		// and the step picture.
		assertTrue(waitFor(() -> server.log.stream().filter(l -> l.contains("c=upload&a=img&type=goods_up")).count() == 2));
		ListView steps = (ListView) edit.findViewById(R.id.goodsedit_zuofa);
		assertTrue(waitFor(() -> steps.getAdapter() != null && steps.getAdapter().getCount() == 1));
		GridView pictures = (GridView) edit.findViewById(R.id.goods_add_morepic);
		// The reload after the step shows three picture cells, one of them for the undeliverable
		// entry put in front of the gallery above.
		assertTrue(waitFor(() -> pictures.getAdapter().getCount() == 3));

		type(edit, R.id.goods_add_shoujia, "30");
		type(edit, R.id.goodedit_tips, "开封后冷藏");
		edit.findViewById(R.id.goodedit_fabu).performClick();
		assertTrue(waitFor(() -> edit.isFinishing()));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// Publishing sends the changed price and tips to the same stored goods row that was read
		// after creation.
		assertEquals("30", g.getString("shop_price"));
		assertEquals("开封后冷藏", g.getString("instructions"));
		// For a sale price of 30 the stored market price is 33.00.
		assertEquals("33.00", g.getString("market_price"));
		// Publishing sends the goods back to review status "1", so the manage screen's count rises
		// to 2.
		assertEquals("1", g.getString("review_status"));
		assertTrue(waitFor(() -> ((TextView) manage.findViewById(R.id.goodsMaudit)).getText().toString().equals("(2)")));
	}

	@Test
	public void needsACategoryBeforeCreatingAndACreatedGoodsBeforePublishing() throws Exception {
		Activity edit = openEditor();
		// Publishing and adding a method step are both refused before the goods exists.
		edit.findViewById(R.id.goodedit_fabu).performClick();
		assertEquals("请先创建商品", ShadowToast.getTextOfLatestToast());
		edit.findViewById(R.id.gotoadd_zuofa).performClick();
		assertEquals("请先创建商品", ShadowToast.getTextOfLatestToast());
		// Create is refused while no category is chosen.
		edit.findViewById(R.id.addsure).performClick();
		assertEquals("商品分类尚未选择", ShadowToast.getTextOfLatestToast());
		// None of the refusals started a screen or sent a goods_insert request.
		assertNull(shadowOf(edit).getNextStartedActivity());
		assertFalse(server.log.toString().contains("goods_insert"));
	}
}
