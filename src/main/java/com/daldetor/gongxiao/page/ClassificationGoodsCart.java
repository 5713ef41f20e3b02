/*
 * Shows one product's detail page and lets the user choose attributes, set a quantity and add the
 * product to the cart. onCreate reads the product id and flags from the intent and binds the
 * views. A posted message then makes the main-thread handler fire a batch of Volley requests that
 * fill in images, prices and agency state, promotions, attribute choices, favourite state, gift
 * bag, related products and an HTML description. Attribute radio groups record the chosen value
 * per attribute in ma/maName. These are flattened into ja/jaName and posted with the quantity to
 * the price endpoint whenever a choice or the quantity changes. The buy button posts ja and number
 * to add_to_cart; in "project" mode it stores the choice and price in the "User" preferences and
 * finishes instead. The sx/sxx keys in those preferences decide whether going back finishes this
 * page or resets the tab host.
 */
package com.daldetor.gongxiao.page;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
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
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.LayoutParams;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.MyThreadPool;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.httpdate.VolleyInterface;
import com.daldetor.gongxiao.httpdate.VolleyRequest;
import com.daldetor.gongxiao.page.Adapter.ClassificationGoodsCart_3_1Adapter;
import com.daldetor.gongxiao.page.Bean.ClassificationGoodsCartBean;
import com.daldetor.gongxiao.page.Bean.ClassificationGoodsCart_3_1bean;
import com.daldetor.gongxiao.page.slideshow.Advertisements2;
import com.daldetor.gongxiao.page.slideshow.RequestManager;
import com.daldetor.gongxiao.page.usercenter.Lack_record;
import com.daldetor.gongxiao.page.usercenter.ShareUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Each instance shows the product named by the "id" extra. goodsJsonTo opens a new instance for a
 * related product and finishes the current one, so the fields below belong to a single product.
 */
@SuppressLint({ "HandlerLeak", "WorldReadableFiles", "ShowToast" })
public class ClassificationGoodsCart extends BaseActivity {
	// Shared request URL: inJsonGoods sets it to the properties endpoint and webview to the info
	// page, and the webview thread reads whatever it holds when Jsoup connects.
	private String url;
	private Advertisements2 Advertisements2;
	private Myapplication myapp;
	private Intent in;
	private TextView tv1, tv2, tv3, tv4, tv5, tv6,classificationgoodscartTV2_profit_price
	,classificationgoodscartTV2_market_price,classificationgoodscartTV2_suggested_price,gshop,gshop_agent;
	private PopupWindow popupWindow;
	private View view;
	private String id;
	private Document doc;
	private LinearLayout weblayout;
	private RelativeLayout relatedlayout, gooneBOneIV;
	private LinearLayout goodsNUMll;
	private TextView related;
	private TextView CartButtontv;
	private ImageView back;
	private TextView web;
	private TextView TVAllPrice, goodsSpec;// 总价
	// Quantity as text, sent as "number" to both the price and add-to-cart endpoints. The quantity
	// field's text watcher and the plus/minus buttons keep it in step with the field, so it can
	// also be an empty string.
	private String number = "1";// 购买数量
	 // Intent extras defaulted to "" in onCreate. hisGoods "购物车历史" selects cart mode "cart2", and
	 // collection "收藏22222" makes a successful cart add finish the page.
	 private String collection = "", hisGoods = "";
	// City id from the "UserInfo" preferences (key CityId, default "0"), appended as cityid to
	// most request URLs.
	String cityID = "0";
	// 广告

	private LinearLayout llAdvertiseBoard;
	private TextView shopping_num;

	private LinearLayout classificationgoodscartTV2LL;// 商品推荐背景ll
	private RelativeLayout cart2;
	private LinearLayout goodxiangguanLL;// 相关商品背景ll
	private LinearLayout tvFLL, tvFTimeLL;
	private TextView tvF, tvFTime;
	private ImageView imgbottom1, imgbottom2;
	private EditText edit;
	private ImageView image, image1, image2;
	private ImageView classficationgoods2_share;// 分享
	private TextView tvMin;
	// jo first holds the product "data" object from inGoods and is later replaced by the
	// add_to_cart request body in buyGood. jo1 is the body of each price request.
	private JSONObject jo, jo1;
	// Set in onCreate to the most recently created page.
	public static ClassificationGoodsCart Instance = null;// 静态变量，将实例保存到当前类
	// supplier_id "0" hides the store link; isDispaly "1" makes a cart add also toast how many
	// times (isNum) the activity was already bought.
	private String supplier_id, isDispaly, isNum, goods_name;

	private String project;
	// Last price string from inGoods or allprict. It is written to the preferences as projectPrice
	// when the page runs in project mode.
	private String projectPrice = "";// 获取的价格

	// Set to true after a successful add in "cart" mode.
	private boolean boo = false;

	// 商品详情网页是否尚未加载
	private boolean tweb = true;
	// Created by webview and attached to weblayout only when handler message 2 arrives.
	private WebView mWebView;

	private LinearLayout goodsPromoteLL, goodsPromoteLL2, goodsRedPacket,
			goodsRedPackets;// 显示商品促销
	private LinearLayout goodsPromotePay, goodsPromotePay2;// 折扣价钱

	// 商品属性
	private List<ClassificationGoodsCartBean> itemList;
	// Only the last group built by goodsAttribute stays referenced here; each group keeps its own
	// listener.
	private FlowRadioGroup rga;// 动态单选按钮
	Map<String, String> ma;// 属性ID -> 选中值ID
	Map<String, String> maName;// 属性ID -> 选中值名称
	// These sets, iterators and entries are scratch state used only while ja and jaName are
	// rebuilt from ma and maName.
	Set<Entry<String, String>> allSet;// 用来存放set。
	Set<Entry<String, String>> allSetName;// 用来存放set。
	Iterator<Entry<String, String>> iter;// 用来迭代器
	Iterator<Entry<String, String>> iterName;// 用来迭代器
	Entry<String, String> me;// 用于存放map获取的spec值
	Entry<String, String> meName;// 用于存放map获取的spec值
	// Values of ma in HashMap iteration order, sent as "attr" to the price endpoint and "spec" to
	// add_to_cart. It stays null until an attribute group with at least one value has been parsed.
	private JSONArray ja;
	// Built next to ja from maName, so it is null exactly when ja is.
	private JSONArray jaName;
	// Once true it is never reset, so later adds on this page skip the attribute check.
	private Boolean attrsChosen = false;// 当有两个以上选择属性时，默认不能添加购物车，则需要弹窗提示.true显示添加购物车

	// 收藏
	private CheckBox collectionBox;
	// "cart" or "cart2", chosen from hisGoods just before buyGood runs; the add_to_cart response
	// branches on it.
	private String cartMode;
	SharedPreferences prefCityId;
	// "User" preferences: login data (user_id, userID), the sx/sxx navigation flags and the
	// project-mode results.
	private SharedPreferences sp;
	private SharedPreferences.Editor editot;
	// User id read once in onCreate with default "0". Price fields treat "0" as not logged in,
	// while collection and buyGood read user_id again and compare against "".
	private String ui;

	// 相关推荐
	private GridView rg;
	// Related products from goodsJson, capped at eight; goodsJsonTo indexes it by grid position.
	private List<ClassificationGoodsCart_3_1bean> list;
	private ClassificationGoodsCart_3_1Adapter classificationGoodsCart_3_1Adapter;

	// 底部信息
	private RelativeLayout RL1;// 成交记录
	private RelativeLayout RL3;// 赠品包

	// 没有相关商品时的提示
	private TextView goodsCartTV;

	// First image URL from the picture list, passed to the share dialog; it stays "" if that
	// request has not answered yet.
	private String shareImg = "";

	// 在主线程中加载各部分数据
	Handler handler = new Handler() {
		// what 1 starts all page loading and is posted once from init; what 2 is posted by the
		// webview thread after newHtmlContent is ready.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// The calls here only bind listeners or queue requests. Their responses arrive in
				// any order, so no step may rely on another's data being loaded.
				back();
				image();// 图片
				inGoods();// 商品详情
				goodsPromote();// 活动
				inJsonGoods();// 商品属性
				collection();// 收藏
				GiftBag();
				backHome();
				call();// 售后服务
				webview();
				goodsJson();// 相关商品
				break;
			case 2:
				// The web view is null after onDestroy, so a late message 2 is ignored.
				if(mWebView!=null){
				mWebView.loadDataWithBaseURL(null, newHtmlContent, "text/html",
						"utf-8", null);
				weblayout.addView(mWebView);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};
	// Description HTML after image resizing, written on the webview thread and read by handler
	// message 2.
	private String newHtmlContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.classificationgoodscart);
		myapp = (Myapplication) getApplication();
		AppClose.getInstance().addActivity(this);
		Instance = ClassificationGoodsCart.this;

		// Paired with the BaseActivity.dismiss() calls in the inGoods callbacks and the
		// inJsonGoods failure paths.
		BaseActivity.show();
		sp = this.getSharedPreferences("User", MODE_PRIVATE);// 登录时的缓存
		editot = sp.edit();
		// Clears zyPlain and zySignature from the login preferences each time a product page
		// opens.
		editot.remove("zyPlain");
		editot.remove("zySignature");
		editot.commit();
		// init must run before the project check below, which hides views it looks up.
		init();
		prefCityId = this.getSharedPreferences("UserInfo", MODE_PRIVATE);
		cityID = prefCityId.getString("CityId", "0");
		ui = sp.getString("user_id", "0");

		RequestManager.init(this);

		inflater = LayoutInflater.from(this);
		Advertisements2 = new Advertisements2(this, true, inflater, 1000);

		Intent in = getIntent();
		// Each extra may be absent; the null checks below replace absent values with "" so later
		// equals calls are safe.
		hisGoods = in.getStringExtra("hisGoods");
		collection = in.getStringExtra("collection");
		id = in.getStringExtra("id");
		project = in.getStringExtra("project");// 是否从项目点了确定跳转过来的,带project则从project跳转
		if (hisGoods == null) {
			hisGoods = "";
		}

		if (collection == null) {
			collection = "";
		}
		if (project == null) {
			project = "";
		}

		// Project mode hides quantity, related goods, description, back bar, cart and
		// customer-service views and relabels the buy button 确定. If a view is missing, project
		// becomes "kk" so every later check takes the normal path.
		try {
			if (project.equals("project")) {
				goodsNUMll.setVisibility(View.GONE);
				goodxiangguanLL.setVisibility(View.GONE);
				relatedlayout.setVisibility(View.GONE);
				weblayout.setVisibility(View.GONE);
				gooneBOneIV.setVisibility(View.GONE);
				cart2.setVisibility(View.GONE);
				CustomerService.setVisibility(View.GONE);
				CartButtontv.setText("确定");
			}
		} catch (NullPointerException e) {
			project = "kk";
		}

		// The two tabs toggle between the related-goods grid and the web description, each with
		// its underline image.
		related.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				relatedlayout.setVisibility(View.VISIBLE);
				imgbottom1.setVisibility(View.VISIBLE);

				weblayout.setVisibility(View.GONE);// 底部详情
				imgbottom2.setVisibility(View.GONE);

			}
		});

		web.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				weblayout.setVisibility(View.VISIBLE);
				imgbottom2.setVisibility(View.VISIBLE);

				relatedlayout.setVisibility(View.GONE);
				imgbottom1.setVisibility(View.GONE);
			}
		});
		
		
		// The share link is built from the product id and the stored user_id at click time;
		// shareImg is "" until the picture list has loaded.
		classficationgoods2_share.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				ShareUtil util = new ShareUtil(ClassificationGoodsCart.this,
						goods_name, "优品汇欢迎经销商朋友们,一起去逛逛最专业的快消品电子商务平台!", 
						"http://shop.example/mobile/index.php?m=default&c=goods&a=index&type=1&id="+
								id+"&user_id="+sp.getString("user_id", ""),shareImg, 0);
				util.share();// 调用分享
			}
		});
		
		
	}// 结束

	@Override
	public void onResume() {
		// Re-reads the application object before resuming.
		if (myapp.equals("null") || myapp == null) {
			myapp = (Myapplication) getApplication();
		}
		super.onResume();
	}

	// 控件初始化
	private void init() {
		gshop = (TextView) findViewById(R.id.gshop);
		gshop_agent = (TextView)findViewById(R.id.gshop_agent);//代理
		imgbottom1 = (ImageView) findViewById(R.id.goodsrelatedTV2);// 相关商品底部横线imageView
		imgbottom2 = (ImageView) findViewById(R.id.goodswebViewTV2);// 商品详情底部横线imageView

		classficationgoods2_share = (ImageView) findViewById(R.id.classficationgoods2_share);//分享
		
		goodsNUMll = (LinearLayout) findViewById(R.id.goodsNUMll);

		back = (ImageView) findViewById(R.id.gooneIV);// 返回按钮
		gooneBOneIV = (RelativeLayout) findViewById(R.id.gooneBOneIV);// 返回按钮所在外层
		goodxiangguanLL = (LinearLayout) findViewById(R.id.goodxiangguanLL);
		cart2 = (RelativeLayout) findViewById(R.id.classificationGoodsCartButtonGO);// 右边加入购物车Relativelayout（多按钮）
		shopping_num = (TextView) findViewById(R.id.shopping_num);

		CartButtontv = (TextView) findViewById(R.id.classificationGoodsCartButtontv);// 左边购物车textView（多按钮）

		CustomerService = (RelativeLayout) findViewById(R.id.CustomerService);
		llAdvertiseBoard = (LinearLayout) findViewById(R.id.llAdvertiseBoard2);// 顶部幻灯片动画
		classificationgoodscartTV2LL = (LinearLayout) findViewById(R.id.classificationgoodscartTV2LL);// tv2的父节点
		tv1 = (TextView) findViewById(R.id.classificationgoodscartTV1);// 商品详情名字
		tv2 = (TextView) findViewById(R.id.classificationgoodscartTV2);// 商品详情会员礼金
		tv3 = (TextView) findViewById(R.id.classificationgoodscartTV3);// 重量
		tv4 = (TextView) findViewById(R.id.classificationgoodscartTV4);// 总销量
		tv5 = (TextView) findViewById(R.id.classificationgoodscartTV5);// 库存
		tv6 = (TextView) findViewById(R.id.classificationgoodscartTV6);// 专享
		TVAllPrice = (TextView) findViewById(R.id.classificationGoodsCartTVAllPrice);// 总价
		goodsSpec = (TextView) findViewById(R.id.classificationgoodscartSpec);// 商品规格
		related = (TextView) findViewById(R.id.goodsrelatedTV1);
		classificationgoodscartTV2_profit_price = (TextView) findViewById(R.id.classificationgoodscartTV2_profit_price);//利润
		classificationgoodscartTV2_market_price = (TextView) findViewById(R.id.classificationgoodscartTV2_market_price);//市场采购价
		classificationgoodscartTV2_suggested_price = (TextView) findViewById(R.id.classificationgoodscartTV2_suggested_price);//建议售价
		image1 = (ImageView) findViewById(R.id.classificationGoodsCartIV_1);// 减号
		image2 = (ImageView) findViewById(R.id.classificationGoodsCartIV_2);// 加号
		edit = (EditText) findViewById(R.id.classificationGoodsCartET);// 输入框
		tvMin = (TextView) findViewById(R.id.classificationGoodsCartTV);// 最少购买
		tvF = (TextView) findViewById(R.id.classificationgoodscartTVf);// 发货地
		tvFTime = (TextView) findViewById(R.id.classificationgoodscartTVfTime);// 交货时间
		tvFLL = (LinearLayout) findViewById(R.id.classificationgoodscartTVfLL);// 发货地LL
		tvFTimeLL = (LinearLayout) findViewById(R.id.classificationgoodscartTVfTimeLL);// 交货时间LL
		image = (ImageView) findViewById(R.id.classificationgoodscartIV);// 点击显示交货期说明

		web = (TextView) findViewById(R.id.goodswebViewTV1);// 商品详情底部横线TextView
		relatedlayout = (RelativeLayout) findViewById(R.id.goodsrelated);// 右边相关商品Relativelayout

		goodsPromoteLL = (LinearLayout) findViewById(R.id.goodsPromoteLL);// 促销文字，上
		goodsPromoteLL2 = (LinearLayout) findViewById(R.id.goodsPromoteLL2);
		goodsRedPacket = (LinearLayout) findViewById(R.id.goodsRedPacket);// 平台红包
		goodsRedPackets = (LinearLayout) findViewById(R.id.goodsRedPackets);
		goodsPromotePay = (LinearLayout) findViewById(R.id.goodsPromotePay);// 批量优惠价格，上
		goodsPromotePay2 = (LinearLayout) findViewById(R.id.goodsPromotePay2);// 下
		weblayout = (LinearLayout) findViewById(R.id.goodswebView1);// 右边商品详情布局
		rg = (GridView) findViewById(R.id.relatedGrid);// 相关商品
		goodsCartTV = (TextView)findViewById(R.id.goodsCartTV);// 没有相关商品
		// 底部信息
		RL1 = (RelativeLayout) findViewById(R.id.classificationGoodsCartRL1);
		RL3 = (RelativeLayout) findViewById(R.id.classificationGoodsCartRL3);
		// The message is handled on the main thread only after onCreate returns, so id, project,
		// ui and cityID are already set when the requests are built.
		new Thread() {
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		}.start();

		// Opens the transaction record page with this product as goodsId.
		RL1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 成交记录
				Intent intent = new Intent();
				intent.putExtra("goodsId", id);

				intent.setClass(ClassificationGoodsCart.this,
						ClassificationGoodsCartWeb.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Queued requests whose tag matches one of these strings are cancelled, so their callbacks
		// do not run against the views released below.
		Myapplication.getHttpQueues().cancelAll("goodsPromote");
		Myapplication.getHttpQueues().cancelAll("imiage");
		Myapplication.getHttpQueues().cancelAll("collection2");
		Myapplication.getHttpQueues().cancelAll("collection");
		Myapplication.getHttpQueues().cancelAll("allprict");
		Myapplication.getHttpQueues().cancelAll("goodscart");
		Myapplication.getHttpQueues().cancelAll("inGoodss");
		Myapplication.getHttpQueues().cancelAll("inJsonGoods");
		if (popupWindow != null) {
			popupWindow.setBackgroundDrawable(null);
			popupWindow = null;
		}
		view = null;
		if (edit != null) {
			edit.addTextChangedListener(null);
			edit = null;
		}
		// The web view is destroyed here; a pending message 2 then sees null and does nothing.
		if (mWebView != null) {
			mWebView.removeAllViews();
			mWebView.destroy();
			mWebView = null;
		}
		if (collectionBox != null) {
			collectionBox.setOnClickListener(null);
			collectionBox = null;
		}
		if (web != null) {
			web.setOnClickListener(null);
			web = null;
		}
		if (related != null) {
			related.setOnClickListener(null);
			related = null;
		}
		if (classficationgoods2_share != null){
			classficationgoods2_share.setOnClickListener(null);
			classficationgoods2_share = null;
		}
			
		shopping_num = null;
		tv1 = null;
		goodsSpec = null;
		tv2 = null;
		tv3 = null;
		tv4 = null;
		tv5 = null;
		tv6 = null;
		TVAllPrice = null;
		CartButtontv = null;
		if (classificationgoodscartTV2_profit_price != null){
			classificationgoodscartTV2_profit_price.setVisibility(View.VISIBLE);
			classificationgoodscartTV2_profit_price = null;}
		if (classificationgoodscartTV2_market_price != null){
			classificationgoodscartTV2_market_price.setVisibility(View.VISIBLE);
			classificationgoodscartTV2_market_price = null;}
		if (classificationgoodscartTV2_suggested_price != null){
			classificationgoodscartTV2_suggested_price.setVisibility(View.VISIBLE);
			classificationgoodscartTV2_suggested_price = null;}

		tvFTime = null;
		tvF = null;
		if (tvFTimeLL != null){
			tvFTimeLL.setVisibility(View.VISIBLE);
			tvFTimeLL = null;}
		if (tvFLL != null){
			tvFLL.setVisibility(View.VISIBLE);
			tvFLL = null;}
		if (image != null){
			image.setOnClickListener(null);
			image = null;}

		if (CustomerService != null){
			CustomerService.setOnClickListener(null);
			CustomerService = null;}
			
		id = null;
		url = null;
		number = null;
		goods_name = null;
		project = null;
		collection = null;
		hisGoods = null;
		// itemList and list are cleared and dropped; attribute and grid listeners that index them
		// are detached nearby.
		if (itemList != null){
			itemList.clear();
			itemList = null;
		}

		if (rga != null) {
			rga.setOnCheckedChangeListener(null);
			rga = null;
		}
		if (image1 != null){
			image1.setOnClickListener(null);
			image1 = null;
		}
		if (image2 != null){
			image2.setOnClickListener(null);
			image2 = null;
		}
		if (back != null){
			back.setOnClickListener(null);
			back = null;
		}
		if (imgbottom1 != null){
			imgbottom1.setVisibility(View.VISIBLE);
			imgbottom1 = null;
		}
		if (imgbottom2 != null){
			imgbottom2.setVisibility(View.VISIBLE);
			imgbottom2 = null;
		}
		// close() is called on the slideshow before the board's child views are removed further
		// down.
		if (Advertisements2 != null){
			Advertisements2.close();
			Advertisements2 = null;
		}
		if (cart2 != null){
			cart2.setOnClickListener(null);
			cart2 = null;
		}
		if (gooneBOneIV != null){
			gooneBOneIV.setVisibility(View.VISIBLE);
			gooneBOneIV = null;
		}
		if (goodxiangguanLL != null) {
			goodxiangguanLL.setVisibility(View.VISIBLE);
			goodxiangguanLL = null;
		}
		if (goodsNUMll != null){
			goodsNUMll.setVisibility(View.VISIBLE);
			goodsNUMll = null;
		}
		if (goodsPromoteLL != null) {
			goodsPromoteLL.removeAllViews();
			goodsPromoteLL = null;
		}
		if (goodsRedPacket != null) {
			goodsRedPacket.removeAllViews();
			goodsRedPacket = null;
		}
		if (goodsRedPackets != null) {
			goodsRedPackets.removeAllViews();
			goodsRedPackets = null;
		}
		if (goodsPromoteLL2 != null) {
			goodsPromoteLL2.removeAllViews();
			goodsPromoteLL2 = null;
		}
		if (goodsPromotePay != null) {
			goodsPromotePay.removeAllViews();
			goodsPromotePay = null;
		}
		if (goodsPromotePay2 != null) {
			goodsPromotePay2.removeAllViews();
			goodsPromotePay2 = null;
		}

		if (llAdvertiseBoard != null){
			llAdvertiseBoard.removeAllViews();
			llAdvertiseBoard = null;
		}
		cityID = null;
		supplier_id = null;
		cartMode = null;
		projectPrice = null;

		ma = null;
		maName = null;
		jo = null;
		jo1 = null;
		ja = null;
		jaName = null;
		allSet = null;
		allSetName = null;
		iter = null;
		iterName = null;
		me = null;
		meName = null;
		if (weblayout != null) {
			weblayout.setVisibility(View.VISIBLE);
			weblayout.removeAllViews();
			weblayout = null;
		}
		if (classificationgoodscartTV2LL != null){
			classificationgoodscartTV2LL.setVisibility(View.VISIBLE);
			classificationgoodscartTV2LL = null;}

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
		if (RL1 != null){
			RL1.setOnClickListener(null);
			RL1 = null;
		}
		if (RL3 != null){
			RL3.setOnClickListener(null);
			RL3 = null;
		}
		if (relatedlayout != null){
			relatedlayout.setVisibility(View.VISIBLE);
			relatedlayout = null;
		}
		doc = null;
		
		gshop = null;
		if(gshop != null){
			gshop.setVisibility(View.VISIBLE);
			gshop.setOnClickListener(null);
			gshop = null;
			}
		if(gshop_agent!= null){
			gshop_agent.setVisibility(View.VISIBLE);
			gshop_agent.setTextColor(Color.TRANSPARENT);
			gshop_agent.setOnClickListener(null);
			gshop_agent = null;
		}
		goodsCartTV = null;
		newHtmlContent = null;
		isagency = null;
		supplier_num =null;
		// Calls close() on a fresh AgentActivity, the class whose popup the agency button opens.
		new AgentActivity().close();
		// Replaces the content view before super.onDestroy.
		setContentView(R.layout.a);
		super.onDestroy();

	}

	/** 赠品包 **/
	private void GiftBag() {
		String url = AddressData.URLhead + "index.php?c=goods&a=packagegoods&id="
				+ id + "&cityid=" + cityID;
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url,
				null, new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// 是否为空
							String data = response.getString("data");
							if (!data.equals("null")) {
								// 显示button
								RL3.setVisibility(View.VISIBLE);
								RL3.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent in = new Intent();
										in.putExtra("cartID", id);
										in.setClass(ClassificationGoodsCart.this,
												GiftBag.class);
										startActivity(in);
									}
								});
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
		request.setTag("goodsPromote");
		Myapplication.getHttpQueues().add(request);

	}

	/** 返回按钮 **/
	private void backHome() {
		back.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// 三次判断
				new Intent();
				if (!sp.getString("sx", "").equals("")
						&& !sp.getString("sxx", "").equals("")) {
					editot.remove("sx");
					editot.remove("sxx");
					editot.commit();
					myapp.getOnlyTabHost().setCurrentTab(0);
					myapp.getRb1().setChecked(true);
					AppClose.getInstance().exit();
				} else if (!sp.getString("sxx", "").equals("")) {
					editot.remove("sx");
					editot.remove("sxx");
					editot.commit();
					ClassificationGoodsCart.this.finish();
				} else {
					editot.remove("sx");
					editot.remove("sxx");
					editot.commit();
					myapp.getOnlyTabHost().setCurrentTab(0);
					myapp.getRb1().setChecked(true);
					AppClose.getInstance().exit();
				}
			}
		});
	}

	/** 商品促销 **/
	private void goodsPromote() {
		String url = AddressData.URLhead + "index.php?c=goods&a=promotion&id="
				+ id + "&uid=" + ui + "&cityid=" + cityID;
		System.out.println("活动进行 url:" + url);
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url,
				null, new Listener<JSONObject>() {
					public void onResponse(JSONObject response) {
						try {
							if (!response.getString("data").equals("null")) {
								JSONArray ja = response.getJSONArray("data");
								TextView tv2 = new TextView(getBaseContext());
								tv2.setText("该商品正在进行：");
								tv2.setTextColor(Color.parseColor("#666666"));
								goodsPromoteLL2.addView(tv2);
								FlowRadioGroup frg = new FlowRadioGroup(
										getBaseContext());
								for (int i = 0; i < ja.length(); i++) {
									TextView tv = new TextView(getBaseContext());
									tv.setText(ja.getJSONObject(i).getString(
											"act_name"));
									tv.setTextColor(Color.parseColor("#333333"));
									tv.setPadding(3, 2, 20, 6);
									tv.setBackgroundResource(R.drawable.gifts);
									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
											LayoutParams.WRAP_CONTENT,
											LayoutParams.WRAP_CONTENT);
									params.setMargins(0, 2, 1, 1);
									// Inserting at index i keeps the tags in server order.
									frg.addView(tv, i, params);
								}
								goodsPromoteLL.addView(frg);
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
		request.setTag("goodsPromote");
		Myapplication.getHttpQueues().add(request);
	}

	// Inflater handed to Advertisements2 in onCreate.
	private LayoutInflater inflater;
	// Image URLs for the slideshow, filled by image(); null after onDestroy.
	JSONArray advertiseArray = new JSONArray();

	// 广告
	private void image() {
		String url = AddressData.URLhead + "index.php?c=goods&a=piclist&id="
				+ id + "&cityid=" + cityID;
		System.out.println("详情图片：" + url);
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url,
				null, new Listener<JSONObject>() {

					public void onResponse(JSONObject response) {
						try {
							if (!response.getString("data").equals("null")) {
								JSONArray ja = response.getJSONArray("data");
								int in = ja.length();
								for (int i = 0; i < in; i++) {
									// advertiseArray and the views are null after onDestroy, so a
									// late response skips them.
									if (advertiseArray != null) {
										advertiseArray.put(ja.getJSONObject(i)
												.getString("img_url"));
										shareImg =ja.getJSONObject(0)
												.getString("img_url");
									}
								}
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						if (llAdvertiseBoard != null) {
							if (Advertisements2 != null)
								llAdvertiseBoard.addView(Advertisements2
										.initView(advertiseArray));
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		request.setTag("imiage33");
		Myapplication.getHttpQueues().add(request);
	}

	int co = 0;
	int i = 0;
	// Agency flags from inGoods. They start as "", so checks against "0" in allprict and goodsCart
	// do not block anything until the detail response has arrived.
	private String isagency = ""; 
	private String isverifystatus ="";
	private String is_on_price = "";
	// Minimum order quantity, used as the quantity floor. A server value of "0" becomes "1".
	private String supplier_num = "1";
	// 商品详情
	public void inGoods() {

		image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			String a = "● 交货期是指 优品汇商户版订单成立（收到定金或货款）后，一般不多于72个小时，具体以实际为准";
			String b ="";
			ShowWindow(a, b);
			}
		});

		// This request uses URLheadS2, like the price, cart, related and description calls, while
		// the other lookups use URLhead.
		String url = AddressData.URLheadS2
				+ "index.php?c=goods&a=goods&id="
				+ id
				+ "&uid=" + ui + "&cityid=" + cityID;
		System.out.println("商品详情:" + url);
		JsonObjectRequest mosResult = new JsonObjectRequest(Method.GET, url,
				null, new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject object) {
						try {
							jo = object.getJSONObject("data");
							supplier_id = jo.getString("supplier_id");
							goods_name = jo.getString("goods_name");
							
							// 发货地信息
							String ff = jo.getString("fahuodi");
							String ftime = jo.getString("jiaohuoshijian");
							isDispaly = jo.getString("types_new");
							isNum = jo.getString("type_new");
							// Origin and delivery-time rows are shown only when both strings are
							// non-empty.
							if (!ff.equals("") && !ftime.equals("")) {
								tvFLL.setVisibility(View.VISIBLE);
								tvFTimeLL.setVisibility(View.VISIBLE);
								tvF.setText(ff);
								tvFTime.setText(ftime);
							}

							supplier_num = jo.getString("supplier_num");
							if (supplier_num.equals("0")) {
								supplier_num = "1";
							}
							// If quantityControls has already attached its watcher, this setText
							// also fires a price request with the new quantity.
							edit.setText(supplier_num);
							tvMin.setText(supplier_num + "件起售");
							// 购物车数量
							String cart_num = jo.getString("cart_num");
							// A non-zero cart_num replaces the quantity field and sets the badge,
							// shown as "99+" from 99 upward: 120 gives "99+", 5 gives "5".
							int cardn = Integer.parseInt(cart_num);
							if (cardn != 0) {
								edit.setText(cart_num);
								if(cardn>=99){
									shopping_num.setText("99+");
								}else{
									shopping_num.setText(cart_num);
								}
							}

							// 判断红包
							if (!jo.getString("bonus").equals("0")) {
								JSONArray array = jo.getJSONArray("bonus_name");
								redPacket(array);
							}

							String suggested_price = jo.getString("suggested_price");//建议售价
							String profit_price = jo.getString("profit_price");//利润
							is_on_price = jo.getString("is_on_price");//是否开启可售价
							isagency = jo.getString("isagency");//是否已代理
							isverifystatus = jo.getString("isverifystatus");//商城是否审核通过可代理
							String isapplyagency = jo.getString("isapplyagency");//是否已申请代理
							
							goodsSpec.setText(jo.getString("goods_spec_type"));// 商品页面中规格
							
							
							// 商品详情中的价格等，中间上面大的
							if (tv1 != null && tv2 != null && tv3 != null
									&& tv4 != null && tv5 != null && tv6 != null) {
								tv1.setText(goods_name);
								// ui "0" (not logged in) hides the agency button and puts login
								// prompts in every price field.
								if(ui.equals("0")){
									gshop_agent.setVisibility(View.GONE);//代理
									tv2.setText("代理价登录后查看");
									TVAllPrice.setText("代理价登录后查看");
									classificationgoodscartTV2_suggested_price.setText("建议售价:登录后查看");
									classificationgoodscartTV2_market_price.setText("市场采购价:登录后查看");
									classificationgoodscartTV2_profit_price.setText("利润:登录后查看");
								}else{
									if (!jo.getString("rank_name").equals("")) {
										tv6.setText(jo.getString("rank_name")
												+ " 专享");
									}
									// 商品详情中的价格等，中间下面黄色
									tv2.setText(jo.getString("shop_price_formated"));
									TVAllPrice.setText(jo
											.getString("shop_price_formated"));
									
									classificationgoodscartTV2_suggested_price
									.setText("建议售价:" + suggested_price);
									classificationgoodscartTV2_market_price
									.setText("市场采购价:" + jo.getString("market_price"));
									classificationgoodscartTV2_profit_price
									.setText("利润:" + profit_price);
									// isapplyagency "0" makes the button open the agency popup for
									// this product and supplier; any other value greys it out as
									// 已申请.
									if(isapplyagency.equals("0")){
										gshop_agent.setVisibility(View.VISIBLE);
										gshop_agent.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												AgentActivity  agent = new AgentActivity(ClassificationGoodsCart.this, ui, "ClassificationGoodsCart");
												agent.showWindow(v,id,null,"0",supplier_id);
											}
										});
									}else{
										gshop_agent.setText("已申请");
										gshop_agent.setTextColor(Color.parseColor("#cccccc"));
									}
									
									// With is_on_price "0": isagency and isverifystatus both "0"
									// show signing prompts, a non-"0" isverifystatus marks 已审核,
									// and a non-"0" isagency marks 已代理. A non-"0" is_on_price
									// shows the price directly.
									if(is_on_price.equals("0")){
										if(isagency.equals("0")){
											if(isverifystatus.equals("0")){
												tv2.setText("代理价签约后查看");
												TVAllPrice.setText("代理价签约后查看");
												classificationgoodscartTV2_suggested_price.setText("建议售价:签约后查看");
												classificationgoodscartTV2_market_price.setText("市场采购价:签约后查看");
												classificationgoodscartTV2_profit_price.setText("利润:签约后查看");
											}else{
												gshop_agent.setText("已审核");
												gshop_agent.setTextColor(Color.parseColor("#cccccc"));
												tv2.setText(jo.getString("shop_price_formated"));
												classificationgoodscartTV2_suggested_price.setText("建议售价:" + suggested_price);
											}
										}else{
											gshop_agent.setText("已代理");
											gshop_agent.setTextColor(Color.parseColor("#cccccc"));
											tv2.setText(jo.getString("shop_price_formated"));
											classificationgoodscartTV2_suggested_price.setText("建议售价:" + suggested_price);
										}
									}else{
										tv2.setText(jo.getString("shop_price_formated"));
										classificationgoodscartTV2_suggested_price.setText("建议售价:" + suggested_price);
									}
								}
								// projectPrice is taken from shop_price_formated even when the
								// visible fields show a prompt.
								projectPrice = jo
										.getString("shop_price_formated");
								tv4.setText(jo.getString("sales_count"));
								tv5.setText(jo.getString("goods_number"));
							}

							jo.getString("goods_img");
							// 批量优惠价：数量满N,单价¥X元
							if (!jo.getString("volume").equals("null")) {
								TextView tv2 = new TextView(getBaseContext());
								tv2.setText("批量优惠价：");
								tv2.setTextColor(Color.parseColor("#4cc8fb"));
								goodsPromotePay.addView(tv2);
								JSONArray ja = jo.getJSONArray("volume");
								for (int i = 0; i < ja.length(); i++) {
									TextView tv = new TextView(getBaseContext());
									tv.setText("数量满"
											+ ja.getJSONObject(i).getString(
													"volume_number") + ",单价¥"
											+ ja.getJSONObject(i).getString(
													"volume_price") + "元");
									tv.setTextColor(Color.parseColor("#4cc8fb"));
									goodsPromotePay2.addView(tv);
								}
							}
							// supplier_id "0" hides the store link. Otherwise a click saves the id
							// as shopSid and AddressData.Store_id, then opens the store page with
							// BottomLine "dianpu".
							if(supplier_id.equals("0")){
								gshop.setVisibility(View.GONE);
							}else{
								gshop.setVisibility(View.VISIBLE);
								gshop.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent();
										editot.putString("shopSid", supplier_id);
										editot.commit();
										AddressData.Store_id = supplier_id; 
										intent.putExtra("BottomLine", "dianpu");
										intent.setClass(ClassificationGoodsCart.this,
												PersonalStoreFenActivity.class);
										startActivity(intent);
									}
								});
							}

							
							
							BaseActivity.dismiss();
						} catch (JSONException e) {
							BaseActivity.dismiss();
							e.printStackTrace();

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						BaseActivity.dismiss();
						Toast.makeText(ClassificationGoodsCart.this,
								"网络信号不好哦，商品信息数据加载失败..返回重新加载！",
								Toast.LENGTH_LONG).show();
					}
				});
		// 20-second timeout, one retry, backoff multiplier 1.0.
		mosResult
				.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0f));
		mosResult.setTag("inGoodss");
		Myapplication.getHttpQueues().add(mosResult);
	}
	/**红包**/
	private void redPacket(JSONArray array) {
		TextView tv2 = new TextView(getBaseContext());
		tv2.setText("该商品赠送红包：");
		tv2.setTextColor(Color.parseColor("#666666"));
		goodsRedPacket.addView(tv2);
		FlowRadioGroup frg = new FlowRadioGroup(getBaseContext());
		for (int i = 0; i < array.length(); i++) {
			TextView tv = new TextView(getBaseContext());
			try {
				tv.setText(array.getJSONObject(i).getString("type_name"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			tv.setTextColor(Color.parseColor("#333333"));
			tv.setPadding(3, 2, 20, 6);
			tv.setBackgroundResource(R.drawable.gifts);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 2, 1, 1);
			frg.addView(tv, i, params);
		}
		goodsRedPackets.addView(frg);
	}

	// Tip dialog with a fixed title. An empty message2 hides the second line; any other value is
	// shown.
	private void ShowWindow(String message1 ,String message2) {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		// The custom layout is set on the dialog's window after show().
		window.setContentView(R.layout.dialog_main_info);
		TextView tv_title = (TextView) window.findViewById(R.id.tv_dialog_title);
		tv_title.setText("小贴士：");
		TextView tv_message1 = (TextView) window.findViewById(R.id.tv_dialog_message1);
		TextView tv_message2 = (TextView) window.findViewById(R.id.tv_dialog_message2);
		tv_message1.setText(message1);
		if (message2.equals("")) {
			tv_message2.setVisibility(View.GONE);
		} else {
			tv_message2.setText(message2);
			tv_message2.setVisibility(View.VISIBLE);
		}
	}

	// 收藏功能

	private void collection() {

		collectionBox = (CheckBox) findViewById(R.id.collectionBox);// 收藏

		if (!sp.getString("user_id", "").equals("")) {

			String url = AddressData.URLhead + "index.php?c=goods&a=collect&id="
					+ id + "&uid=" + sp.getString("user_id", "") + "&cityid="
					+ cityID;

			JsonObjectRequest request = new JsonObjectRequest(Method.GET, url,
					null, new Listener<JSONObject>() {
						public void onResponse(JSONObject response) {
							try {
								JSONObject json = response
										.getJSONObject("data");

								// The server's collect field is compared as the string "true"; any
								// other value unchecks the box.
								if (json.getString("collect")
										.equals("true")) {
									collectionBox.setChecked(true);
								} else {
									collectionBox.setChecked(false);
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
			request.setTag("collection2");
			Myapplication.getHttpQueues().add(request);
		}

		collectionBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// 收藏

				if (!sp.getString("user_id", "").equals("")) {

					String url = AddressData.URLhead
							+ "index.php?c=goods&a=addcollect&id=" + id + "&uid="
							+ sp.getString("user_id", "") + "&cityid=" + cityID;

					// The box has already changed state when onClick runs. The addcollect reply's
					// errorMessage is toasted.
					if (collectionBox.isChecked()) {
						JsonObjectRequest request = new JsonObjectRequest(
								Method.GET, url, null,
								new Listener<JSONObject>() {
									@Override
									public void onResponse(JSONObject response) {

										try {
											Toast.makeText(ClassificationGoodsCart.this,
													response.getString("errorMessage"),
													2000).show();
										} catch (JSONException e) {
											e.printStackTrace();
										}

									}
								}, new Response.ErrorListener() {

									@Override
									public void onErrorResponse(VolleyError error) {

									}
								});
						request.setTag("collection");
						Myapplication.getHttpQueues().add(request);

					} else {
						JsonObjectRequest request = new JsonObjectRequest(
								Method.GET, url, null,
								new Listener<JSONObject>() {
									@Override
									public void onResponse(JSONObject response) {

										try {
											Toast.makeText(ClassificationGoodsCart.this,
													response.getString("errorMessage"),
													2000).show();
										} catch (JSONException e) {
											e.printStackTrace();
										}

									}
								}, new Response.ErrorListener() {

									@Override
									public void onErrorResponse(VolleyError error) {
									}
								});
						request.setTag("collection");
						Myapplication.getHttpQueues().add(request);
					}
				} else {
					// LoginActivity receives this product as goodsID plus the cartlogin marker,
					// and this page finishes.
					Intent in = new Intent();
					in.putExtra("goodsID", id);
					in.putExtra("cartlogin", "cartlogin");
					in.setClass(ClassificationGoodsCart.this, LoginActivity.class);
					startActivity(in);
					finish();
				}
			}
		});
	}

	// Posts {id, attr: ja, number} to the price endpoint and shows the returned price and stock.
	// With org.json, putting a null ja removes "attr", so before attributes load the body carries
	// only id and number.
	private void allprict() {
		String url = AddressData.URLheadS2 + "index.php?c=goods&a=price&uid="
				+ sp.getString("user_id", "") + "&cityid=" + cityID;
		// 将ja封装成json，调用POST
		jo1 = new org.json.JSONObject();
		try {
			jo1.put("id", id);
			jo1.put("attr", ja);
			jo1.put("number", number);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		JsonObjectRequest request = new JsonObjectRequest(Method.POST, url,
				jo1, new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						System.out.println(response);
						try {
							if (response != null) {
								JSONObject jo = response.getJSONObject("data");
								// The same login and signing rules as inGoods decide whether the
								// total shows the price or a prompt.
								if (TVAllPrice != null) {
									if(ui.equals("0")){
										TVAllPrice.setText("代理价登录后查看");
									}else{
										TVAllPrice
										.setText(jo.getString("price"));
										// Price display follows the same rules as inGoods: a login
										// prompt for ui "0", and a signing prompt when is_on_price,
										// isagency and isverifystatus are all "0". projectPrice is
										// updated from the response either way.
										if(is_on_price.equals("0")&&isagency.equals("0")&&isverifystatus.equals("0")){
											TVAllPrice.setText("代理价签约后查看");
										}
									}
									
									projectPrice = jo.getString("price")
											.toString();// 可能变化，可能没变化
								}

								// productinfo is the string "null" when the combination has no
								// stock record, which leaves the stock field unchanged.
								if (tv5 != null) {
									if (!jo.getString("productinfo").equals(
											"null")) {
										tv5.setText(jo
												.getJSONObject("productinfo")
												.getString("product_number")
												.toString());
									}
								}

								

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
		request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0f));
		request.setTag("allprict");
		Myapplication.getHttpQueues().add(request);
	}

	/**
	 * 直接购买
	 */
	private void goodsCart() {
		LinearLayout cart = (LinearLayout) findViewById(R.id.classificationGoodsCartButton);

		cart.setOnClickListener(new OnClickListener() {
			@SuppressLint("WorldReadableFiles")
			@Override
			public void onClick(View v) {
				// isverifystatus and isagency both "0" block buying with a toast; before inGoods
				// answers both are "", so the block does not apply yet.
				if (isverifystatus.equals("0") && isagency.equals("0")) {
					Toast.makeText(getApplicationContext(),
							"提示：暂未通过审核代理，不能购买！", 500).show();
				} else if (project.equals("project")) {
					// 加入EDITOR
					if (ja != null) {
						editot.putString("projectSX", ja.toString());
						editot.putString("projectSXName",jaName.toString()); // obj.toString是JSONArray转json
					} else {
						editot.putString("projectSX", "0");
						editot.putString("projectSXName","0");
					}

					editot.putString("projectPrice", projectPrice);

					editot.commit();
					finish();
				} else {
					// An empty quantity or one below the minimum is rejected and the field is reset
					// to supplier_num. That reset also posts a new price request.
					if (edit.getText().toString().equals("") || Integer.valueOf(edit.getText().toString()) < Integer
							.valueOf(supplier_num)) {
						Toast.makeText(getApplicationContext(), "最低起购量："+supplier_num+"件",
								500).show();
						edit.setText(supplier_num);
					}else{
						// hisGoods "购物车历史" selects cart2 so the response refreshes the history
						// cart; anything else selects cart.
						if (hisGoods.equals("购物车历史")) {
							cartMode = "cart2";
						}else{
							cartMode = "cart";
						}
						buyGood(v);
						
						// 三次判断
						// 避免直接点购物车底部进入，前面未点击任何购物车
						editot.putString("sx", "sx");
						editot.commit();
					}
				}
			}
		});

		// Without a stored userID, clears search and brand keys and sx/sxx, then switches to tab 3
		// and exits through AppClose; with one, opens the ShoppingCartDaiGouActivity cart page.
		cart2.setOnClickListener(new OnClickListener() {
			@SuppressLint("WorldReadableFiles")
			@Override
			public void onClick(View v) {
				if (isverifystatus.equals("0") && isagency.equals("0")) {
					Toast.makeText(getApplicationContext(),
							"提示：暂未通过审核代理，不能购买！", 500).show();
				} else {
					if (sp.getString("userID", "").equals("")) {
						editot.remove("searchName");
						editot.putBoolean("login2", false);
						editot.remove("brand_id");
						editot.remove("brand_name");
						editot.remove("sx");
						editot.remove("sxx");
						editot.commit();
						myapp.getOnlyTabHost().setCurrentTab(3);
						myapp.getRb4().setChecked(true);
						AppClose.getInstance().exit();
					} else {

						Intent intent = new Intent()
								.setClass(
										ClassificationGoodsCart.this,
										ShoppingCartDaiGouActivity.class);//代购购物车
						startActivity(intent);
					}
				}
			}
		});

	}

	/**
	 * 根据购买正确与否弹出对应popupwindow
	 */
	private void buyGood(final View v) {

		if(sp.getString("user_id", "").equals("")){
			Intent in = new Intent();
			in.putExtra("goodsID", id);
			in.putExtra("cartlogin", "cartlogin");
			in.setClass(ClassificationGoodsCart.this, LoginActivity.class);
			startActivity(in);
			finish();
		}else{
		
		// ma has one entry per attr_id that has at least one value. So ja's length equals
		// itemList's size only when every group contributed a selection. A group with an empty
		// values array keeps attrsChosen false, and the user sees "请选择属性". Once attrsChosen is true it stays true
		// for this page.
		if (ja != null && itemList.size() == ja.length()) {
			attrsChosen = true;
		}
		// A product without attribute groups needs no choice.
		if (itemList.size() == 0) {
			attrsChosen = true;
		}
		if (attrsChosen) {
			if (!isFinishing()) {
				BaseActivity.show();
			}
			// The body repeats the user id, sends ja as spec and number as the quantity, and fixes
			// quick "1", parent "0" and identity "1".
			String url = AddressData.URLheadS2+ "index.php?c=flow&a=add_to_cart"
					+ "&uid=" + sp.getString("user_id", "") + "&cityid="
					+ cityID;
			jo = new JSONObject();
			try {
				jo.put("uid", sp.getString("user_id", ""));
				jo.put("quick", "1");
				jo.put("spec", ja);
				jo.put("goods_id", id);
				jo.put("number", number);
				jo.put("parent", "0");
				jo.put("identity", "1");

			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			JsonObjectRequest request = new JsonObjectRequest(Method.POST, url,jo, new Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					BaseActivity.dismiss();
					try {
						String errm = response.getString("errorMessage");
						String errc = response.getString("errcode");

						// Any non-empty errorMessage is toasted, on success as well as failure.
						if (!errm.equals("")) {
							Toast.makeText(ClassificationGoodsCart.this, errm, Toast.LENGTH_LONG).show();
						}

						if (isDispaly.equals("1")) {
							String s = "此活动您已经购买" + isNum + "次，如果再次购买只能以会员价购买.";
							Toast.makeText(ClassificationGoodsCart.this, s,
									Toast.LENGTH_LONG).show();
						}

						// errcode "0" means the add succeeded; the follow-up depends on cartMode.
						if (errc.equals("0")) {
							if (cartMode.equals("cart")) {
								Toast.makeText(ClassificationGoodsCart.this,
										"已添加购物车！", 100).show();
								
								BaseActivity.dismiss();
								// When opened with collection "收藏22222" the page closes after
								// adding; otherwise the badge shows the quantity just added, "99+"
								// from 99.
								if (collection.equals("收藏22222")) {
									finish();
								} else {
									int addn = Integer.parseInt(number);
									if(addn>=99){
										shopping_num.setText("99+");
									}else{
										shopping_num.setText(number);
									}
								}

								boo = true;
							} else if (cartMode.equals("cart2")) {
								editot.remove("searchName");
								editot.putBoolean("login2", false);
								editot.remove("brand_id");
								editot.remove("brand_name");
								editot.commit();
								if (sp.getString("userID", "").equals("")) {
									int addn = Integer.parseInt(number);
									if(addn>=99){
										shopping_num.setText("99+");
									}else{
										shopping_num.setText(number);
									}
									if (hisGoods.equals("购物车历史")
											&& ShoppingCartActivity.Instance != null) {
										ShoppingCartActivity.Instance
												.shopCartChange();
									}
									Toast.makeText(ClassificationGoodsCart.this,
											"已添加购物车！", 100).show();
								} else { 
									
									Intent intent = new Intent()
											.setClass(
													ClassificationGoodsCart.this,
													ShoppingCartDaiGouActivity.class); //代购购物车
									startActivity(intent);
								}
							}

						} else {
							BaseActivity.dismiss();
							// A failure message containing "不足" opens the shortage popup above the
							// pressed button, linking to the shortage record page.
							if (response.getString("errorMessage").contains("不足")) {
								showWindow2(v);
								
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					BaseActivity.dismiss();
				}
			});
			request.setTag("goodscart");
			Myapplication.getHttpQueues().add(request);
			 } else {
             Toast.makeText(this, "请选择属性！", Toast.LENGTH_LONG).show();		 
			 }
		 }

	}

	/**
	 * popupwindow
	 * 
	 * @param parent
	 */
	@SuppressLint("InflateParams")
	@SuppressWarnings("deprecation")
	private void showWindow(View parent) {
		view = LayoutInflater.from(this).inflate(R.layout.popupwindow, null);
		Button popAccount = (Button) view.findViewById(R.id.popAccount);
		popupWindow = new PopupWindow(view,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置好参数之后再show
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED); // 计算view宽和高
		int popupWidth = view.getMeasuredWidth(); // 获取测量后的宽度
		int popupHeight = view.getMeasuredHeight(); // 获取测量后的高度
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0]
				+ parent.getWidth() / 2 - popupWidth / 2,
				location[1] - popupHeight);
		popAccount.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editot.remove("searchName");
				editot.putBoolean("login2", false);
				editot.remove("brand_id");
				editot.remove("brand_name");
				editot.commit();
				popupWindow.dismiss();
				// Switches to tab 2 and then tab 3 before exiting through AppClose.
				myapp.getOnlyTabHost().setCurrentTab(2);
				myapp.getOnlyTabHost().setCurrentTab(3);
				myapp.getRb4().setChecked(true);
				AppClose.getInstance().exit();// 退出application中所有的activity
			}
		});

	}

	@SuppressWarnings("deprecation")
	private void showWindow2(View parent) {
		view = LayoutInflater.from(this).inflate(R.layout.popupwindow2, null);
		Button popAccount = (Button) view.findViewById(R.id.popAccount2);
		popupWindow = new PopupWindow(view,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置好参数之后再show
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED); // 计算view宽和高
		int popupWidth = view.getMeasuredWidth(); // 获取测量后的宽度
		int popupHeight = view.getMeasuredHeight(); // 获取测量后的高度
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0]
				+ parent.getWidth() / 2 - popupWidth / 2,
				location[1] - popupHeight);
		popAccount.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
				// 新页面接收数据
				Intent in = new Intent();
				in.putExtra("goodsid", id);
				in.putExtra("goods_name", goods_name);
				in.setClass(ClassificationGoodsCart.this, Lack_record.class);
				startActivity(in);
			}
		});

	}

	// 顶部联系客服
	private RelativeLayout CustomerService;

	// 调用QQ
	public OnClickListener Listener = new OnClickListener() {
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
			}
			try{
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}catch(ActivityNotFoundException e){
				Toast.makeText(ClassificationGoodsCart.this, "提示：您的手机上没有安装qq!", 500).show();
			}
			popupWindow.dismiss();
		}
	};

	// Opens the chat popup above the contact button.
	private void call() {// 呼叫客服
		CustomerService.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				qqshowWindow(v);
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void qqshowWindow(View parent) {
		view = LayoutInflater.from(this).inflate(R.layout.qq_popupwindow, null);
		TextView popAccount1 = (TextView) view.findViewById(R.id.qq_button1);
		TextView popAccount2 = (TextView) view.findViewById(R.id.qq_button2);
		popupWindow = new PopupWindow(view,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置好参数之后再show
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED); // 计算view宽和高
		int popupWidth = view.getMeasuredWidth(); // 获取测量后的宽度
		int popupHeight = view.getMeasuredHeight(); // 获取测量后的高度
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0]
				+ parent.getWidth() / 2 - popupWidth / 2, location[1]
				- popupHeight);
		if (isQQClientAvailable(this)) {
			popAccount1.setOnClickListener(Listener);
			popAccount2.setOnClickListener(Listener);
		} else {
			Toast.makeText(this, "提示：您的手机上没有安装qq!", 500).show();
		}

	}

	// Scans all installed packages for either listed package name, ignoring case. Returns false
	// when the list is null or nothing matches.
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

	// Back arrow in the image header. sx and sxx both set clears them and returns to tab 0;
	// otherwise only sxx is removed and the page finishes, leaving sx in place.
	private void back() {
		ImageView back = (ImageView) findViewById(R.id.classficationgoods2_back);
		back.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				if (!sp.getString("sx", "").equals("")
						&& !sp.getString("sxx", "").equals("")) {
					editot.remove("sx");
					editot.remove("sxx");
					editot.commit();
					myapp.getOnlyTabHost().setCurrentTab(0);
					myapp.getRb1().setChecked(true);
					AppClose.getInstance().exit();
				} else {
					editot.remove("sxx");
					editot.commit();
					finish();
				}

			}
		});
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!sp.getString("sx", "").equals("")
					&& !sp.getString("sxx", "").equals("")) {
				editot.remove("sx");
				editot.remove("sxx");
				editot.commit();
				myapp.getOnlyTabHost().setCurrentTab(0);
				myapp.getRb1().setChecked(true);
				AppClose.getInstance().exit();
			} else {
				editot.remove("sxx");
				editot.commit();
				finish();
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	// Every text change copies the field into number and posts a price request, including
	// programmatic changes and an empty field. Plus and minus adjust the field through count.
	private void quantityControls() {

		edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String num = s.toString();
				number = num;

				allprict();

			}
		});

		image2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// count keeps its previous value when the field is empty. With the field at "3"
				// plus sets "4"; if the field is empty, the last count is incremented.
				if (!edit.getText().toString().equals("")) {

					count = Integer.valueOf(edit.getText().toString());

				}

				edit.setText(String.valueOf(++count));

				number = edit.getText().toString();
			}
		});
		image1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!edit.getText().toString().equals("")) {

					count = Integer.valueOf(edit.getText().toString());

				}

				// Minus never goes below supplier_num. With supplier_num "5", "5" stays "5" and
				// "7" becomes "6".
				if (count <= Integer.valueOf(supplier_num)) {
					edit.setText(supplier_num);
				} else {
					edit.setText(String.valueOf(--count));
					number = edit.getText().toString();
				}
			}
		});

	}

	// Working quantity for the plus and minus buttons; it starts at 0 and follows the field only
	// when they are pressed.
	private int count;

	@SuppressWarnings("deprecation")
	private void inJsonGoods() {
		ma = new HashMap<String, String>();
		maName = new HashMap<String, String>();
		url = AddressData.URLhead + "index.php?c=goods&a=properties&t=spe&id="
				+ id + "&uid=" + ui + "&cityid=" + cityID;
		VolleyRequest.RequestGet(ClassificationGoodsCart.this, url, "inJsonGoods",
				new VolleyInterface(ClassificationGoodsCart.this,
						VolleyInterface.mListener,
						VolleyInterface.mErrorListener) {

					@Override
					public void onMySuccess(String result) {
						// A fresh list per response; data "null" leaves it empty, which buyGood
						// treats as nothing to choose.
						itemList = new ArrayList<ClassificationGoodsCartBean>();
						try {
							JSONObject jdata = new JSONObject(result);
							if (!jdata.getString("data").equals("null")) {
								JSONArray data = jdata.getJSONArray("data");
								int in = data.length();
								for (int i = 0; i < in; i++) {
									List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
									ClassificationGoodsCartBean goods = new ClassificationGoodsCartBean();
									goods.attr_type = data.getJSONObject(i)
											.getString("attr_type");
									goods.attr_id = data.getJSONObject(i)
											.getString("attr_id");
									goods.name = data.getJSONObject(i)
											.getString("name");
									JSONArray values = data.getJSONObject(i)
											.getJSONArray("values");
									for (int j = 0; j < values.length(); j++) {
										if (j == 0) {
											ma.put(data.getJSONObject(i)
													.getString("attr_id"),
													values.getJSONObject(j)
															.getString("id"));
											maName.put(data
													.getJSONObject(i)
													.getString("attr_id"),
													values.getJSONObject(j)
															.getString("label"));
											allSet = ma.entrySet();// 用来存放map
											allSetName = maName.entrySet();// 用来存放map
											iter = allSet.iterator();// 用来迭代器
											iterName = allSetName.iterator();// 用来迭代器
											ja = new JSONArray();
											jaName = new JSONArray();
											while (iter.hasNext()) {
												me = iter.next();
												ja.put(me.getValue());
											}
											while (iterName.hasNext()) {
												meName = iterName.next();
												jaName.put(meName.getValue());
											}

											allprict();

										}
										Map<String, Object> map = new HashMap<String, Object>();
										map.put("label",
												values.getJSONObject(j)
														.getString("label"));
										map.put("price",
												values.getJSONObject(j)
														.getString("price"));
										map.put("id", values.getJSONObject(j)
												.getString("id"));
										map.put("format_price", values
												.getJSONObject(j).getString(
														"format_price"));
										list.add(map);
										goods.valuess = list;
									}
									itemList.add(goods);
								}
								// Both branches build the attribute views, and with them bind the
								// quantity and buy controls.
								goodsAttribute();
							}else{
								goodsAttribute();
							}

						} catch (JSONException e) {
							// On a parse failure goodsAttribute is not reached, so the quantity
							// controls and buy buttons stay unbound.
							e.printStackTrace();
							BaseActivity.dismiss();
						}
					}

					@Override
					public void onMyError(VolleyError error) {
						BaseActivity.dismiss();
					}

				});
	}

	/**
	 * 显示商品属性
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void goodsAttribute() {
		int in = itemList.size();
		for (int i = 0; i < in; i++) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
			TextView text = new TextView(ClassificationGoodsCart.this);
			text.setText(itemList.get(i).name + ":");
			text.setTextSize(14);
			text.setTextColor(getResources().getColor(R.color.black));

			rga = new FlowRadioGroup(this);
			// The group's tag carries its attr_id, which the change listener uses as the key into
			// ma.
			rga.setTag(itemList.get(i).attr_id);
			rga.setOrientation(LinearLayout.HORIZONTAL);
			LayoutParams params_rba = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);// 定义按钮布局
			params_rba.setMargins(6, 10, 60, 5);// 防止右侧按钮不能显示，修改右侧距离
			int in2 = itemList.get(i).valuess.size();
			for (int j = 0; j < in2; j++) {
				RadioButton rb = new RadioButton(this);
				rb.setBackgroundResource(R.drawable.selector);
				ColorStateList csl = getResources().getColorStateList(
						R.drawable.selector2);
				rb.setTextColor(csl);
				rb.setButtonDrawable(android.R.color.transparent);// 去除自带的单选按钮
				rb.setGravity(Gravity.CENTER);
				rb.setPaddingRelative(8, 6, 22, 12);// 左，顶，右，下
				rb.setTextSize(13);
				rb.setText((String) itemList.get(i).valuess.get(j).get("label"));
				rga.addView(rb, j, params_rba);
				if (j == 0) {
					// The first button is checked before the listener is set, so no callback
					// fires. That default is already in ma from inJsonGoods.
					rga.check(rb.getId());
				}
			}
			rga.invalidate();// 刷新button内容
			rga.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Looks for the checked button's label among the values of this group. Each
					// match records that value's id and label under this group's attr_id, then
					// rebuilds ja/jaName and re-requests the price.
					RadioButton rb = (RadioButton) findViewById(checkedId);
					String s = group.getTag().toString();
					for (int i = 0; i < itemList.size(); i++) {
						for (int k = 0; k < itemList.get(i).valuess.size(); k++) {
							// Values are matched by label text; if two values share a label, the
							// later one in valuess is what ends up in ma.
							if (s.equals(itemList.get(i).attr_id) && rb.getText().equals(
									itemList.get(i).valuess.get(k).get("label"))) {
								ma.put(s, itemList.get(i).valuess.get(k).get("id")
										.toString());
								maName.put(s,itemList.get(i).valuess.get(k).get("label")
										.toString());
								allSet = ma.entrySet();// 用来存放map
								allSetName = maName.entrySet();// 用来存放map
								iter = allSet.iterator();// 用来迭代器
								iterName = allSetName.iterator();// 用来迭代器
								ja = new JSONArray();
								jaName = new JSONArray();
								while (iter.hasNext()) {
									me = iter.next();
									ja.put(me.getValue());
								}
								while (iterName.hasNext()) {
									meName = iterName.next();
									jaName.put(meName.getValue());
								}

								allprict();

							}
						}
					}
				}
			});
			layout.addView(text);
			layout.addView(rga);
		}
		quantityControls();
		goodsCart();
	}

	// 相关商品
	public void goodsJson() {
		String url = AddressData.URLheadS2 + "index.php?c=goods&a=related&id="
				+ id + "&uid=" + ui + "&identity=1";
		System.out.println("相关商品url：" + url);
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url,
				null, new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							list = new ArrayList<ClassificationGoodsCart_3_1bean>();
							if (!response.getString("data").equals("null")) {
								JSONArray ja = response.getJSONArray("data");
								int isize = ja.length();
								if (isize > 8) {
									isize = 8;
								}
								for (int i = 0; i < isize; i++) {
									ClassificationGoodsCart_3_1bean bean = new ClassificationGoodsCart_3_1bean();
									bean.goods_id = ja.getJSONObject(i)
											.getString("goods_id");
									bean.goods_name = ja.getJSONObject(i)
											.getString("goods_name");
									bean.goods_thumb = ja.getJSONObject(i)
											.getString("goods_thumb");
									bean.shop_price = ja.getJSONObject(i)
											.getString("shop_price");
									bean.shop_price = ja.getJSONObject(i)
											.getString("shop_price");
									bean.supplier_id = ja.getJSONObject(i)
											.getString("supplier_id");
									bean.market_price = ja.getJSONObject(i)
											.getString("market_price");
									String spp = ja.getJSONObject(i)
											.getString("promote_price");
									// Empty and zero forms of promote_price become "", so "￥0元"
									// and "0" count as no promotion while "￥9.90元" is kept.
									if (spp.equals("") || spp.equals("￥0.00元") || spp.equals("￥0元") || spp.equals("0")) {
										bean.promote_price = "";
									}else{
										bean.promote_price = spp;
									}
									bean.bonus = ja.getJSONObject(i)
											.getString("bonus");
									bean.volume = ja.getJSONObject(i)
											.getString("volume");
									bean.packages = ja.getJSONObject(i)
											.getString("packages");
									bean.favourable = ja.getJSONObject(i)
											.getString("favourable");
									bean.suggested_price = ja.getJSONObject(i).getString("suggested_price");//建议售价
									bean.profit_price = ja.getJSONObject(i).getString("profit_price");//利润
									bean.is_on_price = ja.getJSONObject(i).getString("is_on_price");//是否开启可售价
									bean.isagency = ja.getJSONObject(i).getString("isagency");//是否已代理
									bean.isverifystatus = ja.getJSONObject(i).getString("isverifystatus");//商城是否审核通过可代理
									bean.isapplyagency = ja.getJSONObject(i).getString("isapplyagency");//是否已申请代理
									list.add(bean);
								}
								if (classificationGoodsCart_3_1Adapter == null) {
									classificationGoodsCart_3_1Adapter = new ClassificationGoodsCart_3_1Adapter(
											ClassificationGoodsCart.this, list,ui,2);
									if (rg != null) {
										rg.setAdapter(null);
										rg
												.setAdapter(classificationGoodsCart_3_1Adapter);
									}
								} else {
									classificationGoodsCart_3_1Adapter
											.setonChange(list);
								}
								goodsJsonTo();
							}else{
								if (goodsCartTV != null) {
									goodsCartTV.setText("暂无该相关商品");
								}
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
		request.setTag("goodsJsona");
		Myapplication.getHttpQueues().add(request);
	}

	// 相关商品跳转
	private void goodsJsonTo() {
		if (rg != null) {

			rg.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					in = new Intent();
					in.putExtra("id", list.get(position).goods_id);
					in.setClass(ClassificationGoodsCart.this,
							ClassificationGoodsCart.class);
					startActivity(in);
					finish();
				}
			});
		}
	}

	// 网页详情
	private void webview() {
		if (tweb) {

			url = AddressData.URLheadS2 + "index.php?c=goods&a=goods&id=" + id
					+ "&info=1";
			// Built with the application context, created before the download starts.
			mWebView = new WebView(getApplicationContext());
			 new Thread(new Runnable() {
			 @Override
			 public void run() {
			 try {
			 doc = Jsoup.connect(url).timeout(6000).get();
			 System.out.println(doc.toString());
			 if (doc.toString().contains("Deprecated")||
			 doc.toString().contains("Warning")){
			 return;
			 }else{

			 // 图片宽度适配屏幕
			 Elements  els = doc.getElementsByTag("img");
			 for (Element element : els) {
			 element.attr("width", "100%").attr("height", "auto");
			 }
			 newHtmlContent = doc.toString();

			 // The message is sent from a pool thread; the handler still runs it on the main
			 // thread.
			 MyThreadPool.submit(new Runnable() {

			 @Override
			 public void run() {
			 Message message = new Message();
			 message.what = 2;
			 handler.sendMessage(message);

			 }
			 });

			 if(els.equals("")){
				 TextView tv = new TextView(ClassificationGoodsCart.this);
				 tv.setText("暂无相关详情");
				 weblayout.addView(tv);
			 }
			 }
			 } catch (IOException e) {
			 e.printStackTrace();
			 }catch(ExceptionInInitializerError e){
				 e.printStackTrace();
			 }

			 }
			 }).start();

			// Cleared right after the thread starts, so a second call does nothing even if the
			// download fails.
			tweb = false;
		}

	}

	// Broadcasts the "ExitApp" action, then finishes this activity.
	protected void myExit() {
		Intent intent = new Intent();
		intent.setAction("ExitApp");
		sendBroadcast(intent);
		super.finish();
	}

}
