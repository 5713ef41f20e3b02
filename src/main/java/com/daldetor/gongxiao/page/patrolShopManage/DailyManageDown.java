/*
 * Shows a paged list of subordinates' daily reports fetched from the server, and opens a tapped
 * report in DailyManageEdit. onCreate binds the views and requests page 1, and each successful
 * response fills listBean and creates or refreshes the adapter through showListView. Reaching the
 * list end triggers onLoad, which moves page forward until it reaches the pagecount from the last
 * response. The fields page, pagecount, over and listBean are shared by the request callback, the
 * load-more path and item clicks.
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

import com.android.volley.Request.Method;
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
 * 下属日报列表界面
 */
public class DailyManageDown extends BaseActivity implements LoadListView.ILoadListener{
	private LoadListView listview;
	private ImageButton back;
	private DailyManageAdapter mAdapter;
	private List<DailyManageBean> listBean;
	/**
	 * Page currently requested, starting at 1; pagecount is replaced by each successful response.
	 */
	private int page = 1;
	private int pagecount = 1;
	private boolean over=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patrolshop_managedowndaily);
		AppClose.getInstance().addActivity(this);
		init();
		TextView titleTo = (TextView) findViewById(R.id.title_downchaosong);
		// The launching intent must carry a "TYPE" extra, otherwise toString() throws; only "111"
		// changes the title.
		String type = getIntent().getStringExtra("TYPE").toString();
		if("111".equals(type)){
			titleTo.setText("下属日报列表");
		}
		downdailyList();
	}
	// 请求数据
	private void downdailyList() {
		// A fresh list is made on every request, so listBean and the adapter hold only the most
		// recently fetched page, and item clicks index into that page.
		listBean = new ArrayList<DailyManageBean>();
		String url = AddressData.URLhead + "?c=user&a=underling_work_daily&user_id="
				+ sps.getString("user_id", "") + "&page=" + page;
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url,
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							String code = response.getString("errcode");
							// An errcode other than "0" shows the server's errorMessage and leaves
							// the list untouched.
							if (code.equals("0")) {
								JSONObject data = response.getJSONObject("data");
								pagecount = Integer.valueOf(data.getString("pagecount"));
								// A JSON null "row" reads back as the text "null", meaning no
								// reports on this page.
								if (!(data.getString("row").equals("null"))) {
									JSONArray ja = data.getJSONArray("row");
									for (int i = 0; i < ja.length(); i++) {
										DailyManageBean bean = new DailyManageBean();
										bean.work_id = ja.getJSONObject(i)
												.getString("work_id");
										bean.add_time = ja.getJSONObject(i)
												.getString("add_time");
										bean.user_name = ja.getJSONObject(i)
												.getString("user_name");
										bean.scoring = ja.getJSONObject(i).getString("scoring");
										listBean.add(bean);
									}
									showListView(listBean);
								}else{
									Toast.makeText(DailyManageDown.this, "暂无下属日报信息", Toast.LENGTH_SHORT).show();
								}
							}else{
								Toast.makeText(DailyManageDown.this, response.getString("errorMessage"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						Toast.makeText(DailyManageDown.this, "数据请求失败", Toast.LENGTH_SHORT).show();
					}
				});
		request.setTag("downdailyList0");
		Myapplication.getHttpQueues().add(request);
	}
	private void showListView(final  List<DailyManageBean> list){
		// The load listener is registered only when the first non-empty page arrives, so load-more
		// cannot fire before any data is shown; later pages go to the existing adapter.
		if (mAdapter==null) {
			listview.setInterface(this);
			mAdapter = new DailyManageAdapter(this, list, 3);
			if (listview!=null) {
				listview.setAdapter(null);
				listview.setAdapter(mAdapter);
			}
		}else{
			mAdapter.onChage(list, 3);
		}
	}
	private void getLoadData() {
		// The next page is fetched only while page is below pagecount; otherwise over is set.
		if (page >= pagecount) {
			over = true;
		} else {
			page += 1;
			downdailyList();
		}
	}
	@Override
	public void onLoad() {
		// 加载更多
		Handler handler = new Handler();
		// getLoadData only queues the request, so over and loadComplete are applied after the 1.5
		// s delay but before the new page's response arrives.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (listview != null) {
					// 重新获取数据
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
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent in = new Intent(DailyManageDown.this,DailyManageEdit.class);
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
		// Cancels pending requests by the tag set in downdailyList, so no response callback runs
		// against the released views.
		Myapplication.getHttpQueues().cancelAll("downdailyList0");
		back.setOnClickListener(null);
		listview.setAdapter(null);
		listview.setOnItemClickListener(null);
		listBean.clear();
		mAdapter=null;
		listBean=null;
		listview=null;
		back=null;
		setContentView(R.layout.a);
		super.onDestroy();
	}
}
