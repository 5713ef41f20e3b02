/*
 * Wraps an array for a wheel, giving its length, each item's toString text, and a new centred
 * single-line TextView for each row requested.
 */
package com.daldetor.gongxiao.wheel.widget.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 滚轮的数据：一组对象，每项显示其 toString()
 */
public class ArrayWheelAdapter<T> {

	private Context context;
	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public CharSequence getItemText(int index) {
		return items[index].toString();
	}

	/** 第 index 项的行视图；超出范围的是空行（占位，使当前项居中） */
	public View getItem(int index, ViewGroup parent) {
		TextView tv = new TextView(context);
		// A negative or too-large index yields an empty row, so a wheel can pad above the first
		// item and below the last.
		tv.setText(index >= 0 && index < items.length ? getItemText(index) : "");
		tv.setTextSize(16);
		tv.setTextColor(Color.parseColor("#333333"));
		tv.setGravity(Gravity.CENTER);
		tv.setSingleLine(true);
		tv.setPadding(4, 12, 4, 12);
		return tv;
	}
}
