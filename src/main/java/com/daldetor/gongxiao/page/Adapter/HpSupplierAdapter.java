/*
 * Builds one supplier card per HpSupplierBean: a logo loaded through Glide, the shop name and the
 * service phone. Rows are recycled. Each inflated row keeps a ViewHolder in its tag, so the three
 * child views are looked up only once.
 */
package com.daldetor.gongxiao.page.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.page.Bean.HpSupplierBean;

import java.util.List;

/**
 * 供应商卡片：logo、店铺名和客服电话，用首页供应商的行布局
 */
public class HpSupplierAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Held by reference, not copied, so getCount and getView follow whatever the caller later does
	 * to this list.
	 */
	private List<HpSupplierBean> mlist;
	/**
	 * Kept only for Glide.with, which ties each logo load to this context.
	 */
	private Context mContext;

	public HpSupplierAdapter(Context context, List<HpSupplierBean> list) {
		this.mInflater = LayoutInflater.from(context);
		this.mlist = list;
		this.mContext = context;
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
		// The id is just the position, so ids do not stay the same when the list changes order or
		// size.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated with a null parent, so the layout root is not given params from the list;
			// the lint warning about this is suppressed above.
			convertView = mInflater.inflate(R.layout.hpsupplier_item, null);
			viewHolder.logo = (ImageView) convertView.findViewById(R.id.hpsupplierimgl);
			viewHolder.name = (TextView) convertView.findViewById(R.id.hpsuppliert1);
			viewHolder.phone = (TextView) convertView.findViewById(R.id.hpsuppliert2);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row already carries the holder that the branch above attached to it.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		HpSupplierBean bean = mlist.get(position);
		// Runs on every bind, recycled rows included, so a reused ImageView is pointed at the new
		// bean's logo; the launcher icon shows while the logo loads.
		Glide.with(mContext).load(bean.shop_logo).placeholder(R.drawable.ic_launcher).into(viewHolder.logo);
		viewHolder.name.setText(bean.shop_name);
		viewHolder.phone.setText(bean.service_phone);
		return convertView;
	}

	static class ViewHolder {
		public ImageView logo;
		public TextView name;
		public TextView phone;
	}
}
