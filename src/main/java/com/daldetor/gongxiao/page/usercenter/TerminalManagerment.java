/*
 * Shows a supplier's terminal customers in a paged list that can be filtered by line, group, rank,
 * stage and grouped labels. downData fetches the filter options and fills four spinners and the
 * label popup; while info_type is "1" it also starts the first searchData. Every filter change
 * goes through changeData, which resets paging and the shared listBean before searching, and
 * onLoad pages forward until page reaches pagecount. showWindow also edits labels or stages for
 * TerminalCustomer and PatrolShopManageDetails through their static instances. Picking a
 * distributor (request code 1) swaps supplier_uid and reloads everything.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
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
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ILoadListener so that the LoadListView, once showListView passes this activity to
 * setInterface, can call onLoad to ask for the next page.
 */
public class TerminalManagerment extends BaseActivity implements LoadListView.ILoadListener{
	/**
	 * Set to the newest screen in onCreate; it is public and static so code outside this class can
	 * reach the live screen without holding a reference.
	 */
	public static TerminalManagerment instance = null;
	private View view;
	private AutoCompleteTextView search_exit;
	private ImageButton back, search_go;
	private LoadListView listview;
	/**
	 * Holds every loaded row across pages. The list adapter is built over this same list, so
	 * changeData clears it in place instead of replacing it.
	 */
	private List<Distribution_Customer_2_1bean> listBean = new ArrayList<Distribution_Customer_2_1bean>();;
	private Distribution_Customer_2_1Adapter mAdapter;
	/**
	 * Search text, read from search_exit by changeData and sent as user_name.
	 */
	private String keys = "";
	/**
	 * Group filter sent as user_type. Its default "3" matches the id of both the 分组 header and its
	 * 全部 entry, so choosing 全部 restores the default.
	 */
	private String user_type = "3";
	private String info_type = "1";//区分是否绑定供销商   1否   0是  默认未绑定供销商
	private String rank_id = "";
	private String label_id = "";
	private String label_name = "";
	private String member_stage_id = "";
	private String member_line_id = "";
	/**
	 * Page number sent to the server, starting at 1; getLoadData raises it while it is below
	 * pagecount, and each search response overwrites pagecount with the server's value.
	 */
	private int page = 1;
	private int pagecount = 1;
	private Spinner downSp0,downSp1,downSp2,downSp3;
	private TextView downSp4,recordNum,distributor;
	
	/**
	 * Set once page has reached pagecount; onLoad hands it to listview.over, and changeData clears
	 * it for a new query.
	 */
	private boolean over = false;
	
	//会员勾选各项属性
	private Distribution_Customer_2_1Adapter mAdapterSp0, mAdapterSp1, mAdapterSp2, mAdapterSp3;
	
	/**
	 * Option lists for the line (Sp0), group (Sp1), rank (Sp2) and stage (Sp3) spinners and for
	 * the label groups (Sp4); Sp3 also feeds the stage popups. downData replaces all five with new
	 * lists on each call.
	 */
	public List<Distribution_Customer_2_1bean> listBeanSp0,listBeanSp1, listBeanSp2, listBeanSp3, listBeanSp4;
	private PopupWindow popupWindow;
	private LinearLayout newcustomerLayout;
	private FlowRadioGroup frGroup;
	/**
	 * Maps each label group's index in listBeanSp4 to the label TextViews built for it, so a tap
	 * can recolor the other labels in its group.
	 */
	private Map<Object,List<Object>> maptv = new HashMap<Object,List<Object>>();
	private TextView textTrue = null;	
	/**
	 * Label selections, one row per label group: [0] holds the chosen label id and [1] its name,
	 * and both are null when the group has nothing picked. select_tv is the array the open popup
	 * works on; selecttv keeps this page's own filter choice.
	 */
	private String[][] select_tv, selecttv;
	/**
	 * Selection used by the customer-side label edits (tags 2 and 5); its extra column [2] holds
	 * each group's own label_id, filled in by downData.
	 */
	public String[][] select_stv;
	/**
	 * Supplier whose customers are listed. It starts as the logged-in user_id from preferences and
	 * is replaced by the distributor picked in onActivityResult.
	 */
	private String supplier_uid = "";
	/**
	 * Shows the progress indicator and finds the views before downData, so the spinners exist when
	 * its response arrives to fill them; the request callbacks hide the indicator later.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.terminal_managerment);
		AppClose.getInstance().addActivity(this);
		instance = this;
		supplier_uid = sps.getString("user_id", "");
		BaseActivity.show();
		init();
		downData();
	}
	/**
	 * 获取属性标签数据  
	 */
	private void downData() {		
		// Fresh lists on every call, so a reload after picking a distributor never appends to the
		// previous supplier's options.
		listBeanSp0 = new ArrayList<Distribution_Customer_2_1bean>();
		listBeanSp1 = new ArrayList<Distribution_Customer_2_1bean>();
		listBeanSp2 = new ArrayList<Distribution_Customer_2_1bean>();
		listBeanSp3 = new ArrayList<Distribution_Customer_2_1bean>();
		listBeanSp4 = new ArrayList<Distribution_Customer_2_1bean>();	
		// Filter options are fetched per supplier_uid with a GET; the customer search itself is a
		// POST to a different action.
		String url = AddressData.URLhead + "?"
				+ "c=user&a=user_administer&user_id=" + supplier_uid;
		Log.i("out", url);
		JsonObjectRequest request = new JsonObjectRequest(Method.GET,
				url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObject) {	
				try {
					// Any errcode other than "0" closes the screen and shows the server's
					// errorMessage.
					if (jsonObject.getString("errcode").equals("0")) {
						JSONObject object = jsonObject.getJSONObject("data");						
						//线路属性
						JSONArray ja;
						// Each spinner list starts with a title entry at position 0. The spinner
						// listeners ignore position 0, so the title is shown without filtering
						// anything.
						Distribution_Customer_2_1bean bean11 = new Distribution_Customer_2_1bean();
						bean11.name = "线路";
						bean11.id = "";
						listBeanSp0.add(bean11);
						// The server sends the literal text "null" for an empty attribute, and
						// then only the title is added. Otherwise 全部 at position 1 carries the
						// title's id, so picking it clears that filter.
						if (!object.getString("member_line").equals("null")) {
							ja = object.getJSONArray("member_line");
							Distribution_Customer_2_1bean bean2 = new Distribution_Customer_2_1bean();
							bean2.name = "全部";
							bean2.id = "";
							listBeanSp0.add(bean2);
							for (int i = 0; i < ja.length(); i++) {
								Distribution_Customer_2_1bean bean = new Distribution_Customer_2_1bean();
								bean.name = ja.getJSONObject(i).getString(
										"member_line_name");
								bean.id = ja.getJSONObject(i).getString(
										"member_line_id");
								listBeanSp0.add(bean);
							}
						}		
						//分组属性
						Distribution_Customer_2_1bean bean12 = new Distribution_Customer_2_1bean();
						bean12.name = "分组";
						bean12.id = "3";
						listBeanSp1.add(bean12);
						if (!object.getString("user_from").equals("null")) {
							ja = object.getJSONArray("user_from");
							Distribution_Customer_2_1bean bean2 = new Distribution_Customer_2_1bean();
							bean2.name = "全部";
							bean2.id = "3";
							listBeanSp1.add(bean2);
							for (int i = 0; i < ja.length(); i++) {
								Distribution_Customer_2_1bean bean = new Distribution_Customer_2_1bean();
								bean.name = ja.getJSONObject(i).getString(
										"name");
								bean.id = ja.getJSONObject(i).getString(
										"ID");
								listBeanSp1.add(bean);
							}
						}
						//级别
						Distribution_Customer_2_1bean bean13 = new Distribution_Customer_2_1bean();
						bean13.name = "级别";
						bean13.id = "";
						listBeanSp2.add(bean13);
						if (!object.getString("ranks").equals("null")) {
							ja = object.getJSONArray("ranks");
							Distribution_Customer_2_1bean bean2 = new Distribution_Customer_2_1bean();
							bean2.name = "全部";
							bean2.id = "";
							listBeanSp2.add(bean2);
							for (int i = 0; i < ja.length(); i++) {
								Distribution_Customer_2_1bean bean = new Distribution_Customer_2_1bean();
								bean.name = ja.getJSONObject(i).getString(
										"rank_name");
								bean.id = ja.getJSONObject(i).getString(
										"rank_id");
								listBeanSp2.add(bean);
							}
						}
						//阶段
						Distribution_Customer_2_1bean bean14 = new Distribution_Customer_2_1bean();
						bean14.name = "阶段";
						bean14.id = "";
						listBeanSp3.add(bean14);
						if (!object.getString("member_stage").equals("null")) {
							ja = object.getJSONArray("member_stage");
							Distribution_Customer_2_1bean bean2 = new Distribution_Customer_2_1bean();
							bean2.name = "全部";
							bean2.id = "";
							listBeanSp3.add(bean2);
							for (int i = 0; i < ja.length(); i++) {
								Distribution_Customer_2_1bean bean = new Distribution_Customer_2_1bean();
								bean.name = ja.getJSONObject(i).getString(
										"member_stage_name");
								bean.id = ja.getJSONObject(i).getString(
										"member_stage_id");
								listBeanSp3.add(bean);
							}
						}
						//标签
						if (!object.getString("label").equals("null")) {
							// Each label entry is a group with its own label_id and label_name
							// plus a labels array of selectable labels; a group whose labels are
							// "null" is left out of listBeanSp4.
							ja = object.getJSONArray("label");
							// All three selection arrays get one row per group sent by the server;
							// creating them here drops any earlier selection.
							select_tv = new String[ja.length()][2];
							select_stv = new String[ja.length()][3];
							selecttv = new String[ja.length()][2];
							for (int i = 0; i < ja.length(); i++) {
								String st = ja.getJSONObject(i).getString("labels");
								Distribution_Customer_2_1bean bean = new Distribution_Customer_2_1bean();
								bean.label_id = ja.getJSONObject(i).getString("label_id");
								bean.label_name = ja.getJSONObject(i).getString("label_name");
								if (!st.equals("null")) {
									JSONArray jas = ja.getJSONObject(i).getJSONArray("labels");
									List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
									for (int j = 0; j < jas.length(); j++) {
										Map<String,Object> map = new HashMap<String,Object>();	
										map.put("label_id", jas.getJSONObject(j).getString("label_id"));
										map.put("label_name", jas.getJSONObject(j).getString("label_name"));
										list.add(map);
									}
									bean.listmap = list;
									listBeanSp4.add(bean);
									select_stv[i][2] = ja.getJSONObject(i).getString("label_id");
								}
							}
						}
						
						if (downSp0 != null) {
							mAdapterSp0 = new Distribution_Customer_2_1Adapter(
									TerminalManagerment.this, listBeanSp0, 2);
							downSp0.setAdapter(mAdapterSp0);
						}
						if (downSp1 != null) {
							mAdapterSp1 = new Distribution_Customer_2_1Adapter(
									TerminalManagerment.this, listBeanSp1, 2);
							downSp1.setAdapter(mAdapterSp1);
						}
						if (downSp2 != null) {
							mAdapterSp2 = new Distribution_Customer_2_1Adapter(
									TerminalManagerment.this, listBeanSp2, 2);
							downSp2.setAdapter(mAdapterSp2);
						}
						if (downSp3 != null) {
							mAdapterSp3 = new Distribution_Customer_2_1Adapter(
									TerminalManagerment.this, listBeanSp3, 2);
							downSp3.setAdapter(mAdapterSp3);
						}
						
						// Only the first load searches from here. After a distributor is picked,
						// info_type is "0" and onActivityResult calls changeData itself, so only
						// one search is sent.
						if (info_type.equals("1")) {
							searchData();
						}
					} else {
						finish();
						Toast.makeText(TerminalManagerment.this, jsonObject.getString("errorMessage"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {	
					// A malformed response only hides the progress indicator; the spinners keep
					// whatever adapters they already had.
					dismiss();
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				dismiss();
				Toast.makeText(TerminalManagerment.this, "请重新加载数据",
						Toast.LENGTH_SHORT).show();
			}
		});
		// Distribution_NewCustomer tags its own filter request "cndownDatas"; onDestroy cancels
		// only this screen's.
		request.setTag("terminalDownDatas");
		Myapplication.getHttpQueues().add(request);
	}
	/**
	 * Every new query goes through here. It takes the current search text, empties listBean in
	 * place and notifies the adapter so old rows disappear at once, resets page to 1 and over,
	 * shows the result layout, then requests page 1.
	 */
	public void changeData() {
		keys = search_exit.getText().toString();
		listBean.clear();
		over = false;
		page = 1;
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		
		if (newcustomerLayout.getVisibility() == View.GONE) {
			newcustomerLayout.setVisibility(View.VISIBLE);			
		}
		searchData();
	}

	/**
	 * 搜索或下拉筛选
	 */
	private void searchData() {
		// Sends all current filters plus page and info as a JSON POST. Each successful page is
		// appended to listBean rather than replacing it, which is how later pages from onLoad
		// stack below earlier ones.
		String url = AddressData.URLhead + "?c=terminal&a=search_user";
		JSONObject object = new JSONObject();
		try {
			object.put("user_id", supplier_uid);
			object.put("user_name", keys);
			object.put("user_type", user_type);
			object.put("rank_id", rank_id);
			object.put("label_id", label_id);
			object.put("member_stage_id", member_stage_id);
			object.put("member_line_id", member_line_id);
			object.put("page", page);
			object.put("info", info_type);
			System.out.println("搜索post"+ object);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		JsonObjectRequest request = new JsonObjectRequest(Method.POST,
				url, object, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
							JSONObject object = jsonObject.getJSONObject("data");

							// A "null" row means this page has no matches; the list keeps its rows
							// and the count reads 0.
							if (!object.getString("row").equals("null")) {
								pagecount = Integer.valueOf(object
										.getString("pagecount"));
								JSONArray ja = object.getJSONArray("row");

								for (int i = 0; i < ja.length(); i++) {
									Distribution_Customer_2_1bean bean = new Distribution_Customer_2_1bean();
									bean.id = ja.getJSONObject(i).getString(
											"user_id");
									bean.user_name = ja.getJSONObject(i)
											.getString("user_name");
									bean.user_amount = ja.getJSONObject(i)
											.getString("tang_money");
									bean.mobile_phone = ja.getJSONObject(i)
											.getString("mobile_phone");
									bean.store_number = ja.getJSONObject(i)
											.getString("store_number");
									// Crossed on purpose: the bean's buy_amout is the purchase sum
									// (采购金额), which the server sends as procurement_amount, and
									// its buy_amout is the order count.
									bean.procurement_amount = ja.getJSONObject(i)
											.getString("buy_amout");
									bean.buy_amout = ja.getJSONObject(i)
											.getString("procurement_amount");
									bean.infoo = "0";
									listBean.add(bean);
								}

								showListView(listBean);	

								// The count shows the server's zongshu total, not the number of
								// rows loaded so far.
								recordNum.setText("筛选出：" + object.getString("zongshu") + "条数据");
							} else {
								Toast.makeText(TerminalManagerment.this, "暂无数据",
										Toast.LENGTH_SHORT).show();
								recordNum.setText("筛选出：0条数据");
							}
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
						Toast.makeText(TerminalManagerment.this, "请重新加载数据",
								Toast.LENGTH_SHORT).show();
					}
				});
		// Twenty-second initial timeout with one retry, so at most two attempts are made before
		// the error listener runs.
		request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
		request.setTag("pswsjsonDatas");
		Myapplication.getHttpQueues().add(request);
	}

	/**
	 * The first call builds the adapter over listBean and registers this activity for load
	 * callbacks; later calls only pass the list to onDataChange, since the adapter already shares
	 * it.
	 */
	private void showListView(List<Distribution_Customer_2_1bean> Omlist) {
		if (mAdapter == null) {
			listview.setInterface(this);
			mAdapter = new Distribution_Customer_2_1Adapter(TerminalManagerment.this, listBean, 1);
			if (listview != null) {
				listview.setAdapter(null);
				listview.setAdapter(mAdapter);
			}
		} else {
			mAdapter.onDataChange(Omlist, 1);
		}
	}

	/**
	 * Example with pagecount 3: calls at page 1 and page 2 fetch pages 2 and 3, and the call at
	 * page 3 only sets over.
	 */
	private void getLoadData() {
		if (page >= pagecount) {
			over = true;
		} else {
			page++;
			searchData();		
		}
	}
	
	/**
	 * After a 1.5-second delay, requests the next page and reports over and completion to the list
	 * at once, before that page arrives. With pagecount 2, the first load fetches page 2 and the
	 * next one sets over. The null check covers a delay that outlives onDestroy, which nulls
	 * listview.
	 */
	@Override
	public void onLoad() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (listview != null) {					
					getLoadData();
					listview.over(over);
					listview.loadComplete();
				}
			}
		}, 1500);
	}
	
	/**
	 * @param tag  1 本页标签筛选 	2 终端客户标签编辑 	3 终端客户阶段 	4 巡店阶段 	5 巡店标签
	 */

	@SuppressLint("InflateParams")
	public void showWindow(View parent, final View tv, final int tag) {		
		// Builds a new popup on every call. Tags 1, 2 and 5 show label groups with at most one
		// choice per group and a confirm button; tags 3 and 4 show a plain stage list and apply a
		// tap at once.
		view = LayoutInflater.from(this).inflate(
				R.layout.distribution_morecheck, null);
		final LinearLayout morecheckLayout = (LinearLayout) view
				.findViewById(R.id.distribution_morecheckLayout);
		final TextView confirmTV = (TextView) view
				.findViewById(R.id.distribution_confirmTV);
		final TextView allcheck = (TextView) view
				.findViewById(R.id.distribution_morecheckTV);
		TextView choise = (TextView) view.findViewById(R.id.distribution_choise);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Label popups are capped at 60% of the screen height (1920 px gives 1152) and open just
		// below tv; stage popups keep their wrapped height and open at the parent's top.
		if (tag != 3 && tag != 4) {
			popupWindow.setHeight(dm.heightPixels * 6 / 10);			
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		if (tag != 3 && tag != 4) {
			popupWindow.showAtLocation(parent, Gravity.TOP, 0, location[1] + tv.getHeight());
		} else {
			popupWindow.showAtLocation(parent, Gravity.TOP, 0, location[1]);
		}
		morecheckLayout.removeAllViews();
		// This assignment shares the array rather than copying it, so label taps write straight
		// into selecttv or select_stv.
		if (tag == 1) {
			select_tv = selecttv;
		} 
		if (tag == 2 || tag == 5) {
			select_tv = select_stv;
		}
		// Only tag 1 keeps the clear button: tags 2 and 5 hide it here, and tags 3 and 4 hide it
		// below.
		if (tag == 2 || tag == 5) {
			allcheck.setVisibility(View.GONE);
			confirmTV.setText("确定修改");
		}
		if (tag != 3 && tag != 4) {
			choise(choise);
		} else {
			allcheck.setVisibility(View.GONE);
			confirmTV.setVisibility(View.GONE);
		}
		// 确认
		confirmTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				StringBuffer stb = new StringBuffer();
				StringBuffer stbn = new StringBuffer();
				// Joins the chosen ids and names of all groups in order and skips empty rows: rows
				// {"5","x"}, null, {"9","y"} give label_id "5,9" and label_name "x,y".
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
				
				label_id = stb.toString();
				label_name = stbn.toString();
			
				// Tag 1 reruns this screen's search. Tags 2 and 5 push the result to the other
				// screen's static instance and call its updataTage with an empty stage argument,
				// since only labels changed.
				if (tag == 1) {
					selecttv = select_tv;
					changeData();
				}					
				if (tag == 2) {
					select_stv = select_tv;
					TerminalCustomer.instance.couponsitem_attr_stag.setText(label_name);
	            	TerminalCustomer.instance.couponsitem_attr_stag.setTag(label_id);
	            	TerminalCustomer.instance.updataTage(label_id,"");
				}
				if (tag == 5) {			
					PatrolShopManageDetails.instance.tagContent.setText(label_name);
					PatrolShopManageDetails.instance.tagContent.setTag(label_id);
					PatrolShopManageDetails.instance.updataTage(label_id,"");
				}
				popupWindow.dismiss();
			}
		});

		// 清空标签筛选
		allcheck.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets this page's filter to new all-null arrays, one row per group in
				// listBeanSp4, and searches again.
				if (tag == 1) {
					label_id = "";
					select_tv = new String[listBeanSp4.size()][2];
					selecttv = new String[listBeanSp4.size()][2];
					changeData();
				}					
				popupWindow.dismiss();
			}
		});

		// Stage lists skip positions 0 and 1, the title and 全部, so only real stages are offered;
		// when the server sent no stages, nothing is listed.
		if (tag == 3 || tag == 4) {
			for (int i = 0; i < listBeanSp3.size(); i++) {
				if (i > 1) {
					final TextView textv = new TextView(this);
					textv.setText(listBeanSp3.get(i).name);
					textv.setTag(listBeanSp3.get(i).id);
					textv.setTextColor(Color.parseColor("#18b4e7"));
					textv.setTextSize(16);
					textv.setPadding(0, 0, 0, 6);
					textv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String stn = textv.getText().toString();
							String sti = textv.getTag().toString();
							// Tag 3 updates TerminalCustomer and tag 4 updates
							// PatrolShopManageDetails, passing the stage id with an empty label
							// argument.
							if (tag == 3) {
								TerminalCustomer.instance.couponsitem_attr_stage.setText(stn);
								TerminalCustomer.instance.couponsitem_attr_stage.setTag(sti);
								TerminalCustomer.instance.updataTage("",sti);
							} else {
								PatrolShopManageDetails.instance.stageContent.setText(stn);
								PatrolShopManageDetails.instance.stageContent.setTag(sti);
								PatrolShopManageDetails.instance.updataTage("",sti);
							}
							popupWindow.dismiss();
						}
					});
					morecheckLayout.addView(textv);
				}
			}
		} else {
			for (int i = 0; i < listBeanSp4.size(); i++) {
				final TextView textv = new TextView(this);			
				textv.setText(listBeanSp4.get(i).label_name);
				// The heading's tag is the group's index in listBeanSp4; the label click handlers
				// read it back to find the selection row.
				textv.setTag(i);			
				textv.setTextColor(Color.parseColor("#18b4e7"));			
				textv.setTextSize(16);
				textv.setPadding(0, 0, 0, 6);
				// 标签之间的宽和高
				LinearLayout.LayoutParams tparams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// 设置标签间的距离
				tparams.setMargins(12, 0, 2, 12);
				// 多选
				frGroup = new FlowRadioGroup(this);
				int nu = listBeanSp4.get(i).listmap.size();	
				List<Object> li = new ArrayList<Object>();
				for (int j = 0; j < nu; j++) {
					final TextView labelTv = new TextView(this);				
					labelTv.setText(listBeanSp4.get(i).listmap.get(j).get("label_name").toString());
					labelTv.setTag(listBeanSp4.get(i).listmap.get(j).get("label_id").toString());
					boolean boo = false;
					// A label starts red (#ff0033) when any row already holds its id, otherwise
					// dark gray.
					for (int k = 0; k < select_tv.length; k++) {
						if (select_tv[k][0] != null && select_tv[k][0].equals(listBeanSp4.get(i).listmap.get(j).get("label_id").toString())) {
							boo = true;
						}
					}	
					if (boo) {
						labelTv.setTextColor(Color.parseColor("#ff0033"));
					} else {
						labelTv.setTextColor(Color.parseColor("#333333"));
					}
					labelTv.setTextSize(16);
					labelTv.setPadding(15, 0, 15, 2);
					frGroup.addView(labelTv);
					li.add(labelTv);
					labelTv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							int stag = Integer.parseInt(textv.getTag().toString());

							// The tapped label is recorded first; the loop below clears the row
							// again if the label was already red, so a second tap deselects it.
							select_tv[stag][0] = labelTv.getTag().toString();
							select_tv[stag][1] = labelTv.getText().toString();

							// Only this group's entry is touched. The tapped label toggles based
							// on its current color, which serves as its selected state, and every
							// other label in the group turns gray, so each group keeps at most one
							// choice.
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
							// Refreshes the 已选择 line after every tap, before anything is
							// confirmed.
							choise(choise);
						}
					});
				}
				// Replaces any entry for this index left from an earlier popup, so taps only
				// recolor views that are on screen.
				maptv.put(i, li);
				morecheckLayout.addView(textv);
				morecheckLayout.addView(frGroup, tparams);
			} 
		}	
	}
	// 已选
	private void choise(TextView tv) {
		// Lists the names of every filled row; when nothing is picked, the line is hidden.
		StringBuffer stb = new StringBuffer();
		for (int i = 0; i < select_tv.length; i++) {
			if (select_tv[i][0] != null) {
				System.out.println(">-tag>" + select_tv[i][0] + ">>>" + select_tv[i][1]);
				if (stb.length() != 0) {
					stb.append(",");
				}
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
	
	public void addTerminal(View v) {
		Intent in = new Intent(this, TerminalAddCustomer.class);
		startActivity(in);
	}
	
	/**
	 * Request code 1, used here, in onBackPressed and by the back button, is the only code
	 * onActivityResult handles.
	 */
	public void chioceDistributorClick(View v) {
        Intent in = new Intent(this, TerminalDistributor.class);            
        in.putExtra("terminalRrom", "TerminalManagerment");
        startActivityForResult(in, 1);
	}
	/**
	 * When the closeJX preference is "1", back opens the distributor picker instead of leaving;
	 * the back button in init follows the same rule.
	 */
	@Override
	public void onBackPressed() {
		if (sps.getString("closeJX", "").equals("1")) {
			Intent in = new Intent(this, TerminalDistributor.class);            
            in.putExtra("terminalRrom", "TerminalManagerment");
            startActivityForResult(in, 1);
		} else {
			finish();
		}
	}
	/**
	 * Only finds views and attaches listeners; the spinners get their adapters later, in
	 * downData's response.
	 */
	private void init() {
		search_exit = (AutoCompleteTextView) this
				.findViewById(R.id.distribution_newcustomer_search_exit);
		back = (ImageButton) this.findViewById(R.id.distribution_newcustomer_back);
		search_go = (ImageButton) this.findViewById(R.id.distribution_newcustomer_search_go);
		listview = (LoadListView) this.findViewById(R.id.distribution_newcustomer_listview);
		downSp0 = (Spinner) findViewById(R.id.distribution_newcustomer_sp0);
		downSp1 = (Spinner) findViewById(R.id.distribution_newcustomer_sp1);
		downSp2 = (Spinner) findViewById(R.id.distribution_newcustomer_sp2);
		downSp3 = (Spinner) findViewById(R.id.distribution_newcustomer_sp3);
		downSp4 = (TextView) findViewById(R.id.distribution_newcustomer_sp4);
		recordNum = (TextView) findViewById(R.id.distribution_newcustomer_record);
		newcustomerLayout = (LinearLayout) findViewById(R.id.distribution_newcustomerLayout);
		distributor = (TextView) findViewById(R.id.terminal_managerment_distributor);
		
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TerminalManagerment.this.sps.getString("closeJX", "").equals("1")) {
					Intent in = new Intent(TerminalManagerment.this, TerminalDistributor.class);            
		            in.putExtra("terminalRrom", "TerminalManagerment");
		            startActivityForResult(in, 1);
				} else {
					TerminalManagerment.this.finish();
				}			
			}
		});
		search_go.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				changeData();
			}
		});

		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent in = new Intent(TerminalManagerment.this,
						TerminalCustomer.class);
				// Opens TerminalCustomer for the tapped row, passing its user_id as uid and its
				// name as uName.
				String uid = listBean.get(position).id;		
				String na = listBean.get(position).user_name;		
				in.putExtra("uid", uid);
				in.putExtra("uName", na);
				startActivity(in);
			}
		});
		downSp0.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the title entry and changes nothing; any other position stores its
				// id and restarts the search from page 1. The other three spinners below work the
				// same way.
				if (position != 0) {
					member_line_id = listBeanSp0.get(position).id;				
					changeData();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		downSp1.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (position != 0) {
					user_type = listBeanSp1.get(position).id;				
					changeData();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		downSp2.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (position != 0) {
					rank_id = listBeanSp2.get(position).id;					
					changeData();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		downSp3.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (position != 0) {
					member_stage_id = listBeanSp3.get(position).id;					
					changeData();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		downSp4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label popup opens only after downData has found at least one label group.
				if (listBeanSp4 != null && listBeanSp4.size() != 0) {
					showWindow(v, downSp4, 1);
				}
			}
		});
	}
	
	/**
	 * A picked distributor becomes the supplier. info_type becomes "0" and the rank, label, stage
	 * and line filters reset, while user_type and the search text are kept; then the options
	 * reload and page 1 is searched.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			String san = data.getStringExtra("supplier_name");
			supplier_uid = data.getStringExtra("supplier_uid");
			distributor.setText(san);
			info_type = "0";
			rank_id = "";
			label_id = "";
			member_stage_id = "";
			member_line_id = "";
			downData();
			changeData();
		}
	}
	@Override
	protected void onDestroy() {
		// Cancels both pending requests by tag so that their callbacks do not run against the
		// views and lists nulled below.
		Myapplication.getHttpQueues().cancelAll("terminalDownDatas");
		Myapplication.getHttpQueues().cancelAll("pswsjsonDatas");
		back.setOnClickListener(null);
		downSp4.setOnClickListener(null);
		search_go.setOnClickListener(null);
		
		listview.setAdapter(null);
		downSp0.setAdapter(null);
		downSp1.setAdapter(null);
		downSp2.setAdapter(null);
		downSp3.setAdapter(null);
		
		listBean.clear();
		// downData creates all five lists together, so checking the first one covers all five.
		if (listBeanSp0 != null) {
			listBeanSp0.clear();
			listBeanSp1.clear();
			listBeanSp2.clear();
			listBeanSp3.clear();
			listBeanSp4.clear();
		}
		newcustomerLayout = null;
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
		distributor = null;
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
