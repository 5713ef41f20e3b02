/*
 * Lists shops, suppliers or store users in shopstreet_item rows, with type choosing which bean
 * fields are shown: 1 shows logo and name, 2 shows supplier name, address, contact and phone, and
 * 3 shows only the user name. Rows are recycled via a ViewHolder held in the view tag. Because
 * type is fixed per adapter, the visibility changes applied on each bind are the same for every
 * recycled row.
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
import com.daldetor.gongxiao.page.Bean.ShopStreetBean;
import com.daldetor.gongxiao.page.ImageLoaderImg;

import java.util.List;

public class ShopStreetAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ShopStreetBean> mlist;
	private Context mContext;
	/**
	 * Display mode; values other than 1, 2 and 3 bind no text at all.
	 */
	private int type;
	public ShopStreetAdapter(Context mContext,List<ShopStreetBean> list,int type){
		this.mInflater = LayoutInflater.from(mContext);
		this.mlist = list;
		this.type = type;
		this.mContext = mContext;
	}
	/**
	 * Replaces the list reference and redraws; no copy is kept.
	 */
	public void setChange(List<ShopStreetBean> list){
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

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = mInflater.inflate(R.layout.shopstreet_item, null);
			
			viewHolder.sslogoImg = (ImageView) view.findViewById(R.id.sslogoImg);
			viewHolder.ssName = (TextView) view.findViewById(R.id.ssName);
			viewHolder.ssaddress = (TextView) view.findViewById(R.id.ssaddress);
			viewHolder.sspeople = (TextView) view.findViewById(R.id.sspeople);
			viewHolder.ssPhone = (TextView) view.findViewById(R.id.ssPhone);			
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		final ShopStreetBean sb = mlist.get(position);
		if (type==1) {
			final String src = sb.shop_logo;
			ViewGroup.LayoutParams hh = viewHolder.sslogoImg.getLayoutParams();
			// 仅在图片有宽度且地址有效时加载
			if (hh.width != 0  && src != null && !src.equals("null")) {
				// The tag marks the logo URL this view is currently bound to.
				viewHolder.sslogoImg.setTag(src);
				ImageUtil.img.imgBitmap(viewHolder.sslogoImg, src, hh.width,
						hh.height, new ImageLoaderImg.imageInterface() {

							@Override
							public void imageload(Bitmap bitmap) {
								// A failed load shows the launcher icon instead of an empty logo.
								if (bitmap != null) {
									viewHolder.sslogoImg.setImageBitmap(bitmap);
								} else {
									viewHolder.sslogoImg
											.setImageResource(R.drawable.ic_launcher);
								}
							}
						});
			} else {
				// With no width or no usable URL both the tag and the image are cleared, so a
				// recycled row shows no stale logo; a shop_logo holding the literal text "null"
				// lands here as well.
				viewHolder.sslogoImg.setTag(null);
				viewHolder.sslogoImg.setImageDrawable(null);
			}
			viewHolder.ssName.setText(sb.shop_name);
			// The phone text is filled in but hidden just below, so type 1 rows show only logo and
			// name.
			viewHolder.ssPhone.setText("联系电话："+sb.service_phone);
			viewHolder.sslogoImg.setVisibility(View.VISIBLE);
			viewHolder.ssaddress.setVisibility(View.GONE);
			viewHolder.ssPhone.setVisibility(View.GONE);
		}
//供应商
		if (type==2) {
			viewHolder.ssName.setText(sb.supplier_name);
			// Each field gets a fixed label prefix, so an address "X" shows as "地址：X", and a null
			// field shows as "null" after the label through string concatenation.
			viewHolder.ssaddress.setText("地址："+sb.address);
			viewHolder.sspeople.setText("联系人："+sb.contacts_name);
			viewHolder.ssPhone.setText("电话："+sb.service_phone);
		}
//店铺
		if (type==3) {
			// user_name is the only text shown; the address, contact and phone views are hidden.
			viewHolder.ssName.setText(sb.user_name);
			viewHolder.ssaddress.setVisibility(View.GONE);
			viewHolder.sspeople.setVisibility(View.GONE);
			viewHolder.ssPhone.setVisibility(View.GONE);
		}

		return view;
	}

	static class ViewHolder {
		public ImageView sslogoImg;
		public TextView ssName;
		public TextView ssaddress;
		public TextView sspeople;
		public TextView ssPhone;
	}
}
