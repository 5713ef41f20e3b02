/*
 * Shows the totals of one member, picked by the "uid" intent extra. onCreate inflates the layout,
 * and init binds the header TextViews and the back button and reads uid. team_item then queues a
 * Volley GET for that id, and its callback writes five string fields of the response's "data"
 * object into the TextViews. The request is tagged "team_item" so that onDestroy can cancel it
 * before the views are nulled.
 */
package com.daldetor.gongxiao.page.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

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
import com.daldetor.gongxiao.page.DataCleanManager;
import com.daldetor.gongxiao.page.SpAccountListview;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员健在列表详情
 * 
 * @Description 参数: 会员Id
 */
public class Distribution_TeamItem extends BaseActivity{

	/**
	 * tv holds the name and tv1 to tv4 hold the figures; they are written only by team_item's
	 * response callback and nulled in onDestroy.
	 */
	private TextView tv,tv1,tv2,tv3,tv4;

	private SpAccountListview lv;

	private List<Distribution_TeamBean> list;

	/**
	 * uid is read from the intent in init and appended unencoded to the request URL; url keeps the
	 * last detail URL built by team_item.
	 */
	private String uid,url;
	private ImageButton team_item_back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.team_item);
		
		AppClose.getInstance().addActivity(this);
		
		// init has to run first, because team_item reads uid and its callback writes to the views
		// that init binds.
		init();

		team_item();
	}
	@Override
	protected void onDestroy() {

		// Cancelling the "team_item" tag stops a late response from writing to the TextViews that
		// are set to null just below.
		Myapplication.getHttpQueues().cancelAll("team_item");
		DataCleanManager.clearAllCache(Distribution_TeamItem.this);

		tv1 = null;tv2 = null;tv3 = null;tv4 = null;tv = null;team_item_back = null;
		System.gc();
		
		super.onDestroy();
	}
	private void init() {

		lv = (SpAccountListview) findViewById(R.id.uc_teamItemList);
		tv = (TextView) findViewById(R.id.team_item_tv);//姓名
		tv1 = (TextView)findViewById(R.id.team_item_TV1);//累计盈利
		tv2 = (TextView)findViewById(R.id.team_item_TV2);//累计销售
		tv3 = (TextView)findViewById(R.id.team_item_TV3);//累计退货
		tv4 = (TextView)findViewById(R.id.team_item_TV4);//本月盈利
		team_item_back = (ImageButton)findViewById(R.id.team_item_back);
		
		
		Intent it = getIntent();
		// If the extra is absent, getStringExtra returns null and the concatenated URL ends in
		// "id=null".
		uid = it.getStringExtra("uid");

		team_item_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();// 关闭当前Activity

			}
		});
	}
	/**
	 * 获取下线会员用户详情
	 */
	private void team_item() {
		// For example, uid "15" gives URLhead + "?c=user&a=team_detail&id=15".
		url = AddressData.URLhead + "?c=user&a=team_detail&id=" + uid;// 拼接地址
		JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {

						try {
							// getJSONObject and getString throw JSONException when a key is
							// missing, so the fields are filled in order and any set before the
							// failing key keep their new text.
							JSONObject jo = response.getJSONObject("data");

							tv.setText(jo.getString("username"));//姓名
							tv1.setText(jo.getString("total_amount"));//累计盈利
							tv2.setText(jo.getString("total_sale"));//累计销售总额
							tv3.setText(jo.getString("total_return_goods"));//累计销售退货
							tv4.setText(jo.getString("total_month_income"));//本月盈利

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {

					}
				});

		// The tag links this request to the cancelAll call in onDestroy.
		req.setTag("team_item");
		Myapplication.getHttpQueues().add(req);
	}

	/**
	 * 获取下线会员列表
	 */
	private void teamList_item() {
		String url = AddressData.URLhead + "?c=user&a=team_list&uid=" + uid;// 拼接地址
		JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						list = new ArrayList<Distribution_TeamBean>();

						try {
							JSONObject jo = response.getJSONObject("data");
							if (!jo.getString("userlist").equals("null")) {
								JSONArray ja = jo.getJSONArray("userlist");
								int in = ja.length();
								for(int i=0;i<in;i++){

									Distribution_TeamBean item = new Distribution_TeamBean();

									item.user_id = ja.getJSONObject(i).getString("user_id");//下线会员id
									item.user_name = ja.getJSONObject(i).getString("user_name");//下线会员username
									item.agentnum = ja.getJSONObject(i).getString("agentnum");//下线会员总人数
									item.amount = ja.getJSONObject(i).getString("amount");//下线会员总金额

									list.add(item);
								}

								lv.setAdapter(new Distribution_TeamAdapter(Distribution_TeamItem.this,
										list,0));// 填充适配器
							}
							
							dismiss();// 取消进度条
						} catch (JSONException e) {
							dismiss();// 取消进度条
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						dismiss();// 取消进度条
					}
				});
		req.setRetryPolicy(new DefaultRetryPolicy(2 * 10000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		req.setTag("teamList_item");
		Myapplication.getHttpQueues().add(req);
	}

}
