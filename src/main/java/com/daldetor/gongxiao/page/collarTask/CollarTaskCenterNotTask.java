/*
 * Shows the current user's claimed display tasks, filtered by a status code, in a paged list
 * fetched over HTTP with Volley. onCreate builds a loading dialog, reads the user id, binds the
 * views, then fetches the default status "0". Each of four tab labels highlights itself, shows its
 * indicator view, resets paging, clears the shared task list and fetches again with its own status
 * code. Each response is parsed into WorkInfoBean items that are appended to taskList, which
 * showListView hands to the adapter. The list view's load-more callback goes through onLoad and
 * getLoadData, which may call taskData again.
 */
package com.daldetor.gongxiao.page.collarTask;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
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
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.Bean.WorkInfoBean;
import com.daldetor.gongxiao.page.LoadListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的领取任务列表 未执行任务
 */
public class CollarTaskCenterNotTask extends BaseActivity implements LoadListView.ILoadListener {
	private LoadListView taskbox_listview;
	/**
	 * Page counter and page total compared in getLoadData; both start at 1 and nothing here
	 * changes pagecount.
	 */
	private int pagecount = 1;
	private int page = 1;
	private CollarTaskContentAdapter taskListAdapter;
	private String uid;
	/**
	 * Reset to false by every tab handler and passed to the list view in onLoad.
	 */
	private boolean over;// 是否是最后一页

	/**
	 * Shared by every request: responses append to it, the tab handlers clear it, and the same
	 * instance is given to the adapter.
	 */
	private List<WorkInfoBean> taskList = new ArrayList<WorkInfoBean>();

	/**
	 * Sent as the type query parameter of each request; only the tab handlers change it.
	 */
	private String type = "0";// 0未执行 1已通过 2已作废 3已拒绝

	/**
	 * Built by dialog() before the first taskData call, because taskData shows it right away.
	 */
	private Dialog dialog;// loading条

	/**
	 * Kept so that a repeated empty-result message reuses one Toast instead of stacking new ones.
	 */
	private Toast mToast;

	private TextView taskbox_not;
	private TextView taskbox_yes;
	private TextView taskbox_refuse;
	private TextView taskbox_invalid;

	/**
	 * Indicator views under the four tab labels; only the selected tab's view is VISIBLE.
	 */
	private View taskbox_notView;
	private View taskbox_yesView;
	private View taskbox_refuseView;
	private View taskbox_invalidView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Must come after requestWindowFeature, which Android rejects once content is set, and
		// before init(), whose findViewById calls need this layout.
		setContentView(R.layout.collartask_nottask);
		AppClose.getInstance().addActivity(this);
		// 显示loading条
		dialog();
		// Read from the inherited preferences with "" as the default; the value goes into every
		// request URL.
		uid = sps.getString("user_id", "");

		// init() runs first so that taskbox_listview exists when the first response reaches
		// showListView.
		init();
		taskData();
		taskbox_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				type.equals("1");
			}
		});
	}

	/**
	 * 显示loading
	 */
	protected void dialog() {
		// Builds the dialog but does not show it, sized as a square one third of the screen width,
		// e.g. 1080 px wide gives 360 x 360.
		View view = LayoutInflater.from(this).inflate(R.layout.loading, null);
		// 创建自定义样式的Dialog
		dialog = new Dialog(this, R.style.MyLoading);
		dialog.setContentView(view);
		// 设置返回键无效
		dialog.setCancelable(false);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取手机屏幕的宽度，Dialog的宽高是屏幕宽的1/3
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = screenW / 3;
		params.height = screenW / 3;
		dialog.getWindow().setAttributes(params);
	}

	/* 任务列表请求数据 */
	private void taskData() {
		// Every path through both callbacks dismisses this dialog again.
		dialog.show();
		// Redraws the current rows while the new request is pending.
		if (taskListAdapter != null) {
			taskListAdapter.notifyDataSetChanged();
		}
		// Built from the user id and the current status code.
		String url = AddressData.URLhead+ "?c=displayrack&a=led_the_task&user_id=" + uid + "&type=" + type;
		System.out.println("未执行 url:" + url);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject result) {
						try {
							// getString throws JSONException when a key is absent; the catch below
							// then only dismisses the dialog.
							String errcode = result.getString("errcode");
							String errorMessage = result.getString("errorMessage");
							// With errcode "1" the server message is shown and the list is left as
							// it is.
							if (errcode.equals("1")) {
								Toast.makeText(CollarTaskCenterNotTask.this, errorMessage, Toast.LENGTH_LONG).show();
							} else if (!result.getString("data").equals("null")) {
								JSONArray object = result.getJSONArray("data");
								int catnum = object.length();
								// Items are appended, not replaced, so a caller that wants a fresh
								// list must clear taskList first, as the tab handlers do.
								for (int i = 0; i < catnum; i++) {
									WorkInfoBean cBean = new WorkInfoBean();
									cBean.check_id = object.getJSONObject(i).getString("check_id");
									cBean.display_rack_name = object.getJSONObject(i).getString("display_rack_name");// 陈列名
									cBean.supplier_name = object.getJSONObject(i).getString("supplier_name");// 供应商
									cBean.execute_end_time = object.getJSONObject(i).getString("execute_end_time"); // 到期时间
									cBean.user_head = object.getJSONObject(i).getString("imgs1");
									cBean.price = object.getJSONObject(i).getString("display_money"); // 酬劳
									cBean.work_type = object.getJSONObject(i).getString("display_category_info"); // 陈列类型
									taskList.add(cBean);
								}
								showListView(taskList);
							} else {
								// An empty result clears the list and pushes the empty list to the
								// adapter before showing the notice.
								taskList.clear();
								showListView(taskList);
								String st = "抱歉，暂无！";
								if (mToast == null) {
									mToast = Toast.makeText(CollarTaskCenterNotTask.this, st, 500);
								} else {
									mToast.setText(st);
									mToast.setDuration(500);
								}
								mToast.show();
							}
							dialog.dismiss();
						} catch (JSONException e1) {
							e1.printStackTrace();
							dialog.dismiss();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Network errors and timeouts only dismiss the dialog and show a toast;
						// the list keeps its rows.
						dialog.dismiss();
						Toast.makeText(CollarTaskCenterNotTask.this, "网络加载不顺畅，请重新加载！", Toast.LENGTH_LONG).show();
					}
				});
		// 20 s timeout with one retry.
		request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// The tag lets the shared queue cancel this request by name.
		request.setTag("taskData");
		Myapplication.getHttpQueues().add(request);
	}

	/**
	 * 任务列表展示列表
	 */
	private void showListView(List<WorkInfoBean> Omlist) {
		// The first call with a bound list view registers this activity as the load listener and
		// creates the adapter over the given list; later calls pass the list to onDateChange.
		if (taskListAdapter == null && taskbox_listview != null) {
			taskbox_listview.setInterface(this);
			taskListAdapter = new CollarTaskContentAdapter(CollarTaskCenterNotTask.this, Omlist, 2);
			if (taskbox_listview != null) {
				// Clears any previous adapter before binding the new one.
				taskbox_listview.setAdapter(null);
				taskbox_listview.setAdapter(taskListAdapter);
			}
		} else {
			if (taskListAdapter != null) {
				taskListAdapter.onDateChange(Omlist);
			}
		}
	}

	/**
	 * listview加载下一页
	 */
	private void getLoadData() {
		// With page and pagecount both 1, the first call sets over and no request follows; page
		// only advances while it is below pagecount.
		if (page >= pagecount) {
			over = true;
		}
		if (!over) {
			page++;
			taskData();
		}
	}

	/* listview更新数据 */
	@Override
	public void onLoad() {
		// Waits 1500 ms on the main thread; the null check covers the list view being released by
		// onDestroy during that delay.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				if (taskbox_listview != null) {
					getLoadData();
					// Tells the list view whether more pages remain, then refreshes the rows and
					// ends its loading state.
					taskbox_listview.over(over);
					showListView(taskList);
					taskbox_listview.loadComplete();
				}
			}
		}, 1500);
	}

	// 初始化
	private void init() {
		taskbox_not = (TextView) findViewById(R.id.taskbox_not);
		taskbox_yes = (TextView) findViewById(R.id.taskbox_yes);
		taskbox_refuse = (TextView) findViewById(R.id.taskbox_refuse);
		taskbox_invalid = (TextView) findViewById(R.id.taskbox_invalid);

		taskbox_notView = findViewById(R.id.taskbox_notView);
		taskbox_yesView = findViewById(R.id.taskbox_yesView);
		taskbox_refuseView = findViewById(R.id.taskbox_refuseView);
		taskbox_invalidView = findViewById(R.id.taskbox_invalidView);

		taskbox_listview = (LoadListView) findViewById(R.id.taskbox_listviewL);

		ImageButton back = (ImageButton) findViewById(R.id.taskbox_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CollarTaskCenterNotTask.this.finish();
			}
		});

		// 未执行任务
		taskbox_not.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				taskbox_not.setTextColor(Color.parseColor("#18b4e7"));
				taskbox_yes.setTextColor(Color.parseColor("#666666"));
				taskbox_refuse.setTextColor(Color.parseColor("#666666"));
				taskbox_invalid.setTextColor(Color.parseColor("#666666"));

				taskbox_notView.setVisibility(View.VISIBLE);
				taskbox_yesView.setVisibility(View.GONE);
				taskbox_refuseView.setVisibility(View.GONE);
				taskbox_invalidView.setVisibility(View.GONE);

				// Paging is reset and the list cleared before fetching, because taskData appends
				// to taskList.
				over = false;
				type = "0";
				taskList.clear();
				taskData();
			}
		});

		// 已通过任务
		taskbox_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				taskbox_not.setTextColor(Color.parseColor("#666666"));
				taskbox_yes.setTextColor(Color.parseColor("#18b4e7"));
				taskbox_refuse.setTextColor(Color.parseColor("#666666"));
				taskbox_invalid.setTextColor(Color.parseColor("#666666"));

				taskbox_notView.setVisibility(View.GONE);
				taskbox_yesView.setVisibility(View.VISIBLE);
				taskbox_refuseView.setVisibility(View.GONE);
				taskbox_invalidView.setVisibility(View.GONE);

				type = "1";
				over = false;
				taskList.clear();
				taskData();
			}
		});

		// 已拒绝任务
		taskbox_refuse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				taskbox_not.setTextColor(Color.parseColor("#666666"));
				taskbox_yes.setTextColor(Color.parseColor("#666666"));
				taskbox_refuse.setTextColor(Color.parseColor("#18b4e7"));
				taskbox_invalid.setTextColor(Color.parseColor("#666666"));

				taskbox_notView.setVisibility(View.GONE);
				taskbox_yesView.setVisibility(View.GONE);
				taskbox_refuseView.setVisibility(View.VISIBLE);
				taskbox_invalidView.setVisibility(View.GONE);

				type = "3";
				over = false;
				taskList.clear();
				taskData();
			}
		});

		// 已作废任务
		taskbox_invalid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				taskbox_not.setTextColor(Color.parseColor("#666666"));
				taskbox_yes.setTextColor(Color.parseColor("#666666"));
				taskbox_refuse.setTextColor(Color.parseColor("#666666"));
				taskbox_invalid.setTextColor(Color.parseColor("#18b4e7"));

				taskbox_notView.setVisibility(View.GONE);
				taskbox_yesView.setVisibility(View.GONE);
				taskbox_refuseView.setVisibility(View.GONE);
				taskbox_invalidView.setVisibility(View.VISIBLE);

				type = "2";
				over = false;
				taskList.clear();
				taskData();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Detaches each tab listener and drops the view references so the anonymous handlers no
		// longer hold the views.
		if (taskbox_yes != null) {
			taskbox_yes.setOnClickListener(null);
			taskbox_yes = null;
		}
		if (taskbox_not != null) {
			taskbox_not.setOnClickListener(null);
			taskbox_not = null;
		}
		if (taskbox_refuse != null) {
			taskbox_refuse.setOnClickListener(null);
			taskbox_refuse = null;
		}
		if (taskbox_invalid != null) {
			taskbox_invalid.setOnClickListener(null);
			taskbox_invalid = null;
		}

		if (taskbox_notView != null) {
			taskbox_notView.setVisibility(View.VISIBLE);
			taskbox_notView = null;
		}
		if (taskbox_yesView != null) {
			taskbox_yesView.setVisibility(View.VISIBLE);
			taskbox_yesView = null;
		}
		if (taskbox_refuseView != null) {
			taskbox_refuseView.setVisibility(View.VISIBLE);
			taskbox_refuseView = null;
		}
		if (taskbox_invalidView != null) {
			taskbox_invalidView.setVisibility(View.VISIBLE);
			taskbox_invalidView = null;
		}
		if (taskbox_listview != null) {
			// Detaches the adapter before the list view reference is dropped.
			taskbox_listview.setAdapter(null);
			taskbox_listview = null;
		}

		// Cleared and nulled, so any later callback that reaches taskList finds it null.
		if (taskList != null) {
			taskList.clear();
			taskList = null;
		}

		taskListAdapter = null;
		setContentView(R.layout.a);

		// Called last, after all of this activity's views and data are released.
		super.onDestroy();
	}
}
