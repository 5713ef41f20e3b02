/*
 * Lists the user's orders from a single server request and reveals them in chunks of ten. onCreate
 * and onRestart post message 1 to mHandler, which calls MoreOrdersMethod. The Volley response
 * keeps the whole order array in goodListArray and builds moreOrdersBean from at most its first
 * ten entries. Scrolling to the bottom calls onLoad, which after a delay appends up to ten more
 * entries from the cached array via getLoadData. Pulling down calls onRefresh, which posts message
 * 2 to refetch. showListView creates the adapter once and afterwards passes it the current list.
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
import com.daldetor.gongxiao.page.Adapter.MoreOrdersAdapter;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.Bean.MoreOrdersBean;
import com.daldetor.gongxiao.page.Bean.ShopMOrderBean;
import com.daldetor.gongxiao.page.LoadListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  我的订单列表
 */
public class MoreordersActivity extends BaseActivity implements
		LoadListView.ILoadListener,SwipeRefreshLayout.OnRefreshListener{

	private LoadListView mosList; // 列表
	private RelativeLayout mosnone; // 没有数据
	private ImageButton mosbtn; // 返回键
	private SwipeRefreshLayout searchSV;// 刷新
	MoreOrdersAdapter moreOrdersAdapter;
	List<MoreOrdersBean> moreOrdersBean;
	String mosUrl = AddressData.URLhead + "index.php?c=user&a=order_list_new&uid="; // 接口
	String userId = "";
	SharedPreferences pref;
	/**
	 * page stays 1 here, so every request fetches the first server page, and later rows come only
	 * from the cached array.
	 */
	int page = 1; // 页码
	/**
	 * num is the full array length; num2 is how many rows are shown at first, the smaller of num
	 * and 10.
	 */
	int num, nowp, subp,num2;
	String subPage = "1", npage = "1";
	JSONArray goodListArray;
	
	/**
	 * Counts the entries appended during the current getLoadData call; onLoad resets it to 0
	 * afterwards.
	 */
	int loadNum;// 加载数量
	/**
	 * Set once every cached entry is in the list; passed to mosList.over and cleared on refresh.
	 */
	private boolean over;// 加载到数据的头或尾

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uc_moreorders);

		init();

		// 列表
		MyThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				mHandler.sendMessage(message);
			}
		});

		mosList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// A tap at a position with no entry in moreOrdersBean is caught and logged rather
				// than thrown.
				try {
					String order = moreOrdersBean.get(position).order_id;
					Intent intent = new Intent();
					intent.putExtra("orderId", order);
					intent.setClass(MoreordersActivity.this,PaidInfoActivity.class);
					startActivity(intent);
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				} 
			}
		});
	}

	@Override
	protected void onRestart() {
		// The list is cleared and the adapter notified so old rows disappear before the refetch
		// response rebuilds them.
		if (moreOrdersBean != null) {
			moreOrdersBean.clear();
		}
		if (moreOrdersAdapter != null) {
			moreOrdersAdapter.notifyDataSetChanged();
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
	
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				MoreOrdersMethod(); // 我的订单列表
				break;
			// Message 2 comes from onRefresh. over is reset so that loading more works again after
			// the refetch, and the refresh spinner is hidden.
			case 2:
				if ((searchSV) != null) {
					over = false;
					if (mosList != null) {
						MoreOrdersMethod();
					}
					// 隐藏刷新球，
					searchSV.setRefreshing(false);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 我的订单
	private void MoreOrdersMethod() {
		// For uid 42, the URL ends ...&uid=42&type=all&page=1&identity=1.
		JsonObjectRequest mosResult = new JsonObjectRequest(Request.Method.GET, 
				mosUrl + userId + "&type=all&page=" + page + "&identity=1", 
				null,new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject mosData) {
						moreOrdersBean = new ArrayList<MoreOrdersBean>();
						MoreOrdersBean cBean;

						try {
							String data = mosData.getString("data");
							// When the server sends a data value whose text is "null", the refresh
							// layout is hidden and the mosnone placeholder is shown.
							if (!data.equals("null")) {
								JSONObject object = new JSONObject(data);

								// The whole array is kept in a field because getLoadData reads
								// further entries from it later.
								goodListArray = object.getJSONArray("list");

								num = goodListArray.length();
								// For example, 25 orders give num 25 and num2 10, so the first ten
								// are shown.
								if(num>10){
									num2 = 10;
								}else{
									num2 = num;
								}
								for (int i = 0; i < num2; i++) {
									cBean = new MoreOrdersBean();
									cBean.order_id = goodListArray.getJSONObject(i).getString("order_id");
									cBean.order_sn = goodListArray.getJSONObject(i).getString("order_sn");
									cBean.goods_thumb = goodListArray.getJSONObject(i).getString("goods_thumb");
									cBean.order_time = goodListArray.getJSONObject(i).getString("order_time");
									cBean.order_status = goodListArray.getJSONObject(i).getString("order_status");
									cBean.total_fee = goodListArray.getJSONObject(i).getString("total_fee");
									moreOrdersBean.add(cBean);
								}
								searchSV.setVisibility(View.VISIBLE);
								mosnone.setVisibility(RelativeLayout.GONE);
								// 列表
								showListView(moreOrdersBean);
							}else {
								searchSV.setVisibility(View.GONE); 
								mosnone.setVisibility(RelativeLayout.VISIBLE); // 显示
							} 
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(MoreordersActivity.this, "网络请求超时，请检查网络",Toast.LENGTH_LONG).show();
					}
				});
		mosResult.setTag("MoreordersResult");
		Myapplication.getHttpQueues().add(mosResult);
	}

	// 显示列表
	private void showListView(List<MoreOrdersBean> Omlist) {
		// The activity is registered as the load listener only when the adapter is first created;
		// later calls just pass the list to onDateChange.
		if (moreOrdersAdapter == null) {
			mosList.setInterface(MoreordersActivity.this);
			moreOrdersAdapter = new MoreOrdersAdapter(MoreordersActivity.this,Omlist);
			if (mosList != null) {
				mosList.setAdapter(null);
				mosList.setAdapter(moreOrdersAdapter);
			}
		} else {
			moreOrdersAdapter.onDateChange(Omlist);
		}
	}
	
	// 获取更多数据
	private void getLoadData() {
		// When the list size already equals num, every entry is shown, so over is set and nothing
		// is added.
		if (moreOrdersBean.size() == num) {
			over = true;
		} else {
			// Because each append grows the list, consecutive i values match its size. With num 25
			// and size 10, indexes 10–19 are added, then loadNum reaches 10 and the method returns
			// at i 20. The next call adds 20–24 and ends with over still false, and a third call
			// sets over.
			for (int i = 0; i < num; i++) {
				if (moreOrdersBean.size() == i) {
					if (loadNum < 10) {
						new ShopMOrderBean();
						try {
							MoreOrdersBean cBean = new MoreOrdersBean();
							cBean.order_id = goodListArray.getJSONObject(i).getString("order_id");
							cBean.order_sn = goodListArray.getJSONObject(i).getString("order_sn");
							cBean.goods_thumb = goodListArray.getJSONObject(i).getString("goods_thumb");
							cBean.order_time = goodListArray.getJSONObject(i).getString("order_time");
							cBean.order_status = goodListArray.getJSONObject(i).getString("order_status");
							cBean.total_fee = goodListArray.getJSONObject(i).getString("total_fee");
							moreOrdersBean.add(cBean);
							loadNum++;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						return;
					}
				}
			}
		}
	}

	// 上拉加载更多
	@Override
	public void onLoad() {
		// The 1500 ms delay runs the append, the over update and the adapter refresh in a single
		// posted step, and it ends with loadComplete.
		Handler handler = new Handler();
		 handler.postDelayed(new Runnable() {
			  public void run() {
					if (moreOrdersBean != null) {
						getLoadData();
						// Resetting loadNum after each call limits every load to at most ten new
						// rows.
						loadNum = 0;// 重置刷新的个数。
						mosList.over(over);
						showListView(moreOrdersBean);
						// 停止上拉刷新
						mosList.loadComplete();
					}
			  }
		 }, 1500); // 延迟1500毫秒执行
	}
	
	@Override
	public void onRefresh() {
		// 刷新，利用多线程刷新,线程休眠0.5秒后向handler发送消息
		MyThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				try {
					// After a 500 ms pause, message 2 is sent, and the handler performs the
					// refetch.
					Thread.sleep(500);
					mHandler.sendEmptyMessage(2);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	// 初始化
	private void init() {
		mosbtn = (ImageButton) findViewById(R.id.mosbtn); /** 返回键 */
		mosnone = (RelativeLayout) findViewById(R.id.mosnone); /** 没有数据 */
		mosList = (LoadListView) findViewById(R.id.mosList);
		searchSV = (SwipeRefreshLayout) findViewById(R.id.mosRV);
	
		pref = getSharedPreferences("User", MODE_PRIVATE);
		userId = pref.getString("user_id", "0");

		searchSV.setOnRefreshListener(this);
		searchSV.setProgressBackgroundColorSchemeResource(R.color.group_true);
		searchSV.setColorSchemeResources(R.color.blue, R.color.groupt,R.color.groupt, R.color.groupt);

		// When the "from" extra is absent, the back button is hidden.
		String st = getIntent().getStringExtra("from");
		if (st == null) {
			mosbtn.setVisibility(ImageButton.GONE); // 消失
		}

		// 返回键
		mosbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	protected void onDestroy() {
		// Detaches the listeners, closes the list view and adapter, and drops the references held
		// by the fields before replacing the content view.
		super.onDestroy();
		if(mosbtn!=null){
			mosbtn.setOnClickListener(null);
			mosbtn = null;
		}
		if(mosnone!=null){
			mosnone.setVisibility(View.VISIBLE);
			mosnone = null;
		}
		if(mosList!=null){
			mosList.close();
			mosList.setAdapter(null);
			mosList.setOnItemClickListener(null);
			mosList = null;
		}
		if(searchSV!=null){
			searchSV.setOnRefreshListener(null);
			searchSV.setVisibility(View.VISIBLE);
			searchSV = null;
		}
		if(moreOrdersBean!=null){
			moreOrdersBean.clear();
			moreOrdersBean = null;
		}
		if(moreOrdersAdapter!=null){
			moreOrdersAdapter.close();
			moreOrdersAdapter = null;
		}
		goodListArray = null;
		mosUrl = null;
		userId = null;
		pref = null;
		subPage = null;
		npage = null; 
		setContentView(R.layout.a);
	}

}
