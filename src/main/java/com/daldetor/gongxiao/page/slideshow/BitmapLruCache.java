/*
 * Image cache for Volley's ImageLoader. getBitmap and putBitmap keep bitmaps in a static map of
 * soft references keyed by URL, so every instance shares one store and the garbage collector may
 * drop entries under memory pressure. sizeOf measures entries in bytes for the LruCache limit, and
 * close empties the static store.
 */
package com.daldetor.gongxiao.page.slideshow;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Description: 网络图片缓存
 */
@SuppressLint("NewApi")
public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
	private static SoftReference<Bitmap> softBitmap;
	private static Map<String , SoftReference<Bitmap>> imageCache = new HashMap<String , SoftReference<Bitmap>>();
	private static Bitmap bitmap;
	
	public BitmapLruCache(int maxSize) {
		super(maxSize);
	}

	@Override
	protected int sizeOf(String key, Bitmap bitmap) {
		// Bytes per row times rows, e.g. 400-byte rows and 50 rows give 20000, so maxSize is a
		// byte count.
		return bitmap.getRowBytes()*bitmap.getHeight();
	}
	
	@Override
	public Bitmap getBitmap(String url) {
		softBitmap = imageCache.get(url);
		if (softBitmap == null) {
			return null;
		}else{
			
	        bitmap = null;
		
			try {
				// This also yields null when the collector has already cleared the soft reference.
				bitmap = softBitmap.get();
			} catch (OutOfMemoryError e) {
	            if (bitmap != null && !bitmap.isRecycled()) {
	            	bitmap.recycle();
	            	imageCache.clear();
	            	System.gc();
	            	bitmap = null;
	            }
			}

			return bitmap;
		}

	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		softBitmap = new SoftReference<Bitmap>(bitmap);
		try {
			imageCache.put(url, softBitmap);
		} catch (OutOfMemoryError e) {
            if (bitmap != null && !bitmap.isRecycled()) {
            	bitmap.recycle();
            	imageCache.clear();
            	System.gc();
            	bitmap = null;
            }
		}	
		
		Log.d("BitmapLruCache","bitmap size1>>" + bitmap.getRowBytes()*bitmap.getHeight() + "size2>>" + bitmap.getByteCount());
		
	}
	/**
	* 关闭所有缓存数据；
	*/
	public static void close(){
		// Being static, this empties the store for every instance at once.
		if(softBitmap != null){
			softBitmap.clear();
		}

		if(imageCache != null) {
			imageCache.clear();
		}
		if (bitmap != null) {
			bitmap = null;
		}
	}
}
