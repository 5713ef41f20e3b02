package com.daldetor.gongxiao.page.slideshow;

import android.content.Context;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;

/**
 * Loads a network image into an ImageView through the shared Volley ImageLoader.
 */
public class ImageLoaderUtil {

	/**
	 * Shows defaultImageResId while the image loads and errorImageResId when it fails. Callers
	 * tag the view with the url it should show: a result arriving after the view was given another
	 * url (a recycled list row) is dropped. maxWidth and maxHeight 0 keep the image's own size.
	 * Must run on the main thread.
	 */
	public static void getImage(Context context, final ImageView view, final String url,
			final int defaultImageResId, final int errorImageResId, int maxWidth, int maxHeight) {
		if (url == null || url.length() == 0) {
			view.setImageResource(errorImageResId);
			return;
		}
		RequestManager.getImageLoader(context).get(url, new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageContainer response, boolean isImmediate) {
				if (!isShowing(view, url)) {
					return;
				}
				if (response.getBitmap() != null) {
					view.setImageBitmap(response.getBitmap());
				} else if (defaultImageResId != 0) {
					view.setImageResource(defaultImageResId);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				if (isShowing(view, url) && errorImageResId != 0) {
					view.setImageResource(errorImageResId);
				}
			}
		}, maxWidth, maxHeight);
	}

	/** True while the view still waits for this url (an untagged view always does). */
	static boolean isShowing(ImageView view, String url) {
		Object tag = view.getTag();
		return tag == null || url.equals(tag);
	}
}
