/*
 * Binds a list of ConsultingBean products into grid cells inflated from shop_griditem. Each cell
 * shows an image, a name, four price texts, an agency button and up to five badge icons, and the
 * prices shown depend on uid and on the bean's status flags. View lookups are cached in a
 * ViewHolder stored as the cell's tag, so recycled cells are rebound in place. For that reason
 * each branch of getView sets the views it touches on both sides. onChange swaps in a new list and
 * uid and triggers a redraw.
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
import com.daldetor.gongxiao.page.AgentActivity;
import com.daldetor.gongxiao.page.Bean.ConsultingBean;
import com.daldetor.gongxiao.page.slideshow.ImageLoaderUtil;

import java.util.List;

public class RecommendAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied; getCount, getItem and getView read it directly, so it must be
	 * non-null.
	 */
	private List<ConsultingBean> mlist;
	private LayoutInflater mInflater;
    private Context mContext;
    /**
     * The click listener reads this field when it is clicked, not when it is created, so a uid
     * passed to onChange also applies to listeners already set.
     */
    private String uid;
	
	public RecommendAdapter(Context context, List<ConsultingBean> list, String uid) {
		this.mInflater = LayoutInflater.from(context);
		this.mlist = list;
		this.mContext = context;
		this.uid = uid;
	}
	
	/**
	 * Replaces the list and uid together; notifyDataSetChanged then makes the attached view call
	 * getView again for the rows it shows.
	 */
	public void onChange(List<ConsultingBean> list, String uid){
		this.uid = uid;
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
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.shop_griditem, null);
			viewHolder.gridItemImage = (ImageView) convertView
					.findViewById(R.id.shop_gridItemImage);
			viewHolder.shop_dl = (ImageView)convertView.findViewById(R.id.shop_dl);
			viewHolder.actionimg = (ImageView)convertView.findViewById(R.id.actionimg);
			viewHolder.actionimg1 = (ImageView)convertView.findViewById(R.id.actionimg1);
			viewHolder.actionimg2 = (ImageView)convertView.findViewById(R.id.actionimg2);
			viewHolder.actionimg3 = (ImageView)convertView.findViewById(R.id.actionimg3);
			viewHolder.actionimg4 = (ImageView)convertView.findViewById(R.id.actionimg4);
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
		final ConsultingBean bean = mlist.get(position);

		String url = bean.image;
		viewHolder.gridItemImage.setTag(url);
		ImageLoaderUtil.getImage(mContext, viewHolder.gridItemImage, url, R.drawable.ic_launcher,
							 R.drawable.ic_launcher, 0, 0);

		viewHolder.gridItemName.setText(bean.name);
		// uid must not be null, since equals is called on it. With "0", all four price texts
		// become login prompts and the agency button is hidden; the badges below are still set
		// from the bean.
		if(uid.equals("0")){
			viewHolder.gridItemShopprice.setText("代理价登录后查看");
			viewHolder.shop_suggested_price.setText("建议售价:登录后查看");
			viewHolder.gridItemMarketprice.setText("市场采购价:登录后查看");
			viewHolder.shop_profit_price.setText("登录后查看");
			viewHolder.shop_dl.setVisibility(View.GONE);
		}else{
			// Made visible explicitly because a recycled cell may have been hidden by a logged-out
			// row.
			viewHolder.shop_dl.setVisibility(View.VISIBLE);
			viewHolder.gridItemMarketprice.setText("市场采购价:"+bean.market_price);
			viewHolder.shop_profit_price.setText(bean.profit_price);
			//0申请代理1申请代理审核2:己代理
			if(bean.isapplyagency.equals("0")){
				viewHolder.shop_dl.setBackgroundResource(R.drawable.agent_sq);
				// bean is final, so the listener captures this row's bean and opens the popup with
				// its id and supplier_id.
				viewHolder.shop_dl.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						AgentActivity aa = new AgentActivity(mContext, uid, "HomePageActivity");
						aa.showWindow(v, bean.id, null, "0", bean.supplier_id);
					}
				});
			}else{
				viewHolder.shop_dl.setBackgroundResource(R.drawable.agent_sq_y);
				// Clearing the listener stops a recycled cell from keeping a previous row's click
				// handler.
				viewHolder.shop_dl.setOnClickListener(null);
			}
			// Prices are shown when is_on_price is not "0", or when isagency is not "0", or when
			// isverifystatus is not "0". The remaining case, all three "0", shows sign-up prompts
			// in all four texts.
			if(bean.is_on_price.equals("0")){
				if(bean.isagency.equals("0")){
					//判断有无签约0无签约
					if(bean.isverifystatus.equals("0")){
						viewHolder.gridItemShopprice.setText("代理价签约后查看");
						viewHolder.shop_suggested_price.setText("建议售价:签约后查看");
						viewHolder.gridItemMarketprice.setText("市场采购价:签约后查看");
						viewHolder.shop_profit_price.setText("签约后查看");
					}else{
						// This replaces the background chosen from isapplyagency above, because
						// the later call wins; any click listener set above stays.
						viewHolder.shop_dl.setBackgroundResource(R.drawable.agent_examin);
						// An empty promote_price falls back to shop_price: promote_price "" with
						// shop_price "99" shows "99", while promote_price "79" shows "79".
						if(bean.promote_price.equals("")){
							viewHolder.gridItemShopprice.setText(bean.shop_price);
						}else{
							viewHolder.gridItemShopprice.setText(bean.promote_price);
						}
						viewHolder.shop_suggested_price.setText("建议售价:"+bean.suggested_price);
					}
				}else{
					viewHolder.shop_dl.setBackgroundResource(R.drawable.agent_y);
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
		
		// Each badge follows one bean field and is hidden when that field is "0"; actionimg is
		// hidden when promote_price is empty. Both branches set visibility so recycled cells lose
		// stale badges.
		if(bean.bonus.equals("0")){
			viewHolder.actionimg4.setVisibility(View.GONE);
		}else{
			viewHolder.actionimg4.setVisibility(View.VISIBLE);
		}
		if(bean.volume.equals("0")){
			viewHolder.actionimg3.setVisibility(View.GONE);
		}else{
			viewHolder.actionimg3.setVisibility(View.VISIBLE);
		}
		if(bean.packages.equals("0")){
			viewHolder.actionimg2.setVisibility(View.GONE);
		}else{
			viewHolder.actionimg2.setVisibility(View.VISIBLE);
		}
		if(bean.favourable.equals("0")){
			viewHolder.actionimg1.setVisibility(View.GONE);
		}else{
			viewHolder.actionimg1.setVisibility(View.VISIBLE);
		}
		if(bean.promote_price.equals("")){
			viewHolder.actionimg.setVisibility(View.GONE);
		}else{
			viewHolder.actionimg.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	static class ViewHolder {
		public ImageView gridItemImage;
		public ImageView actionimg;
		public ImageView actionimg1;
		public ImageView actionimg2;
		public ImageView actionimg3;
		public ImageView actionimg4;
		public TextView gridItemName;
		public TextView gridItemShopprice;
		public TextView gridItemMarketprice;
		public TextView shop_suggested_price;
		public TextView shop_profit_price;
		public ImageView shop_dl;
	}
}
