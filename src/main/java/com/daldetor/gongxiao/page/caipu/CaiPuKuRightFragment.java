/*
 * Shows a paged, sortable list of items for one category, fetched by a Volley POST to the Recipes
 * index endpoint and rendered through CaiPuKuAdapter in a LoadListView. Before the adapter exists,
 * only setText with a non-null id sends a request, because changeValue and the load-more path both
 * depend on the adapter. goods appends each page's parsed beans to the shared list, and the first
 * response creates the adapter and wires the load-more and item-click callbacks. The sort buttons,
 * onLoad and changeValue then reset or advance page and call goods again, with page, pagecount and
 * over tracking progress.
 */
package com.daldetor.gongxiao.page.caipu;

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
import com.daldetor.gongxiao.page.Adapter.ClassificationcontentAdapter;
import com.daldetor.gongxiao.page.Bean.ClassificationGoodsBean;
import com.daldetor.gongxiao.page.Bean.ClassificationcontentBean2a;
import com.daldetor.gongxiao.page.GoodsScreeningBrand;
import com.daldetor.gongxiao.page.LoadListView;
import com.daldetor.gongxiao.page.listVo.ClassificationcontentListVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品分类，分类商品内容
 * 
 */
@SuppressLint("NewApi")
public class CaiPuKuRightFragment extends Fragment implements LoadListView.ILoadListener {

	private Context context;
	private LinearLayout screening, sales, price;
	private SharedPreferences prefCityId;
	private SharedPreferences.Editor edit;
	/**
	 * Sent as cityid until setText overwrites it with the "CityId" value stored in the "UserInfo"
	 * preferences.
	 */
	private String cityID = "1255";
	private ClassificationcontentListVo listReturn5;
	/**
	 * Set in onCreateView, so it holds the most recently created view's fragment; other code can
	 * reach setText, changeValue and changeNum through it.
	 */
	public static CaiPuKuRightFragment Instance;
	private CaiPuKuAdapter classificationGoodsBeanAdapter;
	private List<ClassificationcontentBean2a> itemList;
	private ClassificationcontentAdapter classificationcontentAdapter;
	/**
	 * Total page count from the last response; getLoadData compares page against it to decide when
	 * loading is over.
	 */
	private int pagecount;
	private String gID = ""; // 商品类别下面的id
	private String sort = "shop_price"; // 排序属性
	private String order = "ASC"; // 排序规则(ASC/DESC)
	private LinearLayout choiceLL;// 筛选条件页面
	private String brand = "0"; // 品牌id
	private boolean Bsales = false; // 为true代表降序
	private Dialog dialog;
	private int page = 1;
	/**
	 * Accumulates every loaded page. The adapter is built on this same list object, and item
	 * clicks index it directly, so it is cleared and refilled, never replaced.
	 */
	public List<ClassificationGoodsBean> list = new ArrayList<ClassificationGoodsBean>();
	private static String url;
	Myapplication myapp;
	private LoadListView lv;
	private boolean over = false;// 是否结束加载
	public boolean changeD = true;// 判断页面是否有数据读取到
	private String userID;// 用户id;
	private SharedPreferences sp;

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
		// The loading dialog is shown here but no request is sent; it stays up until a response,
		// an error or setText(null) dismisses it.
		dialog();
		dialog.show();

		myapp = (Myapplication) context.getApplicationContext();
		lv = (LoadListView) v.findViewById(R.id.listClass);
		screening = (LinearLayout) v
				.findViewById(R.id.classificationcontent_screening);
		sales = (LinearLayout) v.findViewById(R.id.classificationcontent_sales);
		price = (LinearLayout) v.findViewById(R.id.classificationcontent_price);
		choiceLL = (LinearLayout) v
				.findViewById(R.id.classificationcontent_choiceLL);
		choiceLL.setVisibility(View.GONE);
		sp = getActivity().getSharedPreferences("User", Context.MODE_PRIVATE);
		// An "name" extra on the hosting activity's intent pre-selects the category id; otherwise
		// gID stays empty until setText.
		String id = getActivity().getIntent().getStringExtra("name");
		if (id != null) {
			gID = id;
		}
		Conditions();
		return v;
	}

	private void dialog() {

		// Builds a non-cancelable square dialog one third of the screen width on each side, e.g.
		// 360 by 360 px on a 1080 px wide screen.
		View view = LayoutInflater.from(context).inflate(R.layout.loading, null);
		dialog = new Dialog(context, R.style.MyLoading);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;

		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = screenW / 3;
		params.height = screenW / 3;
		dialog.getWindow().setAttributes(params);
	}

	@Override
	public void onDestroy() {
		// Every request from goods carries the "goods" tag, so this drops any still pending before
		// the fragment's fields are nulled.
		Myapplication.getHttpQueues().cancelAll("goods");
		itemList = null;
		listReturn5 = null;
		classificationcontentAdapter = null;
		// Nulling lv makes the delayed runnable in onLoad skip its work if it fires after
		// destruction.
		lv = null;
		System.gc();
		super.onDestroy();
	}

	private void Conditions() {

		// Opens the brand filter screen; the chosen brand is read back from the "brand_id"
		// preference when changeValue runs.
		screening.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent();
				in.putExtra("info", "caipuku");
				in.setClass(context, GoodsScreeningBrand.class);
				startActivity(in);
			}
		});

		// The sales and price buttons share the Bsales flag, so direction alternates across
		// presses of either button: the first press sorts DESC, the next ASC.
		sales.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sort = "sales_volume";
				if (Bsales == false) {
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
				if (Bsales == false) {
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

	/**
	 * 数量变化
	 * 
	 * @param st
	 *            数量变化
	 * @param position
	 *            位置变化
	 */
	public void changeNum(String st, int position) {
		// The adapter is only created after the first response, so calls before that are ignored;
		// attrs carries the cart count parsed from "cart_num".
		if (classificationGoodsBeanAdapter != null) {
			list.get(position).attrs = st;
			classificationGoodsBeanAdapter.onDateChange(list, userID);
		}
	}

	/**
	 * 从其他页面回退时刷新数据
	 */
	public void changeValue() {
		if (classificationGoodsBeanAdapter != null) {
			// Unlike setText, which resets brand to "0", this keeps whatever brand the filter
			// screen stored, defaulting to an empty string.
			brand = sp.getString("brand_id", "");
			userID = sp.getString("user_id", "");
			over = false;
			// Clearing before the request means the new first page replaces the old results
			// instead of being appended after them.
			list.clear();
			page = 1;
			classificationGoodsBeanAdapter.notifyDataSetChanged();
			goods();
		}
	}

	/**
	 * 分类域名加商品内容
	 */
	public void goods() {
		String url = AddressData.URLhead + "index.php?c=Recipes&a=index";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", userID);
		params.put("identity", "0");
		params.put("id", gID);
		params.put("page", page);
		params.put("brand", brand);
		params.put("price_max", "0");
		params.put("price_min", "0");
		params.put("keywords", ""); // 搜索关键字, 搜索时有
		params.put("filter_attr", "0");
		params.put("sort", sort);
		params.put("order", order);
		params.put("cityid", cityID);
		// parent_user_id is read from the "userID" key, which is separate from the "user_id" key
		// used for uid, and it is sent only when that key is non-empty.
		if (!sp.getString("userID", "").equals(""))
			params.put("parent_user_id", sp.getString("userID", ""));
		JSONObject object = new JSONObject(params);
		System.out.println("商品列表post：" + object);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
				url, object, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject arg0) {
						try {
							JSONObject object = arg0.getJSONObject("data");
							// A goodslist of JSON null reads back as the string "null", which is
							// the case this branch catches; the list is still passed to
							// showListView below.
							if ((object.getString("goodslist").equals("null"))
									|| (object.getString("goodslist") == null)) {
								Toast.makeText(context, "无此内容", Toast.LENGTH_SHORT).show();
							} else {
								JSONArray ja = object.getJSONArray("goodslist");
								String stt=object.getString("pagecount");
								pagecount=Integer.valueOf(stt);
								int nu = ja.length();
								for (int i = 0; i < nu; i++) {
									ClassificationGoodsBean goodsbean = new ClassificationGoodsBean();
									goodsbean.supplier_num = ja.getJSONObject(i).getString("supplier_num");
									goodsbean.goods_id = ja.getJSONObject(i).getString("goods_id");
									goodsbean.goods_thumb = ja.getJSONObject(i).getString("goods_thumb");
									goodsbean.goods_img = ja.getJSONObject(i).getString("goods_img");
									goodsbean.name = ja.getJSONObject(i).getString("name");
									goodsbean.shop_price = ja.getJSONObject(i).getString("shop_price");
									goodsbean.market_price = ja.getJSONObject(i).getString("market_price");// 原价
									String spp = ja.getJSONObject(i).getString("promote_price");
									// Promotion prices that are empty or any of these zero forms
									// become "" so the adapter can treat them as having no
									// promotion.
									if ((spp.equals(""))
											|| (spp.equals("￥0.00元"))
											|| (spp.equals("￥0元"))
											|| (spp.equals("0"))) {
										goodsbean.promote_price = "";// 赋值给adapter为空判断
									} else {
										goodsbean.promote_price = spp;
									}
									goodsbean.yh = ja.getJSONObject(i).getString("yh");
									goodsbean.volume = ja.getJSONObject(i).getString("volume");// 销量
									goodsbean.favourable = ja.getJSONObject(i).getString("favourable");// 含有赠品
									goodsbean.packages = ja.getJSONObject(i).getString("packages");// 是否含有套餐
									goodsbean.bonus = ja.getJSONObject(i).getString("bonus");// 是否含有红包
									String sales_count = ja.getJSONObject(i).getString("sales_count");// 销量
									goodsbean.sales_count = String.valueOf(sales_count);
									goodsbean.suggested_price = ja.getJSONObject(i).getString("suggested_price");
									goodsbean.profit_price = ja.getJSONObject(i).getString("profit_price");
									goodsbean.is_on_price = ja.getJSONObject(i).getString("is_on_price");
									goodsbean.isagency = ja.getJSONObject(i).getString("isagency");
									goodsbean.isverifystatus = ja.getJSONObject(i).getString("isverifystatus");
									goodsbean.isapplyagency = ja.getJSONObject(i).getString("isapplyagency");
									goodsbean.supplier_name = ja.getJSONObject(i).getString("supplier_name");
									goodsbean.attrs = ja.getJSONObject(i).getString("cart_num").toString();// 商品数量

									// 规格
									String attr = ja.getJSONObject(i).getString("goods_attr");
									// For each attribute group, only the id of its first value is
									// kept, e.g. groups for size and colour give a two-element
									// attrId array of their first value ids.
									if (!attr.equals("null")) {
										JSONArray attrs = ja.getJSONObject(i).getJSONArray("goods_attr");
										StringBuilder buf = new StringBuilder();
										JSONArray aja = new JSONArray();
										for (int j = 0; j < attrs.length(); j++) {
											String sts = attrs.getJSONObject(j).getJSONArray("values").getJSONObject(0).getString("id");
											aja.put(sts);
										}
										goodsbean.attrId = aja;
									} else {
										goodsbean.attrId = null;

									}

									// Items are appended, never replaced, so later pages extend
									// the list that the adapter already shows.
									list.add(goodsbean);
								}
							}

							System.out.println(list.size() + ">>>>>>>0.0.0.0>>.");
							// The dialog is dismissed here and on a parse failure, so a malformed
							// reply does not leave the screen blocked.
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
						dialog.dismiss();
						Toast.makeText(context,
								"提示：网络数据未能加载，请刷新重试。", Toast.LENGTH_SHORT).show();

					}
				});

		// This tag is what onDestroy uses to cancel outstanding requests.
		request.setTag("goods");
		Myapplication.getHttpQueues().add(request);
	}

	// 求多个数组之间进行有规律自由排列组合
	private List<String> array(String source) {
		// Builds the Cartesian product of the value groups in a string such as "a:x,y|b:1,2,3".
		// Each "|" segment must contain a colon, and values must not contain "==", which is used
		// internally to join groups.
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
		List<List<String>> strs = new ArrayList<List<String>>();
		for (int i = 0; i < list.length; i++) {
			strs.add(Arrays.asList(list[i].split(",")));
		}
		System.out.println(strs);
		// total is the product of the group sizes; for the example above it is 2 * 3 = 6.
		int total = 1;
		for (int i = 0; i < strs.size(); i++) {
			total *= strs.get(i).size();
		}
		String[] mysesult = new String[total];
		int now = 1;
		for (int i = 0; i < strs.size(); i++) {
			List<String> temp = strs.get(i);
			now *= temp.size();
			int index = 0;
			int currentSize = temp.size();
			// itemLoopNum is how many times in a row each value repeats and loopPerItem how often
			// the group cycles. Group x,y gets 3 and 1, writing x,x,x,y,y,y; group 1,2,3 gets 1
			// and 2, giving x,1 x,2 x,3 y,1 y,2 y,3.
			int itemLoopNum = total / now;
			int loopPerItem = total / (itemLoopNum * currentSize);
			int myindex = 0;
			for (int j = 0; j < temp.size(); j++) {
				for (int k = 0; k < loopPerItem; k++) {
					// Wraps back to the group's first value once it has been used, so the group
					// can repeat its cycle loopPerItem times.
					if (myindex == temp.size()) {
						myindex = 0;
					}
					for (int m = 0; m < itemLoopNum; m++) {
						mysesult[index] = ((mysesult[index] == null) ? "" : mysesult[index] + ",") + temp.get(myindex);
						index++;
					}
					myindex++;
				}
			}
		}
		return Arrays.asList(mysesult);
	}

	/**
	 * 商品列表加载
	 */
	private void showListView(List<ClassificationGoodsBean> Omlist) {
		// The first call creates the adapter over the shared list and wires the load-more listener
		// and click handling; later calls only refresh it.
		if (classificationGoodsBeanAdapter == null) {
			classificationGoodsBeanAdapter = new CaiPuKuAdapter(context, Omlist,
					userID, "class", myapp);
			if (lv != null) {
				lv.setInterface(this);
				lv.setAdapter(classificationGoodsBeanAdapter);
				showListTo();
			}
		} else {
			classificationGoodsBeanAdapter.onDateChange(Omlist, userID);
		}
	}

	/**
	 * 判断是否加载完成
	 */
	private void getLoadData() {
		// With pagecount 3, a load-more on page 3 sets over and sends nothing; on page 2 it moves
		// to page 3 and requests it. over stays true until changeValue or setText resets it.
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
		Handler handler = new Handler();
		// Runs on a Handler bound to the calling thread after 1.5 seconds. The refresh below shows
		// only the current list; the next page's items arrive later through showListView.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (lv != null && list != null) {
					getLoadData();
					lv.over(over);
					lv.loadComplete();
					classificationGoodsBeanAdapter.onDateChange(list, userID);
				}
			}
		}, 1500);
	}

	private void showListTo() {// 商品列表跳转
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Intent in = new Intent();
				// The clicked position indexes list directly, so list order must match the
				// adapter's rows.
				in.putExtra("good_ID", list.get(arg2).goods_id);
				in.putExtra("jiafeiType", "1");
				in.putExtra("daibianji", "");
				in.putExtra("DAIBIAN", "1");
				in.putExtra("ifshoucang", "");
				in.putExtra("ShouBian", "1");
				in.setClass(context, CaiPuCreateShouBianActivity.class);
				startActivity(in);
			}
		});
	}

	/**
	 * 从其他页面回退时刷新数据
	 * 
	 * @param id
	 *            分类的id
	 */
	public void setText(String id, String name) {
		gID = id;
		System.out.println("--id" + id);
		// A null id clears the list and resets paging without a request, so the screen stays empty
		// until a non-null id arrives.
		if (id == null) {
			dialog.dismiss();
			if (classificationGoodsBeanAdapter != null) {
				brand = sp.getString("brand_id", "");
				userID = sp.getString("user_id", "");
				over = false;
				list.clear();
				page = 1;
				classificationGoodsBeanAdapter.notifyDataSetChanged();
			}
		} else {
			edit = sp.edit();
			userID = sp.getString("user_id", "");
			// A new category always starts from page 1, the stored city and no brand, so the brand
			// preferences are removed as well as brand being reset to "0".
			prefCityId = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
			cityID = prefCityId.getString("CityId", "0");
			list.clear();
			page = 1;
			over = false;
			changeD = true;
			edit.remove("brand_id");
			edit.remove("brand_name");
			edit.commit();
			brand = "0";
			goods();
		}
	}

}
