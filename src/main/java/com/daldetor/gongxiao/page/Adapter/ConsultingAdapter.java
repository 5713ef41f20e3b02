/*
 * Binds news items to single-title rows from consulting_item, reusing recycled rows through a
 * ViewHolder kept in the row's tag. onChage swaps in a whole new list and asks the list view to
 * redraw.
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
import com.daldetor.gongxiao.page.Bean.ConsultingBean;

import java.util.List;

/**
 * 首页新闻资讯：每行显示一条资讯标题
 */
public class ConsultingAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ConsultingBean> mlist;

	public ConsultingAdapter(Context context, List<ConsultingBean> list) {
		this.mInflater = LayoutInflater.from(context);
		this.mlist = list;
	}

	/**
	 * 换成新的资讯列表并刷新
	 */
	public void onChage(List<ConsultingBean> list) {
		// Keeps the new list by reference; it must not be null, since getCount calls size on it.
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.consulting_item, null);
			viewHolder.title = (TextView) convertView.findViewById(R.id.consulting_item_title);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row already carries its holder, so no view lookup runs again.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Reset on every bind, so a reused row never shows the title of an earlier item.
		viewHolder.title.setText(mlist.get(position).title);
		return convertView;
	}

	static class ViewHolder {
		public TextView title;
	}
}
