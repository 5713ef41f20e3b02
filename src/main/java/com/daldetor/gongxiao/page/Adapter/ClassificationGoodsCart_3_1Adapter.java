/*
 * Fills a goods grid with one row per product from a list of product records, choosing which
 * prices, placeholder texts, agency badge and promotion icons each row shows. The adapter holds
 * the list by reference and a Context, a user id and a display mode, all from the constructor.
 * getView inflates or reuses a row and binds it through a cached holder. With mode 1 only the
 * name, image and plain shop price are shown. In every other mode, what is shown depends on
 * whether the user id is "0" and on several string flags on each record, each compared with "0" or
 * "".
 */
package com.daldetor.gongxiao.page.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.page.AgentActivity;
import com.daldetor.gongxiao.page.Bean.ClassificationGoodsCart_3_1bean;
import com.daldetor.gongxiao.page.slideshow.ImageLoaderUtil;

import java.util.List;

public class ClassificationGoodsCart_3_1Adapter extends BaseAdapter {


    private LayoutInflater mInflater;
    private List<ClassificationGoodsCart_3_1bean> mlist;
    private Context mContext;
    /**
     * A value of "0" means no logged-in user, so price fields get login placeholders. Any other
     * value is passed to AgentActivity when an agency application is opened.
     */
    private String uid;
    /**
     * Display mode: 1 shows only the shop price and hides the agency badge, market price,
     * suggested price and profit layout. Any other value shows the full price and promotion
     * layout.
     */
    private int type;


    /**
     * Holds the child views found in one inflated row. It is stored as the row's tag, so recycled
     * rows skip the findViewById lookups.
     */
    static class ViewHolder {

        public ImageView gridItemImage, shop_dl,actionimg,actionimg1,
                actionimg2,actionimg3,actionimg4;//商品-图片
        public TextView gridItemName, gridItemShopprice, gridItemMarketprice, shop_suggested_price,
                shop_profit_price;//商品-名称,//商品-批发价,商品-现价
        public RelativeLayout shop_lrLayout;

    }
    public ClassificationGoodsCart_3_1Adapter(Context context, List<ClassificationGoodsCart_3_1bean> list, String uid,int type) {
        mInflater = LayoutInflater.from(context);
        this.mlist = list;
        this.mContext = context;
        this.uid = uid;
        this.type = type;
    }

    /**
     * 刷新数据
     *
     * @param mlist
     */
    public void setonChange(List<ClassificationGoodsCart_3_1bean> mlist) {
        // Swaps in the new list by reference and redraws. The adapter then reads whatever later
        // changes the caller makes to that list.
        this.mlist = mlist;
        notifyDataSetChanged();
    }

    public void clearList() {
        // Empties the held list in place, which also empties the caller's list because the adapter
        // shares the same object. No redraw is triggered here, so the caller must refresh the
        // view.
        mlist.clear();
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
        // Ids are just positions, so an id names a slot, not a product.
        return position;
    }


    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with no parent, so the grid supplies the layout params when the row is
            // attached.
            convertView = mInflater.inflate(R.layout.shop_griditem, null);

            viewHolder.gridItemImage = (ImageView) convertView.findViewById(R.id.shop_gridItemImage);
            viewHolder.shop_dl = (ImageView) convertView.findViewById(R.id.shop_dl);
            viewHolder.actionimg = (ImageView) convertView.findViewById(R.id.actionimg);
            viewHolder.actionimg1 = (ImageView) convertView.findViewById(R.id.actionimg1);
            viewHolder.actionimg2 = (ImageView) convertView.findViewById(R.id.actionimg2);
            viewHolder.actionimg3 = (ImageView) convertView.findViewById(R.id.actionimg3);
            viewHolder.actionimg4 = (ImageView) convertView.findViewById(R.id.actionimg4);
            viewHolder.gridItemName = (TextView) convertView.findViewById(R.id.shop_gridItemName);
            viewHolder.gridItemShopprice = (TextView) convertView.findViewById(R.id.shop_gridItemShopprice);
            viewHolder.gridItemMarketprice = (TextView) convertView.findViewById(R.id.shop_gridItemMarketprice);
            viewHolder.shop_suggested_price = (TextView) convertView.findViewById(R.id.shop_suggested_price);
            viewHolder.shop_profit_price = (TextView) convertView.findViewById(R.id.shop_profit_price);
            viewHolder.shop_lrLayout = (RelativeLayout) convertView.findViewById(R.id.shop_lrLayout);

            convertView.setTag(viewHolder);

        } else {
            // A recycled row already carries its holder in its tag. Every field below is rebound,
            // because the row may still show another product's values.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final ClassificationGoodsCart_3_1bean bean = mlist.get(position);

        String url = bean.goods_thumb;
        // Tags the image view with the thumbnail address it is now bound to, before the loader
        // fills it.
        viewHolder.gridItemImage.setTag(url);
        // The launcher icon is passed twice as the image to show while loading and on failure.
        ImageLoaderUtil.getImage(mContext, viewHolder.gridItemImage, bean.goods_thumb ,
                R.drawable.ic_launcher,
                R.drawable.ic_launcher, 0, 0);
        viewHolder.gridItemName.setText(bean.goods_name);

        if(type == 1){
            viewHolder.gridItemShopprice.setText(bean.shop_price);
            viewHolder.gridItemShopprice.setTextColor(Color.parseColor("#333333"));
            viewHolder.shop_dl.setVisibility(View.GONE);
            viewHolder.gridItemMarketprice.setVisibility(View.GONE);
            viewHolder.shop_suggested_price.setVisibility(View.GONE);
            viewHolder.shop_lrLayout.setVisibility(View.GONE);

        }else{
            // User id "0" replaces every price with a login-required text and hides the agency
            // badge.
            if (uid.equals("0")) {
                viewHolder.gridItemShopprice.setText("代理价登录后查看");
                viewHolder.shop_suggested_price.setText("建议售价:登录后查看");
                viewHolder.gridItemMarketprice.setText("市场采购价:登录后查看");
                viewHolder.shop_profit_price.setText("登录后查看");
                viewHolder.shop_dl.setVisibility(View.GONE);

            }else{
                viewHolder.gridItemMarketprice.setText("市场采购价:"+bean.market_price);
                viewHolder.shop_profit_price.setText(bean.profit_price);
                // An isapplyagency of "0" shows the apply badge, and tapping it opens the agency
                // window. Otherwise the applied badge is shown with no click action.
                if (bean.isapplyagency.equals("0")) {//未申请代理
                    viewHolder.shop_dl.setBackgroundResource(R.drawable.agent_sq);
                    viewHolder.shop_dl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the agency window anchored at the tapped badge, for this
                            // product's goods_id and supplier_id.
                            new AgentActivity(mContext, uid, "ClassificationGoodsCart2").showWindow(v, bean.goods_id, null, "0", bean.supplier_id);
                        }
                    });
                } else {
                    viewHolder.shop_dl.setBackgroundResource(R.drawable.agent_sq_y);
                    // The listener must be cleared here, because a recycled row would otherwise
                    // keep a previous product's apply action.
                    viewHolder.shop_dl.setOnClickListener(null);
                }
                //代理价显示
                if (bean.is_on_price.equals("0")) {
                    if (bean.isagency.equals("0")) {
                        if(bean.isverifystatus.equals("0")){
                            viewHolder.gridItemShopprice.setText("代理价签约后查看");
                            viewHolder.shop_suggested_price.setText("建议售价:签约后查看");
                            viewHolder.gridItemMarketprice.setText("市场采购价:签约后查看");
                            viewHolder.shop_profit_price.setText("签约后查看");
                        }else{
                            // An empty promote_price falls back to shop_price. For example,
                            // promote_price "" with shop_price "12.00" shows 12.00, while
                            // promote_price "9.90" shows 9.90.
                            if (bean.promote_price.equals("")) {
                                viewHolder.gridItemShopprice.setText(bean.shop_price);
                            } else {
                                viewHolder.gridItemShopprice.setText(bean.promote_price);
                            }
                            viewHolder.shop_suggested_price.setText("建议售价:"+bean.suggested_price);
                        }
                    } else {
                        // This runs after the isapplyagency check, so for agency products it
                        // replaces the apply or applied badge set above.
                        viewHolder.shop_dl.setBackgroundResource(R.drawable.agent_y);
                        if (bean.promote_price.equals("")) {
                            viewHolder.gridItemShopprice.setText(bean.shop_price);
                        } else {
                            viewHolder.gridItemShopprice.setText(bean.promote_price);
                        }
                        viewHolder.shop_suggested_price.setText("建议售价:"+bean.suggested_price);
                    }
                } else {
                    if (bean.promote_price.equals("")) {
                        viewHolder.gridItemShopprice.setText(bean.shop_price);
                    } else {
                        viewHolder.gridItemShopprice.setText(bean.promote_price);
                    }
                    viewHolder.shop_suggested_price.setText("建议售价:"+bean.suggested_price);
                }

            }

            // Each promotion icon is hidden when its flag is exactly "0" and shown for any other
            // value. These checks run for both logged-in and logged-out users.
            if (bean.bonus.equals("0")){
                viewHolder.actionimg4.setVisibility(View.GONE);
            }else {
                viewHolder.actionimg4.setVisibility(View.VISIBLE);
            }

            if (bean.volume.equals("0")){
                viewHolder.actionimg3.setVisibility(View.GONE);
            }else {
                viewHolder.actionimg3.setVisibility(View.VISIBLE);
            }

            if (bean.packages.equals("0")){
                viewHolder.actionimg2.setVisibility(View.GONE);
            }else {
                viewHolder.actionimg2.setVisibility(View.VISIBLE);
            }

            if (bean.favourable.equals("0")){
                viewHolder.actionimg1.setVisibility(View.GONE);
            }else {
                viewHolder.actionimg1.setVisibility(View.VISIBLE);
            }

            // The discount icon follows the same empty-string test that chooses promote_price over
            // shop_price above.
            if (bean.promote_price.equals("")){
                viewHolder.actionimg.setVisibility(View.GONE);
            }else {
                viewHolder.actionimg.setVisibility(View.VISIBLE);
            }

        }

        return convertView;
    }

}
