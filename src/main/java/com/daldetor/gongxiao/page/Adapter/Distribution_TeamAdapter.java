/*
 * Renders Distribution_TeamBean items in one of several row layouts chosen by the type given at
 * construction. Types 1 and 4 share a member row with name, amount, department and job title. Type
 * 2 shows a visit record row with address, status, result, times and checker names, and type 3
 * shows a shop row with address and monthly purchase and sale figures. getView inflates a layout
 * and caches its views in a ViewHolder tag only when no recycled row is passed, then binds the
 * fields for the same type. setChange swaps in a new list and triggers a redraw.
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
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.page.Bean.Distribution_TeamBean;

import java.util.List;

public class Distribution_TeamAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Distribution_TeamBean> mlist;
	private Context mContext;
	/**
	 * Layout mode fixed at construction; the build and bind branches in getView must agree on it,
	 * since each bind branch uses only the views its build branch looked up.
	 */
	private int type;

	public Distribution_TeamAdapter(Context c,
			List<Distribution_TeamBean> list, int type) {
		super();
		this.mInflater = LayoutInflater.from(c);
		this.mlist = list;
		this.type = type;
		this.mContext = c;
	}

	/**
	 * Only the list is replaced here; the type field keeps the value given to the constructor.
	 */
	public void setChange(List<Distribution_TeamBean> list, int type) {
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

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Recycled rows are reused without checking their layout, which holds because type is
		// assigned only in the constructor, so every row this adapter builds uses the same layout.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Types 1 and 4 inflate the same layout and are bound identically below.
			if (type == 1 || type == 4) {
				convertView = mInflater.inflate(R.layout.uc_team_list, null);
				viewHolder.user_name = (TextView) convertView
						.findViewById(R.id.uc_team_tv1);
				viewHolder.user_amount = (TextView) convertView
						.findViewById(R.id.uc_team_tv2);
				viewHolder.bumen = (TextView) convertView
						.findViewById(R.id.uc_team_tv3);
				viewHolder.cat_name = (TextView) convertView
						.findViewById(R.id.uc_team_tv4);
				viewHolder.uc_team_imgarrow = (ImageView) convertView
						.findViewById(R.id.uc_team_imgarrow);
			}
			if (type == 2) {
				convertView = mInflater.inflate(R.layout.ps_manage_itme, null);
				viewHolder.usernameLayout = (LinearLayout) convertView
						.findViewById(R.id.ps_manage_itme_usernameLayout);
				viewHolder.username = (TextView) convertView
						.findViewById(R.id.ps_manage_itme_username);
				viewHolder.addtime = (TextView) convertView
						.findViewById(R.id.ps_manage_itme_addtime);
				viewHolder.address = (TextView) convertView
						.findViewById(R.id.ps_manage_itme_address);
				viewHolder.staus = (TextView) convertView
						.findViewById(R.id.ps_manage_itme_staus);
				viewHolder.result = (TextView) convertView
						.findViewById(R.id.ps_manage_itme_result);
				viewHolder.reach = (TextView) convertView
						.findViewById(R.id.ps_manage_itme_reach);
				viewHolder.editclick = (TextView) convertView
						.findViewById(R.id.ps_manage_itme_editclick);
				viewHolder.outshopclick = (TextView) convertView
						.findViewById(R.id.ps_manage_itme_outshopclick);
				viewHolder.reachTime = (TextView) convertView
						.findViewById(R.id.ps_manage_itme_reachTime);
				viewHolder.checkTime = (TextView) convertView
						.findViewById(R.id.ps_manage_itme_checkTime);
				viewHolder.check = (TextView) convertView
						.findViewById(R.id.ps_manage_itme_check);
				viewHolder.checkName = (TextView) convertView
						.findViewById(R.id.ps_manage_itme_checkName);
				viewHolder.changjiaName = (TextView) convertView
						.findViewById(R.id.ps_manage_itme_changjiaName);
				viewHolder.addtimeTV = (TextView) convertView
						.findViewById(R.id.ps_manage_itme_addtimeTV);
				viewHolder.leavetimeTV = (TextView) convertView
						.findViewById(R.id.ps_manage_itme_leavetimeTV);

			}
			if (type == 3) {
				convertView = mInflater.inflate(R.layout.team_shopmanageitem,
						null);
				viewHolder.teamShopManage_name = (TextView) convertView
						.findViewById(R.id.teamShopManage_name);
				viewHolder.teamShopManage_address = (TextView) convertView
						.findViewById(R.id.teamShopManage_address);
				viewHolder.teamShopManage_libraryNum = (TextView) convertView
						.findViewById(R.id.teamShopManage_libraryNum);
				viewHolder.teamShopManage_sale = (TextView) convertView
						.findViewById(R.id.teamShopManage_sale);
			}
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Distribution_TeamBean bean = mlist.get(position);
		if (type == 1 || type == 4) {
			viewHolder.user_name.setText(bean.user_name);
			String amount = bean.amount;
			// An empty amount is shown as 0, and the department and job title each get a fixed
			// Chinese label in front of their value.
			if (bean.amount.equals("")) {
				amount = "0";
			}
			viewHolder.user_amount.setText(amount);
			viewHolder.bumen.setText("部门：" + bean.bumen);
			viewHolder.cat_name.setText("职务：" + bean.cat_name);
		}
		if (type == 2) {
			viewHolder.addtime.setText(bean.add_time);
			viewHolder.address.setText(bean.sign_in_address);
			viewHolder.staus.setText(bean.status);
			viewHolder.result.setText(bean.xun_result);
			viewHolder.username.setText(bean.user_name);
            // Both time labels and the edit and out-shop actions are hidden on every bind in this
            // mode.
            viewHolder.leavetimeTV.setVisibility(View.GONE);
            viewHolder.addtimeTV.setVisibility(View.GONE);
			viewHolder.checkName.setText("上级检核人：" + bean.superior_user_name);
			viewHolder.changjiaName.setText("厂家检核人：" + bean.supplier_user_name);
			viewHolder.check.setText(bean.is_true);
			viewHolder.reach.setText(bean.is_check);
			viewHolder.reachTime.setText(bean.comment_time);
			viewHolder.checkTime.setText(bean.superior_time);
			// The user name row is hidden when user_name is the literal "no"; the else branch
			// shows it again on a recycled row that was hidden before.
			if (bean.user_name.equals("no")) {
				viewHolder.usernameLayout.setVisibility(View.GONE);
			} else {
				viewHolder.usernameLayout.setVisibility(View.VISIBLE);
			}
			viewHolder.editclick.setVisibility(View.GONE);
			viewHolder.outshopclick.setVisibility(View.GONE);
		}
		if (type == 3) {
			viewHolder.teamShopManage_name.setText(bean.user_name);
			// Address, monthly purchase (store_number) and monthly sale (buy_number) each get a
			// fixed Chinese label prefix.
			viewHolder.teamShopManage_address.setText("地址：" + bean.address);
			viewHolder.teamShopManage_libraryNum.setText("本月采购："
					+ bean.store_number);
			viewHolder.teamShopManage_sale.setText("本月销售：" + bean.buy_number);
		}
		return convertView;
	}

	/**
	 * One holder class covers all modes; a given row fills only the fields its type looked up and
	 * leaves the rest null.
	 */
	static class ViewHolder {
		public TextView user_name;
		public TextView user_amount;
		public TextView user_buytime;
		public TextView teamShopManage_name, teamShopManage_address,
				teamShopManage_libraryNum, teamShopManage_sale;
		public TextView bumen;
		public TextView cat_name;
		public ImageView uc_team_imgarrow;

		public TextView keyword;
		public LinearLayout checkLayout;
		public LinearLayout reachLayout;
		public LinearLayout usernameLayout;
		public TextView editclick;
		public TextView outshopclick;
		public TextView addtimeTV,leavetimeTV;

		public TextView checkName;
		public TextView changjiaName;
		public TextView check;
		public TextView reach;
		public TextView reachTime;
		public TextView checkTime;

		public TextView username;
		public TextView staus;
		public TextView result;
		public TextView addtime;
		public TextView address;
	}
}
