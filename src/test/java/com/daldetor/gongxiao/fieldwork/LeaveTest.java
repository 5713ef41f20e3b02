/*
 * Tests leave requests from both sides. A salesman applies from the attendance screen, picking
 * dates on a wheel popup and a type from a popup filled from the server's answer, and the stored
 * row is checked field by field. An end earlier than the start is refused and cleared. A superior
 * approves a waiting request through the comment screen, after which it moves from the waiting tab
 * to the approved tab, which shows the result, the approver and the time. Popups are looked up as
 * the application's latest popup window, so each lookup sees the one most recently shown.
 */
package com.daldetor.gongxiao.fieldwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.ShopTestBase;
import com.daldetor.gongxiao.page.patrolShopManage.OfficeLeaveApply;
import com.daldetor.gongxiao.page.patrolShopManage.OfficeLookmyApply;
import com.daldetor.gongxiao.page.patrolShopManage.OfficeLookmyexamine;
import com.daldetor.gongxiao.page.patrolShopManage.OfficeManage;
import com.daldetor.gongxiao.page.timeUtil.LoopView;
import com.daldetor.gongxiao.page.usercenter.Distribution_NewTeam_leadComment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Leave: a salesman applies from the attendance screen; the superior approves it. */
public class LeaveTest extends ShopTestBase {

	private static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
		assertTrue(waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
		Intent in = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), in.getComponent().getClassName());
		return Robolectric.buildActivity(type, in).setup().get();
	}

	/**
	 * Fetched again on every call, because each new popup replaces the one returned before.
	 */
	private static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void applyWithDatesAndType() throws Exception {
		login("15001", "1");
		OfficeManage office = Robolectric.buildActivity(OfficeManage.class).setup().get();
		office.findViewById(R.id.officemanage_leaveLayout).performClick();
		OfficeLeaveApply apply = next(office, OfficeLeaveApply.class);
		// Submitting before an end time is chosen is refused with a toast.
		apply.findViewById(R.id.officemanage_leaveApply_submit).performClick();
		assertEquals("请填写结束时间！", ShadowToast.getTextOfLatestToast());

		// end: the same minute a year later, picked on the date wheel
		apply.findViewById(R.id.leaveApply_endTimeLayout).performClick();
		LoopView year = (LoopView) popup().findViewById(R.id.loopView_year);
		// The wheel opens on the current time, so moving the year wheel forward one item gives the
		// same minute a year later.
		year.setCurrentItem(year.getCurrentItem() + 1);
		popup().findViewById(R.id.tv_selectOK).performClick();
		String start = ((TextView) apply.findViewById(R.id.leaveApply_startTime)).getText().toString();
		String end = ((TextView) apply.findViewById(R.id.leaveApply_endTime)).getText().toString();
		// Builds the expected end from the start: the first four characters are parsed as the year
		// and one is added as integer arithmetic (left-to-right evaluation adds 1 before
		// concatenating), then the rest of the start is appended unchanged.
		assertEquals(Integer.parseInt(start.substring(0, 4)) + 1 + start.substring(4), end);

		// the type popup lists the types of the server's apply_for_leave answer once it has been
		// delivered on the main looper (the request reaching the server is not enough); until then
		// it opens empty, and is closed and opened again
		assertTrue(waitFor(() -> {
			// Each attempt opens the type popup. If it has no children yet, the popup is dismissed
			// so the next attempt opens a fresh one built after the answer arrived.
			apply.findViewById(R.id.leaveApply_leaveTypeLayout).performClick();
			if (((LinearLayout) popup().findViewById(R.id.show_leaveTypeLayout)).getChildCount() > 0) {
				return true;
			}
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
			return false;
		}));
		LinearLayout types = (LinearLayout) popup().findViewById(R.id.show_leaveTypeLayout);
		// The popup's children alternate a type and a divider line, so index 2 is the second type.
		TextView sick = (TextView) types.getChildAt(2);// 事假, line, 病假
		assertEquals("病假", sick.getText().toString());
		sick.performClick();
		((EditText) apply.findViewById(R.id.leaveApply_leaveTime)).setText("2");
		((EditText) apply.findViewById(R.id.leaveApply_leaveEdit)).setText("发烧");
		apply.findViewById(R.id.officemanage_leaveApply_submit).performClick();
		assertTrue(waitFor(() -> apply.isFinishing()));
		assertEquals("请假申请已提交", ShadowToast.getTextOfLatestToast());
		JSONObject row = server.store.first("attence_check", "apply_for_content", "发烧");
		assertEquals("15001", row.getString("user_id"));
		// The picked type is stored as its id "2", and apply_for_day holds the "2" typed into the
		// days field.
		assertEquals("2", row.getString("leave_type_id"));
		assertEquals("2", row.getString("apply_for_day"));
		// kept as the screen showed the times, as the list and the detail read them
		assertEquals(start, row.getString("start_time"));
		assertEquals(end, row.getString("end_time"));
	}

	@Test
	public void endBeforeStartIsRefused() throws Exception {
		login("15001", "1");
		OfficeLeaveApply apply = Robolectric.buildActivity(OfficeLeaveApply.class).setup().get();
		// start: the same minute a year later; end: now, before that start
		apply.findViewById(R.id.leaveApply_startTimeLayout).performClick();
		LoopView year = (LoopView) popup().findViewById(R.id.loopView_year);
		year.setCurrentItem(year.getCurrentItem() + 1);
		popup().findViewById(R.id.tv_selectOK).performClick();
		apply.findViewById(R.id.leaveApply_endTimeLayout).performClick();
		// Confirming the end with the wheel untouched gives the current time, which is earlier
		// than the start set a year ahead.
		popup().findViewById(R.id.tv_selectOK).performClick();
		assertEquals("结束时间不能小于开始时间！", ShadowToast.getTextOfLatestToast());
		// The refused end time is not kept, and the field stays empty.
		assertEquals("", ((TextView) apply.findViewById(R.id.leaveApply_endTime)).getText().toString());
	}

	@Test
	public void superiorApprovesWaitingLeave() throws Exception {
		login("2", "1");
		OfficeManage office = Robolectric.buildActivity(OfficeManage.class).setup().get();
		office.findViewById(R.id.officemanage_lookExamine).performClick();
		OfficeLookmyexamine examine = next(office, OfficeLookmyexamine.class);
		ListView l = (ListView) examine.findViewById(R.id.officemanage_examine_listview);
		// Exactly one waiting request is listed for this superior.
		assertTrue(waitFor(() -> l.getAdapter() != null && l.getCount() - l.getFooterViewsCount() == 1));
		TextView days = (TextView) l.getAdapter().getView(0, null, l).findViewById(R.id.officemanage_applyItem_dayNum);
		assertEquals("1天", days.getText().toString());
		shadowOf(l).performItemClick(0);
		OfficeLeaveApply leave = next(examine, OfficeLeaveApply.class);
		EditText reason = (EditText) leave.findViewById(R.id.leaveApply_leaveEdit);
		assertTrue(waitFor(() -> "家里有事".equals(reason.getText().toString())));
		// On the detail of a waiting request, this button opens the comment screen where the
		// decision is made.
		leave.findViewById(R.id.leadcomment_submit).performClick();
		Distribution_NewTeam_leadComment comment = next(leave, Distribution_NewTeam_leadComment.class);
		comment.findViewById(R.id.leadcomment_resultYes).performClick();
		((EditText) comment.findViewById(R.id.leadcomment_content)).setText("同意，注意休息");
		comment.findViewById(R.id.leadcomment_submit).performClick();
		assertTrue(waitFor(() -> comment.isFinishing()));
		// The approved request's stored row, now holding the decision.
		JSONObject row = server.store.first("attence_check", "check_id", "1");
		assertEquals("同意", row.getString("check_status"));
		// the decided leave leaves the waiting tab
		assertTrue(waitFor(() -> l.getCount() - l.getFooterViewsCount() == 0));

		// 查看申请: the superior's own leave
		office.findViewById(R.id.officemanage_lookApply).performClick();
		OfficeLookmyApply mine = next(office, OfficeLookmyApply.class);
		ListView ml = (ListView) mine.findViewById(R.id.officemanage_apply_listview);
		assertTrue(waitFor(() -> ml.getAdapter() != null && ml.getCount() - ml.getFooterViewsCount() == 1));

		// 已审批: the decision, who made it and when
		examine.findViewById(R.id.officemanage_alreadyExamine).performClick();
		assertTrue(waitFor(() -> l.getCount() - l.getFooterViewsCount() == 1));
		shadowOf(l).performItemClick(0);
		OfficeLeaveApply decided = next(examine, OfficeLeaveApply.class);
		TextView when = (TextView) decided.findViewById(R.id.shenpi_shijian);
		// The stored approval time is checked to be in the form yyyy-MM-dd HH:mm before the
		// screen's text is compared with it.
		assertTrue(row.getString("check_time").matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
		assertTrue(waitFor(() -> when.getText().toString().equals("审批时间：" + row.optString("check_time"))));
		assertEquals("审批结果：同意", ((TextView) decided.findViewById(R.id.shenpi_result)).getText().toString());
		assertEquals("审批人员：王业务", ((TextView) decided.findViewById(R.id.shenpi_name)).getText().toString());
	}
}
