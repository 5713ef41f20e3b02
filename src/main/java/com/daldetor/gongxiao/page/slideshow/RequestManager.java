package com.daldetor.gongxiao.page.slideshow;

import android.app.ActivityManager;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.daldetor.gongxiao.httpdate.Myapplication;

/**
 * Holds the Volley ImageLoader that the slide shows and image lists share. It sends its requests
 * through the application's queue and keeps the bitmaps in a BitmapLruCache.
 */
public class RequestManager {

	private static RequestQueue queue;
	private static ImageLoader imageLoader;

	/**
	 * Builds the ImageLoader on the application's queue; does nothing more when one already uses
	 * that queue.
	 */
	public static void init(Context context) {
		RequestQueue appQueue = Myapplication.getHttpQueues();
		if (imageLoader == null || queue != appQueue) {
			// 内存缓存取应用可用内存的八分之一
			int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
					.getMemoryClass();
			queue = appQueue;
			imageLoader = new ImageLoader(appQueue, new BitmapLruCache(1024 * 1024 * memClass / 8));
		}
	}

	/** The shared ImageLoader, built first if no screen has called init yet. */
	public static ImageLoader getImageLoader(Context context) {
		init(context);
		return imageLoader;
	}
}
