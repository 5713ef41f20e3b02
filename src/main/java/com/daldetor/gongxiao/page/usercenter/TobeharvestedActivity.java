/*
 * Shows the user's orders that are waiting to be received, in a pull-to-refresh list that loads
 * more as the user scrolls. The user id read from the "User" preferences is put into a GET URL.
 * The Volley response builds a new bean list from the first 10 entries of the returned "list"
 * array and hands it to the adapter. If "data" is the string "null" or parsing fails, the empty
 * view is shown instead. Scrolling to the bottom copies the next entries from the cached JSON
 * array without a new request. Thread-pool tasks only post messages to mHandler, which issues the
 * request on the main thread.
 */
package com.daldetor.gongxiao.page.usercenter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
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
import com.daldetor.gongxiao.httpdate.MyThreadPool;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.Adapter.ToBeHarvestAdapter;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.Bean.ToBeHarvestBean;
import com.daldetor.gongxiao.page.LoadListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TobeharvestedActivity extends BaseActivity implements LoadListView.ILoadListener,
		SwipeRefreshLayout.OnRefreshListener {
	/**
	 * 待收货页面
	 */
	private ImageButton tbhbtn;
	/**
	 * Empty-state layout, shown in place of the refresh container when there are no orders or the
	 * response can't be parsed.
	 */
	private RelativeLayout tbhnone;
	private LoadListView tbhList;
	List<ToBeHarvestBean> toBeHarvestBean;
	ToBeHarvestAdapter toBeHarvestAdapter;
	private SwipeRefreshLayout searchSV;
	/**
	 * The whole "list" array from the latest response; getLoadData pages through it locally
	 * instead of asking the server for the next page.
	 */
	private JSONArray goodListArray;
	/**
	 * Set true by getLoadData once every cached entry is shown, passed to tbhList.over, and reset
	 * to false by a pull-to-refresh.
	 */
	private boolean over;
	/**
	 * num is the cached array length and num2 is the first-page count, min(num, 10). loadNum
	 * counts entries added in one onLoad pass, is capped at 10, and is reset after each pass.
	 */
	int loadNum, num, num2;
	String tbhUrl = AddressData.URLhead + "?c=user&a=order_list_new&uid=";
	SharedPreferences pref;
	String userId = "";
	int page = 1;
	int nowp;
	int subp;
	String subPage = "1";
	String npage = "1";
	/**
	 * 刷新程序mHandler
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 1 means an initial or restart load; what 2 means a pull-to-refresh that has
			// finished its delay.
			switch (msg.what) {
			case 1:
				ToBeHarvestedMethod();
				break;
			// Clears the end-of-list flag so paging can resume, then queues a fresh request. The
			// spinner stops as soon as the request is queued, not when the reply arrives.
			case 2:// 刷新handler
				if (searchSV != null) {
					over = false;
					if (tbhList != null) {
						ToBeHarvestedMethod();
					}
					searchSV.setRefreshing(false);
				}
				break;
			default:
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uc_tobeharvested);
		AppClose.getInstance().addActivity(this);
		init();
		// The pool task only posts what 1, so the request itself is built on the thread that owns
		// mHandler.
		MyThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				mHandler.sendMessage(message);
			}
		});
		// The clicked position indexes the bean list directly. A position past its end, such as
		// after onRestart has cleared it, is caught and ignored.
		tbhList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				try {
					String order = toBeHarvestBean.get(position).order_id;
					Intent i = new Intent();
					i.putExtra("orderId", order);
					i.setClass(TobeharvestedActivity.this, PaidInfoActivity.class);
					startActivity(i);
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onRestart() {
		// Clears the shown orders before reloading, so stale rows are not displayed while the new
		// request is in flight.
		if (toBeHarvestBean != null) {
			toBeHarvestBean.clear();
		}
		if (toBeHarvestAdapter != null) {
			toBeHarvestAdapter.notifyDataSetChanged();
		}
		MyThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				mHandler.sendMessage(message);
			}
		});
		super.onRestart();
	}

	/**
	 * 待签收的请求
	 */
	private void ToBeHarvestedMethod() {
		JsonObjectRequest tbhResult = new JsonObjectRequest(Request.Method.GET, tbhUrl + userId
				+ "&type=to_received&page=" + page + "&identity=1", null, new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject result) {
				// Each response starts a new list, so pages loaded earlier are dropped and the
				// adapter is given the new reference.
				toBeHarvestBean = new ArrayList<ToBeHarvestBean>();
				try {

					String data = result.getString("data");
					// The server returns the literal string "null" in "data" when there are no
					// orders.
					if (!data.equals("null")) {
						JSONObject object = new JSONObject(data);
						goodListArray = object.getJSONArray("list");
						num = goodListArray.length();
						// With 23 orders, num is 23 and num2 is 10, so only entries 0 to 9 are
						// shown at first.
						if (num > 10) {
							num2 = 10;
						} else {
							num2 = num;
						}

						for (int i = 0; i < num2; i++) {
							ToBeHarvestBean cBean = new ToBeHarvestBean();
							cBean.order_id = goodListArray.getJSONObject(i).getString("order_id");
							cBean.order_sn = goodListArray.getJSONObject(i).getString("order_sn");
							cBean.goods_thumb = goodListArray.getJSONObject(i).getString("goods_thumb");
							cBean.order_time = goodListArray.getJSONObject(i).getString("order_time");
							cBean.order_status = goodListArray.getJSONObject(i).getString("order_status");
							cBean.total_fee = goodListArray.getJSONObject(i).getString("total_fee");
							toBeHarvestBean.add(cBean);
						}
						searchSV.setVisibility(View.VISIBLE);
						tbhnone.setVisibility(View.GONE);
						showListView(toBeHarvestBean);
					} else {
						searchSV.setVisibility(View.GONE);
						tbhnone.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (searchSV != null && tbhnone != null) {
						searchSV.setVisibility(View.GONE);
						tbhnone.setVisibility(View.VISIBLE);
					}

				}

			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError arg0) {
				Toast.makeText(TobeharvestedActivity.this, "网络请求超时，请检查网络", Toast.LENGTH_LONG).show();
			}

		});
		tbhResult.setTag("tobeharvestResult");
		Myapplication.getHttpQueues().add(tbhResult);
	}

	/**
	 * 显示ListView的方法
	 */
	private void showListView(List<ToBeHarvestBean> Omlist) {
		// The first call binds a new adapter and registers this activity as the load listener.
		// Later calls hand the list over through onDateChange.
		if (toBeHarvestAdapter == null) {
			tbhList.setInterface(this);
			toBeHarvestAdapter = new ToBeHarvestAdapter(TobeharvestedActivity.this, Omlist);
			if (tbhList != null) {
				tbhList.setAdapter(null);
				tbhList.setAdapter(toBeHarvestAdapter);
			}
		} else {
			toBeHarvestAdapter.onDateChange(Omlist);
		}
	}

	/**
	 * Appends the next chunk from goodListArray. With 10 shown and num 23, the loop matches i
	 * equal to the list size at i = 10 to 19 and adds 10 entries. The next pass adds 20 to 22. The
	 * third pass finds the size equal to num and sets over. A JSONException on one entry leaves
	 * the size unchanged, so no later entries are added in that pass.
	 */
	private void getLoadData() {
		if (toBeHarvestBean.size() == num) {
			over = true;
		} else {
			for (int i = 0; i < num; i++) {
				if (toBeHarvestBean.size() == i && loadNum < 10) {
					try {
						ToBeHarvestBean cBean = new ToBeHarvestBean();
						cBean.order_id = goodListArray.getJSONObject(i).getString("order_id");
						cBean.order_sn = goodListArray.getJSONObject(i).getString("order_sn");
						cBean.goods_thumb = goodListArray.getJSONObject(i).getString("goods_thumb");
						cBean.order_time = goodListArray.getJSONObject(i).getString("order_time");
						cBean.order_status = goodListArray.getJSONObject(i).getString("order_status");
						cBean.total_fee = goodListArray.getJSONObject(i).getString("total_fee");
						toBeHarvestBean.add(cBean);
						loadNum++;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	
	/**
	 * Called by LoadListView at the list bottom. After 1.5 s it appends a chunk, resets loadNum so
	 * the next pass can add 10 again, reports whether the end was reached, and refreshes the
	 * adapter.
	 */
	public void onLoad() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (toBeHarvestBean != null) {
					getLoadData();
					loadNum = 0;
					tbhList.over(over);
					showListView(toBeHarvestBean);
					tbhList.loadComplete();
				}
			}
		}, 1500);
	}

	@Override
	protected void onDestroy() {
		// Detaches listeners and drops the references to views, data and strings so they are not
		// reachable after the activity ends.
		if (tbhbtn != null) {
			tbhbtn.setOnClickListener(null);
			tbhbtn = null;
		}
		if (tbhnone != null) {
			tbhnone.setVisibility(View.VISIBLE);
			tbhnone = null;
		}
		if (tbhList != null) {
			tbhList.setOnItemClickListener(null);
			tbhList.setAdapter(null);
			tbhList = null;
		}
		if (searchSV != null) {
			searchSV.setOnRefreshListener(null);
			searchSV.setVisibility(View.VISIBLE);
			searchSV = null;
		}
		if (goodListArray != null) {
			goodListArray = null;
		}
		if (toBeHarvestBean != null) {
			toBeHarvestBean.clear();
			toBeHarvestBean = null;
		}
		if (toBeHarvestAdapter != null) {
			toBeHarvestAdapter.close();
			toBeHarvestAdapter = null;
		}
		tbhUrl = null;
		userId = null;
		pref = null;
		subPage = null;
		npage = null;
		setContentView(R.layout.a);
		super.onDestroy();
	}

	private void init() {
		tbhbtn = (ImageButton) findViewById(R.id.tbhbtn);
		tbhnone = (RelativeLayout) findViewById(R.id.tbhnone);
		tbhList = (LoadListView) findViewById(R.id.tbhList);
		searchSV = (SwipeRefreshLayout) findViewById(R.id.tbhRv);
		searchSV.setOnRefreshListener(this);
		searchSV.setProgressBackgroundColorSchemeResource(R.color.group_true);
		searchSV.setColorSchemeResources(R.color.blue, R.color.groupt, R.color.groupt, R.color.groupt);
		// Falls back to "0" when no user_id has been stored.
		pref = getSharedPreferences("User", MODE_PRIVATE);
		userId = pref.getString("user_id", "0");
		tbhbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 下拉刷新的监听器
	 */
	@Override
	public void onRefresh() {
		// Waits 500 ms on a pool thread, then posts what 2 so the reload and spinner reset run on
		// the handler's thread.
		MyThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(500);
					mHandler.sendEmptyMessage(2);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
