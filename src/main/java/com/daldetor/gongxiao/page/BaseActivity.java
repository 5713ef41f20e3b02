package com.daldetor.gongxiao.page;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ProgressBar;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Base of the app's screens: the "User" and "UserInfo" preferences, the shared loading dialog
 * (static show()/dismiss() act on the dialog of the screen in front) and the photo upload.
 */
public class BaseActivity extends FragmentActivity {

	private static Dialog dialog;// 加载框
	private Dialog ownDialog;

	protected SharedPreferences sps;// 用户信息 "User"
	protected SharedPreferences.Editor edits;
	protected SharedPreferences prefCityIds;// 城市 "UserInfo"

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sps = getSharedPreferences("User", MODE_PRIVATE);
		edits = sps.edit();
		prefCityIds = getSharedPreferences("UserInfo", MODE_PRIVATE);
		ownDialog = loading(this);
		dialog = ownDialog;
	}

	@Override
	protected void onResume() {
		super.onResume();
		dialog = ownDialog;
	}

	@Override
	protected void onDestroy() {
		if (ownDialog.isShowing()) {
			ownDialog.dismiss();
		}
		if (dialog == ownDialog) {
			dialog = null;
		}
		super.onDestroy();
	}

	private static Dialog loading(Activity activity) {
		Dialog d = new Dialog(activity, R.style.MyLoading);
		d.setContentView(new ProgressBar(activity));
		d.setCanceledOnTouchOutside(false);
		return d;
	}

	/** (Re)builds this screen's loading dialog; screens override it with their own. */
	protected void dialog() {
		ownDialog = loading(this);
		dialog = ownDialog;
	}

	/** Shows the loading dialog of the screen in front. */
	public static void show() {
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	/** Hides the loading dialog. */
	public static void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/** Shows the loading dialog on the given screen (login in progress). */
	public void loginshow(Activity activity) {
		dialog = activity == this ? ownDialog : loading(activity);
		show();
	}

	/** Rounds half up to two decimals, e.g. 1.534 -> "1.53", 12.005 -> "12.01". */
	public String halfInS(double value) {
		return new BigDecimal(String.valueOf(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/** Asks for the camera permission before a photo is taken. */
	public void requestCameraPermission(Activity activity) {
		if (Build.VERSION.SDK_INT >= 23
				&& activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			activity.requestPermissions(new String[] { Manifest.permission.CAMERA }, 1);
		}
	}

	/**
	 * Uploads a saved picture to the server in the background; type names the folder
	 * ("goods_up", "patrolShop", ...). The picture keeps its file name there.
	 */
	public void upLoadService(Context context, final String path, final String type) {
		new Thread(new Runnable() {
			public void run() {
				File file = new File(path);
				try {
					URL url = new URL(AddressData.URLhead + "index.php?c=upload&a=img&type="
							+ URLEncoder.encode(type, "UTF-8") + "&name=" + URLEncoder.encode(file.getName(), "UTF-8"));
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					InputStream in = null;
					try {
						conn.setDoOutput(true);
						conn.setRequestMethod("POST");
						conn.setRequestProperty("Content-Type", "image/jpeg");
						in = new FileInputStream(file);
						OutputStream out = conn.getOutputStream();
						try {
							byte[] buf = new byte[8192];
							for (int n; (n = in.read(buf)) > 0;) {
								out.write(buf, 0, n);
							}
						} finally {
							out.close();
						}
						conn.getResponseCode();
					} finally {
						if (in != null) {
							in.close();
						}
						conn.disconnect();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
