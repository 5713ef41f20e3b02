/*
 * Walks the shop application flow one step at a time. Each step's activity is built on its own,
 * given the extras or preferences the earlier steps would have left. Steps hand data on in the
 * next intent's extras or in the "User" shared preferences; user reads those preferences, and
 * draft fills them directly for the last step. Choices on several steps are made in popup windows,
 * reached through popup and items. Server answers for login, categories, photo upload and the
 * final submit are awaited with waitFor and checked against the store and the request log.
 */
package com.daldetor.gongxiao.apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.ShopTestBase;
import com.daldetor.gongxiao.httpdate.MapBaiDus;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.RegisteredActivity;
import com.daldetor.gongxiao.page.applyInto.ApplyHTDZLoginActivity;
import com.daldetor.gongxiao.page.applyInto.ApplyIdentityChoole;
import com.daldetor.gongxiao.page.applyInto.ApplyRegisteredCompany_1;
import com.daldetor.gongxiao.page.applyInto.ApplyRegisteredShopBank_4;
import com.daldetor.gongxiao.page.applyInto.ApplyRegisteredShopPhoto_3;
import com.daldetor.gongxiao.page.applyInto.ApplyRegisteredShop_2;
import com.daldetor.gongxiao.page.applyInto.ApplyVipYesOrNo;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class ApplyStepsTest extends ShopTestBase {

	/**
	 * Fetches the preferences again on each call, so it reflects anything the activity has just
	 * written.
	 */
	static SharedPreferences user() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("User", Context.MODE_PRIVATE);
	}

	/**
	 * The latest popup window the application shadow has recorded, so each call sees the one the
	 * previous click just opened.
	 */
	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * The container in the category popup that holds one child view per category row.
	 */
	static ViewGroup items() {
		return (ViewGroup) popup().getContentView().findViewById(R.id.RShopClass_item);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Takes the next started intent off the queue and returns only its target class name, so it is
	 * called once after each click that starts a screen.
	 */
	static String next(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void contractChoiceLeadsToLoginOrRegistration() throws Exception {
		Activity vip = Robolectric.buildActivity(ApplyVipYesOrNo.class).setup().get();
		// With neither answer chosen, next only shows a toast and starts nothing.
		vip.findViewById(R.id.applyvip__next).performClick();
		assertEquals("请选择！", ShadowToast.getTextOfLatestToast());
		vip.findViewById(R.id.applyvip_yes).performClick();
		vip.findViewById(R.id.applyvip__next).performClick();
		// The yes choice leads to the applicant login, the no choice to registration.
		assertEquals(ApplyHTDZLoginActivity.class.getName(), next(vip));
		vip.findViewById(R.id.applyvip_no).performClick();
		vip.findViewById(R.id.applyvip__next).performClick();
		assertEquals(RegisteredActivity.class.getName(), next(vip));
	}

	@Test
	public void applicantLoginPassesTheUserToTheIdentityChoice() throws Exception {
		final Activity login = Robolectric.buildActivity(ApplyHTDZLoginActivity.class).setup().get();
		type(login, R.id.htdz_loginusername, "sales");
		// The wrong password is refused by the server; the right one then signs in and finishes
		// the screen.
		type(login, R.id.htdz_loginpsd, "654321");
		login.findViewById(R.id.htdz_loginloginbtn).performClick();
		assertTrue(waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
		type(login, R.id.htdz_loginpsd, "123456");
		login.findViewById(R.id.htdz_loginloginbtn).performClick();
		assertTrue(waitFor(() -> login.isFinishing()));
		Intent i = shadowOf(login).getNextStartedActivity();
		assertEquals(ApplyIdentityChoole.class.getName(), i.getComponent().getClassName());
		// The login screen passes the signed-in user's id to the identity step as htdzID, 2 for
		// the user sales.
		assertEquals("2", i.getStringExtra("htdzID"));
	}

	@Test
	public void identityChoiceIsRequiredAndPassedOn() throws Exception {
		// Supplies htdzID the way the login step would.
		Activity choice = Robolectric.buildActivity(ApplyIdentityChoole.class, new Intent().putExtra("htdzID", "2")).setup().get();
		choice.findViewById(R.id.identity_next).performClick();
		assertEquals("请选择！", ShadowToast.getTextOfLatestToast());
		choice.findViewById(R.id.identity_inbusiness).performClick();
		choice.findViewById(R.id.identity_next).performClick();
		Intent i = shadowOf(choice).getNextStartedActivity();
		assertEquals(ApplyRegisteredCompany_1.class.getName(), i.getComponent().getClassName());
		// The in-business choice is passed on as indentity 1.
		assertEquals("1", i.getStringExtra("indentity"));
	}

	@Test
	public void companyStepTakesTheMapAddressAndType() throws Exception {
		Activity c = Robolectric.buildActivity(ApplyRegisteredCompany_1.class, new Intent().putExtra("indentity", "1")).setup().get();
		type(c, R.id.companyName, "鑫源商贸");
		// With only the company name typed, the missing address is reported first.
		c.findViewById(R.id.company_next).performClick();
		assertEquals("请选择完整公司地址", ShadowToast.getTextOfLatestToast());
		c.findViewById(R.id.companyAddress).performClick();
		IntentForResult map = shadowOf(c).getNextStartedActivityForResult();
		assertEquals(MapBaiDus.class.getName(), map.intent.getComponent().getClassName());
		// Delivers the map result by hand, the way MapBaiDus would return it: coordinates, address
		// text, and the province, city and district names.
		shadowOf(c).receiveResult(map.intent, Activity.RESULT_OK, new Intent().putExtra("c_lat", "26.08").putExtra("c_lng", "119.30")
				.putExtra("c_address", "福建省福州市鼓楼区五四路").putExtra("c_province", "福建省").putExtra("c_city", "福州市")
				.putExtra("c_district", "鼓楼区").putExtra("stadd", "福建省福州市鼓楼区五四路"));
		assertEquals("福建省福州市鼓楼区五四路", ((TextView) c.findViewById(R.id.companyAddress)).getText().toString());
		c.findViewById(R.id.companyType).performClick();
		// The single option is chosen in the type popup, then the popup's confirm view applies it
		// to the type field.
		popup().getContentView().findViewById(R.id.companyType_single).performClick();
		popup().getContentView().findViewById(R.id.company_Popup_change).performClick();
		assertEquals("个体工商户", ((TextView) c.findViewById(R.id.companyType)).getText().toString());
		type(c, R.id.companyAddress_s, "五四路1号");
		type(c, R.id.headName, "王总");
		type(c, R.id.headTel, "13900000019");
		// With address detail, head name and phone also filled in, next now starts the shop step.
		c.findViewById(R.id.company_next).performClick();
		assertEquals(ApplyRegisteredShop_2.class.getName(), next(c));
		// province 福建 4, city 福州 53, district 鼓楼区 411 (not the 鼓楼区 of another city)
		assertEquals("4-53-411", user().getString("companyAddressId", ""));
		assertEquals("个体工商户", user().getString("companyType", ""));
	}

	@Test
	public void shopStepPicksACategoryAndKeepsTheDraft() throws Exception {
		// The shop-name field is prefilled from the username preference, so that preference is set
		// before the step is built.
		user().edit().putString("username", "新店主").commit();
		final ApplyRegisteredShop_2 a = Robolectric.buildActivity(ApplyRegisteredShop_2.class).setup().get();
		assertEquals("新店主", ((TextView) a.findViewById(R.id.RShop_shopName)).getText().toString());
		a.findViewById(R.id.RShop_next).performClick();
		assertEquals("请选择店铺分类", ShadowToast.getTextOfLatestToast());

		// The categories arrive from the server; until then the picker opens empty.
		assertTrue(waitFor(() -> {
			a.findViewById(R.id.RShop_class).performClick();
			return items().getChildCount() == 4;
		}));
		ViewGroup items = items();
		// Rows carry a leading marker. The third row, at index 2, is the one picked.
		assertEquals("⊙ 生鲜果蔬", ((TextView) items.getChildAt(2)).getText().toString());
		items.getChildAt(2).performClick();
		popup().getContentView().findViewById(R.id.company_Popup_change).performClick();
		assertEquals("生鲜果蔬", ((TextView) a.findViewById(R.id.RShop_class)).getText().toString());

		type(a, R.id.RShop_name, "王店长");
		a.findViewById(R.id.RShop_next).performClick();
		assertEquals(ApplyRegisteredShopPhoto_3.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// The chosen category is stored by its id, 19003 for the picked row.
		assertEquals("19003", user().getString("RShop_class_id", ""));

		// Leaving with "save" keeps the draft; the step shows it again when reopened.
		a.findViewById(R.id.RShop_backbtn).performClick();
		// Back opens a save popup, and its save view finishes the screen with the draft kept.
		popup().getContentView().findViewById(R.id.apply_Bank_save_save).performClick();
		assertTrue(a.isFinishing());
		// A new instance of the step reads the draft back into its fields.
		Activity again = Robolectric.buildActivity(ApplyRegisteredShop_2.class).setup().get();
		assertEquals("王店长", ((TextView) again.findViewById(R.id.RShop_name)).getText().toString());
		assertEquals("生鲜果蔬", ((TextView) again.findViewById(R.id.RShop_class)).getText().toString());
	}

	@Test
	public void photoStepShowsAndUploadsTheCroppedPicture() throws Exception {
		ApplyRegisteredShopPhoto_3 a = Robolectric.buildActivity(ApplyRegisteredShopPhoto_3.class).setup().get();
		// The photo slot opens a popup, and its gallery option starts an ACTION_PICK for a result.
		a.findViewById(R.id.shopPhoto_01).performClick();
		popup().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Returning a picked image makes the screen ask for a crop, with an output Uri in
		// EXTRA_OUTPUT.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));

		IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		File out = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// Writes a 300x300 JPEG to the crop's output path, as a crop app would, so the screen has
		// a real file to show and to upload.
		try (FileOutputStream f = new FileOutputStream(out)) {
			Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
		}
		// Once the crop result arrives, the picture shows in the slot and the file is uploaded
		// under its own name with type shopApply.
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		assertNotNull(((ImageView) a.findViewById(R.id.shopPhoto_01)).getDrawable());
		assertTrue(waitFor(() -> server.log.toString().contains("c=upload&a=img&type=shopApply&name=" + out.getName())));

		type(a, R.id.shopPhoto_no, "91350100M000100Y43");
		a.findViewById(R.id.shopPhoto_next).performClick();
		assertEquals(ApplyRegisteredShopBank_4.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// The shopPhoto_01 preference holds the file's name, not its path.
		assertEquals(out.getName(), user().getString("shopPhoto_01", ""));
		assertEquals("91350100M000100Y43", user().getString("shopPhoto_no", ""));
	}

	/** The draft the earlier steps leave in the "User" preferences, after the server sent 246810 to the mobile. */
	void draft(String username, String smscode) throws Exception {
		// Stores an unverified register code 246810 for the mobile under session a1b2, the same
		// sessid written to the preferences below. Each call adds one more row.
		server.store.rows("sms_codes").add(new JSONObject().put("sessid", "a1b2").put("mobile", "13900000019").put("flag", "register")
				.put("code", "246810").put("verified", false));
		// smscode is the code the applicant typed: 246810 matches the stored row, while the
		// wrong-code test passes 135790.
		user().edit().putString("username", username).putString("password", "123456").putString("mobile", "13900000019")
				.putString("sessid", "a1b2").putString("smscode", smscode)
				.putString("addinfo", "0").putString("inviteid", "2").putString("indentity", "1")
				.putString("companyName", "鑫源商贸").putString("companyAddressId", "1-2-3").putString("RShop_shopName", "鑫源便利店")
				.putString("RShop_class_id", "19001").putString("shopPhoto_01", "shop.jpg").commit();
	}

	@Test
	public void bankStepSubmitsTheApplication() throws Exception {
		draft("xinyuan", "246810");
		((Myapplication) RuntimeEnvironment.getApplication()).setOnlyTabHost(new TabHost(RuntimeEnvironment.getApplication()));
		Activity a = Robolectric.buildActivity(ApplyRegisteredShopBank_4.class).setup().get();
		// Picks the public account type, which the stored application records as 对公账户.
		a.findViewById(R.id.apply_shopbank_public).performClick();
		type(a, R.id.apply_shopbank_startName, "鑫源商贸");
		type(a, R.id.apply_shopbank_startNo, "6222020200001234");
		a.findViewById(R.id.apply_shopbank_next).performClick();
		assertTrue(waitFor(() -> "提交成功，请等待审核".equals(ShadowToast.getTextOfLatestToast())));

		// The new user is found by name; parent_id 2 matches the inviteid in the draft.
		JSONObject user = server.store.first("users", "user_name", "xinyuan");
		assertEquals("2", user.getString("parent_id"));
		JSONObject shop = server.store.first("shop_applications", "user_id", user.getString("user_id"));
		assertEquals("鑫源便利店", shop.getString("supplier_name"));
		assertEquals("对公账户", shop.getString("bank_account_type"));
		assertEquals("6222020200001234", shop.getString("bank_account_number"));
		// city 2 is the middle part of the draft's companyAddressId 1-2-3.
		assertEquals("2", shop.getString("city"));
		assertEquals("shop.jpg", shop.getString("zhizhao"));
		// After a successful submit the username preference is empty, and the new user can sign in
		// with identity 1.
		assertEquals("", user().getString("username", ""));
		login(user.getString("user_id"), "1");
	}

	@Test
	public void wrongCodeAndTakenUserNameAreRefusedAndTheDraftKept() throws Exception {
		draft("fangyu07", "135790");
		Activity a = Robolectric.buildActivity(ApplyRegisteredShopBank_4.class).setup().get();
		// Submitting with the wrong code gets a toast, and no user is created.
		a.findViewById(R.id.apply_shopbank_next).performClick();
		assertTrue(waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(server.store.first("users", "user_name", "fangyu07"));
		// The draft is rewritten with the right code but the taken name sales. The name is
		// refused, the draft is left in place, and no application row is stored.
		draft("sales", "246810");
		a.findViewById(R.id.apply_shopbank_next).performClick();
		assertTrue(waitFor(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("sales", user().getString("username", ""));
		assertEquals(0, server.store.rows("shop_applications").size());
	}
}
