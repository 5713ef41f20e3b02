/*
 * Holds static payment configuration strings; APP2_ID stays null until this activity's onCreate
 * reads it from the paywx2 string resource.
 */
package com.daldetor.gongxiao.simcpux;

import android.app.Activity;
import android.os.Bundle;

import com.daldetor.gongxiao.R;

public class Constants extends Activity {
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";//微信appid
	protected static final String APIa_KEY ="YOUR_API_KEY";
	public static String APP2_ID;//微信appid
	public static final String MCHa_ID = "YOUR_MERCHANT_ID";
	// 这里APP_ID是自己在微信开放平台审核通过的应用APP_ID
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		APP2_ID = getResources().getString(R.string.paywx2);
	}
}
