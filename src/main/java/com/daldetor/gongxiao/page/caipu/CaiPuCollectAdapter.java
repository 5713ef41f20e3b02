/*
 * Turns a list of CollectionBean rows into list items showing a thumbnail, the name, the supplier
 * and either the price or a notice in its place. The list is held by reference, so rows the caller
 * appends appear after onDateChange, and getView reuses recycled rows through a ViewHolder kept in
 * the view's tag.
 */
package com.daldetor.gongxiao.page.caipu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.ImageUtil;
import com.daldetor.gongxiao.page.Bean.CollectionBean;
import com.daldetor.gongxiao.page.ImageLoaderImg;

import java.util.List;

/**
 * 收藏商品listview
 * 
 */
public class CaiPuCollectAdapter extends BaseAdapter {

	/**
	 * The very list object the caller passes; onDateChange swaps it, and getCount, getItem and
	 * getView all read from it.
	 */
	private List<CollectionBean> mlist;
	private LayoutInflater mInflater;
	private Context mContext;

	public CaiPuCollectAdapter( Context context, List<CollectionBean> list) {
		this.mInflater = LayoutInflater.from(context);
		mlist = list;
		mContext = context;
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * 
	 * @param list
	 */
	public void onDateChange( List<CollectionBean> list) {
		this.mlist = list;
		this.notifyDataSetChanged();
	}

	public int getCount() {
		return mlist.size();
	}

	public Object getItem( int position) {
		return mlist.get(position);
	}

	/**
	 * Ids are plain positions, so they do not stay tied to an item when the list changes.
	 */
	public long getItemId( int position) {
		return position;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" }) 
	public View getView( int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A row is inflated only when no recycled view is offered; its child views are looked up
		// once and kept in the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.uc_collectionitem_caipu, null);
			viewHolder.collectionImgId = (ImageView) convertView
					.findViewById(R.id.collectionImgId);
			viewHolder.collectionTextName = (TextView) convertView
					.findViewById(R.id.collectionTextName);
			viewHolder.collectionTextPrice = (TextView) convertView
					.findViewById(R.id.collectionTextPrice);
			viewHolder.collectionTextPerson = (TextView) convertView
					.findViewById(R.id.collectionTextPerson);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final CollectionBean bean = mlist.get(position);

		final String url = bean.goods_thumb;
		viewHolder.collectionImgId.setTag(url);

		// Resetting to the placeholder first keeps a recycled row from showing the previous item's
		// picture while the new one loads.
		viewHolder.collectionImgId.setImageResource(R.drawable.ic_launcher);
		// 加载图片
		ViewGroup.LayoutParams hh = viewHolder.collectionImgId.getLayoutParams();
		// The image is requested at the layout's size only when both width and height are nonzero
		// and a url exists; otherwise the placeholder stays.
		if (hh.width != 0 && hh.height != 0&&url!=null) {
			viewHolder.collectionImgId.setTag(url);
			final ViewHolder holder=viewHolder;
			ImageUtil.img.imgBitmap(viewHolder.collectionImgId, url,
					hh.width, hh.height, new ImageLoaderImg.imageInterface() {

						@Override
						public void imageload( Bitmap bitmap) {
							// A null bitmap falls back to the placeholder.
							if(bitmap!=null){
								holder.collectionImgId.setImageBitmap(bitmap);
							}else{
								holder.collectionImgId.setImageResource(R.drawable.ic_launcher);
							}
						
						}
					});
		}
		viewHolder.collectionTextName.setText(bean.goods_name);
		viewHolder.collectionTextPerson.setText(bean.supplier_name);
		
			// The notice replaces the price only when is_on_price, isagency and isverifystatus are
			// all "0"; for example "0", "0", "1" shows shop_price.
			if(bean.is_on_price.equals("0")){
				if(bean.isagency.equals("0")){
					if(bean.isverifystatus.equals("0")){
						viewHolder.collectionTextPrice.setText("代理价签约后查看");
					}else{
						viewHolder.collectionTextPrice.setText(bean.shop_price);
					}
				}else{
					viewHolder.collectionTextPrice.setText(bean.shop_price);
				}
			}else{
				viewHolder.collectionTextPrice.setText(bean.shop_price);
			}


		return convertView;
	}

	/**
	 * Holds a row's four child views so findViewById runs only once per inflated row.
	 */
	static class ViewHolder {
		public ImageView collectionImgId;// 商品
		public TextView collectionTextName;// 名字
		public TextView collectionTextPrice;// 价格
		public TextView collectionTextPerson;// 商家
	}

}
