/*
 * Binds ReturngoodsActivityBean records into rows inflated from uc_returngoods_list, showing a
 * thumbnail, goods name, time, status and content text. The ViewHolder is kept in a field that
 * holds the holder of the row bound last, and close uses that field together with the list to
 * release resources. The thumbnail is loaded asynchronously through ImageUtil, which reports back
 * through a callback.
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
import com.daldetor.gongxiao.page.Bean.ReturngoodsActivityBean;
import com.daldetor.gongxiao.page.ImageLoaderImg;

import java.util.List;

public class ReturngoodsActivityAdapter extends BaseAdapter {
	private List<ReturngoodsActivityBean> mlist;
	private LayoutInflater mInflater;
	/**
	 * Overwritten on each getView call, so it only ever refers to the most recently bound row's
	 * holder.
	 */
	ViewHolder viewHolder;

	public ReturngoodsActivityAdapter(Context context,
			List<ReturngoodsActivityBean> list) {
		this.mInflater = LayoutInflater.from(context);
		this.mlist = list;
	}
	
	/**
	 * clear empties the list in place, which also empties the caller's list because the same
	 * object is held. The reference is then dropped, so onDateChange must supply a list before
	 * getCount runs again. Only the one holder in the field is cleared.
	 */
	public void close(){
		if(mlist!=null){
			mlist.clear();
			mlist = null;
		}
		if(viewHolder!=null && viewHolder.goods_thumb!=null){
			viewHolder.goods_thumb.setImageResource(0);
			viewHolder.goods_thumb.setImageBitmap(null);
			viewHolder.goods_thumb=null;
			viewHolder.goods_name=null;
			viewHolder.time=null;
			viewHolder.return_status=null;
			viewHolder.return_sn=null;
			viewHolder.return_content=null;
		}
	}

	public void onDateChange(List<ReturngoodsActivityBean> list) {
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

		
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.uc_returngoods_list, null);
			viewHolder.goods_name = (TextView) convertView
					.findViewById(R.id.uc_returngoods_tv1);
			viewHolder.return_status = (TextView) convertView
					.findViewById(R.id.uc_returngoods_tv2);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.uc_returngoods_tv3);
			viewHolder.goods_thumb = (ImageView) convertView
					.findViewById(R.id.uc_returngoods_iv);
			viewHolder.return_content = (TextView) convertView
					.findViewById(R.id.uc_returngoods_tv5);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ReturngoodsActivityBean bean = mlist.get(position);

		// Compares against the text "null", not a null reference; that text gets the launcher icon
		// as a background instead of a load.
		if (!bean.goods_thumb.equals("null")) {
			String url = bean.goods_thumb;
			viewHolder.goods_thumb.setTag(url);
			// ww and hh are the same LayoutParams object. The load starts only when its width and
			// height are both non-zero, and those values are passed as the target size.
			ViewGroup.LayoutParams ww = viewHolder.goods_thumb.getLayoutParams();
			ViewGroup.LayoutParams hh = viewHolder.goods_thumb.getLayoutParams();
			if (ww.width != 0 && hh.height != 0) {
				if (url != null) {
					viewHolder.goods_thumb.setTag(url);
					// The final local lets the callback set its result on this view; a null bitmap
					// shows the launcher icon instead.
					final ImageView thumb = viewHolder.goods_thumb;
					ImageUtil.img.imgBitmap(viewHolder.goods_thumb, url,
							ww.width, hh.height, new ImageLoaderImg.imageInterface() {

								@Override
								public void imageload(Bitmap bitmap) {
									if (bitmap != null) {
										thumb
												.setImageBitmap(bitmap);
									} else {
										thumb
												.setImageResource(R.drawable.ic_launcher);
									}
								}
							});
				}
			}

		} else {
			viewHolder.goods_thumb.setImageBitmap(null);
			viewHolder.goods_thumb.setBackgroundResource(R.drawable.ic_launcher);
		}
		viewHolder.goods_name.setText(bean.goods_name);
		viewHolder.time.setText(bean.time);
		viewHolder.return_status.setText(bean.return_status);
		viewHolder.return_content.setText(bean.return_content);
		return convertView;
	}

	static class ViewHolder {
		public ImageView goods_thumb;
		public TextView goods_name;
		public TextView time;
		public TextView return_sn;
		public TextView return_status;
		public TextView return_content;
	}
}
