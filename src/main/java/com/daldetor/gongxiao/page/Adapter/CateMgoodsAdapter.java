/*
 * Feeds a grid of product cells from a list of CateMgoodsBean, and reuses each inflated cell
 * through a ViewHolder kept in the view's tag. getView loads the thumbnail through ImageUtil, then
 * picks the price texts from the user id and the bean's status strings. A uid of "0" hides the
 * prices behind login prompts. Checkbox changes go straight into shared state on
 * CateMoreActivity.Instance: a per-position flag, the selected ids, a count label and a bottom
 * bar. That activity must have set Instance before any cell is bound.
 */
package com.daldetor.gongxiao.page.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.ImageUtil;
import com.daldetor.gongxiao.page.AgentActivity;
import com.daldetor.gongxiao.page.Bean.CateMgoodsBean;
import com.daldetor.gongxiao.page.CateMoreActivity;
import com.daldetor.gongxiao.page.ImageLoaderImg;

import java.util.List;

import org.json.JSONException;

public class CateMgoodsAdapter extends BaseAdapter{
	
	private LayoutInflater mInflater;
	private List<CateMgoodsBean> mlist;
	private Context mContext;
	private String uid;
	private String sId;
	
	/**
	 * Keeps the given list by reference, not a copy; uid and sid are passed on unchanged to the
	 * agent window.
	 */
	public CateMgoodsAdapter(Context context,List<CateMgoodsBean> list,String Uid,String sid) {
		mInflater = LayoutInflater.from(context);
		mlist = list;
		mContext = context;
		uid = Uid;
		sId = sid;
	}
	
	/**
	 * Clears the caller's list itself, since the constructor made no copy, and then drops the
	 * reference. getCount and getView need a list, so the adapter must get one through onChange
	 * before it is drawn again.
	 */
	public void close(){
		if(mlist != null){
			mlist.clear();
			mlist = null;
		}
	}
	
	/**
	 * Replaces the list reference without copying, then asks the attached grid to rebind its
	 * visible cells.
	 */
	public void onChange(List<CateMgoodsBean> mlist)
	{
		this.mlist = mlist;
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

	/**
	 * Ids are just positions, so they do not stay with a product when the list changes.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {			
			ViewHolder holder;
			// The first use of a cell inflates shop_griditem and caches its child views in a
			// holder. A recycled cell reuses the holder from its tag, so every field set below
			// must be set on each branch, or it keeps the previous product's value.
			if (convertView == null) {			
				holder = new ViewHolder();	
				convertView = mInflater.inflate(R.layout.shop_griditem, null);
				holder.gridItemImage = (ImageView) convertView.findViewById(R.id.shop_gridItemImage);
				holder.shop_dl = (ImageView) convertView.findViewById(R.id.shop_dl);
				holder.actionimg = (ImageView) convertView.findViewById(R.id.actionimg);
				holder.actionimg1 = (ImageView) convertView.findViewById(R.id.actionimg1);
				holder.actionimg2 = (ImageView) convertView.findViewById(R.id.actionimg2);
				holder.actionimg3 = (ImageView) convertView.findViewById(R.id.actionimg3);
				holder.actionimg4 = (ImageView) convertView.findViewById(R.id.actionimg4);
				holder.gridItemName = (TextView) convertView.findViewById(R.id.shop_gridItemName);
				holder.gridItemShopprice = (TextView) convertView.findViewById(R.id.shop_gridItemShopprice);
				holder.gridItemMarketprice = (TextView) convertView.findViewById(R.id.shop_gridItemMarketprice);
				holder.shop_suggested_price = (TextView) convertView.findViewById(R.id.shop_suggested_price);
				holder.shop_profit_price = (TextView) convertView.findViewById(R.id.shop_profit_price);
				holder.shop_gridItemCB = (CheckBox) convertView.findViewById(R.id.shop_gridItemCB);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			

			final CateMgoodsBean gBean = mlist.get(position);
				
			String url = gBean.thumb;
			// The image is requested only when a URL exists and the view already has a nonzero
			// layout width, since the requested size comes from that width and height. Otherwise
			// the tag and image are cleared, so a recycled cell shows no stale picture.
			ViewGroup.LayoutParams par = holder.gridItemImage.getLayoutParams();
			//给imageview设置tag，而不直接给图片赋值,目的是使listview滑动的时候，会让image对tag进行判断
			if(url != null && par.width != 0)
			{
				holder.gridItemImage.setTag(url);
				
				// A final copy so the callback can reach the holder; a null bitmap falls back to
				// the launcher icon.
				final ViewHolder holder1 = holder;
				
				ImageUtil.img.imgBitmap(holder.gridItemImage, url, par.width, par.height, 
						new ImageLoaderImg.imageInterface() {
					
					@Override
					public void imageload(Bitmap bitmap)
					{
						if(bitmap != null){
							holder1.gridItemImage.setImageBitmap(bitmap);
						} else {
							holder1.gridItemImage.setImageResource(R.drawable.ic_launcher);
						}
					}
				});
			}
			else
			{
				holder.gridItemImage.setTag(null);
				holder.gridItemImage.setImageDrawable(null);
			}
			holder.gridItemName.setText(gBean.name);

			if(uid.equals("0")){//判断是否登陆未登录
				holder.gridItemShopprice.setText("代理价登录后查看");
				holder.shop_suggested_price.setText("建议售价:登录后查看");
				holder.gridItemMarketprice.setText("市场采购价:登录后查看");
				holder.shop_profit_price.setText("登录后查看");
				holder.shop_dl.setVisibility(View.GONE);
				holder.shop_gridItemCB.setVisibility(View.GONE);
			}else{//登陆
				//市场采购价
				holder.gridItemMarketprice.setText("市场采购价:"+gBean.market_price);
				//利润价格
				holder.shop_profit_price.setText(gBean.profit_price);

				
				// The listener is replaced before the setChecked below, so a state change during
				// binding fires for this position and only writes back the stored flag. Each
				// change clears yes_or_no, adds or removes the product id in MoSelects and shows
				// its length followed by 件, so three checked products give "3件".
				holder.shop_gridItemCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						CateMoreActivity.Instance.yes_or_no = false;
						try {
								if(isChecked)
								{
									CateMoreActivity.Instance.mCBFlag.put(position, true);	
									CateMoreActivity.Instance.MoSelects.put(gBean.id, gBean.id);
									CateMoreActivity.Instance.shops_agent_Gnum.setText(CateMoreActivity.Instance.MoSelects.length()+"件");			
								}
								else
								{	
									CateMoreActivity.Instance.mCBFlag.put(position, false);	
									CateMoreActivity.Instance.MoSelects.remove(gBean.id);	
									CateMoreActivity.Instance.shops_agent_Gnum.setText(CateMoreActivity.Instance.MoSelects.length()+"件");			
								}
					} catch (JSONException e) {
							e.printStackTrace();
							}
					// The bottom bar shows only while at least one product is selected; this still
					// runs after a caught JSONException.
					if(CateMoreActivity.Instance.MoSelects.length()==0){
						CateMoreActivity.Instance.shops_agent_bottom.setVisibility(View.GONE);
					}else{
						CateMoreActivity.Instance.shops_agent_bottom.setVisibility(View.VISIBLE);
					}
					
					}
				});
	            
	            // Restores the box from the activity's per-position flag, so a check survives
	            // scrolling and cell reuse.
	            holder.shop_gridItemCB.setChecked(CateMoreActivity.Instance.mCBFlag.get(position));
	            
				
			
				// Only products with isapplyagency "0" keep the checkbox and the apply click. The
				// else branch clears the click listener, because a recycled cell could otherwise
				// still open the window for another product.
				if(gBean.isapplyagency.equals("0"))//是否申请代理
				{
					holder.shop_gridItemCB.setVisibility(View.VISIBLE);
					holder.shop_dl.setBackgroundResource(R.drawable.agent_sq);
					holder.shop_dl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 申请代理
						AgentActivity agent_activity = new AgentActivity(mContext, uid,"CateMoreActivity");
						agent_activity.showWindow(v,gBean.id,null,"0",sId);
						
					}
					});	
				}
				else
				{
					holder.shop_gridItemCB.setVisibility(View.GONE);
					holder.shop_dl.setBackgroundResource(R.drawable.agent_sq_y);
					holder.shop_dl.setOnClickListener(null);
				}
				
				// When is_on_price, isagency and isverifystatus are all "0", sign-up texts replace
				// the prices and shop_dl keeps the background chosen above. Otherwise the
				// promotion price wins when non-empty: promote_price "" with shop_price "58" shows
				// "58", while promote_price "49" shows "49". A nonzero isverifystatus also sets
				// the examine background, and a nonzero isagency sets agent_y.
				if(gBean.is_on_price.equals("0"))
				{
					if(gBean.isagency.equals("0"))
					{
						if(gBean.isverifystatus.equals("0"))//判断权限,认证情况
						{
							holder.gridItemShopprice.setText("代理价签约后查看");
							holder.shop_suggested_price.setText("建议售价:签约后查看");
							holder.gridItemMarketprice.setText("市场采购价:签约后查看");
							holder.shop_profit_price.setText("签约后查看");
						}
						else
						{
							holder.shop_dl.setBackgroundResource(R.drawable.agent_examin);
							if(gBean.promote_price.equals(""))
							{
								holder.gridItemShopprice.setText(gBean.shop_price);				
							}
							else
							{
								holder.gridItemShopprice.setText(gBean.promote_price);
							}
							holder.shop_suggested_price.setText("建议售价:"+gBean.suggested_price);	
						}
					}
					else
					{
						holder.shop_dl.setBackgroundResource(R.drawable.agent_y);
						if(gBean.promote_price.equals(""))
						{
							holder.gridItemShopprice.setText(gBean.shop_price);				
						}
						else
						{
							holder.gridItemShopprice.setText(gBean.promote_price);
						}
						holder.shop_suggested_price.setText("建议售价:"+gBean.suggested_price);
						
					}
				}
				else
				{
					if(gBean.promote_price.equals(""))
					{
						holder.gridItemShopprice.setText(gBean.shop_price);				
					}
					else
					{
						holder.gridItemShopprice.setText(gBean.promote_price);
					}
					holder.shop_suggested_price.setText("建议售价:"+gBean.suggested_price);
				}
			
			}
			
			
			// Each badge is shown or hidden explicitly for recycled cells: bonus, volume, packages
			// and favourable drive actionimg4 down to actionimg1 and hide them on "0", and
			// actionimg shows only with a non-empty promotion price.
			if(gBean.bonus.equals("0"))
			{
				holder.actionimg4.setVisibility(View.GONE);
			}
			else
			{
				holder.actionimg4.setVisibility(View.VISIBLE);
			}
			
			if(gBean.volume.equals("0"))
			{
				holder.actionimg3.setVisibility(View.GONE);
			}
			else
			{
				holder.actionimg3.setVisibility(View.VISIBLE);
			}
			
			if(gBean.packages.equals("0"))
			{
				holder.actionimg2.setVisibility(View.GONE);
			}
			else
			{
				holder.actionimg2.setVisibility(View.VISIBLE);
			}
			
			if(gBean.favourable.equals("0"))
			{
				holder.actionimg1.setVisibility(View.GONE);
			}
			else
			{
				holder.actionimg1.setVisibility(View.VISIBLE);
			}
			
			if(gBean.promote_price.equals(""))
			{
				holder.actionimg.setVisibility(View.GONE);
			}
			else
			{
				holder.actionimg.setVisibility(View.VISIBLE);
			}
			
			
			

		return convertView;
}
	
	/**
	 * Child views of one cell, looked up once at inflation and kept in the cell's tag.
	 */
	static class ViewHolder {
		public ImageView gridItemImage;
		public ImageView actionimg;
		public ImageView actionimg1;
		public ImageView actionimg2;
		public ImageView actionimg3;
		public ImageView actionimg4;
		public ImageView shop_dl;
		public TextView gridItemName;
		public TextView gridItemShopprice;
		public TextView gridItemMarketprice;
		public TextView shop_suggested_price;
		public TextView shop_profit_price;
		public CheckBox shop_gridItemCB;

	}
	

	

	
}
