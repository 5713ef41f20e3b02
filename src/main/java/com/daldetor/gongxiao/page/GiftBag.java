/*
 * Shows the gift packages for a product and lets the user add one package to the cart. onCreate
 * reads cartID from the intent, and giftbag() fetches packagegoods for it, building one GifBagVo
 * per package with a map for each of its goods. The packages are bound to the expandable list
 * through GiftBagAdapter, with a footer view added once. The footer shows the selected package's
 * name, price, struck-through subtotal and saving; GiftbagItem updates the shared act_* fields on
 * each group click and calls page() to refresh it. Tapping the footer's tv8 sends a logged-out
 * user to LoginActivity, or else posts add_package_to_cart and switches the app's tab host to tab
 * 3.
 */
package com.daldetor.gongxiao.page;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.Adapter.GiftBagAdapter;
import com.daldetor.gongxiao.page.vo.GifBagVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftBag extends BaseActivity {
	private ExpandableListView listEL;
	private ImageView iv;
	private List<GifBagVo> list;
	private GiftBagAdapter gba;
	/**
	 * Arrives as the "cartID" extra and is used as the id in the packagegoods query; it is passed
	 * on to LoginActivity when the user must log in first.
	 */
	private String cartID;
	private Myapplication myapp;
	/**
	 * The footer view, inflated once in onCreate; page() looks up its TextViews again on each
	 * call.
	 */
	private View page;
	/**
	 * These five fields describe the selected package: page() displays them, and the buy action
	 * sends act_id as package_id.
	 */
	private String act_name;
	private String act_id;
	private String package_price;
	private String subtotal;
	private String saving;
	private TextView tv5, tv6, tv7, tv8;
	/**
	 * The "User" preferences; an empty user_id is treated as logged out.
	 */
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.giftbag);
		myapp = (Myapplication) this.getApplication();
		AppClose.getInstance().addActivity(this);
		listEL = (ExpandableListView) findViewById(R.id.giftbagEV);
		page = getLayoutInflater().inflate(R.layout.giftbaglist2, null);
		sp = this.getSharedPreferences("User", Context.MODE_PRIVATE);
		iv = (ImageView) findViewById(R.id.giftbagIB);
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		cartID = getIntent().getStringExtra("cartID");
		giftbag();
	}

	@Override
	public void onResume() {
		if (myapp.equals("null")||myapp==null) {
			myapp = (Myapplication) this.getApplication();
		}
		super.onResume();
	}

	/**
	 * 释放资源
	 */
	@Override
	protected void onDestroy() {
		DataCleanManager.clearAllCache(GiftBag.this);
		// Nulling listEL is what makes a late packagegoods reply stop at its null check.
		listEL = null;
		iv = null;
		list = null;
		gba= null;
		page = null;
		tv5 = null;
		tv6 = null;
		tv7 = null;
		tv8 = null;
		System.gc();
		super.onDestroy();
	}

	private void giftbag() {

		String url = AddressData.URLhead + "index.php?c=goods&a=packagegoods&id=" + cartID;
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
				url, null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// The view is nulled in onDestroy, so a reply that arrives after the
						// screen is destroyed returns here without touching the UI.
						if (listEL == null) {
							return;
						}
						try {
							// 礼包标题
							list = new ArrayList<GifBagVo>();
							JSONArray ja = response.getJSONArray("data");
							int jSize = ja.length();
							// Each element of data becomes one group: the package fields are
							// copied into a GifBagVo, and each entry of its goods_list becomes a
							// map of seven string fields.
							for (int i = 0; i < jSize; i++) {
								List<Map<String, Object>> lista = new ArrayList<Map<String, Object>>();
								GifBagVo gbv = new GifBagVo();
								// 礼包标题中的文字
								gbv.act_name = ja.getJSONObject(i).getString(
										"act_name");
								// 礼包标题act_id
								gbv.act_id = ja.getJSONObject(i).getString(
										"act_id");
								gbv.goods_id = ja.getJSONObject(i).getString(
										"goods_id");
								gbv.package_price = ja.getJSONObject(i)
										.getString("package_price");
								gbv.subtotal = ja.getJSONObject(i).getString(
										"subtotal");
								gbv.saving = ja.getJSONObject(i).getString(
										"saving");
								int jl = ja.getJSONObject(i).getJSONArray(
										"goods_list").length();
								for (int j = 0; j < jl; j++) {
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("goods_name", ja.getJSONObject(i)
											.getJSONArray("goods_list")
											.getJSONObject(j).getString(
													"goods_name"));
									map.put("goods_id", ja.getJSONObject(i)
											.getJSONArray("goods_list")
											.getJSONObject(j)
											.getString("goods_id"));
									map.put("market_price", ja
											.getJSONObject(i)
											.getJSONArray("goods_list")
											.getJSONObject(j)
											.getString("market_price"));
									map.put("rank_price", ja
											.getJSONObject(i)
											.getJSONArray("goods_list")
											.getJSONObject(j)
											.getString("rank_price"));
									map.put("goods_thumb", ja.getJSONObject(i)
											.getJSONArray("goods_list")
											.getJSONObject(j)
											.getString("goods_thumb"));
									map.put("goods_attr_str",
											ja.getJSONObject(i)
													.getJSONArray("goods_list")
													.getJSONObject(j)
													.getString("goods_attr_str"));
									map.put("goods_number", ja.getJSONObject(i)
											.getJSONArray("goods_list")
											.getJSONObject(j)
											.getString("goods_number"));
									lista.add(map);
									gbv.goods_list = lista;
								}
								list.add(gbv);
							}
							// The footer is added only when none exists yet, and it is added as
							// not selectable.
							int in = listEL.getFooterViewsCount();
							if (in == 0) {
								listEL.addFooterView(page, null, false);
							}
							gba = new GiftBagAdapter(GiftBag.this, list);
							if (listEL != null) {
								listEL.setAdapter(gba);
								listEL.setGroupIndicator(null);
								// Group 0 starts expanded, and the values below seed the footer
								// from that same package, so the footer matches the open group.
								listEL.expandGroup(0);
							}
							act_id = list.get(0).act_id.toString();
							package_price = list.get(0).package_price
									.toString();
							subtotal = list.get(0).subtotal.toString();
							saving = list.get(0).saving.toString();
							act_name = list.get(0).act_name.toString();
							GiftbagItem();
							// page() reads the fields just set and copies them into the footer
							// views.
							page();
						} catch (JSONException e) {

							e.printStackTrace();
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {



					}
				});
		request.setTag("goodsPromote");
		Myapplication.getHttpQueues().add(request);

	}

	public void page() {
		tv5 = (TextView) page.findViewById(R.id.giftbagtv5);
		tv6 = (TextView) page.findViewById(R.id.giftbagtv6);
		tv7 = (TextView) page.findViewById(R.id.giftbagtv7);
		tv8 = (TextView) page.findViewById(R.id.giftbagtv8);
		// For example, act_name "A" with package_price "99" shows "A:99".
		tv5.setText(act_name + ":" + package_price);
		tv6.setText(subtotal);
		// 中划线
		tv6.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		tv7.setText("立省" + saving);
		tv8.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a stored user_id, the user is sent to log in instead of adding the
				// package to the cart.
				if (sp.getString("user_id", "").equals("")) {
					Intent in = new Intent();
					in.putExtra("cartID", cartID);
					in.setClass(GiftBag.this, LoginActivity.class);
					startActivity(in);
				} else {
					// 设置请求参数
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("uid", sp.getString("user_id", ""));
					map.put("package_id", act_id);
					// Each tap adds exactly one package.
					map.put("number", "1");
					JSONObject object = new JSONObject(map);
					String url = AddressData.URLhead + "index.php?c=flow&a=add_package_to_cart";
					JsonObjectRequest request = new JsonObjectRequest(
							Request.Method.POST, url, object,
							new Response.Listener<JSONObject>() {

								@Override
								public void onResponse(JSONObject response) {
									try {
										String s = response.getString("errcode");
										String errorMessage = response
												.getString("errorMessage");
										// An errcode of "1" shows the server message. Otherwise
										// login2 is set to false, tab 3 and its radio button are
										// selected, and AppClose's exit runs; this screen
										// registered with AppClose in onCreate.
										if (s.equals("1")) {
											Toast.makeText(GiftBag.this,
													errorMessage,
													Toast.LENGTH_LONG).show();
										} else {
											SharedPreferences.Editor edit = sp.edit();
											edit.putBoolean("login2", false);
											edit.commit();
											myapp.getOnlyTabHost().setCurrentTab(
													3);
											myapp.getRb4().setChecked(true);
											AppClose.getInstance().exit();
										}
									} catch (JSONException e) {

										e.printStackTrace();
									}

								}
							}, new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError error) {



								}
							});
					request.setTag("page");
					Myapplication.getHttpQueues().add(request);
				}

			}
		});
	}

	public void GiftbagItem() {
		// 点击子项触发的事件
		listEL.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Intent in = new Intent();
				in.putExtra("id", list.get(groupPosition).goods_list.get(
						childPosition).get("goods_id").toString());
				in.setClass(GiftBag.this, ClassificationGoodsCart.class);
				startActivity(in);
				// Returning false does not mark the click as handled, so the list still does its
				// default handling.
				return false;
			}
		});
		// 点击准备展开的列表项时触发的事件
		listEL.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				// 得到当前listview组项个数
				int gl = gba.getGroupCount();
				// Keeps at most one group open: with three groups, expanding group 1 collapses
				// groups 0 and 2.
				for (int i = 0; i < gl; i++) {
					// 只保留当前选项
					if (groupPosition != i) {
						listEL.collapseGroup(i);
					}
				}
			}
		});
		// 点击组项时，触发事件
		listEL.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Copies the clicked package into the shared fields and refreshes the footer;
				// returning false lets the list still toggle the group.
				act_id = list.get(groupPosition).act_id.toString();
				package_price = list.get(groupPosition).package_price
						.toString();
				subtotal = list.get(groupPosition).subtotal.toString();
				saving = list.get(groupPosition).saving.toString();
				act_name = list.get(groupPosition).act_name.toString();
				page();
				return false;
			}
		});
	}

	/* 退出应用程序 */
	protected void myExit() {
		// Sends a broadcast with the action "ExitApp", then finishes this screen.
		Intent intent = new Intent();
		intent.setAction("ExitApp");
		sendBroadcast(intent);
		super.finish();
	}
}
