/*
 * Shows a list of feedback records for one check, split across three tabs that each send a
 * different type value. Each tab click clears the shared taskList and calls taskData, which issues
 * a Volley GET and appends parsed WorkInfoBean rows to that list. showListView then creates the
 * adapter once around taskList, or asks it to refresh. A loading dialog spans each request, and
 * onDestroy cancels requests tagged "taskData" before releasing views.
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

public class CollarTaskCenterFeedback extends BaseActivity implements LoadListView.ILoadListener {
	private TextView feedBack_stay, feedBack_stayNot, feedBack_stayYes;
	private View feedBack_stayView, feedBack_stayNotView, feedBack_stayYesView;
	private LoadListView taskbox_listview;
	/**
	 * With both values starting at 1 and no shown code changing pagecount, the first getLoadData
	 * call sets over to true.
	 */
	private int pagecount = 1, page = 1;
	private List<WorkInfoBean> taskList = new ArrayList<WorkInfoBean>();
	private CollarTaskContentAdapter taskListAdapter;
	/**
	 * check_id is replaced in onCreate by the intent extra; if the extra is absent it becomes
	 * null, and StringBuilder appends the text "null" to the URL.
	 */
	private String uid,check_id="";
	private Toast mToast;
	private boolean over;
	private Dialog dialog;
	/**
	 * Holds "0", "1" or "2" depending on the selected tab; it is sent as the type query parameter
	 * and gates item clicks.
	 */
	private String type="0";	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.collartask_feedback);
		AppClose.getInstance().addActivity(this);
		// The dialog must exist before taskData, which calls dialog.show().
		dialog();
		uid = sps.getString("user_id", "");
		// init binds taskbox_listview, which showListView needs when the first response arrives.
		init();
		Intent mintent = getIntent();
		check_id = mintent.getStringExtra("check_id");
		// check_id is read before this call because it goes into the request URL.
		taskData();
		taskbox_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Only rows in the first tab open the detail screen; rows in the other tabs ignore
				// clicks.
				if(type.equals("0")){
					Intent in = new Intent(CollarTaskCenterFeedback.this, CollarTaskCenterToExamine_s.class);
					in.putExtra("check_id", taskList.get(position).check_id);
					in.putExtra("imgs_id", taskList.get(position).imgs_id);
					in.putExtra("choice", "2");
					startActivity(in);
					
				}

			}

		});
	}
	/**
	 * Builds a non-cancelable square loading dialog one third of the screen width on each side,
	 * for example 360x360 px on a 1080 px wide screen.
	 */
	@Override
	protected void dialog() {
	    LayoutInflater inflater = LayoutInflater.from(this);  
	    View v = inflater.inflate(R.layout.loading, null);  
	    dialog = new Dialog(this, R.style.MyLoading);  
	    dialog.setContentView(v);
	    dialog.setCancelable(false);
	    DisplayMetrics dm = new DisplayMetrics();
	    this.getWindowManager().getDefaultDisplay().getMetrics(dm);
	    int screenW = dm.widthPixels;// 获取屏幕分辨率宽度 
	    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();  
	    params.width = screenW/3;
	    params.height = screenW/3;
	    dialog.getWindow().setAttributes(params);
	}
	private void taskData() {
		dialog.show();
		// After a tab handler clears taskList, which the adapter also holds, this redraws the list
		// as empty while the new request runs.
		if(taskListAdapter!=null){
			taskListAdapter.notifyDataSetChanged();
		}
		String url = new StringBuilder(AddressData.URLhead).append("?c=displayrack&a=display_tickling&user_id=").append(uid).append("&type=").append(type)
		.append("&check_id=").append(check_id).toString();
		System.out.println("反馈 url:" + url);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
			new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject result) {
					String errcode;
					try {
						errcode = result.getString("errcode");
						String errorMessage = result.getString("errorMessage");
						// An errcode of "1" shows the server's message and leaves the list as it
						// is; the dialog is still dismissed below.
						if(errcode.equals("1")){
							Toast.makeText(CollarTaskCenterFeedback.this, errorMessage, Toast.LENGTH_LONG).show();
						}else if(!result.getString("data").equals("null")){
							JSONArray object = result.getJSONArray("data");
							int catnum = object.length();						
							for (int i = 0; i < catnum; i++) {
								WorkInfoBean cBean = new WorkInfoBean();
								JSONObject jobj = object.getJSONObject(i);
								// display_id and check_id both take the row's "check_id";
								// user_head takes "imgs" and shenhe_time takes
								// "execute_youxiaoqi".
								cBean.display_id = jobj.getString("check_id");
								cBean.check_id = jobj.getString("check_id");
								cBean.user_name = jobj.getString("user_name");
								cBean.display_rack_name = jobj.getString("display_rack_name");
								cBean.user_head = jobj.getString("imgs");
								cBean.shenhe = jobj.getString("shenhe");
								cBean.add_time = jobj.getString("add_time");
								cBean.shenhe_time = jobj.getString("execute_youxiaoqi");	
								cBean.count = jobj.getString("count");
								cBean.renwu_num = jobj.getString("renwu_num");
								cBean.imgs_id = jobj.getString("imgs_id");
								// Rows are appended, not replaced, so callers clear taskList first
								// when they want a fresh list.
								taskList.add(cBean);
							}	
							showListView(taskList);
						}else{							
							// The mToast instance is reused, so repeated empty results update one
							// toast instead of queuing several.
							taskList.clear();
							showListView(taskList);	
							String st = "抱歉，暂无！";
							if (mToast == null) {
								mToast = Toast.makeText(CollarTaskCenterFeedback.this, st, 500);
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
				public void onErrorResponse(VolleyError error) {
					dialog.dismiss();
					Toast.makeText(CollarTaskCenterFeedback.this, "网络加载不顺畅，请重新加载！", Toast.LENGTH_LONG).show();
				}
			});
		// 20-second timeout, one retry, and a backoff multiplier of 1.0.
		request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
		// The tag lets onDestroy cancel this request so its callbacks do not touch released views.
		request.setTag("taskData");
		Myapplication.getHttpQueues().add(request);
	}
	

	/**
	 * On the first call this builds the adapter around the given list and registers this activity
	 * for load-more callbacks. Later calls pass the list to the adapter's onDateChange.
	 */
	private void showListView(List<WorkInfoBean> Omlist) {
		if (taskListAdapter == null&&taskbox_listview!=null) {
			taskbox_listview.setInterface(this);
			taskListAdapter = new CollarTaskContentAdapter(this, Omlist,4);			
			if(taskbox_listview!=null){
				taskbox_listview.setAdapter(null);
				taskbox_listview.setAdapter(taskListAdapter);
			}
		} else if (taskListAdapter != null) {
			taskListAdapter.onDateChange(Omlist);
		}
	}
	/**
	 * Requests the next page only while over is false. With page and pagecount at 1, page >=
	 * pagecount holds, so over becomes true and nothing is fetched.
	 */
	private void getLoadData() {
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
		// The Handler is created on the UI thread, so the delayed work runs there after 1.5
		// seconds.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// onDestroy nulls taskbox_listview, so this check stops the delayed work after the
				// activity is destroyed.
				if(taskbox_listview!=null){
					getLoadData();
					taskbox_listview.over(over);
					showListView(taskList);
					taskbox_listview.loadComplete();
				}				
			}
		}, 1500);
	}

	private void init() {
		feedBack_stay = (TextView) findViewById(R.id.feedBack_stay);
		feedBack_stayNot = (TextView) findViewById(R.id.feedBack_stayNot);
		feedBack_stayYes = (TextView) findViewById(R.id.feedBack_stayYes);
		feedBack_stayView = findViewById(R.id.feedBack_stayView);
		feedBack_stayNotView = findViewById(R.id.feedBack_stayNotView);
		feedBack_stayYesView = findViewById(R.id.feedBack_stayYesView);
		taskbox_listview = (LoadListView) findViewById(R.id.feedBack_listviewL);
		ImageButton back = (ImageButton) findViewById(R.id.feedBack_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
		
		
		feedBack_stay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				feedBack_stay.setTextColor(Color.parseColor("#18b4e7"));
				feedBack_stayNot.setTextColor(Color.parseColor("#666666"));
				feedBack_stayYes.setTextColor(Color.parseColor("#666666"));
				feedBack_stayView.setVisibility(View.VISIBLE);
				feedBack_stayNotView.setVisibility(View.GONE);
				feedBack_stayYesView.setVisibility(View.GONE);
				// Reset over so that paging can resume after a tab switch.
				over = false;
				type = "0";					
				taskList.clear();
				taskData();
			}
		});
		feedBack_stayNot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				feedBack_stay.setTextColor(Color.parseColor("#666666"));
				feedBack_stayNot.setTextColor(Color.parseColor("#18b4e7"));
				feedBack_stayYes.setTextColor(Color.parseColor("#666666"));
				feedBack_stayView.setVisibility(View.GONE);
				feedBack_stayNotView.setVisibility(View.VISIBLE);
				feedBack_stayYesView.setVisibility(View.GONE);
				type = "1";
				over = false;
				taskList.clear();				
				taskData();
			}
		});
		feedBack_stayYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				feedBack_stay.setTextColor(Color.parseColor("#666666"));
				feedBack_stayNot.setTextColor(Color.parseColor("#666666"));
				feedBack_stayYes.setTextColor(Color.parseColor("#18b4e7"));
				feedBack_stayView.setVisibility(View.GONE);
				feedBack_stayNotView.setVisibility(View.GONE);
				feedBack_stayYesView.setVisibility(View.VISIBLE);
				type = "2";
				over = false;
				taskList.clear();
				taskData();
			}
		});
	}
	@Override
	protected void onDestroy() {  
		// Listeners and view references are dropped so the anonymous inner classes stop holding
		// this activity.
		if(feedBack_stayNot!=null){
			feedBack_stayNot.setOnClickListener(null);
			feedBack_stayNot = null;
		}
		if(feedBack_stay!=null){
			feedBack_stay.setOnClickListener(null);
			feedBack_stay = null;
		}
		if(feedBack_stayYes!=null){
			feedBack_stayYes.setOnClickListener(null);
			feedBack_stayYes = null;
		}
		if(feedBack_stayView!=null){
			feedBack_stayView.setVisibility(View.VISIBLE);
			feedBack_stayView=null;
		}
		if(feedBack_stayNotView!=null){
			feedBack_stayNotView.setVisibility(View.VISIBLE);
			feedBack_stayNotView=null;
		}
		if(feedBack_stayYesView!=null){
			feedBack_stayYesView.setVisibility(View.VISIBLE);
			feedBack_stayYesView=null;
		}
		if(taskbox_listview!=null){
			taskbox_listview.setAdapter(null);
			taskbox_listview = null;
		}		
		// Volley does not deliver responses for cancelled requests, so no onResponse runs after
		// taskList becomes null.
		Myapplication.getHttpQueues().cancelAll("taskData");
		if(dialog!=null){
			dialog.dismiss();
		}
		if(taskList!=null){
			taskList.clear();
			taskList = null;
		}		    
		taskListAdapter = null;
		// The content view is swapped before super.onDestroy runs.
		setContentView(R.layout.a);  
	    super.onDestroy();  
	} 
}
