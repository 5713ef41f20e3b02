/*
 * Loads a list of order records for the stored user over HTTP and shows them in a ListView, with
 * column headings picked by saleType. onCreateView builds the loading dialog, wires row clicks,
 * sets the headings, builds the request URL from the "User" preferences and calls orderjson. The
 * Volley response fills list0, and a pooled task then signals mHandler, which binds a new adapter
 * through changeLayout and closes the dialog. changeUrl1 lets a host switch the request type and
 * fetch again. Rows open a detail screen only after the one flag has been set by a successful
 * bind.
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

public class StatisticArrangeFragment extends Fragment {
	
	private ListView lv0;
	private RelativeLayout layout;
	private View view;
	private List<StatisticSaleBean> list0;
	private Context context;
	private StatisticSaleAdapter adapter2_1;
	private SharedPreferences sp;
	private String uid, url;
	private Dialog dialog;
	/**
	 * Set in onCreateView, so it refers to whichever instance most recently built its view; it
	 * stays null until then.
	 */
	public static StatisticArrangeFragment Instance = null;
	private String saleType;	//类型：Arrange1、Arrange2、Arrange3
	/**
	 * one becomes true once rows have been bound and stays true; it gates row clicks.
	 */
	private boolean one=false, two=false, all =false;
	private ScrollView sv;
	
	/**
	 * The context given here is not saved with the instance state; after a restore, onCreateView
	 * falls back to getActivity().
	 */
	public StatisticArrangeFragment(Context context, String saleType){
		this.saleType = saleType;
		this.context = context;
	}

	/**
	 * Used by the framework to recreate the fragment; saleType is then recovered in onCreate.
	 */
	public StatisticArrangeFragment() {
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
		// Paired with onCreate so a recreated instance keeps the same headings and row layout.
		outState.putString("saleType", saleType);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_statistic_arrange, container, false);
		Instance = this;
		if (context == null) {
			context = getActivity();
		}
		// The dialog must exist before orderjson runs, because both the response path and the
		// error path dismiss it.
		dialog();
		dialog.show();
		
		lv0 = (ListView) view.findViewById(R.id.uc_orderLV0);
		// lv0 must be assigned first, since listIetm only attaches the listener when lv0 is
		// non-null.
		listIetm();
		layout = (RelativeLayout) view.findViewById(R.id.uc_orderRl1);
		sv = (ScrollView) view.findViewById(R.id.uc_order1sv);
		
		TextView saleNumType = (TextView) view.findViewById(R.id.salenum_type);
		TextView saleNumType2 = (TextView) view.findViewById(R.id.salenum_type2);
		TextView saleNumType3 = (TextView) view.findViewById(R.id.salenum_type3);
		TextView saleNumType4 = (TextView) view.findViewById(R.id.salenum_type4);
		//多个类型是，表头不同
		if ("Arrange1".equals(saleType)){
			saleNumType.setText("发布人");
			saleNumType2.setText("办理人");
			saleNumType3.setText("发布时间");
		}
		// Arrange2 and Arrange3 also reveal the fourth heading; for Arrange1 or any other value it
		// keeps the visibility set by the layout.
		if ("Arrange2".equals(saleType)){
			saleNumType4.setVisibility(View.VISIBLE);
			saleNumType.setText("发布人");
			saleNumType2.setText("执行人");
			saleNumType3.setText("发布时间");
			saleNumType4.setText("上级评分");
		}
		if ("Arrange3".equals(saleType)){
			saleNumType4.setVisibility(View.VISIBLE);
			saleNumType.setText("发布人");
			saleNumType2.setText("执行人");
			saleNumType3.setText("发布时间");
			saleNumType4.setText("截止时间");
		}
		
		sp = context.getSharedPreferences("User", Context.MODE_PRIVATE);
		uid = sp.getString("user_id", "");
		// An order_type of "2" selects type=2, and a missing or any other value selects type=1,
		// with t fixed at 0. The activity writes "1" under this key and removes it on destroy.
		if(sp.getString("order_type", "").equals("2")){
			url = AddressData.URLhead+"?c=user&a=dist_order&uid="+uid+"&t="+0+"&type="+2;
		}else {
			url = AddressData.URLhead+"?c=user&a=dist_order&uid="+uid+"&t="+0+"&type="+1;
		}
		orderjson();
		return view;
	}
	
	/**
	 * Resets the URL and fetches again: num 1 gives type=1 and any other number gives type=2. The
	 * old rows are cleared first so the list is empty while the dialog shows. The adapter holds
	 * the same list object as list0, so notifyDataSetChanged sees the empty list.
	 */
	public void changeUrl1(int num){
		dialog.show();
		if(num==1){
			url = AddressData.URLhead+"?c=user&a=dist_order&uid="+uid+"&t="+0+"&type="+1;
		}else{
			url = AddressData.URLhead+"?c=user&a=dist_order&uid="+uid+"&t="+0+"&type="+2;
		}
		
		if(list0 != null && list0.size()!=0 && adapter2_1 != null){
			list0.clear();
			adapter2_1.notifyDataSetChanged();
		}
		orderjson();
	}
	
	private void orderjson() {
		System.out.println("订单管理全部url:" + url);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject arg0) {

						// A fresh list is created for each response, so the bound adapter keeps
						// its old list until changeLayout swaps adapters.
						list0 = new ArrayList<StatisticSaleBean>();

						try {
							JSONObject jo = arg0.getJSONObject("data");
							// The server marks an empty group with the string "null". The empty
							// placeholder replaces the scroll view only when one, two and all are
							// all "null".
							if(jo.getString("one").equals("null") && jo.getString("two").equals("null") && jo.getString("all").equals("null")) {
								sv.setVisibility(View.GONE);
								goinImg();
								layout.setVisibility(View.VISIBLE);
							} else {
								sv.setVisibility(View.VISIBLE);
								layout.setVisibility(View.GONE);
								// Only the "one" array becomes rows. Each object must carry every
								// key read below; otherwise getString throws, and the catch closes
								// the dialog with no rows bound.
								if(!jo.getString("one").equals("null")) {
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
										// saler_xuhao is left empty so that the adapter's
										// numbering shows just the 1-based position.
										bean.saler_xuhao = "";
										bean.saler_name = "张三";
										bean.saler_amount = "85548";
										list0.add(bean);
									}
								}
							}
							
							// The handler is reached through a pooled thread rather than called
							// directly; mHandler runs its work on the looper of the thread that
							// created the fragment.
							MyThreadPool.submit(new Runnable() {
								@Override
								public void run() {
									mHandler.sendEmptyMessage(0);
								}
							});
						}catch (JSONException e) {
							// A parse failure, like a network error below, only dismisses the
							// dialog; the list is left as it was.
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
		// Sets a 20000 ms initial timeout with Volley's default retry count and backoff
		// multiplier. The "orderjson" tag lets the queue cancel these requests as a group.
		request.setRetryPolicy(new DefaultRetryPolicy(20000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		request.setTag("orderjson");
		Myapplication.getHttpQueues().add(request);
	}

	/**
	 * dispatchMessage is overridden, so any message, whatever its what value, rebinds the list and
	 * closes the dialog.
	 */
	private Handler mHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			changeLayout();
			dialog.dismiss();
		}
	};

	private void changeLayout() {

		// With no rows, the previous adapter and the one flag are left unchanged.
		if(list0.size() != 0){
			adapter2_1 = new StatisticSaleAdapter(context, list0);
			lv0.setAdapter(null);
			lv0.setAdapter(adapter2_1);
			one=true;
		}
		
	}

	// 对listview的item设置点击事件
		private void listIetm() {

			if (lv0 != null) {
				lv0.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Clicks are ignored until a bind has set one. The position indexes list0
						// directly, and after changeLayout that list holds the rows the current
						// adapter shows.
						if(one){
							Intent in = new Intent();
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
	 * Binds StatisticSaleBean rows to item_statistic_arrange views, reusing each inflated row
	 * through a ViewHolder stored as the view's tag.
	 */
	class StatisticSaleAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<StatisticSaleBean> mlist;
		private Context mContext;

		public StatisticSaleAdapter(Context context,
				List<StatisticSaleBean> list) {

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
			return position;
		}

		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_statistic_arrange, null);
				viewHolder.user_name = (TextView) convertView.findViewById(R.id.order_tv1);
				viewHolder.add_time = (TextView) convertView.findViewById(R.id.order_tv3);
				viewHolder.total_amount = (TextView) convertView.findViewById(R.id.order_tv2);
				viewHolder.buy = (TextView) convertView.findViewById(R.id.order_tv4);
				viewHolder.sale_xuhao = (TextView) convertView.findViewById(R.id.item_saler_xuhao);
				viewHolder.sale_name = (TextView) convertView.findViewById(R.id.item_saler_name);
				viewHolder.sale_amount = (TextView) convertView.findViewById(R.id.item_saler_amount);
				viewHolder.sale_amount2 = (TextView) convertView.findViewById(R.id.item_saler_amount2);
				viewHolder.sale_amount3 = (TextView) convertView.findViewById(R.id.item_saler_amount3);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			StatisticSaleBean bean = mlist.get(position);
			viewHolder.user_name.setText(bean.user_name);
			viewHolder.total_amount.setText(bean.total_amount);
			viewHolder.add_time.setText(bean.add_time);
			// String concatenation: an empty saler_xuhao plus position 0 gives "1", and position 4
			// gives "5".
			viewHolder.sale_xuhao.setText(bean.saler_xuhao + (position + 1));
			viewHolder.sale_name.setText(bean.saler_name);
			viewHolder.sale_amount.setText(bean.saler_amount);
			viewHolder.sale_amount2.setText(bean.saler_amount);
			//多个类型是，表头不同
			if ("Arrange2".equals(saleType)){
				viewHolder.sale_amount3.setVisibility(View.VISIBLE);
				viewHolder.sale_amount3.setText("80分");
			}
			if ("Arrange3".equals(saleType)){
				viewHolder.sale_amount3.setVisibility(View.VISIBLE);
				viewHolder.sale_amount3.setText("2017-12-15");
			}

			return convertView;
		}

		class ViewHolder {
			public TextView user_name;// 成员姓名
			public TextView total_amount;// 订单金额
			public TextView add_time;// 时间
			public TextView buy;// 购买
			public TextView sale_xuhao;//序号
			public TextView sale_name;//名字
			public TextView sale_amount;//金额
			public TextView sale_amount2;//动态第二个显示
			public TextView sale_amount3;//动态第三个显示
		}
	}
	
	/**
	 * Adds a centred image and a "no data" text to the empty layout. The "empty" tag check makes
	 * repeated empty responses add them only once.
	 */
	private void goinImg() {
		if (layout.findViewWithTag("empty") != null) {
			return;
		}
		ImageView iv = new ImageView(context);
		iv.setTag("empty");
		iv.setBackgroundResource(R.drawable.un_06_2);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		iv.setLayoutParams(params);

		TextView tv = new TextView(context);
		tv.setText("还没有数据哦");
		tv.setTextColor(Color.parseColor("#666666"));
		tv.setTextSize(20);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params2.addRule(RelativeLayout.CENTER_IN_PARENT);
		params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params2.setMargins(0, 0, 0, 100);
		tv.setLayoutParams(params2);
		layout.addView(iv);
		layout.addView(tv);
	}

	
	//创建加载动画对话框
		protected void dialog() {
			@SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.loading,
					null);
			// Builds a non-cancelable loading dialog sized as a square one third of the screen
			// width; a screen 1080 px wide gives 360 by 360. context must be an Activity for the
			// window manager cast.
			dialog = new Dialog(context, R.style.MyLoading);
			dialog.setContentView(view);
			dialog.setCancelable(false);
			DisplayMetrics dm =new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenW = dm.widthPixels;
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			params.width = screenW/3;
			params.height = screenW/3;
			dialog.getWindow().setAttributes(params);
		}
}
