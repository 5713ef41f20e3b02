/*
 * Drives the account screens against the shop server that ShopTestBase starts, then checks what
 * the screens show and what the server's store holds afterwards. Screens are built directly with
 * start. Tests whose screen needs a signed-in user call login first. Values that come from server
 * answers are awaited on the main looper with waitFor. Store rows are looked up again through user
 * at each check, so every assertion sees the store as the server last changed it.
 */
package com.daldetor.gongxiao.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.ShopTestBase;
import com.daldetor.gongxiao.page.HomePageActivity_Guarantee;
import com.daldetor.gongxiao.page.UserAgreement;
import com.daldetor.gongxiao.page.usercenter.ChangepasswordActivity;
import com.daldetor.gongxiao.page.usercenter.PersonalActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The account screens that open without a login: profile, guarantee, agreement, password switches. */
public class AccountsTest extends ShopTestBase {

	/**
	 * Builds the activity from an explicit intent naming its own class and runs it through setup,
	 * so its layout exists and any request it sends on start has been queued before the test
	 * touches it.
	 */
	private static <T extends Activity> T start(Class<T> c) {
		return Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c)).setup().get();
	}

	/**
	 * Looks the row up again on every call, so an update the server made since the last check is
	 * seen; it gives null when the store has no user with that id.
	 */
	private JSONObject user(String id) {
		return server.store.first("users", "user_id", id);
	}

	@Test
	public void profileLoadsAndSaves() throws Exception {
		login("1", "1");
		PersonalActivity a = start(PersonalActivity.class);
		final EditText phone = (EditText) a.findViewById(R.id.uc_personalET3);
		// The phone field fills only when the profile answer arrives, so the test waits for the
		// stored number before reading the other fields.
		assertTrue(waitFor(() -> phone.getText().toString().equals("13800000001")));
		assertEquals("buyer@shop.example", ((EditText) a.findViewById(R.id.uc_personalET1)).getText().toString());
		((EditText) a.findViewById(R.id.uc_personalET2)).setText("12345");
		phone.setText("13900000009");
		a.findViewById(R.id.uc_personalBtn).performClick();
		assertTrue(waitFor(a::isFinishing));
		assertEquals("资料修改成功", ShadowToast.getTextOfLatestToast());
		// Checks the server's row rather than the form, which shows that the save request carried
		// both the new phone and the new QQ value.
		assertEquals("13900000009", user("1").getString("mobile_phone"));
		assertEquals("12345", user("1").getString("qq"));
	}

	@Test
	public void profileRefusesBadOrTakenPhone() throws Exception {
		login("1", "1");
		PersonalActivity a = start(PersonalActivity.class);
		final EditText phone = (EditText) a.findViewById(R.id.uc_personalET3);
		// A number of length 11 shows the profile answer has arrived; the 7-digit number typed
		// next is refused on the device.
		assertTrue(waitFor(() -> phone.length() == 11));
		phone.setText("1380000");
		a.findViewById(R.id.uc_personalBtn).performClick();
		assertEquals("请正确输入手机号码", ShadowToast.getTextOfLatestToast());
		// The log has no update_profile request, so the short number was rejected before anything
		// was sent.
		assertFalse(server.log.toString().contains("update_profile"));
		phone.setText("13800000002"); // user 2's number
		a.findViewById(R.id.uc_personalBtn).performClick();
		// A number that belongs to another user is refused only by the server, so this toast
		// arrives later and needs waitFor; the screen stays open and user 1 keeps the old number.
		assertTrue(waitFor(() -> "该手机号已被其他账号使用".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(a.isFinishing());
		assertEquals("13800000001", user("1").getString("mobile_phone"));
	}

	@Test
	public void guaranteeShowsServerTextOrItsError() throws Exception {
		HomePageActivity_Guarantee a = start(HomePageActivity_Guarantee.class);
		final WebView web = (WebView) a.findViewById(R.id.article_web);
		// The guarantee text reaches the web view through loadDataWithBaseURL once the server
		// answers.
		assertTrue(waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null));
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("自签收之日起7天内"));

		// With article 4001 removed from the store, the next request finds no guarantee text, and
		// a second screen shows the error toast instead.
		server.store.rows("articles").remove(server.store.first("articles", "article_id", "4001"));
		start(HomePageActivity_Guarantee.class);
		assertTrue(waitFor(() -> "没有质保条款".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void agreementAndPasswordSwitch() throws Exception {
		UserAgreement a = start(UserAgreement.class);
		WebView web = (WebView) a.findViewById(R.id.uc_agreementWV);
		// The agreement page is loaded from the app's assets with no server request; the size
		// check makes sure the named asset exists and is not empty.
		assertEquals("file:///android_asset/user_agreement.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(a.getAssets().open("user_agreement.html").available() > 0);

		ChangepasswordActivity c = start(ChangepasswordActivity.class);
		CheckBox show = (CheckBox) c.findViewById(R.id.uc_cpswitch1);
		// Clicking the first switch shows the password in plain text, which is seen as a
		// HideReturnsTransformationMethod on the first field.
		show.performClick();
		assertTrue(((EditText) c.findViewById(R.id.uc_cpET1)).getTransformationMethod() instanceof HideReturnsTransformationMethod);
	}
}
