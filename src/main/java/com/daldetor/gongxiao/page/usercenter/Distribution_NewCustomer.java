/*
 * Shows a paged list of customers matching the keyword box, four spinner filters (line, group,
 * rank and stage) and a multi-select label filter. onCreate binds the views, then downData loads
 * the filter options by GET and, once they are in, runs the first POST search. changeData restarts
 * paging and searches again after any filter change, and onLoad fetches the next page until
 * pagecount is reached. showWindow builds a popup of label groups or stages; with tags 2 to 5 it
 * writes the choice into the static instance of Distribution_NewCustomerItem or
 * PatrolShopManageDetails. Label choices live in three String[][] arrays: select_tv points at
 * whichever one the popup is editing.
 */
package com.daldetor.gongxiao.page.usercenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.Adapter.Distribution_Customer_2_1Adapter;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.Bean.Distribution_Customer_2_1bean;
import com.daldetor.gongxiao.page.FlowRadioGroup;
import com.daldetor.gongxiao.page.LoadListView;
import com.daldetor.gongxiao.page.patrolShopManage.PatrolShopManageDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Distribution_NewCustomer extends BaseActivity implements LoadListView.ILoadListener {

	/**
	 * Rows shown in the result list. The adapter is built on this same list object, so it is
	 * cleared by changeData and each page of results is appended to it.
	 */
	private List<Distribution_Customer_2_1bean> listBean = new ArrayList<Distribution_Customer_2_1bean>();
	private Distribution_Customer_2_1Adapter mAdapter;
	private AutoCompleteTextView search_exit;
	private ImageButton back, search_go;
	private LoadListView listview;
	/**
	 * Search text captured by changeData and sent as user_name, so text typed in the box only
	 * applies on the next changeData.
	 */
	private String keys = "";
	private PopupWindow popupWindow;
	private View view;
	private Spinner downSp0, downSp1, downSp2, downSp3;
	private TextView downSp4, recordNum;
	/**
	 * Options for the line, group, rank and stage spinners (Sp0 to Sp3), and the label groups
	 * (Sp4), each carrying its sub-labels in listmap. downData recreates them on each call.
	 */
	public List<Distribution_Customer_2_1bean> listBeanSp0, listBeanSp1, listBeanSp2, listBeanSp3, listBeanSp4;
	private Distribution_Customer_2_1Adapter mAdapterSp0, mAdapterSp1, mAdapterSp2, mAdapterSp3;
	private FlowRadioGroup frGroup;
	/**
	 * The array the label popup reads and writes: one row per label group, where [0] is the chosen
	 * sub-label id and [1] is its name. Both are null when nothing is chosen in that group.
	 */
	private String[][] select_tv;;
	/**
	 * Maps a label group index to that group's sub-label TextViews, so a click can recolor the
	 * other labels in its group. showWindow refills it on each label popup.
	 */
	private Map<Object, List<Object>> maptv = new HashMap<Object, List<Object>>();
	private TextView textTrue = null;
	/**
	 * Filter values sent with every search; an empty string sends no value for that filter.
	 * user_type starts at "3", which is the id downData gives the group header and its "all"
	 * entry.
	 */
	private String user_type = "3", rank_id = "", label_id = "", label_name = "", member_stage_id = "",
			member_line_id = "";
	/**
	 * Set in onCreate so other code can reach this activity and its public showWindow and
	 * select_stv.
	 */
	public static Distribution_NewCustomer instance;
	/**
	 * page is the 1-based page last requested. pagecount is the page total from the latest search
	 * response.
	 */
	private int page = 1, pagecount = 1;
	/**
	 * Becomes true once a load request finds page already at pagecount; it is passed to
	 * listview.over and reset by changeData.
	 */
	private boolean over = false;
	/**
	 * Label choices used for tags 2 and 5. It has a third column, where downData stores each
	 * group's own label_id.
	 */
	public String[][] select_stv;
	/**
	 * Label choices that make up this screen's own label filter (tag 1).
	 */
	private String[][] selecttv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.distribution_newcustomer);
		AppClose.getInstance().addActivity(this);
		instance = Distribution_NewCustomer.this;
		show();
		// init must run before downData, because the response handler sets adapters on the
		// spinners and searchData writes to recordNum.
		init();
		downData();
	}
	private void downData() {
		// Each spinner list gets the same layout from the response below. Index 0 is a header
		// entry. If the server array is present, index 1 is an "all" entry with an empty or
		// default id, followed by the items. Example: two lines from the server give a list of
		// four entries.
		listBeanSp0 = new ArrayList<Distribution_Customer_2_1bean>();
		listBeanSp1 = new ArrayList<Distribution_Customer_2_1bean>();
		listBeanSp2 = new ArrayList<Distribution_Customer_2_1bean>();
		listBeanSp3 = new ArrayList<Distribution_Customer_2_1bean>();
		listBeanSp4 = new ArrayList<Distribution_Customer_2_1bean>();
		String url = AddressData.URLhead + "?c=user&a=user_administer" + "&user_id="
				+ sps.getString("user_id", "");
		JsonObjectRequest mjsonRequest = new JsonObjectRequest(Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// Only errcode "0" fills the filters. Any other code closes the screen
							// and toasts the server's errorMessage.
							if (response.getString("errcode").equals("0")) {
								JSONObject js = response.getJSONObject("data");
								JSONArray ja;
								Distribution_Customer_2_1bean bean1 = new Distribution_Customer_2_1bean();
								bean1.name = "线路";
								bean1.id = "";
								listBeanSp0.add(bean1);
								// A JSON null comes back from getString as the text "null". That
								// is how a missing array is detected; in that case the list keeps
								// only its header entry.
								if (!js.getString("member_line").equals("null")) {
									ja = js.getJSONArray("member_line");
									Distribution_Customer_2_1bean bean2 = new Distribution_Customer_2_1bean();
									bean2.name = "全部";
									bean2.id = "";
									listBeanSp0.add(bean2);
									for (int i = 0; i < ja.length(); i++) {
										Distribution_Customer_2_1bean bean = new Distribution_Customer_2_1bean();
										bean.name = ja.getJSONObject(i).getString("member_line_name");
										bean.id = ja.getJSONObject(i).getString("member_line_id");
										listBeanSp0.add(bean);
									}
								}
								Distribution_Customer_2_1bean bean2 = new Distribution_Customer_2_1bean();
								bean2.name = "分组";
								// The group entries use "3" as their id instead of an empty
								// string, so the header and "all" both send user_type 3.
								bean2.id = "3";
								listBeanSp1.add(bean2);
								if (!js.getString("user_from").equals("null")) {
									ja = js.getJSONArray("user_from");
									Distribution_Customer_2_1bean bean22 = new Distribution_Customer_2_1bean();
									bean22.name = "全部";
									bean22.id = "3";
									listBeanSp1.add(bean22);
									for (int i = 0; i < ja.length(); i++) {
										Distribution_Customer_2_1bean bean = new Distribution_Customer_2_1bean();
										bean.name = ja.getJSONObject(i).getString("name");
										bean.id = ja.getJSONObject(i).getString("ID");
										listBeanSp1.add(bean);
									}
								}
								Distribution_Customer_2_1bean bean3 = new Distribution_Customer_2_1bean();
								bean3.name = "级别";
								bean3.id = "";
								listBeanSp2.add(bean3);
								if (!js.getString("ranks").equals("null")) {
									ja = js.getJSONArray("ranks");
									Distribution_Customer_2_1bean bean23 = new Distribution_Customer_2_1bean();
									bean23.name = "全部";
									bean23.id = "";
									listBeanSp2.add(bean23);
									for (int i = 0; i < ja.length(); i++) {
										Distribution_Customer_2_1bean bean = new Distribution_Customer_2_1bean();
										bean.name = ja.getJSONObject(i).getString("rank_name");
										bean.id = ja.getJSONObject(i).getString("rank_id");
										listBeanSp2.add(bean);
									}
								}
								Distribution_Customer_2_1bean bean4 = new Distribution_Customer_2_1bean();
								bean4.name = "阶段";
								bean4.id = "";
								listBeanSp3.add(bean4);
								if (!js.getString("member_stage").equals("null")) {
									ja = js.getJSONArray("member_stage");
									Distribution_Customer_2_1bean bean24 = new Distribution_Customer_2_1bean();
									bean24.name = "全部";
									bean24.id = "";
									listBeanSp3.add(bean24);
									for (int i = 0; i < ja.length(); i++) {
										Distribution_Customer_2_1bean bean = new Distribution_Customer_2_1bean();
										bean.name = ja.getJSONObject(i).getString("member_stage_name");
										bean.id = ja.getJSONObject(i).getString("member_stage_id");
										listBeanSp3.add(bean);
									}
								}
								// The three selection arrays get one row per label group from the
								// server. Only groups whose labels are not null are added to
								// listBeanSp4, each with its sub-labels as maps of label_id and
								// label_name.
								if (!js.getString("label").equals("null")) {
									ja = js.getJSONArray("label");
									select_tv = new String[ja.length()][2];
									select_stv = new String[ja.length()][3];
									selecttv = new String[ja.length()][2];
									for (int i = 0; i < ja.length(); i++) {
										String la = ja.getJSONObject(i).getString("labels");
										Distribution_Customer_2_1bean bean = new Distribution_Customer_2_1bean();
										bean.label_id = ja.getJSONObject(i).getString("label_id");
										bean.label_name = ja.getJSONObject(i).getString("label_name");
										if (!la.equals("null")) {
											JSONArray jac = ja.getJSONObject(i).getJSONArray("labels");
											List<Map<String, Object>> lsit = new ArrayList<Map<String, Object>>();
											for (int j = 0; j < jac.length(); j++) {
												Map<String, Object> map = new HashMap<String, Object>();
												map.put("label_id", jac.getJSONObject(j).getString("label_id"));
												map.put("label_name", jac.getJSONObject(j).getString("label_name"));
												lsit.add(map);
											}
											bean.listmap = lsit;
											listBeanSp4.add(bean);
											// Column 2 of select_stv records the group id at the
											// group's server index i.
											select_stv[i][2] = ja.getJSONObject(i).getString("label_id");
										}
									}
								}
								// Adapters are set only after the lists are filled. Mode 2 is the
								// spinner form of the shared adapter; the result list uses mode 1.
								// The null checks cover views already released by onDestroy.
								if (downSp0 != null) {
									mAdapterSp0 = new Distribution_Customer_2_1Adapter(Distribution_NewCustomer.this,
											listBeanSp0, 2);
									downSp0.setAdapter(mAdapterSp0);
								}
								if (downSp1 != null) {
									mAdapterSp1 = new Distribution_Customer_2_1Adapter(Distribution_NewCustomer.this,
											listBeanSp1, 2);
									downSp1.setAdapter(mAdapterSp1);
								}
								if (downSp2 != null) {
									mAdapterSp2 = new Distribution_Customer_2_1Adapter(Distribution_NewCustomer.this,
											listBeanSp2, 2);
									downSp2.setAdapter(mAdapterSp2);
								}
								if (downSp3 != null) {
									mAdapterSp3 = new Distribution_Customer_2_1Adapter(Distribution_NewCustomer.this,
											listBeanSp3, 2);
									downSp3.setAdapter(mAdapterSp3);
								}
								// The first search is chained here, so it always runs after the
								// filter options load, using the default filter values.
								searchData();
							} else {
								finish();
								Toast.makeText(Distribution_NewCustomer.this, response.getString("errorMessage"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// On a parse error the progress indicator is dismissed and no search
							// is started.
							dismiss();
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						dismiss();
						Toast.makeText(Distribution_NewCustomer.this, "请重新加载数据", Toast.LENGTH_SHORT).show();
					}
				});
		// The tag lets onDestroy cancel this request if it is still pending.
		mjsonRequest.setTag("cndownDatas");
		Myapplication.getHttpQueues().add(mjsonRequest);
	}
	private void changeData() {
		// Resets paging for a new query: the keyword is captured, the rows are cleared, page goes
		// back to 1 and over is cleared. The adapter is notified so the old rows disappear before
		// the new response arrives.
		keys = search_exit.getText().toString();
		listBean.clear();
		over = false;
		page = 1;
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
		searchData();
	}
	private void searchData() {
		// Posts the current filters and page number. Rows from the response are appended to
		// listBean, so page 2 follows page 1 in the list rather than replacing it.
		String url = AddressData.URLhead + "?c=user&a=search_user";
		JSONObject json = new JSONObject();
		try {
			json.put("user_id", sps.getString("user_id", ""));
			json.put("user_name", keys);
			json.put("user_type", user_type);
			json.put("rank_id", rank_id);
			json.put("label_id", label_id);
			json.put("member_stage_id", member_stage_id);
			json.put("member_line_id", member_line_id);
			json.put("page", page);
			System.out.println("搜索post" + json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest mjsonRequest = new JsonObjectRequest(Method.POST, url, json,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							JSONObject js = response.getJSONObject("data");
								// A "null" row field means no matches. The existing rows are then
								// left untouched, and a toast plus a zero count are shown.
								if (!js.getString("row").equals("null")) {
								// Updates pagecount on every response; getLoadData compares page
								// against it.
								pagecount = Integer.valueOf(js.getString("pagecount"));
								JSONArray ja = js.getJSONArray("row");
								for (int i = 0; i < ja.length(); i++) {
									Distribution_Customer_2_1bean bean = new Distribution_Customer_2_1bean();
									bean.id = ja.getJSONObject(i).getString("user_id");
									bean.user_name = ja.getJSONObject(i).getString("user_name");
									bean.user_amount = ja.getJSONObject(i).getString("tang_money");
									bean.mobile_phone = ja.getJSONObject(i).getString("mobile_phone");
									bean.store_number = ja.getJSONObject(i).getString("store_number");
									bean.procurement_amount = ja.getJSONObject(i).getString("buy_amout");
									bean.buy_amout = ja.getJSONObject(i).getString("procurement_amount");
									bean.infoo = ja.getJSONObject(i).getString("infoo");
									listBean.add(bean);
								}
								showListView(listBean);
								// The total count shown comes from the response's "zongshu" field,
								// not from the number of rows loaded.
								recordNum.setText("筛选出：" + js.getString("zongshu") + "条数据");
							} else {
								Toast.makeText(Distribution_NewCustomer.this, "暂无数据", Toast.LENGTH_SHORT).show();
								recordNum.setText("筛选出：0条数据");
							}
							// The progress indicator is dismissed on both the data and no-data
							// branches.
							dismiss();
						} catch (JSONException e1) {
							e1.printStackTrace();
							dismiss();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						Toast.makeText(Distribution_NewCustomer.this, "请重新加载数据", Toast.LENGTH_SHORT).show();
					}
				});
		mjsonRequest.setTag("pswsjsonData");
		Myapplication.getHttpQueues().add(mjsonRequest);
	}
	private void showListView(List<Distribution_Customer_2_1bean> Omlist) {
		// The first call creates the adapter over listBean in mode 1 and registers this activity
		// for scroll loading. Later calls hand the list to onDataChange instead.
		if (mAdapter == null) {
			listview.setInterface(this);
			mAdapter = new Distribution_Customer_2_1Adapter(this, listBean, 1);
			if (listview != null) {
				listview.setAdapter(null);
				listview.setAdapter(mAdapter);
			}
		} else {
			mAdapter.onDataChange(Omlist,1);
		}
	}
	private void getLoadData() {
		// Example with pagecount 3: from page 1 the next load asks for page 2. Once page is 3, the
		// next load sets over and sends no request.
		if (page >= pagecount) {
			over = true;
		} else {
			page++;
			searchData();
		}
	}
	@Override
	public void onLoad() {
		// Waits 1500 ms, then asks for the next page. listview.over and loadComplete run right
		// after searchData returns, before the new rows arrive. Because over only changes on the
		// call after the last page loads, with pagecount 2 the list is marked finished on the
		// second load.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				if (listview != null) {
					getLoadData();
					listview.over(over);
					listview.loadComplete();
				}
			}
		}, 1500);
	}
	// tag: 1 = label filter, 2/5 = edit labels, 3/4 = pick a stage
	@SuppressLint("InflateParams")
	public void showWindow(View parent, final View tv, final int tag) {
		// A new popup and view are inflated on every call. Label modes are sized to 6/10 of the
		// screen height; for example, a 1920 px screen gives 1152 px. Stage modes wrap their
		// content.
		view = LayoutInflater.from(this).inflate(R.layout.distribution_morecheck, null);
		final LinearLayout morecheckLayout = (LinearLayout) view.findViewById(R.id.distribution_morecheckLayout);
		TextView confirmTV = (TextView) view.findViewById(R.id.distribution_confirmTV);
		TextView allcheck = (TextView) view.findViewById(R.id.distribution_morecheckTV);
		final TextView choise = (TextView) view.findViewById(R.id.distribution_choise);
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		if (tag != 3 && tag != 4)
			popupWindow.setHeight(dm.heightPixels * 6 / 10);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// Giving the popup a background drawable is what makes outside touches and the back key
		// dismiss it on older Android versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		// Label popups open below the tapped view, offset by tv's height from the parent's screen
		// top. Stage popups open at the parent's top.
		if (tag != 3 && tag != 4)
			popupWindow.showAtLocation(parent, Gravity.TOP, 0, location[1] + tv.getHeight());
		else
			popupWindow.showAtLocation(parent, Gravity.TOP, 0, location[1]);
		morecheckLayout.removeAllViews();
		// select_tv is pointed at the stored array, not a copy, so label clicks change selecttv or
		// select_stv at once, before confirm. Tags 3 and 4 leave select_tv as it was.
		if (tag == 1)
			select_tv = selecttv;
		if (tag == 2 || tag == 5)
			select_tv = select_stv;
		if (tag == 2 || tag == 5) {
			allcheck.setVisibility(View.GONE);
			confirmTV.setText("确定修改");
		}
		if (tag == 3 || tag == 4) {
			allcheck.setVisibility(View.GONE);
			confirmTV.setVisibility(View.GONE);
		} else
			choise(choise);
		confirmTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Joins the chosen rows, in group order, into comma lists. Example: rows
				// ["12","A"], [null,null] and ["30","C"] give label_id "12,30" and label_name
				// "A,C".
				StringBuffer stb = new StringBuffer();
				StringBuffer stbn = new StringBuffer();
				for (int k = 0; k < select_tv.length; k++) {
					if (select_tv[k][0] != null) {
						if (stb.length() != 0) {
							stb.append(",");
							stbn.append(",");
						}
						stb.append(select_tv[k][0]);
						stbn.append(select_tv[k][1]);
					}
				}
				// label_id is this screen's search filter field, so tags 2 and 5 also change the
				// label filter used by later searches here.
				label_id = stb.toString();
				label_name = stbn.toString();
				if (tag == 1) {
					selecttv = select_tv;
					changeData();
				}
				if (tag == 2) {
					select_stv = select_tv;
					// Tag 2 shows the names on Distribution_NewCustomerItem, stores the ids as the
					// view tag and sends the ids through its updataTage, with an empty stage.
					Distribution_NewCustomerItem.instance.couponsitem_attr_stag.setText(label_name);
					Distribution_NewCustomerItem.instance.couponsitem_attr_stag.setTag(label_id);
					Distribution_NewCustomerItem.instance.updataTage(label_id, "");
				}
				if (tag == 5) {
					// Tag 5 does the same on PatrolShopManageDetails through its static instance.
					PatrolShopManageDetails.instance.tagContent.setText(label_name);
					PatrolShopManageDetails.instance.tagContent.setTag(label_id);
					PatrolShopManageDetails.instance.updataTage(label_id, "");
				}
				popupWindow.dismiss();
			}
		});
		allcheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only tag 1 acts here: it clears the label filter, replaces both label arrays
				// with empty ones sized to listBeanSp4 and searches again. Other tags just close
				// the popup.
				if (tag == 1) {
					label_id = "";
					select_tv = new String[listBeanSp4.size()][2];
					selecttv = new String[listBeanSp4.size()][2];
					changeData();
				}
				popupWindow.dismiss();
			}
		});
		if (tag == 3 || tag == 4) {
			// Stage mode skips index 0 (header) and index 1 ("all"), so only real stages are
			// offered. When the server sent no stages, the popup is empty.
			for (int i = 0; i < listBeanSp3.size(); i++) {
				if (i > 1) {
					final TextView textv = new TextView(Distribution_NewCustomer.this);
					textv.setText(listBeanSp3.get(i).name);
					textv.setTag(listBeanSp3.get(i).id);
					textv.setTextColor(Color.parseColor("#18b4e7"));
					textv.setTextSize(16);
					textv.setPadding(0, 0, 0, 6);
					textv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Sends the tapped stage's name and id to the target screen, with an
							// empty label list, then closes the popup.
							String stn = textv.getText().toString();
							String sti = textv.getTag().toString();
							if (tag == 3) {
								Distribution_NewCustomerItem.instance.couponsitem_attr_stage.setText(stn);
								Distribution_NewCustomerItem.instance.couponsitem_attr_stage.setTag(sti);
								Distribution_NewCustomerItem.instance.updataTage("", sti);
							} else {
								PatrolShopManageDetails.instance.stageContent.setText(stn);
								PatrolShopManageDetails.instance.stageContent.setTag(sti);
								PatrolShopManageDetails.instance.updataTage("", sti);
							}
							popupWindow.dismiss();
						}
					});
					morecheckLayout.addView(textv);
				}
			}
		} else {
			for (int i = 0; i < listBeanSp4.size(); i++) {
				// Each group gets a title whose tag is its index in listBeanSp4, followed by a
				// FlowRadioGroup of its sub-labels. That index is the row the group's clicks write
				// into select_tv.
				final TextView textv = new TextView(Distribution_NewCustomer.this);
				textv.setText(listBeanSp4.get(i).label_name);
				textv.setTag(i);
				textv.setTextColor(Color.parseColor("#18b4e7"));
				textv.setTextSize(16);
				textv.setPadding(0, 0, 0, 6);
				LayoutParams tparams = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				tparams.setMargins(12, 0, 2, 12);
				frGroup = new FlowRadioGroup(Distribution_NewCustomer.this);
				int nu = listBeanSp4.get(i).listmap.size();
				List<Object> li = new ArrayList<Object>();
				for (int j = 0; j < nu; j++) {
					final TextView labelTv = new TextView(Distribution_NewCustomer.this);
					labelTv.setText(listBeanSp4.get(i).listmap.get(j).get("label_name").toString());
					labelTv.setTag(listBeanSp4.get(i).listmap.get(j).get("label_id").toString());
					boolean boo = false;
					// A sub-label starts red if its id appears in any row of select_tv, otherwise
					// dark gray. The click handler uses the red color as the "selected" flag.
					for (int k = 0; k < select_tv.length; k++) {
						if (select_tv[k][0] != null) {
							if (select_tv[k][0]
									.equals(listBeanSp4.get(i).listmap.get(j).get("label_id").toString())) {
								boo = true;
							}
						}
					}
					if (boo)
						labelTv.setTextColor(Color.parseColor("#ff0033"));
					else
						labelTv.setTextColor(Color.parseColor("#333333"));
					labelTv.setTextSize(16);
					labelTv.setPadding(15, 0, 15, 2);
					frGroup.addView(labelTv);
					li.add(labelTv);
					labelTv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Allows one choice per group. The clicked label is first written into
							// its group's row. Then, within maptv's entry for the group, a label
							// that was already red turns gray and clears the row, and any other
							// label turns gray. Example: with A chosen, tapping B selects B and
							// grays A; tapping B again clears the group.
							int stag = Integer.parseInt(textv.getTag().toString());
							select_tv[stag][0] = labelTv.getTag().toString();
							select_tv[stag][1] = labelTv.getText().toString();
							// The loop over maptv only acts at k == stag, so it just fetches the
							// clicked group's list.
							for (int k = 0; k < maptv.size(); k++) {
								if (k == stag) {
									List<Object> li = maptv.get(k);
									for (int l = 0; l < li.size(); l++) {
										textTrue = (TextView) li.get(l);
										if (labelTv == textTrue) {
											if (labelTv.getCurrentTextColor() == Color.parseColor("#ff0033")) {
												labelTv.setTextColor(Color.parseColor("#333333"));
												select_tv[stag][0] = null;
												select_tv[stag][1] = null;
											} else {
												labelTv.setTextColor(Color.parseColor("#ff0033"));
											}
										} else {
											textTrue.setTextColor(Color.parseColor("#333333"));
										}
									}
								}
							}
							// Refreshes the summary line shown at the top of the popup.
							choise(choise);
						}
					});
				}
				// The key is the boxed group index i, the same value the click handler passes to
				// maptv.get.
				maptv.put(i, li);
				morecheckLayout.addView(textv);
				morecheckLayout.addView(frGroup, tparams);
			}
		}
	}
	private void choise(TextView tv) {
		// Lists the names of all chosen labels, comma-separated, after a fixed prefix. The view is
		// hidden when nothing is chosen.
		StringBuffer stb = new StringBuffer();
		for (int i = 0; i < select_tv.length; i++) {
			if (select_tv[i][0] != null) {
				System.out.println(">-tag>" + select_tv[i][0] + ">>>" + select_tv[i][1]);
				if (stb.length() != 0)
					stb.append(",");
				stb.append(select_tv[i][1]);
			}
		}
		if (stb.length() == 0) {
			tv.setVisibility(View.GONE);
			tv.setText("已选择：");
		} else {
			tv.setVisibility(View.VISIBLE);
			tv.setText("已选择：" + stb.toString());
		}
	}
	private void init() {
		search_exit = (AutoCompleteTextView) this.findViewById(R.id.distribution_newcustomer_search_exit);
		back = (ImageButton) findViewById(R.id.distribution_newcustomer_back);
		search_go = (ImageButton) findViewById(R.id.distribution_newcustomer_search_go);
		listview = (LoadListView) this.findViewById(R.id.distribution_newcustomer_listview);
		downSp0 = (Spinner) this.findViewById(R.id.distribution_newcustomer_sp0);
		downSp1 = (Spinner) this.findViewById(R.id.distribution_newcustomer_sp1);
		downSp2 = (Spinner) this.findViewById(R.id.distribution_newcustomer_sp2);
		downSp3 = (Spinner) this.findViewById(R.id.distribution_newcustomer_sp3);
		downSp4 = (TextView) this.findViewById(R.id.distribution_newcustomer_sp4);
		recordNum = (TextView) this.findViewById(R.id.distribution_newcustomer_record);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		search_go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeData();
			}
		});
		// Opens Distribution_NewCustomerItem for the tapped row, passing its user id as "uid" and
		// its name as "uName".
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent in = new Intent(Distribution_NewCustomer.this, Distribution_NewCustomerItem.class);
				String uid = listBean.get(position).id;
				String na = listBean.get(position).user_name;
				in.putExtra("uid", uid);
				in.putExtra("uName", na);
				startActivity(in);
			}
		});
		downSp0.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The chosen id is always stored, but position 0 (the header) does not search.
				// This also covers the selection callback a Spinner fires when it first lays out.
				// Picking "all" at index 1 stores an empty id and searches again.
				member_line_id = listBeanSp0.get(position).id;
				if (position != 0)
					changeData();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		downSp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Both the header and "all" carry id "3", so either one sends user_type 3.
				user_type = listBeanSp1.get(position).id;
				if (position != 0)
					changeData();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		downSp2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				rank_id = listBeanSp2.get(position).id;
				if (position != 0)
					changeData();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		downSp3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				member_stage_id = listBeanSp3.get(position).id;
				if (position != 0)
					changeData();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		downSp4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label popup only opens once downData has loaded at least one label group
				// with sub-labels.
				if (listBeanSp4 == null || listBeanSp4.size() == 0) {
				} else {
					showWindow(v, downSp4, 1);
				}
			}
		});
	}
	@Override
	protected void onDestroy() {
		// Cancelling by tag keeps pending responses from reaching the handlers after the fields
		// below are cleared to null. Volley does not deliver a response for a request cancelled on
		// the main thread.
		Myapplication.getHttpQueues().cancelAll("cndownDatas");
		Myapplication.getHttpQueues().cancelAll("pswsjsonData");
		back.setOnClickListener(null);
		downSp4.setOnClickListener(null);
		search_go.setOnClickListener(null);
		listview.setAdapter(null);
		downSp0.setAdapter(null);
		downSp1.setAdapter(null);
		downSp2.setAdapter(null);
		downSp3.setAdapter(null);

		// The lists are cleared before being set to null. listBean is shared with the result
		// adapter, and the spinner lists with the spinner adapters.
		listBean.clear();
		listBeanSp0.clear();
		listBeanSp1.clear();
		listBeanSp2.clear();
		listBeanSp3.clear();
		listBeanSp4.clear();

		frGroup = null;
		maptv = null;
		select_tv = null;
		select_stv = null;
		selecttv = null;
		search_exit = null;
		back = null;
		search_go = null;
		listview = null;
		listBean = null;
		mAdapter = null;
		keys = null;
		downSp0 = null;
		downSp1 = null;
		downSp2 = null;
		downSp3 = null;
		downSp4 = null;
		recordNum = null;
		listBeanSp0 = null;
		listBeanSp1 = null;
		listBeanSp2 = null;
		listBeanSp3 = null;
		listBeanSp4 = null;
		mAdapterSp1 = null;
		mAdapterSp2 = null;
		mAdapterSp3 = null;
		mAdapterSp0 = null;
		setContentView(R.layout.a);
		super.onDestroy();
	}
}
