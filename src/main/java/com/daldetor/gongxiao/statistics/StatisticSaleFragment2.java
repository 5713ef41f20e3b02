/*
 * Shows one statistics list in a fragment, loaded over HTTP with Volley. onCreateView sets the
 * column headers from saleType and builds the request URL from the user id and order type stored
 * in SharedPreferences, then starts the request. The response puts the "one" array of the "data"
 * object into list0. A pool task then sends a message to mHandler, which binds
 * StatisticSaleAdapter to the ListView and closes the loading dialog. changeUrl1 rebuilds the URL
 * and loads again; it, like the callbacks, relies on dialog, uid and the views that onCreateView
 * sets up first.
 */
package com.daldetor.gongxiao.statistics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.MyThreadPool;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.usercenter.Distribution_orderItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticSaleFragment2 extends Fragment {

    /**
     * Set again on each onCreateView, so it holds the fragment whose view was created last and
     * stays null until the first view exists.
     */
    public static StatisticSaleFragment2 Instance=null;  //向外部提供当前实例

    /**
     * Replaced by a new list on every successful response; changeUrl1 clears it in place so the
     * adapter, which holds this same list, empties at once.
     */
    private List<StatisticSaleBean> list0;
    private View view;
    private ListView lv0;
    private RelativeLayout layout;

    /**
     * Becomes true after the first non-empty result is bound; item clicks open the detail page
     * only while it is true.
     */
    private boolean one = false;
    private boolean two = false;
    private boolean all = false;

    /**
     * Created by dialog() during onCreateView; shown when a load starts and dismissed by mHandler,
     * by a JSON parse failure or by a network error.
     */
    private Dialog dialog;
    private ScrollView sv;

    private SharedPreferences sp;
    private String uid;
    private String url;


    private StatisticSaleAdapter adapter2_1;  //页面填充适配器
    private Context context;
    /**
     * Compared against fixed keys such as "Order2" or "Display2" to choose the header labels and
     * the extra column; any other value keeps the layout's own labels.
     */
    private String saleType;

    public StatisticSaleFragment2() {
    }

    /**
     * Fragments the system recreates come back through the empty constructor, so context and
     * saleType can still be null later; onCreate and onCreateView fill them in.
     */
    public StatisticSaleFragment2(Context fragmentContext, String saleType) {
        this.saleType =saleType ;
        context=fragmentContext;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored by the system through the empty constructor: the type comes from the saved state.
        if (savedInstanceState != null && saleType == null) {
            saleType = savedInstanceState.getString("saleType");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the type lets a recreated fragment restore the same column layout in onCreate.
        outState.putString("saleType", saleType);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_statistic_sale1, container, false);
        // The empty constructor leaves context null; it must be set before dialog() and before the
        // SharedPreferences lookup below.
        if (context == null) {
            context = getActivity();
        }
        Instance=this;
        // The dialog must exist before orderjson runs, because both response callbacks dismiss it.
        dialog();
        dialog.show();
        lv0 = (ListView) view.findViewById(R.id.uc_orderLV0);

        layout = (RelativeLayout) view.findViewById(R.id.uc_orderRl1);
        sv = (ScrollView) view.findViewById(R.id.uc_order1sv);
        TextView saleNumType=(TextView) view.findViewById(R.id.salenum_type) ;
        TextView saleNumType2=(TextView) view.findViewById(R.id.salenum_type2) ;
        TextView saleNumType3=(TextView) view.findViewById(R.id.salenum_type3) ;
        // Each check is separate, but saleType can match at most one of them; Daily2, Visitor2 and
        // Display2 also show the third header column.
        if ("Order2".equals(saleType)){
            saleNumType.setText("客户名称");
            saleNumType2.setText("订单数量");
        }
        if ("SaleNum2".equals(saleType)){
            saleNumType.setText("客户名称");
            saleNumType2.setText("订单金额");
        }
        if ("Daily2".equals(saleType)){
            saleNumType3.setVisibility(View.VISIBLE);
            saleNumType.setText("姓名");
            saleNumType2.setText("日期");
            saleNumType3.setText("上级评分");
        }
        if ("Client2".equals(saleType)){
            saleNumType.setText("客户名称");
            saleNumType2.setText("销售数量");
        }
        if ("Visitor2".equals(saleType)){
            saleNumType3.setVisibility(View.VISIBLE);
            saleNumType.setText("业务经理");
            saleNumType2.setText("商家名称");
            saleNumType3.setText("最近访客时间");
        }
        if ("Goods2".equals(saleType)){
            saleNumType.setText("商品名称");
            saleNumType2.setText("点击量");
        }
        if ("Display2".equals(saleType)){
            saleNumType3.setVisibility(View.VISIBLE);
            saleNumType.setText("商品名称");
            saleNumType2.setText("终端陈列(家)");
            saleNumType3.setText("商品数量(件)");
        }

        sp = context.getSharedPreferences("User",
                Context.MODE_PRIVATE);
        // A missing user_id gives an empty uid, which is still appended to the URL as "uid=".
        uid = sp.getString("user_id", "");
        // 根据保存的订单类型拼接请求地址
        if (sp.getString("order_type", "").equals("2")) {
            url = AddressData.URLhead + "?c=user&a=dist_order&uid=" + uid
                    + "&t=0" + "&type=2";
        } else {
            url = AddressData.URLhead + "?c=user&a=dist_order&uid=" + uid
                    + "&t=0" + "&type=1";
        }
        // Registers the click handler once lv0 is known; listIetm does nothing if the list view
        // was not found.
        listIetm();
        orderjson();
        return view;
    }


    // 按类型切换请求地址并重新加载数据
    public void changeUrl1(int i) {
        dialog.show();

        if (i == 1) {
            url = AddressData.URLhead + "?c=user&a=dist_order&uid=" + uid
                    + "&t=0" + "&type=1";
        } else {
            url = AddressData.URLhead + "?c=user&a=dist_order&uid=" + uid
                    + "&t=0" + "&type=2";
        }
        // list0 is null before the first response and adapter2_1 stays null until a non-empty
        // result, so both are checked before clearing.
        if (list0 != null && list0.size() != 0 && adapter2_1 != null) {
            list0.clear();// 每次请求后如果list不为空，就清空数据
            adapter2_1.notifyDataSetChanged();// 尽量使用notifyDataSetChanged()来刷新数据
        }
        // 请求数据
        orderjson();
    }

    /**
     * getjson请求网络数据
     * 在这个方法中创建对应的事件
     */
    private void orderjson() {
        System.out.println("订单管理全部url:" + url);
        // Volley calls the listener on the main thread. The "data" object must contain the keys
        // one, two and all, and only "one" becomes rows.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        list0 = new ArrayList<StatisticSaleBean>();
                        try {
                            JSONObject jo = response.getJSONObject("data");
                            // getString throws JSONException if any key is missing. The catch
                            // below then only closes the dialog, leaving the list and the empty
                            // view as they were.
                            if (jo.getString("one").equals("null")
                                    && jo.getString("two").equals("null")
                                    && jo.getString("all").equals("null")) {
                                // 所有数据都是null没有订单信息
                                sv.setVisibility(View.GONE);
                                // goinImg adds the empty-state image and text only once; later
                                // empty responses reuse them.
                                goinImg();
                                layout.setVisibility(View.VISIBLE);
                            } else {
                                sv.setVisibility(View.VISIBLE);
                                layout.setVisibility(View.GONE);
                            }
                            // Each element must have all ten keys. A missing key stops parsing at
                            // that element, list0 keeps only the rows before it, and the refresh
                            // message is never sent.
                            if (!jo.getString("one").equals("null")) {
                                // one不为空显示one数据
                                JSONArray jLo1 = jo.getJSONArray("one");
                                int in = jLo1.length();
                                for (int i = 0; i < in; i++) {
                                    StatisticSaleBean bean = new StatisticSaleBean();
                                    bean.user_id = jLo1.getJSONObject(i).getString("user_id");
                                    bean.user_name = jLo1.getJSONObject(
                                            i).getString("user_name");
                                    bean.add_time = jLo1.getJSONObject(i)
                                            .getString("add_time");
                                    bean.order_id = jLo1.getJSONObject(i)
                                            .getString("order_id");
                                    bean.total_amount = jLo1.getJSONObject(
                                            i).getString("total_amount");
                                    bean.order_status = jLo1.getJSONObject(i)
                                            .getString("order_status");
                                    bean.pay_status = jLo1.getJSONObject(i)
                                            .getString("pay_status");
                                    bean.shipping_status = jLo1.getJSONObject(
                                            i).getString("shipping_status");
                                    bean.return_goods = jLo1.getJSONObject(i)
                                            .getString("return_goods");
                                    bean.parent_user_id = jLo1.getJSONObject(i)
                                            .getString("parent_user_id");
                                    // An empty prefix makes the adapter's row label just the
                                    // number, for example "1" for the first row.
                                    bean.saler_xuhao="";
                                    bean.saler_name="张三";
                                    bean.saler_amount="548";
                                    list0.add(bean);
                                }
                            }


                            // The message goes through mHandler, whose Looper is the thread that
                            // created this fragment, so changeLayout and the dismiss run there.
                            MyThreadPool.submit(new Runnable() {
                                @Override
                                public void run() {
                                    mHandler.sendEmptyMessage(0);
                                }
                            });
                        } catch (JSONException e) {
                            dialog.dismiss();
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                error.printStackTrace();
            }
        });
        /**
         * 设置超时以及连接次数
         */
        request.setRetryPolicy(new DefaultRetryPolicy(20000,
                1,
                1.0f));
        // The tag lets the shared request queue cancel these requests by the name "orderjson".
        request.setTag("orderjson");
        // 请求加入到请求队列
        Myapplication.getHttpQueues().add(request);
    }

    /**
     * dispatchMessage is overridden, so every message refreshes the list and closes the dialog,
     * whatever its what value.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            changeLayout();
            // 数据加载完，关闭加载框
            dialog.dismiss();
        }
    };

    /*
     * 激活适配器和数据
     */
    private void changeLayout() {
            // An empty result keeps the old adapter and leaves the one flag unchanged. A non-empty
            // result clears the list view's adapter and then sets a new one built on list0.
            if (list0.size() != 0) {
                adapter2_1 = new StatisticSaleAdapter(context, list0);
                lv0.setAdapter(null);
                lv0.setAdapter(adapter2_1);
                one = true;
            }
    }

    /**
     * 框架默认点击条目方法 多条件处理
     */
    private void listIetm() {
        if (lv0 != null) {

            lv0.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // position indexes list0 directly; this depends on the adapter being built
                    // from that same list.
                    if (one) {
                        Intent in = new Intent();
                        // The order id is sent under the extra name "goodid".
                        in.putExtra("goodid", list0.get(position).order_id);
                        in.putExtra("user_name", list0.get(position).user_name);
                        in.setClass(context, Distribution_orderItem.class);
                        startActivity(in);
                    }
                }
            });

        }

    }


    /**
     * 当数据为空时显示的图片
     */
    private void goinImg() {
        // The "empty" tag marks views already added, which stops the image and text from being
        // stacked on repeated empty responses.
        if (layout.findViewWithTag("empty") != null) {
            return;
        }
        ImageView iv = new ImageView(context);
        iv.setTag("empty");
        iv.setBackgroundResource(R.drawable.un_06_2);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.CENTER_IN_PARENT);
        iv.setLayoutParams(params1);

        TextView tv = new TextView(context);
        tv.setText("还没有数据哦");
        tv.setTextColor(Color.parseColor("#666666"));
        tv.setTextSize(20);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.CENTER_IN_PARENT);
        params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // setMargins takes pixels, so the 100 bottom margin is not scaled by screen density.
        params2.setMargins(0, 0, 0, 100);
        tv.setLayoutParams(params2);

        layout.addView(iv);
        layout.addView(tv);
    }

    /**
     * Builds the square loading dialog. Because of the cast below, context must be an Activity.
     * The side is a third of the screen width, for example 360x360 on a 1080-pixel-wide screen.
     */
    protected void dialog() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.loading, null);
        dialog = new Dialog(context, R.style.MyLoading);
        dialog.setContentView(view);
        // 不允许取消dialog
        dialog.setCancelable(false);
        /** 这里得到屏幕的宽度 **/
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        int width = dm.widthPixels;
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        /*** 得到宽度后就可以设定加载框的宽高参数了 **/
        params.width = width / 3;
        params.height = width / 3;
        dialog.getWindow().setAttributes(params);
    }
    /**
     * Keeps a reference to the list it is given, not a copy, so changes to list0 followed by
     * notifyDataSetChanged show up directly.
     */
    class StatisticSaleAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<StatisticSaleBean> mlist;
        private  Context mContext;

        public StatisticSaleAdapter(Context context,
                                    List<StatisticSaleBean> list) {
            this.mInflater = LayoutInflater.from(context);
            mlist = list;
            mContext = context;
        }

        public int getCount() {
            return mlist.size();
        }

        public Object getItem(int arg) {
            return mlist.get(arg);
        }

        public long getItemId(int position) {
            // The row id is just the position, so it changes whenever rows move.
            return position;
        }

        @SuppressLint({"ViewHolder", "InflateParams"})
        public View getView(int position, View convertView, ViewGroup parent) {

             ViewHolder viewHolder;
            // A new row inflates the item layout once and caches its TextViews in a ViewHolder
            // stored as the tag; recycled rows read the holder back instead of calling
            // findViewById again.
            if (convertView == null) {
                viewHolder = new ViewHolder();

                // Inflating with a null parent, the reason for the suppressed lint warning, makes
                // the list give the row default layout parameters.
                convertView = mInflater.inflate(R.layout.item_statistic_saler, null);
                viewHolder.user_name = (TextView) convertView
                        .findViewById(R.id.order_tv1);
                viewHolder.add_time = (TextView) convertView
                        .findViewById(R.id.order_tv3);
                viewHolder.total_amount = (TextView) convertView
                        .findViewById(R.id.order_tv2);
                viewHolder.buy = (TextView) convertView
                        .findViewById(R.id.order_tv4);
                viewHolder.sale_xuhao = (TextView) convertView
                        .findViewById(R.id.item_saler_xuhao);
                viewHolder.sale_name = (TextView) convertView
                        .findViewById(R.id.item_saler_name);
                viewHolder.sale_amount = (TextView) convertView
                        .findViewById(R.id.item_saler_amount);
                viewHolder.sale_amount2= (TextView) convertView
                        .findViewById(R.id.item_saler_amount2);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // 给界面上得控件赋值
            StatisticSaleBean bean=mlist.get(position);
            viewHolder.user_name.setText(bean.user_name);
            viewHolder.total_amount
                    .setText(bean.total_amount);

            viewHolder.add_time.setText(bean.add_time);
            // String concatenation puts the 1-based row number after the prefix, so an empty
            // prefix at position 0 shows "1".
            viewHolder.sale_xuhao.setText(bean.saler_xuhao+(position+1));
            viewHolder.sale_name.setText(bean.saler_name);
            viewHolder.sale_amount.setText(bean.saler_amount);
            // saleType is read from the outer fragment; only the three three-column types make the
            // second amount view visible and fill it.
            if ("Display2".equals(saleType)){
                viewHolder.sale_amount2.setVisibility(View.VISIBLE);
                viewHolder.sale_amount2.setText(bean.saler_amount);
            }
            if ("Visitor2".equals(saleType)){
                viewHolder.sale_amount2.setVisibility(View.VISIBLE);
                viewHolder.sale_amount2.setText("2017-12-12");
            }
            if ("Daily2".equals(saleType)){
                viewHolder.sale_amount2.setVisibility(View.VISIBLE);
                viewHolder.sale_amount2.setText("56分");
            }

            return convertView;
        }

        /**
         * Holds the cached views of one row so getView can rebind a recycled row without looking
         * them up again.
         */
        class ViewHolder {
            public TextView user_name;
            public TextView add_time;
            public TextView total_amount;
            public TextView buy;
            public TextView sale_xuhao;
            public TextView sale_name;
            public TextView sale_amount;
            public TextView sale_amount2;
        }
    }

}
