/*
 * Shows the user's unpaid orders in a pull-to-refresh list that extends itself as the user
 * scrolls. A GET request with type=nopay and the stored user id is sent through the shared Volley
 * queue. Its reply becomes a new bean list holding at most the first 10 entries of the "list"
 * array. When "data" is the string "null" or parsing throws, the empty layout replaces the list.
 * Paging copies more entries from the cached array rather than calling the server again.
 * Background tasks only post messages to mHandler, which starts each request on the main thread.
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
import com.daldetor.gongxiao.page.Adapter.ToBePaidAdapter;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.Bean.ToBePaidBean;
import com.daldetor.gongxiao.page.LoadListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TobepaidActivity extends BaseActivity implements LoadListView.ILoadListener,
		SwipeRefreshLayout.OnRefreshListener {
	/**
	 * 待付款页面
	 */

	private ImageButton tbpbtn;
	/**
	 * Layout shown in place of the refresh container when there is nothing to list or the reply
	 * could not be read.
	 */
	private RelativeLayout tbpnone;
	private LoadListView tbpList;
	List<ToBePaidBean> toBePaidBean;
	ToBePaidAdapter toBePaidAdapter;
	private SwipeRefreshLayout searchSV;
	/**
	 * Holds the full "list" array of the last reply; getLoadData appends entries from it when the
	 * list reaches its bottom.
	 */
	private JSONArray goodListArray;
	/**
	 * Becomes true in getLoadData once every cached entry is in the list. It is passed to
	 * tbpList.over and cleared by a pull-to-refresh.
	 */
	private boolean over;
	/**
	 * num is the cached entry count and num2 is the initial count, capped at 10. loadNum counts
	 * additions within one load pass and limits a pass to 10 entries.
	 */
	int loadNum, num, num2;
	String tbpUrl = AddressData.URLhead + "index.php?c=user&a=order_list_new&uid=";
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
			// 1 starts a load on create or restart; 2 finishes a pull-to-refresh after its delay.
			switch (msg.what) {
			case 1:
				ToBePaidMethod();
				break;
			// Re-enables paging, queues a new request and hides the spinner immediately, without
			// waiting for the reply.
			case 2:// 刷新handler
				if (searchSV != null) {
					over = false;
					if (tbpList != null) {
						ToBePaidMethod();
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
		setContentView(R.layout.uc_tobepaid);
		AppClose.getInstance().addActivity(this);
		init();
		// The background task only sends what 1; the request is built where mHandler handles
		// messages.
		MyThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				mHandler.sendMessage(message);
			}
		});
		// Maps the row position straight into the bean list. An out-of-range position, such as
		// after a restart has emptied the list, is caught and nothing opens.
		tbpList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				try {
					String order = toBePaidBean.get(position).order_id;
					Intent i = new Intent();
					i.putExtra("orderId", order);
					i.setClass(TobepaidActivity.this, PaidInfoActivity.class);
					startActivity(i);
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onRestart() {
		// Empties the visible list before reloading, so old orders do not show while the new reply
		// is pending.
		if (toBePaidBean != null) {
			toBePaidBean.clear();
		}
		if (toBePaidAdapter != null) {
			toBePaidAdapter.notifyDataSetChanged();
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
	 * 待付款链接方法
	 */
	private void ToBePaidMethod() {
		// The same URL is logged here and rebuilt for the request below.
		String ru = tbpUrl+ userId + "&type=nopay&page=" + page + "&identity=1";
		System.out.println("采购待支付url-----"+ru);
		JsonObjectRequest tbpResult = new JsonObjectRequest(Request.Method.GET, tbpUrl
				+ userId + "&type=nopay&page=" + page + "&identity=1", null, new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject result) {
				// A new list per reply discards any pages appended earlier; showListView passes
				// the new reference to the adapter.
				toBePaidBean = new ArrayList<ToBePaidBean>();
				try {

					String data = result.getString("data");
					// A "data" value of the string "null" means there are no unpaid orders.
					if (!data.equals("null")) {
						JSONObject object = new JSONObject(data);
						goodListArray = object.getJSONArray("list");
						num = goodListArray.length();
						// For example, 7 entries give num 7 and num2 7, and 15 entries give num 15
						// and num2 10.
						if (num > 10) {
							num2 = 10;
						} else {
							num2 = num;
						}

						for (int i = 0; i < num2; i++) {
							ToBePaidBean cBean = new ToBePaidBean();
							cBean.order_id = goodListArray.getJSONObject(i).getString("order_id");
							cBean.order_sn = goodListArray.getJSONObject(i).getString("order_sn");
							cBean.goods_thumb = goodListArray.getJSONObject(i).getString("goods_thumb");
							cBean.order_time = goodListArray.getJSONObject(i).getString("order_time");
							cBean.order_status = goodListArray.getJSONObject(i).getString("order_status");
							cBean.total_fee = goodListArray.getJSONObject(i).getString("total_fee");
							toBePaidBean.add(cBean);
						}
						searchSV.setVisibility(View.VISIBLE);
						tbpnone.setVisibility(View.GONE);
						showListView(toBePaidBean);
					} else {
						searchSV.setVisibility(View.GONE);
						tbpnone.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (searchSV != null && tbpnone != null) {
						searchSV.setVisibility(View.GONE);
						tbpnone.setVisibility(View.VISIBLE);
					}

				}

			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError arg0) {
				Toast.makeText(TobepaidActivity.this, "网络请求超时，请检查网络", Toast.LENGTH_LONG).show();
			}

		});
		tbpResult.setTag("tobepaidResult");
		Myapplication.getHttpQueues().add(tbpResult);
	}

	/**
	 * 显示ListView的方法
	 */
	private void showListView(List<ToBePaidBean> Omlist) {
		// Creates and binds the adapter and registers the load callback only once. After that, the
		// new list goes through onDateChange.
		if (toBePaidAdapter == null) {
			tbpList.setInterface(this);
			toBePaidAdapter = new ToBePaidAdapter(TobepaidActivity.this, Omlist);
			if (tbpList != null) {
				tbpList.setAdapter(null);
				tbpList.setAdapter(toBePaidAdapter);
			}
		} else {
			toBePaidAdapter.onDateChange(Omlist);
		}
	}

	/**
	 * Appends up to 10 entries, starting at the current list size. With 10 shown and num 15,
	 * indexes 10 to 14 are added. A later pass sees the size equal to num and sets over instead.
	 * If one entry throws, the size stops matching the loop index, so the rest of that pass adds
	 * nothing.
	 */
	private void getLoadData() {
		if (toBePaidBean.size() == num) {
			over = true;
		} else {
			for (int i = 0; i < num; i++) {
				if (toBePaidBean.size() == i && loadNum < 10) {
					ToBePaidBean cBean = new ToBePaidBean();
					try {
						cBean.order_id = goodListArray.getJSONObject(i).getString("order_id");
						cBean.order_sn = goodListArray.getJSONObject(i).getString("order_sn");
						cBean.goods_thumb = goodListArray.getJSONObject(i).getString("goods_thumb");
						cBean.order_time = goodListArray.getJSONObject(i).getString("order_time");
						cBean.order_status = goodListArray.getJSONObject(i).getString("order_status");
						cBean.total_fee = goodListArray.getJSONObject(i).getString("total_fee");
						toBePaidBean.add(cBean);
						loadNum++;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * LoadListView calls this at the bottom of the list. After a 1.5 s delay it appends a chunk,
	 * resets loadNum for the next pass, tells the list whether the end was reached, and signals
	 * that loading is complete.
	 */
	public void onLoad() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (toBePaidBean != null) {
					getLoadData();
					loadNum = 0;
					tbpList.over(over);
					showListView(toBePaidBean);
					tbpList.loadComplete();
				}
			}
		}, 1500);
	}

	@Override
	protected void onDestroy() {
		// Unhooks listeners and the load callback, and drops the views, data, counters and strings
		// so nothing the activity held stays reachable.
		if (tbpbtn != null) {
			tbpbtn.setOnClickListener(null);
			tbpbtn.setBackgroundResource(0);
			tbpbtn = null;
		}
		if (tbpList != null) {
			tbpList.setInterface(null);
			tbpList.setOnItemClickListener(null);
			tbpList.setAdapter(null);
			tbpList = null;
		}
		if (searchSV != null) {
			searchSV.setOnRefreshListener(null);
			searchSV.setVisibility(View.VISIBLE);
			searchSV = null;
		}
		if (toBePaidBean != null) {
			toBePaidBean.clear();
			toBePaidBean = null;
		}
		if (tbpnone != null) {
			tbpnone.setVisibility(View.VISIBLE);
			tbpnone = null;
		}
		if (toBePaidAdapter != null) {
			toBePaidAdapter.close();
			toBePaidAdapter = null;
		}
		goodListArray = null;
		page = 0;
		num = 0;
		num2 = 0;
		loadNum = 0;
		nowp = 0;
		subp = 0;
		tbpUrl = null;
		userId = null;
		pref = null;
		subPage = null;
		npage = null;
		setContentView(R.layout.a);
		super.onDestroy();
	}

	private void init() {
		tbpbtn = (ImageButton) findViewById(R.id.tbpbtn);
		tbpnone = (RelativeLayout) findViewById(R.id.tbpnone);
		tbpList = (LoadListView) findViewById(R.id.tbpList);
		searchSV = (SwipeRefreshLayout) findViewById(R.id.tbpRv);
		searchSV.setOnRefreshListener(this);
		searchSV.setProgressBackgroundColorSchemeResource(R.color.group_true);
		searchSV.setColorSchemeResources(R.color.blue, R.color.groupt, R.color.groupt, R.color.groupt);
		pref = getSharedPreferences("User", MODE_PRIVATE);
		// Uses "0" when no user_id is stored.
		userId = pref.getString("user_id", "0");
		tbpbtn.setOnClickListener(new View.OnClickListener() {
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
		// Sleeps 500 ms off the main thread, then sends what 2 so the handler reloads and stops
		// the spinner.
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
