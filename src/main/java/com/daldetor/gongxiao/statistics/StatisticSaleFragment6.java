/*
 * Shows a loading dialog, fetches one user's distribution orders as JSON over a Volley GET, and
 * lists them with an inner adapter. The request URL is built from the saved user id and an order
 * type: first from preferences in onCreateView, later from changeUrl1. The response is parsed into
 * list0 on the response callback, then a pool task posts a message to mHandler, whose handler
 * rebuilds the list adapter and closes the dialog. When the data holds nothing, the scroll view is
 * hidden and an empty-state image with text is shown instead. Item clicks open an order detail
 * screen only after at least one non-empty load.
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

/**
 * The two-argument constructor supplies the context and type; the empty one leaves both null, so
 * onCreate and onCreateView fill them from saved state and the host activity.
 */
@SuppressLint("ValidFragment")
public class StatisticSaleFragment6 extends Fragment {
	private View view;
	private ListView lv0;
	private ScrollView sv;
	private RelativeLayout layout;
	private String url;
	private StatisticSaleAdapter adapter2_1;
	private StatisticSaleAdapter adapter2_1_2;
	private StatisticSaleAdapter adapter2_1_3;
	private Dialog dialog;
	private SharedPreferences sp;
	private String uid;
	private List<StatisticSaleBean> list0;
	/**
	 * Becomes true once a non-empty list has been bound, and then gates item clicks so a click
	 * never indexes an unloaded list0.
	 */
	private boolean one = false;
	private boolean two = false;
	private boolean all = false;
	private Context context;
	private String saleType;
	/**
	 * Set in onCreateView to the latest created view's fragment, giving other code a static handle
	 * for calls such as changeUrl1.
	 */
	public static StatisticSaleFragment6 Instance = null;

	@SuppressLint("ValidFragment")
	public StatisticSaleFragment6(Context ctx, String type) {
		saleType = type;
		this.context = ctx;
	}

	public StatisticSaleFragment6() {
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
		// Keeps the type across recreation, because the empty constructor used by the system does
		// not set it.
		outState.putString("saleType", saleType);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_statistic_sale1, container,
				false);
		Instance = this;
		// The context passed to the constructor may be null after recreation, so the host activity
		// is used instead.
		if (context == null) {
			context = getActivity();
		}
		// Must follow the context fallback, since dialog() inflates with the context and casts it
		// to Activity.
		dialog();
		dialog.show();
		lv0 = (ListView) view.findViewById(R.id.uc_orderLV0);
		// Has to run after lv0 is found; listIetm silently does nothing when lv0 is null.
		listIetm();
		layout = (RelativeLayout) view.findViewById(R.id.uc_orderRl1);
		sv = (ScrollView) view.findViewById(R.id.uc_order1sv);
		TextView saleNumType = (TextView) view.findViewById(R.id.salenum_type);
		TextView saleNumType2 = (TextView) view
				.findViewById(R.id.salenum_type2);
		TextView saleNumType3 = (TextView) this.view.findViewById(R.id.salenum_type3);
		
		// Only the "Client6" type relabels the first two header columns; other types keep the
		// layout's own labels.
		if ("Client6".equals(saleType)) {
			saleNumType.setText("客户名称");
			saleNumType2.setText("订单数量");
		}

		sp = context.getSharedPreferences("User", Context.MODE_PRIVATE);
		uid = sp.getString("user_id", "");

		// An order_type of "2" requests type=2; any other value, including the empty default for a
		// missing key, requests type=1.
		if (sp.getString("order_type", "").equals("2")) {
			url = AddressData.URLhead + "?c=user&a=dist_order&uid=" + uid + "&t=0" + "&type=2";

		} else {
			url = AddressData.URLhead + "?c=user&a=dist_order&uid=" +  uid + "&t=0" + "&type=1";
		}

		orderjson();

		return this.view;
	}

	/**
	 * A type of 1 requests type=1 and every other value requests type=2, for example changeUrl1(3)
	 * gives type=2.
	 */
	public void changeUrl1(int type) {
		dialog.show();
		if (type == 1) {
			url = AddressData.URLhead + "?c=user&a=dist_order&uid=" + uid + "&t=0" + "&type=1";
		} else {
			url = AddressData.URLhead + "?c=user&a=dist_order&uid=" + uid + "&t=0" + "&type=2";
		}
		// list0 is the adapter's own list, so clearing it and notifying empties the visible rows
		// while the new request loads.
		if (list0 != null && list0.size() != 0 && adapter2_1 != null) {
			list0.clear();
			adapter2_1.notifyDataSetChanged();
		}
		orderjson();
	}

	private void orderjson() {
		System.out.println("订单管理全部url:" + url);
		JsonObjectRequest orderreq = new JsonObjectRequest(Request.Method.GET, url,
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						list0 = new ArrayList<StatisticSaleBean>();
						try {
							JSONObject object = response.getJSONObject("data");
							// org.json returns the text "null" for a JSON null, so all three keys
							// being null is the empty case; a missing data object or key throws
							// and only closes the dialog.
							if (object.getString("one").equals("null")
									&& object.getString("two").equals("null")
									&& object.getString("all").equals("null")) {
								sv.setVisibility(View.GONE);
								goinImg();
								layout.setVisibility(View.VISIBLE);
							} else {
								sv.setVisibility(View.VISIBLE);
								layout.setVisibility(View.GONE);
								// Only the "one" array is read into beans; "two" and "all" take
								// part only in the emptiness test.
								if (!object.getString("one").equals("null")) {
									JSONArray ja = object.getJSONArray("one");
									int size = ja.length();
									for (int i = 0; i < size; i++) {
										StatisticSaleBean bean = new StatisticSaleBean();
										bean.user_id = ja.getJSONObject(i).getString("user_id");
										bean.user_name = ja.getJSONObject(i).getString("user_name");
										bean.add_time = ja.getJSONObject(i).getString("add_time");
										bean.order_id = ja.getJSONObject(i).getString("order_id");
										bean.total_amount = ja.getJSONObject(i).getString("total_amount");
										bean.order_status = ja.getJSONObject(i).getString("order_status");
										bean.pay_status = ja.getJSONObject(i).getString("pay_status");
										bean.shipping_status = ja.getJSONObject(i).getString("shipping_status");
										bean.return_goods = ja.getJSONObject(i).getString("return_goods");
										bean.parent_user_id = ja.getJSONObject(i).getString("parent_user_id");
										bean.saler_xuhao = "";
										bean.saler_name = "张三";
										bean.saler_amount = "5988";
										list0.add(bean);
									}
								}
							}
							// The pool task only posts message 0, so changeLayout runs on the
							// looper mHandler was created on rather than on the pool thread.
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
		// A 20000 ms timeout with Volley's default retry count and backoff multiplier.
		orderreq.setRetryPolicy(new DefaultRetryPolicy(20000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// The tag lets the shared queue cancel these requests by the name "orderjson".
		orderreq.setTag("orderjson");

		Myapplication.getHttpQueues().add(orderreq);
	}

	/**
	 * dispatchMessage is overridden, so every message, whatever its what value, rebinds the list
	 * and closes the dialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			changeLayout();
			dialog.dismiss();
		}
	};

	private void changeLayout() {
		// An empty result keeps the previous adapter and the current value of one; a non-empty one
		// replaces the adapter with one over the fresh list0.
		if (list0.size() != 0) {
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
						Intent i = new Intent();
						// The position indexes list0 directly, which holds because the bound
						// adapter wraps that same list.
						i.putExtra("goodid", list0.get(position).order_id);
						i.putExtra("user_name", list0.get(position).user_name);
						i.setClass(context, Distribution_orderItem.class);
						startActivity(i);
					}
				}
			});
		}

	}

	private void goinImg() {
		// The tagged image marks that the empty-state views were already added, so repeated empty
		// responses do not stack duplicates.
		if (layout.findViewWithTag("empty") != null) {
			return;
		}
		ImageView iv = new ImageView(context);
		iv.setTag("empty");
		iv.setBackgroundResource(R.drawable.un_06_2);
		android.widget.RelativeLayout.LayoutParams ivlp = new android.widget.RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
		ivlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		iv.setLayoutParams(ivlp);

		TextView tv = new TextView(context);
		tv.setText("还没有数据哦");
		tv.setTextColor(Color.parseColor("#666666"));
		tv.setTextSize(20f);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		android.widget.RelativeLayout.LayoutParams tvlp = new android.widget.RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
		tvlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		tvlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Lifts the text 100 pixels above the bottom edge of the layout.
		tvlp.setMargins(0, 0, 0, 100);
		tv.setLayoutParams(tvlp);

		layout.addView(iv);
		layout.addView(tv);
	}

	/**
	 * 转圈圈等待dialog
	 */
	protected void dialog() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.loading, null);
		dialog = new Dialog(context, R.style.MyLoading);
		dialog.setContentView(v);
		dialog.setCancelable(false);
		DisplayMetrics d = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(d);
		int screenWidth = d.widthPixels;
		WindowManager.LayoutParams lp;
		lp = dialog.getWindow().getAttributes();
		// The dialog is a square a third of the screen width, for example 360 by 360 on a
		// 1080-pixel-wide screen.
		lp.width = screenWidth / 3;
		lp.height = screenWidth / 3;
		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * Binds each bean's name, total, time and seller fields into a row, holding the caller's list
	 * by reference so changes to it show after notifyDataSetChanged.
	 */
	class StatisticSaleAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<StatisticSaleBean> mlist;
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
			return position;
		}

		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(int position, View view, ViewGroup paremt) {
			// A recycled row keeps its holder in the view tag, so findViewById runs only when a
			// row is first inflated.
			ViewHolder viewHolder = null;
			if (view == null) {
				viewHolder = new ViewHolder();
				view = mInflater.inflate(R.layout.item_statistic_saler, null);

				viewHolder.user_name = (TextView) view
						.findViewById(R.id.order_tv1);
				viewHolder.add_time = (TextView) view
						.findViewById(R.id.order_tv3);
				viewHolder.total_amount = (TextView) view
						.findViewById(R.id.order_tv2);
				viewHolder.buy = (TextView) view.findViewById(R.id.order_tv4);
				
				viewHolder.sale_xuhao = (TextView)view.findViewById(R.id.item_saler_xuhao);
				viewHolder.sale_name = (TextView)view.findViewById(R.id.item_saler_name);
				viewHolder.sale_amount = (TextView)view.findViewById(R.id.item_saler_amount);
				viewHolder.sale_amount2 = (TextView)view.findViewById(R.id.item_saler_amount2);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
	
			 StatisticSaleBean bean = mlist.get(position);
			viewHolder.user_name.setText(bean.user_name);
		
			viewHolder.total_amount.setText(bean.total_amount);
			viewHolder.add_time.setText(bean.add_time);
			
			// The shown number is the bean's prefix followed by position + 1, so with an empty
			// prefix the first row shows "1".
			viewHolder.sale_xuhao.setText(bean.saler_xuhao + (position +1));
			viewHolder.sale_name.setText(bean.saler_name);
			viewHolder.sale_amount.setText(bean.saler_amount);
			
			return view;
		}

		/**
		 * Caches the row's text views; it is stored as the row's tag and read back when the row is
		 * reused.
		 */
		class ViewHolder {
			public TextView user_name;
			public TextView total_amount;
			public TextView add_time;
			public TextView buy;
			public TextView sale_xuhao;
			public TextView sale_name;
			public TextView sale_amount;
			public TextView sale_amount2;
		}
	}
}
