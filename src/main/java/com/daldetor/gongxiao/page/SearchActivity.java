/*
 * Shows the signed-in user's supplier orders in a list with pull-to-refresh and load-more, or a
 * centred placeholder image and message when no user is stored or the server returns no orders.
 * shop() fetches the whole order array and keeps it in ja, but puts only the first ten rows into
 * Omlist. Each load-more pass then copies up to ten further rows from ja into the same list. Swipe
 * refresh and update() both go back through shop(), which rebuilds Omlist; showListView() creates
 * the adapter once and afterwards only hands it the new list.
 */
package com.daldetor.gongxiao.page;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.MyThreadPool;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.httpdate.WholeActivity;
import com.daldetor.gongxiao.page.Adapter.ShopOAdapter;
import com.daldetor.gongxiao.page.Bean.ShopMOrderBean;
import com.daldetor.gongxiao.shop.ShopOrderTO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as both the load-more listener of its LoadListView and the refresh listener of its
 * SwipeRefreshLayout.
 */
public class SearchActivity extends WholeActivity implements LoadListView.ILoadListener,SwipeRefreshLayout.OnRefreshListener{

    private LoadListView searchlistview;
    private RelativeLayout searchRl;
    private SwipeRefreshLayout searchSV;
    private ShopOAdapter OAdapter;
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;
    private List<ShopMOrderBean> Omlist;
    /**
     * Points at the most recently created instance; it is public and static, so code outside this
     * class can reach update() through it.
     */
    public static SearchActivity Instance;
    /**
     * Rows appended by the current load-more pass; getLoadData stops at 10 and onLoad resets it to
     * 0 afterwards.
     */
    private int loadNum;
    /**
     * Full order array from the last response; load-more pages are read from here rather than
     * fetched again.
     */
    private JSONArray ja;
    /**
     * Turns true once a load-more pass finds every row of ja already in Omlist, and is passed to
     * the list's over() call.
     */
    private boolean over=false;
    /**
     * SoNum is the row count of ja; SoNum2 is the size of the first page, the smaller of SoNum and
     * 10.
     */
    private int SoNum,SoNum2;
    /**
     * Created with no looper argument while the activity is built, so messages sent from the pool
     * thread in onRefresh run here on the UI thread. It resets paging, re-requests, and stops the
     * spinner without waiting for the response.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            over=false;
            shop();
            searchSV.setRefreshing(false);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        sp=getSharedPreferences("User", MODE_PRIVATE);
        edit=sp.edit();
        Instance=this;
        init();
        // An empty stored user_id means nobody is logged in, so the list is hidden and the
        // placeholder is shown instead of requesting orders.
        if(!sp.getString("user_id", "").equals("")){
            shop();
        }else{
            searchSV.setVisibility(View.GONE);
            searchRl.setVisibility(View.VISIBLE);
            goinImg();
        }
    }
    /**
     * Re-checks the stored user_id and switches between the list and the placeholder; unlike
     * onCreate, it makes the list visible again before requesting.
     */
    public void update(){
        if(!sp.getString("user_id", "").equals("")){
            searchSV.setVisibility(View.VISIBLE);
            searchRl.setVisibility(View.GONE);
            shop();
        }else{
            searchSV.setVisibility(View.GONE);
            searchRl.setVisibility(View.VISIBLE);
            goinImg();
        }
    }
    private void init(){
        searchlistview=(LoadListView) findViewById(R.id.searchlistview);
        searchRl=(RelativeLayout) findViewById(R.id.searchRl);
        searchSV=(SwipeRefreshLayout) findViewById(R.id.searchSV);
        searchSV.setOnRefreshListener(this);
        searchSV.setProgressBackgroundColorSchemeResource(R.color.group_true); //设置进度圈的背景色
        searchSV.setColorSchemeResources(R.color.blue,R.color.groupt,R.color.groupt,R.color.groupt);//设置颜色
    }
    //请求商铺订单数据
    private void shop(){
        // The stored user id goes straight into the query string, together with info=3.
        String url=AddressData.URLhead+"?c=user&a=supplier_order&uid="+sp.getString("user_id", "")+
                "&info=3";
        JsonObjectRequest jor=new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A fresh list for each response, so a refresh discards rows that earlier
                // load-more passes appended.
                Omlist=new ArrayList<ShopMOrderBean>();
                try {
                    // A data value that reads as null means there are no orders, and that case
                    // shows the placeholder.
                    if(!(response.getString("data").equals("null"))){
                        ja=response.getJSONArray("data");
                        SoNum=ja.length();
                        // Only the first ten rows go in now: for 25 orders, SoNum is 25 and SoNum2
                        // is 10, leaving rows 10 to 24 for load-more.
                        if(SoNum>10){
                            SoNum2=10;

                        }else{
                            SoNum2=SoNum;
                        }
                        for(int i=0;i<SoNum2;i++){
                            ShopMOrderBean Obean=new ShopMOrderBean();
                            Obean.add_time=ja.getJSONObject(i).getString("add_time");
                            Obean.order_sn=ja.getJSONObject(i).getString("order_sn");
                            Obean.order_user=ja.getJSONObject(i).getString("order_user");
                            Obean.uid=ja.getJSONObject(i).getString("user_id");
                            Obean.oid=ja.getJSONObject(i).getString("order_id");
                            Obean.delivery_sn=ja.getJSONObject(i).getString("delivery_sn");
                            Omlist.add(Obean);
                        }
                        showListView(Omlist);
                    }else{
                        searchSV.setVisibility(View.GONE);
                        searchRl.setVisibility(View.VISIBLE);
                        goinImg();
                    }
                } catch (JSONException e) {
                    // A malformed row stops parsing, and showListView is skipped for this
                    // response.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            // Network failures show nothing, and the list keeps its previous contents.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        jor.setTag("shopaa");
        Myapplication.getHttpQueues().add(jor);
    }

    //item点击跳转到详情
    private void shopOJsonTo(){
        // Opens the order detail screen with the user and order ids of the tapped row, read from
        // Omlist by position.
        searchlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // A position past the end of Omlist throws IndexOutOfBoundsException, which is
                // only printed, so the tap does nothing.
                try{
                    Intent in=new Intent(SearchActivity.this, ShopOrderTO.class);
                    in.putExtra("uuid", Omlist.get(position).uid);
                    in.putExtra("ooid", Omlist.get(position).oid);
                    in.putExtra("infor", "order1");
                    startActivity(in);
                }catch(IndexOutOfBoundsException e){
                    e.printStackTrace();

                }
            }
        });
    }
    private void showListView(List<ShopMOrderBean> Omlist){
        // The adapter and click listener are set up only on the first call; later calls pass the
        // list to onDateChange instead.
        if(OAdapter==null){
            searchlistview.setInterface(this);
            OAdapter=new ShopOAdapter(SearchActivity.this, Omlist);				
            if(searchlistview!=null){
                searchlistview.setAdapter(null);
                searchlistview.setAdapter(OAdapter);
                shopOJsonTo();
            }
        }else{
            OAdapter.onDateChange(Omlist);
        }
    }

    /**
     * The loop scans every index of ja but adds row i only when the list size equals i, so rows
     * are taken in order from where the list ends, and loadNum caps a batch at ten. With SoNum 25
     * and ten rows shown, one call adds rows 10 to 19 and the next adds 20 to 24.
     */
    private void getLoadData(){
        // Checked before adding, so over turns true only on a pass that finds nothing left; in the
        // example above, that is the third call.
        if(Omlist.size()==SoNum){
            over=true;
        }
        for(int i=0;i<SoNum;i++){
            if(Omlist.size()==i&&loadNum<10){
                ShopMOrderBean Obean=new ShopMOrderBean();
                try {
                    Obean.add_time=ja.getJSONObject(i).getString("add_time");
                    Obean.order_sn=ja.getJSONObject(i).getString("order_sn");
                    Obean.order_user=ja.getJSONObject(i).getString("order_user");
                    Obean.uid=ja.getJSONObject(i).getString("user_id");
                    Obean.oid=ja.getJSONObject(i).getString("order_id");
                    Obean.delivery_sn=ja.getJSONObject(i).getString("delivery_sn");
                    Omlist.add(Obean);
                    loadNum++;
                } catch (JSONException e) {
                    // A failed row is not added, so the size no longer matches any later index and
                    // the rest of this pass adds nothing.
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void onLoad() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // Omlist is null until the first response arrives, so an early load-more does
                // nothing. After each batch, loadNum is reset so the next pass can add ten more.
                if(Omlist!=null){
                    //获取更多数据
                    getLoadData();
                    //将loadNum置零
                    loadNum=0;
                    //判断是否为最后一页，底部控制栏的显示
                    searchlistview.over(over);
                    //更新列表
                    showListView(Omlist);
                    searchlistview.loadComplete();
                }
            }
        }, 1500);
    }

    /**
     * Builds the empty state: an image centred in searchRl and a grey 16sp message 100 px above
     * the bottom. The message is a login prompt when no user is stored and a no-orders notice
     * otherwise.
     */
    private void goinImg(){
        ImageView iv=new ImageView(this);
        iv.setBackgroundResource(R.drawable.un_06_2);
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        iv.setLayoutParams(params);
        TextView tv=new TextView(this);
        if(sp.getString("user_id", "").equals("")){
            tv.setText("还没有登录，请登录后查看！");
        }else{
            tv.setText("暂时没有商品订单");
        }
        tv.setTextColor(Color.parseColor("#666666"));
        tv.setTextSize(16);
        tv.setGravity(12);

        RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.CENTER_IN_PARENT);
        params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params2.setMargins(0, 0, 0, 100);
        tv.setLayoutParams(params2);
        // Old children are removed first, so repeated calls do not stack duplicate views.
        searchRl.removeAllViews();
        searchRl.addView(iv);
        searchRl.addView(tv);
    }
    @Override
    public void onRefresh() {
        // The half-second wait runs on a pool thread; the UI-thread handler then performs the
        // refresh.
        MyThreadPool.submit(new  Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    handler.sendEmptyMessage(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        });

    }
}
