/*
 * Binds gift activities to single-name rows from giftcart_item, reusing recycled rows through a
 * ViewHolder in the row tag. close empties and releases the list when the adapter is done.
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
import com.daldetor.gongxiao.page.Bean.GiftCartBean;

import java.util.List;

/**
 * 结算页可选的赠品活动：每行显示活动名
 */
public class GiftCartAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<GiftCartBean> mlist;

	public GiftCartAdapter(Context context, List<GiftCartBean> list) {
		this.mInflater = LayoutInflater.from(context);
		this.mlist = list;
	}

	/**
	 * Empties the caller's list, which the adapter holds by reference, and drops it.
	 */
	public void close() {
		if (mlist != null) {
			mlist.clear();
			// After this the adapter must not be asked for rows again: getCount, getItem and
			// getView all read mlist.
			mlist = null;
		}
	}

	@Override
	public int getCount() {
		// Valid only before close, which nulls mlist.
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position is the id, so it is not stable across list changes.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.giftcart_item, null);
			viewHolder.name = (TextView) convertView.findViewById(R.id.giftcart_item_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Reset on each bind so a recycled row cannot keep an earlier activity's name.
		viewHolder.name.setText(mlist.get(position).act_name);
		return convertView;
	}

	static class ViewHolder {
		public TextView name;
	}
}
