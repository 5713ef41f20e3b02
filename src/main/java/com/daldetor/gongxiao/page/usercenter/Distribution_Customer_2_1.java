/*
 * The first customer tab: a paged list of the signed-in user's own customers, with totals shown
 * above it. onCreateView shows a non-cancelable loading dialog, reads user_id from the "User"
 * preferences, and requests page nowpage. Each response appends its rows to one shared list, then
 * creates the adapter or refreshes it. An empty result hides the list and shows a placeholder
 * image and text instead. LoadListView calls onLoad for more rows, which fetches the next page
 * until pagecount is reached. Tapping a row opens Distribution_CustomerItem with only "uid", so
 * that screen queries with t=own.
 */
package com.daldetor.gongxiao.page.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.Adapter.Distribution_Customer_2_1Adapter;
import com.daldetor.gongxiao.page.Bean.Distribution_Customer_2_1bean;
import com.daldetor.gongxiao.page.LoadListView;
import com.daldetor.gongxiao.page.LoadListView.ILoadListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Distribution_Customer_2_1 extends Fragment implements ILoadListener{

	private View view;
	private TextView tv1, tv2;
	private SharedPreferences sp;
	private String uid, count,amount;
	private LoadListView lv;
	private Distribution_Customer_2_1Adapter mDistribution_Customer_2_1Adapter;
	/**
	 * 1-based page to request. It is incremented before each further fetch.
	 */
	private int nowpage = 1;
	/**
	 * Total pages from the latest response's pageinfo. It is 0 until the first response arrives.
	 */
	private int pagecount;
	/**
	 * Holds every loaded page in order. The adapter is built over this same list, and click
	 * positions index into it.
	 */
	private List<Distribution_Customer_2_1bean> list = new ArrayList<Distribution_Customer_2_1bean>();
	/**
	 * Once set true it is never reset, so no further pages are fetched.
	 */
	private boolean over = false;
	private RelativeLayout layout;
	 private Context mContext;
	 private Dialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.uc_customer_2_1, container, false);
		mContext = view.getContext();
		// dialog() uses mContext, so mContext must be set first. The dialog is dismissed on every
		// response or error path below.
		dialog();
		dialog.show();
		lv = (LoadListView)view.findViewById(R.id.uc_customerList);
		tv1 = (TextView) view.findViewById(R.id.uc_customerTV1);
		tv2 = (TextView) view.findViewById(R.id.uc_customerTV2);
		layout = (RelativeLayout) view.findViewById(R.id.uc_customerRl);
		// With no stored id, uid becomes the empty string and is sent as such.
		sp = getActivity().getSharedPreferences("User", Context.MODE_PRIVATE);
		uid = sp.getString("user_id", "");
		jsonData1();
		listIetm();
		return view;
	}
	/**
	 * 数据获取
	 */
	private void jsonData1(){
		String	url =AddressData.URLhead
					+ "?c=user&a=crm_list&uid="+uid+"&t=own"+"&page="+nowpage;
			JsonObjectRequest jsonRequest = new JsonObjectRequest(Method.GET, url,
					null, new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							try {
								
								JSONObject jo = response.getJSONObject("data");
								// A "null" string here is how the code tells an empty customer
								// list from a real array.
								if(!jo.getString("list").equals("null")){
								JSONArray ja = jo.getJSONArray("list");
								count = jo.getString("count");
								amount = jo.getString("amount");
								// An empty amount is shown as 0 instead of a blank label.
								if(amount.equals("")){
									amount="0";
								}
								tv1.setText(amount);
								tv2.setText(count);
								pagecount = Integer.valueOf(jo.getJSONObject("pageinfo").getString("pagecount"));
								int in = ja.length();
								// Rows are appended, not replaced, so later pages extend what is
								// already shown.
								for(int i=0;i<in;i++){
									Distribution_Customer_2_1bean bean = new Distribution_Customer_2_1bean();
									bean.user_id= ja.getJSONObject(i).getString("user_id");
									bean.user_name=ja.getJSONObject(i).getString("user_name");
									bean.user_amount = ja.getJSONObject(i).getString("user_amount");
									bean.user_buytime = ja.getJSONObject(i).getString("user_buytime");
									list.add(bean);
								}
								showListView(list);
								}else{
									lv.setVisibility(View.GONE);
									goinImg();
								}
								dialog.dismiss();
							} catch (JSONException e) {
								dialog.dismiss();
								e.printStackTrace();
							}

						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							dialog.dismiss();
						}
					});
			jsonRequest.setTag("jsonData1");
			Myapplication.getHttpQueues().add(jsonRequest);
	}
	
	/**
	 * item点击事件
	 */
	private void listIetm(){
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent in = new Intent();
				// Only the customer id is passed. Without "two", the detail screen requests t=own.
				in.putExtra("uid", list.get(position).user_id);
				in.setClass(getActivity(), Distribution_CustomerItem.class);
				startActivity(in);
			}
		});
	}
	
	/**
	 * 当无客户显示
	 */
	private void goinImg(){
		// The placeholder views are built in code and added to the container, centred.
		ImageView iv = new ImageView(mContext);
		iv.setBackgroundResource(R.drawable.emptyuser);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		iv.setLayoutParams(params);
		
		TextView tv = new TextView(mContext);
		tv.setText("暂时没有客户");
		tv.setTextColor(Color.parseColor("#666666"));
		tv.setTextSize(20);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params2.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The text is centred and aligned to the bottom with a 200 px bottom margin, so it sits
		// below the centred image.
		params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params2.setMargins(0, 0, 0, 200);
		tv.setLayoutParams(params2);
		
		layout.addView(iv);
		layout.addView(tv);
	}
	
	/**
	 * 初始化或刷新列表
	 */
	private void showListView(List<Distribution_Customer_2_1bean> Omlist){
		// On the first call the load interface is registered, so onLoad can only follow a loaded
		// page, and the adapter is created. Later calls only notify it.
		if (mDistribution_Customer_2_1Adapter == null) {
			lv.setInterface(this);
            mDistribution_Customer_2_1Adapter = new Distribution_Customer_2_1Adapter(getActivity(), list, 0);
            if (lv != null) {
                lv.setAdapter(mDistribution_Customer_2_1Adapter);
            }
        } else {
            mDistribution_Customer_2_1Adapter.onDataChange(Omlist, 0);
        }
	}
	
	/** 
     * 获得要追加的数据 
     */  
private void getLoadData() {  
        // For example, with pagecount 3, page 3 sets over and fetches nothing, while page 1 moves
        // to page 2 and fetches it.
        if (nowpage >= pagecount) {  
            over = true;
        }  
        if (!over) {  
        	nowpage++;
            jsonData1();
        }  
    }
	
	@Override
	public void onLoad() {
		// A delay of 1.5 s is applied before the next page is requested and the loading footer is
		// finished.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (lv != null && list != null) {
					getLoadData();
					// The adapter is refreshed at once with the rows already held. The newly
					// requested page refreshes it again through showListView when it arrives.
					lv.over(over);
					lv.loadComplete();
					mDistribution_Customer_2_1Adapter.onDataChange(list, 0);

				}
			}
		}, 1500);
	}
	
	/**
	 * Builds a square loading dialog a third of the screen width on each side, for example 360 x
	 * 360 on a 1080 px screen. It cannot be cancelled by the user, so only the dismiss calls close
	 * it. mContext must belong to an Activity, because it is cast to one.
	 */
	protected void dialog() {

		View view = LayoutInflater.from(mContext).inflate(R.layout.loading,
				null);
		dialog = new Dialog(mContext, R.style.MyLoading);
		// 将自定义的布局文件设置给dialog
		dialog.setContentView(view);

		// 设置cancelable(false)
		dialog.setCancelable(false);

		// 按屏幕宽度设置dialog大小
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int screenW = dm.widthPixels;
		android.view.WindowManager.LayoutParams param = dialog.getWindow()
				.getAttributes();

		param.width = screenW / 3;
		param.height = screenW / 3;

		dialog.getWindow().setAttributes(param);

	}

}
