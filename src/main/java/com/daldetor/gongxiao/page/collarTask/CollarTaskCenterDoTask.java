/*
 * Shows the tasks a user has taken, split over four tabs that each map to a type code from "0" to
 * "3". onCreate builds a loading dialog, reads the user id from sps, binds the views and requests
 * the first list. taskData sends a Volley GET with the user id and current type, turns the "data"
 * array into WorkInfoBean items appended to taskList, and hands the list to showListView, which
 * creates the adapter once and refreshes it afterwards. Tab clicks reset type, over and taskList
 * before reloading, and the list's load-more callback goes through getLoadData. onDestroy cancels
 * requests tagged "taskData", dismisses the dialog and drops view references.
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
 * 领取的任务
 */
public class CollarTaskCenterDoTask extends BaseActivity implements LoadListView.ILoadListener {
	private TextView dotask_notAdopt ,dotask_wait, dotask_waitEdit, dotask_already;
	private View dotask_waitView ,dotask_notAdoptView, dotask_waitEditView, dotask_alreadyView;
	private LoadListView dotask_listviewL;
	private Toast mToast;

	private CollarTaskContentAdapter taskListAdapter;

	private String uid ;
	private Dialog dialog;

	/**
	 * Both start at 1 and only page is ever incremented, so getLoadData compares them to decide
	 * whether another load runs.
	 */
	private int pagecount = 1;
	private int page = 1;

	/**
	 * Set by getLoadData once no further page is expected, passed to the list view's over(), and
	 * reset to false by every tab click.
	 */
	private boolean over;

	/**
	 * Accumulates parsed items for the current tab; each tab click clears it before taskData
	 * appends new rows.
	 */
	private List<WorkInfoBean> taskList = new ArrayList<WorkInfoBean>();
	/**
	 * Current tab: "0" for dotask_wait, "1" for dotask_notAdopt, "2" for dotask_waitEdit, "3" for
	 * dotask_already; sent as the type query parameter and copied into each bean.
	 */
	private String type = "0" ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.collartask_dotask);
		AppClose.getInstance().addActivity(this);
		// Must run before taskData, which calls dialog.show() right away.
		dialog();
		// Falls back to an empty string, which then goes into the request URL as an empty user_id.
		uid = sps.getString("user_id", "");

		// init has to come first so dotask_listviewL exists when showListView runs and when the
		// item listener below is attached.
		init();

		taskData();

		dotask_listviewL.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 待计划
				if (type.equals("2")) {
					String st = "请到网页版编辑任务！";
					// Reuses one Toast so repeated taps replace the text instead of queueing new
					// toasts.
					if (mToast == null) {
						mToast = Toast.makeText(CollarTaskCenterDoTask.this, st, 500);
					} else {
						mToast.setText(st);
						mToast.setDuration(500);
					}
					mToast.show();
				}
			}
		});

	}

	// 自定义加载等待框
	@Override
	protected void dialog() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.loading, null);
		dialog = new Dialog(this, R.style.MyLoading);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// Square dialog a third of the screen width on each side, e.g. a 1080 px wide screen gives
		// 360 by 360.
		params.width = screenW / 3;
		params.height = screenW / 3;
		dialog.getWindow().setAttributes(params);
	};

	// 按当前类型加载任务列表
	private void taskData() {
		// The dialog is dismissed in the success path, the JSONException path and the error
		// listener, so each finished request hides it.
		dialog.show();
		if (taskListAdapter != null) {
			taskListAdapter.notifyDataSetChanged();
		}
		String url = AddressData.URLhead + "?c=displayrack&a=led_the_task&user_id=" + uid + "&type=" + type;
		System.out.println("发布 url:" + url);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject result) {
				try {
					// getString throws JSONException when either key is absent; the catch below
					// only dismisses the dialog and leaves taskList as it was.
					String errcode = result.getString("errcode");
					String errorMessage = result.getString("errorMessage");
					if (errcode.equals("1")) {// 1表示请求错误
						Toast data = Toast.makeText(CollarTaskCenterDoTask.this, errorMessage, Toast.LENGTH_LONG);
						data.show();
					} else {
						// A JSON null "data" is read by getString as the text "null", so an empty
						// result clears the list, refreshes the view and shows a short notice.
						if (result.getString("data").equals("null")) {
							taskList.clear();
							showListView(taskList);
							String st = "抱歉，暂无！";
							if (mToast == null) {
								mToast = Toast.makeText(CollarTaskCenterDoTask.this, st, 500);
							} else {
								mToast.setText(st);
								mToast.setDuration(500);
							}
							mToast.show();
						} else {
							JSONArray object = result.getJSONArray("data");
							int catnum = object.length();

							// Each entry maps server fields onto the bean and stamps it with the
							// current type, so rows keep the tab they were loaded under.
							for (int i = 0; i < catnum; i++) {
								WorkInfoBean cBean = new WorkInfoBean();
								cBean.check_id = object.getJSONObject(i).getString("display_id");
								cBean.display_rack_name = object.getJSONObject(i).getString("display_rack_name");
								cBean.supplier_name = object.getJSONObject(i).getString("supplier_name");
								cBean.execute_end_time = object.getJSONObject(i).getString("execute_end_time");
								cBean.user_head = object.getJSONObject(i).getString("img_code");
								cBean.price = object.getJSONObject(i).getString("display_money");
								cBean.work_type = object.getJSONObject(i).getString("display_category_info");
								cBean.doTasktype = type;
								cBean.tName = "发布任务";

								taskList.add(cBean);
							}
							showListView(taskList);
						}
					}
					dialog.dismiss();
				} catch (JSONException e1) {
					e1.printStackTrace();
					dialog.dismiss();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				Toast data = Toast.makeText(CollarTaskCenterDoTask.this, "网络加载不顺畅，请重新加载！", Toast.LENGTH_LONG);
				data.show();
			}
		});
		// 20 second timeout, one retry, and a backoff multiplier of 1, so the retry also waits 20
		// seconds.
		request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1f));
		// onDestroy cancels by this tag, so pending responses are not delivered after teardown.
		request.setTag("taskData");
		Myapplication.getHttpQueues().add(request);
	}

	private void showListView(List<WorkInfoBean> Omlist) {
		// 第一次进入页面的时候,适配器不存在,则创建适配器
		if (taskListAdapter == null && dotask_listviewL != null) {
			dotask_listviewL.setInterface(this);
			taskListAdapter = new CollarTaskContentAdapter(this, Omlist, 2);
			if (dotask_listviewL != null) {
				dotask_listviewL.setAdapter(null);
				dotask_listviewL.setAdapter(taskListAdapter);
			}
		} else if (taskListAdapter != null) {
			// 不是第一次进入页面,则刷新适配器
			taskListAdapter.onDateChange(Omlist);
		}
	}

	private void getLoadData() {
		// With page and pagecount both 1, the first call sets over and no request is made; once
		// over is true, further calls do nothing until a tab click resets it.
		if (page >= pagecount) {
			over = true;
		}
		if (!over) {
			page++;
			taskData();
		}
	}

	@Override
	public void onLoad() {
		// The 1500 ms delay runs on the looper of the thread that calls onLoad; the null check
		// covers onDestroy clearing the list view during that wait.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (dotask_listviewL != null) {
					getLoadData();
					// over is pushed to the list view before loadComplete so it can tell whether
					// more items are coming.
					dotask_listviewL.over(over);
					showListView(taskList);
					dotask_listviewL.loadComplete();
				}
			}
		}, 1500);
	}

	private void init() {
		dotask_wait = (TextView) findViewById(R.id.dotask_wait);
		dotask_notAdopt = (TextView) findViewById(R.id.dotask_notAdopt);
		dotask_waitEdit = (TextView) findViewById(R.id.dotask_waitEdit);
		dotask_already = (TextView) findViewById(R.id.dotask_already);
		dotask_waitView = (View) findViewById(R.id.dotask_waitView);
		dotask_notAdoptView = (View) findViewById(R.id.dotask_notAdoptView);
		dotask_waitEditView = (View) findViewById(R.id.dotask_waitEditView);
		dotask_alreadyView = (View) findViewById(R.id.dotask_alreadyView);
		dotask_listviewL = (LoadListView) findViewById(R.id.dotask_listviewL);
		ImageButton back = (ImageButton) findViewById(R.id.dotask_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// 待审批
		dotask_wait.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tab highlights its own label, greys the other three, shows only its own
				// indicator view, then sets type, resets over, clears taskList and reloads.
				dotask_wait.setTextColor(Color.parseColor("#18b4e7"));
				dotask_notAdopt.setTextColor(Color.parseColor("#666666"));
				dotask_waitEdit.setTextColor(Color.parseColor("#666666"));
				dotask_already.setTextColor(Color.parseColor("#666666"));
				dotask_waitView.setVisibility(View.VISIBLE);
				dotask_notAdoptView.setVisibility(View.GONE);
				dotask_waitEditView.setVisibility(View.GONE);
				dotask_alreadyView.setVisibility(View.GONE);
				over = false;
				type = "0" ;
				taskList.clear();
				taskData();
			}
		});
		//未通过
		dotask_notAdopt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dotask_wait.setTextColor(Color.parseColor("#666666"));
				dotask_notAdopt.setTextColor(Color.parseColor("#18b4e7"));
				dotask_waitEdit.setTextColor(Color.parseColor("#666666"));
				dotask_already.setTextColor(Color.parseColor("#666666"));
				dotask_waitView.setVisibility(View.GONE);
				dotask_notAdoptView.setVisibility(View.VISIBLE);
				dotask_waitEditView.setVisibility(View.GONE);
				dotask_alreadyView.setVisibility(View.GONE);
				// Same steps as the tab above, for type "1".
				type = "1" ;
				over = false;
				taskList.clear();
				taskData();
			}
		});
		// 待计划
		dotask_waitEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dotask_wait.setTextColor(Color.parseColor("#666666"));
				dotask_notAdopt.setTextColor(Color.parseColor("#666666"));
				dotask_waitEdit.setTextColor(Color.parseColor("#18b4e7"));
				dotask_already.setTextColor(Color.parseColor("#666666"));
				dotask_waitView.setVisibility(View.GONE);
				dotask_notAdoptView.setVisibility(View.GONE);
				dotask_waitEditView.setVisibility(View.VISIBLE);
				dotask_alreadyView.setVisibility(View.GONE);
				// Type "2" is also the only one for which the item click listener shows a notice.
				type = "2" ;
				over = false;
				taskList.clear();
				taskData();
			}
		});
		// 已完成
		dotask_already.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dotask_wait.setTextColor(Color.parseColor("#666666"));
				dotask_notAdopt.setTextColor(Color.parseColor("#666666"));
				dotask_waitEdit.setTextColor(Color.parseColor("#666666"));
				dotask_already.setTextColor(Color.parseColor("#18b4e7"));
				dotask_waitView.setVisibility(View.GONE);
				dotask_notAdoptView.setVisibility(View.GONE);
				dotask_waitEditView.setVisibility(View.GONE);
				dotask_alreadyView.setVisibility(View.VISIBLE);
				// Same steps as the tabs above, for type "3".
				type = "3" ;
				over = false;
				taskList.clear();
				taskData();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Listeners are removed and fields nulled one by one, each behind a null check so teardown
		// tolerates views that were never found.
		if (dotask_notAdopt != null) {
			dotask_notAdopt.setOnClickListener(null);
			dotask_notAdopt = null ;
		}
		if (dotask_wait != null) {
			dotask_wait.setOnClickListener(null);
			dotask_wait =null ;
		}

		if (dotask_waitEdit != null) {
			dotask_waitEdit.setOnClickListener(null);
			dotask_waitEdit = null ;
		}

		if (dotask_already != null) {
			dotask_already.setOnClickListener(null);
			dotask_already = null;
		}
		if (dotask_alreadyView != null) {
			dotask_alreadyView.setVisibility(View.VISIBLE);
			dotask_alreadyView =null ;
		}
		if (dotask_waitView != null) {
			dotask_waitView.setVisibility(View.VISIBLE);
			dotask_waitView = null  ;
		}
		if (dotask_notAdoptView != null) {
			dotask_notAdoptView.setVisibility(View.VISIBLE);
			dotask_notAdoptView = null ;
		}
		if (dotask_waitEditView != null) {
			dotask_waitEditView.setVisibility(View.VISIBLE);
			dotask_waitEditView = null; 
		}

		if (dotask_listviewL != null) {
			dotask_listviewL.setAdapter(null);
			dotask_listviewL = null ;
		}
		// Cancelling before taskList is nulled keeps a late response from appending to a null
		// list.
		Myapplication.getHttpQueues().cancelAll("taskData");
		if (dialog != null) {
			dialog.dismiss();
		}
		if (taskList != null) {
			taskList.clear();
			taskList = null ;
		}
		taskListAdapter = null;
		// The content view is replaced before super.onDestroy runs.
		setContentView(R.layout.a);
		super.onDestroy();
	}
}
