/*
 * Runs the shopping cart screen: it loads the user's cart lines, totals and discount from the
 * server, shows a grid of previously bought goods, and lets the user change quantities, delete
 * lines, clear the cart or go to checkout. onCreate wires the views and preferences in init_view,
 * then posts message 1 to mHandler, which starts the cart, discount and history requests on the
 * main thread. Cart responses rebuild scListBean and hand that same list to ShoppingCartAdapter,
 * so row positions index straight into scListBean. Quantity changes go out through numChange using
 * the shared number and recid fields, and every change, delete or clear reloads the cart
 * afterwards. Typed quantities are only sent when the soft keyboard closes.
 */
package com.daldetor.gongxiao.page;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.ImageUtil;
import com.daldetor.gongxiao.httpdate.MyThreadPool;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.httpdate.WholeActivity;
import com.daldetor.gongxiao.page.Bean.HisGoodsBean;
import com.daldetor.gongxiao.page.Bean.ShoppingCartBean;
import com.daldetor.gongxiao.page.slideshow.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network callbacks and row listeners share state through fields: num, amount, tPrice and dPrice
 * keep the figures from the last responses for the checkout button, while number, recid and
 * gunmChange describe the quantity edit waiting to be sent.
 */
public class ShoppingCartActivity extends WholeActivity implements
		SoftKeyboardStateHelper.SoftKeyboardStateListener {
	/**
	 * Created on the first showListView call and reused after that; onDestroy clears it and sets
	 * it to null.
	 */
	public ShoppingCartAdapter adapter;
	private Myapplication myapp;
	private TextView shoppingbtn;
	private ScrollView llNullCart;
	private SpAccountListview cartList;
	private View cartList_view;
	private TextView cartAllprice;
	private TextView sphtextView;
	private Button cartAccount;
	private TextView spcddelete;
	private CustomGridView sphGridView;
	private LinearLayout logt_no;
	private LinearLayout logtf;
	private TextView shopclean;
	private RelativeLayout relativeLayout1;
	/**
	 * A new list replaces this on every cart response, and that same object becomes the adapter's
	 * list. Row listeners read scListBean.get(position), so it must stay the list the adapter is
	 * showing.
	 */
	List<ShoppingCartBean> scListBean;
	/**
	 * Holds the same list object as the history adapter, so the grid click handler can look up an
	 * item by its position.
	 */
	List<HisGoodsBean> hisGoodsBean;
	HisGoodsAdapters hisGoodsAdapter;
	// 购物车URL链接地址
	String cartUrl = AddressData.URLheadS2 + "index.php?c=flow&a=index&uid=";
	// 购物车删除商品URL链接地址
	String deleteUrl = AddressData.URLheadS2
			+ "index.php?c=flow&a=drop_goods&uid=";
	// 购物车赠送商品URL链接地址
	String giftUrl = AddressData.URLheadS2
			+ "index.php?c=flow&a=label_favourable&uid=";
	// 购物车商品数量修改URL链接地址
	String numUrl = AddressData.URLheadS2 + "index.php?c=flow&a=update_cart";
	/**
	 * The totals from the last cart response, and dPrice from the discount request. They stay ""
	 * until a response sets them.
	 */
	String num = "";
	String tPrice = "";
	String amount = "";
	String dPrice = "";
	/**
	 * The quantity edit waiting to be sent: number is the quantity as a string, recid is the cart
	 * line id. numChange reads both, so they must be set before it is called.
	 */
	String number = "0";
	String recid = "";
	private JSONArray goodListArray;
	/**
	 * True while a typed quantity is waiting to be sent when the keyboard closes. The +/- buttons
	 * and a keyboard opening set it back to false.
	 */
	private Boolean gunmChange = false;
	SharedPreferences.Editor edtior;
	SharedPreferences pref;
	SharedPreferences prefCityId;
	private boolean over;
	String userId;
	Boolean isNull = true;
	/**
	 * One counter shared by every row's +/- buttons. A row whose quantity field is empty can start
	 * from the value another row left in it.
	 */
	int count;
	private int num1;
	private int num2;
	private int loadNum;
	/**
	 * Static handle to the live screen. onDestroy clears it only when it still points at this
	 * instance.
	 */
	public static ShoppingCartActivity Instance = null;
	/**
	 * History goods URL; the city id and "&uid=" plus the user id are appended to it at request
	 * time.
	 */
	private String preferentialUrl = AddressData.URLheadS2
			+ "?c=user&a=user_goods&cityid=";
	private String clnUrl = AddressData.URLhead
			+ "index.php?c=flow&a=delete_cart&uid=";
	/**
	 * Stays "0" until init_view reads CityId from the "UserInfo" preferences.
	 */
	String cityID = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoppingcart);
		myapp = (Myapplication) getApplication();
		// 将当前Activity的对象赋给Instance
		Instance = this;
		// init_view has to run before the message is posted, because the handler's loads use pref,
		// userId and the views it looks up.
		init_view();

		// mHandler was created on the main thread, so sending to it from the pool thread still
		// runs show() and the three requests on the UI thread after onCreate returns.
		MyThreadPool.submit(new Runnable() {
			public void run() {
				Message message = new Message();
				message.what = 1;
				mHandler.sendMessage(message);
			}
		});
	}

	@Override
	public void onResume() {
		if (myapp.equals("null") || myapp == null) {
			myapp = (Myapplication) getApplication();
		}
		super.onResume();
	}

	// 历史购买
	public void HistoryGoods() {
		// The user id goes into the URL even when logged out, as its "0" default. The city comes
		// from the CityId preference.
		String url = preferentialUrl + cityID + "&uid=" + userId;
		System.out.println("历史列表:" + url);
		JsonObjectRequest mosResult = new JsonObjectRequest(
				Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject result) {
						// A fresh list is built for each response, so the adapter is never handed
						// a list that is still being filled.
						hisGoodsBean = new ArrayList<HisGoodsBean>();// 历史购买
						try {
							// A "data" value equal to the text "null" means there is no history:
							// the grid and its title are hidden and cartList_view is shown. Any
							// other value does the reverse.
							if (!result.getString("data").equals("null")) {
								sphGridView.setVisibility(View.VISIBLE);// 历史购买显示
								sphtextView.setVisibility(View.VISIBLE);// 历史购买显示
								cartList_view.setVisibility(View.GONE);
								JSONArray object = result.getJSONArray("data");
								int catnum = object.length();
								for (int i = 0; i < catnum; i++) {
									HisGoodsBean cBean = new HisGoodsBean();
									cBean.id = object.getJSONObject(i)
											.getString("id");
									cBean.name = object.getJSONObject(i)
											.getString("goods_name");
									cBean.market_price = object.getJSONObject(i)
											.getString("market_price");
									cBean.shop_price = object.getJSONObject(i)
											.getString("shop_price");
									String spp = object.getJSONObject(i)
											.getString("promote_price");
									// Empty and zero-valued promotion prices become "", because
									// the grid adapter shows shop_price whenever promote_price is
									// "".
									if (spp.equals("") || spp.equals("￥0.00元")
											|| spp.equals("￥0元")
											|| spp.equals("0")) {
										cBean.promote_price = "";
									} else {
										cBean.promote_price = spp;
									}
									cBean.thumb = object.getJSONObject(i)
											.getString("thumb");
									cBean.suggested_price = object
											.getJSONObject(i).getString(
													"suggested_price");
									cBean.profit_price = object
											.getJSONObject(i).getString(
													"profit_price");
									cBean.is_on_price = object
											.getJSONObject(i).getString(
													"is_on_price");
									cBean.isagency = object.getJSONObject(i)
											.getString("isagency");
									cBean.isverifystatus = object
											.getJSONObject(i)
											.getString("isverifystatus");
									cBean.isapplyagency = object
											.getJSONObject(i).getString(
													"isapplyagency");
									cBean.supplier_id = object.getJSONObject(i)
											.getString("supplier_id");
									hisGoodsBean.add(cBean);
								}
								// The adapter is created only once. Later responses swap in the
								// new list through onChage, and the first bind also scrolls the
								// outer ScrollView back to the top.
								if (hisGoodsAdapter == null) {
									hisGoodsAdapter = new HisGoodsAdapters(
											ShoppingCartActivity.this,
											hisGoodsBean, userId);
									if (sphGridView != null) {
										sphGridView.setAdapter(null);
										sphGridView
												.setAdapter(hisGoodsAdapter);
										llNullCart.smoothScrollTo(0, 0);
									}
								} else {
									hisGoodsAdapter.onChage(hisGoodsBean,
											userId);
								}
							} else {
								cartList_view.setVisibility(View.VISIBLE);
								sphGridView.setVisibility(View.GONE);// 历史购买隐藏
								sphtextView.setVisibility(View.GONE);// 历史购买隐藏
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError arg0) {
						arg0.printStackTrace();
					}
				});

		// The tag lets onDestroy cancel this request so its callback never reaches views that have
		// been set to null.
		mosResult.setTag("hismgoods");
		Myapplication.getHttpQueues().add(mosResult);
	}

	@Override
	protected void onDestroy() {
		setContentView(R.layout.a);
		// Cancelling these tags stops their responses from being delivered, which matters because
		// the fields below are set to null and the listeners dereference them.
		Myapplication.getHttpQueues().cancelAll("Shoping1Cart");
		Myapplication.getHttpQueues().cancelAll("hismgoods");
		Myapplication.getHttpQueues().cancelAll("shopNumChange");
		Myapplication.getHttpQueues().cancelAll("shopclean");
		Myapplication.getHttpQueues().cancelAll("delete");
		// A newer instance may already have replaced Instance, so only this instance's own
		// reference is cleared.
		if (Instance == this) {
			Instance = null;
		}
		if (shoppingbtn != null) {
			shoppingbtn.setOnClickListener(null);
			shoppingbtn = null;
		}

		llNullCart = null;
		goodListArray = null;
		cartAllprice = null;
		if (spcddelete != null) {
			spcddelete.setOnClickListener(null);
			spcddelete.setVisibility(View.VISIBLE);
			spcddelete = null;
		}
		if (sphGridView != null) {
			sphGridView.setOnItemClickListener(null);
			sphGridView.setAdapter(null);
			sphGridView.setVisibility(View.VISIBLE);
			sphGridView = null;
		}
		if (cartList != null) {
			cartList.setAdapter(null);
			cartList.setVisibility(View.VISIBLE);
			cartList = null;
		}
		logt_no = null;
		logtf = null;
		relativeLayout1 = null;
		cartList_view = null;
		if (cartAccount != null) {
			cartAccount.setOnClickListener(null);
			cartAccount = null;
		}
		if (scListBean != null) {
			scListBean.clear();
			scListBean = null;
		}
		if (adapter != null) {
			adapter.close();
			adapter = null;
		}
		if (hisGoodsBean != null) {
			hisGoodsBean.clear();
			hisGoodsBean = null;
		}
		hisGoodsAdapter = null;

		System.gc();
		super.onDestroy();

	}

	public void shopCartChange() {
		// Reads user_id again so that a login or logout made on another screen is used by the
		// requests that follow.
		userId = pref.getString("user_id", "0");
		Destroy();
		// When AddressData.classSet is non-empty, the refresh goes to
		// HomePageActivity.instance.infoCart(0), if that instance exists. Otherwise this screen
		// reloads through the same message 1 path as onCreate.
		if (AddressData.classSet.size() != 0) {
			if (HomePageActivity.instance != null) {
				HomePageActivity.instance.infoCart(0);
			}
		} else {
			MyThreadPool.submit(new Runnable() {
				public void run() {
					Message message = new Message();
					message.what = 1;
					mHandler.sendMessage(message);
				}
			});
		}
	}

	public void Destroy() {
		// The adapters hold these same list objects, so clearing them also empties the adapters'
		// data. The views are not told until the next response replaces the lists.
		if (scListBean != null) {
			scListBean.clear();
			scListBean = null;
		}
		if (hisGoodsBean != null) {
			hisGoodsBean.clear();
			hisGoodsBean = null;
		}
	}

	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what == 1 does anything: it calls show() first and then starts the cart,
			// discount and history requests. Other codes fall through to the default handling.
			switch (msg.what) {
			case 1:
				show();
				ShoppingCart();// 购物车
				Discount();// 优惠
				HistoryGoods();// 历史购买
				break;
			}
			super.handleMessage(msg);
		}
	};

	public void ShoppingCart() {
		// Logged-out state is decided by the raw preference being "", while userId defaults to
		// "0". With no user the login panel is shown, the cart area is hidden and no request is
		// sent.
		if (pref.getString("user_id", "").equals("")) {
			logtf.setVisibility(View.VISIBLE);
			logt_no.setVisibility(View.GONE);
			relativeLayout1.setVisibility(View.GONE);
			llNullCart.smoothScrollTo(0, 0);
			dismiss();
		} else {
			logtf.setVisibility(View.GONE);
			logt_no.setVisibility(View.GONE);
			// Uses the userId field, which init_view or shopCartChange last read, not the
			// preference read just above.
			String url = cartUrl + userId + "&identity=1";
			System.out.println("购物车列表：" + url);
			JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url,
					null, new Response.Listener<JSONObject>() {

						@SuppressLint("NewApi")
						@Override
						public void onResponse(JSONObject result) {
							// The list is replaced before parsing. If errorMessage is not empty or
							// a key is missing, showListView still receives an empty or partly
							// filled list.
							scListBean = new ArrayList<ShoppingCartBean>();
							try {

								String data = result.getString("data");
								String eMsg = result.getString("errorMessage");
								// Only a response with an empty errorMessage changes the panels,
								// the totals, the tab badge and the goodsnum preference.
								if (eMsg.equals("")) {
									// The text "null" in "data" means an empty cart: the list and
									// totals bar are hidden and the tab badge is set to "0" and
									// hidden.
									if (!data.equals("null")) {
										logt_no.setVisibility(View.GONE);
										cartList.setVisibility(View.VISIBLE);
										relativeLayout1
												.setVisibility(View.VISIBLE);
										JSONObject object = new JSONObject(data);
										goodListArray = object
												.getJSONArray("goods_list");
										int gSize = goodListArray.length();

										for (int i = 0; i < gSize; i++) {
											ShoppingCartBean scBean = new ShoppingCartBean();
											scBean.g_rec_id = goodListArray
													.getJSONObject(i).getString(
															"rec_id");// rec_id
											scBean.g_goods_name = goodListArray
													.getJSONObject(i).getString(
															"goods_name");
											scBean.g_market_price = goodListArray
													.getJSONObject(i).getString(
															"market_price");
											scBean.g_goods_price = goodListArray
													.getJSONObject(i).getString(
															"goods_price");
											scBean.g_goods_number = goodListArray
													.getJSONObject(i).getString(
															"goods_number");
											scBean.g_subtotal = goodListArray
													.getJSONObject(i).getString(
															"subtotal");
											scBean.g_goods_img = goodListArray
													.getJSONObject(i).getString(
															"goods_img");
											// 是否赠品
											scBean.is_gift = goodListArray
													.getJSONObject(i).getString(
															"is_gift");
											scListBean.add(scBean);
										}
										JSONObject total = object
												.getJSONObject("total");
										// amount, tPrice and num are kept for the checkout button.
										// Only tPrice is shown on screen, and num becomes the tab
										// badge text.
										amount = total
												.getString("goods_amount");
										tPrice = total.getString("goods_price");
										num = total.getString("total_number");
										cartAllprice.setText(tPrice);
										myapp.getTabmsg()
												.setText(num + "");
										myapp.getTabmsg()
												.setVisibility(
														View.VISIBLE);
									} else {
										llNullCart.smoothScrollTo(0, 0);
										logt_no.setVisibility(View.VISIBLE);
										cartList.setVisibility(View.GONE);
										relativeLayout1
												.setVisibility(View.GONE);
										// 购物车首页tab显示数量
										myapp.getTabmsg()
												.setText("0");
										myapp.getTabmsg()
												.setVisibility(View.GONE);
										dismiss();
									}
									// 购物车个数
									edtior.putString("goodsnum", myapp.getTabmsg().getText().toString());
									edtior.commit();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// This runs after the try block so the adapter is rebound even when
							// parsing failed partway.
							showListView(scListBean);
						}
					}, new Response.ErrorListener() {
						public void onErrorResponse(VolleyError arg0) {
							arg0.printStackTrace();
							// A network failure shows the empty-cart panel and a toast but leaves
							// the list rows as they were.
							logt_no.setVisibility(View.VISIBLE);
							dismiss();
							Toast.makeText(ShoppingCartActivity.this,
									"网络数据加载失败..重新加载！",
									Toast.LENGTH_LONG).show();
						}
					});

			// 20秒超时，重试1次
			request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));

			request.setTag("Shoping1Cart");
			Myapplication.getHttpQueues().add(request);
		}
	}

	private void showListView(List<ShoppingCartBean> Omlist) {
		// Once onDestroy has set cartList to null, a call with no adapter binds nothing. Either
		// way dismiss() still runs.
		if (adapter == null && cartList != null) {
			adapter = new ShoppingCartAdapter(this, Omlist);
			cartList.setAdapter(null);
			cartList.setAdapter(adapter);
		} else if (adapter != null) {
			adapter.onDateChange(Omlist);
		}
		dismiss();
	}

	/**
	 * 购物车数量改变
	 */
	private void numChange() {

		// The three values are sent as string fields of a JSON POST body, taken from the shared
		// fields at call time.
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", userId);
		params.put("recid", recid);
		params.put("number", number);

		JSONObject object = new JSONObject(params);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, numUrl, object,
				new Response.Listener<JSONObject>() {

					public void onResponse(JSONObject arg0) {
						try {
							// Whatever the result, the cart is reloaded, so a quantity rejected
							// with errcode "1" goes back to the server's value after the toast.
							if (arg0.getString("errcode").equals("1")) {
								Toast.makeText(ShoppingCartActivity.this,
										arg0.getString("errorMessage"),
										Toast.LENGTH_LONG).show();
							}
							ShoppingCart();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					public void onErrorResponse(VolleyError arg0) {
						arg0.printStackTrace();
						Toast.makeText(ShoppingCartActivity.this,
								"数量修改失败，请重试",
								Toast.LENGTH_LONG).show();
						// The row's text was already changed on screen, so reloading puts the
						// server's quantity back after the failure.
						ShoppingCart();
					}
				});

		request.setTag("shopNumChange");
		Myapplication.getHttpQueues().add(request);
	}

	private void Discount() {// 优惠

		// Calls the same cart URL as ShoppingCart a second time, only to read
		// data.discount.discount into dPrice.
		JsonObjectRequest Discount = new JsonObjectRequest(Request.Method.GET, cartUrl
				+ userId + "&identity=1", null,
				new Response.Listener<JSONObject>() {

					public void onResponse(JSONObject result) {
						try {
							String data = result.getString("data");
							JSONObject object = new JSONObject(data);
							JSONObject total = object
									.getJSONObject("discount");
							dPrice = total.getString("discount");
						} catch (Exception e) {
							// Any parse failure sets dPrice to "". A network error leaves the old
							// value in place.
							dPrice = "";
						}
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError arg0) {

					}
				});
		Discount.setTag("DiscountNew");
		Myapplication.getHttpQueues().add(Discount);
	}

	private void init_view() {
		// ***************************软键盘**************************************
		SoftKeyboardStateHelper softkeyboard = new SoftKeyboardStateHelper(
				findViewById(R.id.shoppingCartLL));
		softkeyboard.addSoftKeyboardStateListener(this);

		shoppingbtn = (TextView) findViewById(R.id.shoppingbtn);

		llNullCart = (ScrollView) findViewById(R.id.llNullCart);
		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		cartList = (SpAccountListview) findViewById(R.id.cartList);// 购物车产品列表
		cartList_view = (View) findViewById(R.id.cartList_view);
		cartAllprice = (TextView) findViewById(R.id.cartAllprice);// 总计
		sphtextView = (TextView) findViewById(R.id.sphtextView);
		cartAccount = (Button) findViewById(R.id.cartAccount);// 结算
		sphGridView = (CustomGridView) findViewById(R.id.sphGridView);
		logt_no = (LinearLayout) findViewById(R.id.logt_no);
		logtf = (LinearLayout) findViewById(R.id.logtf);
		shopclean = (TextView) findViewById(R.id.shopclean);
		// Two preference files are used: "UserInfo" for CityId, and "User" for user_id plus the
		// values this screen writes through the shared edtior.
		prefCityId = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		cityID = prefCityId.getString("CityId", "0");
		pref = getSharedPreferences("User", MODE_PRIVATE);
		edtior = pref.edit();
		// The "0" default means logged-out users still send uid=0 in the discount and history
		// requests.
		userId = pref.getString("user_id", "0");
		cartAccount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The checkout figures are passed through the "User" preferences rather than
				// intent extras. They are whatever the last responses set, or "" if none arrived.
				edtior.putString("oneNum", num);
				edtior.putString("twoAmount", amount);
				edtior.putString("threetPrice", tPrice);
				edtior.putString("fourPrice", dPrice);
				edtior.commit();
				intent.setClass(ShoppingCartActivity.this,
						AccountActivity.class);

				startActivity(intent);

			}
		});

		shoppingbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Writes login2 as false before opening the login screen.
				edtior.putBoolean("login2", false);
				edtior.commit();
				intent.setClass(ShoppingCartActivity.this, LoginActivity.class);
				startActivity(intent);
			}

		});

		sphGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent in = new Intent();
				in.putExtra("hisGoods", "购物车历史");
				// position indexes hisGoodsBean, the same list the grid adapter is showing.
				in.putExtra("id", hisGoodsBean.get(position).id.toString());
				in.setClass(ShoppingCartActivity.this,
						ClassificationGoodsCart.class);
				startActivity(in);
			}
		});

		shopclean.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				System.out.println(clnUrl + userId + "&identity=1");
				JsonObjectRequest mosResult = new JsonObjectRequest(
						Request.Method.GET, clnUrl + userId + "&identity=1",
						null, new Response.Listener<JSONObject>() {
							public void onResponse(JSONObject result) {
								try {
									// Only errcode "0" counts as a cleared cart and triggers a
									// reload. Other codes show a toast, and network errors are
									// only logged.
									if (result.getString("errcode").equals("0")) {
										ShoppingCart();
									} else {
										Toast.makeText(
												ShoppingCartActivity.this,
												"购物车清空失败，请重试",
												Toast.LENGTH_LONG).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

						}, new Response.ErrorListener() {
							public void onErrorResponse(VolleyError arg0) {
								arg0.printStackTrace();

							}
						});

				mosResult.setTag("shopclean");
				Myapplication.getHttpQueues().add(mosResult);
			}
		});

	}

	/**
	 * Sends the "ExitApp" broadcast, then finishes this screen directly through the superclass
	 * finish.
	 */
	protected void myExit() {
		Intent intent = new Intent();
		intent.setAction("ExitApp");
		sendBroadcast(intent);
		super.finish();
	}

	/**
	 * An inner class, so the row listeners can write the activity's number, recid, count and
	 * gunmChange fields and call numChange.
	 */
	public class ShoppingCartAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<ShoppingCartBean> mlist;

		public ShoppingCartAdapter(Context context,
				List<ShoppingCartBean> mlist2) {
			mInflater = LayoutInflater.from(context);
			mlist = mlist2;
		}

		/**
		 * Replaces the list reference and redraws the rows. The list passed in is the activity's
		 * scListBean.
		 */
		public void onDateChange(List<ShoppingCartBean> mlist2) {
			mlist = mlist2;
			this.notifyDataSetChanged();
		}

		/**
		 * Clears the list in place. Because the same object is shared, this empties scListBean as
		 * well.
		 */
		public void close() {
			mlist.clear();
		}

		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			// Inflated rows keep their ViewHolder in the view tag. Listeners are set again on
			// every bind because they capture this position and holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater
						.inflate(R.layout.shopingcart_item, null);
				holder.spcdImgId = (ImageView) convertView
						.findViewById(R.id.spcdImgId);// 产品图片ID
				holder.spcdTextName = (TextView) convertView
						.findViewById(R.id.spcdTextName);// 产品名称
				holder.spcdTextPrice = (TextView) convertView
						.findViewById(R.id.spcdTextPrice);// 产品单价
				holder.spcdTextPriceAll = (TextView) convertView
						.findViewById(R.id.spcdTextPriceAll);// 产品小计
				holder.addNumL = (MyImageView) convertView
						.findViewById(R.id.addNumL);// 购物车减号
				holder.addNumR = (MyImageView) convertView
						.findViewById(R.id.addNumR);// 购物车加号
				holder.addNum = (EditText) convertView
						.findViewById(R.id.addNum);// 购物车产品数目
				holder.spcddelete = (TextView) convertView
						.findViewById(R.id.spcddelete);// 购物车删除按钮

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final ShoppingCartBean csp = mlist.get(position);

			String url = csp.g_goods_img;
			holder.spcdImgId.setTag(url);
			android.view.ViewGroup.LayoutParams hh = holder.spcdImgId
					.getLayoutParams();
			int width = hh.width;
			int height = hh.height;
			// Only an explicit size of 0 skips loading. WRAP_CONTENT (-2) or MATCH_PARENT (-1)
			// pass the check and are handed to the loader unchanged.
			if (width != 0 && height != 0) {
				if (url != null) {
					holder.spcdImgId.setTag(url);
					ImageUtil.img.imgBitmap(holder.spcdImgId, url, width,
							height, new ImageLoaderImg.imageInterface() {

								public void imageload(Bitmap bitmap) {
									if (bitmap != null) {

										holder.spcdImgId.setImageBitmap(bitmap);
									} else {
										// A null bitmap from the loader shows the launcher icon
										// instead.
										holder.spcdImgId
												.setImageResource(R.drawable.ic_launcher);
									}
								}
							});
				}
			}

			holder.spcdTextName.setText(csp.g_goods_name);
			holder.spcdTextPrice.setText(csp.g_goods_price);

			holder.spcdTextPriceAll.setText(csp.g_subtotal);

			// The old watcher is removed before setText. Otherwise, filling a recycled row would
			// look like a typed edit and record this row's quantity as pending.
			if (holder.watcher != null) {
				holder.addNum.removeTextChangedListener(holder.watcher);
				holder.watcher = null;
			}
			holder.addNum.setText(csp.g_goods_number);

			// Any is_gift other than "0" marks a gift line: delete and +/- are hidden and the
			// field is disabled, so gifts can't be changed from here.
			if (!csp.is_gift.equals("0")) {
				holder.spcddelete.setVisibility(View.GONE);
				holder.addNumL.setVisibility(View.GONE);
				holder.addNumR.setVisibility(View.GONE);
				holder.addNum.setEnabled(false);
			} else {
				holder.spcddelete.setVisibility(View.VISIBLE);
				holder.addNumL.setVisibility(View.VISIBLE);
				holder.addNumR.setVisibility(View.VISIBLE);
				holder.addNum.setEnabled(true);
			}
			// ***************************加减按钮*******************************
			holder.addNumL.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Example: a field showing "3" sends number "2" for this row's rec_id. A value
					// of 1 or less just resets the text to "1" and sends nothing.
					gunmChange = false;
					if (!holder.addNum.getText().toString().equals("")) {
						count = Integer.valueOf(holder.addNum.getText()
								.toString());
					}
					if (count <= 1) {
						holder.addNum.setText("1");

					} else {
						// The new value is shown before the request. The cart reload that follows
						// either response replaces it with the server's quantity.
						holder.addNum.setText(String.valueOf(--count));
						number = holder.addNum.getText().toString();
						recid = scListBean.get(position).g_rec_id;
						numChange();
					}

				}
			});
			holder.addNumR.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// An empty field falls back to the quantity from the last load. Example:
					// goods_number "5" shows and sends "6". No upper limit is checked here.
					gunmChange = false;
					if (!holder.addNum.getText().toString().equals("")) {
						count = Integer.valueOf(holder.addNum.getText()
								.toString());
					} else {
						count = Integer.valueOf(csp.g_goods_number);
					}
					holder.addNum.setText(String.valueOf(++count));
					number = holder.addNum.getText().toString();
					recid = scListBean.get(position).g_rec_id;
					numChange();
				}
			});

			// The watcher exists only while the field has focus. Losing focus removes it without
			// sending anything.
			holder.addNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (holder.watcher != null) {
						holder.addNum.removeTextChangedListener(holder.watcher);
						holder.watcher = null;
					}
					if (hasFocus) {
						// This flag is set when focus is gained; the keyboard-open callback and
						// the watcher below decide whether it is still true when the keyboard
						// closes.
						gunmChange = true;
						holder.watcher = new TextWatcher() {
							CharSequence cs;

							@Override
							public void onTextChanged(CharSequence s,
									int start, int before, int count) {
								cs = s;
							}

							@Override
							public void beforeTextChanged(CharSequence s,
									int start, int count, int after) {

							}

							@Override
							public void afterTextChanged(Editable s) {
								String num = cs.toString();
								// A value is recorded when it is non-empty and differs from the
								// pending one or belongs to another row. Example: pending "2" for
								// line A, then typing "2" in line B still records B.
								if (!num.equals("") && (!number.equals(num) || !scListBean.get(position).g_rec_id.equals(recid))) {
									number = num;
									recid = scListBean.get(position).g_rec_id;
									System.out.println(recid + ">>num>>" + num);
									gunmChange = true;
								}
							}
						};
						holder.addNum.addTextChangedListener(holder.watcher);
					}
				}
			});

			// *******************************删除*********************
			holder.spcddelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(v
							.getContext());
					// The dialog can't be dismissed by back or an outside tap, so only the two
					// buttons close it.
					builder.setMessage("你要确定删除吗？")
							.setCancelable(false)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {

											String url = deleteUrl + userId
													+ "&recid="
													+ scListBean.get(position).g_rec_id;
											JsonObjectRequest delete = new JsonObjectRequest(
													Request.Method.GET,
													url,
													null,
													new Response.Listener<JSONObject>() {
														public void onResponse(
																JSONObject result) {
															// A missing errcode is treated as "0", meaning
															// success. Any response reloads the cart, while a
															// network error only shows a toast.
															if (!"0".equals(result.optString("errcode", "0"))) {
																Toast.makeText(
																		ShoppingCartActivity.this,
																		"删除失败，请重试",
																		Toast.LENGTH_LONG).show();
															}
															ShoppingCart();

														}
													},
													new Response.ErrorListener() {
														public void onErrorResponse(
																VolleyError arg0) {
															arg0.printStackTrace();
															Toast.makeText(
																	ShoppingCartActivity.this,
																	"删除失败，请重试",
																	Toast.LENGTH_LONG).show();
														}
													});

											delete.setTag("delete");
											Myapplication.getHttpQueues().add(
													delete);

										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					AlertDialog alert = builder.create();
					alert.show();
				}
			});

			return convertView;
		}

	}

	/**
	 * Static, and used only by ShoppingCartAdapter. The history adapter declares its own
	 * ViewHolder, which takes precedence inside that class.
	 */
	static class ViewHolder {
		public ImageView spcdImgId;// 产品图片ID--1
		public TextView spcdTextName;// 产品名称--2
		public TextView spcdTextPrice;// 产品单价--3
		public TextView spcdTextPriceAll;// 产品小计--4
		private MyImageView addNumL;// 购物车减号--5
		private MyImageView addNumR;// 购物车加号--6
		private EditText addNum;// 购物车产品数目--7
		/**
		 * The watcher currently attached to addNum, kept so the next bind or focus change can
		 * remove it.
		 */
		private TextWatcher watcher;
		public TextView spcddelete;// 购物车删除按钮--8

	}

	/**
	 * Draws the history grid. uid "0" is treated as logged out and hides every price behind login
	 * prompts.
	 */
	public class HisGoodsAdapters extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<HisGoodsBean> mlist;
		private Context mContext;
		private String uid;

		public HisGoodsAdapters(Context context, List<HisGoodsBean> list,
				String uid) {
			mInflater = LayoutInflater.from(context);
			mlist = list;
			mContext = context;
			this.uid = uid;
		}

		/**
		 * Swaps in a new list and user id together so prices follow the current login state.
		 */
		public void onChage(List<HisGoodsBean> list, String uid) {
			mlist = list;
			this.uid = uid;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inside this class, ViewHolder means HisGoodsAdapters.ViewHolder, not the cart row
			// holder above.
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.shop_griditem, null);
				viewHolder.gridItemImage = (ImageView) convertView
						.findViewById(R.id.shop_gridItemImage);
				viewHolder.shop_dl = (ImageView) convertView
						.findViewById(R.id.shop_dl);
				viewHolder.gridItemName = (TextView) convertView
						.findViewById(R.id.shop_gridItemName);
				viewHolder.gridItemShopprice = (TextView) convertView
						.findViewById(R.id.shop_gridItemShopprice);
				viewHolder.gridItemMarketprice = (TextView) convertView
						.findViewById(R.id.shop_gridItemMarketprice);
				viewHolder.shop_suggested_price = (TextView) convertView
						.findViewById(R.id.shop_suggested_price);
				viewHolder.shop_profit_price = (TextView) convertView
						.findViewById(R.id.shop_profit_price);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final HisGoodsBean bean = mlist.get(position);
			String url = bean.thumb;
			viewHolder.gridItemImage.setTag(url);
			ImageLoaderUtil.getImage(mContext, viewHolder.gridItemImage, url,
					R.drawable.ic_launcher, R.drawable.ic_launcher, 0, 0);
			viewHolder.gridItemName.setText(bean.name);
			// Logged out: each price field gets a login prompt and the agency badge is hidden.
			if (uid.equals("0")) {
				viewHolder.gridItemShopprice
						.setText("代理价登录后查看");
				viewHolder.shop_suggested_price.setText("建议售价:登录后查看");
				viewHolder.gridItemMarketprice.setText("市场采购价:登录后查看");
				viewHolder.shop_profit_price.setText("登录后查看");
				viewHolder.shop_dl.setVisibility(View.GONE);
			} else {
				viewHolder.gridItemMarketprice.setText("市场采购价:"
						+ bean.market_price);
				viewHolder.shop_profit_price
						.setText(bean.profit_price);
				// isapplyagency "0" shows the apply badge, which opens AgentActivity's window on
				// click. Other values use the applied image and remove the listener, which a
				// recycled view might still carry.
				if (bean.isapplyagency.equals("0")) {
					viewHolder.shop_dl
							.setBackgroundResource(R.drawable.agent_sq);
					viewHolder.shop_dl.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							AgentActivity ap = new AgentActivity(
									ShoppingCartActivity.this, userId,
									"ShoppingCartActivity");
							ap.showWindow(v, bean.id, null, "0",
									bean.supplier_id);// 申请
						}
					});

				} else {
					viewHolder.shop_dl
							.setBackgroundResource(R.drawable.agent_sq_y);
					viewHolder.shop_dl.setOnClickListener(null);
				}
				// When is_on_price is "0", prices depend on agency state. A non-agent with
				// isverifystatus "0" gets signing prompts instead of prices. A non-agent with
				// another status gets the examine badge, overriding the one set above.
				if (bean.is_on_price.equals("0")) {
					if (bean.isagency.equals("0")) {// 未代理
						if (bean.isverifystatus.equals("0")) {// 未签约
							viewHolder.gridItemShopprice
									.setText("代理价签约后查看");
							viewHolder.shop_suggested_price.setText("建议售价:签约后查看");
							viewHolder.gridItemMarketprice
									.setText("市场采购价:签约后查看");
							viewHolder.shop_profit_price.setText("签约后查看");
						} else {
							viewHolder.shop_dl
									.setBackgroundResource(R.drawable.agent_examin);
							// 设置是否促销价格
							if (bean.promote_price.equals("")) {
								viewHolder.gridItemShopprice
										.setText(bean.shop_price);
							} else {
								viewHolder.gridItemShopprice
										.setText(bean.promote_price);
							}
							viewHolder.shop_suggested_price
									.setText("建议售价:" + bean.suggested_price);
						}

					} else {
						viewHolder.shop_dl
								.setBackgroundResource(R.drawable.agent_y);
						if (bean.promote_price.equals("")) {
							viewHolder.gridItemShopprice
									.setText(bean.shop_price);
						} else {
							viewHolder.gridItemShopprice
									.setText(bean.promote_price);
						}
						viewHolder.shop_suggested_price
								.setText("建议售价:" + bean.suggested_price);
					}
				} else {

					// For any is_on_price other than "0", prices are shown whatever the agency
					// state.
					if (bean.promote_price.equals("")) {
						viewHolder.gridItemShopprice.setText(bean.shop_price);
					} else {
						viewHolder.gridItemShopprice
								.setText(bean.promote_price);
					}
					viewHolder.shop_suggested_price.setText("建议售价:"
							+ bean.suggested_price);
				}
			}
			return convertView;
		}

		class ViewHolder {
			public ImageView gridItemImage;
			public TextView gridItemName;
			public TextView gridItemShopprice;
			public TextView gridItemMarketprice;
			public TextView shop_suggested_price;// 建议售价
			public TextView shop_profit_price;// 利润
			public ImageView shop_dl;

		}
	}

	@Override
	public void onSoftKeyboardOpened(int keyboardHeightInPx) {
		// Clears the pending flag each time the keyboard opens. Only a value the row watcher
		// records after that makes the close send a request.
		gunmChange = false;
	}

	@Override
	public void onSoftKeyboardClosed() {
		// Sends the typed quantity held in number and recid. numChange then reloads the cart, so
		// the rows redraw with server values.
		if (gunmChange) {
			numChange();
		}
	}
}
