/*
 * Shows the instructions the current user has received, fetched over HTTP. onCreateView inflates
 * the list layout, reads "user_id" from the "User" preferences, calls jsonData and makes row
 * clicks open OrderDetailActivity with CURRENT "1". jsonData queues a Volley GET request for
 * accept_instruction, and its callback parses data.accept_instruction into InstructBean objects
 * stored in listBean, then calls showListView. listBean is shared by the callback, which writes
 * it, and the click listener, which reads it.
 */
package com.daldetor.gongxiao.order;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.Adapter.InstructAdapter;
import com.daldetor.gongxiao.page.Bean.InstructBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收指令
 *
 */
public class ObtainFragment extends Fragment {
	
	private ListView mlistview;
	private Context context;
	
	/**
	 * Assigned in onCreateView and read only for "user_id" when the URL is built.
	 */
	private SharedPreferences sp;
	
	/**
	 * Null until the first response arrives, and then replaced on every response.
	 */
	private List<InstructBean> listBean;
	private int page = 1;
	private int pagecount = 1;
	private boolean over = false;
	
	private InstructAdapter adapter;
	
	public static ObtainFragment instance;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_order_loadlistview, container, false);
		
		// onCreateView runs while the fragment is attached, so getActivity() is non-null here.
		sp = getActivity().getSharedPreferences("User", Context.MODE_PRIVATE);
		
		mlistview = (ListView) v.findViewById(R.id.order_manmge_listview01);
		// Points at the fragment whose view was created most recently.
		instance = this;
		context = v.getContext();
		
		//sp中存取user_id
		sp = context.getSharedPreferences("User", Context.MODE_PRIVATE);
		
		//网络请求
		jsonData();
		
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
				// Each row position indexes listBean directly, since the adapter was built from
				// that same list.
				intent.putExtra("instruction_id", listBean.get(position).instruction_id);
				intent.putExtra("instruction_user_id", listBean.get(position).instruction_user_id);
				// "1" marks a received instruction; the other two lists send "2".
				intent.putExtra("CURRENT", "1");				
				startActivity(intent);
			}
		});
		
		return v;
	}
	
	
	//网络请求
	public void jsonData(){
				
		// Requests accept_instruction for the stored user id, appended unchanged; a missing id
		// leaves the parameter empty.
		String url = AddressData.URLhead+"?c=Instruction&a=accept_instruction&user_id="+sp.getString("user_id", "");
		System.out.println("收到指令url:"+url);
		
		//创建请求
		JsonObjectRequest jor = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// The list is rebuilt on every response, before errcode is checked.
				listBean = new ArrayList<>();
				try {
					if(response.getString("errcode").equals("0")){
					    JSONObject object = response.getJSONObject("data");
					    // A null array arrives from getString as "null", and that case shows the
					    // "no data" toast.
					    if(!object.getString("accept_instruction").equals("null")){
					    	JSONArray array = object.getJSONArray("accept_instruction");
					    	// A missing key in any element throws JSONException, which ends
					    	// parsing and skips showListView.
					    	for (int i = 0; i < array.length(); i++) {
					    		InstructBean bean = new InstructBean();
						    	bean.instruction_id = array.getJSONObject(i).getString("instruction_id");
						    	bean.user_name = array.getJSONObject(i).getString("user_name");
						    	bean.add_time = array.getJSONObject(i).getString("add_time");
						    	bean.status = array.getJSONObject(i).getString("status");
						    	bean.instruction_user_id = array.getJSONObject(i).getString("instruction_user_id");
						    	bean.instruction_con = array.getJSONObject(i).getString("instruction_con");
						    	bean.by_the_time = array.getJSONObject(i).getString("by_the_time");
						    	listBean.add(bean);
							}
					    	//传入adapter
					    	showListView(listBean);
					    }else{
					    	Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
					    }
					}else if(getActivity() != null){
						getActivity().finish();
						Toast.makeText(getActivity(), response.getString("errorMessage"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// JSON errors are only logged.
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				// On a network or HTTP error, the user is asked to reload if the fragment is still
				// attached.
				if(getActivity() != null){
					Toast.makeText(getActivity(), "请重新加载数据", Toast.LENGTH_SHORT).show();
				}
			}
		});
				
		//给请求设置标签
		jor.setTag("ininstruct1");			
		//添加到请求队列
		Myapplication.getHttpQueues().add(jor);			
	}


	private void showListView(List<InstructBean> listBean){
		// A fresh adapter is built from the new list with the values 1 and "obtain".
		adapter = new InstructAdapter(context,listBean,1,"obtain");
		if(mlistview!=null){
			mlistview.setAdapter(null);
			mlistview.setAdapter(adapter);
		}else{
			adapter.onChage(listBean, 1, "obtain");
		}
	}


	
	private List<Map<String, Object>> getData() {

		List<Map<String, Object>> list =  new ArrayList<>();
		for (int i = 0; i < 10; i++) {
			Map<String, Object> map = new HashMap<>();
			map.put("name", "消时乐");
			map.put("date", "2017-12-10");
			map.put("context", "今日达成率指令内容指令内容指令内容指令容指令内容");
			map.put("date_jiezhi", "2017-12-11");
			map.put("state", "待执行");
			
			list.add(map);
		}
		
		
		return list;
	}

}
