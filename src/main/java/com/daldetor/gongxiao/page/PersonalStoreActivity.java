/*
 * Shows one store's page: its header, a pager of its categories, three goods grids and a paged
 * list of goods by category. init reads the user, store and city ids from SharedPreferences and
 * wires the views; onCreate then has a pool thread post message 1 so that mHandler runs
 * shopInformation on the main thread. That response fills the header and the pager and rebuilds
 * the hot, recommended and new lists, each shown by its own inner adapter. If no grid section
 * title became visible, or when the footer is pulled, shopGoodsClass appends more category pages
 * while page < pagecount. MoSelect is the shared set of selected goods ids: the adapters'
 * checkboxes and the select-all flags write to it, the batch-agent button reads it, and onDestroy
 * cancels the tagged requests and drops views and lists.
 */
package com.daldetor.gongxiao.page;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.daldetor.gongxiao.httpdate.PullScrollView;
import com.daldetor.gongxiao.httpdate.PullScrollView.OnFooterRefresh;
import com.daldetor.gongxiao.httpdate.PullScrollView.OnHeadeRefresh;
import com.daldetor.gongxiao.page.Adapter.CateGoodsExAdapter;
import com.daldetor.gongxiao.page.Adapter.StoresStreetClassAdapter;
import com.daldetor.gongxiao.page.Bean.CategoodsBean;
import com.daldetor.gongxiao.page.Bean.ShopAgoodsBeanHot;
import com.daldetor.gongxiao.page.Bean.ShopAgoodsBeanNew;
import com.daldetor.gongxiao.page.slideshow.BitmapLruCache;
import com.daldetor.gongxiao.page.slideshow.ImageLoaderUtil;
import com.daldetor.gongxiao.page.usercenter.ShareUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalStoreActivity extends BaseActivity{
	/**
	 * Sid comes from the "shopSid" preference (default "0") in init and goes into every request
	 * URL. storeNum is the response's "number"; any value other than "0" clears agentALL.
	 */
	private String Sid, storeNum;//店铺id
	/**
	 * aGUrl2 and aGUrl3 end in "uid=", because userId is appended to them directly when the
	 * request URLs are built.
	 */
	private String aGUrl = AddressData.URLheadS2+"index.php?c=store&a=index&uid=",//店铺地址
			aGUrl2= AddressData.URLheadS2+"?c=store&a=new_index&uid=" ,
			aGUrl3= AddressData.URLheadS2+ "?c=store&a=category_index&uid=";//获取店铺分类商品地址
			private ImageButton psbackbtn;//返回
			private ImageView shop_share,pslogo,storeStreet_img;//分享
			private TextView rank_name,psname, psphone,psQQ;//名字 电话QQ
			private PullScrollView psSid;//下拉
			private LinearLayout shops_agent;//全部代理
			private ViewPager mViewPage;
			/**
			 * Batch-agent bar. A checkbox click shows it while MoSelect is non-empty; onResume,
			 * cancel-all and the batch button hide it.
			 */
			public LinearLayout shops_agent_bottom;//批量代理布局
			public TextView shops_agent_Gnum;//个数
			/**
			 * Used as a set of selected goods ids: each key and value is the same id, so length()
			 * is the selected count shown in shops_agent_Gnum. shopInformation, onResume and
			 * cancel-all replace it with an empty object.
			 */
			public JSONObject MoSelect;
			private TextView  shops_agent_allY,shops_agent_allN,shops_agent_Ggo;//全选, 取消全选, 批量代理
			private  ImageView  psTitletext0,psTitletext1,psTitletext2; //标题
			private CustomGridView psAglist0,psAglist1,psAglist2;//商品列表
			private  SpAccountListview psExlist; //分类商品列表
			
			
			/**
			 * Each shopInformation response replaces these four lists with new objects. That is
			 * why the existing adapters are handed the new references through SetChanged instead
			 * of just being notified.
			 */
			public List<ShopAgoodsBeanHot> shopAgoodsBeanhot;
			public List<ShopAgoodsBeanHot> shopAgoodsBean;
			public List<ShopAgoodsBeanNew> shopAgoodsBeanNew;
			/**
			 * Holds the store's categories. Each entry's tag is the index of the pager page it
			 * belongs on.
			 */
			public List<ShopAgoodsBeanNew> storesClassList;
			private ShopAgoodsHotAdaptersHot shopAgoodsAdapterHot;//adapter
			private ShopAgoodsHotAdapters shopAgoodsAdapter;//adapter
			private ShopAgoodsNewAdapters shopAgoodsNewAdapter ;//adapter
			private CateGoodsExAdapter  cateGoodsExAdapter;//分类商品适配器
			
			private SharedPreferences pref,prefCityId;//本地存储
			private String userId="0", shop_name="", shop_logo="" ,service_phone="";
			/**
			 * page is the last category page requested and pagecount is the total the server
			 * reports. The footer requests page+1 only while page < pagecount.
			 */
			private int page=0, pagecount=1;//页加载
			/**
			 * Collects category goods across pages: shopGoodsClass appends to it and nothing in
			 * the loading path clears it.
			 */
			public List<CategoodsBean> categoodsBean=new ArrayList<CategoodsBean>();//分类数据
			private Dialog dialogs;
			/**
			 * yes_or_no is true while a select-all is in effect; cancel-all and any checkbox click
			 * set it to false. selection_orCancel is set by select-all and reset after each
			 * category page loads; while it is true, the adapters tick every applicable row and
			 * add it to MoSelect as the row is bound.
			 */
			public boolean yes_or_no=false,selection_or_cancel,selection_orCancel;
			/**
			 * Starts true and is cleared when the store number is not "0". It picks the
			 * shops_agent background and decides whether tapping it opens the whole-store agent
			 * window.
			 */
			private boolean agentALL =true;
			/**
			 * Written on pool threads by returnBitMap and read on the main thread in handler cases
			 * 2 and 4. Each write happens before its message is sent.
			 */
			private Bitmap bitmap,bitmapImg;
			String cityID="0";
			/**
			 * Static handle to the most recently created instance, set once init has run.
			 */
			public static  PersonalStoreActivity Instance=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.personalstore);
		AppClose.getInstance().addActivity(this);
		// The loading dialog and the views must exist before message 1 is handled, because
		// shopInformation shows the dialog and reads the views and ids that init sets up.
		dialogs();							
		init();
		Instance=this;
		//请求数据
		MyThreadPool.submit(new Runnable() {
			

			@Override
			public void run() {
				Message message=new Message();
				message.what=1;
				mHandler.sendMessage(message);
				
			}
		});
		// On a fresh instance service_phone still holds its initial empty string, so the dial
		// listener is attached later, in the shopInformation response, once the number is known.
		if(!service_phone.equals("")){
		psphone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in; it does not place
				// the call.
				String num = "tel:"+service_phone;
				Uri uri=Uri.parse(num);
				Intent it=new Intent(Intent.ACTION_DIAL,uri);
				startActivity(it);
			}
		});
		}
	}
	//加载效果
	private void dialogs(){
		View v = LayoutInflater.from(this).inflate(R.layout.loading, null);
		dialogs = new Dialog(this, R.style.MyLoading);
		dialogs.setContentView(v);
		// The dialog is not cancelable, so only the response and error paths of the requests
		// dismiss it.
		dialogs.setCancelable(false);

		// Makes the spinner a square one third of the screen width. For example, a 1080 px wide
		// screen gives a 360 x 360 dialog.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;

		WindowManager.LayoutParams params = dialogs.getWindow().getAttributes();
		params.width = screenW / 3;
		params.height = screenW / 3;
		dialogs.getWindow().setAttributes(params);
	}
	/**
	 * 店铺信息
	 */
	public void shopInformation(){
		// Each reload starts with no selection, so earlier picks are dropped.
		MoSelect=null;
		MoSelect=new JSONObject();
		dialogs.show();
		// Once the category adapter exists, a reload resets page to 0 and redraws the list.
		// categoodsBean itself is kept.
		if (cateGoodsExAdapter!=null) {
			page=0;
			cateGoodsExAdapter.notifyDataSetChanged();
		}
		
		// For example, userId "12", Sid "5" and cityID "3" give the aGUrl2 base followed by
		// "12&storeid=5&cityid=3&identity=1".
		String url = aGUrl2 + userId+"&storeid="+Sid+"&cityid="+cityID+"&identity=1";
		System.out.println("店铺商品信息"+url);
		

		JsonObjectRequest mosResult = new JsonObjectRequest(Method.GET, url,
				null, new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject arg0) {
						// New lists are created before parsing. If parsing fails part way, the
						// partly filled lists are still handed to the adapters after the catch.
						shopAgoodsBeanhot=new ArrayList<ShopAgoodsBeanHot>();
						shopAgoodsBean=new ArrayList<ShopAgoodsBeanHot>();
						shopAgoodsBeanNew=new ArrayList<ShopAgoodsBeanNew>();
						storesClassList=new ArrayList<ShopAgoodsBeanNew>();
						try {
							// "data" is read as a string and parsed again into an object. Any
							// missing key throws JSONException, which skips the rest of the
							// parsing, but the code after the catch still runs.
							String ret = arg0.getString("data");
							JSONObject data = new JSONObject(ret);
							
								 shop_name = data.getString("shop_name");
								String rname = data.getString("rank_name");
								 shop_logo = data.getString("shop_logo");
								 service_phone = data.getString("service_phone");
								 storeNum=data.getString("number");
								 // Declared final so the pool runnable below can capture it.
								 final String ad_code=data.getString("ad_code");
								 if (!storeNum.equals("0")) {
									 agentALL=false;
								}
								 String QQ = data.getString("qq");
								// Guards against the view fields that onDestroy sets to null.
								if(psname!=null && rank_name!=null && psphone!=null){
									rank_name.setText(rname);
									psname.setText(shop_name);
									psphone.setText(service_phone);
									psQQ.setText(QQ);
									
								}
								if(!service_phone.equals("")){
								psphone.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										String num = "tel:"+service_phone;
										Uri uri=Uri.parse(num);
										Intent it=new Intent(Intent.ACTION_DIAL,uri);
										startActivity(it);
									}
								});}
								// An empty QQ field leaves the view without a listener.
								if(!QQ.equals("")){
									psQQ.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View v) {
											// Builds a chat URI from the number. If no installed
											// app handles it, startActivity throws
											// ActivityNotFoundException and a toast is shown.
											String url="mqqwpa://im/chat?chat_type=wpa&uin="+QQ;
											try {
											startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
											}catch(ActivityNotFoundException e){
									            Toast.makeText(PersonalStoreActivity.this, "提示：您的手机上没有安装qq!", 500).show();
											}
										}
									});}
								// returnBitMap does blocking HttpURLConnection I/O, which Android
								// does not allow on the main thread, so each image is downloaded
								// on a pool thread. The bitmap is stored in a field and the view
								// is set by the handler. A failed download still sends its
								// message, with a null bitmap, which clears the image.
								MyThreadPool.submit(new Runnable() {


									@Override
									public void run() {
										Message message=new Message();
										message.what=4;
										if (ad_code!=null) {
											bitmapImg=returnBitMap(ad_code);
											mHandler.sendMessage(message);
										}
										
									}
								});
								// Same pattern for the store logo, handled as message 2.
								MyThreadPool.submit(new Runnable() {


									@Override
									public void run() {
										Message message=new Message();
										message.what=2;
										if (shop_logo!=null) {
											bitmap=returnBitMap(shop_logo);
											mHandler.sendMessage(message);
										}
										
									}
								});
								
								List<View> views = new ArrayList<View>();					    			
								LayoutInflater inflater = LayoutInflater.from(PersonalStoreActivity.this); 
								int tag=-1;
								
						    	// Lays out the category pager with 8 categories per page.
						    	JSONArray classData=data.getJSONArray("supplier_category");//获取店铺分类
						    	int lsi=classData.length();
						    	// For example, 19 categories give ceil(19/8.0) = 3 pages. No
						    	// categories give no pages and an empty pager.
						    	double pageNum=Math.ceil(lsi/8d);
						    	
						    	for (int i = 0; i < pageNum; i++) {
									views.add(inflater.inflate(R.layout.stores_viewpage_item, null));
						    	}
						    	for (int i = 0; i < lsi; i++) {
						    		ShopAgoodsBeanNew bean=new ShopAgoodsBeanNew();
						    		// tag starts at -1 so the first item gets 0. With 19 items it
						    		// steps at i = 0, 8 and 16, giving tags 0, 1 and 2.
						    		if (i%8==0) {
										tag=tag+1;
									}
						    		
						    		bean.tag=tag;
						    		bean.id=classData.getJSONObject(i).getString("cat_id");
						    		bean.thumb=classData.getJSONObject(i).getString("img");
						    		bean.name=classData.getJSONObject(i).getString("cat_name");
						    		storesClassList.add(bean);
						    	}
						    	// The adapter gets the inflated pages and the tagged list, plus
						    	// Sid.
						    	StoresStreetClassAdapter adapter=new StoresStreetClassAdapter(PersonalStoreActivity.this, views, storesClassList, Sid);
				    			mViewPage.setAdapter(adapter);
				    			
						    // Each goodslist entry has a title and a goods array. An entry whose
						    // goods field reads "null" is skipped. Titles are matched separately:
						    // containing the hot keyword fills shopAgoodsBeanhot, equalling the
						    // recommended title fills shopAgoodsBean, and containing the new
						    // keyword fills shopAgoodsBeanNew. A title matching more than one test
						    // fills more than one list.
						    JSONArray jalist=data.getJSONArray("goodslist");//获取商品列表
					    for (int i = 0; i < jalist.length(); i++) {//根据数组长度遍历取值
						    	if (!jalist.getJSONObject(i).getString("goods").equals("null")) {
						    	if (	jalist.getJSONObject(i).getString("title").contains("热销")) {//获取热销数组
						    		JSONArray gja=jalist.getJSONObject(i).getJSONArray("goods");//获取数组下的商品
						    		int num =gja.length();
						    		if(gja!=null){
						    			for (int j2 = 0; j2 < num; j2++) {
						    				ShopAgoodsBeanHot cBean = new ShopAgoodsBeanHot();
					    					cBean.id = gja.getJSONObject(j2).getString("id");
					    					cBean.name = gja.getJSONObject(j2).getString("name");
					    					cBean.market_price = gja.getJSONObject(j2).getString("market_price");
					    					cBean.shop_price = gja.getJSONObject(j2).getString("shop_price");
					    					// Empty or zero promotion prices become "". The
					    					// adapters then show shop_price instead and hide the
					    					// promotion badge.
					    					String spp=gja.getJSONObject(j2).getString("promote_price");
					    					if(spp.equals("")||spp.equals("￥0.00元")|spp.equals("￥0元")||spp.equals("0")){
					    						cBean.promote_price ="";
					    					}else{
					    					cBean.promote_price =spp;
					    					}
					    					cBean.favourable = gja.getJSONObject(j2).getString("favourable");
					    					cBean.packages = gja.getJSONObject(j2).getString("packages");
					    					cBean.volume = gja.getJSONObject(j2).getString("volume");
					    					cBean.bonus = gja.getJSONObject(j2).getString("bonus");
					    					cBean.thumb = gja.getJSONObject(j2).getString("thumb");
					    					cBean.suggested_price = gja.getJSONObject(j2).getString("suggested_price");
					    					cBean.profit_price = gja.getJSONObject(j2).getString("profit_price");
					    					cBean.is_on_price = gja.getJSONObject(j2).getString("is_on_price");
					    					String st=gja.getJSONObject(j2).getString("isagency");
					    					cBean.isagency = st;
					    					cBean.isverifystatus = gja.getJSONObject(j2).getString("isverifystatus");
					    					String s=gja.getJSONObject(j2).getString("isapplyagency");
					    					cBean.isapplyagency = s;
					    					// In select-all mode an item that can still be applied
					    					// for (isapplyagency "0") starts ticked. Outside that
					    					// mode the bean keeps its default checkbox value.
					    					if(yes_or_no){
					            			if(selection_or_cancel){
					            				if(s.equals("0")){			    					
						    					cBean.checkbox =true;}else{
						    						cBean.checkbox =false;
						    					}
					            			}else{
					            				cBean.checkbox =false;	
					            			}
					            		}
					    					shopAgoodsBeanhot.add(cBean);
					    					
						    			}
						    			// The section title is shown once its array has been read,
						    			// even when that array is empty.
						    			psTitletext0.setVisibility(View.VISIBLE);
						    		}
						    	}
							   
						    	// The recommended section is parsed exactly like the hot one, into
						    	// shopAgoodsBean.
						    	if (jalist.getJSONObject(i).getString("title").equals("推荐商品")) {//获取推荐数组
						    		JSONArray gja=jalist.getJSONObject(i).getJSONArray("goods");//获取数组下的商品
						    		int num =gja.length();
						    		if(gja!=null){
						    			for (int j2 = 0; j2 < num; j2++) {
						    				ShopAgoodsBeanHot cBean = new ShopAgoodsBeanHot();
					    					cBean.id = gja.getJSONObject(j2).getString("id");
					    					cBean.name = gja.getJSONObject(j2).getString("name");
					    					cBean.market_price = gja.getJSONObject(j2).getString("market_price");
					    					cBean.shop_price = gja.getJSONObject(j2).getString("shop_price");
					    					String spp=gja.getJSONObject(j2).getString("promote_price");
					    			    	if(spp.equals("")||spp.equals("￥0.00元")|spp.equals("￥0元")||spp.equals("0")){
					    			    		cBean.promote_price ="";
					    			    	}else{
					    					cBean.promote_price =spp;
					    			    	}
					    					cBean.favourable = gja.getJSONObject(j2).getString("favourable");
					    					cBean.packages = gja.getJSONObject(j2).getString("packages");
					    					cBean.bonus = gja.getJSONObject(j2).getString("bonus");
					    					cBean.volume = gja.getJSONObject(j2).getString("volume");
					    					cBean.thumb = gja.getJSONObject(j2).getString("thumb");
					    					cBean.suggested_price = gja.getJSONObject(j2).getString("suggested_price");
					    					cBean.profit_price = gja.getJSONObject(j2).getString("profit_price");
					    					cBean.is_on_price = gja.getJSONObject(j2).getString("is_on_price");
					    					cBean.isagency = gja.getJSONObject(j2).getString("isagency");
					    					cBean.isverifystatus = gja.getJSONObject(j2).getString("isverifystatus");
					    					String s=gja.getJSONObject(j2).getString("isapplyagency");
					    					cBean.isapplyagency = s;
					    					if(yes_or_no){
					            			if(selection_or_cancel){
					            				if(s.equals("0")){			    					
					            					cBean.checkbox =true;}else{
					            						cBean.checkbox =false;
					            					}
					            			}else{
					            			cBean.checkbox =false;	
					            			}
					    					}
					    					shopAgoodsBean.add(cBean);			    					
						    			}
						    			psTitletext1.setVisibility(View.VISIBLE);
						    		}
						    	}
							   
						    	// New goods go into ShopAgoodsBeanNew objects with the same field
						    	// handling.
						    	if (	jalist.getJSONObject(i).getString("title").contains("新品")) {//获取新品数组
						    		JSONArray gLArray=jalist.getJSONObject(i).getJSONArray("goods");//获取数组下的商品
						    		int num =gLArray.length();
						    		if(gLArray!=null){
						    			for (int j2 = 0; j2 < num; j2++) {
						    				ShopAgoodsBeanNew cBean = new ShopAgoodsBeanNew();
						    				cBean.id = gLArray.getJSONObject(j2).getString("id");
						    				cBean.name = gLArray.getJSONObject(j2).getString("name");
						    				cBean.market_price = gLArray.getJSONObject(j2).getString("market_price");
						    				cBean.shop_price = gLArray.getJSONObject(j2).getString("shop_price");
						    				String spp=gLArray.getJSONObject(j2).getString("promote_price");
						    		    	if(spp.equals("")||spp.equals("￥0.00元")|spp.equals("￥0元")||spp.equals("0")){
						    		    		cBean.promote_price ="";
						    		    	}else{
						    				cBean.promote_price =spp;
						    		    	}
						    				cBean.favourable = gLArray.getJSONObject(j2).getString("favourable");
						    				cBean.packages = gLArray.getJSONObject(j2).getString("packages");
						    				cBean.bonus = gLArray.getJSONObject(j2).getString("bonus");
						    				cBean.volume = gLArray.getJSONObject(j2).getString("volume");
						    				cBean.thumb = gLArray.getJSONObject(j2).getString("thumb");
						    				cBean.suggested_price = gLArray.getJSONObject(j2).getString("suggested_price");
						    				cBean.profit_price = gLArray.getJSONObject(j2).getString("profit_price");
						    				cBean.is_on_price = gLArray.getJSONObject(j2).getString("is_on_price");
						    				cBean.isagency = gLArray.getJSONObject(j2).getString("isagency");
						    				cBean.isverifystatus = gLArray.getJSONObject(j2).getString("isverifystatus");
						    				String s=gLArray.getJSONObject(j2).getString("isapplyagency");
						    				cBean.isapplyagency = s;
						    				if(yes_or_no){
						            			if(selection_or_cancel){
						            				if(s.equals("0")){			    					
						            					cBean.checkbox =true;}else{
						            						cBean.checkbox =false;
						            					}
						            			}else{
						            			cBean.checkbox =false;	
						            			}
						            		}
						    				shopAgoodsBeanNew.add(cBean);
						    				
						    			}
						    			psTitletext2.setVisibility(View.VISIBLE);
						    		}
						    	}
						    	}
					    }	
						} catch (Exception e) {

							e.printStackTrace();

							dialogs.dismiss();
						}
						// agentALL is left true by a store number of "0" or by a failure before
						// "number" is read.
						if (agentALL) {
							shops_agent.setBackgroundResource(R.drawable.rounded_corners_yes);
						}else{
							shops_agent.setBackgroundResource(R.drawable.rounded_corners);
						}
						// Each grid's adapter is created on the first response. Later responses
						// pass the new list through SetChanged.
						if(psAglist0!=null && psAglist1!=null && psAglist2!=null){
							if (shopAgoodsAdapterHot == null) {
								shopAgoodsAdapterHot = new ShopAgoodsHotAdaptersHot(PersonalStoreActivity.this, shopAgoodsBeanhot, userId);
								psAglist0.setAdapter(null);
								psAglist0.setAdapter(shopAgoodsAdapterHot);
							}else{
								shopAgoodsAdapterHot.SetChanged(shopAgoodsBeanhot);		
							}
							if (shopAgoodsAdapter == null) {
								shopAgoodsAdapter = new ShopAgoodsHotAdapters(PersonalStoreActivity.this, shopAgoodsBean, userId);
								psAglist1.setAdapter(null);
								psAglist1.setAdapter(shopAgoodsAdapter);
							}else{
								shopAgoodsAdapter.SetChanged(shopAgoodsBean);		
							}
							if (shopAgoodsNewAdapter == null) {
								shopAgoodsNewAdapter = new ShopAgoodsNewAdapters(PersonalStoreActivity.this, shopAgoodsBeanNew, userId);
								psAglist2.setAdapter(null);
								psAglist2.setAdapter(shopAgoodsNewAdapter);
							}else{
								shopAgoodsNewAdapter.SetChanged(shopAgoodsBeanNew);
							}
						}
						// When no section title is visible, category goods are loaded at once.
						// page goes from 0 to 1, so the first category request is page 1.
						if(psTitletext0.getVisibility()==View.GONE && psTitletext1.getVisibility()==View.GONE && psTitletext2.getVisibility()==View.GONE){
							page=page+1;
							shopGoodsClass();
						}
						
						// The item-click handlers read the list fields when tapped, so after
						// SetChanged they index into the current lists.
						listClick();
						dialogs.dismiss();
						
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(PersonalStoreActivity.this, "网络请求超时，请检查网络", Toast.LENGTH_LONG).show();
						dialogs.dismiss();
					}
				});
			// Initial timeout of 20000 ms, with Volley's default retry count and backoff
			// multiplier.
			mosResult.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
			DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			// The tag lets onDestroy cancel this request with cancelAll.
			mosResult.setTag("pShopallgoodss");
		Myapplication.getHttpQueues().add(mosResult);
	}
	private void shopGoodsClass(){
		// Requests one page of category goods and appends its categories to categoodsBean.
		dialogs.show();
		// size=3 and page: the page value is 1 or more on every shown path, because callers
		// increment it first.
		String url=aGUrl3+userId+"&storeid="+Sid+"&cityid="+cityID+"&identity=1&size=3&page="+page;
		System.out.println("店铺商品分类信息："+url);
		JsonObjectRequest mosResult = new JsonObjectRequest(Method.GET, url,
				null, new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject arg0) {		
						
						try {
							String ret = arg0.getString("data");
							JSONObject data = new JSONObject(ret);
							
							data.getString("nowpage");
							String	pagecounts = data.getString("pagecount");
							// A non-numeric pagecount makes Integer.valueOf throw. The catch below
							// then leaves pagecount at its previous value.
							pagecount=Integer.valueOf(pagecounts);	
							if(!data.getString("categoods").equals("null")){
								JSONArray jcate=data.getJSONArray("categoods");
								int ncate=jcate.length();
								for(int i=0; i<ncate;i++){//一级tag
									List<Map<String, Object>> lcate=new ArrayList<Map<String, Object>>();
									CategoodsBean	cate=new CategoodsBean();
									// A category whose goods field reads "[]" is left out
									// completely, with no title and no entry.
									if(!jcate.getJSONObject(i).getString("goods").equals("[]")){
										cate.title=jcate.getJSONObject(i).getString("title");
										cate.cid=jcate.getJSONObject(i).getString("cid");
										
										
									
									// Each goods item becomes a map keyed by its JSON field name.
									// Values read with get() keep their JSON type, while id,
									// shop_price and promote_price are stored as strings.
									int in=jcate.getJSONObject(i).getJSONArray("goods").length();//二级
										for(int j=0;j<in;j++){	
										JSONArray	jcat=jcate.getJSONObject(i).getJSONArray("goods");
										Map<String, Object> map=new HashMap<String, Object>();
										
										String spp=jcat.getJSONObject(j).getString("promote_price");
								    	if(spp.equals("")||spp.equals("￥0.00元")|spp.equals("￥0元")||spp.equals("0")){
								    		  map.put("promote_price", "");		    		
								    	}else{
								    		map.put("promote_price",spp);		    					
								    	}
										map.put("shop_price",jcat.getJSONObject(j).getString("shop_price"));		 
										map.put("id",jcat.getJSONObject(j).getString("id"));
										map.put("name",jcat.getJSONObject(j).get("name"));
										map.put("market_price",jcat.getJSONObject(j).get("market_price"));
										map.put("favourable",jcat.getJSONObject(j).get("favourable"));
										map.put("packages",jcat.getJSONObject(j).get("packages"));
										map.put("volume",jcat.getJSONObject(j).get("volume"));
										map.put("thumb",jcat.getJSONObject(j).get("thumb"));									
										map.put("volume",jcat.getJSONObject(j).get("volume"));
										map.put("favourable",jcat.getJSONObject(j).get("favourable"));
										map.put("packages",jcat.getJSONObject(j).get("packages"));
										map.put("bonus",jcat.getJSONObject(j).get("bonus"));									
										map.put("suggested_price",jcat.getJSONObject(j).get("suggested_price"));
										map.put("profit_price",jcat.getJSONObject(j).get("profit_price"));
										map.put("is_on_price",jcat.getJSONObject(j).get("is_on_price"));
										map.put("isagency",jcat.getJSONObject(j).get("isagency"));
										map.put("isverifystatus",jcat.getJSONObject(j).get("isverifystatus"));
										map.put("isapplyagency",jcat.getJSONObject(j).get("isapplyagency"));
										// checkbox defaults to false and is overridden only in
										// select-all mode. This path checks selection_orCancel,
										// unlike shopInformation, which checks
										// selection_or_cancel.
										map.put("checkbox",false);
										jcat.getJSONObject(j).getString("id");
										//判断勾选框
										if(yes_or_no){					
											if(selection_orCancel){
												String sb=jcat.getJSONObject(j).get("isapplyagency").toString();							
												if(sb.equals("0")){	
													map.put("checkbox",true);								
												}else{
													map.put("checkbox",false);
												}
											}else{
												map.put("checkbox",false);	
											}
										}	
										
										lcate.add(map);
										// The same list is assigned on every pass, so cate.goods
										// ends up holding all of the category's items.
										cate.goods=lcate;
										}
									// Appending means page 2's categories follow page 1's in the
									// list.
									categoodsBean.add(cate);
									}
									
									
								}
							}
							
						} catch (Exception e) {
							e.printStackTrace();
							dialogs.dismiss();
						}
						
						if(psExlist!=null){
						// The adapter is built once over categoodsBean and later told about
						// changes through onChanged.
						if (cateGoodsExAdapter == null) {
							cateGoodsExAdapter = new CateGoodsExAdapter(PersonalStoreActivity.this, categoodsBean, userId,Sid);
							psExlist.setAdapter(null);
							psExlist.setAdapter(cateGoodsExAdapter);
						}else{
							cateGoodsExAdapter.onChanged(categoodsBean);		
						}}
						
						// Stops the footer loading state whether parsing succeeded or not.
						psSid.refreshFooterEnd();
						dialogs.dismiss();
						// Select-all auto-ticking ends once a page has loaded. After that the rows
						// take their state from MoSelect membership.
						selection_orCancel=false;
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						psSid.refreshFooterEnd();
						// Undoing the increment makes the next footer pull ask for the same page
						// again. For example, a failed page 2 sets page back to 1, and the next
						// pull requests 2 again.
						page=page-1;						
						Toast.makeText(PersonalStoreActivity.this, "提示：网络欠佳，数据请求超时！", Toast.LENGTH_LONG).show();
						dialogs.dismiss();
					}
				});
		mosResult.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
				mosResult.setTag("pShopallgoodssCll");
			Myapplication.getHttpQueues().add(mosResult);
	}
	private void listClick() {
		// Each grid opens ClassificationGoodsCart with the "id" of the tapped row. The position
		// indexes the list that feeds that grid.
		if (psAglist0 != null && psAglist1 != null && psAglist1 != null) {
			psAglist0.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
					Intent in = new Intent();
					in.putExtra("id", shopAgoodsBeanhot.get(arg2).id);
					in.setClass(PersonalStoreActivity.this, ClassificationGoodsCart.class);
					startActivity(in);
				}
			});
			psAglist1.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					Intent in = new Intent();
					in.putExtra("id", shopAgoodsBean.get(arg2).id);
					in.setClass(PersonalStoreActivity.this, ClassificationGoodsCart.class);
					startActivity(in);
				}
			});
			psAglist2.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
					Intent in = new Intent();
					in.putExtra("id", shopAgoodsBeanNew.get(arg2).id);
					in.setClass(PersonalStoreActivity.this, ClassificationGoodsCart.class);
					startActivity(in);
				}
			});
		}
	}	
	 /**
	  * 加载图片
	  * @param url 网络图片地址
	  * @return bitmap位图
	  */
	public Bitmap returnBitMap(String url) {
		// Returns null for a malformed URL or an I/O failure. It blocks while downloading, so the
		// shown callers run it only on pool threads.
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		if (myFileUrl == null) {
			return bitmap;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			// decodeStream yields null when the bytes are not a decodable image.
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Coming back to the page clears the selection and hides the bar. The redraw then unticks
		// rows, except while selection_orCancel is still true.
		MoSelect=null;
		MoSelect=new JSONObject();
		shops_agent_bottom.setVisibility(View.GONE);
		chageAdapter();
	}
	 /**
	  * Redraws every adapter that exists so far and skips those not yet created.
	  */
	 private void chageAdapter(){
		 if(shopAgoodsAdapterHot!=null){
				shopAgoodsAdapterHot.notifyDataSetChanged();
			}
			if(shopAgoodsAdapter!=null){
				shopAgoodsAdapter.notifyDataSetChanged();
			}
			if(shopAgoodsNewAdapter!=null){
				shopAgoodsNewAdapter.notifyDataSetChanged();
			}
			if(cateGoodsExAdapter!=null){
				cateGoodsExAdapter.notifyDataSetChanged();
			}
	 }
	 
	private void init(){
		// "User" supplies user_id and shopSid, and "UserInfo" supplies CityId, each defaulting to
		// "0". The adapters treat a userId of "0" as logged out.
		pref = getSharedPreferences("User", Context.MODE_PRIVATE);
		userId = pref.getString("user_id", "0");
		Sid = pref.getString("shopSid", "0");
		prefCityId=getSharedPreferences("UserInfo",Context.MODE_PRIVATE);
		cityID=prefCityId.getString("CityId", "0");
		psbackbtn=(ImageButton) findViewById(R.id.psbackbtn);
		shop_share=(ImageView) findViewById(R.id.shop_share);
		pslogo=(ImageView) findViewById(R.id.pslogo);
		storeStreet_img=(ImageView) findViewById(R.id.storeStreet_img);
		rank_name=(TextView) findViewById(R.id.rank_name);
		psname=(TextView) findViewById(R.id.psname);
		psphone=(TextView) findViewById(R.id.psphone);
		psQQ=(TextView) findViewById(R.id.psQQ);
		psSid=(PullScrollView) findViewById(R.id.psSid);
		shops_agent=(LinearLayout) findViewById(R.id.shops_agent);
		mViewPage=(ViewPager) findViewById(R.id.vpAdvertisess);
		shops_agent_bottom=(LinearLayout) findViewById(R.id.shops_agent_bottom);
		shops_agent_Gnum=(TextView) findViewById(R.id.shops_agent_Gnum);
		shops_agent_allY=(TextView) findViewById(R.id.shops_agent_allY);
		shops_agent_allN=(TextView) findViewById(R.id.shops_agent_allN);
		shops_agent_Ggo=(TextView) findViewById(R.id.shops_agent_Ggo);
		
		
		psTitletext0=(ImageView) findViewById(R.id.psTitletext0);
		psTitletext1=(ImageView) findViewById(R.id.psTitletext1);
		psTitletext2=(ImageView) findViewById(R.id.psTitletext2);
		
		psAglist0=(CustomGridView) findViewById(R.id.psAglist0);
		psAglist1=(CustomGridView) findViewById(R.id.psAglist1);
		psAglist2=(CustomGridView) findViewById(R.id.psAglist2);
		
		psExlist=(SpAccountListview) findViewById(R.id.psExlist);
		
		// Keeps the nested grids and list from taking focus inside the pull scroll view.
		psAglist0.setFocusable(false);
		psAglist1.setFocusable(false);
		psAglist2.setFocusable(false);
		psExlist.setFocusable(false);
		
		// A header pull loads nothing; it only ends the header refresh 10 ms later.
		psSid.setOnHeadeRefresh(new OnHeadeRefresh() {
			
			@Override
			public void onHeadeRefresh() {
				psSid.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						psSid.refreshHanderEnd();						
					}
				}, 10);
				
			}
		});
		// Footer paging, for example with pagecount 3 and page 1: pulls request 2 and then 3, and
		// the next pull ends the footer and posts message 3 for the "all loaded" toast.
		psSid.setOnFooterRefresh(new OnFooterRefresh() {
			
			@Override
			public void onFooterRefresh() {
				if (page < pagecount) {
					page++;
					shopGoodsClass();
				} else {
					psSid.refreshFooterEnd();
					mHandler.sendEmptyMessage(3);
				}
			}
		});
		// Select-all sets both flags and redraws. Every applicable row bound afterwards is ticked
		// and added to MoSelect, and the count updates.
		shops_agent_allY.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				yes_or_no=true;
				selection_orCancel=true;
				chageAdapter();			
			}
		});
		// Cancel-all empties the selection, turns both flags off and hides the bar before the
		// redraw.
		shops_agent_allN.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				yes_or_no=false;
				MoSelect=null;
				MoSelect=new JSONObject();
				shops_agent_bottom.setVisibility(View.GONE);
				selection_orCancel=false;
				chageAdapter();	
				
			}
		});
		 // Passes the current MoSelect set, mode "0" and Sid to the agent window, then hides the
		 // bar. MoSelect itself is not emptied here.
		 shops_agent_Ggo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {					
				new AgentActivity(PersonalStoreActivity.this , userId,"PersonalStoreActivity" ).showWindow(v,"", MoSelect,"0", Sid);
				shops_agent_bottom.setVisibility(View.GONE);
			}
		});
		 // The whole-store request passes no selection and mode "1". It is only offered while
		 // agentALL is true.
		 shops_agent.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (agentALL) {
				new AgentActivity(PersonalStoreActivity.this, userId,"PersonalStoreActivity").showWindow(v, "", null,"1", Sid);}
			}
		});
		 // The share text and link are built once, using the Sid read above.
		 final ShareUtil util=new ShareUtil(this, "供销365商户版", "供销365商户版欢迎您，帮您一站式采购和免费技术服务，让经商变得更容易","http://store.example/mobile/index.php?c=store&a=index&type=1&storeid="+Sid+"&user_id="+sps.getString("user_id", ""), "", 0);
		 shop_share.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				util.share();
			}
		});
		 psbackbtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
/**
 * Created during construction on the main thread, so handleMessage runs on the UI thread. Codes: 1
 * loads the store, 2 sets the logo, 3 shows the end-of-data toast, 4 sets the banner. The view
 * null checks cover downloads that finish after onDestroy has cleared the fields.
 */
public Handler mHandler=new Handler(){
	@SuppressWarnings("deprecation")
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1 :
			
			shopInformation();
			break;
		case 2:
			if (null!=pslogo) {
				pslogo.setImageBitmap(bitmap);}
			break;
		case 3:
			Toast.makeText(PersonalStoreActivity.this, "提示：数据加载完毕！", Toast.LENGTH_SHORT).show();
			break;
		case 4:
			if (null!=storeStreet_img) {
				storeStreet_img.setImageBitmap(bitmapImg);}
			break;

		}
		super.handleMessage(msg);
	}
};

 /**
  * 商品信息适配器
  * 店铺首页
  * 推荐
  *
  */
	public class ShopAgoodsHotAdapters extends BaseAdapter {
		/**
		 * Adapter for the recommended grid. It binds a ShopAgoodsBeanHot list and reads the
		 * activity's MoSelect, selection flags and bar views.
		 */
		private LayoutInflater mInflater;
		private List<ShopAgoodsBeanHot> mlist;
		private Context mContext;
		private String uid;
		
		/**
		 * Keeps the list reference it is given. A uid of "0" makes every row show the login
		 * prompts instead of prices.
		 */
		public ShopAgoodsHotAdapters(Context context, List<ShopAgoodsBeanHot> list,
			String uid) {
		mInflater = LayoutInflater.from(context);
			mlist = list;
			mContext = context;
			this.uid = uid;
		}
		
		/**
		 * Needed because shopInformation builds new list objects, so notifying alone would keep
		 * showing the old list.
		 */
		public void SetChanged(List<ShopAgoodsBeanHot> list) {
			mlist = list;
			notifyDataSetChanged();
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
		// The position doubles as the row id; the goods id is read from the bean instead.
		return position;
		}
		
		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public 
		View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			// A new row inflates the item layout once and caches its views in the tag. A recycled
			// row reuses them, so every field is reset below.
			if (convertView == null) {
				viewHolder = new ViewHolder();
			// 根据自定义的Item布局加载布局Class类为：shop_griditem
			convertView = mInflater.inflate(R.layout.shop_griditem, null);
			// 初始化Item布局中的控件
	
			viewHolder.gridItemImage = (ImageView) convertView.findViewById(R.id.shop_gridItemImage);
			viewHolder.shop_dl=(ImageView) convertView.findViewById(R.id.shop_dl);
			viewHolder.actionimg = (ImageView) convertView.findViewById(R.id.actionimg);
			viewHolder.actionimg1= (ImageView) convertView.findViewById(R.id.actionimg1);
			viewHolder.actionimg2= (ImageView) convertView.findViewById(R.id.actionimg2);
			viewHolder.actionimg3= (ImageView) convertView.findViewById(R.id.actionimg3);
			viewHolder.actionimg4= (ImageView) convertView.findViewById(R.id.actionimg4);
			viewHolder.gridItemName = (TextView) convertView.findViewById(R.id.shop_gridItemName);
			viewHolder.gridItemShopprice = (TextView) convertView.findViewById(R.id.shop_gridItemShopprice);
			viewHolder.gridItemMarketprice = (TextView) convertView.findViewById(R.id.shop_gridItemMarketprice);
			viewHolder.shop_suggested_price = (TextView) convertView.findViewById(R.id.shop_suggested_price);
			viewHolder.shop_profit_price = (TextView) convertView.findViewById(R.id.shop_profit_price);
			viewHolder.shop_gridItemCB = (CheckBox) convertView.findViewById(R.id.shop_gridItemCB);
			
			// 设置控件集到convertView
			convertView.setTag(viewHolder);
			}else {
			viewHolder = (ViewHolder) convertView.getTag();
			}
			
			final ShopAgoodsBeanHot bean = mlist.get(position);
			
			String url = bean.thumb;
			viewHolder.gridItemImage.setTag(url);
			ImageLoaderUtil.getImage(mContext, viewHolder.gridItemImage,url, R.drawable.ic_launcher, R.drawable.ic_launcher, 0, 0);
			viewHolder.gridItemName.setText(bean.name);
			// Logged out: login prompts replace all prices, and the agent button and checkbox are
			// hidden.
			if(uid.equals("0")){
				viewHolder.gridItemShopprice.setText("代理价登录后查看");
				viewHolder.shop_suggested_price.setText("建议售价:登录后查看");
				viewHolder.gridItemMarketprice.setText("市场采购价:登录后查看");
				viewHolder.shop_profit_price.setText("登录后查看");
				viewHolder.shop_dl.setVisibility(View.GONE);
				viewHolder.shop_gridItemCB.setVisibility(View.GONE);
			}else{
				viewHolder.gridItemMarketprice.setText("市场采购价:"+bean.market_price);
			    viewHolder.shop_profit_price .setText(bean.profit_price);
			    // Starts from the bean's parsed state. For items that can still be applied for,
			    // the lines below override it.
			    if(bean.checkbox){
            		viewHolder.shop_gridItemCB.setChecked(true);
            	}else{
            		viewHolder.shop_gridItemCB.setChecked(false);
            	}
				// isapplyagency "0" means the item can still be applied for. In select-all mode
				// the row is ticked and its id added to MoSelect as it binds. Otherwise the tick
				// mirrors MoSelect, so recycled rows show the right state.
				if(bean.isapplyagency.equals("0")){
					if(selection_orCancel){
					viewHolder.shop_gridItemCB.setChecked(true);				
					try {
						MoSelect.put(bean.id, bean.id);
						shops_agent_Gnum.setText(String.valueOf(MoSelect.length())+"件");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					}else{
					viewHolder.shop_gridItemCB.setChecked(MoSelect.has(bean.id));		
					}
					viewHolder.shop_gridItemCB.setVisibility(View.VISIBLE);
					viewHolder.shop_dl.setBackgroundResource(R.drawable.agent_sq);
			    	viewHolder.shop_dl.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							new AgentActivity(PersonalStoreActivity.this, userId,"PersonalStoreActivity").showWindow(v, bean.id, null,"0", Sid);				
						}
					});
			  }else{
				  viewHolder.shop_gridItemCB.setVisibility(View.GONE);
				  viewHolder.shop_dl.setBackgroundResource(R.drawable.agent_sq_y);
				  viewHolder.shop_dl.setOnClickListener(null);
			  }
			    // Price rules: with is_on_price "0", a non-agent, unverified user sees "after
			    // signing" placeholders. A pending verification shows the examine icon and price,
			    // and an agent sees the agent icon and price. Any other is_on_price always shows
			    // the price. The price shown is promote_price when it is non-empty, otherwise
			    // shop_price.
			    String isp=bean.is_on_price;
			    if(isp.equals("0")){
			    	if(bean.isagency.equals("0")){
			    		if(bean.isverifystatus.equals("0")){
			    			viewHolder.gridItemShopprice.setText("代理价签约后查看");
							viewHolder.shop_suggested_price.setText("建议售价:签约后查看");
							viewHolder.gridItemMarketprice.setText("市场采购价:签约后查看");
							viewHolder.shop_profit_price .setText("签约后查看");
							
			    		}else{
			    			viewHolder.shop_dl.setBackgroundResource(R.drawable.agent_examin);
			    			if(bean.promote_price.equals("")){
				    			viewHolder.gridItemShopprice.setText(bean.shop_price);
				    		}else{
				    			viewHolder.gridItemShopprice.setText(bean.promote_price);
				    		}
				    		viewHolder.shop_suggested_price.setText("建议售价:"+bean.suggested_price);
			    		}
			    	}else{
			    		viewHolder.shop_dl.setBackgroundResource(R.drawable.agent_y);
			    		if(bean.promote_price.equals("")){
			    			viewHolder.gridItemShopprice.setText(bean.shop_price);
			    		}else{
			    			viewHolder.gridItemShopprice.setText(bean.promote_price);
			    		}
			    		viewHolder.shop_suggested_price.setText("建议售价:"+bean.suggested_price);
			    	}
			    }else{
			    	if(bean.promote_price.equals("")){
		    			viewHolder.gridItemShopprice.setText(bean.shop_price);
		    		}else{
		    			viewHolder.gridItemShopprice.setText(bean.promote_price);
		    		}
		    		viewHolder.shop_suggested_price.setText("建议售价:"+bean.suggested_price);
			    }
			}
			final ViewHolder holder = viewHolder;
			// The listener is set again on each bind so that it captures this row's bean. A click
			// ends select-all mode, adds or removes the id in MoSelect, updates the count, and
			// shows the bar only while something is selected.
			viewHolder.shop_gridItemCB.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					yes_or_no=false;
					try {
						if(holder.shop_gridItemCB.isChecked()){
		    			PersonalStoreActivity.this. MoSelect.put(bean.id, bean.id);
						shops_agent_Gnum.setText(String.valueOf(MoSelect.length())+"件");
		    		}else{
		    			MoSelect.remove(bean.id);
		    			shops_agent_Gnum.setText(String.valueOf(MoSelect.length())+"件");
		    		}
					} catch (JSONException e) {
						e.printStackTrace();
					}
		    		if(MoSelect.length()==0){
		    			shops_agent_bottom.setVisibility(View.GONE);
		    		}else{
		    			shops_agent_bottom.setVisibility(View.VISIBLE);
		    		}
				}
			});
			// Each flag equal to "0" hides its badge. The promotion badge shows only when a
			// promotion price survived normalization.
			if (bean.bonus.equals("0")) {
			viewHolder.actionimg4.setVisibility(View.GONE);
			} else {
			viewHolder.actionimg4.setVisibility(View.VISIBLE);
			}
			if (bean.volume.equals("0")) {
			viewHolder.actionimg3.setVisibility(View.GONE);
			} else {
			viewHolder.actionimg3.setVisibility(View.VISIBLE);
			}
			if (bean.packages.equals("0")) {
			viewHolder.actionimg2.setVisibility(View.GONE);
			} else {
			viewHolder.actionimg2.setVisibility(View.VISIBLE);
			}
			if (bean.favourable.equals("0")) {
			viewHolder.actionimg1.setVisibility(View.GONE);
			} else {
			viewHolder.actionimg1.setVisibility(View.VISIBLE);
			}
			if (bean.promote_price.equals("")) {
			viewHolder.actionimg.setVisibility(View.GONE);
			} else {
			viewHolder.actionimg.setVisibility(View.VISIBLE);
			}

		return convertView;
		}

		/**
		 * Caches the row's views, which are looked up once per inflated row.
		 */
		class ViewHolder {
			public ImageView gridItemImage,shop_dl,actionimg4,actionimg3,actionimg2,actionimg1,actionimg;
			public TextView gridItemName,gridItemShopprice,gridItemMarketprice,shop_suggested_price,shop_profit_price;
			public CheckBox shop_gridItemCB;
		}
		
		}
	/**
	 * 新品
	 *
	 */
	public class ShopAgoodsNewAdapters extends BaseAdapter {
		/**
		 * Adapter for the new-goods grid. It applies the same binding, selection and price rules
		 * as the recommended adapter, over ShopAgoodsBeanNew items.
		 */
		private LayoutInflater mInflater;
		private List<ShopAgoodsBeanNew> mlist;
		private Context mContext;
		private String uid;
		
		public ShopAgoodsNewAdapters(Context context, List<ShopAgoodsBeanNew> list,
			String uid) {
		mInflater = LayoutInflater.from(context);
			mlist = list;
			mContext = context;
			this.uid = uid;
		}
		
		/**
		 * Replaces the list reference, since each reload creates a new list.
		 */
		public void SetChanged(List<ShopAgoodsBeanNew> list) {
			mlist = list;
			notifyDataSetChanged();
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
		public 
		View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			// Same holder reuse as above. Every view is reset on each bind, because recycled rows
			// keep the previous item's state.
			if (convertView == null) {
				viewHolder = new ViewHolder();
			// 根据自定义的Item布局加载布局Class类为：shop_griditem
			convertView = mInflater.inflate(R.layout.shop_griditem, null);
			// 初始化Item布局中的控件
			
			viewHolder.gridItemImage = (ImageView) convertView.findViewById(R.id.shop_gridItemImage);
			viewHolder.shop_dl=(ImageView) convertView.findViewById(R.id.shop_dl);
			viewHolder.actionimg = (ImageView) convertView.findViewById(R.id.actionimg);
			viewHolder.actionimg1= (ImageView) convertView.findViewById(R.id.actionimg1);
			viewHolder.actionimg2= (ImageView) convertView.findViewById(R.id.actionimg2);
			viewHolder.actionimg3= (ImageView) convertView.findViewById(R.id.actionimg3);
			viewHolder.actionimg4= (ImageView) convertView.findViewById(R.id.actionimg4);
			viewHolder.gridItemName = (TextView) convertView.findViewById(R.id.shop_gridItemName);
			viewHolder.gridItemShopprice = (TextView) convertView.findViewById(R.id.shop_gridItemShopprice);
			viewHolder.gridItemMarketprice = (TextView) convertView.findViewById(R.id.shop_gridItemMarketprice);
			viewHolder.shop_suggested_price = (TextView) convertView.findViewById(R.id.shop_suggested_price);
			viewHolder.shop_profit_price = (TextView) convertView.findViewById(R.id.shop_profit_price);
			viewHolder.shop_gridItemCB = (CheckBox) convertView.findViewById(R.id.shop_gridItemCB);
			// 设置控件集到convertView
			convertView.setTag(viewHolder);
			}else {
			viewHolder = (ViewHolder) convertView.getTag();
			}
			
			final ShopAgoodsBeanNew bean = mlist.get(position);
			
			String url = bean.thumb;
			viewHolder.gridItemImage.setTag(url);
			ImageLoaderUtil.getImage(mContext, viewHolder.gridItemImage,url, R.drawable.ic_launcher, R.drawable.ic_launcher, 0, 0);
			viewHolder.gridItemName.setText(bean.name);
			if(uid.equals("0")){
				viewHolder.gridItemShopprice.setText("代理价登录后查看");
				viewHolder.shop_suggested_price.setText("建议售价:登录后查看");
				viewHolder.gridItemMarketprice.setText("市场采购价:登录后查看");
				viewHolder.shop_profit_price.setText("登录后查看");
				viewHolder.shop_dl.setVisibility(View.GONE);
				viewHolder.shop_gridItemCB.setVisibility(View.GONE);
			}else{
				 viewHolder.gridItemMarketprice.setText("市场采购价:"+bean.market_price);
				    viewHolder.shop_profit_price .setText(bean.profit_price);
				    if(bean.checkbox){
	            		viewHolder.shop_gridItemCB.setChecked(true);
	            	}else{
	            		viewHolder.shop_gridItemCB.setChecked(false);
	            	}
					// Items that can still be applied for share MoSelect with the other grids, so
					// an id ticked here counts toward the same total.
					if(bean.isapplyagency.equals("0")){
						if(selection_orCancel){
						viewHolder.shop_gridItemCB.setChecked(true);				
						try {
							MoSelect.put(bean.id, bean.id);
							shops_agent_Gnum.setText(String.valueOf(MoSelect.length())+"件");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						}else{
						viewHolder.shop_gridItemCB.setChecked(MoSelect.has(bean.id));		
						}
						viewHolder.shop_gridItemCB.setVisibility(View.VISIBLE);
						viewHolder.shop_dl.setBackgroundResource(R.drawable.agent_sq);
				    	viewHolder.shop_dl.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								new AgentActivity(PersonalStoreActivity.this, userId,"PersonalStoreActivity").showWindow(v, bean.id, null,"0", Sid);				
							}
						});
				  }else{
					  viewHolder.shop_gridItemCB.setVisibility(View.GONE);
					  viewHolder.shop_dl.setBackgroundResource(R.drawable.agent_sq_y);
					  viewHolder.shop_dl.setOnClickListener(null);
				  }
				    String isp=bean.is_on_price;
				    // Same three-way price visibility rule as in the recommended adapter.
				    if(isp.equals("0")){
				    	if(bean.isagency.equals("0")){
				    		if(bean.isverifystatus.equals("0")){
				    			viewHolder.gridItemShopprice.setText("代理价签约后查看");
								viewHolder.shop_suggested_price.setText("建议售价:签约后查看");
								viewHolder.gridItemMarketprice.setText("市场采购价:签约后查看");
								viewHolder.shop_profit_price .setText("签约后查看");
								
				    		}else{
				    			viewHolder.shop_dl.setBackgroundResource(R.drawable.agent_examin);
				    			if(bean.promote_price.equals("")){
					    			viewHolder.gridItemShopprice.setText(bean.shop_price);
					    		}else{
					    			viewHolder.gridItemShopprice.setText(bean.promote_price);
					    		}
					    		viewHolder.shop_suggested_price.setText("建议售价:"+bean.suggested_price);
				    		}
				    	}else{
				    		viewHolder.shop_dl.setBackgroundResource(R.drawable.agent_y);
				    		if(bean.promote_price.equals("")){
				    			viewHolder.gridItemShopprice.setText(bean.shop_price);
				    		}else{
				    			viewHolder.gridItemShopprice.setText(bean.promote_price);
				    		}
				    		viewHolder.shop_suggested_price.setText("建议售价:"+bean.suggested_price);
				    	}
				    }else{
				    	if(bean.promote_price.equals("")){
			    			viewHolder.gridItemShopprice.setText(bean.shop_price);
			    		}else{
			    			viewHolder.gridItemShopprice.setText(bean.promote_price);
			    		}
			    		viewHolder.shop_suggested_price.setText("建议售价:"+bean.suggested_price);
				    }
			}
			final ViewHolder holder = viewHolder;
			// This listener also ends select-all mode and keeps the shared bar in step with
			// MoSelect.
			viewHolder.shop_gridItemCB.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					yes_or_no=false;
					try {
						if(holder.shop_gridItemCB.isChecked()){
		    			PersonalStoreActivity.this.MoSelect.put(bean.id, bean.id);
						shops_agent_Gnum.setText(String.valueOf(MoSelect.length())+"件");
		    		}else{
		    			MoSelect.remove(bean.id);
		    			shops_agent_Gnum.setText(String.valueOf(MoSelect.length())+"件");
		    		}
					} catch (JSONException e) {
						e.printStackTrace();
					}
		    		if(MoSelect.length()==0){
		    			shops_agent_bottom.setVisibility(View.GONE);
		    		}else{
		    			shops_agent_bottom.setVisibility(View.VISIBLE);
		    		}
				}
			});
			// Badge visibility uses the same "0" and empty-string tests.
			if (bean.bonus.equals("0")) {
			viewHolder.actionimg4.setVisibility(View.GONE);
			} else {
			viewHolder.actionimg4.setVisibility(View.VISIBLE);
			}
			if (bean.volume.equals("0")) {
			viewHolder.actionimg3.setVisibility(View.GONE);
			} else {
			viewHolder.actionimg3.setVisibility(View.VISIBLE);
			}
			if (bean.packages.equals("0")) {
			viewHolder.actionimg2.setVisibility(View.GONE);
			} else {
			viewHolder.actionimg2.setVisibility(View.VISIBLE);
			}
			if (bean.favourable.equals("0")) {
			viewHolder.actionimg1.setVisibility(View.GONE);
			} else {
			viewHolder.actionimg1.setVisibility(View.VISIBLE);
			}
			if (bean.promote_price.equals("")) {
			viewHolder.actionimg.setVisibility(View.GONE);
			} else {
			viewHolder.actionimg.setVisibility(View.VISIBLE);
			}
	
	return convertView;
		}

		class ViewHolder {
			public ImageView gridItemImage,shop_dl,actionimg4,actionimg3,actionimg2,actionimg1,actionimg;
			public TextView gridItemName,gridItemShopprice,gridItemMarketprice,shop_suggested_price,shop_profit_price;
			public CheckBox shop_gridItemCB;
		}
		
		
		}
	/**
	 * 热卖
	 *
	 */
	public class ShopAgoodsHotAdaptersHot extends BaseAdapter {
		/**
		 * Adapter for the hot-goods grid. Its binding matches the recommended adapter, and it also
		 * has close().
		 */
		private LayoutInflater mInflater;
		private List<ShopAgoodsBeanHot> mlist;
		private Context mContext;
		private String uid;
		
		public ShopAgoodsHotAdaptersHot(Context context, List<ShopAgoodsBeanHot> list,
			String uid) {
		mInflater = LayoutInflater.from(context);
			mlist = list;
			mContext = context;
			this.uid = uid;
		}
		/**
		 * close() empties the list it holds. That list is the same object the activity stores in
		 * shopAgoodsBeanhot, so the activity's list is emptied too.
		 */
		public void close(){
			if(mlist!=null){
				mlist.clear();
				mlist=null;
			}
		}
		/**
		 * Takes the newly built hot list from each shopInformation response.
		 */
		public void SetChanged(List<ShopAgoodsBeanHot> list) {
			mlist = list;
			notifyDataSetChanged();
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
		public 
		View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			// Inflates or reuses the row and its cached views in the same way as the other two
			// adapters.
			if (convertView == null) {
				viewHolder = new ViewHolder();
			// 根据自定义的Item布局加载布局Class类为：shop_griditem
			convertView = mInflater.inflate(R.layout.shop_griditem, null);
			// 初始化Item布局中的控件
	
			viewHolder.gridItemImage = (ImageView) convertView.findViewById(R.id.shop_gridItemImage);
			viewHolder.shop_dl=(ImageView) convertView.findViewById(R.id.shop_dl);
			viewHolder.actionimg = (ImageView) convertView.findViewById(R.id.actionimg);
			viewHolder.actionimg1= (ImageView) convertView.findViewById(R.id.actionimg1);
			viewHolder.actionimg2= (ImageView) convertView.findViewById(R.id.actionimg2);
			viewHolder.actionimg3= (ImageView) convertView.findViewById(R.id.actionimg3);
			viewHolder.actionimg4= (ImageView) convertView.findViewById(R.id.actionimg4);
			viewHolder.gridItemName = (TextView) convertView.findViewById(R.id.shop_gridItemName);
			viewHolder.gridItemShopprice = (TextView) convertView.findViewById(R.id.shop_gridItemShopprice);
			viewHolder.gridItemMarketprice = (TextView) convertView.findViewById(R.id.shop_gridItemMarketprice);
			viewHolder.shop_suggested_price = (TextView) convertView.findViewById(R.id.shop_suggested_price);
			viewHolder.shop_profit_price = (TextView) convertView.findViewById(R.id.shop_profit_price);
			viewHolder.shop_gridItemCB = (CheckBox) convertView.findViewById(R.id.shop_gridItemCB);
			
			// 设置控件集到convertView
			convertView.setTag(viewHolder);
			}else {
			viewHolder = (ViewHolder) convertView.getTag();
			}
			
			final ShopAgoodsBeanHot bean = mlist.get(position);
			
			String url = bean.thumb;
			viewHolder.gridItemImage.setTag(url);
			ImageLoaderUtil.getImage(mContext, viewHolder.gridItemImage,url, R.drawable.ic_launcher, R.drawable.ic_launcher, 0, 0);
			viewHolder.gridItemName.setText(bean.name);
			if(uid.equals("0")){
				viewHolder.gridItemShopprice.setText("代理价登录后查看");
				viewHolder.shop_suggested_price.setText("建议售价:登录后查看");
				viewHolder.gridItemMarketprice.setText("市场采购价:登录后查看");
				viewHolder.shop_profit_price.setText("登录后查看");
				viewHolder.shop_dl.setVisibility(View.GONE);
				viewHolder.shop_gridItemCB.setVisibility(View.GONE);
			}else{
				viewHolder.gridItemMarketprice.setText("市场采购价:"+bean.market_price);
			    viewHolder.shop_profit_price .setText(bean.profit_price);
			    if(bean.checkbox){
            		viewHolder.shop_gridItemCB.setChecked(true);
            	}else{
            		viewHolder.shop_gridItemCB.setChecked(false);
            	}
				// While selection_orCancel is set, binding a row adds its id to MoSelect. Binding
				// the same row again leaves the count unchanged, because put overwrites the key.
				if(bean.isapplyagency.equals("0")){
					if(selection_orCancel){
					viewHolder.shop_gridItemCB.setChecked(true);				
					try {
						MoSelect.put(bean.id, bean.id);					
						shops_agent_Gnum.setText(String.valueOf(MoSelect.length())+"件");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					}else{
					viewHolder.shop_gridItemCB.setChecked(MoSelect.has(bean.id));		
					}
					viewHolder.shop_gridItemCB.setVisibility(View.VISIBLE);
					viewHolder.shop_dl.setBackgroundResource(R.drawable.agent_sq);
			    	viewHolder.shop_dl.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							new AgentActivity(PersonalStoreActivity.this, userId,"PersonalStoreActivity").showWindow(v, bean.id, null,"0", Sid);				
						}
					});
			  }else{
				  viewHolder.shop_gridItemCB.setVisibility(View.GONE);
				  viewHolder.shop_dl.setBackgroundResource(R.drawable.agent_sq_y);
				  viewHolder.shop_dl.setOnClickListener(null);
			  }
			    String isp=bean.is_on_price;
			    // Price visibility follows the same is_on_price, isagency and isverifystatus
			    // rules.
			    if(isp.equals("0")){
			    	if(bean.isagency.equals("0")){
			    		if(bean.isverifystatus.equals("0")){
			    			viewHolder.gridItemShopprice.setText("代理价签约后查看");
							viewHolder.shop_suggested_price.setText("建议售价:签约后查看");
							viewHolder.gridItemMarketprice.setText("市场采购价:签约后查看");
							viewHolder.shop_profit_price .setText("签约后查看");
							
			    		}else{
			    			viewHolder.shop_dl.setBackgroundResource(R.drawable.agent_examin);
			    			if(bean.promote_price.equals("")){
				    			viewHolder.gridItemShopprice.setText(bean.shop_price);
				    		}else{
				    			viewHolder.gridItemShopprice.setText(bean.promote_price);
				    		}
				    		viewHolder.shop_suggested_price.setText("建议售价:"+bean.suggested_price);
			    		}
			    	}else{
			    		viewHolder.shop_dl.setBackgroundResource(R.drawable.agent_y);
			    		if(bean.promote_price.equals("")){
			    			viewHolder.gridItemShopprice.setText(bean.shop_price);
			    		}else{
			    			viewHolder.gridItemShopprice.setText(bean.promote_price);
			    		}
			    		viewHolder.shop_suggested_price.setText("建议售价:"+bean.suggested_price);
			    	}
			    }else{
			    	if(bean.promote_price.equals("")){
		    			viewHolder.gridItemShopprice.setText(bean.shop_price);
		    		}else{
		    			viewHolder.gridItemShopprice.setText(bean.promote_price);
		    		}
		    		viewHolder.shop_suggested_price.setText("建议售价:"+bean.suggested_price);
			    }
			}
			final ViewHolder holder = viewHolder;
			// A click turns off select-all mode and updates MoSelect, the count text and the bar
			// visibility.
			viewHolder.shop_gridItemCB.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					yes_or_no=false;
					try {
						if(holder.shop_gridItemCB.isChecked()){
		    			PersonalStoreActivity.this. MoSelect.put(bean.id, bean.id);
						shops_agent_Gnum.setText(String.valueOf(MoSelect.length())+"件");
		    		}else{
		    			MoSelect.remove(bean.id);
		    			shops_agent_Gnum.setText(String.valueOf(MoSelect.length())+"件");
		    		}
					} catch (JSONException e) {
					
						e.printStackTrace();
					}
		    		if(MoSelect.length()==0){
		    			shops_agent_bottom.setVisibility(View.GONE);
		    		}else{
		    			shops_agent_bottom.setVisibility(View.VISIBLE);
		    		}
				}
			});
			// Shows or hides each promotion badge from its flag.
			if (bean.bonus.equals("0")) {
			viewHolder.actionimg4.setVisibility(View.GONE);
			} else {
			viewHolder.actionimg4.setVisibility(View.VISIBLE);
			}
			if (bean.volume.equals("0")) {
			viewHolder.actionimg3.setVisibility(View.GONE);
			} else {
			viewHolder.actionimg3.setVisibility(View.VISIBLE);
			}
			if (bean.packages.equals("0")) {
			viewHolder.actionimg2.setVisibility(View.GONE);
			} else {
			viewHolder.actionimg2.setVisibility(View.VISIBLE);
			}
			if (bean.favourable.equals("0")) {
			viewHolder.actionimg1.setVisibility(View.GONE);
			} else {
			viewHolder.actionimg1.setVisibility(View.VISIBLE);
			}
			if (bean.promote_price.equals("")) {
			viewHolder.actionimg.setVisibility(View.GONE);
			} else {
			viewHolder.actionimg.setVisibility(View.VISIBLE);
			}

		return convertView;
		}

		class ViewHolder {
			public ImageView gridItemImage,shop_dl,actionimg4,actionimg3,actionimg2,actionimg1,actionimg;
			public TextView gridItemName,gridItemShopprice,gridItemMarketprice,shop_suggested_price,shop_profit_price;
			public CheckBox shop_gridItemCB;
		}
		
		}
	@Override
	protected void onDestroy() {
		// Cancelling both tagged requests first stops their listeners from running against the
		// fields that are cleared below.
		Myapplication.getHttpQueues().cancelAll("pShopallgoodss");
		Myapplication.getHttpQueues().cancelAll("pShopallgoodssCll");
		if(psbackbtn!=null){
			psbackbtn.setOnClickListener(null);
			psbackbtn=null;
		}
		if(shops_agent_allY!=null){
			shops_agent_allY.setOnClickListener(null);
			shops_agent_allY=null;
		}
		if(shops_agent_allN!=null){
			shops_agent_allN.setOnClickListener(null);
			shops_agent_allN=null;
		}
		if(shops_agent_Ggo!=null){
			shops_agent_Ggo.setOnClickListener(null);
			shops_agent_Ggo=null;
		}
		if(shop_share!=null){
			shop_share.setOnClickListener(null);
			shop_share=null;
		}
		shops_agent_Gnum=null;
		// The bar is made visible again before its reference is dropped.
		if(shops_agent_bottom!=null){
			shops_agent_bottom.setVisibility(View.VISIBLE);
			shops_agent_bottom=null;
		}
		if(pslogo!=null){
			pslogo.setImageBitmap(null);
			pslogo=null;
		}
		if(storeStreet_img!=null){
			storeStreet_img.setImageBitmap(null);
			storeStreet_img=null;
		}
		if (psname!=null) {
			psname=null;
			rank_name=null;
		}
		if (psphone!=null) {
			psphone.setOnClickListener(null);
			psphone=null;
		}
		if(shops_agent!=null){
			shops_agent.setOnClickListener(null);
			shops_agent.setBackgroundResource(0);
			shops_agent=null;
		}
		if(psSid!=null){
			psSid.setOnHeadeRefresh(null);
			psSid.setOnFooterRefresh(null);
			psSid=null;
		}
		
		// Clearing the lists also empties them for any adapter that still holds the same objects.
		if(categoodsBean!=null){
			categoodsBean.clear();
			categoodsBean=null;
		}
		if(shopAgoodsBeanhot!=null){
			shopAgoodsBeanhot.clear();
			shopAgoodsBeanhot=null;
		}
		if(shopAgoodsBean!=null){
			shopAgoodsBean.clear();
			shopAgoodsBean=null;
		}
		if(shopAgoodsBeanNew!=null){
			shopAgoodsBeanNew.clear();
			shopAgoodsBeanNew=null;
		}
		if(storesClassList!=null){
			storesClassList.clear();
			storesClassList=null;
		}
		if(shopAgoodsAdapterHot!=null){
			shopAgoodsAdapterHot=null;
		}
		if(shopAgoodsAdapter!=null){
			shopAgoodsAdapter=null;
		}
		if(shopAgoodsNewAdapter!=null){
			shopAgoodsNewAdapter=null;
		}
		// The category adapter is closed before its reference is dropped; the other three adapters
		// are only unreferenced.
		if(cateGoodsExAdapter!=null){
			cateGoodsExAdapter.close();
			cateGoodsExAdapter=null;
		}
		if(psTitletext0!=null){
			psTitletext0.setImageResource(0);
			psTitletext0.setVisibility(View.VISIBLE);
			psTitletext0=null;
		}
		if(psTitletext1!=null){
			psTitletext1.setImageResource(0);
			psTitletext1.setVisibility(View.VISIBLE);
			psTitletext1=null;
		}
		if(psTitletext2!=null){
			psTitletext2.setImageResource(0);
			psTitletext2.setVisibility(View.VISIBLE);
			psTitletext2=null;
		}
		// Detaching the adapters and click listeners releases the grids' references to the
		// activity's inner classes.
		if(psAglist0!=null){
			psAglist0.setAdapter(null);
			psAglist0.setOnItemClickListener(null);
			psAglist0=null;
		}
		if(psAglist1!=null){
			psAglist1.setAdapter(null);
			psAglist1.setOnItemClickListener(null);
			psAglist1=null;
		}
		if(psAglist2!=null){
			psAglist2.setAdapter(null);
			psAglist2.setOnItemClickListener(null);
			psAglist2=null;
		}
		
		if(psExlist!=null){
			psExlist.setAdapter(null);
			psExlist=null;
		}
		if(mViewPage!=null){
			mViewPage.setAdapter(null);
			mViewPage=null;
		}
		
		if(bitmap!=null){
			bitmap.isRecycled();
			bitmap=null;
		}
		
		if(bitmapImg!=null){
			bitmapImg.isRecycled();
			bitmapImg=null;
		}
		// Dropping the selection and the parsed store strings. Handler messages 2 and 4 still
		// check their views for null.
		MoSelect=null;
		Sid=null;
		aGUrl=null;
		psQQ=null;
		shop_name=null;
		shop_logo=null;
		service_phone=null;
		new AgentActivity().close();
		
		BitmapLruCache.close();
		setContentView(R.layout.a);
		
		super.onDestroy();
	}
	
	
}
