/*
 * Lists ShopMGoodsBean entries as hpsupplier_item rows showing the shop logo, the goods name and
 * the supplier description. Unlike the grid adapters, its list can be swapped later through
 * setChange, and every row binds all three views with no conditions.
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
import com.daldetor.gongxiao.page.slideshow.ImageLoaderUtil;

import java.util.List;

public class HomePageSuppliserAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ShopMGoodsBean> mlist;
	private Context mContext;
	public HomePageSuppliserAdapter(Context context,
			List<ShopMGoodsBean> list) {
		this.mInflater = LayoutInflater.from(context);
		this.mlist = list;
		this.mContext = context;
	}
	/**
	 * Replaces the list reference, not its contents, then tells attached views to rebind; later
	 * getCount and getView calls read the new list.
	 */
	public void setChange( List<ShopMGoodsBean> list){
		this.mlist = list; 
		notifyDataSetChanged();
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
		// Child views are looked up once per inflated row; recycled rows reuse the holder from the
		// tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.hpsupplier_item, null);
			viewHolder.hpsuplogoimgl = (ImageView) convertView
					.findViewById(R.id.hpsupplierimgl);
			viewHolder.ssName = (TextView) convertView
					.findViewById(R.id.hpsuppliert1);
			viewHolder.sscontent = (TextView) convertView
					.findViewById(R.id.hpsuppliert2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ShopMGoodsBean hsb = mlist.get(position);
		String url = hsb.shop_logo;
		// The logo view carries the URL of the row it was last bound to.
		viewHolder.hpsuplogoimgl.setTag(url);
		ImageLoaderUtil.getImage(mContext, viewHolder.hpsuplogoimgl, url,
				R.drawable.ic_launcher, R.drawable.ic_launcher, 0, 0);
		// The name line shows goods_name, not a shop name.
		viewHolder.ssName.setText(hsb.goods_name);
		viewHolder.sscontent.setText(hsb.supplier_desc);
		return convertView;
	}
	
	static class ViewHolder {
		public ImageView hpsuplogoimgl;
		public TextView ssName;
		public TextView sscontent;
	}
}
