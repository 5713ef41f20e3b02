/*
 * Shows the current user's clock-in history as a list that can load more at the bottom. On
 * creation the activity registers with AppClose, calls show(), binds the views and sends one
 * Volley GET request. The response callback turns each attendance entry into an OfficeManageBean
 * and appends it to listBean, the list the adapter is built on. Scrolling to the bottom calls
 * onLoad, which may request again depending on page and pagecount. onDestroy cancels the tagged
 * request and releases the views and list.
 */
package com.daldetor.gongxiao.page.patrolShopManage;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.Adapter.OfficeManageAdapter;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.Bean.OfficeManageBean;
import com.daldetor.gongxiao.page.LoadListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfficeSingHistoryRecord extends BaseActivity implements LoadListView.ILoadListener{
	
	private ImageButton back;
	private LoadListView listview;
	private OfficeManageAdapter mAdapter; 
	
	private List<OfficeManageBean> listBean = new ArrayList<OfficeManageBean>(); 
	/**
	 * page and pagecount both start at 1, and only getLoadData changes page.
	 */
	private int page=1;  
	private int pagecount=1;   //总的页数   
	/**
	 * Set once no further page should load; passed to the list view after each load attempt.
	 */
	private boolean over=false; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.officemanage_singrecord);
		
		AppClose.getInstance().addActivity(OfficeSingHistoryRecord.this);
		show();
		init();
		jsonData();
	}
	/*
	 * 打卡记录
	 */
	private void jsonData(){
		// The user id comes from the inherited preferences with an empty default; page is not part
		// of the query.
		String url=AddressData.URLhead+"?c=user&a=clock_in&user_id="+sps.getString("user_id", "");
		System.out.println("打卡记录url："+url);
		
		JsonObjectRequest jsonObjectRequest= new JsonObjectRequest(Request.Method.GET,
				url, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							
							
							JSONObject data = response.getJSONObject("data");
							// A missing attendance list arrives as the text "null" rather than an
							// array, so the string is checked before getJSONArray.
							if(!data.getString("attence").equals("null")){
								OfficeManageBean bean;
								JSONObject man;
								JSONArray ja = data.getJSONArray("attence");
								for(int i=0;i<ja.length();i++){
									bean = new OfficeManageBean();
									// Each entry may hold a sign-in ("qiandao") and a sign-out
									// ("qiantui") object, either of which can be the text "null".
									if(!"null".equals(ja.getJSONObject(i).getString("qiandao"))){
										man = ja.getJSONObject(i).getJSONObject("qiandao");
										bean.year_months_day = man.getString("year_months_day").toString(); 
										bean.daka_address =man.getString("daka_address");
										bean.daka_status =man.getString("daka_status").toString();
										bean.daka_time =man.getString("daka_time").toString();
										bean.instruction1 = man.getString("instruction1".toString());
									}
									if(!"null".equals(ja.getJSONObject(i).getString("qiantui"))){
										man = ja.getJSONObject(i).getJSONObject("qiantui");
										// When both exist, the sign-out date replaces the sign-in
										// date on the same bean.
										bean.year_months_day = man.getString("year_months_day").toString(); 
										bean.daka_address_out =man.getString("daka_address");
										bean.daka_status_out =man.getString("daka_status").toString();
										bean.daka_time_out =man.getString("daka_time").toString();
										bean.instruction1_out = man.getString("instruction1").toString();
									}
									// A bean is added even when both parts are "null", leaving its
									// fields unset.
									listBean.add(bean);
								}
								showListView(listBean);
							}else{
								Toast.makeText(OfficeSingHistoryRecord.this, "暂无数据", Toast.LENGTH_SHORT).show();
							}
							// The dismiss calls here, in the catch block and in the error listener
							// cover every outcome of the request.
							dismiss();
						} catch (JSONException e) {
							e.printStackTrace();
							dismiss();
							Toast.makeText(OfficeSingHistoryRecord.this, "请重新加载数据", Toast.LENGTH_SHORT).show();
						}
						
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						dismiss();
						Toast.makeText(OfficeSingHistoryRecord.this, "请重新加载数据", Toast.LENGTH_SHORT).show();
					}
				});
		// This tag lets onDestroy cancel the request, so a late response does not reach views it
		// has already released.
		jsonObjectRequest.setTag("pswjsonDatahr");
		Myapplication.getHttpQueues().add(jsonObjectRequest);
	}

	/*
	 * 显示办公管理数据
	 */
	private void showListView(final List<OfficeManageBean> Omlist) {
		if(mAdapter==null){
			listview.setInterface(this);  
			// The adapter is built on the listBean field itself, so later appends go into the same
			// list it shows.
			mAdapter = new OfficeManageAdapter(this, listBean,1);
			if(listview!=null){
				listview.setAdapter(null);
				listview.setAdapter(mAdapter);
			}
		}else{
			mAdapter.onChage(Omlist);
		}
	}
	
	private void getLoadData(){
		// Traced from the start values, page 1 >= pagecount 1, so the first load sets over to true
		// and sends no request.
		if(page>=pagecount){
			over=true;
		}else{
			page++;
			jsonData();
		}
	}
	@Override
	public void onLoad() {
		//在handler中执行加载数据、页面
		Handler handler = new Handler();  
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// onDestroy nulls listview, so a callback that runs after the activity is gone
				// does nothing.
				if(listview!=null){
					getLoadData();
					listview.over(over);  
					listview.loadComplete();
				}
			}
		}, 1500);
		
	}

	private void init(){
		
		back = (ImageButton)findViewById(R.id.officemanage_singrecord_back);
		listview = (LoadListView) findViewById(R.id.officemanage_singrecord_listview);
		
		back.setOnClickListener(new View.OnClickListener() {   //返回
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	protected void onDestroy() {
		Myapplication.getHttpQueues().cancelAll("pswjsonDatahr");
		back.setOnClickListener(null);
		listview.setOnItemClickListener(null);
		listview.setAdapter(null);
		listBean.clear();
		
		this.back = null;
		this.listview = null;
		this.listBean =null;
		this.mAdapter=null;
		// The layout is swapped for R.layout.a after the fields are cleared and before
		// super.onDestroy().
		setContentView(R.layout.a);
		super.onDestroy();
	}


	
}
