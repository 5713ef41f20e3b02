/*
 * Walks the instruction screens as users 2, 15001 and 15002 against the base class's server. next
 * takes the intent the previous screen started, checks its class and starts it, so each call moves
 * one screen on. pickPhoto gives the add screen a generated PNG as a gallery pick, and list waits
 * until a ListView has data rows. The tests cover adding with a photo, an executor and a reminder,
 * and dropping a photo before saving. They also cover submitting a result and a comment, searching
 * by keyword, and a result from user 15002 that leaves the status unchanged.
 */
package com.daldetor.gongxiao.instructions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.ShopTestBase;
import com.daldetor.gongxiao.order.ExecutePersionActivity;
import com.daldetor.gongxiao.order.HadSendFragment;
import com.daldetor.gongxiao.order.InstructActivity;
import com.daldetor.gongxiao.order.OrderDetailActivity;
import com.daldetor.gongxiao.order.OrderDetailEditorActivity;
import com.daldetor.gongxiao.order.OrderDetailResultActivity;
import com.daldetor.gongxiao.order.ZhiLingAddActivity;
import com.daldetor.gongxiao.order.ZhiLingSearchActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The instruction screen: received/sent/copied lists, adding, searching, detail, comment, result. */
public class InstructionsTest extends ShopTestBase {

	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent it returns, so successive calls walk forward
		// through the started screens.
		Intent in = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), in.getComponent().getClassName());
		return Robolectric.buildActivity(type, in).setup().get();
	}

	/** Adds a 400x300 gallery photo (media id n) through the add screen's photo grid; returns the grid. */
	private static android.widget.GridView pickPhoto(ZhiLingAddActivity add, int n) {
		android.widget.GridView photos = (android.widget.GridView) add.findViewById(R.id.leaveApply_uploadPhotoGridview);
		// External storage is marked mounted before the picker is opened.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		// The last grid cell is the add cell. Tapping it opens a popup whose Photos item starts a
		// pick for a result.
		shadowOf(photos).performItemClick(photos.getAdapter().getCount() - 1);
		PopupWindow choose = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		choose.getContentView().findViewById(R.id.item_popupwindows_Photos).performClick();
		Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
		android.net.Uri picked = android.net.Uri.parse("content://media/external/images/media/" + n);
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		android.graphics.Bitmap.createBitmap(400, 300, android.graphics.Bitmap.Config.ARGB_8888)
				.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
		// The content resolver serves a real 400x300 PNG for this media URI, so the app has an
		// image to read when the result is delivered.
		shadowOf(add.getContentResolver()).registerInputStream(picked, new java.io.ByteArrayInputStream(png.toByteArray()));
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		return photos;
	}

	private static ListView list(View root, int id) throws InterruptedException {
		final ListView l = (ListView) root.findViewById(id);
		// The list must have an adapter and at least one row beyond its footers before callers
		// click it.
		assertTrue(waitFor(() -> l.getAdapter() != null && l.getCount() - l.getFooterViewsCount() > 0));
		return l;
	}

	@Test
	public void addInstructionWithExecutorShowsInSentList() throws Exception {
		login("2", "1");
		InstructActivity host = Robolectric.buildActivity(InstructActivity.class).setup().get();
		host.findViewById(R.id.instruct_add).performClick();
		ZhiLingAddActivity add = next(host, ZhiLingAddActivity.class);
		add.findViewById(R.id.save_goal).performClick();
		// Saving with empty content is refused with a toast before any field is filled.
		assertEquals("请输入指令内容", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_work_context)).setText("检查门店库存");
		((TextView) add.findViewById(R.id.tv_closetime)).setText("2030-01-01 18:00");
		// a photo from the gallery: saved, uploaded and named in the instruction
		android.widget.GridView photos = pickPhoto(add, 7);
		// The grid now has 2 cells: the picked photo and the add cell.
		assertEquals(2, photos.getAdapter().getCount());
		// The photo is uploaded as soon as it is picked, before the instruction is saved.
		assertTrue(waitFor(() -> server.log.stream().anyMatch(x -> x.contains("c=upload&a=img&type=patrolShop"))));
		add.findViewById(R.id.linear_execution).performClick();
		ExecutePersionActivity people = next(add, ExecutePersionActivity.class);
		ListView depts = list(people.getWindow().getDecorView(), R.id.order_manmge_listview);
		// Tapping the first department opens a popup of its people. The first person is chosen and
		// submitted, which must fill the executor name on the add screen.
		shadowOf(depts).performItemClick(0);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ViewGroup) pop.getContentView().findViewById(R.id.shop_goWho_libraryLayout)).getChildAt(0).performClick();
		people.findViewById(R.id.addInstructPeopleSubmit).performClick();
		assertEquals("李巡店", ((TextView) add.findViewById(R.id.tv_closepeople)).getText().toString());
		// the reminder dialog: its second choice is checked and confirmed
		add.findViewById(R.id.linear_remind).performClick();
		android.app.Dialog remind = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((android.widget.RadioGroup) remind.findViewById(R.id.group)).getChildAt(1).performClick();
		remind.findViewById(R.id.dialog_sure).performClick();
		assertEquals("提醒", ((TextView) add.findViewById(R.id.remind_delay)).getText().toString());
		add.findViewById(R.id.save_goal).performClick();
		assertTrue(waitFor(() -> add.isFinishing()));
		JSONObject in = server.store.first("instruction", "instruction_con", "检查门店库存");
		// The close time is stored in seconds, from the Timestamp's milliseconds divided by 1000.
		// The text is parsed in the JVM's default time zone.
		assertEquals(String.valueOf(java.sql.Timestamp.valueOf("2030-01-01 18:00:00").getTime() / 1000), in.getString("by_the_time"));
		assertEquals("15001", server.store.first("instruction_user", "instruction_id", in.getString("instruction_id")).getString("user_id"));
		assertTrue(in.getString("img").endsWith("menu.jpg"));
		// The reminder's second choice is saved as reminding_time 1.
		assertEquals("1", in.getString("reminding_time"));
		((ViewPager) host.findViewById(R.id.instruct_pager)).setCurrentItem(1);
		// Page 1 of the pager shows the sent list. HadSendFragment.instance is read inside the
		// wait because the fragment's view may only exist later. 3 rows are expected once the new
		// instruction is listed.
		assertTrue(waitFor(() -> {
			ListView sent = (ListView) HadSendFragment.instance.getView().findViewById(R.id.order_manmge_listview02);
			return sent != null && sent.getAdapter() != null && sent.getAdapter().getCount() == 3;
		}));
	}

	@Test
	public void deletedPhotoIsNotSentWithTheInstruction() throws Exception {
		login("2", "1");
		ZhiLingAddActivity add = Robolectric.buildActivity(ZhiLingAddActivity.class).setup().get();
		android.widget.GridView photos = pickPhoto(add, 8);
		// the photo's delete button, then only the add cell is left
		photos.getAdapter().getView(0, null, photos).findViewById(R.id.item_grida_bt).performClick();
		assertEquals(1, photos.getAdapter().getCount());
		((EditText) add.findViewById(R.id.et_work_context)).setText("盘点冷柜");
		((TextView) add.findViewById(R.id.tv_closetime)).setText("2030-01-01 18:00");
		java.util.Map<String, String> executor = new java.util.HashMap<>();
		executor.put("user_id", "15001");
		executor.put("name", "李巡店");
		// The executor is set directly through dopeopleList and setDoPeople instead of through the
		// people screen.
		add.dopeopleList.add(executor);
		add.setDoPeople("do");
		add.findViewById(R.id.save_goal).performClick();
		assertTrue(waitFor(() -> add.isFinishing()));
		// With its only photo removed, the saved instruction's img is empty.
		assertEquals("", server.store.first("instruction", "instruction_con", "盘点冷柜").getString("img"));
	}

	@Test
	public void executorSubmitsResultAndCreatorComments() throws Exception {
		login("15001", "1");
		// the user center's badge beside 指令管理 counts his two instructions waiting for him
		TextView badge = (TextView) userCenter().findViewById(R.id.Instruct_iv_num);
		// The badge is shown only once the count of waiting instructions arrives, so both its
		// visibility and its text are awaited.
		assertTrue(waitFor(() -> badge.getVisibility() == View.VISIBLE && "2".equals(badge.getText().toString())));
		InstructActivity host = Robolectric.buildActivity(InstructActivity.class).setup().get();
		ListView received = list(host.getWindow().getDecorView(), R.id.order_manmge_listview01);
		shadowOf(received).performItemClick(0);
		OrderDetailActivity detail = next(host, OrderDetailActivity.class);
		TextView result = (TextView) detail.findViewById(R.id.detail_result);
		// "提交办理结果" is already set from CURRENT="1" in onCreate; the server's answer fills the content
		TextView content = (TextView) detail.findViewById(R.id.detail_context);
		assertTrue(waitFor(() -> content.getText().length() > 0));
		assertEquals("本周完成王府井门店陈列检查", content.getText().toString());
		assertEquals("提交办理结果", result.getText().toString());
		result.performClick();
		OrderDetailResultActivity submit = next(detail, OrderDetailResultActivity.class);
		((EditText) submit.findViewById(R.id.detail_result_context)).setText("已检查完毕");
		submit.findViewById(R.id.detail_result_yes).performClick();
		submit.findViewById(R.id.order_resultSubmit).performClick();
		assertTrue(waitFor(() -> submit.isFinishing()));
		// Submitting the result changes row ID 1 of instruction_user to 已完成.
		assertEquals("已完成", server.store.first("instruction_user", "ID", "1").getString("status"));
		// The detail page's button text must change after submission without the page being
		// reopened.
		assertTrue(waitFor(() -> "查看办理结果".equals(result.getText().toString())));
		result.performClick();
		OrderDetailResultActivity view = next(detail, OrderDetailResultActivity.class);
		TextView state = (TextView) view.findViewById(R.id.detail_result_done);
		assertTrue(waitFor(() -> "已完成".equals(state.getText().toString())));

		// The session switches to user 2 while the detail page stays open, so the comment is sent
		// as that user.
		login("2", "1");
		detail.findViewById(R.id.detail_edit).performClick();
		OrderDetailEditorActivity editor = next(detail, OrderDetailEditorActivity.class);
		editor.findViewById(R.id.order_tijiao).performClick();
		// An empty comment is refused with a toast and nothing is sent.
		assertEquals("尚未评论", ShadowToast.getTextOfLatestToast());
		((EditText) editor.findViewById(R.id.patrolshop_managedailyedit_editContent)).setText("办得好");
		editor.findViewById(R.id.order_tijiao).performClick();
		assertTrue(waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("办得好", server.store.first("instruction_msg", "id", "1").getString("commentaries"));
	}

	@Test
	public void searchFindsByKeywordAndWrongExecutorIsRefused() throws Exception {
		login("15001", "1");
		InstructActivity host = Robolectric.buildActivity(InstructActivity.class).setup().get();
		host.findViewById(R.id.instruct_search).performClick();
		ZhiLingSearchActivity search = next(host, ZhiLingSearchActivity.class);
		ListView l = list(search.getWindow().getDecorView(), R.id.search_listview);
		// Without a keyword, user 15001's search lists 2 instructions, and with 王府井 it lists 1.
		assertEquals(2, l.getAdapter().getCount());
		((EditText) search.findViewById(R.id.team_edit)).setText("王府井");
		search.findViewById(R.id.teamIB).performClick();
		assertTrue(waitFor(() -> l.getAdapter().getCount() == 1));

		login("15002", "1");
		// The result page is opened directly for row ID 1 by user 15002.
		OrderDetailResultActivity submit = Robolectric.buildActivity(OrderDetailResultActivity.class, new Intent()
				.putExtra("ID", "1").putExtra("instruction_id", "1").putExtra("result", "1")).setup().get();
		submit.findViewById(R.id.detail_result_yes).performClick();
		submit.findViewById(R.id.order_resultSubmit).performClick();
		assertTrue(waitFor(() -> server.log.stream().anyMatch(s -> s.contains("a=insert_transact"))));
		// The request is logged before its answer is handled, so a short sleep lets any change
		// land before the status must still read 待执行.
		Thread.sleep(300);
		assertEquals("待执行", server.store.first("instruction_user", "ID", "1").getString("status"));
	}
}
