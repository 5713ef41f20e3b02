/*
 * Shows one of several sales-statistics lists in a fragment. onCreateView picks column headers
 * from the saleType string, builds a request URL from the stored user id and order type, and calls
 * orderjson. The Volley response fills list0 with StatisticSaleBean rows taken from the "one"
 * array of "data". When "one", "two" and "all" are all the string "null", it shows an empty-state
 * image instead. It then posts through MyThreadPool to mHandler, whose changeLayout binds the
 * adapter and dismisses the loading dialog; changeUrl1 reruns the request with another type, and
 * item clicks open Distribution_orderItem only after a non-empty list has been bound.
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

public class StatisticSaleFragment1 extends Fragment {
	private View view;
	// 訂單
	private ListView lv0;
	/**
	 * Rows from the last response; each response replaces it with a new list, and the adapter
	 * built in changeLayout holds the same list reference.
	 */
	private List<StatisticSaleBean> list0;
	private RelativeLayout layout;
	private ScrollView sv;
	private Context context;
	/**
	 * Set once changeLayout binds a non-empty list; item clicks do nothing until then.
	 */
	private boolean one = false;
	private boolean two = false;
	private boolean all = false;
	private StatisticSaleAdapter adapter2_1;
	private SharedPreferences sp;
	private Dialog dialog;
	private String url;
	private String uid;
	/**
	 * Points to the fragment whose view was created most recently, assigned in onCreateView.
	 */
	public static StatisticSaleFragment1 Instance = null;

	/**
	 * Builds the non-cancelable loading dialog without showing it, sized as a square one third of
	 * the screen width, e.g. 360x360 px on a 1080 px wide screen. It casts context to Activity, so
	 * context must be an Activity.
	 */
	protected void dialog() {
		View view = LayoutInflater.from(context).inflate(R.layout.loading, null);
		dialog = new Dialog(context, R.style.MyLoading);
		dialog.setContentView(view);
		dialog.setCancelable(false);// 不可以用“返回键”取消
		DisplayMetrics dm = new DisplayMetrics();//取得螢幕解析度
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int mScreenWidth = dm.widthPixels;//寬
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = mScreenWidth / 3;
		params.height = mScreenWidth / 3;
		dialog.getWindow().setAttributes(params);
	}

	/**
	 * dispatchMessage is overridden, so every message, whatever its what value, binds the list and
	 * closes the loading dialog on the thread this handler was created on.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			changeLayout();
			dialog.dismiss();
		};
	};
	private String saleType;

	/**
	 * The caller supplies the context and the statistic type, which is matched against values such
	 * as "SaleNum1", "Daily1" or "Goods1" in onCreateView and the adapter.
	 */
	public StatisticSaleFragment1(Context context, String type) {
		this.saleType = type;
		this.context = context;
	}

	/**
	 * Used when the framework recreates the fragment; saleType then comes from saved state, and
	 * context comes from getActivity in onCreateView.
	 */
	public StatisticSaleFragment1() {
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
		// Keeps saleType across recreation, because the empty constructor leaves it null.
		outState.putString("saleType", saleType);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_statistic_sale1, container, false);
		Instance = this;
		// After recreation context is null, so the hosting activity is used; the dialog,
		// preferences and adapter below all need a context.
		if (context == null) {
			context = getActivity();
		}
		// The dialog is shown before the request starts, and mHandler or either failure path
		// dismisses it.
		dialog();
		dialog.show();
		lv0 = (ListView) view.findViewById(R.id.uc_orderLV0);
		// lv0 must be found first, because listIetm only attaches the click listener when lv0 is
		// non-null.
		listIetm();
		layout = (RelativeLayout) view.findViewById(R.id.uc_orderRl1);
		sv = (ScrollView) view.findViewById(R.id.uc_order1sv);
		TextView saleNumType = (TextView) view.findViewById(R.id.salenum_type);
		TextView saleNumType2 = (TextView) view.findViewById(R.id.salenum_type2);
		TextView saleNumType3 = (TextView) view.findViewById(R.id.salenum_type3);
		// Each recognised type sets its header texts; unknown or null types keep the layout
		// defaults, and only Daily1, Goods1 and Display1 show the third column.
		if ("SaleNum1".equals(saleType)) {
			saleNumType.setText("姓名");
			saleNumType2.setText("销量额");
		}
		if ("Daily1".equals(saleType)) {
			saleNumType3.setVisibility(View.VISIBLE);
			saleNumType.setText("姓名");
			saleNumType2.setText("日期");
			saleNumType3.setText("提交状态");
		}
		if ("Client1".equals(saleType)) {
			saleNumType.setText("客户名称");
			saleNumType2.setText("总金额");
		}
		if ("Order1".equals(saleType)) {
			saleNumType.setText("姓名");
			saleNumType2.setText("订单数量");
		}
		if ("Visitor1".equals(saleType)) {
			saleNumType.setText("姓名");
			saleNumType2.setText("拜访数量");
		}
		if ("Goods1".equals(saleType)) {
			saleNumType3.setVisibility(View.VISIBLE);
			saleNumType.setText("商品名称");
			saleNumType2.setText("代理经销商");
			saleNumType3.setText("代理零售商");
		}
		if ("Display1".equals(saleType)) {
			saleNumType3.setVisibility(View.VISIBLE);
			saleNumType.setText("姓名");
			saleNumType2.setText("经销商名称");
			saleNumType3.setText("终端陈列(家)");
		}
		sp = context.getSharedPreferences("User", Context.MODE_PRIVATE);

		uid = sp.getString("user_id", "");
		// An order_type of "2" requests type=2; anything else, including a missing key (default
		// ""), requests type=1. The t parameter is always 0.
		if (sp.getString("order_type", "").equals("2")) {
			url = AddressData.URLhead + "?c=user&a=dist_order&uid=" + uid + "&t=0" + "&type=2";
		} else {
			url = AddressData.URLhead + "?c=user&a=dist_order&uid=" + uid + "&t=0" + "&type=1";
		}
		orderjson();
		return view;
	}

	/**
	 * Reloads with type=1 when type is 1 and type=2 for any other value. It uses dialog and uid,
	 * so it must run after onCreateView. Existing rows are cleared and the adapter notified first,
	 * so the old rows are not shown while loading.
	 */
	public void changeUrl1(int type) {
		dialog.show();
		if (type == 1) {
			url = AddressData.URLhead + "?c=user&a=dist_order&uid=" + uid + "&t=0" + "&type=1";
		} else {
			url = AddressData.URLhead + "?c=user&a=dist_order&uid=" + uid + "&t=0" + "&type=2";
		}
		if (list0 != null && list0.size() != 0 && adapter2_1 != null) {
			list0.clear();
			adapter2_1.notifyDataSetChanged();
		}
		orderjson();
	}

	/**
	 * Sends a GET for url on the application-wide Volley queue, which delivers both callbacks on
	 * the main thread.
	 */
	private void orderjson() {
		System.out.println("订单管理全部url:" + url);
		// 頁面接收數據
		String tag_json_obj = "orderjson";
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			// 正确接受后返回的数据
			public void onResponse(JSONObject response) {
				// A fresh list each time, so an adapter from an earlier changeLayout keeps the old
				// list until changeLayout builds a new adapter.
				list0 = new ArrayList<StatisticSaleBean>();
				try {
					JSONObject jo = response.getJSONObject("data");
					// getString returns "null" for a JSON null, so both a null and the literal
					// text "null" match. The empty state is shown only when all three sections
					// match; otherwise only "one" is parsed into rows.
					if (jo.getString("one").equals("null") && jo.getString("two").equals("null") && jo.getString("all").equals("null")) {
						sv.setVisibility(View.GONE);
						goinImg();
						layout.setVisibility(View.VISIBLE);
					} else {
						sv.setVisibility(View.VISIBLE);
						layout.setVisibility(View.GONE);
						if (!(jo.getString("one").equals("null"))) {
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

								// saler_xuhao is empty, so the adapter's row number shows just
								// position + 1. saler_name and saler_amount are fixed literals,
								// the same for every row.
								bean.saler_xuhao = "";
								bean.saler_name = "王小明";
								bean.saler_amount = "85548";
								list0.add(bean);
							}
						}
					}
					// The message is sent from a pool thread, so changeLayout runs later on the
					// handler's thread, after this callback returns. It is also sent when the list
					// is empty, which still dismisses the dialog.
					MyThreadPool.submit(new Runnable() {

						@Override
						public void run() {
							mHandler.sendEmptyMessage(0);
						}
					});

				} catch (JSONException e) {
					// A missing key or wrong value type lands here: the dialog closes, list0 may
					// hold a partly filled new list, and the adapter is not rebuilt.
					dialog.dismiss();
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// 请求失败
				dialog.dismiss();
				error.printStackTrace();
			}
		});
		// 20 s timeout, one retry and a backoff multiplier of 1.0, so the retry also waits 20 s.
		jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(1000 * 20, 1, 1.0f));

		// The tag lets the queue cancel these requests as a group.
		jsonObjReq.setTag(tag_json_obj);
		Myapplication.getHttpQueues().add(jsonObjReq);
	}

	// 更换界面
	private void changeLayout() {
		// An empty list leaves the previous adapter and the one flag unchanged; after changeUrl1
		// that adapter's list has already been cleared.
		if (list0.size() != 0) {
			adapter2_1 = new StatisticSaleAdapter(context, list0);
			lv0.setAdapter(null);
			lv0.setAdapter(adapter2_1);
			one = true;
		}
	}

	// lv條目
	private void listIetm() {
		if (lv0 != null) {
			lv0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
					// position indexes list0, which matches the bound adapter only when
					// changeLayout ran for the latest response.
					if (one) {
						// 进入订单详情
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

	// 沒數據圖片
	private void goinImg() {
		// The tag check keeps repeated empty responses from stacking more image and text views in
		// the layout.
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
		// The text is centred and sits 100 px above the layout's bottom edge, below the centred
		// image.
		params2.setMargins(0, 0, 0, 100);
		tv.setLayoutParams(params2);
		layout.addView(iv);
		layout.addView(tv);
	}

	// ListView adapter
	class StatisticSaleAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<StatisticSaleBean> mlist;
		private Context mContext;

		public StatisticSaleAdapter(Context context, List<StatisticSaleBean> list) {
			this.mInflater = LayoutInflater.from(context);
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
			// A new row is inflated and its views looked up once; recycled rows reuse the holder
			// stored as the view's tag.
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
			// The row number is the prefix plus the 1-based position, e.g. position 0 with an
			// empty prefix shows "1".
			viewHolder.sale_xuhao.setText(bean.saler_xuhao + (position + 1));
			viewHolder.sale_name.setText(bean.saler_name);
			viewHolder.sale_amount.setText(bean.saler_amount);
			// Goods1 and Display1 repeat saler_amount in the second amount column, and Daily1
			// shows a fixed status text; for other types sale_amount2 keeps the visibility set by
			// the layout.
			if (("Goods1").equals(saleType)) {
				viewHolder.sale_amount2.setVisibility(View.VISIBLE);
				viewHolder.sale_amount2.setText(bean.saler_amount);
			}
			if (("Display1").equals(saleType)) {
				viewHolder.sale_amount2.setVisibility(View.VISIBLE);
				viewHolder.sale_amount2.setText(bean.saler_amount);
			}
			if (("Daily1").equals(saleType)) {
				viewHolder.sale_amount2.setVisibility(View.VISIBLE);
				viewHolder.sale_amount2.setText("未提交");
			}
			return convertView;
		}

		class ViewHolder {
			public TextView user_name, add_time, total_amount, sale_xuhao, sale_name, sale_amount, sale_amount2, buy;
		}

	}

}
