/*
 * Runs the feedback form, the message centre, its read-and-delete page and the shop totals page
 * under Robolectric against the test server. The feedback test goes from form checks, to the
 * stored message, to its row in the message centre. It then opens the answered message and deletes
 * it, which finishes the page and reopens the centre. The other tests cover the server refusing a
 * delete and the order count the meter shows.
 */
package com.daldetor.gongxiao.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.ShopTestBase;
import com.daldetor.gongxiao.page.usercenter.CustomerserviceActivity;
import com.daldetor.gongxiao.page.usercenter.DeleteMsgActivity;
import com.daldetor.gongxiao.page.usercenter.MessagecenterActivity;
import com.daldetor.gongxiao.page.usercenter.User_meterManage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Feedback, the message centre with its read-and-delete page and shop totals. */
public class MessagesTest extends ShopTestBase {

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void feedbackIsListedReadAndDeleted() throws Exception {
		login("1", "1");
		CustomerserviceActivity cs = Robolectric.buildActivity(CustomerserviceActivity.class).setup().get();
		// The test waits for the screen's own requests first, so the toasts checked next are the
		// form's.
		assertTrue(waitForAnswers());
		cs.findViewById(R.id.CSBtn).performClick();
		// The empty-field checks give their toasts without a server call, so they are read at once
		// without waiting.
		assertEquals("请输入主题内容", ShadowToast.getTextOfLatestToast());
		((EditText) cs.findViewById(R.id.CStheme)).setText("退货");
		cs.findViewById(R.id.CSBtn).performClick();
		assertEquals("请输入留言内容", ShadowToast.getTextOfLatestToast());
		((EditText) cs.findViewById(R.id.CScontent)).setText("想退一箱水");
		// CStype4 sets the type that the centre later shows as 售后：.
		cs.findViewById(R.id.CStype4).performClick();
		cs.findViewById(R.id.CSBtn).performClick();
		assertTrue(waitFor(cs::isFinishing));
		JSONObject msg = server.store.first("feedback", "msg_title", "退货");
		// The stored message carries the logged-in user's email.
		assertEquals("buyer@shop.example", msg.getString("user_email"));

		MessagecenterActivity mc = Robolectric.buildActivity(MessagecenterActivity.class).setup().get();
		ListView list = (ListView) mc.findViewById(R.id.mclist);
		assertTrue(waitFor(() -> list.getAdapter() != null));
		// The centre lists three messages, with the new one last, at index 2.
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("售后：", text(row, R.id.msg_type));
		assertEquals("想退一箱水", text(row, R.id.msg_content));
		// the answered message opens with its reply
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent next = shadowOf(mc).getNextStartedActivity();
		DeleteMsgActivity dm = Robolectric.buildActivity(DeleteMsgActivity.class, next).setup().get();
		assertEquals("您好，付款后48小时内发货。", text(dm.getWindow().getDecorView(), R.id.dmEdit));
		dm.findViewById(R.id.dmbtn).performClick();
		assertTrue(waitFor(dm::isFinishing));
		assertNull(server.store.first("feedback", "msg_id", "10001"));
		// Deleting removes message 10001, finishes the page and starts the message centre again.
		assertEquals(MessagecenterActivity.class.getName(), shadowOf(dm).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void deletingAnotherUsersMessageShowsTheServersError() throws Exception {
		login("2", "1");
		// The page is started directly for message 10002 with an empty reply, while user 2 is
		// logged in.
		Intent in = new Intent().putExtra("msgId", "10002").putExtra("rmsgC", "");
		DeleteMsgActivity dm = Robolectric.buildActivity(DeleteMsgActivity.class, in.setClassName("com.daldetor.gongxiao",
				DeleteMsgActivity.class.getName())).setup().get();
		dm.findViewById(R.id.dmbtn).performClick();
		assertTrue(waitFor(() -> "留言不存在".equals(ShadowToast.getTextOfLatestToast())));
		// After the server's 留言不存在 refusal the message is still stored.
		assertTrue(server.store.first("feedback", "msg_id", "10002") != null);
	}

	@Test
	public void meterShowsTheShopsOrderTotals() throws Exception {
		login("2", "1");
		User_meterManage a = Robolectric.buildActivity(User_meterManage.class).setup().get();
		View root = a.getWindow().getDecorView();
		assertTrue(waitFor(() -> !text(root, R.id.shopOnul2).isEmpty()));
		// The expected count is taken from store 1's orders in the store, not from a fixed number.
		int orders = server.store.find("orders", "store_id", "1").size();
		assertEquals(String.valueOf(orders), text(root, R.id.shopOnul2));
		assertTrue(text(root, R.id.shopInM2).endsWith("元"));
	}
}
