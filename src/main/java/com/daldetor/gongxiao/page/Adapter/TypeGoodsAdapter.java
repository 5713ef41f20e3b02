/*
 * Binds goods beans to griditem cells with an image, a name and prices, following the same steps
 * as SwitchElectricityAdapter. Cells recycle through a ViewHolder in the tag. The thumb url goes
 * straight to ImageLoaderUtil with the launcher icon for its drawable arguments, and a user id of
 * "0" hides both prices. Otherwise the promote price is shown, or the shop price when promote is
 * empty, next to a struck-through market price.
 */
package com.daldetor.gongxiao.page.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.page.Bean.TypegoodsBean;
import com.daldetor.gongxiao.page.slideshow.ImageLoaderUtil;

import java.util.List;

/**
 * 实体Adapter
 */
public class TypeGoodsAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<TypegoodsBean> mlist;
    private Context mContext;
    /**
     * Compared with "0" in getView to decide whether the prices show.
     */
    private String uid;
    public TypeGoodsAdapter(Context context, List<TypegoodsBean> list,String uid) {
        this.mInflater = LayoutInflater.from(context);
        this.mlist = list;
        this.mContext=context;
        this.uid=uid;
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
        return position;
    }
    /**
     * Child views cached per inflated cell.
     */
    static class ViewHolder {
        public ImageView gridItemImage;
        public TextView gridItemName;
        public TextView gridItemShopprice;
        public TextView gridItemMarketprice;
    }
    @SuppressLint({ "ViewHolder", "InflateParams" }) public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.griditem, null);
            viewHolder.gridItemImage = (ImageView) convertView
                    .findViewById(R.id.gridItemImage);
            viewHolder.gridItemName = (TextView) convertView
                    .findViewById(R.id.gridItemName);
            viewHolder.gridItemShopprice = (TextView) convertView
                    .findViewById(R.id.gridItemShopprice);
            viewHolder.gridItemMarketprice = (TextView) convertView
                    .findViewById(R.id.gridItemMarketprice);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        TypegoodsBean bean = mlist.get(position);
        final String url =bean.thumb;
        viewHolder.gridItemImage.setTag(url);
        // No placeholder is set before this call. The launcher icon is given as both drawable
        // arguments, and the two zeros are passed through unchanged.
        ImageLoaderUtil.getImage(mContext,viewHolder.gridItemImage,url,
                R.drawable.ic_launcher,R.drawable.ic_launcher,0,0);
        viewHolder.gridItemName.setText(bean.name);
        // GONE hides both price views and frees their space in the cell.
        if(uid.equals("0"))
        {
            viewHolder.gridItemShopprice.setVisibility(View.GONE);
            viewHolder.gridItemMarketprice.setVisibility(View.GONE);
        }
        else
        {
            // Example: promote_price "" with shop_price "25" shows 25; promote_price "19" shows 19
            // whatever shop_price holds.
            if(bean.promote_price.equals(""))
            {
                viewHolder.gridItemShopprice.setText(bean.shop_price);
            }
            else {
                viewHolder.gridItemShopprice.setText(bean.promote_price);
            }
            // The market price is shown as given and struck through by the next statement.
            viewHolder.gridItemMarketprice.setText(bean.market_price);
            // Strike-through is added to the paint's existing flags on the market price.
            viewHolder.gridItemMarketprice.getPaint().setFlags(
                    viewHolder.gridItemMarketprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        return convertView;
    }
}
