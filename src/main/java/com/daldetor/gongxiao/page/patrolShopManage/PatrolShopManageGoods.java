/*
 * Shows a paged list of shop inspections and opens PatrolShopManageDetails when a row is tapped.
 * onCreate wires the views and fetches page 1. Each response appends one bean per shop_inspection
 * entry, then either creates the adapter or refreshes it. When LoadListView reports a load, onLoad
 * waits 1.5 s; getLoadData then either requests the next page or marks the list as finished, and
 * the list is told whether more pages remain.
 */
package com.daldetor.gongxiao.page.patrolShopManage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.Adapter.PatrolShopManageAdapter;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.Bean.PatrloShopManageBean;
import com.daldetor.gongxiao.page.LoadListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 巡店管理--商品采集
 *
 */
public class PatrolShopManageGoods extends BaseActivity implements LoadListView.ILoadListener{
	
	private ImageButton back;
	private LoadListView listview;
	private PatrolShopManageAdapter mAdapter;
	
	private List<PatrloShopManageBean> listBean=new ArrayList<>();
	private String keys;
	/**
	 * page is the last page requested and pagecount is the total from the latest response. Both
	 * start at 1, so getLoadData requests nothing until a response sets pagecount higher.
	 */
	private int page=1;
	private int pagecount=1;
	/**
	 * Set to true once page reaches pagecount and never reset, so the list stays marked as
	 * finished.
	 */
	private boolean over=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patrolshop_manage_goods);
		AppClose.getInstance().addActivity(this);
		init();
		jsonData();
	}
	
	/**
	 * The request body is null; page is sent in the query string. Each response appends to listBean rather than
	 * replacing it.
	 */
	private void jsonData(){
		String url=AddressData.URLhead+"?c=user&a=shop_inspection&page="+page;
		JsonObjectRequest request=new JsonObjectRequest(Method.POST, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					JSONObject data=response.getJSONObject("data");
					// A shop_inspection value of literal "null" means no rows; pagecount keeps its
					// earlier value.
					if(!data.getString("shop_inspection").equals("null")){
						pagecount=Integer.valueOf(data.getString("pagecount"));
						JSONArray ja=data.getJSONArray("shop_inspection");
						for(int i=0;i<ja.length();i++){
							PatrloShopManageBean bean=new PatrloShopManageBean();
							
							listBean.add(bean);
						}
						showListView(listBean);
					}else{
						Toast.makeText(PatrolShopManageGoods.this, "暂无数据", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				Toast.makeText(PatrolShopManageGoods.this, "请重新加载数据", Toast.LENGTH_SHORT).show();
			}
		});
		request.setTag("pswjsonData");
		Myapplication.getHttpQueues().add(request);
	}
	
	private void showListView(List<PatrloShopManageBean> Omlist){
		// The first call binds the adapter to listBean itself and registers this activity as the
		// load listener, so loading more can only start once data has arrived. Later calls hand
		// the adapter the same grown list in mode 3.
		if(mAdapter==null){
			listview.setInterface(this);
			mAdapter=new PatrolShopManageAdapter(PatrolShopManageGoods.this, listBean,3);
			if(listview!=null){
				listview.setAdapter(null);
				listview.setAdapter(mAdapter);
			}
		}else{
			mAdapter.onDateChange(Omlist,3);
		}
	}
	
	/**
	 * Example with pagecount 3: the next two loads request pages 2 and 3. The load after that
	 * finds 3 >= 3 and sets over instead of sending a request.
	 */
	private void getLoadData(){
		if(page>=pagecount){
			over=true;
		}else{
			page+=1;
			jsonData();
		}
	}

	@Override
	public void onLoad() {
		// The Handler posts to the calling thread's looper and runs 1500 ms later; the null check
		// skips the work if onDestroy has already cleared listview.
		Handler handler=new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(listview!=null){
					getLoadData();
					// over and loadComplete run as soon as the request is queued, not when its
					// response arrives.
					listview.over(over);
					listview.loadComplete();	
				}
			}
		}, 1500);
	}
	
	private void init(){
		back=(ImageButton) findViewById(R.id.ps_manmgeGoods_back);
		listview=(LoadListView) findViewById(R.id.ps_manmgeGoods_listview);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The detail screen is started without extras, whatever row was tapped.
				Intent in=new Intent(PatrolShopManageGoods.this, PatrolShopManageDetails.class);
				startActivity(in);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		back.setOnClickListener(null);
		listview.setAdapter(null);
		listBean.clear();
		
		back=null;
		listview=null;
		listBean=null;
		mAdapter=null;
		keys=null;
		setContentView(R.layout.a);
		super.onDestroy();
	}
	
	
}
