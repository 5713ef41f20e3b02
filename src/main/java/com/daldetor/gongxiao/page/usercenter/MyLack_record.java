/*
 * Fetches the stored user's booking list from the server in one GET and shows it in a
 * LoadListView, ten records at first and up to ten more on each load-more gesture. my_recordJS
 * keeps the whole returned array in ja, and getLoadData later copies further entries from it into
 * the shared list, so paging happens on the device over a single response. A pull-to-refresh waits
 * briefly, then calls my_recordJS again, which replaces list with a new first ten. When the server
 * sends null for the list, the swipe layout is hidden and an image and a message are added to the
 * root layout instead.
 */
package com.daldetor.gongxiao.page.usercenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.MyThreadPool;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.Adapter.MyLack_recordAdapter;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.Bean.MyLack_recordBean;
import com.daldetor.gongxiao.page.LoadListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLack_record extends BaseActivity implements LoadListView.ILoadListener, SwipeRefreshLayout.OnRefreshListener {
	JSONArray ja;
	MyLack_recordAdapter myLack_recordAdapter;
	/**
	 * num is the length of the last returned array, num2 how many of its entries were shown at
	 * first (at most 10), and loadNum how many entries the load in progress has appended so far.
	 */
	private int num, num2, loadNum;
	private RelativeLayout layout;
	/**
	 * Handed to lv.over after each load; set to true once list already holds every entry of ja,
	 * and cleared again by a refresh.
	 */
	private boolean over;
	private SharedPreferences sp;
	private String uid;
	private LoadListView lv;
	private List<MyLack_recordBean> list;
	/**
	 * nowpage stays 1 throughout this class, so every request asks the server for the same page.
	 */
	private int nowpage=1, pagecount;
	private SwipeRefreshLayout sv;
	private ImageButton back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mylack_record);
		AppClose.getInstance().addActivity(this);
		init();
		my_recordJS();
	}
	
	@Override
	protected void onDestroy() {
		
		// Views, the adapter and the data are released here; callbacks still pending check lv,
		// list or sv against null, so they do nothing after this point.
		if(lv!=null){
			lv.close();
			lv.setAdapter(null);
			lv = null;
		}
		
		if(back!=null){
			back=null;
		}
		
		if(layout!=null){
			layout=null;
		}
		
		if (sv != null) {
			sv.setOnRefreshListener(null);
			sv.setVisibility(View.VISIBLE);
			sv = null;
		}
		
		if(list!=null){
			list.clear();
			list = null;
		}	
		
		if (myLack_recordAdapter != null) {
			myLack_recordAdapter.close();
			myLack_recordAdapter = null;
		}
		
		sp = null;
		ja = null;
		uid = null;
		
		setContentView(R.layout.a);
				
		super.onDestroy();
		
	}
	
	private void init() {
		back = (ImageButton) findViewById(R.id.mylack_record_back);
		lv = (LoadListView) findViewById(R.id.mylack_recordList);
		sv = (SwipeRefreshLayout) findViewById(R.id.mylack_recordSV);
		layout = (RelativeLayout) findViewById(R.id.my_recordRl);
		sp = MyLack_record.this.getSharedPreferences("User", Context.MODE_PRIVATE);
		uid = sp.getString("user_id", "");
		sv.setOnRefreshListener(this);
		sv.setProgressBackgroundColorSchemeResource(R.color.group_true);
		sv.setColorSchemeResources(R.color.blue, R.color.groupt,
				R.color.groupt, R.color.groupt);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	
	private void my_recordJS() {
		// An empty uid from init still produces a request, sent with uid empty.
		String url = AddressData.URLhead + "?c=user&a=booking_list"
				+ "&uid=" + uid + "&page=" + nowpage + "&identity=" + 1;
		System.out.println("缺货记录url----------" + url);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// lv is null after onDestroy, so a late answer is dropped.
						if (lv == null) {
							return;
						}
						// A new list on each response means a refresh drops whatever load-more had
						// appended and starts again from the first ten.
						list = new ArrayList<MyLack_recordBean>();
						try {
							JSONObject jo = response.getJSONObject("data");
							// getString yields "null" when the server sends JSON null for list,
							// which is the empty case handled in the else branch.
							if (!jo.getString("list").equals("null")) {
								// kept in the field so that getLoadData can page through the rest
								ja = jo.getJSONArray("list");
								MyLack_record.this.num = ja.length();
								// First page size: with 25 entries num2 is 10, with 4 entries it
								// is 4.
								if (num > 10) {
									num2 = 10;
								} else {
									num2 = num;
								}
								for (int i = 0; i < num2; i++) {
									MyLack_recordBean bean = new MyLack_recordBean();
									bean.goods_name = ja.getJSONObject(i).getString("goods_name");
									bean.goods_number = ja.getJSONObject(i).getString("goods_number");
									bean.goods_img = ja.getJSONObject(i).getString("goods_img");
									bean.booking_time = ja.getJSONObject(i).getString("booking_time");
									bean.goods_desc=ja.getJSONObject(i).getString("goods_desc");
									bean.is_dispose=ja.getJSONObject(i).getString("is_dispose");
									list.add(bean);
								}
								showListView(list);
							} else {
								// Hiding the swipe layout also takes away pull-to-refresh, so
								// after this branch the screen cannot reload by swiping.
								sv.setVisibility(View.GONE);
								goinImg();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					// Network errors are ignored: no message is shown and the list keeps its
					// previous contents.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		jsonObjectRequest.setTag("my_recordJS");
		Myapplication.getHttpQueues().add(jsonObjectRequest);
	}

	/**
	 * 显示缺货记录
	 * */
	private void showListView(List<MyLack_recordBean> Omlist) {
		// The first call wires the load listener and creates the adapter; later calls only hand
		// the list to the existing adapter.
		if (myLack_recordAdapter == null) {
			lv.setInterface(this);
			myLack_recordAdapter = new MyLack_recordAdapter(MyLack_record.this,Omlist);
			if(lv!=null){
				lv.setAdapter(null);
				lv.setAdapter(myLack_recordAdapter);
			}	
		} else {
			myLack_recordAdapter.onDateChange(Omlist);
		}
	}

	/**
	 * 缺货记录
	 * */
	private void getLoadData() {
		// Appends the next run of up to ten entries from ja: the loop adds entry i only when i
		// equals the current list size, and each add grows the size by one, so consecutive entries
		// follow. With num 25 and 10 shown, one call adds entries 10 to 19, the next adds 20 to
		// 24, and a third finds the size equal to num and sets over.
		if (list.size() == num) {
			over = true;
		} else {
			for (int i = 0; i < num; i++) {
				if (list.size() == i && loadNum < 10) {
					try {
						MyLack_recordBean bean = new MyLack_recordBean();
						bean.goods_name = ja.getJSONObject(i).getString("goods_name");
						bean.goods_number = ja.getJSONObject(i).getString("goods_number");
						bean.goods_img = ja.getJSONObject(i).getString("goods_img");
						bean.booking_time = ja.getJSONObject(i).getString("booking_time");
						bean.goods_desc=ja.getJSONObject(i).getString("goods_desc");
						bean.is_dispose=ja.getJSONObject(i).getString("is_dispose");
						list.add(bean);
						// loadNum caps one call at ten additions; onLoad resets it to 0
						// afterwards, without which the next call would add nothing.
						loadNum++;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	// 加载监听器
	@Override
	public void onLoad() {
		Handler handler = new Handler();
		// The 1500 ms delay is posted to a Handler on the main thread; list is null after
		// onDestroy, which the check below uses to skip a load that fires once the screen is gone.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (list != null) {
					getLoadData();
					loadNum = 0;
					lv.over(over);
					showListView(list);
					lv.loadComplete();
				}
			}
		}, 1500);
	}

	// 无记录图片
	private void goinImg() {
		// Builds the empty-state view in code: an image and a gray message with text size 20, both
		// centered and added to the root RelativeLayout.
		ImageView iv = new ImageView(this);
		iv.setBackgroundResource(R.drawable.un_06_2);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		iv.setLayoutParams(rlp);
		TextView tv = new TextView(this);
		tv.setText("暂时没有缺货登记");
		tv.setTextColor(Color.parseColor("#666666"));
		tv.setTextSize(20);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		rlp2.addRule(RelativeLayout.CENTER_IN_PARENT);
		rlp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// setMargins takes pixels, so the 100 bottom margin is not scaled by screen density.
		rlp2.setMargins(0, 0, 0, 100);
		tv.setLayoutParams(rlp2);
		layout.addView(iv);
		layout.addView(tv);
	}

	@Override
	public void onRefresh() {
		// Waits 500 ms off the main thread, then sends message 0 so that the reload runs on the
		// main thread; the message content is not examined.
		MyThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(500);
					mHandler.sendEmptyMessage(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there;
	 * the sv check skips a message that arrives after onDestroy.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (sv != null) {
				// Cleared so that after the reload the next load-more works out again whether
				// every entry is shown.
				over=false;
				if (lv != null) {
					my_recordJS();
					
				}
					// The spinner stops as soon as the request is queued, not when its answer
					// arrives.
					sv.setRefreshing(false);
				
			}
		};
	};
}
