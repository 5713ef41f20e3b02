/*
 * Binds Distribution_Customer_2_2bean items to rows of customer_2_2_list, each showing a name, an
 * add time and an address. Rows are recycled through a ViewHolder stored in the view tag, and
 * onDateChange replaces the backing list and triggers a redraw.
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
import com.daldetor.gongxiao.page.Bean.Distribution_Customer_2_2bean;

import java.util.List;

public class Distribution_Customer_2_2Adapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Distribution_Customer_2_2bean> mlist;
	private Context mContext;

	public Distribution_Customer_2_2Adapter(Context c,
			List<Distribution_Customer_2_2bean> list) {
		super();
		this.mInflater = LayoutInflater.from(c);
		this.mlist = list;
		this.mContext = c;
	}

	/**
	 * Replaces the list reference held by the adapter; later getCount and getView calls read the
	 * new list.
	 */
	public void onDateChange(List<Distribution_Customer_2_2bean> list) {
		this.mlist = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a new row inflates the layout and looks up its three text views; a recycled row
		// gets them back from its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.customer_2_2_list, null);
			viewHolder.user_name = (TextView) convertView
					.findViewById(R.id.customer2_tv1);
			viewHolder.user_addtime = (TextView) convertView
					.findViewById(R.id.customer2_tv2);
			viewHolder.user_address = (TextView) convertView
					.findViewById(R.id.customer2_tv3);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Distribution_Customer_2_2bean bean = mlist.get(position);
		viewHolder.user_name.setText(bean.user_name);
		viewHolder.user_addtime.setText(bean.user_addtime);
		// An empty address is replaced by a fixed Chinese placeholder text, and any other value is
		// shown as it is; the text is set in both cases so recycled rows never keep an old
		// address.
		if (bean.address.equals("")) {
			viewHolder.user_address.setText("暂没有位置信息");
		} else {
			viewHolder.user_address.setText(bean.address);
		}
		return convertView;
	}

	static class ViewHolder {
		public TextView user_name;
		public TextView user_addtime;
		public TextView user_address;
	}
}
