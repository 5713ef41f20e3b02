/*
 * Shows a paged list of the user's store orders with pull-to-refresh and load-more on scroll. init
 * reads user_id from sps and, if it is set, shopOJson requests the current page; the response
 * appends parsed rows to moreOrdersBean, and showListView builds the adapter once and only
 * refreshes it after that. Pull-to-refresh goes through a pool thread to mHandler, which calls
 * changeData to reset page to 1 and clear the rows before fetching again. onLoad raises page until
 * nowpage reaches pagecount, and an empty list swaps in a placeholder layout.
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
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.MyThreadPool;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.Adapter.ToBePaidAdapter;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.Bean.ToBePaidBean;
import com.daldetor.gongxiao.page.LoadListView;
import com.daldetor.gongxiao.page.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopOrder2 extends BaseActivity implements LoadListView.ILoadListener,SwipeRefreshLayout.OnRefreshListener{
	private SwipeRefreshLayout shopSV;
	private String uid;
	private LoadListView mosList;
	private JsonObjectRequest request;
	private ImageButton back;
	private RelativeLayout layout;
	/**
	 * Holds the most recently created instance; onCreate assigns it.
	 */
	public static ShopOrder2 instance;
	private LinearLayout shop_orderLL;
	private String url;
	/**
	 * page is the next page to request; nowpage and pagecount come from the last pageInfo, and num
	 * is the row count of the last response.
	 */
	private int page=1,pagecount,nowpage,num;
	/**
	 * Rows from every page loaded so far, and the list the adapter shows; changeData clears it.
	 */
	private List<ToBePaidBean> moreOrdersBean=new ArrayList<>();
	private ToBePaidAdapter moreOrdersAdapter;
	private JSONArray goodListArray;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shop_order);
		instance=this;
		init();
	}

	private void init() {
		String info = getIntent().getStringExtra("info");
		back = (ImageButton) findViewById(R.id.shopOback);
		shopSV = (SwipeRefreshLayout) findViewById(R.id.shoplistviewSL);
		mosList = (LoadListView) findViewById(R.id.shoplistviewLo);
		shop_orderLL = (LinearLayout) findViewById(R.id.shop_orderLL);
		layout = (RelativeLayout) findViewById(R.id.shop_orderRl);
		shopSV.setOnRefreshListener(this);
		shopSV.setProgressBackgroundColorSchemeResource(R.color.group_true);
		shopSV.setColorSchemeResources(R.color.blue, R.color.groupt, R.color.groupt, R.color.groupt);
		// The back button is shown only when the launching intent carries an info extra.
		if (info != null) {
			back.setVisibility(View.VISIBLE);
		}
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		uid = sps.getString("user_id", "");
		// Without a stored user_id no request is made: the login screen starts and the list stays
		// empty.
		if (uid.equals("")) {
			Intent in = new Intent(this, LoginActivity.class);
			startActivity(in);
			Toast.makeText(this, "请先登录！", Toast.LENGTH_LONG).show();
		} else {
			System.out.println(moreOrdersAdapter+">>>>0.0.0>>>");
			System.out.println(moreOrdersBean.size()+">>>>1.1.1.>>>");
			// Fetches the first page only when nothing has been loaded yet.
			if (moreOrdersAdapter==null || moreOrdersBean.size() == 0) {
				shopOJson();
			}
		}
	}

	//刷新数据
	public void changeData() {
		// user_id is re-read on each refresh, so a login done after onCreate is picked up here.
		uid = sps.getString("user_id", "");
		page=1;
		// The cleared list goes to the adapter right away, so old rows disappear before page 1
		// comes back.
		moreOrdersBean.clear();
		if (moreOrdersAdapter != null) {
			moreOrdersAdapter.onDateChange(moreOrdersBean);
		}
		// Resetting over lets onLoad report that more pages exist again.
		over=false;
		if (uid.equals("")) {
			Intent in = new Intent(this, LoginActivity.class);
			startActivity(in);
			Toast.makeText(this, "请先登录！", Toast.LENGTH_LONG).show();
		} else {
			shopOJson();
		}
	}

	private void shopOJson() {
		// The URL carries the current page value, so getLoadData must change page before calling
		// this.
		url = AddressData.URLhead+"index.php?c=user&a=store_order_list&uid=" + uid + "&page=" + page + "&identity=1";
		System.out.println("首页订单管理url:" + url);
		request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						try {
							JSONObject data = arg0.getJSONObject("data");
							// A list field equal to the literal string "null" means there are no
							// orders, so the placeholder layout replaces the list.
							if (!data.getString("list").equals("null")) {
								shop_orderLL.setVisibility(View.VISIBLE);
								layout.setVisibility(View.GONE);
								String st = data.getJSONObject("pageInfo").getString("pageNo");
								String stt = data.getJSONObject("pageInfo").getString("pageCount");
								// Integer.valueOf throws on non-numeric values, which the catch
								// below absorbs without touching the list.
								nowpage = Integer.valueOf(st);
								pagecount = Integer.valueOf(stt);
								goodListArray = data.getJSONArray("list");
								num = goodListArray.length();
								// Rows are appended, not replaced; if a field is missing,
								// getString throws and the rows added before it stay in the list.
								for (int i = 0; i < num; i++) {
									ToBePaidBean cBean = new ToBePaidBean();
									cBean.order_id = goodListArray.getJSONObject(i).getString("order_id");
									cBean.order_sn = goodListArray.getJSONObject(i).getString("order_sn");
									cBean.goods_thumb = goodListArray.getJSONObject(i).getString("goods_thumb");
									cBean.order_time = goodListArray.getJSONObject(i).getString("order_time");
									cBean.order_status = goodListArray.getJSONObject(i).getString("order_status");
									cBean.total_fee = goodListArray.getJSONObject(i).getString("total_fee");
									cBean.group_buy_status = goodListArray.getJSONObject(i).getString("group_buy_status");
									cBean.is_sponsor = goodListArray.getJSONObject(i).getString("is_sponsor");
									cBean.goods_id = goodListArray.getJSONObject(i).getString("goods_id");
									cBean.extension_id = goodListArray.getJSONObject(i).getString("extension_id");
									cBean.surplus = goodListArray.getJSONObject(i).getString("surplus");
									cBean.format_group_end_date = goodListArray.getJSONObject(i).getString("format_group_end_date");
									cBean.groupin_num = goodListArray.getJSONObject(i).getString("groupin_num");
									moreOrdersBean.add(cBean);
								}
								showListView(moreOrdersBean);
							} else {
								goinImg();
								shop_orderLL.setVisibility(View.GONE);
								layout.setVisibility(View.VISIBLE);
							}
							// dismiss() is reached on success, on the empty case and in the catch.
							dismiss();
						} catch (Exception e) {
							dismiss();
						}
					}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Steps page back so the next load-more asks for the same page again; for example,
				// page 3 fails and becomes 2, then getLoadData raises it to 3 once more. It never
				// goes below 1.
				if (page > 1) {
					page--;
				}
				dismiss();
			}
		});
		// onDestroy cancels requests by this tag.
		request.setTag("shopoJson");
		Myapplication.getHttpQueues().add(request);
	}
	//详情
	private void shopOJsonTo(){
		// A tap opens ShopOrderTO with the row's order_id, empty uuid and delivery_sn, and a fixed
		// infor label; a position outside moreOrdersBean is caught and only logged.
		mosList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try{
					Intent in = new Intent(ShopOrder2.this,ShopOrderTO.class);
					in.putExtra("uuid","");
					in.putExtra("ooid",moreOrdersBean.get(position).order_id);
					in.putExtra("delivery_sn","");
					in.putExtra("infor","商铺订单");
					startActivity(in);
				}catch(IndexOutOfBoundsException e){
					e.printStackTrace();
				}

			}
		});
	}

	private void showListView(List<ToBePaidBean> Omlist) {
		// The first call wires the load listener, the adapter and the item click; later calls only
		// hand the list to the adapter.
		if (moreOrdersAdapter == null) {
			if (mosList != null) {
				mosList.setInterface(this);
				moreOrdersAdapter = new ToBePaidAdapter(this, Omlist);
				mosList.setAdapter(null);
				mosList.setAdapter(moreOrdersAdapter);
				shopOJsonTo();
			}
		} else {
			moreOrdersAdapter.onDateChange(Omlist);
		}
	}

	//刷新
	public Handler mHandler = new Handler() {
		// msg.what is ignored, so every message causes a full reload from page 1 and stops the
		// refresh spinner.
		public void handleMessage(Message msg) {
			if(shopSV!=null){
				changeData();
				shopSV.setRefreshing(false);
			}
			super.handleMessage(msg);
		}
	};
	//上拉
	private void getLoadData() {
		// For example, pageNo 2 with pageCount 2 sets over and sends no request.
		if (nowpage >= pagecount) {
			over = true;
		} else {
			page++;
			shopOJson();
		}
	}
	private boolean over;
	@Override
	public void onLoad() {
		Handler handler = new Handler();
		// After a 1500 ms delay getLoadData may start the next request; the footer state and the
		// adapter are updated at once with the current rows, and new rows arrive later through
		// showListView.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// mosList is null after onDestroy, so a delayed run after the activity is gone
				// does nothing.
				if (moreOrdersBean != null && mosList != null) {
					getLoadData();
					mosList.over(over);
					mosList.loadComplete();
					moreOrdersAdapter.onDateChange(moreOrdersBean);
				}
			}
		}, 1500);
	}

	private boolean emptyShown;
	private void goinImg(){
		// The image and text are added only once; later empty responses just toggle the visibility
		// of the layouts.
		if (emptyShown) {
			return;
		}
		emptyShown = true;
		ImageView iv=new ImageView(ShopOrder2.this);
		iv.setBackgroundResource(R.drawable.un_06_2);
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		iv.setLayoutParams(params);
		TextView tv=new TextView(ShopOrder2.this);
		tv.setText("暂时没有商品订单");
		tv.setTextColor(Color.parseColor("#666666"));
		tv.setTextSize(20);
		tv.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params2.addRule(RelativeLayout.CENTER_IN_PARENT);
		params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params2.setMargins(0, 0, 0, 100);
		tv.setLayoutParams(params2);
		layout.addView(iv);
		layout.addView(tv);
	}
	@Override
	protected void onDestroy() {
		// Pending list requests are cancelled by tag, and the views are nulled so that late
		// callbacks see null.
		super.onDestroy();
		Myapplication.getHttpQueues().cancelAll("shopJson");
		Myapplication.getHttpQueues().cancelAll("shopoJson");
		Myapplication.getHttpQueues().cancelAll("shopwoJson");
		mosList=null;
		back=null;
		layout=null;
		request=null;
	}

	@Override
	public void onRefresh() {
		// Sleeps 500 ms on a pool thread, then posts to mHandler so that changeData runs on the
		// thread that created the handler.
		MyThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(500L);
					mHandler.sendEmptyMessage(2);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
