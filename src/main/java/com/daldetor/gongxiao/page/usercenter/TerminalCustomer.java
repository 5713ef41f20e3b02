/*
 * Shows one terminal customer's detail screen with four tabs (attributes, contact data, visit
 * records and account log), filled from server JSON through Volley requests. onCreate reads the
 * customer id and name from the intent, binds the views in init and calls jsonData, whose first
 * page fills the attribute and contact tabs and whose rows feed the record list. The record and
 * account lists share one set of paging fields (page, pagecount, over), and patrolShop_accounts
 * says which list those fields serve. getLoadData, switchData and the tab handlers read that flag
 * to pick jsonData or accountsData. Label choices are written into
 * TerminalManagerment.instance.select_stv, whose array reference is saved in onCreate and assigned
 * back when the screen is left.
 */
package com.daldetor.gongxiao.page.usercenter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.MapBaiDus;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.Adapter.PatrolShopManageAdapter;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.Bean.PatrloShopManageBean;
import com.daldetor.gongxiao.page.DaiGouJumpActivity;
import com.daldetor.gongxiao.page.LoadListView;
import com.daldetor.gongxiao.page.patrolShopManage.PatrolShopManageDetails;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LoadListView.ILoadListener so each list view can call onLoad when scrolled to its
 * end; showListView registers this activity on a list only when it first builds that list's
 * adapter.
 */
public class TerminalCustomer extends BaseActivity implements LoadListView.ILoadListener {
    private RelativeLayout couponsitem_datum_telLayout,stageLayout,stagLayout,couponsitem_datum_qqLayout;
    private ImageView couponsitem_datum_addressGPS;
    private LinearLayout couponsitem_attrLayout,couponsitem_datumLayout,couponsitem_recordLayout,couponsitem_accountsLayout;
    private ImageButton back;
    private TextView couponsitem_record,couponsitem_addRecord,couponsitem_name,couponsitem_attr,couponsitem_datum,
            couponsitem_accounts,couponsitem_buyGoods,couponsitem_attr_group,couponsitem_attr_level,couponsitem_attr_line,couponsitem_datum_name,couponsitem_datum_tel,couponsitem_datum_tels,couponsitem_record_add;
    public TextView couponsitem_attr_stage,couponsitem_attr_stag,couponsitem_attr_inGoodTime,couponsitem_attr_inGoodPrice,couponsitem_attr_monthNum,couponsitem_attr_monthPrice,couponsitem_attr_saleNum,couponsitem_attr_salePrice,couponsitem_attr_libraryNum,couponsitem_accounts_month;
    private TextView couponsitem_accounts_money,couponsitem_accounts_moneyNO,couponsitem_accounts_integ,couponsitem_accounts_useinteg,couponsitem_datum_qq,
            couponsitem_datum_email,couponsitem_datum_company,couponsitem_datum_position,couponsitem_datum_address,couponsitem_datum_address_latlng;
    private View couponsitem_attrView,couponsitem_datumView,couponsitem_recordView,couponsitem_accountsView,view;
    private PopupWindow popupWindow;
    private ScrollView couponsitem_recordSV;
    public LoadListView couponsitem_record_Listview,couponsitem_accounts_listview;
    private Myapplication myapp;

    /**
     * Set in onCreate and set to null in onDestroy, so other code can reach the live screen and
     * its public methods (getCustomeLocation, setChangeData, updataTage) only while it exists.
     */
    public static TerminalCustomer instance = null;
    /**
     * Array reference taken from TerminalManagerment.instance.select_stv in onCreate; the back
     * button and onBackPressed assign it back to that field before finishing.
     */
    public String[][] select_stv0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature has to be requested before setContentView adds content, or the
        // framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.terminal_customer);
        AppClose.getInstance().addActivity(this);
        myapp = (Myapplication) getApplication();
        instance = this;
        // Paired with the dismiss() calls that end every jsonData response and error.
        show();
        // accountsTime holds the current month as four-digit year, dash, two-digit month;
        // showListView hands it to the account adapter.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
        accountsTime = formatter.format(new Date());
        Intent in = getIntent();
        shop_user_id = in.getStringExtra("uid");
        uName = in.getStringExtra("uName");
        // Needs TerminalManagerment.instance to be set already; only the array reference is stored
        // here, so select_stv0 and select_stv name the same rows.
        select_stv0 = TerminalManagerment.instance.select_stv;
        // init has to run before jsonData, because the response handler writes into the views init
        // binds.
        init();
        jsonData();
    }

    //地图回调
    public void getCustomeLocation(String address, String lat, String lng) {
        // The new position is shown before it is sent, so the contact tab shows it even if
        // submitGps fails.
        couponsitem_datum_address.setText("地址："+address);
        couponsitem_datum_address_latlng.setText("经度："+lng+" 纬度："+lat);
        //提交定位信息
        submitGps(address,lat,lng);
    }

    /**
     * Reloads the visit records from page 1. The loaded rows are cleared first, so the list shows
     * empty until the response arrives. leaver is set back to true so that jsonData's page-1
     * branch decides it again from not_completed.
     */
    public void setChangeData() {
        page = 1;
        over = false;
        if(listBean != null) {
            listBean.clear();
        }
        if(mAdapter!=null) {
            mAdapter.notifyDataSetChanged();
        }
        leaver = true;
        jsonData();
    }




    /**
     * Visit-record rows, appended page by page by jsonData; the record adapter is built on this
     * same list object.
     */
    private List<PatrloShopManageBean> listBean = new ArrayList<PatrloShopManageBean>();
    /**
     * Account-log rows, appended page by page by accountsData; the account adapter is built on
     * this list object.
     */
    private List<PatrloShopManageBean> accountsListBean = new ArrayList<PatrloShopManageBean>();
    private PatrolShopManageAdapter mAdapter;
    private PatrolShopManageAdapter accountsAdapter;
    /**
     * Page last requested, starting at 1 and shared by both lists; getLoadData raises it and a
     * failed load lowers it again.
     */
    private int page = 1;
    /**
     * Page total from the last response (pagecount or pages_num); getLoadData stops requesting
     * once page reaches it.
     */
    private int pagecount = 1;
    /**
     * Set by getLoadData once no page is left and passed to the active list view's over();
     * switchData and setChangeData reset it.
     */
    private boolean over = false;
    /**
     * True while the record tab owns the paging fields, false while the account tab does.
     */
    private boolean patrolShop_accounts = true;
    /**
     * True allows adding a visit record; jsonData sets it to false on page 1 when not_completed is
     * "1".
     */
    private boolean leaver = true;
    private String  shop_user_id;
    private String accountsTime;
    private String uName;

    /**
     * Restarts paging at page 1 for whichever list patrolShop_accounts points to, emptying only
     * that list before refetching; the other list keeps its rows and its adapter.
     */
    private void switchData() {
        page = 1;
        pagecount = 1;
        over = false;

        if(patrolShop_accounts) {
            if(listBean != null) {
                listBean.clear();
            }
            if(mAdapter!=null) {
                mAdapter.notifyDataSetChanged();
            }
            jsonData();
        }else {
            if(accountsListBean != null) {
                accountsListBean.clear();
            }
            if(accountsAdapter!=null) {
                accountsAdapter.notifyDataSetChanged();
            }
            accountsData();
        }
    }
    /**
     * Posts the position as a JSON body together with shop_user_id. The screen is refreshed only
     * by the text already set in getCustomeLocation.
     */
    private void submitGps(final String address, final String lat, final String lng) {
        String url = AddressData.URLhead + "?c=user&a=update_supplier";

        JSONObject jo = new JSONObject();
        try {
            jo.put("lng", lng);
            jo.put("lat", lat);
            jo.put("localize_address", address);
            jo.put("shop_user_id", shop_user_id);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        System.out.println("修改post:: " + jo);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                url, jo, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(final JSONObject result) {
                try {
                    // A response whose errcode is "0" shows nothing; any other code shows the
                    // server's errorMessage. A missing errcode key falls into the JSONException
                    // handler, which only prints the stack.
                    if (!result.getString("errcode").equals("0")) {
                        Toast.makeText(TerminalCustomer.this,
                                result.getString("errorMessage"),
                                Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                error.printStackTrace();
                Toast.makeText(TerminalCustomer.this, "",
                        Toast.LENGTH_LONG).show();
            }
        });
        request.setTag("submitGps2");
        // 添加到消息队列进行网络联网操作
        Myapplication.getHttpQueues().add(request);
    }

    /**
     * Fetches one page of the account log for shop_user_id. Every response, not only page 1,
     * rewrites the four balance texts and sets pagecount from pages_num. The log_info rows are
     * appended to accountsListBean, and the list is redrawn only when log_info is not null.
     */
    private void accountsData() {
        String url = AddressData.URLhead+"?c=accountlog&a=get_log_info&uid="+shop_user_id+"&page="+page;
        System.out.println("url: "+url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                try {
                    JSONObject object = result.getJSONObject("data");
                    JSONObject user_info = object.getJSONObject("user_info");
                    couponsitem_accounts_money.setText(user_info.getString("formated_user_money"));
                    couponsitem_accounts_moneyNO.setText(user_info.getString("formated_frozen_money"));
                    couponsitem_accounts_integ.setText(user_info.getString("formated_rank_points"));
                    couponsitem_accounts_useinteg.setText(user_info.getString("formated_pay_points"));

                    // Integer.valueOf throws NumberFormatException on a non-numeric pages_num; the
                    // broad catch below handles it like a JSON error.
                    pagecount = Integer.valueOf(object.getString("pages_num"));
                    // org.json's getString returns the text "null" for a JSON null, so this
                    // comparison tells an absent log from an array.
                    if(!object.getString("log_info").equals("null")) {
                        JSONArray goodListArray = object.getJSONArray("log_info");
                        int aSize = goodListArray.length();
                        for (int i = 0; i < aSize; i++) {
                            PatrloShopManageBean scBean = new PatrloShopManageBean();
                            scBean.change_time = goodListArray.getJSONObject(i).getString("change_time");
                            scBean.user_money = goodListArray.getJSONObject(i).getString("user_money");
                            scBean.frozen_money = goodListArray.getJSONObject(i).getString("frozen_money");
                            scBean.rank_points = goodListArray.getJSONObject(i).getString("rank_points");
                            scBean.pay_points = goodListArray.getJSONObject(i).getString("pay_points");
                            scBean.change_desc = goodListArray.getJSONObject(i).getString("change_desc");

                            accountsListBean.add(scBean);
                        }
                        showListView(accountsListBean,0);
                    }
                } catch (Exception e) {
                    // Any failure undoes the increment made by getLoadData, so the next load asks
                    // for the same page again. Example: a failed request for page 3 sets page back
                    // to 2, and the next onLoad requests page 3 once more. Page 1 is never
                    // lowered.
                    if (page > 1) {
                        page--;
                    }
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                if (page > 1) {
                    page--;
                }
                error.printStackTrace();
            }
        });
        request.setTag("accountsDatass");
        // 添加到消息队列进行网络联网操作
        Myapplication.getHttpQueues().add(request);
    }

    /**
     * Fetches one page of the customer detail. Only when page is 1 does it fill the attribute and
     * contact tabs and decide leaver. Every page appends its shop_inspection rows to listBean and
     * redraws the record list, and both the success and failure paths call dismiss().
     */
    private void jsonData() {
        // The first id comes from sps under user_id. The customer id and the page number come from
        // this screen's fields.
        String url = AddressData.URLhead + "?c=user&a=get_customer&user_id="+sps.getString("user_id", "")+"&shop_user_id="+shop_user_id+"&page="+page;
        System.out.println("客户详情url"+url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    // pagecount is refreshed on every page, so getLoadData always compares against
                    // the latest total.
                    pagecount = Integer.valueOf(data.getString("pagecount"));
                    if (page == 1) {
                        // Each block checks for the literal "null" first, because getString
                        // returns that text for a JSON null; getJSONObject on it would throw.
                        if (!data.getString("member_labels").equals("null")) {
                            JSONObject member_labels = data.getJSONObject("member_labels");
                            couponsitem_attr_group.setText(member_labels.getString("user_type"));
                            couponsitem_attr_level.setText(member_labels.getString("rank_name"));
                            couponsitem_attr_inGoodTime.setText(member_labels.getString("add_time"));
                            couponsitem_attr_inGoodPrice.setText(member_labels.getString("purchase_amount"));
                            couponsitem_attr_monthNum.setText(member_labels.getString("procurement_number"));
                            couponsitem_attr_monthPrice.setText(member_labels.getString("procurement_amount"));
                            couponsitem_attr_saleNum.setText(member_labels.getString("buy_num"));
                            couponsitem_attr_salePrice.setText(member_labels.getString("buy_amout"));
                            couponsitem_attr_libraryNum.setText(member_labels.getString("store_number"));
                            if (!member_labels.getString("member_stage").equals("null")) {
                                JSONArray ja = member_labels.getJSONArray("member_stage");
                                // Names are joined with commas and no trailing comma: the names A,
                                // B and C give "A,B,C". An empty array sets the text to empty.
                                StringBuffer stb = new StringBuffer();
                                for (int i = 0; i < ja.length(); i++) {
                                    if (stb.length() != 0) {
                                        stb.append(",");
                                    }
                                    stb.append(ja.getJSONObject(i).getString("member_stage_name"));

                                }
                                couponsitem_attr_stage.setText(stb.toString());
                            }
                            if (!member_labels.getString("member_label").equals("null")) {
                                final JSONArray ja = member_labels.getJSONArray("member_label");
                                StringBuffer stb = new StringBuffer();
                                for (int i = 0; i < ja.length(); i++) {
                                    if (stb.length() != 0) {
                                        stb.append(",");
                                    }
                                    stb.append(ja.getJSONObject(i).getString("label_name"));
                                    // Each label's parent_id selects the select_stv rows whose
                                    // column 2 equals it, and those rows take the label's id into
                                    // column 0 and its name into column 1. Example: the row
                                    // {"","","5"} with a label of parent_id "5", label_id "12" and
                                    // label_name "Retail" becomes {"12","Retail","5"}. When
                                    // several labels share a parent the last one wins, and rows
                                    // without a match keep their old values.
                                    String parentId = ja.getJSONObject(i).getString("parent_id");
                                    int sn = TerminalManagerment.instance.select_stv.length;
                                    for(int j=0;j<sn;j++) {
                                        if(parentId.equals(TerminalManagerment.instance.select_stv[j][2])) {
                                            TerminalManagerment.instance.select_stv[j][0] = ja.getJSONObject(i).getString("label_id");
                                            TerminalManagerment.instance.select_stv[j][1] = ja.getJSONObject(i).getString("label_name");
                                        }
                                    }
                                }

                                couponsitem_attr_stag.setText(stb.toString());
                            }
                            if (!member_labels.getString("member_line").equals("null")) {
                                JSONArray ja = member_labels.getJSONArray("member_line");
                                StringBuffer stb = new StringBuffer();
                                for (int i = 0; i < ja.length(); i++) {
                                    if (stb.length() != 0) {
                                        stb.append(",");
                                    }
                                    stb.append(ja.getJSONObject(i).getString("member_line_name"));

                                }
                                couponsitem_attr_line.setText(stb.toString());
                            }
                        }
                        // A null supplier leaves every contact view with its previous text.
                        if (!data.getString("supplier").equals("null")) {
                            JSONObject supplier = data.getJSONObject("supplier");
                            couponsitem_datum_name.setText(supplier.getString("supplier_name"));
                            couponsitem_datum_tel.setText(supplier.getString("tel"));
                            couponsitem_datum_tels.setText(supplier.getString("contacts_phone"));
                            couponsitem_datum_qq.setText(supplier.getString("qq"));
                            couponsitem_datum_email.setText(supplier.getString("email"));
                            couponsitem_datum_company.setText(supplier.getString("company_name"));
                            couponsitem_datum_position.setText(supplier.getString("address"));
                            couponsitem_datum_address.setText("地址：" + supplier.getString("localize_address"));
                            String lat = supplier.getString("lat");
                            String lng = supplier.getString("lng");
                            couponsitem_datum_address_latlng.setText("经度：" + lng + " 纬度：" + lat);
                        }
                        // not_completed "1" sets leaver to false, which blocks both add-record
                        // buttons. Any other value leaves leaver unchanged, so only setChangeData
                        // sets it back to true.
                        String sts = data.getString("not_completed");
                        if(sts.equals("1")) {
                            leaver = false;
                        }
                    }
                    // A null shop_inspection adds no rows, but the list is still redrawn below; on
                    // the first call that builds the adapter.
                    String  st = data.getString("shop_inspection");
                    if (!st.equals("null")) {
                        JSONArray goodListArray = data.getJSONArray("shop_inspection");
                        for (int i = 0; i < goodListArray.length(); i++) {
                            PatrloShopManageBean bean = new PatrloShopManageBean();
                            bean.id = goodListArray.getJSONObject(i).getString("id");
                            bean.shop_user_id = goodListArray.getJSONObject(i).getString("shop_user_id");
                            bean.add_time = goodListArray.getJSONObject(i).getString("sign_in_time");
                            bean.leave_time = goodListArray.getJSONObject(i).getString("leave_time");
                            bean.sign_in_address = goodListArray.getJSONObject(i).getString("sign_in_address");
                            bean.status = goodListArray.getJSONObject(i).getString("status");
                            bean.user_name = "no";
                            bean.status_name = goodListArray.getJSONObject(i).getString("status_name");
                            bean.xun_result = goodListArray.getJSONObject(i).getString("xun_result");
                            bean.is_true = goodListArray.getJSONObject(i).getString("is_true");
                            bean.is_check = goodListArray.getJSONObject(i).getString("is_check");
                            bean.comment_time = goodListArray.getJSONObject(i).getString("comment_time");
                            bean.superior_time = goodListArray.getJSONObject(i).getString("superior_time");
                            bean.superior_user_name = goodListArray.getJSONObject(i).getString("superior_user_name");
                            bean.supplier_user_name = goodListArray.getJSONObject(i).getString("supplier_user_name");
                            listBean.add(bean);

                        }
                    }
                    // Called on every page, even one with no rows, so the first response always
                    // builds and attaches the record adapter.
                    showListView(listBean,1);
                    dismiss();
                } catch (JSONException e) {
                    // Only JSONException is caught here; page is rolled back the same way as in
                    // accountsData before dismiss().
                    if (page > 1) {
                        page--;
                    }
                    dismiss();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                if (page > 1) {
                    page--;
                }
                dismiss();
                error.printStackTrace();
                Toast.makeText(TerminalCustomer.this, "请求数据失败", Toast.LENGTH_SHORT).show();
            }
        });
        // Distribution_NewCustomerItem tags its own detail request "detaileddt", so this one has a
        // tag of its own that onDestroy can cancel.
        request.setTag("terminalCustomerDetail");
        // 添加到消息队列进行网络联网操作
        Myapplication.getHttpQueues().add(request);
    }

    /**
     * Type 0 drives the account list with adapter mode 7 and accountsTime; any other type drives
     * the record list with mode 6. The first call builds the adapter on the field list and
     * registers this activity as the list's load listener, and later calls pass Omlist to
     * onDateChange. Every caller passes the matching field list, so both paths show the same rows.
     */
    private void showListView(List<PatrloShopManageBean> Omlist,int type) {
        if(type == 0) {
            if(accountsAdapter == null) {
                couponsitem_accounts_listview.setInterface(this);
                accountsAdapter = new PatrolShopManageAdapter(this, accountsListBean, 7,accountsTime);
                if (couponsitem_accounts_listview != null) {
                    // Setting null first detaches any previous adapter before the new one is
                    // attached.
                    couponsitem_accounts_listview.setAdapter(null);
                    couponsitem_accounts_listview.setAdapter(accountsAdapter);
                }
            }else {
                accountsAdapter.onDateChange(Omlist, 7);
            }
        }else {
            if(mAdapter == null) {
                couponsitem_record_Listview.setInterface(this);
                mAdapter = new PatrolShopManageAdapter(this, listBean, 6);
                if(couponsitem_record_Listview != null) {
                    couponsitem_record_Listview.setAdapter(null);
                    couponsitem_record_Listview.setAdapter(mAdapter);
                }
            }else {
                mAdapter.onDateChange(Omlist, 6);
            }
        }

    }


//加载更多
    //滑动滑块到底部执行此项刷新数据加载更多
    private void getLoadData() {
        // Example: with pagecount 3 and page 2, page becomes 3 and that page is requested; on the
        // next call 3 >= 3 sets over and nothing is sent. over is never cleared here.
        if (page >= pagecount) {
            over = true;
            return;
        } else {
            page ++;
            if(patrolShop_accounts) {
                jsonData();
            }else {
                accountsData();
            }
        }
    }

    @Override
    public void onLoad() {
        // Waits 1500 ms on a Handler tied to the calling thread's looper before loading. over is
        // read right after the request is queued, so it reflects only whether the page count had
        // already been reached, not the outcome of the new request.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
            // Once onDestroy has set both list views to null, a pending delayed task does nothing.
            if(couponsitem_record_Listview!= null&&couponsitem_accounts_listview!=null) {
                getLoadData();
                if(patrolShop_accounts) {
                    couponsitem_record_Listview.over(over);
                    couponsitem_record_Listview.loadComplete();
                }else {
                    couponsitem_accounts_listview.over(over);
                    couponsitem_accounts_listview.loadComplete();
                }
            }
            }
        }, 1500);
    }

    /**
     * Sends label_id and stage_id for this customer as query parameters. The server's errorMessage
     * is shown as a toast whatever the outcome, and nothing on screen is refreshed here.
     */
    public void updataTage(String label_id,final String stage_id) {
        String url = AddressData.URLhead + "?c=user&a=update_user&user_id="+sps.getString("user_id", "")+"&shop_user_id="+shop_user_id+"&label_id="+label_id+"&stage_id="+stage_id;
        System.out.println("详情修改 url:"+url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    String susInfo = response.getString("errorMessage");
                    Toast.makeText(TerminalCustomer.this, susInfo, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                dismiss();
                error.printStackTrace();
                Toast.makeText(TerminalCustomer.this, "请求数据失败", Toast.LENGTH_SHORT).show();
            }
        });
        request.setTag("updataTages");
        // 添加到消息队列进行网络联网操作
        Myapplication.getHttpQueues().add(request);
    }

    /**
     * Binds every view and wires all click handlers; it must run after setContentView.
     * couponsitem_name is set once from uName because no response changes it.
     */
    private void init() {
        back = (ImageButton)findViewById(R.id.ucnew_couponsitem_back);
        couponsitem_attr = (TextView)findViewById(R.id.ucnew_couponsitem_attr);
        couponsitem_datum = (TextView)findViewById(R.id.ucnew_couponsitem_datum);
        couponsitem_record = (TextView)findViewById(R.id.ucnew_couponsitem_record);
        couponsitem_accounts = (TextView)findViewById(R.id.ucnew_couponsitem_accounts);
        couponsitem_attrView = findViewById(R.id.ucnew_couponsitem_attrView);
        couponsitem_datumView = findViewById(R.id.ucnew_couponsitem_datumView);
        couponsitem_recordView = findViewById(R.id.ucnew_couponsitem_recordView);
        couponsitem_accountsView = findViewById(R.id.ucnew_couponsitem_accountsView);
        couponsitem_attrLayout = (LinearLayout)findViewById(R.id.couponsitem_attrLayout);
        couponsitem_datumLayout = (LinearLayout)findViewById(R.id.couponsitem_datumLayout);
        couponsitem_recordLayout = (LinearLayout)findViewById(R.id.couponsitem_recordLayout);
        couponsitem_accountsLayout = (LinearLayout)findViewById(R.id.couponsitem_accountsLayout);
        couponsitem_recordSV = (ScrollView) findViewById(R.id.couponsitem_recordSV);
        couponsitem_name = (TextView)findViewById(R.id.ucnew_couponsitem_name);
        couponsitem_addRecord = (TextView)findViewById(R.id.ucnew_couponsitem_addRecord);
        couponsitem_buyGoods = (TextView)findViewById(R.id.ucnew_couponsitem_buyGoods);
        couponsitem_name.setText(uName);

        couponsitem_attr_line = (TextView)findViewById(R.id.couponsitem_attr_line);
        couponsitem_attr_group = (TextView)findViewById(R.id.couponsitem_attr_group);
        couponsitem_attr_level = (TextView)findViewById(R.id.couponsitem_attr_level);
        couponsitem_attr_stage = (TextView)findViewById(R.id.couponsitem_attr_stage);
        couponsitem_attr_stag = (TextView)findViewById(R.id.couponsitem_attr_stag);
        stageLayout = (RelativeLayout)findViewById(R.id.couponsitem_attr_stageLayout);
        stagLayout = (RelativeLayout)findViewById(R.id.couponsitem_attr_stagLayout);
        couponsitem_attr_inGoodTime = (TextView)findViewById(R.id.couponsitem_attr_inGoodTime);
        couponsitem_attr_inGoodPrice = (TextView)findViewById(R.id.couponsitem_attr_inGoodPrice);
        couponsitem_attr_monthNum = (TextView)findViewById(R.id.couponsitem_attr_monthNum);
        couponsitem_attr_monthPrice = (TextView)findViewById(R.id.couponsitem_attr_monthPrice);
        couponsitem_attr_saleNum = (TextView)findViewById(R.id.couponsitem_attr_saleNum);
        couponsitem_attr_salePrice = (TextView)findViewById(R.id.couponsitem_attr_salePrice);
        couponsitem_attr_libraryNum = (TextView)findViewById(R.id.couponsitem_attr_libraryNum);

        couponsitem_datum_name = (TextView)findViewById(R.id.couponsitem_datum_name);
        couponsitem_datum_tel = (TextView)findViewById(R.id.couponsitem_datum_tel);
        couponsitem_datum_tels = (TextView)findViewById(R.id.couponsitem_datum_tels);
        couponsitem_datum_email = (TextView)findViewById(R.id.couponsitem_datum_email);
        couponsitem_datum_company = (TextView)findViewById(R.id.couponsitem_datum_company);
        couponsitem_datum_position = (TextView)findViewById(R.id.couponsitem_datum_position);
        couponsitem_datum_address = (TextView)findViewById(R.id.couponsitem_datum_address);
        couponsitem_datum_address_latlng = (TextView)findViewById(R.id.couponsitem_datum_address_latlng);
        couponsitem_datum_addressGPS = (ImageView)findViewById(R.id.couponsitem_datum_addressiv);
        couponsitem_datum_telLayout = (RelativeLayout) findViewById(R.id.couponsitem_datum_telLayout);
        couponsitem_datum_qq = (TextView) findViewById(R.id.couponsitem_datum_qq);
        couponsitem_datum_qqLayout = (RelativeLayout) findViewById(R.id.couponsitem_datum_qqLayout);

        couponsitem_record_add = (TextView)findViewById(R.id.couponsitem_record_add);
        couponsitem_record_Listview = (LoadListView) findViewById(R.id.couponsitem_record_Listview);

        couponsitem_accounts_money = (TextView) findViewById(R.id.couponsitem_accounts_money);
        couponsitem_accounts_moneyNO = (TextView) findViewById(R.id.couponsitem_accounts_moneyNO);
        couponsitem_accounts_integ = (TextView) findViewById(R.id.couponsitem_accounts_integ);
        couponsitem_accounts_useinteg = (TextView) findViewById(R.id.couponsitem_accounts_useinteg);
        couponsitem_accounts_month = (TextView) findViewById(R.id.couponsitem_accounts_month);
        couponsitem_accounts_listview = (LoadListView) findViewById(R.id.couponsitem_accounts_listview);
        couponsitem_attr.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Each tab handler colours its own title #e13f4e and the other three #666666, and
                // shows only its own indicator view and content layout.
                couponsitem_attr.setTextColor(Color.parseColor("#e13f4e"));
                couponsitem_datum.setTextColor(Color.parseColor("#666666"));
                couponsitem_record.setTextColor(Color.parseColor("#666666"));
                couponsitem_accounts.setTextColor(Color.parseColor("#666666"));

                // couponsitem_recordSV is visible only for the attribute and data tabs; the record
                // and account tabs hide it.
                couponsitem_recordSV.setVisibility(View.VISIBLE);
                couponsitem_attrView.setVisibility(View.VISIBLE);
                couponsitem_datumView.setVisibility(View.GONE);
                couponsitem_recordView.setVisibility(View.GONE);
                couponsitem_accountsView.setVisibility(View.GONE);

                couponsitem_attrLayout.setVisibility(View.VISIBLE);
                couponsitem_datumLayout.setVisibility(View.GONE);
                couponsitem_recordLayout.setVisibility(View.GONE);
                couponsitem_accountsLayout.setVisibility(View.GONE);
            }
        });
        couponsitem_datum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                couponsitem_attr.setTextColor(Color.parseColor("#666666"));
                couponsitem_datum.setTextColor(Color.parseColor("#e13f4e"));
                couponsitem_record.setTextColor(Color.parseColor("#666666"));
                couponsitem_accounts.setTextColor(Color.parseColor("#666666"));

                couponsitem_recordSV.setVisibility(View.VISIBLE);
                couponsitem_attrView.setVisibility(View.GONE);
                couponsitem_datumView.setVisibility(View.VISIBLE);
                couponsitem_recordView.setVisibility(View.GONE);
                couponsitem_accountsView.setVisibility(View.GONE);

                couponsitem_attrLayout.setVisibility(View.GONE);
                couponsitem_datumLayout.setVisibility(View.VISIBLE);
                couponsitem_recordLayout.setVisibility(View.GONE);
                couponsitem_accountsLayout.setVisibility(View.GONE);
            }
        });
        couponsitem_record.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                couponsitem_attr.setTextColor(Color.parseColor("#666666"));
                couponsitem_datum.setTextColor(Color.parseColor("#666666"));
                couponsitem_record.setTextColor(Color.parseColor("#e13f4e"));
                couponsitem_accounts.setTextColor(Color.parseColor("#666666"));

                couponsitem_recordSV.setVisibility(View.GONE);
                couponsitem_attrView.setVisibility(View.GONE);
                couponsitem_datumView.setVisibility(View.GONE);
                couponsitem_recordView.setVisibility(View.VISIBLE);
                couponsitem_accountsView.setVisibility(View.GONE);

                couponsitem_attrLayout.setVisibility(View.GONE);
                couponsitem_datumLayout.setVisibility(View.GONE);
                couponsitem_recordLayout.setVisibility(View.VISIBLE);
                couponsitem_accountsLayout.setVisibility(View.GONE);
                // Read before the flag is overwritten: true means the record tab already owned the
                // paging fields.
                boolean fromRecord = patrolShop_accounts;
                patrolShop_accounts = true;
                // Already loaded records are reused without a request only when the record tab
                // still owns the paging fields, paging looks untouched (page 1, not over) and the
                // adapter exists. Otherwise page may belong to the account tab, so the list is
                // reloaded from page 1.
                if(fromRecord&&page <= 1&&over == false) {
                    if(mAdapter!=null) {
                        showListView(listBean,1);
                        couponsitem_accounts_listview.over(false);
                        couponsitem_accounts_listview.loadComplete();
                    }else {
                        switchData();
                    }
                }else {
                    switchData();
                }
            }
        });
        couponsitem_accounts.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                couponsitem_attr.setTextColor(Color.parseColor("#666666"));
                couponsitem_datum.setTextColor(Color.parseColor("#666666"));
                couponsitem_record.setTextColor(Color.parseColor("#666666"));
                couponsitem_accounts.setTextColor(Color.parseColor("#e13f4e"));

                couponsitem_recordSV.setVisibility(View.GONE);
                couponsitem_attrView.setVisibility(View.GONE);
                couponsitem_datumView.setVisibility(View.GONE);
                couponsitem_recordView.setVisibility(View.GONE);
                couponsitem_accountsView.setVisibility(View.VISIBLE);

                couponsitem_attrLayout.setVisibility(View.GONE);
                couponsitem_datumLayout.setVisibility(View.GONE);
                couponsitem_recordLayout.setVisibility(View.GONE);
                couponsitem_accountsLayout.setVisibility(View.VISIBLE);
                // Read before the flag is overwritten: true means the account tab already owned
                // the paging fields.
                boolean fromAccounts = !patrolShop_accounts;
                patrolShop_accounts = false;
                // As for the record tab: the loaded rows are reused only while the paging fields
                // still belong to this tab.
                if(fromAccounts&&page <= 1&&over == false) {
                    if(accountsAdapter!=null) {
                        showListView(accountsListBean,0);
                        couponsitem_record_Listview.over(false);
                        couponsitem_record_Listview.loadComplete();
                    }else {
                        switchData();
                    }
                }else {
                    switchData();
                }
            }
        });

        couponsitem_datum_addressGPS.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opens the map screen; the startAddress text is the only extra passed.
                Intent in = new Intent(TerminalCustomer.this, MapBaiDus.class);
                in.putExtra("startAddress", "客户资料定位-借用外勤定位界面");
                startActivity(in);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Assigns the array reference saved in onCreate back to TerminalManagerment before
                // closing, as onBackPressed also does.
                TerminalManagerment.instance.select_stv = select_stv0;
                finish();
            }
        });

        couponsitem_datum_telLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the number shown in the contact tab; ACTION_DIAL only opens the dialer
                // with the number filled in, and places no call.
                String tel = couponsitem_datum_tel.getText().toString();
                if(!tel.equals("")) {
                    Uri uri = Uri.parse("tel:" + tel);
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(intent);
                }else {
                    Toast.makeText(TerminalCustomer.this,"暂无电话信息",500).show();
                }
            }
        });
        couponsitem_datum_qqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String qq = couponsitem_datum_qq.getText().toString();
                if(!qq.equals("")) {
                    // If no installed app can open the mqqwpa link, startActivity throws
                    // ActivityNotFoundException and a hint toast is shown instead.
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(TerminalCustomer.this, "提示：您的手机上没有安装qq!", 500).show();
                    }
                }else {
                    Toast.makeText(TerminalCustomer.this,"暂无qq信息",500).show();
                }
            }
        });
        stageLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker opens only when TerminalManagerment has stage options loaded; mode 3
                // anchors it to stageLayout.
                if(TerminalManagerment.instance.listBeanSp3 != null&&TerminalManagerment.instance.listBeanSp3.size()!=0) {
                    TerminalManagerment.instance.showWindow(v,stageLayout,3);
                }else {
                    Toast.makeText(TerminalCustomer.this,"暂无修改信息",500).show();
                }
            }
        });

        stagLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker needs listBeanSp4 to be non-empty; mode 2 anchors it to the label
                // text view rather than to the row layout.
                if(TerminalManagerment.instance.listBeanSp4 != null&&TerminalManagerment.instance.listBeanSp4.size()!=0) {
                    TerminalManagerment.instance.showWindow(v,couponsitem_attr_stag,2);
                }else {
                    Toast.makeText(TerminalCustomer.this,"暂无修改信息",500).show();
                }
            }
        });

        couponsitem_record_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // leaver false means a visit is still open, so a second record cannot be started.
                // The addRecord button follows the same rule, and both pass an empty id where the
                // item click passes the row's id.
                if(leaver) {
                    Intent in = new Intent(TerminalCustomer.this, PatrolShopManageDetails.class);
                    in.putExtra("source", "终端巡店添加");
                    in.putExtra("id", "");
                    in.putExtra("shop_user_id", shop_user_id);
                    startActivity(in);
                }else {
                    Toast.makeText(TerminalCustomer.this,"正在拜访中，不能多次添加",500).show();
                }
            }
        });
        couponsitem_buyGoods.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // user_id is read before it is overwritten: the old value is kept under userID,
                // then user_id is given the customer's shop_user_id and committed before the next
                // screen starts.
                String id=sps.getString("user_id", "");
                edits.putString("userID", id);
                edits.putString("user_id", shop_user_id);
                edits.commit();
                Intent goshaixuan=new Intent(TerminalCustomer.this,DaiGouJumpActivity.class);
                goshaixuan.putExtra("uName", uName);
                goshaixuan.putExtra("userID", id);
                goshaixuan.putExtra("BottomLine", "daigou");
                startActivity(goshaixuan);
            }
        });
        couponsitem_addRecord.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(leaver) {
                    Intent in = new Intent(TerminalCustomer.this, PatrolShopManageDetails.class);
                    in.putExtra("source", "终端巡店添加");
                    in.putExtra("id", "");
                    in.putExtra("shop_user_id", shop_user_id);
                    startActivity(in);
                }else {
                    Toast.makeText(TerminalCustomer.this,"正在拜访中，不能多次添加",500).show();
                }
            }
        });
        couponsitem_record_Listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent in = new Intent(TerminalCustomer.this, PatrolShopManageDetails.class);
                // A status_name containing "1" opens the row for viewing; any other status opens
                // it for editing. position indexes listBean directly.
                if(listBean.get(position).status_name.contains("1")) {
                    in.putExtra("source","终端巡店详情");
                }else {
                    in.putExtra("source", "终端巡店编辑");
                }
                in.putExtra("id", listBean.get(position).id);
                in.putExtra("shop_user_id", shop_user_id);
                startActivity(in);
            }
        });
    }

    @Override
    public void onBackPressed() {
        TerminalManagerment.instance.select_stv = select_stv0;
        finish();
    }
    @Override
    protected void onDestroy() {
        // Cancels a pending jsonData request, so its callback cannot write to the views that are
        // dropped below.
        Myapplication.getHttpQueues().cancelAll("terminalCustomerDetail");
        // Removing the listeners leaves the views with no reference to the anonymous handlers,
        // which hold this activity.
        couponsitem_datum_addressGPS.setOnClickListener(null);
        couponsitem_attr.setOnClickListener(null);
        couponsitem_datum.setOnClickListener(null);
        couponsitem_record.setOnClickListener(null);
        couponsitem_addRecord.setOnClickListener(null);
        couponsitem_accounts.setOnClickListener(null);
        couponsitem_buyGoods.setOnClickListener(null);
        couponsitem_record_add.setOnClickListener(null);
        couponsitem_datum_telLayout.setOnClickListener(null);
        couponsitem_datum_qqLayout.setOnClickListener(null);
        couponsitem_attrLayout.setVisibility(View.VISIBLE);
        couponsitem_datumLayout.setVisibility(View.VISIBLE);
        couponsitem_recordLayout.setVisibility(View.VISIBLE);
        couponsitem_accountsLayout.setVisibility(View.VISIBLE);
        couponsitem_recordSV.setVisibility(View.VISIBLE);
        // Adapters are detached before the lists are emptied and the fields set to null.
        couponsitem_record_Listview.setAdapter(null);
        couponsitem_accounts_listview.setAdapter(null);

        listBean.clear();
        accountsListBean.clear();

        couponsitem_datum_addressGPS = null;
        // From here on, other code sees no live screen through instance.
        instance = null;
        couponsitem_datum_telLayout = null;
        listBean = null;
        accountsListBean = null;
        couponsitem_recordSV = null;
        accountsAdapter = null;
        mAdapter = null;
        couponsitem_accounts_listview = null;
        couponsitem_record_add = null;
        couponsitem_record_Listview = null;
        couponsitem_attr = null;
        couponsitem_datum = null;
        couponsitem_accounts = null;
        couponsitem_record = null;
        couponsitem_attrView = null;
        couponsitem_datumView = null;
        couponsitem_recordView = null;
        couponsitem_accountsView = null;
        couponsitem_name = null;
        couponsitem_buyGoods = null;
        couponsitem_addRecord = null;
        couponsitem_attr_group = null;
        couponsitem_attr_level = null;
        couponsitem_attr_inGoodTime = null;
        couponsitem_attr_inGoodPrice = null;
        couponsitem_attr_monthNum = null;
        couponsitem_attr_monthPrice = null;
        couponsitem_attr_saleNum = null;
        couponsitem_attr_salePrice = null;
        couponsitem_attr_libraryNum = null;
        couponsitem_attr_stage = null;
        couponsitem_attr_stag = null;
        couponsitem_attr_line = null;
        couponsitem_accountsLayout = null;
        couponsitem_recordLayout = null;
        couponsitem_datum_name = null;
        couponsitem_datum_tel = null;
        couponsitem_datum_qqLayout = null;
        couponsitem_datum_qq = null;
        couponsitem_datum_tels = null;
        couponsitem_datum_email = null;
        couponsitem_datum_company = null;
        couponsitem_datum_position = null;
        couponsitem_datum_address = null;
        couponsitem_datum_address_latlng = null;
        couponsitem_accounts_money = null;
        couponsitem_accounts_moneyNO = null;
        couponsitem_accounts_integ = null;
        couponsitem_accounts_useinteg = null;
        couponsitem_accounts_month = null;


        if(back!=null) {
            back.setOnClickListener(null);
            back = null;
        }
        view = null;
        popupWindow = null;

        // Swaps in R.layout.a before super.onDestroy, which detaches the old view tree from the
        // window.
        setContentView(R.layout.a);
        super.onDestroy();
    }
}
