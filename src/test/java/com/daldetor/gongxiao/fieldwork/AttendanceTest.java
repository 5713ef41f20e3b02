/*
 * Exercises clocking in and out on the attendance screen. The test sets a position through system
 * properties before any screen is built. For each card, punch opens the map, waits for the
 * resolved address, supplies a camera photo and confirms. After each punch the test checks the
 * status shown on the card and the rows in the server's attendance table. The properties are
 * cleared after every test so the position does not carry over into other tests.
 */
package com.daldetor.gongxiao.fieldwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.ShopTestBase;
import com.daldetor.gongxiao.httpdate.MapBaiDus;
import com.daldetor.gongxiao.page.patrolShopManage.OfficeManage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/** Attendance: clock in and out on the map screen with the stand-in's position and a photo. */
public class AttendanceTest extends ShopTestBase {

	/**
	 * Waits until some started intent is queued, then checks that it targets the expected class
	 * before building and setting up that screen from it. A different screen being started fails
	 * the class check.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
		assertTrue(waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
		Intent in = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), in.getComponent().getClassName());
		return Robolectric.buildActivity(type, in).setup().get();
	}

	@After
	public void forgetFix() {
		System.clearProperty("baidu.location.latitude");
		System.clearProperty("baidu.location.longitude");
	}

	/** Opens the map from the card, takes a photo and confirms once the address is shown. */
	private static void punch(OfficeManage office, int card) throws Exception {
		office.findViewById(card).performClick();
		MapBaiDus map = next(office, MapBaiDus.class);
		TextView address = (TextView) map.findViewById(R.id.map_officeManageAddress);
		assertTrue(waitFor(() -> address.getText().toString().contains("杭州市西湖区")));
		// Storage is reported as mounted before the photo steps run.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		GridView photos = (GridView) map.findViewById(R.id.map_uploadPhotoGridview);
		// Clicks the grid's last item, at index count minus one.
		shadowOf(photos).performItemClick(photos.getAdapter().getCount() - 1);
		map.findViewById(R.id.map_office_takePhoto).performClick();
		Intent camera = shadowOf(map).getNextStartedActivityForResult().intent;
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes a real 400x300 PNG to the path the camera intent asked for in EXTRA_OUTPUT, so a
		// file exists there when RESULT_OK is delivered.
		try (FileOutputStream f = new FileOutputStream(out.getPath())) {
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, f);
		}
		shadowOf(map).receiveResult(camera, Activity.RESULT_OK, null);
		map.findViewById(R.id.map_officeManageConfirm).performClick();
		assertTrue(map.isFinishing());
		// Empties the started-activity queue so the next call to next does not pick up the
		// leftover camera intent and fail its class check.
		while (shadowOf(map).getNextStartedActivity() != null) {
			// the camera request stays in the started list
		}
	}

	@Test
	public void clockInThenOut() throws Exception {
		// user 15004's company works 00:00-23:59, so both cards are open all day
		login("15004", "1");
		// The position is set before the attendance screen is built, so it is already in place
		// when the map screen opens.
		System.setProperty("baidu.location.latitude", "30.2659");
		System.setProperty("baidu.location.longitude", "120.1300");
		OfficeManage office = Robolectric.buildActivity(OfficeManage.class).setup().get();
		TextView start = (TextView) office.findViewById(R.id.officemanage_singTime);
		// The card shows the work start 00:00 once the company's hours have loaded.
		assertTrue(waitFor(() -> "00:00".equals(start.getText().toString())));

		punch(office, R.id.officemanage_singLayout);
		TextView in = (TextView) office.findViewById(R.id.officemanage_singStaus);
		// With work starting at 00:00, a clock-in at any later minute (for example 09:00) counts
		// as late, so this status is expected whenever the test runs.
		assertTrue(waitFor(() -> "迟到".equals(in.getText().toString())));
		// the photo names reach the punch only with the reason sent after it (add_instruction)
		assertTrue(waitFor(() -> "说明已提交".equals(ShadowToast.getTextOfLatestToast())));
		// The first attendance row for this user is the clock-in, stored with type "0".
		JSONObject row = server.store.first("attendance", "user_id", "15004");
		assertEquals("0", row.getString("type"));
		assertTrue(row.getString("daka_address").contains("杭州市西湖区"));
		assertTrue(row.getString("img").endsWith("menu.jpg"));

		punch(office, R.id.officemanage_singOutLayout);
		TextView out = (TextView) office.findViewById(R.id.officemanage_singOutStaus);
		// The mirror case: the day ends at 23:59, so a clock-out at any earlier minute counts as
		// leaving early.
		assertTrue(waitFor(() -> "早退".equals(out.getText().toString())));
		// One row per card after both punches.
		assertEquals(2, server.store.find("attendance", "user_id", "15004").size());
		// a recorded punch keeps its card closed
		office.findViewById(R.id.officemanage_singOutLayout).performClick();
		// A null intent shows that the click on the already-used card started no screen.
		assertNull(shadowOf(office).getNextStartedActivity());
	}
}
