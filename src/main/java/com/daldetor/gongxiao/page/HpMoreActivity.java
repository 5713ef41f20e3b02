/*
 * Shows a grid of goods loaded from a URL that the launching Intent supplies, under a title taken
 * from another extra. onCreate runs init to read the extras and bind the views, then has a pool
 * thread post message 1 to mHandler. mHandler is created on the main thread, so AllGoodsMethod
 * runs there and queues a Volley GET. Its response fills a new TypegoodsBean list from the "data"
 * array and replaces the grid's adapter. The click listener reads that same list field, so a
 * tapped cell opens ClassificationGoodsCart with the matching item's id.
 */
package com.daldetor.gongxiao.page;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.MyThreadPool;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.Adapter.TypeGoodsAdapter;
import com.daldetor.gongxiao.page.Bean.TypegoodsBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** 首页跳转更多
 */
public class HpMoreActivity extends BaseActivity {
	/**
	 * init fills these from the extras "tyurl", "typet", "type" and "tyuid"; url must be set
	 * before AllGoodsMethod builds its request.
	 */
	String url = "", title = "", type = "", uid = "";
	TypeGoodsAdapter typeGoodsAdapter;
	/**
	 * Replaced by a new list on each response; grid positions index straight into it because the
	 * adapter is built from this list.
	 */
	List<TypegoodsBean> typegoodsBean;
	private ImageButton hpmbackbtn;
	private TextView hpmtitle;
	private GridView hpmGridView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hpmoregoods);
		AppClose.getInstance().addActivity(this);
		// Must run before the request is scheduled, since it sets url and hpmGridView, which the
		// response uses.
		init();
		// The pool thread only posts a message; the network call and the adapter swap happen on
		// the handler's main thread.
		MyThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				Message m = new Message();
				m.what = 1;
				mHandler.sendMessage(m);
			}
		});
		hpmGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent in = new Intent();
				in.putExtra("id", typegoodsBean.get(position).id.toString());
				in.setClass(HpMoreActivity.this, ClassificationGoodsCart.class);
				startActivity(in);
			}
		});
	}
	
	/**
	 * Only what == 1 triggers a load; any other value goes straight to the superclass.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				AllGoodsMethod();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/** 首页更多商品
	 */
	protected void AllGoodsMethod() {
		JsonObjectRequest mosResult = new JsonObjectRequest(Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject result) {
				TypegoodsBean cBean;
				// A fresh list is made before parsing, so a failed parse still leaves a list for
				// the adapter below.
				typegoodsBean = new ArrayList<TypegoodsBean>();
				try {
					String spp;
					// When "data" reads as the text "null", parsing is skipped and the grid is
					// shown empty.
					if(!result.getString("data").equals("null")){
						JSONArray object = result.getJSONArray("data");
						int catnum = object.length();
						for (int i = 0; i < catnum; i++) {
							cBean = new TypegoodsBean();
							cBean.id = object.getJSONObject(i).getString("id");
							cBean.name = object.getJSONObject(i).getString("name");
							cBean.market_price = object.getJSONObject(i).getString("market_price");
							cBean.shop_price = object.getJSONObject(i).getString("shop_price");
							spp = object.getJSONObject(i).getString("promote_price");//促销价格
							// Empty or zero promotion prices such as "0" or "￥0元" become "", so
							// the adapter sees no promotion; any other text is kept unchanged.
							if (spp.equals("") || spp.equals("￥0.00元" )|| spp.equals("￥0元" ) || spp.equals("0")) {
								cBean.promote_price = "";
							} else {
								cBean.promote_price = spp;
							}
							cBean.thumb = object.getJSONObject(i).getString("thumb");	
							typegoodsBean.add(cBean);
						}		
					}
				} catch (Exception e) {
					Toast.makeText(HpMoreActivity.this, "数据加载失败，请稍后重试", Toast.LENGTH_LONG).show();

				}
				// Runs after the try block even when parsing failed, so the grid shows whatever
				// items were read before the exception.
				typeGoodsAdapter = new TypeGoodsAdapter(HpMoreActivity.this,typegoodsBean,uid);
				// The old adapter is dropped first so the grid rebinds from the new list.
				hpmGridView.setAdapter(null);
				hpmGridView.setAdapter(typeGoodsAdapter);

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(HpMoreActivity.this, "网络请求超时，请检查网络", Toast.LENGTH_LONG).show();
			}
		});
		// The tag groups this request on the application-wide Volley queue, where requests can be
		// cancelled by tag.
		mosResult.setTag("hpmoregoods");
		Myapplication.getHttpQueues().add(mosResult);
	}
	
	private void init() {
		hpmtitle = (TextView) findViewById(R.id.hpmtitle);
		hpmbackbtn = (ImageButton) findViewById(R.id.hpmbackbtn);
		hpmGridView = (GridView) findViewById(R.id.hpmGridView);
		
		Intent intent = getIntent();
		url = intent.getStringExtra("tyurl");
		title = intent.getStringExtra("typet");
		type = intent.getStringExtra("type");
		uid = intent.getStringExtra("tyuid");
		
		hpmtitle.setText(title);
		
		hpmbackbtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
	}



}
