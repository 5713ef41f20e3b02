/*
 * Shows collection rows, each with a goods thumbnail, a name and a price text, and reuses row
 * views through a ViewHolder stored as each view's tag. The thumbnail is reset to ic_launcher and
 * then loaded through ImageUtil when the view has a fixed size and the bean has a URL. The price
 * text is the shop price, except when is_on_price, isagency and isverifystatus are all "0", in
 * which case a fixed notice is shown instead. onDateChange swaps in a new list and triggers a
 * redraw.
 */
package com.daldetor.gongxiao.page.Adapter;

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

public class CollectionAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<CollectionBean> mlist;
	private Context mContext;

	public CollectionAdapter(Context context, List<CollectionBean> list) {
		this.mInflater = LayoutInflater.from(context);
		this.mlist = list;
		this.mContext = context;
	}
	/**
	 * Keeps the caller's list itself rather than a copy, so later changes to that list show up on
	 * the next redraw.
	 */
	public void onDateChange(List<CollectionBean> list) {
		this.mlist = list;
		this.notifyDataSetChanged();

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
		// Ids are positions, so they are not stable across list changes.
		return position;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.uc_collectionitem, null);
			viewHolder.collectionImgId = (ImageView) convertView.findViewById(R.id.collectionImgId);
			viewHolder.collectionTextName = (TextView) convertView.findViewById(R.id.collectionTextName);
			viewHolder.collectionTextPrice = (TextView) convertView.findViewById(R.id.collectionTextPrice);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CollectionBean bean = mlist.get(position);
		//显示图片
		final String url = bean.goods_thumb;
		viewHolder.collectionImgId.setTag(url);
		// Resetting to the placeholder first stops a recycled row from keeping the previous item's
		// picture while this one loads or when no load is started.
		viewHolder.collectionImgId.setImageResource(R.drawable.ic_launcher);
		ViewGroup.LayoutParams ww = viewHolder.collectionImgId.getLayoutParams();
		// ww and hh are the same LayoutParams object, read twice.
		ViewGroup.LayoutParams hh = viewHolder.collectionImgId.getLayoutParams();
		// Both dimensions must be non-zero and the URL non-null; otherwise the placeholder set
		// above stays.
		if (ww.width != 0 && hh.height != 0 && url != null) {
			viewHolder.collectionImgId.setTag(url);
			final ViewHolder holder = viewHolder;
			ImageUtil.img.imgBitmap(viewHolder.collectionImgId, url, ww.width,
					hh.height, new ImageLoaderImg.imageInterface() {

						@Override
						public void imageload(Bitmap bitmap) {
							if (bitmap != null) {
								holder.collectionImgId
										.setImageBitmap(bitmap);
							} else {
								holder.collectionImgId
										.setImageResource(R.drawable.ic_launcher);
								}
						}
					});
		}
		viewHolder.collectionTextName.setText(bean.goods_name);
		// All three flags are compared with equals and must be non-null. Only the path "0", "0",
		// "0" hides the price. For example, is_on_price "0", isagency "0" and isverifystatus "1"
		// still show shop_price.
		if(bean.is_on_price.equals("0")){
			if(bean.isagency.equals("0")){
				if(bean.isverifystatus.equals("0")){//并没有认证
					viewHolder.collectionTextPrice.setText("代理价签约后查看");
				}else{//已经认证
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

	static class ViewHolder {
		public TextView collectionTextName;
		public TextView collectionTextPrice;
		public ImageView collectionImgId;
	}

}
