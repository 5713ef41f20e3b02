/*
 * Pages a ViewPager over a fixed list of pre-built page views, filling each page's grid with the
 * categories whose tag equals that page's index. instantiateItem adds the page view to the pager,
 * copies the matching beans into a fresh list and attaches a new StoresClassPageAdapter to the
 * page's grid. destroyItem only removes the view. close empties the page-view list passed in by
 * the caller.
 */
package com.daldetor.gongxiao.page.Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.page.Bean.ShopAgoodsBeanNew;
import com.daldetor.gongxiao.page.CustomGridView;

import java.util.ArrayList;
import java.util.List;

public class StoresStreetClassAdapter extends PagerAdapter {
    private StoresClassPageAdapter pageAdapter = null;
    private Context context;
    private List<View> views;
    private List<String> list;
    private ImageView ivAdvertise;
    private List<ShopAgoodsBeanNew> pageList;
    /**
     * Full category list; each bean's tag field picks the page it appears on.
     */
    private List<ShopAgoodsBeanNew> mLis;
    private String Sid;
    public StoresStreetClassAdapter() {
        super();
    }
    public StoresStreetClassAdapter(Context context, List<View> mViews,List<ShopAgoodsBeanNew>Lis,String sid) {
        this.context = context;
        this.views = mViews;
        this.mLis=Lis;
        this.Sid=sid;
    }

    /**
     * 获得当前界面数
     */
    @Override
    public int getCount() {
        return views.size();
    }

    /**
     * 判断是否由对象生成界面
     */
    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // The objects returned by instantiateItem are the page views themselves, so an identity
        // check is enough.
        return (arg0 == arg1);
    }

    /**
     * 销毁position位置的界面
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));
    }

    /**
     * 初始化position位置的界面
     */
    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(views.get(position), 0);
        View item = views.get(position);
        // A new list is built on every instantiation, so a page shown again gets a freshly
        // filtered list and adapter. Example: tags 0, 0, 1 give page 0 two tiles and page 1 one.
        pageList = new ArrayList<ShopAgoodsBeanNew>();
        try {
            for (int i = 0; i < mLis.size(); i++) {
                if(position==mLis.get(i).tag)
                {
                    ShopAgoodsBeanNew bean=new ShopAgoodsBeanNew();
                    // A null id, name or thumb throws a NullPointerException here. The catch below
                    // reports it, and the page's grid then gets no adapter.
                    bean.id=mLis.get(i).id.toString();
                    bean.name=mLis.get(i).name.toString();
                    bean.thumb=mLis.get(i).thumb.toString();
                    pageList.add(bean);
                }
            }
            CustomGridView mGridView = (CustomGridView) item
                    .findViewById(R.id.storesClassGridView);
            // The field keeps only the adapter of the page instantiated most recently.
            pageAdapter = new StoresClassPageAdapter(context, pageList,Sid);
            mGridView.setAdapter(pageAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * 回收
     */
    public void close() {
        // Clears the list object the caller passed in, since views refers to it; getCount then
        // returns 0.
        if (views != null)
            views.clear();
        if (list != null) {
            list.clear();
            list = null;
        }
        if (ivAdvertise != null) {
            ivAdvertise.setOnClickListener(null);
            ivAdvertise.setImageBitmap(null);
            ivAdvertise = null;
        }
    }

}
