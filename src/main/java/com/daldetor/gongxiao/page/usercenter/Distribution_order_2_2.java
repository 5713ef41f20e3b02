/*
 * Fetches the signed-in user's distribution orders (t=2) from the server and shows them in three
 * lists, one for each response section "one", "two" and "all". The user id and order type come
 * from the "User" preferences, and changeUrl2 switches the type, empties the lists and fetches
 * again. Each response rebuilds the three bean lists, then a MyThreadPool task posts a message so
 * mHandler runs changeLayout, which gives every list that has rows a new adapter and shows its
 * image. Item clicks open Distribution_orderItem with the order id and user name, but only for a
 * list whose flag changeLayout has set. When all three sections are null, the scroll view is
 * hidden and an empty-state picture and text appear instead.
 */
package com.daldetor.gongxiao.page.usercenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.MyThreadPool;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.Adapter.Distribution_order_2_2Adapter;
import com.daldetor.gongxiao.page.Bean.Distribution_order_2_2bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Distribution_order_2_2 extends Fragment{
	private View view;
	private ListView lv1,lv2,lv3;
	private ImageView iv1,iv2,iv3;
	private ScrollView sv;
	private Context context;
	private Distribution_order_2_2Adapter adapter2_2_1,adapter2_2_2,adapter2_2_3;
	private List<Distribution_order_2_2bean> list1,list2,list3;
	/**
	 * Set to the fragment whose view was created most recently; it stays null until the first
	 * onCreateView.
	 */
	public static Distribution_order_2_2 Instance=null;
	private String url;
	private SharedPreferences sp ;
	private String uid;
	/**
	 * Each flag turns true once changeLayout has filled its list, and the matching click listener
	 * does nothing until then.
	 */
	private boolean one=false,two=false,all=false;
	private RelativeLayout layout;
	
	public Distribution_order_2_2(){
		super();
	}
	/**
	 * A context given here is used instead of the activity; the no-arg constructor leaves it null,
	 * and onCreateView falls back to getActivity().
	 */
	public Distribution_order_2_2(Context context){
		super();
		this.context=context;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.uc_order_2_2, container,false);
		Instance=this;
		lv1=(ListView) view.findViewById(R.id.uc_order2LV1);
		lv2=(ListView) view.findViewById(R.id.uc_order2LV2);
		lv3=(ListView) view.findViewById(R.id.uc_order2LV3);
		iv1=(ImageView) view.findViewById(R.id.uc_order2IV1);
		iv2=(ImageView) view.findViewById(R.id.uc_order2IV2);
		iv3=(ImageView) view.findViewById(R.id.uc_order2IV3);
		layout=(RelativeLayout) view.findViewById(R.id.uc_orderRl2);
		sv =(ScrollView) view.findViewById(R.id.uc_order2sv);
		if(context==null){
			context=getActivity();
		}
		// The id defaults to "" when absent, and that empty value then goes into the uid parameter
		// of every URL built here.
		sp =context.getSharedPreferences("User", Context.MODE_PRIVATE);
		uid=sp.getString("user_id","");
		// Only an order_type of exactly "2" selects type=2; any other value, including the ""
		// default for a missing key, selects type=1.
		if(sp.getString("order_type","").equals("2")){
			url=AddressData.URLhead+"?c=user&a=dist_order&uid="+uid+"&t=2"+"&type=2";
		}else{
			url=AddressData.URLhead+"?c=user&a=dist_order&uid="+uid+"&t=2"+"&type=1";
		}
		orderjson2();
		return view;
	}
	
	/**
	 * Must run after onCreateView, because iv1 to iv3 are dereferenced without a null check; type
	 * 1 requests type=1 and every other int, for example 0 or 3, requests type=2.
	 */
	public void changeUrl2(int type){
		
		if(type==1){
			url=AddressData.URLhead+"?c=user&a=dist_order&uid="+uid+"&t=2"+"&type=1";
		}else{
			url=AddressData.URLhead+"?c=user&a=dist_order&uid="+uid+"&t=2"+"&type=2";
		}
		// Only lists that exist and have rows are emptied, and their adapter is notified only when
		// one was built.
		if(list1!=null&&list1.size()!=0){
			list1.clear();
			if(adapter2_2_1!=null)adapter2_2_1.notifyDataSetChanged();
		}
		if(list2!=null&&list2.size()!=0){
			list2.clear();
			if(adapter2_2_2!=null)adapter2_2_2.notifyDataSetChanged();
		}
		if(list3!=null&&list3.size()!=0){
			list3.clear();
			if(adapter2_2_3!=null)adapter2_2_3.notifyDataSetChanged();
		}
		// The images are hidden until changeLayout shows them again for lists that
		// are not empty.
		iv1.setVisibility(View.GONE);
		iv2.setVisibility(View.GONE);
		iv3.setVisibility(View.GONE);
		orderjson2();
	}
	
	private void orderjson2(){
		System.out.println("订单管理进行中url:"+url);
		JsonObjectRequest jor=new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject arg0) {
				// New lists on every response mean rows from earlier fetches never pile up; a
				// JSONException later still leaves these empty lists behind.
				list1=new ArrayList<Distribution_order_2_2bean>();
				list2=new ArrayList<Distribution_order_2_2bean>();
				list3=new ArrayList<Distribution_order_2_2bean>();
				Distribution_order_2_2bean bean=null;
				try {
					JSONObject jo=arg0.getJSONObject("data");
					// For a JSON null, getString gives the text "null", so this is how an empty
					// section is spotted; a missing key throws instead and skips everything below,
					// including the layout update.
					if(jo.getString("one").equals("null")&&jo.getString("two").equals("null")&&jo.getString("all").equals("null")){
						sv.setVisibility(View.GONE);
						goinImg();
						layout.setVisibility(View.VISIBLE);
					}else{
						sv.setVisibility(View.VISIBLE);
						layout.setVisibility(View.GONE);
						JSONArray ja;
						int length;
						// Only this section also reads the order, pay and shipping status fields;
						// "two" and "all" read six fields each, and any missing field aborts
						// parsing.
						if(!jo.getString("one").equals("null")){
							ja=jo.getJSONArray("one");
							length=ja.length();
							for(int i=0;i<length;i++){
								bean=new Distribution_order_2_2bean();
								bean.user_id=ja.getJSONObject(i).getString("user_id");
								bean.user_name=ja.getJSONObject(i).getString("user_name");
								bean.add_time=ja.getJSONObject(i).getString("add_time");
								bean.order_id=ja.getJSONObject(i).getString("order_id");
								bean.total_amount=ja.getJSONObject(i).getString("total_amount");
								bean.order_status=ja.getJSONObject(i).getString("order_status");
								bean.pay_status=ja.getJSONObject(i).getString("pay_status");
								bean.shipping_status=ja.getJSONObject(i).getString("shipping_status");
								bean.parent_user_id=ja.getJSONObject(i).getString("parent_user_id");
								list1.add(bean);
							}
						}
						if(!jo.getString("two").equals("null")){
							ja=jo.getJSONArray("two");
							length=ja.length();
							for(int i=0;i<length;i++){
								bean=new Distribution_order_2_2bean();
								bean.user_id=ja.getJSONObject(i).getString("user_id");
								bean.user_name=ja.getJSONObject(i).getString("user_name");
								bean.add_time=ja.getJSONObject(i).getString("add_time");
								bean.order_id=ja.getJSONObject(i).getString("order_id");
								bean.total_amount=ja.getJSONObject(i).getString("total_amount");
								bean.parent_user_id=ja.getJSONObject(i).getString("parent_user_id");
								list2.add(bean);
							}
						}
						if(!jo.getString("all").equals("null")){
							ja=jo.getJSONArray("all");
							length=ja.length();
							for(int i=0;i<length;i++){
								bean=new Distribution_order_2_2bean();
								bean.user_id=ja.getJSONObject(i).getString("user_id");
								bean.user_name=ja.getJSONObject(i).getString("user_name");
								bean.add_time=ja.getJSONObject(i).getString("add_time");
								bean.order_id=ja.getJSONObject(i).getString("order_id");
								bean.total_amount=ja.getJSONObject(i).getString("total_amount");
								bean.parent_user_id=ja.getJSONObject(i).getString("parent_user_id");
								
								list3.add(bean);
							}
						}
					}
					// The task only posts message 0, so changeLayout runs later on the handler's
					// Looper thread, not inside this callback; when all sections were null, the
					// lists are empty and changeLayout changes nothing.
					MyThreadPool.submit(new Runnable(){

						@Override
						public void run() {
							mHandler.sendEmptyMessage(0);			
						}
						
					});	
					// Listeners are attached again on every response; they read the list fields
					// and flags at click time, so it doesn't matter that changeLayout may not have
					// run yet.
					listIetm();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				arg0.printStackTrace();
				// On failure the lists and views keep whatever they showed before; only the toast
				// appears.
				Toast.makeText(context, "请重新加载数据", Toast.LENGTH_SHORT).show();
			}
			
		});
		// Volley waits 20000 ms and retries once, growing the timeout by itself times 1.0, so the
		// retry may wait 40000 ms.
		jor.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
		// The tag lets the queue cancel this request through cancelAll("orderjson2").
		jor.setTag("orderjson2");
		Myapplication.getHttpQueues().add(jor);
	}
	/**
	 * Overriding dispatchMessage sends every message to changeLayout, whatever its what value.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			changeLayout();
		};
	};
	
	/**
	 * Expects list1 to list3 to be non-null, which holds once onResponse has run; an empty list
	 * leaves its ListView, adapter, image and flag as they were.
	 */
	private void changeLayout(){
		if(list1.size()!=0){
			adapter2_2_1=new Distribution_order_2_2Adapter(context, list1);
			iv1.setVisibility(View.VISIBLE);
			lv1.setAdapter(null);
			lv1.setAdapter(adapter2_2_1);
			one=true;
		}
		if(list2.size()!=0){
			adapter2_2_2=new Distribution_order_2_2Adapter(context, list2);
			iv2.setVisibility(View.VISIBLE);
			lv2.setAdapter(null);
			lv2.setAdapter(adapter2_2_2);
			two=true;
		}
		if(list3.size()!=0){
			adapter2_2_3=new Distribution_order_2_2Adapter(context, list3);
			iv3.setVisibility(View.VISIBLE);
			lv3.setAdapter(null);
			lv3.setAdapter(adapter2_2_3);
			all=true;
		}
	}
	
	/**
	 * Listeners are skipped for a ListView that is null; the position arg2 indexes straight into
	 * the matching list.
	 */
	private void listIetm(){
		if(lv1!=null){
			lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					if(one){
						Intent in=new Intent();
						// The "goodid" extra carries the order id, not a goods id, and the user
						// name goes along with it.
						in.putExtra("goodid", list1.get(arg2).order_id);
						in.putExtra("user_name", list1.get(arg2).user_name);
						in.setClass(context, Distribution_orderItem.class);
						startActivity(in);
					}
				}
				
			});
		}
		if(lv2!=null){
			lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					if(two){
						Intent in=new Intent();
						in.putExtra("goodid", list2.get(arg2).order_id);
						in.putExtra("user_name", list2.get(arg2).user_name);
						in.setClass(context, Distribution_orderItem.class);
						startActivity(in);
					}
				}
				
			});
		}
		if(lv3!=null){
			lv3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					if(all){
						Intent in=new Intent();
						in.putExtra("goodid", list3.get(arg2).order_id);
						in.putExtra("user_name", list3.get(arg2).user_name);
						in.setClass(context, Distribution_orderItem.class);
						startActivity(in);
					}
				}
				
			});
		}
	}
	
	/**
	 * Builds the empty-state picture and text in code. It is called each time the response has all
	 * three sections null; while the pair is in the layout a further call adds nothing.
	 */
	private void goinImg(){
		// The picture carries the "empty" tag, so finding it means the pair was already added.
		if(layout.findViewWithTag("empty")!=null){
			return;
		}
		ImageView iv=new ImageView(context);
		iv.setTag("empty");
		iv.setBackgroundResource(R.drawable.un_06_2);
		RelativeLayout.LayoutParams parmas=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		parmas.addRule(RelativeLayout.CENTER_IN_PARENT);
		iv.setLayoutParams(parmas);
		TextView tv=new TextView(context);
		tv.setText("还没有订单哦");
		tv.setTextColor(Color.parseColor("#666666"));
		// setTextSize with a plain float uses scaled pixels, so the text follows the user's
		// font-size setting.
		tv.setTextSize(20);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams p=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		p.addRule(RelativeLayout.CENTER_IN_PARENT);
		p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The 100 bottom margin is in raw pixels, so its visible gap changes with screen density.
		p.setMargins(0, 0, 0, 100);
		tv.setLayoutParams(p);
		layout.addView(iv);
		layout.addView(tv);
	}
}
