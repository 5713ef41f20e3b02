/*
 * Binds ShopAgoodsBeanHot products into the same shop_griditem cells as RecommendAdapter, without
 * badges and without a click handler on the agency button. For uid "0" the four price texts and
 * the button are hidden. Otherwise the market and profit texts are filled, and the shop and
 * suggested prices appear according to is_on_price and isagency. Views are cached in a ViewHolder
 * stored as the cell's tag, and the list and uid are fixed after construction.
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
import com.daldetor.gongxiao.page.Bean.ShopAgoodsBeanHot;
import com.daldetor.gongxiao.page.slideshow.ImageLoaderUtil;

import java.util.List;

public class ShopAgoodsHotAdapter extends BaseAdapter {
	private List<ShopAgoodsBeanHot> mlist;
	private LayoutInflater mInflater;
	private Context mContext;
	private String uid;
	
	public ShopAgoodsHotAdapter(Context context, List<ShopAgoodsBeanHot> list, String uid) {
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
		ShopAgoodsBeanHot bean = mlist.get(position);

		// The image URL comes from thumb and is set as the view's tag before the load starts.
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
		}else{
			viewHolder.gridItemMarketprice.setText("市场采购价:"+bean.market_price);
			viewHolder.shop_profit_price.setText(bean.profit_price);
			//0申请代理1申请代理审核2:己代理
			if(bean.isapplyagency.equals("0")){
				viewHolder.shop_dl.setBackgroundResource(R.drawable.agent_sq);
			}else{
				viewHolder.shop_dl.setBackgroundResource(R.drawable.agent_sq_y);
			}
			// Reset to visible first so a recycled cell hidden by an earlier row shows prices
			// again; the next branch may hide them once more.
			viewHolder.gridItemShopprice.setVisibility(View.VISIBLE);
			viewHolder.shop_suggested_price.setVisibility(View.VISIBLE);
			if(bean.is_on_price.equals("0")){
				// With is_on_price "0" and isagency "0", both price texts are hidden and the
				// button keeps the background chosen from isapplyagency. Any other isagency value
				// switches it to agent_y.
				if(bean.isagency.equals("0")){
					viewHolder.gridItemShopprice.setVisibility(View.GONE);
					viewHolder.shop_suggested_price.setVisibility(View.GONE);
				}else{
					viewHolder.shop_dl.setBackgroundResource(R.drawable.agent_y);
					// An empty promote_price falls back to shop_price, so promote_price "" with
					// shop_price "120" shows "120".
					if(bean.promote_price.equals("")){
						viewHolder.gridItemShopprice.setText(bean.shop_price);
					}else{
						viewHolder.gridItemShopprice.setText(bean.promote_price);
					}
					viewHolder.shop_suggested_price.setText("建议售价:"+bean.suggested_price);
				}
			}else{
				if(bean.promote_price.equals("")){
					viewHolder.gridItemShopprice.setText(bean.shop_price);
				}else{
					viewHolder.gridItemShopprice.setText(bean.promote_price);
				}
				viewHolder.shop_suggested_price.setText("建议售价:"+bean.suggested_price);
			}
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
