/*
 * Paged list of daily reports copied to the signed-in user, opened with a TYPE extra.
 * downdailyList fetches the current page, builds a new bean list from its rows and passes it to
 * showListView. showListView creates a mode-3 adapter once and then feeds it later batches. When
 * the LoadListView requests more, onLoad waits 1.5 seconds, then increments page until pagecount
 * is reached and sets over. Tapping a row opens the edit screen in "edit" mode with that report's
 * id.
 */
package com.daldetor.gongxiao.page.patrolShopManage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.Adapter.DailyManageAdapter;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.Bean.DailyManageBean;
import com.daldetor.gongxiao.page.LoadListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抄送日报
 */
public class DailyManageChaosong extends BaseActivity implements LoadListView.ILoadListener {
	private ImageButton back;
	private LoadListView listview;
	private DailyManageAdapter mAdapter;
	private List<DailyManageBean> listBean;
	/**
	 * 1-based page number appended to each request.
	 */
	private int page = 1;
	/**
	 * Replaced by the server's pagecount on each successful response.
	 */
	private int pagecount = 1;
	/**
	 * Becomes true once page reaches pagecount, and is passed to the list.
	 */
	private boolean over = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.patrolshop_managedowndaily);
		AppClose.getInstance().addActivity(this);
		init();
		TextView titleTo = (TextView) findViewById(R.id.title_downchaosong);
		// getStringExtra returns null when TYPE is absent, and calling toString on null throws, so
		// callers must always pass TYPE. DailyManage passes "222".
		String type = getIntent().getStringExtra("TYPE").toString();
		// Only "222" changes the title. Any other value keeps the layout's title.
		if ("222".equals(type)) {
			titleTo.setText("抄送日报列表");
		}
		downdailyList();
	}
	
	private void downdailyList() {
		// Replaced on each request, so listBean and the adapter's batch are the latest page only.
		listBean = new ArrayList<DailyManageBean>();
		// The user id comes from the sps preferences, with "" when absent, followed by the page
		// number.
		String url = AddressData.URLhead + "?c=user&a=copied_to_work_daily&user_id="+ sps.getString("user_id", "") + "&page=" + page;
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject arg0) {
						try {
							// errcode "0" is success. Otherwise the server's errorMessage is
							// shown.
							if (arg0.getString("errcode").equals("0")) {
								JSONObject json = arg0.getJSONObject("data");
								// Stored for getLoadData, which stops paging at this value.
								pagecount = Integer.valueOf(json.getString("pagecount"));
								// A literal null row value means nothing was copied to this user.
								// A toast is shown and the list is left as it was.
								if (!json.getString("row").equals("null")) {
									JSONArray ja = json.getJSONArray("row");
									for (int i = 0; i < ja.length(); i++) {
										DailyManageBean Bean = new DailyManageBean();
										Bean.work_id = ja.getJSONObject(i).getString("work_id");
										Bean.add_time = ja.getJSONObject(i).getString("add_time");
										Bean.user_name = ja.getJSONObject(i).getString("user_name");
										Bean.scoring = ja.getJSONObject(i).getString("scoring");
										listBean.add(Bean);
									}
									showListView(listBean);
								}else{
									Toast.makeText(DailyManageChaosong.this, 
										"暂无抄送日报信息", Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(DailyManageChaosong.this,arg0.getString("errorMessage"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						arg0.printStackTrace();
						Toast.makeText(DailyManageChaosong.this,
								"数据请求失败", Toast.LENGTH_SHORT)
								.show();
					}
				});
		// Tag used by onDestroy to cancel the request.
		jsonObjectRequest.setTag("downdailyList0");
		Myapplication.getHttpQueues().add(jsonObjectRequest);
	}

	/**
	 * The first batch registers the load listener and attaches a mode-3 adapter. Later batches go
	 * through onChage.
	 */
	private void showListView(List<DailyManageBean> Omlist) {
		if (mAdapter == null) {
			listview.setInterface(this);
			mAdapter = new DailyManageAdapter(DailyManageChaosong.this, Omlist, 3);
			if (listview != null) {
				listview.setAdapter(null);
				listview.setAdapter(mAdapter);
			}
		} else {
			mAdapter.onChage(Omlist, 3);
		}
	}

	/**
	 * Example: page 1 of 2 requests page 2. Page 2 of 2 only sets over.
	 */
	private void getLoadData() {
		if (page >= pagecount) {
			over = true;
		} else {
			page++;
			downdailyList();
		}
	}

	@Override
	public void onLoad() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// listview is null after onDestroy, so a delayed load posted before the activity
				// closed does nothing.
				if (listview != null) {
					getLoadData();
					listview.over(over);
					listview.loadComplete();
				}
			}
		}, 1500);
	}

	private void init() {
		back = (ImageButton) findViewById(R.id.patrolshop_managedowndaily_back);
		listview = (LoadListView) findViewById(R.id.patrolshop_managedowndaily_listview);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent in = new Intent(DailyManageChaosong.this,
						DailyManageEdit.class);
				// "edit" is the source value for opening a copied report. The row's work_id and
				// user_name travel as extras, the second under the key "titile".
				in.putExtra("source", "edit");
				in.putExtra("work_id", listBean.get(position).work_id);
				in.putExtra("titile", listBean.get(position).user_name);
				startActivity(in);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Cancels pending requests so that a late response can't call showListView after the
		// fields below are cleared.
		Myapplication.getHttpQueues().cancelAll("downdailyList0");
		back.setOnClickListener(null);
		listview.setAdapter(null);
		listview.setOnItemClickListener(null);
		listBean.clear();
		mAdapter = null;
		listBean = null;
		listview = null;
		back = null;
		this.setContentView(R.layout.a);
		super.onDestroy();
	}
}
