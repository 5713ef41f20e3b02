package com.daldetor.gongxiao.page;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.daldetor.gongxiao.page.slideshow.RequestManager;

/**
 * Loads list thumbnails through the shared Volley ImageLoader (page.slideshow) and hands the
 * bitmap to the caller, which puts it into the view.
 */
public class ImageLoaderImg {

	/** Receives the loaded bitmap, or null when loading failed. */
	public interface imageInterface {
		void imageload(Bitmap bitmap);
	}

	/**
	 * Loads url scaled down to at most width x height (a layout size: MATCH_PARENT and
	 * WRAP_CONTENT give no limit). Callers tag the view with url first: when the view has been
	 * given another url by the time the image arrives (a recycled row), the callback is skipped.
	 * Must run on the main thread.
	 */
	public void imgBitmap(final ImageView view, final String url, int width, int height,
			final imageInterface callback) {
		RequestManager.getImageLoader(view.getContext()).get(url, new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageContainer response, boolean isImmediate) {
				// 缓存未命中时 Volley 先立即回调一次空图，等真正的结果
				if (response.getBitmap() != null && url.equals(view.getTag())) {
					callback.imageload(response.getBitmap());
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				if (url.equals(view.getTag())) {
					callback.imageload(null);
				}
			}
		}, Math.max(width, 0), Math.max(height, 0));
	}
}
