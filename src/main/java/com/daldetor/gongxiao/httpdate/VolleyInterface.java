package com.daldetor.gongxiao.httpdate;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * The callbacks of one VolleyRequest: the caller overrides onMySuccess with the answer's text and
 * onMyError with the failure; both run on the main thread.
 */
public abstract class VolleyInterface {

	/** Listeners that callers pass to the constructor; loadingListener and errorListener do not store theirs here. */
	public static Response.Listener<String> mListener;
	public static Response.ErrorListener mErrorListener;

	/** The callers pass mListener and mErrorListener; they are not used. */
	public VolleyInterface(Context context, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
	}

	public abstract void onMySuccess(String result);

	public abstract void onMyError(VolleyError error);

	/** A listener that hands the answer to onMySuccess. */
	public Response.Listener<String> loadingListener() {
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				onMySuccess(response);
			}
		};
		return listener;
	}

	/** A listener that hands the failure to onMyError. */
	public Response.ErrorListener errorListener() {
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onMyError(error);
			}
		};
		return errorListener;
	}
}
