/*
 * Binds home-page brands to rows from hpbrand_item that show a logo loaded by Glide and a name.
 * Rows are reused through a ViewHolder in the tag, and setChange swaps in a whole new list and
 * redraws. The context is kept only to start Glide loads.
 */
package com.daldetor.gongxiao.page.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.page.Bean.ShopMGoodsBean;

import java.util.List;

/**
 * 首页品牌格子：品牌logo（brand_logo）和品牌名（goods_name）
 */
public class HomePageBrandAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ShopMGoodsBean> mlist;
	private Context mContext;

	public HomePageBrandAdapter(Context context, List<ShopMGoodsBean> list) {
		this.mInflater = LayoutInflater.from(context);
		this.mlist = list;
		this.mContext = context;
	}

	/**
	 * 换成新的品牌列表并刷新
	 */
	public void setChange(List<ShopMGoodsBean> list) {
		// Replaces the reference without copying; the new list must be non-null for getCount.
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
		// Position serves as the id, so ids change as the list changes.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.hpbrand_item, null);
			viewHolder.logo = (ImageView) convertView.findViewById(R.id.hpbrand_item_logo);
			viewHolder.name = (TextView) convertView.findViewById(R.id.hpbrand_item_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ShopMGoodsBean bean = mlist.get(position);
		// Glide cancels any load still pending for this reused ImageView before starting the new
		// one, so a fast scroll does not leave an old logo. The placeholder shows until the image
		// arrives.
		Glide.with(mContext).load(bean.brand_logo).placeholder(R.drawable.ic_launcher).into(viewHolder.logo);
		// The name comes from goods_name, rewritten on every bind so recycled rows do not keep
		// stale text.
		viewHolder.name.setText(bean.goods_name);
		return convertView;
	}

	static class ViewHolder {
		public ImageView logo;
		public TextView name;
	}
}
