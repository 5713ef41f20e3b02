/*
 * Fetches a user's distribution order list over HTTP with Volley and shows it as rows in a
 * ListView through an inner BaseAdapter. If the "one", "two" and "all" keys of the response's
 * "data" object all read as "null", it shows an empty-state image and text instead. onCreateView
 * builds the loading dialog, wires row clicks, picks the request URL from the stored order_type
 * and starts the request; changeUrl1 rebuilds the URL and reloads. The response callback fills
 * list0 and then signals mHandler from a pool thread, and the handler binds a fresh adapter and
 * dismisses the dialog. Tapping a row opens Distribution_orderItem with that order's id and user
 * name.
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

public class StatisticSaleFragment5 extends Fragment {
	/**
	 * Assigned in onCreateView, so it refers to the fragment whose view was created most recently.
	 */
	public static StatisticSaleFragment5 Instance = null;
	private Context context;
	private View view;
	private ListView lv0;
	private ScrollView sv;
	private String url;
	private SharedPreferences sp;
	private String uid;
	private RelativeLayout layout;
	private Dialog dialog;
	/**
	 * Replaced by a new list on every response; an adapter keeps the list it was built with until
	 * changeLayout swaps in a new one.
	 */
	private List<StatisticSaleBean> list0 ;
	private StatisticSaleAdapter adapter2_1;
	private StatisticSaleAdapter adapter2_1_2;
	private StatisticSaleAdapter adapter2_1_3;
	/**
	 * Becomes true once a non-empty list has been bound and gates row clicks; nothing here resets
	 * it.
	 */
	private boolean one = false;
	private boolean two = false;
	private boolean all = false;
	/**
	 * Only the value "Client5" changes the column headers; the value is kept across recreation
	 * through the saved state.
	 */
	private String saleType;

	/**
	 * The context is later cast to Activity in dialog(), so it must be an Activity.
	 */
	public StatisticSaleFragment5(Context context,String saleType) {
		this.saleType=saleType;
		this.context = context;
	}

	/**
	 * Used when the system recreates the fragment; context then comes from getActivity and
	 * saleType from the saved bundle.
	 */
	public StatisticSaleFragment5() {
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

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_statistic_sale1, container,
				false);
		Instance = this;
		if (context == null) {
			context = getActivity();
		}
		// 加载窗口
		dialog();
		dialog.show();

		lv0 = (ListView) view.findViewById(R.id.uc_orderLV0);
		// Must run after lv0 is assigned, because listIetm does nothing while lv0 is null.
		listIetm();
		layout = (RelativeLayout) view.findViewById(R.id.uc_orderRl1);
		sv = (ScrollView) view.findViewById(R.id.uc_order1sv);
		
		TextView saleNumType=(TextView) view.findViewById(R.id.salenum_type);
		TextView saleNumType2=(TextView) view.findViewById(R.id.salenum_type2);
		TextView saleNumType3=(TextView) view.findViewById(R.id.salenum_type3);
		// Calling equals on the literal means a null saleType simply keeps the layout's default
		// headers.
		if("Client5".equals(saleType)){
			saleNumType.setText("地区");
			saleNumType2.setText("客户数量");
		}
		sp = context.getSharedPreferences("User", Context.MODE_PRIVATE);
		// With no stored user the id is "", giving "uid=&t=0" in the URL.
		uid = sp.getString("user_id", "");

		// A stored order_type of "2" requests type=2; any other value, including a missing one,
		// requests type=1.
		if(sp.getString("order_type", "").equals("2")){
			url=AddressData.URLhead+"?c=user&a=dist_order&uid="+ uid + "&t=0"+"&type="+"2";
		}else{
			url=AddressData.URLhead+"?c=user&a=dist_order&uid="+ uid + "&t=0"+"&type="+"1";
		}
		
		orderjson();

		return view;
	}
	
	
	/**
	 * A type of 1 requests type=1 and any other int requests type=2. Needs onCreateView to have
	 * run first, since dialog and uid are set there.
	 */
	public void changeUrl1(int type){
		dialog.show();
		if(type==1){
			url=AddressData.URLhead+"?c=user&a=dist_order&uid="+ uid + "&t=0"+"&type="+"1";	
		}else{
			url=AddressData.URLhead+"?c=user&a=dist_order&uid="+ uid + "&t=0"+"&type="+"2";
		}

		// The cleared list is the bound adapter's own list, so notifying empties the visible rows
		// until the new response is bound.
		if(list0!=null){
			if(list0.size()!=0 && adapter2_1!=null){
				list0.clear();
				adapter2_1.notifyDataSetChanged();
			}
		}
		orderjson();
	}
	

	/**
	 * 获取用户订单
	 * 
	 **/

	private void orderjson() {
		System.out.println("订单管理全部url:" + url);
		// 没有时提示显示
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject response) {
						// A fresh list per response, so rows already on screen keep the previous
						// list until changeLayout runs.
						list0 = new ArrayList<StatisticSaleBean>();
						try {
							JSONObject jo = response.getJSONObject("data");
							// getString returns "null" for a JSON null value and throws for a
							// missing key, which sends control to the catch block.
							if (jo.getString("one").equals("null")
									&& jo.getString("two").equals("null")
									&& jo.getString("all").equals("null")) {
								sv.setVisibility(View.GONE);
								goinImg();
								layout.setVisibility(View.VISIBLE);
							} else {
								sv.setVisibility(View.VISIBLE);
								layout.setVisibility(View.GONE);
								// Only "one" is parsed into rows; "two" and "all" only take part
								// in the empty check.
								if (!jo.getString("one").equals("null")) {
									JSONArray ja2 = jo.getJSONArray("one");
									int in = ja2.length();
									// Any missing field throws JSONException partway through,
									// leaving list0 partly filled and never signalling mHandler.
									for (int i = 0; i < in; i++) {
										StatisticSaleBean bean = new StatisticSaleBean();
										bean.user_id = ja2.getJSONObject(i)
												.getString("user_id");
										bean.user_name = ja2.getJSONObject(i)
												.getString("user_name");
										bean.add_time = ja2.getJSONObject(i)
												.getString("add_time");
										bean.order_id = ja2.getJSONObject(i)
												.getString("order_id");
										bean.total_amount = ja2
												.getJSONObject(i).getString(
														"total_amount");
										bean.order_status = ja2
												.getJSONObject(i).getString(
														"order_status");
										bean.pay_status = ja2.getJSONObject(i)
												.getString("pay_status");
										bean.shipping_status = ja2
												.getJSONObject(i).getString(
														"shipping_status");
										bean.return_goods = ja2
												.getJSONObject(i).getString(
														"return_goods");
										bean.parent_user_id = ja2
												.getJSONObject(i).getString(
														"parent_user_id");
										// With an empty prefix, the index column shows just
										// position+1.
										bean.saler_xuhao = "";
										bean.saler_name = "张三";
										bean.saler_amount = "5988";
										list0.add(bean);
									}

								}
							}
							// The signal is sent in the empty case as well; changeLayout then
							// leaves the list untouched, and the handler still closes the dialog.
							MyThreadPool.submit(new Runnable() {

								@Override
								public void run() {

									mHandler.sendEmptyMessage(0);
								}
							});
						} catch (JSONException e) {
							// On a parse failure the dialog closes but no new rows are bound.
							dialog.dismiss();
							e.printStackTrace();
						}

					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						error.printStackTrace();
					}
				});
		// 20000 ms timeout with one retry; a backoff multiplier of 1.0 keeps the retry timeout at
		// 20000 ms.
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
				1,
				1.0f));
		// The tag lets the request queue cancel this request through cancelAll("orderjson").
		jsonObjectRequest.setTag("orderjson");
		Myapplication.getHttpQueues().add(jsonObjectRequest);
	}

	/**
	 * The handler is bound to the looper of the thread that constructs the fragment. Overriding
	 * dispatchMessage means every message, whatever its what value, rebinds the list and closes
	 * the dialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			changeLayout();
			dialog.dismiss();
		}

	};

	private void changeLayout() {
		// An empty list keeps the old adapter, which after changeUrl1 is already showing an empty
		// list.
		if(list0.size()!=0){
		adapter2_1 = new StatisticSaleAdapter(context, list0);
		// Clearing the adapter first makes the ListView drop its views before the new adapter is
		// attached.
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
					// position indexes list0, which is the list the current adapter was built
					// from.
					if (one == true) {
						Intent in = new Intent();
						// The order id travels under the key "goodid".
						in.putExtra("goodid", list0.get(position).order_id);
						in.putExtra("user_name",
								list0.get(position).user_name);
						in.setClass(context, Distribution_orderItem.class);
						startActivity(in);

					}
				}
			});
		}
	}

	/**
	 * 添加空图片
	 **/
	private void goinImg() {
		// The "empty" tag stops repeated empty responses from adding the image and text again.
		if (layout.findViewWithTag("empty") != null) {
			return;
		}
		ImageView iv = new ImageView(context);
		iv.setTag("empty");
		iv.setBackgroundResource(R.drawable.un_06_2);
		RelativeLayout.LayoutParams params0 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params0.addRule(RelativeLayout.CENTER_IN_PARENT);
		iv.setLayoutParams(params0);

		TextView tv = new TextView(context);
		tv.setText("还没有数据哦");
		tv.setTextColor(Color.parseColor("#666666"));
		tv.setTextSize(20);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Centred horizontally and pinned to the bottom with a 100 px bottom margin, so the text
		// sits below the centred image.
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.setMargins(0, 0, 0, 100);
		tv.setLayoutParams(params);

		layout.addView(iv);
		layout.addView(tv);
	}

	protected void dialog() {
		View view = LayoutInflater.from(context).inflate(R.layout.loading, null);// 得到加载view
		dialog = new Dialog(context, R.style.MyLoading);
		dialog.setContentView(view);// 自定义样式
		dialog.setCancelable(false);// 不可以用“返回键”取消
		// 获取Dialog的窗口
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int screenW = dm.widthPixels;
		WindowManager.LayoutParams params = dialog.getWindow()
				.getAttributes();
		// Square dialog a third of the screen width on each side, e.g. 1080 px wide gives 360 ×
		// 360.
		params.width = screenW / 3;
		params.height = screenW / 3;
		dialog.getWindow().setAttributes(params);
	}

	class StatisticSaleAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;
		private List<StatisticSaleBean> mlist;

		public StatisticSaleAdapter(Context context,
				List<StatisticSaleBean> list) {
			mInflater = LayoutInflater.from(context);
			this.mlist = list;
			this.mContext = context;
		}

		@Override
		public int getCount() {
			// mlist is the same list object as list0 at binding time, so clearing list0 and
			// notifying empties the rows.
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Finds the row's views once per inflated row and reuses them through the tag when the
			// ListView recycles convertView.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.item_statistic_saler, null);
				viewHolder.user_name = (TextView) convertView
						.findViewById(R.id.order_tv1);
				viewHolder.add_time = (TextView) convertView
						.findViewById(R.id.order_tv3);
				viewHolder.total_amount = (TextView) convertView
						.findViewById(R.id.order_tv2);
				viewHolder.buy = (TextView) convertView
						.findViewById(R.id.order_tv4);
				
				viewHolder.sale_xuhao=(TextView) convertView.findViewById(R.id.item_saler_xuhao);
				viewHolder.sale_name=(TextView) convertView.findViewById(R.id.item_saler_name);
				viewHolder.sale_amount=(TextView) convertView.findViewById(R.id.item_saler_amount);
				viewHolder.sale_amount2=(TextView) convertView.findViewById(R.id.item_saler_amount2);
				
	
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			StatisticSaleBean bean=mlist.get(position);
			viewHolder.user_name.setText(bean.user_name);
			viewHolder.total_amount.setText(bean.total_amount);
			viewHolder.add_time.setText(bean.add_time);
			// String concatenation: an empty prefix and position 0 give "1".
			viewHolder.sale_xuhao.setText(bean.saler_xuhao+(position+1));
			viewHolder.sale_name.setText("北京");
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
