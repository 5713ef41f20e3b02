/*
 * Shows a paged list of goods stock records for one store, fetched from the server with Volley GET
 * requests and shown in a LoadListView inside a SwipeRefreshLayout. Every request appends its
 * parsed rows to one shared list, which is also the list handed to the adapter. The page,
 * pagecount and over fields decide whether scrolling to the end asks for another page. A swipe
 * refresh resets these fields and reloads page 1. Tapping a row opens Library_goodsListDetails
 * with that row's attr_stock, goods_name and store_name.
 */
package com.daldetor.gongxiao.page.usercenter;

import android.content.Intent;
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

import com.android.volley.DefaultRetryPolicy;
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

public class Library_goodsListActivity extends BaseActivity implements LoadListView.ILoadListener,
		SwipeRefreshLayout.OnRefreshListener {
	private LoadListView listMore;
	private RelativeLayout tbpnone;
	private ImageButton tbpbtn;
	private SwipeRefreshLayout Refresh;
	/**
	 * Set to true once page reaches the server's page count; while true, getLoadData sends no more
	 * requests, and the value is passed to the list view.
	 */
	private boolean over;
	private String time = "";
	private String store_id;
	/**
	 * page is the 1-based page that the next request asks for; pagecount is replaced with the
	 * server's "pageinfo" value on each successful response.
	 */
	private int pagecount =1, page = 1;
	private LibraryAdapter mAdapter;
	/**
	 * The adapter receives this same list, so pages add to it and refreshes clear it in place;
	 * onDestroy sets it to null.
	 */
	private List<LibraryBean> list = new ArrayList<LibraryBean>();
	/**
	 * Created during activity construction on the main thread, so messages sent from pool threads
	 * are handled on the UI thread: 1 runs the first load, 2 runs a refresh.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				jsonData();
				break;
			case 2:
				// Refresh is null after onDestroy, so a refresh message that arrives late is
				// dropped.
				if (Refresh != null) {
					dataChange();
					Refresh.setRefreshing(false);
				}
				break;
			}
			super.handleMessage(msg);
		}

	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
		setContentView(R.layout.library_goodslist);
		AppClose.getInstance().addActivity(this);
		show();
		init();
		// The first request goes through the pool and the handler, so it runs on the main thread
		// after init() has read store_id and time.
		MyThreadPool.submit(new Runnable() {
			public void run() {
				Message message = new Message();
				message.what = 1;
				mHandler.sendMessage(message);
			}
		});
		
		listMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // A click at a position outside the current list is caught and ignored rather than
                // opening the details screen.
                try {
                	String attr_stock = list.get(position).attr_stock;
                	Intent intent = new Intent();
                	intent.putExtra("attr_stock", attr_stock);
                	intent.putExtra("goods_name", list.get(position).goods_name);
                	intent.putExtra("store_name", list.get(position).store_name);
                	intent.setClass(Library_goodsListActivity.this, Library_goodsListDetails.class);
    				startActivity(intent);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        });
		
	}
	
	/**
	 * Resets paging and empties the visible list before fetching page 1 again, so stale rows never
	 * mix with the refreshed ones.
	 */
	private void dataChange() {
		page = 1;
		over = false;
		if(list!=null){
			list.clear();
		}
		if(mAdapter!=null){
			mAdapter.notifyDataSetChanged();
		}
		 jsonData();
	}

	private void jsonData() {
		// status is always 1; for example, page 2 with store_id "5" ends the URL with
		// "&store_id=5&page=2".
		String url = AddressData.URLhead + "?c=stock&a=pandian_shenhezhong_con&status="+1+"&add_time="+time+"&store_id="+store_id+"&page=" + page;
		System.out.println(" url:" + url);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,url, null,new Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject result){
            	// The response can arrive after onDestroy has set list to null; in that case it is
            	// ignored.
            	if (list == null) {
            		return;
            	}
        		try {
        			String errcode = result.getString("errcode");
        			final String errorMessage = result.getString("errorMessage");
					// An errcode of "1" only shows the server's message and leaves the list
					// unchanged.
					if(errcode.equals("1"))
					{
						Toast.makeText(Library_goodsListActivity.this, errorMessage, Toast.LENGTH_LONG).show();
					}else 
					{
						JSONObject data = result.getJSONObject("data"); 
						String stt = data.getString("pageinfo");
						pagecount = Integer.valueOf(stt);
						// The literal string "null" in "row" means no records, so the list is
						// emptied and a notice is shown.
						if (!data.getString("row").equals("null") && !data.getString("row").equals(null)) {
							JSONArray row = data.getJSONArray("row");
							int catnum = row.length();
							for (int i = 0; i < catnum; i++) {
	                            LibraryBean cBean = new LibraryBean();
								cBean.goods_name = row.getJSONObject(i).getString("goods_name");
								cBean.goods_sn = row.getJSONObject(i).getString("goods_sn");
								cBean.store_name = row.getJSONObject(i).getString("store_name");
								cBean.attr_stock = row.getJSONObject(i).getString("attr_stock");
								list.add(cBean);
							}
							// The rows are appended, so after pages 1 and 2 the list holds both
							// pages in order.
							showListView(list);
							
						} else {
							list.clear();
							showListView(list);
							Toast.makeText(Library_goodsListActivity.this, "抱歉，暂无！", Toast.LENGTH_LONG).show();
						}
					}
					dismiss();
				} catch (JSONException e) {
		    		dismiss();
					e.printStackTrace();
				}
            }
        },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
            	dismiss();
            	Toast.makeText(Library_goodsListActivity.this, "网络加载不顺畅，请重新加载！", Toast.LENGTH_LONG).show();
            }
        });
        // 20-second timeout, one retry, and a backoff multiplier of 1.0, so the retry keeps the
        // same timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        // The tag lets the shared queue cancel these requests as a group.
        request.setTag("jsonDatas1");
        Myapplication.getHttpQueues().add(request);
	}

	/**
	 * The first call creates the adapter and registers this activity as the load-more listener;
	 * later calls pass the list to the existing adapter's onDateChange.
	 */
	private void showListView(List<LibraryBean> Omlist) {
		if (mAdapter == null && listMore != null) {
			listMore.setInterface(this);
			mAdapter = new LibraryAdapter(this, Omlist,7);
			if (listMore != null) {
				listMore.setAdapter(null);
				listMore.setAdapter(mAdapter);
			}
		} else if (mAdapter != null) {
			mAdapter.onDateChange(Omlist);
		}
	}

	private void getLoadData() {
		// With pagecount 3: page 1 goes to 2, page 2 goes to 3, and at page 3 over becomes true
		// and no request is sent.
		if (page >= pagecount) {
			over = true;
		}
		if (!over) {
			page++;
			jsonData();
		}
	}
	
	@Override
	public void onLoad() {
		// Runs on the main thread after 1.5 seconds; getLoadData only queues the request, so
		// loadComplete is called before that page's data arrives.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				// list is null after onDestroy, so a load that fires late does nothing.
				if (null != list) {
					getLoadData();
					listMore.over(over);
					listMore.loadComplete();

				}
			}
		}, 1500);
	}

	/**
	 * Must run before the first jsonData, because the URL is built from store_id and time read
	 * from the intent here.
	 */
	private void init() {
		store_id = getIntent().getStringExtra("store_id");
		time = getIntent().getStringExtra("time");
		tbpbtn = (ImageButton) findViewById(R.id.library_goodslistBack);
		tbpnone = (RelativeLayout) findViewById(R.id.library_goodslistNone);
		listMore = (LoadListView)findViewById(R.id.library_goodslistMore);
		Refresh = (SwipeRefreshLayout)findViewById(R.id.library_goodslistRefresh);
		 Refresh.setOnRefreshListener(this);
		 Refresh.setProgressBackgroundColorSchemeResource(R.color.group_true);  
         Refresh.setColorSchemeResources(R.color.blue, R.color.groupt,R.color.groupt, R.color.groupt);
		tbpbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	@Override
	public void onRefresh() {
		// Waits 500 ms on a pool thread and then sends message 2, so dataChange runs on the main
		// thread.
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
		// Listeners are detached and fields set to null so that late callbacks (responses, handler
		// messages, delayed loads) find null references and skip their work.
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
        if(list != null){
        	list.clear();
        	list = null;
        }
        if(tbpnone != null){
        	tbpnone.setVisibility(View.VISIBLE);
        	tbpnone = null;
        }
        if(mAdapter != null){
        	mAdapter = null;
        }
        page = 0;
		setContentView(R.layout.a);
		super.onDestroy();
	}
}
