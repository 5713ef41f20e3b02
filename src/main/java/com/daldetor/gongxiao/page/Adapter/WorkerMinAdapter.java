/*
 * Turns a fixed string array into dropdown rows, one workermin_item row per string; getItem
 * returns the string itself.
 */
package com.daldetor.gongxiao.page.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldetor.gongxiao.R;

/**
 * 下拉框的选项：数组里的每段文字一行
 */
public class WorkerMinAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Held by reference and never copied. getCount is its length, so a null array makes getCount
	 * throw.
	 */
	private String[] items;

	public WorkerMinAdapter(Context context, String[] items) {
		this.mInflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.workermin_item, null);
		}
		((TextView) convertView.findViewById(R.id.workermin_item_name)).setText(items[position]);
		return convertView;
	}
}
