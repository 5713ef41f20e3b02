/*
 * Shows a three-tab list screen where the tab code in type (4, 5 or 6) picks which server action
 * fills one shared list of LibraryBean rows, and which of three LoadListViews shows it. Each tab's
 * fetch builds a GET URL from that tab's chosen store id and the current page, appends the parsed
 * rows to the list, and hands the list to showListView, which creates the tab's adapter the first
 * time. DataChange resets paging, clears the list and fetches again; it runs on a tab switch, a
 * store pick and a successful quantity edit. onLoad pages forward until pagecount is reached. On
 * tab 4, quantity edits made in a popup collect stock ids in stockid, which submitAttr then sends
 * for one store.
 */
package com.daldetor.gongxiao.page.usercenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.Adapter.LibraryAdapter;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.Bean.LibraryBean;
import com.daldetor.gongxiao.page.LoadListView;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LoadListView.ILoadListener so each list view can call onLoad when more rows are
 * wanted; one activity instance serves all three lists.
 */
public class Library_listActivity extends BaseActivity implements LoadListView.ILoadListener {
	private List<String> listLib = new ArrayList<String>();
	private TextView library_list_add;
	private TextView library_list_apply;
	private TextView library_list_summary;
	private View library_list_addView;
	private View library_list_applyView;
	private View library_list_summaryView;
	// 总页数，当前页数
	private int pagecount = 1;
	/**
	 * page is 1-based, reset to 1 by DataChange and raised only by getLoadData; pagecount above is
	 * replaced with the server's pageinfo value on each successful fetch.
	 */
	private int page = 1;
	/**
	 * Reused for the no-rows message, so repeated empty results update one toast instead of
	 * stacking new ones.
	 */
	private Toast mToast;

	/**
	 * One list view per tab: the plain one for tab 4, the 5 and 6 suffixes for those tabs; only
	 * the current tab's view is made visible.
	 */
	private LoadListView library_list_listview;
	private LoadListView library_list_listview5;
	private LoadListView library_list_listview6;

	// 上拉加载数据,判断是否到最后一行
	private boolean over;

	/**
	 * Holds the rows of whichever tab is current. All three adapters are built over this same list
	 * and each fetch appends to it, so it must be cleared (DataChange) before another tab or store
	 * is loaded.
	 */
	private List<LibraryBean> list = new ArrayList<LibraryBean>();
	private LibraryAdapter mAdapter;
	private LibraryAdapter mAdapter5;
	private LibraryAdapter mAdapter6;

	/**
	 * Store picker rows: row 0 is the all-stores entry, whose id is every store id joined by
	 * commas, and rows 1 onward are single stores; column 0 is the display name, column 1 the id.
	 */
	private String[][] storeName;

	private LinearLayout library_ll;
	/**
	 * Reassigned on every showWindow call and kept so click handlers and onDestroy can dismiss the
	 * latest popup.
	 */
	private PopupWindow popupWindow;
	// 当前添加选中
	private String storeid04;
	// 当前提交选中
	private String storeid05;
	// 汇总表选中
	private String storeid06;

	/**
	 * Loading spinner built by dialog(); shown before each list fetch and dismissed by the fetch
	 * callbacks.
	 */
	private Dialog dialog;

	// 当前，批核，汇总
	private int type = 4;
	/**
	 * Each tab keeps its own chosen store id (storeid04/05/06) and label, so switching tabs
	 * restores that tab's choice on library_list_addLibs; the ids start as the all-stores value
	 * set in init.
	 */
	private String storeName04 = "全部";
	private String storeName05 = "全部";
	private String storeName06 = "全部";

	/**
	 * The store picker entry tapped last; kept so its colour can be reset when another entry is
	 * chosen.
	 */
	private TextView textTrue;

	private TextView library_list_addLibs;
	private LinearLayout library_list_addLL;

	// 提交商品属性
	private TextView addconfirm;
	/**
	 * Comma-joined ids of attributes whose quantity edit the server accepted; for example, edits
	 * of 12 and then 15 give "12,15". A non-empty value lets the submit click proceed, and a
	 * successful submit empties it.
	 */
	private StringBuffer stockid = new StringBuffer();

	/**
	 * Set in onCreate and cleared in onDestroy only if it still points to this activity, so a
	 * later instance that replaced it is kept.
	 */
	public static Library_listActivity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.library_list);
		// 添加到Activity栈中
		AppClose.getInstance().addActivity(this);
		// dialog() must run before show() because it creates the dialog. init() must run before
		// addAttrData() because it finds the list views and sets storeid04, which the first URL
		// uses.
		dialog();
		dialog.show();
		instance = this;
		init();
		addAttrData();
		// Both item handlers read the shared list by position, so they rely on the list holding
		// the visible tab's rows; tab 5 passes add_time as "time", while tab 6 passes the bean's
		// time field.
		library_list_listview5
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent in = new Intent(Library_listActivity.this,
								Library_goodsListActivity.class);
						in.putExtra("store_id", list.get(position).store_id);
						in.putExtra("time", list.get(position).add_time);
						startActivity(in);
					}
				});
		library_list_listview6
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent in = new Intent(Library_listActivity.this,
								Library_goodsListActivity.class);
						in.putExtra("store_id", list.get(position).store_id);
						in.putExtra("time", list.get(position).time);
						startActivity(in);
					}
				});
	}

	@Override
	protected void dialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.loading, null);
		dialog = new Dialog(this, R.style.MyLoading);
		dialog.setContentView(view);
		// Not cancelable, so it closes only through dismiss() calls in the fetch callbacks,
		// DataChange's later fetches or onDestroy.
		dialog.setCancelable(false);

		// Sizes the dialog as a square one third of the screen width; on a screen 1080 px wide
		// that is 360 by 360.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = screenW / 3;
		params.height = screenW / 3;
		dialog.getWindow().setAttributes(params);
	}

	/**
	 * Restarts the current tab from page 1. Pending list requests are cancelled first, so a late
	 * reply for the old tab or store cannot append to the freshly cleared list. The adapters are
	 * then told the list is empty before DataCome fetches again.
	 */
	public void DataChange() {
		Myapplication.getHttpQueues().cancelAll("addAttrData");
		Myapplication.getHttpQueues().cancelAll("toExamine");
		Myapplication.getHttpQueues().cancelAll("allTable");
		dialog.show();
		page = 1;
		over = false;
		if (list != null) {
			list.clear();
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		if (mAdapter5 != null) {
			mAdapter5.notifyDataSetChanged();
		}
		if (mAdapter6 != null) {
			mAdapter6.notifyDataSetChanged();
		}
		DataCome();
	}

	/**
	 * Dispatches on type to the current tab's fetch; a value other than 4, 5 or 6 fetches nothing.
	 */
	public void DataCome() {
		if (type == 4) {
			addAttrData();
		}
		if (type == 5) {
			toExamine();
		}
		if (type == 6) {
			allTable();
		}
	}

	/**
	 * 添加 属性表
	 */
	private void addAttrData() {
		// storeid04 may be one id or the comma-joined all-stores value; page selects which page
		// the server returns.
		String url = AddressData.URLhead + "?c=stock&a=store_pandian_add&storeid="
				+ storeid04 + "&page=" + page;
		System.out.println("添加表 属性表 url:" + url);
		JsonObjectRequest request = new JsonObjectRequest(
				JsonRequest.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject result) {
						try {
							// errcode "1" is treated as a server-side failure, and only its
							// message is shown; any other value is parsed as data.
							String errcode = result.getString("errcode");
							String errorMessage = result
									.getString("errorMessage");
							if (errcode.equals("1")) {
								Toast.makeText(Library_listActivity.this,
										errorMessage, Toast.LENGTH_LONG).show();
							} else {
								JSONObject data = result.getJSONObject("data");
								// 总页数
								String stt = data.getString("pageinfo");
								// pagecount is refreshed with every page, so getLoadData compares
								// against the server's latest total.
								pagecount = Integer.valueOf(stt);
								// 空对象
								String tt = data.getString("row");
								// row is read as text first because a JSON null there reads back
								// as the string "null"; only a non-null value is parsed as an
								// array.
								if (!tt.equals("null") && !tt.equals(null)) {
									// 获取data的值
									JSONArray row = data.getJSONArray("row");
									// Rows are appended, not replaced, so later pages extend what
									// earlier pages loaded.
									int catnum = row.length();
									for (int i = 0; i < catnum; i++) {
										LibraryBean cBean = new LibraryBean();
										cBean.goods_thumb = row
												.getJSONObject(i).getString(
														"goods_thumb");
										cBean.goods_name = row.getJSONObject(i)
												.getString("goods_name");
										cBean.goods_sn = row.getJSONObject(i)
												.getString("goods_sn");
										cBean.store_name = row.getJSONObject(i)
												.getString("store_name");
										cBean.store_id = row.getJSONObject(i)
												.getString("store_id");
										cBean.stock_id = row.getJSONObject(i).getString("stock_id");
										// 获取attr_stock的值
										String st = row.getJSONObject(i)
												.getString("attr_stock");
										// When attr_stock is null the bean gets no attribute maps;
										// otherwise each entry becomes a map holding stock_id,
										// goods_attr_name, firm_offer_num and status as strings.
										if (!st.equals("null") && !st.equals(null)) {
											JSONArray att = row.getJSONObject(
													i).getJSONArray("attr_stock");
											List<Map<String, Object>> listm = new ArrayList<Map<String, Object>>();
											for (int j = 0; j < att.length(); j++) {
												Map<String, Object> map = new HashMap<String, Object>();
												// 得到商品属性id
												map.put("stock_id", att
														.getJSONObject(j)
														.getString("stock_id"));
												// 得到商品属性名称
												map.put("goods_attr_name",
														att.getJSONObject(j)
																.getString(
																		"goods_attr_name"));
												// 得到商品属性数量
												map.put("firm_offer_num",
														att.getJSONObject(j)
																.getString(
																		"firm_offer_num"));
												// 属性状态
												map.put("status", att
														.getJSONObject(j)
														.getString("status"));
												listm.add(map);
											}
											cBean.mList = listm;
										}

										list.add(cBean);
									}
									// Passes the whole accumulated list, not just this page, to
									// showListView.
									showListView(list);
								} else {
									// With no rows the list is cleared and redrawn empty, then the
									// reused toast reports it.
									list.clear();
									showListView(list);
									String str = "抱歉，暂无！";
									if (mToast == null) {
										mToast = Toast.makeText(
												Library_listActivity.this,
												str, 500);
									} else {
										mToast.setText(str);
										mToast.setDuration(500);
									}
									mToast.show();
								}
							}
							// The spinner is dismissed after both the error-code branch and the
							// data branch, and also in the JSONException handler and the network
							// error listener.
							dialog.dismiss();
						} catch (JSONException e1) {
							e1.printStackTrace();
							dialog.dismiss();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						dialog.dismiss();
						Toast.makeText(Library_listActivity.this,
								"网络加载不顺畅，请重新加载！", Toast.LENGTH_LONG).show();
					}
				});
		// Volley retry policy: a 20 s timeout, one retry after the first attempt, and a backoff
		// multiplier of 1.0, so the retry keeps the same timeout.
		request.setRetryPolicy(new DefaultRetryPolicy(
				20000, // 超时时间
				1,// 最大尝试次数
				1.0f));
		// The tag lets DataChange and onDestroy cancel this request by name.
		request.setTag("addAttrData");
		Myapplication.getHttpQueues().add(request);
	}

	/**
	 * 审核中
	 */
	private void toExamine() {
		// Fetches tab 5 rows for storeid05; the query key here is store_id rather than the storeid
		// used by tab 4.
		String url = AddressData.URLhead + "?c=stock&a=pandian_shenhezhong&store_id="
				+ storeid05 + "&page=" + page;
		System.out.println("审核表 url:" + url);
		JsonObjectRequest request = new JsonObjectRequest(
				JsonRequest.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject result) {
						try {
							String errcode = result.getString("errcode");
							String errorMessage = result
									.getString("errorMessage");
							if (errcode.equals("1")) {
								Toast.makeText(Library_listActivity.this,
										errorMessage, Toast.LENGTH_LONG).show();
							} else {
								JSONObject data = result.getJSONObject("data");
								// 总页数
								String stt = data.getString("pageinfo");
								pagecount = Integer.valueOf(stt);
								// 空对象
								String tt = data.getString("row");
								if (!tt.equals("null") && !tt.equals(null)) {
									// 获取data的值
									JSONArray row = data.getJSONArray("row");
									int catnum = row.length();
									for (int i = 0; i < catnum; i++) {
										LibraryBean cBean = new LibraryBean();
										// Tab 5 beans carry only store name, store id and
										// add_time, which this tab's item click passes on.
										cBean.store_name = row.getJSONObject(i)
												.getString("store_name");
										cBean.store_id = row.getJSONObject(i)
												.getString("store_id");
										cBean.add_time = row.getJSONObject(i)
												.getString("add_time");

										list.add(cBean);
									}
									showListView(list);
								} else {
									list.clear();
									showListView(list);
									String str = "抱歉，暂无！";
									if (mToast == null) {
										mToast = Toast.makeText(
												Library_listActivity.this,
												str, 500);
									} else {
										mToast.setText(str);
										mToast.setDuration(500);
									}
									mToast.show();
								}
							}
							dialog.dismiss();
						} catch (JSONException e1) {
							e1.printStackTrace();
							dialog.dismiss();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						dialog.dismiss();
						Toast.makeText(Library_listActivity.this,
								"网络加载不顺畅，请重新加载！", Toast.LENGTH_LONG).show();
					}
				});
		request.setRetryPolicy(new DefaultRetryPolicy(
				20000, // 超时时间
				1,// 最大尝试次数
				1.0f));
		request.setTag("toExamine");
		Myapplication.getHttpQueues().add(request);
	}

	/**
	 * 盘库汇总表
	 */
	private void allTable() {
		String url = AddressData.URLhead + "?c=stock&a=store_pandian_summary&store_id="
				+ storeid06 + "&page=" + page;
		System.out.println("汇总表 url:" + url);
		JsonObjectRequest request = new JsonObjectRequest(
				JsonRequest.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject result) {
						try {
							String errcode = result.getString("errcode");
							String errorMessage = result
									.getString("errorMessage");
							if (errcode.equals("1")) {
								Toast.makeText(Library_listActivity.this,
										errorMessage, Toast.LENGTH_LONG).show();
							} else {
								JSONObject data = result.getJSONObject("data");
								// 总页数
								String stt = data.getString("pageinfo");
								pagecount = Integer.valueOf(stt);
								// 空对象
								String tt = data.getString("row");
								if (!tt.equals("null") && !tt.equals(null)) {
									// 获取data的值
									JSONArray row = data.getJSONArray("row");
									int catnum = row.length();
									for (int i = 0; i < catnum; i++) {
										LibraryBean cBean = new LibraryBean();
										// Tab 6 beans also carry goods_number, check_time and
										// time; this tab's item click passes time.
										cBean.store_name = row.getJSONObject(i)
												.getString("store_name");
										cBean.store_id = row.getJSONObject(i)
												.getString("store_id");
										cBean.goods_number = row
												.getJSONObject(i).getString(
														"goods_number");
										cBean.add_time = row.getJSONObject(i)
												.getString("add_time");
										cBean.check_time = row.getJSONObject(i)
												.getString("check_time");
										cBean.time = row.getJSONObject(i)
												.getString("time");

										list.add(cBean);
									}
									showListView(list);
								} else {
									list.clear();
									showListView(list);
									String str = "抱歉，暂无！";
									if (mToast == null) {
										mToast = Toast.makeText(
												Library_listActivity.this,
												str, 500);
									} else {
										mToast.setText(str);
										mToast.setDuration(500);
									}
									mToast.show();
								}
							}
							dialog.dismiss();
						} catch (JSONException e1) {
							e1.printStackTrace();
							dialog.dismiss();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						dialog.dismiss();
						Toast.makeText(Library_listActivity.this,
								"网络加载不顺畅，请重新加载！", Toast.LENGTH_LONG).show();
					}
				});
		request.setRetryPolicy(new DefaultRetryPolicy(
				20000, // 超时时间
				1,// 最大尝试次数
				1.0f));
		request.setTag("allTable");
		Myapplication.getHttpQueues().add(request);
	}

	/**
	 * 修改属性
	 * @param stock_id 属性Id
	 * @param num 属性数量
	 */
	private void EditAttr(final String stock_id, String num) {
		// Sends the entered quantity as shiji_num for one attribute's stock_id; num is the raw
		// EditText text placed into the URL as typed.
		String url = AddressData.URLhead + "?c=stock&a=edit_panku&shiji_num="
				+ num + "&stock_id=" + stock_id;
		System.out.println("属性修改 url:" + url);
		JsonObjectRequest request = new JsonObjectRequest(
				JsonRequest.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject result) {
						try {
							// Only errcode "0" counts as success here: the id is added to stockid,
							// the submit button gets the selected colour, and the tab reloads so
							// the new quantity shows. The server message is toasted either way.
							if (result.getString("errcode").equals("0")) {
								// 获得数据将其保存
								if (stockid.length() != 0) {
									stockid.append(",");
								}
								stockid.append(stock_id);
								// 提交颜色
								addconfirm.setBackgroundColor(Color
										.parseColor("#18b4e7"));
								DataChange();
							}
							Toast.makeText(Library_listActivity.this,
									result.getString("errorMessage"),
									Toast.LENGTH_LONG).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(Library_listActivity.this,
								"网络加载不顺畅，请重新加载！", Toast.LENGTH_LONG).show();
					}
				});
		request.setRetryPolicy(new DefaultRetryPolicy(
				20000, // 超时时间
				1,// 最大尝试次数
				1.0f));
		request.setTag("EditAttr");
		Myapplication.getHttpQueues().add(request);
	}

	/**
	 * 提交属性
	 */
	private void submitAttr() {
		// Submits all collected ids with status=1 for storeid04; the submit click calls this only
		// when stockid is non-empty and storeid04 holds a single id.
		String url = AddressData.URLhead + "?c=stock&a=update_shenhe&status=1&store_id="
				+ storeid04 + "&stock_id=" + stockid;
		System.out.println("提交 url:" + url);
		JsonObjectRequest request = new JsonObjectRequest(
				JsonRequest.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject result) {
						try {
							if (result.getString("errcode").equals("0")) {
								// On success the collected ids are emptied and the button goes
								// back to the #cccccc colour it had before any edit.
								stockid.setLength(0);
								addconfirm.setBackgroundColor(Color
										.parseColor("#cccccc"));
							}
							Toast.makeText(Library_listActivity.this,
									result.getString("errorMessage"),
									Toast.LENGTH_LONG).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(Library_listActivity.this,
								"网络加载不顺畅，请重新加载！", Toast.LENGTH_LONG).show();
					}
				});
		request.setRetryPolicy(new DefaultRetryPolicy(
				20000, // 超时时间
				1,// 最大尝试次数
				1.0f));
		request.setTag("submitAttr");
		Myapplication.getHttpQueues().add(request);
	}

	/**
	 * Creates each tab's adapter on the first call for that tab and registers this activity for
	 * paging on its list view; later calls hand the list to the existing adapter's onDateChange.
	 */
	private void showListView(List<LibraryBean> Omlist) {
		if (type == 4) {
			if (mAdapter == null && library_list_listview != null) {
				library_list_listview.setInterface(this);
				mAdapter = new LibraryAdapter(Library_listActivity.this, Omlist, type);
				if (library_list_listview != null) {
					library_list_listview.setAdapter(null);
					library_list_listview.setAdapter(mAdapter);
				}
			} else if (mAdapter != null) {
				mAdapter.onDateChange(Omlist);
			}
		}
		if (type == 5) {
			if (mAdapter5 == null && library_list_listview5 != null) {
				library_list_listview5.setInterface(this);
				mAdapter5 = new LibraryAdapter(Library_listActivity.this, Omlist, type);
				if (library_list_listview5 != null) {
					library_list_listview5.setAdapter(null);
					library_list_listview5.setAdapter(mAdapter5);
				}
			} else if (mAdapter5 != null) {
				mAdapter5.onDateChange(Omlist);
			}
		}
		if (type == 6) {
			if (mAdapter6 == null && library_list_listview6 != null) {
				library_list_listview6.setInterface(this);
				mAdapter6 = new LibraryAdapter(Library_listActivity.this, Omlist, type);
				if (library_list_listview6 != null) {
					library_list_listview6.setAdapter(null);
					library_list_listview6.setAdapter(mAdapter6);
				}
			} else if (mAdapter6 != null) {
				mAdapter6.onDateChange(Omlist);
			}
		}
	}

	// 上啦加载
	private void getLoadData() {
		// Worked case: with page 2 and pagecount 2, over becomes true and nothing is fetched; with
		// page 1 and pagecount 3, page becomes 2 and the current tab's fetch runs.
		if (page >= pagecount) {
			over = true;
		}
		if (over == false) {
			page++;
			DataCome();
		}
	}

	@Override
	public void onLoad() {
		// The Handler binds to the thread that calls onLoad and runs the step 1.5 s later.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Only the current tab's block runs. over is handed to the list view so it can
				// show the end state, then reset so a later load or tab switch checks paging
				// afresh.
				if (type == 4 && library_list_listview != null) {
					getLoadData();
					library_list_listview.over(over);
					library_list_listview.loadComplete();
					over = false;
				}
				if (type == 5 && library_list_listview5 != null) {
					getLoadData();
					library_list_listview5.over(over);
					library_list_listview5.loadComplete();
					over = false;
				}
				if (type == 6 && library_list_listview6 != null) {
					getLoadData();
					library_list_listview6.over(over);
					library_list_listview6.loadComplete();
					over = false;
				}
			}
		}, 1500);
	}

	private LinearLayout library_attrEditLL;
	private EditText library_attrEdit;
	private TextView library_attrEdit_cancle;
	private TextView library_attrEdit_confirm;

	/**
	 * A null attrId opens the store picker; any other value opens the quantity editor for that
	 * attribute, with num shown as the input hint.
	 */
	public void showWindow(View parent, final String attrId, String num) {
		View view = (View) ((LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.library_showwindow, null);
		library_ll = (LinearLayout) view.findViewById(R.id.library_ll);
		library_attrEditLL = (LinearLayout) view
				.findViewById(R.id.library_attrEditLL);
		if (attrId == null) {
			library_attrEditLL.setVisibility(View.GONE);
			library_ll.setVisibility(View.VISIBLE);
		} else {
			library_attrEdit = (EditText) view
					.findViewById(R.id.library_attrEdit);
			library_attrEdit_cancle = (TextView) view
					.findViewById(R.id.library_attrEdit_cancle);
			library_attrEdit_confirm = (TextView) view
					.findViewById(R.id.library_attrEdit_confirm);
			library_attrEditLL.setVisibility(View.VISIBLE);
			library_ll.setVisibility(View.GONE);
			library_attrEdit.setHint(num);
		}

		popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT, true);
		popupWindow.setAnimationStyle(R.style.ThemeActivity2);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int PopupWindowWidth = view.getMeasuredWidth();
		int PopupWindowHeight = view.getMeasuredHeight();
		int[] location = new int[2];
		// The full-screen popup is placed at the parent's top-left screen position, read through
		// getLocationOnScreen.
		parent.getLocationOnScreen(location);
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0],
				location[1]);
		if (attrId == null) {
			// Adds one TextView per storeName row; the loop condition also skips the entries when
			// init left storeName null.
			for (int i = 0; storeName != null && i < storeName.length; i++) {
				final TextView tv = new TextView(Library_listActivity.this);
				tv.setText(storeName[i][0]);
				// The tag holds the row index so the click handler can look up that row's id and
				// name.
				tv.setTag(i);
				tv.setTextColor(Color.parseColor("#666666"));
				tv.setTextSize(16);
				tv.setPadding(0, 8, 0, 0);
				library_ll.addView(tv);
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int i = (Integer) tv.getTag();
						// Resets the previous pick's colour before marking this one; textTrue
						// outlives the popup, so it may point to an entry from an earlier popup.
						if (textTrue != null) {
							textTrue.setTextColor(Color.parseColor("#666666"));
						}
						textTrue = tv;
						tv.setTextColor(Color.parseColor("#18b4e7"));
						String s = tv.getText().toString();
						// 当前添加选中库房id
						if (type == 4) {
							storeid04 = storeName[i][1];
							storeName04 = storeName[i][0];
						}
						// 当前提交选中库房id
						if (type == 5) {
							storeid05 = storeName[i][1];
							storeName05 = storeName[i][0];
						}
						// 汇总表选中
						if (type == 6) {
							storeid06 = storeName[i][1];
							storeName06 = storeName[i][0];
						}
						// The chosen store is saved only for the current tab, its name is shown on
						// the label, and the tab reloads from page 1 for that store.
						library_list_addLibs.setText(s);
						DataChange();
						popupWindow.dismiss();
					}
				});
			}
		} else {
			library_attrEdit_cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			library_attrEdit_confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String st = library_attrEdit.getText().toString();
					// The popup closes at once; the result arrives later through EditAttr's toast.
					EditAttr(attrId, st);
					popupWindow.dismiss();
				}
			});
		}
	}

	private void init() {
		library_list_add = (TextView) findViewById(R.id.library_list_add);
		library_list_apply = (TextView) findViewById(R.id.library_list_apply);
		library_list_summary = (TextView) findViewById(R.id.library_list_summary);
		library_list_addView = (View) findViewById(R.id.library_list_addView);
		library_list_applyView = (View) findViewById(R.id.library_list_applyView);
		library_list_summaryView = (View) findViewById(R.id.library_list_summaryView);
		library_list_addLL = (LinearLayout) findViewById(R.id.library_list_addLL);
		library_list_addLibs = (TextView) findViewById(R.id.library_list_addLibs);
		addconfirm = (TextView) findViewById(R.id.library_list_addSubmit);

		library_list_listview = (LoadListView) findViewById(R.id.library_list_listview);
		library_list_listview5 = (LoadListView) findViewById(R.id.library_list_listview5);
		library_list_listview6 = (LoadListView) findViewById(R.id.library_list_listview6);
		// Builds storeName from the saved store_id JSON array. With two stores, is becomes {3, 2},
		// so rows 1 and 2 hold the stores and row 0 holds the all-stores entry, whose id is
		// "idA,idB".
		int[] is = new int[2];
		String stt = sps.getString("store_id", "");
		try {
			JSONArray ja = new JSONArray(stt);
			is[0] = ja.length() + 1;
			is[1] = 2;
			storeName = (String[][]) Array.newInstance(String.class, is);
			StringBuffer stb = new StringBuffer();
			for (int i = 0; i < ja.length(); i++) {
				storeName[i + 1][0] = ja.getJSONObject(i)
						.getString("store_name");
				storeName[i + 1][1] = ja.getJSONObject(i).getString("store_id");
				// Commas go only between ids, so a single store yields an id with no comma.
				if (i != 0) {
					stb.append(",");
				}
				stb.append(ja.getJSONObject(i).getString("store_id"));
			}
			// All three tabs start on the all-stores selection.
			storeid04 = stb.toString();
			storeid05 = stb.toString();
			storeid06 = stb.toString();
			storeName[0][0] = "全部";
			storeName[0][1] = storeid04;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 库房选择
		library_list_addLibs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWindow(v, null, null);
			}
		});

		// 提交商品属性
		addconfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing until an edit has succeeded. If the all-stores entry is chosen and
				// there is more than one store, the id contains a comma and the user is asked to
				// submit one store.
				if (stockid.length() != 0) {
					if (storeid04.contains(",")) {
						Toast.makeText(Library_listActivity.this, "请对单个库房进行提交",
								Toast.LENGTH_SHORT).show();
					}else{
						submitAttr();
					}
				} 
			}
		});
		// 返回
		ImageButton back = (ImageButton) findViewById(R.id.library_list_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 添加
		library_list_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tab switch: highlights this tab, shows its indicator and list view, shows the
				// submit button only on tab 4, and resets the footer. type is set before
				// DataChange so the reload targets this tab.
				library_list_add.setTextColor(Color.parseColor("#18b4e7"));
				library_list_apply.setTextColor(Color.parseColor("#666666"));
				library_list_summary.setTextColor(Color.parseColor("#666666"));
				library_list_addView.setVisibility(View.VISIBLE);
				library_list_applyView.setVisibility(View.GONE);
				library_list_summaryView.setVisibility(View.GONE);
				addconfirm.setVisibility(View.VISIBLE);

				library_list_listview.setVisibility(View.VISIBLE);
				library_list_listview5.setVisibility(View.GONE);
				library_list_listview6.setVisibility(View.GONE);
				library_list_listview.over(over);
				library_list_listview.loadComplete();
				type = 4;
				library_list_addLibs.setText(storeName04);
				DataChange();
			}
		});
		// 审核
		library_list_apply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same steps for tab 5, with the submit button hidden.
				library_list_add.setTextColor(Color.parseColor("#666666"));
				library_list_apply.setTextColor(Color.parseColor("#18b4e7"));
				library_list_summary.setTextColor(Color.parseColor("#666666"));
				library_list_addView.setVisibility(View.GONE);
				library_list_applyView.setVisibility(View.VISIBLE);
				library_list_summaryView.setVisibility(View.GONE);
				addconfirm.setVisibility(View.GONE);

				library_list_listview.setVisibility(View.GONE);
				library_list_listview5.setVisibility(View.VISIBLE);
				library_list_listview6.setVisibility(View.GONE);
				library_list_listview5.over(over);
				library_list_listview5.loadComplete();
				type = 5;
				library_list_addLibs.setText(storeName05);
				DataChange();
			}
		});
		// 汇总
		library_list_summary.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same steps for tab 6, with the submit button hidden.
				library_list_add.setTextColor(Color.parseColor("#666666"));
				library_list_apply.setTextColor(Color.parseColor("#666666"));
				library_list_summary.setTextColor(Color.parseColor("#18b4e7"));
				library_list_addView.setVisibility(View.GONE);
				library_list_applyView.setVisibility(View.GONE);
				library_list_summaryView.setVisibility(View.VISIBLE);
				addconfirm.setVisibility(View.GONE);

				library_list_listview.setVisibility(View.GONE);
				library_list_listview5.setVisibility(View.GONE);
				library_list_listview6.setVisibility(View.VISIBLE);
				library_list_listview6.over(over);
				library_list_listview6.loadComplete();
				type = 6;
				library_list_addLibs.setText(storeName06);
				DataChange();
			}
		});
	}

	@Override
	protected void onDestroy() {
			// Cancels every tagged request so no callback reaches the views after they are nulled
			// below.
			Myapplication.getHttpQueues().cancelAll("addAttrData");
			Myapplication.getHttpQueues().cancelAll("toExamine");
			Myapplication.getHttpQueues().cancelAll("allTable");
			Myapplication.getHttpQueues().cancelAll("EditAttr");
			Myapplication.getHttpQueues().cancelAll("submitAttr");
			// Dismisses the dialog and popup before the activity goes, so their windows are not
			// left attached to it.
			if (dialog != null) {
				dialog.dismiss();
			}
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			if (instance == this) {
				instance = null;
			}
			if (library_list_apply != null) {
				library_list_apply.setOnClickListener(null);
				library_list_apply = null;
			}
			if (library_list_addView != null) {
				library_list_addView.setOnClickListener(null);
				library_list_addView = null;
			}
			if (library_list_summary != null) {
				library_list_summary.setOnClickListener(null);
				library_list_summary = null;
			}
			if (library_list_addView != null) {
				library_list_addView.setVisibility(View.VISIBLE);
				library_list_addView = null;
			}
			if (library_list_applyView != null) {
				library_list_applyView.setVisibility(View.VISIBLE);
				library_list_applyView = null;
			}
			if (library_list_summaryView != null) {
				library_list_summaryView.setVisibility(View.VISIBLE);
				library_list_summaryView = null;
			}
			// Detaching adapters and nulling views, adapters and lists drops the references this
			// activity holds.
			if (library_list_listview != null) {
				library_list_listview.setAdapter(null);
				library_list_listview = null;
			}
			if (library_list_listview5 != null) {
				library_list_listview5.setAdapter(null);
				library_list_listview5 = null;
			}
			if (library_list_listview6 != null) {
				library_list_listview6.setAdapter(null);
				library_list_listview6 = null;
			}
			if (list != null) {
				list.clear();
				list = null;
			}

			textTrue = null;
			popupWindow = null;
			mAdapter = null;
			mAdapter5 = null;
			mAdapter6 = null;
			addconfirm.setOnClickListener(null);
			addconfirm = null;

			listLib.clear();
			listLib = null;

			stockid = null;

			if (library_ll != null) {
				library_ll.removeAllViews();
			}
			if (library_attrEditLL != null) {
				library_attrEditLL.setVisibility(View.VISIBLE);
				library_attrEditLL = null;
			}
			if (library_attrEdit != null) {
				library_attrEdit.setOnClickListener(null);
				library_attrEdit = null;
			}
			if (library_attrEdit_cancle != null) {
				library_attrEdit_cancle.setOnClickListener(null);
				library_attrEdit_cancle = null;
			}
			if (library_attrEdit_confirm != null) {
				library_attrEdit_confirm.setOnClickListener(null);
				library_attrEdit_confirm = null;
			}
			library_list_addLibs.setOnClickListener(null);
			library_list_addLibs = null;
			library_list_addLL.setVisibility(View.VISIBLE);
			library_list_addLL = null;
			setContentView(R.layout.a);
		super.onDestroy();
	}
}
