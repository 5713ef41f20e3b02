/*
 * Shows a paged list of tasks for one category in a fragment, loaded by Volley POST and filtered
 * to entries whose is_apply is not "1". onCreateView reads the category from the host activity's
 * intent and wires the listeners, but fetches nothing itself; setText starts a fresh load, and
 * changeValue refetches only once an adapter exists. goods() sends the current page, category,
 * city and sort, and appends results to the shared list. showListView then creates the adapter on
 * first use and refreshes it afterwards. The LoadListView callback onLoad moves to the next page
 * until page_count is reached.
 */
package com.daldetor.gongxiao.page.collarTask;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.Adapter.CollarTaskContentAdapter;
import com.daldetor.gongxiao.page.Bean.WorkInfoBean;
import com.daldetor.gongxiao.page.LoadListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class CollarTaskContentActivity extends Fragment implements LoadListView.ILoadListener{

	public static CollarTaskContentActivity Instance;
	private Context context;
	private LoadListView listView;
	private LinearLayout screening, sales,  price;		// 筛选
	/**
	 * cityID is sent as "cityid", gID as "cat_id" and sort as "money_sort"; an empty sort means no
	 * ordering is requested.
	 */
	private String cityID = "1255", gID = "", sort = "";
	/**
	 * Tracks which sort the next tap of the sales bar selects: the first tap gives DESC, the
	 * second ASC, and so on.
	 */
	private boolean Bsales = false;
	private int page = 1;
	/**
	 * Set once page reaches pagecount; while true, getLoadData requests nothing more.
	 */
	private boolean over = false;
	Myapplication myapp;
	private Toast mToast;
	private List<WorkInfoBean> list = new ArrayList<WorkInfoBean>();
	/**
	 * Total page count reported by the server in "page_count", refreshed on every non-empty
	 * response.
	 */
	private int pagecount;
	private SharedPreferences sp, prefCityId;
	private CollarTaskContentAdapter workerInfoAdapter;
	private Dialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.classificationcontent, null);

		context = v.getContext();

		Instance = this;

		dialog();

		myapp = (Myapplication) context.getApplicationContext();
		listView = (LoadListView) v.findViewById(R.id.listClass);
		screening = (LinearLayout) v.findViewById(R.id.classificationcontent_screening);
		sales = (LinearLayout) v.findViewById(R.id.classificationcontent_sales);
		price = (LinearLayout) v.findViewById(R.id.classificationcontent_price);

		sp = getActivity().getSharedPreferences("User",
				Context.MODE_PRIVATE);

		String id = getActivity().getIntent().getStringExtra("name");
		if (id != null) {
			gID = id;
		}
		Conditions();
		return v;
	}

	@SuppressLint({ "InflateParams", "WorldReadableFiles" })
	private void dialog() {
		View view = LayoutInflater.from(context).inflate(R.layout.loading, null);
		dialog = new Dialog(context, R.style.MyLoading);
		dialog.setContentView(view);
		// Back cannot close the loading dialog; only the dismiss() calls in the request callbacks
		// and onDestroy do.
		dialog.setCancelable(false);

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// Sizes the loading dialog as a square one third of the screen width, for example 360 by
		// 360 px on a 1080 px wide screen.
		params.width = screenW / 3;
		params.height = screenW / 3;
		dialog.getWindow().setAttributes(params);
	}

	public void onDestroy() {
		// Requests share the "taskcontent" tag, so this drops any still queued or in flight, and
		// Volley then delivers no callback for them.
		Myapplication.getHttpQueues().cancelAll("taskcontent");
		if (dialog != null) {
			dialog.dismiss();
		}
		listView = null;
		System.gc();
		super.onDestroy();
	}

	// 筛选
	private void Conditions() {

		sales.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {	// 销量
				
				if (!Bsales) {
					sort = "DESC";	// 降序
					Bsales = true;
				}else{
					sort = "ASC";	// 升序
					Bsales = false;
				}

				changeValue();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				String sfid1;
				try {
					// The position indexes into list; if it lies outside list the exception is
					// caught and no detail screen opens.
					sfid1 = list.get(position).display_id.toString();
					Intent in = new Intent();
					in.putExtra("id", sfid1);
					// The detail screen receives the task's display_id under the extra "id".
					in.setClass(context, CollarTaskDetailsActivity.class);
					startActivity(in);
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void changeValue() {
		// Does nothing until the first response has built the adapter; after that it resets
		// paging, empties the list and reloads page 1 with the new sort.
		if (workerInfoAdapter != null) {
			over = false;
			list.clear();
			page = 1;
			workerInfoAdapter.notifyDataSetChanged();
			goods();
		}
	}

	public void goods() {
		
		// The dialog is shown for every request and dismissed on each response path, including
		// JSON errors and network failure.
		dialog.show();

		String url = AddressData.URLhead + "?c=displayrack&a=displayracklist";
		Map<String, Object> params = new HashMap<String, Object>();

		// Falls back to an empty user_id when the "User" preferences hold none.
		params.put("user_id", sp.getString("user_id", ""));
		params.put("display_rack_name", "");
		params.put("cityid", cityID);
		params.put("identity", "1");
		params.put("page", page);
		params.put("cat_id", gID);
		params.put("display_brand", "");
		params.put("money_sort", sort);

		JSONObject obj = new JSONObject(params);

		System.out.println("列表post:" + obj);

		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
				url, obj, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject result) {

						try {
							String errcode = result.getString("errcode");
							String errorMessage = result.getString("errorMessage");

							// An errcode of "1" only shows the server's message; the list and
							// paging stay unchanged.
							if (errcode.equals("1")) {
								Toast.makeText(context,
										errorMessage,
										Toast.LENGTH_LONG).show();
							} else {
								JSONObject data = result.getJSONObject("data");

								// A "list" value that reads as the string "null" means no results,
								// so the list is emptied instead of appended to.
								if (!data.getString("list").equals("null")) {
									String stt = data.getString("page_count");
									pagecount = Integer.valueOf(stt).intValue();

									JSONArray object = data.getJSONArray("list");
									int catnum = object.length();
									for (int i = 0; i < catnum; i++) {

										// Items already marked is_apply "1" are left out, and each
										// one found shows the "none available" toast.
										if (!object.getJSONObject(i).getString("is_apply").equals("1")) {
											
											WorkInfoBean cBean = new WorkInfoBean();
											cBean.display_id = object.getJSONObject(i).getString("display_id");
											cBean.display_rack_name = object.getJSONObject(i).getString("display_rack_name");
											cBean.end_data = object.getJSONObject(i).getString("end_data");
											cBean.user_head = object.getJSONObject(i).getString("img_code");
											cBean.price = object.getJSONObject(i).getString("display_money");
											cBean.work_type = object.getJSONObject(i).getString("display_category_info");
											cBean.supplier_name = object.getJSONObject(i).getString("supplier_name");
											cBean.start_data = object.getJSONObject(i).getString("start_data");
											cBean.tName="任务首页";
											list.add(cBean);
											
										}else {
											String st = "抱歉，暂无！";
											if (mToast == null) {
												// Reuses one Toast so repeated messages replace the
												// shown text rather than queueing new toasts.
												mToast = Toast.makeText(context, st, 500);
											} else {
												mToast.setText(st);
												mToast.setDuration(500);
											}
											mToast.show();
										}
									}
									showListView(list);

								} else {
									list.clear();

									showListView(list);
									String st = "抱歉，暂无！";
									if (mToast == null) {
										mToast = Toast.makeText(context, st, 500);
									} else {
										mToast.setText(st);
										mToast.setDuration(500);
									}
									mToast.show();
								}
							}

							dialog.dismiss();

						} catch (JSONException e) {
							e.printStackTrace();

							dialog.dismiss();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						dialog.dismiss();
						Toast.makeText(context, "提示：网络不畅，请重新加载！", Toast.LENGTH_LONG)
								.show();
					}
				});

		// Allows 20 seconds per attempt, with Volley's default retry count and backoff.
		request.setRetryPolicy(new DefaultRetryPolicy(20000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		request.setTag("taskcontent");
		Myapplication.getHttpQueues().add(request);
	}

	private void showListView(List<WorkInfoBean> Omlist) {

		// On the first call the adapter is built over list and this fragment is registered for
		// load-more callbacks; later calls pass the list to onDateChange.
		if (workerInfoAdapter == null && listView != null) {
			listView.setInterface(this);
			workerInfoAdapter = new CollarTaskContentAdapter(context, list, 1);
			if (listView != null) {
				listView.setAdapter(null);
				listView.setAdapter(workerInfoAdapter);
			}

		} else if (workerInfoAdapter != null) {
			workerInfoAdapter.onDateChange(Omlist);
		}
	}

	private void getLoadData() {

		// Example: with pagecount 3, page 2 advances to 3 and fetches it; the next call finds 3 >=
		// 3, sets over, and fetches nothing.
		if (page >= pagecount) {
			over = true;
		}

		if (!over) {
			page++;
			goods();
		}
	}

	@Override
	public void onLoad() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (list != null && listView != null) {
					getLoadData();
					// goods() only queues the request, so the list shown here holds the pages
					// already loaded; the new page appears when its response calls showListView.
					listView.over(over);
					showListView(list);
					listView.loadComplete();
				}
			}
		}, 1500);
	}

	/**
	 * Unlike changeValue this works before any adapter exists. It takes the city from "UserInfo"
	 * ("0" if absent), resets paging and loads page 1 of category id.
	 */
	public void setText(String id, String name) {

		gID = id;
		prefCityId = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		cityID = prefCityId.getString("CityId", "0");

		list.clear();
		page = 1;
		over = false;

		goods();
	}
}
