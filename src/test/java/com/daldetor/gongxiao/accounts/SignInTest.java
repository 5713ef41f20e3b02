/*
 * Drives the sign-in, registration, password recovery, account-claim and settings screens against
 * the shop server that ShopTestBase starts. Screens are chained the way a user reaches them. A
 * click makes one activity ask for the next; next checks the class it asked for and builds that
 * activity from the very intent it was given, so any extras set by the earlier screen carry over.
 * Results are read from toasts, from the "User" shared preferences the app writes, and from the
 * server's store and request log. SMS codes are never guessed. lastCode reads the newest code the
 * server recorded, after the screen has received the send answer.
 */
package com.daldetor.gongxiao.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.ShopTestBase;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.FindConfirmForSMS;
import com.daldetor.gongxiao.page.FindPsdForEmail;
import com.daldetor.gongxiao.page.FindPsdForSMS;
import com.daldetor.gongxiao.page.HomePageActivity_Guarantee;
import com.daldetor.gongxiao.page.LoginActivity;
import com.daldetor.gongxiao.page.MainActivity;
import com.daldetor.gongxiao.page.RegisteredActivity;
import com.daldetor.gongxiao.page.ResetPasswordSMS;
import com.daldetor.gongxiao.page.UserAgreement;
import com.daldetor.gongxiao.page.UserCenterSerUpActivity;
import com.daldetor.gongxiao.page.usercenter.PersonalActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Logging in, registering with an SMS code, finding or claiming an account by SMS, settings. */
public class SignInTest extends ShopTestBase {

	/**
	 * Sets the class on the given intent before building, so callers may pass an empty Intent or
	 * one holding only extras.
	 */
	private static <T extends Activity> T start(Class<T> c, Intent in) {
		return Robolectric.buildActivity(c, in.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
	}

	/** Starts the screen the activity asked for, with the intent it built. */
	private static Activity next(Activity from, Class<? extends Activity> expected) {
		// Takes the intent off the shadow's queue, so each click can be followed by one call. A
		// second call with no new start gets null and fails on getComponent.
		Intent in = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), in.getComponent().getClassName());
		return Robolectric.buildActivity(expected, in).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * The same "User" preferences file that login() in the base class reads for user_id and
	 * identity.
	 */
	private static SharedPreferences user() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("User", Context.MODE_PRIVATE);
	}

	/** The code the server keeps for the last SMS it sent, once the screen holds the answer's session id. */
	private String lastCode(Activity a) throws InterruptedException {
		// The screen's sessionid field is set once the send answer arrives, and by then the server
		// has stored the code row.
		assertTrue(waitFor(() -> ReflectionHelpers.getField(a, "sessionid") != null));
		// Takes the last row of sms_codes as the newest code; an empty table would throw here.
		java.util.List<JSONObject> codes = server.store.rows("sms_codes");
		return codes.get(codes.size() - 1).optString("code");
	}

	/** Every user of the store signs in from the user center's login button (login() does it). */
	@Test
	public void everyUserOfTheStoreSignsIn() throws Exception {
		// Loops over a copy of the rows so the loop does not depend on the store's own list. A
		// user row without an identity is expected to sign in with identity 1.
		for (JSONObject u : new java.util.ArrayList<>(server.store.rows("users"))) {
			login(u.getString("user_id"), u.optString("identity", "1"));
		}
		// Signs in user 2 last, so the preference checks below see that user's admin_id, store
		// list and grade.
		login("2", "1");
		assertEquals("2", user().getString("admin_id", ""));
		// The store_id preference holds the whole JSON array of stores as one string, compared
		// character for character.
		assertEquals("[{\"store_id\":\"1\",\"store_name\":\"一号仓库\"}]", user().getString("store_id", ""));
		assertEquals("业务员", user().getString("user_grade", ""));
		// The log shows the sign-in reached the server as a request with c=user&a=login.
		assertTrue(server.log.toString().contains("c=user&a=login"));
	}

	/** 我的 (a tab whose intent has FLAG_ACTIVITY_CLEAR_TOP) shows 登录/注册, then the signed-in user; 记住密码 stays ticked. */
	@Test
	public void loginTakesTheUserFromTheStore() throws Exception {
		// Builds the main screen here instead of using userCenter, so the signed-out state of the
		// tab can be checked before any answer or login.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.userCenter).performClick();
		Activity me = main.getLocalActivityManager().getCurrentActivity();
		// ucl1 visible is the signed-out layout of the user center.
		assertEquals(View.VISIBLE, me.findViewById(R.id.ucl1).getVisibility());
		me.findViewById(R.id.loginbtn).performClick();
		LoginActivity a = (LoginActivity) next(me, LoginActivity.class);
		type(a, R.id.uc_loginusername, "sales");
		type(a, R.id.uc_loginpsd, "123456");
		((CheckBox) a.findViewById(R.id.uc_loginrmb)).setChecked(true);
		a.findViewById(R.id.uc_loginloginbtn).performClick();
		// user_id turns to 2 only once the server's login answer has been handled, which is how
		// the test knows sign-in is done.
		assertTrue(waitFor(() -> "2".equals(user().getString("user_id", ""))));
		// 记住密码 is remembered without keeping the password
		assertFalse(user().getAll().containsValue("123456"));
		// A fresh login screen, built after sign-in, starts with the remember box ticked.
		assertTrue(((CheckBox) start(LoginActivity.class, new Intent()).findViewById(R.id.uc_loginrmb)).isChecked());
		// Clicking the tab again brings back the user center, now with ucl1 gone and the user name
		// filled in from the server.
		main.findViewById(R.id.userCenter).performClick();
		Activity again = main.getLocalActivityManager().getCurrentActivity();
		assertEquals(View.GONE, again.findViewById(R.id.ucl1).getVisibility());
		assertTrue(waitFor(() -> "sales".equals(((TextView) again.findViewById(R.id.userInfo)).getText().toString())));
	}

	@Test
	public void loginRefusesAWrongPasswordAndEmptyFields() throws Exception {
		LoginActivity a = start(LoginActivity.class, new Intent());
		// With both fields empty the screen refuses at once, so the toast is read without waiting.
		a.findViewById(R.id.uc_loginloginbtn).performClick();
		assertEquals("用户名错误，请重新输入", ShadowToast.getTextOfLatestToast());
		type(a, R.id.uc_loginusername, "buyer");
		type(a, R.id.uc_loginpsd, "654321");
		a.findViewById(R.id.uc_loginloginbtn).performClick();
		// A wrong password is refused only by the server, so this toast arrives later; user_id
		// stays empty.
		assertTrue(waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("", user().getString("user_id", ""));
		// closed with its back button, the screen is let go once the next one registers
		a.findViewById(R.id.uc_backbtn).performClick();
		start(LoginActivity.class, new Intent());
		assertFalse(AppClose.getInstance().ListActivity().contains(a));
	}

	@Test
	public void registerSendsACodeThenAsksForTheIdentity() throws Exception {
		LoginActivity login = start(LoginActivity.class, new Intent());
		login.findViewById(R.id.uc_freeregistration).performClick();
		RegisteredActivity a = (RegisteredActivity) next(login, RegisteredActivity.class);
		// A number already in the store is refused by the server when a code is asked for.
		type(a, R.id.uc_registertext2, "13800000001");
		a.findViewById(R.id.uc_registerbt1).performClick();
		assertTrue(waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast())));
		type(a, R.id.uc_registertext2, "13911112222");
		a.findViewById(R.id.uc_registerbt1).performClick();
		// The new number gets a code row, and the log shows the send request carried flag=register
		// and a time parameter.
		assertTrue(waitFor(() -> server.store.first("sms_codes", "mobile", "13911112222") != null));
		assertTrue(server.log.toString().contains("?c=sms&a=send&flag=register&time="));
		type(a, R.id.uc_registertext1, "newshop");
		type(a, R.id.uc_registertext3, lastCode(a));
		type(a, R.id.uc_registertext6, "abcdef");
		type(a, R.id.uc_registertext66, "abcdeg");
		// Mismatched passwords are caught on the device, so the toast is read straight away.
		a.findViewById(R.id.uc_registerbt3).performClick();
		assertEquals("两次密码不一致！", ShadowToast.getTextOfLatestToast());
		type(a, R.id.uc_registertext66, "abcdef");
		a.findViewById(R.id.uc_registerbt3).performClick();
		// After a valid submit, the screen stores the session id and the code in preferences, and
		// they must match the sms_codes row for this mobile.
		assertEquals(server.store.first("sms_codes", "mobile", "13911112222").getString("sessid"), user().getString("sessid", ""));
		assertEquals(lastCode(a), user().getString("smscode", ""));
		// The agreement link on the registration screen opens UserAgreement.
		a.findViewById(R.id.uc_registerlink).performClick();
		next(a, UserAgreement.class);
	}

	@Test
	public void forgottenPasswordIsResetBySms() throws Exception {
		LoginActivity login = start(LoginActivity.class, new Intent());
		login.findViewById(R.id.uc_findpassword).performClick();
		FindPsdForSMS a = (FindPsdForSMS) next(login, FindPsdForSMS.class);
		type(a, R.id.uc_findsmstext1, "13800000003");
		a.findViewById(R.id.uc_findsmsbt1).performClick();
		// Types a code that always differs from the real one, so the first check fails: if the
		// server's code is 000000 it types 111111, otherwise 000000.
		type(a, R.id.uc_findsmstext2, "000000".equals(lastCode(a)) ? "111111" : "000000");
		a.findViewById(R.id.uc_findsmsbt2).performClick();
		assertTrue(waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
		type(a, R.id.uc_findsmstext2, lastCode(a));
		a.findViewById(R.id.uc_findsmsbt2).performClick();
		// The reset screen is started only after the server accepts the code, so the test waits
		// until a started intent is queued before next takes it.
		assertTrue(waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
		ResetPasswordSMS reset = (ResetPasswordSMS) next(a, ResetPasswordSMS.class);
		type(reset, R.id.reset_pw, "newpass1");
		type(reset, R.id.reset_pass, "newpass1");
		reset.findViewById(R.id.uc_loginloginbtn).performClick();
		assertTrue(waitFor(reset::isFinishing));
		assertEquals("找回密码成功", ShadowToast.getTextOfLatestToast());
		// The new password is in user 3's row. The reset screen then starts the login screen.
		assertEquals("newpass1", server.store.first("users", "user_id", "3").getString("password"));
		next(reset, LoginActivity.class);
	}

	@Test
	public void unknownNumberGetsNoCodeAndEmailPageOnlyPrompts() throws Exception {
		// The from extra names the login screen as the caller of this page.
		FindPsdForSMS a = start(FindPsdForSMS.class, new Intent().putExtra("from", "LoginActivity"));
		type(a, R.id.uc_findsmstext1, "13712345678");
		a.findViewById(R.id.uc_findsmsbt1).performClick();
		// An unknown number is refused by the server. The send button's label changes, and no code
		// row is stored.
		assertTrue(waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("重新发送", ((TextView) a.findViewById(R.id.uc_findsmsbt1)).getText().toString());
		assertTrue(server.store.rows("sms_codes").isEmpty());

		FindPsdForEmail mail = start(FindPsdForEmail.class, new Intent());
		// With the field empty, the email page only shows a prompt toast.
		mail.findViewById(R.id.uc_findemailbt).performClick();
		assertEquals("请输入", ShadowToast.getTextOfLatestToast());
		// The text on the email page leads to the SMS page.
		mail.findViewById(R.id.uc_findemailtext).performClick();
		assertEquals(FindPsdForSMS.class.getName(), shadowOf(mail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void accountIsClaimedWithANewInitialPassword() throws Exception {
		FindConfirmForSMS a = start(FindConfirmForSMS.class, new Intent().putExtra("from", "findconfirm"));
		type(a, R.id.uc_findsmstext1s, "13800000001");
		a.findViewById(R.id.uc_findsmsbt1s).performClick();
		type(a, R.id.uc_findsmstext2s, lastCode(a));
		a.findViewById(R.id.uc_findsmsbt2s).performClick();
		// The claim result is shown in a dialog once the server answers.
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		// The password is read from the store after the claim. The dialog must quote it, and it
		// must differ from 123456.
		String pw = server.store.first("users", "user_id", "1").getString("password");
		TextView text = (TextView) ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.tv_dialog_message1);
		assertEquals("恭喜13800000001账号认领成功！请前去登录。初始密码：" + pw, text.getText().toString());
		assertFalse("123456".equals(pw));
		// The dialog's third message view acts as the button that leads to the login screen.
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.tv_dialog_message3).performClick();
		next(a, LoginActivity.class);
	}

	@Test
	public void settingsOpenProfilePasswordAndGuarantee() throws Exception {
		login("1", "1");
		// The settings screen is opened after signing in as user 1.
		UserCenterSerUpActivity a = start(UserCenterSerUpActivity.class, new Intent());
		a.findViewById(R.id.user_PersonalActivity_button).performClick();
		// The profile entry only has its intent checked; the password and guarantee entries are
		// built to check what they show.
		assertEquals(PersonalActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.user_FindPsdForSMS_button).performClick();
		FindPsdForSMS change = (FindPsdForSMS) next(a, FindPsdForSMS.class);
		// The password entry opens FindPsdForSMS, which here shows the change-password title.
		assertEquals("修改密码", ((TextView) change.findViewById(R.id.uc_registertitle)).getText().toString());
		a.findViewById(R.id.user_HomePageActivity_Guarantee_button).performClick();
		next(a, HomePageActivity_Guarantee.class);
		// Building the guarantee screen sends its article request, which shows up in the server
		// log.
		assertTrue(waitFor(() -> server.log.toString().contains("c=article&a=guarantee")));
		a.findViewById(R.id.user_serup_back).performClick();
		// The back view finishes the settings screen at once, with no server request.
		assertTrue(a.isFinishing());
	}
}
