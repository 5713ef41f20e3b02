/*
 * Lists the stores of the user's saved city and searches them by keyword, showing the results in a
 * ListView. On start, a pool thread posts message 1 to mHandler, which sends the city-wide list
 * request on the UI thread. The search button sends the same kind of POST to the search endpoint
 * with the typed keyword added. Both go through AllShopMethod, which parses the JSON into beans,
 * creates the adapter on first use, updates it afterwards, and dismisses the progress shown in
 * onCreate. Tapping a store saves its supplier id and opens that store's page; back handling
 * depends on whether an sx preference is stored.
 */
package com.daldetor.gongxiao.page;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.MyThreadPool;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.Adapter.ShopStreetAdapter;
import com.daldetor.gongxiao.page.Bean.ShopStreetBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopStreetActivity extends BaseActivity{

    /**
     * UserInfo preferences, read once in init for CityId.
     */
    SharedPreferences prefCityId;
    /**
     * City sent with every request; stays 0 when no CityId is stored.
     */
    String cityID="0";

    private ImageButton ssbackbtn,ssselect;
    private AutoCompleteTextView ssActv;
    private ListView shoplist;
    ShopStreetAdapter shopStreetAdapter;
    List<ShopStreetBean> shopStreetBean;
    private SharedPreferences sp;
    /**
     * Editor of the User preferences, used to save shopSid and to remove sx.
     */
    private SharedPreferences.Editor editot;
    /**
     * urla lists all stores of a city; urls searches them by keyword.
     */
    String urla=AddressData.URLheadS2+"index.php?c=store&a=store_lists",
            urls=AddressData.URLheadS2+"index.php?c=store&a=search_stores";
    private Myapplication myapp;
    String supplier_id="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shopstreet);
        myapp =(Myapplication) getApplication();
        AppClose.getInstance().addActivity(this);
        // Paired with BaseActivity.dismiss, which both callbacks of AllShopMethod call.
        BaseActivity.show();
        // init must run before the first request, so that cityID already holds the stored city.
        init();
        // The pool thread only posts message 1; mHandler then builds and queues the request on the
        // main thread.
        MyThreadPool.submit(new Runnable() {

            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }
        });
        ssselect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The body holds cityid, the keyword as info, and identity 1; an empty keyword is
                // sent as it is.
                String keyWord = ssActv.getText().toString();
                JSONObject jo = new JSONObject();
                try {
                    jo.put("cityid", cityID);
                    jo.put("info", keyWord);
                    jo.put("identity", "1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AllShopMethod(urls,jo);
            }
        });
    }

    public void onResume(){
        if(myapp.equals("null")||myapp==null){
            myapp=(Myapplication) getApplication();
        }
        super.onResume();
    }



    /**
     * Posts jo to url and replaces the shown stores with the result. errcode 1 clears the list and
     * shows the server's errorMessage; otherwise the data array becomes beans holding phone, logo,
     * name and supplier id. A data value that reads as null only shows a no-stores toast and
     * leaves the current list as it was.
     */
    protected void AllShopMethod(String url, JSONObject jo) {
        JsonObjectRequest mosResult = new JsonObjectRequest(Request.Method.POST, url, jo,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject result) {
                        List<ShopStreetBean> beans = new ArrayList<ShopStreetBean>();
                        try {
                            // errorMessage is read for every response, so a response without it
                            // throws, skips the rest, and falls through to dismiss.
                            String errcode = result.getString("errcode");
                            String errorMessage = result
                                    .getString("errorMessage");
                            if (errcode.equals("1")) {
                                // The empty beans list replaces the data, and the adapter, if one
                                // exists, is told to show nothing.
                                shopStreetBean = beans;
                                if (shopStreetAdapter != null) {
                                    shopStreetAdapter.setChange(shopStreetBean);
                                }
                                Toast.makeText(ShopStreetActivity.this,
                                        errorMessage, Toast.LENGTH_LONG)
                                        .show();
                            } else {
                                if (!result.getString("data").equals("null")) {
                                    JSONArray data = result
                                            .getJSONArray("data");
                                    int catnum = data.length();
                                    for (int i = 0; i < catnum; i++) {
                                        ShopStreetBean cBean = new ShopStreetBean();
                                        cBean.service_phone = data
                                                .getJSONObject(i).getString(
                                                        "service_phone");
                                        cBean.shop_logo = data
                                                .getJSONObject(i).getString(
                                                        "shop_logo");
                                        cBean.shop_name = data
                                                .getJSONObject(i).getString(
                                                        "shop_name");
                                        cBean.supplier_id = data
                                                .getJSONObject(i).getString(
                                                        "supplier_id");
                                        beans.add(cBean);
                                    }
                                    shopStreetBean = beans;
                                    // shoplist is null after onDestroy, so a response arriving
                                    // later skips the view update.
                                    if (shoplist != null) {
                                        // The first result creates the adapter; later results only
                                        // pass it the new list.
                                        if (shopStreetAdapter == null) {
                                            shopStreetAdapter = new ShopStreetAdapter(
                                                    ShopStreetActivity.this,
                                                    shopStreetBean, 1);
                                            shoplist.setAdapter(null);
                                            shoplist.setAdapter(shopStreetAdapter);
                                        } else {
                                            shopStreetAdapter
                                                    .setChange(shopStreetBean);
                                        }
                                        // Re-attached after every successful result; the new
                                        // listener replaces the old one and reads shopStreetBean
                                        // at tap time.
                                        listClick();
                                    }
                                } else {
                                    Toast.makeText(ShopStreetActivity.this,
                                            "提示：该地区暂无店铺！",
                                            Toast.LENGTH_LONG).show();
                                }
                            }

                        } catch (Exception e) {
                            // Any parse failure is only printed, and dismiss below still runs.
                            e.printStackTrace();
                        }
                        // Progress is dismissed on every success path, including errcode 1 and
                        // empty data.
                        BaseActivity.dismiss();

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On network failure, the progress is dismissed and a timeout toast is
                        // shown; the list is left unchanged.
                        BaseActivity.dismiss();
                        Toast.makeText(ShopStreetActivity.this,
                                "网络请求超时，请检查网络", Toast.LENGTH_LONG).show();
                    }
                });
        // The tag lets the shared Volley queue cancel these requests by tag.
        mosResult.setTag("shopstreet");
        Myapplication.getHttpQueues().add(mosResult);
    }
    /**
     * Runs on the main thread: message 1 requests all stores of cityID with identity 1, and other
     * codes are ignored.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 1:
                JSONObject jo = new JSONObject();
                try {
                    jo.put("cityid", cityID);
                    jo.put("identity", "1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AllShopMethod(urla,jo);
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        };
    };

    //列表监听
    protected void listClick(){
        shoplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent intent=new Intent();
                // The tapped store's id is stored under shopSid and in AddressData.Store_id before
                // the store page is opened with BottomLine set to dianpu.
                supplier_id = shopStreetBean.get(position).supplier_id;
                editot.putString("shopSid", supplier_id);
                editot.commit();
                AddressData.Store_id=supplier_id;
                intent.putExtra("BottomLine", "dianpu");
                intent.setClass(ShopStreetActivity.this, PersonalStoreFenActivity.class);
                startActivity(intent);
            }
        });
    }
    private void init(){
        ssbackbtn=(ImageButton) findViewById(R.id.ssbackbtn);
        ssActv=(AutoCompleteTextView) findViewById(R.id.ssActv);
        ssselect=(ImageButton) findViewById(R.id.ssselect);
        shoplist=(ListView) findViewById(R.id.shoplist);
        // cityID is read only here, so a city changed elsewhere while this screen is open is not
        // picked up.
        prefCityId = getSharedPreferences("UserInfo", MODE_PRIVATE);
        cityID=prefCityId.getString("CityId", "0");
        sp=getSharedPreferences("User", MODE_PRIVATE);
        editot=sp.edit();
        ssbackbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no sx preference, the screen just finishes. If sx is set, it is removed,
                // the first tab is selected, and AppClose exit is called.
                if(sp.getString("sx", "").equals("")){
                    finish();
                }else{
                    editot.remove("sx");
                    editot.commit();
                    myapp.getOnlyTabHost().setCurrentTab(0);
                    myapp.getRb1().setChecked(true);
                    AppClose.getInstance().exit();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed after the same handling as the back button; other keys go to the
        // superclass.
        boolean retValue=true;
        switch(keyCode){
        case KeyEvent.KEYCODE_BACK:
            if(sp.getString("sx", "").equals("")){
                finish();
            }else{
                editot.remove("sx");
                editot.commit();
                myapp.getOnlyTabHost().setCurrentTab(0);
                myapp.getRb1().setChecked(true);
                AppClose.getInstance().exit();
            }
            break;
        default:
            retValue=super.onKeyDown(keyCode, event);
            break;
        }
        return retValue;
    }

    /**
     * Broadcasts ExitApp for any registered receivers, then finishes this activity.
     */
    protected void myExit() {
        Intent intent =new Intent();
        intent.setAction("ExitApp");
        sendBroadcast(intent);
        super.finish();
    }

    //释放ListView内存
    @Override
    protected void onDestroy() {
        // Views, adapter and data are dropped, so the null check on shoplist in a late response
        // sees the screen as torn down.
        ssbackbtn=null;
        ssActv=null;
        ssselect=null;
        shoplist=null;
        shopStreetAdapter=null;
        shopStreetBean=null;
        super.onDestroy();
    }
}
