/*
 * Splash screen that races Baidu location against a three-second timer, and whichever comes first
 * calls openMain. The opened flag turns the later call into a no-op, so MainActivity starts once.
 * A location that has a city updates the label and may seed the saved city and district before the
 * screen leaves. A null location, or one with no city, is ignored and the timer decides.
 */
package com.daldetor.gongxiao.page;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.daldetor.gongxiao.R;

/**
 * 启动页：开始百度定位，把定位到的城市（locationCitys）和区县（locationCity）存入 "UserInfo"，
 * 随后打开 MainActivity 并关闭自己。城市只在还没有存过时写入，首页选过的城市不被覆盖。
 * 定位客户端留给 HomePageActivity 在首页建好后停止。
 */
public class MainActivityLoading extends BaseActivity {

	/**
	 * Static handle to the live screen, set in onCreate and not cleared in this class.
	 */
	public static MainActivityLoading instance;

	public LocationClient mLocationClient;

	/** 定位迟迟不来时最多等这么久就进入首页 */
	private static final int WAIT_MS = 3000;

	private TextView loadingCity;
	private final Handler handler = new Handler();
	private boolean opened;

	/**
	 * Wraps openMain in one Runnable object so the same instance can be posted and later removed
	 * from the handler.
	 */
	private final Runnable openMain = new Runnable() {
		@Override
		public void run() {
			openMain();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_loading);
		instance = this;
		loadingCity = (TextView) findViewById(R.id.loading_city);

		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location == null || location.getCity() == null) {
					return;
				}
				loadingCity.setText(location.getCity() + location.getDistrict());
				// Both keys are written together, but only the district key is checked, so once
				// any district is stored, later launches leave both values untouched.
				if (prefCityIds.getString("locationCity", "").equals("")) {
					prefCityIds.edit().putString("locationCitys", location.getCity())
							.putString("locationCity", location.getDistrict()).commit();
				}
				openMain();
			}

			@Override
			public void onConnectHotSpotMessage(String message, int status) {
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		// Even if no location ever arrives, the home screen opens after WAIT_MS.
		handler.postDelayed(openMain, WAIT_MS);
	}

	private void openMain() {
		if (opened) {
			return;
		}
		opened = true;
		// Drops the pending timer once the screen is leaving by the location path, so it does not
		// fire later.
		handler.removeCallbacks(openMain);
		// MainActivity 是五个标签页的外壳
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	@Override
	protected void onDestroy() {
		// Removes the timer so it cannot run openMain on a destroyed screen.
		handler.removeCallbacks(openMain);
		super.onDestroy();
	}
}
