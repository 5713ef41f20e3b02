/*
 * Binds withdrawal records to rows inflated from cashlist_item. Each new row stores a ViewHolder
 * in its tag, and a recycled row reads it back, so every bind sets the same four text views
 * without looking them up again.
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
import com.daldetor.gongxiao.page.Bean.CashListBean;

import java.util.List;

/**
 * 提现记录：每行显示申请时间、金额、状态和备注
 */
public class CashListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * The caller's list, held by reference and not copied; changes to it show after the caller
	 * notifies the adapter.
	 */
	private List<CashListBean> mlist;

	public CashListAdapter(Context context, List<CashListBean> list) {
		this.mInflater = LayoutInflater.from(context);
		this.mlist = list;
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
		// Position serves as the id, so ids are not stable when the list changes.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated with no parent, so the layout root's own layout params are dropped; that is
			// what the lint suppression covers.
			convertView = mInflater.inflate(R.layout.cashlist_item, null);
			viewHolder.date = (TextView) convertView.findViewById(R.id.cashlist_item_date);
			viewHolder.cash = (TextView) convertView.findViewById(R.id.cashlist_item_cash);
			viewHolder.type = (TextView) convertView.findViewById(R.id.cashlist_item_type);
			viewHolder.note = (TextView) convertView.findViewById(R.id.cashlist_item_note);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// All four fields are set on every bind, so a recycled row never keeps the previous
		// record's text.
		CashListBean bean = mlist.get(position);
		viewHolder.date.setText(bean.clistdate);
		viewHolder.cash.setText(bean.clistcash);
		viewHolder.type.setText(bean.clisttype);
		viewHolder.note.setText(bean.clistnote);
		return convertView;
	}

	static class ViewHolder {
		public TextView date;
		public TextView cash;
		public TextView type;
		public TextView note;
	}
}
