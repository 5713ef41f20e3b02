package com.daldetor.gongxiao.httpdate;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * The callbacks of one VolleyRequest: the caller overrides onMySuccess with the answer's text and
 * onMyError with the failure; both run on the main thread.
 */
public abstract class VolleyInterface {

	/** The listeners of the request sent last (set by loadingListener and errorListener). */
	public static Response.Listener<String> mListener;
	public static Response.ErrorListener mErrorListener;

	/** The callers pass mListener and mErrorListener; the new request's listeners replace them. */
	public VolleyInterface(Context context, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
	}

	public abstract void onMySuccess(String result);

	public abstract void onMyError(VolleyError error);

	/** A listener that hands the answer to onMySuccess. */
	public Response.Listener<String> loadingListener() {
		mListener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				onMySuccess(response);
			}
		};
		return mListener;
	}

	/** A listener that hands the failure to onMyError. */
	public Response.ErrorListener errorListener() {
		mErrorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onMyError(error);
			}
		};
		return mErrorListener;
	}
}
