/*
 * Shows one user's distribution orders in a list, fetched over HTTP with Volley and parsed from
 * JSON. onCreateView builds the loading dialog, sets the column headings from saleType, picks the
 * request URL from the stored order_type and starts orderjson; changeUrl1 repeats the fetch with a
 * chosen type. The response fills list0 on the main thread, then a Runnable submitted to
 * MyThreadPool sends an empty message so mHandler rebuilds the adapter and dismisses the dialog.
 * When all three groups in the response are "null", the list is hidden and an empty-state picture
 * is shown instead. Tapping a row opens the order detail screen.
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

public class StatisticArrangePersonFragment extends Fragment{

	private Context context;
	private StatisticSaleAdapter adapter2_1;
	private List<StatisticSaleBean> list0;
	private ListView lv0;
	private SharedPreferences sp;
	/**
	 * Public and static; it refers to the fragment whose view was created most recently and stays
	 * null until the first onCreateView.
	 */
	public static StatisticArrangePersonFragment Instance = null;
	private String uid;
	private String url;
	private RelativeLayout layout;
	private Dialog dialog;
	private ScrollView sv;
	/**
	 * Selects the heading set: "ArrangePerson1", "ArrangePerson2" or "ArrangePerson3"; any other
	 * value, null included, keeps the headings from the layout.
	 */
	private String saleType;
	
	/**
	 * The context is used for inflating, preferences and the dialog; dialog() casts it to
	 * Activity, so it must be one.
	 */
	public StatisticArrangePersonFragment(Context context,String saleType) {
		super();
		this.saleType = saleType;
		this.context = context;
	}

	/**
	 * Used when the system recreates the fragment; context then comes from getActivity() in
	 * onCreateView and saleType from the saved state.
	 */
	public StatisticArrangePersonFragment() {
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

	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_statistic_arrange, container, false);
		Instance = this;
		// Falls back to the host activity when the fragment was built through the empty
		// constructor.
		if (context == null) {
			context = getActivity();
		}
		// The dialog must exist before changeUrl1 can run, since that method shows it first.
		dialog();
		dialog.show();
		
		// lv0 must be assigned before listIetm, which skips wiring the click listener when lv0 is
		// null.
		lv0 = (ListView) view.findViewById(R.id.uc_orderLV0);
		listIetm();
		layout = (RelativeLayout) view.findViewById(R.id.uc_orderRl1);
		sv = (ScrollView) view.findViewById(R.id.uc_order1sv);
        TextView saleNumType = (TextView) view.findViewById(R.id.salenum_type);
        TextView saleNumType2 = (TextView) view.findViewById(R.id.salenum_type2);
        TextView saleNumType3 = (TextView) view.findViewById(R.id.salenum_type3);
        TextView saleNumType4 = (TextView) this.view.findViewById(R.id.salenum_type4);
		
        if ("ArrangePerson1".equals(saleType))
        {
        	saleNumType.setText("办理人");
			saleNumType2.setText("发布时间");
			saleNumType3.setText("办理状态");
        }
        if ("ArrangePerson2".equals(saleType))
        {
        	saleNumType.setText("发布人");
			saleNumType2.setText("发布时间");
			saleNumType3.setText("上级评分");
        }
        if ("ArrangePerson3".equals(saleType))
        {
        	saleNumType.setText("发布人");
			saleNumType2.setText("发布时间");
			saleNumType3.setText("截止时间");
        }
		sp = context.getSharedPreferences("User", Context.MODE_PRIVATE);
		uid = sp.getString("user_id", "");
		// order_type "2" asks for type=2; any other value, including the empty default when
		// nothing is stored, asks for type=1. With no stored user_id the uid parameter is empty.
		if (sp.getString("order_type", "").equals("2")) {
			url = AddressData.URLhead + "?c=user"
					+ "&a=dist_order" + "&uid=" + uid + "&t=0"+"&type="+2;
		}else {
		    url = AddressData.URLhead + "?c=user"
					+ "&a=dist_order" + "&uid=" + uid + "&t=0"+"&type="+1;
		}
		orderjson();
		return this.view;
	}

	/**
	 * Refetches with type=1 for 1 and type=2 for any other value. Needs onCreateView to have run
	 * first, because dialog, uid and the views are set there.
	 */
	public void changeUrl1(int type){
		dialog.show();
		if (type == 1) {
			url = AddressData.URLhead + "?c=user"
					+ "&a=dist_order" + "&uid=" + uid + "&t=0" + "&type=1";
		}else {
			url = AddressData.URLhead + "?c=user"
					+ "&a=dist_order" + "&uid=" + uid + "&t=0" + "&type=2";
		}
		// Empties the shown list at once so old rows disappear while the new request is in flight;
		// skipped when nothing has loaded yet.
		if(list0 != null){
			if (list0.size()!=0 && adapter2_1 != null) {
				list0.clear();
				adapter2_1.notifyDataSetChanged();
			}
		}
		orderjson();
	}
	
	/**
	 * one becomes true after the first non-empty load and is never reset; the row click handler
	 * ignores taps until then.
	 */
	private boolean one = false;
	private boolean two = false;
	private boolean all = false;
	private void orderjson() {
		System.out.println("订单管理全部url:" + url);
		JsonObjectRequest request = new JsonObjectRequest(
				Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// A fresh list is made for each response, so the adapter keeps the
						// previous list until changeLayout replaces it.
						list0 = new ArrayList<StatisticSaleBean>();
						try {
							JSONObject jo = response.getJSONObject("data");
							// A JSON null reads back as the text "null" through getString; a
							// missing key throws JSONException, which only dismisses the dialog.
							if (jo.getString("one").equals("null")
									&& jo.getString("two").equals("null")
									&& jo.getString("all").equals("null")) {
								sv.setVisibility(View.GONE);
								goinImg();
								layout.setVisibility(View.VISIBLE);
							} else {
								sv.setVisibility(View.VISIBLE);
								layout.setVisibility(View.GONE);
								// Only the "one" array becomes rows; "two" and "all" take part
								// only in the empty check above.
								if (!jo.getString("one").equals("null")) {
									JSONArray ja2 = jo
											.getJSONArray("one");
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
										//测试 设置一个序号
										bean.saler_xuhao="";
										bean.saler_name="张三";
										bean.saler_amount="85548";
										list0.add(bean);
									}
								}
							}
							// mHandler was created on the thread that built the fragment, so
							// changeLayout runs there rather than on the pool thread. For an empty
							// result changeLayout does nothing, but the dialog is still dismissed.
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
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						error.printStackTrace();
					}
				});
		// 20000 ms timeout and one retry; with multiplier 1.0 the retry's timeout grows to 20000 +
		// 20000 × 1.0 = 40000 ms.
		request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
		// The tag lets the queue cancel this request with cancelAll("orderjson").
		request.setTag("orderjson");
		Myapplication.getHttpQueues().add(request);
	}

	/**
	 * Overrides dispatchMessage rather than handleMessage, so every message, whatever its what
	 * value, refreshes the list and dismisses the dialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			changeLayout();
			dialog.dismiss();
		}
	};

	/**
	 * For an empty list nothing changes, so the previous adapter, if any, stays on screen;
	 * otherwise a new adapter over list0 is set and rows become clickable through one.
	 */
	private void changeLayout() {
		if (list0.size() != 0) {
			adapter2_1 = new StatisticSaleAdapter(context, list0);
			lv0.setAdapter(null);
			lv0.setAdapter(adapter2_1);
			one = true;
		}
	}
	
	/**
	 * Binds StatisticSaleBean rows to item_statistic_arrange, reusing row views through a
	 * ViewHolder kept in the view's tag.
	 */
	class StatisticSaleAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context mContext;
		private List<StatisticSaleBean> mlist;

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
			// The row number is saler_xuhao followed by position + 1, so with the empty prefix the
			// first row reads "1" and the third "3".
			viewHolder.sale_xuhao.setText(bean.saler_xuhao+(position+1));
			viewHolder.sale_name.setText(bean.saler_name);
			viewHolder.sale_amount.setText(bean.saler_amount);
			// Both amount columns show the same saler_amount value.
			viewHolder.sale_amount2.setText(bean.saler_amount);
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
			public TextView sale_amount3;
		}
	}
	//列表项点击跳转订单详情界面
	private void listIetm() {
		if (lv0 !=null) {
			lv0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					//判断一级二级订单所用
					if (one) {
						// Passes the tapped row's order_id as "goodid" and its user_name to
						// Distribution_orderItem; position is used as an index into list0.
						Intent in = new Intent();
						in.putExtra("goodid", list0.get(position).order_id);// 存一个订单id
						in.putExtra("user_name", list0.get(position).user_name);//存一个姓名
						in.setClass(context, Distribution_orderItem.class);
						startActivity(in);
					}
				}
			});
		}
		
	}
	
	/**
	 * Adds the empty-state image and caption to layout once; later calls find them by the tag.
	 */
	private void goinImg() {
		if (layout.findViewWithTag("empty") != null) {
			return;
		}
		ImageView iv = new ImageView(context);
		iv.setTag("empty");
		iv.setBackgroundResource(R.drawable.un_06_2);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		iv.setLayoutParams(params);

		TextView tv = new TextView(context);
		tv.setText("还没有数据哦");
		tv.setTextColor(Color.parseColor("#666666"));
		tv.setTextSize(20);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params2.addRule(RelativeLayout.CENTER_IN_PARENT);
		// ALIGN_PARENT_BOTTOM overrides the vertical part of CENTER_IN_PARENT, so with the 100 px
		// bottom margin the caption sits low in layout and stays centred horizontally.
		params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params2.setMargins(0, 0, 0, 100);
		tv.setLayoutParams(params2);
		layout.addView(iv);
		layout.addView(tv);
		
	}
	/**
	 * 加载等待动画
	 */
	protected void dialog() {
		View view = LayoutInflater.from(context).inflate(R.layout.loading,
				null);
		dialog = new Dialog(context, R.style.MyLoading);
		dialog.setContentView(view);
		// Not cancelable, so the back key cannot close it; only the response, error and
		// parse-failure paths dismiss it.
		dialog.setCancelable(false);
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// A square a third of the screen width on each side, e.g. a 1080 px wide screen gives 360
		// × 360.
		int screenW = dm.widthPixels;
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = screenW / 3;
		params.height = screenW / 3;
		dialog.getWindow().setAttributes(params);
	}
	
}
