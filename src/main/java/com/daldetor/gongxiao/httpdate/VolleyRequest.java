package com.daldetor.gongxiao.httpdate;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

/**
 * Sends plain-text GET requests on the application's Volley queue.
 */
public class VolleyRequest {

	/**
	 * GETs url and hands the answer to vif. A request still waiting under the same tag is
	 * cancelled first, so only the latest one answers.
	 */
	public static void RequestGet(Context context, String url, String tag, VolleyInterface vif) {
		Myapplication.getHttpQueues().cancelAll(tag);
		StringRequest request = new StringRequest(Request.Method.GET, url,
				vif.loadingListener(), vif.errorListener());
		request.setTag(tag);
		Myapplication.getHttpQueues().add(request);
	}
}
