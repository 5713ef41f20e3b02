/*
 * Shows a searchable, paged list of display-rack tasks. It posts the search text, city and page
 * number to the server and fills a LoadListView from the JSON reply. changeValue starts a new
 * search: it clears the shared list and resets paging, then calls goods. Pulling up on the list
 * calls onLoad, which goes through getLoadData to request the next page until page reaches the
 * server's page_count. Each reply appends to the same list the adapter draws from. Tapping a row
 * opens the detail screen with that row's display_id.
 */
package com.daldetor.gongxiao.page.collarTask;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.Adapter.CollarTaskContentAdapter;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.Bean.WorkInfoBean;
import com.daldetor.gongxiao.page.LoadListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LoadListView.ILoadListener so the list view can call onLoad when the user pulls past
 * the last row.
 */
public class CollarTaskActivity extends BaseActivity implements LoadListView.ILoadListener {
	/**
	 * The one list behind the adapter: the first showListView call hands this same reference to
	 * the adapter, and replies from every page are appended to it.
	 */
	private List<WorkInfoBean> list = new ArrayList<WorkInfoBean>();

	private CollarTaskContentAdapter workerInfoAdapter;

	private Button searchButton;
	private LoadListView listView;
	private AutoCompleteTextView searchAuto;

	/**
	 * page is the 1-based page last requested; pagecount holds the page_count from the latest
	 * reply that had a list, so it stays 0 until one arrives.
	 */
	private int page = 1, pagecount;
	/**
	 * Set once page reaches pagecount, which stops getLoadData from sending further requests until
	 * changeValue clears it.
	 */
	private boolean over = false;
	private Toast mToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_classification_fenshai);
		AppClose.getInstance().addActivity(this);
		// init must run before changeValue, because goods reads searchAuto and showListView needs
		// listView.
		init();
		changeValue();
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				changeValue();
			}
		});

	}

	/**
	 * Starts a fresh search from page 1 with the current text; the adapter is told the list is
	 * empty before the new request goes out.
	 */
	public void changeValue() {
		over = false;
		list.clear();
		page = 1;
		if (workerInfoAdapter != null) {
			workerInfoAdapter.notifyDataSetChanged();
		}
		// Drops any request still pending under the shared tag, so an older page's reply cannot be
		// appended after the list was cleared.
		Myapplication.getHttpQueues().cancelAll("taskcontentsi");
		goods();
	}

	/**
	 * 准备请求商品
	 */
	public void goods() {
		String url = AddressData.URLhead + "?c=displayrack&a=displayracklist";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", sps.getString("user_id", ""));
		// An empty search box sends an empty name.
		params.put("display_rack_name", searchAuto.getText().toString());
		params.put("cityid", prefCityIds.getString("CityId", "0"));
		params.put("identity", "1");
		// page goes as an Integer, while the other values go as strings.
		params.put("page",  page);
		params.put("cat_id", "");
		params.put("display_brand", "");
		params.put("money_sort", "");
		JSONObject obj = new JSONObject(params);
		System.out.println("列表post:" + obj);
		JsonObjectRequest request = new JsonObjectRequest(
				com.android.volley.Request.Method.POST, url, obj,
				new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject arg0) {
						try {
							String errcode = arg0.getString("errcode");
							String errorMessage = arg0.getString("errorMessage");

							// errcode "1" means the server refused; its errorMessage is shown and
							// the list is left unchanged.
							if (errcode.equals("1")) {
								Toast.makeText(CollarTaskActivity.this,
										errorMessage, Toast.LENGTH_LONG).show();
							} else {

								JSONObject data = arg0.getJSONObject("data");
								
								// The reply's list is compared with the text "null", so an absent
								// list arrives as that string and takes the empty-result branch.
								if (!data.getString("list").equals("null")) {
									String stt = data.getString("page_count");
									pagecount = Integer.valueOf(stt);
									JSONArray object = data
											.getJSONArray("list");
									int catnum = object.length();
									for (int i = 0; i < catnum; i++) {
										// Rows whose is_apply is "1" are left out, and each one
										// shows the shared "none" toast again instead of adding a
										// row.
										if(!object.getJSONObject(i).getString("is_apply").equals("1")){
											
									
										WorkInfoBean cBean = new WorkInfoBean();
										cBean.display_id = object
												.getJSONObject(i)
												.getString("display_id");
										cBean.display_rack_name = object
												.getJSONObject(i).getString(
														"display_rack_name");
										cBean.end_data = object
												.getJSONObject(i).getString(
														"end_data");
										cBean.user_head = object
												.getJSONObject(i).getString(
														"img_code");
										cBean.price = object.getJSONObject(i)
												.getString("display_money");
										cBean.work_type = object
												.getJSONObject(i).getString(
														"display_category_info");
										cBean.supplier_name = object
												.getJSONObject(i).getString(
														"supplier_name");
										cBean.start_data = object
												.getJSONObject(i).getString(
														"start_data");
										cBean.tName = "任务首页";
										list.add(cBean);
										}else{
											String st = "抱歉，暂无！";
											if (mToast == null) {
					                             mToast = Toast.makeText(CollarTaskActivity.this, st, 500);
					                         } else {
					                             mToast.setText(st);
					                             mToast.setDuration(500);
					                         }
					                         mToast.show();
										}
									}
									// Runs once per page, after all kept rows of that page are
									// appended.
									showListView(list);
								}else{
									// Clears everything already shown, including earlier pages,
									// when a page comes back without a list.
									list.clear();
									showListView(list);	
									String st = "抱歉，暂无！";
									if (mToast == null) {
			                             mToast = Toast.makeText(CollarTaskActivity.this, st, 500);
			                         } else {
			                             mToast.setText(st);
			                             mToast.setDuration(500);
			                         }
			                         mToast.show();
								}
							}

							// dismiss is reached on every path, including the error toast and a
							// failed JSON parse.
							dismiss();
						} catch (JSONException e1) {
							e1.printStackTrace();
							dismiss();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismiss();
						Toast.makeText(CollarTaskActivity.this, "提示：网络不畅，请重新加载！",
								Toast.LENGTH_LONG).show();
					}
				});

		// 设置请求的时间，
		request.setRetryPolicy(new DefaultRetryPolicy(20000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
		// 给请求添加标记
		request.setTag("taskcontentsi");
		// 请求队列
		Myapplication.getHttpQueues().add(request);
	}

	/**
	 * The first call, made only once listView exists, builds the adapter over the field list and
	 * registers this activity for load callbacks. Later calls pass list2 to the adapter's
	 * onDateChange.
	 */
	private void showListView(List<WorkInfoBean> list2) {
		if (workerInfoAdapter == null && listView != null) {
			listView.setInterface(this);
			workerInfoAdapter = new CollarTaskContentAdapter(
					this, list, 1);
			if(listView != null){
				listView.setAdapter(null);
				listView.setAdapter(workerInfoAdapter);
			}
		} else if (workerInfoAdapter != null) {
			workerInfoAdapter.onDateChange(list2);
		}
	}

	/**
	 * 上拉加载时调用的方法
	 */
	private void getLoadData() {
		// With page_count 3, pulls raise page to 2 and then 3. The next pull finds 3 >= 3, sets
		// over, and sends nothing.
		if (page >= pagecount) {
			over = true;
		}
		if (over == false) {
			page++;
			goods();
		}
	}

	@Override
	public void onLoad() {
		// After 1.5 s the next page is requested. The list view is then told whether paging is
		// over and that loading finished, before that request's reply arrives.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (list != null) {
					getLoadData();
					listView.over(over);
					showListView(list);
					listView.loadComplete();
				}
			}
		}, 1500);
	}

	private void init() {

		ImageButton fenlei = (ImageButton) this
				.findViewById(R.id.new_goods_fenlei);// 分类
		searchAuto = (AutoCompleteTextView) this.findViewById(R.id.searchAuto);
		searchButton = (Button) this.findViewById(R.id.searchButton);

		listView = (LoadListView) findViewById(R.id.listClass);
		ImageButton sx = (ImageButton) this.findViewById(R.id.new_goods_shaixuan);
		sx.setVisibility(View.GONE);

		fenlei.setOnClickListener(new View.OnClickListener() {
			// 点击按钮跳转第二个页面
			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(CollarTaskActivity.this,
						CollarTaskIndexActivity.class);
				startActivity(in);
			}
		});

		// position indexes list directly. A position past its end throws
		// IndexOutOfBoundsException, which is caught so nothing opens.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					String sfid1 = list.get(position).display_id.toString();
					Intent in = new Intent();
					in.putExtra("id", sfid1);
					in.setClass(CollarTaskActivity.this,
							CollarTaskDetailsActivity.class);
					startActivity(in);
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}

			}
		});

	}

	@Override
	protected void onDestroy() {
		// Only the button field is cleared before the base class tears down.
		searchButton = null;
		super.onDestroy();
	}

	public Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			int what = msg.what;
			super.handleMessage(msg);
		}
	};
}
