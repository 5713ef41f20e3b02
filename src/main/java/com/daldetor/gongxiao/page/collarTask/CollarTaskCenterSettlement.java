/*
 * Activity that lists the current user's settlement rows in two tabs, unsettled (type "0") and
 * settled (type "1"), and lets a row be settled by its exchange id. Each tab click resets the
 * paging flag, clears taskList and calls taskData. taskData sends a Volley GET, appends the parsed
 * rows to taskList and passes the list to showListView, which builds the adapter once and
 * afterwards only pushes data to it. setGo sends the settle request and, on success, returns to
 * the unsettled tab and reloads. The loading dialog is shown before each fetch, and onDestroy
 * cancels both request tags before dropping its references.
 */
package com.daldetor.gongxiao.page.collarTask;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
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
import com.daldetor.gongxiao.page.LoadListView.ILoadListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 点结算
 */
public class CollarTaskCenterSettlement extends BaseActivity implements ILoadListener{
	private TextView settlement_yes,settlement_no;
	private View settlement_viewL,settlement_viewR;
	private LoadListView settlement_listview;
	private boolean over;
	private CollarTaskContentAdapter taskListAdapter;
	/**
	 * getLoadData compares page with pagecount. Both start at 1, so the first load-more call sets
	 * over to true and page stays 1.
	 */
	private int pagecount = 1, page = 1;
	/**
	 * type is sent as the is_settlement query value: "0" while the unsettled tab is active, "1"
	 * for the settled tab.
	 */
	private String uid,type="0";
	/**
	 * taskList gathers rows across responses and is the list handed to the adapter, so every
	 * reload must clear it first.
	 */
	private List<WorkInfoBean> taskList=new ArrayList<WorkInfoBean>(),taskListR=new ArrayList<WorkInfoBean>();
	private Dialog dialog;
	private Toast mToast;
	/**
	 * Holds the live activity. onDestroy clears it only when it still refers to this instance.
	 */
	public static CollarTaskCenterSettlement instance;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws when the window feature is requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.collartask_settlement);
		AppClose.getInstance().addActivity(this);
		// Runs before taskData because taskData calls dialog.show() right away.
		dialog();
		instance=this;
		// uid must be read before taskData, since it is put into the request URL. A missing key
		// gives an empty user_id.
		uid = sps.getString("user_id", "");
		init();
		taskData();
	}
	@Override
	protected void dialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.loading, null);
		dialog = new Dialog(this, R.style.MyLoading);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		android.view.WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// A square one third of the screen width, e.g. 1080 px wide gives a 360 x 360 dialog.
		params.width = screenW / 3;
		params.height = screenW / 3;
		dialog.getWindow().setAttributes(params);
	}

	public void settlementGo(String exid) {//点结算
		setGo(exid);
	}

	public void setGo(String exid) {//点结算
		// exid and uid are joined into the query string as given, with no URL encoding.
		String url = AddressData.URLhead + "?c=displayrack" + "&a=to_balance" + "&user_id=" + uid+"&exchange_id="+exid;
		System.out.println("点结算:" + url);
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url, null, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject result) {
				try {
					String code = result.getString("errcode");
					// Success does the same reset as a click on settlement_no. The list is cleared
					// before taskData so the reload does not append after the old rows. The dialog
					// stays up here because taskData shows it again and dismisses it on its own
					// response.
					if(code.equals("0")){
						Toast.makeText(CollarTaskCenterSettlement.this, result.getString("errorMessage"), 500).show();
						settlement_yes.setTextColor(Color.parseColor("#666666"));
						settlement_no.setTextColor(Color.parseColor("#18b4e7"));
						settlement_viewL.setVisibility(View.VISIBLE);
						settlement_viewR.setVisibility(View.GONE);
						over=false;
						type="0";
						taskList.clear();
						taskData();
					} else {
						dialog.dismiss();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					dialog.dismiss();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {//请求失败时返回的错误信息；
				dialog.dismiss();
				Toast.makeText(CollarTaskCenterSettlement.this, arg0.toString(), Toast.LENGTH_LONG).show();
			}
		});
		// A 20000 ms timeout with one retry and a backoff multiplier of 1.0, so the retry also
		// waits up to 20 s.
		request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
		// The tag lets onDestroy cancel this request if it is still queued or in flight.
		request.setTag("setGo");
		Myapplication.getHttpQueues().add(request);
	}
	private void taskData() {
		dialog.show();
		// Refreshes the adapter before the request, so a list the caller has just cleared shows as
		// empty while loading.
		if(taskListAdapter!=null){
			taskListAdapter.notifyDataSetChanged();
		}
		String url = AddressData.URLhead + "?c=displayrack" + "&a=task_settlement" + "&user_id=" + uid+"&is_settlement="+type;
		System.out.println("结算:" + url);

		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url, null, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject result) {
				try {
					String error_code = result.getString("errcode");
					String errorMessage = result.getString("errorMessage");
					// Only errcode "1" is treated as an error. Any other code goes on to read
					// data.
					if (error_code.equals("1")) {
						Toast.makeText(CollarTaskCenterSettlement.this, errorMessage, Toast.LENGTH_LONG).show();
					} else {
						String data = result.getString("data");
						// data is read as a string first because an empty result comes back as
						// JSON null, which getString returns as "null". Only a non-null value is
						// then parsed as an array.
						if (!data.equals("null")) {
							JSONArray object = result.getJSONArray("data");
							int catnum = object.length();
							for (int i = 0; i < catnum; i++) {
								WorkInfoBean cBean = new WorkInfoBean();
								cBean.tName="结算";
								cBean.user_name=object.getJSONObject(i).getString("supplier_name");
								cBean.display_rack_name=object.getJSONObject(i).getString("display_rack_name");
								cBean.count=object.getJSONObject(i).getString("count");
								cBean.award_money=object.getJSONObject(i).getString("award_money");
								cBean.user_head=object.getJSONObject(i).getString("imgs");
								cBean.settlement=object.getJSONObject(i).getString("is_settlement");
								cBean.exchange_id=object.getJSONObject(i).getString("exchange_id");
								// Rows are appended, not replaced. A tab switch or a settle clears
								// taskList before calling taskData.
								taskList.add(cBean);
							}
							showListView(taskList);
						} else {
							taskList.clear();
							showListView(taskList);
							String st="抱歉，暂无！";
							// A single Toast is reused and its text replaced, so repeated empty
							// results do not stack messages.
							if(mToast==null){
								mToast= Toast.makeText(CollarTaskCenterSettlement.this, st, 500);
							}else{
								mToast.setText(st);
								mToast.setDuration(500);
							}
							mToast.show();
						}
					}
					// Reached after both the error branch and the data branch. A JSONException
					// skips it and dismisses in the catch block.
					dialog.dismiss();
				} catch (JSONException e1) {
					e1.printStackTrace();
					dialog.dismiss();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {//请求失败时返回的错误信息；
				dialog.dismiss();
				Toast.makeText(CollarTaskCenterSettlement.this, "网络加载不顺畅，请重新加载！", Toast.LENGTH_LONG).show();
			}
		});
		request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
		request.setTag("taskData");
		Myapplication.getHttpQueues().add(request);
	}

	/*
	 * 显示listview中的内容
	 */
	private void showListView(final List<WorkInfoBean> Omlist) {
		// The adapter is created only once the list view exists, with 3 passed as its third
		// argument. Later calls hand the list to onDateChange instead.
		if (taskListAdapter == null && settlement_listview != null) {
			settlement_listview.setInterface(this);
			taskListAdapter = new CollarTaskContentAdapter(this, Omlist,3);
			if (settlement_listview != null) {
				// The adapter is cleared first, so the list view drops any earlier adapter before
				// the new one is attached.
				settlement_listview.setAdapter(null);
				settlement_listview.setAdapter(taskListAdapter);
			}
		} else if (taskListAdapter != null) {
			taskListAdapter.onDateChange(Omlist);
		}
	}
	private void getLoadData() {
		// With page 1 and pagecount 1, 1 >= 1 sets over, so taskData is not called and the list
		// view is told there is nothing more.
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
		Handler handler = new Handler();
		// After a 1500 ms delay, this tries to load more, passes the over flag to the list view,
		// refreshes the adapter and ends the loading footer. The null check skips all of it once
		// onDestroy has cleared the list view.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (settlement_listview != null) {
					getLoadData();
					settlement_listview.over(over);
					showListView(taskList);
					settlement_listview.loadComplete();
				}
			}
		}, 1500);
	}
	private void init() {
		settlement_yes = (TextView) findViewById(R.id.settlement_yes);
		settlement_no = (TextView) findViewById(R.id.settlement_no);
		settlement_viewL = (View) findViewById(R.id.settlement_viewL);
		settlement_viewR = (View) findViewById(R.id.settlement_viewR);
		settlement_listview = (LoadListView) findViewById(R.id.settlement_listviewL);
		ImageButton back = (ImageButton) findViewById(R.id.settlement_back);
		back.setOnClickListener(new OnClickListener() {//返回按钮
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		settlement_no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				settlement_yes.setTextColor(Color.parseColor("#666666"));
				settlement_no.setTextColor(Color.parseColor("#18b4e7"));
				settlement_viewL.setVisibility(View.VISIBLE);
				settlement_viewR.setVisibility(View.GONE);
				over=false;
				// The unsettled tab resets over so paging can start again for the new query.
				type="0";
				taskList.clear();
				taskData();
			}
		});
		settlement_yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				settlement_yes.setTextColor(Color.parseColor("#18b4e7"));
				settlement_no.setTextColor(Color.parseColor("#666666"));
				settlement_viewL.setVisibility(View.GONE);
				settlement_viewR.setVisibility(View.VISIBLE);
				// The settled tab sets type to "1" before taskData, so the next URL asks for
				// is_settlement=1.
				type="1";
				over=false;
				taskList.clear();
				taskData();
			}
		});
	}
	@Override
	protected void onDestroy() {
		// Pending requests are cancelled before the views are nulled below, so their callbacks do
		// not run on a destroyed screen.
		Myapplication.getHttpQueues().cancelAll("taskData");
		Myapplication.getHttpQueues().cancelAll("setGo");
		if (dialog != null) {
			dialog.dismiss();
		}
		// A newer instance may already have replaced the static field, so it is cleared only when
		// it still points at this one.
		if (instance == this) {
			instance = null;
		}
		if (settlement_yes != null) {
			settlement_yes.setOnClickListener(null);
			settlement_yes = null;
		}
		if (settlement_no != null) {
			settlement_no.setOnClickListener(null);
			settlement_no = null;
		}
		if (settlement_viewL != null) {
			settlement_viewL.setVisibility(View.VISIBLE);
			settlement_viewL = null;
		}
		if (settlement_no != null) {
			settlement_no.setVisibility(View.VISIBLE);
			settlement_no = null;
		}
		if (settlement_listview != null) {
			settlement_listview.setAdapter(null);
			settlement_listview = null;
		}
		if (taskList != null) {
			taskList.clear();
			taskList = null;
		}
		if (taskListR != null) {
			taskListR.clear();
			taskListR = null;
		}
		taskListAdapter = null;
		setContentView(R.layout.a);
		super.onDestroy();
	}
}
