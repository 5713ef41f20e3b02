/*
 * Shows one supplier's details on four top tabs, each driven by a tab click handler. The first tab
 * is a contact panel filled from the "supplier_s" intent extra. Two tabs show a team list, fetched
 * by a POST whose sign is "1" or "2". The fourth tab holds sales, stock and promotion figures plus
 * a paged patrol list, fetched by a GET. onCreate builds the loading dialog, binds views through
 * init and shopinit, and fills the contact panel. It then posts message 1 to mHandler, which runs
 * searchJson on the main thread. Requests are tagged so that onDestroy and shopclose can cancel
 * them before the views are nulled.
 */
package com.daldetor.gongxiao.page.usercenter;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.MyThreadPool;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.Adapter.Distribution_TeamAdapter;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.Bean.Distribution_TeamBean;
import com.daldetor.gongxiao.page.LoadListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 特定商家管理界面
 */
public class Distribution_timeShopManageDetails extends BaseActivity implements LoadListView.ILoadListener {
    /**经销商信息布局*/
    private LinearLayout teamitemLayout;
    /**
     * Title bar of the detail panel. shopinit hides it together with teamitemLayout.
     */
    private RelativeLayout teamitemTitleLayout;
    /**
     * Headers of the four inner detail tabs: sale, stock, promotion and patrol. Clicking one turns
     * it blue and shows its matching layout.
     */
    private TextView teamitem_sale,ucnew_teamitem_libraryNum,teamitem_customer,teamitem_shop;
    /**
     * Underline indicators under the inner tabs. Only the selected tab's indicator is made
     * VISIBLE.
     */
    private View teamitem_saleView,ucnew_teamitem_libraryNumView,teamitem_customerView,teamitem_shopView;
    private TextView teamitem_name;
    private LinearLayout teamitem_saleLayout,teamitem_customerLayout,teamitem_shopLayout,teamitem_libraryLayout;
    /**
     * Scroll container for the sale, stock and promotion layouts. The patrol tab hides it so the
     * patrol LoadListView gets the space.
     */
    private ScrollView teamitem_shopSV;
    /**经销商详情界面头部*/
    public static Distribution_timeShopManageDetails instance=null;
    /**
     * uid is read from the "User" preferences in init. uName is written into teamitem_name by
     * shopinit.
     */
    private String uid,uName;
    /**
     * Taken from the "shopUserid" intent extra. It is sent as "uid" in the team-list POST body and
     * as user_id in the detail GET URL.
     */
    private String shopUserid;
    private SharedPreferences sp;
    //经销商商家详情-销售情况
    private TextView teamitem_sale_todayOrder,teamitem_sale_todaySale,teamitem_sale_compareOrder,teamitem_sale_compareSalesVolume,
    	teamitem_sale_currentMonthOrder,teamitem_sale_salesVolume,teamitem_sale_compareAddUpOrder,teamitem_sale_compareAddUpSalesVolume,
    	teamitem_sale_addupOrder,teamitem_sale_addupsale,teamitem_sale_samemonthUnitPrice,teamitem_sale_companyMonthUnitPrice,teamitem_sale_companyUnitPrice;
    //经销商商家详情-库存情况
    private TextView teamitem_library_num,teamitem_library_libraryNum,teamitem_library_allLibraryNum;
    //经销商商家详情-推广情况
    private TextView teamitem_customer_lastNum,teamitem_customer_currentMonthAddNum,teamitem_customer_todayM,teamitem_customer_currentMonthM,
    	teamitem_customer_AddUpM,teamitem_customer_psl,teamitem_customer_dayActivity,teamitem_customer_weekActivity,teamitem_sale_compareTodayAction,
    	teamitem_customer_weekCompare,teamitem_customer_monthActivity,teamitem_sale_compareLastMonth;
    //经销商商家详情-巡店情况
    public LoadListView teamitem_shop_Listview;
    /**
     * Patrol rows gathered from detail responses. The patrol adapter is built over this same list
     * object, so rows added here show up after setChange or notifyDataSetChanged.
     */
    private List<Distribution_TeamBean> listBean = new ArrayList<Distribution_TeamBean>();
    /**
     * Adapter for the patrol list, created in mode 2 by the first showListView call. While it is
     * null, opening the detail tab triggers a fetch.
     */
    private Distribution_TeamAdapter patrolAdapter;
    
    /**经销商管理布局*/
    private TextView teamshopmanage_info,teamshopmanage_rank01,teamshopmanage_rank02,teamshopmanage_jingXiaoShang;
    /**
     * Underline indicators for the four top tabs. Each top-tab click leaves exactly one of them
     * visible.
     */
    private View infoView,rank01View,rank02View,jingXiaoShangView;
    /**
     * Container for the team list. Both rank tabs show it and differ only in the sign they
     * request.
     */
    private RelativeLayout teamshopmanage_Layout;
    /**
     * Contact panel shown by the info tab.
     */
    private LinearLayout nfoLayout;
    /**
     * Contact fields of the info panel. onCreate fills only name, tel, tels, email and address.
     */
    private TextView teamshopmanage_info_name,teamshopmanage_info_tel,teamshopmanage_info_tels,teamshopmanage_info_email,teamshopmanage_info_company,
    	teamshopmanage_info_position,teamshopmanage_info_address,teamshopmanage_info_qq,shopCount,peopleNum;
    
    /**
     * Search box. Its text is copied into key when editSubmit is clicked.
     */
    private EditText teamshopmanage_edit;
    private ImageButton back,editSubmit;
    /**
     * Target of goinImg's empty-state image and text. onDestroy empties it when it is non-null.
     */
    private RelativeLayout layout;
    /**
     * Address of team_list. The uid query parameter ends empty; searchJson sends the uid in the
     * JSON body instead.
     */
    private String url = AddressData.URLhead+"?c=user&a=team_list&uid=";
    private String key = "";//搜索关键字，无需搜索时为空
    /**
     * Team list view. A tapped position is used directly as an index into list.
     */
    private ListView Listview;
    /**
     * Loading dialog built by dialogs(). It must exist before the first show in onCreate.
     */
    private Dialog dialog;
    /**
     * Team-list adapter in mode 4. It is created lazily by the first response that carries a
     * non-null userlist.
     */
    private Distribution_TeamAdapter mAdapter;
    /**
     * Team members for the current sign and key. searchJson clears it before each request so
     * results do not pile up.
     */
    private List<Distribution_TeamBean> list = new ArrayList<Distribution_TeamBean>();
    /**
     * Set to "1" by the rank01 tab and "2" by the rank02 tab. A tab click refetches only when this
     * value changes.
     */
    private String sign="1";//1经销商2商家

    /**
     * Starts the screen. Views must be bound before the intent data is written into them, and the
     * loading dialog is shown before the first request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, otherwise Android rejects the window feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ur_teamshopmanage);
        // Registers this activity with AppClose's list of activities.
        AppClose.getInstance().addActivity(this);
        instance = this;
        // Builds the dialog so that the show on the next line has an object to act on.
        dialogs();
        dialog.show();
        // init binds the info TextViews that the JSON fields below are written into.
        init();

        Intent in = getIntent();
        shopUserid = in.getStringExtra("shopUserid");
        // JSON string with the supplier's contact data. getString throws on the first missing key,
        // so fields after it keep their layout text. For example, a missing "email" still sets
        // name, tel and tels, but leaves email and address unchanged.
        String supplier_s = in.getStringExtra("supplier_s");
        try {
			JSONObject stj = new JSONObject(supplier_s);
			teamshopmanage_info_name.setText(stj.getString("company_name"));
	        teamshopmanage_info_tel.setText(stj.getString("contacts_phone"));
	        teamshopmanage_info_tels.setText(stj.getString("tel"));
	        teamshopmanage_info_email.setText(stj.getString("email"));
	        teamshopmanage_info_address.setText(stj.getString("address"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

        
        //经销商管理界面列表显示
        MyThreadPool.submit(new Runnable() {
			
			@Override
			public void run() {
				Message message = new Message();
				// Message code 1 is the only one mHandler acts on.
				message.what = 1;
				mHandler.sendMessage(message);
			}
		});
    }

    /**
     * Created without a Looper argument during activity construction, so it is bound to the main
     * thread. searchJson therefore touches views and the Volley queue from the UI thread.
     */
    public Handler mHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
    		case 1:
    			searchJson();
    			break;
    		}
    		super.handleMessage(msg);
    	}
    	
    };
    //经销商管理
    private void searchJson(){
    	// Emptying the list first and notifying the adapter keeps the ListView consistent with the
    	// now-empty list until the response arrives.
    	list.clear();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // Request body. For example, rank02 with an empty search box sends {"uid": shopUserid,
        // "key": "", "sign": "2"}. JSONObject.put with a null value removes the key, so a missing
        // shopUserid leaves out "uid".
        JSONObject object = new JSONObject();
        try {
            object.put("uid", shopUserid);
            object.put("key", key);
            object.put("sign", sign);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        System.out.println("商家管理团队post:"+object);
        // Volley calls these listeners on the main thread, so they can write views directly.
        JsonObjectRequest request = new JsonObjectRequest(Method.POST,url,object,
                new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // data must carry teamCount, userCount and userlist. If any of them is
                    // missing, the JSONException path only dismisses the dialog.
                    JSONObject jo = response.getJSONObject("data");
                    shopCount.setText(jo.getString("teamCount"));
                    peopleNum.setText(jo.getString("userCount"));
                    // A JSON null userlist comes back from getString as the text "null". That case
                    // shows the "暂无数据" toast instead of filling the list.
                    if(!jo.getString("userlist").equals("null")){
                        JSONArray ja = jo.getJSONArray("userlist");
                        int in = ja.length();
                        for(int i=0;i<in;i++){
                            // Each bean takes six string fields from one userlist entry. A missing
                            // key in any entry stops the loop, and rows added before it stay in
                            // list.
                            Distribution_TeamBean bean = new Distribution_TeamBean();
                            bean.user_id = ja.getJSONObject(i).getString("user_id");
                            bean.user_name = ja.getJSONObject(i).getString("user_name");
                            bean.agentnum = ja.getJSONObject(i).getString("agentnum");
                            bean.amount = ja.getJSONObject(i).getString("amount");
                            bean.bumen 	= ja.getJSONObject(i).getString("bumen");
                            bean.cat_name = ja.getJSONObject(i).getString("cat_name");
                            list.add(bean);
                        }
                        // Listview is nulled in onDestroy, so this guard keeps a late response
                        // from touching it.
                        if(Listview != null){
                            if (mAdapter == null) {
                                mAdapter = new Distribution_TeamAdapter(Distribution_timeShopManageDetails.this, list, 4);
                                // Clearing the adapter before setting the new one detaches any
                                // adapter still attached.
                                Listview.setAdapter(null);
                                Listview.setAdapter(mAdapter);
                            } else {
                                // Passes the same list object back with mode 4 to refresh the rows
                                // already shown.
                                mAdapter.setChange(list,4);
                            }
                        }
                    }else{
                        Toast.makeText(Distribution_timeShopManageDetails.this,"暂无数据",Toast.LENGTH_SHORT).show();
                    }
                    // The dialog is closed on success, on parse failure and on network error, so
                    // it never stays up after a reply.
                    dialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
            }
        });
        // onDestroy cancels requests by this tag.
        request.setTag("searchJson1223");
        Myapplication.getHttpQueues().add(request);
    }
    //经销商详情
    private boolean over = false;//结束
    private int page = 1;
    /**
     * Nothing in this class changes pagecount from 1. getLoadData therefore sets over on its first
     * call while page is 1.
     */
    private int pagecount = 1;
    /**
     * Resets paging and the patrol rows, then fetches the detail again. Clearing first matters
     * because teamshopjsonData only appends rows.
     */
    public void setChangeData(){
        page = 1;
        over = false;
        if (listBean != null) {
            listBean.clear();
        }
        if (patrolAdapter != null) {
            patrolAdapter.notifyDataSetChanged();
        }
        teamshopjsonData();
    }
    /**
     * Fetches the detail for shopUserid. On page 1 it refreshes the sales, stock and promotion
     * summaries, then appends any patrol rows and binds them through showListView.
     */
    private void teamshopjsonData(){
        dialog.show();
        // This local url shadows the field of the same name, so the team_list address is left
        // unchanged.
        String url = AddressData.URLhead+"?c=user&a=team_detail_supplier&user_id="+shopUserid+"&page=1";
        System.out.println("经销商详情url:"+url);
        JsonObjectRequest request = new JsonObjectRequest(Method.GET,url,null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject data = response.getJSONObject("data");
                            // Only page 1 rewrites the summary blocks. Later pages contribute
                            // patrol rows only.
                            if(page == 1){
                            	// Each block is skipped when the server sends JSON null for it.
                            	// Inside a block, a missing key throws and leaves later fields and
                            	// the row list unfilled.
                            	if(!data.getString("team").equals("null")){
                                    JSONObject team = data.getJSONObject("team");
                                    //销售情况
                                    teamitem_sale_todayOrder.setText(team.getString("tod_order_num"));
                                    teamitem_sale_todaySale.setText(team.getString("tod_order_amount"));
                                    teamitem_sale_compareOrder.setText(team.getString("yesterday_contrast_num"));
                                    teamitem_sale_compareSalesVolume.setText(team.getString("yesterday_contrast_amount"));
                                    teamitem_sale_currentMonthOrder.setText(team.getString("order_num"));
                                    teamitem_sale_salesVolume.setText(team.getString("total_sale"));
                                    teamitem_sale_compareAddUpOrder.setText(team.getString("lastmonth_contrast_num"));
                                    teamitem_sale_compareAddUpSalesVolume.setText(team.getString("lastmonth_contrast_amount"));
                                    teamitem_sale_addupOrder.setText(team.getString("order_total"));
                                    teamitem_sale_addupsale.setText(team.getString("total_amount"));
                                    // Units are appended to the raw figure. For example, "35" is
                                    // shown as "35元/客".
                                    teamitem_sale_samemonthUnitPrice.setText(team.getString("tod_kedanjia")+"元/客");
                                    teamitem_sale_companyMonthUnitPrice.setText(team.getString("kedanjia")+"元/月/客");
                                    teamitem_sale_companyUnitPrice.setText(team.getString("gongsi_junkedanjia")+"元/客");

                            	}
                                // The stock block is checked independently of the sales block, so
                                // either one may be null on its own.
                                if(!data.getString("store").equals("null")){
                                    JSONObject store = data.getJSONObject("store");
                                    //库存情况
                                    teamitem_library_num.setText(store.getString("store_supplier"));
                                    teamitem_library_libraryNum.setText(store.getString("store_averaging"));
                                    teamitem_library_allLibraryNum.setText(store.getString("store_number"));
                                }
                              //推广情况
                                if(!data.getString("member").equals("null")){
                                    JSONObject member = data.getJSONObject("member");
                                    teamitem_customer_lastNum.setText(member.getString("user_num_total"));
                                    teamitem_customer_currentMonthAddNum.setText(member.getString("user_num_add"));
                                    teamitem_customer_todayM.setText(member.getString("jinripushi"));
                                    teamitem_customer_currentMonthM.setText(member.getString("danyuepushi"));
                                    teamitem_customer_AddUpM.setText(member.getString("leijipushi"));
                                    teamitem_customer_psl.setText(member.getString("pushilv"));
                                    teamitem_customer_dayActivity.setText(member.getString("ri_huo"));
                                    teamitem_customer_weekActivity.setText(member.getString("zhou_huo"));
                                    teamitem_sale_compareTodayAction.setText(member.getString("jinri_pushilv"));
                                    teamitem_customer_weekCompare.setText(member.getString("zhou_huo_pushilv"));
                                    teamitem_customer_monthActivity.setText(member.getString("yuehuo"));
                                    teamitem_sale_compareLastMonth.setText(member.getString("yuehuo_pushilv"));
                                }
                            }
                            // New rows are appended to listBean, not swapped in, so repeated loads
                            // without setChangeData add more rows.
                            if(!data.getString("row").equals("null")){
                                JSONArray ja = data.getJSONArray("row");
                                for(int i=0;i<ja.length();i++){
                                    Distribution_TeamBean bean = new Distribution_TeamBean();
                                    // check_id is stored as bean.id. The patrol item click
                                    // forwards it as the "id" extra.
                                    bean.id=ja.getJSONObject(i).getString("check_id");
                                    bean.shop_user_id=ja.getJSONObject(i).getString("shop_user_id");
                                    bean.user_id=ja.getJSONObject(i).getString("user_id");
                                    bean.add_time=ja.getJSONObject(i).getString("add_time");
                                    bean.sign_in_address=ja.getJSONObject(i).getString("sign_in_address");
                                    bean.status=ja.getJSONObject(i).getString("status");
                                    bean.user_name=ja.getJSONObject(i).getString("user_name");
                                    bean.status_name=ja.getJSONObject(i).getString("status_name");
                                    bean.xun_result=ja.getJSONObject(i).getString("xun_result");
                                    bean.is_true=ja.getJSONObject(i).getString("is_true");
                                    bean.is_check=ja.getJSONObject(i).getString("is_check");
                                    bean.comment_time=ja.getJSONObject(i).getString("comment_time");
                                    bean.superior_time=ja.getJSONObject(i).getString("superior_time");
                                    bean.superior_user_name=ja.getJSONObject(i).getString("superior_user_name");
                                    bean.supplier_user_name=ja.getJSONObject(i).getString("supplier_user_name");
                                    
                                    listBean.add(bean);
                                }
                            }
        					// Called even when "row" was null. This way the first successful reply
        					// always creates patrolAdapter, which stops the detail tab from
        					// fetching again.
        					showListView(listBean);
                            dialog.dismiss();
                        } catch (JSONException e) {
                            dialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                error.printStackTrace();
                Toast.makeText(Distribution_timeShopManageDetails.this,"请求数据失败",Toast.LENGTH_SHORT).show();
            }
        });
        // 20000 ms initial timeout, one retry, backoff multiplier 1. Volley grows the timeout by
        // itself times the multiplier, so the retry waits 40000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(20000,1,1));
        // shopclose cancels requests by this tag.
        request.setTag("detaileddtteam123");
        Myapplication.getHttpQueues().add(request);
    }
  //详情巡店情况
    private void showListView(List<Distribution_TeamBean> Omlist) {
        if (patrolAdapter == null) {
        	teamitem_shop_Listview.setInterface(this);
			patrolAdapter = new Distribution_TeamAdapter(
					Distribution_timeShopManageDetails.this, listBean, 2);
            if(teamitem_shop_Listview != null){
            	teamitem_shop_Listview.setAdapter(null);
            	teamitem_shop_Listview.setAdapter(patrolAdapter);
            }
		} else {
			patrolAdapter.setChange(Omlist, 2);
		}
    }
    /**
     * ListView底部加载数据
     */
    private void getLoadData() {
        // Loads the next page while pages remain. For example, page 1 with pagecount 3 becomes
        // page 2 and fetches again. Once page is at or past pagecount, it only marks the list as
        // finished.
        if (page >= pagecount) {
            over = true;
        } else {
            page++;
            teamshopjsonData();
        }
    }
    @Override
    public void onLoad() {
        // Handler bound to the thread that calls onLoad, so the delayed runnable runs there.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {@Override
            public void run() {
            // The activity may be destroyed within the 1.5 s delay. shopclose nulls this view, so
            // the runnable then returns early.
            if (teamitem_shop_Listview == null) {
                return;
            }
            teamitem_shop_Listview.over(over);
            teamitem_shop_Listview.loadComplete();
        }
        }, 1500);
    }

/**
 * Builds an empty-state hint in layout: an image centred in the parent, plus a text with a bottom
 * margin of 250 px.
 */
private void goinImg() {
	ImageView iv = new ImageView(this);
	iv.setBackgroundResource(R.drawable.emptyuser);
	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
	params.addRule(RelativeLayout.CENTER_IN_PARENT);
	iv.setLayoutParams(params);

	TextView tv = new TextView(this);
	tv.setText("暂时没有下级业务人员");
	tv.setTextColor(Color.parseColor("#666666"));
	// setTextSize with a bare number uses sp units.
	tv.setTextSize(20);
	tv.setGravity(Gravity.CENTER_VERTICAL);
	RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
	params2.addRule(RelativeLayout.CENTER_IN_PARENT);
	// Combined with CENTER_IN_PARENT, this keeps the text horizontally centred but anchors it to
	// the bottom edge. The 250 px margin then lifts it up from there.
	params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	params2.setMargins(0, 0, 0, 250);
	tv.setLayoutParams(params2);

	// layout must already be non-null here, otherwise addView throws.
	layout.addView(iv);
	layout.addView(tv);
}
	@SuppressWarnings("deprecation")
	protected void dialogs() {
		View view = LayoutInflater.from(this).inflate(R.layout.loading, null);
		dialog = new Dialog(this, R.style.MyLoading);
		dialog.setContentView(view);
		// Not cancelable, so the back key cannot close it. Only the request callbacks and
		// onDestroy dismiss it.
		dialog.setCancelable(false);

		DisplayMetrics dm = new DisplayMetrics();
		// The deprecated getDefaultDisplay call is why the method carries @SuppressWarnings.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		WindowManager.LayoutParams params = dialog.getWindow()
				.getAttributes();
		params.width = screenW / 3;
		params.height = screenW / 3;
		dialog.getWindow().setAttributes(params);
	}

    @SuppressWarnings("deprecation")
    private void init() {
        sp = getSharedPreferences("User", MODE_PRIVATE);
        // Defaults to an empty string when no user is stored.
        uid = sp.getString("user_id", "");
        back = (ImageButton) findViewById(R.id.teamshopmanage_back);
        teamshopmanage_info = (TextView) findViewById(R.id.teamshopmanage_info);
        teamshopmanage_rank01 = (TextView) findViewById(R.id.teamshopmanage_rank01);
        teamshopmanage_rank02 = (TextView) findViewById(R.id.teamshopmanage_rank02);
        teamshopmanage_jingXiaoShang = (TextView) findViewById(R.id.teamshopmanage_jingXiaoShang);
        infoView = (View)findViewById(R.id.teamshopmanage_infoView);
        rank01View = (View)findViewById(R.id.teamshopmanage_rank01View);
        rank02View = (View)findViewById(R.id.teamshopmanage_rank02View);
        jingXiaoShangView = (View)findViewById(R.id.teamshopmanage_jingXiaoShangView);
        nfoLayout = (LinearLayout) findViewById(R.id.teamshopmanage_infoLayout);
        teamshopmanage_info_name = (TextView) findViewById(R.id.teamshopmanage_info_name);
        teamshopmanage_info_tel = (TextView) findViewById(R.id.teamshopmanage_info_tel);
        teamshopmanage_info_tels = (TextView) findViewById(R.id.teamshopmanage_info_tels);
        teamshopmanage_info_email = (TextView) findViewById(R.id.teamshopmanage_info_email);
        teamshopmanage_info_company = (TextView) findViewById(R.id.teamshopmanage_info_company);
        teamshopmanage_info_position = (TextView) findViewById(R.id.teamshopmanage_info_position);
        teamshopmanage_info_address = (TextView) findViewById(R.id.teamshopmanage_info_address);
        teamshopmanage_info_qq = (TextView) findViewById(R.id.teamshopmanage_info_qq);
        teamshopmanage_Layout = (RelativeLayout) findViewById(R.id.teamshopmanage_Layout);
        teamshopmanage_edit = (EditText) findViewById(R.id.teamshopmanage_edit);
        editSubmit = (ImageButton) findViewById(R.id.teamshopmanage_editSubmit);
        Listview = (ListView) findViewById(R.id.teamshopmanage_listview);
        shopCount = (TextView) findViewById(R.id.teamshopmanage_shopCount);
        peopleNum = (TextView) findViewById(R.id.teamshopmanage_peopleNum);
        // Must run before the listeners below, because the top-tab clicks use teamitemLayout,
        // which shopinit binds.
        shopinit();
        // Each top tab shows one of three panels (info, team list, detail), turns its own label
        // blue and the others grey, and shows only its own indicator.
        teamshopmanage_info.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	nfoLayout.setVisibility(View.VISIBLE);
                teamshopmanage_Layout.setVisibility(View.GONE);
                teamitemLayout.setVisibility(View.GONE);
                teamshopmanage_info.setTextColor(Color.parseColor("#18b4e7"));
                teamshopmanage_rank01.setTextColor(Color.parseColor("#666666"));
                teamshopmanage_rank02.setTextColor(Color.parseColor("#666666"));
                teamshopmanage_jingXiaoShang.setTextColor(Color.parseColor("#666666"));
                infoView.setVisibility(View.VISIBLE);
                rank01View.setVisibility(View.GONE);
                rank02View.setVisibility(View.GONE);
                jingXiaoShangView.setVisibility(View.GONE);
            }
        });
        teamshopmanage_rank01.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	nfoLayout.setVisibility(View.GONE);
            	teamitemLayout.setVisibility(View.GONE);
            	teamshopmanage_Layout.setVisibility(View.VISIBLE);
            	teamshopmanage_info.setTextColor(Color.parseColor("#666666"));
            	teamshopmanage_rank01.setTextColor(Color.parseColor("#18b4e7"));
            	teamshopmanage_rank02.setTextColor(Color.parseColor("#666666"));
            	teamshopmanage_jingXiaoShang.setTextColor(Color.parseColor("#666666"));
            	infoView.setVisibility(View.GONE);
                rank01View.setVisibility(View.VISIBLE);
                rank02View.setVisibility(View.GONE);
                jingXiaoShangView.setVisibility(View.GONE);
                // Refetches only on a real sign change, so tapping the active tab again sends no
                // request. key is kept, so the search filter carries over to the other sign.
                if(!sign.equals("1")){
                	sign = "1";
                	searchJson();
                }
            }
        });
        teamshopmanage_rank02.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	nfoLayout.setVisibility(View.GONE);
            	teamitemLayout.setVisibility(View.GONE);
            	teamshopmanage_Layout.setVisibility(View.VISIBLE);
            	teamshopmanage_info.setTextColor(Color.parseColor("#666666"));
                teamshopmanage_rank01.setTextColor(Color.parseColor("#666666"));
                teamshopmanage_rank02.setTextColor(Color.parseColor("#18b4e7"));
                teamshopmanage_jingXiaoShang.setTextColor(Color.parseColor("#666666"));
                infoView.setVisibility(View.GONE);
                rank01View.setVisibility(View.GONE);
                rank02View.setVisibility(View.VISIBLE);
                jingXiaoShangView.setVisibility(View.GONE);
                if(!sign.equals("2")){
                	sign = "2";
                	searchJson();
                }
            }
        });
        teamshopmanage_jingXiaoShang.setOnClickListener(new OnClickListener(){
        	
			@Override
			public void onClick(View v) {
				nfoLayout.setVisibility(View.GONE);
            	teamitemLayout.setVisibility(View.VISIBLE);
            	teamshopmanage_Layout.setVisibility(View.GONE);
            	teamshopmanage_info.setTextColor(Color.parseColor("#666666"));
                teamshopmanage_rank01.setTextColor(Color.parseColor("#666666"));
                teamshopmanage_rank02.setTextColor(Color.parseColor("#666666"));
                teamshopmanage_jingXiaoShang.setTextColor(Color.parseColor("#18b4e7"));
                infoView.setVisibility(View.GONE);
                rank01View.setVisibility(View.GONE);
                rank02View.setVisibility(View.GONE);
                jingXiaoShangView.setVisibility(View.VISIBLE);
                // The first open of the detail tab starts the fetch. If that request fails,
                // patrolAdapter stays null, and the next click tries again.
                if(patrolAdapter==null){
                	teamshopjsonData();
                }
			}
        	
        });
        //下级业务搜索下级
        Listview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent in = new Intent();
                // position indexes list directly, which matches the order the rows were added in
                // searchJson.
                in.putExtra("uid", list.get(position).user_id);
                in.putExtra("uName", list.get(position).user_name);
                in.putExtra("source_comment", "厂家");
                in.setClass(Distribution_timeShopManageDetails.this, Distribution_NewTeamItem.class);
                startActivity(in);
            }
        });
        
        editSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the stored filter and reloads while keeping the current sign. An empty
                // box sends an empty key.
                key = teamshopmanage_edit.getText().toString();
                searchJson();
            }
        });

        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Binds the detail panel's views and inner-tab listeners. It starts with the panel and its
     * title hidden, so the detail is only shown by the fourth top tab.
     */
    private void shopinit(){
    	teamitemLayout = (LinearLayout) findViewById(R.id.unnew_teamitemLayout);
        teamitemTitleLayout = (RelativeLayout) findViewById(R.id.unnew_teamitemTitleLayout);
        teamitemLayout.setVisibility(View.GONE);teamitemTitleLayout.setVisibility(View.GONE);
        teamitem_sale = (TextView) findViewById(R.id.ucnew_teamitem_sale);
        ucnew_teamitem_libraryNum = (TextView) findViewById(R.id.ucnew_teamitem_libraryNum);
        teamitem_customer = (TextView) findViewById(R.id.ucnew_teamitem_customer);
        teamitem_shop = (TextView) findViewById(R.id.ucnew_teamitem_shop);
        teamitem_saleView = findViewById(R.id.ucnew_teamitem_saleView);
        ucnew_teamitem_libraryNumView = findViewById(R.id.ucnew_teamitem_libraryNumView);
        teamitem_customerView = findViewById(R.id.ucnew_teamitem_customerView);
        teamitem_shopView = findViewById(R.id.ucnew_teamitem_shopView);
        teamitem_saleLayout = (LinearLayout) findViewById(R.id.teamitem_saleLayout);
        teamitem_customerLayout = (LinearLayout) findViewById(R.id.teamitem_customerLayout);
        teamitem_shopLayout = (LinearLayout) findViewById(R.id.teamitem_shopLayout);
        teamitem_libraryLayout = (LinearLayout) findViewById(R.id.teamitem_library_layout);
        teamitem_shopSV = (ScrollView) findViewById(R.id.teamitem_shopSV);
        teamitem_name = (TextView) findViewById(R.id.ucnew_teamitem_name);
        teamitem_name.setText(uName);
        teamitem_sale_todayOrder = (TextView) findViewById(R.id.teamitem_sale_todayOrder);
        teamitem_sale_todaySale = (TextView) findViewById(R.id.teamitem_sale_todaySale);
        teamitem_sale_compareOrder = (TextView) findViewById(R.id.teamitem_sale_compareOrder);
        teamitem_sale_compareSalesVolume = (TextView) findViewById(R.id.teamitem_sale_compareSalesVolume);
        teamitem_sale_currentMonthOrder = (TextView) findViewById(R.id.teamitem_sale_currentMonthOrder);
        teamitem_sale_salesVolume = (TextView) findViewById(R.id.teamitem_sale_salesVolume);
        teamitem_sale_compareAddUpOrder = (TextView) findViewById(R.id.teamitem_sale_compareAddUpOrder);
        teamitem_sale_compareAddUpSalesVolume = (TextView) findViewById(R.id.teamitem_sale_compareAddUpSalesVolume);
        teamitem_sale_addupOrder = (TextView) findViewById(R.id.teamitem_sale_addupOrder);
        teamitem_sale_addupsale = (TextView) findViewById(R.id.teamitem_sale_addupsale);
        teamitem_sale_samemonthUnitPrice = (TextView) findViewById(R.id.teamitem_sale_samemonthUnitPrice);
        teamitem_sale_companyMonthUnitPrice = (TextView) findViewById(R.id.teamitem_sale_companyMonthUnitPrice);
        teamitem_sale_companyUnitPrice = (TextView) findViewById(R.id.teamitem_sale_companyUnitPrice);
        teamitem_library_num = (TextView) findViewById(R.id.teamitem_library_num);
        teamitem_library_libraryNum = (TextView) findViewById(R.id.teamitem_library_libraryNum);
        teamitem_library_allLibraryNum = (TextView) findViewById(R.id.teamitem_library_allLibraryNum);
        teamitem_customer_lastNum = (TextView) findViewById(R.id.teamitem_customer_lastNum);
        teamitem_customer_currentMonthAddNum = (TextView) findViewById(R.id.teamitem_customer_currentMonthAddNum);
        teamitem_customer_todayM = (TextView) findViewById(R.id.teamitem_customer_todayM);
        teamitem_customer_currentMonthM = (TextView) findViewById(R.id.teamitem_customer_currentMonthM);
        teamitem_customer_AddUpM = (TextView) findViewById(R.id.teamitem_customer_AddUpM);
        teamitem_customer_psl = (TextView) findViewById(R.id.teamitem_customer_psl);
        teamitem_customer_dayActivity = (TextView) findViewById(R.id.teamitem_customer_dayActivity);
        teamitem_customer_weekActivity = (TextView) findViewById(R.id.teamitem_customer_weekActivity);
        teamitem_sale_compareTodayAction = (TextView) findViewById(R.id.teamitem_sale_compareTodayAction);
        teamitem_customer_weekCompare = (TextView) findViewById(R.id.teamitem_customer_weekCompare);
        teamitem_customer_monthActivity = (TextView) findViewById(R.id.teamitem_customer_monthActivity);
        teamitem_sale_compareLastMonth = (TextView) findViewById(R.id.teamitem_sale_compareLastMonth);
        
        teamitem_shop_Listview = (LoadListView) findViewById(R.id.teamitem_shop_Listview);//进入巡店情况
        
        // The sale, stock and promotion tabs each keep the ScrollView visible and swap which inner
        // layout is shown inside it.
        teamitem_sale.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                teamitem_sale.setTextColor(Color.parseColor("#18b4e7"));
                teamitem_customer.setTextColor(Color.parseColor("#666666"));
                ucnew_teamitem_libraryNum.setTextColor(Color.parseColor("#666666"));
                teamitem_shop.setTextColor(Color.parseColor("#666666"));
                teamitem_shopSV.setVisibility(View.VISIBLE);
                teamitem_saleView.setVisibility(View.VISIBLE);
                teamitem_customerView.setVisibility(View.GONE);
                teamitem_shopView.setVisibility(View.GONE);
                ucnew_teamitem_libraryNumView.setVisibility(View.GONE);
                teamitem_saleLayout.setVisibility(View.VISIBLE);
                teamitem_customerLayout.setVisibility(View.GONE);
                teamitem_shopLayout.setVisibility(View.GONE);
                teamitem_libraryLayout.setVisibility(View.GONE);
            }
        });
        ucnew_teamitem_libraryNum.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	teamitem_sale.setTextColor(Color.parseColor("#666666"));
                ucnew_teamitem_libraryNum.setTextColor(Color.parseColor("#18b4e7"));
                teamitem_customer.setTextColor(Color.parseColor("#666666"));
                teamitem_shop.setTextColor(Color.parseColor("#666666"));
                teamitem_shopSV.setVisibility(View.VISIBLE);
                teamitem_saleView.setVisibility(View.GONE);
                ucnew_teamitem_libraryNumView.setVisibility(View.VISIBLE);
                teamitem_customerView.setVisibility(View.GONE);
                teamitem_shopView.setVisibility(View.GONE);
                teamitem_saleLayout.setVisibility(View.GONE);
                teamitem_libraryLayout.setVisibility(View.VISIBLE);
                teamitem_customerLayout.setVisibility(View.GONE);
                teamitem_shopLayout.setVisibility(View.GONE);
            }
        });
        teamitem_customer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                teamitem_sale.setTextColor(Color.parseColor("#666666"));
                ucnew_teamitem_libraryNum.setTextColor(Color.parseColor("#666666"));
                teamitem_customer.setTextColor(Color.parseColor("#18b4e7"));
                teamitem_shop.setTextColor(Color.parseColor("#666666"));
                teamitem_shopSV.setVisibility(View.VISIBLE);
                teamitem_saleView.setVisibility(View.GONE);
                teamitem_customerView.setVisibility(View.VISIBLE);
                ucnew_teamitem_libraryNumView.setVisibility(View.GONE);
                teamitem_shopView.setVisibility(View.GONE);
                teamitem_saleLayout.setVisibility(View.GONE);
                teamitem_customerLayout.setVisibility(View.VISIBLE);
                teamitem_libraryLayout.setVisibility(View.GONE);
                teamitem_shopLayout.setVisibility(View.GONE);
            }
        });
        // The patrol tab hides the ScrollView and shows teamitem_shopLayout, which holds the
        // patrol list.
        teamitem_shop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                teamitem_sale.setTextColor(Color.parseColor("#666666"));
                ucnew_teamitem_libraryNum.setTextColor(Color.parseColor("#666666"));
                teamitem_customer.setTextColor(Color.parseColor("#666666"));
                teamitem_shop.setTextColor(Color.parseColor("#18b4e7"));
                teamitem_shopSV.setVisibility(View.GONE);
                teamitem_saleView.setVisibility(View.GONE);
                teamitem_customerView.setVisibility(View.GONE);
                ucnew_teamitem_libraryNumView.setVisibility(View.GONE);
                teamitem_shopView.setVisibility(View.VISIBLE);
                teamitem_saleLayout.setVisibility(View.GONE);
                teamitem_libraryLayout.setVisibility(View.GONE);
                teamitem_customerLayout.setVisibility(View.GONE);
                teamitem_shopLayout.setVisibility(View.VISIBLE);
            }
        });
        // init sets its own listener on back after shopinit returns, replacing this one. Both
        // listeners call finish.
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        //点击详情巡店情况
        teamitem_shop_Listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// An empty is_check opens the comment screen with the row's ids and a source
				// label. Any other value shows the "已经检核" toast instead.
				if(listBean.get(position).is_check.equals("")){
					Intent in = new Intent(Distribution_timeShopManageDetails.this, Distribution_NewTeam_leadComment.class);
					in.putExtra("id", listBean.get(position).id);
					in.putExtra("shop_user_id", listBean.get(position).shop_user_id);
					in.putExtra("s_user_id", listBean.get(position).user_id);
					in.putExtra("source", "巡店_经销商");
					startActivity(in);
				}else{
					Toast.makeText(Distribution_timeShopManageDetails.this, "已经检核", Toast.LENGTH_SHORT).show();
				}
			}
			
        });
    }
    @Override
    protected void onDestroy() {
        // 取消未完成的列表请求，避免回调访问已释放的控件
        Myapplication.getHttpQueues().cancelAll("searchJson1223");
        // Dismissing before nulling keeps the dialog from outliving the activity window.
        if(dialog != null){
            dialog.dismiss();
            dialog = null;
        }
        if (back != null) {
            back.setOnClickListener(null);
            back = null;
        }
        if (Listview != null) {
            Listview.setAdapter(null);
            Listview.setOnItemClickListener(null);
            Listview.setVisibility(View.VISIBLE);
            Listview = null;
        }
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
            layout.removeAllViews();
            layout = null;
        }

        if (list != null) {
            list.clear();
            list = null;
        }
        // Restores visibility before the reference is dropped, in the same way as the other
        // panels.
        nfoLayout.setVisibility(View.VISIBLE);
        teamshopmanage_info.setOnClickListener(null);
        teamshopmanage_rank01.setOnClickListener(null);
        teamshopmanage_rank02.setOnClickListener(null);
        teamshopmanage_jingXiaoShang.setOnClickListener(null);
        editSubmit.setOnClickListener(null);
        teamitemLayout = null;
        teamitemTitleLayout = null;
        teamshopmanage_info = null;
        teamshopmanage_rank01 = null;
        teamshopmanage_rank02 = null;
        teamshopmanage_jingXiaoShang = null;
        infoView = null;
        rank01View = null;
        rank02View = null;
        jingXiaoShangView = null;
        teamshopmanage_info_name = null;
        teamshopmanage_info_tel = null;
        teamshopmanage_info_tels = null;
        teamshopmanage_info_email = null;
        teamshopmanage_info_company = null;
        teamshopmanage_info_position = null;
        teamshopmanage_info_address = null;
        teamshopmanage_info_qq = null;
        nfoLayout = null;
        teamshopmanage_Layout = null;
        peopleNum = null;
        shopCount = null;
        teamshopmanage_edit = null;
        editSubmit = null;
        mAdapter = null;
        // Runs while the detail views are still bound, because shopclose calls methods on them
        // before nulling them.
        shopclose();
        // Replaces the content view and detaches the old view tree from the window before the
        // super call.
        setContentView(R.layout.a);
        super.onDestroy();
    }
    /**
     * Tears down the detail panel. It cancels its request before dropping views and listBean, so
     * Volley delivers no callback to cleared fields.
     */
    private void shopclose(){
    	// Cancelled requests are not delivered by Volley, so no teamshopjsonData callback arrives
    	// after this point.
    	Myapplication.getHttpQueues().cancelAll("detaileddtteam123");
        /**经销商信息布局*/
        ucnew_teamitem_libraryNum.setOnClickListener(null);
        teamitem_sale.setOnClickListener(null);
        teamitem_customer.setOnClickListener(null);
        teamitem_shop.setOnClickListener(null);
        teamitem_saleLayout.setVisibility(View.VISIBLE);
        teamitem_customerLayout.setVisibility(View.VISIBLE);
        teamitem_shopLayout.setVisibility(View.VISIBLE);
        teamitem_shopSV.setVisibility(View.VISIBLE);
        teamitem_shop_Listview.setAdapter(null);
        // Clearing before nulling empties the same list object that patrolAdapter still holds.
        listBean.clear();
        listBean = null;
        teamitem_shopSV = null;
        mAdapter = null;
        teamitem_shop_Listview = null;
        teamitem_sale = null;
        teamitem_customer = null;
        teamitem_shop = null;
        teamitem_saleView = null;
        teamitem_customerView = null;
        teamitem_shopView = null;
        teamitem_name = null;
        teamitem_shopLayout = null;
        ucnew_teamitem_libraryNum = null;
        teamitem_sale_samemonthUnitPrice = null;
        teamitem_sale_addupsale = null;
        teamitem_sale_addupOrder = null;
        teamitem_sale_companyUnitPrice = null;
        teamitem_customer_monthActivity = null;
        teamitem_customer_dayActivity = null;
        teamitem_customer_weekActivity = null;
        teamitem_library_num = null;
        teamitem_library_libraryNum = null;
        teamitem_library_allLibraryNum = null;
        teamitem_customer_weekCompare = null;
        teamitem_sale_compareTodayAction = null;
        teamitem_sale_compareLastMonth = null;
        teamitem_sale_salesVolume = null;
        teamitem_sale_currentMonthOrder = null;
        teamitem_sale_companyMonthUnitPrice = null;
        teamitem_sale_todayOrder = null;
        teamitem_sale_todaySale = null;
        teamitem_sale_compareSalesVolume = null;
        teamitem_sale_compareOrder = null;
        teamitem_sale_compareAddUpSalesVolume = null;
        teamitem_sale_compareAddUpOrder = null;
        teamitem_customer_todayM = null;
        teamitem_customer_currentMonthAddNum = null;
        teamitem_customer_lastNum = null;
        teamitem_customer_psl = null;
        teamitem_customer_AddUpM = null;
        teamitem_customer_currentMonthM = null;
        // When called from onDestroy, back is already null, so this block is skipped there.
        if (back != null) {
            back.setOnClickListener(null);
            back = null;
        }
    }
}
