/*
 * Builds the rows of the agent list in the order "assign to" dialog: one TextView per
 * ShopOrderTOBean2, showing its agency_name. Rows are reused through a ViewHolder stored in the
 * row tag.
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
import com.daldetor.gongxiao.page.Bean.ShopOrderTOBean2;

import java.util.List;

/**
 * 订单"指派给"弹窗里的代理商：每行显示代理商名
 */
public class ShopOrderTOAdapter2 extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Held by reference, so the caller's later changes to the list show up the next time the list
	 * is drawn.
	 */
	private List<ShopOrderTOBean2> mlist;

	public ShopOrderTOAdapter2(Context context, List<ShopOrderTOBean2> list) {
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
		// The position doubles as the id, so ids change when entries move.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// A null parent means the root of shop_gowho_item gets no layout params from the list.
			convertView = mInflater.inflate(R.layout.shop_gowho_item, null);
			viewHolder.name = (TextView) convertView.findViewById(R.id.shop_gowho_item_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The text is set on every bind, which replaces whatever a recycled row was showing.
		viewHolder.name.setText(mlist.get(position).agency_name);
		return convertView;
	}

	static class ViewHolder {
		public TextView name;
	}
}
