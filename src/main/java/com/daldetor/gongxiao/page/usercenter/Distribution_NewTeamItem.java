/*
 * Android activity that shows one team member's detail: summary figures split over sales, library,
 * customer and shop tabs, plus a paged list of inspection records. onCreate reads uid, uName and
 * source_comment from the launching Intent, binds views in init() and then calls jsonData() to
 * request the first page. The first-page response fills the summary text views. Every page appends
 * its "row" entries to listBean, and showListView() then builds or refreshes the adapter. When the
 * list is scrolled to its end, LoadListView calls onLoad(), which uses getLoadData() to request
 * the next page or mark the list as finished. The paging fields page, pagecount and over are
 * shared by these methods and by the request callbacks, and onDestroy() cancels tagged requests
 * before releasing the views.
 */
package com.daldetor.gongxiao.page.usercenter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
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
 * Implements LoadListView.ILoadListener so that the list view can call onLoad() to fetch more
 * rows. showListView() registers this activity as that listener the first time it runs.
 */
public class Distribution_NewTeamItem extends BaseActivity implements LoadListView.ILoadListener{
	private ImageButton back;
	private PopupWindow popupWindow;
	private TextView teamitem_sale,ucnew_teamitem_libraryNum,	teamitem_customer,teamitem_shop;
	private LinearLayout teamitem_saleLayout,teamitem_customerLayout,teamitem_shopLayout,teamitem_libraryLayout;
	private View teamitem_saleView,ucnew_teamitem_libraryNumView,teamitem_customerView,teamitem_shopView;
	/**
	 * Static handle to the live screen. It is set in onCreate and set back to null in onDestroy,
	 * so any code that reads it must allow for null.
	 */
	public static Distribution_NewTeamItem instance;
	/**
	 * Holds the rows of every page loaded so far. The adapter is built on this same list object,
	 * so clearing it and calling notifyDataSetChanged empties the visible list.
	 */
	private List<Distribution_TeamBean> listBean = new ArrayList<Distribution_TeamBean>();
	private Distribution_TeamAdapter mAdapter;
    public LoadListView teamitem_shop_Listview;
    private Myapplication myapp;
    private TextView	teamitem_name;
	private ScrollView teamitem_shopSV;
	private TextView teamitem_sale_salesVolume,teamitem_library_num,teamitem_library_libraryNum,teamitem_library_allLibraryNum,teamitem_sale_currentMonthOrder,teamitem_sale_samemonthUnitPrice,teamitem_sale_addupsale,teamitem_sale_addupOrder,teamitem_sale_companyMonthUnitPrice,teamitem_sale_companyUnitPrice,teamitem_sale_compareOrder,teamitem_sale_compareSalesVolume,teamitem_sale_compareAddUpOrder,teamitem_sale_compareAddUpSalesVolume,teamitem_sale_todayOrder,teamitem_sale_todaySale;
	private TextView teamitem_customer_lastNum,teamitem_customer_currentMonthAddNum,teamitem_customer_todayM,teamitem_customer_currentMonthM ,teamitem_customer_AddUpM,teamitem_customer_psl,teamitem_customer_dayActivity,teamitem_customer_weekActivity,teamitem_customer_monthActivity,teamitem_customer_weekCompare,teamitem_sale_compareTodayAction,teamitem_sale_compareLastMonth;
	/**
	 * uid goes into the request URL and uName fills the header. source_comment decides which row
	 * flag the item click checks: is_true when it equals "上级", is_check otherwise.
	 */
	private String uid,uName,source_comment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ucnew_teamitem);
        AppClose.getInstance().addActivity(this); //退出
        myapp  = (Myapplication) getApplication();
        instance=this;
        // Each request callback ends with the static dismiss(), which pairs with this show() call.
        this.show();
        Intent in = getIntent();
        uid=in.getStringExtra("uid");
        uName=in.getStringExtra("uName");
        source_comment=in.getStringExtra("source_comment");
        // Order matters here. uid must be read before jsonData() builds its URL, and init() must
        // bind the text views before a response tries to fill them.
        init();
        jsonData();

    }
    
    /**
     * Public reset: returns to page 1, clears the rows and the adapter, then refetches. pagecount
     * is not reset here, but the next response overwrites it.
     */
    public void setChangeData(){
		page =1;
		over=false;
		if(listBean!=null){
			listBean.clear();
		}
		if(mAdapter!=null){
			mAdapter.notifyDataSetChanged();
		}
		jsonData();
	}
    
    /**
     * Same reset as setChangeData() but also puts pagecount back to 1, so over cannot be set from
     * a stale total before the new response arrives.
     */
    private void switchData(){
		page = 1;
		pagecount =1;
		over = false;
		if(listBean !=null){
			listBean.clear();
		}
		if(mAdapter !=null){
			mAdapter.notifyDataSetChanged();
		}
		jsonData();
	}
	/**
	 * page is the most recently requested page and pagecount is the total reported by the server.
	 * over becomes true once getLoadData() finds page >= pagecount, and the list view then stops
	 * offering more loads.
	 */
	private int page=1,pagecount = 1;
	private boolean over = false;
    private void jsonData(){
    	// Example: uid "5" and page 2 give URLhead + "?c=user&a=team_detail_new&user_id=5&page=2".
    	// A null uid is concatenated as the text "null".
    	String url =AddressData.URLhead+"?c=user&a=team_detail_new&user_id="+uid+"&page="+page;
    	// Captures the page this request is for, so the callbacks undo getLoadData()'s increment
    	// only if page has not moved since. Example: page goes from 2 to 3 and the request fails.
    	// page == reqPage == 3 > 1, so page returns to 2 and the next onLoad asks for page 3
    	// again. Page 1 is never rolled back.
    	final int reqPage = page;
		System.out.println("团队详情url:"+url);
		JsonObjectRequest jr = new JsonObjectRequest(Request.Method.GET, url, null,new Response.Listener<JSONObject>() { 
			@Override
			public void onResponse(JSONObject response) { 
				try {
							JSONObject data = response.getJSONObject("data");
							// Updated on every response, so the stop condition in getLoadData()
							// always uses the latest total the server sent.
							pagecount = Integer.valueOf(data.getString("pagecount"));
							// Summary blocks are filled only while page is 1. Later pages only
							// append rows. This tests the current page field, not reqPage.
							if(page ==1){
								// For a JSON null, org.json's getString returns the text "null",
								// while getJSONObject would throw. This guard therefore skips the
								// block instead of failing the whole response.
								if(!data.getString("team").equals("null")){
									JSONObject team = data.getJSONObject("team");
									teamitem_sale_todayOrder.setText(team.getString("tod_order_num"));//今日订单
									teamitem_sale_todaySale.setText(team.getString("tod_order_amount"));  //今日销售额
									teamitem_sale_compareOrder.setText(team.getString("yesterday_contrast_num"));  //昨日订单
									teamitem_sale_compareSalesVolume.setText(team.getString("yesterday_contrast_amount"));  //昨日销售额
									teamitem_sale_currentMonthOrder.setText(team.getString("order_num"));  //本月订单
									teamitem_sale_salesVolume.setText(team.getString("total_sale"));  //本月销售额
									teamitem_sale_compareAddUpOrder.setText(team.getString("lastmonth_contrast_num"));  //同期订单
									teamitem_sale_compareAddUpSalesVolume.setText(team.getString("lastmonth_contrast_amount"));  //同期销售额
									teamitem_sale_addupOrder.setText(team.getString("order_total"));  //累计订单
									teamitem_sale_addupsale.setText(team.getString("total_amount"));  //累计销售额
									// Unit suffixes are appended to the raw server values, so
									// these views show strings such as "35元/客".
									teamitem_sale_samemonthUnitPrice.setText(team.getString("tod_kedanjia")+"元/客");  //同期客单价
									teamitem_sale_companyMonthUnitPrice.setText(team.getString("kedanjia")+"元/月/客");  //月客单价
									teamitem_sale_companyUnitPrice.setText(team.getString("gongsi_junkedanjia")+"元/客");  //公司客单价
								}
								// Library block, shown under the library tab. It is skipped the
								// same way when "store" is null.
								if(!data.getString("store").equals("null")){
									JSONObject store = data.getJSONObject("store");
									teamitem_library_num.setText(store.getString("store_supplier"));// 云商数量
									teamitem_library_libraryNum.setText(store.getString("store_averaging"));// 图库人均
									teamitem_library_allLibraryNum.setText(store.getString("store_number"));// 图库总数
								}
								// Customer block: totals, action counts, activity counts and their
								// comparison ratios. Two of the ratios go into views named
								// teamitem_sale_* that are declared with the customer fields.
								if(!data.getString("member").equals("null")){
									JSONObject member = data.getJSONObject("member");
									teamitem_customer_lastNum.setText(member.getString("user_num_total"));//累计客户
									teamitem_customer_currentMonthAddNum.setText(member.getString("user_num_add"));//本月新增
									
									teamitem_customer_todayM.setText(member.getString("jinripushi"));//今日行动
									teamitem_customer_currentMonthM.setText(member.getString("danyuepushi"));//同期行动
									
									teamitem_customer_AddUpM.setText(member.getString("leijipushi"));//累计行动
									teamitem_customer_psl.setText(member.getString("pushilv"));//累计转化率
									
									teamitem_customer_dayActivity.setText(member.getString("ri_huo")); //本日活跃
									teamitem_customer_weekActivity.setText(member.getString("zhou_huo"));//本周活跃
									teamitem_sale_compareTodayAction.setText(member.getString("jinri_pushilv"));
									teamitem_customer_weekCompare.setText(member.getString("zhou_huo_pushilv"));//本周同期比
									
									teamitem_customer_monthActivity.setText(member.getString("yuehuo"));//本月活跃
									teamitem_sale_compareLastMonth.setText(member.getString("yuehuo_pushilv"));//本月同期比
									
								}
							}
							// Rows are appended, never replaced, so listBean grows by one page per
							// successful load. A null "row" adds nothing, but the list is still
							// refreshed below.
							if(!data.getString("row").equals("null")){
								JSONArray ja = data.getJSONArray("row");
							   for(int i=0;i<ja.length();i++){
								   Distribution_TeamBean bean = new Distribution_TeamBean();
								   // The server's check_id becomes bean.id. The item click later
								   // sends it as the "id" extra.
								   bean.id = ja.getJSONObject(i).getString("check_id");
								   bean.shop_user_id = ja.getJSONObject(i).getString("shop_user_id");
								   bean.user_id = ja.getJSONObject(i).getString("user_id");
								   bean.add_time = ja.getJSONObject(i).getString("add_time");
								   bean.sign_in_address = ja.getJSONObject(i).getString("sign_in_address");
								   bean.status = ja.getJSONObject(i).getString("status");
								   bean.user_name = ja.getJSONObject(i).getString("user_name");
								   bean.status_name = ja.getJSONObject(i).getString("status_name");
								   bean.xun_result = ja.getJSONObject(i).getString("xun_result");
								   bean.is_true = ja.getJSONObject(i).getString("is_true");
								   bean.is_check = ja.getJSONObject(i).getString("is_check");
								   bean.comment_time = ja.getJSONObject(i).getString("comment_time");
								   bean.superior_time = ja.getJSONObject(i).getString("superior_time");
								   bean.superior_user_name = ja.getJSONObject(i).getString("superior_user_name");
								   bean.supplier_user_name = ja.getJSONObject(i).getString("supplier_user_name");
									listBean.add(bean);
								}
							   }
							     // Omlist is listBean itself, so the adapter always receives the
							     // full accumulated list.
							     showListView(listBean);
							     Distribution_NewTeamItem.dismiss();
				} catch (JSONException e) {
					if (page == reqPage && reqPage > 1) {
						page = reqPage - 1;
					}
					Distribution_NewTeamItem.dismiss();
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {   
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network or server failure: the same page rollback as the parse failure, then a
				// short "request failed" toast.
				if (page == reqPage && reqPage > 1) {
					page = reqPage - 1;
				}
				Distribution_NewTeamItem.dismiss();
				error.printStackTrace();
				Toast.makeText(Distribution_NewTeamItem.this,"请求数据失败",Toast.LENGTH_SHORT).show();
			}
		});
		// 20-second timeout per attempt, with Volley's default retry count and backoff multiplier.
		jr.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// onDestroy cancels by this tag, so callbacks that arrive late do not touch views that
		// have been set to null.
		jr.setTag("detaileddtteam");
		Myapplication.getHttpQueues().add(jr);
    }
    
    /*
	 * 显示数据界面
	 */
	private void showListView(List<Distribution_TeamBean> Omlist) {
		if (mAdapter == null) {
			teamitem_shop_Listview.setInterface(this);
			mAdapter = new Distribution_TeamAdapter(this, listBean,2);
			if (teamitem_shop_Listview != null) {
				teamitem_shop_Listview.setAdapter(null);
				teamitem_shop_Listview.setAdapter(mAdapter);
			}
		} else {
			mAdapter.setChange(Omlist,2);
		}
	}
	
	/**
	 * Example with pagecount 3: successive calls move page from 1 to 2 and from 2 to 3, each time
	 * starting a request. At page 3, over is set to true and no request is made.
	 */
	private void getLoadData() {
		if (page >= pagecount) {
			over = true;
		} else {
			page++;
			jsonData();
		}
	}
    @Override
	public void onLoad() {
    	// The Handler binds to the calling thread's looper. The 1.5-second delay runs before
    	// paging starts. over(over) and loadComplete() run right after getLoadData(), before the
    	// new page's response arrives, so they reflect only the decision made in this call.
    	Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Guards against onDestroy having set the list view to null during the delay.
				if (teamitem_shop_Listview != null) {
					getLoadData();
					teamitem_shop_Listview.over(over);
					teamitem_shop_Listview.loadComplete();
				}
			}
		}, 1500);
	}

    /**
     * Binds every view, puts uName in the header and wires the four tab labels, the back button
     * and the list item click. It must run before jsonData() delivers data.
     */
    private void init(){
    	back=(ImageButton) findViewById(R.id.ucnew_couponsitem_back);
    	teamitem_sale=(TextView) findViewById(R.id.ucnew_teamitem_sale);
    	ucnew_teamitem_libraryNum=(TextView) findViewById(R.id.ucnew_teamitem_libraryNum);
    	teamitem_customer=(TextView) findViewById(R.id.ucnew_teamitem_customer);
    	teamitem_shop=(TextView) findViewById(R.id.ucnew_teamitem_shop);
    	teamitem_saleView=findViewById(R.id.ucnew_teamitem_saleView);
    	ucnew_teamitem_libraryNumView=findViewById(R.id.ucnew_teamitem_libraryNumView);
    	teamitem_customerView=findViewById(R.id.ucnew_teamitem_customerView);
    	teamitem_shopView=findViewById(R.id.ucnew_teamitem_shopView);
    	teamitem_saleLayout=(LinearLayout) findViewById(R.id.teamitem_saleLayout);
    	teamitem_customerLayout=(LinearLayout) findViewById(R.id.teamitem_customerLayout);
    	teamitem_shopLayout=(LinearLayout) findViewById(R.id.teamitem_shopLayout);
    	teamitem_libraryLayout=(LinearLayout) findViewById(R.id.teamitem_library_layout);
    	teamitem_shopSV=(ScrollView) findViewById(R.id.teamitem_shopSV);
    	teamitem_name=(TextView) findViewById(R.id.ucnew_teamitem_name);
    	teamitem_name.setText(uName);
    	teamitem_sale_todayOrder=(TextView) findViewById(R.id.teamitem_sale_todayOrder);
    	teamitem_sale_todaySale=(TextView) findViewById(R.id.teamitem_sale_todaySale);
    	teamitem_sale_compareOrder=(TextView) findViewById(R.id.teamitem_sale_compareOrder);
    	teamitem_sale_compareSalesVolume=(TextView) findViewById(R.id.teamitem_sale_compareSalesVolume);
    	teamitem_sale_currentMonthOrder=(TextView) findViewById(R.id.teamitem_sale_currentMonthOrder);
    	teamitem_sale_salesVolume=(TextView) findViewById(R.id.teamitem_sale_salesVolume);
    	teamitem_sale_compareAddUpOrder=(TextView) findViewById(R.id.teamitem_sale_compareAddUpOrder);
    	teamitem_sale_compareAddUpSalesVolume=(TextView) findViewById(R.id.teamitem_sale_compareAddUpSalesVolume);
    	teamitem_sale_addupOrder=(TextView) findViewById(R.id.teamitem_sale_addupOrder);
    	teamitem_sale_addupsale=(TextView) findViewById(R.id.teamitem_sale_addupsale);
    	teamitem_sale_samemonthUnitPrice=(TextView) findViewById(R.id.teamitem_sale_samemonthUnitPrice);
    	teamitem_sale_companyMonthUnitPrice=(TextView) findViewById(R.id.teamitem_sale_companyMonthUnitPrice);
    	teamitem_sale_companyUnitPrice=(TextView) findViewById(R.id.teamitem_sale_companyUnitPrice);
       	teamitem_library_num=(TextView) findViewById(R.id.teamitem_library_num);
    	teamitem_library_libraryNum=(TextView) findViewById(R.id.teamitem_library_libraryNum);
    	teamitem_library_allLibraryNum=(TextView) findViewById(R.id.teamitem_library_allLibraryNum);
    	teamitem_customer_lastNum=(TextView) findViewById(R.id.teamitem_customer_lastNum);
    	teamitem_customer_currentMonthAddNum=(TextView) findViewById(R.id.teamitem_customer_currentMonthAddNum);
    	teamitem_customer_todayM=(TextView) findViewById(R.id.teamitem_customer_todayM);
    	teamitem_customer_currentMonthM=(TextView) findViewById(R.id.teamitem_customer_currentMonthM);
    	teamitem_customer_AddUpM=(TextView) findViewById(R.id.teamitem_customer_AddUpM);
    	teamitem_customer_psl=(TextView) findViewById(R.id.teamitem_customer_psl);
    	teamitem_customer_dayActivity=(TextView) findViewById(R.id.teamitem_customer_dayActivity);
    	teamitem_customer_weekActivity=(TextView) findViewById(R.id.teamitem_customer_weekActivity);
    	teamitem_sale_compareTodayAction=(TextView) findViewById(R.id.teamitem_sale_compareTodayAction);
    	teamitem_customer_weekCompare=(TextView) findViewById(R.id.teamitem_customer_weekCompare);
    	teamitem_customer_monthActivity=(TextView) findViewById(R.id.teamitem_customer_monthActivity);
    	teamitem_sale_compareLastMonth=(TextView) findViewById(R.id.teamitem_sale_compareLastMonth);
    	teamitem_shop_Listview=(LoadListView) findViewById(R.id.teamitem_shop_Listview);
    	
    	// Tab pattern shared by all four labels: the tapped label turns #18b4e7 and the others
    	// #666666. Only its underline view and its content layout stay visible. The sales, library
    	// and customer tabs keep teamitem_shopSV visible.
    	teamitem_sale.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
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
    	
    	ucnew_teamitem_libraryNum.setOnClickListener(new View.OnClickListener() {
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
    	
    	teamitem_customer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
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
    	
    	// The shop tab is the only one that hides teamitem_shopSV. It shows teamitem_shopLayout,
    	// which holds the record list.
    	teamitem_shop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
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
    	
    	back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Distribution_NewTeamItem.this.finish();
			}
		});
    	
    	teamitem_shop_Listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Both branches start the same comment screen with the same extras. They differ
				// only in the flag checked: is_true for "上级", is_check otherwise. A non-empty flag
				// shows "already checked" instead. position indexes listBean directly.
				if(source_comment.equals("上级")){
				  if(listBean.get(position).is_true.equals("")){
					   Intent in = new Intent(Distribution_NewTeamItem.this,Distribution_NewTeam_leadComment.class);
					   in.putExtra("id", listBean.get(position).id);
					   in.putExtra("shop_user_id", listBean.get(position).shop_user_id);
					   in.putExtra("s_user_id", listBean.get(position).user_id);
					   in.putExtra("source","巡店");
					   startActivity(in);
				  }else{
					  Toast.makeText(Distribution_NewTeamItem.this, "已经检核", Toast.LENGTH_SHORT).show();
				  }
				}else{
				  if(listBean.get(position).is_check.equals("")){
					   Intent in = new Intent(Distribution_NewTeamItem.this,Distribution_NewTeam_leadComment.class);
					   in.putExtra("id", listBean.get(position).id);
					   in.putExtra("shop_user_id", listBean.get(position).shop_user_id);
					   in.putExtra("s_user_id", listBean.get(position).user_id);
					   in.putExtra("source","巡店");
					   startActivity(in);
				  }else{
					  Toast.makeText(Distribution_NewTeamItem.this, "已经检核", Toast.LENGTH_SHORT).show();
				  }
				}
			
			}
		});
    	     
    }
    

    @Override
    protected void onDestroy() {
    	// Cancelling first stops pending responses from reaching the text views that are set to
    	// null below.
    	Myapplication.getHttpQueues().cancelAll("detaileddtteam");
    	teamitem_sale.setOnClickListener(null);
    	teamitem_customer.setOnClickListener(null);
    	ucnew_teamitem_libraryNum.setOnClickListener(null);
    	teamitem_shop.setOnClickListener(null);
    	teamitem_saleLayout.setVisibility(View.VISIBLE);
    	teamitem_customerLayout.setVisibility(View.VISIBLE);
    	teamitem_shopLayout.setVisibility(View.VISIBLE);
    	teamitem_shopSV.setVisibility(View.VISIBLE);
    	teamitem_libraryLayout.setVisibility(View.VISIBLE);
    	teamitem_shop_Listview.setAdapter(null);
    	// The list is cleared before listBean is set to null, while the adapter that shares it has
    	// already been detached from the list view.
    	listBean.clear();
		instance=null;
		listBean=null;
		teamitem_shopSV=null;
		mAdapter=null;
		teamitem_shop_Listview=null;
		teamitem_sale=null;
		teamitem_customer=null;
		ucnew_teamitem_libraryNum=null;
		teamitem_shop=null;
		teamitem_saleView=null;
		teamitem_customerView=null;
		teamitem_shopView=null;
		teamitem_name=null;
		teamitem_shopLayout=null;
		teamitem_sale_salesVolume=null;
		teamitem_library_num=null;
		teamitem_library_libraryNum=null;
		teamitem_library_allLibraryNum=null;
		teamitem_libraryLayout=null;
		teamitem_sale_currentMonthOrder=null;
		teamitem_sale_samemonthUnitPrice=null;
		teamitem_sale_addupsale=null;
		teamitem_sale_addupOrder=null;
		teamitem_sale_companyMonthUnitPrice=null;
		teamitem_sale_companyUnitPrice=null;
		teamitem_sale_compareOrder=null;
		teamitem_sale_compareSalesVolume=null;
		teamitem_sale_compareAddUpOrder=null;
		teamitem_sale_compareAddUpSalesVolume=null;
		teamitem_sale_todayOrder=null;
		teamitem_sale_todaySale=null;
		teamitem_customer_lastNum=null;
		teamitem_customer_currentMonthAddNum=null;
		teamitem_customer_todayM=null;
		teamitem_customer_currentMonthM=null;
		teamitem_customer_AddUpM=null;
		teamitem_customer_psl=null;
		teamitem_customer_dayActivity=null;
		teamitem_customer_weekActivity=null;
		teamitem_customer_monthActivity=null;
		teamitem_customer_weekCompare=null;
		teamitem_sale_compareTodayAction=null;
		teamitem_sale_compareLastMonth=null; 
		 // back is the only reference checked for null before it is released.
		 if (back != null) {
	        	back.setOnClickListener(null);
	        	back = null;
	        }
		popupWindow=null;
		// The layout is swapped before super.onDestroy(), so the bound views are no longer part of
		// this window's content.
		setContentView(R.layout.a);	
        super.onDestroy();
    }

    
}
