/*
 * Binds a list of booking beans into shopwo_item rows, copying seven text fields per row: goods
 * name, booking time, quantity, handling state, contact, phone and description. Rows are recycled
 * via a ViewHolder kept as the view's tag, so the seven lookups run only when a row is first
 * inflated. onDateChange swaps the backing list and redraws.
 */
package com.daldetor.gongxiao.page.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.page.Bean.ShopMWantOrdersBean;

import java.util.List;

public class ShopWOAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ShopMWantOrdersBean> mlist;
	private Context mContext;
	public ShopWOAdapter(Context mContext,List<ShopMWantOrdersBean> mlist){
		this.mInflater = LayoutInflater.from(mContext);	
		this.mlist = mlist;
		this.mContext = mContext;
	}
	/**
	 * Keeps the caller's list by reference; later changes to it appear only after another notify.
	 */
	public void onDateChange(List<ShopMWantOrdersBean> mlist){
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
		// Position is used as the id, so ids change meaning when the list is replaced.
		return position;
	}
	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = mInflater.inflate(R.layout.shopwo_item, null);			
			viewHolder.shopwo_name = (TextView) view.findViewById(R.id.shopwo_name);
			viewHolder.shopwo_time = (TextView) view.findViewById(R.id.shopwo_time);			
			viewHolder.shopwo_num = (TextView) view.findViewById(R.id.shopwo_num);
			viewHolder.shopwo_dispose = (TextView) view.findViewById(R.id.shopwo_dispose);
			viewHolder.shopwo_pesson = (TextView) view.findViewById(R.id.shopwo_pesson);
			viewHolder.shopwo_tel = (TextView) view.findViewById(R.id.shopwo_tel);
			viewHolder.shopwo_note = (TextView) view.findViewById(R.id.shopwo_note);			
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Every field is written on each bind, so recycled rows never keep text from a previous
		// row; values are shown raw with no labels or formatting.
		ShopMWantOrdersBean mwt = mlist.get(position);
		viewHolder.shopwo_name.setText(mwt.goods_name);
		viewHolder.shopwo_time.setText(mwt.booking_time);
		viewHolder.shopwo_num.setText(mwt.goods_number);
		viewHolder.shopwo_dispose.setText(mwt.is_dispose);
		viewHolder.shopwo_pesson.setText(mwt.link_man);
		viewHolder.shopwo_tel.setText(mwt.tel);
		viewHolder.shopwo_note.setText(mwt.goods_desc);			
		return view;
	}
	static class ViewHolder {
		public TextView shopwo_name;
		public TextView shopwo_time;
		public TextView shopwo_num;		
		public TextView shopwo_dispose;
		public TextView shopwo_pesson;
		public TextView shopwo_tel;
		public TextView shopwo_note;
	}

}
