/*
 * Walks the warehouse screens under Robolectric against the test server from ShopTestBase. The
 * tests cover the stock menu and each screen it opens, stock-in notes with saving and review,
 * shipping a delivery note, and stock counting. Screens open by intent, either built directly with
 * screen() or taken from the Intent a click recorded, and start() builds whichever activity that
 * Intent names. Rows are inserted into or edited in server.store before a screen loads, to set up
 * a case. After a server round trip, the test checks the toast and the stored rows.
 */
package com.daldetor.gongxiao.warehouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.ShopTestBase;
import com.daldetor.gongxiao.page.usercenter.Library_inActivity;
import com.daldetor.gongxiao.page.usercenter.Library_inOutDetails;
import com.daldetor.gongxiao.page.usercenter.Library_listActivity;
import com.daldetor.gongxiao.page.usercenter.Library_outActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Warehouse stock: the stock menu with its log and instant stock, stock-in notes (received
 * numbers, review), stock-out (delivery notes shipped from the warehouse), stock counts.
 */
public class WarehouseTest extends ShopTestBase {

	private static Activity start(Intent in) throws ClassNotFoundException {
		// Resolves the activity class from the Intent's component name, so a screen can be
		// followed without the test importing its class. Class.forName throws for a name not on
		// the classpath, and asSubclass throws if the class is not an Activity.
		return Robolectric.buildActivity(Class.forName(in.getComponent().getClassName()).asSubclass(Activity.class), in).setup().get();
	}

	private static Intent screen(Class<? extends Activity> c) {
		// An explicit Intent with no extras; callers add the extras a screen needs with putExtra.
		return new Intent(RuntimeEnvironment.getApplication(), c);
	}

	/**
	 * Used on list row views built by an adapter, which are not part of any activity.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean rows(ListView lv, int n) {
		// False until the screen has set its adapter, so it doubles as the loaded check inside
		// waitFor. Header and footer views are not counted, and more rows than n also pass.
		return lv.getAdapter() != null && lv.getAdapter().getCount() - lv.getFooterViewsCount() - lv.getHeaderViewsCount() >= n;
	}

	private static void click(ListView lv, int i) {
		// A fresh row view is built for the click and the position is passed as the id too, so a
		// listener reading either argument sees the position.
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
	}

	private JSONObject row(String table, String field, String value) {
		// The first stored row whose field equals the value. Edits made with put change what the
		// server answers afterwards.
		return server.store.first(table, field, value);
	}

	/**
	 * 车库管理 in the user center opens the menu of the signed-in user's warehouses: instant stock,
	 * stock-in notes, stock counts, the stock log and the warehouse's delivery notes.
	 */
	@Test
	public void menuOpensLogInstantStockAndDeliveryNotes() throws Exception {
		login("3", "2");
		Activity center = userCenter();
		center.findViewById(R.id.usercenter_User_libraryManage_button).performClick();
		Activity menu = start(shadowOf(center).getNextStartedActivity());
		// The menu buttons are clicked one after another on the same menu activity; each click
		// records a new Intent, which is read right after it.
		menu.findViewById(R.id.library_bution6).performClick();
		Activity timely = start(shadowOf(menu).getNextStartedActivity());
		ListView tl = timely.findViewById(R.id.library_records_list);
		assertTrue(waitFor(() -> rows(tl, 2)));
		// Row 0 of instant stock shows the instant number with its 库存 label; the log row below
		// shows the same 50 as a signed change.
		assertEquals("库存：50", text(tl.getAdapter().getView(0, null, tl), R.id.library_records_num));

		menu.findViewById(R.id.library_bution2).performClick();
		ListView il = start(shadowOf(menu).getNextStartedActivity()).findViewById(R.id.library_inlistMore);
		assertTrue(waitFor(() -> rows(il, 1)));
		menu.findViewById(R.id.library_bution1).performClick();
		ListView cl = start(shadowOf(menu).getNextStartedActivity()).findViewById(R.id.library_list_listview);
		assertTrue(waitFor(() -> rows(cl, 2)));

		menu.findViewById(R.id.library_bution5).performClick();
		Activity log = start(shadowOf(menu).getNextStartedActivity());
		ListView ll = log.findViewById(R.id.library_records_list);
		assertTrue(waitFor(() -> rows(ll, 1)));
		assertEquals("+50", text(ll.getAdapter().getView(0, null, ll), R.id.library_records_num));

		// A delivery note and a matching order edit put order 12002 on the warehouse's outgoing
		// list. The order is linked to delivery id "1", the id this test expects the insert to
		// receive.
		server.store.insert("deliveries", "delivery_id", new JSONObject().put("order_id", "12002").put("delivery_sn", "D12002")
				.put("status", "2").put("add_time", "2026-12-15 11:00:00").put("action_user", "王业务"));
		row("orders", "order_id", "12002").put("delivery_id", "1").put("shipping_status", "5");
		menu.findViewById(R.id.library_bution3).performClick();
		Activity out = start(shadowOf(menu).getNextStartedActivity());
		ListView ol = out.findViewById(R.id.shoplistviewLo);
		assertTrue(waitFor(() -> rows(ol, 1)));
		click(ol, 0);
		Intent toDetail = shadowOf(out).getNextStartedActivity();
		assertEquals("com.daldetor.gongxiao.page.usercenter.Library_outDetails", toDetail.getComponent().getClassName());
		// The row click passes the note on to the details screen through the "infor" extra.
		assertEquals("order3", toDetail.getStringExtra("infor"));
	}

	/** Received numbers are saved, then the review puts them into the warehouse's stock. */
	@Test
	public void stockInSavesReceivedNumbersAndReviewAddsThemToStock() throws Exception {
		login("2", "1");
		Activity list = start(screen(Library_inActivity.class));
		ListView lv = list.findViewById(R.id.library_inlistMore);
		assertTrue(waitFor(() -> rows(lv, 1)));
		click(lv, 0);
		Activity detail = start(shadowOf(list).getNextStartedActivity());
		assertTrue(waitFor(() -> text(detail, R.id.library_inoutOrderNum).equals("RK2026121401")));
		assertEquals("一号仓库", text(detail, R.id.library_inoutreceipthoues));

		// Reviewing before anything was saved is refused on the device, so the toast is set
		// synchronously and no wait is needed.
		detail.findViewById(R.id.library_inoutDetailToexamine).performClick();
		assertEquals("编辑保存后才能审核", ShadowToast.getTextOfLatestToast());
		ListView goods = detail.findViewById(R.id.library_inoutDetailsListMore);
		// The EditText comes from a row view the adapter builds, so the edit goes through the
		// adapter's own listeners.
		EditText received = (EditText) goods.getAdapter().getView(0, null, goods).findViewById(R.id.library_in_attrActualNum);
		// The focus-change listener is fired by hand before typing, as a tap would, so what the
		// row sets up on gaining focus is in place when the text changes.
		received.getOnFocusChangeListener().onFocusChange(received, true);
		received.setText("18");
		detail.findViewById(R.id.library_inoutDetailComplete).performClick();
		assertTrue(waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast())));
		// Saving stores the typed number on the goods line only; stock does not change until the
		// review.
		assertEquals("18", row("stock_in_goods", "book_id", "14001").getString("number_shishou"));

		detail.findViewById(R.id.library_inoutDetailToexamine).performClick();
		assertTrue(waitFor(() -> "审核成功".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(detail.isFinishing());
		// With 50 in stock before, the 18 received gives 68 after the review.
		assertEquals("68", row("stock", "stock_id", "14001").getString("instant_num"));
		assertEquals("3", row("stock_in", "rec_id", "14001").getString("inout_status"));
	}

	/** Saving with no number typed and reviewing as a user without admin_id show the server's messages. */
	@Test
	public void stockInErrorsShowTheServerMessages() throws Exception {
		login("3", "2");
		start(screen(Library_inActivity.class));
		// The details screen is opened directly with the two extras a list click would pass,
		// rec_id and inout_status 1.
		Activity detail = start(screen(Library_inOutDetails.class).putExtra("rec_id", "14001").putExtra("inout_status", "1"));
		assertTrue(waitFor(() -> text(detail, R.id.library_inoutOrderNum).equals("RK2026121401")));
		detail.findViewById(R.id.library_inoutDetailComplete).performClick();
		// Saving with no number typed is sent to the server anyway, and its refusal text is shown.
		assertTrue(waitFor(() -> "没有修改的数量".equals(ShadowToast.getTextOfLatestToast())));
		detail.findViewById(R.id.library_inoutDetailToexamine).performClick();
		assertEquals("编辑保存后才能审核", ShadowToast.getTextOfLatestToast());

		ListView goods = detail.findViewById(R.id.library_inoutDetailsListMore);
		// Position 1 edits the second goods line of the note.
		EditText received = (EditText) goods.getAdapter().getView(1, null, goods).findViewById(R.id.library_in_attrActualNum);
		received.getOnFocusChangeListener().onFocusChange(received, true);
		received.setText("10");
		detail.findViewById(R.id.library_inoutDetailComplete).performClick();
		assertTrue(waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast())));
		detail.findViewById(R.id.library_inoutDetailToexamine).performClick();
		assertTrue(waitFor(() -> "无审核权限".equals(ShadowToast.getTextOfLatestToast())));
		// The refused review leaves this stock row's number unchanged at 12, although 10 was saved
		// on the note.
		assertEquals("12", row("stock", "stock_id", "14002").getString("instant_num"));
	}

	/** Saving a stock-in note that has no goods lines shows the server's answer. */
	@Test
	public void stockInNoteWithoutGoodsSavesToTheServerMessage() throws Exception {
		login("2", "1");
		// insert gives back the stored row with its new rec_id. No stock_in_goods rows are added,
		// so the note has no goods lines.
		String rec = server.store.insert("stock_in", "rec_id", new JSONObject().put("inout_sn", "RK2026121501").put("store_id", "1")
				.put("order_sn", "CG2026121501").put("takegoods_man", "王师傅").put("add_date", "2026-12-15 09:00:00").put("inout_status", "1")).getString("rec_id");
		start(screen(Library_inActivity.class));
		Activity detail = start(screen(Library_inOutDetails.class).putExtra("rec_id", rec).putExtra("inout_status", "1"));
		assertTrue(waitFor(() -> text(detail, R.id.library_inoutOrderNum).equals("RK2026121501")));
		detail.findViewById(R.id.library_inoutDetailComplete).performClick();
		assertTrue(waitFor(() -> "没有修改的数量".equals(ShadowToast.getTextOfLatestToast())));
	}

	/** A delivery note shipped from the warehouse takes its goods out of stock. */
	@Test
	public void stockOutShipsADeliveryNote() throws Exception {
		login("2", "1");
		server.store.insert("deliveries", "delivery_id", new JSONObject().put("order_id", "12002").put("delivery_sn", "D12002")
				.put("status", "2").put("add_time", "2026-12-15 11:00:00").put("action_user", "王业务"));
		// Order 12002 is linked to the new delivery note, as in the menu test, so the stock-out
		// list offers it.
		row("orders", "order_id", "12002").put("delivery_id", "1").put("shipping_status", "5");
		Activity list = start(screen(Library_outActivity.class));
		ListView lv = list.findViewById(R.id.library_outlistMore);
		assertTrue(waitFor(() -> rows(lv, 1)));
		click(lv, 0);
		Activity detail = start(shadowOf(list).getNextStartedActivity());
		assertTrue(waitFor(() -> text(detail, R.id.library_outdetails_orderSn).equals("2026121512002")));
		((EditText) detail.findViewById(R.id.library_outdetails_deliverGoodSn)).setText("YT2001");
		((EditText) detail.findViewById(R.id.library_outdetails_orderSourec)).setText("圆通");
		((EditText) detail.findViewById(R.id.library_outdetails_logisticsPhone)).setText("95554");
		// Shipping takes the typed tracking number, carrier and phone with it; the tracking number
		// lands in the order's invoice_no.
		detail.findViewById(R.id.shop_orderToLL_t7_7).performClick();
		assertTrue(waitFor(() -> "发货成功！".equals(ShadowToast.getTextOfLatestToast())));
		// Shipping lowers stock row 14001 to 47.
		assertEquals("47", row("stock", "stock_id", "14001").getString("instant_num"));
		assertEquals("YT2001", row("orders", "order_id", "12002").getString("invoice_no"));
	}

	/** Counting: a counted number is saved, submitted for review, and the batch lists the difference. */
	@Test
	public void stockCountIsSubmittedAndListedUnderReview() throws Exception {
		login("2", "1");
		Activity count = start(screen(Library_listActivity.class));
		ListView lv = count.findViewById(R.id.library_list_listview);
		assertTrue(waitFor(() -> rows(lv, 2)));
		View rice = lv.getAdapter().getView(0, null, lv);
		ListView attrs = rice.findViewById(R.id.library_addlist_attrListView);
		// Each goods row holds its own attribute list; editing the first attribute opens a
		// PopupWindow rather than a new screen.
		attrs.getAdapter().getView(0, null, attrs).findViewById(R.id.library_addlist_editNum).performClick();
		// Robolectric's application shadow keeps the last PopupWindow shown, which gives the test
		// access to its content view.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) pop.getContentView().findViewById(R.id.library_attrEdit)).setText("45");
		pop.getContentView().findViewById(R.id.library_attrEdit_confirm).performClick();
		assertTrue(waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast())));
		// The counted number is stored as firm_offer_num beside the instant number, not in place
		// of it.
		assertEquals("45", row("stock", "stock_id", "14001").getString("firm_offer_num"));

		count.findViewById(R.id.library_list_addSubmit).performClick();
		assertTrue(waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast())));
		count.findViewById(R.id.library_list_apply).performClick();
		ListView review = count.findViewById(R.id.library_list_listview5);
		// The submitted count appears in the review tab's list on the same activity; no new screen
		// is opened.
		assertTrue(waitFor(() -> rows(review, 1)));
		click(review, 0);
		Activity goods = start(shadowOf(count).getNextStartedActivity());
		ListView gl = goods.findViewById(R.id.library_goodslistMore);
		assertTrue(waitFor(() -> rows(gl, 1)));
		click(gl, 0);
		Activity attr = start(shadowOf(goods).getNextStartedActivity());
		// The difference goes on as JSON in the attr_stock extra. -5 is the 45 counted against 50
		// in stock.
		assertTrue(attr.getIntent().getStringExtra("attr_stock").contains("\"chayi\":\"-5\""));

		// 汇总: the batch with the number of goods counted in it
		count.findViewById(R.id.library_list_summary).performClick();
		ListView summary = count.findViewById(R.id.library_list_listview6);
		assertTrue(waitFor(() -> rows(summary, 1)));
		// The summary row counts the goods in the batch, 1 here, since only rice was counted.
		assertEquals("1", text(summary.getAdapter().getView(0, null, summary), R.id.library_all_gNum));
	}
}
