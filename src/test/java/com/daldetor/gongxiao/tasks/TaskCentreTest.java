/*
 * Runs the screens under the task centre with Robolectric: the doing list, review of a submitted
 * task, review of feedback with its photo, and a payment from start to settled. Each test opens a
 * screen through one of the centre's buttons with open and waits for the list to fill from the
 * test server. It then acts on a row and checks both the UI and the rows in server.store. The
 * centre field is shared by the open calls within a test. After login switches user, the test sets
 * centre to null so the next open builds a new centre for that user.
 */
package com.daldetor.gongxiao.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.ShopTestBase;
import com.daldetor.gongxiao.page.collarTask.CollarTaskCenterActivity;
import com.daldetor.gongxiao.page.collarTask.CollarTaskCenterDoTask;
import com.daldetor.gongxiao.page.collarTask.CollarTaskCenterExchange;
import com.daldetor.gongxiao.page.collarTask.CollarTaskCenterFeedback;
import com.daldetor.gongxiao.page.collarTask.CollarTaskCenterSettlement;
import com.daldetor.gongxiao.page.collarTask.CollarTaskCenterToExamine;
import com.daldetor.gongxiao.page.collarTask.CollarTaskCenterToExamine_s;
import com.daldetor.gongxiao.page.collarTask.PhotoActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** My task centre: doing, review of a submitted task and of feedback, payment from start to settled. */
public class TaskCentreTest extends ShopTestBase {

	/**
	 * JUnit makes a new instance for each test, so this starts as null in every test. It is set to
	 * null again after a re-login.
	 */
	private CollarTaskCenterActivity centre;

	/**
	 * Builds the centre the first time it is needed, clicks the given button, and returns the
	 * activity that click started.
	 */
	private <T extends Activity> T open(int button, Class<T> type) {
		if (centre == null) {
			centre = Robolectric.buildActivity(CollarTaskCenterActivity.class).setup().get();
		}
		centre.findViewById(button).performClick();
		return next(centre, type);
	}

	/**
	 * Unlike the browse test's version, this does not wait. It relies on the click starting the
	 * activity at once; otherwise the intent is null and the component lookup fails.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent in = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), in.getComponent().getClassName());
		return Robolectric.buildActivity(type, in).setup().get();
	}

	/**
	 * Subtracts footer views from the count. A list with no adapter counts as 0.
	 */
	private static int rows(ListView l) {
		return l.getAdapter() == null ? 0 : l.getCount() - l.getFooterViewsCount();
	}

	/**
	 * Inflates a new row view, so clicking on it runs that row's own listeners without touching
	 * the row shown on screen.
	 */
	private static TextView rowView(ListView l, int row, int id) {
		return (TextView) l.getAdapter().getView(row, null, l).findViewById(id);
	}

	@Test
	public void doingListAndSupplierApprovesSubmittedTask() throws Exception {
		login("2", "1");
		CollarTaskCenterDoTask doing = open(R.id.collartask_center_doTask, CollarTaskCenterDoTask.class);
		ListView l = (ListView) doing.findViewById(R.id.dotask_listviewL);
		// User 2 has exactly one task in progress.
		assertTrue(waitFor(() -> rows(l) == 1));
		assertEquals("饮料端架陈列", rowView(l, 0, R.id.collartasklisttaskboxName).getText().toString());

		login("3", "2");
		// Cleared so that open builds a centre for user 3.
		centre = null;
		CollarTaskCenterToExamine review = open(R.id.collartask_center_ToExamine, CollarTaskCenterToExamine.class);
		ListView pending = (ListView) review.findViewById(R.id.toexamine_listviewL);
		assertTrue(waitFor(() -> rows(pending) == 1));
		shadowOf(pending).performItemClick(0);
		CollarTaskCenterToExamine_s detail = next(review, CollarTaskCenterToExamine_s.class);
		TextView address = (TextView) detail.findViewById(R.id.toexamineS_photo_address);
		assertTrue(waitFor(() -> "北京市东城区王府井大街".equals(address.getText().toString())));
		// The submitted check carries two photos.
		assertEquals(2, ((android.widget.GridView) detail.findViewById(R.id.toexamineS_photo2)).getAdapter().getCount());
		detail.findViewById(R.id.toexamineS_agree).performClick();
		assertTrue(waitFor(() -> ShadowToast.showedToast("审核通过")));
		// Approval sets check 1's status to "3". A display_exchange row for that check carries an
		// award of 200.00.
		assertEquals("3", server.store.first("display_check", "check_id", "1").getString("status"));
		JSONObject pay = server.store.first("display_exchange", "check_id", "1");
		assertEquals("200.00", pay.getString("award_money"));
		// The approved check leaves the pending list once it reloads.
		assertTrue(waitFor(() -> rows(pending) == 0));
	}

	@Test
	public void feedbackReviewedOnceOnly() throws Exception {
		login("3", "2");
		CollarTaskCenterFeedback feedback = open(R.id.collartask_center_feedBack, CollarTaskCenterFeedback.class);
		ListView l = (ListView) feedback.findViewById(R.id.feedBack_listviewL);
		assertTrue(waitFor(() -> rows(l) == 1));
		shadowOf(l).performItemClick(0);
		CollarTaskCenterToExamine_s detail = next(feedback, CollarTaskCenterToExamine_s.class);
		TextView address = (TextView) detail.findViewById(R.id.toexamineS_photo_address);
		assertTrue(waitFor(() -> "北京市朝阳区建国路".equals(address.getText().toString())));
		detail.findViewById(R.id.toexamineS_disagree).performClick();
		assertTrue(waitFor(() -> "反馈未通过".equals(ShadowToast.getTextOfLatestToast())));
		// Rejecting stores shenhe "1" on the feedback row.
		assertEquals("1", server.store.first("display_feedback", "imgs_id", "1").getString("shenhe"));
		detail.findViewById(R.id.toexamineS_agree).performClick();
		// Once reviewed, the feedback refuses a second review, even an approval.
		assertTrue(waitFor(() -> "该反馈已审核".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void feedbackPhotoOpensFullSize() throws Exception {
		login("3", "2");
		CollarTaskCenterFeedback feedback = open(R.id.collartask_center_feedBack, CollarTaskCenterFeedback.class);
		ListView l = (ListView) feedback.findViewById(R.id.feedBack_listviewL);
		assertTrue(waitFor(() -> rows(l) == 1));
		shadowOf(l).performItemClick(0);
		CollarTaskCenterToExamine_s detail = next(feedback, CollarTaskCenterToExamine_s.class);
		GridView photos = (GridView) detail.findViewById(R.id.toexamineS_photo1);
		// This waits for the bitmap list too, because the full-size page is compared with that
		// very Bitmap object below.
		assertTrue(waitFor(() -> photos.getAdapter() != null && detail.bitmap1.size() == 1));
		assertEquals(1, photos.getAdapter().getCount());
		assertTrue(((String) photos.getAdapter().getItem(0)).endsWith("/feedback1.jpg"));
		shadowOf(photos).performItemClick(0);
		PhotoActivity big = next(detail, PhotoActivity.class);
		ImageView img = (ImageView) big.findViewById(R.id.photo_show_img);
		// assertSame proves the full-size page shows the detail's own Bitmap instance.
		assertSame(detail.bitmap1.get(0), ((BitmapDrawable) img.getDrawable()).getBitmap());
		// Tapping the picture closes the full-size page.
		img.performClick();
		assertTrue(big.isFinishing());
	}

	@Test
	public void exchangeTabsSplitSettledFromOpen() throws Exception {
		login("3", "2");
		CollarTaskCenterExchange exchange = open(R.id.collartask_center_newTask, CollarTaskCenterExchange.class);
		ListView l = (ListView) exchange.findViewById(R.id.exchange_listviewL);
		assertTrue(waitFor(() -> rows(l) == 1 && "发起结算".equals(rowView(l, 0, R.id.collartasklistSettlement_tv).getText().toString())));
		// exchange_yes switches to the settled tab. Its row is labelled 已结算 and shows 80.00元.
		exchange.findViewById(R.id.exchange_yes).performClick();
		assertTrue(waitFor(() -> rows(l) == 1 && "已结算".equals(rowView(l, 0, R.id.collartasklistSettlement_tv).getText().toString())));
		assertEquals("80.00元", rowView(l, 0, R.id.collartasklistSettlement_money).getText().toString());
		// performClick returns false when no click listener is set, so the settled row's label
		// does nothing.
		assertFalse(rowView(l, 0, R.id.collartasklistSettlement_tv).performClick());
	}

	@Test
	public void paymentGoesFromStartToSettled() throws Exception {
		login("3", "2");
		CollarTaskCenterExchange exchange = open(R.id.collartask_center_newTask, CollarTaskCenterExchange.class);
		ListView l = (ListView) exchange.findViewById(R.id.exchange_listviewL);
		// The checks below read this object and never query again, so they rely on store.first
		// handing back the stored object itself.
		JSONObject pay = server.store.first("display_exchange", "exchange_id", "1");
		// Each click moves the payment on one step. The loop waits for the next label before
		// clicking, because the row is rebuilt after every answer.
		for (String label : new String[] { "发起结算", "审核", "去支付" }) {
			assertTrue(waitFor(() -> rows(l) == 1 && label.equals(rowView(l, 0, R.id.collartasklistSettlement_tv).getText().toString())));
			rowView(l, 0, R.id.collartasklistSettlement_tv).performClick();
		}
		// The 去支付 click opens a popup that asks for the amount. It is found as the application's
		// latest popup window.
		PopupWindow amount = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) amount.getContentView().findViewById(R.id.exchange_pay_ET)).setText("120");
		amount.getContentView().findViewById(R.id.exchange_pay_confirm).performClick();
		// Paying 120 sets is_settlement to "2" and rewrites the award as 120.00.
		assertTrue(waitFor(() -> "2".equals(pay.optString("is_settlement"))));
		assertEquals("120.00", pay.getString("award_money"));

		login("2", "1");
		centre = null;
		CollarTaskCenterSettlement settle = open(R.id.collartask_center_settlement, CollarTaskCenterSettlement.class);
		ListView s = (ListView) settle.findViewById(R.id.settlement_listviewL);
		// User 2 sees the same payment as 点击结算. Settling it sets is_settlement to "1".
		assertTrue(waitFor(() -> rows(s) == 1 && "点击结算".equals(rowView(s, 0, R.id.collartasklistSettlement_tv).getText().toString())));
		rowView(s, 0, R.id.collartasklistSettlement_tv).performClick();
		assertTrue(waitFor(() -> ShadowToast.showedToast("结算成功")));
		assertEquals("1", pay.getString("is_settlement"));
		settle.setGo("1");
		// setGo("1") sends a second to_balance request, which makes the count 2. The row still
		// stays at "1".
		assertTrue(waitFor(() -> server.log.stream().filter(x -> x.contains("a=to_balance")).count() == 2));
		assertEquals("1", pay.getString("is_settlement"));
	}
}
