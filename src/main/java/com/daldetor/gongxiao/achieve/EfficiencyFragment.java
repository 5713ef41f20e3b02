/*
 * Fetches performance rates for the user id stored in preferences and shows them in a fragment
 * list, or shows a "no data" image and text built in code when the server sends no data.
 * onCreateView reads the preferences and starts jsonData. The Volley callback in jsonData fills
 * mData, then either binds MyAdapter through showListView or builds the placeholder through
 * goinImg. MyAdapter reads the outer mData field directly, so a response that replaces the list is
 * seen on the next notifyDataSetChanged. Load-more callbacks from LoadListView reach onLoad, which
 * waits, then uses page and pagecount to decide whether to request again or mark the list
 * finished.
 */
package com.daldetor.gongxiao.achieve;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.LoadListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EfficiencyFragment extends Fragment implements LoadListView.ILoadListener {
    /**
     * Opened from the "User" preferences file in onCreateView; its "user_id" entry becomes the uid
     * query parameter, so jsonData can only run after onCreateView has set it.
     */
    public SharedPreferences sp;
    private LoadListView listview;
    /**
     * Each row is a map of four string values keyed months_rate, today_rate, last_rate and
     * assess_items_name. It stays null until the first successful response, and showListView,
     * which creates the adapter, is only reached after it has been assigned.
     */
    private List<Map<String, Object>> mData;
    private MyAdapter adapter;
    /**
     * getLoadData fetches more only while page is below pagecount; over records that the end was
     * reached and is handed to LoadListView.
     */
    private int page = 1;
    private int pagecount = 1;
    private boolean over = false;
    private DecimalFormat df = new DecimalFormat("######0.00");
    /**
     * Holds the empty-state views; it and listview are toggled so that only one of them is
     * visible.
     */
    private RelativeLayout layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_achieve_business, container, false);
        sp = getActivity().getSharedPreferences("User", Context.MODE_PRIVATE);
        listview = (LoadListView) v.findViewById(R.id.order_manmge_listview);
        layout = (RelativeLayout) v.findViewById(R.id.uc_orderRl1);
        jsonData();
        return v;
    }

    private void jsonData() {
        // With no stored user id, uid is sent as an empty string.
        String url = AddressData.URLhead + "?c=performance&a=performance_list" + "&uid=" + sp.getString("user_id", "");
        // POST with no body, so every parameter travels in the URL; Volley delivers both callbacks
        // on the main thread.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject arg0) {
                try {
                    // errcode is compared as a string, and "0" means success.
                    if (arg0.getString("errcode").equals("0")) {
                        // Each successful response starts a new list, so rows replace the earlier
                        // ones instead of being appended.
                        mData = new ArrayList<Map<String, Object>>();
                        // An empty JSON array passes this check and shows an empty list rather
                        // than the placeholder. A non-empty "data" value that is not an array
                        // throws at getJSONArray and lands in the catch block.
                        if (arg0.getString("data") != null && !"".equals(arg0.getString("data")) && !"null".equals(arg0.getString("data"))) {
                            JSONArray ja = arg0.getJSONArray("data");
                            layout.setVisibility(View.GONE);
                            listview.setVisibility(View.VISIBLE);
                            for (int i = 0; i < ja.length(); i++) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("months_rate", ja.getJSONObject(i).getString("months_rate"));
                                map.put("today_rate", ja.getJSONObject(i).getString("today_rate"));
                                map.put("last_rate", ja.getJSONObject(i).getString("last_rate"));
                                map.put("assess_items_name", ja.getJSONObject(i).getString("assess_items_name"));
                                mData.add(map);
                            }
                            showListView(mData);
                        } else {
                            layout.setVisibility(View.VISIBLE);
                            listview.setVisibility(View.GONE);
                            goinImg();
                        }
                    } else if (getActivity() != null) {
                        getActivity().finish();
                        Toast.makeText(getActivity(), arg0.getString("errorMessage"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {// 错误监听

            @Override
            public void onErrorResponse(VolleyError arg0) {
                arg0.printStackTrace();
                // The error can arrive after the fragment has left its activity; without this
                // return, the Toast would get a null context.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "请重新加载数据", Toast.LENGTH_SHORT).show();
            }
        });
        // The tag lets the shared request queue cancel this request with cancelAll.
        jsonRequest.setTag("pswjsonDataall");
        Myapplication.getHttpQueues().add(jsonRequest);

    }

    /**
     * Builds the empty state in code: a drawable centred in layout, and grey 20sp text with a
     * 100-pixel bottom margin.
     */
    private void goinImg() {
        ImageView img = new ImageView(getActivity());
        img.setBackgroundResource(R.drawable.un_06_2);
        RelativeLayout.LayoutParams paramsImg = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsImg.addRule(RelativeLayout.CENTER_IN_PARENT);
        img.setLayoutParams(paramsImg);

        TextView tv = new TextView(getActivity());
        tv.setText("还没有数据哦");
        tv.setTextColor(Color.parseColor("#666666"));
        tv.setTextSize(20);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        tvParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tvParams.setMargins(0, 0, 0, 100);
        tv.setLayoutParams(tvParams);

        // Each call adds a new image and a new text view to layout.
        layout.addView(img);
        layout.addView(tv);

    }

    private void showListView(List<Map<String, Object>> Omlist) {
        // On the first call, this fragment is registered as LoadListView's load listener and the
        // adapter is created; later calls only notify, because the adapter reads mData at bind
        // time.
        if (adapter == null) {
            listview.setInterface(this);
            adapter = new MyAdapter(getActivity());
            if (listview != null) {
                // Clearing the adapter first makes the list drop anything it held before the new
                // adapter is attached.
                listview.setAdapter(null);
                listview.setAdapter(adapter);
            }
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoad() {
        // The Handler posts to the calling thread's Looper, and the work runs 1500 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (listview != null) {
                    getLoadData();
                    // over is read after getLoadData so the list learns about the end in the same
                    // callback; loadComplete ends the loading state.
                    listview.over(over);
                    listview.loadComplete();
                }
            }
        }, 1500);
    }

    private void getLoadData() {
        // For example, with the initial page 1 and pagecount 1, 1 >= 1 sets over to true and no
        // request is sent; with pagecount 3, page would become 2 and jsonData would run again,
        // replacing mData.
        if (page >= pagecount) {
            over = true;

        } else {
            page++;
            jsonData();
        }
    }

    /**
     * Binds each mData map to one inflated item row, showing the item name and three rate lines.
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // mData is read from the fragment at call time, so it must be non-null before the list
            // asks for a count.
            return mData.size();// 返回数组的长度
        }

        @Override
        public Object getItem(int arg0) {
            return mData.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // The position doubles as the id because rows carry no stable key.
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Views are looked up once per new row and kept in a ViewHolder via setTag; recycled
            // rows get their holder back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                // With a null parent, the item layout's root layout params are not applied.
                convertView = mInflater.inflate(R.layout.item_bussiness, null);
                holder.img = (TextView) convertView.findViewById(R.id.img);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.title_huo = (TextView) convertView.findViewById(R.id.title_huo);
                holder.info = (TextView) convertView.findViewById(R.id.info);
                holder.rate = (TextView) convertView.findViewById(R.id.rate);

                holder.title1 = (TextView) convertView.findViewById(R.id.title1);
                holder.info1 = (TextView) convertView.findViewById(R.id.info1);
                holder.rate1 = (TextView) convertView.findViewById(R.id.rate1);

                holder.title2 = (TextView) convertView.findViewById(R.id.title2);
                holder.info2 = (TextView) convertView.findViewById(R.id.info2);
                holder.rate2 = (TextView) convertView.findViewById(R.id.rate2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The values were stored through JSONObject.getString, which turns a JSON null into
            // the text "null"; the checks below blank out both that and empty values.
            String monthsRate = mData.get(position).get("months_rate").toString();// 本月达成率
            String todayRate = mData.get(position).get("today_rate").toString();// 今日达成率

            String lastRate = mData.get(position).get("last_rate").toString();// 昨日对比
            String itemName = mData.get(position).get("assess_items_name").toString();

            if (TextUtils.isEmpty(monthsRate) || "null".equals(monthsRate)) {
                monthsRate = "";
            }
            if (TextUtils.isEmpty(todayRate) || "null".equals(todayRate)) {
                todayRate = "";
            }
            if (TextUtils.isEmpty(lastRate) || "null".equals(lastRate)) {
                lastRate = "";
            }
            holder.title_huo.setText("本月达成率:" + monthsRate);
            holder.info.setText("今日达成率:" + todayRate);
            holder.rate.setText("昨日对比:" + lastRate);
            // An empty name marks the total score row, which gets a fixed label instead.
            if (itemName != null) {
                if ("".equals(itemName)) {
                    holder.img.setText("总KPI得分");
                } else {
                    holder.img.setText(itemName);
                }
            }
            // The item layout's extra title, info and rate views are hidden on every bind, so
            // recycled rows always show just one name and three rates.
            holder.title.setVisibility(View.GONE);
            holder.title1.setVisibility(View.GONE);
            holder.info1.setVisibility(View.GONE);
            holder.rate1.setVisibility(View.GONE);
            holder.title2.setVisibility(View.GONE);
            holder.info2.setVisibility(View.GONE);
            holder.rate2.setVisibility(View.GONE);
            return convertView;
        }

        /**
         * Caches one row's views; img is a TextView that holds the item name.
         */
        public final class ViewHolder {
            public TextView img;

            public TextView title; // 标题
            public TextView title_huo;
            public TextView info; // 信息

            public TextView rate; // 百分比

            public TextView title1; // 标题
            public TextView info1; // 信息
            public TextView rate1; // 百分比

            public TextView title2; // 标题
            public TextView info2; // 信息
            public TextView rate2; // 百分比
        }
    }

}
