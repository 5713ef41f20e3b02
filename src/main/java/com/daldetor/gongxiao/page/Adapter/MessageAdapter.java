/*
 * Shows MessageBean entries in a list, one uc_messagecenteritem row each, with type, title, time,
 * message text and reply text. Rows are recycled through a ViewHolder stored in the view tag.
 * Every text field is set again on each call, so no value carries over from the row that used the
 * view before.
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
import com.daldetor.gongxiao.page.Bean.MessageBean;

import java.util.List;

public class MessageAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<MessageBean> mlist;

	public MessageAdapter(Context context, List<MessageBean> list) {
		mInflater = LayoutInflater.from(context);
		mlist = list;
	}

	@Override
	public int getCount() {
		// The list given to the constructor must not be null, and this adapter offers no way to
		// replace it later.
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

	// 初始化布局文件
	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.uc_messagecenteritem, null);
			viewHolder.msg_type = (TextView) convertView.findViewById(R.id.msg_type);
			viewHolder.msg_title = (TextView) convertView.findViewById(R.id.msg_title);
			viewHolder.msg_time = (TextView) convertView.findViewById(R.id.msg_time);
			viewHolder.msg_content = (TextView) convertView.findViewById(R.id.msg_content);
			viewHolder.re_msg_content = (TextView) convertView
					.findViewById(R.id.re_msg_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MessageBean bean = mlist.get(position);
			// A full-width colon is appended to the type so it reads as a label.
			viewHolder.msg_type.setText(bean.msg_type + "：");
			viewHolder.msg_title.setText( bean.msg_title);
			viewHolder.msg_time.setText(bean.msg_time);
			viewHolder.msg_content.setText(bean.msg_content);
			viewHolder.re_msg_content.setText( bean.re_msg_content);
		return convertView;
	}

	static class ViewHolder {
		public TextView msg_type ;
		public TextView msg_title ;
		public TextView msg_time;
	    public TextView msg_content ;
	    public TextView re_msg_content;
      
	}
}
