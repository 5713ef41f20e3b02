/*
 * Shows one user's order statistics list fetched from the server, with a loading dialog, an
 * empty-state placeholder and a date-picker popup. onCreate shows the dialog, builds the request
 * URL from the stored user id and the "order_type" preference, and calls orderjson. The Volley
 * callback of orderjson fills list0 from the "one" array, then hands off through a pool task and
 * mHandler so that StatisticSaleAdapter is bound and the dialog dismissed. changeUrl1, reached
 * from the confirm button through the static Instance, rebuilds the URL and repeats that path.
 * onDestroy clears "order_type", so the next launch uses type=1 unless the value is stored again.
 */
package com.daldetor.gongxiao.statistics;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.MyThreadPool;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.timeUtil.DataWheelView;
import com.daldetor.gongxiao.page.usercenter.Distribution_orderItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticDailyPersonActivity extends BaseActivity {

	private String url;
	private String uid;
	private ListView lv0;
	private RelativeLayout layout;
	private ScrollView sv;
	private SharedPreferences sp;
	private SharedPreferences.Editor edit;
	private ImageButton ib;
	/**
	 * Set in onCreate; the confirm button reaches changeUrl1 through this static reference.
	 */
	public static StatisticDailyPersonActivity Instance = null;
	private ImageView timechoice;
	private LinearLayout timechoice_linear;
	private TextView timechoice_tv;
	private TextView timechoice_tv2;
	private TextView timechoice_sure;
	/**
	 * Static flag for the date panel: 1 means hidden, 0 means shown; shared by all instances and
	 * reset in onCreate.
	 */
	public static int SHOUYE = 0;
	
	private Dialog dialog;
	
	@Override
	protected void dialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.loading, null);
		dialog = new Dialog(this, R.style.MyLoading);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

		params.width = screenW / 3;
		params.height = screenW / 3;
		dialog.getWindow().setAttributes(params);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_statistic_daily_person);
		AppClose.getInstance().addActivity(this);
		Instance = this;
		SHOUYE = 0;
		
		// The dialog must exist before orderjson runs, because both request callbacks and mHandler
		// dismiss it.
		dialog();
		dialog.show();
		lv0 = (ListView) findViewById(R.id.uc_orderLV0);
		// Registers the item click listener; it must follow the lookup of lv0, since listIetm does
		// nothing while lv0 is null.
		listIetm();
		layout = (RelativeLayout) findViewById(R.id.uc_orderRl1);
		sv = (ScrollView) findViewById(R.id.uc_order1sv);
		ib = (ImageButton) findViewById(R.id.order_back);
		
		timechoice = (ImageView) findViewById(R.id.order_search);
		timechoice_linear = (LinearLayout) findViewById(R.id.linear_date_setting);
		timechoice_tv = (TextView) findViewById(R.id.tv_date_setting);
		timechoice_tv2 = (TextView) findViewById(R.id.tv_date_setting2);
		timechoice_sure = (TextView) findViewById(R.id.tv_date_sure);
		
		// The "User" preferences supply user_id, or an empty string when it is absent. The editor
		// is kept for the confirm button and onDestroy.
		sp = getSharedPreferences("User", Context.MODE_PRIVATE);
		edit = sp.edit();
		uid = sp.getString("user_id", "");
		
		timechoice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// SHOUYE is reset to 0 in onCreate, so the first tap hides the date panel.
				if(SHOUYE == 1){
					timechoice_linear.setVisibility(View.VISIBLE);
					SHOUYE = 0;
				}else{
					timechoice_linear.setVisibility(View.GONE);
					SHOUYE = 1;
				}
			}
		});
		
		ib.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		timechoice_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showWindow(v, 2);
			}
		});
		
		timechoice_tv2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showWindow(v, 3);
			}
		});
		
		timechoice_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(StatisticDailyPersonActivity.this, "开始搜索", Toast.LENGTH_SHORT).show();
				
				// Reloads with type=1 and persists "1" as the current order type.
				Instance.changeUrl1(1);
				edit.putString("order_type", "1");
				edit.commit();
			}
		});
		
		// Only a stored "2" selects type=2; a missing or any other value gives type=1.
		if(sp.getString("order_type", "").equals("2")){
			url = AddressData.URLhead + "?c=user&a=dist_order&uid=" + uid + "&t=" + "0"+"&type=2";
		}else{
			url = AddressData.URLhead + "?c=user&a=dist_order&uid=" + uid + "&t=" + "0"+"&type=1";
		}
		//订单管理jsonRequest
		orderjson();
	}
	
	/**
	 * Adds a centered image and a "no data" text kept 100 px above the bottom. The tag lookup
	 * turns repeat calls into no-ops, so successive empty responses do not stack copies.
	 */
	private void goinImg() {
		if(this.layout.findViewWithTag("goinImg") != null){
			return;
		}
		ImageView iv = new ImageView(this);
		iv.setTag("goinImg");
		iv.setBackgroundResource(R.drawable.un_06_2);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		iv.setLayoutParams(params);
		
		TextView tv = new TextView(this);
		tv.setText("还没有数据哦");
		tv.setTextColor(Color.parseColor("#666666"));
		tv.setTextSize(20);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params2.addRule(RelativeLayout.CENTER_IN_PARENT);
		params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params2.setMargins(0, 0, 0, 100);
		tv.setLayoutParams(params2);
		
		this.layout.addView(iv);
		this.layout.addView(tv);
		}
	
	
	private void orderjson(){
		System.out.println("订单管理全部url:" + url);
		JsonObjectRequest orderjson = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObject) {
				// A new list is made for each response. The adapter from an earlier response keeps
				// its old list until changeLayout builds a new adapter.
				list0 = new ArrayList<StatisticSaleBean>();
				JSONArray ja2;
				int in = 0;
				try {
					JSONObject jo = jsonObject.getJSONObject("data");
					// org.json returns a JSON null as the string "null", so this tests for all
					// three being null. A missing key throws JSONException and lands in the catch
					// block.
					if(jo.getString("one").equals("null")&&jo.getString("two").equals("null")&&jo.getString("all").equals("null")){
						sv.setVisibility(View.GONE);
						goinImg();
						layout.setVisibility(View.VISIBLE);
					}else{
						sv.setVisibility(View.VISIBLE);
						layout.setVisibility(View.GONE);
						// Only "one" is parsed into rows; "two" and "all" only take part in the
						// empty test above.
						if(!jo.getString("one").equals("null")){
						    ja2 = jo.getJSONArray("one");
							in  = ja2.length();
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
								
								// These saler fields get fixed values rather than response data;
								// the adapter displays them.
								bean.saler_xuhao = "";
								bean.saler_name = "张三";
								bean.saler_amount = "5988";
								list0.add(bean);
							}
						}
					}
					
					// The pool task posts message 0 to mHandler, which was created on the main
					// thread, so changeLayout runs there. This also happens in the empty case:
					// changeLayout then skips binding because list0 is empty, and the dialog is
					// still dismissed.
					MyThreadPool.submit(new Runnable() {
						
						@Override
						public void run() {
							mHandler.sendEmptyMessage(0);
						}
					});
					
				} catch (JSONException e) {
					// On a parse failure only the dialog is dismissed; the list view keeps
					// whatever adapter it had.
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
		// A 20 s timeout with one retry, and a multiplier of 1.0 keeps the retry at 20 s, so up to
		// about 40 s pass before the error listener runs.
		orderjson.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
		// 加入请求Tag
		orderjson.setTag("orderjson");
		// 加入请求
		Myapplication.getHttpQueues().add(orderjson);
	}
	
	/**
	 * Stays false until a non-empty list has been bound, so taps on the list before data arrives
	 * do nothing.
	 */
	private boolean one = false;
	private void changeLayout(){
		// An empty list leaves the previous adapter and the flag untouched. Setting the adapter to
		// null first makes the ListView drop its old views before the new adapter is attached.
		if(list0.size() != 0){
			adapter2_1 = new StatisticSaleAdapter(StatisticDailyPersonActivity.this,list0);
			lv0.setAdapter(null);
			lv0.setAdapter(adapter2_1);
			
			one = true;
		}
		
	}
	
	private StatisticSaleAdapter adapter2_1;
	
	private List<StatisticSaleBean> list0;
	
	
	/**
	 * The click handler opens Distribution_orderItem with the row's order_id as "goodid" and its
	 * user_name. The position indexes list0, which is the list the current adapter was built from.
	 */
	private void listIetm(){
		if(lv0!=null){	
			lv0.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> list, View view, int position,
						long id) {
					if(one){
						Intent in = new Intent();
						in.putExtra("goodid", list0.get(position).order_id);
						in.putExtra("user_name", list0.get(position).user_name);
						in.setClass(StatisticDailyPersonActivity.this, Distribution_orderItem.class);
						startActivity(in);
					}
				}
			});
		}
	}
	
	/**
	 * dispatchMessage is overridden, so every message, whatever its what value, binds the list and
	 * dismisses the dialog.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			changeLayout();
			dialog.dismiss();
		};
	};
	
	
	
	/**
	 * Type 1 builds type=1 and any other value builds type=2. Existing rows are cleared and the
	 * adapter notified, so old data vanishes while the new request is pending. This only happens
	 * once an adapter has been bound.
	 */
	public void changeUrl1(int type){
		dialog.show();
		if(type == 1){
			url = AddressData.URLhead + "?c=user&a=dist_order&uid=" + uid + "&t=" + "0"+"&type=1";
		}else{
			url = AddressData.URLhead + "?c=user&a=dist_order&uid=" + uid + "&t=" + "0"+"&type=2";
		}
		if(list0!=null&&list0.size()!=0&&adapter2_1!=null){
			list0.clear();
			adapter2_1.notifyDataSetChanged();
		}
		orderjson();
	}
	
	/** 显示日期控件 **/
	private PopupWindow popupWindow;
	private LinearLayout leaveTypeLayoutShow;
	private DataWheelView loopViewData;
	private View view;

	/**
	 * Inflates a fresh popup on each call. For num 2 the chosen date goes to the first text view
	 * and for num 3 to the second, while num 1 shows the emptied type layout instead of the wheel.
	 * The popup's top-left corner is placed at the parent view's screen position.
	 */
	private void showWindow(View parent,int num) {

		view = LayoutInflater.from(this).inflate(
				R.layout.officemanage_leaverapply_show, null);

		leaveTypeLayoutShow = (LinearLayout) view.findViewById(R.id.show_leaveTypeLayout);
		if(num == 1){
			leaveTypeLayoutShow.setVisibility(view.VISIBLE);
			leaveTypeLayoutShow.removeAllViews();
			
		}else{
			loopViewData = (DataWheelView)view.findViewById(R.id.startLoopViewData);
			loopViewData.setVisibility(view.VISIBLE);
			loopViewData.setTitleName("选择日期");
		}
		
		
		WindowManager wm2 = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		// The true makes the popup focusable.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.ThemeActivity2);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		// An empty background drawable lets touches outside the popup dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		view.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);

		int[] location = new int[2]; 
        parent.getLocationOnScreen(location); 
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1]);

		// Copied into a final local so the anonymous listener below can read it.
		final int in = num;
		loopViewData.setListenerOKClick(new DataWheelView.OnListenerOKClick() {
			@Override
			public void selectData(String data) {

				// Picking a date also makes the date panel visible.
				timechoice_linear.setVisibility(View.VISIBLE);
				
				
				if(in  == 2)
					timechoice_tv.setText(data);
				
				if(in  == 3)
					timechoice_tv2.setText(data);
				
				popupWindow.dismiss();
			}
		});

		loopViewData.setListenerCancleClick(new DataWheelView.OnListenerCancleClick() {
			@Override
			public void selectDataCancle() {
				popupWindow.dismiss();
			}
		});
	}
	
	@Override
	protected void onDestroy() {

		// Removes the stored type before the activity is torn down, so the next opening defaults
		// to type=1.
		edit.remove("order_type");
		edit.commit();
		
		super.onDestroy();
	}
	
	/**
	 * Keeps the given list by reference, so clearing list0 and calling notifyDataSetChanged
	 * empties the rows shown.
	 */
	class StatisticSaleAdapter extends BaseAdapter {
		private Context mContext;
		private List<StatisticSaleBean> mlist;
		private LayoutInflater mInflater;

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

		@Override
		@SuppressLint({ "ViewHolder", "InflateParams" })
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Inflates and caches the row views only for a new row; recycled rows reuse the holder
			// stored in the tag.
			if(convertView == null){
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
				
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			StatisticSaleBean bean = mlist.get(position);
			
			viewHolder.user_name.setText(bean.user_name);
			viewHolder.total_amount.setText(bean.total_amount);
			viewHolder.add_time.setText(bean.add_time);
			
			// The parentheses make the number arithmetic: with saler_xuhao set to "", position 0
			// shows "1", whereas "" + 0 + 1 would give "01".
			viewHolder.sale_xuhao.setText(bean.saler_xuhao+(position + 1));
			viewHolder.sale_name.setText(bean.saler_name);
			// These labels are fixed texts, the same on every row.
			viewHolder.sale_amount.setText("提交");
			viewHolder.sale_amount2.setVisibility(View.VISIBLE);
			viewHolder.sale_amount2.setText("10分");
			
			return convertView;
		}
		
		/**
		 * Holds the looked-up row views so that recycled rows skip findViewById.
		 */
		class ViewHolder{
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
