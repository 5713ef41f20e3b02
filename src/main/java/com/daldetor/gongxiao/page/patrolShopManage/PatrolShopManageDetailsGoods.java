/*
 * Shows the goods recorded for one shop inspection and posts the collected figures back to the
 * server. onCreate reads the goods JSON and ids from the Intent, init wires the views, and
 * goodsData parses the JSON into two lists with one entry per goods in the same order:
 * goodslistBean feeds the adapter, while saveGoodslistBean holds only each goods_id and later
 * receives competitor rows through saveData. Other screens reach this one through the static
 * instance to call setChangeUp and saveData, and postSubmit turns saveGoodslistBean and goodsArray
 * into the request body. When a submit succeeds, it asks PatrolShopManageDetails to refresh and
 * closes.
 */
package com.daldetor.gongxiao.page.patrolShopManage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.Adapter.PatrolShopManageAdapter;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.Bean.PatrloShopManageBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatrolShopManageDetailsGoods extends BaseActivity{
	
	 private ListView goods_listview;
	 private ImageButton back;
	 
	 /**
	  * Intent extras: id is sent as shop_inspection_id, shop_user_id is sent as it is, and source
	  * decides whether rows are editable and whether the submit button shows.
	  */
	 private String id,shop_user_id,source;
	 private TextView submit;
	 private String goodsJson;//商品json
	 /**
	  * Display rows, one per goods entry, each carrying its own competitor list in c_listBean.
	  */
	 private List<PatrloShopManageBean> goodslistBean;
	 /**
	  * Submit-side rows: goodsData sets only goods_id, and c_listBean stays null until saveData
	  * fills it; postSubmit skips entries whose list is null or empty.
	  */
	 private List<PatrloShopManageBean> saveGoodslistBean;
	 private PatrolShopManageAdapter goodsAdapter;
	 /**
	  * Static handle so other screens can call setChangeUp/saveData. It is cleared in
	  * onDestroy when it still points at this screen.
	  */
	 public static PatrolShopManageDetailsGoods instance;
	 
     /**
      * Allocated by goodsData with every cell null; postSubmit sends only rows whose id cell
      * (column 0) is non-null, so a row stays out of the request until something fills it.
      */
     public String[][] goodsArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patrolshop_managedetailsgoods);
		AppClose.getInstance().addActivity(this);
		// Set before init and goodsData run, so other screens can reach this one as soon as it is
		// created; onDestroy clears it.
		instance=this;
		Intent in=getIntent();
		// goodsJson must be present, because goodsData compares it with the literal text "null" to
		// detect an empty goods list.
		goodsJson=in.getStringExtra("goodsJson");
		shop_user_id=in.getStringExtra("shop_user_id");
		id=in.getStringExtra("id");
		source=in.getStringExtra("source");
		// init must run first: it creates goods_listview, which goodsData checks before it builds
		// the adapter.
		init();
		goodsData();
	}
	
	/**
	 * type 0 stores the edited stock and price on the row at position without redrawing the list.
	 * Any other type sets the row's check flag from checked and, if the adapter exists, redraws
	 * the list in mode 3. position must be a valid index into goodslistBean.
	 */
	public void setChangeUp(int type,int position,boolean checked,String repertory,String price){
		if(type==0){
			goodslistBean.get(position).real_repertory=repertory;
			goodslistBean.get(position).real_price=price;
		}else{
			if(checked==true){
				goodslistBean.get(position).check=true;
			}else{
				goodslistBean.get(position).check=false;
			}
			if(goodsAdapter!=null){
				goodsAdapter.onDateChange(goodslistBean,3);
			}
		}
	}
	
	/**
	 * Copies name, price, libnum and sale of each glist entry into a competitor list on every
	 * saveGoodslistBean entry with the same goods_id. Example: saved ids A and B, with glist
	 * holding two A rows, gives A a two-row list and leaves B untouched. glist rows whose id
	 * matches nothing are ignored, and a null glist does nothing.
	 */
	public void saveData(List<PatrloShopManageBean> glist){
		if(glist!=null){
		 for(int i=0;i<saveGoodslistBean.size();i++){
			 // A fresh list per saved entry, so for a matched id each call replaces the earlier
			 // competitor rows instead of adding to them.
			 List<PatrloShopManageBean> c_list=new ArrayList<PatrloShopManageBean>();
			 for(int j=0;j<glist.size();j++){
				 if(saveGoodslistBean.get(i).goods_id.equals(glist.get(j).goods_id)){
					 PatrloShopManageBean bean=new PatrloShopManageBean();
					 bean.name=glist.get(j).name;
					 bean.price=glist.get(j).price;
					 bean.libnum=glist.get(j).libnum;
					 bean.sale=glist.get(j).sale;
					 c_list.add(bean);
					 // The same c_list is reassigned on each match, so after the inner loop the
					 // entry holds every matching row.
					 saveGoodslistBean.get(i).c_listBean=c_list;
				 }
			 }
		 }
		}
	}
	
	private void goodsData(){
		goodslistBean=new ArrayList<>();
		saveGoodslistBean=new ArrayList<>();
		// The literal "null" means no goods: both lists stay empty, no adapter is set, and only a
		// toast appears.
		if(!goodsJson.equals("null")){
			try {
				JSONArray jaa=new JSONArray(goodsJson);
				// Sized from the entry count; the cells start null and nothing in this method
				// fills them.
				goodsArray=new String[jaa.length()][3]/*0:商品ID,1:实际商品数量,2:代购商品价格*/;
				for(int i = 0; i < jaa.length(); i++){
					PatrloShopManageBean bean=new PatrloShopManageBean();
					bean.name=jaa.getJSONObject(i).getString("goods_name");
					bean.goods_id=jaa.getJSONObject(i).getString("goods_id");
					bean.caigou_number=jaa.getJSONObject(i).getString("caigou_number");//采购数量
					bean.sell_number=jaa.getJSONObject(i).getString("sell_number");//当月销量
					bean.repertory_number=jaa.getJSONObject(i).getString("repertory_number");//总库存
					bean.real_repertory=jaa.getJSONObject(i).getString("real_repertory");//实际库存
					bean.sell_price=jaa.getJSONObject(i).getString("sell_price");//代购价格
					bean.real_price=jaa.getJSONObject(i).getString("real_price");//实际代购价格
					bean.check=false;
					// Rows are read-only when source contains "详情", while init hides submit only
					// when source equals it exactly.
					if(source.contains("详情")){
						bean.goodsEditBoo=false;
					}else{
						bean.goodsEditBoo=true;
					}
					List<PatrloShopManageBean> c_list;
					// A "vie" value of "null" still gives the goods one competitor row with blank
					// fields instead of an empty list.
					if(jaa.getJSONObject(i).getString("vie").equals("null")){//竞品
						c_list=new ArrayList<>();
						PatrloShopManageBean c_bean=new PatrloShopManageBean();
						c_bean.position=0;
						c_bean.name="";
						c_bean.price="";
						c_bean.libnum="";
						c_bean.sale="";
						c_bean.goods_id="";
						c_list.add(c_bean);
					}else{
						c_list=new ArrayList<>();
						JSONArray viej=jaa.getJSONObject(i).getJSONArray("vie");
						for(int j=0;j<viej.length();j++){
							PatrloShopManageBean c_bean=new PatrloShopManageBean();
							c_bean.position=0;
							c_bean.name=viej.getJSONObject(j).getString("vie_name");
							c_bean.price=viej.getJSONObject(j).getString("sell_price");
							c_bean.libnum=viej.getJSONObject(j).getString("goods_number");
							c_bean.sale=viej.getJSONObject(j).getString("sales_volume");
							c_bean.goods_id="";
							c_list.add(c_bean);
						}
					}
					bean.c_listBean=c_list;
					goodslistBean.add(bean);
					
					// One entry per goods, in the same order, holding only the id that saveData
					// matches on.
					PatrloShopManageBean c_beans=new PatrloShopManageBean();
					c_beans.goods_id=jaa.getJSONObject(i).getString("goods_id");
					saveGoodslistBean.add(c_beans); 
				}
				// The adapter is built only after the whole array parses. A JSONException partway
				// leaves partly filled lists and no adapter.
				if(goods_listview!=null){
					goodsAdapter=new PatrolShopManageAdapter(PatrolShopManageDetailsGoods.this,goodslistBean,3);
					goods_listview.setAdapter(goodsAdapter);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			Toast.makeText(PatrolShopManageDetailsGoods.this, "暂无商品信息", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void postSubmit(){
		// The body combines competitor rows from saveGoodslistBean with actual-goods rows from
		// goodsArray.
		String url=AddressData.URLhead+"?c=user&a=shop_inspection_goods_insert";
		JSONObject con = new JSONObject();
		JSONObject cons = new JSONObject();
		JSONArray c_good=new JSONArray();//竞品
		try {
			// c_goods gets one object per saved entry that has competitor rows, pairing goods_id
			// with its competing_goods array; entries that saveData never matched are left out.
			for(int i=0;i<saveGoodslistBean.size();i++){//竞品
				JSONObject cog = new JSONObject();
				JSONArray cja = new JSONArray();
				if(saveGoodslistBean.get(i).c_listBean!=null&&saveGoodslistBean.get(i).c_listBean.size()!=0){//数据为空 跳过
					System.out.println(saveGoodslistBean.get(i).c_listBean.size()+">>sss>>"+i);
				    cog.put("goods_id", saveGoodslistBean.get(i).goods_id);
				    for(int j=0;j<saveGoodslistBean.get(i).c_listBean.size();j++){
				    	JSONObject cg = new JSONObject();
				    	cg.put("vie_name",saveGoodslistBean.get(i).c_listBean.get(j).name);
				    	cg.put("sell_price",saveGoodslistBean.get(i).c_listBean.get(j).price);
				    	cg.put("goods_number",saveGoodslistBean.get(i).c_listBean.get(j).libnum);
				    	cg.put("sales_volume",saveGoodslistBean.get(i).c_listBean.get(j).sale);
				    	cja.put(cg);
				    }
					cog.put("competing_goods", cja);	
					c_good.put(cog);
				}
			}
			
			JSONArray gpsj=new JSONArray();
			if(goodsArray!=null){
				for(int j=0;j<goodsArray.length;j++){
					if(goodsArray[j][0]!=null){
						JSONObject gps = new JSONObject();
						gps.put("goods_id",goodsArray[j][0]);
						gps.put("real_repertory",goodsArray[j][1]);//实际商品数量
						gps.put("real_price",goodsArray[j][2]);//代购商品价格
						gpsj.put(gps);
					}
				}
			}
			
			// Body shape: {"con": {c_goods, goods, shop_user_id, user_id, shop_inspection_id}};
			// user_id is read from sps with an empty-string default.
			cons.put("c_goods",c_good); //竞品类商品
			cons.put("goods", gpsj);//已选择的实际商品(商品ID，实际商品代购数量，实际商品代购价格)
			cons.put("shop_user_id", shop_user_id);
			cons.put("user_id", sps.getString("user_id", ""));
			cons.put("shop_inspection_id", id);
            con.put("con", cons);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		System.out.println("post:" + con);
		 /*前面参数controller.当前链接的类，a：当前链接的方法，第三个参数 JSONObject 是传参（post方式） 
		 第四个参数 Listener 实现接口，回调数据，用于拿到返回结果，第五个参数 Listener 实现接口，当联网失败使用回调*/
		JsonObjectRequest request = new JsonObjectRequest(Method.POST, url, con, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {//在Listener接口中实现回调，response.toString()是返回的数据,是json类型，需要格式化
						try {
							// The server's errorMessage is shown for every parsed response; only
							// errcode "0" refreshes PatrolShopManageDetails and closes this
							// screen.
							Toast.makeText(PatrolShopManageDetailsGoods.this, response.getString("errorMessage"), Toast.LENGTH_SHORT).show();
							if(response.getString("errcode").equals("0")){
								// PatrolShopManageDetails.instance must be set while this screen
								// is open.
								PatrolShopManageDetails.instance.setChangeGoodData();
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							dismiss();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {//联网失败使用回调
						error.printStackTrace();
						dismiss();
						Toast.makeText(PatrolShopManageDetailsGoods.this, "提交数据失败", Toast.LENGTH_SHORT).show();
					}
				});
		// The tag lets the Volley queue find or cancel this request by name.
		request.setTag("psmdjsongdDatas");//给这个请求设置一个标签便于在队列中寻找该请求
		Myapplication.getHttpQueues().add(request);//将post请求添加到volley队列里、
	}	
	
	private void init(){
		 goods_listview=(ListView) findViewById(R.id.ps_manmgeDetails_goods_listview);
		 back=(ImageButton) findViewById(R.id.ps_manmgeDetails_goods_back);
		 submit=(TextView) findViewById(R.id.ps_manmgeDetails_goods_submit);
		 if(source.equals("详情")){
			 submit.setVisibility(View.GONE);
		 }
		 submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				postSubmit();
			}
		});
		 back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Unbinds the adapter and listeners first, then drops every reference the screen held.
		goods_listview.setAdapter(null);
		goodslistBean.clear();
		saveGoodslistBean.clear();
		submit.setOnClickListener(null);
		back.setOnClickListener(null);
		
		saveGoodslistBean=null;
		back=null;
		submit=null;
		goodslistBean=null;
		goods_listview=null;
		goodsAdapter=null;
		// Cleared only while it still points here, so a newer instance that has already set the
		// handle keeps it.
		if(instance==this){
			instance=null;
		}
		setContentView(R.layout.a);
		super.onDestroy();
	}
	
}
