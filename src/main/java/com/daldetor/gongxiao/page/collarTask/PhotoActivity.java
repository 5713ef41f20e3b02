/*
 * Shows one picture full screen and closes on a tap. The "ID" extra indexes the list chosen by
 * "sID": 1 and 2 pick the review page's bitmap1 and bitmap2, and any other value picks the shared
 * bitmap3. The static instance lets other screens close the open page.
 */
package com.daldetor.gongxiao.page.collarTask;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.page.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 看大图：全屏显示 bitmap3（sID 为 1、2 时为任务审核页的 bitmap1、bitmap2）中第 "ID" 张图片，点一下关闭。bitmap3 由各个选图页面和自己的图片列表
 * 按相同顺序填充、删除。
 */
public class PhotoActivity extends BaseActivity {

	public static List<Bitmap> bitmap3 = new ArrayList<Bitmap>();

	/** 正在显示的页面；没有时为 null，选图页面关闭时用它一起关闭 */
	public static PhotoActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photo_show);
		instance = this;
		ImageView photo = (ImageView) findViewById(R.id.photo_show_img);
		int id = getIntent().getIntExtra("ID", 0);
		// sID 1 / 2：任务审核页的第一、二组图片
		int sID = getIntent().getIntExtra("sID", 0);
		List<Bitmap> list = sID == 1 ? CollarTaskCenterToExamine_s.instance.bitmap1
				: sID == 2 ? CollarTaskCenterToExamine_s.instance.bitmap2 : bitmap3;
		// An index outside the chosen list, such as one left over after entries were removed,
		// leaves the image empty instead of throwing.
		if (id >= 0 && id < list.size()) {
			photo.setImageBitmap(list.get(id));
		}
		photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
	}

	public void close() {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Only the page that is still registered clears it, so a newer page that has already
		// replaced instance stays reachable.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
