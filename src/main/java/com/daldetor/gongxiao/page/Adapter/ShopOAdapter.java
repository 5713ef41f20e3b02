/*
 * Binds a list of order beans into ListView rows built from the uc_tobepaiditem layout, each
 * showing a thumbnail, time, order number, amount and a combined status. Rows are recycled through
 * a ViewHolder stored as the view's tag, so the findViewById lookups run only when a row is first
 * inflated. The thumbnail is fetched asynchronously through ImageUtil, whose callback writes the
 * result into the held ImageView. Callers replace the whole list through onDateChange, which also
 * triggers a redraw.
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
import com.daldetor.gongxiao.page.Bean.ShopMOrderBean;
import com.daldetor.gongxiao.page.ImageLoaderImg;

import java.util.List;

public class ShopOAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ShopMOrderBean> mlist;
	private Context mContext;
	public ShopOAdapter(Context mContext,List<ShopMOrderBean> mlist){
		this.mInflater = LayoutInflater.from(mContext);	
		this.mlist = mlist;
		this.mContext = mContext;
	}
	/**
	 * Swaps in the caller's list by reference rather than copying it, then asks the attached list
	 * view to re-query getCount and getView.
	 */
	public void onDateChange(List<ShopMOrderBean> mlist){
		this.mlist = mlist;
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
		// The position doubles as the id, so ids are not stable when the list is replaced.
		return position;
	}
	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = mInflater.inflate(R.layout.uc_tobepaiditem, null);	
			viewHolder.tbpImg = (ImageView) view.findViewById(R.id.tbpImg);
			viewHolder.tbptime = (TextView) view.findViewById(R.id.tbptime);
			viewHolder.tbpsn = (TextView) view.findViewById(R.id.tbpsn);
			viewHolder.tbptotal = (TextView) view.findViewById(R.id.tbptotal);
			viewHolder.tbpstatus = (TextView) view.findViewById(R.id.tbpstatus);			
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		final ShopMOrderBean tub = mlist.get(position);
		final String src = tub.goods_thumb;
		// The ImageView's tag is set to the URL of the row being bound, so a recycled view carries
		// the thumbnail address of its current row.
		viewHolder.tbpImg.setTag(src);
		ViewGroup.LayoutParams hh = viewHolder.tbpImg.getLayoutParams();
		// 仅在图片有尺寸时加载
		if (hh.width != 0 && hh.height != 0  && src != null) {
			viewHolder.tbpImg.setTag(src);
			ImageUtil.img.imgBitmap(viewHolder.tbpImg, src, hh.width,
					hh.height, new ImageLoaderImg.imageInterface() {

						@Override
						public void imageload(Bitmap bitmap) {
							// A null bitmap from the loader falls back to the launcher icon rather
							// than leaving the view empty.
							if (bitmap != null) {
								viewHolder.tbpImg.setImageBitmap(bitmap);
							} else {
								viewHolder.tbpImg
										.setImageResource(R.drawable.ic_launcher);
							}
						}
					});
		} else {
			// Clearing the drawable keeps a recycled row from still showing the previous row's
			// thumbnail when this row has no size or no URL.
			viewHolder.tbpImg.setImageDrawable(null);
		}
		viewHolder.tbptime.setText(tub.add_time);
		viewHolder.tbpsn.setText(tub.order_sn);
		viewHolder.tbptotal.setText(tub.order_amount);		
		// The three status strings are joined with no separator, so values "A", "B" and "C"
		// display as "ABC".
		viewHolder.tbpstatus.setText(tub.order_status+tub.pay_status+tub.shipping_status);	
		return view;
	}
	static class ViewHolder {
		public ImageView tbpImg;
		public TextView tbptime;
		public TextView tbpsn;
		public TextView tbptotal;
		public TextView tbpstatus;		
	}

}
