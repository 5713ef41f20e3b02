/*
 * Shows the user's review tasks, filtered by one of three statuses chosen with tabs, and loads
 * them from the server with Volley. onCreate reads the user id from preferences and check_id from
 * the launching intent. It then wires the tabs in init and starts taskData. Each response is
 * parsed into WorkInfoBean objects, which are appended to the shared taskList and shown through
 * showListView. A tab click sets type, clears the list and fetches again. onDestroy cancels the
 * requests tagged "taskData" before releasing the views.
 */
package com.daldetor.gongxiao.page.collarTask;

import android.app.Dialog;
import android.content.Intent;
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
 *
 * 描述：审核任务主界面
 *
 */
public class CollarTaskCenterToExamine  extends BaseActivity implements
		LoadListView.ILoadListener {

	private TextView toexamine_wait;// 待审核
	private TextView toexamine_agree;// 审核通过
	private TextView toexamine_applyBack;// 审核驳回

	private View toexamine_waitView;// 待审核view
	private View toexamine_agreeView;// 审核通过view
	private View toexamine_applyBackView;// 审核驳回view

	private Dialog dialog;// 加载框
	private Toast mToast;

	private LoadListView toexamine_listviewL;
	private String uid;// 用户id

	/**
	 * Paging state. pagecount is only ever 1, so the page >= pagecount check in getLoadData is
	 * true from the first page on.
	 */
	private int pagecount = 1;
	private int page = 1;
	/**
	 * Set to true by getLoadData and passed to the list's over() call. Each tab click resets it to
	 * false.
	 */
	private boolean over;// 是否有下一页
	private CollarTaskContentAdapter taskListAdapter;
	private List<WorkInfoBean> taskList = new ArrayList<WorkInfoBean>();
	
	/**
	 * Sent to the server with every request. getStringExtra returns null when the launching intent
	 * carries no such extra.
	 */
	private String check_id ="";
	
	/**
	 * Sent as the type query parameter. It also decides whether a tapped row can open the detail
	 * screen.
	 */
	private String type ="0";//0.待审核 1.审核通过 2.审核驳回

	public static CollarTaskCenterToExamine instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.collartask_toexamine);
		AppClose.getInstance().addActivity(this);
		dialog();//加载框
		// This static field holds the most recently created screen and is cleared in onDestroy.
		instance = this;

		// 获取uid
		uid = sps.getString("user_id", "");

		// 初始化
		init();
		
		//获取传入的check_id
		Intent intent = getIntent();
		// This is read after init but before taskData, because the URL built in taskData needs
		// this value.
		check_id = intent.getStringExtra("check_id");
		
		// 加载数据
		taskData();
		
		// listview的item监听
		toexamine_listviewL.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
				
				// Only rows in the pending tab open CollarTaskCenterToExamine_s. The row's
				// check_id and choice "1" go along as extras. Rows in the other two tabs ignore
				// clicks. position indexes taskList directly, so the list must match what the
				// adapter shows.
				if(type.equals("0")){
					Intent in = new Intent(CollarTaskCenterToExamine.this,CollarTaskCenterToExamine_s.class);
					in.putExtra("check_id", taskList.get(position).check_id);
					in.putExtra("choice", "1");
					startActivity(in);
				}

			}
		});
	}

	/********************* 加载框  *********************/
	@SuppressWarnings("deprecation")
	@Override
	protected void dialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.loading, null);

		// The dialog cannot be cancelled, so it stays up until a response or error callback calls
		// dismiss.
		dialog = new Dialog(this, R.style.MyLoading);
		dialog.setContentView(view);

		dialog.setCancelable(false);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// The size is based on screen width for both sides. On a screen 1080 px wide the dialog is
		// 360 x 360 px.
		params.width = screenW / 3;
		// 设置dialog高为屏幕宽度的1/3
		params.height = screenW / 3;
		dialog.getWindow().setAttributes(params);
	}
	/********************** 网络加载数据  *********************/
	public void taskDataChange() {
		taskList.clear();
		taskData();
	}

	private void taskData() {
		dialog.show();
		// Notifying now, while the caller may have just cleared taskList, keeps the list view from
		// holding stale rows during the request.
		if (taskListAdapter != null)
			taskListAdapter.notifyDataSetChanged();
		// user_id, type and check_id are joined into the query as they are. page is not part of
		// the URL.
		String url = AddressData.URLhead + "?c=displayrack&a=display_tickling_first&user_id="+uid+"&type="+type+"&check_id="+check_id;
		System.out.println("审核 url:"+url );

		// 第一个参数为请求方式，第二个为url，第三个为提交的数据（没有则为null），第四个为成功监听事件，第五个为错误监听事件
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject result) {

						try {
							String errcode = result.getString("errcode");
							String errorMessage = result.getString("errorMessage");
							// 这里面的代码就是联网成功返回的结果,判断是否联网成功返回
							if(errcode.equals("1")){
								Toast.makeText(CollarTaskCenterToExamine.this,errorMessage, Toast.LENGTH_LONG).show();
							}else{
								// 取出data里面的数据
								if (!result.getString("data").equals("null")) {
									JSONArray object = result.getJSONArray("data");						
									int catnum = object.length();																
									for(int i=0;i<catnum;i++){
										WorkInfoBean cBean = new WorkInfoBean();
										
										cBean.check_id = object.getJSONObject(i).getString("check_id");//任务id							
										cBean.display_rack_name = object.getJSONObject(i).getString("display_rack_name");//标题						
										cBean.supplier_name = object.getJSONObject(i).getString("user_name");//开单人								
										cBean.execute_end_time = object.getJSONObject(i).getString("end_data");//完成时间

										// When mentou_imgs is the empty string, the head image is
										// set to "". Otherwise the first entry's img is used. A
										// value that is neither a string nor a non-empty array of
										// objects throws here.
										if(!object.getJSONObject(i).getString("mentou_imgs").equals("")){
											cBean.user_head = object.getJSONObject(i).getJSONArray("mentou_imgs").getJSONObject(0).getString("img");//开单人头像
										} else{
											cBean.user_head = "";//开单人头像
										}

										cBean.price = object.getJSONObject(i).getString("display_money");//价格
										cBean.work_type = object.getJSONObject(i).getString("display_category_info");//商品信息
										cBean.tName = "任务审核";//任务名称
										// Beans are appended to the existing taskList. Callers
										// that want a fresh list clear it before calling taskData.
										taskList.add(cBean);
									}									
									showListView(taskList);									
								} else {
									taskList.clear();
									showListView(taskList);
									String st = "抱歉，暂无！";
									if (mToast == null) {
										// The one Toast is reused, so repeated empty results
										// replace its text instead of stacking new toasts.
										mToast = Toast.makeText(CollarTaskCenterToExamine.this, st, 500);
									} else {
										mToast.setText(st);
										mToast.setDuration(500);
									}
									mToast.show();
								}
							}
							
							dialog.dismiss();
						} catch (JSONException e) {
							// If any field is missing or has the wrong type, the rest of the
							// parsing stops. showListView is skipped, and beans added before the
							// failure stay in taskList.
							e.printStackTrace();
							dialog.dismiss();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						dialog.dismiss();
						Toast.makeText(CollarTaskCenterToExamine.this, "网络加载不顺畅，请重新加载！", Toast.LENGTH_LONG).show();
					}
				});
		// 设置超时重试策略和标签，然后把任务丢出去
				request.setRetryPolicy(new DefaultRetryPolicy(
						20 * 1000, 1, 1.0f));
				// The tag lets onDestroy cancel every request still pending, so no callback
				// reaches the dismissed dialog or the released list.
				request.setTag("taskData");
				
				Myapplication.getHttpQueues().add(request);
	}

	/********************* 加载listview  *********************/
	private void showListView(List<WorkInfoBean> Omlist) {
		// 获取listview相应的适配器
		if (taskListAdapter == null && toexamine_listviewL != null) {
			toexamine_listviewL.setInterface(this);
			// 根据数据源设置ListView的Adapter
			taskListAdapter = new CollarTaskContentAdapter(this, Omlist, 2);
			if (toexamine_listviewL != null) {
				toexamine_listviewL.setAdapter(null);
				toexamine_listviewL.setAdapter(taskListAdapter);
			}
		} else if (taskListAdapter != null) {
			taskListAdapter.onDateChange(Omlist);
		}

	}
	/********************* 上拉加载刷新 *********************/
	/**
	 * 设置是否加载下一页，加载时需要的方法
	 */
	private void getLoadData() {
		// Starting from page 1 and pagecount 1, this comparison is true, so over becomes true and
		// no further page is requested.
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
		// The load work runs 1500 ms later. The null check is needed because onDestroy may have
		// released the list view by then.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (toexamine_listviewL != null) {
					// 判断是否有下一页
					getLoadData();
					// Passes the flag from getLoadData to the list, then refreshes rows and ends
					// the loading state in that order.
					toexamine_listviewL.over(over);
					// 显示所有加载数据
					showListView(taskList);
					// 通知界面显示
					toexamine_listviewL.loadComplete();
				}
			}
		}, 1500);
	}

	/********************* 初始化 *********************/
	private void init() {
		toexamine_wait = (TextView)findViewById(R.id.toexamine_wait);
		toexamine_agree = (TextView)findViewById(R.id.toexamine_agree);
		toexamine_applyBack = (TextView)findViewById(R.id.toexamine_applyBack);
		
		toexamine_waitView = findViewById(R.id.toexamine_waitView);
		toexamine_agreeView = findViewById(R.id.toexamine_agreeView);
		toexamine_applyBackView = findViewById(R.id.toexamine_applyBackView);
		toexamine_listviewL = (LoadListView)findViewById(R.id.toexamine_listviewL);

		ImageButton back = (ImageButton)findViewById(R.id.toexamine_back);
				
		
		//返回点击事件
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		//待审核
		toexamine_wait.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toexamine_wait.setTextColor(Color.parseColor("#18b4e7"));
                toexamine_agree.setTextColor(Color.parseColor("#666666"));
                toexamine_applyBack.setTextColor(Color.parseColor("#666666"));
                
                toexamine_waitView.setVisibility(View.VISIBLE);
                toexamine_agreeView.setVisibility(View.GONE);
                toexamine_applyBackView.setVisibility(View.GONE);
                
                // Each tab click recolours the three labels and shows only its own underline view.
                // It resets over, sets type, clears taskList and fetches again. page is not reset.
                over = false;
                type = "0";
                taskList.clear();
                taskData();
			}
		});
		
		//审核通过
		toexamine_agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toexamine_wait.setTextColor(Color.parseColor("#666666"));
                toexamine_agree.setTextColor(Color.parseColor("#18b4e7"));
                toexamine_applyBack.setTextColor(Color.parseColor("#666666"));
                
                toexamine_waitView.setVisibility(View.GONE);
                toexamine_agreeView.setVisibility(View.VISIBLE);
                toexamine_applyBackView.setVisibility(View.GONE);
                
                type = "1";
                over = false;
                taskList.clear();
                taskData();
			}
		});
			
		//审核驳回
		toexamine_applyBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toexamine_wait.setTextColor(Color.parseColor("#666666"));
                toexamine_agree.setTextColor(Color.parseColor("#666666"));
                toexamine_applyBack.setTextColor(Color.parseColor("#18b4e7"));
                
                toexamine_waitView.setVisibility(View.GONE);
                toexamine_agreeView.setVisibility(View.GONE);
                toexamine_applyBackView.setVisibility(View.VISIBLE);
                
                type = "2";
                over = false;
                taskList.clear();
                taskData();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Cancelling first means no pending response can run after the fields below are set to
		// null.
		Myapplication.getHttpQueues().cancelAll("taskData");
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// The static reference is cleared only if it still points at this screen, so a newer
		// screen's reference is kept.
		if (instance == this) {
			instance = null;
		}

		if (toexamine_agree != null) {
			toexamine_agree.setOnClickListener(null);
			toexamine_agree = null;
		}
		if (toexamine_waitView != null) {
			toexamine_waitView.setOnClickListener(null);
			toexamine_waitView = null;
		}
		if (toexamine_applyBack != null) {
			toexamine_applyBack.setOnClickListener(null);
			toexamine_applyBack = null;
		}
		
		if(toexamine_waitView != null)
		{
			toexamine_waitView.setVisibility(View.VISIBLE);
			toexamine_waitView = null;
		}
		
		if(toexamine_agreeView != null)
		{
			toexamine_agreeView.setVisibility(View.VISIBLE);
			toexamine_agreeView = null;
		}
		
		if(toexamine_applyBackView != null)
		{
			toexamine_applyBackView.setVisibility(View.VISIBLE);
			toexamine_applyBackView = null;
		}
		
		if (toexamine_listviewL != null) {
			toexamine_listviewL.setAdapter(null);
			toexamine_listviewL = null;
		}
		// Clearing taskList also empties the adapter's data, since the adapter holds the same
		// list.
		if (taskList != null) {
			taskList.clear();
			taskList = null;
		}
		taskListAdapter = null;
		setContentView(R.layout.a);
		super.onDestroy();
	}

}
