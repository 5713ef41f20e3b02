/*
 * Lists the user's favourite goods in a LoadListView that fetches further pages when the user
 * pulls up. onCreate reads the user id, then a pool thread posts message 1 to mHandler, which
 * requests the first page. Each response appends goods to the shared collectionBeans list and
 * either creates the adapter or refreshes it. onLoad, the ILoadListener callback registered with
 * the list in showListView, waits 1.5 seconds. It then either marks the list as finished or raises
 * page and requests the next page. Tapping a row opens ClassificationGoodsCart with that row's
 * goods id.
 */
package com.daldetor.gongxiao.page.usercenter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.MyThreadPool;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.Adapter.CollectionAdapter;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.Bean.CollectionBean;
import com.daldetor.gongxiao.page.ClassificationGoodsCart;
import com.daldetor.gongxiao.page.LoadListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的收藏
 *
 */
public class CollectionActivity extends BaseActivity implements LoadListView.ILoadListener{

	private LoadListView collectionList;
	private LinearLayout collectionNone;
	private ImageButton collectionbtn;

	/**
	 * Shared across all pages and never cleared, so each loaded page is appended after the earlier
	 * ones.
	 */
	List<CollectionBean> collectionBeans = new ArrayList<CollectionBean>();
	CollectionAdapter collectionAdapter;

	String urlCollection = AddressData.URLheadS2 + "index.php?c=user&a=collectlist" + "&uid=";

	String userId = "";
	int page = 1;
	/**
	 * pagecount and nowpage come from the last response whose "pageinfo" was not null; they stay 0
	 * until such a response arrives.
	 */
	int num,pagecount,nowpage;
	/**
	 * Set true once nowpage has reached pagecount, then passed to collectionList.over.
	 */
	private boolean over;

	SharedPreferences pref;

	public Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Collection();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.uc_collection);
		AppClose.getInstance().addActivity(CollectionActivity.this);
		init_view();
		MyThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		});

		// arg2 indexes collectionBeans; a position outside it is caught and only logged, so no
		// page opens.
		collectionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				try {
					Intent intent = new Intent();
					// The "collection" extra marks that the goods page was opened from favourites.
					intent.putExtra("collection", "收藏");
					intent.putExtra("id", collectionBeans.get(arg2).goods_id);
					intent.setClass(CollectionActivity.this, ClassificationGoodsCart.class);
					startActivity(intent);
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}

			}
		});
	}


	private void Collection(){

		// For example, page 2 gives a URL containing "&page=2&brand_id=&cityid=" followed by the
		// stored CityId, or "0" if none is stored; brand_id is sent empty.
		String URLollection = AddressData.URLhead + "?c=category&a=collectlist" 
				+ "&uid=" + userId + "&page=" + page
				+ "&brand_id=" + "&cityid=" + prefCityIds.getString("CityId", "0")+ "&identity=1";// 获取地理信息;

		System.out.println("收藏商品:"+URLollection);

		JsonObjectRequest collectionResult = new JsonObjectRequest(Method.GET, URLollection
				, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject result) {
				try {
					String data = result.getString("data");
					JSONObject object = new JSONObject(data);
					// 如果pageinfo字段返回空对象则忽略
					if(!result.getJSONObject("data").getString("pageinfo").equals("null")){
						String pagecounts = object.getJSONObject("pageinfo").getString("pagecount");
						pagecount = Integer.valueOf(pagecounts);
						String st = object.getJSONObject("pageinfo").getString("nowpage");
						nowpage = Integer.valueOf(st);
					}
					// 如果goodslist字段返回空对象或不存在则忽略
					if (!result.getJSONObject("data").getString("goodslist").equals("null")) {
						JSONArray goodListArray = object.getJSONArray("goodslist");
						num = goodListArray.length();

						// A page with no goods shows collectionNone and hides the list.
						if (num>0) {
							collectionNone.setVisibility(View.GONE);
							collectionList.setVisibility(View.VISIBLE);
							for (int i = 0; i < num; i++) {
								String id = goodListArray.getJSONObject(i)
										.getString("goods_id");
								String name = goodListArray.getJSONObject(i)
										.getString("goods_name");
								// Entries with an empty goods_id or goods_name are dropped, so the
								// list can hold fewer rows than num.
								if(!id.equals("") && !name.equals("")){
									CollectionBean cBean = new CollectionBean();
									cBean.goods_id = id;
									cBean.goods_name = name;
									cBean.goods_thumb = goodListArray.getJSONObject(i)
											.getString("goods_thumb");
									cBean.shop_price = goodListArray.getJSONObject(i)
											.getString("shop_price");
									cBean.is_on_price = goodListArray.getJSONObject(i)
											.getString("is_on_price");

									cBean.isagency = goodListArray.getJSONObject(i)
											.getString("isagency");
									cBean.isverifystatus = goodListArray.getJSONObject(i)
											.getString("isverifystatus");
									cBean.isapplyagency = goodListArray.getJSONObject(i)
											.getString("isapplyagency");
									collectionBeans.add(cBean);
								}
							}
							showListView(collectionBeans);

						}else{
							collectionNone.setVisibility(View.VISIBLE);
							collectionList.setVisibility(View.GONE);
						}
					}
				} catch (Exception e) {
					// Parse errors are only logged; unlike network errors, no toast is shown.
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(CollectionActivity.this, "网络请求超时", Toast.LENGTH_LONG).show();
			}
		});

		// The tag lets onDestroy cancel this request.
		collectionResult.setTag("collectionResult");
		Myapplication.getHttpQueues().add(collectionResult);
	}

	private void showListView(List<CollectionBean> Omlist){
		// The first call creates the adapter and registers this activity as the load listener;
		// later calls only push the list to onDateChange.
		if(collectionAdapter==null){
			if (collectionList!=null) {
				collectionList.setInterface(this);
				collectionAdapter = new CollectionAdapter(CollectionActivity.this,collectionBeans);
				collectionList.setAdapter(collectionAdapter);
			}
		}else{
			collectionAdapter.onDateChange(Omlist);
		}
	}

	private void getLoadData(){
		// With nowpage 3 and pagecount 3, over becomes true; with nowpage 1 and pagecount 3, page
		// 2 is requested. nowpage only changes when a response arrives.
		if(nowpage>=pagecount){
			over=true;
		}else{
			page++;
			Collection();
		}
	}

	// 上拉刷新
	@Override
	public void onLoad() {
		// The 1500 ms delay runs on the main thread; the null check covers onDestroy having
		// cleared collectionBeans in the meantime.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				if (collectionBeans!=null) {
					getLoadData();
					// 停止判断是否还有下一页
					collectionList.over(over);
					collectionList.loadComplete();
					collectionAdapter.onDateChange(collectionBeans);
				}
			}
		},1500);
	}



	private void init_view(){

		collectionList = (LoadListView) findViewById(R.id.collectionList);
		collectionNone = (LinearLayout) findViewById(R.id.collectionNone);
		collectionbtn = (ImageButton) findViewById(R.id.collectionbtn);

		pref = getSharedPreferences("User", MODE_PRIVATE);
		// A missing "user_id" falls back to "0", which is sent as uid.
		userId = pref.getString("user_id", "0");

		collectionbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Cancelling here keeps a pending response from touching the views nulled below.
		Myapplication.getHttpQueues().cancelAll("collectionResult");
		collectionList = null;
		collectionNone = null;
		collectionbtn = null;
		collectionBeans = null;
		collectionAdapter = null;
		System.gc();
		super.onDestroy();
	}

}
