/*
 * Lists the goods of one paid order, each row showing a thumbnail, name, price, quantity and
 * subtotal, plus a return button. The order-level strings from the constructor decide whether that
 * button is shown and are copied into the Intent it launches. Clicking the button opens
 * AfReturnActivity with the order and the clicked item's details. It also publishes every row of
 * this adapter through the static AddressData.slaseList for that screen to read.
 */
package com.daldetor.gongxiao.page.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.page.Bean.PaidInfoBean;
import com.daldetor.gongxiao.page.slideshow.ImageLoaderUtil;
import com.daldetor.gongxiao.page.usercenter.AfReturnActivity;

import java.util.ArrayList;
import java.util.List;

public class PaidInfoAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<PaidInfoBean> mlist;
	private Context mContext;
	/**
	 * Order status code compared against "5" in getView. It must be non-null, since equals is
	 * called on it.
	 */
	String orHdId;
	String orderdate;
	String ordersn;
	String orderId;
	String order_status;
	String afterType;

	/**
	 * The order date, number, id and afterType are passed unchanged to
	 * the return screen.
	 */
	public PaidInfoAdapter(Context context, List<PaidInfoBean> data,
			String orHdId, String orderdate, String ordersn, String orderId,
			String order_status, String afterType) {

		mInflater = LayoutInflater.from(context);
		mlist = data;
		this.mContext = context;
		this.orHdId = orHdId;
		this.orderdate = orderdate;
		this.ordersn = ordersn;
		this.orderId = orderId;
		this.order_status = order_status;
		this.afterType = afterType;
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
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.uc_paidinfoitem, null);

			viewHolder.piImg = (ImageView) convertView.findViewById(R.id.piImg);
			viewHolder.piname = (TextView) convertView.findViewById(R.id.piname);
			viewHolder.piprice = (TextView) convertView
					.findViewById(R.id.piprice);
			viewHolder.pinum = (TextView) convertView.findViewById(R.id.pinum);
			viewHolder.pisub = (TextView) convertView.findViewById(R.id.pisub);

			/** 退货开始 */
			viewHolder.pireturn = (TextView) convertView
					.findViewById(R.id.pireturn);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final PaidInfoBean bean = mlist.get(position);

		// The placeholder is set before the load so a recycled row does not keep the previous
		// item's image while the new one arrives.
		viewHolder.piImg.setImageResource(R.drawable.ic_launcher);
		String url = bean.goods_thumb;
		viewHolder.piImg.setTag(url);
		ImageLoaderUtil.getImage(mContext, viewHolder.piImg,
				bean.goods_thumb, R.drawable.ic_launcher,
				R.drawable.ic_launcher, 0, 0);

		viewHolder.piname.setText(bean.goods_name);
		viewHolder.piprice.setText(bean.goods_price);
		viewHolder.pinum.setText(bean.goods_number);
		viewHolder.pisub.setText(bean.subtotal);
		// The button is shown only for status code "5", and only when order_status is neither
		// "退货处理中" (return in progress) nor "退货成功" (return succeeded). order_status is read only
		// inside this branch.
		if (orHdId.equals("5")) {
			if (!order_status.equals("退货处理中") && !order_status.equals("退货成功")) {
				viewHolder.pireturn.setVisibility(View.VISIBLE);
			}
		}
		// bean is final, so each click refers to this row's item. When the row is recycled, it is
		// given a new listener for its new item.
		viewHolder.pireturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("orderId", orderId);
				intent.putExtra("orderDate", orderdate);
				intent.putExtra("orderSn", ordersn);
				intent.putExtra("orderSub", bean.subtotal);
				intent.putExtra("goodsId", bean.goods_id);
				intent.putExtra("goodsImg", bean.goods_thumb);
				intent.putExtra("goodsName", bean.goods_name);
				intent.putExtra("goodsP", bean.goods_price);
				intent.putExtra("goodsNum", bean.goods_number);
				intent.putExtra("afterType", afterType);

				// A fresh list holding the same bean objects as mlist replaces the shared one, so
				// the return screen sees all items of the order, not only the clicked one.
				AddressData.slaseList = new ArrayList<PaidInfoBean>();
				AddressData.slaseList.clear();
				AddressData.slaseList.addAll(mlist);

				intent.setClass(mContext, AfReturnActivity.class);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	static class ViewHolder {
		public ImageView piImg;
		public TextView piname;
		public TextView piprice;
		public TextView pinum;
		public TextView pisub;
		public TextView pireturn; // 退货
	}

}
