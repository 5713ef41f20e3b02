/*
 * Shows the approvals assigned to the user in two tabs: pending (type 1) and done (type 2). Each
 * tab tap sets the type field and calls setChangeData. setChangeData bumps requestSeq, resets
 * paging and empties listBean, then refetches. Each request captures the sequence number current
 * when it is sent, and its success callback drops the response if the number has since moved on or
 * the activity is gone. The static instance lets other code reach this page to refresh the list.
 * Row taps open OfficeLeaveApply carrying the row's check_id, status and the current tab.
 */
package com.daldetor.gongxiao.page.patrolShopManage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.Adapter.OfficeManageAdapter;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.Bean.OfficeManageBean;
import com.daldetor.gongxiao.page.LoadListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看我的请批
 * 
 */
public class OfficeLookmyexamine extends BaseActivity implements LoadListView.ILoadListener {

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this activity, so a
	 * newer page's reference is not wiped.
	 */
	public static OfficeLookmyexamine instance; // 外部使用可以刷新 “list”
	private ImageButton back; // 返回
	private TextView waitExamine; // 待审批的
	private TextView alreadyExamine; // 已审批的
	private LoadListView listview; // 我审批的 listview
	private OfficeManageAdapter mAdapter;
	private List<OfficeManageBean> listBean = new ArrayList<OfficeManageBean>();
	/**
	 * Read by jsonData when it builds the URL, so the tab handlers must assign it before calling
	 * setChangeData.
	 */
	private int type = 1;
	private int page = 1;
	private int pagecount = 1;
	private boolean over = false;
	private int requestSeq = 0; // bumped on each tab change; older responses are ignored

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.officemanage_myexamine);
		AppClose.getInstance().addActivity(this);
		show();
		instance = this;
		init();
		jsonData();
	}

	/**
	 * The type argument is not read; the URL uses the type field. Example: the pending tab is
	 * tapped (seq 0 to 1), then the done tab (1 to 2). The pending response carries seq 1, so it
	 * is discarded and cannot mix into the done list.
	 */
	public void setChangeData(int type) {
		requestSeq++;
		page = 1;
		pagecount = 1;
		over = false;
		// The adapter shares this list, so clearing it and notifying empties the view at once,
		// before the new tab's data arrives.
		listBean.clear();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		jsonData();
	}

	/******************************************************** 访问网络获取数据显示数据 **************************************************************************/
	/**
	 * 访问网络获取数据
	 */
	private void jsonData() {
		String url = AddressData.URLhead + "?c=user&a=off_the_list&type=" + type + "&user_id=" + sps.getString("user_id", "");
		System.out.println("审批url：" + url);
		// seq is captured here at send time; comparing it with the live requestSeq in the callback
		// tells whether a tab change happened meanwhile.
		final int seq = requestSeq;
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// listBean is null only after onDestroy, so this also keeps a late response from
				// touching released fields.
				if (listBean == null || seq != requestSeq) {
					return;
				}
				try {
					JSONObject data = response.getJSONObject("data");
					// A JSON null under "row" reads back as the text "null" and leads to the
					// no-data toast rather than a getJSONArray failure.
					if (!data.getString("row").equals("null")) {
						JSONArray ja = data.getJSONArray("row");
						for (int i = 0; i < ja.length(); i++) {
							OfficeManageBean bean = new OfficeManageBean();
							bean.check_id = ja.getJSONObject(i).getString("check_id");
							bean.start_time = ja.getJSONObject(i).getString("start_time");
							bean.end_time = ja.getJSONObject(i).getString("end_time");
							bean.apply_for_content = ja.getJSONObject(i).getString("apply_for_content");
							bean.check_status = ja.getJSONObject(i).getString("check_status");
							bean.apply_for_day = ja.getJSONObject(i).getString("apply_for_day");
							bean.apply_for_time = ja.getJSONObject(i).getString("apply_for_time");
							bean.leave_type_name = ja.getJSONObject(i).getString("leave_type_name");
							// New rows are appended after those already shown for the same tab.
							listBean.add(bean);
						}
						showListView(listBean);
					} else {
						Toast.makeText(OfficeLookmyexamine.this, "暂无数据", Toast.LENGTH_SHORT).show();
					}
					// dismiss() runs on every outcome of a current request to pair with show() in onCreate.
					dismiss();
				} catch (JSONException e) {
					// The parse-error path also dismisses, so the indicator never stays up after a
					// malformed reply.
					dismiss();
					e.printStackTrace();
				}

			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				dismiss();
				Toast.makeText(OfficeLookmyexamine.this, "请重新加载数据", Toast.LENGTH_SHORT).show();
			}
		});
		// The tag groups this page's requests in the shared queue under a name distinct from the
		// apply page's.
		request.setTag("pswjsonDataexa");
		Myapplication.getHttpQueues().add(request);
	}

	/**
	 * 显示代办数据
	 */
	private void showListView(List<OfficeManageBean> Omlist) {
		if (mAdapter == null) {
			listview.setInterface(this);
			// The first batch creates the adapter over listBean in mode 3 and registers the load
			// listener; later batches go through onChage.
			mAdapter = new OfficeManageAdapter(OfficeLookmyexamine.this, listBean, 3);
			if (listview != null) {
				listview.setAdapter(null);
				listview.setAdapter(mAdapter);
			}
		} else {
			mAdapter.onChage(Omlist);
		}
	}

	private void getLoadData() {
		// setChangeData resets both counters to 1, so this branch runs and sets over to true
		// without a new request.
		if (page >= pagecount) {
			over = true;
		} else {
			page++;
			jsonData();
		}
	}

	/**
	 * 上拉刷新的时候调用 模拟延时
	 */
	@Override
	public void onLoad() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Guards against the 1.5 s delayed task running after onDestroy has nulled
				// listview.
				if (listview != null) {
					getLoadData();
					listview.over(over);
					listview.loadComplete();
				}

			}

		}, 1500);
	}

	/**************************************************** 点击事件 ******************************************************************/
	/**
	 * 初始化控件并添加点击事件
	 */
	private void init() {
		back = (ImageButton) findViewById(R.id.officemanage_examine_back);
		listview = (LoadListView) findViewById(R.id.officemanage_examine_listview);
		waitExamine = (TextView) findViewById(R.id.officemanage_waitExamine);
		alreadyExamine = (TextView) findViewById(R.id.officemanage_alreadyExamine);

		// 待审批的
		waitExamine.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The selected tab is highlighted in one color and the other is reset before the
				// list is refetched.
				waitExamine.setTextColor(Color.parseColor("#ffcc33"));
				alreadyExamine.setTextColor(Color.parseColor("#333333"));
				type = 1;
				setChangeData(type);
			}
		});

		// 已审批的
		alreadyExamine.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				waitExamine.setTextColor(Color.parseColor("#333333"));
				alreadyExamine.setTextColor(Color.parseColor("#ffcc33"));
				type = 2;
				setChangeData(type);
			}
		});

		// 返回
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// listview ，传值是在 list 里面去获取的
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent in = new Intent(OfficeLookmyexamine.this, OfficeLeaveApply.class);
				in.putExtra("check_id", listBean.get(position).check_id);
				in.putExtra("name", "");
				in.putExtra("QingPi", "222");
				// typeNoDone passes the current tab (1 pending, 2 done), and QingPi "222" marks
				// the request as coming from this page.
				in.putExtra("typeNoDone", type);
				in.putExtra("checkStatus", listBean.get(position).check_status);
				startActivity(in);
			}
		});

	}
	/************************************************** 内存优化释放变量和控件 ******************************************************************/

	@Override
	protected void onDestroy() {
		alreadyExamine.setOnClickListener(null);
		waitExamine.setOnClickListener(null);
		back.setOnClickListener(null);
		listview.setOnItemClickListener(null);
		listview.setAdapter(null);
		listBean.clear();
		alreadyExamine = null;
		waitExamine = null;
		back = null;
		listview = null;
		listBean = null;
		mAdapter = null;
		// Only clears the static reference when it still refers to this activity.
		if (instance == this) {
			instance = null;
		}
		setContentView(R.layout.a);
		super.onDestroy();
	}
}
