/*
 * Shows the signed-in user's goods under four status tabs (pending review, pending edit, on sale,
 * off sale), with a count beside each tab and one list that holds the selected tab's goods.
 * onCreate finds the views and wires the click listener, then posts through a thread pool to
 * mHandler, whose handleMessage runs goodsJson. goodsJson sends a Volley GET with the stored user
 * id and fills the counts and four fresh lists from the reply. whichList then shows the list for
 * the current tab in the shared GoodsManageAdapters. The field tag holds the selected tab and is
 * read by the click listener, by whichList and by the item click handler, and cancelling a
 * pending-review item calls agentDelete, which reloads everything on success.
 */
package com.daldetor.gongxiao.page.usercenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.ImageUtil;
import com.daldetor.gongxiao.httpdate.MyThreadPool;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.Bean.ClassificationGoodsBean;
import com.daldetor.gongxiao.page.ClassificationGoodsCart;
import com.daldetor.gongxiao.page.ImageLoaderImg.imageInterface;
import com.daldetor.gongxiao.page.addgood.GoodsEditDaiBianActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User_goodManage extends BaseActivity{
	
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this activity, so
	 * other code can reach the live screen or get null.
	 */
	public static User_goodManage instance = null;
	private ImageButton goodsM_back;
	private RelativeLayout goodsMauditRL;
	private RelativeLayout goodsMdoeditRL;
	private RelativeLayout goodsMupRL;
	private RelativeLayout goodsMdownRL;
	private TextView goodsMaudit;
	private TextView goodsMdoedit;
	private TextView goodsMup;
	private TextView goodsMdown;
	private ImageView goodsMauditIV;
	private ImageView goodsMdoeditIV;
	private ImageView goodsMupIV;
	private ImageView goodsMdownIV;
	private LinearLayout goodsM_look;
	private LinearLayout goodsM_newG;
	private LinearLayout goodsM_batch;
	private ListView goodsM_Lv;
	private GoodsManageAdapters goodsManageAdapters;
	private TextView goodsMdown_no;
	private SharedPreferences sp;
	private Myapplication myapp;
	
	/**
	 * Selected tab: 1 pending review, 2 pending edit, 3 on sale, 4 off sale; starting at 1 makes
	 * the first load show the review list.
	 */
	private int tag = 1;
	/**
	 * All four lists stay null until the first reply parses; each tab click treats null the same
	 * as an empty list.
	 */
	private List<ClassificationGoodsBean> checkList;
	private List<ClassificationGoodsBean> editList;
	private List<ClassificationGoodsBean> onList;
	private List<ClassificationGoodsBean> downList;
	
	/**
	 * Built on the main thread with the no-argument constructor, so handleMessage, and with it
	 * goodsJson and every view change it leads to, runs on the main looper whatever thread sends
	 * the message.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msd) {
			goodsJson();
		};
	};
	
	/**
	 * Shared by the four tab rows and the three action rows; each tab case sets tag, shows only
	 * its own indicator image, and then shows either the list or the empty-state text.
	 */
	private OnClickListener Listener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.goodsMauditRL://待审核
				tag = 1;
				goodsMauditIV.setVisibility(View.VISIBLE);
				goodsMdoeditIV.setVisibility(View.GONE);
				goodsMupIV.setVisibility(View.GONE);
				goodsMdownIV.setVisibility(View.GONE);
				// A null list means nothing has loaded yet, and both null and empty show the
				// empty-state text instead of the list.
				if(checkList != null){
					if(checkList.size() != 0){
						goodsMdown_no.setVisibility(View.GONE);
						goodsM_Lv.setVisibility(View.VISIBLE);
						showListView(checkList);
					}else{
						goodsMdown_no.setVisibility(View.VISIBLE);
						goodsM_Lv.setVisibility(View.GONE);
					}
				}else{
					goodsMdown_no.setVisibility(View.VISIBLE);
					goodsM_Lv.setVisibility(View.GONE);
				}
				break;
			case R.id.goodsMdoeditRL://待编辑
				tag = 2;
				goodsMauditIV.setVisibility(View.GONE);
				goodsMdoeditIV.setVisibility(View.VISIBLE);
				goodsMupIV.setVisibility(View.GONE);
				goodsMdownIV.setVisibility(View.GONE);
				if(editList != null){
					if(editList.size() != 0){
						goodsMdown_no.setVisibility(View.GONE);
						goodsM_Lv.setVisibility(View.VISIBLE);
						showListView(editList);
					}else{
						goodsMdown_no.setVisibility(View.VISIBLE);
						goodsM_Lv.setVisibility(View.GONE);
					}
				}else{
					goodsMdown_no.setVisibility(View.VISIBLE);
					goodsM_Lv.setVisibility(View.GONE);
				}
				break;
			case R.id.goodsMupRL://上架
				tag = 3;
				goodsMauditIV.setVisibility(View.GONE);
				goodsMdoeditIV.setVisibility(View.GONE);
				goodsMupIV.setVisibility(View.VISIBLE);
				goodsMdownIV.setVisibility(View.GONE);
				if(onList != null){
					if(onList.size() != 0){
						goodsMdown_no.setVisibility(View.GONE);
						goodsM_Lv.setVisibility(View.VISIBLE);
						showListView(onList);
					}else{
						goodsMdown_no.setVisibility(View.VISIBLE);
						goodsM_Lv.setVisibility(View.GONE);
					}
				}else{
					goodsMdown_no.setVisibility(View.VISIBLE);
					goodsM_Lv.setVisibility(View.GONE);
				}
				break;
			case R.id.goodsMdownRL://下架
				tag = 4;
				goodsMauditIV.setVisibility(View.GONE);
				goodsMdoeditIV.setVisibility(View.GONE);
				goodsMupIV.setVisibility(View.GONE);
				goodsMdownIV.setVisibility(View.VISIBLE);
				if(downList != null){
					if(downList.size() != 0){
						goodsMdown_no.setVisibility(View.GONE);
						goodsM_Lv.setVisibility(View.VISIBLE);
						showListView(downList);
					}else{
						goodsMdown_no.setVisibility(View.VISIBLE);
						goodsM_Lv.setVisibility(View.GONE);
					}
				}else{
					goodsMdown_no.setVisibility(View.VISIBLE);
					goodsM_Lv.setVisibility(View.GONE);
				}
				break;
			case R.id.goodsM_look://我要看好货
				// Switches the app-wide tab host to its tab at index 1 and checks the matching
				// radio button; the exit calls go to the same AppClose registry this activity
				// joined in onCreate.
				AppClose.getInstance().exit();
				myapp.getOnlyTabHost().setCurrentTab(1);
				myapp.getRb2().setChecked(true);
				AppClose.getInstance().exit();
				break;
			case R.id.goodsM_newG://发布新商品
				// Adding a new product is not done on this screen; the user only gets a notice.
				Toast.makeText(getApplicationContext(), "温馨提示：操作此功能请到PC端。", 800).show();
				break;
			case R.id.goodsM_batch://批量上传
				Toast.makeText(getApplicationContext(), "温馨提示：操作此功能请到PC端。", 800).show();
				break;

			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, otherwise Android throws when the
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.goods_manage);
		AppClose.getInstance().addActivity(this);
		// Opened here; every path that finishes goodsJson (success, parse failure, network error)
		// calls dismiss.
		show();
		
		myapp = (Myapplication) getApplication();
		instance = this;
		// The "User" preferences supply user_id for every request URL; if it is missing, an empty
		// uid is sent.
		sp = getSharedPreferences("User",Context.MODE_PRIVATE);
		// Views must be found before the item listener below is set and before any reply writes to
		// them.
		init();
		
		// The pool thread only sends message 0; the request itself is built on the main thread in
		// handleMessage.
		MyThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(0);
			}
		});
		goodsM_Lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Only the pending-edit tab opens a page; arg2 indexes editList because that list
				// is the one shown while tag is 2. The price and type fields go along as extras,
				// and "daibianji" is set to "bj".
				if(tag == 2){//待编辑的商品进编辑页
					Intent in = new Intent(User_goodManage.this, GoodsEditDaiBianActivity.class);
					in.putExtra("good_ID", editList.get(arg2).goods_id);
					in.putExtra("jiafeiType", editList.get(arg2).jiagongType);
					in.putExtra("daibianji", "bj");
					in.putExtra("suggested_price", editList.get(arg2).suggested_price);
					in.putExtra("SHOP_PRICE", editList.get(arg2).shop_price);
					startActivity(in);
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// A newer instance may already have replaced the static field, so it is cleared only if it
		// is still this one.
		if(instance == this){
			instance = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Removes every character except digits, '.' and '-' and then parses the rest, so "￥12.50元"
	 * becomes "12.50" and then 12.5. Input that leaves nothing, or leaves text such as "1.2.3",
	 * throws NumberFormatException and gives 0. The argument must not be null.
	 */
	private static double promotePriceValue(String price){
		try {
			return Double.valueOf(price.replaceAll("[^0-9.\\-]", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	
	public void goodsJson(){
		
		// The uid comes from preferences; the request is tagged "goodsJsonss" below so the shared
		// queue can cancel it by tag.
		String url = AddressData.URLhead + "?c=user&a=statistical_goods&uid=" + sp.getString("user_id", "");
		
		JsonObjectRequest jr = new JsonObjectRequest(Method.GET, url, null,new Response.Listener<JSONObject>() {
			
			@Override
			public void onResponse(JSONObject arg0) {
				
				try {
					JSONObject jo = arg0.getJSONObject("data");
					// With org.json, getString on a JSON null gives the text "null", so the
					// literal comparison is how an absent section is detected. A key that is
					// missing throws JSONException and goes to the catch below.
					if(!jo.getString("row").equals("null")){
						JSONObject row = jo.getJSONObject("row");
						goodsMaudit.setText("(" + row.getString("check_num") + ")");
						goodsMdoedit.setText("(" + row.getString("edit_num") + ")");
						goodsMup.setText("(" + row.getString("on_sale_num") + ")");
						goodsMdown.setText("(" + row.getString("down_sale_num") + ")");
					}
					// Each reply swaps in new lists, so items from an earlier load are dropped;
					// the adapter keeps the old list until showListView gives it the new one.
					checkList = new ArrayList<ClassificationGoodsBean>();
					editList = new ArrayList<ClassificationGoodsBean>();
					onList = new ArrayList<ClassificationGoodsBean>();
					downList = new ArrayList<ClassificationGoodsBean>();
					
					if(!jo.getString("check_goods").equals("null")){//待审核
						JSONArray jarray = jo.getJSONArray("check_goods");
						for(int i=0;i<jarray.length();i++){
							ClassificationGoodsBean cgcb = new ClassificationGoodsBean();
							cgcb.goods_id = jarray.getJSONObject(i).getString("goods_id");
							cgcb.supplier_id = jarray.getJSONObject(i).getString("supplier_id");
							cgcb.goods_thumb = jarray.getJSONObject(i).getString("goods_thumb");
							cgcb.goods_img = jarray.getJSONObject(i).getString("goods_img");
							cgcb.name = jarray.getJSONObject(i).getString("goods_name");
							cgcb.shop_price = jarray.getJSONObject(i).getString("shop_price");
							cgcb.market_price = jarray.getJSONObject(i).getString("market_price");
							String spp = jarray.getJSONObject(i).getString("promote_price");
							// These zero or empty forms become "" so that getView falls back to
							// the shop price. Another zero form such as "0.00" is kept here but
							// parses to 0 in getView, which also falls back.
							if(spp.equals("") || spp.equals("￥0.00元") || spp.equals("￥0元")|| spp.equals("0")){
								cgcb.promote_price = "";
							}else{
								cgcb.promote_price = spp;
							}
							cgcb.click_count = jarray.getJSONObject(i).getString("click_count");
							// sales_count is used as a flag here: "1" marks pending-review rows,
							// and getView shows the cancel icon and hides the prices only for
							// them; the other three sections set "0".
							cgcb.sales_count = "1";
							cgcb.suggested_price = jarray.getJSONObject(i).getString("suggested_price");
							cgcb.is_on_price = jarray.getJSONObject(i).getString("is_on_price");
							cgcb.jiagongType = jarray.getJSONObject(i).getString("type");
							checkList.add(cgcb);
						}
					}else{
						// Only the review section changes visibility here; whichList sets
						// visibility again for the selected tab afterwards.
						goodsMdown_no.setVisibility(View.VISIBLE);
						goodsM_Lv.setVisibility(View.GONE);
					}
					if(!jo.getString("edit_goods").equals("null")){//待编辑
						JSONArray jarray = jo.getJSONArray("edit_goods");
						for(int i=0;i<jarray.length();i++){
							ClassificationGoodsBean cgcb = new ClassificationGoodsBean();
							cgcb.goods_id = jarray.getJSONObject(i).getString("goods_id");
							cgcb.supplier_id = jarray.getJSONObject(i).getString("supplier_id");
							cgcb.goods_thumb = jarray.getJSONObject(i).getString("goods_thumb");
							cgcb.goods_img = jarray.getJSONObject(i).getString("goods_img");
							cgcb.name = jarray.getJSONObject(i).getString("goods_name");
							cgcb.shop_price = jarray.getJSONObject(i).getString("shop_price");
							cgcb.market_price = jarray.getJSONObject(i).getString("market_price");
							String spp = jarray.getJSONObject(i).getString("promote_price");
							if(spp.equals("") || spp.equals("￥0.00元") || spp.equals("￥0元")|| spp.equals("0")){
								cgcb.promote_price = "";
							}else{
								cgcb.promote_price = spp;
							}
							cgcb.click_count = jarray.getJSONObject(i).getString("click_count");
							cgcb.sales_count = "0";
							cgcb.suggested_price = jarray.getJSONObject(i).getString("suggested_price");
							cgcb.is_on_price = jarray.getJSONObject(i).getString("is_on_price");
							cgcb.jiagongType = jarray.getJSONObject(i).getString("type");
							editList.add(cgcb);
						}
					}
					if(!jo.getString("on_sale_goods").equals("null")){//上架
						JSONArray jarray = jo.getJSONArray("on_sale_goods");
						for(int i=0;i<jarray.length();i++){
							ClassificationGoodsBean cgcb = new ClassificationGoodsBean();
							cgcb.goods_id = jarray.getJSONObject(i).getString("goods_id");
							cgcb.supplier_id = jarray.getJSONObject(i).getString("supplier_id");
							cgcb.goods_thumb = jarray.getJSONObject(i).getString("goods_thumb");
							cgcb.goods_img = jarray.getJSONObject(i).getString("goods_img");
							cgcb.name = jarray.getJSONObject(i).getString("goods_name");
							cgcb.shop_price = jarray.getJSONObject(i).getString("shop_price");
							cgcb.market_price = jarray.getJSONObject(i).getString("market_price");
							String spp = jarray.getJSONObject(i).getString("promote_price");
							if(spp.equals("") || spp.equals("￥0.00元") || spp.equals("￥0元")|| spp.equals("0")){
								cgcb.promote_price = "";
							}else{
								cgcb.promote_price = spp;
							}
							cgcb.click_count = jarray.getJSONObject(i).getString("click_count");
							cgcb.sales_count = "0";
							cgcb.suggested_price = jarray.getJSONObject(i).getString("suggested_price");
							cgcb.is_on_price = jarray.getJSONObject(i).getString("is_on_price");
							cgcb.jiagongType = jarray.getJSONObject(i).getString("type");
							onList.add(cgcb);
						}
					}
					if(!jo.getString("down_sale_goods").equals("null")){//下架
						JSONArray jarray = jo.getJSONArray("down_sale_goods");
						for(int i=0;i<jarray.length();i++){
							ClassificationGoodsBean cgcb = new ClassificationGoodsBean();
							cgcb.goods_id = jarray.getJSONObject(i).getString("goods_id");
							cgcb.supplier_id = jarray.getJSONObject(i).getString("supplier_id");
							cgcb.goods_thumb = jarray.getJSONObject(i).getString("goods_thumb");
							cgcb.goods_img = jarray.getJSONObject(i).getString("goods_img");
							cgcb.name = jarray.getJSONObject(i).getString("goods_name");
							cgcb.shop_price = jarray.getJSONObject(i).getString("shop_price");
							cgcb.market_price = jarray.getJSONObject(i).getString("market_price");
							String spp = jarray.getJSONObject(i).getString("promote_price");
							if(spp.equals("") || spp.equals("￥0.00元") || spp.equals("￥0元")|| spp.equals("0")){
								cgcb.promote_price = "";
							}else{
								cgcb.promote_price = spp;
							}
							cgcb.click_count = jarray.getJSONObject(i).getString("click_count");
							cgcb.sales_count = "0";
							cgcb.suggested_price = jarray.getJSONObject(i).getString("suggested_price");
							cgcb.is_on_price = jarray.getJSONObject(i).getString("is_on_price");
							cgcb.jiagongType = jarray.getJSONObject(i).getString("type");
							downList.add(cgcb);
						}
					}
									
					// Redraws whichever tab is selected, so a reload after a cancel keeps the user
					// on the same tab.
					whichList();
					
					
					dismiss();
				} catch (JSONException e) {
					dismiss();
					e.printStackTrace();
				}
				
			}
		}, new Response.ErrorListener(){
			@Override
			public void onErrorResponse(VolleyError arg0) {
				arg0.printStackTrace();
				dismiss();
				// On a network failure the lists keep whatever the last successful load left in
				// them.
				Toast.makeText(getApplicationContext(), "提示：数据加载超时，请重新加载！", 500).show();
			}
		});
		
		jr.setTag("goodsJsonss");
		Myapplication.getHttpQueues().add(jr);
	}
	
	/**
	 * For tags 1, 3 and 4 this sets list versus empty-text visibility from the list's size before
	 * binding it; for tag 2 it only binds editList and leaves visibility as it was.
	 */
	private void whichList(){
		if(tag == 2){
			showListView(editList);
		}
		if(tag == 3){
			if(onList != null){
				if(onList.size() != 0){
					goodsMdown_no.setVisibility(View.GONE);
					goodsM_Lv.setVisibility(View.VISIBLE);
				}else{
					goodsMdown_no.setVisibility(View.VISIBLE);
					goodsM_Lv.setVisibility(View.GONE);
				}
			}else{
				goodsMdown_no.setVisibility(View.VISIBLE);
				goodsM_Lv.setVisibility(View.GONE);
			}
			showListView(onList);
		}
		if(tag == 4){
			if(downList != null){
				if(downList.size() != 0){
					goodsMdown_no.setVisibility(View.GONE);
					goodsM_Lv.setVisibility(View.VISIBLE);
				}else{
					goodsMdown_no.setVisibility(View.VISIBLE);
					goodsM_Lv.setVisibility(View.GONE);
				}
			}else{
				goodsMdown_no.setVisibility(View.VISIBLE);
				goodsM_Lv.setVisibility(View.GONE);
			}
			showListView(downList);
		}
		if(tag == 1){
			if(checkList != null){
				if(checkList.size() != 0){
					goodsMdown_no.setVisibility(View.GONE);
					goodsM_Lv.setVisibility(View.VISIBLE);
				}else{
					goodsMdown_no.setVisibility(View.VISIBLE);
					goodsM_Lv.setVisibility(View.GONE);
				}
			}else{
				goodsMdown_no.setVisibility(View.VISIBLE);
				goodsM_Lv.setVisibility(View.GONE);
			}
			showListView(checkList);
		}

	}
	
	//LISTVIEW加载
	private void showListView(List<ClassificationGoodsBean> Omlist){
		// The first call creates the adapter, and only if the ListView was found; later calls hand
		// the new list to the same adapter through onDateChange, so the ListView keeps one adapter
		// for all four tabs.
		if(goodsManageAdapters == null && goodsM_Lv !=null ){
			goodsManageAdapters = new GoodsManageAdapters(this, Omlist);
			goodsM_Lv.setAdapter(null);
			goodsM_Lv.setAdapter(goodsManageAdapters);
		}else if(goodsManageAdapters != null){
			goodsManageAdapters.onDateChange(Omlist);
		}
	}
	
	/**
	 * Replaces any item listener, including the one set in onCreate, with one that opens the goods
	 * detail page with onList's id at the clicked position, so it matches the rows only while the
	 * on-sale list is shown.
	 */
	private void showListTo(){//点击ListView中的item跳转到详情页
		goodsM_Lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent in = new Intent();
				in.putExtra("id", onList.get(arg2).goods_id);
				in.setClass(User_goodManage.this, ClassificationGoodsCart.class);
				startActivity(in);
			}
		});
	}
	
	/**
	 * Must run after setContentView, because every lookup depends on the goods_manage layout.
	 */
	private void init(){
		
		goodsM_back = (ImageButton) findViewById(R.id.goodsM_back);
		goodsMauditRL = (RelativeLayout) findViewById(R.id.goodsMauditRL);
		goodsMdoeditRL = (RelativeLayout) findViewById(R.id.goodsMdoeditRL);
		goodsMupRL = (RelativeLayout) findViewById(R.id.goodsMupRL);
		goodsMdownRL = (RelativeLayout) findViewById(R.id.goodsMdownRL);
		goodsMaudit = (TextView) findViewById(R.id.goodsMaudit);
		goodsMdoedit = (TextView) findViewById(R.id.goodsMdoedit);
		goodsMup = (TextView) findViewById(R.id.goodsMup);
		goodsMdown = (TextView) findViewById(R.id.goodsMdown);
		goodsMauditIV = (ImageView) findViewById(R.id.goodsMauditIV);
		goodsMdoeditIV = (ImageView) findViewById(R.id.goodsMdoeditIV);
		goodsMupIV = (ImageView) findViewById(R.id.goodsMupIV);
		goodsMdownIV = (ImageView) findViewById(R.id.goodsMdownIV);
		goodsM_look = (LinearLayout) findViewById(R.id.goodsM_look);
		goodsM_newG = (LinearLayout) findViewById(R.id.goodsM_newG);
		goodsM_batch = (LinearLayout) findViewById(R.id.goodsM_batch);
		goodsM_Lv = (ListView) findViewById(R.id.goodsM_Lv);
		goodsMdown_no = (TextView) findViewById(R.id.goodsMdown_no);
		
		goodsMauditRL.setOnClickListener(Listener);
		goodsMdoeditRL.setOnClickListener(Listener);
		goodsMupRL.setOnClickListener(Listener);
		goodsMdownRL.setOnClickListener(Listener);
		goodsM_look.setOnClickListener(Listener);
		goodsM_newG.setOnClickListener(Listener);
		goodsM_batch.setOnClickListener(Listener);
		
		// Back only finishes this activity; onDestroy then clears the static instance.
		goodsM_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	
	}
	
	
	/**
	 * Sends the cancel request for one pending-review item; gid is appended to the URL as given.
	 */
	private void agentDelete(String gid){
		String url = AddressData.URLhead + "?c=user&a=agent_delete&uid=" + sp.getString("user_id", "") + "&goods_id=" + gid;
		
		JsonObjectRequest requeststore = new JsonObjectRequest(Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject arg0) {
				try {
					// Only errcode "0" counts as success, which shows a toast and reloads all
					// lists and counts through goodsJson; any other code gives the user no
					// message.
					if(arg0.getString("errcode").equals("0")){
						Toast.makeText(getApplicationContext(), "取消成功！", 500).show();
						goodsJson();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				arg0.printStackTrace();
				// dismiss here closes whatever progress display is open, even though this request
				// opened none.
				dismiss();
				Toast.makeText(getApplicationContext(), "提示：数据加载超时，请重新加载！", 500).show();
			}
		});
		
		requeststore.setTag("agentDelete");
		Myapplication.getHttpQueues().add(requeststore);
	}
	
	//条目文件
	public class GoodsManageAdapters extends BaseAdapter{

		/** 上下文 */
		private Context mContext;
		/** 自定义适配器数据 */
		private List<ClassificationGoodsBean> mlist;
		/** 布局填充器 */
		private LayoutInflater mInflater;

		/**
		 * Keeps a reference to the given list rather than a copy, so the rows show whatever that
		 * list holds when they are drawn.
		 */
		public GoodsManageAdapters(Context context,List<ClassificationGoodsBean> list) {
			this.mInflater = LayoutInflater.from(context);
			mlist = list;
			mContext = context;
		}
		//ListView数据变化调用此方法，进行更新显示
		public void onDateChange(List<ClassificationGoodsBean> list){
			mlist = list;
			this.notifyDataSetChanged();
		}
		/**
		 * The list must be non-null; showListView receives lists that are either already filled or
		 * null-checked by its callers.
		 */
		public int getCount() {
			return mlist.size();
		}

		public Object getItem(int arg0) {
			return mlist.get(arg0);
		}

		/**
		 * Row ids are simply positions, so they change when the list is swapped.
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses recycled rows through a ViewHolder stored in the view's tag; every field is set
		 * again on each call so no value from an earlier row shows through.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder; 
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.goods_manage_item, null);

				viewHolder.goods_thumb = (ImageView) convertView.findViewById(R.id.goods_manage_itemIV);
				viewHolder.name = (TextView) convertView.findViewById(R.id.goods_manage_itemTV1);
				viewHolder.shop_price = (TextView) convertView.findViewById(R.id.goods_manage_itemTV2);
				viewHolder.click_count = (TextView) convertView.findViewById(R.id.goods_manage_itemTV6);
				viewHolder.market_priceC = (TextView) convertView.findViewById(R.id.goods_manage_itemTV4);
				viewHolder.market_price = (TextView) convertView.findViewById(R.id.goods_manage_itemTV8);
				viewHolder.shop_suggested_price = (TextView) convertView.findViewById(R.id.goods_manage_itemTV5);
				viewHolder.shop_dl = (ImageView) convertView.findViewById(R.id.goods_manage_itemTV7);
				

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder)convertView.getTag();
			}
			final ClassificationGoodsBean bean = mlist.get(position);
			
			String url = bean.goods_thumb;
			// The placeholder goes in first so a recycled row doesn't keep showing the previous
			// item's picture while the new one loads.
			viewHolder.goods_thumb.setImageResource(R.drawable.ic_launcher);
			// The server's no-picture URL is never loaded, and the placeholder stays. equals is
			// called on url before the null check below, so goods_thumb must be non-null.
			if(!url.equals(AddressData.URLhead + "/data/common/images/no_picture.gif")){
				viewHolder.goods_thumb.setTag(url);
				final ViewHolder holder = viewHolder;
				// Both variables hold the same LayoutParams. Loading is skipped only when the
				// width or height is exactly 0; MATCH_PARENT (-1) and WRAP_CONTENT (-2) are
				// non-zero and pass through to imgBitmap as they are.
				ViewGroup.LayoutParams ww = viewHolder.goods_thumb.getLayoutParams();
				ViewGroup.LayoutParams hh = viewHolder.goods_thumb.getLayoutParams();
				if(ww.width != 0 && hh.height !=0  && url != null){
					viewHolder.goods_thumb.setTag(url);
					ImageUtil.img.imgBitmap(viewHolder.goods_thumb, url, ww.width, hh.height, new imageInterface() {

						@Override
						public void imageload(Bitmap bitmap) {
							if(bitmap != null){
								holder.goods_thumb.setImageBitmap(bitmap);
							}else{
								holder.goods_thumb.setImageResource(R.drawable.ic_launcher);
							}
						}
					});
				}
				
			}else{
				viewHolder.goods_thumb.setTag(url);
			}
			
			// The market price label view is hidden on every row; the price shows instead with a
			// "市场价:" prefix in market_price.
			viewHolder.market_priceC.setVisibility(View.GONE);
			viewHolder.name.setText(bean.name);
			viewHolder.click_count.setText(bean.click_count);
			viewHolder.market_price.setText("市场价:" + bean.market_price);
			viewHolder.shop_suggested_price.setText("建议售价:" + bean.suggested_price);
			// Pending-review rows (flag "1") show the cancel icon and hide the shop price and
			// suggested price; all other rows do the reverse.
			if(bean.sales_count.equals("1")){//待审核 隐藏本店价 显示取消操作图标
				viewHolder.shop_dl.setVisibility(View.VISIBLE);
				viewHolder.market_price.setVisibility(View.VISIBLE);
				viewHolder.shop_price.setVisibility(View.GONE);
				viewHolder.shop_suggested_price.setVisibility(View.GONE);
			}else{
				viewHolder.shop_dl.setVisibility(View.GONE);
				viewHolder.market_price.setVisibility(View.VISIBLE);
				viewHolder.shop_price.setVisibility(View.VISIBLE);
				viewHolder.shop_suggested_price.setVisibility(View.VISIBLE);
			}
			// Set on every bind so that the listener captures the bean for this position and not
			// the one from the recycled row.
			viewHolder.shop_dl.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					agentDelete(bean.goods_id);
				}
			});
			// The promotional price is shown only if it is non-empty and parses above 0. For
			// example "¥8.00" parses to 8.0 and is shown, while "0.00" parses to 0 and falls back
			// to the shop price. The text is set even on rows where shop_price is hidden.
			if(bean.promote_price.equals("") || promotePriceValue(bean.promote_price) <= 0){
				viewHolder.shop_price.setText("¥" + bean.shop_price);
			}else{
				viewHolder.shop_price.setText("¥" + bean.promote_price);
			}
			
			return convertView;
		}

		/**
		 * Holds one row's child views so that findViewById runs only when a row is first inflated.
		 */
		class ViewHolder { 
			public ImageView goods_thumb;//商品图片

			public TextView name;//商品名称
			public TextView shop_price;//本店价
			public TextView market_price;//市场价
			public TextView click_count;//访问量
			public TextView shop_suggested_price;//建议售价
			public TextView market_priceC;//市场价 前文字
			public ImageView shop_dl;//带审核状态下 商品的取消图标

		}
}
}
