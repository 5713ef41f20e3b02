/*
 * Shows the "position" string of each map as one row inflated from item_person, keeping its
 * TextView in a ViewHolder stored as the row's tag.
 */
package com.daldetor.gongxiao.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldetor.gongxiao.R;

import java.util.List;
import java.util.Map;

public class ExecutePersionAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> mData;
	public ExecutePersionAdapter(Context context,List<Map<String, Object>> mData) {
		this.context = context;
		this.mData = mData;
	}
	@Override
	public int getCount() {
		return mData.size();
	}
	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The list index doubles as the item id.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its ViewHolder, so only new rows inflate the layout and
		// look up the TextView.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_person, null);
			holder.person_position = (TextView) convertView.findViewById(R.id.person_position);
			
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.person_position.setText((String) mData.get(position).get("position"));
		return convertView;
	}
	class ViewHolder {
		public TextView person_position;
		
	}

}
