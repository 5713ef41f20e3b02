/*
 * Shows a user's distribution orders in three lists, one for each group the server returns under
 * data.one, data.two and data.all. onCreateView builds the request URL from the stored user id and
 * order type, then sends a Volley GET. The response listener parses each group into beans, and a
 * pool thread then sends an empty message whose handler runs changeLayout to attach adapters.
 * listIetm wires the clicks that open Distribution_orderItem. changeUrl3 empties the lists, hides
 * the markers and repeats the request with the chosen type; the lists, adapters and one/two/all
 * flags are shared by the response, the handler and the click listeners.
 */
package com.daldetor.gongxiao.page.usercenter;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.MyThreadPool;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.Adapter.Distribution_order_2_3Adapter;
import com.daldetor.gongxiao.page.Bean.Distribution_order_2_3bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Distribution_order_2_3 extends Fragment {

	/**
	 * Points at the instance whose view was created last, giving a static handle to this fragment.
	 */
	public static Distribution_order_2_3 Instance = null;
	private View view;
	private List<Distribution_order_2_3bean> list1;
	private List<Distribution_order_2_3bean> list2;
	private List<Distribution_order_2_3bean> list3;
	private Distribution_order_2_3Adapter adapter2_3_1;
	private Distribution_order_2_3Adapter adapter2_3_2;
	private Distribution_order_2_3Adapter adapter2_3_3;
	private ListView lv1;
	private ListView lv2;
	private ListView lv3;
	private ScrollView sv;
	/**
	 * Set true by changeLayout once the matching list has an adapter; each click listener acts
	 * only while its flag is true, and the flags only ever turn true.
	 */
	private boolean one = false;
	private boolean two = false;
	private boolean all = false;
	private ImageView iv1;
	private ImageView iv2;
	private ImageView iv3;
	private String url;
	private RelativeLayout layout;
	private SharedPreferences sp;
	private String uid;
	private Context context;

	/**
	 * Keeps the given context, which is later used for the preferences, the dialog, the adapters
	 * and the intents.
	 */
	@SuppressLint("ValidFragment")
	public Distribution_order_2_3(Context context) {
		this.context = context;
	}

	/** Used when the system re-creates the fragment; onCreateView then takes the activity. */
	public Distribution_order_2_3() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// A fragment re-created through the empty constructor has no context yet, so the host
		// activity is used instead.
		if (context == null) {
			context = getActivity();
		}
		view = inflater.inflate(R.layout.uc_order_2_3, container, false);
		
		Instance = this;
		dialog();
		lv1 = (ListView) view.findViewById(R.id.uc_order3LV0);
		lv2 = (ListView) view.findViewById(R.id.uc_order3LV1);
		lv3 = (ListView) view.findViewById(R.id.uc_order3LV2);
		iv1 = (ImageView) view.findViewById(R.id.uc_order3IV1);
		iv2 = (ImageView) view.findViewById(R.id.uc_order3IV2);
		iv3 = (ImageView) view.findViewById(R.id.uc_order3IV3);
		sv = (ScrollView) view.findViewById(R.id.uc_order3sv);
		layout = (RelativeLayout) view.findViewById(R.id.uc_orderRl3);
		// The user id and order type are read from the User preferences; a missing id leaves uid
		// empty in the URL.
		sp = context.getSharedPreferences("User",Context.MODE_PRIVATE);
		uid = sp.getString("user_id", "");
		// An order_type of "2" selects type=2; any other stored value, including the "" default,
		// selects type=1. Both URLs send t=1.
		if (sp.getString("order_type", "").equals("2")) {
			url = AddressData.URLhead + "?c=user&a=dist_order&uid=" + uid + "&t=1" + "&type=" + "2";
		} else {
			url = AddressData.URLhead + "?c=user&a=dist_order&uid=" + uid + "&t=1" + "&type=" + "1";
		}
		orderjson3();
		return view;
	}
	
	
	
	/**
	 * 用于更改请求3的url
	 * 
	 * */
	public void changeUrl3(int type) {
		// Only 1 maps to type=1; any other int, for example 0 or 2, maps to type=2. This needs
		// onCreateView to have run first, because uid and the image views are set there.
		if (type == 1) {
			url = AddressData.URLhead + "?c=user&a=dist_order&uid=" + uid + "&t=1" + "&type=" + "1";
		} else {
			url = AddressData.URLhead + "?c=user&a=dist_order&uid=" + uid + "&t=1" + "&type=" + "2";
		}
		// Old rows are cleared and their adapters refreshed so the lists show empty while the new
		// request runs; the response then replaces all three lists with new ones.
		if (list1 != null && list1.size() != 0) {
			list1.clear();
			if (adapter2_3_1 != null) adapter2_3_1.notifyDataSetChanged();// 刷新
		}
		if (list2 != null && list2.size() != 0) {
			list2.clear();
			if (adapter2_3_2 != null) adapter2_3_2.notifyDataSetChanged();// 刷新
		}
		if (list3 != null && list3.size() != 0) {
			list3.clear();
			if (adapter2_3_3 != null) adapter2_3_3.notifyDataSetChanged();// 刷新
		}
		// The markers stay hidden unless changeLayout shows them again for groups that come back
		// non-empty.
		iv1.setVisibility(View.GONE);
		iv2.setVisibility(View.GONE);
		iv3.setVisibility(View.GONE);
		orderjson3();
	}
	
	
	
	/**
	 * 订单json数据解析3
	 * 
	 * */
	private void orderjson3() {
		System.out.println("退单url:" + url);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.GET,url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// Each response starts with fresh lists, so rows from an earlier request never mix
				// in; changeLayout builds new adapters over these lists.
				list1 = new ArrayList<Distribution_order_2_3bean>();
				list2 = new ArrayList<Distribution_order_2_3bean>();
				list3 = new ArrayList<Distribution_order_2_3bean>();
				try {
					JSONObject jo = response.getJSONObject("data");
					// A group sent as JSON null reads back from getString as the text "null". When
					// all three groups are null, the scroll view is hidden and the empty-state
					// layout is shown.
					if (jo.getString("one").equals("null") &&jo.getString("two").equals("null") && jo.getString("all").equals("null")){
						sv.setVisibility(View.GONE);
						goinImg();
						layout.setVisibility(View.VISIBLE);
					} else {
						sv.setVisibility(View.VISIBLE);
						layout.setVisibility(View.GONE);
						// Only group one carries order, pay and shipping status; groups two and
						// all fill the same bean without them.
						if (!jo.getString("one").equals("null")) {
							JSONArray ja = jo.getJSONArray("one");
							for (int i = 0, in = ja.length(); i < in; i++) {
								Distribution_order_2_3bean bean = new Distribution_order_2_3bean();
								bean.user_id = ja.getJSONObject(i).getString("user_id");
								bean.user_name = ja.getJSONObject(i).getString("user_name");
								bean.add_time = ja.getJSONObject(i).getString("add_time");
								bean.order_id = ja.getJSONObject(i).getString("order_id");
								bean.total_amount = ja.getJSONObject(i).getString("total_amount");
								bean.order_status = ja.getJSONObject(i).getString("order_status");
								bean.pay_status = ja.getJSONObject(i).getString("pay_status");
								bean.shipping_status = ja.getJSONObject(i).getString("shipping_status");
								bean.parent_user_id = ja.getJSONObject(i).getString("parent_user_id");
								list1.add(bean);
							}
						}
						if (!jo.getString("two").equals("null")) {
							JSONArray ja = jo.getJSONArray("two");
							for (int i = 0, in = ja.length(); i < in; i++) {
								Distribution_order_2_3bean bean = new Distribution_order_2_3bean();
								bean.user_id = ja.getJSONObject(i).getString("user_id");
								bean.user_name = ja.getJSONObject(i).getString("user_name");
								bean.add_time = ja.getJSONObject(i).getString("add_time");
								bean.order_id = ja.getJSONObject(i).getString("order_id");
								bean.total_amount = ja.getJSONObject(i).getString("total_amount");
								bean.parent_user_id = ja.getJSONObject(i).getString("parent_user_id");
								list2.add(bean);
							}
						}
						if (!jo.getString("all").equals("null")) {
							JSONArray ja = jo.getJSONArray("all");
							for (int i = 0, in = ja.length(); i < in; i++) {
								Distribution_order_2_3bean bean = new Distribution_order_2_3bean();
								bean.user_id = ja.getJSONObject(i).getString("user_id");
								bean.user_name = ja.getJSONObject(i).getString("user_name");
								bean.add_time = ja.getJSONObject(i).getString("add_time");
								bean.order_id = ja.getJSONObject(i).getString("order_id");
								bean.total_amount = ja.getJSONObject(i).getString("total_amount");
								bean.parent_user_id = ja.getJSONObject(i).getString("parent_user_id");
								list3.add(bean);
							}
						}
					}
					// The message is sent from a pool thread but handled by mHandler on the looper
					// of the thread that built the fragment, so changeLayout touches the views
					// there. A JSONException thrown earlier skips both this step and listIetm, and
					// the lists stay empty.
					MyThreadPool.submit(new Runnable() {
						@Override
						public void run() {
							mHandler.sendEmptyMessage(0);
						}
					});
					// The listeners are attached at once, before changeLayout runs; they read the
					// list fields and flags only when a row is clicked.
					listIetm();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			// A network error is reported with a toast; it is no sign that there are no orders.
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(context, "请重新加载数据", Toast.LENGTH_SHORT).show();
			}
		});
		// The tag lets pending requests of this kind be cancelled from the queue by tag.
		jsonObjectRequest.setTag("orderjson3");
		Myapplication.getHttpQueues().add(jsonObjectRequest);

	}

	
	/**
	 * dispatchMessage is overridden, so every message, whatever its what value, runs changeLayout.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			changeLayout();
		}
	};

	/**
	 * 用于更该布局
	 * 
	 * */
	private void changeLayout() {
		// A group with no rows leaves its list view and marker untouched. For example, if only
		// list3 has rows, only lv3 and iv3 change and only all becomes true.
		if (list1.size() != 0) {
			adapter2_3_1 = new Distribution_order_2_3Adapter(context, list1);
			iv1.setVisibility(View.VISIBLE);
			lv1.setAdapter(null);
			lv1.setAdapter(adapter2_3_1);
			one = true;
		}
		if (list2.size() != 0) {
			adapter2_3_2 = new Distribution_order_2_3Adapter(context, list2);
			iv2.setVisibility(View.VISIBLE);
			lv2.setAdapter(null);
			lv2.setAdapter(adapter2_3_2);
			two = true;
		}
		if (list3.size() != 0) {
			adapter2_3_3 = new Distribution_order_2_3Adapter(context, list3);
			iv3.setVisibility(View.VISIBLE);
			lv3.setAdapter(null);
			lv3.setAdapter(adapter2_3_3);
			all = true;
		}
	}

	/**
	 * listview点击事件
	 * */

	private void listIetm() {
		if (lv1 != null) {
			lv1.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
					// The position indexes straight into list1, so it must match the rows the
					// adapter shows; the order id is sent under the extra key goodid.
					if (one == true) {
						Intent in = new Intent();
						in.putExtra("goodid", list1.get(position).order_id);
						in.putExtra("user_name", list1.get(position).user_name);
						in.setClass(context, Distribution_orderItem.class);
						startActivity(in);
					}
				}
			});
		}
		if (lv2 != null) {
			lv2.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
					if (two == true) {
						Intent in = new Intent();
						in.putExtra("goodid", list2.get(position).order_id);
						in.putExtra("user_name", list2.get(position).user_name);
						in.setClass(context, Distribution_orderItem.class);
						startActivity(in);
					}
				}
			});
		}
		if (lv3 != null) {
			lv3.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
					if (all == true) {
						Intent in = new Intent();
						in.putExtra("goodid", list3.get(position).order_id);
						in.putExtra("user_name", list3.get(position).user_name);
						in.setClass(context, Distribution_orderItem.class);
						startActivity(in);
					}
				}
			});
		}
	}
	
	/**
	 * Builds the empty-order state: an image centred in layout, and a text pinned to the bottom
	 * with a 100-pixel bottom margin. While the pair is in the layout a further call adds nothing.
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
		tv.setText("还没有订单哦");
		tv.setTextColor(Color.parseColor("#666666"));
		tv.setTextSize(20);
		tv.setGravity(RelativeLayout.ALIGN_PARENT_BOTTOM);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params2.addRule(RelativeLayout.CENTER_IN_PARENT);
		params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params2.setMargins(0, 0, 0, 100);
		tv.setLayoutParams(params2);

		layout.addView(iv);
		layout.addView(tv);
	}
	
	private Dialog dialog;
	/**
	 * Builds a loading dialog that can't be cancelled, sized as a square one third of the screen
	 * width: for example, 360 by 360 pixels on a screen 1080 pixels wide. context must be an
	 * Activity, or the cast used to reach the window manager fails.
	 */
	protected void dialog(){
		View view = LayoutInflater.from(context).inflate(R.layout.loading, null);
		dialog = new Dialog(context, R.style.MyLoading);
		dialog.setContentView(view);
		dialog.setCancelable(false);

		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = screenW/3;
		params.height = screenW/3;
		dialog.getWindow().setAttributes(params);
	}
}
