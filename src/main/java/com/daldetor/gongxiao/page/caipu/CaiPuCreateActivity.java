/*
 * Two chained requests build the edit view. orderDatajson fills the text fields and the three
 * lists, then calls rankJson with the server's sale price to build one editable row per member
 * rank. Rank edits are tracked in mSetNum and rankPrices, and fields() packs them with the text
 * fields for either a create or an update POST. A successful create stores the new goods id and
 * calls showMode again, which switches the screen to edit mode and loads the lists. All requests
 * share the "caipuCreate" tag so onDestroy can cancel them.
 */
package com.daldetor.gongxiao.page.caipu;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.addgood.GoodsZhuPeiAddActivity;
import com.daldetor.gongxiao.page.addgood.GoodsZhuPeiManageActivity;
import com.daldetor.gongxiao.page.addgood.GoodsZuofaAddActivity;
import com.daldetor.gongxiao.page.addgood.GoodsZuofaManageActivity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建/编辑菜谱。"good_ID" 为空时先填名称、介绍、售价并创建；创建后（或打开已有菜谱时）显示
 * 食材（主料）、配料、做法三个清单和会员等级价，各清单可进入管理页或添加页（goodOrcaipu 为 "caipu"，
 * 那些页面改完后调用 setChangeData() 让本页重新取清单）。"daibianji" 原样传给这些页面。
 */
public class CaiPuCreateActivity extends BaseActivity {

	/**
	 * Set in onCreate and cleared in onDestroy only if it still points here. Load handlers compare
	 * against it to drop answers for a screen that is gone or replaced.
	 */
	public static CaiPuCreateActivity instance;

	/** 改过价格的会员等级 rank_id；保存时只提交这些等级的价格 */
	public Set<String> mSetNum = new HashSet<String>();
	/** rank_id -> 输入的等级价 */
	private final Map<String, String> rankPrices = new HashMap<String, String>();

	/**
	 * good_ID is "" in create mode, and the server's goods id after creation or when editing.
	 */
	private String good_ID, daiBianji;
	private TextView title;
	private EditText name, desc, makingTime, tips, price;
	private LinearLayout recipeParts, zhuList, peiList, zuofaList, rankList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.caipu_create);
		AppClose.getInstance().addActivity(this);
		instance = this;
		good_ID = getIntent().getStringExtra("good_ID");
		daiBianji = getIntent().getStringExtra("daibianji");
		// A missing extra and the literal text "null" both mean create mode.
		if (good_ID == null || good_ID.equals("null")) {
			good_ID = "";
		}
		title = (TextView) findViewById(R.id.caipu_create_title);
		name = (EditText) findViewById(R.id.caipu_create_name);
		desc = (EditText) findViewById(R.id.caipu_create_desc);
		makingTime = (EditText) findViewById(R.id.caipu_create_time);
		tips = (EditText) findViewById(R.id.caipu_create_tips);
		price = (EditText) findViewById(R.id.caipu_create_price);
		recipeParts = (LinearLayout) findViewById(R.id.caipu_create_parts);
		zhuList = (LinearLayout) findViewById(R.id.caipu_zhu_list);
		peiList = (LinearLayout) findViewById(R.id.caipu_pei_list);
		zuofaList = (LinearLayout) findViewById(R.id.caipu_zuofa_list);
		rankList = (LinearLayout) findViewById(R.id.caipu_rank_list);

		findViewById(R.id.caipu_create_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.caipu_create_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Name, then price, is checked after trimming, so text of only spaces counts as
				// empty; good_ID then picks create or update.
				if (name.getText().toString().trim().equals("")) {
					Toast.makeText(CaiPuCreateActivity.this, "菜谱名称不能为空", Toast.LENGTH_SHORT).show();
				} else if (price.getText().toString().trim().equals("")) {
					Toast.makeText(CaiPuCreateActivity.this, "售价不能为空", Toast.LENGTH_SHORT).show();
				} else if (good_ID.equals("")) {
					create();
				} else {
					update();
				}
			}
		});
		// Each button is wired once here but reads good_ID at click time, so after a create the
		// screens receive the new id.
		opens(R.id.caipu_zhu_manage, GoodsZhuPeiManageActivity.class, "1");
		opens(R.id.caipu_zhu_add, GoodsZhuPeiAddActivity.class, "1");
		opens(R.id.caipu_pei_manage, GoodsZhuPeiManageActivity.class, "2");
		opens(R.id.caipu_pei_add, GoodsZhuPeiAddActivity.class, "2");
		opens(R.id.caipu_zuofa_manage, GoodsZuofaManageActivity.class, null);
		opens(R.id.caipu_zuofa_add, GoodsZuofaAddActivity.class, null);
		showMode();
	}

	/** New recipe: only the basic fields; existing one: also its lists, loaded from the server. */
	private void showMode() {
		if (good_ID.equals("")) {
			title.setText("新建菜谱");
			// In create mode the list section is hidden, so the list screens cannot be opened
			// before a goods id exists.
			recipeParts.setVisibility(View.GONE);
		} else {
			title.setText("编辑菜谱");
			recipeParts.setVisibility(View.VISIBLE);
			orderDatajson();
		}
	}

	/**
	 * Makes the view open one of the goods-editing screens for this recipe: typeZP "1" main
	 * ingredients, "2" seasonings, null the cooking steps. The add screens start empty.
	 */
	private void opens(int viewId, final Class<?> screen, final String typeZP) {
		findViewById(viewId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(CaiPuCreateActivity.this, screen);
				in.putExtra("good_ID", good_ID);
				in.putExtra("daibianji", daiBianji);
				in.putExtra("goodOrcaipu", "caipu");
				if (typeZP != null) {
					in.putExtra("typeZP", typeZP);
				}
				// The add screens get every field as "", a blank form for a new row; the manage
				// screens get only the ids and type.
				if (screen == GoodsZhuPeiAddActivity.class) {
					in.putExtra("accessories_id", "");
					in.putExtra("num", "");
					in.putExtra("name", "");
					in.putExtra("price", "");
					in.putExtra("amount", "");
					in.putExtra("goods_unit", "");
				} else if (screen == GoodsZuofaAddActivity.class) {
					in.putExtra("accessories_id", "");
					in.putExtra("img", "");
					in.putExtra("goods_con", "");
					in.putExtra("price", "");
					in.putExtra("making_time", "");
				}
				startActivity(in);
			}
		});
	}

	/** Reloads the recipe after its ingredients or steps were changed elsewhere. */
	public void setChangeData() {
		orderDatajson();
	}

	private void orderDatajson() {
		// The query string is built by concatenation, with good_ID inserted as it is.
		String url = AddressData.URLhead + "?c=goods&a=edit_goods&goods_id=" + good_ID;
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// Skips the answer if this screen is no longer the current instance, so
						// views of a finished screen are not touched.
						if (instance != CaiPuCreateActivity.this) {
							return;
						}
						try {
							// getString throws on a missing key, which leaves that field and every
							// step after it unset, including the lists and ranks. The lists use
							// optJSONArray, so a missing list only shows "暂无".
							JSONObject data = response.getJSONObject("data");
							name.setText(data.getString("goods_name"));
							desc.setText(data.getString("goods_desc"));
							makingTime.setText(data.getString("making_times"));
							tips.setText(data.getString("instructions"));
							price.setText(data.getString("shop_price"));
							fill(zhuList, data.optJSONArray("zhuliao"), false);
							fill(peiList, data.optJSONArray("peiliao"), false);
							fill(zuofaList, data.optJSONArray("gongyi"), true);
							// The rank request is made only after the recipe loads, using the
							// price as the server stored it, not the typed one.
							rankJson(data.getString("shop_price"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(CaiPuCreateActivity.this, "请重新加载数据", Toast.LENGTH_SHORT).show();
					}
				});
		request.setTag("caipuCreate");
		Myapplication.getHttpQueues().add(request);
	}

	/** One text row per ingredient ("name num unit ¥amount") or per step ("n. text ¥cost"). */
	private void fill(LinearLayout list, JSONArray items, boolean steps) throws JSONException {
		// Clears first, so repeated reloads replace the rows rather than add to them.
		list.removeAllViews();
		if (items == null || items.length() == 0) {
			list.addView(row("暂无"));
			return;
		}
		for (int i = 0; i < items.length(); i++) {
			JSONObject jo = items.getJSONObject(i);
			// For example, ingredient {"name":"egg","num":"2","goods_unit":"pcs","amount":"3"}
			// gives "egg  2pcs  ¥3", and a second step with goods_con "stir" and price "1" gives
			// "2. stir  ¥1".
			if (steps) {
				list.addView(row((i + 1) + ". " + jo.getString("goods_con") + "  ¥" + jo.getString("price")));
			} else {
				list.addView(row(jo.getString("name") + "  " + jo.getString("num") + jo.getString("goods_unit")
						+ "  ¥" + jo.getString("amount")));
			}
		}
	}

	private TextView row(String text) {
		TextView tv = new TextView(this);
		tv.setText(text);
		tv.setTextSize(14f);
		// The padding is in pixels, not dp.
		tv.setPadding(0, 6, 0, 6);
		return tv;
	}

	/** Member-rank prices for the given sale price, each editable. */
	private void rankJson(String shopPrice) {
		String url = AddressData.URLhead + "?c=user&a=user_rank&shop_price=" + shopPrice;
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (instance != CaiPuCreateActivity.this) {
							return;
						}
						// Rebuilding empties mSetNum and rankPrices, so a reload, for example
						// after setChangeData, forgets rank prices typed but not yet saved.
						rankList.removeAllViews();
						mSetNum.clear();
						rankPrices.clear();
						try {
							JSONArray ranks = response.getJSONObject("data").getJSONArray("user_rank");
							LayoutInflater inflater = LayoutInflater.from(CaiPuCreateActivity.this);
							for (int i = 0; i < ranks.length(); i++) {
								final String rankId = ranks.getJSONObject(i).getString("rank_id");
								View item = inflater.inflate(R.layout.user_goodmanage_edit_item, rankList, false);
								((TextView) item.findViewById(R.id.goodManageEditItem_tv))
										.setText(ranks.getJSONObject(i).getString("rank_name") + " 一 ");
								EditText edit = (EditText) item.findViewById(R.id.goodsMEditItem_goodNum);
								// The server's price is set before the watcher is attached, so
								// filling the box does not mark the rank as changed.
								edit.setText(ranks.getJSONObject(i).getString("user_price"));
								// 只有用户改过的等级才记入 mSetNum
								edit.addTextChangedListener(new TextWatcher() {
									@Override
									public void beforeTextChanged(CharSequence s, int start, int count, int after) {
									}

									@Override
									public void onTextChanged(CharSequence s, int start, int before, int count) {
									}

									@Override
									public void afterTextChanged(Editable s) {
										// Every edit, including clearing the box, is recorded; an
										// emptied box is later sent as user_price "".
										rankPrices.put(rankId, s.toString());
										mSetNum.add(rankId);
									}
								});
								rankList.addView(item);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(CaiPuCreateActivity.this, "请重新加载数据", Toast.LENGTH_SHORT).show();
					}
				});
		request.setTag("caipuCreate");
		Myapplication.getHttpQueues().add(request);
	}

	/** The fields both create and update send. */
	private JSONObject fields() throws JSONException {
		JSONArray ranks = new JSONArray();
		// Only ranks in mSetNum are sent, so editing one of three ranks sends a user_rank array
		// with one entry.
		for (String rankId : mSetNum) {
			JSONObject jo = new JSONObject();
			jo.put("rank_id", rankId);
			jo.put("user_price", rankPrices.get(rankId));
			ranks.put(jo);
		}
		JSONObject jo = new JSONObject();
		// Name and price are trimmed; description, making time and tips are sent as typed.
		jo.put("goods_name", name.getText().toString().trim());
		jo.put("goods_desc", desc.getText().toString());
		jo.put("making_times", makingTime.getText().toString());
		jo.put("instructions", tips.getText().toString());
		jo.put("shop_price", price.getText().toString().trim());
		jo.put("user_rank", ranks);
		return jo;
	}

	/** Creates the recipe (type "1"); the answer's errorMessage.goods_id becomes good_ID. */
	private void create() {
		JSONObject jo;
		try {
			jo = fields();
			// user_id comes from the inherited sps preferences, and is "" if it was never stored.
			jo.put("user_id", sps.getString("user_id", ""));
			jo.put("type", "1");
		} catch (JSONException e) {
			// A JSON error abandons the save without any message.
			return;
		}
		send("?c=goods&a=goods_insert", jo, true);
	}

	private void update() {
		JSONObject jo;
		try {
			jo = fields();
			// An update sends goods_id but no user_id or type.
			jo.put("goods_id", good_ID);
		} catch (JSONException e) {
			return;
		}
		send("?c=goods&a=goods_update", jo, false);
	}

	private void send(String path, JSONObject jo, final boolean creating) {
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, AddressData.URLhead + path, jo,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// errcode "0" means success; otherwise errorMessage is shown as text.
							// On a successful create, errorMessage is instead an object that holds
							// goods_id.
							if (!response.getString("errcode").equals("0")) {
								Toast.makeText(CaiPuCreateActivity.this, response.getString("errorMessage"),
										Toast.LENGTH_LONG).show();
							} else if (creating) {
								good_ID = response.getJSONObject("errorMessage").getString("goods_id");
								Toast.makeText(CaiPuCreateActivity.this, "创建成功，请添加食材和做法", Toast.LENGTH_SHORT).show();
								// Stays on the screen, now in edit mode, and loads the new
								// recipe's lists.
								showMode();
							} else {
								Toast.makeText(CaiPuCreateActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
								// A successful update closes the screen.
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(CaiPuCreateActivity.this, "数据请求失败", Toast.LENGTH_SHORT).show();
					}
				});
		request.setTag("caipuCreate");
		Myapplication.getHttpQueues().add(request);
	}

	@Override
	protected void onDestroy() {
		// Cancels every pending request from this screen, including an unfinished save.
		Myapplication.getHttpQueues().cancelAll("caipuCreate");
		// Clears the handle only if a newer instance has not already replaced it.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
