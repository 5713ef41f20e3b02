package com.daldetor.gongxiao.httpdate;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * 版本更新: compares the version the server announces with the app's own version code and, when
 * the server's is newer, offers the update, which opens the app's page in the app store.
 */
public class UpdateManager {

	private final Context mContext;
	private final String serverVersion;

	/** serverVersion is the version code the server announces (data.show). */
	public UpdateManager(Context context, String serverVersion) {
		this.mContext = context;
		this.serverVersion = serverVersion;
	}

	/** Shows the update dialog when the server's version is newer than the app's. */
	public void checkUpdate() {
		if (serverVersionCode() > appVersionCode()) {
			new AlertDialog.Builder(mContext)
					.setTitle("软件更新")
					.setMessage("检测到新版本，是否立即更新？")
					.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent market = new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id=" + mContext.getPackageName()));
							try {
								mContext.startActivity(market);
							} catch (ActivityNotFoundException e) {
								// no app store on this device to open the app's page
							}
						}
					})
					.setNegativeButton("以后再说", null)
					.show();
		}
	}

	/** The announced version code; anything that is not a number announces none. */
	private int serverVersionCode() {
		try {
			return Integer.parseInt(serverVersion.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private int appVersionCode() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
