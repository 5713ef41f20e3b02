/*
 * Shows the signed-in user's collected goods in a paged list and opens a tapped item in
 * CaiPuCreateShouBianActivity. onCreate reads the user id, then a thread-pool task posts message 1
 * to mHandler, which calls Collection on the main thread to fetch one page with Volley. Each
 * response fills the shared collectionBeans list, which the adapter holds by reference, and
 * switches between the list and the empty view. Reaching the list's end triggers onLoad, which
 * after a delay calls getLoadData to request the next page until nowpage reaches pagecount.
 * onDestroy cancels pending requests by tag and nulls the views and the list, so onLoad checks for
 * null before using them.
 */
package com.daldetor.gongxiao.page.caipu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.Bean.CollectionBean;
import com.daldetor.gongxiao.page.LoadListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收藏
 */
public class CaiPuCollectActivity extends BaseActivity implements LoadListView.ILoadListener, View.OnClickListener {

	/**
	 * Points at the most recently created instance. It is set in onCreate and cleared in
	 * onDestroy.
	 */
	public static CaiPuCollectActivity instance;
	/**
	 * Created on the first non-empty page and bound to collectionBeans itself, so rows appended to
	 * that list appear after a refresh.
	 */
	CaiPuCollectAdapter collectionAdapter;

	private LoadListView collectionList;// 列表

	/**
	 * Rows shown by the list: page 1 clears it, later pages append to it, and item clicks index
	 * into it by position.
	 */
	List<CollectionBean> collectionBeans = new ArrayList<CollectionBean>();// 数据实体类

	private LinearLayout collectionNone;// 没有收藏的显示
	private ImageButton collectionbtn;// 回退键
	
	private EditText search_box;//搜索
	
	String urlCollection = AddressData.URLheadS2	// 收藏地址
			+ "index.php?c=user&a=collectlist&uid=";
	SharedPreferences pref;
	String userId = "";// 存放用户id

	/**
	 * Page number sent with the next request; it starts at 1 and only getLoadData raises it.
	 */
	int page = 1;// 当前页
	/**
	 * pagecount and nowpage are copied from the pageinfo of the latest response and stay 0 until a
	 * response carries pageinfo.
	 */
	int pagecount;// 一共多少页
	int nowpage;
	int num;
	/**
	 * Set once no pages remain; onLoad passes it to the list.
	 */
	private boolean over;

	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/** 去掉标题栏 **/
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uc_collection);
		AppClose.getInstance().addActivity(this);
		instance = this;

		init_view();

		/** 访问网络 **/
		MyThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				mHandler.sendMessage(message);
			}
		});

		collectionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick( AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Position indexes collectionBeans directly; the selected goods_id and fixed flag
				// extras go to the detail screen.
				Intent in = new Intent(CaiPuCollectActivity.this,
						CaiPuCreateShouBianActivity.class);
				in.putExtra("good_ID",
						collectionBeans.get(position).goods_id);
				in.putExtra("jiafeiType", "1");
				in.putExtra("daibianji", "");
				in.putExtra("DAIBIAN", "1");
				in.putExtra("ifshoucang", "sc");
				in.putExtra("ShouBian", "1");
				startActivity(in);

			}
		});

	}
	/** 更新UI **/
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage( Message msg) {
			// Only what 1 is handled, and onCreate sends it once.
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

	/**
	 * 收藏
	 */
	public void Collection() {
		// The first page empties the list first; later pages are appended to the rows already
		// shown. After onDestroy the list is null and clearing is skipped.
		if (collectionBeans != null && page == 1) {
			collectionBeans.clear();
		}
		// Example: userId 12, page 2 and a saved CityId of 5 give
		// ...&uid=12&page=2&brand_id=&cityid=5&identity=0&is_attention=1; with no saved city,
		// cityid=0 is sent.
		String URLollection = AddressData.URLhead
				+ "?c=category&a=collectlist&uid="
				+ userId + "&page=" + page + "&brand_id="
				+ "&cityid=" + prefCityIds.getString("CityId", "0")
				 + "&identity=0"
				+ "&is_attention=1";
		System.out.println("收藏商品:"+URLollection);
		JsonObjectRequest collectionResult = new JsonObjectRequest(
				Request.Method.GET, URLollection, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject result) {
						try {
							String data = result.getString("data");
							JSONObject object = new JSONObject(data);
							// The server can send pageinfo as the text null; then pagecount and
							// nowpage keep their earlier values.
							if (!result.getJSONObject("data")
									.getString("pageinfo").equals("null")) {
								String pagecounts = object.getJSONObject(
										"pageinfo").getString("pagecount");
								pagecount = Integer
										.valueOf(pagecounts); // 总页数
								String st = object.getJSONObject("pageinfo")
										.getString("nowpage");
								nowpage = Integer.valueOf(st); // 当前页
							}
							// When goodslist is the text null the screen is left unchanged; an
							// empty array, on any page, hides the list and shows collectionNone.
							if (!result.getJSONObject("data")
									.getString("goodslist").equals("null")) {
								JSONArray goodListArray = object
										.getJSONArray("goodslist");
								num = goodListArray.length();
								if (num > 0) {
									collectionNone.setVisibility(View.GONE);
									collectionList.setVisibility(View.VISIBLE);
									for (int i = 0; i < num; i++) {
										String id = goodListArray
												.getJSONObject(i).getString(
														"goods_id");
										String name = goodListArray
												.getJSONObject(i).getString(
														"goods_name");

										// Rows with an empty id or name are skipped, so fewer than
										// num rows can be added.
										if (!id.equals("") && !name.equals("")) {
											CollectionBean cBean = new CollectionBean();
											cBean.goods_id = id;
											cBean.goods_name = name;
											cBean.goods_thumb = goodListArray
													.getJSONObject(i)
													.getString("goods_thumb");
											cBean.shop_price = goodListArray
													.getJSONObject(i)
													.getString("shop_price");
											cBean.is_on_price = goodListArray
													.getJSONObject(i)
													.getString("is_on_price");
											cBean.isagency = goodListArray
													.getJSONObject(i)
													.getString("isagency");
											cBean.isverifystatus = goodListArray
													.getJSONObject(i)
													.getString("isverifystatus");
											cBean.isapplyagency = goodListArray
													.getJSONObject(i)
													.getString("isapplyagency");
											cBean.supplier_name = goodListArray
													.getJSONObject(i)
													.getString("supplier_name");
											collectionBeans.add(cBean);
										}
									}
									showListView(collectionBeans);
								} else {
									collectionNone.setVisibility(View.VISIBLE);
									collectionList.setVisibility(View.GONE);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse( VolleyError error) {
						Toast.makeText(CaiPuCollectActivity.this,
								"网络请求超时", Toast.LENGTH_LONG).show();
					}
				});
		// The tag lets onDestroy cancel this request so its response is not delivered to the
		// fields it nulls.
		collectionResult.setTag("collectionResult");
		Myapplication.getHttpQueues().add(collectionResult);
	}
	
	/**
	 * 显示列表数据
	 * @param Omlist
	 */
	private void showListView( List<CollectionBean> Omlist) {
		// The first call registers this activity as the list's load listener and creates the
		// adapter on collectionBeans; later calls only pass the list along for a refresh.
		if (collectionAdapter == null) {
			if (collectionList != null) {
				collectionList.setInterface(this);
				collectionAdapter = new CaiPuCollectAdapter(this, collectionBeans);
				collectionList.setAdapter(collectionAdapter);
			}
		} else {
			collectionAdapter.onDateChange(Omlist);
		}
	}
	
	/**
	 * 下拉加载数据
	 */
	private void getLoadData() {
		// Example: pagecount 3 and nowpage 1 raise page to 2 and request it; once a response
		// reports nowpage 3, the next call sets over instead. With no pageinfo yet, both are 0 and
		// over is set at once.
		if (nowpage >= pagecount) {
			over = true;
		} else {
			page++;
			Collection();
		}
	}
	

	/**
	 * 加载监听
	 */
	@Override
	public void onLoad() {
		// The delayed block runs on the main thread and is skipped after onDestroy, when
		// collectionBeans is null; the refresh here shows the list as it is now, because the next
		// page's rows arrive later through Collection's response.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (collectionBeans != null) {
					getLoadData();
					collectionList.over(over);
					collectionList.loadComplete();
					collectionAdapter.onDateChange(collectionBeans);
				}
			}
		}, 1500);
	}
	
	
	/**
	 * 定义组件
	 */
	private void init_view() {

		View xian_gone = findViewById(R.id.xian_gone);
		RelativeLayout sou_gone = (RelativeLayout) findViewById(R.id.sou_gone);
		xian_gone.setVisibility(View.VISIBLE);
		sou_gone.setVisibility(View.VISIBLE);
		TextView linear_search = (TextView) findViewById(R.id.linear_search);
		search_box = (EditText) findViewById(R.id.search_box);
		linear_search.setOnClickListener(this);
		
		collectionList = (LoadListView) findViewById(R.id.collectionList);
		collectionNone = (LinearLayout) findViewById(R.id.collectionNone);
		collectionbtn = (ImageButton) findViewById(R.id.collectionbtn);
		pref = getSharedPreferences("User",
				Context.MODE_PRIVATE);
		// The stored user_id goes into every request; if none is saved, uid=0 is sent.
		userId = pref.getString("user_id", "0");

		collectionbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick( View v) {
				CaiPuCollectActivity.this.finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Cancelling first keeps a late response from running against the fields nulled below.
		Myapplication.getHttpQueues().cancelAll("collectionResult");
		collectionList = null;
		collectionNone = null;
		collectionbtn = null;
		collectionBeans = null;
		collectionAdapter = null;
		// Cleared only while it still points here, so a newer instance keeps its reference.
		if (instance == this) {
			instance = null;
		}
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onClick( View v) {
		switch (v.getId()) {
		case R.id.linear_search:
			// An empty box only shows a toast; otherwise the text is stored as searchName through
			// edits and committed before CaiPuSearchCoActivity starts.
			if (!search_box.getText().toString().equals("")) {
				edits.putString("searchName", search_box.getText().toString());
				edits.commit();
				Intent in=new Intent();
				in.setClass(CaiPuCollectActivity.this, CaiPuSearchCoActivity.class);
				startActivity(in);
			} else {
				Toast.makeText(CaiPuCollectActivity.this, "请输入搜索内容",
						Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

}
