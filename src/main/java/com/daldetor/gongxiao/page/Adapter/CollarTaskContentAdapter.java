/*
 * Binds a list of WorkInfoBean rows to one of four row layouts, chosen by the mode number given at
 * construction: 2 for the task-box layout, 3 for settlement, 4 for feedback, and any other value
 * for the index layout. getView first inflates or reuses a row and its ViewHolder for that mode,
 * then fills the fields that mode uses. It loads the head image through ImageUtil, with
 * ic_launcher as the fallback. Mode 2 is filled by the same code as the index mode. In settlement
 * mode, tName and settlement pick the status button's text, colours and click handler, and clicks
 * pass the row's exchange_id to CollarTaskCenterExchange or CollarTaskCenterSettlement.
 */
package com.daldetor.gongxiao.page.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.ImageUtil;
import com.daldetor.gongxiao.page.Bean.WorkInfoBean;
import com.daldetor.gongxiao.page.ImageLoaderImg;
import com.daldetor.gongxiao.page.collarTask.CollarTaskCenterExchange;
import com.daldetor.gongxiao.page.collarTask.CollarTaskCenterSettlement;

import java.util.List;

/**
 * 领任务内容Adapter
 */
public class CollarTaskContentAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Backing rows; getCount and getItem read this list directly, so it must not be null.
	 */
	private List<WorkInfoBean> mlist;
	private Context mContext;
	/**
	 * Selects both the row layout and the binding. It is set only in the constructor, so every row
	 * this adapter recycles was inflated from the same layout and carries a ViewHolder with that
	 * layout's fields.
	 */
	private int num;
	public CollarTaskContentAdapter(Context context, List<WorkInfoBean> list,
			int num) {
		this.mInflater = LayoutInflater.from(context);
		this.mlist = list;
		this.mContext = context;
		this.num = num;
	}
	
	/**
	 * Replaces the list reference rather than copying the rows, then notifies observers so the
	 * list view calls getCount and getView again against the new list.
	 */
	public void onDateChange(List<WorkInfoBean> list) {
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
		// Ids are plain positions, so an item's id changes when rows before it are inserted or
		// removed.
		return position;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		 // Each branch looks up only the views its own layout contains; the other holder fields
		 // stay null, so the binding further down must use only the fields found by the same mode.
		 if(num == 2){
				if (convertView == null) {
					viewHolder = new ViewHolder();
					// With a null parent, the layout_ attributes on the item root are not applied
					// from the list; the lint warnings for this and for the view holder pattern
					// are suppressed above.
					convertView = mInflater.inflate(R.layout.collartask_taskbox_item, null);
					viewHolder.worklistImg = (ImageView) convertView.findViewById(R.id.collartasklisttaskboxImg);
					viewHolder.worklistName = (TextView) convertView.findViewById(R.id.collartasklisttaskboxName);
					viewHolder.worklist_endTime = (TextView) convertView.findViewById(R.id.collartasklisttaskbox_endTime);
					viewHolder.worklist_type = (TextView) convertView.findViewById(R.id.collartasklisttaskbox_type);
					viewHolder.worklistname = (TextView) convertView.findViewById(R.id.collartasklisttaskbox_name);
					viewHolder.worklistnames = (TextView) convertView.findViewById(R.id.collartasklisttaskbox_names);
					viewHolder.worklist_price = (TextView) convertView.findViewById(R.id.collartasklisttaskbox_price);
					viewHolder.worklist_complete = (TextView) convertView.findViewById(R.id.collartasklisttaskbox_complete);
					viewHolder.worklist_completeLL = (LinearLayout) convertView.findViewById(R.id.collartasklisttaskbox_completeLL);
					convertView.setTag(viewHolder);
				} else {
					// A recycled row already holds the ViewHolder stored by setTag, so the
					// findViewById lookups are skipped.
					viewHolder = (ViewHolder) convertView.getTag();
				}
		 }else if(num == 3){
				if (convertView == null) {
					viewHolder = new ViewHolder();
					convertView = mInflater.inflate(R.layout.collartask_settlement_item, null);
					viewHolder.worklistImg = (ImageView) convertView.findViewById(R.id.collartasklistSettlementImg);
					viewHolder.tNames = (TextView) convertView.findViewById(R.id.collartasklistSettlement_names);
					viewHolder.user_name = (TextView) convertView.findViewById(R.id.collartasklistSettlementNames);
					viewHolder.worklistName = (TextView) convertView.findViewById(R.id.collartasklistSettlementName);
					viewHolder.worklistSettlement_count = (TextView) convertView.findViewById(R.id.collartasklistSettlement_count);
					viewHolder.worklistSettlement_money = (TextView) convertView.findViewById(R.id.collartasklistSettlement_money);
					viewHolder.worklistSettlement_tv = (TextView) convertView.findViewById(R.id.collartasklistSettlement_tv);
					viewHolder.collartasklistSettlement_tvll = (LinearLayout) convertView.findViewById(R.id.collartasklistSettlement_tvll);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
		 }else if(num == 4){
				if (convertView == null) {
					viewHolder = new ViewHolder();
					convertView = mInflater.inflate(R.layout.collartask_feedback_item, null);
					viewHolder.worklistImg = (ImageView) convertView.findViewById(R.id.collartasklistFeedbackImg);
					viewHolder.user_name = (TextView) convertView.findViewById(R.id.collartasklistFeedback_Names);
					viewHolder.worklistName = (TextView) convertView.findViewById(R.id.collartasklistFeedbackName);
					viewHolder.worklistFeedback_addtime = (TextView) convertView.findViewById(R.id.collartasklistFeedback_addtime);
					viewHolder.worklistFeedback_times = (TextView) convertView.findViewById(R.id.collartasklistFeedback_times);
					viewHolder.worklistFeedback_complete = (TextView) convertView.findViewById(R.id.collartasklistFeedback_complete);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
		 }else {
				if (convertView == null) {
					viewHolder = new ViewHolder();
					convertView = mInflater.inflate(R.layout.collartask_index_item, null);
					viewHolder.worklistImg = (ImageView) convertView.findViewById(R.id.collartask_indexlistImg);
					viewHolder.worklistName = (TextView) convertView.findViewById(R.id.collartask_indexlistName);
					viewHolder.worklist_endTime = (TextView) convertView.findViewById(R.id.collartask_indexlist_endTime);
					viewHolder.worklist_type = (TextView) convertView.findViewById(R.id.collartask_indexlist_type);
					viewHolder.worklistname = (TextView) convertView.findViewById(R.id.collartask_indexlist_name);
					viewHolder.worklist_price = (TextView) convertView.findViewById(R.id.collartask_indexlist_price);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
		 }
		
		// Declared final so the click listeners created below can capture this row's bean.
		final WorkInfoBean bean = mlist.get(position);
		 if(num == 3){
			//显示图片
				final String url = bean.user_head;
				ViewGroup.LayoutParams hh = viewHolder.worklistImg.getLayoutParams();
				// The image is requested only when the view has a non-zero layout height and the
				// bean has a head URL; otherwise the image view is left unchanged.
				if (hh.height != 0 && url != null) {
					viewHolder.worklistImg.setTag(url);
					// A final copy of the holder is needed inside the anonymous callback, which
					// shows the bitmap or ic_launcher when the bitmap is null.
					final ViewHolder holder = viewHolder;
					ImageUtil.img.imgBitmap(viewHolder.worklistImg, url, hh.width,
							hh.height, new ImageLoaderImg.imageInterface() {

								@Override
								public void imageload(Bitmap bitmap) {
									if (bitmap != null) {
										holder.worklistImg.setImageBitmap(bitmap);
									} else {
										holder.worklistImg
												.setImageResource(R.drawable.ic_launcher);
										}
								}
							});
				}
				viewHolder.user_name.setText(bean.user_name);
				viewHolder.worklistName.setText(bean.display_rack_name);
				// count and award_money are concatenated with their unit text, so a null value
				// prints as the word null.
				viewHolder.worklistSettlement_count.setText(bean.count+"个");
				viewHolder.worklistSettlement_money.setText(bean.award_money+"元");
				// tName and settlement are compared with equals, so both must be non-null. For
				// tName "兑换" the label reads "申请人：". Settlement 0, 5 and 3 make the button active
				// in #f71f29, while 1 and 2 show it in #cccccc with no click handler.
				if(bean.tName.equals("兑换")){
					viewHolder.tNames.setText("申请人：");
					if(bean.settlement.equals("1")){
						viewHolder.worklistSettlement_tv.setText("已结算");//已结算
						viewHolder.collartasklistSettlement_tvll.setBackgroundColor(Color.parseColor("#cccccc"));
						viewHolder.worklistSettlement_tv.setTextColor(Color.parseColor("#cccccc"));
						 // Clearing the listener matters because this row may be recycled from one
						 // whose button was clickable.
						 viewHolder.worklistSettlement_tv.setOnClickListener(null);
					}else if(bean.settlement.equals("2")){
						viewHolder.worklistSettlement_tv.setText("待收款方确认");//待收款方确认
						viewHolder.collartasklistSettlement_tvll.setBackgroundColor(Color.parseColor("#cccccc"));
						viewHolder.worklistSettlement_tv.setTextColor(Color.parseColor("#cccccc"));
						 viewHolder.worklistSettlement_tv.setOnClickListener(null);
					}else if(bean.settlement.equals("0")){
						viewHolder.worklistSettlement_tv.setText("发起结算");//发起结算
						viewHolder.collartasklistSettlement_tvll.setBackgroundColor(Color.parseColor("#f71f29"));
						viewHolder.worklistSettlement_tv.setTextColor(Color.parseColor("#f71f29"));
						 // Each clickable state passes its own mode number and the clicked view to
						 // exchangeGo: 1 for "发起结算", 2 for "去支付" together with award_money, and 3
						 // for "审核"; the other two pass an empty string.
						 viewHolder.worklistSettlement_tv.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								CollarTaskCenterExchange.instance.exchangeGo(bean.exchange_id, 1, v,"");
							}
					});
					}else if(bean.settlement.equals("5")){//去支付
						viewHolder.worklistSettlement_tv.setText("去支付");
						viewHolder.collartasklistSettlement_tvll.setBackgroundColor(Color.parseColor("#f71f29"));
						viewHolder.worklistSettlement_tv.setTextColor(Color.parseColor("#f71f29"));
						 viewHolder.worklistSettlement_tv.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								CollarTaskCenterExchange.instance.exchangeGo(bean.exchange_id, 2, v,bean.award_money);
							}
					});
					}else if(bean.settlement.equals("3")){//审核
						viewHolder.worklistSettlement_tv.setText("审核");
						viewHolder.collartasklistSettlement_tvll.setBackgroundColor(Color.parseColor("#f71f29"));
						viewHolder.worklistSettlement_tv.setTextColor(Color.parseColor("#f71f29"));
						 viewHolder.worklistSettlement_tv.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								CollarTaskCenterExchange.instance.exchangeGo(bean.exchange_id, 3, v,"");
							}
					});
					}
				}else{
					// Any tName other than "兑换" takes this branch. Here only settlement 2 is
					// clickable, and it calls settlementGo with the exchange_id. Settlement 0 and
					// 3 both read "待审核", and 1 and 5 are shown in #cccccc with no handler.
					viewHolder.tNames.setText("供货商：");
					if(bean.settlement.equals("1")){
						viewHolder.worklistSettlement_tv.setText("已结算");//已结算
						viewHolder.collartasklistSettlement_tvll.setBackgroundColor(Color.parseColor("#cccccc"));
						viewHolder.worklistSettlement_tv.setTextColor(Color.parseColor("#cccccc"));
						 viewHolder.worklistSettlement_tv.setOnClickListener(null);
					}else if(bean.settlement.equals("0")||bean.settlement.equals("3")){
						viewHolder.worklistSettlement_tv.setText("待审核");//待审核
						viewHolder.collartasklistSettlement_tvll.setBackgroundColor(Color.parseColor("#cccccc"));
						viewHolder.worklistSettlement_tv.setTextColor(Color.parseColor("#cccccc"));
						 viewHolder.worklistSettlement_tv.setOnClickListener(null);
					}else if(bean.settlement.equals("2")){
						viewHolder.worklistSettlement_tv.setText("点击结算");//点击结算
						viewHolder.collartasklistSettlement_tvll.setBackgroundColor(Color.parseColor("#f71f29"));
						viewHolder.worklistSettlement_tv.setTextColor(Color.parseColor("#f71f29"));
						 viewHolder.worklistSettlement_tv.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									//去结算
									CollarTaskCenterSettlement.instance.settlementGo(bean.exchange_id);
								}
						});
					}else if(bean.settlement.equals("5")){
						viewHolder.collartasklistSettlement_tvll.setBackgroundColor(Color.parseColor("#cccccc"));
						viewHolder.worklistSettlement_tv.setTextColor(Color.parseColor("#cccccc"));
						 viewHolder.worklistSettlement_tv.setOnClickListener(null);
						viewHolder.worklistSettlement_tv.setText("待收款");//tv:待收款
					}
				}
		}else if(num == 4){
			//显示图片
			final String url = bean.user_head;
			ViewGroup.LayoutParams hh = viewHolder.worklistImg.getLayoutParams();
			if (hh.height != 0 && url != null) {
				viewHolder.worklistImg.setTag(url);
				final ViewHolder holder = viewHolder;
				ImageUtil.img.imgBitmap(viewHolder.worklistImg, url, hh.width,
						hh.height, new ImageLoaderImg.imageInterface() {

							@Override
							public void imageload(Bitmap bitmap) {
								if (bitmap != null) {
									holder.worklistImg.setImageBitmap(bitmap);
								} else {
									holder.worklistImg
											.setImageResource(R.drawable.ic_launcher);
									}
							}
						});
			}
			viewHolder.user_name.setText(bean.user_name);
			viewHolder.worklistName.setText(bean.display_rack_name);
			viewHolder.worklistFeedback_addtime.setText(bean.add_time);
			// shenhe must be non-null. A shenhe that contains "未审核" gets a blank review time; any
			// other value shows shenhe_time.
			if(bean.shenhe.contains("未审核")){
				viewHolder.worklistFeedback_times.setText("");
			}else{
				viewHolder.worklistFeedback_times.setText(bean.shenhe_time);//审核时间
			}
			// count is checked against the literal text "null" and against the empty string, both
			// of which blank the field. Otherwise it shows count/renwu_num; for example, count "3"
			// and renwu_num "10" give 3/10.
			if(bean.count.equals("null")||bean.count.equals("")){
				viewHolder.worklistFeedback_complete.setText("");
			}else{
				viewHolder.worklistFeedback_complete.setText(bean.count+"/"+bean.renwu_num);
			}
		}else {
		//显示图片
		final String url = bean.user_head;
		ViewGroup.LayoutParams hh = viewHolder.worklistImg.getLayoutParams();
		if (hh.height != 0 && url != null) {
			viewHolder.worklistImg.setTag(url);
			final ViewHolder holder = viewHolder;
			ImageUtil.img.imgBitmap(viewHolder.worklistImg, url, hh.width,
					hh.height, new ImageLoaderImg.imageInterface() {

						@Override
						public void imageload(Bitmap bitmap) {
							if (bitmap != null) {
								holder.worklistImg.setImageBitmap(bitmap);
							} else {
								holder.worklistImg
										.setImageResource(R.drawable.ic_launcher);
								}
						}
					});
		}
		// This branch serves mode 2 and every mode other than 3 or 4, so it sets only views that
		// are present in the task-box and index layouts.
		viewHolder.worklistName.setText(bean.display_rack_name);
		viewHolder.worklist_type.setText(bean.work_type);
		viewHolder.worklist_endTime.setText(bean.execute_end_time);
		// worklistnames is looked up only in the task-box layout that mode 2 inflates.
		if(bean.tName.equals("发布任务")){
			viewHolder.worklistnames.setText("发起方：");
		}else if(bean.tName.equals("任务首页")){
			// For "任务首页" the end-time field is overwritten with start_data and end_data joined by
			// a hyphen, and its size is set to 10 (scaled pixels, the TextView default unit).
			viewHolder.worklist_endTime.setText(bean.start_data+"-"+bean.end_data);
			viewHolder.worklist_endTime.setTextSize(10);
		}
		viewHolder.worklistname.setText(bean.supplier_name);
		viewHolder.worklist_price.setText(bean.price+"元");
		}
		return convertView;
	}
	/**
	 * One holder class serves all four layouts; each mode fills only its own subset of these
	 * fields.
	 */
	static class ViewHolder {
		public TextView worklistName;
		public TextView worklist_endTime;
		public TextView worklist_type;
		public TextView worklistname;
		public TextView worklist_price;
		public TextView worklist_complete;//任务完成情况
		public LinearLayout worklist_completeLL;
		public ImageView worklistImg;
		public TextView worklistnames;
		
		//待结算
		public TextView tNames;//名称标签（申请人/供货商）
		public TextView user_name;//申请人名称
		public TextView worklistSettlement_count;//任务数量
		public TextView worklistSettlement_money;//任务金额
		public TextView worklistSettlement_tv;//状态
		public LinearLayout collartasklistSettlement_tvll;
		
		//任务反馈
		public TextView worklistFeedback_addtime;//添加时间
		public TextView worklistFeedback_times;//审核时间
		public TextView worklistFeedback_complete;//完成情况（count/renwu_num）
	}

}
