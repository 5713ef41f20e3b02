/*
 * Runs the task list, search, detail and take-a-task screens under Robolectric against the
 * ShopTestBase server. Each test reads the intent an activity started and builds the next activity
 * from it. Results are checked both on screen (list rows, toasts, extras) and in the rows that
 * server.store holds afterwards. The second test goes through the category strip to a second-level
 * category, and then to one of its tasks.
 */
package com.daldetor.gongxiao.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.ShopTestBase;
import com.daldetor.gongxiao.page.collarTask.CollarTaskActivity;
import com.daldetor.gongxiao.page.collarTask.CollarTaskDetailsActivity;
import com.daldetor.gongxiao.page.collarTask.CollarTaskIndexActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Task list with search (opened by the home page's task button), task detail and taking a task. */
public class TaskBrowseTest extends ShopTestBase {

	/**
	 * The start can follow a server answer, so this waits for it before taking the intent. It
	 * checks the target class, then builds the activity from that same intent so the extras reach
	 * it.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
		assertTrue(waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
		Intent in = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), in.getComponent().getClassName());
		return Robolectric.buildActivity(type, in).setup().get();
	}

	/**
	 * Counts data rows only. Footer views are part of the adapter's count, so they are subtracted.
	 * A list with no adapter yet counts as 0, so a wait for 2 cannot pass before loading.
	 */
	private static int rows(ListView l) {
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getFooterViewsCount();
	}

	@Test
	public void searchOpenAndTakeTask() throws Exception {
		login("1", "1");
		CollarTaskActivity tasks = Robolectric.buildActivity(CollarTaskActivity.class).setup().get();
		ListView l = (ListView) tasks.findViewById(R.id.listClass);
		// The unfiltered list holds two tasks. The search for 堆头 must narrow it to one.
		assertTrue(waitFor(() -> rows(l) == 2));
		((AutoCompleteTextView) tasks.findViewById(R.id.searchAuto)).setText("堆头");
		tasks.findViewById(R.id.searchButton).performClick();
		assertTrue(waitFor(() -> rows(l) == 1));
		shadowOf(l).performItemClick(0);
		CollarTaskDetailsActivity detail = next(tasks, CollarTaskDetailsActivity.class);
		TextView name = (TextView) detail.findViewById(R.id.WorkerDetailed_name);
		assertTrue(waitFor(() -> "零食堆头陈列".equals(name.getText().toString())));

		// at most 2 per salesman: 3 is refused, 2 is taken off the 5 left
		((TextView) detail.findViewById(R.id.collarTaskDetails_numEdit)).setText("2");
		detail.findViewById(R.id.collarTaskDetails_numIV2).performClick();
		detail.findViewById(R.id.workerDetailed_apply).performClick();
		assertTrue(waitFor(() -> "领取数量超出可领范围".equals(ShadowToast.getTextOfLatestToast())));
		// Stepping back with numIV1 returns the count to 2, the number later found in
		// display_number.
		detail.findViewById(R.id.collarTaskDetails_numIV1).performClick();
		detail.findViewById(R.id.workerDetailed_apply).performClick();
		assertTrue(waitFor(() -> "领取成功，等待审核".equals(ShadowToast.getTextOfLatestToast())));
		// The claim is stored as a display_check row for user 1 with task 2 and count 2. The
		// rack's remaining number drops from 5 to 3 (5 − 2).
		JSONObject taken = server.store.first("display_check", "user_id", "1");
		assertEquals("2", taken.getString("display_id"));
		assertEquals("2", taken.getString("display_number"));
		assertEquals("3", server.store.first("display_rack", "display_id", "2").getString("display_number"));
		// A second apply by the same user is refused even though 3 are still left, so each user
		// can claim a task only once.
		detail.findViewById(R.id.workerDetailed_apply).performClick();
		assertTrue(waitFor(() -> "你已经领取过这个任务".equals(ShadowToast.getTextOfLatestToast())));
	}

	/** Text of the view with the given id in a list row. */
	private static String rowText(ListView l, int row, int id) {
		// Builds a fresh row from the adapter instead of reading on-screen children, so it works
		// whether or not the list has been laid out.
		return ((TextView) l.getAdapter().getView(row, null, l).findViewById(id)).getText().toString();
	}

	@Test
	public void categoryStripPicksSecondLevelAndItsTasks() throws Exception {
		login("1", "1");
		CollarTaskActivity tasks = Robolectric.buildActivity(CollarTaskActivity.class).setup().get();
		tasks.findViewById(R.id.new_goods_fenlei).performClick();
		CollarTaskIndexActivity index = next(tasks, CollarTaskIndexActivity.class);
		GridView strip = (GridView) index.findViewById(R.id.collarTask_indexList);
		ListView second = (ListView) index.findViewById(R.id.classificationlableList);
		ListView content = (ListView) index.findViewById(R.id.listClass);
		// The strip holds two top-level categories. The first one's second level (端架陈列) is loaded
		// without a click.
		assertTrue(waitFor(() -> strip.getAdapter() != null && strip.getCount() == 2));
		assertTrue(waitFor(() -> rows(second) == 1 && "端架陈列".equals(rowText(second, 0, R.id.classificationlableTv))));
		shadowOf(strip).performItemClick(1);// 零食
		// every list's answer in, so no late answer of the first category's tasks replaces the click's
		assertTrue(waitForAnswers() && rows(second) == 1 && "堆头陈列".equals(rowText(second, 0, R.id.classificationlableTv)));
		shadowOf(second).performItemClick(0);
		// This waits for every answer before counting, so the task list counted is the one for the
		// clicked second-level category.
		assertTrue(waitForAnswers() && rows(content) == 1);
		shadowOf(content).performItemClick(0);
		Intent in = shadowOf(index).getNextStartedActivity();
		assertEquals(CollarTaskDetailsActivity.class.getName(), in.getComponent().getClassName());
		// The detail page gets the task id as a string extra, "2", the same task the search test
		// takes.
		assertEquals("2", in.getStringExtra("id"));
	}
}
