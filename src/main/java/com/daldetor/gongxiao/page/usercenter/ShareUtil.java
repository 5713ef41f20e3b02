package com.daldetor.gongxiao.page.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 分享: hands a title, a text and a link to the apps that can share text, through the system
 * share sheet (ACTION_SEND with a chooser).
 */
public class ShareUtil {

	private final Context context;
	private final String title;
	private final String text;
	private final String url;
	private final int type;

	/**
	 * imageUrl is the picture the callers pick for the share; a text share carries only the
	 * title, text and link, so it is not sent. type 1 shares a red packet (红包), 0 anything else.
	 */
	public ShareUtil(Context context, String title, String text, String url, String imageUrl, int type) {
		this.context = context;
		this.title = title;
		this.text = text;
		this.url = url;
		this.type = type;
	}

	/** Opens the share sheet. */
	public void share() {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, title + "\n" + text + "\n" + url);
		Intent chooser = Intent.createChooser(send, type == 1 ? "转赠红包" : "分享到");
		if (!(context instanceof Activity)) {
			// 从适配器等非 Activity 的 Context 启动
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
