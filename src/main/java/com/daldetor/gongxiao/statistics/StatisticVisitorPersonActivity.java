/*
 * Shows a list of order rows fetched as JSON from the server, with a toggleable date bar whose
 * start and end fields are filled from a wheel picker in a popup. onCreate reads the user id and
 * saved order_type from the "User" preferences, builds the request URL and calls orderjson. The
 * response is parsed on the main thread into list0, then a thread-pool task messages mHandler,
 * which binds the adapter through changeLayout and closes the loading dialog. A response whose
 * three keys are all "null" hides the scroll view and shows an image and message instead, and
 * tapping a loaded row opens the order detail screen.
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

public class StatisticVisitorPersonActivity extends BaseActivity{
	//加载下拉框的布局
	private View view;
	/**
	 * Loading dialog built by dialog(); shown before each load and dismissed by the handler on
	 * success or by the error and parse-failure paths.
	 */
	private Dialog dialog;
	private ListView lv0;
	private RelativeLayout layout;
	private ScrollView sv;
	private StatisticSaleAdapter adapter2_1;
	/**
	 * Becomes true only after changeLayout has bound a non-empty list; until then row taps are
	 * ignored.
	 */
	private boolean one=false;
	private String url;
	private ImageButton ib;
	private LinearLayout timechoice_linear;
	private DataWheelView loopViewData;
	//表示现在在首页，或者不在首页
	public static int SHOUYE=0;
	/**
	 * Static handle to the live screen, set in onCreate and cleared in onDestroy only if it still
	 * points at this instance, so an older instance being destroyed cannot clear a newer one.
	 */
	public static StatisticVisitorPersonActivity Instance=null;
	//定义popupwindow
	private PopupWindow popupWindow;
	//加载下拉框上面的Layout
	private LinearLayout leaveTypeLayoutShow;
	//列表类别,开始、结束时间 
	private TextView  timechoice_tv,timechoice_tv2,timechoice_sure;
	private SharedPreferences sp;
	private SharedPreferences.Editor edit;
	private List<StatisticSaleBean> list0;
	private String uid;
	/**
	 * Guards goinImg so the empty-state image and text are added to layout once, however many
	 * empty responses arrive.
	 */
	private boolean emptyShown=false;
	/**
	 * Last request queued by orderjson, kept so onDestroy can cancel it.
	 */
	private JsonObjectRequest request;

	
	/**
	 * Builds a non-cancelable loading dialog sized to a square of one third of the screen width,
	 * e.g. a 1080-pixel-wide screen gives 360 by 360; it must run before any show or dismiss.
	 */
	@Override
	protected void dialog() {
		//加载Loading的布局
		View view = LayoutInflater.from(this).inflate(R.layout.loading, null);
		dialog = new Dialog(this, R.style.MyLoading);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		//让dialog设置自适应
		DisplayMetrics dm =  new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = screenW/3;
		params.height = screenW/3;
		dialog.getWindow().setAttributes(params);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, otherwise Android rejects the window feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_statistic_visitor_person);
		AppClose.getInstance().addActivity(this);
		Instance=this;
		// The dialog must exist before the first load, since the request callbacks dismiss it.
		dialog();//创建dialog
		dialog.show();
		lv0=(ListView) findViewById(R.id.uc_orderLV0);
		// Called after lv0 is looked up because listIetm does nothing while lv0 is null.
		listIetm();
		layout =(RelativeLayout) findViewById(R.id.uc_orderRl1);
		sv=(ScrollView) findViewById(R.id.uc_order1sv);
		//返回按钮
		ib = (ImageButton) findViewById(R.id.order_back);
		//搜索
		ImageView timechoice = (ImageView) findViewById(R.id.order_search);
		//下拉框展示
		timechoice_linear=(LinearLayout) findViewById(R.id.linear_date_setting);
		//列表类别,开始、结束时间 
		timechoice_tv = (TextView) findViewById(R.id.tv_date_setting);
		timechoice_tv2 = (TextView) findViewById(R.id.tv_date_setting2);
		timechoice_sure = (TextView) findViewById(R.id.tv_date_sure);
		// 保存类别
		sp = this
				.getSharedPreferences("User", MODE_PRIVATE);
		// Falls back to an empty string, which then goes into the URL as an empty uid.
		uid = sp.getString("user_id", "");
		edit = sp.edit();
			timechoice.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// SHOUYE is static, so its value carries over between instances; starting from
					// 0, the first tap takes the else branch, hides the date bar and sets it to 1,
					// and the next tap shows it again.
					if (SHOUYE==1) {
						//显示layout
						timechoice_linear.setVisibility(View.VISIBLE);
						SHOUYE=0;
					}else{
						//隐藏layout
						timechoice_linear.setVisibility(View.GONE);
						SHOUYE=1;
					}
					
				}
			});
			//返回
			ib.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			//选择开始时间
			timechoice_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showWindow(v,2);
				}
			});
			//选择结束时间
			timechoice_tv2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showWindow(v,3);
				}
			});
			//选择确定
			timechoice_sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(StatisticVisitorPersonActivity.this, "开始搜索", Toast.LENGTH_SHORT).show();
					// Shows the dialog, clears the current rows, rebuilds the URL with type=1 and
					// fetches again.
					changeUrl1(1);
					//保存类别
					edit.putString("order_type", "1");
					edit.commit();
				}
			});
			// 根据不同的类别获取不同的URL
			if (sp.getString("order_type","").equals("2")) {
				url=AddressData.URLhead+"?c=user&a=dist_order&uid="+uid+"&t=0&type=2";
			}else{
				url=AddressData.URLhead+"?c=user&a=dist_order&uid="+uid+"&t=0&type=1";	
			}
			orderjson();
	}
	/**
	 * Adds a centered image plus a text that also carries ALIGN_PARENT_BOTTOM with a 100-pixel
	 * bottom margin; repeated calls would stack duplicates, hence the emptyShown guard.
	 */
	private void goinImg(){
	ImageView iv=new ImageView(this);
	//设置背景图片
	iv.setBackgroundResource(R.drawable.un_06_2);
	//把imageview设置居中
	RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		iv.setLayoutParams(params);
	//创建文字效果
	TextView tv=new TextView(this);
	tv.setText("还没有数据哦");
	//文字改变颜色
	tv.setTextColor(Color.parseColor("#666666"));
	tv.setTextSize(20);
	tv.setGravity(Gravity.CENTER_VERTICAL);
	//把文字适应
	RelativeLayout.LayoutParams para2=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
	para2.addRule(RelativeLayout.CENTER_IN_PARENT);
	para2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	para2.setMargins(0, 0, 0, 100);
	tv.setLayoutParams(para2);
	//图片和文字都添加到layout布局中去
	layout.addView(iv);
	layout.addView(tv);
	}
	/**
	 * Queues a GET for the current url; Volley delivers both callbacks on the main thread.
	 */
	private void orderjson(){
		System.out.println("订单管理全部url:"+url);
		JsonObjectRequest jo=new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject arg0) {
				// A fresh list replaces list0 rather than clearing it, so an adapter from an
				// earlier load keeps its old list until changeLayout builds a new one.
				list0=new ArrayList<>();
				try {
					JSONObject jo=arg0.getJSONObject("data");
					// org.json returns "null" from getString for a JSON null, which is the empty
					// marker here; a missing key throws and lands in the catch. Only "one" becomes
					// rows, while "two" and "all" only take part in this emptiness check.
					if (jo.getString("one").equals("null")&&jo.getString("two").equals("null")&&jo.getString("all").equals("null")) {
						//隐藏ScrollVierw
						sv.setVisibility(View.GONE);
						if (!emptyShown) {
							goinImg();
							emptyShown=true;
						}
						layout.setVisibility(View.VISIBLE);
					}else{
					    //显示ScrollView
					    sv.setVisibility(View.VISIBLE);
					    //隐藏无数据提示布局
					    layout.setVisibility(View.GONE);
					    if (!jo.getString("one").equals("null")) {
						    JSONArray ja2=jo.getJSONArray("one");
						    int i;
						    int in=ja2.length();
						    // Each element of "one" becomes a bean; a missing field throws
						    // JSONException, which dismisses the dialog and leaves the partial
						    // list unbound.
						    for (i = 0; i < in; i++) {
							    StatisticSaleBean bean=new StatisticSaleBean();
							    bean.user_id=ja2.getJSONObject(i).getString("user_id");
							    bean.user_name=ja2.getJSONObject(i).getString("user_name");
							    bean.add_time=ja2.getJSONObject(i).getString("add_time");
							    bean.order_id=ja2.getJSONObject(i).getString("order_id");
							    bean.total_amount=ja2.getJSONObject(i).getString("total_amount");
							    bean.order_status=ja2.getJSONObject(i).getString("order_status");
							    bean.pay_status=ja2.getJSONObject(i).getString("pay_status");
							    bean.shipping_status=ja2.getJSONObject(i).getString("shipping_status");
							    bean.return_goods=ja2.getJSONObject(i).getString("return_goods");
							    bean.parent_user_id=ja2.getJSONObject(i).getString("parent_user_id");
							    // 业务员
							    bean.saler_xuhao="";
							    bean.saler_name="张三";
							    bean.saler_amount="5988";
							    list0.add(bean);
					    }
				}
					}
					//提交到线程池
					MyThreadPool.submit(new Runnable() {
						@Override
						public void run() {
							//发送信息到主线程
							mHandler.sendEmptyMessage(0);
						}
					});
				} catch (JSONException e) {
					//移除dialog框
					dialog.dismiss();
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				//移除dialog框
				dialog.dismiss();
				arg0.printStackTrace();
			}
		});
		//设置超时和重试次数
		jo.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
		//给请求设置名字
		jo.setTag("orderjson");
		//把请求放进请求队列里
		Myapplication.getHttpQueues().add(jo);
		request=jo;
	}
	//创建handler对象
	private Handler mHandler=new Handler(){
		// Overriding dispatchMessage handles every message the same way whatever its what value;
		// the Handler was created during field setup on the main thread, so it runs there.
		@Override
		public void dispatchMessage(Message msg) {
		//去改变一下listview内容
		changeLayout();
		//并且dialog销毁
		dialog.dismiss();
		}
	};
	//改变listview内容的方法
	private void changeLayout(){
		//先判断list0是否有数据
		if (list0.size()!=0) {
			// A new adapter wraps the current list0, so the list view shows exactly the rows that
			// onItemClick indexes.
			adapter2_1=new StatisticSaleAdapter(this, list0);
			lv0.setAdapter(null);
			lv0.setAdapter(adapter2_1);
			// Enables row taps now that list0 and the adapter rows line up.
			this.one=true;
		}
	}
	private void listIetm() {
		if (lv0 != null) {
			lv0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					//根据one的值来判断用那种list
					if (one) {
						Intent in=new Intent();
						// position indexes list0 directly, which holds because the adapter was
						// built on this same list; the order id travels under the "goodid" key.
						in.putExtra("goodid", list0.get(position).order_id);
						in.putExtra("user_name", list0.get(position).user_name);
						//跳转到订单详情页面
						in.setClass(StatisticVisitorPersonActivity.this, Distribution_orderItem.class);
						startActivity(in);
					}
				}
			});
		}
	}
	//去改变 url的值
	public void changeUrl1(int type) {
		// Any type other than 1 produces type=2.
		dialog.show();
		if (type==1) {
			url=AddressData.URLhead+"?c=user&a=dist_order&uid="+uid+"&t=0&type=1";
		}else{
			url=AddressData.URLhead+"?c=user&a=dist_order&uid="+uid+"&t=0&type=2";	
		}
		//清除之前列表的记录
		if (list0!=null&&list0.size()!=0&&adapter2_1!=null) {
			list0.clear();
			//更新一下list0
			adapter2_1.notifyDataSetChanged();
		}
		orderjson();
	}
	//显示下拉框
	private void showWindow(View parent,int num) {
		// A fresh popup view is inflated on each call, so picker state never carries over between
		// openings.
		view = LayoutInflater.from(this).inflate(R.layout.officemanage_leaverapply_show,null);
		leaveTypeLayoutShow = (LinearLayout) view.findViewById(R.id.show_leaveTypeLayout);
		// num 1 shows the type layout, while 2 and 3 show the date picker.
		if (num==1) {
			leaveTypeLayoutShow.setVisibility(View.VISIBLE);
			//防止view重用，去移除全部控件
			leaveTypeLayoutShow.removeAllViews();
		}else{//选择时间
			//把数据选择器显示出来
			loopViewData = (DataWheelView) view.findViewById(R.id.startLoopViewData);
			loopViewData.setVisibility(View.VISIBLE);
			loopViewData.setTitleName("选择日期");
		}
		WindowManager systemService = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		//初始化一个popwindow
		popupWindow = new PopupWindow(view,  LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.ThemeActivity2);
		popupWindow.setFocusable(true);
		//设置点击外部popupwindow消失
		popupWindow.setOutsideTouchable(true);
		//设置脱离点击
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		//手动对view进行测量
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		//获取到当前控件的x y轴的坐标位置
		int[] location = new int[2];
		//	w[0] = x
		//	w[1] = y
		parent.getLocationOnScreen(location);
		// Places the popup's top-left corner at the tapped view's on-screen position.
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1]);
		// Final copy of num so the listener below can read it.
		final int in=num;
		loopViewData.setListenerOKClick(new DataWheelView.OnListenerOKClick() {
			@Override
			public void selectData(String dataString) {
				//显示时间框layout
				timechoice_linear.setVisibility(view.VISIBLE);
				// 2 fills the start-date field and 3 fills the end-date field.
				if (in==2) {
				// 设置开始时间
				timechoice_tv.setText(dataString);
				}
				if (in==3) {
				// 设置结束时间
				timechoice_tv2.setText(dataString);
				}
				//关闭popwindow
				popupWindow.dismiss();
			}
			});
		loopViewData.setListenerCancleClick(new DataWheelView.OnListenerCancleClick() {
			@Override
			public void selectDataCancle() {
				//关闭popwindow
				popupWindow.dismiss();
			}
		});
	}
	@Override
	protected void onDestroy() {
	   // Removing the saved type makes the next opening default to type 1.
	   edit.remove("order_type");
	   edit.commit();
	   // Only this screen's request: the "orderjson" tag is shared with other screens.
	   if (request!=null) {
		   request.cancel();
	   }
	   dialog.dismiss();
	   if (Instance==this) {
		   Instance=null;
	   }
	   super.onDestroy();
	}
	 /**
	  * Binds each bean to a row showing user_name, total_amount, add_time, a numbered label,
	  * saler_name and two fixed texts.
	  */
	 class StatisticSaleAdapter extends BaseAdapter {
	    	// 上下文
	    	private Context mContext;
	    	private LayoutInflater mInflater;
			private List<StatisticSaleBean> mlist;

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
			public View getView(final int position, View convertView, ViewGroup parent) {
				ViewHolder viewHolder;
				// Inflates and caches the row views only for a new row; recycled rows reuse the
				// ViewHolder stored in the tag.
				if (convertView == null) {
					viewHolder = new ViewHolder();
					convertView = mInflater.inflate(R.layout.item_statistic_saler,null);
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
				final StatisticSaleBean bean = mlist.get(position);
				viewHolder.user_name.setText(bean.user_name);
				viewHolder.total_amount.setText(bean.total_amount);
				viewHolder.add_time.setText(bean.add_time);
				// Parentheses add first, so an empty prefix at position 0 gives "1"; without them
				// the concatenation would give "01".
				viewHolder.sale_xuhao.setText(bean.saler_xuhao+(position+1));
				viewHolder.sale_name.setText(bean.saler_name);
				viewHolder.sale_amount.setText("茂业超市");
				// Set on every bind because a recycled row may come from a state where it was
				// hidden.
				viewHolder.sale_amount2.setVisibility(View.VISIBLE);
				viewHolder.sale_amount2.setText("2017-12-01");
				return convertView;
			}

			/**
			 * Caches row TextViews so getView avoids repeated findViewById calls on recycled rows.
			 */
			class ViewHolder {
				public TextView user_name, add_time, total_amount, buy,sale_xuhao,sale_name,sale_amount,sale_amount2;
			}
	    }
}
