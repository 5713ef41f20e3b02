/*
 * Lists one row per ClassificationGoodsBean rank, showing the rank name and an editable field
 * filled with user_price. When a field gains focus, a TextWatcher is attached that copies the
 * typed text into bean.rank_num. The same watcher adds bean.rank_id to mSetNum on the static
 * instance of the activity that LeiXing names, so that activity must already exist while the user
 * types. Watchers are stored in the ViewHolder and detached before a row is rebound, so a recycled
 * view never writes into the bean it showed before.
 */
package com.daldetor.gongxiao.page.addgood;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.page.Bean.ClassificationGoodsBean;
import com.daldetor.gongxiao.page.caipu.CaiPuCreateActivity;
import com.daldetor.gongxiao.page.caipu.CaiPuCreateShouBianActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsAddRankAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private List<ClassificationGoodsBean> mlist;
	private String LeiXing;
	private Map<Integer,Integer> mapNum;
	static class ViewHolder {
		public TextView TextName;
		public EditText editNum;
		public TextWatcher watcher;
	}

	@SuppressLint("UseSparseArrays")
	public GoodsAddRankAdapter(Context mContext, List<ClassificationGoodsBean> list, String leixing) {
		mInflater = LayoutInflater.from(mContext);
		mlist = list;
		this.mContext = mContext;
		this.mapNum = new HashMap<Integer,Integer>();
		this.LeiXing = leixing;
	}
	
	public void onDateChange(List<ClassificationGoodsBean> lists) {   
		this.mlist = lists;   
        notifyDataSetChanged();   
  
    }
	@Override
	public int getCount() {
		return mlist.size();// 返回ListView Item条目的总数
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);// 返回ListView Item条目代表的对象
	}

	@Override
	public long getItemId(int position) {
		return position;// 返回ListView Item条目的id
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.user_goodmanage_edit_item,null);
			holder.TextName = (TextView) convertView.findViewById(R.id.goodManageEditItem_tv);
			holder.editNum = (EditText) convertView.findViewById(R.id.goodsMEditItem_goodNum);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ClassificationGoodsBean bean = mlist.get(position);
			holder.TextName.setText(bean.rank_name+" 一 ");
			// The old watcher is removed before setText below. Otherwise, filling in this row's
			// user_price would fire the previous bean's watcher and overwrite that bean's rank_num
			// and mark it.
			if (holder.watcher != null) {
				holder.editNum.removeTextChangedListener(holder.watcher);
				holder.watcher = null;
			}
			holder.editNum.setText(bean.user_price);
			holder.TextName.setTextColor(Color.BLACK);
			holder.editNum.setTextColor(Color.BLACK);
			
			// In SHOUBIANCAIPU mode the field can never take focus, so no keyboard opens and the
			// focus listener below never attaches a watcher.
			if("SHOUBIANCAIPU".equals(LeiXing)){
				holder.editNum.setFocusable(false);
				holder.editNum.setFocusable(false);
		 holder.editNum.setFocusableInTouchMode(false);//就不会跳出键盘
			}
				// The anonymous listener needs a final reference, and reading holder2.watcher at
				// focus time lets it replace whichever watcher is current.
				final ViewHolder holder2 = holder;
				holder.editNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The watcher is attached only when the field gains focus, and it stays attached
				// after focus is lost until the next focus or rebind.
				if(hasFocus){
					if (holder2.watcher != null) {
						holder2.editNum.removeTextChangedListener(holder2.watcher);
					}
					holder2.watcher = new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							
						}
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
							
							
						}
						@Override
						public void afterTextChanged(Editable s) {
							// Typed text goes to rank_num while the field was filled from
							// user_price, so the two differ until the user edits the field.
							bean.rank_num=s.toString();
							// afterTextChanged runs on every edit, so rank_id is added once per
							// keystroke; if LeiXing matches none of the names, only rank_num is
							// updated.
							if("ADD".equals(LeiXing)){
								GoodsAddActivity.instance.mSetNum.add(bean.rank_id);
							}else if("EDIT".equals(LeiXing)){
								GoodsEditActivity.instance.mSetNum.add(bean.rank_id);
								}else if("DAIBIAN".equals(LeiXing)){
									GoodsEditDaiBianActivity.instance.mSetNum.add(bean.rank_id);
								}
							else if("CAIPU".equals(LeiXing)){
								CaiPuCreateActivity.instance.mSetNum.add(bean.rank_id);
							}else if("SHOUBIANCAIPU".equals(LeiXing)){
								CaiPuCreateShouBianActivity.instance.mSetNum.add(bean.rank_id);
							}
							System.out.println(s.toString()+">>>..>>"+bean.rank_id);
						}
					};
					holder2.editNum.addTextChangedListener(holder2.watcher);
				}
			}
		});
		
		
		return convertView;
	}
}
