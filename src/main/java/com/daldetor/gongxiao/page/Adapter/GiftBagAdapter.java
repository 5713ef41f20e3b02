/*
 * Supplies an expandable list where each group is a gift bag (GifBagVo) and its children are the
 * goods in that bag's goods_list. Both group and child rows are CustomImageButton2 views built by
 * newImageButton with a fixed height, itemHeight for groups and 220 for children. The group header
 * shows the bag name, with a colour and arrow that follow its expanded state. Each child shows one
 * good's name, prices, attributes and count, and the bag's package price, subtotal and saving are
 * attached only to the last good.
 */
package com.daldetor.gongxiao.page.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.page.CustomImageButton2;
import com.daldetor.gongxiao.page.vo.GifBagVo;

import java.util.List;

public class GiftBagAdapter extends BaseExpandableListAdapter {
	private List<GifBagVo> mlist;
	private Context mContext;
	private CustomImageButton2 imageButton;
	private String package_price;
	private String subtotal;
	private String saving;

	/**
	 * Height in pixels given to the group header layout params; since it is public and static, a
	 * change affects every instance of this adapter.
	 */
	public static int itemHeight = 120;

	public GiftBagAdapter(Context c, List<GifBagVo> list) {
		LayoutInflater.from(c);
		this.mlist = list;
		this.mContext = c;
	}

	// -------------编辑表头

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A new header is built on every call rather than taken from convertView, so its whole
		// state comes from the settings below.
		CustomImageButton2 imageButton = GiftBagAdapter.newImageButton(mContext,
				itemHeight);

		// Only the first text slot carries the bag name; the other seven are passed null.
		imageButton.setTextViewText(mlist.get(groupPosition).act_name
				.toString(), null, null, null, null, null, null, null);

		imageButton.setTextSize(14);
		imageButton.setVisibility(true);
		imageButton.setBgColor(Color.parseColor("#f4f4f4"));
		// Expanded groups show the down arrow and a blue title, collapsed ones the plain arrow and
		// a dark grey title.
		if (isExpanded) {
			imageButton.setImageViewArrow(R.drawable.arrowdown);
			imageButton.setTextColor((Color.parseColor("#5CACEE")), 0);
		}
		else {
			imageButton.setImageViewArrow(R.drawable.arrow);
			imageButton.setTextColor((Color.parseColor("#333333")), 0);
		}
		return imageButton;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// The three totals are read only for the last child of this group; other children pass
		// null. For example, with 3 goods, child 2 reads them.
		if (childPosition == mlist.get(groupPosition).goods_list.size() - 1) {
			package_price = mlist.get(groupPosition).package_price
					.toString();
			subtotal = mlist.get(groupPosition).subtotal.toString();
			saving = mlist.get(groupPosition).saving.toString();
		} else {
			package_price = null;
			subtotal = null;
			saving = null;
		}
		// 栏目的子项
		imageButton = GiftBagAdapter.newImageButton(mContext, 220);
		// 栏目的子项的具体分支
		String imageUrl = mlist.get(groupPosition).goods_list.get(childPosition)
				.get("goods_thumb").toString();
		imageButton.setImageBitmapResource(imageUrl, mContext);
		imageButton
				.setTextViewText(
						mlist.get(groupPosition).goods_list.get(childPosition)
								.get("goods_name").toString(),
						mlist.get(groupPosition).goods_list.get(childPosition)
								.get("rank_price").toString(),
						mlist.get(groupPosition).goods_list.get(childPosition)
								.get("market_price").toString(),
						mlist.get(groupPosition).goods_list.get(childPosition)
								.get("goods_attr_str").toString(),
						package_price, subtotal, saving, mlist
								.get(groupPosition).goods_list.get(childPosition)
								.get("goods_number").toString());
		imageButton.setTextSize(13);
		imageButton.setBgColor(Color.parseColor("#ffffff"));
		imageButton.setImageViewArrow(R.drawable.arrow);
		// Children keep the arrow resource but hide it, so no expand arrow shows next to a good.
		imageButton.setImageViewArrowVisibility(false);
		imageButton.setTextColor((Color.parseColor("#666666")),
				Color.parseColor("#ff6600"));
		return imageButton;

	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mlist.get(groupPosition).goods_list.size();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mlist.get(groupPosition).goods_list.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mlist.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mlist.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@SuppressWarnings("deprecation")
	public static CustomImageButton2 newImageButton(Context context, int heights) {
		AttributeSet attrs = null;
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
				heights);
		CustomImageButton2 button = new CustomImageButton2(context, attrs);
		button.setLayoutParams(lp);
		button.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		return button;
	}

}
