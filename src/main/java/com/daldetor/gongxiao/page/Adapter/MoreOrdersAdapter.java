/*
 * Lists orders from MoreOrdersBean entries, each row showing a thumbnail, order time, serial,
 * total and status. getView recycles rows through a ViewHolder tag, clears the thumbnail, and asks
 * ImageUtil to load the new one at the image view's layout size. onDateChange points the adapter
 * at a new list and redraws, while close empties and drops the current list.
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
import com.daldetor.gongxiao.page.Bean.MoreOrdersBean;
import com.daldetor.gongxiao.page.ImageLoaderImg;

import java.util.List;

public class MoreOrdersAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<MoreOrdersBean> mlist;
	private Context mContext;

	public MoreOrdersAdapter(Context context, List<MoreOrdersBean> list) {
		mInflater = LayoutInflater.from(context);
		mlist = list;
		mContext = context;
	}

	/**
	 * clear() empties the very list object the caller passed in. After close, a list must be
	 * supplied through onDateChange before the adapter is queried again.
	 */
	public void close() {
		if (mlist != null) {
			mlist.clear();
			mlist = null;
		}

	}

	/**
	 * 刷新
	 * 
	 * @param list
	 */
	public void onDateChange(List<MoreOrdersBean> list) {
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
		return position;
	}

	// 初始化布局文件
	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.uc_tobepaiditem, null);
			viewHolder.tbpImg = (ImageView) convertView.findViewById(R.id.tbpImg);
			viewHolder.tbptime = (TextView) convertView.findViewById(R.id.tbptime);
			viewHolder.tbpsn = (TextView) convertView.findViewById(R.id.tbpsn);
			viewHolder.tbptotal = (TextView) convertView.findViewById(R.id.tbptotal);
			viewHolder.tbpstatus = (TextView) convertView.findViewById(R.id.tbpstatus);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MoreOrdersBean bean = mlist.get(position);
		String url = bean.goods_thumb;
		viewHolder.tbpImg.setTag(url);
		// Clearing the drawable stops a recycled row from showing the last order's thumbnail while
		// the new one loads, or when no load is made.
		viewHolder.tbpImg.setImageDrawable(null);
		final ViewGroup.LayoutParams widthParams = viewHolder.tbpImg.getLayoutParams();
		// Both names refer to the same LayoutParams object; width is read from one and height from
		// the other.
		final ViewGroup.LayoutParams heightParams = viewHolder.tbpImg.getLayoutParams();
		// No request is made for a zero width or height or a missing url, which leaves the image
		// empty.
		if (widthParams.width != 0 && heightParams.height != 0 && url != null) {
			viewHolder.tbpImg.setTag(url);
			final ViewHolder holder = viewHolder;
			// The callback shows the bitmap, or the launcher icon when null arrives.
			ImageUtil.img.imgBitmap(viewHolder.tbpImg, url, widthParams.width, heightParams.height, new ImageLoaderImg.imageInterface() {
				public void imageload(Bitmap bitmap) {
					if (bitmap != null) {
						holder.tbpImg.setImageBitmap(bitmap);
					} else {
						holder.tbpImg.setImageResource(R.drawable.ic_launcher);
					}
				}
			});
		}
		viewHolder.tbptime.setText(bean.order_time);
		viewHolder.tbpsn.setText(bean.order_sn);
		viewHolder.tbptotal.setText(bean.total_fee);
		viewHolder.tbpstatus.setText(bean.order_status);
		return convertView;
	}

	static class ViewHolder {
		public ImageView tbpImg;
		public TextView tbptime;
		public TextView tbpsn;
		public TextView tbptotal;
		public TextView tbpstatus;
	}
}
