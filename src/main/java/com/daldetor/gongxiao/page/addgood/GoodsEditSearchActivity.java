/*
 * Lets the user add a new ingredient to a product, or edit one passed in through Intent extras,
 * and posts it to the server. The fields are either typed by hand or filled by searching the
 * server and tapping a result, which locks the name, price and unit fields. A search clears
 * goodszpcBean, orderDatajson refills it from the response, and a message to mHandler then has
 * changeLayout push the list into the adapter. The weight comes from the RulerView, and the unit
 * field keeps the ruler and the unit label in step. Submitting picks the add or update endpoint
 * from accessories_id. On success it refreshes GoodsZhuPeiManageActivity and finishes.
 */
package com.daldetor.gongxiao.page.addgood;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.MyThreadPool;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.SpAccountListview;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsEditSearchActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Static handle to the running screen, assigned in onCreate.
	 */
	public static GoodsEditSearchActivity instance;
	private ImageButton order_back;
	private TextView order_submit;
	private TextView linear_search;
	private EditText search_box;
	private LinearLayout empty_linear;
	private LinearLayout top_hide_lienar;
	private ScrollView srcollview_search;
	private SpAccountListview goodhotsearch_shicai;
	private LinearLayout bottom_linear;

	private EditText ruler_name;// 配料名
	private EditText goods_cailiao_price;// 配料价格
	private EditText goods_cailiao_danwei;// 配料单位
	private TextView ruler_weight_num;// 重量量尺的数值
	private TextView ruler_weight_danwei;// 重量量尺的单位
	private RulerView rulerView;

	private int page = 1;
	private int pagecount;
	private String stringExtratp;// 代表参数
	private String stringExtraid;// 代表生成的商品ID

	/**
	 * 传过来判断修改还是添加的参数
	 */
	private String accessories_id;
	private String num;
	private String name;
	private String price;
	private String amount;
	private String goods_unit;

	/**
	 * Shared by the search response, which fills it, the adapter, which shows it, and the item
	 * click, which reads the tapped row by position. It must stay in the same order as the list
	 * rows.
	 */
	private List<GoodZuoLiaoBean> goodszpcBean = new ArrayList<GoodZuoLiaoBean>();// 主辅料存放集合
	private GoodsAddAdapter goodszpcAdapter;// 适配器
	/**
	 * Built on the main thread as a field initializer, so messages sent from MyThreadPool run
	 * changeLayout on the UI thread. dispatchMessage is overridden, so every message, whatever its
	 * code, does the same thing.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			changeLayout();
		}
	};

	// 配料来源标识,1 为手动填写, 2 为从搜索结果中选取
	private int searchOrwrite = 1;// 初始设定值
	/**
	 * Sent as goods_id. It stays "" for a new hand-typed entry, takes accessories_id in edit mode,
	 * and takes the tapped result's goods id after a search pick.
	 */
	private String zhupeideID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_goods_ruler_show);
		AppClose.getInstance().addActivity(this);
		instance = this;
		stringExtratp = getIntent().getStringExtra("typeZP");// 被选中的类型
		stringExtraid = getIntent().getStringExtra("good_ID");// 被选中的商品ID

		// 传递过来的带需要修改的参数
		accessories_id = getIntent().getStringExtra("accessories_id");
		num = getIntent().getStringExtra("num");
		name = getIntent().getStringExtra("name");
		price = getIntent().getStringExtra("price");
		amount = getIntent().getStringExtra("amount");
		goods_unit = getIntent().getStringExtra("goods_unit");
		initView();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		order_back = (ImageButton) findViewById(R.id.order_back);
		order_submit = (TextView) findViewById(R.id.order_submit);
		linear_search = (TextView) findViewById(R.id.linear_search);
		search_box = (EditText) findViewById(R.id.search_box);
		empty_linear = (LinearLayout) findViewById(R.id.empty_linear);
		top_hide_lienar = (LinearLayout) findViewById(R.id.top_hide_lienar);
		srcollview_search = (ScrollView) findViewById(R.id.srcollview_search);
		goodhotsearch_shicai = (SpAccountListview) findViewById(R.id.goodhotsearch_shicai);
		bottom_linear = (LinearLayout) findViewById(R.id.bottom_linear);
		// 设最初的置ui显示.
		top_hide_lienar.setVisibility(View.GONE);
		srcollview_search.setVisibility(View.GONE);
		bottom_linear.setVisibility(View.VISIBLE);
		empty_linear.setVisibility(View.VISIBLE);
		// 添加配料显示
		ruler_name = (EditText) findViewById(R.id.ruler_name);
		goods_cailiao_price = (EditText) findViewById(R.id.goods_cailiao_price);
		goods_cailiao_danwei = (EditText) findViewById(R.id.goods_cailiao_danwei);
		ruler_weight_num = (TextView) findViewById(R.id.ruler_weight_num);
		ruler_weight_danwei = (TextView) findViewById(R.id.ruler_weight_danwei);
		search_box.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Reacting only to ACTION_UP runs one search per key press rather than one each
				// for down and up.
				if (event.getAction() == KeyEvent.ACTION_UP) {
					// Old results are dropped before the new request. The response only appends,
					// so without this the lists of successive searches would pile up.
					if (goodszpcBean.size() != 0) {
						goodszpcBean.clear();
					}
					if (!(search_box.getText().toString()).equals("")) {
						orderDatajson();
					}
				}
				// Returning false leaves the key unconsumed, so the EditText still inserts the
				// typed character.
				return false;
			}
		});
		// 监听单位的变化,尺子也跟着变化
		goods_cailiao_danwei.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Whatever the user types as the unit becomes the unit shown on the ruler and
				// beside the weight. ruler_weight_danwei is what submitData sends as goods_unit.
				rulerView.setUnit(s.toString());
				ruler_weight_danwei.setText(s.toString());
			}
		});
		// rulerView must be found before any change to the unit text reaches the watcher above.
		// The prefill below sets that text only after this line.
		rulerView = (RulerView) findViewById(R.id.rulerView);
		rulerView
				.setOnChooseResulterListener(new RulerView.OnChooseResulterListener() {
					@Override
					public void onEndResult(String result) {
						// Only the final value after scrolling stops is written into
						// ruler_weight_num, which submitData reads as num.
						ruler_weight_num.setText(result);
					}

					/**
					 * 滚动过程中的结果,不处理
					 */
					@Override
					public void onScrollResult(String result) {
					}
				});
		linear_search.setOnClickListener(this);
		order_submit.setOnClickListener(this);
		order_back.setOnClickListener(this);

		// Same edit-mode test as in submitData. Both places must agree on what counts as an
		// existing ingredient.
		if (accessories_id != null && !accessories_id.equals("")
				&& !accessories_id.equals("null")) {
			// 回显主/辅料数据 ,ruler_weight
			zhupeideID = accessories_id;
			ruler_name.setText(name);
			goods_cailiao_price.setText(price);

			ruler_weight_num.setText(num);// 重量
			// num must be a numeric string here, or parseFloat throws. The ruler's first scale is
			// a tenth of the weight, so "250" puts it at 25.0.
			rulerView.setFirstScale(Float.parseFloat(num) / 10);// 显示量尺的重量位置
			rulerView.setUnit(goods_unit);
			ruler_weight_danwei.setText(goods_unit);// 显示量尺的单位
			goods_cailiao_danwei.setText(goods_unit);
		}
		// listview条目的点击事件
		goodhotsearch_shicai.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Hides the result list and brings the ingredient form back before the tapped row
				// is copied into it.
				top_hide_lienar.setVisibility(View.GONE);
				srcollview_search.setVisibility(View.GONE);
				bottom_linear.setVisibility(View.VISIBLE);
				empty_linear.setVisibility(View.VISIBLE);
				String putDanwei = goodszpcBean.get(position).goodsdanwei;
				// A blank, missing or "null" unit from the server falls back to "克". The null
				// check comes last, but the equals calls on the literals are null-tolerant.
				if ("".equals(putDanwei) || "null".equals(putDanwei)
						|| putDanwei == null) {
					putDanwei = "克";
				}
				backFromSearch(goodszpcBean.get(position).goodsname,
						goodszpcBean.get(position).goodsprice,// 价格
						putDanwei,// 单位
						goodszpcBean.get(position).goodsid);// ID
				// Marks the entry as picked from search, which makes submitData send an empty info
				// field.
				searchOrwrite = 2;// 标识
				// 点击后，设定各个配料不可编辑
				if (searchOrwrite == 2) {
					// Locks name, price and unit so the submitted values stay those of the chosen
					// result. Nothing in this class enables them again, so only the weight stays
					// editable after a pick.
					ruler_name.setEnabled(false);
					goods_cailiao_price.setEnabled(false);
					goods_cailiao_danwei.setEnabled(false);

					ruler_name.setFocusable(false);
					goods_cailiao_price.setFocusable(false);
					goods_cailiao_danwei.setFocusable(false);

					ruler_name.setFocusableInTouchMode(false);
					goods_cailiao_price.setFocusableInTouchMode(false);
					goods_cailiao_danwei.setFocusableInTouchMode(false);
				}
				System.out
						.println("searchOrwrite--------------" + searchOrwrite);
			}
		});
	}

	/**
	 * 返回搜索数据后编辑的方法.
	 */
	public void backFromSearch(String name, String price, String danwei,
			String goodsid) {
		// 名字
		if (!"".equals(name) && !"null".equals(name) && name != null) {
			ruler_name.setText(name);
			ruler_name.setTextColor(Color.BLACK);// 变为黑色
		}
		// 价格
		if (!"".equals(price) && !"null".equals(price) && price != null) {
			goods_cailiao_price.setText(price);
			goods_cailiao_price.setTextColor(Color.BLACK);// 变为黑色
		}
		// 单位
		if (!"".equals(danwei) && !"null".equals(danwei) && danwei != null) {
			// The unit goes to the ruler, the weight label and the unit field together, matching
			// what the TextWatcher would do.
			rulerView.setUnit(danwei);
			ruler_weight_danwei.setText(danwei);
			goods_cailiao_danwei.setText(danwei);
		}
		// 将配料ID保存起来
		zhupeideID = goodsid;
	}

	/**
	 * 提交数据
	 */
	private void submitData() {
		// The endpoint follows the same accessories_id test as onCreate: material_update when
		// editing, material_add otherwise.
		String url = "";
		if (accessories_id != null && !accessories_id.equals("")
				&& !accessories_id.equals("null")) {
			url = AddressData.URLhead + "?c=goods&a=material_update";
		} else {
			url = AddressData.URLhead + "?c=goods&a=material_add";
		}
		JSONObject jo = new JSONObject();
		try {
			jo.put("type", stringExtratp);// 类型,例如主辅料1 辅料2
			jo.put("goods_id", zhupeideID);// 主配料的ID
			jo.put("name", ruler_name.getText().toString());// 主辅料的name
			// num and goods_unit come from the ruler labels, not the editable fields. The unit
			// label is kept equal to the unit field by the watcher.
			jo.put("num", ruler_weight_num.getText().toString());
			jo.put("goods_unit", ruler_weight_danwei.getText().toString());
			jo.put("price", goods_cailiao_price.getText().toString());
			jo.put("link_id", stringExtraid);// 代表填写的商品的ID号stringExtraid
			jo.put("goods_con", "");// 原料 描述
			jo.put("img", "");// 原料 图片
			jo.put("making_time", "");// 制作时间

			// 字段info: 手动填写时传1, 从搜索结果选取时传空
			if (searchOrwrite == 1) {
				jo.put("info", searchOrwrite + "");
			} else {
				jo.put("info", "");
			}

			// accessories_id is added only for updates, to name the record being changed.
			if (accessories_id != null && !accessories_id.equals("")
					&& !accessories_id.equals("null")) {
				// 原料ID accessories_id ，主辅料 的数据更新
				jo.put("accessories_id", accessories_id);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		System.out.println("-----------添加主辅料object数据:" + jo);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
				url, jo, new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// Only errcode "0" refreshes the parent list and closes the screen.
							// Any other code leaves the screen open with no message.
							if (response.getString("errcode").equals("0")) {
								System.out.println("-----------返回的信息:"
										+ response.getString("errorMessage"));
								Toast.makeText(GoodsEditSearchActivity.this,
										response.getString("errorMessage"), Toast.LENGTH_SHORT)
										.show();

								// Types "1" and "2" trigger the same refresh of the management
								// screen. Any other type value finishes without refreshing it.
								if ("1".equals(stringExtratp)) {
									// 更新主辅料界面
									GoodsZhuPeiManageActivity.Instance
											.setDataUpdate();
								} else if ("2".equals(stringExtratp)) {
									// 更新辅料界面
									GoodsZhuPeiManageActivity.Instance
											.setDataUpdate();
								}
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						Toast.makeText(GoodsEditSearchActivity.this,
								"数据请求失败", Toast.LENGTH_SHORT).show();
					}
				});
		// This tag is never cancelled here, so a submit can still complete after the screen is
		// gone.
		request.setTag("submitData221");
		Myapplication.getHttpQueues().add(request);
	}

	private void orderDatajson() {
		String zhuLiaoshowUrl = AddressData.URLhead
				+ "?c=goods&a=goods_search";
		JSONObject putjo = new JSONObject();
		try {
			// Only page is sent with the keywords. It stays 1 in this class, so every search asks
			// for the first page.
			putjo.put("keywords", search_box.getText().toString());
			putjo.put("page", page);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		System.out.println("搜索主配料object:" + putjo);
		System.out.println("搜索主配料url:" + zhuLiaoshowUrl);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
				zhuLiaoshowUrl, putjo, new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							// Any JSONException, including a missing "data" key, is caught and
							// only printed. The layout then stays as it was.
							if (!"".equals(response.getString("data"))
									&& response.getString("data") != null
									&& !"null".equals(response.getString("data"))) {
								JSONObject jobject = response
										.getJSONObject("data");
								if (!jobject.getString("page_count").equals(
										"null")) {
									String pagecounts = jobject
											.getString("page_count");// 获取原料总页数
									// The total page count returned by the server is kept in
									// pagecount.
									pagecount = Integer.valueOf(pagecounts);
								}
								if (!jobject.getString("goods_list").equals("")
										&& !jobject.getString("goods_list")
												.equals("null")
										&& jobject.getString("goods_list") != null) {
									// A non-empty goods_list switches to the result list and hides
									// the form. An empty or "null" list shows top_hide_lienar with
									// the form.
									top_hide_lienar.setVisibility(View.GONE);
									srcollview_search
											.setVisibility(View.VISIBLE);
									bottom_linear.setVisibility(View.GONE);
									empty_linear.setVisibility(View.GONE);
									JSONArray ja2 = jobject
											.getJSONArray("goods_list");
									int in = ja2.length();
									for (int i = 0; i < in; i++) {
										GoodZuoLiaoBean bean = new GoodZuoLiaoBean();
										bean.goodsid = ja2.getJSONObject(i)
												.getString("goods_id");
										bean.goodsname = ja2.getJSONObject(i)
												.getString("goods_name");
										bean.goodsprice = ja2.getJSONObject(i)
												.getString("shop_price");
										bean.goodsdanwei = ja2.getJSONObject(i)
												.getString("material_unit");
										// Rows are appended in server order, so a list position
										// maps directly to the tapped item.
										goodszpcBean.add(bean);
									}
								} else {
									top_hide_lienar.setVisibility(View.VISIBLE);
									srcollview_search.setVisibility(View.GONE);
									bottom_linear.setVisibility(View.VISIBLE);
									empty_linear.setVisibility(View.VISIBLE);
								}
								// changeLayout is reached through the handler even when the list
								// came back empty, in which case it changes nothing.
								MyThreadPool.submit(new Runnable() {
									@Override
									public void run() {
										mHandler.sendEmptyMessage(0);
									}
								});
							} else {
								// A "data" value that is empty or the text "null" gets the same
								// no-results layout as an empty goods_list.
								top_hide_lienar.setVisibility(View.VISIBLE);
								srcollview_search.setVisibility(View.GONE);
								bottom_linear.setVisibility(View.VISIBLE);
								empty_linear.setVisibility(View.VISIBLE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();

					}
				});
		// Waits 20 seconds per attempt, retries once and keeps the timeout the same on the retry
		// (backoff multiplier 1.0).
		request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0f));
		request.setTag("zhuliaoSearch");
		// Cancels any search still in flight before queuing this one, so a slow earlier response
		// cannot add its rows to the list for newer keywords.
		Myapplication.getHttpQueues().cancelAll("zhuliaoSearch");
		Myapplication.getHttpQueues().add(request);
	}

	private void changeLayout() {
		// An empty list leaves the adapter and the rows on screen untouched.
		if (goodszpcBean != null && goodszpcBean.size() != 0) {
			// The adapter is created once, on the first non-empty result. Later results go through
			// setChanges with the same list and flag.
			if (goodszpcAdapter == null) {
				goodszpcAdapter = new GoodsAddAdapter(this, goodszpcBean, "3");
				goodhotsearch_shicai.setAdapter(null);
				goodhotsearch_shicai.setAdapter(goodszpcAdapter);
			} else {
				goodszpcAdapter.setChanges(goodszpcBean, "3");
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_back:// 返回按钮
			finish();
			break;
		case R.id.order_submit:// 提交按钮
			// Checks run in order (name, price, unit), and only the first empty field is reported.
			// The weight is not checked.
			if (ruler_name.getText().toString().equals("")) {
				Toast.makeText(GoodsEditSearchActivity.this, "食材名称不能为空", Toast.LENGTH_SHORT)
						.show();
			} else if (goods_cailiao_price.getText().toString().equals("")) {
				Toast.makeText(GoodsEditSearchActivity.this, "材料价格不能为空", Toast.LENGTH_SHORT)
						.show();
			} else if (goods_cailiao_danwei.getText().toString().equals("")) {
				Toast.makeText(GoodsEditSearchActivity.this, "材料单位不能为空", Toast.LENGTH_SHORT)
						.show();
			} else {
				submitData();
			}
			break;
		case R.id.linear_search:// 搜索按钮
			// Same sequence as the key listener: clear the old results, then search only if the
			// box has text.
			if (goodszpcBean.size() != 0) {
				goodszpcBean.clear();
			}
			if (!(search_box.getText().toString()).equals("")) {
				orderDatajson();
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops a pending search so its response does not touch the list after it has been set to
		// null below.
		Myapplication.getHttpQueues().cancelAll("zhuliaoSearch");
		if (goodszpcBean != null) {
			goodszpcBean.clear();
			goodszpcBean = null;
		}
		if (goodhotsearch_shicai != null) {
			// Detaches the item listener and the adapter before the list view reference is
			// dropped.
			goodhotsearch_shicai.setOnItemClickListener(null);
			goodhotsearch_shicai.setAdapter(null);
			goodhotsearch_shicai = null;
		}
		ruler_name = null;
		goods_cailiao_price = null;
		goods_cailiao_danwei = null;
		srcollview_search = null;
		top_hide_lienar = null;
		goodhotsearch_shicai = null;

		if (srcollview_search != null) {
			srcollview_search.setVisibility(View.VISIBLE);
			srcollview_search = null;
		}
		if (top_hide_lienar != null) {
			top_hide_lienar.setVisibility(View.VISIBLE);
			top_hide_lienar = null;
		}
		if (linear_search != null) {
			linear_search.setOnClickListener(null);
			linear_search = null;
		}
		if (order_submit != null) {
			order_submit.setOnClickListener(null);
			order_submit = null;
		}
		if (order_back != null) {
			order_back.setOnClickListener(null);
			order_back = null;
		}
		// Swaps in another layout before super.onDestroy, so the views inflated for this screen
		// are no longer attached to the window.
		setContentView(R.layout.a);
		super.onDestroy();
	}
}
