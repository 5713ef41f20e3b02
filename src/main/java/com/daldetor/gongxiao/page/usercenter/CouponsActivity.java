/*
 * Shows two paged lists for the logged-in user, cash coupons and gift coupons, with tab switching,
 * pull-to-refresh, adding a coupon by serial number and deleting a coupon after confirmation. Both
 * lists are loaded through mHandler messages: 1 fetches the current coupon page, 2 clears and
 * reloads the coupon list from page 1, and 3 fetches the current gift page. Each response appends
 * parsed rows to couponsBeans or couponsBeans02. Those rows go to one CouponsAdapter per list,
 * which is created on the first data and updated through onDateChange after that. The page
 * counters, end flags and the active tab in type are shared between the load-more callback, the
 * tab clicks and the handler, and onDestroy cancels pending requests by tag.
 */
package com.daldetor.gongxiao.page.usercenter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.daldetor.gongxiao.page.Adapter.CouponsAdapter;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.Bean.UcCouponsBean;
import com.daldetor.gongxiao.page.LoadListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the load-more listener of both LoadListViews once their adapters exist, and as the
 * refresh listener of searchSV only.
 */
public class CouponsActivity extends BaseActivity implements LoadListView.ILoadListener , SwipeRefreshLayout.OnRefreshListener { 
	public View daijinjuanView;
	public View zengpinjuanView;
	public TextView daijinjuan;
	public TextView zengpinjuan;
	private ImageButton addCoupons,couponsbtn;
	private EditText couponsEdit;
	private LoadListView couponslist01,couponslist02;
	private CouponsAdapter  couponsAdapter01,couponsAdapter02;
	/**
	 * Page totals reported by the server for each list; they stay 0 until the first response
	 * arrives.
	 */
	private int pagecount,pagecount02;
	//优惠劵
	private List<UcCouponsBean> couponsBeans = new ArrayList<UcCouponsBean>();
	private List<UcCouponsBean> couponsBeans02 = new ArrayList<UcCouponsBean>();
	String addUrl = AddressData.URLhead+"index.php?c=user&a=add_coupon";
	String urlCoupons=AddressData.URLhead + "index.php?c=user&a=coupon&uid=";

    SharedPreferences pref;
	String userId="";  //没登陆时，id为0
	String userName="";
	
	/**
	 * Page numbers of the last requested page; getLoadData and getLoadData02 raise them before
	 * each load-more request.
	 */
	private int page = 1, page02=1;
	
	/**
	 * Passed to LoadListView.over to tell each list that no further pages exist.
	 */
	private boolean over = false,over02=false;
	private SwipeRefreshLayout searchSV;
	/**
	 * Active tab, 1 for coupons and 2 for gifts; onLoad uses it to decide which list to page.
	 */
	private int type = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE );
        
		setContentView(R.layout.uc_coupons);
		AppClose.getInstance().addActivity(this);
		// init must run first because it reads userId and finds the views that Coupons and the
		// handler use.
		init();
		//加载优惠卷列表
		MyThreadPool.submit( new Runnable() {
			public void run() {
				Message message = new Message();
				message.what = 1;
				mHandler.sendMessage(message);
			}
		});
		addCoupons.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				addcoupons();
			}
		});
	}
	//点击添加优惠卷按钮
	private void addcoupons() {
		String bonusSn = couponsEdit.getText().toString();  //红包序列号
		Map<String,String> params = new HashMap<String,String>();
		params.put("uid", userId);
		params.put("bonus_sn",bonusSn);
		// The uid and serial number go in the POST body as a JSON object; it is built before the
		// empty check but is only sent when a serial number was typed.
		JSONObject object = new JSONObject(params);
		if(bonusSn.equals("")){
			Toast.makeText(this, "请输入红包序列号", Toast.LENGTH_LONG).show();
		}else{
			JsonObjectRequest addCoupons = new JsonObjectRequest(Request.Method.POST,addUrl, object,new Response.Listener<JSONObject>() {
				public void onResponse(JSONObject arg0) {				
					try {
						// The server's errorMessage is shown whether or not the add succeeded, and
						// confirming the dialog clears the serial field.
						final String errorMessage = arg0.getString("errorMessage");
						new AlertDialog.Builder(CouponsActivity.this).setTitle("提示").setMessage(errorMessage)
						.setNegativeButton("确定", new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog,int which) {
								couponsEdit.setText("");
								dialog.cancel();
							}
						}).show();
						// Message 2 always follows, so the coupon list is reloaded from page 1 to
						// pick up a newly added coupon.
						mHandler.sendEmptyMessage(2);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}},new Response.ErrorListener() {
					 @Override
					 public void onErrorResponse(VolleyError arg0) {
						 Toast.makeText(CouponsActivity.this,"网络请求超时", Toast.LENGTH_LONG).show();
					 }
			 });
			 addCoupons.setTag("addCoupons");
			 Myapplication.getHttpQueues().add(addCoupons);	
		}
	}
	//优惠卷列表接口
	protected void Coupons() {
		// The request targets the current page, and parsed rows are appended rather than replacing
		// the list, so page 2 rows follow page 1 rows.
		String url=urlCoupons+userId+"&page="+page;
		System.out.println("优惠券列表："+url);
		JsonObjectRequest couponsResult = new JsonObjectRequest(Request.Method.GET,url , null,new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject result) {
				try {
					// Android's org.json returns the text "null" from getString for a JSON null,
					// so this comparison detects a null data field.
					if(!result.getString("data").equals("null")){
						JSONObject data = result.getJSONObject("data");
						if(!data.getString("list").equals("null")){						
							String stt = data.getJSONObject("pageinfo").getString("pagecount");
							// A non-numeric pagecount throws here, before any row is added; the
							// outer catch logs it and the list stays unchanged.
							pagecount = Integer.valueOf(stt);
							JSONArray goodListArray = data.getJSONArray("list");//红包
							int num = goodListArray.length();
							// A row missing any key throws JSONException and ends the loop; rows
							// added before it stay in couponsBeans, but showListView is skipped.
							for (int i = 0; i < num; i++) {
								UcCouponsBean cBean = new UcCouponsBean();
								cBean.bonus_id= goodListArray.getJSONObject(i).getString("bonus_id");
								cBean.bonus_sn = goodListArray.getJSONObject(i).getString("bonus_sn");
								cBean.type_name= goodListArray.getJSONObject(i).getString("type_name");
								cBean.type_money = goodListArray.getJSONObject(i).getString("type_money");
								cBean.user_amount_name= goodListArray.getJSONObject(i).getString("user_amount_name");
								cBean.status = goodListArray.getJSONObject(i).getString("status");								
								cBean.use_enddate = goodListArray.getJSONObject(i).getString("use_enddate");
								cBean.bouns_img = goodListArray.getJSONObject(i).getString("bouns_img");
								cBean.bonus_source = goodListArray.getJSONObject(i).getString("bonus_source");
								cBean.supplier_id = goodListArray.getJSONObject(i).getString("supplier_id");
								couponsBeans.add(cBean);
							}
							showListView(couponsBeans);
						}
					}else{
						Toast.makeText(CouponsActivity.this, "提示：暂无优惠券！",Toast.LENGTH_LONG).show();
						// When data is null, the adapter is given the current list, which message
						// 2 may just have emptied, so rows left from an earlier load are cleared.
						if(couponsAdapter01!=null){
							couponsAdapter01.onDateChange(couponsBeans, userId,userName,1);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				 Toast.makeText(CouponsActivity.this,"网络请求超时", Toast.LENGTH_LONG).show();
			}
		});
		couponsResult.setTag("couponsResult");
		Myapplication.getHttpQueues().add(couponsResult);
	}
	
	//赠品卷接口
	protected void zengPin() {
		// The gift endpoint pages with page02, and its response differs: rows sit under "row" and
		// pagecount sits directly in data.
		String url=AddressData.URLhead + "?c=user&a=get_favourable_coupons&uid="+userId+"&page="+page02;
		System.out.println("赠品券列表："+url);
		JsonObjectRequest couponsResult = new JsonObjectRequest(Request.Method.GET,url , null,new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject result) { 
				try {
					if(!result.getString("data").equals("null")){
						JSONObject data = result.getJSONObject("data");
						if(!data.getString("row").equals("null")){						
							String stt = data.getString("pagecount");
							pagecount02 = Integer.valueOf(stt);
							JSONArray goodListArray = data.getJSONArray("row");
							int num = goodListArray.length();
							for (int i = 0; i < num; i++) {
								UcCouponsBean cBean = new UcCouponsBean();
								cBean.coupons_id= goodListArray.getJSONObject(i).getString("coupons_id");
								cBean.gift_name = goodListArray.getJSONObject(i).getString("gift_name");
								// Gift fields are stored in the shared bean shape: add_time goes
								// into use_enddate, type into act_name, status_coupons into status
								// and gift_type into goods_type, and adapter mode 2 reads these.
								cBean.use_enddate = goodListArray.getJSONObject(i).getString("add_time");
								cBean.suppliers_name = goodListArray.getJSONObject(i).getString("suppliers_name");
								cBean.act_name = goodListArray.getJSONObject(i).getString("type");
								cBean.gift_stemp = goodListArray.getJSONObject(i).getString("gift_stemp");
								cBean.gift_num = goodListArray.getJSONObject(i).getString("gift_num");
								cBean.status = goodListArray.getJSONObject(i).getString("status_coupons");
								cBean.goods_type = goodListArray.getJSONObject(i).getString("gift_type");
								cBean.suppliers_id = goodListArray.getJSONObject(i).getString("suppliers_id"); 
								couponsBeans02.add(cBean);
							}
							showListView02(couponsBeans02);
						}else{
							Toast.makeText(CouponsActivity.this, "提示：暂无赠品券！",Toast.LENGTH_LONG).show();
							if(couponsAdapter02!=null){
								couponsAdapter02.onDateChange(couponsBeans02,userId,userName,2);
							}
						}
					}else{
						Toast.makeText(CouponsActivity.this, "提示：暂无赠品券！",Toast.LENGTH_LONG).show();
						if(couponsAdapter02!=null){
							couponsAdapter02.onDateChange(couponsBeans02, userId,userName,2);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				 Toast.makeText(CouponsActivity.this,"网络请求超时", Toast.LENGTH_LONG).show();
			}
		});
		// This reuses the coupon list tag, so the single cancelAll("couponsResult") in onDestroy
		// covers both list requests.
		couponsResult.setTag("couponsResult");
		Myapplication.getHttpQueues().add(couponsResult);
	}
	//handller
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1://优惠券列表
				Coupons();
				break;
			case 2://查询完之后更新列表
				// Reload steps: empty couponsBeans and notify the adapter so old rows vanish at
				// once, reset page to 1 and re-enable load-more, then request page 1. The refresh
				// spinner is stopped right after the request is queued, without waiting for the
				// response.
				if(searchSV!=null){
					if(couponsBeans!=null){
						couponsBeans.clear();
					}
					if(couponsAdapter01!=null){
						couponsAdapter01.notifyDataSetChanged();
					}
					if(couponslist01!=null){
						page = 1;
						over = false;
						couponslist01.over(over);
						Coupons();
					}
					searchSV.setRefreshing(false);
				}
				break;
			case 3://赠品券接口
				zengPin();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	//点击优惠券弹出删除确认
	 @SuppressLint("ClickableViewAccessibility")
	public void listitem(){
		// Attached once, when the coupon adapter is first created; tapping a row asks to delete
		// that row's bonus_id, and a position with no matching bean is caught and ignored.
		couponslist01.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			 try{
				 dialog(couponsBeans.get(position).bonus_id);
			 }catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
			 }
			 }
		 });
	}
	private void dialog(String gid) {
		// The dialog cannot be dismissed by back or an outside tap; only its buttons close it, and
		// confirming passes gid to deleteCoupon.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("你确定删除吗？")
			.setCancelable(false)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					 deleteCoupon(gid);	
				}
			})
			.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
			AlertDialog alert = builder.create();
			alert.show();		
	}
	private void deleteCoupon(String bonusId) {
		// The coupon is deleted by a GET that carries uid and bonus_id in the query string.
		String url=AddressData.URLhead+"?c=user&a=delete_coupon&uid="+userId+"&bonus_id="+bonusId;
		JsonObjectRequest coResult = new JsonObjectRequest(Request.Method.GET,url, null,new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject result) {
				try {
					System.out.println(result);
					String errcode = result.getString("errcode");
					String errorMessage = result.getString("errorMessage");
					Toast.makeText(CouponsActivity.this, errorMessage, Toast.LENGTH_LONG).show();
					// The server message is always toasted; errcode "1" ends there, and any other
					// code posts message 2 through the pool to reload the coupon list.
					if(errcode.equals("1")){
					}else{
						MyThreadPool.submit( new Runnable() {
							public void run() {
								Message message = new Message();
								message.what = 2;
									mHandler.sendMessage(message);
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError arg0) {
				Toast.makeText(CouponsActivity.this, "网络请求超时，请检查网络", Toast.LENGTH_LONG).show();
			}
		});
		// The tag evaluates to the string "cancelOrder22", and onDestroy cancels the same value.
		coResult.setTag("cancelOrder" + 22);// 取消的订单代号
		Myapplication.getHttpQueues().add(coResult);
	}
	//获取数据并绑定listview
		private void showListView(List<UcCouponsBean> Omlist) {
			// On the first data the list gets this activity as its load listener and a new adapter
			// in mode 1, and the delete handler is attached. Later calls only push the grown list
			// through onDateChange.
			if(couponsAdapter01==null){
				couponslist01.setInterface(this);
				couponsAdapter01 = new CouponsAdapter(CouponsActivity.this,Omlist,userId,userName,1);
				if(couponslist01!=null){
					couponslist01.setAdapter(null);
					couponslist01.setAdapter(couponsAdapter01);
					listitem(); 
				}
			}else{
				couponsAdapter01.onDateChange(Omlist,userId,userName,1);
			}
		}
		private void showListView02(List<UcCouponsBean> Omlist) {
			// Same as showListView for the gift list in mode 2, without an item click handler.
			if(couponsAdapter02==null){
				couponslist02.setInterface(this);
				couponsAdapter02 = new CouponsAdapter(CouponsActivity.this,Omlist,userId,userName,2);
				if(couponslist02!=null){
					couponslist02.setAdapter(null);
					couponslist02.setAdapter(couponsAdapter02);
				}
			}else{
				couponsAdapter02.onDateChange(Omlist,userId,userName,2);
			}
		}
		/**第一个页面*/
		private void getLoadData() {
			// Example with pagecount 3: from page 1 it requests page 2; from page 2 it requests
			// page 3 and sets over because 3 equals pagecount; from page 3 it only sets over. If
			// pagecount is still 0, page 1 >= 0 ends paging at once.
			if (page >= pagecount) {
				over = true;
			} else {
				page++;
				if (page == pagecount) {
					over = true;
				}
				mHandler.sendEmptyMessage(1);
			}
		}
		/**第二个页面*/
		private void getLoadData02() {
			// Same paging rule for the gift list, using page02, pagecount02 and message 3.
			if (page02 >= pagecount02) {
				over02 = true;
			} else {
				page02++;
				if (page02 == pagecount02) {
					over02 = true;
				}
				mHandler.sendEmptyMessage(3);
			}
		}
	@Override
	public void onLoad() {
		// The new Handler uses the calling thread's looper, and the work runs 1500 ms later. over
		// and loadComplete are applied right after the request is queued, before its response
		// arrives.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				if(type == 1){
					if (couponsBeans != null) {
						getLoadData();
						couponslist01.over(over);
						couponslist01.loadComplete();
					}
				}else{
					if (couponsBeans02 != null) {
						getLoadData02();
						couponslist02.over(over02);
						couponslist02.loadComplete();
					}
				}
			};
		},1500);
	}
	//切换列表数据
	private void changeData(int ti) {
		// Records the tab, and loads a tab's first page only if it has no adapter yet; later
		// visits keep the rows already loaded.
		type = ti;
		if(ti == 1 && couponsAdapter01 == null){
			mHandler.sendEmptyMessage(1);
		}
		if(ti == 2 && couponsAdapter02 == null){
			mHandler.sendEmptyMessage(3);
		}	
	}
	private void init() {
		couponslist01 = (LoadListView) findViewById(R.id.couponslist);
		couponslist02 = (LoadListView) findViewById(R.id.couponslist02);
		couponsEdit = (EditText) findViewById(R.id.couponsEdit);
		couponsbtn = (ImageButton) findViewById(R.id.couponsbtn);
		addCoupons = (ImageButton) findViewById(R.id.addCoupons);
		searchSV = (SwipeRefreshLayout) findViewById(R.id.coupons2RV);
		LinearLayout searchLayout = (LinearLayout) findViewById(R.id.uc_coupons_searchLayout);
		// Login info is read from the "User" preferences, and a missing user_id becomes "0".
		pref = getSharedPreferences("User", Context.MODE_PRIVATE);
		userId = pref.getString("user_id", "0");
		userName = pref.getString("user_Name", "");
		//刷新
		searchSV.setOnRefreshListener(this);
		searchSV.setProgressBackgroundColorSchemeResource(R.color.group_true);
		searchSV.setColorSchemeResources(R.color.blue, R.color.groupt,R.color.groupt, R.color.groupt);
		//切换
		daijinjuan = (TextView) findViewById(R.id.uc_coupons_daijinjuan);
		daijinjuanView = (View) findViewById(R.id.uc_coupons_daijinjuanView);
		zengpinjuan = (TextView) findViewById(R.id.uc_coupons_zengpinjuan);
		zengpinjuanView = (View) findViewById(R.id.uc_coupons_zengpinjuanView);
		daijinjuan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The active tab gets the highlight color and its underline view; the other tab is
				// greyed and its underline hidden.
				daijinjuan.setTextColor(Color.parseColor("#e13f4e"));
				zengpinjuan.setTextColor(Color.parseColor("#666666"));
				daijinjuanView.setVisibility(View.VISIBLE);
				zengpinjuanView.setVisibility(View.GONE);
				couponslist01.setVisibility(View.VISIBLE);
				couponslist02.setVisibility(View.GONE);
				searchLayout.setVisibility(View.VISIBLE);
				searchSV.setVisibility(View.VISIBLE);		
				changeData(1);
			}
		});
		zengpinjuan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The gift tab hides the serial-number input area and the refresh layout along
				// with the coupon list.
				daijinjuan.setTextColor(Color.parseColor("#666666"));
				zengpinjuan.setTextColor(Color.parseColor("#e13f4e"));
				zengpinjuanView.setVisibility(View.VISIBLE);
				daijinjuanView.setVisibility(View.GONE);
				searchSV.setVisibility(View.GONE);		
				couponslist02.setVisibility(View.VISIBLE);
				couponslist01.setVisibility(View.GONE);
				searchLayout.setVisibility(View.GONE);
				changeData(2);
			}
		});
		// couponsbtn closes this screen.
		couponsbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Volley does not deliver responses for cancelled requests, so callbacks do not touch this
		// activity's views after it is destroyed.
		Myapplication.getHttpQueues().cancelAll("addCoupons");
		Myapplication.getHttpQueues().cancelAll("couponsResult");
		Myapplication.getHttpQueues().cancelAll("cancelOrder" + 22);
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		//正常下拉  刷新数据
		MyThreadPool.submit( new Runnable() {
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
