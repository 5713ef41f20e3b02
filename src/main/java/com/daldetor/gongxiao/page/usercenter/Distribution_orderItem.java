/*
 * Shows the detail of one order. onCreate takes the user id from the "User" preferences and the
 * "goodid" and "user_name" extras, binds the views in init, then calls orderItemData. That method
 * requests the order detail and fills the header TextViews and a ListView of ordered goods from
 * the response's "data" object. A network error shows a short toast, while malformed JSON is only
 * logged.
 */
package com.daldetor.gongxiao.page.usercenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.Adapter.Distribution_orderItemAdapter;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.Bean.Distribution_orderItemBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单
 * 
 * 
 */
public class Distribution_orderItem extends BaseActivity{

	/**
	 * uid comes from the "user_id" preference (default empty string), while gid and uname come
	 * from the intent; all three are used as-is.
	 */
	private String uid,gid,uname;
	private TextView tv,tv1,tv2,tv3,tv4,tv5,tv6;
	
	private ListView list;
	
	private List<Distribution_orderItemBean> orderList;
	
	private ImageButton ib;
	
	private SharedPreferences sp;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.orderitem);
		
		sp = getSharedPreferences("User", Context.MODE_PRIVATE);
		uid = sp.getString("user_id", "");
		Intent in = getIntent();
		gid = in.getStringExtra("goodid");
		uname = in.getStringExtra("user_name");
		
		ib = (ImageButton)findViewById(R.id.orderitem_back);

		ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Views are bound before the request is queued, so the callback always finds them set.
		init();
		
		orderItemData();
	}
	private void init(){
		
		tv1 = (TextView)findViewById(R.id.orderitem_tv1);
		tv2 = (TextView)findViewById(R.id.orderitem_tv2);
		tv3 = (TextView)findViewById(R.id.orderitem_tv3);
		tv4 = (TextView)findViewById(R.id.orderitem_tv4);
		tv5 = (TextView)findViewById(R.id.orderitem_tv5);
		tv6 = (TextView)findViewById(R.id.orderitem_tv6);
		list = (ListView)findViewById(R.id.orderitem_list);
		tv = (TextView)findViewById(R.id.orderitem_tv);
	}

	/**
	 * 我的订单详情
	 */
	private void orderItemData() {
		// For example, uid "7" and gid "30" give URLhead +
		// "?c=user&a=dist_order_detail&uid=7&id=30".
		String url = AddressData.URLhead + "?c=user&a=dist_order_detail&uid=" + uid+"&id="+gid;// 拼接地址
		JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {

							JSONObject jo = response.getJSONObject("data");
							
							// The name comes from the intent, not from the response, but it only
							// appears once a response with a "data" object arrives.
							tv.setText(uname);
							
							// Status "0" shows completed, "1" shows returned and "2" shows in
							// progress; any other value leaves tv1 with its layout text.
							String at = jo.getString("order_status");
							
							if(at.equals("0")){
								tv1.setText("已完成");//订单状态
							}
							if(at.equals("1")){
								tv1.setText("退单");//订单状态
							}
							if(at.equals("2")){
								tv1.setText("进行中");//订单状态
							}
							
							tv2.setText(jo.getString("order_amount"));//订单累积金额
							tv3.setText(jo.getString("income_amount"));//订单累积流水
							tv4.setText(jo.getString("order_time"));//签单日期
									
									
							tv5.setText(jo.getString("order_sn"));//订单编号
							tv6.setText(jo.getString("pay_name"));//支付方式
							
							// If "order_goods" is missing or is not an array, JSONException skips
							// the list, and the header fields set above keep their values.
							JSONArray ja = jo.getJSONArray("order_goods");//订单商品列表
							// Each response builds a fresh list and a new adapter, replacing
							// whatever the ListView showed before.
							orderList = new ArrayList<Distribution_orderItemBean>();
							int in = ja.length();
							for(int i=0;i<in;i++){
								Distribution_orderItemBean item = new Distribution_orderItemBean();
								item.goods_name = ja.getJSONObject(i).getString("goods_name");
								item.subtotal = ja.getJSONObject(i).getString("subtotal");
								item.goods_attr = ja.getJSONObject(i).getString("goods_attr");
								orderList.add(item);
							}
							
							list.setAdapter(new Distribution_orderItemAdapter(Distribution_orderItem.this,orderList));
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(Distribution_orderItem.this, "加载失败", Toast.LENGTH_SHORT).show();
					}
				});

		req.setTag("orderItemData");
		Myapplication.getHttpQueues().add(req);
	}
}
