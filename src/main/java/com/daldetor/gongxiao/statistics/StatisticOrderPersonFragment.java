/*
 * Shows one statistics list page. On view creation it builds a dist_order URL from the stored user
 * id and the "order_type" preference, shows a loading dialog and sends a Volley GET. In the
 * response's data object, "one", "two" and "all" all reading "null" switches to an empty-state
 * image and text; otherwise each entry of "one" becomes a StatisticSaleBean. After parsing, a
 * runnable handed to MyThreadPool messages mHandler, which binds the adapter and closes the
 * dialog. The hosting activity calls changeUrl1 to clear the list and repeat the request with
 * another type. Row taps open the order detail screen only once a non-empty list has been bound.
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
import android.view.Window;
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

public class StatisticOrderPersonFragment extends Fragment {
	/**
	 * Rows from the latest response; each successful response makes a new list, and changeLayout
	 * builds an adapter that holds this same list object.
	 */
	private List<StatisticSaleBean> list0;
	private StatisticSaleAdapter adapter2_1;
	private String url;
	private Context context;
	private RelativeLayout layout;
	private View view;
	private ListView lv0;
	private Dialog dialog;

	/**
	 * Becomes true once a non-empty list is bound; row taps do nothing until then.
	 */
	private boolean one = false;
	private boolean two = false;
	private boolean all = false;
	/**
	 * Bound to the thread that constructs the fragment, so changeLayout and dismiss run there.
	 * Overriding dispatchMessage handles every message whatever its what value.
	 */
	private Handler mHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			changeLayout();
			dialog.dismiss();
		};
	};
	/**
	 * Overwritten by each onCreateView, so it holds the fragment whose view was created last.
	 */
	public static StatisticOrderPersonFragment Instance = null;
	private ScrollView sv;
	private SharedPreferences sp;	
	private String saleType;
	private String uid;

	/**
	 * The type picks the column headers in onCreateView; a value other than OrderPerson2, 3 or 4
	 * leaves the layout's own header text.
	 */
	public StatisticOrderPersonFragment(Context context, String type) {
		this.saleType = type;
		this.context = context;
	}

	/**
	 * Used when the system recreates the fragment; saleType then comes from the saved state in
	 * onCreate and context from getActivity in onCreateView.
	 */
	public StatisticOrderPersonFragment() {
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
		Instance = this;
		if (context == null) {
			context = getActivity();
		}

		// dialog() casts context to Activity to read the screen width, so context must be set
		// first.
		dialog();
		dialog.show();
		lv0 = (ListView) view.findViewById(R.id.uc_orderLV0);
		// Must follow the lookup of lv0, because listIetm attaches nothing while lv0 is null.
		listIetm();
		layout = (RelativeLayout) view.findViewById(R.id.uc_orderRl1);
		sv = (ScrollView) view.findViewById(R.id.uc_order1sv);
		
		TextView item_name = (TextView) view.findViewById(R.id.salenum_type);
		TextView item_num = (TextView) view.findViewById(R.id.salenum_type2);
		TextView item_address = (TextView) view.findViewById(R.id.salenum_type3);
		if ("OrderPerson2".equals(saleType)) {
			item_name.setText("客户名称");
			item_num.setText("订单数量");
		}
		if ("OrderPerson3".equals(saleType)) {
			item_name.setText("商品名称");
			item_num.setText("订单数量");
		}
		if ("OrderPerson4".equals(saleType)) {
			item_name.setText("地区名称");
			item_num.setText("地区订单数量");
		}
		sp = context.getSharedPreferences("User", Context.MODE_PRIVATE);
		uid = sp.getString("user_id", "");	
		// Only a stored "2" selects type=2; a missing key or any other value gives type=1, and t=0
		// is sent in both cases.
		if(sp.getString("order_type", "").equals("2")){
			url = AddressData.URLhead + "?c=user&a=dist_order&uid=" + uid + "&t=0"+"&type=2";
		}else{
			url = AddressData.URLhead + "?c=user&a=dist_order&uid=" + uid + "&t=0"+"&type=1";
		}
		orderjson();
		return view;
	}
	
	/**
	 * Any type other than 1 selects type=2. dialog and uid are set in onCreateView, so this needs
	 * the view to exist. Clearing list0 also empties the bound adapter, which holds the same list
	 * object, so old rows vanish while the request runs.
	 */
	public void changeUrl1(int type){
		dialog.show();
		if(type==1){
			url = AddressData.URLhead + "?c=user&a=dist_order&uid=" + uid + "&t=0"+"&type=1";
		}else{
			url = AddressData.URLhead + "?c=user&a=dist_order&uid=" + uid + "&t=0"+"&type=2";
		}
		if (list0 != null) {
			if (list0.size() != 0 && adapter2_1 != null) {
				list0.clear();
				adapter2_1.notifyDataSetChanged();
			}
		}
		orderjson();
		
	}

	private void orderjson() {
		System.out.println(new StringBuilder("订单管理全部url:").append(url));

		JsonObjectRequest jor = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// A response that yields no rows leaves the current adapter in place,
						// because changeLayout only rebinds a non-empty list.
						list0 = new ArrayList<StatisticSaleBean>();
						try {
							
							JSONObject jo = response.getJSONObject("data");

							// getString returns "null" for a JSON null value, so this matches both
							// JSON null and the literal string. A missing key throws instead and
							// lands in the catch.
							if (jo.getString("one").equals("null")
									&& jo.getString("two").equals("null")
									&& jo.getString("all").equals("null")) {
								sv.setVisibility(View.GONE);
								goinImg();
								layout.setVisibility(View.VISIBLE);
							} else {
								sv.setVisibility(View.VISIBLE);
								layout.setVisibility(View.GONE);
								// Only "one" becomes rows; a response where just "two" or "all" is
								// set shows the list area with no rows.
								if (!jo.getString("one").equals("null")) {
									
									JSONArray ja2 = jo.getJSONArray("one");
									int in = ja2.length();

									for (int i = 0; i < in; i++) {

										// Every key read below is required: one missing key throws
										// JSONException and skips the rest of the response,
										// including the handler message.
										StatisticSaleBean bean = new StatisticSaleBean();
										bean.user_id = ja2.getJSONObject(i).getString(
												"user_id");
										bean.user_name = ja2.getJSONObject(i).getString(
												"user_name");
										bean.add_time = ja2.getJSONObject(i).getString(
												"add_time");
										bean.order_id = ja2.getJSONObject(i).getString(
												"order_id");
										bean.total_amount = ja2.getJSONObject(i).getString(
												"total_amount");//订单金额
										bean.order_status = ja2.getJSONObject(i).getString(
												"order_status");
										bean.pay_status = ja2.getJSONObject(i).getString(
												"pay_status");//付款状态
										bean.shipping_status = ja2.getJSONObject(i).getString(
												"shipping_status");
										bean.return_goods = ja2.getJSONObject(i).getString(
												"return_goods");//退货退款
										bean.parent_user_id = ja2.getJSONObject(i).getString(
												"parent_user_id");//上级分销商ID
										
										// With an empty saler_xuhao, getView's row number is just
										// position+1.
										bean.saler_xuhao = "";
										bean.saler_name = "张三";
										bean.saler_amount = "548";

										list0.add(bean);
										
									}
									
								}
								
								
							}

							// 线程池启动线程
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

		// First attempt times out after 20 s; Volley adds timeout × multiplier before the single
		// retry, so the retry waits 40 s.
		jor.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));

		jor.setTag("orderjson");
		Myapplication.getHttpQueues().add(jor);
	}

	/**
	 * Rebinds only when rows exist, and sets the flag that enables row taps.
	 */
	private void changeLayout() {
		if (list0.size() != 0) {
			adapter2_1 = new StatisticSaleAdapter(context, list0);
			lv0.setAdapter(null);
			lv0.setAdapter(adapter2_1);
			one =true;
		}

	}

	/**
	 * The listener reads list0 at tap time and passes the row's order_id as "goodid" plus its
	 * user_name to Distribution_orderItem.
	 */
	private void listIetm() {
		if (lv0 != null) {
			lv0.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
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

	/**
	 * Keeps a reference to the list it was given, so clearing that list and calling
	 * notifyDataSetChanged empties the shown rows.
	 */
	class StatisticSaleAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<StatisticSaleBean> mlist;
		private Context mContext;

		public StatisticSaleAdapter(Context ctx, List<StatisticSaleBean> list) {
			this.mInflater = LayoutInflater.from(ctx);
			this.mlist = list;
			this.mContext = ctx;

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

			ViewHolder viewHolder = null;
			// Recycled rows reuse the holder stored in the view's tag, so findViewById runs only
			// for newly inflated rows.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				// 获得组件，实例化组件convertView
				convertView = mInflater.inflate(R.layout.item_statistic_saler, null);
				viewHolder.user_name = (TextView) convertView
						.findViewById(R.id.order_tv1);
				viewHolder.add_time = (TextView) convertView
						.findViewById(R.id.order_tv3);
				viewHolder.total_amount = (TextView) convertView
						.findViewById(R.id.order_tv2);
				viewHolder.buy = (TextView) convertView.findViewById(R.id.order_tv4);
				viewHolder.sale_xuhao = (TextView) convertView
						.findViewById(R.id.item_saler_xuhao);
				viewHolder.sale_name = (TextView) convertView
						.findViewById(R.id.item_saler_name);
				viewHolder.sale_amount = (TextView) convertView
						.findViewById(R.id.item_saler_amount);
				viewHolder.sale_amount2 = (TextView) convertView
						.findViewById(R.id.item_saler_amount2);

				// 给组件加tag
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			StatisticSaleBean bean = mlist.get(position);
			
			viewHolder.user_name.setText(bean.user_name);
			viewHolder.total_amount.setText(bean.total_amount);
			viewHolder.add_time.setText(bean.add_time);
			// Row number is the saler_xuhao prefix followed by the 1-based position; with an empty
			// prefix, position 0 shows "1".
			viewHolder.sale_xuhao.setText(bean.saler_xuhao+(position+1)+"");
			viewHolder.sale_name.setText(bean.saler_name);
			viewHolder.sale_amount.setText(bean.saler_amount);
			
			
			return convertView;
		}

		class ViewHolder {
			public TextView user_name;// 名字
			public TextView total_amount;// 总额
			public TextView add_time;// 时间
			public TextView buy;

			public TextView sale_xuhao;
			public TextView sale_name;
			public TextView sale_amount;
			public TextView sale_amount2;
		}

	}

	/**
	 * The "empty" tag marks an image added by an earlier call, so repeated empty responses add the
	 * image and text only once.
	 */
	private void goinImg() {
		if (layout.findViewWithTag("empty") != null) {
			return;
		}
		ImageView iv = new ImageView(context);
		iv.setTag("empty");
		iv.setBackgroundResource(R.drawable.un_06_2);
		RelativeLayout.LayoutParams rll0 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rll0.addRule(RelativeLayout.CENTER_IN_PARENT);
		iv.setLayoutParams(rll0);

		TextView tv = new TextView(context);
		tv.setText("还没有数据哦");
		tv.setTextColor(Color.parseColor("#666666"));
		tv.setTextSize(20);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams rll1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rll1.addRule(RelativeLayout.CENTER_IN_PARENT);
		rll1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Text is centred horizontally and pinned 100 px above the bottom of the layout, since the
		// margin is in pixels.
		rll1.setMargins(0, 0, 0, 100);
		tv.setLayoutParams(rll1);

		layout.addView(iv);
		layout.addView(tv);
	}

	// 加载时动画
	protected void dialog() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.loading, null);

		dialog = new Dialog(context, R.style.MyLoading);
		dialog.setContentView(v);
		dialog.setCancelable(false);

		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int screenW = dm.widthPixels;
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = screenW / 3;
		params.height = screenW / 3;
		window.setAttributes(params);
	}

}
