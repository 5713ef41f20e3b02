/*
 * Shows a paged list of recipe search results. The keyword saved under "searchName" in the "User"
 * preferences is posted to the Recipes index endpoint with sort, order, brand, city and page. Each
 * response is parsed into ClassificationGoodsBean rows that collect in list, which showListView
 * hands to a CaiPuKuAdapter that is created once and only fed new data afterwards. Reaching the
 * list end calls onLoad, which through getLoadData moves page forward until it reaches pagecount
 * and then marks the list as over. A search tap stores the new keyword and restarts from page 1,
 * and tapping a row opens CaiPuCreateShouBianActivity with that row's goods_id.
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
import com.daldetor.gongxiao.page.Bean.ClassificationGoodsBean;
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
 * LoadListView calls onLoad through ILoadListener when the end of the list is reached, and both
 * the back view and the search view registered in initId route their taps to onClick.
 */
public class CaiPuSearchActivity extends BaseActivity implements ILoadListener, OnClickListener {

	private RefreshableView searchSV;
	private LoadListView lv;
	CaiPuKuAdapter classificationGoodsBeanAdapter;
	JSONArray ja;
	/**
	 * Filled by the response callback, passed to the adapter and read by the item click handler,
	 * so a row position in the ListView is used directly as an index into it.
	 */
	List<ClassificationGoodsBean> list = new ArrayList<ClassificationGoodsBean>();
	private ImageView classficationgoods_back;
	private ImageButton clafButton;// 分类按钮
	/**
	 * Request values sent with every showList call; nothing in this class changes them after these
	 * defaults.
	 */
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
	public static CaiPuSearchActivity instance;

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since window features cannot be requested once content
		// is set.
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
		// Read once per onCreate with "0" as the default, and sent as cityid in every request.
		cityID = prefCityId.getString("CityId", "0");

		ui = sp.getString("user_id", "");
		// Must run before showList, because the response path calls showListView, which
		// dereferences lv.
		initId();

		showList();// 加载列表
		// The pull-to-refresh listener is attached only when searchSV holds a view.
		if (searchSV != null) {

			searchSV.setOnRefreshListener(new PullToRefreshListener() {
				@Override
				public void onRefresh() {
					try {
						Thread.sleep(1500);
						// Resetting page to 1 makes the next response clear list instead of
						// appending to it, and clearing over lets paging resume.
						over = false;
						page = 1;

						if (lv != null) {

							showList();// 加载列表
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Runs even if the sleep is interrupted, so the refresh indicator is always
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
		// The shared classificationgoods layout is reused here, with the category button and the
		// tianjian_caipu block hidden.
		clafButton.setVisibility(View.GONE);
		tianjian_caipu.setVisibility(View.GONE);

		classificationgoods_Auto = (AutoCompleteTextView) findViewById(R.id.classificationgoods_Auto);
		classificationgoods_Button = (TextView) findViewById(R.id.classificationgoods_Button);
		classficationgoods_back.setOnClickListener(this);
		classificationgoods_Button.setOnClickListener(this);

	}

	private SharedPreferences prefCityId;
	String cityID = "0";
	/**
	 * Set to true by getLoadData once page has reached pagecount, and passed to lv.over so the
	 * list stops asking for more.
	 */
	private boolean over;
	private int nowpage;
	/**
	 * Total page count from the most recent successful response; it keeps its previous value when
	 * goodslist is the string "null".
	 */
	private int pagecount;
	boolean Bsales = false;
	/**
	 * One-based page index, reset to 1 by a new search or a refresh and increased only by
	 * getLoadData.
	 */
	private int page = 1;
	private int num;
	private int num2;

	public void showList() {

		String url = AddressData.URLhead + "index.php?c=Recipes&a=index";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", ui);
		params.put("identity", "1");
		params.put("id", "");
		// Stored as an int, so it goes into the JSON body as a number rather than a string.
		params.put("page", page);
		params.put("brand", brand);
		params.put("price_max", "0");
		params.put("price_min", "0");
		// Read from preferences on each call, so a keyword saved by onClick applies to that
		// request and to every later page.
		params.put("keywords", sp.getString("searchName", ""));
		params.put("filter_attr", "0");
		params.put("sort", sort);
		params.put("order", order);
		params.put("cityid", cityID);
		JSONObject object = new JSONObject(params);
		System.out.println("url:" + url);
		System.out.println("post:" + object);

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.POST, url, object,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {

							JSONObject object = response.getJSONObject("data");
							// Compares the value of page when the response arrives, so a page-1
							// response replaces the old rows instead of adding to them.
							if (page == 1) {
								list.clear();
							}
							// A literal "null" string for goodslist means no results: a message is
							// shown, pagecount is left unchanged, and showListView still runs so a
							// list cleared for page 1 shows up empty.
							if (object.getString("goodslist").equals("null")
									|| object.getString("goodslist") == null) {
								Toast.makeText(CaiPuSearchActivity.this, "无此内容", Toast.LENGTH_SHORT).show();
							} else {
								JSONArray ja = object.getJSONArray("goodslist");
								String stt = object.getString("pagecount");
								pagecount = Integer.valueOf(stt);

								int nu = ja.length();

								for (int i = 0; i < nu; i++) {
									ClassificationGoodsBean goodsbean = new ClassificationGoodsBean();
									goodsbean.supplier_num = ja.getJSONObject(i).getString("supplier_num");
									goodsbean.goods_id = ja.getJSONObject(i).getString("goods_id");
									goodsbean.goods_thumb = ja.getJSONObject(i).getString("goods_thumb");
									goodsbean.goods_img = ja.getJSONObject(i).getString("goods_img");
									goodsbean.name = ja.getJSONObject(i).getString("name");
									goodsbean.shop_price = ja.getJSONObject(i).getString("shop_price");
									goodsbean.market_price = ja.getJSONObject(i).getString("market_price");
									String spp = ja.getJSONObject(i).getString("promote_price");

									// A promotion price of "", "￥0.00元", "￥0元" or "0" is stored as
									// an empty string, so only a non-zero promotion is kept; for
									// example "0" becomes "".
									if (spp.equals("") || spp.equals("￥0.00元") || spp.equals("￥0元")
											|| spp.equals("0")) {
										goodsbean.promote_price = "";

									} else {
										goodsbean.promote_price = spp;

									}
									goodsbean.yh = ja.getJSONObject(i).getString("yh");
									goodsbean.volume = ja.getJSONObject(i).getString("volume");
									goodsbean.favourable = ja.getJSONObject(i).getString("favourable");
									goodsbean.packages = ja.getJSONObject(i).getString("packages");
									goodsbean.bonus = ja.getJSONObject(i).getString("bonus");
									String sales_count = ja.getJSONObject(i).getString("sales_count");
									// String.valueOf on a String gives the same text, so
									// sales_count is copied as received.
									goodsbean.sales_count = String.valueOf(sales_count);
									goodsbean.suggested_price = ja.getJSONObject(i).getString("suggested_price");
									goodsbean.profit_price = ja.getJSONObject(i).getString("profit_price");
									goodsbean.is_on_price = ja.getJSONObject(i).getString("is_on_price");
									goodsbean.isagency = ja.getJSONObject(i).getString("isagency");
									goodsbean.isverifystatus = ja.getJSONObject(i).getString("isverifystatus");
									goodsbean.isapplyagency = ja.getJSONObject(i).getString("isapplyagency");

									goodsbean.supplier_name = ja.getJSONObject(i).getString("supplier_name");
									// The attrs field holds the cart_num value, not attribute
									// data.
									goodsbean.attrs = ja.getJSONObject(i).getString("cart_num").toString();

									String attr = ja.getJSONObject(i).getString("goods_attr");

									// When goods_attr is an array of groups, the id of the first
									// entry in each group's values is collected in order, so two
									// groups whose first values have ids "5" and "9" give attrId
									// ["5","9"]; the string "null" gives a null attrId.
									if (!attr.equals("null")) {

										JSONArray attrs = ja.getJSONObject(i).getJSONArray("goods_attr");
										StringBuilder sb = new StringBuilder();
										String sts = "";

										JSONArray aja = new JSONArray();
										for (int j = 0; j < attrs.length(); j++) {

											sts = attrs.getJSONObject(j).getJSONArray("values").getJSONObject(0)
													.getString("id");

											aja.put(sts);
										}

										goodsbean.attrId = aja;
									} else {
										goodsbean.attrId = null;
									}

									// Rows are appended; the list is cleared when page 1
									// loads.
									list.add(goodsbean);

								}

							}
							// Called even when no rows were added, so the adapter always sees the
							// current list.
							showListView(list);

						} catch (JSONException e) {
							// A missing key or a wrong type stops parsing here: rows already added
							// stay in list, and showListView is skipped for this response.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// The message is the only effect: list, page and pagecount keep their
						// values.
						Toast.makeText(CaiPuSearchActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
					}
				});

		// The shared tag lets onDestroy cancel every request from this screen with a single
		// cancelAll.
		jsonObjectRequest.setTag("avcGet");
		Myapplication.getHttpQueues().add(jsonObjectRequest);

	}

	/**
	 * myview控件的赋值及监听
	 */
	private void showListView(List<ClassificationGoodsBean> Omlist) {

		// The first call creates the adapter and attaches the load and item-click listeners. Later
		// calls only hand the current list to the existing adapter.
		if (classificationGoodsBeanAdapter == null) {
			lv.setInterface(this);
			classificationGoodsBeanAdapter = new CaiPuKuAdapter(CaiPuSearchActivity.this, Omlist, ui, "search", null);

			if (lv != null) {
				lv.setAdapter(null);
				lv.setAdapter(classificationGoodsBeanAdapter);
				showListTo();
			}
		} else {
			classificationGoodsBeanAdapter.onDateChange(Omlist, ui);
		}

	}

	/**
	 * 上拉加载，下拉刷新的数据判断
	 */

	private void getLoadData() {

		// For example, with pagecount 3, page 2 becomes 3 and a request goes out, while page 3
		// only sets over; the new page arrives later through the response callback.
		if (page >= pagecount) {

			over = true;

		} else {
			page++;
			showList();// 加载列表
		}
	}

	/**
	 * The 1.5-second delay is posted on a Handler bound to the looper of the thread that calls
	 * onLoad.
	 */
	public void onLoad() {

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			public void run() {

				// list is null after onDestroy, so a delayed run that fires after the screen is
				// gone does nothing.
				if (list != null) {

					getLoadData();
					// 将数据加到listview适配器中，并记得调用adapter.notifyDataSetChanged();
					lv.over(over);
					// The rows for the page just requested are not here yet; its response calls
					// showListView again when it arrives.
					showListView(list);

					lv.loadComplete();
					classificationGoodsBeanAdapter.onDateChange(list, ui);
				}
			}
		}, 1500);
	}

	private void showListTo() {
		lv.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent in = new Intent();

				// The tapped position is used as an index into list, so list order must match the
				// adapter's rows.
				in.putExtra("good_ID", list.get(position).goods_id);

				in.putExtra("jiafeiType", "1");
				in.putExtra("daibianji", "");
				in.putExtra("DAIBIAN", "0");
				in.putExtra("ifshoucang", "");
				in.putExtra("ShouBian", "1");
				in.setClass(CaiPuSearchActivity.this, CaiPuCreateShouBianActivity.class);
				startActivity(in);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.classficationgoods_back:
			CaiPuSearchActivity.this.finish();
			break;
		case R.id.classificationgoods_Button:

			String text = classificationgoods_Auto.getText().toString();
			// Empty input is ignored. Otherwise the keyword is saved to preferences first, because
			// showList reads it from there.
			if (!text.equals("")) {
				edit.putString("searchName", text);
				edit.commit();
				// The list is emptied and the adapter told at once, so the old results disappear
				// before the new response arrives.
				list.clear();
				page = 1;
				over = false;
				lv.over(over);
				if (classificationGoodsBeanAdapter != null) {
					classificationGoodsBeanAdapter.onDateChange(list, ui);
				}
				showList();
			}

			break;
		default:
			break;
		}
	}

	protected void onDestroy() {
		// Must run before lv is set to null, since it walks lv's child views.
		releaseImageViews();
		// Cancelling by tag stops pending responses from reaching callbacks that use the list and
		// views cleared below.
		Myapplication.getHttpQueues().cancelAll("avcGet");
		classificationGoodsBeanAdapter = null;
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
	 * Removing the drawable's callback detaches it from the view it was drawn in.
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
	 * Looks up the classificationgoodsImage view in the ListView's current child views and
	 * releases the drawable it finds.
	 */
	private void findView(ListView lv, int count) {

		for (int i = 0; i < count - 1; i++) {
			ImageView imageView = (ImageView) lv.getChildAt(i).findViewById(R.id.classificationgoodsImage);
			releaseImageView(imageView);
		}
	}

}
