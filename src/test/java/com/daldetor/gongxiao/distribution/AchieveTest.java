/*
 * Checks the achievement screen's three tabs for the salesman, user 2, after seeding a 100.00
 * order stamped now and a late clock-in today, and checks that a user without a plan gets the
 * server's messages as toasts.
 */
package com.daldetor.gongxiao.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.ShopTestBase;
import com.daldetor.gongxiao.achieve.AchieveActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** 业绩统计: sales against plan, assessment items, attendance and wages of the salesman. */
public class AchieveTest extends ShopTestBase {

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void todaysOrderCountsTowardsPlanKpiAndWages() throws Exception {
		// One timestamp supplies the order time, today's date from its first ten characters and
		// the month from its first seven.
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		server.store.rows("orders").add(new JSONObject().put("order_id", "11100").put("user_id", "11001")
				.put("total_amount", "100.00").put("shipping_status", "0").put("add_time", now));
		server.store.rows("attendance").add(new JSONObject().put("user_id", "2").put("type", "0").put("year_months_day", now.substring(0, 10))
				.put("daka_status", "迟到"));
		login("2", "1");
		AchieveActivity a = Robolectric.buildActivity(AchieveActivity.class).setup().get();
		View root = a.getWindow().getDecorView();
		// my plan is 3000 a month: today 100 sold
		assertTrue(waitFor(() -> text(root, R.id.second12).equals("达成:100.00")));
		assertEquals("达成:100.00", text(root, R.id.first22));

		a.findViewById(R.id.achieve_tab2).performClick();
		ListView kpi = (ListView) root.findViewById(R.id.order_manmge_listview);
		assertTrue(waitFor(() -> kpi.getAdapter() != null && kpi.getAdapter().getCount() >= 3));
		TextView month = (TextView) kpi.getAdapter().getView(0, null, kpi).findViewById(R.id.title_huo);
		// 100 sold against a 5000 target gives 100 / 5000 × 100 = 2.0%.
		assertEquals("本月达成率:2.0%", month.getText().toString()); // 100 of 5000

		a.findViewById(R.id.achieve_tab3).performClick();
		// 本月用户 2 的迟到/早退打卡（含 FieldworkArea 的记录）
		String late = "迟到/早退:" + server.store.find("attendance", "user_id", "2").stream().filter(r -> r.optString("year_months_day")
				.startsWith(now.substring(0, 7)) && r.optString("daka_status").matches("迟到|早退")).count();
		// The expected late count is taken from the store so other seeded rows this month are
		// included; the null check covers the third tab's views not existing yet.
		assertTrue(waitFor(() -> root.findViewById(R.id.first21) != null && text(root, R.id.first21).startsWith(late)));
		// 本月业绩 counts this month's orders only (the seeded ones are older)
		assertEquals("本月业绩:100.00", text(root, R.id.second11));
	}

	@Test
	public void userWithoutPlanSeesTheServersMessage() throws Exception {
		login("3", "2");
		Robolectric.buildActivity(AchieveActivity.class).setup();
		// showedToast looks at every toast shown, needed because the second message replaces the
		// first as the latest.
		assertTrue(waitFor(() -> ShadowToast.showedToast("暂无业绩计划") && ShadowToast.showedToast("暂无考核项目")));
	}
}
