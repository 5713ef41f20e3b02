/*
 * Lists the user's return records with paging done on the client. returngoodsJson fetches the
 * whole array once and keeps it in ja. It builds beans for at most the first 10 entries and hands
 * them to showListView. Each bottom-load waits 1.5 s, then getLoadData copies up to 10 more
 * entries from ja into listVo without a new request, and sets over when none remain.
 * Pull-to-refresh waits 0.5 s on a pool thread and then refetches through mHandler. onDestroy
 * releases the views and lists and nulls fields, which the refresh handler and onLoad check before
 * acting.
 */
package com.daldetor.gongxiao.page.usercenter;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.MyThreadPool;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.Adapter.ReturngoodsActivityAdapter;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.Bean.ReturngoodsActivityBean;
import com.daldetor.gongxiao.page.LoadListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的退货
 *
 */
public class ReturngoodsActivity extends BaseActivity implements LoadListView.ILoadListener,SwipeRefreshLayout.OnRefreshListener{
	

	/**
	 * Container that receives the empty-state image and text when the server returns no records.
	 */
	private RelativeLayout layout;
	/**
	 * 加载显示所有订单的listview
	 */
	private  LoadListView list;
	/**
	 * 退货记录adapter
	 */
	ReturngoodsActivityAdapter returngoodsActivityAdapter;

	/**
	 * 返回 Imagebutton
	 */
	private ImageButton back;
	/**
	 * 用于数据源
	 */
	private List<ReturngoodsActivityBean> listVo;
	/**
	 * 保存json数据的list
	 */
	JSONArray ja;

	/**
	 * 用户或商家id
	 */
	private String uid;
	/**
	 * 下拉刷新
	 */
	private SwipeRefreshLayout searchSV;
	/**
	 * shareprefernce需要的内容
	 */
	private SharedPreferences pref;
	
	/**
	 * 记录底部自动下拉加载的数据条数
	 */
	private int loadNum;
	/**
	 * 记录当前数据的条数
	 */
	private int num;
	/**
	 * 数据不足10条记录一下当前有多少条
	 */
	private int num2;
	/**
	 * 是否加载完成
	 */
	private boolean over;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uc_returngoods);
		
		AppClose.getInstance().addActivity(this);
		
		pref=this.getSharedPreferences("User", MODE_PRIVATE);
		// Empty when no user is stored; the request is then sent with an empty uid.
		uid=pref.getString("user_id", "");
		layout = (RelativeLayout) findViewById(R.id.uc_returngoodsRL);
		list = (LoadListView) findViewById(R.id.uc_returngoods_list);
		back = (ImageButton) findViewById(R.id.uc_returngoods_back);
		searchSV = (SwipeRefreshLayout) findViewById(R.id.uc_returngoodsRV);
		//加载下拉刷新点击事件
		searchSV.setOnRefreshListener(this);
		//加载下拉刷新的底色
		searchSV.setProgressBackgroundColorSchemeResource(R.color.group_true);
		//加载下拉刷新的颜色
		searchSV.setColorSchemeResources(R.color.blue, R.color.groupt,
		R.color.groupt, R.color.groupt);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		returngoodsJson();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(back!=null){
			back.setOnClickListener(null);
			back=null;
		}
		if(list!=null){
			list.close();
			list.setAdapter(null);
			list=null;
		}
		if(returngoodsActivityAdapter!=null){
			returngoodsActivityAdapter.close();
			returngoodsActivityAdapter=null;
		}
		if(layout!=null){
			layout=null;
		}
		if(searchSV!=null){
			searchSV.setOnRefreshListener(null);
			searchSV=null;
		}
		if(listVo!=null){
			listVo.clear();
			listVo=null;
		}
		
		uid=null;
		ja=null;
		pref=null;
		setContentView(R.layout.a);
	}
	/**
	 * 解析我的退货记录
	 */
	private void returngoodsJson(){
		
		// The uid is inserted into the query together with a fixed identity=1 parameter.
		String url = AddressData.URLhead + "?c=user&a=order_list_return&uid="+uid+"&identity=1";
		
		System.out.println("退货记录url----------"+url);
		
		/* 得到订单的json */
		final JsonObjectRequest total = new JsonObjectRequest(Method.GET, url, null,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject result) {
						/* 得到所有数据list */
						listVo = new ArrayList<ReturngoodsActivityBean>();
						try {

							// The server marks "no records" with a data value that reads as the
							// text "null". In that case the refresh layout is hidden and the
							// placeholder views are added.
							if (!result.getString("data").equals("null")) {
								
								ja = result.getJSONArray("data");
								// num is the total record count, and num2 caps the first page at
								// 10. For example, 23 records show 10 now, leaving 13 for
								// bottom-loads.
								num=ja.length();
								if(num > 10){
									num2 = 10;
								}else{
									num2=num;
								}
								for (int i = 0; i < num2; i++) {
									
									ReturngoodsActivityBean orderlistVo = new ReturngoodsActivityBean();
									orderlistVo.goods_id = ja.getJSONObject(i).getString("goods_id");
									orderlistVo.goods_name = ja.getJSONObject(i).getString("goods_name");
									orderlistVo.goods_number = ja.getJSONObject(i).getString("goods_number");
									orderlistVo.goods_thumb = ja.getJSONObject(i).getString("goods_thumb");
									orderlistVo.return_content = ja.getJSONObject(i).getString("return_content");
									orderlistVo.return_sn = ja.getJSONObject(i).getString("return_sn");
									// The server field "status_back" fills the bean's
									// return_status.
									orderlistVo.return_status = ja.getJSONObject(i).getString("status_back");
									orderlistVo.time = ja.getJSONObject(i).getString("time");
									listVo.add(orderlistVo);
								}
								showListView(listVo);
							} else {
								searchSV.setVisibility(View.GONE);
								goinImg();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						
						arg0.printStackTrace();
					}

				});
		total.setTag("returngoodsJson");
		Myapplication.getHttpQueues().add(total);
	}
	/**
	 * 显示listview
	 * @param Omlist
	 */
	private void showListView(List<ReturngoodsActivityBean> Omlist){
		// On the first call, the load listener is attached and the adapter is created. Later
		// calls, including those after a refresh, only pass the new list to the existing adapter
		// through onDateChange.
		if(returngoodsActivityAdapter==null){
			list.setInterface(this);
			returngoodsActivityAdapter = new ReturngoodsActivityAdapter(this, Omlist);
			if(list!=null){
				list.setAdapter(null);
				list.setAdapter(returngoodsActivityAdapter);//显示adapter
			}
		}else{
			returngoodsActivityAdapter.onDateChange(Omlist);
			
		}
		
		
	}
	/**
	 * 负责底部加载
	 */
	private void getLoadData(){
		// Once every fetched record is in listVo, it only sets over, which tells the list that
		// nothing more will load.
		if(listVo.size()==num){
			over=true;
		}else{
			for (int i = 0; i < num; i++) {
				// listVo grows by one with each add, so this matches consecutive indices starting
				// at the current size until loadNum reaches 10. With num = 23 and 10 shown, one
				// call adds indices 10–19, the next adds 20–22, and the third sets over.
				if(listVo.size()==i&&loadNum<10){
					try {
						ReturngoodsActivityBean orderlistVo = new ReturngoodsActivityBean();
						
						orderlistVo.goods_id = ja.getJSONObject(i).getString("goods_id");
						orderlistVo.goods_name = ja.getJSONObject(i).getString("goods_name");
						orderlistVo.goods_number = ja.getJSONObject(i).getString("goods_number");
						orderlistVo.goods_thumb = ja.getJSONObject(i).getString("goods_thumb");
						orderlistVo.return_content = ja.getJSONObject(i).getString("return_content");
						orderlistVo.return_sn = ja.getJSONObject(i).getString("return_sn");
						orderlistVo.return_status = ja.getJSONObject(i).getString("status_back");
						orderlistVo.time = ja.getJSONObject(i).getString("time");
						listVo.add(orderlistVo);
						loadNum++;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		
	}
	@Override
	public void onLoad() {
		// The Handler binds to the calling thread's looper, and the append is delayed by 1.5 s.
		Handler handler =new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// listVo is null before the first response arrives and after onDestroy, so a
				// pending load then does nothing.
				if(listVo!=null){
					getLoadData();
					// Reset after each page so that the next bottom-load can add up to 10 records
					// again.
					loadNum=0;
					list.over(over);
					showListView(listVo);
					list.loadComplete();
				}
			}
		}, 1500);
	}
	
	/**
	 * 当没有数据时显示的图片
	 */
	private void goinImg() {
		// Builds the empty-state views in code: an image centred in the container and a grey
		// message near the bottom with a 100 px bottom margin.
		ImageView iv = new ImageView(this);
		iv.setBackgroundResource(R.drawable.un_06_2);
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		params4.addRule(RelativeLayout.CENTER_IN_PARENT);
		iv.setLayoutParams(params4);
		
		TextView tv = new TextView(this);
		tv.setText("还没有此类订单哦");
		tv.setTextColor(Color.parseColor("#666666"));
		tv.setTextSize(20);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		params5.addRule(RelativeLayout.CENTER_IN_PARENT);
		params5.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params5.setMargins(0, 0, 0, 100);
		tv.setLayoutParams(params5);
		
		layout.addView(iv);
		layout.addView(tv);
	}

	@Override
	public void onRefresh() {
		//刷新事件
		MyThreadPool.submit(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Sleeps on a pool thread so the refresh spinner stays visible briefly. It
					// then hands control to mHandler on the main thread.
					Thread.sleep(500);
					mHandler.sendEmptyMessage(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	/**
	 * 刷新处理
	 */
	public Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			// onDestroy nulls searchSV and list, so a refresh message that arrives after the
			// screen is destroyed does nothing.
			if(searchSV!=null){
				// Clearing over re-enables bottom-loading for the refetched data. The spinner is
				// stopped right away rather than when the response arrives.
				over=false;
				if(list!=null){
					returngoodsJson();//获取json
				}
				searchSV.setRefreshing(false);
			}
		};
	};
	
	
}
