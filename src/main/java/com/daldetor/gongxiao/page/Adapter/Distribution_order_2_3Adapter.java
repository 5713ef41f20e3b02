package com.daldetor.gongxiao.page.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.page.Bean.Distribution_order_2_3bean;

import java.util.List;

/**
 * 分销订单（退单）：客户名、下单时间、金额；"one"组的订单还带状态，
 * "two"、"all"组的这些字段为null，行上就不显示。
 */
public class Distribution_order_2_3Adapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Distribution_order_2_3bean> mlist;

	public Distribution_order_2_3Adapter(Context context, List<Distribution_order_2_3bean> list) {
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
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.uc_order_item, null);
			viewHolder.name = (TextView) convertView.findViewById(R.id.uc_order_item_name);
			viewHolder.time = (TextView) convertView.findViewById(R.id.uc_order_item_time);
			viewHolder.amount = (TextView) convertView.findViewById(R.id.uc_order_item_amount);
			viewHolder.status = (TextView) convertView.findViewById(R.id.uc_order_item_status);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Distribution_order_2_3bean bean = mlist.get(position);
		viewHolder.name.setText(bean.user_name);
		viewHolder.time.setText(bean.add_time);
		viewHolder.amount.setText(bean.total_amount);
		if (bean.order_status != null) {
			viewHolder.status.setText(bean.order_status + " " + bean.pay_status + " " + bean.shipping_status);
			viewHolder.status.setVisibility(View.VISIBLE);
		} else {
			viewHolder.status.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class ViewHolder {
		public TextView name;
		public TextView time;
		public TextView amount;
		public TextView status;
	}
}
