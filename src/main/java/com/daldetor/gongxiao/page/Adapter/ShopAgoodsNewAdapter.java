/*
 * Binds ShopAgoodsBeanNew items into shop_griditem cells, filling only the image (from thumb) and
 * the name. When uid is "0" it hides the four price texts and the agency button. For any other uid
 * it sets nothing on those views, so they keep their inflated content. Views are cached in a
 * ViewHolder stored as the cell's tag, and the list and uid are fixed after construction.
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
import com.daldetor.gongxiao.page.Bean.ShopAgoodsBeanNew;
import com.daldetor.gongxiao.page.slideshow.ImageLoaderUtil;

import java.util.List;

public class ShopAgoodsNewAdapter extends BaseAdapter {
	/**
	 * Held by reference; getCount, getItem and getView read it directly, so it must stay non-null.
	 */
	private List<ShopAgoodsBeanNew> mlist;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Fixed for the adapter's life, so every row takes the same branch, and views hidden for "0"
	 * never need to be made visible again.
	 */
	private String uid;
	
	public ShopAgoodsNewAdapter(Context context, List<ShopAgoodsBeanNew> list, String uid) {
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

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is inflated and searched once; a recycled cell reuses the holder from its
		// tag.
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.shop_griditem, null);
			viewHolder.gridItemImage = (ImageView) convertView
					.findViewById(R.id.shop_gridItemImage);
			viewHolder.shop_dl = (ImageView)convertView.findViewById(R.id.shop_dl);
			viewHolder.gridItemName = (TextView) convertView
					.findViewById(R.id.shop_gridItemName);
			viewHolder.gridItemShopprice = (TextView) convertView
					.findViewById(R.id.shop_gridItemShopprice);
			viewHolder.gridItemMarketprice = (TextView) convertView
					.findViewById(R.id.shop_gridItemMarketprice);
			viewHolder.shop_suggested_price = (TextView) convertView
					.findViewById(R.id.shop_suggested_price);
			viewHolder.shop_profit_price = (TextView) convertView
					.findViewById(R.id.shop_profit_price);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ShopAgoodsBeanNew bean = mlist.get(position);

		String url = bean.thumb;
		viewHolder.gridItemImage.setTag(url);
		ImageLoaderUtil.getImage(mContext, viewHolder.gridItemImage, url, R.drawable.ic_launcher,
					 R.drawable.ic_launcher, 0, 0);

		viewHolder.gridItemName.setText(bean.name);
		// uid must not be null, since equals is called on it.
		if(uid.equals("0")){
			viewHolder.gridItemShopprice.setVisibility(View.GONE);
			viewHolder.gridItemMarketprice.setVisibility(View.GONE);
			viewHolder.shop_suggested_price.setVisibility(View.GONE);
			viewHolder.shop_profit_price.setVisibility(View.GONE);
			viewHolder.shop_dl.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class ViewHolder {
		public ImageView gridItemImage;
		public TextView gridItemName;
		public TextView gridItemShopprice;
		public TextView gridItemMarketprice;
		public TextView shop_suggested_price;
		public TextView shop_profit_price;
		public ImageView shop_dl;
	}
}
