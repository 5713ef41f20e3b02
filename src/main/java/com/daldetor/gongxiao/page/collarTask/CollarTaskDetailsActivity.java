/*
 * Shows one display-rack task fetched from the server and lets the user submit an application for
 * it with a chosen quantity. init binds the views and posts message 1 through MyThreadPool to the
 * main-thread handler. The handler then wires the back button and calls inGoods, whose Volley GET
 * fills the text fields, the slideshow and the fittings grid, and finally calls count() to wire
 * the quantity controls. Separately, webview() downloads an HTML page with Jsoup on a background
 * thread, widens its images and posts message 2 so the handler loads it into the WebView on the
 * main thread. setGo posts the user id, display id and quantity, and onDestroy cancels several
 * tagged requests and drops view references.
 */
package com.daldetor.gongxiao.page.collarTask;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.MyThreadPool;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.Adapter.ClassificationGoodsCart_3_1Adapter;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.Bean.ClassificationGoodsCartBean;
import com.daldetor.gongxiao.page.Bean.ClassificationGoodsCart_3_1bean;
import com.daldetor.gongxiao.page.ClassificationGoodsCart;
import com.daldetor.gongxiao.page.FlowRadioGroup;
import com.daldetor.gongxiao.page.slideshow.Advertisements2;
import com.daldetor.gongxiao.page.slideshow.RequestManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 任务详情
 */
@SuppressLint({ "HandlerLeak", "WorldReadableFiles", "ShowToast" })
public class CollarTaskDetailsActivity extends BaseActivity {
	// Slideshow helper built in onCreate; inGoods feeds it advertiseArray through initView, and
	// onDestroy closes it.
	private Advertisements2 Advertisements2;
	private LayoutInflater inflater;
	private ImageView gshop, imgbottom1, imgbottom2;
	private Intent in;
	private TextView tv1, tv2, tv4, tv5,launch,Form,exchangeTime,validityTime,taskNum,
					 taskSurplusNum,tvF,tvFTime,tvFs,related,
					 web,goodsCartTV;// 图文详情,相关商品
	private LinearLayout goodxiangguanLL,apply,// 相关物料
						llAdvertiseBoard,// 幻灯片
						weblayout;// webview加载
	private WebView mWebView;
	// count is the working quantity for the plus and minus buttons, re-read from the edit box on
	// each press; supplier_num is the floor the minus button clamps to and starts at 0.
	private int count = 0,supplier_num=0;
	private PopupWindow popupWindow;
	private View view;
	private GridView rg;
	SharedPreferences prefCityId;
	private SharedPreferences sp;
	// cityID comes from "UserInfo" prefs, defaulting to "0"; ui is the user id, "0" when no user
	// is stored; display_id, display_rack_name and is_apply are filled from the detail response;
	// number is the quantity text that setGo sends.
	private String cityID = "0", goods_name, url, id,supplier_id="",display_id,
			     ui,number,display_rack_name,is_apply;
	private Document doc;	
	private List<ClassificationGoodsCart_3_1bean> list;
	private List<ClassificationGoodsCartBean> itemList;
	private ClassificationGoodsCart_3_1Adapter classificationGoodsCart_3_1Adapter;
	private RelativeLayout taskAbout;//相关物料
	private ImageView  image1, image2;//数量减少，添加
	private EditText edit;//数量
	private SharedPreferences.Editor editot;
	// Static pointer to the live instance; onDestroy clears it only when it still points at this
	// object.
	public static CollarTaskDetailsActivity instances;
	private Myapplication myapp;
	private FlowRadioGroup rga;
	// Makes webview() start its download at most once per instance; it is set false right after
	// the thread starts.
	private boolean tweb = true;//判断是否加载网页
	Boolean b2 = false;
	int co = 0;
	// Collects every gallery img_url from the detail response; it is passed whole to the
	// slideshow.
	JSONArray advertiseArray = new JSONArray();
	int i=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.collartask_detailed);
		AppClose.getInstance().addActivity(this);
		myapp = (Myapplication) getApplication();
		instances = this;
		// The three removed keys are written with commit(), which saves synchronously before the
		// screen builds.
		sp = getSharedPreferences("User", MODE_PRIVATE);
		editot = sp.edit();
		editot.remove("top-up");// 清空再次充元的金额
		editot.remove("zyPlain");// 逐译明文
		editot.remove("zySignature");//逐译签名
		editot.commit();
		// Paired with the BaseActivity.dismiss() calls in every outcome of the inGoods request.
		BaseActivity.show();
		// init must run before the listeners below, since it assigns web, related and apply. Its
		// message 1 is handled on the main thread only after onCreate returns, so id and ui,
		// assigned further down, are already set when inGoods builds its URL.
		init();
		prefCityId = getSharedPreferences("UserInfo", MODE_PRIVATE);
		cityID = prefCityId.getString("CityId", "0");
		ui = sp.getString("user_id", "");
		// An empty stored user id becomes "0", so the request URLs and the apply body always carry
		// a value.
		if (ui.equals("")) {
			ui = "0";
		}
		RequestManager.init(this);
		inflater = LayoutInflater.from(this);
		//幻灯片
		Advertisements2 = new Advertisements2(this, true, inflater, 1000);
		// Task id from the launching Intent; both the detail URL and the HTML URL use it as
		// display_id.
		id = getIntent().getStringExtra("id");
		webview();
		// Tab switch: "detail" shows the web container and its indicator and hides the fittings
		// panel, and "related" below does the reverse.
		web.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				imgbottom2.setVisibility(View.VISIBLE);
				imgbottom1.setVisibility(View.GONE);
				taskAbout.setVisibility(View.GONE);
				weblayout.setVisibility(View.VISIBLE);
			}
		});

		related.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				imgbottom1.setVisibility(View.VISIBLE);
				imgbottom2.setVisibility(View.GONE);
				taskAbout.setVisibility(View.VISIBLE);
				weblayout.setVisibility(View.GONE);
			}
		});
		
		// Submits the application with whatever quantity is in number at click time.
		apply.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setGo();
			}
		});
	}

	//控件管理
	private void init() {
		gshop = (ImageView) findViewById(R.id.gshop);
		imgbottom1 = (ImageView) findViewById(R.id.goodsrelatedTV2);//相关
		imgbottom2 = (ImageView) findViewById(R.id.goodswebViewTV2);//网页详情
		goodxiangguanLL = (LinearLayout) findViewById(R.id.goodxiangguanLL);
		apply = (LinearLayout) findViewById(R.id.workerDetailed_apply);//申请
		taskAbout = (RelativeLayout) findViewById(R.id.goodsrelated);
		// The fittings panel starts visible, so the related tab is the initial view.
		taskAbout.setVisibility(View.VISIBLE);
		llAdvertiseBoard = (LinearLayout) findViewById(R.id.WorkerDetailedAdvertiseBoard2);// 广告
		tv1 = (TextView) findViewById(R.id.WorkerDetailed_name);// 任务名称
		tv2 = (TextView) findViewById(R.id.WorkerDetailed_price);//价格
		tv4 = (TextView) findViewById(R.id.WorkerDetailed_class);//分类
		tv5 = (TextView) findViewById(R.id.WorkerDetailed_brand);//品牌
		launch = (TextView) findViewById(R.id.WorkerDetaileds_launch);//发起方
		Form = (TextView) findViewById(R.id.WorkerDetaileds_Form);//形式
		exchangeTime = (TextView) findViewById(R.id.WorkerDetaileds_exchangeTime);//兑换时间
		validityTime = (TextView) findViewById(R.id.WorkerDetaileds_validityTime);//活动时效
		taskNum = (TextView) findViewById(R.id.WorkerDetaileds_taskNum);//任务量
		taskSurplusNum = (TextView) findViewById(R.id.WorkerDetaileds_taskSurplusNum);//任务剩余量
		
		image1 = (ImageView) findViewById(R.id.collarTaskDetails_numIV1);//数量减少
		image2 = (ImageView) findViewById(R.id.collarTaskDetails_numIV2);//数量增加
		edit = (EditText) findViewById(R.id.collarTaskDetails_numEdit);//数量
		tvF = (TextView) findViewById(R.id.WorkerDetailed_time);
		tvFs = (TextView) findViewById(R.id.WorkerDetaileds_time);
		tvFTime = (TextView) findViewById(R.id.WorkerDetailed_times);
		
		related = (TextView) findViewById(R.id.WorkerDetailed_Relevant);// 相关物料
		web = (TextView) findViewById(R.id.WorkerDetailed_detail);// 图文详情
		weblayout = (LinearLayout) findViewById(R.id.WgoodswebView1);// 网页
		rg = (GridView) findViewById(R.id.relatedGrid);// 物料
		goodsCartTV = (TextView) findViewById(R.id.goodsCartTV);

		// The message is sent from a pool thread but handled by the main-thread handler, so back()
		// and inGoods() run on the UI thread.
		MyThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		});
	}

	// What 1 starts the detail load and what 2 shows the downloaded HTML; each message arrives
	// from a pool thread.
	Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
						case 1:
							back();//返回
							inGoods();//商品信息
							break;
						case 2:
							// The null checks cover a message 2 that arrives after onDestroy has
							// nulled these fields.
							if (mWebView != null && weblayout != null) {
								// The rewritten HTML string is loaded directly with no base URL;
								// the WebView is added to the layout only once content exists.
								mWebView.loadDataWithBaseURL(null, newHtmlContent, "text/html","utf-8", null);// 由.loadDataWithBaseURL()加载网页数据，encoding:编码格式
								weblayout.addView(mWebView);
							}
							break;

						default:
							break;
				}
				super.handleMessage(msg);
			}		 
	};
	
	 Set<Map.Entry<String, String>> allSet,allSetName;
	 Iterator<Map.Entry<String, String>> iter,iterName;
	 Map.Entry<String, String> me,meName;
	 
	@Override
	protected void onDestroy() {
		// Cancelling by tag keeps response callbacks from touching views after teardown;
		// "inGoodss" must match the tag set in inGoods.
		Myapplication.getHttpQueues().cancelAll("goodsPromote");
		Myapplication.getHttpQueues().cancelAll("imiage");
		Myapplication.getHttpQueues().cancelAll("collection2");
		Myapplication.getHttpQueues().cancelAll("collection");
		Myapplication.getHttpQueues().cancelAll("allprict");
		Myapplication.getHttpQueues().cancelAll("goodscart");// 加入购物车
		Myapplication.getHttpQueues().cancelAll("inGoodss");
		// Clears the static reference only if no newer instance has replaced it.
		if (instances == this) {
			instances = null;
		}
		if (popupWindow != null) {
			popupWindow.setBackgroundDrawable(null);
			popupWindow = null;
		}
		view = null;
		if (edit != null) {
			edit.addTextChangedListener(null);
			edit = null;
		}

		if (mWebView != null) {
			mWebView.removeAllViews();
			mWebView.destroy();
			mWebView = null;
		}
		if (web != null) {
			web.setOnClickListener(null);
			web = null;
		}
		if (related != null) {
			related.setOnClickListener(null);
			related = null;
		}
		tv1 = null;
		tv2 = null;
		tv4 = null;
		tv5 = null;
		launch = null;//发起方
		Form = null;//形式
		exchangeTime = null;//兑换时间
		validityTime = null;//活动时效
		taskNum = null;//任务量
		taskSurplusNum = null;//任务剩余量
		tvFTime = null;
		tvF = null;
		tvFs = null;
		id = null;
		url = null;// 网页地址
		goods_name = null;// 物料名称		
		if (itemList != null) {
			itemList.clear();
			itemList = null;
		}
		
		if (rga != null) {
			rga.setOnCheckedChangeListener(null);
			rga = null;
		}
		if (image1 != null) {
			image1.setOnClickListener(null);
			image1 = null;
		}
		if (image2 != null) {
			image2.setOnClickListener(null);
			image2 = null;
		}
		if (imgbottom1 != null) {
			imgbottom1.setVisibility(View.VISIBLE);
			imgbottom1 = null;
		}
		if (imgbottom2 != null) {
			imgbottom2.setVisibility(View.VISIBLE);
			imgbottom2 = null;
		}
		if (Advertisements2 != null) {
			Advertisements2.close();
			Advertisements2 = null;
		}
		if (apply != null) {
			apply.setOnClickListener(null);
			apply = null;
		}
		if (goodxiangguanLL != null) {
			goodxiangguanLL.setVisibility(View.VISIBLE);
			goodxiangguanLL = null;
		}
		if (llAdvertiseBoard != null) {
			llAdvertiseBoard.removeAllViews();
			llAdvertiseBoard = null;
		}

		cityID = null;
		
		allSet = null;
		allSetName = null;
		iter = null;
		iterName = null;
		me = null;
		meName = null;
		
		if (taskAbout != null) {
			taskAbout.setVisibility(View.VISIBLE);
			taskAbout = null;
		}
		if (weblayout != null) {
			weblayout.setVisibility(View.VISIBLE);
			weblayout.removeAllViews();
			weblayout = null;
		}
		advertiseArray = null;	
		inflater = null;		
		if (rg != null) {
			rg.setOnItemClickListener(null);
			rg.setAdapter(null);
			rg = null;
		}
		if (list != null) {
			list.clear();
			list = null;
		}
		classificationGoodsCart_3_1Adapter = null;
		doc = null;
		gshop = null;
		if (gshop != null) {
			gshop.setVisibility(View.VISIBLE);
			gshop.setOnClickListener(null);
			gshop = null;
		}
		
		goodsCartTV = null;		
		newHtmlContent = null;
		setContentView(R.layout.a);
		super.onDestroy();
	}

	// Builds an mqqwpa chat URI for the tapped button and opens it with ACTION_VIEW. If no app can
	// handle it, the ActivityNotFoundException is caught and a toast shown; the popup is dismissed
	// either way.
	public View.OnClickListener Listener = new View.OnClickListener() {// 底部的QQ列表
		@Override
		public void onClick(View v) {
			String url = "";
			switch (v.getId()) {
				case R.id.qq_button1:
					url = "mqqwpa://im/chat?chat_type=wpa&uin=123456789";
					break;
				case R.id.qq_button2:
					url = "mqqwpa://im/chat?chat_type=wpa&uin=123456789";
					break;
				default:
					break;
			}
			try {
				startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				Toast.makeText(CollarTaskDetailsActivity.this,
						"提示：您的手机上没有安装qq!", 500).show();
			}
			popupWindow.dismiss();
		}
	};
	
	//申请
	public void setGo() {
		// Posts the application as JSON to the apply_display endpoint and shows the server's
		// errorMessage, or the Volley error text, as a toast.
		String url = AddressData.URLhead + "?c=displayrack&a=apply_display";
		
		JSONObject postjson = new JSONObject();
		try {
			// With org.json, putting a null value removes the key, so an unset display_id or
			// number is left out of the body rather than sent as null.
			postjson.put("user_id", ui);  	
			postjson.put("display_id", display_id);
			postjson.put("display_number", number);	
		} catch (JSONException e1) {
			e1.printStackTrace();
		}	
		System.out.println("申请post:"+postjson);
		JsonObjectRequest request = new JsonObjectRequest(Method.POST, url, postjson, 
				new Response.Listener<JSONObject>() 
				{
					@Override
					public void onResponse(JSONObject response) {
						try {
							// The server's errorMessage is shown for any parsed response; a
							// missing key only logs the JSONException.
							Toast.makeText(CollarTaskDetailsActivity.this, response.getString("errorMessage"), 500).show();
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, 
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(CollarTaskDetailsActivity.this,arg0.toString(),Toast.LENGTH_LONG).show();
					}
				});
		// 20-second timeout, one retry, backoff multiplier 1.0, so the timeout stays 20 seconds on
		// the retry.
		request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
		request.setTag("exchangesetGo22");
		Myapplication.getHttpQueues().add(request);
		
	}
	
	// Wires the quantity box and the plus and minus buttons; inGoods calls it after each
	// successful detail parse.
	private void count() {	
		//输入框 
		edit.addTextChangedListener( new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				}				
				public void afterTextChanged(Editable s) {			 
					String num = s.toString();
					// Keeps number in step with every edit, including the setText calls from the
					// buttons below, so setGo always sends the visible value.
					number = num;
				}
		});
		//右
		image2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty box leaves count at its previous value; otherwise the typed number
				// replaces it before incrementing.
				if (!edit.getText().toString().equals("")) {
					count = Integer.valueOf(edit.getText().toString());
				}
				// Example: box shows "3", count becomes 3, pre-increment gives 4, the box shows
				// "4" and number becomes "4".
				edit.setText(String.valueOf(++count));
								
				number = edit.getText().toString();
			}
		});
		//左
		image1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!edit.getText().toString().equals("")) {
					count = Integer.valueOf(edit.getText().toString());
				}
				// Example with supplier_num 0: box "1" gives count 1, which is above 0, so the box
				// shows "0". Box "0" fails the test and is reset to "0"; the text watcher still
				// updates number in that branch.
				if (count <= Integer.valueOf(supplier_num)) {
					edit.setText(String.valueOf(supplier_num));// 数量少于下限时候，赋于下限
				} else {
					edit.setText(String.valueOf(--count));
					
					number = edit.getText().toString();
				}
			}
		});

	}
	
	//重新加载数据
	public void changeData(){
		// Public entry point that re-runs the detail request.
		inGoods();
	}
	
	// 解析商品json
	private void inGoods() {
		// Detail endpoint keyed by task id and user id; the response drives every field on the
		// screen.
		String url = AddressData.URLhead + "?c=displayrack&a=display_list_info&display_id="+ id+"&user_id=" +ui;
		System.out.println("任务详情："+url);
		JsonObjectRequest mosResult = new JsonObjectRequest(Method.GET, url,null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject arg0) {
				try {		
					// A missing data key makes getString throw, and the catch below hides the
					// loader.
					if(arg0.getString("data") != null){
						JSONObject data = arg0.getJSONObject("data");					
						
							// org.json returns the text "null" for a JSON null, which is why the
							// gallery list is compared with that string.
							if (!data.getString("gallerylist").equals("null")) {//	幻灯片
								JSONArray imgj = data.getJSONArray("gallerylist");
								for(int i=0;i<imgj.length();i++){
									advertiseArray.put(imgj.getJSONObject(i).getString("img_url"));
								}
								// The slideshow view is attached only while the container and
								// helper still exist, that is, before onDestroy.
								if (llAdvertiseBoard != null && Advertisements2 != null) {
									llAdvertiseBoard.addView(Advertisements2.initView(advertiseArray));
								}								
							}
							//商品信息
							if(tv1!=null && tv2 != null && tv4 != null && tv5 != null){
								tv1.setText(data.getString("display_rack_name"));
								tv2.setText(data.getString("display_money"));
								tv4.setText(data.getString("display_category_info"));
								tv5.setText(data.getString("brand_name"));
								launch.setText(data.getString("display_faqi"));
								Form.setText(data.getString("bonus_status"));
								exchangeTime.setText(data.getString("award_time"));
								validityTime.setText(data.getString("display_execute_time"));
								taskNum.setText(data.getString("zuiduo_number"));
								taskSurplusNum.setText(data.getString("display_number"));
							}		
						tvF.setText(data.getString("feedback_loop"));
						tvFs.setText(data.getString("clearing_period"));
						tvFTime.setText(data.getString("start_data")+"~"+data.getString("end_data"));																	
						// These values are kept for setGo and later use; display_id is the one
						// sent in the apply body.
						display_id = data.getString("display_id");	
						supplier_id = data.getString("supplier_id");
						display_rack_name = data.getString("display_rack_name");
						is_apply = data.getString("is_apply");
						
						// Fittings follow the same "null" convention: present means build the
						// grid, absent means show a placeholder message.
						if(!data.getString("fittings").equals("null")){
							JSONArray peiJ = data.getJSONArray("fittings");
							goodsJsonPJ(peiJ);
						} else{
							if (goodsCartTV!=null) {
								goodsCartTV.setText("暂无该相关物料");
							}																	
						}
																
					}											
					// Quantity controls are wired only after the response is parsed; a
					// JSONException skips this call.
					count();
					BaseActivity.dismiss();				
				}catch (JSONException e) {
					BaseActivity.dismiss();
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// A network failure hides the loader and asks the user to go back and reload.
				BaseActivity.dismiss();
				Toast.makeText(CollarTaskDetailsActivity.this,
						"网络信号不好哦，商品信息数据加载失败..返回重新加载！",
						Toast.LENGTH_LONG).show();
			}
		});
		mosResult.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
		mosResult.setTag("inGoodss");
		Myapplication.getHttpQueues().add(mosResult);
	}

	//退出应用弹窗
	@SuppressLint("InflateParams")
	private void showWindow(View parent) {
		// Exit popup, placed centered above parent; its button clears some login prefs, switches
		// tabs on the app's tab host and closes all tracked activities.
		view = LayoutInflater.from(this).inflate(
				R.layout.popupwindow, null);
		Button popAccount = (Button) view.findViewById(R.id.popAccount);
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Measuring with UNSPECIFIED yields the popup's natural size before it is shown, which the
		// position math needs.
		view.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);
		int popupWidth = view.getMeasuredWidth();
		int popupHeight = view.getMeasuredHeight();
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		// Example: parent at x=100 and width 200, popup width 80 gives x = 100+100-40 = 160; y =
		// parent top minus popup height puts the popup's bottom edge on the parent's top.
		popupWindow
				.showAtLocation(parent, Gravity.NO_GRAVITY, (location[0] + parent
						.getWidth() / 2) - popupWidth / 2, location[1]
						- popupHeight);
		popAccount.setOnClickListener(new OnClickListener() {// 关闭app

			@Override
			public void onClick(View v) {
				editot.remove("searchName");
				editot.putBoolean("login2", false);
				editot.remove("brand_id");
				editot.remove("brand_name");
				// commit() saves the prefs synchronously before the tab switch and AppClose exit
				// run.
				editot.commit();
				popupWindow.dismiss();
				myapp.getOnlyTabHost().setCurrentTab(2);
				myapp.getOnlyTabHost().setCurrentTab(3);
				myapp.getRb4().setChecked(true);
				AppClose.getInstance().exit();

			}
		});

	}

	// Same popup placement as showWindow. The chat buttons get Listener only when a QQ client is
	// found; otherwise just a toast is shown.
	private void qqshowWindow(View parent) {// 弹出qq窗口
		view = LayoutInflater.from(this).inflate(R.layout.qq_popupwindow, null);
		TextView popAccount1 = (TextView) view.findViewById(R.id.qq_button1);
		TextView popAccount2 = (TextView) view.findViewById(R.id.qq_button2);

		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		view.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);
		int popupWidth = view.getMeasuredWidth();
		int popupHeight = view.getMeasuredHeight();
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		popupWindow
				.showAtLocation(parent, Gravity.NO_GRAVITY, (location[0] + parent
						.getWidth() / 2) - popupWidth / 2, location[1]
						- popupHeight);

		if (isQQClientAvailable(this)) {
			popAccount1.setOnClickListener(Listener);
			popAccount2.setOnClickListener(Listener);
		} else {
			Toast.makeText(this, "提示：您的手机上没有安装qq!", 500).show();
		}
	}

	// Scans installed packages, comparing each name case-insensitively with two client package
	// names. It returns true on the first match and false when the list is null or nothing
	// matches.
	public static boolean isQQClientAvailable(Context context) {
		final PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equalsIgnoreCase("com.tencent.qqlite")
						|| pn.equalsIgnoreCase("com.tencent.mobileqq")) {
					return true;
				}
			}
		}
		return false;
	}

	// Wires the back arrow to finish this screen; called from handler message 1.
	private void back() {
		ImageView back = (ImageView) findViewById(R.id.workerDetailed_back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {				
				finish();
			}
		});
	}

	@Override
	public void onResume() {
		if (myapp.equals("null") || myapp == null){
			myapp = (Myapplication) getApplication();
		}
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and still passes the key to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {			
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	// Fetches related goods and keeps at most 8 in list. Example: 12 entries returned gives items
	// 0 to 7. A "null" data value shows a placeholder, and request errors are ignored.
	private void goodsJson() {
		String url = AddressData.URLhead + "index.php?c=goods&a=related&id="+ id+"&uid="+ui;
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url,null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject arg0) {
				try {
					list = new ArrayList<ClassificationGoodsCart_3_1bean>();
					if (!arg0.getString("data").equals("null")) {
						JSONArray ja = arg0.getJSONArray("data");
						int isize = ja.length();
						//最多8个
						if (isize > 8) {
							isize = 8;
						}
						for (int i = 0; i < isize; i++) {
							ClassificationGoodsCart_3_1bean bean = new ClassificationGoodsCart_3_1bean();
							bean.goods_id = ja.getJSONObject(i).getString("goods_id");
							bean.goods_name = ja.getJSONObject(i).getString("goods_name");
							bean.goods_thumb = ja.getJSONObject(i).getString("goods_thumb");
							bean.shop_price = ja.getJSONObject(i).getString("shop_price");
							list.add(bean);
						}
					} else {
						if (goodsCartTV!=null) {
							goodsCartTV.setText("暂无该相关商品");
						}					
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {

			}
		});

		request.setTag("goodsJsona");
		Myapplication.getHttpQueues().add(request);
	}

	// Turns the fittings array into beans for the grid, with shop_price carrying the goods_num
	// value. The adapter gets the same list, so grid positions match list indexes.
	private void goodsJsonPJ(JSONArray peiJ) {
		try {
			list = new ArrayList<ClassificationGoodsCart_3_1bean>();
			int isize = peiJ.length();		
			for (int i = 0; i < isize; i++) {
				ClassificationGoodsCart_3_1bean bean = new ClassificationGoodsCart_3_1bean();
				bean.goods_id = peiJ.getJSONObject(i).getString("goods_id");
				bean.goods_name = peiJ.getJSONObject(i).getString("goods_name");
				bean.goods_thumb = peiJ.getJSONObject(i).getString("goods_thumb");
				bean.shop_price = peiJ.getJSONObject(i).getString("goods_num");
				list.add(bean);
			}
			classificationGoodsCart_3_1Adapter = new ClassificationGoodsCart_3_1Adapter(CollarTaskDetailsActivity.this, list,ui,1);
			 if (rg != null) {
				 // The grid is cleared first, then given the new adapter built from the freshly
				 // built list.
				 rg.setAdapter(null);
				 rg.setAdapter(classificationGoodsCart_3_1Adapter);
			}
			// The click listener is added after list is rebuilt, so the positions it reads match
			// the adapter.
			goodsJsonTo();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void goodsJsonTo() {
		// A tap opens ClassificationGoodsCart for the goods_id at the tapped position and finishes
		// this screen.
		rg.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				in = new Intent();
				in.putExtra("id", list.get(arg2).goods_id);
				in.setClass(CollarTaskDetailsActivity.this, ClassificationGoodsCart.class);
				startActivity(in);
				finish();
			}
		});
	}

	//加载网页
	private String newHtmlContent = "";
	private void webview() {
		if (tweb) {
			// Same detail endpoint with info=1, fetched here as an HTML page rather than JSON.
			url = AddressData.URLhead + "index.php?c=displayrack&a=display_list_info&display_id="+id+"&info=1";
			System.out.println("web url:"+url);
			mWebView = new WebView(getApplicationContext());
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// The download runs on its own thread with an 8-second timeout, because
						// Android forbids network calls on the main thread.
						doc = Jsoup.connect(url).timeout(8000).get();
						// A page whose text contains "Deprecated" or "Warning" is dropped, so no
						// message 2 is sent and the detail tab stays empty.
						if (!doc.toString().contains("Deprecated")&& !doc.toString().contains("Warning")) {
							Elements els = doc.getElementsByTag("img");
							for (Element element : els) {
								// Each image is set to full width with auto height so it scales to
								// the WebView width.
								element.attr("width", "100%").attr("height","auto");
							}
							newHtmlContent = doc.toString();
							// Message 2 is sent from a pool thread, and the main-thread handler
							// loads newHtmlContent.
							MyThreadPool.submit(new Runnable() {
								@Override
								public void run() {
									Message message = new Message();
									message.what = 2;
									handler.sendMessage(message);
								}
							});
						}
					} catch (IOException e) {
						// Network or timeout failures are only logged, and the detail tab stays
						// empty.
						e.printStackTrace();
					} catch (ExceptionInInitializerError e) {
						e.printStackTrace();
					}
				}
			}).start();
			// Cleared right after the thread starts, so a second call does not start another
			// download.
			tweb = false;
		}
	}

}
