/*
 * Shows one supplier order fetched from the server and lets the user move it through its status
 * steps: void, confirm, pay, part-pay, allocate, create a delivery note, assign to an agency and
 * ship. onCreate calls init(), which reads the intent extras and binds the views, and then
 * orderJson(), which loads the order detail, fills every view, builds the goods list with its
 * per-item warehouse choices in libraryPost, and finally calls state() to grey the buttons and
 * attach actionListener. Each action click first writes the shared Ourl field, then hands it to
 * nextTO (GET) or nextTOPost (POST). Every response handler calls orderJson() again, so the screen
 * is reloaded after each step. goodsShowWindow opens a popup that either picks an agency or writes
 * a warehouse pick into libraryPost, and onDestroy cancels all four request tags before dropping
 * the view references.
 */
package com.daldetor.gongxiao.shop;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.Adapter.ShopOrderTOAdapter;
import com.daldetor.gongxiao.page.Adapter.ShopOrderTOAdapter2;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.Bean.ShopOrderTOBean;
import com.daldetor.gongxiao.page.Bean.ShopOrderTOBean2;
import com.daldetor.gongxiao.page.usercenter.ShareUtil;
import com.daldetor.gongxiao.print.PrintOrderActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself listens for taps on the collapsible section headers through onClick at the
 * end of the class; the order-action buttons use the separate actionListener field instead.
 */
public class ShopOrderTO extends BaseActivity implements OnClickListener{
	private ImageView shopOTO_share;
	private ListView shopview,GoWho;
	private ImageButton back;
	private EditText orderEdit6;
	/**
	 * oderid, uid, delivery_sn and infor come from the intent. os, ps, shipping_status and pay_id
	 * are overwritten by every detail load. Ourl is written by an action just before nextTO or
	 * nextTOPost reads it, so it only ever holds the last action's endpoint.
	 */
	private String oderid,infor,Ourl,os,ps,uid,shipping_status,pay_id,supplier_name,agency_id,delivery_sn;
	/**
	 * An empty string means the order has no delivery note yet; state() and the 发货单 branch both
	 * compare against "" rather than null.
	 */
	private String delivery_id="";
	/**
	 * One row per goods item: [0] is rec_id and [1] is the chosen store_id. Each orderJson
	 * rebuilds this array, so a refresh replaces any picks made earlier in the warehouse popup.
	 */
	private String[][] libraryPost;
	private List<ShopOrderTOBean> list;
	private List<ShopOrderTOBean2> listWho;
	private ShopOrderTOAdapter adapter;
	private ShopOrderTOAdapter2 adapterWho;
	private TextView orderTV1_1,orderTV1_2,orderTV1_3,orderTV1_4,orderTV1_5,orderTV1_6,orderTV1_7,orderTV1_8,orderTV1_9,orderTV1_10,orderTV1_11,
	orderTV2_1,orderTV2_2,orderTV2_3,orderTV2_4,orderTV2_5,orderTV2_6,orderTV2_7,orderTV2_8,orderTV2_9,orderTV3_1,orderTV3_2,orderTV3_3,orderTV3_4,orderTV3_5,
	orderTV3_22,
	orderTV5_1,orderTV5_2,orderTV5_3,orderTo_t6,shopTotax,shopTodingjin,shopTobonus,shopToshipFee,shopToinsureFee,shopTopackFee,shopTocardFee,shopTodiscount,shopTVt1_a9_1,shopTVt1_a10_1,change_one,change_two;
	private LinearLayout shrClick,spClick,fyClick,fhClick,fpClick,shrHide,spHide,fyHide,fhHide,fpHide,LLEdit6,LL_t7_0,LL_t7_1,LL_t7_2,LL_t7_3,LL_t7_4,LL_t7_5,LL_t7_6,LL_t7_7,change_three,dizhi_xianyin_linear,fy_linearclick_xiangguan_hide;
	private CheckBox LL_t7_6_CB;
	private PopupWindow gPopupWindow;
	private ImageView shrArrow,spArrow,fyArrow,fhArrow,fpArrow,fy_arrow_xiangguan;
	private TextView LL_t7_6_TV,canju_shuliang,llllliuyan;
	/**
	 * Filled only from the detail response and used only as extras for the print screen; goodsInfo
	 * holds the raw goods_list JSON text.
	 */
	private String total_fee="",tableware_fee="",goodsInfo = "";
	private View goodsview;
	private SharedPreferences sp;
	private Editor edit;
	private String orderSn;           // 订单号
	/**
	 * Static handle to the live activity; onDestroy clears it only while it still points at this
	 * instance, so a newer instance keeps its own reference.
	 */
	public static ShopOrderTO instance = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws when the
		// feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shop_orderto_new);
		instance = this;
		// show() is paired with the dismiss() calls that run once orderJson's response or error
		// arrives.
		show();
		// init() must come before orderJson(), because the request URL uses oderid and uid read in
		// init(), and the response handler writes into the views that init() binds.
		init();
		orderJson();
		shopOTO_share.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The share link combines oderid with the stored user_id. supplier_name is set
				// only from share_content in the detail response, so it is still null if the user
				// taps before the first load finishes.
				ShareUtil share = new ShareUtil(ShopOrderTO.this, "订单分享", supplier_name, "http://shop.example/mobile/index.php?m=default&c=user&a=order_detail_share&type=1&order_id="+oderid+"&user_id="+sp.getString("user_id", ""), AddressData.URLheadInfo+"lvlinglogo.png", 0);
				share.share();
			}
		});
	}
	
	/**
	 * Sends a GET with the new quantity and price for one order line. An errcode of "0" reloads
	 * the whole order through orderJson(). Any other value shows the server's errorMessage. A
	 * network failure dismisses the progress and asks the user to retry, while a malformed body is
	 * only printed.
	 */
	public void changeOrderNum(String order_id,String rec_id,String goods_number,String price){
		String url = AddressData.URLhead+"?c=user&a=update_order_goods&order_id="+order_id+"&rec_id="+rec_id+"&goods_number="+goods_number+"&goods_price="+price;
		System.out.println("修改url:"+url);
		JsonObjectRequest changeOrderNum = new JsonObjectRequest(Request.Method.GET, url, null, new Listener<JSONObject>() {
			
			@Override
			public void onResponse(JSONObject response) {
				try {
					if (response.getString("errcode").equals("0")) {
						orderJson();
					}else {
						Toast.makeText(ShopOrderTO.this, response.getString("errorMessage"), 100).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError arg0) {
				dismiss();
				Toast.makeText(ShopOrderTO.this, "请求数据失败，请重新操作", 100).show();
			}
		});
		// onDestroy cancels requests by this tag, so it must match the string used there.
		changeOrderNum.setTag("changeOrderNums");
		Myapplication.getHttpQueues().add(changeOrderNum);
		
	}
	
	@SuppressWarnings("deprecation")
	private void orderJson(){
		String url = AddressData.URLhead+"?c=user&a=supplier_order_detail&uid="+uid+"&oid="+oderid;
		System.out.println("商家订单详情url:"+url);
		JsonObjectRequest orderIJson = new JsonObjectRequest(Request.Method.GET, url, null, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					JSONObject jo = response.getJSONObject("data").getJSONObject("order");
					orderSn = jo.getString("order_sn");
					shipping_status=jo.getString("shipping_status");
					os=jo.getString("order_status");
					ps=jo.getString("pay_status");
					delivery_id=jo.getString("delivery_id");
					String pt=jo.getString("pay_time");
					String st=jo.getString("shipping_time");
					// When pay_time is non-empty its first three characters are removed, so a
					// 19-character value becomes 16 characters. An empty value is kept as it is.
					// shipping_time below is treated the same way.
					if(!pt.equals(""))pt=pt.substring(3, pt.length());
					if(!st.equals(""))st=st.substring(3, st.length());
					supplier_name  = jo.getString("share_content");
					
					// For the 商铺订单 entry, shipping_status decides whether the delivery-note button
					// or the allocate button is shown. This branch only makes one of them visible
					// and never hides the other.
					if(infor.equals("商铺订单")){
						if(shipping_status.contains("配货")){
							LL_t7_5.setVisibility(View.VISIBLE);
						}else{
							LL_t7_4.setVisibility(View.VISIBLE);
						}
					}
					
					orderTV1_1.setText(jo.getString("order_sn"));
					orderTV1_2.setText(os);
					orderTV1_3.setText(jo.getString("user_name"));
					orderTV1_4.setText(jo.getString("add_time"));
					pay_id=jo.getString("pay_id");	
					orderTV1_5.setText(jo.getString("pay_name"));
					orderTV1_6.setText(pt);
					String panduan=jo.getString("shipping_name");
					orderTV1_7.setText(panduan);	
					
					// shipping_name decides how the reused rows orderTV3_1, orderTV3_22 and
					// orderTV3_4 are filled and how labels change_one and change_two read. It also
					// chooses whether the address block or the tableware block is shown. 到店就餐 puts
					// the table number and head count into those rows, and the fallback branch
					// matches 商家配送 except for the phone label.
					if ("商家配送".equals(panduan)) {
						orderTV3_1.setText(jo.getString("consignee"));
						change_one.setText("电话:");
						orderTV3_22.setText(jo.getString("mobile"));
						change_two.setText("送货时间:");
						orderTV3_4.setText(jo.getString("takes_time"));
						dizhi_xianyin_linear.setVisibility(View.VISIBLE);
						change_three.setVisibility(View.GONE);
					}else if("到店就餐".equals(panduan)){
						orderTV3_1.setText(jo.getString("user_name"));
						change_one.setText("桌号:");
						orderTV3_22.setText(jo.getString("zhuohao"));
						change_two.setText("就餐人数:");
						orderTV3_4.setText(jo.getString("renshu"));
						dizhi_xianyin_linear.setVisibility(View.GONE);
						change_three.setVisibility(View.VISIBLE);
						canju_shuliang.setText(jo.getString("is_tableware"));
					}else if ("到店自取".equals(panduan)) {
						orderTV3_1.setText(jo.getString("user_name"));
						change_one.setText("收货电话:");
						orderTV3_22.setText(jo.getString("mobile"));
						change_two.setText("自取时间:");
						orderTV3_4.setText(jo.getString("takes_time"));
						dizhi_xianyin_linear.setVisibility(View.GONE);
						change_three.setVisibility(View.GONE);
					}else {
						orderTV3_1.setText(jo.getString("consignee"));
						change_one.setText("收货电话:");
						orderTV3_22.setText(jo.getString("mobile"));
						change_two.setText("送货时间:");
						orderTV3_4.setText(jo.getString("takes_time"));
						dizhi_xianyin_linear.setVisibility(View.VISIBLE);
						change_three.setVisibility(View.GONE);
					}
					
					// postscript is written both here and to orderTV2_4. This copy is the one
					// forwarded to the print screen as "postscript".
					llllliuyan.setText(jo.getString("postscript"));
					orderTV1_8.setText(st);	
					orderTV1_9.setText(jo.getString("invoice_no"));
					orderTV1_10.setText(jo.getString("froms"));
					orderTV2_1.setText(jo.getString("inv_type"));
					orderTV2_2.setText(jo.getString("inv_payee"));
					orderTV2_3.setText(jo.getString("inv_content"));
					orderTV2_4.setText(jo.getString("postscript"));
					orderTV2_5.setText(jo.getString("how_oos"));
					orderTV2_6.setText(jo.getString("pack_name"));
					orderTV2_7.setText(jo.getString("card_name"));
					orderTV2_8.setText(jo.getString("card_message"));
					orderTV2_9.setText(jo.getString("to_buyer"));
					orderTV3_2.setText(jo.getString("mobile"));
					orderTV3_3.setText(jo.getString("email"));
					orderTV3_5.setText(jo.getString("address"));						
					orderTV5_1.setText(jo.getString("goods_amount"));
					orderTV5_2.setText(jo.getString("money_paid"));
					orderTV5_3.setText(jo.getString("order_amount"));
					shopTotax.setText(jo.getString("tax"));
					shopTodingjin.setText(jo.getString("deposit"));
					shopTobonus.setText(jo.getString("bonus"));
					shopToshipFee.setText(jo.getString("shipping_fee"));
					shopToinsureFee.setText(jo.getString("insure_fee"));
					shopTopackFee.setText(jo.getString("pack_fee"));
					shopTocardFee.setText(jo.getString("card_fee"));
					shopTodiscount.setText(jo.getString("discount"));
					// These two fees are kept in fields rather than views because they are needed
					// only for the print-screen intent.
					tableware_fee = jo.getString("tableware_fee");//餐具费用
					total_fee = jo.getString("total_fee");//订单总额
					shopTVt1_a9_1.setText(jo.getString("dianhua"));
					shopTVt1_a10_1.setText(jo.getString("daishou_price"));
					orderTV1_11.setText(jo.getString("user_address"));
					// The edit box is preloaded with the server's pay_note. Because 付款 and 部分付款
					// only require the box to be non-empty, a stored note passes that check
					// without the user typing anything.
					orderEdit6.setText(jo.getString("pay_note"));
					
					// org.json's getString returns the text "null" for a JSON null, so that
					// literal is what marks an order without goods. In that case list, adapter and
					// libraryPost keep their previous values.
					if(!response.getJSONObject("data").getString("goods_list").equals("null")){
						//货物列表
						JSONArray ja = response.getJSONObject("data").getJSONArray("goods_list");
						goodsInfo = response.getJSONObject("data").getString("goods_list");
						list = new ArrayList<ShopOrderTOBean>();
						// Row [1] starts as null. It receives the first stock entry's store_id, so
						// every item with stock gets a default warehouse. An item whose stock is
						// "null", or is an empty array, keeps null and blocks confirm with 仓库未选择.
						libraryPost = new String[ja.length()][2];
						for (int i = 0; i < ja.length(); i++) {
							ShopOrderTOBean bean = new ShopOrderTOBean();
							bean.rec_id = ja.getJSONObject(i).getString("rec_id");	
							bean.send_store_id=ja.getJSONObject(i).getString("send_store_id");
							bean.goods_name = ja.getJSONObject(i).getString("goods_name");
							bean.goods_number =ja.getJSONObject(i).getString("goods_number");
							bean.goods_attr = ja.getJSONObject(i).getString("goods_attr");
							bean.goods_price = ja.getJSONObject(i).getString("goods_price");
							bean.goods_thumb = ja.getJSONObject(i).getString("goods_thumb");
							bean.store_name = ja.getJSONObject(i).getString("store_name");
							bean.store_number = ja.getJSONObject(i).getString("store_number");
							bean.subtotal = ja.getJSONObject(i).getString("subtotal");
							
							libraryPost[i][0] = ja.getJSONObject(i).getString("rec_id");
							
							if(!ja.getJSONObject(i).getString("stock").equals("null")){//判断仓库是否为空
								JSONArray libratyja=ja.getJSONObject(i).getJSONArray("stock");
								String[][] libarray =new String[libratyja.length()][2];
								for(int j=0;j<libratyja.length();j++){
									libarray[j][0]=libratyja.getJSONObject(j).getString("store_name");
									libarray[j][1]=libratyja.getJSONObject(j).getString("store_id");
									// Each pass writes element 0's store_id, so after the loop the
									// default is the first listed warehouse, e.g. stock [A, B]
									// gives A.
									libraryPost[i][1] = libratyja.getJSONObject(0).getString("store_id");
								}
								// Rows of [store_name, store_id], the same shape goodsShowWindow
								// reads as libs, where index 0 becomes the text and index 1 the
								// tag.
								bean.libraryArray = libarray;
							}else {
								bean.libraryArray = null;
							}
							list.add(bean);
						}
						adapter = new ShopOrderTOAdapter(ShopOrderTO.this, list, 1, oderid, shipping_status, os);
						// onDestroy sets shopview to null, hence the guard. Setting the adapter to
						// null first makes the list drop the old adapter before the new one is
						// attached.
						if (shopview != null) {
							shopview.setAdapter(null);
							shopview.setAdapter(adapter);
						}
					}
					/*
					 * 隐藏进度条
					 */
					dismiss();
					// state() runs on every reload and recomputes greying from the fresh os and
					// delivery_id. It only ever sets grey, though, so a button greyed by an
					// earlier load stays grey.
					state();
					
					
					// The agency list is rebuilt on every reload. Because it is parsed after
					// state(), a missing "agency" key loses only this list and not the buttons.
					// goodsShowWindow uses its size to position the popup.
					listWho = new ArrayList<>();
					JSONArray ja2 = response.getJSONObject("data").getJSONArray("agency");
					for(int i=0;i<ja2.length();i++){
						ShopOrderTOBean2 bean = new ShopOrderTOBean2();
						bean.agency_id = ja2.getJSONObject(i).getString("agency_id");
						bean.agency_name = ja2.getJSONObject(i).getString("agency_name");
						listWho.add(bean);
					}
					adapterWho = new ShopOrderTOAdapter2(ShopOrderTO.this, listWho);
					
				} catch (JSONException e) {
					dismiss();
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError arg0) {
				dismiss();
				Toast.makeText(ShopOrderTO.this, "网络数据加载超时,请重新加载！", 100).show();
			}
		});
		orderIJson.setTag("orderIJson");
		Myapplication.getHttpQueues().add(orderIJson);
		
	}
	/**
	 * 订单状态
	 *   全部订单下一步操作
	 *   
	 */
	private void state(){
		// Greys (#cccccc) the buttons whose step does not fit the current order_status text. For
		// example, an os containing 未确认, 未付款 and 未发货 with an empty delivery_id leaves buttons 0 to
		// 5 coloured and greys only LL_t7_7 if 已发货 also appears. The grey is only visual, because
		// actionListener re-checks os on each click.
		if(os.contains("无效")){//去掉全部颜色
			LL_t7_0.setBackgroundColor(Color.parseColor("#cccccc"));
			LL_t7_1.setBackgroundColor(Color.parseColor("#cccccc"));
			LL_t7_2.setBackgroundColor(Color.parseColor("#cccccc"));
			LL_t7_3.setBackgroundColor(Color.parseColor("#cccccc"));
			LL_t7_4.setBackgroundColor(Color.parseColor("#cccccc"));
			LL_t7_5.setBackgroundColor(Color.parseColor("#cccccc"));
			LL_t7_6.setBackgroundColor(Color.parseColor("#cccccc"));
			LL_t7_7.setBackgroundColor(Color.parseColor("#cccccc"));
		}
			if(!os.contains("未确认")){
				LL_t7_1.setBackgroundColor(Color.parseColor("#cccccc"));
			}
			if(!os.contains("未付款")){
				LL_t7_0.setBackgroundColor(Color.parseColor("#cccccc"));
				LL_t7_2.setBackgroundColor(Color.parseColor("#cccccc"));
				LL_t7_3.setBackgroundColor(Color.parseColor("#cccccc"));
			}
			
		if(!os.contains("未发货")){
			LL_t7_4.setBackgroundColor(Color.parseColor("#cccccc"));
		}
		if(os.contains("发货中")||!delivery_id.equals("")){
			LL_t7_5.setBackgroundColor(Color.parseColor("#cccccc"));
		}
		if(os.contains("已发货")){
			LL_t7_7.setBackgroundColor(Color.parseColor("#cccccc"));
		}
		
		// setOnClickListener replaces the previous listener, so re-attaching on every reload does
		// not stack handlers.
		LL_t7_0.setOnClickListener(actionListener);
		LL_t7_1.setOnClickListener(actionListener);
		LL_t7_2.setOnClickListener(actionListener);
		LL_t7_3.setOnClickListener(actionListener);
		LL_t7_4.setOnClickListener(actionListener);
		LL_t7_5.setOnClickListener(actionListener);
		LL_t7_6_CB.setOnClickListener(actionListener);
		LL_t7_6_TV.setOnClickListener(actionListener);
		LL_t7_7.setOnClickListener(actionListener);
		
	}

	/**
	 * Each case re-tests substrings of os before acting; a click that fails its test does nothing,
	 * with no message. Cases that proceed set Ourl, then call nextTO or nextTOPost with a label
	 * that the response handler matches against.
	 */
	private OnClickListener actionListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.shop_orderToLL_t7_0://无效
				if (os.contains("未付款")) {
					// The void action uses info=6 and goes through the GET path, with no request
					// body.
					Ourl = AddressData.URLhead+"?c=user&a=supplier_order_update&id="+oderid+"&info=6";
					nextTO("无效");
				}
				break;
			case R.id.shop_orderToLL_t7_1://确认
				if (os.contains("未确认")) {
					// Builds {"stock":[{"rec_id":..,"store_id":..},..]} from libraryPost, so the
					// warehouse picks go with the confirm request.
					JSONObject jo = new JSONObject();
					try {
						JSONArray ja = new JSONArray();
						for(int i=0;i<libraryPost.length;i++){
							JSONObject libj = new JSONObject();
							libj.put("rec_id", libraryPost[i][0]);
							libj.put("store_id", libraryPost[i][1]);
							ja.put(libj);
						}
						jo.put("stock",ja);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					System.out.println("仓库post:"+jo);
					Ourl = AddressData.URLhead+"?c=user&a=supplier_order_update&id="+oderid+"&info=1";
					// Every goods row needs a store_id; a single null row shows 仓库未选择 and sends
					// nothing.
					boolean allStoresChosen = true;
					
					for(int i=0;i<libraryPost.length;i++){
						if(libraryPost[i][1]==null){
							allStoresChosen = false;
						}
					}
					if(allStoresChosen){
						nextTOPost("确认", jo);
					}else {
						Toast.makeText(ShopOrderTO.this, "仓库未选择！", 500).show();
					}
					
				}
				
				break;
			// Payment needs an unpaid, non-void order and a non-empty note. It posts the operator
			// name from preferences key "name" together with the note, and sends info=2 plus the
			// current shipping_status.
			case R.id.shop_orderToLL_t7_2://付款
				if (os.contains("未付款")&&!os.contains("无效")) {
					if (!orderEdit6.getText().toString().equals("")) {
						String sname = sp.getString("name", "");
						String str = orderEdit6.getText().toString();
						JSONObject jo = new JSONObject();
						try {
							jo.put("action_user", sname);
							jo.put("action_note", str);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						Ourl = AddressData.URLhead+"?c=user&a=supplier_order_update&id="+oderid+"&info=2&shipping_status="+shipping_status;
						nextTOPost("付款", jo);
					}else {
						Toast.makeText(ShopOrderTO.this, "操作备注必填！", 100).show();
					}
				}
				break;
			// This is the same flow as 付款, with info=3 and the label 部分付款.
			case R.id.shop_orderToLL_t7_3://部分付款
				if (os.contains("未付款")&&!os.contains("无效")) {
					if (!orderEdit6.getText().toString().equals("")) {
						String sname = sp.getString("name", "");
						String str = orderEdit6.getText().toString();
						JSONObject jo = new JSONObject();
						try {
							jo.put("action_user", sname);
							jo.put("action_note", str);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Ourl = AddressData.URLhead+"?c=user&a=supplier_order_update&id="+oderid+"&info=3&shipping_status="+shipping_status;
						nextTOPost("部分付款", jo);
					}else {
						Toast.makeText(ShopOrderTO.this, "操作备注必填！", 100).show();
					}
				}
				break;
			// Allocation is refused outright when os mentions void, unconfirmed or already
			// allocating. pay_id values "6" and "10" skip the payment check. Any other pay_id
			// needs 未发货 without 未付款; otherwise the confirm dialog opens and the toast appears
			// alongside it.
			case R.id.shop_orderToLL_t7_4://配货
				if (os.contains("无效")||os.contains("未确认")||os.contains("配货中")) {
					Toast.makeText(ShopOrderTO.this, "如果未配货，请先去确认订单", 500).show();
				}else {
					if (pay_id.equals("6")||pay_id.equals("10")) {
						Ourl = AddressData.URLhead+"?c=user&a=supplier_order_update&id="+oderid+"&info=4";
						nextTO("配货");
					}else {
						Ourl = AddressData.URLhead+"?c=user&a=supplier_order_update&id="+oderid+"&info=4";
						if (os.contains("未发货")&&!os.contains("未付款")) {
							nextTO("配货");
						}else {
							ShowWindow();
							Toast.makeText(ShopOrderTO.this, "请先操作付款！", 500).show();
						}
					}
				}
				break;
			// A delivery note is created only for an order that is allocating, not yet shipping
			// and has no delivery_id. It posts the operator name with info=33. Otherwise the toast
			// points either to the delivery list or back to allocation, depending on 发货中.
			case R.id.shop_orderToLL_t7_5://发货单
				if (os.contains("无效")) {
					
				}else {
					if (!os.contains("发货中")&&os.contains("配货中")&&delivery_id.equals("")) {
						JSONObject jo = new JSONObject();
						try {
							jo.put("user", sp.getString("name", ""));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Ourl = AddressData.URLhead+"?c=user&a=delivery_order&id="+oderid+"&info=33&shipping_status="+shipping_status;
						nextTOPost("生成发货单", jo);
						
					}else{
						if(os.contains("发货中")){
							Toast.makeText(ShopOrderTO.this,"请去发货单列表发货",Toast.LENGTH_LONG).show();
						}
						else{
							Toast.makeText(ShopOrderTO.this, "如果未生成发货单，请先操作配货！", 500).show();
						}
					}
				}
				break;
			// This only relabels the assignment text. The CheckBox still toggles its own checked
			// state on a void order, even though the label is left unchanged.
			case R.id.shop_orderToLL_t7_6_CB://是否指派
				if (os.contains("无效")) {
					
				}else {
					if (LL_t7_6_CB.isChecked()) {
						LL_t7_6_TV.setText("请指派给");
					}else {
						LL_t7_6_TV.setText("是否指派");
					}
				}
				break;
			// The agency popup opens only while the box is checked. Type 1 ignores the libs,
			// position and rec_id arguments.
			case R.id.shop_orderToLL_t7_6_TV://找配送点
				//选一个分店
				if (LL_t7_6_CB.isChecked()) {
					goodsShowWindow(v,1, null,0,"");
				}
				break;
			// Shipping posts the invoice number, logistics phone and payment as they are currently
			// displayed. It targets delivery_order_update keyed by delivery_sn from the intent,
			// not by delivery_id from the response.
			case R.id.shop_orderToLL_t7_7://发货
				//发货
				if (os.contains("已发货")||os.contains("无效")) {
					
				}else {
					JSONObject jo = new JSONObject();
					try {
						jo.put("invoice_no", orderTV1_9.getText().toString());
						jo.put("logistics_call", shopTVt1_a9_1.getText().toString());
						jo.put("payment", shopTVt1_a10_1.getText().toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					Ourl = AddressData.URLhead+"?c=user&a=delivery_order_update&id="+delivery_sn+"&oid="+oderid;
					nextTOPost("发货", jo);
				}
				break;
			default:
				break;
			}
			
		}
	};
	/**
	 * 指派，无效，确定，配货
	 */
	private void nextTO(final String s){
		JsonObjectRequest nextTO = new JsonObjectRequest(Request.Method.GET, Ourl, null, new Listener<JSONObject>() {
			
			@Override
			public void onResponse(JSONObject response) {
				show();
				orderJson();
				// 指派 reads the answer's own message below; the other steps show the server's refusal.
				if (!s.equals("指派") && !"0".equals(response.optString("errcode"))) {
					Toast.makeText(ShopOrderTO.this, response.optString("errorMessage"), 100).show();
					return;
				}
				
				// 指派 is judged by exact equality of errorMessage with 修改成功; any other text shows
				// the "already assigned" toast.
				if (s.equals("指派")) {
					try {
						if (response.getString("errorMessage").equals("修改成功")) {
							Toast.makeText(ShopOrderTO.this, s+"订单成功！请去确定支付", 100).show();
							LL_t7_6_TV.setText("已经指派");
						}else {
							Toast.makeText(ShopOrderTO.this, "请求错误,已经指派", 100).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				if (s.equals("无效")) {
					Toast.makeText(ShopOrderTO.this, s+"操作成功！", 500).show();
				}
				if (s.equals("确定")) {
					Toast.makeText(ShopOrderTO.this, s+"订单成功！", 500).show();
				}
				// For 商铺订单 the allocate button is swapped for the delivery-note button at once,
				// ahead of the reload that is already queued.
				if (s.equals("配货")) {
					if (infor.equals("商铺订单")) {
						LL_t7_4.setVisibility(View.GONE);
						LL_t7_5.setVisibility(View.VISIBLE);
					}
					Toast.makeText(ShopOrderTO.this, s+"订单成功！", 500).show();
				}

			}
		}, new ErrorListener() {
		
		@Override
		public void onErrorResponse(VolleyError arg0) {
			Toast.makeText(ShopOrderTO.this, "请求数据失败，请重新操作", 100).show();
		}
		});
		// onDestroy cancels this tag, which drops a pending step's callback once the screen is
		// gone.
		nextTO.setTag("nextTO");
		Myapplication.getHttpQueues().add(nextTO);
		
	}
	
	/**
	 * 仓库
	 * @param s  文字
	 * @param jo1
	 */
	private void nextTOPost(final String s,JSONObject jo1){
		
		
		System.out.println("url:"+Ourl);
		System.out.println("post:"+jo1);
		JsonObjectRequest nextTOPost = new JsonObjectRequest(Request.Method.POST,Ourl, jo1, new Listener<JSONObject>() {
			
			@Override
			public void onResponse(JSONObject response) {
				show();
				
				orderJson();
				// 发货 reads the answer's own message below; the other steps show the server's refusal.
				if (!s.equals("发货") && !"0".equals(response.optString("errcode"))) {
					Toast.makeText(ShopOrderTO.this, response.optString("errorMessage"), 100).show();
					return;
				}
				
				// On a successful confirm the print screen opens at once. Because orderJson is
				// asynchronous, the extras are read from the views as filled by the load before
				// the confirm; paystatus, for example, is still the earlier status text.
				if(s.equals("确认")){
					dismiss();
					Toast.makeText(ShopOrderTO.this, s+"操作成功！", 500).show();
					//点击确定 跳转到打印页面
					Intent in = new Intent(ShopOrderTO.this,PrintOrderActivity.class);
					
					in.putExtra("order_time", orderTV1_4.getText().toString());
					in.putExtra("postscript", llllliuyan.getText().toString());
					in.putExtra("senttype", orderTV1_7.getText().toString());
					in.putExtra("goods", goodsInfo);
					in.putExtra("address", orderTV3_5.getText().toString());
					in.putExtra("user_name", orderTV1_3.getText().toString());
					in.putExtra("mobile", orderTV3_2.getText().toString());
					// zhuohao, renshu and takes_time read the reused rows. orderTV3_22 holds a
					// table number or a phone, and orderTV3_4 holds a head count or a time,
					// depending on shipping_name, so the print screen must pick whichever fits
					// senttype.
					in.putExtra("zhuohao", orderTV3_22.getText().toString());
					in.putExtra("is_tableware", canju_shuliang.getText().toString());
					in.putExtra("renshu", orderTV3_4.getText().toString());
					in.putExtra("consignee", orderTV3_1.getText().toString());
					in.putExtra("takes_time", orderTV3_4.getText().toString());
					in.putExtra("total", total_fee);
					in.putExtra("shopTopackFee", shopTopackFee.getText().toString());
					in.putExtra("shopToshipFee", shopToshipFee.getText().toString());
					in.putExtra("tableware_fee", tableware_fee);
					in.putExtra("shopTobonus", shopTobonus.getText().toString());
					in.putExtra("paystatus", orderTV1_2.getText().toString());
					startActivity(in);
				}	
				if(s.equals("付款")){
					Toast.makeText(ShopOrderTO.this, s+"成功！", 500).show();
				}	
				if(s.equals("部分付款")){
					Toast.makeText(ShopOrderTO.this, s+"成功！", 500).show();
				}
				
				// Only a creation message is shown here; shipping itself happens from the delivery
				// list.
				if(s.equals("生成发货单")){
					Toast.makeText(ShopOrderTO.this, s+"成功！请去发货单列表发货", Toast.LENGTH_LONG).show();
				}
				
				if(s.equals("发货")){
					try {
						if (response.getString("errorMessage").equals("成功")) {
							Toast.makeText(ShopOrderTO.this, s+"成功！", 500).show();
						}else {
							Toast.makeText(ShopOrderTO.this, s+"失败，请联系客服！", 500).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		}, new ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError arg0) {
				Toast.makeText(ShopOrderTO.this, "请求数据失败，请重新操作", 100).show();
			}
		});
		nextTOPost.setTag("nextTOPost");
		Myapplication.getHttpQueues().add(nextTOPost);
		
	}
	
	/**
	 * Asks whether to allocate an order that is still unpaid. The caller has already set Ourl to
	 * the info=4 endpoint, so 是 simply reuses it through nextTO("配货").
	 */
	private void ShowWindow() {
		final AlertDialog alertDialog = new AlertDialog.Builder(ShopOrderTO.this).create();
		// The dialog is shown before setContentView is called on its window, so the custom layout
		// replaces the default dialog content.
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dialog_main_info);

		TextView tv_title = (TextView) window.findViewById(R.id.tv_dialog_title); // 标题
		TextView tv_message1 = (TextView) window.findViewById(R.id.tv_dialog_message1); // 内容
		LinearLayout tv_LL = (LinearLayout) window.findViewById(R.id.tv_dialog_messageLL);
		TextView tv_message3 = (TextView) window.findViewById(R.id.tv_dialog_message3); // 取消
        TextView tv_message4 = (TextView) window.findViewById(R.id.tv_dialog_message4); // 继续配货
        
		tv_title.setText("小贴士：");
		tv_message1.setText("此单还未付款，是否继续进行？");
		tv_LL.setVisibility(View.VISIBLE);
		tv_message3.setText("否");
        tv_message4.setText("是");
		tv_message3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		tv_message4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				nextTO("配货");
				alertDialog.dismiss();
			}
		});

	}
	/**
	 * 弹出指派或仓库选择窗口
	 * @param v--弹窗依附的视图
	 * @param type--1指派给,2仓库
	 * @param libs--仓库数组[][]
	 * @param position--条目位置
	 * @param rec_id--商品记录的id
	 */
	@SuppressWarnings("deprecation")
	public void goodsShowWindow(View v , final int type,String[][] libs,final int position,final String rec_id){ 
		goodsview = LayoutInflater.from(ShopOrderTO.this).inflate(R.layout.shop_go_who, null);
		GoWho = (ListView) goodsview.findViewById(R.id.shop_goWho_LVs);
		TextView confirmTV = (TextView) goodsview.findViewById(R.id.shop_goWho_confirmTV);
		TextView allcheck = (TextView) goodsview.findViewById(R.id.shop_goWho_morecheckTV);
		confirmTV.setVisibility(View.GONE);
		allcheck.setVisibility(View.GONE);
		
		final ScrollView librarySV = (ScrollView) goodsview.findViewById(R.id.shop_goWho_librarySV);
		final LinearLayout libraryLayout = (LinearLayout) goodsview.findViewById(R.id.shop_goWho_libraryLayout);
		libraryLayout.removeAllViews();
		
		if(type==2){
			GoWho.setVisibility(View.GONE);
			librarySV.setVisibility(View.VISIBLE);
		}
		
		gPopupWindow  = new PopupWindow(goodsview, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
		gPopupWindow.setFocusable(true);
		gPopupWindow.setOutsideTouchable(true);
		gPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		int[] location = new int[2];
		v.getLocationOnScreen(location);
    	int x = 0 , y = 0;
    	
    	// Type 1 lifts the popup by one LL_t7_6 height per agency plus 30 px. For example, an
    	// anchor at y=900 with a row height of 40 and 3 agencies gives y = 900 - 120 - 30 = 750.
    	// Other types open 100 px right of the anchor.
    	if(type==1){
    		x = location[0];
			y = location[1]-LL_t7_6.getHeight()*listWho.size()-30;
    	}else {
    		x = location[0]+100;
			y = location[1];
    	}
		gPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, x, y);
		
		if(type==1){//指派
			if (adapterWho != null) {
				GoWho.setAdapter(null);
				GoWho.setAdapter(adapterWho);
			}
			
			GoWho.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					// The chosen agency is saved under "agency_id" in the "User" preferences and
					// sent with info=5. The popup closes once the request is queued.
					agency_id = listWho.get(position).agency_id;
					edit.putString("agency_id", agency_id);
					edit.commit();
					
					Ourl = AddressData.URLhead+"?c=user&a=supplier_order_update&id="+oderid+"&info=5"+"&agency_id="+agency_id;
					nextTO("指派");
					gPopupWindow.dismiss();
				}
			});
		}
		else if (libs != null) {
			for(int i=0;i<libs.length;i++){
				// Each entry carries the store name as its text and the store_id as its tag, so
				// the click handler needs no other lookup.
				final TextView  textv = new TextView(this);
				textv.setText(libs[i][0]);
				textv.setTag(libs[i][1]);
				textv.setTextColor(Color.parseColor("#18b4e7"));
				textv.setTextSize(16);
				textv.setPadding(0, 0, 0, 6);
				
				libraryLayout.addView(textv);
				textv.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String stn = textv.getText().toString();
						String sti = textv.getTag().toString();
						// Writes the pick into the given row of libraryPost for the confirm
						// request and into the list item so the adapter shows the new store name.
						// A later reload replaces both.
						libraryPost[position][0]=rec_id;
						libraryPost[position][1]=sti;
						list.get(position).store_name = stn;
						if (adapter != null) {
							adapter.setDataChange(list);
						}
						gPopupWindow.dismiss();
					}
				});
			}
		}
	}
	
	/**
	 * Reads the intent extras and binds every view. infor is dereferenced without a null check, so
	 * callers must always supply it.
	 */
	private void init(){
		shopOTO_share = (ImageView) findViewById(R.id.shopOTO_share);
		Intent in = getIntent();
		oderid = in.getStringExtra("ooid");
		uid = in.getStringExtra("uuid");
		delivery_sn=in.getStringExtra("delivery_sn");
		infor = in.getStringExtra("infor");
		// The "User" preferences supply the operator name and user_id, and receive the chosen
		// agency_id.
		sp = getSharedPreferences("User", MODE_PRIVATE);
		edit = sp.edit();
		
		back = (ImageButton) findViewById(R.id.shopOTOback);
		shopview = (ListView) findViewById(R.id.shop_orderTo_t4LV);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		orderTV1_1 = (TextView) findViewById(R.id.shopTVt1_a1);
		orderTV1_2 = (TextView) findViewById(R.id.shopTVt1_a2);
		orderTV1_3 = (TextView) findViewById(R.id.shopTVt1_a3);
		orderTV1_4 = (TextView) findViewById(R.id.shopTVt1_a4);
		orderTV1_5 = (TextView) findViewById(R.id.shopTVt1_a5);
		orderTV1_6 = (TextView) findViewById(R.id.shopTVt1_a6);
		
		orderTV1_7= (TextView) findViewById(R.id.shopTVt1_a7);
		orderTV1_8 = (TextView) findViewById(R.id.shopTVt1_a8);
		orderTV1_9 = (TextView) findViewById(R.id.shopTVt1_a9);
		shopTVt1_a9_1 = (TextView) findViewById(R.id.shopTVt1_a9_1);
		shopTVt1_a10_1 = (TextView) findViewById(R.id.shopTVt1_a10_1);
		orderTV1_10 = (TextView) findViewById(R.id.shopTVt1_a10);
		orderTV1_11 = (TextView) findViewById(R.id.shopTVt1_a11);
		orderTV2_1 = (TextView) findViewById(R.id.shopTVt1_b1);
		orderTV2_2 = (TextView) findViewById(R.id.shopTVt1_b2);
		orderTV2_3 = (TextView) findViewById(R.id.shopTVt1_b3);
		orderTV2_4 = (TextView) findViewById(R.id.shopTVt1_b4);
		orderTV2_5 = (TextView) findViewById(R.id.shopTVt1_b5);
		orderTV2_6 = (TextView) findViewById(R.id.shopTVt1_b6);
		orderTV2_7 = (TextView) findViewById(R.id.shopTVt1_b7);
		orderTV2_8 = (TextView) findViewById(R.id.shopTVt1_b8);
		orderTV2_9 = (TextView) findViewById(R.id.shopTVt1_b9);
		
		orderTV3_1 = (TextView) findViewById(R.id.shopTVt1_c1);
		orderTV3_2 = (TextView) findViewById(R.id.shopTVt1_c2);
		orderTV3_22 = (TextView) findViewById(R.id.shopTVt1_c22);
		orderTV3_3 = (TextView) findViewById(R.id.shopTVt1_c3);
		orderTV3_4 = (TextView) findViewById(R.id.shopTVt1_c4);
		orderTV3_5 = (TextView) findViewById(R.id.shopTVt1_c5);
		orderTV5_1 = (TextView) findViewById(R.id.shopTVt1_e1);
		orderTV5_2 = (TextView) findViewById(R.id.shopTVt1_e2);
		orderTV5_3 = (TextView) findViewById(R.id.shopTVt1_e3);
		orderTo_t6 = (TextView) findViewById(R.id.shop_orderTo_t6);
		orderEdit6 = (EditText) findViewById(R.id.shop_orderTo_t6_edit);
		LLEdit6 = (LinearLayout) findViewById(R.id.shop_orderTo_LLedit);
		LL_t7_0 = (LinearLayout) findViewById(R.id.shop_orderToLL_t7_0);
		LL_t7_1 = (LinearLayout) findViewById(R.id.shop_orderToLL_t7_1);
		LL_t7_2 = (LinearLayout) findViewById(R.id.shop_orderToLL_t7_2);
		LL_t7_3 = (LinearLayout) findViewById(R.id.shop_orderToLL_t7_3);
		LL_t7_4 = (LinearLayout) findViewById(R.id.shop_orderToLL_t7_4);
		LL_t7_5 = (LinearLayout) findViewById(R.id.shop_orderToLL_t7_5);
		LL_t7_6 = (LinearLayout) findViewById(R.id.shop_orderToLL_t7_6);
		LL_t7_7 = (LinearLayout) findViewById(R.id.shop_orderToLL_t7_7);
		LL_t7_6_CB = (CheckBox) findViewById(R.id.shop_orderToLL_t7_6_CB);
		LL_t7_6_TV = (TextView) findViewById(R.id.shop_orderToLL_t7_6_TV);
		
		shopTotax = (TextView) findViewById(R.id.shopTo_tax);
		shopTodingjin = (TextView) findViewById(R.id.shopTo_dingjin);
		shopTobonus = (TextView) findViewById(R.id.shopTo_bonus);
		
		shopToshipFee = (TextView) findViewById(R.id.shopTo_shipfee);
		shopToinsureFee = (TextView) findViewById(R.id.shopTo_insurefee);
		shopTopackFee = (TextView) findViewById(R.id.shopTo_packfee);
		shopTocardFee = (TextView) findViewById(R.id.shopTo_cardpee);
		shopTodiscount = (TextView) findViewById(R.id.shopTo_discount);
		
		shrClick = (LinearLayout) findViewById(R.id.shr_linearclick);
		spClick = (LinearLayout) findViewById(R.id.sp_linearclick);
		fyClick = (LinearLayout) findViewById(R.id.fy_linearclick);
		fhClick = (LinearLayout) findViewById(R.id.fh_linearclick);
		fpClick = (LinearLayout) findViewById(R.id.fp_linearclick);
		
		shrHide = (LinearLayout) findViewById(R.id.shr_linear);
		spHide = (LinearLayout) findViewById(R.id.sp_linear);
		fyHide = (LinearLayout) findViewById(R.id.fy_linear);
		fhHide = (LinearLayout) findViewById(R.id.fh_linear);
		fpHide = (LinearLayout) findViewById(R.id.fp_linear);
		
		shrArrow = (ImageView) findViewById(R.id.shr_arrow);
		spArrow = (ImageView) findViewById(R.id.sp_arrow);
		fyArrow = (ImageView) findViewById(R.id.fy_arrow);
		fhArrow = (ImageView) findViewById(R.id.fh_arrow);
		fpArrow = (ImageView) findViewById(R.id.fp_arrow);
		
		shrArrow.setBackgroundResource(R.drawable.arrow);
		spArrow.setBackgroundResource(R.drawable.arrow);
		fyArrow.setBackgroundResource(R.drawable.arrow);
		fhArrow.setBackgroundResource(R.drawable.arrow);
		fpArrow.setBackgroundResource(R.drawable.arrow);
		change_one = (TextView) findViewById(R.id.change_one);
		change_two = (TextView) findViewById(R.id.change_two);
		change_three = (LinearLayout) findViewById(R.id.change_three);
		dizhi_xianyin_linear = (LinearLayout) findViewById(R.id.dizhi_xianyin_linear);
		canju_shuliang = (TextView) findViewById(R.id.canju_shuliang);
		LinearLayout fy_linearclick_xiangguan = (LinearLayout) findViewById(R.id.fy_linearclick_xiangguan);
		fy_linearclick_xiangguan_hide = (LinearLayout) findViewById(R.id.fy_linearclick_xiangguan_hide);
		fy_arrow_xiangguan = (ImageView) findViewById(R.id.fy_arrow_xiangguan);
		fy_arrow_xiangguan.setBackgroundResource(R.drawable.arrow);
		fy_linearclick_xiangguan.setOnClickListener(this);
		llllliuyan = (TextView) findViewById(R.id.llllliuyan);
		shrClick.setOnClickListener(this);
		spClick.setOnClickListener(this);
		fyClick.setOnClickListener(this);
		fhClick.setOnClickListener(this);
		fpClick.setOnClickListener(this);
		
		
		// infor selects which action buttons start visible. 商铺订单 shows 0 to 2; order1 shows 0 and
		// 1; order2 shows 0 and 2 to 5; order3 shows only shipping; order10 shows 4 and 5. order4,
		// 5, 6, 8 and 9 also hide the note label and the edit box.
		if(infor.equals("商铺订单")){
			LL_t7_0.setVisibility(View.VISIBLE);
			LL_t7_1.setVisibility(View.VISIBLE);
			LL_t7_2.setVisibility(View.VISIBLE);
		}
		if(infor.equals("order1")){
			LL_t7_0.setVisibility(View.VISIBLE);
			LL_t7_1.setVisibility(View.VISIBLE);
		}
		if(infor.equals("order2")){
			LL_t7_0.setVisibility(View.VISIBLE);
			LL_t7_2.setVisibility(View.VISIBLE);
			LL_t7_3.setVisibility(View.VISIBLE);
			LL_t7_4.setVisibility(View.VISIBLE);
			LL_t7_5.setVisibility(View.VISIBLE);
			
		}
		if(infor.equals("order3")){
			LL_t7_7.setVisibility(View.VISIBLE);
		}
		if(infor.equals("order10")){
			LL_t7_4.setVisibility(View.VISIBLE);
			LL_t7_5.setVisibility(View.VISIBLE);
		}
		if (infor.equals("order4")||infor.equals("order5")||infor.equals("order6")) {
			orderTo_t6.setVisibility(View.GONE);
			LLEdit6.setVisibility(View.GONE);
		}
		if(infor.equals("order8")||infor.equals("order9")){
			orderTo_t6.setVisibility(View.GONE);
			LLEdit6.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onDestroy() {
		// The content view is replaced before the view fields are released.
		setContentView(R.layout.a);
		if (list != null) {
			list.clear();
		}
		if (listWho != null) {
			listWho.clear();
		}
		shopOTO_share.setOnClickListener(null);
		shopOTO_share = null;
		// Cancelling all four tags keeps Volley from delivering a late response into views that
		// this method nulls below.
		Myapplication.getHttpQueues().cancelAll("nextTO");
		Myapplication.getHttpQueues().cancelAll("nextTOPost");
		Myapplication.getHttpQueues().cancelAll("changeOrderNums");
		Myapplication.getHttpQueues().cancelAll("orderIJson");
		// Only clears the static handle if it still refers to this instance.
		if (instance == this) {
			instance = null;
		}
		shopview = null;
		
		list = null;
		adapter = null;
		adapterWho = null;
		listWho = null;
		
		orderTV1_1 = null;
		orderTV1_2 = null;
		orderTV1_3 = null;
		orderTV1_4 = null;
		orderTV1_5 = null;
		orderTV1_6 = null;
		orderTV1_7 = null;
		orderTV1_8 = null;
		orderTV1_9 = null;
		orderTV1_10 = null;
		orderTV1_11 = null;
		orderTV2_1 = null;
		orderTV2_2 = null;
		orderTV2_3 = null;
		orderTV2_4 = null;
		orderTV2_5 = null;
		orderTV2_6 = null;
		orderTV2_7 = null;
		orderTV2_8 = null;
		orderTV2_9 = null;
		orderTV3_1 = null;
		orderTV3_2 = null;
		orderTV3_3 = null;
		orderTV3_4 = null;
		orderTV3_5 = null;
		orderTV5_1 = null;
		orderTV5_2 = null;
		orderTV5_3 = null;
		orderEdit6 = null;
		orderTV3_22=null;
		
		
		if (shrClick != null) {
			shrClick.setOnClickListener(null);
			shrClick = null;
		}
		if (spClick != null) {
			spClick.setOnClickListener(null);
			spClick = null;
		}
		if (fyClick != null) {
			fyClick.setOnClickListener(null);
			fyClick = null;
		}
		if (fhClick != null) {
			fhClick.setOnClickListener(null);
			fhClick = null;
		}
		if (fpClick != null) {
			fpClick.setOnClickListener(null);
			fpClick = null;
		}
		if (shrHide != null) {
			shrHide.setVisibility(View.VISIBLE);
			shrHide = null;
		}
		if (spHide != null) {
			spHide.setVisibility(View.VISIBLE);
			spHide = null;
		}
		if (fyHide != null) {
			fyHide.setVisibility(View.VISIBLE);
			fyHide = null;
		}
		if (fhHide != null) {
			fhHide.setVisibility(View.VISIBLE);
			fhHide = null;
		}
		if (fpHide != null) {
			fpHide.setVisibility(View.VISIBLE);
			fpHide = null;
		}
		if (shrArrow != null) {
			shrArrow.setBackgroundResource(0);
			shrArrow = null;
		}
		if (spArrow != null) {
			spArrow.setBackgroundResource(0);
			spArrow = null;
		}
		if (fyArrow != null) {
			fyArrow.setBackgroundResource(0);
			fyArrow = null;
		}
		if (fhArrow != null) {
			fhArrow.setBackgroundResource(0);
			fhArrow = null;
		}
		if (fpArrow != null) {
			fpArrow.setBackgroundResource(0);
			fpArrow = null;
		}
		
		// This only requests a collection; the runtime may ignore it.
		System.gc();
		
		// super.onDestroy() is called last, after this class's own cleanup.
		super.onDestroy();
	}


	@Override
	public void onClick(View v) {
		// Toggles one collapsible section. A GONE body becomes visible with the down arrow, and
		// any other state hides it again with the side arrow. init() sets the side arrow first,
		// while each body's starting visibility comes from the layout.
		switch (v.getId()) {
		case R.id.shr_linearclick:
			if(shrHide.getVisibility() == View.GONE){
				shrHide.setVisibility(View.VISIBLE);
				shrArrow.setBackgroundResource(R.drawable.arrowdown);
			}else{
				shrHide.setVisibility(View.GONE);
				shrArrow.setBackgroundResource(R.drawable.arrow);
			}
			break;
		case R.id.sp_linearclick:
			if(spHide.getVisibility() == View.GONE){
				spHide.setVisibility(View.VISIBLE);
				spArrow.setBackgroundResource(R.drawable.arrowdown);
			}else{
				spHide.setVisibility(View.GONE);
				spArrow.setBackgroundResource(R.drawable.arrow);
			}
			break;
		case R.id.fy_linearclick:
			if(fyHide.getVisibility() == View.GONE){
				fyHide.setVisibility(View.VISIBLE);
				fyArrow.setBackgroundResource(R.drawable.arrowdown);
			}else{
				fyHide.setVisibility(View.GONE);
				fyArrow.setBackgroundResource(R.drawable.arrow);
			}
			break;
		case R.id.fy_linearclick_xiangguan:
			if(fy_linearclick_xiangguan_hide.getVisibility() == View.GONE){
				fy_linearclick_xiangguan_hide.setVisibility(View.VISIBLE);
				fy_arrow_xiangguan.setBackgroundResource(R.drawable.arrowdown);
			}else{
				fy_linearclick_xiangguan_hide.setVisibility(View.GONE);
				fy_arrow_xiangguan.setBackgroundResource(R.drawable.arrow);
			}
			break;
		case R.id.fh_linearclick:
			if(fhHide.getVisibility() == View.GONE){
				fhHide.setVisibility(View.VISIBLE);
				fhArrow.setBackgroundResource(R.drawable.arrowdown);
			}else{
				fhHide.setVisibility(View.GONE);
				fhArrow.setBackgroundResource(R.drawable.arrow);
			}
			break;
		case R.id.fp_linearclick:
			if(fpHide.getVisibility() == View.GONE){
				fpHide.setVisibility(View.VISIBLE);
				fpArrow.setBackgroundResource(R.drawable.arrowdown);
			}else{
				fpHide.setVisibility(View.GONE);
				fpArrow.setBackgroundResource(R.drawable.arrow);
			}
			break;
		default:
			break;
		}
	}


	
	
}
