/*
 * Covers the daily-report screens: writing my report with a copy-to person from a department
 * picker, and reading and commenting on a subordinate's report. It also covers paging through my
 * reports and the copied-report and attendance-history lists. The helpers open the queued next
 * screen, wait for a list to have rows, count rows without the footer, and pick a copy-to person.
 * Each test logs in and builds its first screen itself, then checks both the screens and the
 * server's stored rows and request log.
 */
package com.daldetor.gongxiao.fieldwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.ShopTestBase;
import com.daldetor.gongxiao.order.ExecutePersionActivity;
import com.daldetor.gongxiao.page.patrolShopManage.DailyManage;
import com.daldetor.gongxiao.page.patrolShopManage.DailyManageChaosong;
import com.daldetor.gongxiao.page.patrolShopManage.DailyManageDown;
import com.daldetor.gongxiao.page.patrolShopManage.DailyManageEdit;
import com.daldetor.gongxiao.page.patrolShopManage.OfficeSingHistoryRecord;
import com.daldetor.gongxiao.page.patrolShopManage.PresonalCommentsGo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Daily reports (mine, write, subordinates', copied, comments) and the attendance history. */
public class DailyReportsTest extends ShopTestBase {

	/**
	 * Does not wait, so the intent must already be queued when this is called; with none queued,
	 * getComponent is called on null and throws.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent in = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), in.getComponent().getClassName());
		return Robolectric.buildActivity(type, in).setup().get();
	}

	/**
	 * Blocks until the list shows at least one row, then returns it for further checks.
	 */
	private static ListView list(Activity a, int id) throws InterruptedException {
		final ListView l = (ListView) a.findViewById(id);
		assertTrue(waitFor(() -> rows(l) > 0));
		return l;
	}

	/** The list's rows without the load-more footer. */
	private static int rows(ListView l) {
		// Returns 0 rather than failing while no adapter is set, so a wait on rows > 0 keeps
		// polling.
		return l.getAdapter() == null ? 0 : l.getCount() - l.getFooterViewsCount();
	}

	/** Picks the copy-to person of a department in the picker the edit screen opens. */
	private static void copyTo(DailyManageEdit edit, int department, int person) throws InterruptedException {
		edit.findViewById(R.id.patrolshop_managedailyedit_peopleLayout).performClick();
		ExecutePersionActivity people = next(edit, ExecutePersionActivity.class);
		// Clicks the department row at the given position, which shows that department's people in
		// a popup; person is a child index in the popup's layout.
		shadowOf(list(people, R.id.order_manmge_listview)).performItemClick(department);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ViewGroup) pop.getContentView().findViewById(R.id.shop_goWho_libraryLayout)).getChildAt(person).performClick();
		people.findViewById(R.id.addInstructPeopleSubmit).performClick();
	}

	@Test
	public void writeMyReportThenSecondIsRefused() throws Exception {
		login("2", "1");
		DailyManage manage = Robolectric.buildActivity(DailyManage.class).setup().get();
		assertEquals(1, rows(list(manage, R.id.dailymanage_listview)));
		manage.findViewById(R.id.patrolshop_managedaily_mydaily).performClick();
		DailyManageEdit edit = next(manage, DailyManageEdit.class);
		((EditText) edit.findViewById(R.id.patrolshop_managedailyedit_editContent)).setText("巡店五家");
		// Copying to oneself is refused on submit, and the edit screen stays open, so the second
		// copyTo works on the same screen.
		copyTo(edit, 0, 1);// 销售部 sales: oneself
		edit.findViewById(R.id.patrolshop_managedailyedit_submit).performClick();
		assertEquals("不能抄送给自己", ShadowToast.getTextOfLatestToast());
		copyTo(edit, 1, 0);// 市场部 赵外勤 (15002 holds 2)
		assertEquals("赵外勤", ((TextView) edit.findViewById(R.id.patrolshop_managedailyedit_people)).getText().toString());
		edit.findViewById(R.id.patrolshop_managedailyedit_submit).performClick();
		assertTrue(waitFor(() -> edit.isFinishing()));
		JSONObject row = server.store.first("work_daily", "report_content", "巡店五家");
		assertEquals("2", row.getString("user_id"));
		// copied_to holds the picked person's user id, not the name shown on the screen.
		assertEquals("15002", row.getString("copied_to"));
		ListView l = (ListView) manage.findViewById(R.id.dailymanage_listview);
		// The list on the still-open manage screen reloads to show the new report next to the one
		// it had.
		assertTrue(waitFor(() -> rows(l) == 2));
		manage.findViewById(R.id.patrolshop_managedaily_mydaily).performClick();
		// Once today's report exists, the write button shows a toast instead of opening the edit
		// screen.
		assertEquals("已经提交过日报", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void subordinateReportIsReadAndCommented() throws Exception {
		login("2", "1");
		DailyManage manage = Robolectric.buildActivity(DailyManage.class).setup().get();
		manage.findViewById(R.id.patrolshop_managedaily_downDaily).performClick();
		DailyManageDown down = next(manage, DailyManageDown.class);
		ListView l = list(down, R.id.patrolshop_managedowndaily_listview);
		shadowOf(l).performItemClick(0);
		DailyManageEdit edit = next(down, DailyManageEdit.class);
		TextView content = (TextView) edit.findViewById(R.id.patrolshop_managedailyedit_editContent);
		assertTrue(waitFor(() -> content.getText().toString().startsWith("拜访了三家门店")));
		assertEquals("李巡店的日报", ((TextView) edit.findViewById(R.id.patrolshop_managedailyedit_titile)).getText().toString());
		edit.findViewById(R.id.dailyedit_commentIvClick).performClick();
		PresonalCommentsGo go = next(edit, PresonalCommentsGo.class);
		// Sending an empty comment is refused before any request is made.
		go.findViewById(R.id.pdgo).performClick();
		assertEquals("还未编辑评论哦！", ShadowToast.getTextOfLatestToast());
		((EditText) go.findViewById(R.id.pdgo_edit)).setText("很好");
		go.findViewById(R.id.pdgo).performClick();
		assertTrue(waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(2, server.store.find("work_daily_comment", "work_id", "1").size());
		// Calls submitComment directly to send a second comment, so the refusal toast comes from
		// the server's answer rather than the form.
		edit.submitComment("60", "再评一次");
		assertTrue(waitFor(() -> "你已评论过".equals(ShadowToast.getTextOfLatestToast())));
	}

	/** Scrolling past my first ten reports loads the next page. */
	@Test
	public void myReportsPastTheFirstTenLoadTheNextPage() throws Exception {
		login("2", "1");
		// Ten more reports for user 2 are added to the one the list showed in the other test,
		// making eleven, so a page of ten leaves one report for page 2.
		for (int i = 0; i < 10; i++) {
			server.store.insert("work_daily", "work_id", new JSONObject().put("user_id", "2").put("week", "星期六")
					.put("time_md", "12-12").put("add_time", "2026-12-12 18:00").put("copied_to", ""));
		}
		DailyManage manage = Robolectric.buildActivity(DailyManage.class).setup().get();
		final ListView l = list(manage, R.id.dailymanage_listview);
		assertEquals(10, rows(l));
		// Calls the load-more callback directly rather than scrolling. The list is then expected
		// to hold the single row of page 2, and the log to show the request for that page.
		manage.onLoad();
		assertTrue(waitFor(() -> rows(l) == 1));
		assertTrue(server.log.contains("GET shop-api.example/api2/?c=user&a=work_daily_report_list&user_id=2&page=2"));
	}

	@Test
	public void copiedReportsAndAttendanceHistory() throws Exception {
		login("2", "1");
		DailyManage manage = Robolectric.buildActivity(DailyManage.class).setup().get();
		manage.findViewById(R.id.patrolshop_managedaily_downDaily2).performClick();
		DailyManageChaosong copied = next(manage, DailyManageChaosong.class);
		assertEquals(1, rows(list(copied, R.id.patrolshop_managedowndaily_listview)));

		// Built directly, not reached through the manage screen, since it only needs the logged-in
		// user.
		OfficeSingHistoryRecord history = Robolectric.buildActivity(OfficeSingHistoryRecord.class).setup().get();
		// one row per day of user 2: 2026-12-15 and 12-16
		assertEquals(2, rows(list(history, R.id.officemanage_singrecord_listview)));
	}
}
