/*
 * Renders the goods lines of one order in a ListView, in a mode chosen by type: 1 uses
 * storeorder_item with a thumbnail, a warehouse picker and tap-to-edit quantity, while other
 * values use shop_orderto_item, with type 2 relabelling the columns for goods exchange. Row views
 * are recycled through a ViewHolder kept in the view tag. In mode 1, taps hand the row's position,
 * rec_id and the order id to ShopOrderTO.instance for warehouse choice or to
 * HomePageActivity.instance for quantity editing, so both static instances must already exist. The
 * six-argument constructor supplies the shipping and order status strings that the mode 1 click
 * handlers read.
 */
package com.daldetor.gongxiao.page.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.page.Bean.ShopOrderTOBean;
import com.daldetor.gongxiao.page.HomePageActivity;
import com.daldetor.gongxiao.shop.ShopOrderTO;

import java.util.List;

public class ShopOrderTOAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ShopOrderTOBean> mlist;
	/**
	 * Fixed for the adapter's life; it selects both the inflated layout and which bindings and
	 * listeners apply.
	 */
	private int type;
	private Context mContext;
	/**
	 * Order id passed through unchanged to the quantity editor.
	 */
	private String  oderid;
	/**
	 * Shipping status and order status of the whole order; only the six-argument constructor sets
	 * them, and they stay null otherwise.
	 */
	private String shipping_status,os;
	public ShopOrderTOAdapter(Context mContext, List<ShopOrderTOBean> mlist,int type,String oderid) {
		this.mInflater = LayoutInflater.from(mContext);
		this.mlist = mlist;
		this.type = type;
		this.mContext = mContext;
		this.oderid = oderid;
	}
	public ShopOrderTOAdapter(Context mContext, List<ShopOrderTOBean> mlist,int type,String oderid,String shipping_status,String os) {
		this.mInflater = LayoutInflater.from(mContext);
		this.mlist = mlist;
		this.type = type;
		this.mContext = mContext;
		this.oderid = oderid;
		this.shipping_status = shipping_status;
		this.os = os;
	}
	
	/**
	 * Replaces the list reference and triggers a redraw; the adapter keeps no copy.
	 */
	public void setDataChange(List<ShopOrderTOBean> mlist) {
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

		return position;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			// Both layouts must define every id looked up here, since the same ViewHolder fields
			// are filled in either branch.
			if (type==1) {
				view = mInflater.inflate(R.layout.storeorder_item, null);		

				viewHolder.shop_ordertoI_tv1 = (TextView) view.findViewById(R.id.shop_ordertoI_tv1);
				viewHolder.shop_ordertoI_tv2 = (TextView) view.findViewById(R.id.shop_ordertoI_tv2);
				viewHolder.shop_ordertoI_tv3 = (TextView) view.findViewById(R.id.shop_ordertoI_tv3);		
				viewHolder.shop_ordertoI_tv4 = (TextView) view.findViewById(R.id.shop_ordertoI_tv4);
				viewHolder.shop_ordertoI_tv5 = (TextView) view.findViewById(R.id.shop_ordertoI_tv5);
				viewHolder.shop_ordertoI_tv3Layout = (LinearLayout) view.findViewById(R.id.shop_ordertoI_tv3Layout);
				viewHolder.total_change = (TextView) view.findViewById(R.id.total_change);
				viewHolder.total_changenum = (TextView) view.findViewById(R.id.total_changenum);
				viewHolder.libraryName = (TextView) view.findViewById(R.id.shop_ordertoI_libraryName);
				viewHolder.libraryLayout = (RelativeLayout) view.findViewById(R.id.shop_ordertoI_libraryLayout);
				viewHolder.libraryNameIV = (ImageView) view.findViewById(R.id.shop_ordertoI_libraryNameIV);
				viewHolder.item_tupian = (ImageView) view.findViewById(R.id.item_tupian);
			}else{
				view = mInflater.inflate(R.layout.shop_orderto_item, null);		

				viewHolder.shop_ordertoI_tv1 = (TextView) view.findViewById(R.id.shop_ordertoI_tv1);
				viewHolder.shop_ordertoI_tv2 = (TextView) view.findViewById(R.id.shop_ordertoI_tv2);
				viewHolder.shop_ordertoI_tv3 = (TextView) view.findViewById(R.id.shop_ordertoI_tv3);		
				viewHolder.shop_ordertoI_tv4 = (TextView) view.findViewById(R.id.shop_ordertoI_tv4);
				viewHolder.shop_ordertoI_tv5 = (TextView) view.findViewById(R.id.shop_ordertoI_tv5);
				viewHolder.shop_ordertoI_tv5 = (TextView) view.findViewById(R.id.shop_ordertoI_tv5);
				viewHolder.shop_ordertoI_tv3Layout = (LinearLayout) view.findViewById(R.id.shop_ordertoI_tv3Layout);
				viewHolder.total_change = (TextView) view.findViewById(R.id.total_change);
				viewHolder.total_changenum = (TextView) view.findViewById(R.id.total_changenum);

				viewHolder.libraryName = (TextView) view.findViewById(R.id.shop_ordertoI_libraryName);
				viewHolder.libraryLayout = (RelativeLayout) view.findViewById(R.id.shop_ordertoI_libraryLayout);
				viewHolder.libraryNameIV = (ImageView) view.findViewById(R.id.shop_ordertoI_libraryNameIV);
				viewHolder.item_tupian = (ImageView) view.findViewById(R.id.item_tupian);
			}
			

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		final ShopOrderTOBean mob = mlist.get(position);
		viewHolder.shop_ordertoI_tv1.setText(mob.goods_name);
		// goods_attr must be non-null; a non-empty value gets the "属性：" prefix, while an empty one
		// sets empty text over whatever a recycled row showed.
		if (!mob.goods_attr.equals("")) {
			viewHolder.shop_ordertoI_tv2.setText("属性："+mob.goods_attr);
		}else {
			viewHolder.shop_ordertoI_tv2.setText(mob.goods_attr);
		}
		if (mob.goods_price!=null) {
			// The price is prefixed with a slash, so a price of 12.00 shows as "/12.00".
			viewHolder.shop_ordertoI_tv5.setText("/"+mob.goods_price);			
		}
		viewHolder.shop_ordertoI_tv3.setText(mob.goods_number);
		viewHolder.shop_ordertoI_tv4.setText(mob.subtotal);
		viewHolder.libraryName.setText(mob.store_name);
		// Hidden by default on each bind and shown again only for type 1 and type 2, so other
		// types never display the warehouse row.
		viewHolder.libraryLayout.setVisibility(View.GONE);
		if (type==1) {
			
			Glide.with(mContext).load(mob.goods_thumb).into(viewHolder.item_tupian);
			viewHolder.libraryLayout.setVisibility(View.VISIBLE);		
			// store_name must be non-null; when it is empty, the first entry libraryArray[0][0]
			// names the default warehouse, and with no array at all the text falls back to "暂无仓库".
			if (mob.store_name.equals("")) {
				if (mob.libraryArray != null) {
					viewHolder.libraryName.setText(mob.libraryArray[0][0]);
				}else{
					viewHolder.libraryName.setText("暂无仓库");
				}	
			}else{
				viewHolder.libraryName.setText(mob.store_name);
			}

			// The picker arrow appears only when send_store_id is "0" and candidate warehouses
			// exist, the same condition under which a tap on the row opens the warehouse window.
			if (mob.send_store_id.equals("0") && mob.libraryArray !=null){
						viewHolder.libraryNameIV.setVisibility(View.VISIBLE);
					}else {
						viewHolder.libraryNameIV.setVisibility(View.GONE);
					}
			
			viewHolder.libraryLayout.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					if (mob.send_store_id.equals("0") && mob.libraryArray!=null) {
						// Passes mode 2, the candidate warehouses, the row position and rec_id so
						// the popup can tie the chosen warehouse back to this line.
						ShopOrderTO.instance.goodsShowWindow(view, 2, mob.libraryArray, position, mob.rec_id);
					}
				}});
			viewHolder.shop_ordertoI_tv3Layout.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// Editing is allowed only when the shipping status is not "已发货" and the order
					// status is neither "无效" nor "已取消"; once the first test passes the bracketed
					// clause is already true, so "已确认" alone does not block it. Trace: shipping
					// "未发货" with order "已确认" opens the editor.
					if (!shipping_status
							.equals("已发货")
							&& !os.equals("无效")
							&& !os.equals("已取消")
							&& (!shipping_status
									.equals("已发货")
									|| !os.equals("已确认"))) {
						// Opens the quantity editor in mode 1 with the current number and price,
						// the row position, rec_id and the order id; the same call is wired to the
						// quantity cell, the quantity text and the subtotal text, so a tap on any
						// of the three opens it.
						HomePageActivity.instance.ShowWindowEditNum(mContext, 1, mob.goods_number, mob.goods_price, position, mob.rec_id, null,oderid);
					}
					
				}});
			viewHolder.shop_ordertoI_tv3.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					if (!shipping_status
							.equals("已发货")
							&& !os.equals("无效")
							&& !os.equals("已取消")
							&& (!shipping_status
									.equals("已发货")
									|| !os.equals("已确认"))) {
						HomePageActivity.instance.ShowWindowEditNum(mContext, 1, mob.goods_number, mob.goods_price, position, mob.rec_id, null,oderid);
					}
					
				}});
			viewHolder.shop_ordertoI_tv4.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					if (!shipping_status
							.equals("已发货")
							&& !os.equals("无效")
							&& !os.equals("已取消")
							&& (!shipping_status
									.equals("已发货")
									|| !os.equals("已确认"))) {
						HomePageActivity.instance.ShowWindowEditNum(mContext, 1, mob.goods_number, mob.goods_price, position, mob.rec_id, null,oderid);
					}
					
				}});
					
		}
//商品换货
		if (type==2) {
			// In exchange mode the two column headers become "货号" and "数量", the warehouse row
			// shows without the picker arrow, and the price text is hidden.
			viewHolder.total_change.setText("货号");
			viewHolder.total_changenum.setText("数量");
			viewHolder.libraryLayout.setVisibility(View.VISIBLE);
			viewHolder.libraryNameIV.setVisibility(View.GONE);
			viewHolder.shop_ordertoI_tv5.setVisibility(View.GONE);
		}
		return view;
	}

	static class ViewHolder {
		public TextView shop_ordertoI_tv1;
		public TextView shop_ordertoI_tv2;
		public TextView shop_ordertoI_tv3;		
		public TextView shop_ordertoI_tv4;	
		public TextView shop_ordertoI_tv5;	
		public TextView total_change;
		public TextView total_changenum;
		public LinearLayout shop_ordertoI_tv3Layout;
		public TextView libraryName;//换货仓库/商品配送仓库
		public RelativeLayout libraryLayout;
		public ImageView libraryNameIV;
		public ImageView item_tupian;
	}
}
