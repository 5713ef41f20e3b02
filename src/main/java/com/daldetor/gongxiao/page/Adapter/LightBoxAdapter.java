/*
 * Fills a grid of LightBoxBean items with an image, a name and prices. getView reuses recycled
 * cells through a ViewHolder tag, resets the image to the launcher icon, and hands the url to
 * ImageLoaderUtil before setting the text. The uid given to the constructor decides for every cell
 * whether prices appear. "0" hides both price views; any other value shows the promotional price
 * when present, otherwise the shop price, next to a struck-through market price.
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
import com.daldetor.gongxiao.page.Bean.LightBoxBean;
import com.daldetor.gongxiao.page.slideshow.ImageLoaderUtil;

import java.util.List;

public class LightBoxAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<LightBoxBean> mlist;
	private Context mContext;
	/**
	 * Compared with "0" in getView, so it must not be null.
	 */
	private String uid;
	
	public LightBoxAdapter(Context context, List<LightBoxBean> list,String uid) {
		mInflater = LayoutInflater.from(context);
		mlist = list;
		mContext=context;
		this.uid=uid;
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

	// 初始化布局文件
	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.griditem,null);
            viewHolder.gridItemImage = (ImageView)convertView.findViewById(R.id.gridItemImage);
            viewHolder.gridItemName=(TextView)convertView.findViewById(R.id.gridItemName);
            viewHolder.gridItemShopprice=(TextView)convertView.findViewById(R.id.gridItemShopprice);
            viewHolder.gridItemMarketprice=(TextView)convertView.findViewById(R.id.gridItemMarketprice);
            convertView.setTag(viewHolder);
        }else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		LightBoxBean bean = mlist.get(position);
		    // Resetting to the placeholder first keeps a recycled cell from showing the previous
		    // item's picture while the new one loads.
		    viewHolder.gridItemImage.setImageResource(R.drawable.ic_launcher);
			String url = bean.image;
			viewHolder.gridItemImage.setTag(url);
			ImageLoaderUtil.getImage(mContext,viewHolder.gridItemImage, bean.image, R.drawable.ic_launcher, R.drawable.ic_launcher, 0, 0);
            viewHolder.gridItemName.setText(bean.name);
            // uid is fixed per adapter, so every cell takes the same branch and views hidden here
            // never need to be made visible again.
            if(uid.equals("0")){
            	viewHolder.gridItemShopprice.setVisibility(View.GONE);
            	viewHolder.gridItemMarketprice.setVisibility(View.GONE);
            }else{
            // An empty promote_price falls back to shop_price. promote_price must be non-null for
            // this equals call.
            if(bean.promote_price.equals("")){
            	viewHolder.gridItemShopprice.setText(bean.shop_price);
            }else{
            	viewHolder.gridItemShopprice.setText(bean.promote_price);	
            }
			viewHolder.gridItemMarketprice.setText(bean.market_price);
			// Strike-through is added to the paint's existing flag set.
			viewHolder.gridItemMarketprice.getPaint().setFlags(viewHolder.gridItemMarketprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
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
