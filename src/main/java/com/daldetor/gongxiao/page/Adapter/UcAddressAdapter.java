/*
 * Feeds a list of UcAddressBean rows to an Android list view, inflating one uc_addressitem layout
 * per row and recycling it through a ViewHolder kept in the view's tag. For each row, getView
 * turns the province, city and district codes into display names by scanning three static lookup
 * tables. It then fills the text fields and shows or hides the is_invalid marker.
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
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.DistrictData;
import com.daldetor.gongxiao.httpdate.ProviceData;
import com.daldetor.gongxiao.page.Bean.UcAddressBean;

import java.util.List;

public class UcAddressAdapter extends BaseAdapter {
	/**
	 * Held by reference as passed to the constructor, so getCount and getView read whatever the
	 * caller's list holds at call time.
	 */
	private List<UcAddressBean> mlist;
	private LayoutInflater mInflater;

	public UcAddressAdapter(Context act, List<UcAddressBean> mlist) {
		mInflater = LayoutInflater.from(act);
		this.mlist = mlist;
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
		// The row position doubles as the id, so an id follows the slot, not the item, if the list
		// is reordered.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no recycled row is available, so the child views are looked up
		// once and cached in the holder; a recycled row gets its holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.uc_addressitem, null);

			holder.adrTextP = (TextView) convertView
					.findViewById(R.id.ucadrTextP);
			holder.adrTextC = (TextView) convertView
					.findViewById(R.id.ucadrTextC);
			holder.adrTextA = (TextView) convertView
					.findViewById(R.id.ucadrTextA);
			holder.adrTextD = (TextView) convertView
					.findViewById(R.id.ucadrTextD);
			holder.adrTextName = (TextView) convertView
					.findViewById(R.id.ucadrTextName);
			holder.adrTextNum = (TextView) convertView
					.findViewById(R.id.ucadrTextNum);
			holder.is_invalid = (TextView) convertView
					.findViewById(R.id.is_invalid);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		UcAddressBean m = mlist.get(position);

		// 从地址库取出代表标识，进行匹配
		String[][] pro = ProviceData.Provice;
		String[][] city = AddressData.CITIES;
		String[][] district = DistrictData.District;

		String province_name = "";
		String city_name = "";
		String district_name = "";

		// 取出省市县信息
		String code = "";
		// Each table row is read as a display name at index 0 and a code at index 1. The scan does
		// not stop at a match, so with duplicate codes the last row wins, and a code with no match
		// leaves the name empty.
		int len1 = pro.length;
		for (int i = 0; i < len1; i++) {
			code = pro[i][1];
			if (code.equals(m.province)) {
				province_name = pro[i][0];
			}
		}

		len1 = city.length;
		for (int i = 0; i < len1; i++) {
			code = city[i][1];
			if (code.equals(m.city)) {
				city_name = city[i][0];
			}
		}

		len1 = district.length;
		for (int i = 0; i < len1; i++) {
			code = district[i][1];
			if (code.equals(m.district)) {
				district_name = district[i][0];
			}
		}

		// Only the exact string "1" shows the marker; any other value hides it. The field must be
		// non-null here.
		if (m.is_invalid.equals("1")) {
			holder.is_invalid.setVisibility(View.VISIBLE);
		} else {
			holder.is_invalid.setVisibility(View.GONE);
		}

		holder.adrTextP.setText(province_name);
		holder.adrTextC.setText(city_name);
		holder.adrTextA.setText(district_name);
		holder.adrTextD.setText(m.address);
		holder.adrTextName.setText(m.consignee);
		holder.adrTextNum.setText(m.mobile);

		return convertView;
	}

	static class ViewHolder {
		public TextView adrTextP;
		public TextView adrTextC;
		public TextView adrTextA;
		public TextView adrTextD;

		public TextView adrTextName;
		public TextView adrTextNum;
		public TextView is_invalid;

	}

}
