/*
 * Paged list of the signed-in user's daily reports, plus buttons that open the new-report,
 * subordinate-report and copied-report screens. CommentList requests the current page and rebuilds
 * listBean from the rows in the response. showListView creates the adapter on first use and then
 * hands it each new batch of rows. When the LoadListView asks for more, onLoad waits 1.5 seconds,
 * then advances page until it reaches pagecount and sets over. setChangeData restarts at page 1.
 * page, pagecount, over, listBean and oneDaily are shared between the request callback, the paging
 * logic and the click handlers.
 */
package com.daldetor.gongxiao.page.patrolShopManage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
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

public class DailyManage extends BaseActivity implements LoadListView.ILoadListener {
	private ImageButton back;
	private RelativeLayout mydaily, downDaily, chaosongDaily;
	private LoadListView listview;
	private DailyManageAdapter mAdapter;
	private List<DailyManageBean> listBean;
	/**
	 * 1-based page number sent with each request.
	 */
	private int page = 1;
	/**
	 * Total page count taken from the latest response. It starts at 1, so paging stops until a
	 * response arrives.
	 */
	private int pagecount = 1;
	/**
	 * Set once page reaches pagecount, and passed to the list so it stops offering more.
	 */
	private boolean over = false;
	/**
	 * Stays empty until the first response. The value "1" blocks writing a new report.
	 */
	private String oneDaily = "";
	/**
	 * Set in onCreate. onDestroy clears it only if it still points to this activity.
	 */
	public static DailyManage instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.patrolshop_managedaily);
		AppClose.getInstance().addActivity(this);
		instance = this;
		init();
		CommentList();
	}

	/**
	 * Restarts paging from page 1, empties the shown rows and fetches again.
	 */
	public void setChangeData() {
		page = 1;
		over = false;
		listBean.clear();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		CommentList();
	}

	private void CommentList() {
		// A new list per request, so listBean holds only the rows of the most recent response.
		listBean = new ArrayList<DailyManageBean>();
		// The user_id comes from the sps preferences, with "" if it is absent. The page number is
		// appended last.
		String url = AddressData.URLhead + "?c=user&a=work_daily_report_list&user_id=" + sps.getString("user_id", "")+ "&page=" + page;
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject arg0) {
						try {
							// errcode "0" means success. Any other value shows the server's
							// errorMessage.
							if (arg0.getString("errcode").equals("0")) {
								JSONObject json = arg0.getJSONObject("data");
								oneDaily = json.getString("is_work_daily");
								pagecount = Integer.valueOf(json.getString("pagecount"));

								// A literal null row value means there are no rows, so nothing is
								// shown and the adapter is left as it was.
								if (!json.getString("row").equals("null")) {
									JSONArray ja = json.getJSONArray("row");
									for (int i = 0; i < ja.length(); i++) {
										DailyManageBean Bean = new DailyManageBean();
										Bean.work_id = ja.getJSONObject(i)
												.getString("work_id");
										Bean.add_time = ja.getJSONObject(i)
												.getString("add_time");
										Bean.week = ja.getJSONObject(i)
												.getString("week");
										Bean.time_md = ja.getJSONObject(i)
												.getString("time_md");
										Bean.user_name = ja.getJSONObject(i)
												.getString("user_name");
										Bean.scoring = ja.getJSONObject(i)
												.getString("scoring");
										listBean.add(Bean);
									}
									showListView(listBean);
								}
							} else {
								Toast.makeText(DailyManage.this,arg0.getString("errorMessage"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Transport failures show a generic toast and leave paging unchanged.
						arg0.printStackTrace();
						Toast.makeText(DailyManage.this,
								"数据请求失败", Toast.LENGTH_SHORT)
								.show();
					}
				});
		// Tagged so that onDestroy can cancel it.
		jsonObjectRequest.setTag("CommentList0");
		Myapplication.getHttpQueues().add(jsonObjectRequest);
	}

	/**
	 * On the first batch, registers this activity as the load listener and attaches an adapter in
	 * mode 1. Later batches go to onChage with the same mode.
	 */
	private void showListView(List<DailyManageBean> Omlist) {
		if (mAdapter == null) {
			listview.setInterface(this);
			mAdapter = new DailyManageAdapter(DailyManage.this, Omlist, 1);
			if (listview != null) {
				listview.setAdapter(null);
				listview.setAdapter(mAdapter);
			}
		} else {
			mAdapter.onChage(Omlist, 1);
		}
	}

	/**
	 * Example: page 2 of 3 requests page 3. At page 3 of 3 no request is made and over becomes
	 * true.
	 */
	private void getLoadData() {
		if (page >= pagecount) {
			over = true;
		} else {
			page++;
			CommentList();
		}
	}

	/**
	 * The 1.5-second delay runs on the main thread. The null check skips the work if onDestroy has
	 * already cleared listview. over is read before any request started here has answered.
	 */
	@Override
	public void onLoad() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (listview != null) {
					getLoadData();
					listview.over(over);
					listview.loadComplete();
				}
			}
		}, 1500);
	}

	private void init() {
		back = (ImageButton) findViewById(R.id.patrolshop_managedaily_back);
		mydaily = (RelativeLayout) findViewById(R.id.patrolshop_managedaily_mydaily);
		downDaily = (RelativeLayout) findViewById(R.id.patrolshop_managedaily_downDaily);
		chaosongDaily = (RelativeLayout) findViewById(R.id.patrolshop_managedaily_downDaily2);

		listview = (LoadListView) findViewById(R.id.dailymanage_listview);

		mydaily.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// "1" comes from is_work_daily in the last response and means a report already
				// exists.
				if (oneDaily.equals("1")) {
					Toast.makeText(DailyManage.this, "已经提交过日报",
							Toast.LENGTH_SHORT).show();
				} else {
					Intent in = new Intent(DailyManage.this,
							DailyManageEdit.class);
					// "newedit" tells the edit screen to start a new report.
					in.putExtra("source", "newedit");
					startActivity(in);
				}
			}
		});
		downDaily.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(DailyManage.this,
						DailyManageDown.class);
				// The TYPE extra is required by the target screens. DailyManageChaosong reads it,
				// and "222" sets its title.
				in.putExtra("TYPE", "111");
				startActivity(in);
			}
		});
		chaosongDaily.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(DailyManage.this,
						DailyManageChaosong.class);
				in.putExtra("TYPE", "222");
				startActivity(in);
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent in = new Intent(DailyManage.this,
						DailyManageEdit.class);
				in.putExtra("source", "myedit");
				// position indexes listBean, which holds the latest response's rows. The extra key
				// "titile" is passed exactly as written.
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
		// Cancels pending list requests so their callbacks don't run against the fields cleared
		// below.
		Myapplication.getHttpQueues().cancelAll("CommentList0");
		// Only clears the static handle if a newer instance hasn't replaced it.
		if (instance == this) {
			instance = null;
		}
		back.setOnClickListener(null);
		mydaily.setOnClickListener(null);
		downDaily.setOnClickListener(null);
		listBean.clear();
		listview.setOnItemClickListener(null);
		listview.setAdapter(null);
		listview = null;
		listBean = null;
		mydaily = null;
		downDaily = null;
		back = null;

		this.setContentView(R.layout.a);
		super.onDestroy();
	}
}
