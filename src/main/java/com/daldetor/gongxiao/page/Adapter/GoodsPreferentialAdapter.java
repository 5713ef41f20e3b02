/*
 * Fills griditem cells from GoodsPreferentialBean items, each showing an image loaded through
 * ImageLoaderUtil, a name and two prices. Cell views are looked up once on first inflation and
 * cached in a ViewHolder tag for reuse. The uid passed in decides whether prices appear at all,
 * and a value of "0" hides both price fields.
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
import com.daldetor.gongxiao.page.Bean.GoodsPreferentialBean;
import com.daldetor.gongxiao.page.slideshow.ImageLoaderUtil;

import java.util.List;

public class GoodsPreferentialAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<GoodsPreferentialBean> mlist;
	private Context mContext;
	/**
	 * Compared with "0" in getView to decide whether prices are shown, so it must not be null.
	 */
	private String uid;

	public GoodsPreferentialAdapter(Context c,
			List<GoodsPreferentialBean> list, String uid) {
		super();
		this.mInflater = LayoutInflater.from(c);
		this.mlist = list;
		this.mContext = c;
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

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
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
		GoodsPreferentialBean bean = mlist.get(position);

		String imgUrl = bean.image;
		// The image view is tagged with its URL before the load starts, and ic_launcher is passed
		// for both drawable arguments of the loader.
		viewHolder.gridItemImage.setTag(imgUrl);
		ImageLoaderUtil.getImage(mContext,
				viewHolder.gridItemImage, imgUrl, R.drawable.ic_launcher,
				R.drawable.ic_launcher, 0, 0);

		viewHolder.gridItemName.setText(bean.name);
		if (uid.equals("0")) {
			// uid never changes after construction, so every cell of this adapter takes the same
			// branch and hidden price views are never shown again.
			viewHolder.gridItemShopprice.setVisibility(View.GONE);
			viewHolder.gridItemMarketprice.setVisibility(View.GONE);
		} else {
			// The promotion price wins when present; an empty promote_price falls back to
			// shop_price, so promote "" with shop "12.00" shows 12.00.
			if (bean.promote_price.equals("")) {
				viewHolder.gridItemShopprice.setText(bean.shop_price);
			} else {
				viewHolder.gridItemShopprice.setText(bean.promote_price);
			}

			viewHolder.gridItemMarketprice.setText(bean.market_price);
			// Strike-through is added to the paint's existing flags on the market price.
			viewHolder.gridItemMarketprice.setPaintFlags(
					viewHolder.gridItemMarketprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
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
