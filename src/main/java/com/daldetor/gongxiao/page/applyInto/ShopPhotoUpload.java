/*
 * Each of the three entry points starts another activity for a result with a fixed request code.
 * The page feeds the results back: the camera Uri to startPhotoZoom, and the crop file name to
 * photoUpload. createFramedPhoto is a standalone bitmap helper.
 */
package com.daldetor.gongxiao.page.applyInto;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.daldetor.gongxiao.page.BaseActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 申请开店时的照片：拍照(请求码0)、相册(1)、裁剪(2)，裁剪结果存在htdzmImg目录，再上传到服务器。
 * 结果都回到传入的页面的onActivityResult。
 */
public class ShopPhotoUpload {
	private BaseActivity activity;

	public ShopPhotoUpload(BaseActivity activity) {
		this.activity = activity;
	}

	/** 照片保存目录，与页面读取裁剪结果的目录相同 */
	private static File dir() {
		File dir = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.daldetor.gongxiao/htdzmImg/");
		// mkdirs runs on every call, so the folder exists before any intent is sent; its result is
		// not checked.
		dir.mkdirs();
		return dir;
	}

	/**
	 * 打开相机，照片写到htdzmImg/camera.jpg；返回这个文件的Uri，拍完后由页面交给startPhotoZoom
	 */
	public Uri newPhoto() {
		// Every photo is written to the same camera.jpg, replacing the previous one.
		Uri uri = Uri.fromFile(new File(dir(), "camera.jpg"));
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		activity.startActivityForResult(intent, 0);
		// Returned so the caller can find the photo after request code 0, since the camera writes
		// it to this file.
		return uri;
	}

	/** 打开相册选一张图片 */
	public void photo() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, 1);
	}

	/**
	 * 把图片裁成300×300的正方形，写到htdzmImg下以当前时间命名的jpg；返回文件名，例如"20240501123000.jpg"
	 */
	public String startPhotoZoom(Uri uri) {
		// Names have one-second resolution, so two crops started in the same second target the
		// same file.
		String name = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		// With return-data false, the crop result goes only to the EXTRA_OUTPUT file.
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dir(), name)));
		activity.startActivityForResult(intent, 2);
		return name;
	}

	/** 后台上传照片，服务器上保留原文件名（提交申请时只发文件名） */
	public void photoUpload(String path) {
		activity.upLoadService(activity, path, "shopApply");
	}

	/**
	 * 把图片缩放画进x×y的新图，四角按outerRadiusRat的半径裁圆（0为直角）
	 */
	public static Bitmap createFramedPhoto(int x, int y, Bitmap image, float outerRadiusRat) {
		Bitmap output = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		RectF rect = new RectF(0, 0, x, y);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawRoundRect(rect, outerRadiusRat, outerRadiusRat, paint);
		// The rounded rectangle acts as a mask: SRC_IN keeps image pixels only where it was
		// painted, so the corners stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// A null source rect scales the whole image to x × y, stretching it if the aspect ratios
		// differ.
		canvas.drawBitmap(image, null, rect, paint);
		return output;
	}
}
