/*
 * Shows one user's sales orders as a list inside a fragment, loaded as JSON over Volley, with a
 * loading dialog while the request runs and an empty-state view when the response has no order
 * data. onCreateView builds the dialog, wires the list, picks header texts by saleType, builds the
 * request URL from stored user preferences and calls orderjson; changeUrl1 reloads the same way
 * with a chosen type. orderjson fills list0 from the response's "one" array, then a pooled task
 * messages mHandler, which binds list0 to the adapter and closes the dialog. The flag one, set
 * once an adapter is bound, lets list clicks open an order's detail screen.
 */
package com.daldetor.gongxiao.statistics;

import android.annotation.SuppressLint;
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.MyThreadPool;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.usercenter.Distribution_orderItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticSaleFragment4 extends Fragment{
	private String saleType;
	private View view;
	private Context context;
	private ListView lv0;
	/**
	 * Replaced with a new list on each response and shared by the adapter and the item click
	 * listener, so clicks resolve positions against the list last bound.
	 */
	private List<StatisticSaleBean> list0;
	private StatisticSaleAdapter adapter2_1,adapter2_1_2,adapter2_1_3;
	private String url,uid;
	private RelativeLayout layout;
	private ScrollView sv;
	private SharedPreferences sp;
	/**
	 * Set true by changeLayout after the first non-empty bind; until then item clicks do nothing.
	 */
	private boolean one=false,two=false,all=false;
	/**
	 * Set to the fragment that last created its view, so it holds that fragment until another view
	 * is created.
	 */
	public static StatisticSaleFragment4 Instance=null;
	
	/**
	 * Keeps saleType only in a field; onSaveInstanceState and onCreate carry it across a system
	 * re-creation that uses the empty constructor.
	 */
	public StatisticSaleFragment4(Context context,String saleType){
		this.saleType=saleType;
		this.context=context;
	}

	public StatisticSaleFragment4() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored by the system through the empty constructor: the type comes from the saved state.
		if (savedInstanceState != null && saleType == null) {
			saleType = savedInstanceState.getString("saleType");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("saleType", saleType);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		view=inflater.inflate(R.layout.fragment_statistic_sale1, container, false);
		Instance=this;
		// Falls back to the host activity when the no-argument constructor was used; dialog()
		// needs this to be an Activity because it casts it.
		if (context == null) {
			context = getActivity();
		}
		// dialog() must run before show(), because it creates the Dialog the field points to.
		dialog();
		dialog.show();
		lv0=(ListView) view.findViewById(R.id.uc_orderLV0);
		// Runs after lv0 is found; listIetm skips wiring when the list view is null.
		listIetm();
		layout = (RelativeLayout) view.findViewById(R.id.uc_orderRl1);
		sv = (ScrollView) view.findViewById(R.id.uc_order1sv);
		TextView saleNumType=(TextView) view.findViewById(R.id.salenum_type);
		TextView saleNumType2=(TextView) view.findViewById(R.id.salenum_type2);
		TextView saleNumType3=(TextView) view.findViewById(R.id.salenum_type3);
		// Only "Order4" and "Client4" change the headers; any other saleType keeps the layout's
		// texts, and the third header is never changed here.
		if("Order4".equals(saleType)){
			saleNumType.setText("地区名称");
			saleNumType2.setText("地区订单数量");
		}
		if("Client4".equals(saleType)){
			saleNumType.setText("客户阶段");
			saleNumType2.setText("订单数量"); 
		}
		sp = context.getSharedPreferences("User", Context.MODE_PRIVATE);
		uid = sp.getString("user_id", "");
		// A stored order_type of "2" requests type=2; any other value, including a missing one
		// read as "", requests type=1.
		if(sp.getString("order_type", "").equals("2")){
			url = AddressData.URLhead + "?c=user&a=dist_order&uid=" + uid + "&t=0" + "&type=2";
		}else{
			url = AddressData.URLhead + "?c=user&a=dist_order&uid=" + uid + "&t=0" + "&type=1";
		}
		orderjson();
		return view;
	}
	
	/**
	 * An argument of 1 selects type=1 and any other value, such as 0 or 2, selects type=2.
	 * Clearing the shown list first removes the old rows while the new request runs.
	 */
	public void changeUrl1(int i){
		dialog.show();
		if(i == 1){
			url = AddressData.URLhead + "?c=user&a=dist_order&uid=" + uid + "&t=0" + "&type=1";
		}else{
			url = AddressData.URLhead + "?c=user&a=dist_order&uid=" + uid + "&t=0" + "&type=2";
		}
		if(list0 == null || list0.size() == 0 || adapter2_1 == null){
			
		}else{
			list0.clear();
			adapter2_1.notifyDataSetChanged();
		}
        orderjson();
	}
	
	/*销售订单管理  *********************************************************************/
	// 销售全部订单
	private void orderjson() {
		System.out.println("订单管理全部url:"+url);
		JsonObjectRequest request = new JsonObjectRequest(
				Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						// A fresh list per response, so rows from an earlier load are not kept.
						list0 = new ArrayList<StatisticSaleBean>();
						try {
							JSONObject jo = arg0.getJSONObject("data");
							// JSONObject.getString returns the text "null" for a JSON null, so
							// this matches a JSON null or the literal string; a missing key throws
							// and lands in the catch, which only closes the dialog.
							if(jo.getString("one").equals("null") && jo.getString("two").equals("null") && jo.getString("all").equals("null")){
								sv.setVisibility(View.GONE);
								goinImg();
								layout.setVisibility(View.VISIBLE);
							}else{
								sv.setVisibility(View.VISIBLE);
								layout.setVisibility(View.GONE);
								// Only the "one" array is turned into rows; if "one" is null but
								// "two" or "all" is not, the scroll view shows with list0 empty
								// and changeLayout binds nothing.
								if(!jo.getString("one").equals("null")){
									JSONArray ja2 = jo.getJSONArray("one");
									int in = ja2.length();
									for (int i = 0; i < in; i++) {
										StatisticSaleBean bean = new StatisticSaleBean();
										bean.user_id = ja2.getJSONObject(i).getString("user_id");
										bean.user_name = ja2.getJSONObject(i).getString("user_name");
										bean.add_time = ja2.getJSONObject(i).getString("add_time");
										bean.order_id = ja2.getJSONObject(i).getString("order_id");
										bean.total_amount = ja2.getJSONObject(i).getString("total_amount");
										bean.order_status = ja2.getJSONObject(i).getString("order_status");
										bean.pay_status = ja2.getJSONObject(i).getString("pay_status");
										bean.shipping_status = ja2.getJSONObject(i).getString("shipping_status");
										bean.return_goods = ja2.getJSONObject(i).getString("return_goods");
										bean.parent_user_id = ja2.getJSONObject(i).getString("parent_user_id");
										// The empty prefix makes the adapter's number column show
										// only the 1-based position.
										bean.saler_xuhao="";
										bean.saler_name="张三";
										bean.saler_amount="5988";
										list0.add(bean);
									}
								}
							}
							// Volley calls onResponse on the main thread; the message sent from
							// the pooled task returns the work to mHandler, which updates the
							// views and closes the dialog.
							MyThreadPool.submit(new Runnable() {
								@Override
								public void run() {
									mHandler.sendEmptyMessage(0);
								}
							});
						} catch (JSONException e) {
							dialog.dismiss();
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						dialog.dismiss();
						arg0.printStackTrace();
					}
				});
		// 20000 ms timeout with one retry and a backoff multiplier of 1.0, so the retry also waits
		// 20000 ms, about 40 seconds in all before the error listener runs.
		request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
		// The tag lets the request queue cancel this request by name.
		request.setTag("orderjson");
		Myapplication.getHttpQueues().add(request);
	}

	/**
	 * Created with no Looper argument, so it is bound to the Looper of the thread that built the
	 * fragment; any message, whatever its what value, rebinds the list and closes the dialog.
	 */
	private Handler mHandler = new Handler() {
	 @Override
	 public void dispatchMessage(Message msg) {
		 changeLayout();
		 dialog.dismiss();
	 };
	};
	
	/**
	 * An empty list leaves whatever adapter is already on lv0 in place. Setting null first
	 * detaches the old adapter before the new one is attached.
	 */
	private void changeLayout(){
		if(list0.size() != 0){
			adapter2_1 = new StatisticSaleAdapter(context, list0);
			lv0.setAdapter(null);
			lv0.setAdapter(adapter2_1);
			one = true;
		}
	}
	private void listIetm() {
		if (lv0 != null) {
			lv0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (one) {
						Intent in = new Intent();
						// The order id is passed under the "goodid" key along with the user name
						// to the detail screen.
						in.putExtra("goodid", list0.get(position).order_id);
						in.putExtra("user_name", list0.get(position).user_name);
						in.setClass(context, Distribution_orderItem.class);
						startActivity(in);
					}
					
				}
			});
		}
	}
	
	/**
	 * Adds the empty-state image and text to layout once; later calls find them by the tag.
	 */
	private void goinImg(){
		// Repeated empty responses would otherwise stack another image and text into the same
		// layout each time.
		if (layout.findViewWithTag("empty") != null) {
			return;
		}
		ImageView iv = new ImageView(context);
		iv.setTag("empty");
		iv.setBackgroundResource(R.drawable.un_06_2);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		iv.setLayoutParams(layoutParams);
		
		TextView tv = new TextView(context);
		tv.setText("还没有数据哦");
		tv.setTextColor(Color.parseColor("#666666"));
		tv.setTextSize(20);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
		// CENTER_IN_PARENT together with ALIGN_PARENT_BOTTOM and a 100-pixel bottom margin places
		// the text near the bottom, below the centred image.
		layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams2.setMargins(0, 0, 0, 100);
		tv.setLayoutParams(layoutParams2);
		layout.addView(iv);
		layout.addView(tv);
	}
	
	private Dialog dialog;
	
	/**
	 * Builds but does not show a non-cancelable loading dialog sized to a square one third of the
	 * screen width; for a 1080-pixel-wide screen that is 360 by 360 pixels.
	 */
	protected void dialog() {
		View view = LayoutInflater.from(context).inflate(R.layout.loading, null);
		dialog = new Dialog(context, R.style.MyLoading);
		dialog.setContentView(view);
		// Non-cancelable, so it stays until mHandler or an error path dismisses it.
		dialog.setCancelable(false);
		DisplayMetrics dm = new DisplayMetrics(); 
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = screenW/3;
		lp.height = screenW/3;
		dialog.getWindow().setAttributes(lp);
     }
	 
	 /**
	  * Holds the list reference rather than a copy, so clearing list0 and notifying empties the
	  * shown rows.
	  */
	 class StatisticSaleAdapter extends BaseAdapter {
			private List<StatisticSaleBean> mlist ;
			private LayoutInflater mInflater;
			private Context mContext;
			
			

			public StatisticSaleAdapter(Context context, List<StatisticSaleBean> list) {
				mInflater = LayoutInflater.from(context);
				mlist = list;
				mContext = context;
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
				// Uses the position as the row id because rows carry no numeric key.
				return position;
			}
			
			@SuppressLint({ "ViewHolder", "InflateParams" })
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder viewHolder;
				// Recycled rows reuse the ViewHolder stored in the tag, skipping the findViewById
				// lookups.
				if (convertView == null) {
					viewHolder = new ViewHolder();
					convertView = mInflater.inflate(R.layout.item_statistic_saler, null);
					viewHolder.user_name = (TextView) convertView.findViewById(R.id.order_tv1); 
					viewHolder.add_time = (TextView) convertView.findViewById(R.id.order_tv3); 
					viewHolder.total_amount = (TextView) convertView.findViewById(R.id.order_tv2); 
					viewHolder.buy = (TextView) convertView.findViewById(R.id.order_tv4);
					viewHolder.sale_xuhao = (TextView) convertView.findViewById(R.id.item_saler_xuhao);
					viewHolder.sale_name = (TextView) convertView.findViewById(R.id.item_saler_name); 
					viewHolder.sale_amount = (TextView) convertView.findViewById(R.id.item_saler_amount); 
					viewHolder.sale_amount2 = (TextView) convertView.findViewById(R.id.item_saler_amount2);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				StatisticSaleBean bean = mlist.get(position);
				viewHolder.user_name.setText(bean.user_name);
				viewHolder.total_amount.setText(bean.total_amount);
				viewHolder.add_time.setText(bean.add_time);
				// Joins the bean's prefix with the 1-based position; with the empty prefix set in
				// orderjson, position 0 shows "1".
				viewHolder.sale_xuhao.setText(bean.saler_xuhao + (position +1) + "");
				viewHolder.sale_name.setText(bean.saler_name);
				viewHolder.sale_amount.setText(bean.saler_amount);
				return convertView;
			}

			class ViewHolder {
				public TextView user_name;
				public TextView add_time;
				public TextView total_amount;
				public TextView buy;
				public TextView sale_xuhao;
				public TextView sale_name;
				public TextView sale_amount;
				public TextView sale_amount2;
			}
		}
}
