// Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves. A phone's
// position is a device, so this client reports one fixed test fix: start() hands it, on the main
// thread, to every registered listener. The fix comes from system properties (defaults in
// brackets): baidu.location.latitude [39.9219], baidu.location.longitude [116.4436],
// baidu.location.province [北京市], baidu.location.city [北京市], baidu.location.district [朝阳区],
// baidu.location.address [province + city (when different) + district + 建国路88号].
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				// stop() before the post runs means no fix
				if (!started) {
					return;
				}
				BDLocation fix = testFix();
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(fix);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	static BDLocation testFix() {
		String province = System.getProperty("baidu.location.province", "北京市");
		String city = System.getProperty("baidu.location.city", "北京市");
		String district = System.getProperty("baidu.location.district", "朝阳区");
		String place = province.equals(city) ? city : province + city;
		return new BDLocation(
				Double.parseDouble(System.getProperty("baidu.location.latitude", "39.9219")),
				Double.parseDouble(System.getProperty("baidu.location.longitude", "116.4436")),
				30f, city, district,
				System.getProperty("baidu.location.address", place + district + "建国路88号"));
	}
}
