/*
 * Binds GoodZuoLiaoBean rows to list items that show an image, a 1-based index, the name, the time
 * and the cost. A checkbox is shown unless the mode string is "zfshow". Checkbox state is read
 * from and written to GoodsZuofaManageActivity.Instance: mCBFlag by position and MoSelects_zf by
 * entry id. Any other mode therefore needs that activity alive with a flag for every position.
 * setChanges swaps the list and mode, then redraws.
 */
package com.daldetor.gongxiao.page.addgood;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daldetor.gongxiao.R;

import java.util.List;

import org.json.JSONException;

public class GoodsZuofaManageAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<GoodZuoLiaoBean> mlist;
	private Context mContext;
	private String DUANKOU;

	public GoodsZuofaManageAdapter(Context context, List<GoodZuoLiaoBean> list,
			String duankou) {
		this.mInflater = LayoutInflater.from(context);
		this.mlist = list;
		mContext = context;
		DUANKOU = duankou;
	}

	public void setChanges(List<GoodZuoLiaoBean> list, String duankou) {
		this.mlist = list;
		DUANKOU = duankou;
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
		// The row position serves as the id, so ids change whenever the list is reloaded.
		return position;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// A recycled row reuses the holder stored in its tag instead of looking up views again.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.activity_goods_zuofa_manage_item, null);
			viewHolder.qditem_image = (ImageView) convertView
					.findViewById(R.id.qditem_image);
			viewHolder.qditem_choice = (CheckBox) convertView
					.findViewById(R.id.qditem_choice_cb);
			viewHolder.qditem_name = (TextView) convertView
					.findViewById(R.id.qditem_name);
			viewHolder.qditem_readytime = (TextView) convertView
					.findViewById(R.id.qditem_readytime);
			viewHolder.qditem_chengben = (TextView) convertView
					.findViewById(R.id.qditem_chengben);
			viewHolder.qditem_tag = (TextView) convertView
					.findViewById(R.id.qditem_tag);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final GoodZuoLiaoBean bean = mlist.get(position);

		String zuofaimage = bean.zuofaimage;

		// 工艺展示
		if ("zfshow".equals(DUANKOU)) {
			viewHolder.qditem_choice.setVisibility(View.GONE);
		} else {
			viewHolder.qditem_choice.setVisibility(View.VISIBLE);
			// The listener is replaced on every bind so a recycled row reports its current
			// position and bean. It is set before setChecked, so a state change made by setChecked
			// also runs it, rewriting the same flag and id.
			viewHolder.qditem_choice
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Any checkbox change ends select-all mode, so the next reload does
							// not auto-select rows.
							GoodsZuofaManageActivity.Instance.yes_or_no = false;
							try {
								if (isChecked) {
									GoodsZuofaManageActivity.Instance.mCBFlag
											.put(position, true);
									GoodsZuofaManageActivity.Instance.MoSelects_zf
											.put(bean.zuofaid, bean.zuofaid);
								} else {
									GoodsZuofaManageActivity.Instance.mCBFlag
											.put(position, false);
									GoodsZuofaManageActivity.Instance.MoSelects_zf
											.remove(bean.zuofaid);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
			// Unboxes the stored flag, so every position needs an entry; orderDatajson writes one
			// per row after each load.
			viewHolder.qditem_choice
					.setChecked(GoodsZuofaManageActivity.Instance.mCBFlag
							.get(position));
		}
		Glide.with(parent.getContext()).load(bean.zuofaimage)
				.into(viewHolder.qditem_image);
		// This is evaluated left to right as a number first, so position 0 shows "1".
		viewHolder.qditem_tag.setText(position + 1 + "");
		viewHolder.qditem_name.setText(bean.zuofaname);
		viewHolder.qditem_readytime.setText("时间：" + bean.zuofareadytime);
		viewHolder.qditem_chengben.setText("人工成本：" + bean.zuofachengben);
		return convertView;
	}

	// 存放控件
	static class ViewHolder {

		public ImageView qditem_image;
		public CheckBox qditem_choice;
		public TextView qditem_name;
		public TextView qditem_readytime;
		public TextView qditem_chengben;
		public TextView qditem_tag;

	}

}
