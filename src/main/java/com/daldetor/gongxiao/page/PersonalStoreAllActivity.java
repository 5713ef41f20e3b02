/*
 * Shows one store's goods in three sections: up to four "best" items in one grid, up to four "new"
 * items in a second grid, and a list of categories, each with its goods. onCreateView shows a
 * loading dialog and reads the user, store and city ids from preferences. It then sends two Volley
 * requests: one for the goods, which fills the lists, adapters and click handlers, and one for the
 * agent terms. The agent terms fill string fields that showWindow later renders as HTML in a
 * popup. From that popup, agentSumbit posts an agent application for the tapped item.
 */
package com.daldetor.gongxiao.page;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.Adapter.CateGoodsExAdapter;
import com.daldetor.gongxiao.page.Bean.CategoodsBean;
import com.daldetor.gongxiao.page.Bean.ShopAgoodsBeanHot;
import com.daldetor.gongxiao.page.Bean.ShopAgoodsBeanNew;
import com.daldetor.gongxiao.page.slideshow.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

@SuppressLint("NewApi")
public class PersonalStoreAllActivity extends Fragment {
	private View view;
	private View pwview;
	private GridView psAglist1,psAglist2;
	private ListView psExlist;
	private Dialog dialog;
	private ImageView psTitletext1,psTitletext2;
	private View psv1,psv2;
	/**
	 * Each of these three lists is replaced by a new one on every goods response. They start as
	 * null, so the click handlers only read them after listClick has been registered from a
	 * successful response.
	 */
	List<ShopAgoodsBeanHot> shopAgoodsBean;
	List<ShopAgoodsBeanNew> shopAgoodsBeanNew;
	List<CategoodsBean> categoodsBean;
	CateGoodsExAdapter cateGoodsExAdapter;
	private Context context;
	SharedPreferences pref;
	private SharedPreferences prefCityId;
	/**
	 * The URL stops at "uid=" so that AllGoodsMethod can append the user id, store id, city id and
	 * the fixed identity parameter.
	 */
	String aGUrl = AddressData.URLhead + "index.php?c=store&a=index&uid=";
	/**
	 * Both start as "0" and are overwritten in init, which falls back to "0" when a preference is
	 * absent.
	 */
	String userId = "0",cityID="0";
	/**
	 * This store id comes from the "shopSid" preference. It is sent in the goods URL, the
	 * agent-terms URL and the agent application, and passed to the category adapter.
	 */
	private String Sid;
	private PopupWindow popupWindow;
	private TextView agent_address;
	/**
	 * These agent terms are set only by agentdata and read only by showWindow's HTML. Until a
	 * response with real data arrives, agent_province stays empty and the others stay null, and
	 * string concatenation prints null as "null".
	 */
	private String agent_city,agent_county,province_margin,city_margin,county_margin,rebate_price1;
	private String rebate_price2,rebate1,rebate2,rebate_price3,rebate3,rebate_price4,rebate4,support,other_terms;
	private String agent_province ="";
	/**
	 * Both grid adapters are kept so that a later goods response can swap its list in through
	 * SetChanged instead of building a new adapter.
	 */
	ShopAgoodsNewAdapters shopAgoodsNewAdapter;
	ShopAgoodsHotAdapters shopAgoodsAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.personalstoreall, container, false);
		context = view.getContext();
		// Order matters here. dialog() must build the dialog before show(), and init() must read
		// userId, Sid and cityID before the two requests put them into their URLs.
		dialog();
		dialog.show();
		init();
		AllGoodsMethod();
		agentdata();
	    return view;
	}
	/**
	 * Builds a loading dialog the user cannot cancel, sized to a square one third of the screen
	 * width. For example, a 1080-pixel-wide screen gives a 360 by 360 dialog. It is dismissed only
	 * by the goods request's success or error listener.
	 */
	private void dialog(){
		View vdialog = LayoutInflater.from(context).inflate(R.layout.loading, null);
		dialog = new Dialog(context,R.style.MyLoading);
		dialog.setContentView(vdialog);
		dialog.setCancelable(false);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width=screenW/3;
		params.height=screenW/3;
		dialog.getWindow().setAttributes(params);
	}
	// 获取商品代理信息
		private void agentdata() {
			// The supplier id is the store id read in init, so this must run after init.
			String aurl = AddressData.URLhead
					+ "index.php?c=user&a=agent_set&supplier_id=" + Sid;
			JsonObjectRequest myRequest = new JsonObjectRequest(
					Request.Method.GET, aurl, null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject agentinfo) {
							try {
								// The server sends the text "null" when the store has no agent
								// terms. In that case every field keeps its earlier value.
								if (!agentinfo.getString("data").equals("null")) {
									JSONObject agentdata = agentinfo.getJSONObject("data");
									agent_province = agentdata.getString("agent_province");
									agent_city = agentdata.getString("agent_city");
									agent_county = agentdata.getString("agent_county");
									province_margin = agentdata.getString("province_margin");
									city_margin = agentdata.getString("city_margin");
									county_margin = agentdata.getString("county_margin");
									rebate_price1 = agentdata.getString("rebate_price1");
									rebate1 = agentdata.getString("rebate1");
									rebate_price2 = agentdata.getString("rebate_price2");
									rebate2 = agentdata.getString("rebate2");
									rebate_price3 = agentdata.getString("rebate_price3");
									rebate3 = agentdata.getString("rebate3");
									rebate_price4 = agentdata.getString("rebate_price4");
									rebate4 = agentdata.getString("rebate4");
									support = agentdata.getString("support");
									other_terms = agentdata.getString("other_terms");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							volleyError.printStackTrace();
						}
					});

			// The tag lets Volley's request queue cancel this request by name.
			myRequest.setTag("agentdata22");

			Myapplication.getHttpQueues().add(myRequest);
		}
	private void AllGoodsMethod(){
		// With userId "12", Sid "5" and cityID "3", this gives the base URL followed by
		// "12&storeid=5&cityid=3&identity=1".
		String aGUrl1 = aGUrl+userId+"&storeid="+Sid+"&cityid="+cityID+"&identity=1";
		System.out.println("店铺街商品url:"+aGUrl1);
		JsonObjectRequest mosRequest = new JsonObjectRequest(Request.Method.GET, aGUrl1, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject Response) {
						shopAgoodsBean = new ArrayList<ShopAgoodsBeanHot>();
						shopAgoodsBeanNew = new ArrayList<ShopAgoodsBeanNew>();
						categoodsBean = new ArrayList<CategoodsBean>();
						try {
							// The "data" value is read as a string and parsed again into an
							// object. The "goodslist", "best", "new" and "categoods" keys are read
							// from that object.
							String mostriData = Response.getString("data");
							JSONObject jsonObject = new JSONObject(mostriData);
							// The text "null" for "best" hides the hot section's title image and
							// grid, and leaves shopAgoodsBean empty.
							if (jsonObject.getJSONObject("goodslist").getString("best").equals("null")) {
								psTitletext1.setVisibility(View.GONE);
								psAglist1.setVisibility(View.GONE);
							} else {
								JSONArray hotjson = jsonObject.getJSONObject("goodslist").getJSONArray("best");
								// Caps each section at four items. For example, seven items from
								// the server gives ml = 4, and two gives ml = 2.
								int ml = hotjson.length()>4?4:hotjson.length();
								if (hotjson != null) {
									for (int i = 0; i < ml; i++) {
										ShopAgoodsBeanHot cBean = new ShopAgoodsBeanHot();
										cBean.id = hotjson.getJSONObject(i).getString("id");
										cBean.name = hotjson.getJSONObject(i).getString("name");
										cBean.market_price =hotjson.getJSONObject(i).getString("market_price");
										cBean.shop_price = hotjson.getJSONObject(i).getString("shop_price");
										cBean.promote_price = hotjson.getJSONObject(i).getString("promote_price");
										cBean.suggested_price = hotjson.getJSONObject(i).getString("suggested_price");
										cBean.profit_price = hotjson.getJSONObject(i).getString("profit_price");
										cBean.is_on_price = hotjson.getJSONObject(i).getString("is_on_price");
										cBean.isagency = hotjson.getJSONObject(i).getString("isagency");
										cBean.isapplyagency = hotjson.getJSONObject(i).getString("isapplyagency");
										cBean.thumb = hotjson.getJSONObject(i).getString("thumb");
										shopAgoodsBean.add(cBean);
									}
								}
							}
	                         // This counter is shared by the new-goods loop and the category loop
	                         // below. Each loop resets it to zero before use.
	                         int i;
							// When "new" is "null", the new section's title and grid are hidden
							// along with both divider views.
							if (jsonObject.getJSONObject("goodslist").getString("new").equals("null")) {
								psTitletext2.setVisibility(View.GONE);
								psAglist2.setVisibility(View.GONE);
								psv1.setVisibility(View.GONE);
								psv2.setVisibility(View.GONE);
							} else {
								JSONArray newJson = jsonObject.getJSONObject("goodslist").getJSONArray("new");
								int ml = newJson.length()>4?4:newJson.length();
								if (newJson != null) {
									for ( i = 0; i < ml; i++) {
										ShopAgoodsBeanNew cBean = new ShopAgoodsBeanNew();
										cBean.id = newJson.getJSONObject(i).getString("id");
										cBean.name = newJson.getJSONObject(i).getString("name");
										cBean.market_price =newJson.getJSONObject(i).getString("market_price");
										cBean.shop_price = newJson.getJSONObject(i).getString("shop_price");
										cBean.promote_price = newJson.getJSONObject(i).getString("promote_price");
										cBean.thumb = newJson.getJSONObject(i).getString("thumb");
										cBean.suggested_price = newJson.getJSONObject(i).getString("suggested_price");
										cBean.profit_price = newJson.getJSONObject(i).getString("profit_price");
										cBean.is_on_price = newJson.getJSONObject(i).getString("is_on_price");
										cBean.isagency = newJson.getJSONObject(i).getString("isagency");
										cBean.isapplyagency = newJson.getJSONObject(i).getString("isapplyagency");
										shopAgoodsBeanNew.add(cBean);
									}
								}
							}
							categoodsBean = new ArrayList<CategoodsBean>();
							// The text "null" means no categories. Any other non-array makes
							// getJSONArray throw, which jumps to the catch, so categoodsBean stays empty.
							if(!jsonObject.get("categoods").equals("null")){
								JSONArray jcate = jsonObject.getJSONArray("categoods");
								int ncate = jcate.length();
								for( i=0;i<ncate;i++){
									List<Map<String,Object>> lcate = new ArrayList<Map<String,Object>>();					
									CategoodsBean cate = new CategoodsBean();
									// A category whose goods value is the empty array text "[]" is
									// skipped entirely, so it never reaches categoodsBean. For
									// example, categories A with two goods and B with "[]" produce
									// a list holding only A.
									if(!jcate.getJSONObject(i).getString("goods").equals("[]")){
										cate.title = jcate.getJSONObject(i).getString("title");
										cate.cid = jcate.getJSONObject(i).getString("cid");
										int in2 = jcate.getJSONObject(i).getJSONArray("goods").length();
    									// Each good becomes a map of its raw JSON values, keyed by
    									// field name, for CateGoodsExAdapter to read. Every pass
    									// stores the same lcate list in cate.goods, so the
    									// category ends up holding all of its goods.
    									for(int j=0;j<in2;j++){
    										JSONArray jcat = jcate.getJSONObject(i).getJSONArray("goods");
    										Map<String,Object> map = new HashMap<String,Object>();
    										map.put("promote_price",jcat.getJSONObject(j).get("promote_price"));
    										map.put("shop_price",jcat.getJSONObject(j).get("shop_price"));
    										map.put("id",jcat.getJSONObject(j).get("id"));
    										map.put("name",jcat.getJSONObject(j).get("name"));
    										map.put("market_price",jcat.getJSONObject(j).get("market_price"));
    										map.put("thumb",jcat.getJSONObject(j).get("thumb"));
    										map.put("volume",jcat.getJSONObject(j).get("volume"));
    										map.put("favourable",jcat.getJSONObject(j).get("favourable"));
    										map.put("packages",jcat.getJSONObject(j).get("packages"));
    										map.put("suggested_price", jcat.getJSONObject(j).get("suggested_price"));
    										map.put("profit_price", jcat.getJSONObject(j).get("profit_price"));
    										map.put("is_on_price", jcat.getJSONObject(j).get("is_on_price"));
    										map.put("isagency", jcat.getJSONObject(j).get("isagency"));
    										map.put("isapplyagency", jcat.getJSONObject(j).get("isapplyagency"));
    										lcate.add(map); 
    										cate.goods = lcate; 
    									}
    									categoodsBean.add(cate);
									}  
								}
							}				
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(context, "数据解析失败", Toast.LENGTH_SHORT).show();
						}
						// The adapters are created when a grid has none of its own; later responses
						// pass the new lists in through SetChanged.
						if (psAglist1 != null && psAglist2 != null) {
							if (shopAgoodsAdapter == null || psAglist1.getAdapter() != shopAgoodsAdapter) {
								shopAgoodsAdapter = new ShopAgoodsHotAdapters(context, shopAgoodsBean,userId);
								psAglist1.setAdapter(null);
								psAglist1.setAdapter(shopAgoodsAdapter);
							} else {
								shopAgoodsAdapter.SetChanged(shopAgoodsBean);
							}
							
							if (shopAgoodsNewAdapter == null || psAglist2.getAdapter() != shopAgoodsNewAdapter) {
								shopAgoodsNewAdapter = new ShopAgoodsNewAdapters(context, shopAgoodsBeanNew,userId);
								psAglist2.setAdapter(null);
								psAglist2.setAdapter(shopAgoodsNewAdapter);
							} else {
								shopAgoodsNewAdapter.SetChanged(shopAgoodsBeanNew);
							}	
						}
						
						// The category adapter, unlike the grid adapters, is built anew on every
						// response.
						cateGoodsExAdapter = new CateGoodsExAdapter(context, categoodsBean,userId,Sid);
						if(psExlist!=null){
							psExlist.setAdapter(cateGoodsExAdapter);
						}					
                        // The dialog closes only after the adapters are set. The click handlers
                        // are attached last, so a tap always indexes the lists from this response.
                        dialog.dismiss();
                        listClick();
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// On a network error the lists stay as they were and listClick is never
						// called, so on a first load the grids have no click handlers.
						dialog.dismiss();		
						Toast.makeText(context, "网络请求超时，请检查网络",Toast.LENGTH_LONG).show();
					}
				});
		mosRequest.setTag("pShopallgoods");
		Myapplication.getHttpQueues().add(mosRequest);
	}
	 /**
	  * Both handlers open ClassificationGoodsCart and pass the tapped item's id under "id". The
	  * grid position is used directly as the list index, which holds because each grid's adapter
	  * is built from that same list.
	  */
	 private void listClick(){
		 psAglist1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {				
					Intent in = new Intent();
					in.putExtra("id", shopAgoodsBean.get(position).id);
					in.setClass(context, ClassificationGoodsCart.class);
					startActivity(in);
				}
			});
		 psAglist2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {				
					Intent in = new Intent();
					in.putExtra("id", shopAgoodsBeanNew.get(position).id);
					in.setClass(context, ClassificationGoodsCart.class);
					startActivity(in);
				}
			});
	 }
	/**
	 * This only looks up views and reads preferences. It sends no requests, so it must run before
	 * AllGoodsMethod and agentdata.
	 */
	private void init(){
		psv1 = view.findViewById(R.id.psv1);
		psv2 = view.findViewById(R.id.psv2);
		psTitletext1 = (ImageView) view.findViewById(R.id.psTitletext1);
		psTitletext2 = (ImageView) view.findViewById(R.id.psTitletext2);
		psAglist1 = (GridView) view.findViewById(R.id.psAglist1);
		psAglist2 = (GridView) view.findViewById(R.id.psAglist2);
		psExlist = (ListView) view.findViewById(R.id.psExlist);	 	
	 	// A missing user_id or shopSid reads as "0", which the adapters
	 	// treat as no user.
	 	pref = getActivity().getSharedPreferences("User", Context.MODE_PRIVATE);
	 	userId = pref.getString("user_id", "0");
	 	Sid = pref.getString("shopSid", "0");
	 	prefCityId = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
	 	cityID = prefCityId.getString("CityId", "0");
	}
	/**
	 * Posts the application as a JSON body to the same agent_set URL that agentdata reads with
	 * GET. The body carries the goods id, the region fields, the store id, the user id and the
	 * info flag.
	 */
	private void agentSumbit(String goods_id,String province,
				String city,String county,String info) {
			String aurl = AddressData.URLhead
					+ "index.php?c=user&a=agent_set&supplier_id="
					+ Sid;
			// put only throws for invalid keys or values, so the request is still sent with
			// whatever fields were added before a failure.
			JSONObject arr = new JSONObject();
			try {
				arr.put("goods_id", goods_id);
				arr.put("province", province);
				arr.put("city", city);
				arr.put("county", county);
				arr.put("suppliers_id", Sid);
				arr.put("uid", userId);
				arr.put("info", info);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			JsonObjectRequest myRequest = new JsonObjectRequest(Request.Method.POST,
					aurl, arr, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject backinfo) {
							try {
								// An errcode of "0" means the application was accepted, and
								// nothing is shown. Any other code is shown raw as the toast text.
								if(!backinfo.getString("errcode").equals("0")){
									Toast.makeText(context, backinfo.getString("errcode"),500).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}	
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							volleyError.printStackTrace();
						}
					});

			// The tag lets Volley's request queue cancel this request by name.
			myRequest.setTag("agentSumbit");

			Myapplication.getHttpQueues().add(myRequest);
	  }
	 @SuppressLint("InflateParams")
	private void showWindow(View parent,final String id,final String info) {
	            pwview = LayoutInflater.from(context).inflate(R.layout.popupwindow_anent, null);
	            ImageView agent_go = (ImageView) pwview.findViewById(R.id.agent_go);
	            final CheckBox agent_rb = (CheckBox) pwview.findViewById(R.id.agent_rb);
	            WebView agent_web = (WebView) pwview.findViewById(R.id.agent_web);
	            agent_address = (TextView) pwview.findViewById(R.id.agent_address);
	            popupWindow = new PopupWindow(pwview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
	            popupWindow.setFocusable(true);
	            popupWindow.setOutsideTouchable(true);
	            // A background drawable is set along with outside-touchable, so that a touch
	            // outside the popup closes it.
	            popupWindow.setBackgroundDrawable(new BitmapDrawable());

	            //测量popview的宽高
	            pwview.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
	            //获取popupwindow的最终宽高 
	            int popupWidth = pwview.getMeasuredWidth();
	            int popupHeight = pwview.getMeasuredHeight();
	        
	            //获取指定控件在屏幕中位置（x,y） 
	            int[] location = new int[2];
	            parent.getLocationOnScreen(location);
	            //将popupwindow显示在锚点View之上，对齐中心点 
	            popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0] + parent.getWidth() / 2 - popupWidth / 2, location[1] - popupHeight);
           String str="<html><head><meta charset=\"utf-8\"/><style>body,div,p{ margin:0; padding:0; list-style:none; border:none;}"+
        ".condition{ width:%f;  overflow:auto;}"+
        ".condition p{font-family:微软雅黑; font-size:12px;color:#444;"+
        	" margin-left:15px; margin-top:5px; line-height:20px;}</style></head><body><div><div class=\"condition\">"+
        "<p>1、代理目标要求："+agent_province+"万元/年省级代理；"+agent_city+"万元/年市级代理；"+agent_county+"万元/年县级代理；"+
"<br/>2、代理合作保证金："+province_margin+"万元/省级保证金；"+city_margin+"万元/市级保证金；"+county_margin+"万元/县级保证金；不合作3个月后退回保证金。"+		
"<br/>3、任务达成激励：<br/>"+
"&nbsp &nbsp &nbsp &nbsp &nbsp &nbsp &nbsp①达成"+rebate_price1+"万元返利"+rebate1+"；"+
"<br/>&nbsp &nbsp &nbsp &nbsp &nbsp &nbsp &nbsp②达成"+rebate_price2+"万元返利"+rebate2+"；"+
"<br/>&nbsp &nbsp &nbsp &nbsp &nbsp &nbsp &nbsp③达成"+rebate_price3+"万元返利"+rebate3+"";
str+=";<br/>&nbsp &nbsp &nbsp &nbsp &nbsp &nbsp &nbsp";
str+="④达成"+rebate_price4+"万元返利"+rebate4+"。";
str+="<br/>4、市场支持："+support+"。";
str+="<br/>5、其他条款："+other_terms+"。";
str+="</p></div></div></body><html>";
// Jsoup parses the string into a document, and toString writes it back out as normalized HTML
// before it goes to the WebView.
str=Jsoup.parse(str).toString();
// With no base URL, the page can only use inline content such as the style block above.
agent_web.loadDataWithBaseURL(null,str, "text/html", "utf-8",null);        
           agent_province.equals("");
           // The checkbox starts checked, so a single tap on the submit image applies unless the
           // user unchecks it first.
           agent_rb.setChecked(true); 
           agent_go.setOnClickListener(new View.OnClickListener(){
            	@Override
            	public void onClick(View v) {
            		// The application is sent with empty province, city and county, and the popup
            		// closes without waiting for the server's reply.
            		if(agent_rb.isChecked()){
            			agentSumbit(id, "", "", "", info);
            			popupWindow.dismiss();	
            		}
            	}
            	
            });
           agent_address.setOnClickListener(new View.OnClickListener(){
           	@Override
           	public void onClick(View v) {
           		
           	}
           	
           });
    }
	 /**
	  * Binds the "best" goods to grid cells from the shop_griditem layout. What each cell shows
	  * depends on whether a user is logged in and on each item's agency and price flags.
	  */
	 public class ShopAgoodsHotAdapters extends BaseAdapter {
			private List<ShopAgoodsBeanHot> mlist;
			private LayoutInflater mInflater;
			private String uid;
			private Context mContext;
			public ShopAgoodsHotAdapters(Context context,
					List<ShopAgoodsBeanHot> list, String uid) {
				this.mInflater = LayoutInflater.from(context);
				this.mlist = list;
				this.mContext = context;
				this.uid = uid;
			}
			/**
			 * Swaps in the new list and tells the grid to redraw. The list is held by reference,
			 * so later changes to it also show up after the next redraw.
			 */
			public void SetChanged(List<ShopAgoodsBeanHot> list) {
				this.mlist = list;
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
				// The position doubles as the id, because the beans are identified only by their
				// string id field.
				return position;
			}

			@Override
			@SuppressLint({ "ViewHolder", "InflateParams" })
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder hold;
				// Cells are reused. The holder stored in the view's tag keeps the lookups from
				// being repeated. Any visibility or click handler set on an earlier item stays on
				// the cell unless it is set again below.
				if (convertView == null) {
					hold = new ViewHolder();
					convertView = mInflater.inflate(R.layout.shop_griditem,
							null);
					hold.gridItemImage = (ImageView) convertView
							.findViewById(R.id.shop_gridItemImage);
					hold.shop_dl = (ImageView) convertView
							.findViewById(R.id.shop_dl);
	
					hold.gridItemName = (TextView) convertView
							.findViewById(R.id.shop_gridItemName);
	
					hold.gridItemShopprice = (TextView) convertView
							.findViewById(R.id.shop_gridItemShopprice);
	
					hold.gridItemMarketprice = (TextView) convertView
							.findViewById(R.id.shop_gridItemMarketprice);
					hold.shop_suggested_price = (TextView) convertView
							.findViewById(R.id.shop_suggested_price);
					hold.shop_profit_price = (TextView) convertView
							.findViewById(R.id.shop_profit_price);
					convertView.setTag(hold);
				} else {
					hold = (ViewHolder) convertView.getTag();
				}
	
			final ShopAgoodsBeanHot bean = mlist.get(position);
				String url = bean.thumb;
				// The image view is tagged with its URL before ImageLoaderUtil is asked to load
				// it. ic_launcher is passed for both the placeholder and the error image.
				hold.gridItemImage.setTag(url);
				ImageLoaderUtil.getImage(mContext, hold.gridItemImage, url,
						R.drawable.ic_launcher, R.drawable.ic_launcher, 0, 0);
	
				hold.gridItemName.setText(bean.name);
				
				// A uid of "0" means no user, so every price field and the agency badge are
				// hidden, leaving only the image and name.
				if(uid.equals("0")){
					hold.gridItemShopprice.setVisibility(View.GONE);
					hold.gridItemMarketprice.setVisibility(View.GONE);
					hold.shop_suggested_price.setVisibility(View.GONE);
					hold.shop_profit_price.setVisibility(View.GONE);
					hold.shop_dl.setVisibility(View.GONE);
				}else{
					hold.gridItemMarketprice.setText("市场采购价:" + bean.market_price);
					hold.shop_profit_price.setText(bean.profit_price);
					// isapplyagency "0" shows the apply badge, and tapping it opens the terms
					// popup. Any other value shows the applied badge and clears the click
					// handler.
					if(bean.isapplyagency.equals("0")){
						hold.shop_dl.setBackgroundResource(R.drawable.agent_sq);
						hold.shop_dl.setOnClickListener(new View.OnClickListener(){
				            	@Override
				            	public void onClick(View v) {
				            		showWindow(v, bean.id,"0");
				            	}
				                
				            });
					}else{
						hold.shop_dl.setBackgroundResource(R.drawable.agent_sq_y);
						hold.shop_dl.setOnClickListener(null);
					}
					
					// When is_on_price is "0", prices are shown only to agents. A non-agent
					// (isagency "0") gets no price and no suggested price. An agent gets the
					// agent_y badge, which replaces the one set above.
					if(bean.is_on_price.equals("0")){
						if(bean.isagency.equals("0")){
							hold.gridItemShopprice.setVisibility(View.GONE);
							hold.shop_suggested_price.setVisibility(View.GONE);
						}else{
							hold.shop_dl.setBackgroundResource(R.drawable.agent_y);
							// An empty promote_price falls back to shop_price. For example,
							// promote "" and shop "12.00" shows "12.00", while promote "9.50"
							// shows "9.50".
							if(bean.promote_price.equals("")){
								hold.gridItemShopprice.setText(bean.shop_price);
							}else{
								hold.gridItemShopprice.setText(bean.promote_price);
							}			
							hold.shop_suggested_price.setText("建议售价:"+bean.suggested_price);
						}
							
					}else{
						if(bean.promote_price.equals("")){
							hold.gridItemShopprice.setText(bean.shop_price);
						}else{
							hold.gridItemShopprice.setText(bean.promote_price);
						}			
						hold.shop_suggested_price.setText("建议售价:"+bean.suggested_price);
					}
				}
				
			    
				return convertView;
			}
	
			/**
			 * Caches one cell's child views so that getView can rebind them without looking them
			 * up again.
			 */
			class ViewHolder {
				public TextView gridItemName, gridItemShopprice, gridItemMarketprice,shop_suggested_price;
				public ImageView gridItemImage,shop_dl;
				public TextView shop_profit_price;
	
			}
		}
	 /**
	  * Binds the "new" goods to grid cells with the same layout and rules as
	  * ShopAgoodsHotAdapters, reading ShopAgoodsBeanNew instead. A rule change usually has to be
	  * made in both adapters.
	  */
	 public class ShopAgoodsNewAdapters extends BaseAdapter {
			private List<ShopAgoodsBeanNew> mlist;
			private LayoutInflater mInflater;
			private String uid;
			private Context mContext;
			public ShopAgoodsNewAdapters(Context context,
					List<ShopAgoodsBeanNew> list, String uid) {
				this.mInflater = LayoutInflater.from(context);
				this.mlist = list;
				this.mContext = context;
				this.uid = uid;
			}
			/**
			 * Swaps in the new list and tells the grid to redraw, as in the hot adapter.
			 */
			public void SetChanged(List<ShopAgoodsBeanNew> list) {
				this.mlist = list;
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

			@Override
			@SuppressLint({ "ViewHolder", "InflateParams" })
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder hold;
				// Cells are reused through the holder in the view's tag. Visibility and click
				// handlers stay on a cell until they are set again below.
				if (convertView == null) {
					hold = new ViewHolder();
					convertView = mInflater.inflate(R.layout.shop_griditem,
							null);
					hold.gridItemImage = (ImageView) convertView
							.findViewById(R.id.shop_gridItemImage);
					hold.shop_dl = (ImageView) convertView
							.findViewById(R.id.shop_dl);
	
					hold.gridItemName = (TextView) convertView
							.findViewById(R.id.shop_gridItemName);
	
					hold.gridItemShopprice = (TextView) convertView
							.findViewById(R.id.shop_gridItemShopprice);
	
					hold.gridItemMarketprice = (TextView) convertView
							.findViewById(R.id.shop_gridItemMarketprice);
					hold.shop_suggested_price = (TextView) convertView
							.findViewById(R.id.shop_suggested_price);
					hold.shop_profit_price = (TextView) convertView
							.findViewById(R.id.shop_profit_price);
					convertView.setTag(hold);
				} else {
					hold = (ViewHolder) convertView.getTag();
				}
	
			final ShopAgoodsBeanNew bean = mlist.get(position);
				String url = bean.thumb;
				hold.gridItemImage.setTag(url);
				ImageLoaderUtil.getImage(mContext, hold.gridItemImage, url,
						R.drawable.ic_launcher, R.drawable.ic_launcher, 0, 0);
	
				hold.gridItemName.setText(bean.name);
				// A uid of "0" hides all prices and the badge.
				if(uid.equals("0")){
					hold.gridItemShopprice.setVisibility(View.GONE);
					hold.gridItemMarketprice.setVisibility(View.GONE);
					hold.shop_suggested_price.setVisibility(View.GONE);
					hold.shop_profit_price.setVisibility(View.GONE);
					hold.shop_dl.setVisibility(View.GONE);
				}else{
					hold.gridItemMarketprice.setText("市场采购价:" + bean.market_price);
					hold.shop_profit_price.setText(bean.profit_price);
					// An isapplyagency of "0" shows the apply badge, and tapping it opens the
					// terms popup for this item's id. Any other value shows the applied badge and
					// removes the handler.
					if(bean.isapplyagency.equals("0")){
						hold.shop_dl.setBackgroundResource(R.drawable.agent_sq);
						hold.shop_dl.setOnClickListener(new View.OnClickListener(){
				            	@Override
				            	public void onClick(View v) {
				            		showWindow(v, bean.id,"0");
				            	}
				                
				            });
					}else{
						hold.shop_dl.setBackgroundResource(R.drawable.agent_sq_y);
						hold.shop_dl.setOnClickListener(null);
					}
					// When is_on_price is "0", only agents see prices and get the agent_y badge.
					// Otherwise every logged-in user sees them. promote_price wins over shop_price
					// whenever it is non-empty.
					if(bean.is_on_price.equals("0")){
						if(bean.isagency.equals("0")){
							hold.gridItemShopprice.setVisibility(View.GONE);
							hold.shop_suggested_price.setVisibility(View.GONE);
						}else{
							hold.shop_dl.setBackgroundResource(R.drawable.agent_y);
							if(bean.promote_price.equals("")){
								hold.gridItemShopprice.setText(bean.shop_price);
							}else{
								hold.gridItemShopprice.setText(bean.promote_price);
							}			
							hold.shop_suggested_price.setText("建议售价:"+bean.suggested_price);
						}
							
					}else{
						if(bean.promote_price.equals("")){
							hold.gridItemShopprice.setText(bean.shop_price);
						}else{
							hold.gridItemShopprice.setText(bean.promote_price);
						}			
						hold.shop_suggested_price.setText("建议售价:"+bean.suggested_price);
					}
				}
				return convertView;
			}
	
			class ViewHolder {
				public TextView gridItemName, gridItemShopprice, gridItemMarketprice,shop_suggested_price;
				public ImageView gridItemImage,shop_dl;
				public TextView shop_profit_price;
			}
		} 
}
