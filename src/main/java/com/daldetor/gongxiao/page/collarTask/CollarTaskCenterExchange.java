/*
 * Shows the current user's exchange records in two tabs, chosen by the `is_settlement` value held
 * in `type` ("0" unreviewed, "1" reviewed). `taskData` requests `reward_list` for the current
 * `type` and appends each row to `taskList`, which `showListView` hands to the adapter. The tab
 * handlers and a successful `setGo` clear `taskList` before refetching, and a successful `setGo`
 * also resets `type` to "0". `exchangeGo` either submits a state change at once or first asks for
 * an amount in a popup; both paths end in `setGo`. One loading dialog is shown by `taskData` and
 * dismissed on each response path, and `onDestroy` cancels both request tags before releasing
 * views.
 */
package com.daldetor.gongxiao.page.collarTask;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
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

public class CollarTaskCenterExchange extends BaseActivity implements LoadListView.ILoadListener{
	/**
	 * Set in `onCreate`; `onDestroy` clears it only while it still points at this activity, so a
	 * newer instance is not wiped.
	 */
	public static CollarTaskCenterExchange instance = null;
	private TextView exchange_yes,exchange_no;//已审核  未审核
	private View exchange_viewL,exchange_viewR;
	private LoadListView exchange_listview;
	//对话框
	private View view;
	private EditText exchange_pay_ET;
	private TextView cancel;
	private TextView confirm;
	private PopupWindow popupWindow;

	/**
	 * Read only by `getLoadData`: once `page` reaches `pagecount`, `over` becomes true and
	 * `onLoad` stops calling `taskData`.
	 */
	private int pagecount = 1;//总页数
	private int page = 1;// 页数
	/**
	 * Reset to false on every tab switch and after a successful submit, so loading may resume for
	 * the new list.
	 */
	private boolean over;
	/**
	 * Shared by every fetch; `taskData` only appends, so callers clear it first when the tab or
	 * state changes.
	 */
	private List<WorkInfoBean> taskList = new ArrayList<WorkInfoBean>();
	private List<WorkInfoBean> taskListR = new ArrayList<WorkInfoBean>();
	private CollarTaskContentAdapter taskListAdapter;
	private Dialog dialog;
	private String type = "0";//未审核
	private String uid;
	/**
	 * Reused for the empty-result message, so repeated empty fetches update one toast instead of
	 * queueing several.
	 */
	private Toast mToast;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题
		setContentView(R.layout.collartask_exchange);
		AppClose.getInstance().addActivity(CollarTaskCenterExchange.this);
		// Must run before `taskData`, which calls `dialog.show()` on this field.
		dialog();
		instance = this;
		// Read before `init` and `taskData` because every request URL embeds it; it is empty when
		// no `user_id` is stored.
		uid = sps.getString("user_id", "");
		init();
		taskData();//兑现点任务
	}
	@Override
	protected void dialog() {
		View v = LayoutInflater.from(this).inflate(R.layout.loading, null);
		dialog = new Dialog(this,R.style.MyLoading);
		dialog.setContentView(v);
		dialog.setCancelable(false);
		DisplayMetrics dm = new DisplayMetrics();    //取得窗口属性
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;       //窗口宽度
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = screenW/3;
		params.height = screenW/3;
		dialog.getWindow().setAttributes(params);
	}
	//状态操作：1和3直接提交，其余弹出金额对话框
	public void exchangeGo(final String exid, int exchangeType,View v,String award){
		if (exchangeType == 1 || exchangeType == 3) {
			String urlStart = AddressData.URLhead+"?c=displayrack&a=start_account&user_id="+Uri.encode(uid)+"&exchange_id="+Uri.encode(exid)+"&award_money="+""+"&type="+exchangeType;
			setGo(urlStart);
		}else {
			showWindow(v,exid,exchangeType,award);
		}
	}
	//提交操作
	public void setGo(String url) {
		System.out.println("兑现点结算:"+url);
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url,null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject result) {
				try {
					// The dialog is not dismissed on this branch because `taskData` shows it again
					// and its own callbacks dismiss it.
					if (result.getString("errcode").equals("0")) {
						Toast.makeText(CollarTaskCenterExchange.this, result.getString("errorMessage"), 500).show();
						exchange_yes.setTextColor(Color.parseColor("#666666"));
						exchange_no.setTextColor(Color.parseColor("#18b4e7"));
						exchange_viewL.setVisibility(View.VISIBLE);
						exchange_viewR.setVisibility(View.GONE);
						over = false;
						type = "0";
						taskList.clear();
						taskData();//兑现点任务
					} else {
						dialog.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					dialog.dismiss();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				Toast.makeText(CollarTaskCenterExchange.this, error.toString(), Toast.LENGTH_LONG).show();
			}
		});
		// Each attempt times out after 20 seconds, with one retry and a backoff multiplier of 1.0.
		request.setRetryPolicy(new DefaultRetryPolicy(20*1000, 1, 1.0f));
		// The tag lets `onDestroy` cancel a pending submit through `cancelAll`.
		request.setTag("exchangesetGo");
		Myapplication.getHttpQueues().add(request);
	}
	private void taskData(){
		dialog.show();
		// Refreshes the adapter at once, so a list just cleared by the caller appears empty while
		// the request is pending.
		if (taskListAdapter != null) {
			taskListAdapter.notifyDataSetChanged();
		}
		String url = AddressData.URLhead+"?c=displayrack&a=reward_list&user_id="+Uri.encode(uid)+"&is_settlement="+type;//0未审核   1已审核
		System.out.println("兑现任务:"+url);
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url,null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject result) {
						try {
							String errcode = result.getString("errcode");
							String errorMessage = result.getString("errorMessage");
							// On errcode "1" only the message is shown; the list and adapter are
							// left as they are.
							if (errcode.equals("1")) {//请求错误
								Toast.makeText(CollarTaskCenterExchange.this, errorMessage, Toast.LENGTH_LONG).show();
							}else {
								// With org.json, a JSON null read through `getString` comes back
								// as the text "null", which this test treats as no rows.
								if (!result.getString("data").equals("null")) {
									JSONArray dataArray = result.getJSONArray("data");
									int catnum = dataArray.length();
									// Each field is read with `getString`, so a missing key throws
									// and jumps to the catch. Rows added before that point stay in
									// `taskList` but are not passed to `showListView`.
									for (int i = 0; i < catnum; i++) {
										WorkInfoBean cBean = new WorkInfoBean();
										cBean.tName = "兑换";
										cBean.user_name = dataArray.getJSONObject(i).getString("user_name");
										cBean.exchange_id = dataArray.getJSONObject(i).getString("exchange_id");//ID
										cBean.display_rack_name = dataArray.getJSONObject(i).getString("display_rack_name");//兑现点
										cBean.count = dataArray.getJSONObject(i).getString("count");
										cBean.award_money = dataArray.getJSONObject(i).getString("award_money");//兑现金额
										// The row image comes from the `imgs` key and is stored in
										// `user_head`.
										cBean.user_head = dataArray.getJSONObject(i).getString("imgs");
										cBean.settlement = dataArray.getJSONObject(i).getString("is_settlement");
										taskList.add(cBean);
									}
									showListView(taskList);
								}else {
									taskList.clear();
									showListView(taskList);
									String st = "抱歉，暂无！";
									if (mToast == null) {
										mToast = Toast.makeText(CollarTaskCenterExchange.this, st, 500);
									}else {
										mToast.setText(st);
										mToast.setDuration(500);
									}
									mToast.show();
								}
							}
							// Reached after both the error-code and data branches; the catch and
							// the error listener dismiss the dialog on the other paths.
							dialog.dismiss();
						} catch (JSONException e) {
							e.printStackTrace();
							dialog.dismiss();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						Toast.makeText(CollarTaskCenterExchange.this, "网络加载不顺畅，请重新加载！", Toast.LENGTH_LONG).show();
					}
				});
		request.setRetryPolicy(new DefaultRetryPolicy(20*1000, 1, 1.0f));
		request.setTag("taskData");
		Myapplication.getHttpQueues().add(request);
	}
	/**
	 * The first call creates the adapter in mode 3 and registers this activity as the load
	 * listener. Later calls hand the list to `onDateChange`; since callers always pass `taskList`,
	 * the adapter receives the same list object each time.
	 */
	private void showListView(List<WorkInfoBean> list){
		if (taskListAdapter == null && exchange_listview != null) {
			exchange_listview.setInterface(this);
			taskListAdapter = new CollarTaskContentAdapter(this,list,3);//list数据   3兑现
			if (exchange_listview != null) {
				exchange_listview.setAdapter(null);
				exchange_listview.setAdapter(taskListAdapter);
			}
		}else if (taskListAdapter != null) {
			taskListAdapter.onDateChange(list);
		}
	}
	// 加载数据
	private void getLoadData() {
		if (page >= pagecount) {
			over = true;
		}
		if (!over) {
			page++;
			taskData();
		}
	}
	// 加载
	public void onLoad() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				// After `onDestroy` this field is null, so a delayed run that fires late does
				// nothing.
				if (exchange_listview != null) {
					getLoadData();
					exchange_listview.over(over);// 是否加载完全部
					showListView(taskList);
					exchange_listview.loadComplete();
				}
			}
		}, 1500);
	}
	//对话框
	private void showWindow(View v,final String exid, final int exchangeType,String award) {
		// Each call inflates a new popup and overwrites the popup fields, so `onDestroy` only
		// releases the latest one.
		view = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.collartaskcenter_exchange_pay, null);
		exchange_pay_ET = (EditText) view.findViewById(R.id.exchange_pay_ET);
		cancel = (TextView) view.findViewById(R.id.exchange_pay_cancel);
		confirm = (TextView) view.findViewById(R.id.exchange_pay_confirm);
		exchange_pay_ET.setText(award);
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The popup is full size and focusable, so the amount field can take keyboard input; it is
		// placed at `v`'s screen coordinates with no gravity.
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,true);//宽度
		popupWindow.setAnimationStyle(R.style.ThemeActivity2);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());//背景点击消失
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);  
		int w = view.getMeasuredWidth();
		int h = view.getMeasuredHeight();
		int[] location = new int[2];
		v.getLocationOnScreen(location);// 控件坐标
		popupWindow.showAtLocation(v,Gravity.NO_GRAVITY, location[0], location[1]);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		//点击确定
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty entry is sent as "0", so `award_money` always carries a value; the text
				// is URL-encoded along with the ids.
				String money = exchange_pay_ET.getText().toString();
				if (money.equals("")) {
					money = "0";
				}
				String urlStart = AddressData.URLhead+"?c=displayrack&a=start_account&user_id="+Uri.encode(uid)+"&exchange_id="+Uri.encode(exid)+"&award_money="+Uri.encode(money)+"&type="+exchangeType;
				setGo(urlStart);
				// The popup closes as soon as the request is queued, without waiting for the
				// server's answer.
				popupWindow.dismiss();
			}
		});
	}
	
	// 控件初始化
	private void init() {
		// Binds the views and wires the two tabs, whose handlers mirror each other: highlight
		// colours, underline view, `type`, `over` reset, list clear and refetch.
		exchange_yes = (TextView) findViewById(R.id.exchange_yes);
		exchange_no = (TextView) findViewById(R.id.exchange_no);
		exchange_viewL = findViewById(R.id.exchange_viewL);
		exchange_viewR = findViewById(R.id.exchange_viewR);
		exchange_listview = (LoadListView) findViewById(R.id.exchange_listviewL);
		ImageButton back = (ImageButton) findViewById(R.id.exchange_back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//点击已审核
		exchange_yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				exchange_yes.setTextColor(Color.parseColor("#18b4e7"));
				exchange_no.setTextColor(Color.parseColor("#666666"));
				exchange_viewL.setVisibility(View.GONE);
				exchange_viewR.setVisibility(View.VISIBLE);
				// `type` must be set and the list cleared before `taskData`, because `taskData`
				// reads `type` into the URL and appends to whatever the list already holds.
				type = "1";
				over = false;
				taskList.clear();
				taskData();//兑现任务
			}
		});
		//点击未审核
		exchange_no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				exchange_yes.setTextColor(Color.parseColor("#666666"));
				exchange_no.setTextColor(Color.parseColor("#18b4e7"));
				exchange_viewL.setVisibility(View.VISIBLE);
				exchange_viewR.setVisibility(View.GONE);
				over = false;
				type = "0";
				taskList.clear();
				taskData();//兑现结果
			}
		});
	}
	protected void onDestroy() {
		// Pending requests are cancelled first, so their callbacks no longer run against the views
		// and lists set to null below.
		Myapplication.getHttpQueues().cancelAll("exchangesetGo");
		Myapplication.getHttpQueues().cancelAll("taskData");
		if (dialog != null) {
			dialog.dismiss();
		}
		if (instance == this) {
			instance = null;
		}
		if (popupWindow != null) {
			popupWindow.setBackgroundDrawable(null);
			popupWindow = null;
		}
		exchange_pay_ET = null;
		if (cancel != null) {
			cancel.setOnClickListener(null);
			cancel = null;
		}
		if (confirm != null) {
			confirm.setOnClickListener(null);
			confirm = null;
		}
		if (exchange_yes != null) {
			exchange_yes.setOnClickListener(null);
			exchange_yes = null;
		}
		if (exchange_no != null) {
			exchange_no.setOnClickListener(null);
			exchange_no = null;
		}
		if (exchange_viewL != null) {
			exchange_viewL.setVisibility(View.VISIBLE);
			exchange_viewL = null;
		}
		if (exchange_no != null) {
			exchange_no.setVisibility(View.VISIBLE);
			exchange_no = null;
		}
		if (exchange_listview != null) {
			exchange_listview.setAdapter(null);
			exchange_listview = null;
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
		
		// The content view is replaced just before `super.onDestroy()`, after all fields have been
		// released.
		setContentView(R.layout.a);
		super.onDestroy();
	}
	
}
