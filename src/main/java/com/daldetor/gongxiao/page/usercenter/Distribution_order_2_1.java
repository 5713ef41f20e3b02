/*
 * Shows a distributor's orders in three lists, filled from the server groups "one", "two" and
 * "all". onCreateView builds the request URL from the saved user id and order type, shows a
 * loading dialog and calls orderjson. orderjson sends a Volley GET and parses each group into its
 * own list. It then has a pool thread send an empty message to mHandler, which on the UI thread
 * binds adapters in changeLayout and closes the dialog. changeUrl1, reachable through the static
 * Instance, reloads everything for another order type, and the flags one, two and all stop item
 * clicks until the matching list has been bound.
 */
package com.daldetor.gongxiao.page.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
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
import com.daldetor.gongxiao.page.Adapter.Distribution_order_2_1Adapter;
import com.daldetor.gongxiao.page.Bean.Distribution_order_2_1bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分销商分销订单
 */
public class Distribution_order_2_1 extends Fragment {
	/**
	 * Set to the most recent fragment whose view was created, so other screens can call
	 * changeUrl1; it stays null until onCreateView runs.
	 */
	public static Distribution_order_2_1  Instance=null;
	private ListView lv0,lv,lv2;
	private Distribution_order_2_1Adapter adapter2_1,adapter2_1_2,adapter2_1_3;
	private View view;
	/**
	 * list0 backs lv0 with group "one", list backs lv with "two", list2 backs lv2 with "all"; each
	 * response replaces all three with new lists.
	 */
	private List<Distribution_order_2_1bean> list0,list,list2;
	private String url,uid,tp;
	private Context context;
	private SharedPreferences sp;
	private RelativeLayout layout;
	private ImageView iv1,iv2,iv3;
	private ScrollView sv;
	/**
	 * Set to true in changeLayout when the matching list is non-empty; the click listeners test
	 * them before indexing into a list.
	 */
	private boolean one=false,two=false,all=false;
	private Dialog dialog;
	public Distribution_order_2_1() {
	}
	/**
	 * The no-argument constructor leaves context null, which onCreateView then replaces with the
	 * host activity.
	 */
	public Distribution_order_2_1(Context context) {
		this.context=context;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The context must be set before dialog() and getSharedPreferences use it.
		if(context==null){
			context=getActivity();
		}
		view=inflater.inflate(R.layout.uc_order_2_1, container, false);
		Instance=this;
		// dialog() must create the dialog before it is shown here, in changeUrl1 or in any
		// dismiss.
		dialog();
		dialog.show();
		lv0=(ListView) view.findViewById(R.id.uc_orderLV0);
		lv=(ListView) view.findViewById(R.id.uc_orderLV);
		lv2=(ListView) view.findViewById(R.id.uc_orderLVv2);
		iv1=(ImageView) view.findViewById(R.id.uc_orderIV1);
		iv2=(ImageView) view.findViewById(R.id.uc_orderIV2);
		iv3=(ImageView) view.findViewById(R.id.uc_orderIV3);
		layout=(RelativeLayout) view.findViewById(R.id.uc_orderRl1);
		sv=(ScrollView) view.findViewById(R.id.uc_order1sv);
		sp=context.getSharedPreferences("User", Context.MODE_PRIVATE);
		// Missing values default to ""; any order_type other than "2", including a missing one,
		// requests type=1.
		uid=sp.getString("user_id", "");
		tp=sp.getString("order_type", "");
		if(tp.equals("2")){
			url=AddressData.URLhead+"?c=user&a=dist_order&uid="+uid+"&t=0"+"&type=2";
		}else{
			url=AddressData.URLhead+"?c=user&a=dist_order&uid="+uid+"&t=0"+"&type=1";
		}
		
		orderjson();	
		return view;
	}
	/**
	 * A type of 1 requests type=1 and any other value requests type=2. The view fields used here
	 * are set in onCreateView, so it has to run first. Old rows are cleared and the header images
	 * hidden so nothing stale shows while the new request loads.
	 */
	public void changeUrl1(int type){
		dialog.show();
		if(type==1){
			url=AddressData.URLhead+"?c=user&a=dist_order&uid="+uid+"&t=0"+"&type=1";
		}else{
			url=AddressData.URLhead+"?c=user&a=dist_order&uid="+uid+"&t=0"+"&type=2";
		}
		if(list0!=null&&list0.size()!=0){
			list0.clear();
			if(adapter2_1!=null)adapter2_1.notifyDataSetChanged();
		}
		if(list!=null&&list.size()!=0){
			list.clear();
			if(adapter2_1_2!=null)adapter2_1_2.notifyDataSetChanged();
		}
		if(list2!=null&&list2.size()!=0){
			list2.clear();
			if(adapter2_1_3!=null)adapter2_1_3.notifyDataSetChanged();
		}
		iv1.setVisibility(View.GONE);
		iv2.setVisibility(View.GONE);
		iv3.setVisibility(View.GONE);
		orderjson();
	}
	private void orderjson(){
		System.out.println("订单管理全部url:"+url);
		// Volley delivers both listeners on the main thread, so they can touch views directly.
		JsonObjectRequest jr=new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// New lists are made on every response, so adapters built earlier keep referring
				// to the old ones until changeLayout replaces them.
				list0=new ArrayList<Distribution_order_2_1bean>();
				list=new ArrayList<Distribution_order_2_1bean>();
				list2=new ArrayList<Distribution_order_2_1bean>();
				try {
					JSONObject jo=response.getJSONObject("data");
					// The server marks an empty group with a JSON null, which getString returns as
					// the text "null". The empty-state layout is shown only when all three groups
					// are empty; a missing key throws and goes to the catch.
					if((jo.getString("one").equals("null"))&&(jo.getString("two").equals("null"))&&(jo.getString("all").equals("null"))){
						sv.setVisibility(View.GONE);
						goinImg();
						layout.setVisibility(View.VISIBLE);
					}
					else{
						sv.setVisibility(View.VISIBLE);
						layout.setVisibility(View.GONE);
						JSONArray ja;
							// Only entries in "one" carry the order, payment, shipping and return
							// status fields; "two" and "all" read just the shared fields.
							if(!(jo.getString("one").equals("null"))){
								ja=jo.getJSONArray("one");
								int in=ja.length();
								for(int i = 0; i < in; i++)
								{
									Distribution_order_2_1bean bean=new Distribution_order_2_1bean();
									bean.user_id=ja.getJSONObject(i).getString("user_id");
									bean.user_name=ja.getJSONObject(i).getString("user_name");
									bean.add_time=ja.getJSONObject(i).getString("add_time");
									bean.order_id=ja.getJSONObject(i).getString("order_id");
									bean.total_amount=ja.getJSONObject(i).getString("total_amount");
									bean.order_status=ja.getJSONObject(i).getString("order_status");
									bean.pay_status=ja.getJSONObject(i).getString("pay_status");
									bean.shipping_status=ja.getJSONObject(i).getString("shipping_status");
									bean.return_goods=ja.getJSONObject(i).getString("return_goods");
									bean.parent_user_id=ja.getJSONObject(i).getString("parent_user_id");
									list0.add(bean);
								}
							}	if(!(jo.getString("two").equals("null"))){
								ja=jo.getJSONArray("two");
								int in=ja.length();
								for(int i = 0; i < in; i++)
								{
									Distribution_order_2_1bean bean=new Distribution_order_2_1bean();
									bean.user_id=ja.getJSONObject(i).getString("user_id");
									bean.user_name=ja.getJSONObject(i).getString("user_name");
									bean.add_time=ja.getJSONObject(i).getString("add_time");
									bean.order_id=ja.getJSONObject(i).getString("order_id");
									bean.total_amount=ja.getJSONObject(i).getString("total_amount");
									bean.parent_user_id=ja.getJSONObject(i).getString("parent_user_id");
									list.add(bean);
								}
							}	if(!(jo.getString("all").equals("null"))){
								ja=jo.getJSONArray("all");
								int in=ja.length();
								for(int i = 0; i < in; i++)
								{
									Distribution_order_2_1bean bean=new Distribution_order_2_1bean();
									bean.user_id=ja.getJSONObject(i).getString("user_id");
									bean.user_name=ja.getJSONObject(i).getString("user_name");
									bean.add_time=ja.getJSONObject(i).getString("add_time");
									bean.order_id=ja.getJSONObject(i).getString("order_id");
									bean.total_amount=ja.getJSONObject(i).getString("total_amount");
									bean.parent_user_id=ja.getJSONObject(i).getString("parent_user_id");
									list2.add(bean);
								}
							}
					}
					// The UI update comes back to the main thread through mHandler instead of
					// being made directly in this callback.
					MyThreadPool.submit(new Runnable() {
						
						@Override
						public void run() {
							mHandler.sendEmptyMessage(0);
						}
					});
					// Click listeners are set again after every response, replacing the ones set
					// before.
					listIetm();
				} catch (JSONException e) {
					// On malformed data only the dialog is closed; the lists keep whatever they
					// showed before.
					dialog.dismiss();
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				error.printStackTrace();
				// Network failures leave the old lists in place and ask the user to load again.
				Toast.makeText(context, "请重新加载数据", Toast.LENGTH_SHORT).show();
			}
		});
		// Allows 20000 ms per attempt, with Volley's default retry count and backoff multiplier.
		jr.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// The tag lets the queue cancel this request by name.
		jr.setTag("orderjson");
		Myapplication.getHttpQueues().add(jr);
	}
	/**
	 * dispatchMessage is overridden, so every message, whatever its what value, rebinds the lists
	 * and closes the dialog.
	 */
	private Handler mHandler=new Handler(){
        @Override
        //Handler当中处理消息的方法，UI线程
        public void dispatchMessage(Message msg) {
        	 changeLayout();
        	  dialog.dismiss();
        }
    };
	/**
	 * Only non-empty lists get a new adapter and a visible header image. An empty group keeps its
	 * previous adapter, which changeUrl1 will already have emptied. Setting a null adapter first
	 * makes the ListView drop the old one before taking the new one.
	 */
	private void changeLayout(){
    		if(list0.size()!=0){
    			adapter2_1=new Distribution_order_2_1Adapter(context, list0);
    			iv1.setVisibility(View.VISIBLE);
    			lv0.setAdapter(null);
    			lv0.setAdapter(adapter2_1);
    			one=true;
    		}if(list.size()!=0){
    			adapter2_1_2=new Distribution_order_2_1Adapter(context, list);
    			iv2.setVisibility(View.VISIBLE);
    			lv.setAdapter(null);
    			lv.setAdapter(adapter2_1_2);
    			two=true;
    		}if(list2.size()!=0){
    			adapter2_1_3=new Distribution_order_2_1Adapter(context, list2);
    			iv3.setVisibility(View.VISIBLE);
    			lv2.setAdapter(null);
    			lv2.setAdapter(adapter2_1_3);
    			all=true;
    		}
    	
    }
	/**
	 * Each listener reads its list when clicked, so the position indexes the newest list. The
	 * order id goes as extra "goodid" and the user name as "user_name" to Distribution_orderItem.
	 */
	private void listIetm(){
			if(lv0!=null){
				lv0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,View view, int position, long id) { 
						if(one){
							Intent in=new Intent();
							in.putExtra("goodid", list0.get(position).order_id);
							in.putExtra("user_name",list0.get(position).user_name );
							in.setClass(context, Distribution_orderItem.class);
							startActivity(in);
						}
					}
				});
			}if(lv!=null){
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,View view, int position, long id) { 
						if(two){
							Intent in=new Intent();
							in.putExtra("goodid", list.get(position).order_id);
							in.putExtra("user_name",list.get(position).user_name );
							in.setClass(context, Distribution_orderItem.class);
							startActivity(in);
						}
					}
				});
			}if(lv2!=null){
				lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,View view, int position, long id) {             	 
						if(all){
							Intent in=new Intent();
							in.putExtra("goodid", list2.get(position).order_id);
							in.putExtra("user_name",list2.get(position).user_name );
							in.setClass(context, Distribution_orderItem.class);
							startActivity(in);
						}
					}
				});
			}
		}
	
		private void goinImg(){
			// The tag check keeps repeated empty responses from adding the image and text a second
			// time.
			if(layout.findViewWithTag("empty")!=null){
				return;
			}
			ImageView iv=new ImageView(context);
			iv.setTag("empty");
			iv.setBackgroundResource(R.drawable.un_06_2);
			RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			iv.setLayoutParams(params);
			TextView tv=new TextView(context);
			tv.setText("还没有订单哦");
			tv.setTextColor(Color.parseColor("#666666"));
			tv.setTextSize(20);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params2.addRule(RelativeLayout.CENTER_IN_PARENT);
			// With ALIGN_PARENT_BOTTOM and a 100 px bottom margin, the text sits near the bottom
			// edge while the image stays centred.
			params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params2.setMargins(0, 0, 0, 100);
			tv.setLayoutParams(params2);
			layout.addView(iv);
			layout.addView(tv);
		}

		/**
		 * Builds a loading dialog that can't be cancelled and is square, one third of the screen
		 * width on each side. For example, a 1080 px wide screen gives a 360 by 360 window. The
		 * cast means context must be an Activity.
		 */
		protected void dialog() {
			View view2=LayoutInflater.from(context).inflate(R.layout.loading, null);
			 dialog = new Dialog(context, R.style.MyLoading);
			//设置布局
		 	dialog.setContentView(view2);
		 	 dialog.setCancelable(false);
		 	DisplayMetrics dm = new DisplayMetrics();
			//取得窗口属性  
			 ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm); 
			//窗口的宽度  
			 int screenWidth = dm.widthPixels;
			 android.view.WindowManager.LayoutParams params=dialog.getWindow().getAttributes();
			 params.width=screenWidth/3;
			 params.height=screenWidth/3;
			 dialog.getWindow().setAttributes(params);
	}
}
