/*
 * Fills a grid with BrighteningBean products, each cell showing a picture, a name and two prices.
 * Cells are recycled through a ViewHolder. When uid is "0" both price fields are hidden. Otherwise
 * the cell shows the promotion price, or the shop price when the promotion price is empty, along
 * with the market price drawn with a strike-through. Pictures are loaded by ImageLoaderUtil, with
 * the launcher icon as the placeholder and the error image.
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
import com.daldetor.gongxiao.page.Bean.BrighteningBean;
import com.daldetor.gongxiao.page.slideshow.ImageLoaderUtil;

import java.util.List;

public class BrighteningAdapter extends BaseAdapter{
	private LayoutInflater mInflater;  
	private Context mContext; 
	private List<BrighteningBean> mlist;
	/**
	 * Compared against "0" on every getView call, so it must not be null.
	 */
	private String uid;
	public BrighteningAdapter(Context context,List<BrighteningBean> list,String uid){
		this.mInflater=LayoutInflater.from(context); 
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
		ViewHolder hor;
		if (convertView ==null) {
			hor = new ViewHolder();
			convertView=mInflater.inflate(R.layout.griditem, null);
			hor.gridItemImage = (ImageView) convertView.findViewById(R.id.gridItemImage);
			hor.gridItemName = (TextView) convertView.findViewById(R.id.gridItemName);
			hor.gridItemShopprice = (TextView) convertView.findViewById(R.id.gridItemShopprice);
			hor.gridItemMarketprice = (TextView) convertView.findViewById(R.id.gridItemMarketprice);
			convertView.setTag(hor);
		}else{
			hor = (ViewHolder) convertView.getTag();
		}
		BrighteningBean bean = mlist.get(position);
		// Resetting to the placeholder before the new load keeps a recycled cell from briefly
		// showing another product's picture.
		hor.gridItemImage.setImageResource(R.drawable.ic_launcher);
		String url = bean.image;
		hor.gridItemImage.setTag(url);
		ImageLoaderUtil.getImage(mContext,hor.gridItemImage,bean.image,R.drawable.ic_launcher, R.drawable.ic_launcher,0,0);
		hor.gridItemName.setText(bean.name);
		if(uid.equals("0")){
			hor.gridItemShopprice.setVisibility(View.GONE);
			hor.gridItemMarketprice.setVisibility(View.GONE);
		}else{
			// An empty promote_price falls back to shop_price. For example, promote "" and shop
			// "12.00" shows 12.00, while promote "9.90" shows 9.90.
			if (bean.promote_price.equals("")) {
				hor.gridItemShopprice.setText(bean.shop_price);
			}else{
				hor.gridItemShopprice.setText(bean.promote_price);
			}
			hor.gridItemMarketprice.setText(bean.market_price);
			// OR-ing in STRIKE_THRU_TEXT_FLAG keeps the paint's other flags and only adds the
			// strike-through.
			hor.gridItemMarketprice.getPaint().setFlags(hor.gridItemMarketprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}
		return convertView;
	}

	static class ViewHolder{
		public ImageView gridItemImage;
		public TextView gridItemName,gridItemShopprice,gridItemMarketprice;
	}
	

}
