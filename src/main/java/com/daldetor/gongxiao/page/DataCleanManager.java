package com.daldetor.gongxiao.page;

import android.content.Context;

import java.io.File;

/**
 * 清除缓存: empties the app's cache folders.
 */
public class DataCleanManager {

	/** Deletes everything in the app's internal and external cache folders. */
	public static void clearAllCache(Context context) {
		deleteContents(context.getCacheDir());
		deleteContents(context.getExternalCacheDir());
	}

	private static void deleteContents(File dir) {
		if (dir == null) {
			return;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				deleteContents(f);
			}
			f.delete();
		}
	}
}
