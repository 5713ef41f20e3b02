/*
 * Fills list rows from Distribution_Customer_2_1bean items in one of three modes chosen by the
 * type field. Types 0 and 1 both inflate customer_2_1_list but bind different bean fields to its
 * text views, while type 2 inflates workerdropdown and shows only a name. onDataChange swaps the
 * list and the mode together and asks the list to redraw. getView compares the type stored in each
 * recycled row with the current one, so rows built for an older mode are inflated again.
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
import com.daldetor.gongxiao.page.Bean.Distribution_Customer_2_1bean;

import java.util.List;

public class Distribution_Customer_2_1Adapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Distribution_Customer_2_1bean> mlist;
	/**
	 * Current display mode, 0, 1 or 2; getView branches on it both when building a row and when
	 * filling it, and each ViewHolder records the mode it was built for.
	 */
	private int type;
	private Context mContext;

	public Distribution_Customer_2_1Adapter(Context c,
			List<Distribution_Customer_2_1bean> list, int type) {
		super();
		this.mInflater = LayoutInflater.from(c);
		this.mlist = list;
		this.mContext = c;
		this.type = type;
	}

	/**
	 * Only the list reference and type are swapped. Recycled rows inflated for another type are
	 * inflated again in getView.
	 */
	public void onDataChange(List<Distribution_Customer_2_1bean> list, int type) {
		this.mlist = list;
		this.type = type;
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
		// A recycled row is reused only when its holder was built for the same type; for example,
		// a row made in mode 0 that arrives after a switch to mode 2 is rebuilt, because its
		// holder has no downName view.
		if (convertView == null
				|| ((ViewHolder) convertView.getTag()).type != type) {
			viewHolder = new ViewHolder();
			viewHolder.type = type;
			if (type == 0) {
				convertView = mInflater.inflate(R.layout.customer_2_1_list,
						null);
				viewHolder.user_name = (TextView) convertView
						.findViewById(R.id.customer_tv1);
				viewHolder.user_amount = (TextView) convertView
						.findViewById(R.id.customer_tv2);
				viewHolder.user_buytime = (TextView) convertView
						.findViewById(R.id.customer_tv3);
			}
			if (type == 1) {
				convertView = mInflater.inflate(R.layout.customer_2_1_list,
						null);
				viewHolder.user_name = (TextView) convertView
						.findViewById(R.id.customer_tv1);
				viewHolder.user_amount = (TextView) convertView
						.findViewById(R.id.customer_tv2);
				viewHolder.user_sale = (TextView) convertView
						.findViewById(R.id.customer_tv3);
				viewHolder.user_lirnum = (TextView) convertView
						.findViewById(R.id.customer_tv4);
				viewHolder.infoo = (TextView) convertView
						.findViewById(R.id.customer_tv5);
			}
			if (type == 2) {
				convertView = mInflater.inflate(R.layout.workerdropdown, null);
				viewHolder.downName = (TextView) convertView
						.findViewById(R.id.dropName);
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Distribution_Customer_2_1bean bean = mlist.get(position);
		if (type == 0) {
			viewHolder.user_name.setText(bean.user_name);
			String amount = bean.user_amount;
			// An empty amount string is shown as 0 rather than as a blank cell.
			if (bean.user_amount.equals("")) {
				amount = "0";
			}
			viewHolder.user_amount.setText(amount);
			viewHolder.user_buytime.setText(bean.user_buytime);
		}
		if (type == 1) {
			viewHolder.user_name.setText(bean.user_name);
			viewHolder.user_amount.setText(bean.buy_amout);
			viewHolder.user_sale.setText(bean.procurement_amount);
			viewHolder.user_lirnum.setText(bean.store_number);
			// The fifth text view is hidden when infoo is "0" and shown for any other value; both
			// branches set visibility because a recycled row keeps whatever its last use set.
			if (bean.infoo.equals("0")) {
				viewHolder.infoo.setVisibility(View.GONE);
			} else {
				viewHolder.infoo.setVisibility(View.VISIBLE);
			}

		}
		if (type == 2) {
			viewHolder.downName.setText(bean.name);
		}
		return convertView;
	}

	static class ViewHolder {
		/**
		 * Mode this holder's views were looked up for, read by getView to decide whether the row
		 * can be reused.
		 */
		public int type;
		public TextView user_name;
		public TextView user_amount;
		public TextView user_buytime;
		public TextView user_lirnum;
		public TextView user_sale;
		public TextView infoo;

		public TextView downName;

	}
}
