/*
 * Shows one of three server-fed lists, chosen by the "order" intent extra: a goods list, a
 * shortage-registration list or an order list of a given status. Each mode sends a Volley GET to
 * the "url" extra and parses the response's "data" array into beans for its adapter. A "data"
 * string of "null" or a network error hides the list and shows a one-time empty notice. The order
 * and shortage lists show the first 10 rows and keep the array in ja, so each load-more callback
 * from LoadListView appends up to 10 more after a 1.5 s delay. Pull-to-refresh waits 500 ms on a
 * pool thread, then mHandler re-requests the order list, and onDestroy cancels the requests by
 * tag.
 */
package com.daldetor.gongxiao.shop;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.MyThreadPool;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.Adapter.ShopMAdapter;
import com.daldetor.gongxiao.page.Adapter.ShopOAdapter;
import com.daldetor.gongxiao.page.Adapter.ShopWOAdapter;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.Bean.ShopMGoodsBean;
import com.daldetor.gongxiao.page.Bean.ShopMOrderBean;
import com.daldetor.gongxiao.page.Bean.ShopMWantOrdersBean;
import com.daldetor.gongxiao.page.LoadListView;
import com.daldetor.gongxiao.page.usercenter.Library_outDetails;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopOrder extends BaseActivity implements LoadListView.ILoadListener,SwipeRefreshLayout.OnRefreshListener{
	/**
	 * Mode key from the intent: "" loads goods, "wantOrder" loads shortage registrations, and any
	 * other value loads orders; it also picks the title and the detail screen opened on click.
	 */
	private String order;
	private LoadListView shopviewLo;
	private ImageButton back;
	private ShopMAdapter smAdapter;
	private ShopOAdapter OAdapter;
	private ShopWOAdapter WOAdapter;
	private List<ShopMGoodsBean> smlist;
	private List<ShopMOrderBean> Omlist;
	private List<ShopMWantOrdersBean> womlist;
	private RelativeLayout layout;
	private LinearLayout shop_orderSV;
	private JsonObjectRequest request;
	private SwipeRefreshLayout  searchSV;
	/**
	 * Passed to LoadListView.over after each load-more. It turns true only when a load-more call
	 * finds the list already holding every row of ja, and a refresh clears it.
	 */
	private boolean over;
	// 分页
	private int SoNum;
	/**
	 * SoNum holds the total rows of the last order response, and SoNum2 is how many of them the
	 * first page shows, at most 10. Example: 25 rows give SoNum 25 and SoNum2 10.
	 */
	private int SoNum2;
	/**
	 * Total rows in the last shortage response, the end point for getLoadWantData.
	 */
	private int SoWantNum;
	/**
	 * Per-batch counters that cap each load-more at 10 appended beans; onLoad resets them to 0
	 * after every batch.
	 */
	private int loadNum;
	private int loadWantNum;
	/**
	 * Last parsed "data" array of the order or shortage response, read again by the load-more
	 * methods. The goods mode parses into a local array instead.
	 */
	private JSONArray ja;
	//URL
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
		this.setContentView(R.layout.shop_order);
		AppClose.getInstance().addActivity(this);
		init();
	}
	
	private void init() {
		// 标题
		TextView shop_title = (TextView) findViewById(R.id.shopTitle);
		// 返回
		back = (ImageButton) findViewById(R.id.shopOback);
		// listview
		shopviewLo = (LoadListView) findViewById(R.id.shoplistviewLo);
		layout = (RelativeLayout) findViewById(R.id.shop_orderRl);
		shop_orderSV = (LinearLayout) findViewById(R.id.shop_orderLL);
		// 下拉刷新
		searchSV = (SwipeRefreshLayout) findViewById(R.id.shoplistviewSL);
		searchSV.setOnRefreshListener(this);//1.设置监听
		searchSV.setProgressBackgroundColorSchemeResource(R.color.group_true);//背景颜色
		searchSV.setColorSchemeResources(R.color.blue,R.color.groupt,R.color.groupt,R.color.groupt);//小图标颜色
		
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Intent in =getIntent();
		// order is dereferenced with equals below, so callers must supply the "order" extra; url
		// goes unchanged to whichever request runs.
		url = in.getStringExtra("url");
		order = in.getStringExtra("order");

		// Exactly one request is sent per creation, and everything after it happens in that
		// request's Volley callbacks.
		if(order.equals("")){
			shopGJson();
		}else if(order.equals("wantOrder")){
			shopWantOJson();
		}else{
			shopOJson();
		}
		// 加载
		if (order.equals("order1")) {
			shop_title.setText("待确认订单");
		}
		if (order.equals("order2")) {
			shop_title.setText("待支付订单");
		}
		if (order.equals("order10")) {
			shop_title.setText("待发货订单");
		}
		if (order.equals("order3")) {
			shop_title.setText("发货单列表");
		}
		if (order.equals("order4")) {
			shop_title.setText("已发货订单");
		}
		if (order.equals("order5")) {
			shop_title.setText("已完成订单");
		}
		if (order.equals("order6")) {
			shop_title.setText("无效订单");
		}
		if (order.equals("wantOrder")) {
			shop_title.setText("缺货登记");
		}
		if (order.equals("order9")) {
			shop_title.setText("售后订单");
		}
		
	}
	
	/*
	 * 下拉刷新的handler
	 */
	public Handler mHandler = new Handler() {
		// Runs on the main looper, because the Handler is created while the activity is built; 2
		// is the only handled message. It reloads only once Omlist exists, which means an order
		// response has arrived, so in goods or shortage mode a refresh only stops the spinner. The
		// spinner stops at once, before the new response comes back.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// searchSV is nulled in onDestroy, so a message that arrives after destruction
				// does nothing.
				if (searchSV != null) {
					over = false;
					// Paging is reset so the reloaded first page starts a fresh load-more
					// sequence.
					loadNum=0;
					if (Omlist!=null) {
						shopOJson();
					}
					searchSV.setRefreshing(false);
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	/****************************************************
	 * label1缺货订单的Json 加载 显示
	 ********************************************************/
	private void shopWantOJson() {
		System.out.println("----------365缺货登记接口订单----" + url);
		request = new JsonObjectRequest(Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// Each response builds a fresh list rather than appending to the old one.
						womlist = new ArrayList<ShopMWantOrdersBean>();
						try {
							// The server signals "no rows" with a "data" string of "null". If
							// "data" is absent, getString throws and the catch below only prints
							// the error, leaving the screen unchanged.
							if (!response.getString("data").equals("null")) {
								// 保存到成员变量，供上拉加载使用
								ja = response.getJSONArray("data");
								SoWantNum = ja.length();
								int in ;
								// Only the first 10 rows become beans now; the rest wait in ja for
								// getLoadWantData.
								if (SoWantNum>10) {
									in = 10;
								}else {
									in = SoWantNum;
								}
								for (int i = 0; i < in; i++) {
									ShopMWantOrdersBean bean = new ShopMWantOrdersBean();
									bean.goods_name = ja.getJSONObject(i)
											.getString("goods_name");
									bean.booking_time = ja.getJSONObject(i)
											.getString("booking_time");
									bean.link_man = ja.getJSONObject(i)
											.getString("link_man");
									bean.goods_number = ja.getJSONObject(i)
											.getString("goods_number");
									bean.is_dispose = ja.getJSONObject(i)
											.getString("is_dispose");
									bean.goods_desc = ja.getJSONObject(i)
											.getString("goods_desc");
									bean.tel = ja.getJSONObject(i)
											.getString("tel");
									
									womlist.add(bean);
								}
								showListWantView(womlist);
							} else {
								shop_orderSV.setVisibility(View.GONE);
								layout.setVisibility(View.VISIBLE);
								goinImg();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

								}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On any network or server error, the list area is swapped for the empty
						// notice; goinImg adds its views only once.
						shop_orderSV.setVisibility(View.GONE);
						layout.setVisibility(View.VISIBLE);
						goinImg();
					}
				});
		// The tag lets onDestroy cancel this request so that no callback touches the views it
		// nulls.
		request.setTag("shopwoJson");
		Myapplication.getHttpQueues().add(request);
	}
	/****************************************************
	 * label1订单的Json 加载 显示
	 * ********************************************************/
	private void shopOJson() {
		// Called at start and again on each refresh. The listener rebuilds Omlist from row 0, so a
		// refresh drops any rows that load-more had added.
		request = new JsonObjectRequest(Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Omlist = new ArrayList<ShopMOrderBean>();
						try {
							if (!response.getString("data").equals("null")) {
								ja = response.getJSONArray("data");
								// SoNum keeps the full count so getLoadData knows where the list
								// ends.
								SoNum = ja.length();
								if (SoNum > 10) {
									SoNum2 = 10;
								} else {
									SoNum2 = SoNum;
								}

								for (int i = 0; i < SoNum2; i++) {
									ShopMOrderBean Obean = new ShopMOrderBean();
									Obean.delivery_id = ja.getJSONObject(i).getString("delivery_id");
									Obean.add_time = ja.getJSONObject(i).getString("add_time");
									Obean.order_user = ja.getJSONObject(i)
											.getString("order_user");
									Obean.uid = ja.getJSONObject(i).getString("user_id");
									Obean.oid = ja.getJSONObject(i).getString("order_id");
									Obean.delivery_sn = ja.getJSONObject(i)
											.getString("delivery_sn");
									Obean.invoice_no = ja.getJSONObject(i)
											.getString("invoice_no");
									Obean.order_sn = ja.getJSONObject(i).getString("order_sn");
									Obean.order_status = ja.getJSONObject(i)
											.getString("order_status");
									Obean.pay_status = ja.getJSONObject(i)
											.getString("pay_status");
									Obean.shipping_status = ja.getJSONObject(i)
											.getString("shipping_status");
									Obean.order_amount = ja.getJSONObject(i)
											.getString("order_amount");
									Obean.goods_thumb=ja.getJSONObject(i).getString("goods_thumb");

									Omlist.add(Obean);
								}
								showListView(Omlist);
							} else {
								shop_orderSV.setVisibility(View.GONE);
								layout.setVisibility(View.VISIBLE);
								goinImg();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						shop_orderSV.setVisibility(View.GONE);
						layout.setVisibility(View.VISIBLE);
						goinImg();
					}
				});
		request.setTag("shopoJson");
		Myapplication.getHttpQueues().add(request);
	}
	/****************************************************
	 * label1订单 详情的跳转
	 * ********************************************************/
	private void shopOJsonTo() {
		// The listener reads the Omlist field at click time, so after a refresh it uses the
		// replacement list.
		shopviewLo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// Delivery lists (order3) open the outbound detail screen by delivery_id.
					// Every other order code opens ShopOrderTO with the user id, order id and
					// delivery number, and passes the order code on as "infor".
					if(order.equals("order3")){
						Intent in = new Intent(ShopOrder.this,
								Library_outDetails.class);
						in.putExtra("delivery_id",Omlist.get(position).delivery_id);
						in.putExtra("infor", "order3");
						startActivity(in);
					}else{
					Intent in = new Intent(ShopOrder.this,
							ShopOrderTO.class);
					in.putExtra("uuid", Omlist.get(position).uid);
					in.putExtra("ooid", Omlist.get(position).oid);
					in.putExtra("delivery_sn", Omlist.get(position).delivery_sn);
					in.putExtra("infor",order );
					startActivity(in);
					}
				} catch (IndexOutOfBoundsException e) {
					// A position outside Omlist ends here: the error is printed and the click is
					// ignored.
					e.printStackTrace();
				}
			}
		});
	}

	// 加载订单 显示
	private void showListView(List<ShopMOrderBean> Omlist) {
		// The first call wires the list: it registers this activity for load-more callbacks and
		// installs the adapter and the click handler once. Later calls only hand the current list
		// to the adapter.
		if (OAdapter == null) {
			shopviewLo.setInterface(this);
			OAdapter = new ShopOAdapter(this, Omlist);
			if (shopviewLo != null) {
				shopviewLo.setAdapter(null);
				shopviewLo.setAdapter(OAdapter);
				shopOJsonTo();
			}
		} else {
			OAdapter.onDateChange(Omlist);
		}
	}

	// 加载订单 显示
	private void getLoadData() {
		// Appends the next batch of up to 10 rows from ja to Omlist. The loop matches index i
		// against the current list size, and each add grows the size by one, so it copies
		// consecutive rows starting at the first missing one. Example: with SoNum 25 and 10 shown,
		// it appends rows 10 to 19; the next call appends rows 20 to 24; the call after that finds
		// 25 == SoNum and sets over. If a row fails to parse, the size stops matching later
		// indices, so that batch ends early.
		if (Omlist.size() == SoNum) {
			over = true;
		} else {
			for (int i = 0; i < SoNum; i++) {
				if (Omlist.size() == i && loadNum < 10) {
					ShopMOrderBean Obean = new ShopMOrderBean();
					try {
						Obean.add_time = ja.getJSONObject(i).getString(
								"add_time");
						Obean.order_user = ja.getJSONObject(i).getString(
								"order_user");
						Obean.order_sn = ja.getJSONObject(i).getString(
								"order_sn");
						Obean.uid = ja.getJSONObject(i).getString(
								"user_id");
						Obean.oid = ja.getJSONObject(i).getString(
								"order_id");
						
						Obean.delivery_sn = ja.getJSONObject(i).getString(
								"delivery_sn");
						Obean.invoice_no = ja.getJSONObject(i).getString(
								"invoice_no");
						Obean.delivery_id = ja.getJSONObject(i).getString(
								"delivery_id");
						Obean.order_status = ja.getJSONObject(i).getString(
								"order_status");
						Obean.pay_status = ja.getJSONObject(i).getString(
								"pay_status");
						Obean.shipping_status = ja.getJSONObject(i).getString(
								"shipping_status");
						Obean.order_amount = ja.getJSONObject(i).getString(
								"order_amount");
						Obean.goods_thumb = ja.getJSONObject(i).getString(
								"goods_thumb");
							Omlist.add(Obean);
						loadNum++;
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		}
	}
	
	// 加载订单 显示
	private void showListWantView(List<ShopMWantOrdersBean> wantList) {
		// The first call creates the adapter from the womlist field and registers load-more; later
		// calls pass wantList to the adapter.
		if (WOAdapter == null) {
			shopviewLo.setInterface(this);
			WOAdapter = new ShopWOAdapter(this, womlist);
			if (shopviewLo != null) {
				shopviewLo.setAdapter(null);
				shopviewLo.setAdapter(WOAdapter);
			}
		} else {
			WOAdapter.onDateChange(wantList);
		}
	}

	// 加载订单 显示
	private void getLoadWantData() {
		// Same batching as getLoadData, applied to womlist, SoWantNum and loadWantNum: consecutive
		// rows from the first missing one, at most 10 per call, and over once every row is shown.
		if (womlist.size() == SoWantNum) {
			over = true;
		} else {
			for (int i = 0; i < SoWantNum; i++) {
				if (womlist.size() == i && loadWantNum < 10) {
					ShopMWantOrdersBean bean = new ShopMWantOrdersBean();
					try {
						bean.goods_name = ja.getJSONObject(i).getString(
								"goods_name");
						bean.booking_time = ja.getJSONObject(i).getString(
								"booking_time");
						bean.link_man = ja.getJSONObject(i).getString(
								"link_man");
						bean.goods_number = ja.getJSONObject(i).getString(
								"goods_number");
						bean.is_dispose = ja.getJSONObject(i).getString(
								"is_dispose");
						bean.goods_desc=ja.getJSONObject(i).getString(
								"goods_desc");
						bean.tel=ja.getJSONObject(i).getString(
								"tel");
						womlist.add(bean);
						loadWantNum++;
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		}
	}

	/**
	 * Load-more callback, registered through setInterface in the two show methods. After 1.5 s, on
	 * the looper of the thread that called it, it appends a batch, resets the batch counter,
	 * reports over, refreshes the adapter and ends the loading state. Nothing happens until the
	 * list for the current mode exists.
	 */
	public void onLoad() {

		// 延时操作
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				if (order.equals("wantOrder")) {
					if (womlist!=null) {
						getLoadWantData();
						// The counter must return to 0 here, or the next batch would append
						// nothing, because each batch checks it against 10.
						loadWantNum = 0;
						shopviewLo.over(over);
						// 更新显示
						showListWantView(womlist);
						shopviewLo.loadComplete();
					}
				}else {
					if (Omlist!=null) {
						getLoadData();
						// Same reset as for the shortage list, so the next order batch can again
						// take up to 10 rows.
						loadNum = 0;
						shopviewLo.over(over);
						// 更新显示
						showListView(Omlist);
						shopviewLo.loadComplete();
					}
				}
							}
		}, 1500);
	}
	
	
	/****************************************************
	 * label2的Json 加载shopMGoods
	 * ********************************************************/
	private void shopGJson() {
		System.out.println("退款维修" + url);
		// Goods mode loads every row at once into a new ShopMAdapter, with no paging. This path
		// never calls setInterface and reads rows through a local array, leaving ja untouched.
		request = new JsonObjectRequest(Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						smlist = new ArrayList<ShopMGoodsBean>();
						try {
							if (!response.getString("data").equals("null")) {
								JSONArray ja = response.getJSONArray("data");
								int in = ja.length();
								for (int i = 0; i < in; i++) {
									ShopMGoodsBean bean = new ShopMGoodsBean();
									bean.goods_name = ja.getJSONObject(i)
											.getString("goods_name");
									bean.goods_sn = ja.getJSONObject(i)
											.getString("goods_sn");
									bean.goods_price = ja.getJSONObject(i)
											.getString("goods_price");
									bean.goods_number = ja.getJSONObject(i)
											.getString("goods_number");
									bean.is_on_sale = ja.getJSONObject(i)
											.getString("is_on_sale");

									smlist.add(bean);
								}
								smAdapter = new ShopMAdapter(ShopOrder.this, smlist);
								shopviewLo.setAdapter(smAdapter);
							} else {
								shop_orderSV.setVisibility(View.GONE);
								layout.setVisibility(View.VISIBLE);
								goinImg();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						shop_orderSV.setVisibility(View.GONE);
						layout.setVisibility(View.VISIBLE);
						goinImg();
					}
				});
		request.setTag("shopJson");
		Myapplication.getHttpQueues().add(request);
	}

	/******************************************************
	 * 数据为空时显示提示
	 ***********************************************/
	private boolean emptyShown;
	/**
	 * emptyShown ensures the notice is added once, even when several failures or empty responses
	 * arrive. It builds a centred image and a grey caption, which the bottom rule and a 100 px
	 * bottom margin keep low in the layout.
	 */
	private void goinImg() {
		if (emptyShown) {
			return;
		}
		emptyShown = true;
		ImageView iv = new ImageView(ShopOrder.this);
		iv.setBackgroundResource(R.drawable.un_06_2);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		iv.setLayoutParams(params);

		TextView tv = new TextView(ShopOrder.this);
		tv.setText("暂时没有商品订单");
		tv.setTextColor(Color.parseColor("#666666"));
		tv.setTextSize(20);
		tv.setGravity(Gravity.CENTER);
		LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params2.addRule(RelativeLayout.CENTER_IN_PARENT);
		params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params2.setMargins(0, 0, 0, 100);
		
		tv.setLayoutParams(params2);

		layout.addView(iv);
		layout.addView(tv);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling all three tags keeps pending responses from reaching the views that are
		// nulled below.
		Myapplication.getHttpQueues().cancelAll("shopJson");
		Myapplication.getHttpQueues().cancelAll("shopoJson");
		Myapplication.getHttpQueues().cancelAll("shopwoJson");
		if (searchSV != null) {
			searchSV.setOnRefreshListener(null);
			searchSV.setVisibility(View.VISIBLE);
			searchSV = null;
		}
		shopviewLo=null;
		smAdapter=null;
		OAdapter=null;
		smlist=null;
		Omlist=null;
		womlist=null;
		back=null;
		layout=null;
		shop_orderSV=null;
		request=null;
		
	}
	@Override
	public void onRefresh() {
		// The 500 ms wait runs on a pool thread so the main thread stays free; the reload itself
		// is sent to mHandler because it touches views.
		MyThreadPool.submit(new Runnable() {
			public void run() {
				try {
					Thread.sleep(500);
					mHandler.sendEmptyMessage(2);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
	
	}
}
