/*
 * Fills grid cells from ControlSystemBean items with a picture, a name and prices, reusing cells
 * through a ViewHolder tag. Each picture is first set to ic_launcher and then requested through
 * ImageLoaderUtil, with the same drawable passed for both fallback slots. Prices depend on the uid
 * given at construction. A uid of "0" hides both price views. Any other uid shows the promote
 * price when it is non-empty, otherwise the shop price, plus a struck-through market price.
 */
package com.daldetor.gongxiao.page.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.page.Bean.ControlSystemBean;
import com.daldetor.gongxiao.page.slideshow.ImageLoaderUtil;

import java.util.List;

public class ControlSystemAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<ControlSystemBean> mlist;
	private Context mContext;
	/**
	 * Set only in the constructor, so every cell takes the same price branch and a price view
	 * hidden here never needs to be made visible again on recycling. It must be non-null because
	 * getView calls equals on it.
	 */
	private String uid;

	public ControlSystemAdapter(Context context, List<ControlSystemBean> list,
								String uid) {
		this.mInflater = LayoutInflater.from(context);
		this.mlist = list;
		this.uid = uid;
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
		return position;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.griditem, null);
			viewHolder.gridItemImage = (ImageView) convertView
					.findViewById(R.id.gridItemImage);
			viewHolder.gridItemName = (TextView) convertView
					.findViewById(R.id.gridItemName);
			viewHolder.gridItemShopprice = (TextView) convertView
					.findViewById(R.id.gridItemShopprice);
			viewHolder.gridItemMarketprice = (TextView) convertView
					.findViewById(R.id.gridItemMarketprice);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ControlSystemBean bean = mlist.get(position);

		// Resetting to the placeholder first stops a recycled cell from showing the previous
		// item's picture until the new one arrives.
		viewHolder.gridItemImage.setImageResource(R.drawable.ic_launcher);
	//异步显示图片
		final String url = bean.image;
		viewHolder.gridItemImage.setTag(url);
		ImageLoaderUtil.getImage(mContext, viewHolder.gridItemImage,
				bean.image, R.drawable.ic_launcher, R.drawable.ic_launcher, 0,
				0);
		
		viewHolder.gridItemName.setText(bean.name);

		if (uid.equals("0")) {
			viewHolder.gridItemShopprice.setVisibility(View.GONE);
			viewHolder.gridItemMarketprice.setVisibility(View.GONE);
		} else {
			// promote_price must be non-null. An empty promote price falls back to the shop price;
			// for example, promote_price "" and shop_price "12.00" show 12.00, while promote_price
			// "9.90" shows 9.90.
			if (bean.promote_price.equals("")) {
				viewHolder.gridItemShopprice.setText(bean.shop_price);
			} else {
				viewHolder.gridItemShopprice.setText(bean.promote_price);
			}
			viewHolder.gridItemMarketprice.setText(bean.market_price);
			// Strike-through is added to the paint's existing flag set rather than replacing it.
			viewHolder.gridItemMarketprice.getPaint().setFlags(
					viewHolder.gridItemMarketprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}

		return convertView;
	}
	static class ViewHolder {
		public TextView gridItemName;
		public TextView gridItemShopprice;
		public TextView gridItemMarketprice;
		public ImageView gridItemImage;
	}

}
