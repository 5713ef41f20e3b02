/*
 * Shows the logged-in user's customers one page at a time in a LoadListView, using a JSON
 * endpoint. onCreateView reads the saved user id, requests the first page and sets up item clicks.
 * Each response adds its entries to one shared list, then either creates the adapter or refreshes
 * it. When the list view calls onLoad, the next page is requested after a delay, until nowpage
 * reaches pagecount. If the server returns no list, the list view is hidden and a placeholder
 * image and text are shown instead.
 */
package com.daldetor.gongxiao.page.usercenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.Adapter.Distribution_Customer_2_2Adapter;
import com.daldetor.gongxiao.page.Bean.Distribution_Customer_2_2bean;
import com.daldetor.gongxiao.page.LoadListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Distribution_Customer_2_2 extends Fragment implements LoadListView.ILoadListener{
	
	private View view;
	private LoadListView lv;
	private Distribution_Customer_2_2Adapter mDistribution_Customer_2_2Adapter;
	private int page=1;//进入的页数
	/**
	 * Page number put into the next request URL; it is raised before each further request and
	 * lowered again if that request fails.
	 */
	private int nowpage=1;//当前的页数
	/**
	 * Becomes true once nowpage has reached pagecount; it is then passed to the list view and no
	 * further page is requested.
	 */
	private boolean over=false;
	/**
	 * Read from pageinfo on each non-empty response; it stays 0 until the first such response
	 * arrives.
	 */
	private int pagecount;//总页数
	
	/**
	 * Holds the entries of every page loaded so far; the adapter and the click handler both read
	 * it.
	 */
	private List<Distribution_Customer_2_2bean> list=new ArrayList<Distribution_Customer_2_2bean>();
	
	private SharedPreferences sp;
	private String uid;
	private RelativeLayout layout;
	
	private TextView tv1,tv2;
	 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.uc_customer_2_2, container, false);
		lv=(LoadListView)view.findViewById(R.id.uc_customer2List);
		layout=(RelativeLayout)view.findViewById(R.id.uc_customerRL2);
		
		sp=getActivity().getSharedPreferences("User", Context.MODE_PRIVATE);
		uid=sp.getString("user_id", "");
		recommended();
		listIetm();
		return view;
	}
	private void recommended() {
		// nowpage is read when the URL is built, so getLoadData must raise it before calling this
		// method.
		String url = AddressData.URLhead+"?c=user&a=crm_list&uid="+uid+"&t=res"+"&page="+nowpage;
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject arg0) {
				try {
					JSONObject jo=arg0.getJSONObject("data");
					// An empty result comes back as the text null rather than an array, so it is
					// checked as a string before it is parsed.
					if (!jo.getString("list").equals("null")) {
						JSONArray ja=jo.getJSONArray("list");
						pagecount=Integer.valueOf(jo.getJSONObject("pageinfo").getString("pagecount"));
						
						int in=ja.length();
						for(int i=0;i<in;i++){
							Distribution_Customer_2_2bean bean=new Distribution_Customer_2_2bean();
							bean.user_id=ja.getJSONObject(i).getString("user_id");
							bean.user_name=ja.getJSONObject(i).getString("user_name");
							bean.user_addtime=ja.getJSONObject(i).getString("user_addtime");
							bean.address=ja.getJSONObject(i).getString("address");
							list.add(bean);
						}
						// Passes the whole list built up so far, not only this page.
						showListView(list);
					}else{
						lv.setVisibility(View.GONE);
						goinImg();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// Undoes the raise made in getLoadData, so the same page is requested on the next
				// load; page 1 is never lowered.
				if (nowpage>1) {
					nowpage--;
				}
			}
		});
		request.setTag("recommended");
		Myapplication.getHttpQueues().add(request);
	}
	private void showListView(List<Distribution_Customer_2_2bean> Omlist) {
		// The load listener is only registered when the first data arrives, so onLoad cannot run
		// before the adapter exists.
		if (mDistribution_Customer_2_2Adapter==null) {
			lv.setInterface(this);
			mDistribution_Customer_2_2Adapter=new Distribution_Customer_2_2Adapter(getActivity(),list);
			if (lv!=null) {
				lv.setAdapter(mDistribution_Customer_2_2Adapter);
			}
		}else{
			mDistribution_Customer_2_2Adapter.onDateChange(Omlist);
		}
	}
	private void getLoadData() {
		// Example: pagecount 3. Loads at nowpage 1 and 2 fetch pages 2 and 3; at nowpage 3 over
		// becomes true and nothing is sent.
		if (nowpage>=pagecount) {
			over=true;
		}
		if (!over) {
			nowpage++;
			recommended();
		}
	}
	@Override
	public void onLoad() {
		final Handler handler=new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (lv!=null && list!=null) {
					getLoadData();
					lv.over(over);
					lv.loadComplete();
					// This refresh shows only the data already held; the page just requested is
					// added later, when its response calls showListView.
					mDistribution_Customer_2_2Adapter.onDateChange(list);
				}
			}
		}, 1500);
	}
	private void listIetm() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent in=new Intent();
				in.putExtra("uid", list.get(position).user_id);
				in.putExtra("two", "aa");
				in.setClass(getActivity(), Distribution_CustomerItem.class);
				startActivity(in);
			}
		});
	}
	/**
	 * Adds a placeholder to the outer layout: an image centred in it, and a text line at the
	 * bottom with a 100 pixel bottom margin.
	 */
	private void goinImg() {
		ImageView iv=new ImageView(view.getContext());
		iv.setBackgroundResource(R.drawable.emptyuser);
		LayoutParams params=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		iv.setLayoutParams(params);
		
		TextView tv=new TextView(view.getContext());
		tv.setText("暂时没有客户");
		tv.setTextColor(Color.parseColor("#666666"));
		tv.setTextSize(20f);
		tv.setGravity(RelativeLayout.ALIGN_PARENT_BOTTOM);
		LayoutParams params2=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params2.addRule(RelativeLayout.CENTER_IN_PARENT);
		params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params2.setMargins(0, 0, 0, 100);
		tv.setLayoutParams(params2);
		
		layout.addView(iv);
		layout.addView(tv);
	}
}
