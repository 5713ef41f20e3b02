/*
 * Robolectric tests for the buyer's order screens, run against the server object inherited from
 * ShopTestBase, whose store the tests both seed and check. Each test logs in, builds a list or
 * detail activity, and uses waitFor until the background load fills a view. It then clicks through
 * the screen and checks both the views and the rows in server.store. The helpers are meant to be
 * used together: loaded waits for a list's data rows, and row and total read a row by its order
 * number. detail taps that row and builds PaidInfoActivity from the intent it started, and confirm
 * presses the positive button of the latest dialog.
 */
package com.daldetor.gongxiao.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.ShopTestBase;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.BankInfoActivity;
import com.daldetor.gongxiao.page.PayZhongYuan;
import com.daldetor.gongxiao.page.usercenter.AfReturnActivity;
import com.daldetor.gongxiao.page.usercenter.Lack_record;
import com.daldetor.gongxiao.page.usercenter.LookLogistics;
import com.daldetor.gongxiao.page.usercenter.MoreordersActivity;
import com.daldetor.gongxiao.page.usercenter.MyLack_record;
import com.daldetor.gongxiao.page.usercenter.OutofstockActivity;
import com.daldetor.gongxiao.page.usercenter.PaidInfoActivity;
import com.daldetor.gongxiao.page.usercenter.ReturngoodsActivity;
import com.daldetor.gongxiao.page.usercenter.TobeharvestedActivity;
import com.daldetor.gongxiao.page.usercenter.TobepaidActivity;
import com.daldetor.gongxiao.zfbPay.PayActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** My orders: unpaid and to-receive lists, the order detail and its actions, logistics, after-sales, stock-out. */
public class OrdersTest extends ShopTestBase {

	/**
	 * Polls until an adapter is set and its count minus footer views equals rows, so footers are
	 * never counted. The test fails if that count is never reached, and the list is returned for
	 * further reads.
	 */
	private static ListView loaded(Activity a, int id, final int rows) throws Exception {
		final ListView lv = (ListView) a.findViewById(id);
		assertTrue(waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() - lv.getFooterViewsCount() == rows));
		return lv;
	}

	/** The user's orders a list shows (other areas seed orders of user 1 too). */
	private int count(java.util.function.Predicate<JSONObject> shown) {
		// Expected list sizes come from whatever the store holds for user 1 at that moment, not
		// from a fixed number.
		return (int) server.store.find("orders", "user_id", "1").stream().filter(shown).count();
	}

	private static boolean unpaid(JSONObject o) {
		// optString gives "" for a missing key, so an order without pay_status is never counted as
		// unpaid, and order_status "2" excludes an order even when pay_status is "0".
		return o.optString("pay_status").equals("0") && !o.optString("order_status").equals("2");
	}

	/** The position of the row showing the order number. */
	private static int row(ListView lv, String sn) {
		// Scans data rows only and builds each row view fresh with a null convertView to read its
		// tbpsn text. It returns -1 when no row shows the number.
		for (int i = 0; i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
			if (((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tbpsn)).getText().toString().equals(sn)) {
				return i;
			}
		}
		return -1;
	}

	private static String total(ListView lv, String sn) {
		// Precondition: the order must be on the list, because a -1 from row is passed on to
		// getView unchecked.
		return ((TextView) lv.getAdapter().getView(row(lv, sn), null, lv).findViewById(R.id.tbptotal)).getText().toString();
	}

	/** Taps the row of an order on a list screen and builds the order detail it opens. */
	private PaidInfoActivity detail(Activity list, ListView lv, String orderSn) throws Exception {
		int i = row(lv, orderSn);
		// Fails early when the order is not listed, instead of clicking a -1 position.
		assertTrue(i >= 0);
		// The item click only records the started intent in Robolectric, so the detail is taken
		// from the shadow and built by hand.
		lv.performItemClick(null, i, i);
		Intent next = shadowOf(list).getNextStartedActivity();
		final PaidInfoActivity d = Robolectric.buildActivity(PaidInfoActivity.class, next).setup().get();
		final TextView sn = (TextView) d.findViewById(R.id.uc_paidinfo_tx6);
		// The detail loads its order asynchronously. A non-empty order number in tx6 marks the
		// load as done, so callers can read the other fields right away.
		assertTrue(waitFor(() -> sn.getText().length() > 0));
		return d;
	}

	/**
	 * Presses the positive button of the most recently shown AlertDialog. Callers use it right
	 * after an action that asks for confirmation, so no other dialog may open in between.
	 */
	private static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private JSONObject order(String id) {
		// Orders are looked up by order_id. For example, "9001" is the row behind order number
		// 2026120109001 in the first test.
		return server.store.first("orders", "order_id", id);
	}

	@Test
	public void unpaidOrderPaysThroughTheStandInAndCanBeCancelled() throws Exception {
		login("1", "1");
		TobepaidActivity list = Robolectric.buildActivity(TobepaidActivity.class).setup().get();
		// Expected rows are counted with the same unpaid rule, so orders seeded by other areas
		// keep the number right.
		int unpaid = count(OrdersTest::unpaid);
		ListView lv = loaded(list, R.id.tbpList, unpaid);
		// 中原支付的订单：付款打开中原支付页，它提交的报文是这一单的；然后取消
		PaidInfoActivity zy = detail(list, lv, "2026120309003");
		// Paying this order opens PayZhongYuan, not PayActivity, and leaves its plain text under
		// zyPlain in the User preferences as key=value pairs joined by |.
		zy.findViewById(R.id.pibBtn).performClick();
		assertEquals(PayZhongYuan.class.getName(), shadowOf(zy).getNextStartedActivity().getComponent().getClassName());
		assertEquals("order_sn=2026120309003|amount=45.00", RuntimeEnvironment.getApplication()
				.getSharedPreferences("User", Context.MODE_PRIVATE).getString("zyPlain", ""));
		zy.findViewById(R.id.cancelorder).performClick();
		confirm();
		// Finishing happens only after the asynchronous cancel completes, so it is polled.
		assertTrue(waitFor(() -> zy.isFinishing()));

		PaidInfoActivity d = detail(list, lv, "2026120109001");
		assertEquals("2026120109001", ((TextView) d.findViewById(R.id.uc_paidinfo_tx6)).getText().toString());
		// piprice is looked up inside the pibottom bar, not across the whole screen.
		assertEquals("¥189.00元", ((TextView) d.findViewById(R.id.pibottom).findViewById(R.id.piprice)).getText().toString());

		d.findViewById(R.id.pibBtn).performClick();
		Intent pay = shadowOf(d).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		PayActivity p = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
		assertEquals("金额：¥189.00元", ((TextView) p.findViewById(R.id.pay_money)).getText().toString());
		p.findViewById(R.id.pay_go).performClick();
		// Right after the pay button, the stored order still has pay_status "0", so it stays
		// unpaid and can still be cancelled below.
		assertEquals("0", order("9001").getString("pay_status"));

		Button action = (Button) d.findViewById(R.id.cancelorder);
		// The cancelorder button carries the order's current action. It reads 取消订单 here for an
		// unpaid order, while the to-receive test expects 确认收货 on the same button.
		assertEquals("取消订单", action.getText().toString());
		action.performClick();
		confirm();
		assertTrue(waitFor(() -> d.isFinishing()));
		// Cancelling writes order_status "2", which the unpaid rule excludes.
		assertEquals("2", order("9001").getString("order_status"));

		// 用户 1 再没有待付款订单：列表显示空页
		final View none = Robolectric.buildActivity(TobepaidActivity.class).setup().get().findViewById(R.id.tbpnone);
		assertTrue(waitFor(() -> none.getVisibility() == View.VISIBLE));

		// 张三's orders at the supplier's shop show the totals of their goods and shipping
		login("12901", "1");
		// After switching users, the MoreordersActivity list is expected to hold exactly two
		// orders. Totals are read by order number, not by position.
		ListView his = loaded(Robolectric.buildActivity(MoreordersActivity.class).setup().get(), R.id.mosList, 2);
		assertEquals("¥115.00元", total(his, "2026121512001"));
		assertEquals("¥90.00元", total(his, "2026121512002"));
	}

	@Test
	public void unpaidOrdersShowAfterAnEmptyVisitOnReturn() throws Exception {
		login("1", "1");
		// Each unpaid order of user 1 is set to paid in place, and the same JSONObject (put
		// returns it) is kept. The first visit then finds none, and the rows can be reverted
		// later.
		java.util.List<JSONObject> unpaid = new java.util.ArrayList<>();
		for (JSONObject o : server.store.find("orders", "user_id", "1")) {
			if (unpaid(o)) {
				unpaid.add(o.put("pay_status", "1"));
			}
		}
		// The controller is kept so the lifecycle of this same activity instance can be driven
		// later.
		ActivityController<TobepaidActivity> c = Robolectric.buildActivity(TobepaidActivity.class).setup();
		final View none = c.get().findViewById(R.id.tbpnone);
		assertTrue(waitFor(() -> none.getVisibility() == View.VISIBLE));
		// The store rows become unpaid again while the open screen still shows its empty page.
		for (JSONObject o : unpaid) {
			o.put("pay_status", "0");
		}
		// Going through stop, restart and resume must reload the list. The same instance then
		// shows tbpRv and hides the empty view.
		c.pause().stop().restart().resume();
		loaded(c.get(), R.id.tbpList, unpaid.size());
		assertEquals(View.VISIBLE, c.get().findViewById(R.id.tbpRv).getVisibility());
		assertEquals(View.GONE, none.getVisibility());
	}

	@Test
	public void orderToReceiveShowsItsLogisticsAndIsConfirmed() throws Exception {
		login("1", "1");
		TobeharvestedActivity list = Robolectric.buildActivity(TobeharvestedActivity.class).setup().get();
		// The to-receive list is expected to hold exactly user 1's orders with shipping_status
		// "1".
		int shipped = count(o -> o.optString("shipping_status").equals("1"));
		PaidInfoActivity d = detail(list, loaded(list, R.id.tbhList, shipped), "2026120209002");
		assertEquals("王业务代购", ((TextView) d.findViewById(R.id.uc_paidinfo_buyway)).getText().toString());

		// tx991 starts LookLogistics, which fills the company name and state asynchronously after
		// querying.
		d.findViewById(R.id.uc_paidinfo_tx991).performClick();
		LookLogistics l = Robolectric.buildActivity(LookLogistics.class, shadowOf(d).getNextStartedActivity()).setup().get();
		final TextView company = (TextView) l.findViewById(R.id.logistics_name);
		assertTrue(waitFor(() -> company.getText().toString().equals("顺丰速运")));
		assertEquals("在途中", ((TextView) l.findViewById(R.id.logistics_state)).getText().toString());

		Button action = (Button) d.findViewById(R.id.cancelorder);
		assertEquals("确认收货", action.getText().toString());
		action.performClick();
		confirm();
		assertTrue(waitFor(() -> d.isFinishing()));
		// Confirming receipt writes shipping_status "2", the same value afterSalesOf9002 seeds to
		// reach the after-sales state.
		assertEquals("2", order("9002").getString("shipping_status"));
	}

	@Test
	public void depositOrderChoosesBankTransferAndSeesTheAccount() throws Exception {
		login("1", "1");
		// Seeds order 9001 in place as a deposit order with pay_id "9", a pay name and a deposit
		// of 56.70. The detail shows that deposit in tx33.
		order("9001").put("pay_id", "9").put("pay_name", "定金+物流代收").put("deposit", "56.70");
		// Built straight from an orderId extra instead of a list tap.
		PaidInfoActivity d = Robolectric.buildActivity(PaidInfoActivity.class, new Intent().putExtra("orderId", "9001")).setup().get();
		final TextView sn = (TextView) d.findViewById(R.id.uc_paidinfo_tx6);
		assertTrue(waitFor(() -> sn.getText().length() > 0));
		assertEquals("¥56.70元", ((TextView) d.findViewById(R.id.uc_paidinfo_tx33)).getText().toString());
		d.findViewById(R.id.pibBtn).performClick();
		// On this order, pay shows a list dialog of ways, and the item at position 2 starts
		// BankInfoActivity.
		AlertDialog choose = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		choose.getListView().performItemClick(null, 2, 2);
		Activity bank = Robolectric.buildActivity(BankInfoActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
		final TextView account = (TextView) bank.findViewById(R.id.bank_account_number);
		assertTrue(waitFor(() -> account.getText().toString().equals("账号：6222020200112233445")));
		// The transfer amount is the deposit, 56.70, not the order total of 189.00 shown in the
		// first test.
		assertEquals("转账金额：¥56.70元", ((TextView) bank.findViewById(R.id.bank_money)).getText().toString());
	}

	@Test
	public void logisticsOfAnUnknownCompanySaysSo() throws Exception {
		// An unknown company name and an empty phone extra are used, and no login is needed for
		// the logistics page.
		Intent in = new Intent().putExtra("shipping_name", "不存在快递").putExtra("shopSN", "X1").putExtra("tell", "");
		Robolectric.buildActivity(LookLogistics.class, in).setup();
		// String.valueOf turns a missing toast's null into "null", so polling never throws.
		assertTrue(waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("提示：暂无法查询")));
	}

	@Test
	public void logisticsAnswerAfterThePageIsClosedIsDropped() throws Exception {
		Intent in = new Intent().putExtra("shipping_name", "顺丰速运").putExtra("shopSN", "SF1000000001").putExtra("tell", "");
		// Only create() runs, so the activity is destroyed without ever resuming.
		ActivityController<LookLogistics> c = Robolectric.buildActivity(LookLogistics.class, in).create();
		// closed once the query has gone out, before its answer is handled on the main thread
		for (int i = 0; i < 2000 && !server.log.toString().contains("api.yicha138.com"); i++) {
			// Polls up to 2000 times at 5 ms, about ten seconds, until the query shows in the
			// server log.
			Thread.sleep(5);
		}
		// Destroying now makes the answer arrive after the page is gone. The test passes only if
		// waitForAnswers then returns true.
		c.destroy();
		assertTrue(waitForAnswers());
	}

	@Test
	public void actionOnAnOrderChangedMeanwhileShowsTheServerMessage() throws Exception {
		login("1", "1");
		Intent in = new Intent().putExtra("orderId", "9001");
		PaidInfoActivity d = Robolectric.buildActivity(PaidInfoActivity.class, in).setup().get();
		final TextView sn = (TextView) d.findViewById(R.id.uc_paidinfo_tx6);
		assertTrue(waitFor(() -> sn.getText().length() > 0));
		// The order is changed in the store after the detail loaded, so the screen still offers
		// cancel while the server sees order_status "2".
		order("9001").put("order_status", "2");
		d.findViewById(R.id.cancelorder).performClick();
		confirm();
		// The server's refusal message appears as a toast, and the detail stays open.
		assertTrue(waitFor(() -> "当前订单状态不能执行此操作".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(false, d.isFinishing());
	}

	/** The after-sales screen of order 9002, once received, opened from its detail by user 1. */
	private ActivityController<AfReturnActivity> afterSalesOf9002() throws Exception {
		login("1", "1");
		// A received order (shipping_status "2") is what makes the detail show its after-sales
		// entry.
		order("9002").put("shipping_status", "2");
		((Myapplication) RuntimeEnvironment.getApplication()).setOnlyTabHost(new TabHost(RuntimeEnvironment.getApplication()));
		PaidInfoActivity d = Robolectric.buildActivity(PaidInfoActivity.class, new Intent().putExtra("orderId", "9002")).setup().get();
		final View sales = d.findViewById(R.id.uc_paidinfo_sales);
		// The sales entry only becomes visible once the order has loaded, so it is polled before
		// clicking.
		assertTrue(waitFor(() -> sales.getVisibility() == View.VISIBLE));
		sales.performClick();
		// Returns the controller after setup, so a caller can recreate the activity or just take
		// it.
		return Robolectric.buildActivity(AfReturnActivity.class, shadowOf(d).getNextStartedActivity()).setup();
	}

	/** The goods to return stay on the page when it is made again after a rotation. */
	@Test
	public void afterSalesRequestOfAReceivedOrderShowsInReturns() throws Exception {
		// recreate() rebuilds the activity as a rotation would, and the goods must survive it for
		// the request below.
		AfReturnActivity a = afterSalesOf9002().recreate().get();
		a.findViewById(R.id.afreturnbtn).performClick();
		// Submitting with an empty reason is refused with a toast.
		assertEquals("提示：信息填写不全！", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.afrEdit)).setText("油桶破损");
		a.findViewById(R.id.afreturnbtn).performClick();
		assertTrue(waitFor(() -> !server.store.rows("returns").isEmpty()));
		JSONObject r = server.store.rows("returns").get(0);
		// One request row is expected: goods_id "9002", quantity 1, back_type "3" and the typed
		// reason.
		assertEquals("9002 1 3 油桶破损", r.getString("goods_id") + " " + r.getString("goods_number") + " "
				+ r.getString("back_type") + " " + r.getString("return_content"));

		ReturngoodsActivity returns = Robolectric.buildActivity(ReturngoodsActivity.class).setup().get();
		// The returns list then shows exactly that one request.
		loaded(returns, R.id.uc_returngoods_list, 1);
	}

	/**
	 * A quantity row reused for the next goods while its field has focus leaves the typed quantity
	 * as it was; leaving 维修服务 for 退款、退货 sends the refund way that is ticked.
	 */
	@Test
	public void afterSalesKeepsEachQuantityAndTheTickedRefundWay() throws Exception {
		// The existing goods row gets quantity 3 and a second goods with quantity 2 is added to
		// order 9002, so the screen lists two rows.
		server.store.first("order_goods", "rec_id", "9003").put("goods_number", "3");
		server.store.insert("order_goods", "rec_id", new JSONObject().put("order_id", "9002").put("goods_id", "9001")
				.put("goods_name", "精制大米 5kg").put("goods_number", "2").put("goods_price", "45.00").put("goods_thumb", ""));
		AfReturnActivity a = afterSalesOf9002().get();
		ListView goods = (ListView) a.findViewById(R.id.afrList);
		// Row 0's view is made and then passed as convertView for row 1, the way a list recycles
		// rows.
		View row = goods.getAdapter().getView(0, null, goods);
		EditText quantity = (EditText) row.findViewById(R.id.afreturn_Num);
		// Focus is given first, so the 1 is typed while the field has focus.
		quantity.getOnFocusChangeListener().onFocusChange(quantity, true);
		quantity.setText("1");
		// Recycling the focused row for position 1 must not copy the typed 1 onto the other goods.
		goods.getAdapter().getView(1, row, goods);
		// rb1_2 leaves the repair choice for refund and return.
		a.findViewById(R.id.uc_afreturn_rb1_2).performClick();
		((EditText) a.findViewById(R.id.afrEdit)).setText("少了一桶");
		a.findViewById(R.id.afreturnbtn).performClick();
		assertTrue(waitFor(() -> server.store.rows("returns").size() == 2));
		for (JSONObject r : server.store.rows("returns")) {
			// Goods 9002 was typed down from 3 to 1, and the other goods keeps its stored 2.
			assertEquals(r.getString("goods_id").equals("9002") ? "1" : "2", r.getString("goods_number"));
			// Both request rows carry back_type "2" and back_pay "4" from the ticked choices.
			assertEquals("2 4", r.getString("back_type") + " " + r.getString("back_pay"));
		}
	}

	@Test
	public void stockOutBookingNeedsAQuantityAndShowsInMyRecords() throws Exception {
		login("1", "1");
		// The stock-out screen is set up first, then the booking form is built with the goods
		// extras it is opened with.
		Robolectric.buildActivity(OutofstockActivity.class).setup();
		Intent in = new Intent().putExtra("goodsid", "9001").putExtra("goods_name", "精制大米 5kg");
		Lack_record l = Robolectric.buildActivity(Lack_record.class, in).setup().get();
		assertEquals("精制大米 5kg", ((TextView) l.findViewById(R.id.lack_recordTV1)).getText().toString());
		l.findViewById(R.id.lack_recordBT).performClick();
		// A submit without quantity and name is refused with this toast.
		assertEquals("信息填写不完整！", ShadowToast.getTextOfLatestToast());
		((EditText) l.findViewById(R.id.lack_recordTV6)).setText("20");
		((EditText) l.findViewById(R.id.lack_recordTV2)).setText("张三");
		l.findViewById(R.id.lack_recordBT).performClick();
		// On success the form finishes, and the success toast is shown.
		assertTrue(waitFor(() -> l.isFinishing()));
		assertEquals("缺货登记成功", ShadowToast.getTextOfLatestToast());

		MyLack_record my = Robolectric.buildActivity(MyLack_record.class).setup().get();
		ListView lv = loaded(my, R.id.mylack_recordList, 1);
		// The stored booking keeps the typed quantity, 20.
		assertEquals("20", server.store.rows("bookings").get(0).getString("goods_number"));
	}

	/** Scrolling past the first ten stock-out bookings shows the handling state of the added ones too. */
	@Test
	public void moreStockOutBookingsShowTheirHandlingState() throws Exception {
		login("1", "1");
		// Eleven bookings are seeded, one more than the first page of ten the list loads.
		for (int i = 0; i < 11; i++) {
			server.store.insert("bookings", "rec_id", new JSONObject().put("user_id", "1").put("goods_id", "9001").put("goods_name", "精制大米 5kg")
					.put("goods_img", "").put("goods_number", "2").put("goods_desc", "").put("booking_time", "2026-12-15 10:00").put("is_dispose", "已处理"));
		}
		MyLack_record my = Robolectric.buildActivity(MyLack_record.class).setup().get();
		loaded(my, R.id.mylack_recordList, 10);
		// onLoad is called directly, as reaching the list's end would call it, to fetch the next
		// page.
		my.onLoad();
		ListView lv = loaded(my, R.id.mylack_recordList, 11);
		// Row 10, the eleventh, comes from the second page and must show its is_dispose text.
		assertEquals("已处理", ((TextView) lv.getAdapter().getView(10, null, lv).findViewById(R.id.mylack_record_tv5)).getText().toString());
	}
}
