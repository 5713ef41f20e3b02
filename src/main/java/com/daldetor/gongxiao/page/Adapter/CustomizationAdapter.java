/*
 * Fills grid cells from the griditem layout with CustomizationBean image, name and prices. A uid
 * of "0" hides both price views. Otherwise the promote price is shown in place of the shop price
 * when it is not empty, and the market price is struck through. Each image starts as the
 * launcher-icon placeholder and is then handed to ImageLoaderUtil.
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
import com.daldetor.gongxiao.page.Bean.CustomizationBean;
import com.daldetor.gongxiao.page.slideshow.ImageLoaderUtil;

import java.util.List;

public class CustomizationAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<CustomizationBean> mlist;
	private Context mContext;
	/**
	 * Only compared with "0" in getView, so it must not be null.
	 */
	private String uid;

	public CustomizationAdapter(Context context, List<CustomizationBean> list,
			String uid) {
		this.mInflater = LayoutInflater.from(context);
		this.mlist = list;
		this.mContext = context;
		this.uid = uid;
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

	@SuppressLint({ "InflateParams", "ViewHolder" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Every cell uses the same layout, so any recycled view can be reused with its cached
		// holder.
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
		CustomizationBean bean = mlist.get(position);
		// The placeholder is set first so that a recycled cell does not keep showing the previous
		// item's picture while the new one loads.
		viewHolder.gridItemImage.setImageResource(R.drawable.ic_launcher);
		String url = bean.image;
		viewHolder.gridItemImage.setTag(url);
		ImageLoaderUtil.getImage(mContext, viewHolder.gridItemImage,
				bean.image, R.drawable.ic_launcher, R.drawable.ic_launcher, 0,
				0);
		viewHolder.gridItemName.setText(bean.name);
		// Both price views are hidden for uid "0", and neither view is hidden for any other uid.
		if (uid.equals("0")) {
			viewHolder.gridItemShopprice.setVisibility(View.GONE);
			viewHolder.gridItemMarketprice.setVisibility(View.GONE);
		} else {
			// promote_price must not be null. An empty promote price falls back to shop_price,
			// e.g. promote "" and shop "99" shows "99"; a non-empty promote price "79" shows "79".
			if (bean.promote_price.equals("")) {
				viewHolder.gridItemShopprice.setText((bean.shop_price));
			} else {
				viewHolder.gridItemShopprice.setText((bean.promote_price));
			}
			viewHolder.gridItemMarketprice.setText((bean.market_price));
			// Strike-through is added to the paint's existing flag set.
			viewHolder.gridItemMarketprice.getPaint().setFlags(
					viewHolder.gridItemMarketprice.getPaint().getFlags()
							| Paint.STRIKE_THRU_TEXT_FLAG);
		}

		return convertView;
	}

	static class ViewHolder {
		public ImageView gridItemImage;
		public TextView gridItemName;
		public TextView gridItemShopprice;
		public TextView gridItemMarketprice;
	}
}
