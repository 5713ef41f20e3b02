/*
 * Fetches the shop inspection list once, shows one row per shop_inspection entry, and opens
 * PatrolShopManageDetails when a row is tapped. onCreate wires the views and sends a single
 * request with no page parameter. The response appends beans to listBean, and showListView either
 * binds a new adapter or refreshes the existing one. Unlike PatrolShopManageGoods, this screen
 * calls no setInterface on the LoadListView, so no further pages are requested.
 */
package com.daldetor.gongxiao.page.patrolShopManage;

import android.content.Intent;
import android.os.Bundle;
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
 * 巡店管理--商品采集详情
 *
 */
public class PatrolShopManageGoodsDeatils extends BaseActivity{
	
	private ImageButton back;
	private LoadListView listview;
	private PatrolShopManageAdapter mAdapter;
	private List<PatrloShopManageBean> listBean=new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patrolshop_manage_goodsdetails);
		AppClose.getInstance().addActivity(this);
		init();
		jsonData();
	}

	
	private void jsonData(){
		// Same endpoint as the paged list screen, but with no page parameter and a null body.
		String url=AddressData.URLhead+"?c=user&a=shop_inspection";
		JsonObjectRequest request=new JsonObjectRequest(Method.POST, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					JSONObject data=response.getJSONObject("data");
					// A shop_inspection value of literal "null" means an empty result: only a
					// toast shows and no adapter is created.
					if(!data.getString("shop_inspection").equals("null")){
						JSONArray ja=data.getJSONArray("shop_inspection");
						for(int i=0;i<ja.length();i++){
							PatrloShopManageBean bean=new PatrloShopManageBean();
							
							listBean.add(bean);
						}
						showListView(listBean);
					}else{
						Toast.makeText(PatrolShopManageGoodsDeatils.this, "暂无数据", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				Toast.makeText(PatrolShopManageGoodsDeatils.this, "请重新加载数据", Toast.LENGTH_SHORT).show();
			}
		});
		// Same tag as the request in PatrolShopManageGoods, so cancelling by this tag in the
		// Volley queue reaches requests from both screens.
		request.setTag("pswjsonData");
		Myapplication.getHttpQueues().add(request);
	}
	
	private void showListView(List<PatrloShopManageBean> Omlist){
		if(mAdapter==null){
			// The adapter is created in mode 4 over listBean itself; the refresh branch passes
			// mode 3.
			mAdapter=new PatrolShopManageAdapter(PatrolShopManageGoodsDeatils.this, listBean,4);
			if(listview!=null){
				listview.setAdapter(null);
				listview.setAdapter(mAdapter);
			}
		}else{
			mAdapter.onDateChange(Omlist,3);
		}
	}
	
	private void init(){
		back=(ImageButton) findViewById(R.id.ps_manmgeGoodsDetails_back);
		listview=(LoadListView) findViewById(R.id.ps_manmgeGoodsDetails_listview);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Opens the detail screen without extras, whatever row was tapped.
				Intent in=new Intent(PatrolShopManageGoodsDeatils.this, PatrolShopManageDetails.class);
				startActivity(in);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Unbinds the listener and adapter and empties listBean, then drops every reference before
		// the superclass teardown.
		back.setOnClickListener(null);
		listview.setAdapter(null);
		listBean.clear();
		
		back=null;
		listview=null;
		listBean=null;
		mAdapter=null;
		setContentView(R.layout.a);
		super.onDestroy();
	}
	
	
}
