/*
 * Shows a paged search over the user's collected recipe items. The keyword saved under
 * "searchName" in the "User" preferences is posted with user_id and page to search_collect_goods,
 * and each collect_goods entry becomes a CollectionBean row in list. showListView creates a
 * CaiPuCollectAdapter once and afterwards only hands it the updated list. Reaching the list end
 * calls onLoad, which through getLoadData fetches the next page until page reaches pagecount. A
 * search tap saves the keyword and requests page 1, and tapping a row opens
 * CaiPuCreateShouBianActivity with that row's goods_id.
 */
package com.daldetor.gongxiao.page.caipu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.Bean.CollectionBean;
import com.daldetor.gongxiao.page.LoadListView;
import com.daldetor.gongxiao.page.LoadListView.ILoadListener;
import com.daldetor.gongxiao.page.RefreshableView;
import com.daldetor.gongxiao.page.RefreshableView.PullToRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ILoadListener so LoadListView can call onLoad at the end of the list, and
 * OnClickListener for the back and search views registered in initId.
 */
public class CaiPuSearchCoActivity extends BaseActivity implements ILoadListener, OnClickListener {

	private RefreshableView searchSV;
	private LoadListView lv;
	CaiPuCollectAdapter collectAdapter;
	JSONArray ja;
	/**
	 * Filled by the response callback, given to the adapter and indexed by row position in the
	 * item click handler.
	 */
	List<CollectionBean> list = new ArrayList<CollectionBean>();
	private ImageView classficationgoods_back;
	private ImageButton clafButton;// 分类按钮
	private String sort = "shop_price";
	private String order = "ASC";
	private String brand = "0";
	private SharedPreferences sp;
	private Editor edit;
	private String id;
	private String ui;// user_id
	private LinearLayout screening, sales, price;// 筛选，销量，价格
	private AutoCompleteTextView classificationgoods_Auto;
	private TextView classificationgoods_Button;
	private Myapplication myapp;
	public static CaiPuSearchCoActivity instance;

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.classificationgoods);
		getLayoutInflater().inflate(R.layout.paging, null);
		// 将此activity加入到activitylist中 方便在任何地方退出程序
		AppClose.getInstance().addActivity(this);
		// Each onCreate overwrites this static reference with the newest instance.
		instance = this;
		myapp = (Myapplication) this.getApplication();

		sp = getSharedPreferences("User", Activity.MODE_PRIVATE);
		edit = sp.edit();
		prefCityId = getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);
		// Read once per onCreate but not included in this screen's request body.
		cityID = prefCityId.getString("CityId", "0");

		ui = sp.getString("user_id", "");
		initId();

		showList();// 加载列表
		if (searchSV != null) {

			searchSV.setOnRefreshListener(new PullToRefreshListener() {
				@Override
				public void onRefresh() {
					try {
						Thread.sleep(1500);
						over = false;
						// Returning to page 1 makes the next response replace list instead of
						// adding to it.
						page = 1;

						if (lv != null) {

							showList();// 加载列表
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Runs even after an interrupted sleep, so the refresh indicator is always
					// released.
					searchSV.finishRefreshing();// 刷新完成后调用此方法
				}
			}, 0);

		}

	}

	private void initId() {
		TextView title = (TextView) findViewById(R.id.choice_title);
		title.setText("菜谱选择");
		lv = (LoadListView) findViewById(R.id.goods_Lv);
		classficationgoods_back = (ImageView) findViewById(R.id.classficationgoods_back);
		screening = (LinearLayout) findViewById(R.id.classificationgoods_screening);
		sales = (LinearLayout) findViewById(R.id.classificationgoods_sales);
		price = (LinearLayout) findViewById(R.id.classificationgoods_price);
		LinearLayout tianjian_caipu = (LinearLayout) findViewById(R.id.tianjian_caipu);

		clafButton = (ImageButton) findViewById(R.id.clafButton);
		clafButton.setVisibility(View.GONE);
		tianjian_caipu.setVisibility(View.GONE);

		classificationgoods_Auto = (AutoCompleteTextView) findViewById(R.id.classificationgoods_Auto);
		classificationgoods_Button = (TextView) findViewById(R.id.classificationgoods_Button);
		classficationgoods_back.setOnClickListener(this);
		classificationgoods_Button.setOnClickListener(this);

	}

	private SharedPreferences prefCityId;
	String cityID = "0";
	private boolean over;
	private int nowpage;
	/**
	 * Page total from the last successful response, compared with page by getLoadData.
	 */
	private int pagecount;
	boolean Bsales = false;
	private int page = 1;
	private int num;
	private int num2;

	public void showList() {

		String url = AddressData.URLhead + "?c=Recipes&a=search_collect_goods";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", ui);
		params.put("page", page);
		// Read from preferences on each call, so a newly saved keyword applies to this and every
		// later page.
		params.put("keywords", sp.getString("searchName", ""));

		JSONObject object = new JSONObject(params);
		System.out.println("url:" + url);
		System.out.println("post:" + object);

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.POST, url, object,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {

							JSONObject object = response.getJSONObject("data");
							// Uses the value of page when the response arrives, so a page-1 result
							// replaces the rows left from an earlier search.
							if (page == 1) {
								list.clear();
							}
							// A literal "null" string for collect_goods means no results: a
							// message is shown, pagecount is left unchanged, and showListView
							// still runs.
							if (object.getString("collect_goods").equals("null")
									|| object.getString("collect_goods") == null) {
								Toast.makeText(CaiPuSearchCoActivity.this, "无此内容", Toast.LENGTH_SHORT).show();
							} else {
								JSONArray goodListArray = object.getJSONArray("collect_goods");

								String stt = object.getString("pagecount");
								pagecount = Integer.valueOf(stt);
								for (int i = 0; i < goodListArray.length(); i++) {
									CollectionBean cBean = new CollectionBean();
									cBean.goods_id = goodListArray.getJSONObject(i).getString("goods_id");
									cBean.goods_name = goodListArray.getJSONObject(i).getString("goods_name");
									cBean.goods_thumb = goodListArray.getJSONObject(i).getString("goods_thumb");
									cBean.shop_price = goodListArray.getJSONObject(i).getString("shop_price");
									cBean.is_on_price = goodListArray.getJSONObject(i).getString("is_on_price");
									// These three flags are fixed to "0", since they are not read
									// from the collect_goods entries.
									cBean.isagency = "0";
									cBean.isverifystatus = "0";
									cBean.isapplyagency = "0";
									cBean.supplier_name = goodListArray.getJSONObject(i).getString("supplier_name");

									// Rows are appended; the list is cleared when page 1
									// loads.
									list.add(cBean);
								}

							}
							// Called even when nothing was added, so the adapter always reflects
							// the current list.
							showListView(list);

						} catch (JSONException e) {
							// A missing key or a wrong type ends parsing: rows already added
							// remain, and showListView is skipped for this response.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					// Errors show a message, and the list and page keep their values.
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Toast.makeText(CaiPuSearchCoActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
					}
				});

		// The shared tag lets onDestroy cancel all of this screen's requests at once.
		jsonObjectRequest.setTag("avcGet");
		Myapplication.getHttpQueues().add(jsonObjectRequest);

	}

	/**
	 * myview控件的赋值及监听
	 */
	private void showListView(List<CollectionBean> Omlist) {

		// The first call builds the adapter and attaches the load and item-click listeners; later
		// calls only pass the new list.
		if (collectAdapter == null) {
			lv.setInterface(this);
			// Built from the list field rather than Omlist; every caller passes list, so both
			// refer to the same object.
			collectAdapter = new CaiPuCollectAdapter(CaiPuSearchCoActivity.this,
					list);

			if (lv != null) {
				lv.setAdapter(null);
				lv.setAdapter(collectAdapter);
				showListTo();
			}
		} else {
			collectAdapter.onDateChange(Omlist);
		}

	}

	/**
	 * 上拉加载，下拉刷新的数据判断
	 */

	private void getLoadData() {

		// For example, with pagecount 2, page 1 becomes 2 and a request is sent, while page 2 only
		// sets over.
		if (page >= pagecount) {

			over = true;

		} else {
			page++;
			showList();// 加载列表
		}
	}

	/**
	 * Waits 1.5 seconds on a Handler bound to the calling thread's looper before checking for
	 * another page.
	 */
	public void onLoad() {

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			public void run() {

				// list is null after onDestroy, so a delayed run firing after the screen is gone
				// does nothing.
				if (list != null) {

					getLoadData();
					// 将数据加到listview适配器中，并记得调用adapter.notifyDataSetChanged();
					lv.over(over);
					showListView(list);

					lv.loadComplete();
					collectAdapter.onDateChange(list);
				}
			}
		}, 1500);
	}

	private void showListTo() {
		lv.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent in = new Intent();

				// position indexes list directly, so list order must match the adapter's rows.
				in.putExtra("good_ID", list.get(position).goods_id);

				in.putExtra("jiafeiType", "1");
				in.putExtra("daibianji", "");
				in.putExtra("DAIBIAN", "0");
				in.putExtra("ifshoucang", "");
				in.putExtra("ShouBian", "1");
				in.setClass(CaiPuSearchCoActivity.this, CaiPuCreateShouBianActivity.class);
				startActivity(in);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.classficationgoods_back:
			CaiPuSearchCoActivity.this.finish();
			break;
		case R.id.classificationgoods_Button:

			String text = classificationgoods_Auto.getText().toString();
			// Empty input is ignored, and a non-empty keyword is saved before showList, which
			// reads it from preferences.
			if (!text.equals("")) {
				edit.putString("searchName", text);
				edit.commit();
				// Only page is reset here: over keeps its value, and the old rows stay on screen
				// until the page-1 response clears list.
				page = 1;
				showList();
			}

			break;
		default:
			break;
		}
	}

	protected void onDestroy() {
		// Must run while lv is still set, because it walks lv's child views.
		releaseImageViews();
		// Cancelling by tag keeps pending responses from reaching callbacks that use the list and
		// views cleared below.
		Myapplication.getHttpQueues().cancelAll("avcGet");
		collectAdapter = null;
		edit = null;
		list = null;

		// 分类按钮
		clafButton = null;
		// 返回
		classficationgoods_back = null;
		// listview
		lv = null;

		System.gc();

		super.onDestroy();
	}

	/**
	 * Clearing the callback detaches the drawable from the view that displayed it.
	 */
	private void releaseImageView(ImageView imageView) {
		Drawable d = imageView.getDrawable();
		if (d != null) {
			d.setCallback(null);
		}
	}

	private void releaseImageViews() {

		if (lv != null) {
			int count = lv.getChildCount();
			findView(lv, count);
		}

	}

	/**
	 * Finds the classificationgoodsImage view in the ListView's current child views and releases
	 * the drawable it finds.
	 */
	private void findView(ListView lv, int count) {

		for (int i = 0; i < count - 1; i++) {
			ImageView imageView = (ImageView) lv.getChildAt(i).findViewById(R.id.classificationgoodsImage);
			releaseImageView(imageView);
		}
	}

}
