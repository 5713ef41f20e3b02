/*
 * Shows the user's account balances and a paged list of account-change records loaded from a JSON
 * endpoint, with buttons that open the top-up and withdrawal screens. onCreate records the current
 * year-month, binds views in init, then calls json() for page 1. Each response fills the balance
 * labels, stores the fee data and the page count, appends records to listBean and passes them to
 * showListView. When LoadListView calls onLoad, getLoadData moves to the next page after a delay,
 * and the adapter refreshes. Each time the adapter binds a row, it rewrites the month header from
 * the rows that are currently visible.
 */
package com.daldetor.gongxiao.page.usercenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.Bean.AccountBean;
import com.daldetor.gongxiao.page.LoadListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountsManagement extends BaseActivity implements LoadListView.ILoadListener {
	//账户管理
	private LinearLayout accounts_head;
	private ImageButton back;
	private LoadListView list;
	private TextView moneyYES,moneyNO,integral,use_integral,moneyDai;
	private TextView accounts_case,accounts_up;//提现，充值
	private TextView accounts_month;//月份
	private AccountsAdapter Adapter;
	/**
	 * The one list shared with the adapter; every response appends to it, so rows from all loaded
	 * pages build up here.
	 */
	private List<AccountBean> listBean = new ArrayList<AccountBean>();
	//加载更多参数
	private boolean over = false;
	/**
	 * 1-based page number sent with each request; only getLoadData increments it.
	 */
	private int page = 1;
	private SharedPreferences sp;
	private Toast toast;
	
	/**
	 * Holds the text of the fee JSON array, or "" when the server sends "null"; it is passed
	 * unchanged to ToCashActivity.
	 */
	private String poundage;//提现手续费
	/**
	 * Total page count from pages_num; it stays 0 until the first response arrives, so getLoadData
	 * called before then makes no request and sets over to true (1 < 0 fails, 1 >= 0 holds).
	 */
	private int pagecount;
	private int nowpage;
	private String time;//当前系统时间
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		AppClose.getInstance().addActivity(this);
		setContentView(R.layout.accounts_m);
		sp = this.getSharedPreferences("User", Context.MODE_PRIVATE);
		// This pattern yields a seven-character year-month string, the same length as
		// change_time.substring(0, 7) in getView, so the two can be compared directly.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM");//设置日期格式
		time = df.format(new Date());
		init();
		json();
	}

	protected void onDestroy() {
		// Cancelling the request tagged "AccountsJ" stops Volley from delivering a late response
		// to listeners that use the views nulled below.
		Myapplication.getHttpQueues().cancelAll("AccountsJ");
		if(accounts_head!=null){
			accounts_head.setVisibility(View.VISIBLE);
			accounts_head=null;
		}
		if(back!=null){
			back.setOnClickListener(null);
			back=null;
		}
		if(accounts_case!=null){
			accounts_case.setOnClickListener(null);
			accounts_case=null;
		}
		if(accounts_up!=null){
			accounts_up.setOnClickListener(null);
			accounts_up=null;
		}
		if(list!=null){
			list.setAdapter(null);
			list=null;
		}
		if(listBean!=null){
			listBean.clear();
			listBean=null;
		}
		accounts_month=null;
		moneyYES=null;
		moneyNO=null;
		integral=null;
		use_integral=null;
		setContentView(R.layout.a);
		super.onDestroy();
	}
	private void json() {// 请求网络并解析JSON
		// uid comes from the "User" preferences and defaults to "" if it is absent; page chooses
		// which slice of records the server returns.
		String url = AddressData.URLhead+"?c=accountlog&a=get_log_info&uid=" + sp.getString("user_id", "")
				+ "&page=" + page;
		System.out.println("url: " + url);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
				url, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject result) {
						try {
							JSONObject object = result.getJSONObject("data");
							// The server can send the literal string "null" instead of an array,
							// so the value is checked as a string before it is read as a
							// JSONArray.
							if(!object.getString("poundage").equals("null")){
								JSONArray poundagejo = object.getJSONArray("poundage");
								poundage = poundagejo.toString();
							}else{
								poundage = "";
							}
							
							JSONObject user_info = object.getJSONObject("user_info");
									moneyYES.setText(user_info.getString("formated_user_money"));
									moneyNO.setText(user_info.getString("formated_frozen_money"));
									integral.setText(user_info.getString("formated_rank_points"));
									use_integral.setText(user_info.getString("formated_pay_points"));
									moneyDai.setText(user_info.getString("pay_money_formated"));
									// pages_num arrives as a string; if it is not numeric,
									// Integer.valueOf throws, the catch below takes over, and the
									// list and header updates that follow are skipped.
									String stt = object.getString("pages_num");//总页数
									pagecount = Integer.valueOf(stt);
							// A "null" log_info means the page has no records, so listBean and the
							// adapter are left as they are.
							if(!object.getString("log_info").equals("null")){
								JSONArray goodListArray = object.getJSONArray("log_info");
								int aSize = goodListArray.length();// 获取账户变动记录条数
								for (int i = 0; i < aSize; i++) {
									AccountBean scBean = new AccountBean();
									scBean.change_time = goodListArray.getJSONObject(i).getString("change_time");
									scBean.user_money = goodListArray.getJSONObject(i).getString("user_money");
									scBean.frozen_money = goodListArray.getJSONObject(i).getString("frozen_money");
									scBean.rank_points = goodListArray.getJSONObject(i).getString("rank_points");
									scBean.pay_points = goodListArray.getJSONObject(i).getString("pay_points");
									scBean.change_desc = goodListArray.getJSONObject(i).getString("change_desc");
									listBean.add(scBean);
								}
								showListView(listBean);
							}
								// The header is revealed here on success and also in the error
								// listener, so it appears whichever way the request ends.
								accounts_head.setVisibility(View.VISIBLE);
										mHandler.sendEmptyMessage(0);
									} catch (Exception e) {
										e.printStackTrace();
									}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError arg0) {
								accounts_head.setVisibility(View.VISIBLE);
								Toast.makeText(AccountsManagement.this,"网络数据加载失败..重新加载！",Toast.LENGTH_LONG).show();
							}
				});
		// This tag is what onDestroy passes to cancelAll.
		request.setTag("AccountsJ");
		Myapplication.getHttpQueues().add(request);
	}
	
	private Handler mHandler = new Handler(){
	    @Override
	    public void handleMessage(Message msg) {

	    }
	};
	private void init() {
		accounts_head = (LinearLayout) this.findViewById(R.id.accounts_head);
		back = (ImageButton) this.findViewById(R.id.accounts_back);
		list = (LoadListView) this.findViewById(R.id.accounts_list);
		moneyYES = (TextView) this.findViewById(R.id.accounts_moneyYES);
		moneyNO = (TextView) this.findViewById(R.id.accounts_moneyNO);
		moneyDai = (TextView) this.findViewById(R.id.accounts_moneyDai);
		integral = (TextView) this.findViewById(R.id.accounts_integral);
		use_integral = (TextView) this.findViewById(R.id.accounts_use_integral);
		accounts_case = (TextView) this.findViewById(R.id.accounts_case);
		accounts_up = (TextView) this.findViewById(R.id.accounts_up);
		accounts_month = (TextView)this.findViewById(R.id.accounts_month);
		// Both buttons send id "3" and the displayed available balance as amount; only the
		// withdrawal button adds the fee data.
		accounts_up.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("id", "3");
				intent.putExtra("amount", moneyYES.getText().toString());
				intent.setClass(AccountsManagement.this, ToCashUpActivity.class);
				startActivity(intent);
			}
		});
		accounts_case.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("id", "3");
				intent.putExtra("amount", moneyYES.getText().toString());
				intent.putExtra("poundages", poundage);
				intent.setClass(AccountsManagement.this, ToCashActivity.class);
				startActivity(intent);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * On the first call, this creates the adapter over listBean and registers the activity as the
	 * load listener; later calls only hand the list to onDateChange.
	 */
	private void showListView(List<AccountBean> Omlist) {
		if (Adapter == null) {
			list.setInterface(this);
			Adapter = new AccountsAdapter(this, listBean);
			if (list != null) {
				list.setAdapter(null);
				list.setAdapter(Adapter);
			}
		} else {
			Adapter.onDateChange(Omlist);
		}
	}
	/**
	 * Example with pagecount 3: the first call requests page 2, the next requests page 3 and sets
	 * over, and later calls do nothing.
	 */
	private void getLoadData() {
		if (over == false && page < pagecount) {
			page += 1;
			json();
		}
		if (page >= pagecount) {
			over = true;
		} 
	}
	public void onLoad() {
		// 加载更多网络请求
		Handler handler = new Handler();
		// After 1500 ms, the adapter is refreshed with listBean as it stands; rows from the
		// request just started appear later, when its response reaches showListView.
		handler.postDelayed(new Runnable() {
			public void run() {
				if (list != null && listBean != null) {
					getLoadData();
					list.over(over);
					list.loadComplete();
					Adapter.onDateChange(listBean);
				}
			}
		}, 1500);
	}
	
	/**
	 * Renders AccountBean rows and keeps a reference to whatever list it was last given, not a
	 * copy.
	 */
	public class AccountsAdapter extends BaseAdapter {
	   private LayoutInflater mInflater;//得到一个LayoutInfalter对象用来导入布局 
	   private List<AccountBean> mlist;
	   public AccountsAdapter(Context context,List<AccountBean> list) {
	        this.mInflater = LayoutInflater.from(context); 
	        mlist = list;
	   }
	   public void onDateChange(List<AccountBean> list){
		   this.mlist = list;
		   this.notifyDataSetChanged();
	   }
	   public int getCount() {
	       return mlist.size();//返回数组的长度 
	  }
	  public Object getItem(int position) {
	      return mlist.get(position);
	  }
	  public long getItemId(int position) {
	      return position;
	  }
	  
	 @SuppressLint({ "ViewHolder", "InflateParams" })
	 public View getView(int position, View convertView, ViewGroup parent)
	 {
		 	ViewHolder viewHolder;
	        // 复用convertView
	    	if (convertView == null) {
                viewHolder = new ViewHolder();  
                convertView = mInflater.inflate(R.layout.accounts_item, null);
                viewHolder.item_time = (TextView)convertView.findViewById(R.id.accounts_item_time);
                viewHolder.item_moneyYES = (TextView)convertView.findViewById(R.id.accounts_item_moneyYES);
 			   viewHolder.item_moneyNO = (TextView)convertView.findViewById(R.id.accounts_item_moneyNO);
 			   viewHolder.item_integral = (TextView)convertView.findViewById(R.id.accounts_item_integral);
 			   viewHolder.item_use_integral = (TextView)convertView.findViewById(R.id.accounts_item_use_integral);
 			   viewHolder.accounts_item_why = (TextView)convertView.findViewById(R.id.accounts_item_why);
                convertView.setTag(viewHolder);        
            } else {
                viewHolder = (ViewHolder)convertView.getTag();   
            }
            AccountBean bean = mlist.get(position);
 			   viewHolder.item_time.setText(bean.change_time);
 			   viewHolder.item_moneyYES.setText(bean.user_money);
 			   viewHolder.item_moneyNO.setText(bean.frozen_money);
 			   viewHolder.item_integral.setText(bean.rank_points);
 			   viewHolder.item_use_integral.setText(bean.pay_points);
 			   viewHolder.accounts_item_why.setText("账户变动原因："+bean.change_desc);
 			   // The header month comes from the visible rows. If the first visible position is 0,
 			   // row 0 is used. If only one position is visible, that row is used. Otherwise the
 			   // row after the first visible one is used, unless that index would pass the end of
 			   // the list. Example: first 4, last 9, size 20 gives row 5.
 			   int firstNum = list.getFirstVisiblePosition();//首端Item
	       		int lastNum = list.getLastVisiblePosition();//尾端 Item
	       		String firTime = null;
	       		if(firstNum==0){//如果是首个元素
	       			// This requires change_time to start with a year-month of at least seven
	       			// characters; a shorter string makes substring throw.
	       			firTime = mlist.get(0).change_time.substring(0, 7);
	       		}else{
	       			if(firstNum==lastNum){
	       				firTime = mlist.get(firstNum).change_time.substring(0, 7);
	       			}else{
	       				if(firstNum+1>=mlist.size()){//逃避收尾循环
	       					firstNum = firstNum+0;
	       				}else{
	       					firstNum = firstNum+1;
	       				}
	       				firTime = mlist.get(firstNum).change_time.substring(0, 7);
	       			}
	       		}
	       		// If the month matches the current month from onCreate, the header shows 本月;
	       		// otherwise it shows the year-month text itself.
	       		if(firTime.equals(time)){//当前月份判断
	       			accounts_month.setText("本月");
	       		}else{
	       			accounts_month.setText(firTime);
	       		}
	        return convertView;
	 }
	  
	   public class ViewHolder {  
	        public TextView item_time,item_moneyYES,item_moneyNO,item_integral,item_use_integral,accounts_item_why;
	    }
	 }
}
