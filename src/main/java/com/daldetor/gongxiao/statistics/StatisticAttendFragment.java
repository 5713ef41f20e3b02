/*
 * Shows a server-fetched list of staff rows under column headings picked by the sale type, and
 * opens a detail screen when a row is tapped. onCreateView builds a non-cancelable loading dialog,
 * labels the headers, builds the request URL from the stored user id and order type, and sends a
 * Volley GET. The response listener parses only the "one" array into beans, or shows an
 * empty-state image and text when all three keys are the string "null". It then posts through the
 * thread pool to mHandler, which binds the adapter and dismisses the dialog. changeUrl1 repeats
 * the fetch with an explicit type, clearing the rows currently shown.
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

public class StatisticAttendFragment extends Fragment {
	private View view;
	private SharedPreferences sp;
	private String url = null;
	private String uid = null;
	private Dialog dialog;
	private ListView lv0;
	private RelativeLayout layout;
	private List<StatisticSaleBean> list0;
	/**
	 * Set only once an adapter with at least one row is bound; row clicks are ignored until then.
	 */
	private boolean one = false;
	private boolean two = false;
	private boolean all = false;
	private Context context;
	private ScrollView sv;
	private StatisticSaleAdapter adapter2_1;
	/**
	 * Points at the fragment whose view was created most recently, so other code can reach it, for
	 * example to call changeUrl1.
	 */
	public static StatisticAttendFragment Instance=null;
	/**
	 * Expected values are "Attend1" to "Attend4"; it picks both the header labels and the fixed
	 * text in each row's last column.
	 */
	private String saleType;	
	/**
	 * The Handler belongs to the thread that constructs the fragment, and every message, whatever
	 * its contents, binds the list and closes the loading dialog.
	 */
	private Handler mHandler = new Handler(){
		public void dispatchMessage(Message msg) {
			changeLayout();
			dialog.dismiss();
		};
	};

	/**
	 * A context passed here is kept; after a restore through the empty constructor it stays null
	 * and onCreateView falls back to getActivity().
	 */
	public StatisticAttendFragment(Context context,String saleType) {
		super();
		this.saleType = saleType;
		this.context = context;
	}

	public StatisticAttendFragment() {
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_statistic_sale1, container,
				false);
		Instance=this;
		if (context == null) {
			context = getActivity();
		}
	    // The dialog must exist before the request is sent, because every response path dismisses
	    // it; dialog() casts context to Activity, so context must be one.
	    dialog();
		dialog.show();
		lv0 = (ListView) view.findViewById(R.id.uc_orderLV0);
		// Needs lv0 already found, because listIetm attaches nothing when the list view is null.
		listIetm();
		layout = (RelativeLayout) view.findViewById(R.id.uc_orderRl1);
		sv = (ScrollView) view.findViewById(R.id.uc_order1sv);
		TextView saleNumType0 = (TextView) this.view.findViewById(R.id.salenum_type0);
		TextView saleNumType = (TextView) this.view
				.findViewById(R.id.salenum_type);
		TextView saleNumType2 = (TextView) this.view
				.findViewById(R.id.salenum_type2);
		TextView saleNumType3 = (TextView) this.view
				.findViewById(R.id.salenum_type3);
		// Every type sets name and date headings; "Attend3" labels the third column as leave type,
		// the others as clock-in time, and an unknown type keeps the layout's own text.
		if ("Attend1".equals(saleType)) {
			saleNumType3.setVisibility(View.VISIBLE);
			saleNumType.setText("姓名");
			saleNumType2.setText("日期");
			saleNumType3.setText("打卡时间");
		}else if ("Attend2".equals(saleType)) {
			saleNumType3.setVisibility(View.VISIBLE);
			saleNumType.setText("姓名");
			saleNumType2.setText("日期");
			saleNumType3.setText("打卡时间");
		}else if ("Attend3".equals(saleType)) {		
			saleNumType3.setVisibility(View.VISIBLE);
			saleNumType.setText("姓名");
			saleNumType2.setText("日期");
			saleNumType3.setText("请假类型");
		}
		else if ("Attend4".equals(saleType)) {			
			saleNumType3.setVisibility(View.VISIBLE);
			saleNumType.setText("姓名");
			saleNumType2.setText("日期");
			saleNumType3.setText("打卡时间");
		}
		sp = context.getSharedPreferences("User", Context.MODE_PRIVATE);
		uid = sp.getString("user_id", "");
		// A stored order_type of "2" requests type=2; anything else, including a missing value
		// read as "", requests type=1, and t is always 0.
		if (sp.getString("order_type", "").equals("2")) {
			url = AddressData.URLhead + "?c=user&a=dist_order&"
					+ "uid=" + uid + "&t=" + 0 + "&type=2";
		} else {
			url = AddressData.URLhead + "?c=user&a=dist_order&"
					+ "uid=" + uid + "&t=" + 0 + "&type=1";
		}		
		orderjson();
		return this.view;
	}
	/**
	 * A type of 1 requests type=1 and any other value requests type=2, whatever order_type is
	 * stored.
	 */
	public void changeUrl1(int type){
		dialog.show();
		if (type==1) {
			url = AddressData.URLhead + "?c=user&a=dist_order&"
					+ "uid=" + uid + "&t=" + 0 + "&type=1";
		} else {
			url = AddressData.URLhead + "?c=user&a=dist_order&"
					+ "uid=" + uid + "&t=" + 0 + "&type=2";
		}	
		// The adapter holds list0 itself, so clearing it and notifying empties the visible rows
		// while the new request loads.
		if (list0!=null) {
			if (list0.size()!=0 && adapter2_1 != null) {
				list0.clear();
				adapter2_1.notifyDataSetChanged();				
			}
		}
		orderjson();		
	}
	/** 联网获取数据 */
	private void orderjson() {
		System.out.println("订单管理全部url:" + url);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
				url, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						// A new list is built for each response; the adapter keeps the old one
						// until changeLayout replaces it.
						list0 = new ArrayList<StatisticSaleBean>();
						try {
							JSONObject jo = arg0.getJSONObject("data");
							// A missing "data", "one", "two" or "all" key makes getString throw,
							// which ends in the catch below with the dialog dismissed.
							if (jo.getString("one").equals("null")
									&& jo.getString("two").equals("null")
									&& jo.getString("all").equals("null")) {
								sv.setVisibility(View.GONE);
								goinImg();
								layout.setVisibility(View.VISIBLE);

							} else {
								sv.setVisibility(View.VISIBLE);
								layout.setVisibility(View.GONE);
								// Only the "one" array becomes rows; "two" and "all" matter only
								// for the empty check above.
								if (!jo.getString("one").equals("null")) {
									JSONArray ja2 = jo.getJSONArray("one");
									int in = ja2.length();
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
										bean.order_status = ja2.getJSONObject(i)
												.getString("order_status");
										bean.pay_status = ja2.getJSONObject(i)
												.getString("pay_status");
										bean.shipping_status = ja2.getJSONObject(i)
												.getString("shipping_status");
										bean.return_goods = ja2.getJSONObject(i)
												.getString("return_goods");
										bean.parent_user_id = ja2.getJSONObject(i)
												.getString("parent_user_id");
										// With this prefix empty, the row number is just position
										// + 1 in getView.
										bean.saler_xuhao="";
										bean.saler_name="张三";
										bean.saler_amount="85548";
										list0.add(bean);
									}
								}
							}		
							// The message is sent from a pool thread, so changeLayout and the
							// dismiss run on the Handler's thread rather than in this listener.
							MyThreadPool.submit(new Runnable() {
								@Override
								public void run() {
									mHandler.sendEmptyMessage(0);
								}
							});
							
						} catch (JSONException e) {
							// Any rows parsed before the failure stay in list0 but are never
							// bound.
							dialog.dismiss();
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// On a network or server error the dialog closes and the earlier rows and
						// empty view stay as they were.
						dialog.dismiss();						
						arg0.printStackTrace();
					}
				});
		// Each attempt waits up to 20000 ms, with Volley's default retry count and backoff.
		request.setRetryPolicy(new DefaultRetryPolicy(20000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// The tag lets the shared queue cancel this request by name.
		request.setTag("orderjson");
		Myapplication.getHttpQueues().add(request);
	};
	/** 将list中的数据通过adapter重新绑定到ListView上 */
	private void changeLayout() {
		// An empty list binds nothing, so the previous adapter and click flag stay as they were.
		if (list0.size() != 0) {
			adapter2_1 = new StatisticSaleAdapter(context, list0);
			// Detaching first makes the list view drop its old adapter before the new one is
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
					// position indexes list0, the same list the current adapter shows.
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
	/** 设置图标与布局 */
	private void goinImg() {
		// A repeated empty response would otherwise add a second image and text each time.
		if (layout.findViewWithTag("empty") != null) {
			return;
		}
		// 将图片添加到uc_orderRL布局中
		ImageView iv = new ImageView(context);
		iv.setTag("empty");
		iv.setBackgroundResource(R.drawable.un_06_2);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// 设置图片在父布局居中
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		iv.setLayoutParams(params);

		// 将文字添加到uc_orderRL布局中
		TextView tv = new TextView(context);
		tv.setText("还没有数据哦");
		tv.setTextColor(Color.parseColor("#666666"));
		tv.setTextSize(20);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		// 设置文字在父布局居中底部
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params2.addRule(RelativeLayout.CENTER_IN_PARENT);
		// 设置在底部居中
		params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Keeps the message 100 px above the bottom edge of the layout.
		params2.setMargins(0, 0, 0, 100);
		tv.setLayoutParams(params2);

		// 添加到布局
		layout.addView(iv);
		layout.addView(tv);
	}
	class StatisticSaleAdapter extends BaseAdapter {
		private List<StatisticSaleBean> mlist;
		private LayoutInflater mInflater;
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
			// A recycled row reuses its cached holder instead of looking up its views again.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_statistic_saler,
						null);
				// 姓名
				viewHolder.user_name = (TextView) convertView
						.findViewById(R.id.order_tv1);
				// 时间
				viewHolder.add_time = (TextView) convertView
						.findViewById(R.id.order_tv3);
				// 总价
				viewHolder.total_amount = (TextView) convertView
						.findViewById(R.id.order_tv2);
				// 我要购买
				viewHolder.buy = (TextView) convertView
						.findViewById(R.id.order_tv4);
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
			// Adds the one-based position to the prefix, so with the "" prefix position 0 shows
			// "1".
			viewHolder.sale_xuhao.setText(bean.saler_xuhao+(position+1));
			viewHolder.sale_name.setText(bean.saler_name);
			viewHolder.sale_amount.setText("12-16");
			// Each known type shows its own fixed text; for any other type the last column keeps
			// its earlier visibility and text, including whatever a recycled row held.
			if ("Attend1".equals(saleType)) {
				viewHolder.sale_amount2.setVisibility(View.VISIBLE);
				viewHolder.sale_amount2.setText("15:20");
			}else if ("Attend2".equals(saleType)) {
				viewHolder.sale_amount2.setVisibility(View.VISIBLE);
				viewHolder.sale_amount2.setText("18:20");
			}else if ("Attend3".equals(saleType)) {
				viewHolder.sale_amount2.setVisibility(View.VISIBLE);
				viewHolder.sale_amount2.setText("事假");
			}
			else if ("Attend4".equals(saleType)) {
				viewHolder.sale_amount2.setVisibility(View.VISIBLE);
				viewHolder.sale_amount2.setText("05:20");
			}
			return convertView;
		}

		class ViewHolder {
			public TextView total_amount;
			public TextView user_name;
			public TextView buy;
			public TextView add_time;
			public TextView sale_xuhao, sale_name, sale_amount,sale_amount2;
		}
	}
	
	protected void dialog() {
		// The dialog is built against context, so it must be called after context is set.
		View view = LayoutInflater.from(context).inflate(R.layout.loading, null);
		dialog = new Dialog(context, R.style.MyLoading);
		dialog.setContentView(view);
		// Back presses cannot close it; only the handler, the JSON catch and the error listener
		// dismiss it.
		dialog.setCancelable(false);
		// DisplayMetrics——通过这个类来获取有关显示的一些信息
		DisplayMetrics dm = new DisplayMetrics();
		// 获取屏幕当前信息
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// 获取屏幕的宽
		int screenW = dm.widthPixels;
		// 修改弹窗的大小
		WindowManager.LayoutParams params = dialog.getWindow()
				.getAttributes();
		// The dialog is a square a third of the screen width, for example 360 by 360 px on a 1080
		// px wide screen.
		params.width = screenW / 3;
		params.height = screenW / 3;
		dialog.getWindow().setAttributes(params);
	}
}
