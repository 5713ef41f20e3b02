/*
 * Lists one category's goods for the store, with paging, sort toggles and a brand filter, as the
 * pane beside PersonStoreLeft. The left pane drives it through setText, which resets paging and
 * filters and then calls goods. goods POSTs the query; its response appends the parsed items to
 * the shared list and hands the list to showListView, which builds the adapter on first use and
 * refreshes it after that. page, pagecount and over carry the paging state between goods and the
 * scroll-triggered onLoad, while sort, order and brand carry the query state changed by the
 * buttons and changeValue. The loading dialog is shown on creation and dismissed on each response
 * path.
 */
package com.daldetor.gongxiao.page;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.Bean.ClassificationGoodsBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class PersonStoreRight extends Fragment implements LoadListView.ILoadListener  {
	
	private Context context;
	private String  userID;
	private LinearLayout choiceLL;//选择的线性布局
	private LoadListView lv;//显示listview
	private PersonStoreRightAdapter classificationGoodsBeanAdapter;//listview适配器
	Myapplication myapp;
	private SharedPreferences prefCityId;
	/**
	 * Default until setText reads CityId from the UserInfo preferences, where 0 is used when the
	 * key is absent.
	 */
	private String cityID="1255" ;
	private LinearLayout screening; //筛选的图标
	private LinearLayout sales;
	private LinearLayout price;
	/**
	 * Category id sent as id in the goods query. It comes from the intent's name extra at first
	 * and from the left pane afterwards.
	 */
	private String gID="";
	
	private SharedPreferences sp;
	private SharedPreferences.Editor edit;
	
    public static PersonStoreRight Instance;
	
	/*默认排序方式*/
	private String sort = "shop_price";
	private String order = "ASC";
	private String brand = "0";
	/**
	 * One toggle shared by the sales and price buttons. Each tap flips it and picks DESC when it
	 * was false, ASC when it was true.
	 */
	private boolean Bsales = false;
	/**
	 * 1-based page number, raised by one per loaded page. pagecount comes from each response; over
	 * turns true once page reaches it, which stops further loads.
	 */
	private int page = 1;
	/**
	 * Accumulates goods across pages; setText and changeValue clear it before fetching a fresh
	 * first page.
	 */
	public List<ClassificationGoodsBean> list = new ArrayList<ClassificationGoodsBean>();//商品列表数据
	private int pagecount;//页面数量
	private boolean over = false; //页面数据动态加载
	public boolean changeD = true;
	private Dialog dialog;
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    }
  
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    			Bundle savedInstanceState) {
    	View v = inflater.inflate(R.layout.classificationcontent_dianpu, null);
    	context=v.getContext();
    	Instance = this;
    	//菊花框
    	dialog();
    	// Shown at once and dismissed when a goods response arrives, or when setText receives the
    	// 0012 id.
    	dialog.show();
    	myapp=(Myapplication)context.getApplicationContext();
    	lv  = (LoadListView)v.findViewById(R.id.listClass);
    	screening = (LinearLayout) v.findViewById(R.id.classificationcontent_screening);
        sales = (LinearLayout) v.findViewById(R.id.classificationcontent_sales);
        price = (LinearLayout) v.findViewById(R.id.classificationcontent_price);
        choiceLL =  (LinearLayout)v.findViewById(R.id.classificationcontent_choiceLL);
        choiceLL.setVisibility(View.GONE);
		sp = getActivity().getSharedPreferences("User", Context.MODE_PRIVATE);
		String id = getActivity().getIntent().getStringExtra("name");
		if(id!=null){
			gID = id;
			
		}
		
		Conditions();
    	return v;
    }
    
    private void dialog(){
		//创建一个布局
		View view = LayoutInflater.from(context).inflate(R.layout.loading, null);
		//创建dialog，把布局放到dialog中，并显示布局
		 dialog = new Dialog(context, R.style.MyLoading);
		dialog.setContentView(view);
		dialog.setCancelable(false);// 不可以用“返回键”取消
		
		DisplayMetrics dm = new DisplayMetrics();
		this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		int screenW = dm.widthPixels;
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// Integer division makes the dialog a square one third of the screen width per side; a
		// 1080-pixel-wide screen gives 360 by 360.
		params.width = screenW / 3;
		params.height = screenW / 3;
		dialog.getWindow().setAttributes(params);
    }
    
    
    public void onDestroy() {
    	// Cancelling by the goods tag drops pending goods requests, so Volley does not deliver
    	// their callbacks after teardown.
    	Myapplication.getHttpQueues().cancelAll("goods");
    	lv = null;
    	System.gc();
    	super.onDestroy();
    }
   
    

		
		/*刷新商品列表数据*/
		public void changeNum(String st,int position){
			// Stores st as the item's cart quantity and redraws; position must index list. The
			// quantity reaches PersonalStoreFenActivity whether or not the adapter exists.
			if(classificationGoodsBeanAdapter!=null){

				list.get(position).attrs = st;
				classificationGoodsBeanAdapter.onDateChange(list,userID);
			}
			PersonalStoreFenActivity.Instance.carNum(st);
		}
		
	   
		public void changeValue(){
			// Does nothing until the first page has been shown, since showListView creates the
			// adapter. It re-reads the brand filter and user id, then restarts from an empty list
			// at page 1.
			if(classificationGoodsBeanAdapter!=null){
				
					brand = sp.getString("brand_id", "");
				userID = sp.getString("user_id", "");
				over = false;
				list.clear();
				page = 1;
				classificationGoodsBeanAdapter.notifyDataSetChanged();
				goods();
			}
			
		}

		/*筛选条件*/
		private void Conditions(){
			// The brand chosen on that screen only takes effect when changeValue next reads
			// brand_id.
			screening.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent in= new Intent();
					in.putExtra("info", "store");
					in.setClass(context, GoodsScreeningBrand.class);
					startActivity(in);
					
				}
			});
			//销量
			sales.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Both sort buttons flip the same Bsales flag. So after a sales tap sets DESC,
					// a following price tap gives ASC.
					sort = "sales_volume";
					if(Bsales == false)
					{
						order ="DESC";
						Bsales = true;
					}else{
						order ="ASC";
						Bsales = false;
					}
					changeValue();
					
				}
			});
			//价格
			price.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					sort = "shop_price";
					if(Bsales == false)
					{
						order ="DESC";
						Bsales = true;
					}else{
						order ="ASC";
						Bsales = false;
					}
					changeValue();
				
					
					
				}
			});
		
		
		}
		
			
		
		public void goods() {
			String url =AddressData.URLhead+"index.php?c=category&a=store_index";
			// The price range, keywords and attribute filter are fixed. Only category, page,
			// brand, sort, order, user, city and store vary between requests.
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("uid", userID);
			params.put("identity", "1");
			params.put("id", gID);
			params.put("page", page);
			params.put("brand", brand);
			params.put("price_max", "0");
			params.put("price_min", "0");
			params.put("keywords", "");
			params.put("filter_attr", "0");
			params.put("sort", sort);
			params.put("order", order);
			params.put("cityid",cityID);
			params.put("storeid",AddressData.Store_id);
			JSONObject object = new JSONObject(params);
			System.out.println("商品列表post："+object);
			JsonObjectRequest gsonRequest = new JsonObjectRequest(Request.Method.POST, 
					url, object, 
					new Response.Listener<JSONObject>() {
					
					@Override
					public void onResponse(JSONObject response) {
						
						try {
							JSONObject object= response.getJSONObject("data");
							// goodslist arrives as the string null for an empty result; a toast is
							// then shown and the list is redrawn unchanged.
							if(!object.getString("goodslist").equals("null")&&object.getString("goodslist")!=null){
								JSONArray ja = object.getJSONArray("goodslist");
								String stt = object.getString("pagecount");
								// pagecount feeds the stop test in getLoadData.
								pagecount = Integer.valueOf(stt);
								int nu = ja.length();
								for (int i = 0; i < nu; i++) {
									ClassificationGoodsBean goodsbean = new ClassificationGoodsBean();
									goodsbean.supplier_num = ja.getJSONObject(i).getString("supplier_num");
									goodsbean.goods_id = ja.getJSONObject(i).getString("goods_id");
					         		goodsbean.goods_thumb= ja.getJSONObject(i).getString("goods_thumb");
					         		goodsbean.goods_img = ja.getJSONObject(i).getString("goods_img");
					         		goodsbean.name= ja.getJSONObject(i).getString("name");
					         		goodsbean.shop_price= ja.getJSONObject(i).getString("shop_price");
					         		goodsbean.market_price= ja.getJSONObject(i).getString("market_price");
				         			String spp = ja.getJSONObject(i).getString("promote_price");
				         			// An empty value, 0, or either of two fixed strings is stored
				         			// as an empty promote_price.
				         			if(spp.equals("")||spp.equals("\uffe50.00\u5143")||spp.equals("\uffe50\u5143")||spp.equals("0")){
				         				goodsbean.promote_price ="";
				         			}else{
					         			goodsbean.promote_price= spp;
				         			}
					         		goodsbean.yh= ja.getJSONObject(i).getString("yh");
					         		goodsbean.volume = ja.getJSONObject(i).getString("volume");
					         		goodsbean.favourable = ja.getJSONObject(i).getString("favourable");
					         		goodsbean.packages = ja.getJSONObject(i).getString("packages");
					         		goodsbean.bonus = ja.getJSONObject(i).getString("bonus");
					         		String sales_count  =ja.getJSONObject(i).getString("sales_count");
					         		goodsbean.sales_count = String.valueOf(sales_count);
					         		goodsbean.suggested_price = ja.getJSONObject(i).getString("suggested_price");
					         		goodsbean.profit_price = ja.getJSONObject(i).getString("profit_price");
					         		goodsbean.is_on_price = ja.getJSONObject(i).getString("is_on_price");
					         		goodsbean.isagency = ja.getJSONObject(i).getString("isagency");
					         		goodsbean.isverifystatus = ja.getJSONObject(i).getString("isverifystatus");
					         		goodsbean.isapplyagency = ja.getJSONObject(i).getString("isapplyagency");
					         		// attrs holds the cart quantity from cart_num; this is the
					         		// same field changeNum overwrites.
					         		goodsbean.attrs  = ja.getJSONObject(i).getString("cart_num").toString();//数量
						         		String attr = ja.getJSONObject(i).getString("goods_attr");
										// For each attribute group, every value label goes into
										// attrIddialog and the group's first value id goes into
										// attrId. Example: groups [red, blue] and [S] give
										// attrIddialog [red, blue, S] and two ids in attrId, one
										// per group.
										if(!attr.equals("null")){
											JSONArray attrs = ja.getJSONObject(i).getJSONArray("goods_attr");//属性
											StringBuilder sb = new StringBuilder();
											JSONArray aja = new JSONArray();
											JSONArray ajadialog = new JSONArray();
											for (int y = 0; y < attrs.length(); y++) {
												JSONArray values = attrs.getJSONObject(y).getJSONArray("values");
												for (int j = 0; j < values.length(); j++) {
													ajadialog.put(values.getJSONObject(j).getString("label"));
												}
												
												String sts = attrs.getJSONObject(y).getJSONArray("values").getJSONObject(0).getString("id");
												aja.put(sts);
												
											}
											goodsbean.attrId = aja;
											goodsbean.attrIddialog = ajadialog;
										}else{
											goodsbean.attrId =null;
										}
									// Items are appended, so successive pages build one growing
									// list.
									list.add(goodsbean);
								}
							}else{
								Toast.makeText(context, "无此内容", Toast.LENGTH_SHORT).show();
							}
							System.out.println(list.size() + ">>>>>>>0.0.0.0>>.");
							showListView(list);
							dialog.dismiss();
						} catch (JSONException e1) {
							dialog.dismiss();
							e1.printStackTrace();
						}
						
					}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dialog.dismiss();
					Toast.makeText(context, "提示：网络数据未能加载，请刷新重试。", Toast.LENGTH_SHORT).show();
				}
			});
			// This tag lets onDestroy cancel the request.
			gsonRequest.setTag("goods");
			Myapplication.getHttpQueues().add(gsonRequest);
			
			
		}
		
		/**
		 * Expands a pipe-separated spec of name:v1,v2 groups into every combination, one
		 * comma-joined string each, with the first group varying slowest. Example: a:x,y|b:p,q,r
		 * gives total 6: x,p x,q x,r y,p y,q y,r. Each group needs a colon, or split(":")[1]
		 * throws.
		 */
		private List<String> array(String source){
			String[] sourceArr = source.split("\\|");
			String str = "";
			for (int i = 0; i < sourceArr.length; i++) {
				if(i==0){
				 str += sourceArr[i].split(":")[1];
				}else{
					str += "=="+sourceArr[i].split(":")[1];
				}
			 }
			String[] list = str.split("==");
			List<List> strs= new ArrayList<List>();
			for (int i = 0; i < list.length; i++) {
				strs.add(Arrays.asList(list[i].split(",")));
			}
			System.out.println(strs);
			int total = 1;
			for (int i = 0; i < strs.size(); i++) {
				total *= strs.get(i).size();
			}
			String[] mysesult = new String[total];
			int now = 1;
			for (int i = 0; i < strs.size(); i++) {
				List temp = strs.get(i);
				now *= temp.size();
				
				//本次循环会循环的次数（针对前面组合来说）
				int index = 0;
				int currentSize = temp.size();
				// itemLoopNum is how many consecutive slots each value fills, and loopPerItem is
				// how many times the group's values cycle. In the example, group a fills 3 slots
				// per value and cycles once; group b fills 1 slot per value and cycles twice.
				int itemLoopNum = total/now;
				int loopPerItem = total/(itemLoopNum*currentSize);
				
				//执行组合
				int myindex  = 0;
				for (int j = 0; j < temp.size(); j++) {
					for (int k = 0; k < loopPerItem; k++) {
						// Wraps myindex back to the group's first value when a new cycle starts.
						if(myindex==temp.size())
							myindex=0;
							for (int m = 0; m < itemLoopNum; m++) {
							mysesult[index] = (mysesult[index]==null?"":mysesult[index]+",")+temp.get(myindex);
							index++;
							}
							myindex++;
					}
					
				}
			}
			return Arrays.asList(mysesult);
		}

		private void showListView(List<ClassificationGoodsBean> Omlist) {

			// The adapter is built once from the shared list, and the load and click listeners are
			// wired at that first build. Later calls only push the list in through onDateChange.
			if(classificationGoodsBeanAdapter == null) {
				classificationGoodsBeanAdapter = new PersonStoreRightAdapter(context,Omlist,userID,"class",myapp);
				if(lv!=null) {
					lv.setInterface(this);
					lv.setAdapter(classificationGoodsBeanAdapter);
					showListTo();
				} else {
					return ;
				}
			} else 
				classificationGoodsBeanAdapter.onDateChange(Omlist,userID);
		}
		
		
		
		/*-------------上下拉数据加载------------start-----------------*/
		private void getLoadData() {
			// Example: pagecount 3 and page 3 set over, so no fourth request is made. With page 2,
			// page moves to 3 and that page is requested.
			if(page >=pagecount){
				over = true;
			}
			if(over == false){
				page++;
				goods();
			}
		
		}
		
		@Override
		public void onLoad() {
			Handler handler = new Handler();
			// After 1500 ms, the next page is requested, the list view learns whether paging is
			// over, and the adapter is refreshed with the list as it stands. The new page's rows
			// arrive later through the goods response.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// Skips the work once onDestroy has released the view.
					if(lv==null||list==null)
						return;
					getLoadData();
					lv.over(over);
					lv.loadComplete();
					classificationGoodsBeanAdapter.onDateChange(list,userID);
				}
			}, 1500);
		}

		
		
		/*-------------------------点击---------------start-----------------*/
		private void showListTo() {
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// Opens ClassificationGoodsCart with the goods_id of the list item at the
					// tapped position.
					Intent in  = new Intent();
					in.putExtra(
							"id", list.get(position).goods_id);
					in.setClass(context, ClassificationGoodsCart.class);
					startActivity(in);
				}
			});
			
		}
		
		/*-------------------------左侧联动---------------start-----------------*/
		
		// 从左边点击传过来的ID
		public void setText(String id,String name) {
			// Entry point from PersonStoreLeft.changeData. It reloads the user and city ids,
			// clears the stored brand filter, resets paging and the list, and fetches page 1 of
			// the category. For the 0012 id, it only redraws the emptied list and closes the
			// dialog.
			gID = id;
			HomePageActivity.instance.infoCart(0);
			
			edit = sp.edit();
			userID = sp.getString("user_id", "");
			prefCityId =  getActivity().getSharedPreferences("UserInfo",getActivity().MODE_PRIVATE);
			cityID = prefCityId.getString("CityId", "0");

			list.clear();
			page = 1;
			over = false;
			changeD = true;
			// Only the stored brand keys are removed; the brand field keeps its value until
			// changeValue re-reads brand_id.
			edit.remove("brand_id");
			edit.remove("brand_name");
			edit.commit();
			if(id.equals("0012")){
				if(classificationGoodsBeanAdapter!=null){
					classificationGoodsBeanAdapter.notifyDataSetChanged();
				}
				dialog.dismiss();
			}else{
				goods();
			}
			
		}
	}
