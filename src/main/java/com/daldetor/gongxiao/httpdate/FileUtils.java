package com.daldetor.gongxiao.httpdate;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stores the pictures the user takes or picks before they are uploaded.
 */
public class FileUtils {

	/**
	 * Writes bitmap as a JPEG named name into the app's picture folder (htdzmImg under the app's
	 * external files, or under its internal files when no external storage is mounted) and
	 * returns the file's path, or null when it could not be written.
	 */
	public static String saveFile(Context context, String name, Bitmap bitmap) {
		File dir = context.getExternalFilesDir("htdzmImg");
		if (dir == null) {
			dir = new File(context.getFilesDir(), "htdzmImg");
		}
		dir.mkdirs();
		File file = new File(dir, name);
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
					return null;
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return file.getAbsolutePath();
	}
}
