/*
 * Shared base for the order-list adapters. It inflates uc_order_item rows, caches their five views
 * in a ViewHolder tag and calls the subclass's bind for each position. Subclasses pull fields from
 * their own bean type and usually pass them to the static show helper, which fills the name, time
 * and amount and decides whether the status line appears.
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

import java.util.List;

/**
 * 分销订单列表的行（uc_order_item）：客户名、下单时间、金额；"one"组的订单还带状态，
 * "two"、"all"组的这些字段为null，行上就不显示。各列表的bean类型不同，子类在bind里取字段。
 */
public abstract class DistributionOrderAdapter<T> extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * The caller's list, held by reference; position doubles as the item id.
	 */
	private List<T> mlist;

	public DistributionOrderAdapter(Context context, List<T> list) {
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
			// Looked up here, but show never touches it; only a subclass that sets it controls its
			// text and visibility.
			viewHolder.returns = (TextView) convertView.findViewById(R.id.uc_order_item_return);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The subclass must set every view it uses on each call, because the row may be recycled
		// from another order.
		bind(mlist.get(position), viewHolder);
		return convertView;
	}

	/** 把一个订单填进行里，通常只调用show。 */
	protected abstract void bind(T bean, ViewHolder viewHolder);

	protected static void show(ViewHolder viewHolder, String userName, String addTime, String totalAmount,
			String orderStatus, String payStatus, String shippingStatus) {
		viewHolder.name.setText(userName);
		viewHolder.time.setText(addTime);
		viewHolder.amount.setText(totalAmount);
		// Only orderStatus decides. With statuses A, B and C the line reads "A B C". Null hides
		// it, and setting visibility both ways keeps a recycled row from keeping the wrong state.
		if (orderStatus != null) {
			viewHolder.status.setText(orderStatus + " " + payStatus + " " + shippingStatus);
			viewHolder.status.setVisibility(View.VISIBLE);
		} else {
			viewHolder.status.setVisibility(View.GONE);
		}
	}

	static class ViewHolder {
		public TextView name;
		public TextView time;
		public TextView amount;
		public TextView status;
		public TextView returns;
	}
}
