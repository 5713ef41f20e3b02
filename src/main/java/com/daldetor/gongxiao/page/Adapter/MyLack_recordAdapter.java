/*
 * Binds a list of MyLack_recordBean rows to list items, each showing a thumbnail and five text
 * fields copied straight from the bean. Rows are recycled through a ViewHolder stored as the row's
 * tag. The thumbnail is fetched by ImageUtil with a callback that writes into the holder captured
 * for that bind. The adapter keeps the caller's list by reference: onDateChange swaps in a new
 * list and refreshes, while close empties and drops the current one.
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
import com.daldetor.gongxiao.page.Bean.MyLack_recordBean;
import com.daldetor.gongxiao.page.ImageLoaderImg;

import java.util.List;

public class MyLack_recordAdapter extends BaseAdapter
{

	private LayoutInflater mInflater;
	/**
	 * This is the same object the caller passed in, not a copy, so close() also clears the
	 * caller's list. getCount and getView need it non-null, so after close a new list must arrive
	 * through onDateChange before the view asks for rows again.
	 */
	private List<MyLack_recordBean> mlist;

	public MyLack_recordAdapter(Context cons, List<MyLack_recordBean> mlists)
	{

		this.mInflater = LayoutInflater.from(cons);
		mlist = mlists;
	}

	public void close()
	{
		if (mlist != null)
		{
			mlist.clear();
			mlist = null;
		}
	}

	public void onDateChange(List<MyLack_recordBean> mlists)
	{
		this.mlist = mlists;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return mlist.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.mylack_record_list, null);
			viewHolder.goods_thumb = (ImageView) convertView
					.findViewById(R.id.mylack_record_iv);
			viewHolder.goods_name = (TextView) convertView
					.findViewById(R.id.mylack_record_tv1);
			viewHolder.goods_number = (TextView) convertView
					.findViewById(R.id.mylack_record_tv2);
			viewHolder.booking_time = (TextView) convertView
					.findViewById(R.id.mylack_record_tv3);
			viewHolder.goods_desc = (TextView) convertView
					.findViewById(R.id.mylack_record_tv4);
			viewHolder.is_dispose = (TextView) convertView
					.findViewById(R.id.mylack_record_tv5);
			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MyLack_recordBean bean = mlist.get(position);
		String url = bean.goods_img;
		viewHolder.goods_thumb.setTag(url);
		final ViewHolder holder=viewHolder;
		ViewGroup.LayoutParams ww = viewHolder.goods_thumb
				.getLayoutParams();
		ViewGroup.LayoutParams hh = viewHolder.goods_thumb
				.getLayoutParams();
		// Width and height both come from the thumbnail's layout params. Negative MATCH_PARENT or
		// WRAP_CONTENT values pass this test; only an explicit zero size or a null URL skips the
		// load. For example, an 80 by 80 view with a URL requests an 80 by 80 bitmap.
		if (ww.width != 0 && hh.height != 0 && url != null)
		{
			viewHolder.goods_thumb.setTag(url);
			ImageUtil.img.imgBitmap(viewHolder.goods_thumb, url, ww.width,
					hh.height, new ImageLoaderImg.imageInterface() {
						@Override
						public void imageload(Bitmap bm) {
							// A null bitmap means the load produced nothing, so the launcher icon
							// is shown in its place.
							if (bm != null) {
								holder.goods_thumb
										.setImageBitmap(bm);
							} else {
								holder.goods_thumb
										.setImageResource(R.drawable.ic_launcher);
							}
						}
					});
		} else
		{
			viewHolder.goods_thumb.setImageResource(R.drawable.ic_launcher);
		}
		viewHolder.goods_name.setText(bean.goods_name);
		viewHolder.goods_number.setText(bean.goods_number);
		viewHolder.booking_time.setText(bean.booking_time);
		viewHolder.goods_desc.setText(bean.goods_desc);
		viewHolder.is_dispose.setText(bean.is_dispose);

		return convertView;
	}

	static class ViewHolder
	{
		public ImageView goods_thumb;
		public TextView goods_name;
		public TextView goods_number;
		public TextView booking_time;
		public TextView goods_desc;
		public TextView is_dispose;

	}
}
