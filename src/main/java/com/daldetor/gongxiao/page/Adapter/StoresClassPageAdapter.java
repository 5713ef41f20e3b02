/*
 * Feeds a grid with category tiles built from a list of beans, each tile showing a picture and a
 * name and opening the category screen when its picture is tapped. getView reuses rows through the
 * ViewHolder kept in the row's tag. It then picks either a bundled picture or a network load for
 * the image, and binds the name and a click handler. The store id given to the constructor is
 * shared by every tile and sent with each click. setChangeData swaps the whole list and asks the
 * grid to redraw.
 */
package com.daldetor.gongxiao.page.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.ImageUtil;
import com.daldetor.gongxiao.page.Bean.ShopAgoodsBeanNew;
import com.daldetor.gongxiao.page.CateMoreActivity;
import com.daldetor.gongxiao.page.ImageLoaderImg;

import java.util.List;

/**
 * 实体Adapter
 */
public class StoresClassPageAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<ShopAgoodsBeanNew> pageList;
    private Context mContext;
    /**
     * Store id copied unchanged into every click intent as the "sid" extra.
     */
    private String Sid;
    public StoresClassPageAdapter(Context context, List<ShopAgoodsBeanNew> LiShopGoods, String sid) {
        this.mInflater = LayoutInflater.from(context);
        this.pageList = LiShopGoods;
        this.mContext=context;
        this.Sid=sid;
    }
    /**
     * Keeps the given list reference rather than a copy, so later edits to the caller's list
     * appear on the next redraw; notifyDataSetChanged makes the grid call getCount and getView
     * again.
     */
    public void setChangeData(List<ShopAgoodsBeanNew> list) {
        this.pageList = list;
        this.notifyDataSetChanged();
    }
    /**
     * @return 返回每一个GridView显示的数量
     */
    public int getCount() {
        return pageList.size();
    }

    public Object getItem(int position) {
        return pageList.get(position);
    }

    public long getItemId(int position) {
        // Ids are the positions, so they only stay stable while the list is not reordered.
        return position;
    }
    /**
     * Holds the two child views found once per inflated row, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        public ImageView stores_viewpage_items_img;
        public TextView stores_viewpage_items_name;
    }
    @SuppressLint({ "ViewHolder", "InflateParams" }) public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.stores_viewpage_items, null);
            viewHolder.stores_viewpage_items_img = (ImageView) convertView.findViewById(R.id.stores_viewpage_items_img);
            viewHolder.stores_viewpage_items_name = (TextView) convertView.findViewById(R.id.stores_viewpage_items_name);
            // The holder rides on the row's tag, which is how the else branch gets it back for a
            // recycled row.
            convertView.setTag(viewHolder);
        } else {
            // A recycled row still carries the name and listener of its previous position; both
            // are set again below for the new bean.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final ShopAgoodsBeanNew bean = pageList.get(position);
        final String url =bean.thumb;
        // An empty thumb selects a bundled picture by position: position 0 gets stores_class_img1,
        // position 3 gets stores_class_img4, and so on up to position 7 with stores_class_img8.
        if(url.equals(""))
        {
            if(position==0)
            {
                viewHolder.stores_viewpage_items_img.setImageResource(R.drawable.stores_class_img1);
            }
            else if(position==1)
            {
                viewHolder.stores_viewpage_items_img.setImageResource(R.drawable.stores_class_img2);
            }
            else if(position==2)
            {
                viewHolder.stores_viewpage_items_img.setImageResource(R.drawable.stores_class_img3);
            }
            else if(position==3)
            {
                viewHolder.stores_viewpage_items_img.setImageResource(R.drawable.stores_class_img4);
            }
            else if(position==4)
            {
                viewHolder.stores_viewpage_items_img.setImageResource(R.drawable.stores_class_img5);
            }
            else if(position==5)
            {
                viewHolder.stores_viewpage_items_img.setImageResource(R.drawable.stores_class_img6);
            }
            else if(position==6)
            {
                viewHolder.stores_viewpage_items_img.setImageResource(R.drawable.stores_class_img7);
            }
            else if(position==7)
            {
                viewHolder.stores_viewpage_items_img.setImageResource(R.drawable.stores_class_img8);
            }
        }
        else
        {
        // The width and height from the image's layout params are passed as the requested load
        // size; a zero in either skips the load.
        ViewGroup.LayoutParams hh=viewHolder.stores_viewpage_items_img.getLayoutParams();
        if(hh.width!=0&&hh.height!=0&&url!=null) {
            viewHolder.stores_viewpage_items_img.setTag(url);
            // A final copy of the holder lets the anonymous callback reach this row's image view.
            final ViewHolder holder = viewHolder;
            ImageUtil.img.imgBitmap(viewHolder.stores_viewpage_items_img, url, hh.width, hh.height, new ImageLoaderImg.imageInterface() {
            @Override
            public void imageload(Bitmap bitmap) {
                // A null bitmap from the loader falls back to the generic stores_class_img
                // drawable.
                if (bitmap != null) {
                    holder.stores_viewpage_items_img.setImageBitmap(bitmap);
                }else
                {
                    holder.stores_viewpage_items_img.setImageResource(R.drawable.stores_class_img);
                }
            }
        });
         }
        }
        viewHolder.stores_viewpage_items_name.setText(bean.name);
        // A fresh listener replaces the one a recycled row carried, so a tap always uses the bean
        // of the current position.
        viewHolder.stores_viewpage_items_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // CateMoreActivity receives the store id, the category id and its name under the
                // keys "sid", "cid" and "ctitle".
                Intent in = new Intent(mContext, CateMoreActivity.class);
                in.putExtra("sid", Sid);
                in.putExtra("cid", bean.id);
                in.putExtra("ctitle", bean.name);
                mContext.startActivity(in);
            }
        });

        return convertView;
    }
}
