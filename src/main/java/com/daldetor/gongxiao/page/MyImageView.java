/*
 * Plain ImageView subclass that adds no behaviour beyond the inflation constructor, so layouts can
 * name it.
 */
package com.daldetor.gongxiao.page;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 列表条目里当按钮用的图片（数量加减号、头像）。
 */
public class MyImageView extends ImageView {

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
