/*
 * Shows either attendance records or application records in one list, chosen by the type given to
 * the constructor. Type 1 uses the sign-in/sign-out record layout, and types 2 and 3 share the
 * application layout. getView inflates the matching layout, caches its views in a ViewHolder tag
 * and fills them from an OfficeManageBean. Because type is set only in the constructor, every
 * recycled row already has the layout the current type expects. onChage replaces the whole list
 * and asks the list to redraw.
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
import com.daldetor.gongxiao.page.Bean.OfficeManageBean;

import java.util.List;

public class OfficeManageAdapter extends BaseAdapter
{

	private LayoutInflater mInflater;
	private List<OfficeManageBean> mlist;
    private int type;
	public OfficeManageAdapter(Context cons, List<OfficeManageBean> mlists,int type)
	{

		this.mInflater = LayoutInflater.from(cons);
		mlist = mlists;
		this.type=type;
	}

	
	/**
	 * Takes the new list by reference and redraws; the previous list is simply dropped.
	 */
	public void onChage(List<OfficeManageBean> mlists)
	{
		this.mlist = mlists;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return mlist.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			// Only the sign-in views are looked up here, so the holder's application fields stay
			// null. Binding must therefore use the same type test.
			if(type==1)
			{
			
			convertView = mInflater.inflate(R.layout.officesing_record, null);
			viewHolder.office_time = (TextView) convertView
					.findViewById(R.id.officesing_record_time);
			viewHolder.office_singAddress = (TextView) convertView
					.findViewById(R.id.officesing_record_singAddress);
			viewHolder.office_singstaus = (TextView) convertView
					.findViewById(R.id.officesing_record_singStaus);
			viewHolder.office_singTime = (TextView) convertView
					.findViewById(R.id.officesing_record_singTime);
			viewHolder.office_singExplain = (TextView) convertView
					.findViewById(R.id.officesing_record_singExplain);
			viewHolder.office_singExplains = (TextView) convertView
					.findViewById(R.id.officesing_record_singExplains);
			
			viewHolder.office_singOutAddress = (TextView) convertView
					.findViewById(R.id.officesing_record_singOutAddress);
			viewHolder.office_singOutstaus = (TextView) convertView
					.findViewById(R.id.officesing_record_singOutStaus);
			viewHolder.office_singOutTime = (TextView) convertView
					.findViewById(R.id.officesing_record_singOutTime);
			viewHolder.office_singOutExplain = (TextView) convertView
					.findViewById(R.id.officesing_record_singOutExplain);
			viewHolder.office_singOutExplains = (TextView) convertView
					.findViewById(R.id.officesing_record_singOutExplains);


			}
			// Types 2 and 3 are treated identically in this adapter; both fill the six application
			// views.
			if(type==2||type==3)
			{
				convertView = mInflater.inflate(R.layout.office_myapply, null);
                viewHolder.office_applyTime=(TextView) convertView
                        .findViewById(R.id.officemanage_applyItem_time);
                viewHolder.office_applyTimeAdd=(TextView) convertView
                        .findViewById(R.id.officemanage_applyItem_applytime);
                viewHolder.office_applyReason=(TextView) convertView
                        .findViewById(R.id.officemanage_applyItem_reason);
                viewHolder.office_applyStaus=(TextView) convertView
                        .findViewById(R.id.officemanage_applyItem_staus);
                viewHolder.office_applyDayNum=(TextView) convertView
                        .findViewById(R.id.officemanage_applyItem_dayNum);
                viewHolder.office_applyReasonName=(TextView) convertView
                        .findViewById(R.id.officemanage_applyItem_reasonName);

			}
			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		OfficeManageBean bean = mlist.get(position);
		if(type==1)
		{
			viewHolder.office_time.setText(bean.year_months_day);
			// An address that is null, empty or the literal text "null" counts as no sign-in. In
			// that case the labels show only "签到：" (sign in) and "打卡说明:" (clock-in note) with no
			// values, and instruction1 is not shown even if it is set. The string comparisons come
			// first and are null-safe.
			if("null".equals(bean.daka_address)||"".equals(bean.daka_address)||bean.daka_address==null)
			{
				viewHolder.office_singAddress.setText("签到：");
				viewHolder.office_singExplain.setText("打卡说明:");
			}else
			{
				viewHolder.office_singAddress.setText("签到："+bean.daka_address);
				viewHolder.office_singExplain.setText("打卡说明:"+bean.instruction1);
			}
			// Status and time are shown whatever the address check found.
			viewHolder.office_singstaus.setText(bean.daka_status);
			viewHolder.office_singTime.setText(bean.daka_time);
			
			// The sign-out half follows the same rule, using the _out fields and the "签退：" (sign
			// out) label.
			if("null".equals(bean.daka_address_out)||"".equals(bean.daka_address_out)||bean.daka_address_out==null)
			{
				viewHolder.office_singOutAddress.setText("签退：");
				viewHolder.office_singOutExplain.setText("打卡说明:");
			}else
			{
				viewHolder.office_singOutAddress.setText("签退："+bean.daka_address_out);
				viewHolder.office_singOutExplain.setText("打卡说明:"+bean.instruction1_out);
			}
			viewHolder.office_singOutstaus.setText(bean.daka_status_out);
			viewHolder.office_singOutTime.setText(bean.daka_time_out);
			
			
		}
		if(type==2||type==3)
		{
			// Joins the range with "至" (to), so a start of A and an end of B show as "A至B". A null
			// field appears as the text "null" because of string concatenation.
			viewHolder.office_applyTime.setText(bean.start_time+"至"+bean.end_time);
			viewHolder.office_applyTimeAdd.setText(bean.apply_for_time);
			viewHolder.office_applyReason.setText(bean.apply_for_content);
			viewHolder.office_applyStaus.setText(bean.check_status);
			// Appends "天" (days), so an apply_for_day of 3 reads "3天".
			viewHolder.office_applyDayNum.setText(bean.apply_for_day+"天");
			viewHolder.office_applyReasonName.setText(bean.leave_type_name);
		}
		return convertView;
	}

	static class ViewHolder
	{
		public TextView office_time;
		public TextView office_singAddress;
		public TextView office_singTime;
		public TextView office_singExplain;
		public TextView office_singExplains;
		public TextView office_singstaus;
		

		public TextView office_singOutAddress;
		public TextView office_singOutstaus;
		public TextView office_singOutTime;
		public TextView office_singOutExplain;
		public TextView office_singOutExplains;
		
		
		public TextView office_applyTime;
		public TextView office_applyTimeAdd;
		public TextView office_applyDayNum;
		public TextView office_applyReason;
		public TextView office_applyStaus;
		public TextView office_applyReasonName;

	}
}
