/*
 * Shows DailyManageBean rows in three modes picked by type. Types 1 and 3 share the
 * dailymanage_item layout: type 1 fills it with day, week, submit time and score, while type 3
 * puts the user name in the day slot and leaves week blank. Type 2 uses the comment layout, whose
 * time reads "今天" plus the hour and minute when the item's time_md equals timemd. onChage swaps
 * the list and type and calls notifyDataSetChanged so every row is bound again.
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
import com.daldetor.gongxiao.page.Bean.DailyManageBean;

import java.util.List;

public class DailyManageAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<DailyManageBean> mlist;
	private int type;
	/**
	 * Set only by the four-argument constructor; type 2 rows call equals on it, so that mode needs
	 * this constructor.
	 */
	private String timemd;

	public DailyManageAdapter(Context context, List<DailyManageBean> list,
			int type) {
		this.mInflater = LayoutInflater.from(context);
		this.mlist = list;
		this.type = type;
	}

	public DailyManageAdapter(Context context, List<DailyManageBean> list,
			int type, String timemd) {
		this.mInflater = LayoutInflater.from(context);
		this.mlist = list;
		this.type = type;
		this.timemd = timemd;
	}

	/**
	 * Changes list and type but leaves timemd as it was. Recycled rows whose layout does not match
	 * the new type are inflated again in getView.
	 */
	public void onChage(List<DailyManageBean> list, int type) {
		this.mlist = list;
		this.type = type;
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

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// comment_name is set only in holders of the comment layout, so a row is rebuilt only when
		// moving to or from type 2. Going from type 1 to type 3 gives false != false, so the row
		// is kept, because both types use the same layout.
		if (convertView == null
				|| (type == 2) != (((ViewHolder) convertView.getTag()).comment_name != null)) {
			viewHolder = new ViewHolder();
			// Types 1 and 3 inflate the same layout and look up the same four views.
			if (type == 1) {
				convertView = mInflater.inflate(R.layout.dailymanage_item, null);
				viewHolder.day = (TextView) convertView
						.findViewById(R.id.dailymanage_item_day);
				viewHolder.week = (TextView) convertView
						.findViewById(R.id.dailymanage_item_week);
				viewHolder.time = (TextView) convertView
						.findViewById(R.id.dailymanage_item_time);
				viewHolder.upscore = (TextView) convertView
						.findViewById(R.id.dailymanage_item_score);
			}
			// Only the comment layout sets comment_name, which the recycling test above relies on.
			if (type == 2) {
				convertView = mInflater.inflate(
						R.layout.dailymanage_comment_item, null);
				viewHolder.comment_name = (TextView) convertView
						.findViewById(R.id.dailymanage_comment_item_name);
				viewHolder.comment_time = (TextView) convertView
						.findViewById(R.id.dailymanage_comment_item_time);
				viewHolder.comment_content = (TextView) convertView
						.findViewById(R.id.dailymanage_comment_item_content);
				viewHolder.comment_rating = (TextView) convertView
						.findViewById(R.id.dailymanage_comment_item_rating);
			}
			if (type == 3) {
				convertView = mInflater.inflate(R.layout.dailymanage_item, null);
				viewHolder.day = (TextView) convertView
						.findViewById(R.id.dailymanage_item_day);
				viewHolder.week = (TextView) convertView
						.findViewById(R.id.dailymanage_item_week);
				viewHolder.time = (TextView) convertView
						.findViewById(R.id.dailymanage_item_time);
				viewHolder.upscore = (TextView) convertView
						.findViewById(R.id.dailymanage_item_score);
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final DailyManageBean bean = mlist.get(position);
		if (type == 1) {
			viewHolder.upscore.setVisibility(View.VISIBLE);
			viewHolder.day.setText(bean.time_md);
			viewHolder.week.setText((bean.week));
			viewHolder.time.setText("提交时间：" + bean.add_time);
			viewHolder.upscore.setText("上级评分：" + bean.scoring);
		}
		// Each type binds only the holder fields its own layout filled; the other fields stay
		// null.
		if (type == 2) {
			viewHolder.comment_name.setText((bean.user_name));
			viewHolder.comment_rating.setText(bean.scoring);
			// When bean.time_md equals timemd the row shows "今天" followed by time_hm; otherwise it
			// shows time_md, a space and time_hm.
			if (timemd.equals(bean.time_md)) {
				viewHolder.comment_time.setText("今天" + bean.time_hm);
			} else {
				viewHolder.comment_time.setText(bean.time_md + " "
						+ bean.time_hm);
			}
			viewHolder.comment_content.setText((bean.comment_content));
		}

		if (type == 3) {
			viewHolder.upscore.setVisibility(View.VISIBLE);
			viewHolder.day.setText(bean.user_name);
			// Cleared because a recycled type-1 row would still show its old week text.
			viewHolder.week.setText("");
			viewHolder.time.setText("提交时间：" + bean.add_time);
			viewHolder.upscore.setText("上级评分：" + bean.scoring);
		}
		return convertView;
	}

	static class ViewHolder {
		public TextView day;
		public TextView time;
		public TextView week;
		public TextView upscore;
		public TextView comment_name;
		public TextView comment_time;
		public TextView comment_content;
		public TextView comment_rating;
	}
}
