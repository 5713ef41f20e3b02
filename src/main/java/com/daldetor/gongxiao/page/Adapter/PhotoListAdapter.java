/*
 * Shows a list of image URLs as photos, loading each through ImageUtil at the view's layout size.
 * The first time a position is bound, its loaded bitmap is also appended to one of two lists on
 * the static CollarTaskCenterToExamine_s.instance, picked by pnum. numMap remembers which
 * positions have been bound, so later rebinds after scrolling do not append again.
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

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.ImageUtil;
import com.daldetor.gongxiao.page.ImageLoaderImg;
import com.daldetor.gongxiao.page.collarTask.CollarTaskCenterToExamine_s;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoListAdapter extends BaseAdapter
{
	private List<String> mlist;
	private LayoutInflater mInflater;
	/**
	 * Keys are positions already bound. Only whether a key is present is read; the stored value is
	 * never used.
	 */
	private Map<Integer, Integer> numMap;
	private Context mContext;

	/**
	 * A value of 1 sends bitmaps to bitmap1; any other value sends them to bitmap2.
	 */
	private int pnum;

	public PhotoListAdapter(Context cons, List<String> mlist, int pnum)
	{
		mInflater = LayoutInflater.from(cons);
		this.mlist = mlist;
		this.mContext = cons;
		this.pnum = pnum;
		numMap = new HashMap<Integer, Integer>();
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
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder v = null;
		if (convertView == null)
		{
			v = new ViewHolder();
			convertView = mInflater.inflate(R.layout.presonal_photo_item, null);
			v.photolist_img = (ImageView) convertView
					.findViewById(R.id.photolist_img);
			convertView.setTag(v);
		} else
		{
			v = (ViewHolder) convertView.getTag();
		}
		// Each position's bitmap is added to the list only once
		final boolean firstBind = numMap.get(position) == null;
		{
			String url = mlist.get(position);
			final ViewHolder holder = v;
			ViewGroup.LayoutParams lay = v.photolist_img.getLayoutParams();
			// Only the height is tested, so a zero width is passed to the loader as is.
			if (lay.height != 0 && url != null)
			{
				v.photolist_img.setTag(url);
				ImageUtil.img.imgBitmap(v.photolist_img, url, lay.width,
						lay.height, new ImageLoaderImg.imageInterface() {
							@Override
							public void imageload(Bitmap bm) {
								if (bm != null) {
									holder.photolist_img.setImageBitmap(bm);
									// firstBind was read before this bind marked the position, so
									// the callback still adds on the first bind. For pnum 1 and
									// position 0, that is one add to bitmap1, and scrolling back
									// to that position later adds nothing.
									if(firstBind && pnum==1)
									{
										CollarTaskCenterToExamine_s.instance.bitmap1.add(bm);
									}else if(firstBind)
									{
										CollarTaskCenterToExamine_s.instance.bitmap2.add(bm);
									}
								} else {
									holder.photolist_img
											.setImageResource(R.drawable.ic_launcher);
								}

							}
						});

			}
		}
		// The position is marked even when no request was made because of a zero height or a null
		// URL. Their bitmaps are not added to the list on a later bind.
		numMap.put(position, 999);
		return convertView;
	}

	static class ViewHolder
	{
		public ImageView photolist_img;
	}
}
