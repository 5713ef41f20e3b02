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

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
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

/** The printer, map-search and distance stand-ins, driven the way the app's screens drive them. */
@RunWith(RobolectricTestRunner.class)
public class DeviceStandInsTest {

	@After
	public void stopQueue() {
		if (Myapplication.getHttpQueues() != null) {
			Myapplication.getHttpQueues().stop();
		}
	}

	/** Runs the main looper (and its clock) until the condition holds, at most 10 s of looper time. */
	private static boolean waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		return condition.getAsBoolean();
	}

	@Test
	public void printsAnOrderOnAConfiguredBluetoothPrinter() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GpPrintService.class),
				Robolectric.setupService(GpPrintService.class).onBind(null));
		GpPrintService.journal.clear();
		Intent order = new Intent(app, PrintOrderActivity.class).putExtra("order_time", "2024-05-01 12:00")
				.putExtra("paystatus", "1,已付款").putExtra("senttype", "到店自取").putExtra("mobile", "13800000000")
				.putExtra("user_name", "张三").putExtra("takes_time", "12:30").putExtra("postscript", "")
				.putExtra("shopTobonus", "0").putExtra("total", "30.00")
				.putExtra("goods", "[{\"goods_name\":\"大米\",\"goods_attr\":\"5kg\",\"goods_number\":\"2\",\"subtotal\":\"30.00\"}]");
		PrintOrderActivity print = Robolectric.buildActivity(PrintOrderActivity.class, order).setup().get();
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
		shadowOf(dialog).receiveResult(toPorts, Activity.RESULT_OK, shadowOf(ports).getResultIntent());
		assertEquals("蓝牙:00:11:22:33:44:55", ((TextView) dialog.findViewById(R.id.tvOperationItem)).getText().toString());

		dialog.findViewById(R.id.btTestConnect).performClick();
		waitFor(() -> ((TextView) dialog.findViewById(R.id.btTestConnect)).getText().toString().equals("已连接"));
		assertEquals("open 0 4 00:11:22:33:44:55 0", GpPrintService.journal.get(0));

		print.findViewById(R.id.print_send_order).performClick();
		assertTrue(waitFor(() -> GpPrintService.journal.size() == 2));
		byte[] esc = Base64.decode(GpPrintService.journal.get(1).split(" ")[2], Base64.DEFAULT);
		String text = new String(esc, Charset.forName("GBK"));
		// ESC @, centred, double height and width for the title; cash drawer pulse on pin 5 at the end
		assertEquals("1b401b61011b2130", hex(esc).substring(0, 16));
		assertTrue(hex(esc).endsWith("1b7001ffff"));
		assertTrue(text.contains("示例商店订单") && text.contains("大米【5kg】") && text.contains("自取时间：12:30"));
	}

	@Test
	public void geocoderLooksUpPlacesAndDistancesAreGreatCircle() {
		final Object[] got = new Object[2];
		GeoCoder coder = GeoCoder.newInstance();
		coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			public void onGetGeoCodeResult(GeoCodeResult r) {
				got[0] = r;
			}

			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult r) {
				got[1] = r;
			}
		});
		coder.geocode(new GeoCodeOption().city("").address("郑州市二七区"));
		waitFor(() -> got[0] != null);
		LatLng p = ((GeoCodeResult) got[0]).getLocation();
		assertEquals(34.7536, p.latitude, 1e-9);
		coder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(p.latitude + 0.001, p.longitude)));
		waitFor(() -> got[1] != null);
		ReverseGeoCodeResult r = (ReverseGeoCodeResult) got[1];
		assertEquals("河南省郑州市二七区二七路", r.getAddress());
		assertEquals("二七广场附近111米", r.getSematicDescription());
		assertEquals("二七广场", r.getPoiList().get(0).name);
		assertEquals(3, r.getPoiList().size());
		// Beijing (Tiananmen) to Shanghai (People's Square): about 1067 km
		assertEquals(1067000, DistanceUtil.getDistance(new LatLng(39.9087, 116.3975), new LatLng(31.2304, 121.4737)), 3000);
	}

	private static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b) {
			s.append(String.format("%02x", x));
		}
		return s.toString();
	}
}
