/*
 * Binds order records to list rows showing a goods thumbnail, order time, order number, total and
 * status. getView reuses rows through the ViewHolder in the row tag. It requests the thumbnail
 * from ImageUtil at the size in the image view's layout params, then sets the four text fields.
 * onDateChange swaps in a new list and redraws. close clears and drops the list, after which
 * getCount would throw a NullPointerException, so close belongs after the adapter is no longer
 * shown.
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
import com.daldetor.gongxiao.page.Bean.ToBeHarvestBean;
import com.daldetor.gongxiao.page.ImageLoaderImg;

import java.util.List;

public class ToBeHarvestAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<ToBeHarvestBean> mlist;
    private Context mContext;

    /**
     * Empties the list object the adapter holds, which is the caller's own list when passed in as
     * is, then drops the reference.
     */
    public void close() {
        if (mlist != null) {
            mlist.clear();
            mlist = null;
        }
    }

    public ToBeHarvestAdapter(Context context, List<ToBeHarvestBean> list) {
        this.mInflater = LayoutInflater.from(context);
        this.mlist = list;
        this.mContext = context;
    }
    /**
     * Replaces the list reference without copying; notifyDataSetChanged makes the list view rebind
     * its visible rows.
     */
    public void onDateChange(List<ToBeHarvestBean> list) {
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
     * Child views of one uc_tobepaiditem row, looked up once when the row is inflated.
     */
    static class ViewHolder {
        public ImageView goods_thumb;
        public TextView tbptime;
        public TextView tbpsn;
        public TextView tbptotal;
        public TextView tbpstatus;

    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Uses the same row layout as ToBePaidAdapter.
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
        final ToBeHarvestBean bean = mlist.get(position);
        final String url = bean.goods_thumb;
        viewHolder.goods_thumb.setTag(url);
        // ww and hh are the same LayoutParams object; the width is read from one and the height
        // from the other.
        ViewGroup.LayoutParams ww = viewHolder.goods_thumb.getLayoutParams();
        ViewGroup.LayoutParams hh = viewHolder.goods_thumb.getLayoutParams();
        // The image is loaded only with a non-zero layout size and a non-null url. Otherwise the
        // image view is cleared, so a recycled row does not keep its previous bitmap. MATCH_PARENT
        // (-1) and WRAP_CONTENT (-2) pass this check.
        if (ww.width != 0 && hh.height != 0 && url != null) {
            viewHolder.goods_thumb.setTag(url);
            // A final copy of the holder lets the anonymous callback reach this row's image view.
            final ViewHolder holder = viewHolder;
            ImageUtil.img.imgBitmap(viewHolder.goods_thumb, url, ww.width, hh.height, new ImageLoaderImg.imageInterface() {
                @Override
                public void imageload(Bitmap bitmap) {
                    if (bitmap != null) {
                        holder.goods_thumb.setImageBitmap(bitmap);
                    } else {
                        // A null bitmap from ImageUtil falls back to the launcher icon.
                        holder.goods_thumb.setImageResource(R.drawable.ic_launcher);
                    }
                }
            });
        } else {
            viewHolder.goods_thumb.setImageDrawable(null);
        }
        // The four order fields are shown as the bean's strings, with no formatting.
        viewHolder.tbptime.setText(bean.order_time);
        viewHolder.tbpsn.setText(bean.order_sn);
        viewHolder.tbptotal.setText(bean.total_fee);
        viewHolder.tbpstatus.setText(bean.order_status);
        return convertView;
    }
}
