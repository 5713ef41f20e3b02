/*
 * Shows ShopMGoodsBean records in rows inflated from shopm_item, copying five bean strings
 * straight into five TextViews with no formatting or conditions. View references are cached in a
 * ViewHolder kept as the row's tag. The list passed to the constructor is used by reference for
 * the adapter's lifetime.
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

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.page.Bean.ShopMGoodsBean;

import java.util.List;

public class ShopMAdapter extends BaseAdapter {
	private List<ShopMGoodsBean> mlist;
	private LayoutInflater mInflater;
	private Context mContext;

	public ShopMAdapter(Context context,
			List<ShopMGoodsBean> list) {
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
		// The id is the position, so it changes whenever items shift.
		return position;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a fresh row is inflated and searched; a recycled convertView carries the ViewHolder
		// set by this same branch.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.shopm_item, null);
			viewHolder.goods_name = (TextView) convertView.findViewById(R.id.shop_name);
			viewHolder.goods_sn = (TextView) convertView.findViewById(R.id.shop_sn);
			viewHolder.goods_price = (TextView) convertView.findViewById(R.id.shop_Price);
			viewHolder.goods_number = (TextView) convertView.findViewById(R.id.shop_number);
			viewHolder.is_on_sale = (TextView) convertView.findViewById(R.id.shop_no);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final ShopMGoodsBean bean = mlist.get(position);
		viewHolder.goods_name.setText(bean.goods_name);
		viewHolder.goods_sn.setText(bean.goods_sn);
		viewHolder.goods_price.setText(bean.goods_price);
		viewHolder.goods_number.setText(bean.goods_number);
		// is_on_sale is shown as its raw string, with no mapping to a label.
		viewHolder.is_on_sale.setText(bean.is_on_sale);
		return convertView;
	}

	static class ViewHolder {
		public ImageView gridItemImage;
		public TextView goods_name;
		public TextView goods_number;
		public TextView goods_sn;
		public TextView goods_price;
		public TextView is_on_sale;
	}
}
