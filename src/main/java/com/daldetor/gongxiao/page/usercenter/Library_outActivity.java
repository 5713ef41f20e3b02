/*
 * Lists delivery orders for the user's stores, page by page, with pull-to-refresh and
 * scroll-to-load-more. onCreate builds the store id list, then a pooled task posts message 1 so
 * the handler requests the first page on the main thread. Each Volley response appends its rows to
 * the shared list and pushes that list to the adapter. Refresh (message 2) resets the page and the
 * list before fetching again, while load-more raises the page until it reaches the server's
 * pagecount. Every request is kept so onDestroy can cancel it before the views and the list are
 * nulled, and the handler's refresh case and the load-more runnable check for null.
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.MyThreadPool;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.Adapter.LibraryAdapter;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.Bean.LibraryBean;
import com.daldetor.gongxiao.page.LoadListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 发货单
public class Library_outActivity extends BaseActivity implements
		LoadListView.ILoadListener, SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Rows behind the adapter. Every page response appends to this list, and only a refresh or
	 * onDestroy clears it.
	 */
	private List<LibraryBean> list = new ArrayList<LibraryBean>();// 用来存放获取数据对象的集合;
	private List<String> listLib = new ArrayList<String>();// 用来存放获取数据对象的集合;
	private LoadListView listMore;
	private ImageButton tbpbtn;// 订单返回按钮
	private SwipeRefreshLayout Refresh;
	private RelativeLayout tbpnone;
	private LibraryAdapter mAdapter;
	private String tbpUrl = AddressData.URLhead
			+ "index.php?c=user&a=order_list_new&uid=";
	private String userId = "";// 用户ID;
	private JSONArray goodListArray;
	/**
	 * page is the last page requested, counting from 1. Each response replaces pagecount with
	 * pageinfo.pagecount, and load-more stops once page reaches it.
	 */
	private int page = 1, pagecount = 1;
	/**
	 * Set true when load-more finds no further page and then handed to listMore.over. Only a
	 * refresh resets it.
	 */
	private boolean over;
	private TextView textTrue;
	private PopupWindow popupWindow;
	/**
	 * Comma-joined store ids built in init and sent as the storeid query value.
	 */
	private String storeid;
	private SharedPreferences pref; 
	/**
	 * Every request queued by dataInterface, kept so onDestroy can cancel callbacks that would
	 * touch nulled views.
	 */
	private List<Request<?>> pendingRequests = new ArrayList<Request<?>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.library_out);
		AppClose.getInstance().addActivity(this);
		init();
		// Posting message 1 instead of calling dataInterface directly queues the first fetch on
		// the main thread after onCreate returns.
		MyThreadPool.submit(new Runnable() {
			public void run() {
				Message message = new Message();
				message.what = 1;
				mHandler.sendMessage(message);
			}
		});
		// 设置监听器
		listMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A position at or beyond list.size() throws here, for example right after a
				// refresh emptied the list. The click is then logged and ignored.
				try {
					Intent in = new Intent(Library_outActivity.this,
							Library_outDetails.class);
					in.putExtra("delivery_id", list.get(position).delivery_id);
					in.putExtra("infor", "order3");
					startActivity(in);
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 主线程控制;
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				dataInterface();
				break;
			// Refresh is null once onDestroy has run, so a refresh message that arrives late does
			// nothing.
			case 2:
				if (Refresh != null) {
					dataChange();
					Refresh.setRefreshing(false);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 数据改变;
	 */
	private void dataChange() {
		// Order matters here: page and over are reset and the list emptied before the request, so
		// page 1 replaces the old rows instead of being added to them.
		page = 1;
		over = false;
		if (list != null) {
			list.clear();
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		dataInterface();
	}
	/**
	 * 请求网络;
	 */
	private void dataInterface() {
		// One request covers all stores. With stores 3 and 7 and page 2, the query ends
		// storeid=3,7&page=2.
		String url = AddressData.URLhead + "index.php?c=stock&a=delivery_list&storeid="+storeid+"&page="+page;
		System.out.println("发货单："+url);
		JsonObjectRequest tbpResult = new JsonObjectRequest(Request.Method.GET,
				url, null, new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject result) {
						try {
							JSONObject ja =result.getJSONObject("data");
							String st = ja.getString("list");
							JSONObject jp =ja.getJSONObject("pageinfo");
							String stt = jp.getString("pagecount");
							pagecount =Integer.valueOf(stt);
							// When there are no rows, list comes back as the text null or as
							// empty, and the whole list is hidden behind the empty view. pagecount
							// has already been updated at this point.
							if (st.equals("null")||st.equals("")) {
								Refresh.setVisibility(View.GONE);
								tbpnone.setVisibility(View.VISIBLE);
							} else {
								Refresh.setVisibility(View.VISIBLE);
								tbpnone.setVisibility(View.GONE);
								// Rows are appended, not replaced, so a load-more page adds below
								// the earlier ones.
								goodListArray = ja.getJSONArray("list");
								int num=goodListArray.length();
								for (int i=0;i<num;i++) {
									LibraryBean cBean = new LibraryBean();
									cBean.action_user = goodListArray.getJSONObject(i).getString("user_name");
									cBean.delivery_sn = goodListArray.getJSONObject(i).getString("delivery_sn");
									cBean.order_sn = goodListArray.getJSONObject(i).getString("order_sn");
									cBean.order_id = goodListArray.getJSONObject(i).getString("order_id");
									cBean.delivery_id = goodListArray.getJSONObject(i).getString("delivery_id");
									cBean.add_time = goodListArray.getJSONObject(i).getString("add_time");
									cBean.consignee = goodListArray.getJSONObject(i).getString("consignee");
									list.add(cBean);
								}
								showListView(list);
							}
							BaseActivity.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
							BaseActivity.dismiss();
						}
					}
				}, new Response.ErrorListener() {// 请求失败
					// Failures only show a toast and leave list and page as they were.
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(Library_outActivity.this,
								"网络请求超时，请检查网络", Toast.LENGTH_LONG).show();
					}
				});
		tbpResult.setTag("tobepaidResult");// 请求数据定义标签;
		pendingRequests.add(tbpResult);
		Myapplication.getHttpQueues().add(tbpResult);
	}
	/**
	 * 显示数据;
	 */
	private void showListView(List<LibraryBean> Omlist) {
		// The adapter and the load-more listener are set up once, on the first non-empty page.
		// Later calls pass the same list to onDateChange.
		if (mAdapter == null) {
			listMore.setInterface(this);// 初始化接口
			mAdapter = new LibraryAdapter(this, Omlist,3);
			if (listMore != null) {
				listMore.setAdapter(null);
				listMore.setAdapter(mAdapter);
			}
		} 
		else {
			mAdapter.onDateChange(Omlist);// 更新适配器数据
		}
	}
	/**
	 * 加载更多;
	 */
	private void getLoadData() {
		// Example: with pagecount 3, calls made at page 1 and page 2 fetch pages 2 and 3. The next
		// call finds 3 >= 3 and only sets over.
		if(page>=pagecount){
			over=true;
		}else{
			page++;
			dataInterface();
		}
	}
	/**
	 * 加载更多回调;
	 */
	@Override
	public void onLoad() {
		// The 1500 ms delay runs on the main thread. list is null after onDestroy, so a load still
		// pending at exit is skipped. The showListView call here only pushes the current rows
		// again, because the new page arrives later through the response.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (list != null) {
					getLoadData();
					listMore.over(over);
					showListView(list);
					listMore.loadComplete();
				} 
			}
		}, 1500);
	}
	/**
	 * 实例化对象;
	 */
	private void init() {
		tbpbtn = (ImageButton) findViewById(R.id.library_outBack);
		tbpnone = (RelativeLayout) findViewById(R.id.library_outNone);
		listMore = (LoadListView) findViewById(R.id.library_outlistMore);
		Refresh = (SwipeRefreshLayout) findViewById(R.id.library_outRefresh);
		Refresh.setOnRefreshListener(this);
		Refresh.setProgressBackgroundColorSchemeResource(R.color.group_true);
		Refresh.setColorSchemeResources(R.color.blue, R.color.groupt,
				R.color.groupt, R.color.groupt);
		pref = getSharedPreferences("User", MODE_PRIVATE);
		userId = pref.getString("user_id", "0");
		// store_id holds a JSON array of objects, and their store_id values are joined with
		// commas: [{store_id:3},{store_id:7}] gives 3,7. If parsing fails, storeid keeps its
		// earlier value, null.
		String stt = sps.getString("store_id", "");
		try {
			JSONArray ja = new JSONArray(stt);
			StringBuffer stb = new StringBuffer();
			for (int i = 0; i < ja.length(); i++) {
				if (i != 0) stb.append(",");
				stb.append(ja.getJSONObject(i).getString("store_id"));
			}
			storeid=stb.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		tbpbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * The 500 ms wait runs on a pool thread. Message 2 then makes the handler reload page 1 and
	 * stop the spinner.
	 */
	public void onRefresh() {// 刷新控制
		MyThreadPool.submit(new Runnable() {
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

	@Override
	protected void onDestroy() {
		// Cancelling first keeps queued responses from reaching the fields nulled below.
		for (Request<?> r : pendingRequests) {
			r.cancel();
		}
		pendingRequests.clear();
		if (tbpbtn != null) {
			tbpbtn.setOnClickListener(null);
			tbpbtn.setBackgroundResource(0);
			tbpbtn = null;
		}
		if (listMore != null) {
			listMore.setInterface(null);
			listMore.setOnItemClickListener(null);
			listMore.setAdapter(null);
			listMore = null;
		}
		if (Refresh != null) {
			Refresh.setOnRefreshListener(null);
			Refresh.setVisibility(View.VISIBLE);
			Refresh = null;
		}
		if (list != null) {
			list.clear();
			list = null;
		}
		if (tbpnone != null) {
			tbpnone.setVisibility(View.VISIBLE);
			tbpnone = null;
		}
		if (mAdapter != null) {
			mAdapter = null;
		}
		goodListArray = null;
		page = 0;
		tbpUrl = null;
		userId = null;
		pref = null;
		setContentView(R.layout.a);
		super.onDestroy();
	}

}
