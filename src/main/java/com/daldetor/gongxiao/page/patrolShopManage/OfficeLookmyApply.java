/*
 * Shows the current user's own applications. onCreate shows a wait indicator, binds the back
 * button and list, then requests the list with type=0 and the stored user_id through the shared
 * Volley queue. Each parsed row becomes an OfficeManageBean appended to listBean. The adapter
 * holds listBean by reference, so later batches reach the view through onChage. A pull-up load
 * waits 1.5 s and then ends paging, and tapping a row opens OfficeLeaveApply for that row's
 * check_id.
 */
package com.daldetor.gongxiao.page.patrolShopManage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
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
 * 我申请的页面
 * 
 */
public class OfficeLookmyApply extends BaseActivity implements LoadListView.ILoadListener {

	private ImageButton back; // 返回
	private LoadListView listview; // 我申请的 listview
	private OfficeManageAdapter mAdapter;
	private List<OfficeManageBean> listBean = new ArrayList<OfficeManageBean>();
	/**
	 * page and pagecount both start at 1, and only getLoadData changes page, so its page >=
	 * pagecount test is what ends paging; over carries that result to the list footer.
	 */
	private int page = 1;
	private int pagecount = 1;
	private boolean over = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.officemanage_apply);
		AppClose.getInstance().addActivity(this);
		show();
		init();
		// init must run before jsonData, since the response path calls setInterface and setAdapter
		// on the listview that init looks up.
		jsonData();
	}

	/******************************************************** 访问网络获取数据显示数据 **************************************************************************/
	/**
	 * 访问网络获取数据
	 */
	private void jsonData() {
		// The user_id saved in sps is read here, falling back to an empty string when none is
		// stored.
		String url = AddressData.URLhead + "?c=user&a=off_the_list&type=0&user_id=" + sps.getString("user_id", "");
		System.out.println("申请url：" + url);
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					JSONObject data = response.getJSONObject("data");
					// A JSON null under "row" reads back as the text "null", so that case shows
					// the no-data toast instead of making getJSONArray throw.
					if (!data.getString("row").equals("null")) {
						JSONArray ja = data.getJSONArray("row");
						for (int i = 0; i < ja.length(); i++) {
							OfficeManageBean bean = new OfficeManageBean();
							bean.start_time = ja.getJSONObject(i).getString("start_time");
							bean.end_time = ja.getJSONObject(i).getString("end_time");
							bean.apply_for_content = ja.getJSONObject(i).getString("apply_for_content");
							bean.check_status = ja.getJSONObject(i).getString("check_status");
							bean.apply_for_day = ja.getJSONObject(i).getString("apply_for_day");
							bean.leave_type_name = ja.getJSONObject(i).getString("leave_type_name");
							bean.check_id = ja.getJSONObject(i).getString("check_id");
							bean.apply_for_time = ja.getJSONObject(i).getString("apply_for_time");
							// Rows are appended and never replace earlier ones, so listBean grows
							// with each response.
							listBean.add(bean);
						}
						showListView(listBean);
					} else {
						Toast.makeText(OfficeLookmyApply.this, "暂无数据", Toast.LENGTH_SHORT).show();
					}
					// Every outcome (rows, no rows, parse error or network error) calls dismiss()
					// to pair with show() in onCreate.
					dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
					dismiss();
				}

			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				dismiss();
				Toast.makeText(OfficeLookmyApply.this, "请重新加载数据", Toast.LENGTH_SHORT).show();
			}
		});
		// onDestroy cancels by this tag, so a response still in flight is not delivered to a
		// destroyed activity.
		request.setTag("pswjsonData");
		Myapplication.getHttpQueues().add(request);
	}

	/**
	 * 显示列表数据
	 */
	private void showListView(List<OfficeManageBean> Omlist) {
		// The first batch builds the adapter over listBean itself (mode 2 here) and registers this
		// activity as the load listener; later batches only call onChage.
		if (mAdapter == null) {
			listview.setInterface(this);
			mAdapter = new OfficeManageAdapter(this, listBean, 2);
			if (listview != null) {
				listview.setAdapter(null);
				listview.setAdapter(mAdapter);
			}
		} else {
			mAdapter.onChage(Omlist);
		}
	}

	private void getLoadData() {
		// With both counters at 1, the first branch runs: page 1 >= pagecount 1 sets over to true,
		// and no request is made.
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
				// The delayed task can fire after onDestroy has nulled listview, and this check
				// skips the work in that case.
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
		back = (ImageButton) findViewById(R.id.officemanage_apply_back);
		listview = (LoadListView) findViewById(R.id.officemanage_apply_listview);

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
				Intent in = new Intent(OfficeLookmyApply.this, OfficeLeaveApply.class);
				// position indexes listBean directly, so the list order must match the adapter's
				// rows.
				in.putExtra("check_id", listBean.get(position).check_id);
				in.putExtra("name", "");
				// This page sends QingPi "111" and typeNoDone 0, while the examine page sends
				// "222" and its current tab type.
				in.putExtra("QingPi", "111");
				in.putExtra("typeNoDone", 0);
				in.putExtra("checkStatus", listBean.get(position).check_status);
				startActivity(in);
			}
		});

	}
	/************************************************** 内存优化释放变量和控件 ******************************************************************/

	@Override
	protected void onDestroy() {
		// Pending requests are cancelled first, then listeners, adapter and list are released so
		// nothing holds the activity after it is destroyed.
		Myapplication.getHttpQueues().cancelAll("pswjsonData");
		back.setOnClickListener(null);
		listview.setOnItemClickListener(null);
		listview.setAdapter(null);
		listBean.clear();
		back = null;
		listview = null;
		listBean = null;
		mAdapter = null;
		setContentView(R.layout.a);
		super.onDestroy();
	}
}
