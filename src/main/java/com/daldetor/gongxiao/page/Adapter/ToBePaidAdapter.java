/*
 * Shows order rows with a goods thumbnail, order time, order number, total fee and status, using
 * the same uc_tobepaiditem layout as ToBeHarvestAdapter. Rows recycle through a ViewHolder stored
 * in the row tag. The thumbnail goes to ImageUtil at the size in the image view's layout params,
 * and both a skipped load and a null bitmap leave the launcher icon showing. onDateChange replaces
 * the list and triggers a redraw. close empties and nulls the list, so it is called once the
 * adapter is no longer displayed.
 */
package com.daldetor.gongxiao.page.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.ImageUtil;
import com.daldetor.gongxiao.page.Bean.ToBePaidBean;
import com.daldetor.gongxiao.page.ImageLoaderImg;

import java.util.List;

public class ToBePaidAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<ToBePaidBean> mlist;
    private Context mContext;
    /**
     * Clears the held list, which is the caller's object when passed in unchanged, then sets the
     * field to null.
     */
    public void close() {
        if (mlist != null) {
            mlist.clear();
            mlist = null;
        }
    }
    public ToBePaidAdapter(Context context, List<ToBePaidBean> list) {
        this.mInflater = LayoutInflater.from(context);
        this.mlist = list;
        this.mContext=context;
    }
    /**
     * The new list is used as given; getCount and getView read it on the redraw that
     * notifyDataSetChanged triggers.
     */
    public void onDateChange(List<ToBePaidBean> list) {
        this.mlist = list;
        this.notifyDataSetChanged();
    }
    /**
     * @return 返回每一个GridView显示的数量
     */
    public int getCount() {
        return mlist.size();
    }

    public Object getItem(int position) {
        return mlist.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }
    /**
     * Cached child views for one row, found once per inflation.
     */
    static class ViewHolder {
        public ImageView goods_thumb;
        public TextView tbptime;
        public TextView tbpsn;
        public TextView tbptotal;
        public TextView tbpstatus;

    }
    /**
     * The annotation silences lint's warnings about the holder pattern and about inflating with a
     * null parent.
     */
    @SuppressLint({ "ViewHolder", "InflateParams" }) public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.uc_tobepaiditem, null);
            viewHolder.goods_thumb = (ImageView) convertView
                    .findViewById(R.id.tbpImg);
            viewHolder.tbptime = (TextView) convertView
                    .findViewById(R.id.tbptime);
            viewHolder.tbpsn = (TextView) convertView
                    .findViewById(R.id.tbpsn);
            viewHolder.tbptotal = (TextView) convertView
                    .findViewById(R.id.tbptotal);
            viewHolder.tbpstatus = (TextView) convertView
                    .findViewById(R.id.tbpstatus);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final ToBePaidBean bean = mlist.get(position);
        final String url =bean.goods_thumb;
        viewHolder.goods_thumb.setTag(url);
        // ww and hh both refer to the single LayoutParams of the thumbnail view.
        ViewGroup.LayoutParams ww=viewHolder.goods_thumb.getLayoutParams();
        ViewGroup.LayoutParams hh=viewHolder.goods_thumb.getLayoutParams();
        // A zero width or height, or a null url, skips the load and shows the launcher icon
        // instead. The negative MATCH_PARENT and WRAP_CONTENT values are non-zero and go
        // through as the requested size.
        if(ww.width!=0&&hh.height!=0&&url!=null) {
            viewHolder.goods_thumb.setTag(url);
            // holder is final so the anonymous imageInterface callback can capture it.
            final ViewHolder holder = viewHolder;
            ImageUtil.img.imgBitmap(viewHolder.goods_thumb, url,ww.width,hh.height, new ImageLoaderImg.imageInterface() {
                @Override
                public void imageload(Bitmap bitmap) {
                    if (bitmap != null) {
                        holder.goods_thumb.setImageBitmap(bitmap);
                    } else {
                        // A null bitmap shows the launcher icon, matching the branch that skips
                        // the load.
                        holder.goods_thumb.setImageResource(R.drawable.ic_launcher);
                    }
                }
            });
        } else {
            viewHolder.goods_thumb.setImageResource(R.drawable.ic_launcher);
        }
        // The text fields are filled from the bean's strings as they are.
        viewHolder.tbptime.setText(bean.order_time);
        viewHolder.tbpsn.setText(bean.order_sn);
        viewHolder.tbptotal.setText(bean.total_fee);
        viewHolder.tbpstatus.setText(bean.order_status);
        return convertView;
    }
}
