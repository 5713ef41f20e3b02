/*
 * Renders InstructBean entries in one of four row layouts chosen by an integer type: instruction
 * orders (1), people with a selectable position (2), rated comments (3) and search results (4).
 * The type and a typeshow mode string come from the constructor and can be replaced together with
 * the list through onChage. Each ViewHolder remembers the type its views were built for, and
 * getView rebuilds a recycled row whose type no longer matches, so a row from an earlier type is
 * not bound through fields it lacks.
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
import com.daldetor.gongxiao.page.Bean.InstructBean;

import java.util.List;

public class InstructAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<InstructBean> mlist;
	/**
	 * Selects both the layout to inflate and the fields to bind; only the values 1 to 4 are
	 * handled.
	 */
	private int type;
	/**
	 * Read only when type is 1: "obtain", "hadsend" or "lookban" chooses which user labels appear.
	 */
	private String  typeshow;
	public InstructAdapter(Context context, List<InstructBean> list,int type,String  typeshow) {
		this.mInflater = LayoutInflater.from(context);
		this.mlist = list;
		this.type=type;
		this.typeshow=typeshow;
	}
    /**
     * Swaps list, type and mode together before notifying, so the next getView calls see all three
     * at once; after a type change, each recycled row built for the old type is rebuilt.
     */
    public void onChage( List<InstructBean> list,int typeint,String  typeshowstr){
    	this.mlist= list;
    	this.type=typeint;
    	this.typeshow=typeshowstr;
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
		ViewHolder viewHolder = null;
		// The null check runs first so getTag is only called on an existing row; the tag of a row
		// built here is a ViewHolder, and its stored type decides whether the row can be reused.
		if (convertView == null || ((ViewHolder) convertView.getTag()).type != type) {
			viewHolder = new ViewHolder();
			// Recorded so a later getView can tell which layout this row was built for.
			viewHolder.type = type;
			// Each type looks up only its own layout's views; the holder's other fields stay null.
			if (type ==1) {
				convertView = mInflater.inflate(R.layout.item_get_order, null);
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.date = (TextView) convertView
						.findViewById(R.id.tv_date);
				viewHolder.context = (TextView) convertView
						.findViewById(R.id.tv_context);
				viewHolder.date_jiezhi = (TextView) convertView
						.findViewById(R.id.tv_date_jiezhi);
				viewHolder.state = (TextView) convertView
						.findViewById(R.id.tv_state);
				viewHolder.zhixingren = (TextView) convertView
						.findViewById(R.id.lookban_zhixingren);

			}
			if (type ==2) {
				convertView = mInflater.inflate(R.layout.item_person, null);
				viewHolder.person_position_yes = (TextView) convertView
						.findViewById(R.id.person_position_yes);
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.person_position);
			}
			if (type == 3) {
				convertView = mInflater.inflate(
						R.layout.dailymanage_comment_item, null);
				viewHolder.comment_name = (TextView) convertView
						.findViewById(R.id.dailymanage_comment_item_name);
				viewHolder.comment_time = (TextView) convertView
						.findViewById(R.id.dailymanage_comment_item_time);
				viewHolder.comment_content = (TextView) convertView
						.findViewById(R.id.dailymanage_comment_item_content);
				viewHolder.comment_rating = (TextView) convertView
						.findViewById(R.id.dailymanage_comment_item_rating);
				viewHolder.comment_ratingLayout = (LinearLayout) convertView
						.findViewById(R.id.dailymanage_comment_item_ratingLayout);
			}
			if(type ==4){
				convertView = mInflater.inflate(R.layout.item_search, null);
				viewHolder.pic_search = (ImageView) convertView
						.findViewById(R.id.pinglun_pic);
				viewHolder.name_search = (TextView) convertView
						.findViewById(R.id.pinglun_name);
				viewHolder.date_search = (TextView) convertView
						.findViewById(R.id.pinglun_date);
				viewHolder.banli_search = (TextView) convertView
						.findViewById(R.id.pinglun_datecreate);
				viewHolder.context_search = (TextView) convertView
						.findViewById(R.id.pinglun_context);
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		InstructBean instructBean = mlist.get(position);
		if(type==1){
		  // Hidden first so a reused row does not keep the executor line from an earlier lookban
		  // bind; only lookban shows it again.
		  viewHolder.zhixingren.setVisibility(View.GONE);
		  // obtain labels user_name as the issuer, hadsend labels it as the executor, and lookban
		  // shows the issuer plus instruction_user_name as the executor.
		  if("obtain".equals(typeshow)){
			viewHolder.name.setText("发令人："+instructBean.user_name);
		   }
		  if("hadsend".equals(typeshow)){
			viewHolder.name.setText("执行人："+instructBean.user_name);
		  }
		  if("lookban".equals(typeshow)){
			viewHolder.zhixingren.setVisibility(View.VISIBLE);
			viewHolder.name.setText("发令人："+instructBean.user_name);
			viewHolder.zhixingren.setText("执行人："+instructBean.instruction_user_name);
		  }
			viewHolder.context.setText("指令内容："+instructBean.instruction_con);
			viewHolder.date.setText(instructBean.add_time);
			viewHolder.date_jiezhi.setText(instructBean.by_the_time);
			viewHolder.state.setText(instructBean.status);
		}
		if(type==2){
			viewHolder.name.setText(instructBean.cat_name);
			// Both branches set visibility, so a reused row never keeps the mark from another
			// entry.
			if(instructBean.checkbox){
				viewHolder.person_position_yes.setVisibility(View.VISIBLE);
			}else{
				viewHolder.person_position_yes.setVisibility(View.GONE);
			}
		}
		if (type == 3) {
			viewHolder.comment_name.setText(instructBean.pinglun_name);
			viewHolder.comment_content.setText(instructBean.commentaries);
			viewHolder.comment_time.setText(instructBean.add_time);
			viewHolder.comment_rating.setText(instructBean.fractions);
		}
	// Search rows show issuer, start time, handling status and content.
	if(type==4){
			viewHolder.name_search.setText(instructBean.user_name);
			viewHolder.date_search.setText(instructBean.add_time);//发起
			viewHolder.banli_search.setText(instructBean.status);//办理
			viewHolder.context_search.setText(instructBean.instruction_con);
		}
		return convertView;
	}

	static class ViewHolder {
		/**
		 * The type this holder's views were inflated for, compared with the adapter's current type
		 * on reuse.
		 */
		public int type;
		public TextView person_position_yes;//人员职务
		public TextView name;//人员名字,工单名字(标题)
		public TextView date;//日期
		public TextView context;//内容
		public TextView date_jiezhi;//截至日期
		public TextView state;//状态
		public TextView zhixingren;//指令执行人
		public TextView comment_name;
		public TextView comment_time;
		public TextView comment_content;
		public TextView comment_rating; 
		public LinearLayout comment_ratingLayout;//评论评价
		public ImageView pic_search;
		public TextView name_search;//发令人
		public TextView date_search;//日期
		public TextView context_search;//内容
		public TextView banli_search;//办理状态
	}
}
