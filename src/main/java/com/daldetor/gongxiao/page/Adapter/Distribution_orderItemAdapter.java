/*
 * Binds the goods inside an order's details to rows from orderitem_goods_item: name, attributes
 * and subtotal. Recycled rows keep their ViewHolder in the row tag, so each bind only sets the
 * three texts on views already found.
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
import com.daldetor.gongxiao.page.Bean.Distribution_orderItemBean;

import java.util.List;

/**
 * 分销订单详情里的商品：名称、属性、小计
 */
public class Distribution_orderItemAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * The caller's list, held by reference and never copied, so edits to it show after a refresh.
	 */
	private List<Distribution_orderItemBean> mlist;

	public Distribution_orderItemAdapter(Context context, List<Distribution_orderItemBean> list) {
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
		// Position is the id, so ids shift whenever items are inserted or removed.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated without a parent, so root layout params are ignored; the lint suppression
			// covers this.
			convertView = mInflater.inflate(R.layout.orderitem_goods_item, null);
			viewHolder.name = (TextView) convertView.findViewById(R.id.orderitem_goods_name);
			viewHolder.attr = (TextView) convertView.findViewById(R.id.orderitem_goods_attr);
			viewHolder.subtotal = (TextView) convertView.findViewById(R.id.orderitem_goods_subtotal);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// All three fields are rewritten each time, so a recycled row shows none of its earlier
		// goods.
		Distribution_orderItemBean bean = mlist.get(position);
		viewHolder.name.setText(bean.goods_name);
		viewHolder.attr.setText(bean.goods_attr);
		viewHolder.subtotal.setText(bean.subtotal);
		return convertView;
	}

	static class ViewHolder {
		public TextView name;
		public TextView attr;
		public TextView subtotal;
	}
}
