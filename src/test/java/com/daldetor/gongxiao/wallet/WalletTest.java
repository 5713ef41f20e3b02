/*
 * Drives the wallet screens under Robolectric against the test server inherited from ShopTestBase.
 * Each test signs in, builds a screen and waits for its data to arrive. It then checks the texts
 * and toasts on screen and the rows that server.store holds afterwards. A click only records the
 * next Intent on the activity's shadow, so the test builds the next screen from that Intent
 * itself. This is how one flow, such as account log to withdrawal form, is followed across several
 * activities.
 */
package com.daldetor.gongxiao.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.ShopTestBase;
import com.daldetor.gongxiao.page.usercenter.AccountsManagement;
import com.daldetor.gongxiao.page.usercenter.CashListActivity;
import com.daldetor.gongxiao.page.usercenter.MyOrderActivity;
import com.daldetor.gongxiao.page.usercenter.ToCashActivity;
import com.daldetor.gongxiao.page.usercenter.ToCashUpActivity;
import com.daldetor.gongxiao.zfbPay.PayActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Bills, account log, withdrawal with its records, and top-up. */
public class WalletTest extends ShopTestBase {

	/**
	 * Reads a view's current text. Throws ClassCastException if the id is not a TextView or one of
	 * its subclasses.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Fills an input as if typed. The screens only see the new text when their buttons are
	 * clicked.
	 */
	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** Opens the account log of the salesman and follows its 提现 link into the withdrawal form. */
	private ToCashActivity openWithdrawal() throws Exception {
		login("2", "1");
		AccountsManagement am = Robolectric.buildActivity(AccountsManagement.class).setup().get();
		// The link is clicked only after the balance has been shown, so the account data has
		// loaded before the form opens. The assertion fails if waitFor gives up first.
		assertTrue(waitFor(() -> text(am, R.id.accounts_moneyYES).equals("￥1000.00元")));
		am.findViewById(R.id.accounts_case).performClick();
		// Robolectric does not start the activity; this returns the Intent the click asked for,
		// extras included, so the form receives what the log passed on.
		Intent next = shadowOf(am).getNextStartedActivity();
		return Robolectric.buildActivity(ToCashActivity.class, next).setup().get();
	}

	@Test
	public void billsShowCommissionPerLevelAndOpenWithdrawal() throws Exception {
		login("2", "1");
		MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		// Waiting for the balance text is the signal that the bills data has loaded; the figures
		// below are read right after it without further waiting.
		assertTrue(waitFor(() -> text(a, R.id.SurplusMoney).equals("￥1000.00元")));
		// level 1: 300 + 120 sold (80 returned), level 2: 200
		assertEquals("420.00", text(a, R.id.myReach));
		assertEquals("42.00", text(a, R.id.myReachBouns));
		assertEquals("8.00", text(a, R.id.myReachReturn));
		assertEquals("10.00", text(a, R.id.teamReachBouns_1));
		// 52.00 is the two bonus lines added, 42.00 + 10.00, so the 8.00 return figure is not
		// taken off the total.
		assertEquals("52.00", text(a, R.id.totalProfit));
		assertEquals("200.00", text(a, R.id.alreadyMoney));
		a.findViewById(R.id.uc_myorderBtn).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		ToCashActivity cash = Robolectric.buildActivity(ToCashActivity.class, next).setup().get();
		// The form is built from the Intent the bills button started and shows the same 1000.00
		// balance, prefixed by its own label.
		assertEquals("当前余额￥1000.00元", text(cash, R.id.now_money));
	}

	@Test
	public void accountLogListsTheUsersChanges() throws Exception {
		login("1", "1");
		AccountsManagement a = Robolectric.buildActivity(AccountsManagement.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.accounts_list);
		assertTrue(waitFor(() -> list.getAdapter() != null));
		assertEquals("￥500.00元", text(a, R.id.accounts_moneyYES));
		// Header and footer views count in a ListView adapter, so they are taken off to get the
		// two account-change rows alone.
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// Position getHeaderViewsCount() is the first data row, whatever headers the list adds.
		TextView why = (TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.accounts_item_why);
		assertEquals("账户变动原因：订单 2026112012345 赠送的积分", why.getText().toString());
	}

	@Test
	public void withdrawalFreezesTheAmountAndShowsInTheRecords() throws Exception {
		ToCashActivity a = openWithdrawal();
		type(a, R.id.uc_tocashET5, "sales@shop.example");
		type(a, R.id.uc_tocashET6, "13800000002");
		type(a, R.id.uc_tocashET7, "100");
		type(a, R.id.uc_tocashET8, "十一月佣金");
		a.findViewById(R.id.uc_tocashBtn).performClick();
		assertTrue(waitFor(a::isFinishing));
		assertEquals("提现申请已提交，请等待审核", ShadowToast.getTextOfLatestToast());
		// The submission both lowers user_money and raises frozen_money by the full 100, not by
		// the amount after the fee.
		JSONObject user = server.store.first("users", "user_id", "2");
		assertEquals("900.00", user.getString("user_money"));
		assertEquals("100.00", user.getString("frozen_money"));
		// Index 1 is the new row: the user already has one user_account row, as the refusal test
		// confirms by still finding exactly one.
		JSONObject row = server.store.find("user_account", "user_id", "2").get(1);
		assertEquals("99.0", row.getString("to_amount")); // 1% poundage below 1000

		CashListActivity list = Robolectric.buildActivity(CashListActivity.class).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.orderlist);
		assertTrue(waitFor(() -> lv.getAdapter() != null));
		// Unlike the account log, this count is compared without removing header or footer views,
		// so 2 covers everything the adapter holds.
		assertEquals(2, lv.getAdapter().getCount());
		TextView type = (TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.cashlist_item_type);
		assertEquals("未确认", type.getText().toString());
		assertEquals("第1/1页", text(list, R.id.clNum));
	}

	@Test
	public void withdrawalChecksTheFormAndShowsTheServersRefusal() throws Exception {
		ToCashActivity a = openWithdrawal();
		type(a, R.id.uc_tocashET6, "13800000002");
		type(a, R.id.uc_tocashET7, "2000");
		a.findViewById(R.id.uc_tocashBtn).performClick();
		// The amount is checked before any account field: 2000 exceeds the 1000 shown, so this
		// toast appears although the Alipay account is still empty.
		assertEquals("提示：提现超过可用余额！", ShadowToast.getTextOfLatestToast());
		type(a, R.id.uc_tocashET7, "100");
		a.findViewById(R.id.uc_tocashBtn).performClick();
		assertEquals("请输入支付宝账户", ShadowToast.getTextOfLatestToast());
		// bank card: its own fields appear and are required
		a.findViewById(R.id.tocash_bu1).performClick();
		// Choosing the bank card switches the form to the bank block, and its fields take over the
		// required checks.
		assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.tocash_yhLL).getVisibility());
		a.findViewById(R.id.uc_tocashBtn).performClick();
		assertEquals("请输入银行名称", ShadowToast.getTextOfLatestToast());
		type(a, R.id.uc_tocashET2, "工商银行");
		type(a, R.id.uc_tocashET3, "城东支行");
		type(a, R.id.uc_tocashET4, "6222000011112222");
		type(a, R.id.uc_tocashET0, "王业务");
		// meanwhile the balance was spent elsewhere: the server refuses
		server.store.first("users", "user_id", "2").put("user_money", "50.00");
		a.findViewById(R.id.uc_tocashBtn).performClick();
		assertTrue(waitFor(() -> "提现金额超过可用余额".equals(ShadowToast.getTextOfLatestToast())));
		// Still one row: the refused withdrawal wrote no user_account entry.
		assertEquals(1, server.store.find("user_account", "user_id", "2").size());
	}

	@Test
	public void topUpNeedsAWayAndHandsTheAmountToThePayment() throws Exception {
		login("1", "1");
		AccountsManagement am = Robolectric.buildActivity(AccountsManagement.class).setup().get();
		am.findViewById(R.id.accounts_up).performClick();
		ToCashUpActivity a = Robolectric.buildActivity(ToCashUpActivity.class, shadowOf(am).getNextStartedActivity()).setup().get();
		type(a, R.id.tocashup_money, "50.5");
		a.findViewById(R.id.tocashup_next).performClick();
		assertEquals("请选择支付方式或规范填写金额", ShadowToast.getTextOfLatestToast());
		// Without a chosen payment way, the amount alone starts nothing.
		assertNull(shadowOf(a).getNextStartedActivity());
		a.findViewById(R.id.tocashup_zfb).performClick();
		a.findViewById(R.id.tocashup_next).performClick();
		assertEquals(PayActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// The amount is stored as typed, "50.5" with no formatting, in the "User" preferences that
		// the payment screen is started after.
		assertEquals("50.5", RuntimeEnvironment.getApplication().getSharedPreferences("User", 0).getString("wxp", ""));
		assertEquals("支付宝充值", RuntimeEnvironment.getApplication().getSharedPreferences("User", 0).getString("payment", ""));
	}
}
