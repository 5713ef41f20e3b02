// Stand-in for the Umeng social SDK's log helper (com.umeng.socialize.utils.Log), which no
// registry serves: it writes to android.util.Log. Only the methods the app calls.
package com.umeng.socialize.utils;

public class Log {

	public static void v(String tag, String msg) {
		android.util.Log.v(tag, msg);
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
