/*
 * Drives receipt printing end to end: it binds GpPrintService's binder into the app, opens
 * PrintOrderActivity with an order in its extras, and goes through PrinterConnectDialog to
 * PortConfigurationActivity to set a Bluetooth address. It then connects, prints and disconnects.
 * Each step is checked against the text entries in GpPrintService.journal and against button
 * labels. The order matters because the address from the port screen feeds the open call, and
 * printing is tried only after the port shows as connected.
 */
package com.daldetor.gongxiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import com.daldetor.gongxiao.print.PortConfigurationActivity;
import com.daldetor.gongxiao.print.PrintOrderActivity;
import com.daldetor.gongxiao.print.PrinterConnectDialog;
import com.gprinter.service.GpPrintService;

import java.nio.charset.Charset;
import java.time.Duration;

import com.daldetor.gongxiao.httpdate.Myapplication;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Receipt printing through the app's print screens, on the printer stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceStandInsTest {

	/**
	 * Stops the application's shared request queue, if one was created, after each test.
	 */
	@After
	public void stopQueue() {
		if (Myapplication.getHttpQueues() != null) {
			Myapplication.getHttpQueues().stop();
		}
	}

	/** Runs the main looper (and its clock) until the condition holds, at most 10 s of looper time. */
	private static boolean waitFor(BooleanSupplier condition) {
		// The condition is checked before each 100 ms step, and the final check is returned so a
		// caller can assert on it or ignore a timeout.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		return condition.getAsBoolean();
	}

	@Test
	public void printsAnOrderOnAConfiguredBluetoothPrinter() {
		Application app = RuntimeEnvironment.getApplication();
		// Makes bindService for GpPrintService return the binder of a service built here, so the
		// app's binding code gets a live object.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GpPrintService.class),
				Robolectric.setupService(GpPrintService.class).onBind(null));
		// journal is static, so clearing it keeps entries from earlier tests out of the
		// index-based checks below.
		GpPrintService.journal.clear();
		Intent order = new Intent(app, PrintOrderActivity.class).putExtra("order_time", "2024-05-01 12:00")
				.putExtra("paystatus", "1,已付款").putExtra("senttype", "到店自取").putExtra("mobile", "13800000000")
				.putExtra("user_name", "张三").putExtra("takes_time", "12:30").putExtra("postscript", "")
				.putExtra("shopTobonus", "0").putExtra("total", "30.00")
				.putExtra("goods", "[{\"goods_name\":\"大米\",\"goods_attr\":\"5kg\",\"goods_number\":\"2\",\"subtotal\":\"30.00\"}]");
		PrintOrderActivity print = Robolectric.buildActivity(PrintOrderActivity.class, order).setup().get();
		// Runs tasks posted during setup before any button is pressed.
		shadowOf(Looper.getMainLooper()).idle();

		print.findViewById(R.id.print_connect).performClick();
		Intent toDialog = shadowOf(print).getNextStartedActivity();
		PrinterConnectDialog dialog = Robolectric.buildActivity(PrinterConnectDialog.class, toDialog).setup().get();
		dialog.findViewById(R.id.port_settings).performClick();
		Intent toPorts = shadowOf(dialog).getNextStartedActivity();
		assertEquals(PortConfigurationActivity.class.getName(), toPorts.getComponent().getClassName());
		Activity ports = Robolectric.buildActivity(PortConfigurationActivity.class, toPorts).setup().get();
		((EditText) ports.findViewById(R.id.port_address)).setText("00:11:22:33:44:55");
		ports.findViewById(R.id.port_ok).performClick();
		// The test hands PortConfigurationActivity's result intent to the dialog itself, as its
		// onActivityResult would receive it.
		shadowOf(dialog).receiveResult(toPorts, Activity.RESULT_OK, shadowOf(ports).getResultIntent());
		// No radio button is touched, so the result carries type 4 with the address in
		// bluetooth.addr, which the dialog shows as this label.
		assertEquals("蓝牙:00:11:22:33:44:55", ((TextView) dialog.findViewById(R.id.tvOperationItem)).getText().toString());

		dialog.findViewById(R.id.btTestConnect).performClick();
		waitFor(() -> ((TextView) dialog.findViewById(R.id.btTestConnect)).getText().toString().equals("已连接"));
		// The first journal entry records the open call with the port type and the address taken
		// from the result extras.
		assertEquals("open 0 4 00:11:22:33:44:55 0", GpPrintService.journal.get(0));

		print.findViewById(R.id.print_send_order).performClick();
		assertTrue(waitFor(() -> GpPrintService.journal.size() == 2));
		// The third space-separated field of the second entry is Base64 of the bytes sent; these
		// are decoded and read as GBK text to find the receipt lines.
		byte[] esc = Base64.decode(GpPrintService.journal.get(1).split(" ")[2], Base64.DEFAULT);
		String text = new String(esc, Charset.forName("GBK"));
		// ESC @, centred, double height and width for the title; cash drawer pulse on pin 5 at the end
		assertEquals("1b401b61011b2130", hex(esc).substring(0, 16));
		assertTrue(hex(esc).endsWith("1b7001ffff"));
		assertTrue(text.contains("示例商店订单") && text.contains("大米【5kg】") && text.contains("自取时间：12:30"));

		dialog.findViewById(R.id.btTestConnect).performClick(); // a second tap closes the port
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("连接", ((TextView) dialog.findViewById(R.id.btTestConnect)).getText().toString());
		// The close is logged as the third entry, once the button label is back to its unconnected
		// text.
		assertEquals("close 0", GpPrintService.journal.get(2));
	}

	/**
	 * Writes two lower-case hex digits per byte, so the start and end of the byte stream can be
	 * compared as strings.
	 */
	private static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b) {
			s.append(String.format("%02x", x));
		}
		return s.toString();
	}
}
