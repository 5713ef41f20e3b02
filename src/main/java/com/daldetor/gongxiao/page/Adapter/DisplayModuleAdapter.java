/*
 * Fills griditem cells from DisplayModuleBean items: an image loaded through ImageLoaderUtil over
 * the launcher-icon placeholder, the name and, unless uid is "0", the prices. A non-empty promote
 * price is shown instead of the shop price, and the market price gets a strike-through.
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
import com.daldetor.gongxiao.page.Bean.DisplayModuleBean;
import com.daldetor.gongxiao.page.slideshow.ImageLoaderUtil;

import java.util.List;

public class DisplayModuleAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<DisplayModuleBean> mlist;
	private Context mContext;
	/**
	 * Compared with "0" on every bind to decide whether prices are shown; must not be null.
	 */
	private String uid;

	public DisplayModuleAdapter(Context context,
			List<DisplayModuleBean> list, String uid) {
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
		// A single layout means any recycled cell can be rebound through its cached holder.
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
		DisplayModuleBean item = mlist.get(position);
		// The placeholder is reset first so that a reused cell does not briefly show the image of
		// the item it held before.
		viewHolder.gridItemImage.setImageResource(R.drawable.ic_launcher);
		String url = item.image;
		viewHolder.gridItemImage.setTag(url);
		ImageLoaderUtil.getImage(mContext, viewHolder.gridItemImage,
				item.image, R.drawable.ic_launcher, R.drawable.ic_launcher, 0, 0);
		viewHolder.gridItemName.setText(item.name);
		// For uid "0" the two price views are hidden; no branch for any other uid hides them.
		if (uid.equals("0")) {
			viewHolder.gridItemShopprice.setVisibility(View.GONE);
			viewHolder.gridItemMarketprice.setVisibility(View.GONE);
		} else {
			// promote_price must not be null. An empty promote price falls back to shop_price,
			// e.g. promote "" and shop "120" shows "120", while promote "99" shows "99".
			if (item.promote_price.equals("")) {
				viewHolder.gridItemShopprice.setText((item.shop_price));
			} else {
				viewHolder.gridItemShopprice.setText(item.promote_price);
			}
			viewHolder.gridItemMarketprice.setText((item.market_price));
			// Strike-through is added to the paint's existing flags.
			viewHolder.gridItemMarketprice.getPaint().setFlags(
					viewHolder.gridItemMarketprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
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
