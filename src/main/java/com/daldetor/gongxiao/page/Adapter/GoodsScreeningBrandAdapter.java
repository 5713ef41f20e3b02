/*
 * Binds brands for the goods filter to single-name rows from goodsscreeningbrand_item. Rows passed
 * back for reuse keep their ViewHolder in the tag, so each bind only updates the one text view.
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
import com.daldetor.gongxiao.page.Bean.ChooseBrandBean;

import java.util.List;

/**
 * 筛选用的品牌列表：每行显示品牌名
 */
public class GoodsScreeningBrandAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * The caller's list, held by reference and never copied; it must be non-null for getCount.
	 */
	private List<ChooseBrandBean> mlist;

	public GoodsScreeningBrandAdapter(Context context, List<ChooseBrandBean> list) {
		this.mInflater = LayoutInflater.from(context);
		this.mlist = list;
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
		// Position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// No parent is given, so the root's layout params are dropped, which the lint
			// suppression allows.
			convertView = mInflater.inflate(R.layout.goodsscreeningbrand_item, null);
			viewHolder.name = (TextView) convertView.findViewById(R.id.goodsscreeningbrand_item_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind, so a reused row never shows an earlier brand.
		viewHolder.name.setText(mlist.get(position).brand_name);
		return convertView;
	}

	static class ViewHolder {
		public TextView name;
	}
}
