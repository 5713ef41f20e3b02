/*
 * Shows a paged, sortable product list for one category and keeps it in step with the category
 * list fragment. setText (called from that fragment) or changeValue (after a sort or brand change)
 * resets the paging state and calls goods. goods POSTs the category, page, sort order, brand and
 * city, and appends the parsed goods to the shared list. showListView builds the adapter once over
 * that list and only refreshes it after that. The list view's load callback onLoad asks
 * getLoadData for the next page until pagecount is reached, and row clicks and changeNum index
 * into the same list.
 */
package com.daldetor.gongxiao.page;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.Adapter.ClassificationGoodsBeanAdapter;
import com.daldetor.gongxiao.page.Adapter.ClassificationcontentAdapter;
import com.daldetor.gongxiao.page.Bean.ClassificationGoodsBean;
import com.daldetor.gongxiao.page.Bean.ClassificationcontentBean2a;
import com.daldetor.gongxiao.page.listVo.ClassificationcontentListVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Classificationcontent extends Fragment implements
		LoadListView.ILoadListener {
	@SuppressLint("NewApi")
	private Context context;
	private static String url;
	private LoadListView lv;
	private LinearLayout screening, sales, price, choiceLL;
	private SharedPreferences sp;
	private String userID;
	private SharedPreferences.Editor edit;
	/**
	 * Sent as cityid until setText replaces it with the stored "CityId" preference.
	 */
	private String cityID = "1255";
	private SharedPreferences prefCityId;
	private ClassificationcontentListVo listReturn5;
	private List<ClassificationcontentBean2a> itemList;
	private ClassificationcontentAdapter classificationcontentAdapter;
	private ClassificationGoodsBeanAdapter classificationGoodsBeanAdapter;
	/**
	 * Reassigned on every onCreateView, so it refers to the most recently created view's fragment.
	 */
	public static Classificationcontent Instance;
	/**
	 * Request parameters for goods: gID stays empty unless the intent extra or setText sets it,
	 * and sort, order and brand start as price ascending with no brand.
	 */
	private String gID = "";
	private String sort = "shop_price";
	private String order = "ASC";
	private String brand = "0";
	private Dialog dialog;
	Myapplication myapp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.classificationcontent, null);
		context = v.getContext();
		Instance = this;
		// The loading dialog is shown before any request is sent. It is dismissed by goods'
		// response and error callbacks, or by setText's "0012" branch when no adapter exists yet.
		dialog();
		dialog.show();
		myapp = (Myapplication) context.getApplicationContext();
		lv = (LoadListView) v.findViewById(R.id.listClass);
		screening = (LinearLayout) v.findViewById(R.id.classificationcontent_screening);
		sales = (LinearLayout) v.findViewById(R.id.classificationcontent_sales);
		price = (LinearLayout) v.findViewById(R.id.classificationcontent_price);
		choiceLL = (LinearLayout) v.findViewById(R.id.classificationcontent_choiceLL);
		choiceLL.setVisibility(View.VISIBLE);
		sp = getActivity().getSharedPreferences("User", Context.MODE_PRIVATE);

		// The same "name" extra that the label fragment matches against its row ids becomes the
		// first category id here.
		String id = getActivity().getIntent().getStringExtra("name");
		if (id != null) {
			gID = id;
		}
		// Only listeners are attached here; no goods request starts until setText or changeValue
		// runs.
		Conditions();
		return v;
	}

	private void dialog() {
		View view = LayoutInflater.from(context).inflate(R.layout.loading, null);
		dialog = new Dialog(context, R.style.MyLoading);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int screenW = dm.widthPixels;
		WindowManager.LayoutParams params = dialog.getWindow()
				.getAttributes();
		// A square dialog one third of the screen width on each side: a 1080 px wide screen gives
		// 360 x 360.
		params.width = screenW / 3;
		params.height = screenW / 3;
		dialog.getWindow().setAttributes(params);
	}

	@Override
	public void onDestroy() {
		// Cancels queued goods requests by their shared tag, so Volley does not deliver their
		// callbacks after the fields below are nulled.
		Myapplication.getHttpQueues().cancelAll("avcGetss");
		itemList = null;
		listReturn5 = null;
		classificationcontentAdapter = null;
		// onLoad's delayed runnable checks lv for null before it touches the list view.
		lv = null;
		System.gc();
		super.onDestroy();
	}

	// 筛选按钮
	private void Conditions() {
		// Opens the brand screen marked with "class"; a brand picked there is read back from the
		// "brand_id" preference in changeValue.
		screening.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent();
				in.putExtra("info", "class");
				in.setClass(context, GoodsScreeningBrand.class);
				startActivity(in);
			}
		});
		sales.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sales and price both flip the single Bsales flag, so each tap on either button
				// alternates the order. A sales tap gives DESC, and a price tap after it gives
				// ASC.
				sort = "sales_volume";
				if (!Bsales) {
					order = "DESC";
					Bsales = true;
				} else {
					order = "ASC";
					Bsales = false;
				}
				changeValue();
			}
		});
		price.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sort = "shop_price";
				if (!Bsales) {
					order = "DESC";
					Bsales = true;
				} else {
					order = "ASC";
					Bsales = false;
				}
				changeValue();
			}
		});
	}

	private boolean Bsales = false;
	private int page = 1;

	/**
	 * Writes st into the attrs field that goods fills from cart_num, then redraws; position must
	 * be a valid index into list, and nothing happens before the adapter exists.
	 */
	public void changeNum(String st, int position) {
		if (classificationGoodsBeanAdapter != null) {
			list.get(position).attrs = st;
			classificationGoodsBeanAdapter.onDateChange(list, userID);
		}
	}

	// 筛选变换调用
	public void changeValue() {
		// The whole reset runs only after at least one goods response has reached showListView and
		// built the adapter.
		if (classificationGoodsBeanAdapter != null) {
			// Missing preference gives an empty brand here, while setText resets brand to "0".
			brand = sp.getString("brand_id", "");
		userID = sp.getString("user_id", "");
		over = false;
		list.clear();
		page = 1;
		// Redraws the emptied list at once, so old rows disappear before the first page of the new
		// order arrives.
		classificationGoodsBeanAdapter.notifyDataSetChanged();
		goods();
		}
	}

	/**
	 * Total page count from the last successful response's pageinfo; getLoadData compares page
	 * against it.
	 */
	private int pagecount;

	public List<ClassificationGoodsBean> list = new ArrayList<ClassificationGoodsBean>();

	/**
	 * Each call fetches one page and appends it to list, so callers must clear list and set page
	 * to 1 before a fresh query.
	 */
	public void goods() {
		String url = AddressData.URLhead + "index.php?c=category&a=index";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", userID);
		params.put("identity", "1");
		params.put("id", gID);
		params.put("page", page);
		params.put("brand", brand);
		params.put("price_max", "0");
		params.put("price_min", "0");
		params.put("keywords", "");
		params.put("filter_attr", "0");
		params.put("sort", sort);
		params.put("order", order);
		params.put("cityid", cityID);
		JSONObject object = new JSONObject(params);
		System.out.println("商品列表post：" + object);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url,
				object, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						try {
							// data is parsed as an object for the goods array, and goodslist is
							// also read as a string so that a literal "null" can be detected.
							String st = arg0.getString("data");
							JSONObject object = new JSONObject(st);
							String goodList = arg0.getJSONObject("data")
									.getString("goodslist");
							// No goods for this query: the toast is shown and showListView still
							// runs over whatever list holds.
							if (goodList.equals("null")) {
								if (classificationGoodsBeanAdapter != null) {
									classificationGoodsBeanAdapter
											.notifyDataSetChanged();
								}
								Toast.makeText(context, "无此内容", Toast.LENGTH_SHORT).show();
							} else {
								JSONArray ja = object
										.getJSONArray("goodslist");
								String stt = object.getJSONObject("pageinfo").getString("pagecount");
								pagecount = Integer.valueOf(stt);
								int nu = ja.length();
								for (int i = 0; i < nu; i++) {
									ClassificationGoodsBean goodsbean = new ClassificationGoodsBean();
									goodsbean.supplier_num = ja.getJSONObject(i).getString("supplier_num");
									goodsbean.goods_id = ja.getJSONObject(i).getString("goods_id");
									goodsbean.supplier_id = ja.getJSONObject(i).getString("supplier_id");
									goodsbean.goods_thumb = ja.getJSONObject(i).getString("goods_thumb");
									goodsbean.goods_img = ja.getJSONObject(i)
											.getString("goods_img");
									goodsbean.name = ja.getJSONObject(i).getString("name");
									goodsbean.shop_price = ja.getJSONObject(i).getString("shop_price");
									goodsbean.market_price = ja.getJSONObject(i).getString("market_price");
									String spp = ja.getJSONObject(i).getString(
											"promote_price");
									// Empty or zero promotion prices, in any of the four forms the
									// server sends, are stored as an empty string.
									if (spp.equals("")
											|| spp.equals("￥0.00元")
											|| spp.equals("￥0元")
											|| spp.equals("0")) {
										goodsbean.promote_price = "";
									} else {
										goodsbean.promote_price = spp;
									}
									goodsbean.yh = ja.getJSONObject(i).getString("yh");
									String sales_count = ja.getJSONObject(i)
											.getString("sales_count");
									goodsbean.sales_count = String.valueOf(sales_count);
									goodsbean.suggested_price = ja.getJSONObject(i).getString("suggested_price");
									goodsbean.profit_price = ja.getJSONObject(
											i).getString("profit_price");
									goodsbean.is_on_price = ja.getJSONObject(i).getString("is_on_price");
									goodsbean.isagency = ja.getJSONObject(i).getString("isagency");
									goodsbean.isverifystatus = ja.getJSONObject(i).getString("isverifystatus");
									goodsbean.isapplyagency = ja.getJSONObject(i).getString("isapplyagency");
									// attrs holds the cart count from cart_num, which changeNum
									// later replaces.
									goodsbean.attrs = ja.getJSONObject(i).getString("cart_num").toString();
									String attr = ja.getJSONObject(i).getString("goods_attr");
									// For goods_attr groups
									// [{values:[{id:a,label:Red},{id:b,label:Blue}]},{values:[{id:c,label:S}]}]
									// the loop yields attrId ["a","c"], one first-value id per
									// group, and attrIddialog ["Red","Blue","S"].
									if (!attr.equals("null")) {
										JSONArray attrs = ja.getJSONObject(i).getJSONArray("goods_attr");
										JSONArray aja = new JSONArray();
										JSONArray ajadialog = new JSONArray();
										for (int y = 0; y < attrs.length(); y++) {
											JSONArray values = attrs.getJSONObject(y).getJSONArray("values");
											for (int j = 0; j < values.length(); j++) {
												ajadialog.put(values.getJSONObject(j).getString("label"));
											}
											// A group with an empty values array throws a
											// JSONException here. The catch then dismisses the
											// dialog, beans added so far stay in list, and
											// showListView is skipped.
											String sts = attrs.getJSONObject(y).getJSONArray("values").getJSONObject(0).getString("id");
											aja.put(sts);
										}
										goodsbean.attrId = aja;
										goodsbean.attrIddialog = ajadialog;
										
									} else {
										goodsbean.attrId = null;
									}
									list.add(goodsbean);
								}
							}
							// Passes the shared list itself, so the adapter and this fragment work
							// on one collection.
							showListView(list);
							dialog.dismiss();
						} catch (JSONException e1) {
							dialog.dismiss();
							e1.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Undoes getLoadData's increment. If loading page 3 fails, page goes back
						// to 2, so the next onLoad asks for page 3 again.
						if (page > 1) {
							page--;
						}
						dialog.dismiss();
						Toast.makeText(context, "提示：网络数据未能加载，请刷新重试。", Toast.LENGTH_SHORT).show();
					}
				});
		request.setTag("avcGetss");
		Myapplication.getHttpQueues().add(request);
	}

	private List<String> array(String source) {
		String str = "";
		String[] sourceArr = source.split("\\|");
		for (int i = 0; i < sourceArr.length; i++) {

			if (i == 0) {

				str += sourceArr[i].split(":")[1];

			} else {

				str += "==" + sourceArr[i].split(":")[1];

			}

		}
		String[] list = str.split("==");

		List<List> strs = new ArrayList<List>();
		for (int i = 0; i < list.length; i++) {
			strs.add(Arrays.asList(list[i].split(",")));
		}
		System.out.println(strs);
		// 组合总数
		int total = 1;
		// 计算组合总数
		for (int i = 0; i < strs.size(); i++) {
			total *= strs.get(i).size();
		}
		// 存储结果的数组
		String[] mysesult = new String[total];
		// 已经被算过的
		int now = 1;
		for (int i = 0; i < strs.size(); i++) {
			List temp = strs.get(i);
			now *= temp.size();
			// 计算索引
			int index = 0;
			// 当前的截面高度
			int currentSize = temp.size();
			// 每一个排列的结果要循环上下的次数
			int itemLoopNum = total / now;
			// 每一个排列循环的次数
			int loopPerItem = total / (itemLoopNum * currentSize);
			int myindex = 0;
			// 外面的循环
			for (int j = 0; j < temp.size(); j++) {
				for (int k = 0; k < loopPerItem; k++) {
					if (myindex == temp.size()) {
						myindex = 0;
					}
					for (int m = 0; m < itemLoopNum; m++) {

						mysesult[index] = mysesult[index] == null ? ""
								: mysesult[index] + ",";
						mysesult[index] += (String) temp.get(myindex);
						index++;

					}
					myindex++;
				}
			}
		}
		// 将结果放入结果链表
		return Arrays.asList(mysesult);
	}

	/**
	 * The first call registers this fragment as the load listener and wraps the given list in a
	 * new adapter; later calls hand the list and current userID to the existing adapter.
	 */
	@SuppressLint({ "NewApi", "CutPasteId" }) private void showListView(List<ClassificationGoodsBean> Omlist) {
		if (classificationGoodsBeanAdapter == null) {
			lv.setInterface(this);
			classificationGoodsBeanAdapter = new ClassificationGoodsBeanAdapter(
					context, Omlist, userID, "class", myapp);
			if (lv != null) {
				lv.setAdapter(classificationGoodsBeanAdapter);
				showListTo();
			}
		} else {
			classificationGoodsBeanAdapter.onDateChange(Omlist, userID);
		}
	}

	/**
	 * Set once page reaches pagecount; cleared again by changeValue and setText.
	 */
	private boolean over = false;

	/**
	 * With pagecount 3, page 2 becomes 3 and a request is sent, while page 3 sets over and sends
	 * nothing.
	 */
	private void getLoadData() {
		if (page >= pagecount) {
			over = true;
		}
		if (!over) {
			page++;
			goods();
		}
	}

	@Override
	public void onLoad() {
		// Waits 1500 ms before loading; the handler posts to the looper of the thread that calls
		// onLoad.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (lv == null || list == null) {
					return;
				}
				getLoadData();
				// over, loadComplete and the refresh run right after the request is queued, so the
				// new page's rows appear only when its response reaches showListView.
				lv.over(over);
				lv.loadComplete();
				classificationGoodsBeanAdapter.onDateChange(list, userID);
			}
		}, 1500);
	}

	private void showListTo() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent in = new Intent();
				// The clicked position is used directly as an index into list to pick the goods id
				// for the detail screen.
				in.putExtra("id", list.get(arg2).goods_id);
				in.setClass(context, ClassificationGoodsCart.class);
				startActivity(in);
			}
		});
	}

	public boolean changeD = true;

	/**
	 * Resets paging, brand and stored brand preferences for category id, reloads user and city
	 * from preferences, then fetches page 1.
	 */
	public void setText(String id, String name) {
		gID = id;
		HomePageActivity.instance.infoCart(0);
		edit = sp.edit();
		userID = sp.getString("user_id", "");
		prefCityId = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		// The city preference defaults to "0" here, replacing the initial "1255".
		cityID = prefCityId.getString("CityId", "0");
		list.clear();
		page = 1;
		over = false;
		changeD = true;
		brand = "0";
		edit.remove("brand_id");
		edit.remove("brand_name");
		edit.commit();
		// The label fragment passes "0012" when it has no categories. No request is sent then: an
		// existing adapter redraws the cleared list; otherwise only the loading dialog is closed.
		if (id.equals("0012")) {
			if (classificationGoodsBeanAdapter != null) {
				classificationGoodsBeanAdapter.notifyDataSetChanged();
			} else {
				dialog.dismiss();
				return;
			}
		} else {
			goods();
		}
	}
}
