/*
 * Feeds a two-level expandable list of goods categories: each group record shows its name, and the
 * entries in its goodsTypeList become the child rows. Group and child rows are both built fresh as
 * full-width CustomImageButton views of one fixed height by the static factory newImageButton. A
 * child row gets its image from a fixed address prefix joined with the entry's goodsTypeImgUrl.
 * Group rows change arrow and text colour with their expanded state.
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
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.page.Bean.ClassificationcontentBean2a;
import com.daldetor.gongxiao.page.CustomImageButton;

import java.util.List;

public class ClassificationcontentAdapter extends BaseExpandableListAdapter {

    private LayoutInflater mInflater;
    private List<ClassificationcontentBean2a> mlist;
    /**
     * Holds the most recent child row built by getChildView. Group rows use a local variable
     * instead.
     */
    CustomImageButton imageButton;
    Context mContext;
    /**
     * Row height in pixels, passed to AbsListView.LayoutParams for both group and child rows.
     */
    public static final int itemHeight = 120;

    public ClassificationcontentAdapter( Context context ,List<ClassificationcontentBean2a> mlist) {
        mInflater = LayoutInflater.from(context);
        this.mlist = mlist;
        this.mContext = context;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the raw entry from the group's goodsTypeList. Child rows read its
        // "goodsTypeImgUrl" and "goodsTypeName" keys.
        return mlist.get(groupPosition).goodsTypeList.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is only the child's index, so it repeats across groups.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A new button is built on every call rather than reusing convertView.
        imageButton = newImageButton(mContext ,itemHeight);
        // The image address is a fixed prefix joined with the entry's relative goodsTypeImgUrl. A
        // missing key would fail at toString.
        String  imageurl = "http://shop.example/mobile/"+mlist.get(groupPosition).goodsTypeList.get(childPosition).get("goodsTypeImgUrl").toString();
        imageButton.setImageBitmapResource(imageurl,mContext);
        imageButton.setTextViewText(mlist.get(groupPosition).goodsTypeList.get(childPosition).get("goodsTypeName").toString());
        imageButton.setTextSize(13f);
        imageButton.setBgColor(Color.parseColor("#ffffff"));
        imageButton.setImageViewArrow(R.drawable.arrow);
        // Child rows set the arrow drawable but keep it hidden, so only text and image show.
        imageButton.setImageViewArrowVisibility(false);
        imageButton.setTextColor(Color.parseColor("#666666"));

        return imageButton;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mlist.get(groupPosition) . goodsTypeList.size();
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        CustomImageButton imageButton = newImageButton(mContext ,itemHeight);
        imageButton.setTextViewText(mlist.get(groupPosition).goodsTypeName.toString());
        imageButton.setTextSize(14f);
        imageButton.setBgColor(Color.parseColor("#f4f4f4"));
        // Expanded groups show a down arrow and coloured text. Collapsed groups hide the arrow and
        // use dark grey text.
        if(isExpanded){
            imageButton.setImageViewArrow(R.drawable.arrowdown);
            imageButton.setTextColor(Color.parseColor("#5CACEE"));
        }else{
            imageButton.setImageViewArrowVisibility(false);
            imageButton.setTextColor(Color.parseColor("#333333"));
        }

        return imageButton;
    }

    public TextView getGenericView() {
        // This plain text row is a fixed 100 pixels tall, unlike the itemHeight used for the
        // button rows.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,100);

        TextView textView = new TextView(mInflater.getContext());
        textView.setLayoutParams(lp);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        return textView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Method, which returns a full-width
     * custom image button of the given height
     */
    public static CustomImageButton newImageButton(Context context ,int itemHeight) {

        // Initialize a list item for ExpandableListView
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,itemHeight);
        // The CustomImageButton is built with a null attribute set, so its look comes only from
        // the setters the callers apply afterwards.
        CustomImageButton imageButton = new CustomImageButton(context,(AttributeSet) null);
        imageButton.setLayoutParams(lp);
        imageButton.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);

        return imageButton;
    }

}
