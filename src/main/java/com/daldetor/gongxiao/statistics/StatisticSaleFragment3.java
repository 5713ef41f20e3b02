/*
 * Shows a sales statistics list for the logged-in user. On view creation it shows a loading
 * dialog, builds a dist_order URL from the stored user id and order type, and fetches JSON with
 * Volley. The response listener either parses the "one" array into StatisticSaleBean rows in
 * list0, or shows an empty-state image and text when "one", "two" and "all" are all "null". It
 * then posts through a pool thread to mHandler, which binds the adapter and dismisses the dialog.
 * saleType picks the column headings and whether a third column shows, and changeUrl1 re-runs the
 * fetch for a chosen type.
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
import com.android.volley.Request.Method;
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

public class StatisticSaleFragment3 extends Fragment {
	private View view;
	private ListView lv0;
	private StatisticSaleAdapter adapter2_1, adapter2_1_2, adapter2_1_3;
	private List<StatisticSaleBean> list0;
	private SharedPreferences sp;
	private String uid;
	private String url;
	private Dialog dialog;
	private RelativeLayout layout;
	private ScrollView sv;
	/**
	 * one becomes true only after changeLayout has bound a non-empty list; the item click listener
	 * checks it before reading list0.
	 */
	private boolean one = false, two = false, all = false;
	private String saleType;
	/**
	 * Set to the latest instance in each onCreateView and not cleared in this class, so code
	 * reaching the fragment through it gets whichever one created its view last.
	 */
	public static StatisticSaleFragment3 Instance = null;

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the fragment.
	 * Because dispatchMessage is overridden, every message, whatever its what value, rebuilds the
	 * list and dismisses the dialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			changeLayout();
			dialog.dismiss();
		}
	};
	private Context context;

	/**
	 * The empty constructor below is the one the system uses when it recreates the fragment;
	 * saleType then comes back through onSaveInstanceState and onCreate, and context is filled in
	 * by onCreateView.
	 */
	public StatisticSaleFragment3(Context context, String type) {
		this.saleType = type;
		this.context = context;
	}

	public StatisticSaleFragment3() {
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
		// Without this, a recreated fragment would have a null saleType, keep the layout's default
		// headings and never show the third column.
		outState.putString("saleType", saleType);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_statistic_sale1, container,
				false);
		Instance = this;
		// dialog() casts context to Activity, so any context passed to the constructor must be an
		// Activity.
		if (context == null) {
			context = getActivity();
		}
		dialog();
		// The dialog is not cancelable and stays up until mHandler, the JSON catch block or the
		// error listener dismisses it.
		dialog.show();
		lv0 = (ListView) view.findViewById(R.id.uc_orderLV0);
		// Called after lv0 is looked up, because listIetm does nothing when lv0 is null.
		listIetm();
		layout = (RelativeLayout) view.findViewById(R.id.uc_orderRl1);
		sv = (ScrollView) view.findViewById(R.id.uc_order1sv);

		TextView saleNumType = (TextView) view.findViewById(R.id.salenum_type);
		TextView saleNumType2 = (TextView) view
				.findViewById(R.id.salenum_type2);
		TextView saleNumType3 = (TextView) view
				.findViewById(R.id.salenum_type3);

		/*************** 设置显示的文字 ***************/
		if ("Order3".equals(saleType)) {
			saleNumType.setText("商品名称");
			saleNumType2.setText("订单数量");
		}
		if ("SaleNum3".equals(saleType)) {
			saleNumType.setText("商品名称");
			saleNumType2.setText("销量额");
		}
		if ("Client3".equals(saleType)) {
			saleNumType.setText("客户级别");
			saleNumType2.setText("客户数量");
		}

		if ("Goods3".equals(saleType)) {
			saleNumType3.setVisibility(View.VISIBLE);
			saleNumType.setText("商品名称");
			saleNumType2.setText("销售数量");
			saleNumType3.setText("销售额");
		}

		sp = context.getSharedPreferences("User", Context.MODE_PRIVATE);
		uid = sp.getString("user_id", "");

		// A stored order_type of "2" selects type=2 in the query; any other value, or a missing
		// key, selects type=1.
		if (sp.getString("order_type", "").equals("2")) {
			url = AddressData.URLhead + "?c=user&a=dist_order&uid=" + uid
					+ "&t=0" + "&type=2";// 0是全部
		} else {
			url = AddressData.URLhead + "?c=user&a=dist_order&uid=" + uid
					+ "&t=0" + "&type=1";// 0是全部
		}

		orderjson();

		return view;

	}

	// 刷新URL并用json提交解析显示
	public void changeUrl1(int type) {
		// Same URL shape as onCreateView, but the caller picks it: 1 gives type=1 and any other
		// int gives type=2. Clearing the old rows and notifying the adapter first stops stale rows
		// showing while the new request runs.
		dialog.show();
		if (type == 1) {
			url = AddressData.URLhead + "?c=user&a=dist_order&uid=" + uid
					+ "&t=0" + "&type=1";// 0是全部

		} else {
			url = AddressData.URLhead + "?c=user&a=dist_order&uid=" + uid
					+ "&t=0" + "&type=2";// 0是全部
		}
		if (null != list0 && 0 != list0.size() && null != adapter2_1) {
			list0.clear();
			adapter2_1.notifyDataSetChanged();
		}
		orderjson();
	}

	// 读取订单数据json
	private void orderjson() {
		System.out.println("订单管理全部url:" + url);
		JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(
				Method.GET, url, null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// A fresh list is made on every response, so the bound adapter keeps the
						// old list until changeLayout replaces the adapter.
						list0 = new ArrayList<StatisticSaleBean>();
						try {
							JSONObject jo = response.getJSONObject("data");
							// Compared to the text "null" because org.json's getString turns a
							// JSON null into the string "null"; a missing key throws JSONException
							// instead.
							if (jo.getString("one").equals("null")
									&& jo.getString("two").equals("null")
									&& jo.getString("all").equals("null")) {
								sv.setVisibility(View.GONE);
								goinImg();
								layout.setVisibility(View.VISIBLE);
							} else {
								sv.setVisibility(View.VISIBLE);
								layout.setVisibility(View.GONE);
								// Only "one" is parsed into rows. "two" and "all" only take part
								// in the emptiness test, so if "one" alone is null the scroll view
								// shows and changeLayout binds nothing new.
								if (!jo.getString("one").equals("null")) {
									// 解析订单数据
									JSONArray ja2 = jo.getJSONArray("one");
									int in = ja2.length();
									// Any missing key makes getString throw and jumps to the
									// catch. Rows parsed before the failure are then never bound,
									// because the handler message is not sent.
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
										bean.total_amount = ja2.getJSONObject(i)
												.getString("total_amount");
										bean.order_status = ja2
												.getJSONObject(i).getString(
														"order_status");
										bean.pay_status = ja2.getJSONObject(i)
												.getString("pay_status");
										bean.shipping_status = ja2
												.getJSONObject(i).getString(
														"shipping_status");
										bean.return_goods = ja2.getJSONObject(i).getString("return_goods");
										bean.parent_user_id= ja2.getJSONObject(i).getString("parent_user_id");
										bean.saler_xuhao = "";
										bean.saler_name = "张三";
										bean.saler_amount = "5988";
										list0.add(bean);
									}
								}
							}
							// 创建一个子线程 发送消息修改UI
							MyThreadPool.submit(new Runnable() {
								@Override
								public void run() {
									// 改变布局
									mHandler.sendEmptyMessage(0);
								}
							});
						} catch (JSONException e) {
							// A malformed response only dismisses the dialog, so the list and
							// empty view keep their earlier state.
							dialog.dismiss();
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network errors and timeouts likewise leave the list unchanged and only
						// close the dialog.
						dialog.dismiss();
						error.printStackTrace();
					}
				});
		// 设置超时时间
		mJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
		// 设置TAG
		mJsonObjectRequest.setTag("orderjson");
		// 加入请求队列
		Myapplication.getHttpQueues().add(mJsonObjectRequest);
	}

	private void changeLayout() {
		// An empty list leaves the previous adapter and the one flag as they were.
		if (list0.size() != 0) {
			adapter2_1 = new StatisticSaleAdapter(context, list0);
			lv0.setAdapter(null);
			lv0.setAdapter(adapter2_1);
			one = true;
		}
	}

	// 增加响应事件
	private void listIetm() {
		if (null != lv0) {
			lv0.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// position indexes list0, the same list handed to the adapter in changeLayout.
					// The order id travels under the extra key "goodid".
					if (one) {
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

	// 显示无订单信息
	private void goinImg() {
		// The tag check means repeated empty responses add the image and text only once.
		if (layout.findViewWithTag("empty") != null) {
			return;
		}
		ImageView iv = new ImageView(context);
		iv.setTag("empty");
		iv.setBackgroundResource(R.drawable.un_06_2);
		LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
		iv.setLayoutParams(lp1);

		TextView tv = new TextView(context);
		tv.setText("还没有数据哦");
		tv.setTextColor(Color.parseColor("#666666"));
		// setTextSize with one argument uses sp units.
		tv.setTextSize(20);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
		lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// setMargins takes pixels, so the text sits 100 px above the bottom whatever the screen
		// density.
		lp2.setMargins(0, 0, 0, 100);
		tv.setLayoutParams(lp2);

		layout.addView(iv);
		layout.addView(tv);
	}

	/*************** 加载等待动画 ***************/
	protected void dialog() {
		View view = LayoutInflater.from(context).inflate(R.layout.loading, null);
		dialog = new Dialog(context, R.style.MyLoading);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int screenW = dm.widthPixels; // 屏幕宽度
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// Makes the loading dialog a square one third of the screen width; for example, a 1080 px
		// wide screen gives a 360 × 360 px dialog.
		params.width = screenW / 3;
		params.height = screenW / 3;
		dialog.getWindow().setAttributes(params);
	}

	class StatisticSaleAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<StatisticSaleBean> mlist;
		private Context mContext;

		public StatisticSaleAdapter(Context context, List<StatisticSaleBean> list) {
			mInflater = LayoutInflater.from(context);
			this.mlist = list;
			this.mContext = context;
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
			// Views are looked up once per inflated row and kept in the tag, so recycled rows skip
			// findViewById.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_statistic_saler,
						null);
				viewHolder.user_name = (TextView) convertView
						.findViewById(R.id.order_tv1);
				viewHolder.add_time = (TextView) convertView
						.findViewById(R.id.order_tv3);
				viewHolder.total_amount = (TextView) convertView
						.findViewById(R.id.order_tv2);
				viewHolder.buy = (TextView) convertView
						.findViewById(R.id.order_tv4);
				viewHolder.sale_xuhao = (TextView) convertView
						.findViewById(R.id.item_saler_xuhao);
				viewHolder.sale_name = (TextView) convertView
						.findViewById(R.id.item_saler_name);
				viewHolder.sale_amount = (TextView) convertView
						.findViewById(R.id.item_saler_amount);
				viewHolder.sale_amount2 = (TextView) convertView
						.findViewById(R.id.item_saler_amount2);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			StatisticSaleBean bean = mlist.get(position);
			viewHolder.user_name.setText(bean.user_name);
			viewHolder.total_amount.setText(bean.total_amount);
			viewHolder.add_time.setText(bean.add_time);
			// The row number appends position + 1 to saler_xuhao, so the rows show 1, 2, 3 and so
			// on.
			viewHolder.sale_xuhao.setText(bean.saler_xuhao + (position + 1));
			viewHolder.sale_name.setText(bean.saler_name);
			viewHolder.sale_amount.setText(bean.saler_amount);
			
			
			/*************** 设置显示的文字 ***************/
			if ("Goods3".equals(saleType)) {
				viewHolder.sale_amount2.setVisibility(View.VISIBLE);
				viewHolder.sale_amount2.setText(bean.saler_amount);
			}
			
			return convertView;
		}

		class ViewHolder {
			public TextView user_name, add_time, total_amount, buy,sale_xuhao,sale_name,sale_amount,sale_amount2;
		}

	}

}
