/*
 * Shows the salesmen of the distributor named by the supplier_id extra; a tap opens
 * TerminalManagerment with that salesman's uid when the froms extra is "UserCenterActivity", and
 * otherwise returns customerName and customerUid to the caller. Loading runs on create and on
 * every restart: a pool thread sends message 1 to mHandler, which calls salesman to send a GET
 * tagged "salesman". Each reply builds a fresh mBeanList and hands it to showListView. onRestart
 * clears the old rows first, so the list is empty until the reload arrives.
 */
package com.daldetor.gongxiao.page.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.MyThreadPool;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.Adapter.ShopStreetAdapter;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.Bean.ShopStreetBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TerminalDistributorSalesman extends BaseActivity {
	
	private ListView mosListView;
	private RelativeLayout mosnone;
	private ImageButton back;
	private ShopStreetAdapter mAdapter;
	/**
	 * Replaced by a new list on each reply; the adapter is built over the first one and then
	 * switched to later ones through setChange.
	 */
	private List<ShopStreetBean> mBeanList;
	private String supplier_id;
	/**
	 * The caller's name passed in the froms extra; only "UserCenterActivity" leads to the
	 * management screen.
	 */
	private String froms;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.termina_salesman);
		AppClose.getInstance().addActivity(this);
		
		init();
		
		MyThreadPool.submit(new Runnable() {
			
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				mHandler.sendMessage(message);
			}
		});
		
		mosListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The catch covers a tap on a row whose entry is already gone, as when onRestart
				// has just cleared the list.
				try {
					String user_name = mBeanList.get(position).user_name;
					String uid = mBeanList.get(position).uid;
					if(froms.equals("UserCenterActivity")) {
						Intent intent = new Intent(TerminalDistributorSalesman.this, TerminalManagerment.class);
						intent.putExtra("uid", mBeanList.get(position).uid);
						startActivity(intent);
					} else {
						Intent in = new Intent();
						in.putExtra("customerName", user_name);
						in.putExtra("customerUid", uid);
						setResult(RESULT_OK, in);
						finish();
					}
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	protected void onRestart() {
		// Clearing and notifying hides the stale rows while the new request is pending.
		if (mBeanList != null) {
			mBeanList.clear();
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		MyThreadPool.submit(new Runnable() {
			
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				mHandler.sendMessage(message);
			}
		});
		super.onRestart();
	}
	
	/**
	 * Created during construction on the main thread, so the pool thread's message is handled
	 * there and salesman runs on the main thread.
	 */
	public Handler mHandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
        	switch (msg.what) {
			case 1:
				// 业务员
				salesman();
				break;

			default:
				break;
			}
            super.handleMessage(msg);
        }
    };

	private void salesman() {
		// supplier_id goes in the query string; a missing extra is concatenated as the text null.
		String url = AddressData.URLheadS2 + "?c=terminal&a=get_supplier_admin_user&supplier_id=" + supplier_id;
    	Log.i("out", url);
		JsonObjectRequest mosResult = new JsonObjectRequest(
    			Request.Method.GET, url, null,
    			new Response.Listener<JSONObject>() {

    				@Override
    				public void onResponse(JSONObject result) {
    					// Built before parsing, so a failed parse still leaves mBeanList as a new
    					// empty list.
    					mBeanList = new ArrayList<ShopStreetBean>();
    					try {
    						JSONObject data = result.getJSONObject("data");
    						// The literal "null" means no salesmen; a toast is shown and the
    						// adapter is not refreshed.
    						if(!data.getString("supplier_list").equals("null")) {
    							JSONArray ja = data.getJSONArray("supplier_list");
    							for (int i = 0; i < ja.length(); i++) {
    								ShopStreetBean cBean = new ShopStreetBean();
    								cBean.uid = ja.getJSONObject(i).getString("uid");
    								cBean.user_name = ja.getJSONObject(i).getString("user_name");
    								mBeanList.add(cBean);// 需要新增数据时
    							}
    							showListView(mBeanList);
    						} else {
    							Toast.makeText(TerminalDistributorSalesman.this, " 暂无相关数据！", Toast.LENGTH_LONG).show();
    						}
    					} catch (JSONException e) {
    						e.printStackTrace();
    					}
    					
    				}
    			}, new Response.ErrorListener() {

    				@Override
    				public void onErrorResponse(VolleyError error) {
    					Toast.makeText(TerminalDistributorSalesman.this, "网络请求超时，请检查网络", Toast.LENGTH_LONG).show();
    				}
    			});
    	mosResult.setTag("salesman");
    	Myapplication.getHttpQueues().add(mosResult);// 请求队列，处理所有的请求
    }

	/**
	 * The first call creates the adapter in mode 3 over mBeanList; later calls pass the new list
	 * through setChange.
	 */
	private void showListView(List<ShopStreetBean> Omlist) {
		if (mAdapter == null) {
			mAdapter = new ShopStreetAdapter(TerminalDistributorSalesman.this, mBeanList, 3);
    		if(mosListView != null) {
    			mosListView.setAdapter(null);
    			mosListView.setAdapter(mAdapter);
    		}
		} else {
			mAdapter.setChange(Omlist);
		}
	}
	
	private void init() {
		back = (ImageButton) findViewById(R.id.termina_salesman_back);
		mosnone = (RelativeLayout) findViewById(R.id.mosnone);
		mosListView = (ListView) findViewById(R.id.t_sList);
		
		Intent ins = getIntent();
		supplier_id = ins.getStringExtra("supplier_id");
		froms = ins.getStringExtra("froms");
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Removing the pending message and cancelling the tagged requests keeps a late load or
		// reply from touching the views nulled below.
		mHandler.removeMessages(1);
		Myapplication.getHttpQueues().cancelAll("salesman");
		
		if(back != null) {
			back.setOnClickListener(null);
			back = null;
		}
		
		if(mosnone != null) {
			mosnone.setVisibility(View.VISIBLE);
			mosnone = null;
		}
		
		if(mosListView != null) {
			mosListView.setAdapter(null);
			mosListView.setOnItemClickListener(null);
			mosListView = null;
		}
		
		if(mBeanList != null) {
			mBeanList.clear();
			mBeanList = null;
		}
		
		if(mAdapter != null) {
			mAdapter = null;
		}
		
		setContentView(R.layout.a);
	}
	
}
