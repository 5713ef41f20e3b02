/*
 * Shows a list of UcCouponsBean rows in one of two layouts, chosen by type: cash coupons (红包) when
 * type is 1, gift coupons (赠品劵) for any other value. The list, user id, user name and type are set
 * in the constructor and are swapped together by onDateChange, which calls notifyDataSetChanged so
 * the list asks getView for its rows again. getView reuses a recycled row only if its cached
 * ViewHolder was built for the current layout. It then fills the texts and picks which status
 * label to show from bean.status. Click handlers write the store id into the static
 * AddressData.Store_id before starting PersonalStoreFenActivity, or build a share link from uid
 * and the coupon's bonus_id.
 */
package com.daldetor.gongxiao.page.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.page.Bean.UcCouponsBean;
import com.daldetor.gongxiao.page.PersonalStoreFenActivity;
import com.daldetor.gongxiao.page.usercenter.ShareUtil;

import java.util.List;

/*
 * 优惠卷界面
 */
public class CouponsAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<UcCouponsBean> mlist;
	/**
	 * 1 selects the cash-coupon layout and binding; every other value selects the gift-coupon
	 * ones.
	 */
	private int type;
	private Context mContext;
	/**
	 * Used only by the share button: uid goes into the share URL and uName into the share title.
	 */
	private String uid;
	private String uName;

	public CouponsAdapter(Context context, List<UcCouponsBean> list, String uid,
			String uName, int type) {
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mlist = list;
		this.uid = uid;
		this.uName = uName;
		this.type = type;
	}

	/**
	 * Swaps list, user and layout type together. Recycled rows of the other layout are inflated
	 * again in getView.
	 */
	public void onDateChange(List<UcCouponsBean> list, String uid, String uName,
			int type) {
		this.mlist = list;
		this.uid = uid;
		this.uName = uName;
		this.type = type;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// mlist must not be null; an empty list gives zero rows.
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
		// Views are inflated and looked up once per row and cached in the tag. Recycled rows of the
		// current layout skip straight to binding.
		if (convertView == null
				|| (type == 1) != (((ViewHolder) convertView.getTag()).coupons_sn != null)) {
			// Reached when there is no row to recycle, or when the recycled holder's layout
			// differs from the current type. A holder counts as the cash layout exactly when
			// coupons_sn is set, so with type 1 and a gift-layout holder the test is true != false
			// and the row is inflated again.
			viewHolder = new ViewHolder();
			if (type == 1) {
				// Inflating with a null parent is what the "InflateParams" suppression covers; the
				// root view's layout_* attributes are not resolved against the list.
				convertView = mInflater.inflate(R.layout.uc_couponsitem, null);
				viewHolder.coupons_sn = (TextView) convertView
						.findViewById(R.id.coupons_sn);
				viewHolder.coupons_money = (TextView) convertView
						.findViewById(R.id.coupons_money);

				viewHolder.coupons_name = (TextView) convertView
						.findViewById(R.id.coupons_name);
				viewHolder.coupons_min = (TextView) convertView
						.findViewById(R.id.coupons_min);
				viewHolder.coupons_date = (TextView) convertView
						.findViewById(R.id.coupons_date);
				viewHolder.coupons_source = (TextView) convertView
						.findViewById(R.id.coupons_source);
				viewHolder.coupons_share = (TextView) convertView
						.findViewById(R.id.coupons_share);
				viewHolder.coupons_share_s = (TextView) convertView
						.findViewById(R.id.coupons_share_s);
				viewHolder.coupons_gouse = (TextView) convertView
						.findViewById(R.id.coupons_gouse);
				viewHolder.coupons_use = (TextView) convertView
						.findViewById(R.id.coupons_use);
				viewHolder.coupons_guoqi = (TextView) convertView
						.findViewById(R.id.coupons_guoqi);
			} else {
				convertView = mInflater.inflate(R.layout.uc_couponsitem2, null);
				viewHolder.gift_giftNum = (TextView) convertView
						.findViewById(R.id.gift_giftNum);
				viewHolder.gift_giftName = (TextView) convertView
						.findViewById(R.id.gift_giftName);
				viewHolder.gift_coupons_id = (TextView) convertView
						.findViewById(R.id.gift_coupons_id);
				viewHolder.gift_gift_stemp = (TextView) convertView
						.findViewById(R.id.gift_gift_stemp);
				viewHolder.coupons_date = (TextView) convertView
						.findViewById(R.id.gift_endDate);
				viewHolder.gift_goUse = (TextView) convertView
						.findViewById(R.id.gift_goUse);
				viewHolder.gift_use = (TextView) convertView
						.findViewById(R.id.gift_use);
				viewHolder.coupons_guoqi = (TextView) convertView
						.findViewById(R.id.gift_guoqi);
				viewHolder.gift_shopName = (TextView) convertView
						.findViewById(R.id.gift_shopName);
				viewHolder.gift_act_name = (TextView) convertView
						.findViewById(R.id.gift_act_name);
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// position must be below mlist.size(); the bean is final so the click listeners below can
		// capture it.
		final UcCouponsBean bean = mlist.get(position);
		if (type == 1) {
			viewHolder.coupons_sn.setText("红包序列号：" + bean.bonus_sn);
			viewHolder.coupons_money.setText((bean.type_money));

			viewHolder.coupons_name.setText("红包名称：" + bean.type_name);
			viewHolder.coupons_min.setText((bean.user_amount_name));
			viewHolder.coupons_date.setText("截止时间：" + bean.use_enddate);
			viewHolder.coupons_source.setText((bean.bonus_source));
			// bean.status must not be null because equals is called on it. Each branch sets all
			// five labels, since a recycled row keeps whatever visibility its last item left. Any
			// status other than the first three, including an unknown one, shows only the expired
			// label.
			if (bean.status.equals("未使用")) {
				viewHolder.coupons_gouse.setVisibility(View.VISIBLE);
				viewHolder.coupons_share.setVisibility(View.VISIBLE);
				viewHolder.coupons_use.setVisibility(View.GONE);
				viewHolder.coupons_guoqi.setVisibility(View.GONE);
				viewHolder.coupons_share_s.setVisibility(View.GONE);
			} else if (bean.status.equals("已使用")) {
				viewHolder.coupons_gouse.setVisibility(View.GONE);
				viewHolder.coupons_share.setVisibility(View.GONE);
				viewHolder.coupons_use.setVisibility(View.VISIBLE);
				viewHolder.coupons_guoqi.setVisibility(View.GONE);
				viewHolder.coupons_share_s.setVisibility(View.GONE);
			} else if (bean.status.equals("已转赠")) {
				viewHolder.coupons_gouse.setVisibility(View.GONE);
				viewHolder.coupons_share.setVisibility(View.GONE);
				viewHolder.coupons_share_s.setVisibility(View.VISIBLE);
				viewHolder.coupons_use.setVisibility(View.GONE);
				viewHolder.coupons_guoqi.setVisibility(View.GONE);
			} else {
				viewHolder.coupons_gouse.setVisibility(View.GONE);
				viewHolder.coupons_share.setVisibility(View.GONE);
				viewHolder.coupons_use.setVisibility(View.GONE);
				viewHolder.coupons_share_s.setVisibility(View.GONE);
				viewHolder.coupons_guoqi.setVisibility(View.VISIBLE);
			}
			// Listeners are set again on every bind so that a recycled row acts on its current
			// bean, not on the one it first showed.
			viewHolder.coupons_gouse.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent i = new Intent();
					// The store id is passed through this static field, not as an Intent extra, so
					// it must be written before startActivity.
					AddressData.Store_id = bean.supplier_id;
					i.putExtra("BottomLine", "dianpu");
					i.setClass(mContext, PersonalStoreFenActivity.class);
					mContext.startActivity(i);
				}
			});
			viewHolder.coupons_share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// For uid "12" and bonus_id "34" the query ends in "&user_id=12&bouns_id=34",
					// appended to the AddressData.URLheadInfo prefix.
					String url = AddressData.URLheadInfo
							+ "index.php?m=default&c=user&a=login&type=1&user_id="
							+ uid + "&bouns_id=" + bean.bonus_id;
					// The title is the user name followed by a fixed phrase; the body text, the
					// link, the coupon image and the last argument 1 are passed through to
					// ShareUtil as given.
					ShareUtil mShareUtil = new ShareUtil(mContext, uName
							+ "转赠给你一个红包", "点击领取现金红包！", url, bean.bouns_img,
							1);
					mShareUtil.share();
				}
			});
		} else {
			// Count and goods type are joined with no separator, e.g. "2" and "件" give "2件".
			viewHolder.gift_giftNum.setText(bean.gift_num + bean.goods_type);
			viewHolder.gift_giftName.setText((bean.gift_name));
			viewHolder.gift_coupons_id.setText("赠品劵序号：" + bean.coupons_id);
			viewHolder.gift_gift_stemp.setText("使用条件：" + bean.gift_stemp);
			viewHolder.coupons_date.setText("截止时间：" + bean.use_enddate);
			viewHolder.gift_shopName.setText((bean.suppliers_name));
			viewHolder.gift_act_name.setText("发放方式：" + bean.act_name);
			// Gift rows have only three cases, so a "已转赠" status here falls into the last branch
			// and shows the expired label.
			if (bean.status.equals("未使用")) {
				viewHolder.gift_goUse.setVisibility(View.VISIBLE);
				viewHolder.gift_use.setVisibility(View.GONE);
				viewHolder.coupons_guoqi.setVisibility(View.GONE);
			} else if (bean.status.equals("已使用")) {
				viewHolder.gift_goUse.setVisibility(View.GONE);
				viewHolder.gift_use.setVisibility(View.VISIBLE);
				viewHolder.coupons_guoqi.setVisibility(View.GONE);
			} else {
				viewHolder.gift_goUse.setVisibility(View.GONE);
				viewHolder.gift_use.setVisibility(View.GONE);
				viewHolder.coupons_guoqi.setVisibility(View.VISIBLE);
			}
			// The gift branch reads suppliers_id, where the cash branch uses supplier_id.
			viewHolder.gift_goUse.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent i = new Intent();
					AddressData.Store_id = bean.suppliers_id;
					i.putExtra("BottomLine", "dianpu");
					i.setClass(mContext, PersonalStoreFenActivity.class);
					mContext.startActivity(i);
				}
			});
		}
		return convertView;
	}

	/**
	 * One holder class serves both layouts; fields that belong to the other layout stay null.
	 */
	static class ViewHolder {
		// 现金卷
		public TextView coupons_sn;
		public TextView coupons_money;
		public TextView coupons_name;
		public TextView coupons_min;
		public TextView coupons_date;
		public TextView coupons_source;
		public TextView coupons_share;
		public TextView coupons_share_s;
		public TextView coupons_gouse;
		public TextView coupons_use;
		public TextView coupons_guoqi;// 已过期

		// 赠品劵
		public TextView gift_giftNum;
		public TextView gift_giftName;
		public TextView gift_coupons_id;
		public TextView gift_gift_stemp;
		public TextView gift_goUse;
		public TextView gift_use;
		public TextView gift_shopName;
		public TextView gift_act_name;
	}
}
