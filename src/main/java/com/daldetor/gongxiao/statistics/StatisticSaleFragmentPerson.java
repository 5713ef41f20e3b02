/*
 * Shows one page of sales statistics as a list of orders fetched from the server. onCreateView
 * builds the loading dialog, picks the column labels from saleType and the request URL from the
 * "order_type" preference, then calls orderjson. The Volley response fills list0, and a message to
 * mHandler makes changeLayout bind that list and close the dialog. changeUrl1 repeats the request
 * with a chosen type, and the static Instance lets other classes reach the fragment whose view was
 * created last. Row taps open order details only after a non-empty list has been shown.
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
import android.widget.RelativeLayout.LayoutParams;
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

/**
 * 统计销售fragment
 *
 */
public class StatisticSaleFragmentPerson extends Fragment{
	/**判断 列表数据进入 orderItem 的标志*/
	private boolean one = false,two = false, all = false;
	/**listview填充数据*/
	private List<StatisticSaleBean> list0;
	/**
	 * Created by changeLayout over list0 only when a response holds rows, so it stays null until
	 * then.
	 */
	private StatisticSaleAdapter adapter2_1;
	/**网络请求*/
	private String uid,saleType;
	/**listview、view、别名、layout*/
	private ListView lv0;
	/**
	 * Root view inflated in onCreateView and returned to the framework.
	 */
	private View view;
	/**
	 * Request address built in onCreateView or changeUrl1 and read by orderjson when it queues the
	 * request.
	 */
	private String url;
	/**
	 * sv holds the list and layout holds the empty-state image; orderjson makes one of them
	 * visible for each parsed response.
	 */
	private ScrollView sv;
	private RelativeLayout layout;
	/**缓存*/
	private SharedPreferences sp;
	/**当前实例*/
	public static StatisticSaleFragmentPerson Instance = null;
	/**请求完成后刷新列表*/
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			changeLayout();
			dialog.dismiss();
		}
	};
	/**酷炫的加载DIALOG*/
	private Dialog dialog;
	/**
	 * Must be an Activity, since dialog() casts it to read the screen width.
	 */
	private Context context;
	/**
	 * Used when the host creates the page; SaleNumType picks the column labels in onCreateView.
	 */
	public StatisticSaleFragmentPerson(Context context,String SaleNumType) {
		this.saleType = SaleNumType;
		this.context =  context;
	}

	/**
	 * Used when the system recreates the fragment; saleType then comes from the saved state and
	 * context from getActivity.
	 */
	public StatisticSaleFragmentPerson() {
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
		// Saved so onCreate can restore the labels when the fragment is recreated through the
		// empty constructor.
		outState.putString("saleType", saleType);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_statistic_sale1, container, false);
		// Reassigned on every view creation, so it points at the most recent view of this class.
		Instance = this;
		if (context == null) {
			context = getActivity();
		}

		// 加载对话框
		dialog();
		// The dialog cannot be cancelled by the user; only the handler message, a JSON error or a
		// network error dismisses it.
		dialog.show();
		lv0 = (ListView) view.findViewById(R.id.uc_orderLV0);
		// lv0 must be found first, because listIetm sets no listener when lv0 is null.
		listIetm();
		layout = (RelativeLayout) view.findViewById(R.id.uc_orderRl1);
		sv = (ScrollView) view.findViewById(R.id.uc_order1sv);

		TextView type1 = (TextView) view.findViewById(R.id.salenum_type);
		TextView type2 = (TextView) view.findViewById(R.id.salenum_type2);
		TextView type3 = (TextView) view.findViewById(R.id.salenum_type3);

		if ("SaleNumPerson2".equals(saleType)) {
			type1.setText("客户名称");
			type2.setText("订单金额");
		}
		if ("SaleNumPerson3".equals(saleType)) {
			type1.setText("商品名称");
			type2.setText("销量额");
		}

		//取缓存的UID
		sp = context.getSharedPreferences("User", Context.MODE_PRIVATE);
		uid = sp.getString("user_id", "");

		// Any value other than "2", including the empty default when the key is absent, selects
		// type=1; for uid "7" the result is URLhead + "?c=user&a=dist_order&uid=7&t=0&type=1".
		if(sp.getString("order_type","").equals("2")){
			//全部订单
			url = AddressData.URLhead +"?c=user&a=dist_order&uid="+uid+ "&t=0" + "&type=2";
		}else{
			//全部订单
			url = AddressData.URLhead +"?c=user&a=dist_order&uid="+uid+ "&t=0" + "&type=1";
		}

		orderjson();

		return view;
	}

	/**全部订单*/
	public void changeUrl1(int type) {
		// Rows are cleared before the request so the old data does not stay on screen while the
		// dialog is up. type 1 gives type=1 and any other type gives type=2.
		dialog.show();
		if (type == 1) {
			url = AddressData.URLhead +"?c=user&a=dist_order&uid="+uid+ "&t=0" + "&type=1";
		} else {
			url = AddressData.URLhead +"?c=user&a=dist_order&uid="+uid+ "&t=0"+"&type=2";
		}
		if (list0!=null&&list0.size()!=0&&adapter2_1!=null) {
			list0.clear();
			adapter2_1.notifyDataSetChanged();
		}
		orderjson();

	}

	private void orderjson(){
		System.out.println("订单管理全部url:" + url);
		JsonObjectRequest jor = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {

				// A new list for each response, so rows from an earlier request are not merged in.
				list0 = new ArrayList<StatisticSaleBean>();
				try {
					JSONObject jo = response.getJSONObject("data");
					// Empty sections arrive as the literal string "null"; only when one, two and
					// all are all "null" is the empty view shown. A missing key throws
					// JSONException, which closes the dialog without sending the refresh message.
					if(jo.getString("one").equals("null")&&jo.getString("two").equals("null")&&jo.getString("all").equals("null")){
						sv.setVisibility(View.GONE);
						goinImg();
						layout.setVisibility(View.VISIBLE);
					}else{
						sv.setVisibility(View.VISIBLE);
						layout.setVisibility(View.GONE);
						// Only the "one" array becomes rows; a non-null "two" or "all" alone
						// leaves list0 empty but still shows the scroll view.
						if (!jo.getString("one").equals("null")) {//判断不是NULL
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
								bean.saler_xuhao = "";
								bean.saler_name = "张三";
								bean.saler_amount = "548";
								list0.add(bean);
							}
						}
					}

					//通过线程池通知主线程刷新
					MyThreadPool.submit(new Runnable() {
						@Override
						public void run() {
							// mHandler was built on the looper of the thread that constructed the
							// fragment, so changeLayout runs on that thread; any message, whatever
							// its what value, triggers it.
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
		// Volley timeout of 20 s with one retry; the multiplier 1.0 grows the retry timeout to 40
		// s.
		jor.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
		// The tag lets this fragment's queued requests be cancelled together through the queue's
		// cancelAll.
		jor.setTag("orderjson");
		Myapplication.getHttpQueues().add(jor);
	}

	private void changeLayout() {
		// An empty result keeps whatever adapter the list already had; a non-empty one replaces it
		// with an adapter over the new list0 and enables row clicks.
		if (list0.size()!=0) {
			adapter2_1 = new StatisticSaleAdapter(context, list0);
			lv0.setAdapter(null);
			lv0.setAdapter(adapter2_1);
			one = true;
		}
	}
	
	
	

	/**列表点击事件*/
	private void listIetm(){
		
		if(lv0!=null){
			lv0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// one stays false until the first non-empty list, so earlier taps do nothing;
					// position indexes list0.
					if (one) {
						Intent in = new Intent();
						// The order id is passed under the key "goodid".
						in.putExtra("goodid", list0.get(position).order_id);
						in.putExtra("user_name", list0.get(position).user_name);
						in.setClass(context, Distribution_orderItem.class);
						startActivity(in);
					}
				}
			});

		}
	}
	
	
	

	
	/**背景提示没有数据*/
	private void goinImg() {
		// Keeps repeated empty responses from stacking a second image and text, using the tag set
		// below.
		if (layout.findViewWithTag("empty") != null) {
			return;
		}
		ImageView iv = new ImageView(context);
		iv.setTag("empty");
		iv.setBackgroundResource(R.drawable.un_06_2);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		iv.setLayoutParams(params);
		
		TextView tv = new TextView(context);
		tv.setText("还没有数据哦");
		tv.setTextColor(Color.parseColor("#666666"));
		tv.setTextSize(20);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params2.addRule(RelativeLayout.CENTER_IN_PARENT);
		params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params2.setMargins(0,0,0,100);
		tv.setLayoutParams(params2);
		
		layout.addView(iv);
		layout.addView(tv);
	}
	
	/**
	 * Adapter over a list of StatisticSaleBean that reuses row views through a ViewHolder stored
	 * in the view's tag.
	 */
	class StatisticSaleAdapter extends BaseAdapter {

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

		@SuppressWarnings("static-access")
		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewholder;
			// Views are inflated and looked up once per new row; recycled rows reuse the holder
			// from the tag.
			if (convertView == null) {
				viewholder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_statistic_saler,
						null);
				viewholder.user_name = (TextView) convertView
						.findViewById(R.id.order_tv1);
				viewholder.add_time = (TextView) convertView
						.findViewById(R.id.order_tv3);
				viewholder.total_amount = (TextView) convertView
						.findViewById(R.id.order_tv2);
				viewholder.buy = (TextView) convertView
						.findViewById(R.id.order_tv4);
				viewholder.sale_xuhao = (TextView) convertView
						.findViewById(R.id.item_saler_xuhao);
				viewholder.sale_name = (TextView) convertView
						.findViewById(R.id.item_saler_name);
				viewholder.sale_amount = (TextView) convertView
						.findViewById(R.id.item_saler_amount);
				viewholder.sale_amount2 = (TextView) convertView
						.findViewById(R.id.item_saler_amount2);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}

			StatisticSaleBean bean = mlist.get(position);

			viewholder.user_name.setText(bean.user_name);
			viewholder.total_amount.setText(bean.total_amount);
			viewholder.add_time.setText(bean.add_time);
			// Rank shown as saler_xuhao followed by the 1-based position; with saler_xuhao "" the
			// first row reads "1".
			viewholder.sale_xuhao.setText(bean.saler_xuhao + (position + 1));
			viewholder.sale_name.setText(bean.saler_name);
			viewholder.sale_amount.setText(bean.saler_amount);
			return convertView;
		}

		private LayoutInflater mInflater;
		private List<StatisticSaleBean> mlist;
		private Context mContext;

		/**
		 * Keeps a reference to the given list, not a copy, so changes to that list appear after
		 * notifyDataSetChanged.
		 */
		public StatisticSaleAdapter(Context context,List<StatisticSaleBean> list) {
			mInflater = LayoutInflater.from(context);
			mlist = list;
			mContext = context;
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
	
	protected void dialog() {
	
		View dView = LayoutInflater.from(context).inflate(R.layout.loading, null);
		dialog = new Dialog(context, R.style.MyLoading);
		dialog.setContentView(dView);
		dialog.setCancelable(false); 
		
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// Square dialog one third of the screen width on each side, for example 360 by 360 px on a
		// 1080 px wide screen.
		params.width = screenW / 3;
		params.height = screenW / 3;
		dialog.getWindow().setAttributes(params);
		
	}
}
