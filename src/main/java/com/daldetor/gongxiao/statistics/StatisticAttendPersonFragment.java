/*
 * Each page shows one attendance list fetched over Volley from a URL built from the stored
 * "user_id" and the "order_type" preference. A loading dialog is shown before each fetch; a
 * successful response fills list0 from the "data.one" array, or shows an empty-data hint when
 * "one", "two" and "all" are all null. The response is then passed to mHandler through
 * MyThreadPool, and the handler binds the adapter and closes the dialog. Errors only close the
 * dialog. After rows have been shown, tapping a row opens Distribution_orderItem with that row's
 * order_id and user_name. saleType picks the column headers and is kept in the saved state.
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

public class StatisticAttendPersonFragment extends Fragment{
/**
 * Built in onCreateView and rebuilt by changeUrl1; orderjson reads it for each request.
 */
private String url;
private String saleType;// 代表我们是哪个类型
private View view;
private ListView lv0;
private List<StatisticSaleBean> list0;
private StatisticSaleAdapter  adapter2_1;
private SharedPreferences sp;
private  String uid;
private  RelativeLayout layout;
private Dialog dialog;
/**
 * Points to the page whose view was created most recently, out of the four; onDestroyView clears
 * it only while it still points to that page.
 */
public static StatisticAttendPersonFragment Instance=null;
private ScrollView sv;
@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
	    view=inflater.inflate(R.layout.fragment_statistic_sale1, container, false);
	    Instance=this;
	    // A page made by the empty constructor has no context yet, so the hosting activity is used
	    // instead.
	    if (context==null) context=getActivity();
	    dialog();
		dialog.show();
		lv0=(ListView)view.findViewById(R.id.uc_orderLV0);
		// lv0 must be found first, because listIetm does nothing when lv0 is null.
		listIetm();
		layout=(RelativeLayout)view.findViewById(R.id.uc_orderRl1);
		sv=(ScrollView)view.findViewById(R.id.uc_order1sv);
		TextView v1=(TextView)view.findViewById(R.id.salenum_type0);
		TextView v2=(TextView)view.findViewById(R.id.salenum_type);
		TextView v3=(TextView)view.findViewById(R.id.salenum_type2);
		TextView v4=(TextView)view.findViewById(R.id.salenum_type3);
		// Every type labels column two "date"; only AttendPerson3 labels column three "leave type"
		// instead of "clock-in time".
		if("AttendPerson1".equals(saleType)){
			v2.setText("日期");
			v3.setText("打卡时间");
		}
		if("AttendPerson2".equals(saleType)){
			v2.setText("日期");
			v3.setText("打卡时间");
		}
		if("AttendPerson3".equals(saleType)){
			v2.setText("日期");
			v3.setText("请假类型");
		}
		if("AttendPerson4".equals(saleType)){
			v2.setText("日期");
			v3.setText("打卡时间");
		}
		sp = context.getSharedPreferences("User", Context.MODE_PRIVATE);
		uid=sp.getString("user_id", "");
		// Only the exact value "2" selects type=2; a missing key reads as "" and gives type=1.
		if (sp.getString("order_type", "").equals("2")) {
			//上月
			url=AddressData.URLhead+"?c=user&a=dist_order&uid="+ uid +"&t=0"+"&type=2";
		}else {
			url=AddressData.URLhead+"?c=user&a=dist_order&uid="+ uid +"&t=0"+"&type=1";
		}
		orderjson();
	 	return view;
	}
/**
 * 1 selects type=1 and any other value selects type=2. Old rows are cleared before the refetch so
 * that they do not stay on screen during loading.
 */
public void changeUrl1(int type){
	dialog.show();
	if (type==1) {
		url=AddressData.URLhead+"?c=user&a=dist_order&uid="+ uid +"&t=0"+"&type=1";
	}
	else{
		url=AddressData.URLhead+"?c=user&a=dist_order&uid="+ uid +"&t=0"+"&type=2";
	}
	if (list0!=null&&list0.size()!=0&&adapter2_1!=null) {
		list0.clear();
		adapter2_1.notifyDataSetChanged();
	}
	orderjson();
}
/**
 * one stays false until rows are first bound, so row taps do nothing before that; once set, it
 * stays true.
 */
private  boolean one=false,two=false,all=false;
// 在这里我们要请求网络
private void orderjson() {
	System.out.println("订单管理全部url:"+url);
	JsonObjectRequest JsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, 
			new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject arg0){
				    // Each response replaces list0 with a new list, so the adapter gets a new list
				    // in changeLayout and does not share the old one.
				    list0=new ArrayList<StatisticSaleBean>();
					JSONObject jo;
					try {
						jo = arg0.getJSONObject("data");
						// 1.判断几个列表有几个是空的,如果是都是空的,则显示空数据提示
						if (jo.getString("one").equals("null")&&
								jo.getString("two").equals("null")
								&&jo.getString("all").equals("null")) {
							sv.setVisibility(View.GONE);
							goinImg();
							layout.setVisibility(View.VISIBLE);
						}else {
							sv.setVisibility(View.VISIBLE);
							layout.setVisibility(View.GONE);
							//给列表数组添加值
							if (!jo.getString("one").equals("null")) 
							{
								JSONArray ja2=jo.getJSONArray("one");
									int in=ja2.length();
									// Each element needs all ten keys. A missing key throws
									// JSONException, which skips the handler, so the previous
									// adapter stays and the dialog is only dismissed.
									for(int i=0;i<in;i++){
										StatisticSaleBean cb=new StatisticSaleBean();
										cb.user_id=ja2.getJSONObject(i).getString("user_id");
										cb.user_name=ja2.getJSONObject(i).getString("user_name");
										cb.add_time=ja2.getJSONObject(i).getString("add_time");
										cb.order_id=ja2.getJSONObject(i).getString("order_id");
										cb.total_amount=ja2.getJSONObject(i).getString("total_amount");
										cb.order_status=ja2.getJSONObject(i).getString("order_status");
										cb.pay_status=ja2.getJSONObject(i).getString("pay_status");
										cb.shipping_status=ja2.getJSONObject(i).getString("shipping_status");
										cb.return_goods=ja2.getJSONObject(i).getString("return_goods");
										cb.parent_user_id=ja2.getJSONObject(i).getString("parent_user_id");
										cb.saler_xuhao="";
										cb.saler_name="张三";
										cb.saler_amount="85548";
										list0.add(cb);
									}
							}
					}
						// The message reaches mHandler on the thread that created it, so
						// changeLayout touches the views from that thread.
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
	// 设置延迟的时间,次数
	JsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
	// The tag lets pending requests from these pages be cancelled together through the queue's
	// cancelAll.
	JsonObjectRequest.setTag("orderjson");
	Myapplication.getHttpQueues().add(JsonObjectRequest);

}
/**
 * dispatchMessage is overridden, so any message sent here, whatever its code, rebinds the list and
 * closes the dialog.
 */
private Handler mHandler = new Handler() {
	@Override
	public void dispatchMessage(Message msg) {
	    changeLayout();
		dialog.dismiss();
	};
};
	//界面改变的方法
	private void changeLayout() {
	 // An empty list leaves the current adapter in place; the all-null case shows the hint view
	 // instead.
	 if (list0.size()!=0) {
			adapter2_1=new StatisticSaleAdapter(context, list0);
			lv0.setAdapter(null);
			lv0.setAdapter(adapter2_1);
			one=true;
		}
	}
	
	
	private  void listIetm() {
	if (lv0!=null) {
	 	lv0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					if (one) {
						Intent in=new Intent();
						in.putExtra("goodid", list0.get(position).order_id);
						in.putExtra("user_name", list0.get(position).user_name);
						in.setClass(context, Distribution_orderItem.class);
						startActivity(in);
					}
				}
				
			});
		}
	}
	
	
	private Context context;
	
	/*构造方法
	 * context:所在的Activity
	 * sales:统计类型
	 * */
	public StatisticAttendPersonFragment(Context context,String sales) {
		saleType = sales;
		this.context = context;
	}
	
	public StatisticAttendPersonFragment() {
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
	public void onDestroyView() {
		super.onDestroyView();
		if (Instance==this) {
			Instance=null;
		}
	}
	
	//数据为空时显示提示的方法
	private void goinImg() {
		ImageView iv=new ImageView(context);
		iv.setBackgroundResource(R.drawable.un_06_2);
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		iv.setLayoutParams(params);
		TextView tv=new TextView(context);
		tv.setText("还没有数据哦");
		tv.setTextColor(Color.parseColor("#666666"));
		tv.setTextSize(20);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params2.addRule(RelativeLayout.CENTER_IN_PARENT);
		params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Margins are in pixels, so the text sits 100px above the bottom of layout.
		params2.setMargins(0, 0, 0, 100);
		tv.setLayoutParams(params2);
		layout.addView(iv);
		layout.addView(tv);
	}
	
	/**
	 * Binds StatisticSaleBean rows into item_statistic_saler views. Count and item lookup use the
	 * list passed in at construction.
	 */
	class StatisticSaleAdapter extends BaseAdapter {
		private List<StatisticSaleBean> mlist;
		private LayoutInflater mInflater;
		private Context mContext;
		public StatisticSaleAdapter(Context context, List<StatisticSaleBean> list) {
			this.mInflater=LayoutInflater.from(context);
			this.mlist=list;
			this.mContext=context;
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
	    @SuppressWarnings("deprecation")
		@SuppressLint({ "InflateParams", "ViewHolder" }) @Override  
	    public View getView(final int position, View convertView, ViewGroup parent) {  
	    	final ViewHolder viewHolder;
	        // Inflates a row and caches its views in the tag only for a new row; recycled rows
	        // reuse the cached holder.
	        if(convertView==null)  
	        {  
				viewHolder=new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_statistic_saler, null);
				viewHolder.user_name=(TextView)convertView.findViewById(R.id.order_tv1);
				viewHolder.add_time=(TextView)convertView.findViewById(R.id.order_tv3);
				viewHolder.total_amount=(TextView)convertView.findViewById(R.id.order_tv2);
				viewHolder.buy=(TextView)convertView.findViewById(R.id.order_tv4);
				viewHolder.sale_xuhao=(TextView)convertView.findViewById(R.id.item_saler_xuhao);
				viewHolder.sale_name=(TextView)convertView.findViewById(R.id.item_saler_name);
				viewHolder.sale_amount=(TextView)convertView.findViewById(R.id.item_saler_amount);
				viewHolder.sale_amount2=(TextView)convertView.findViewById(R.id.item_saler_amount2);
				convertView.setTag(viewHolder);
	        }  else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
	        StatisticSaleBean bean=mlist.get(position);
	        viewHolder.user_name.setText(bean.user_name);
	        viewHolder.total_amount.setText(bean.total_amount);
	        viewHolder.add_time.setText(bean.add_time);
	        // The row number is saler_xuhao, which is "" in parsed rows, followed by the 1-based
	        // position, so position 0 shows "1".
	        viewHolder.sale_xuhao.setText(bean.saler_xuhao+(position+1));
	        viewHolder.sale_name.setText("12-09");
	        viewHolder.sale_amount.setText("17:46");
	        return convertView;  
	    }
	    class  ViewHolder{
			 public  TextView user_name;
			 public TextView add_time;
			 public TextView total_amount;
			 public TextView buy;
			 public TextView sale_xuhao;
			 public TextView sale_name;
			 public TextView sale_amount;
			 public TextView sale_amount2;
     	}
	}
	
	/**
	 * Builds a non-cancelable square dialog one third of the screen width wide, for example
	 * 360x360 on a 1080px screen; only the dismiss calls close it. The context must be an Activity
	 * for the cast.
	 */
	protected void dialog() {
		// 显示进度条
		View view = LayoutInflater.from(context).inflate(R.layout.loading, null);
		dialog = new Dialog(context, R.style.MyLoading);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		DisplayMetrics dm = new DisplayMetrics();  
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);  
        int screenW = dm.widthPixels;
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = screenW / 3;
		params.height = screenW / 3;
		dialog.getWindow().setAttributes(params);
	}
}
