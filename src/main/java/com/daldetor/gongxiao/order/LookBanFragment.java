/*
 * Shows the instruction board: instructions the current user has been copied on, fetched over
 * HTTP. onCreateView inflates the list layout, reads "user_id" from the "User" preferences, calls
 * jsonData and makes row clicks open OrderDetailActivity. jsonData sends a Volley GET request for
 * acopied_to_instruction, and its success callback turns each array element into an InstructBean,
 * then hands the list to showListView. The click listener reads the same listBean the adapter was
 * built from, so row positions line up with list indexes.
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
 * 指令看板
 *
 */
public class LookBanFragment extends Fragment {
	
	private ListView mlistview;
	private Context context;
	
	/**
	 * Read only for "user_id" when the request URL is built; a missing key gives an empty user_id.
	 */
	private SharedPreferences sp;
	
	/**
	 * Null until a response arrives, and replaced by a new list on every response.
	 */
	private List<InstructBean> listBean;
	private int page = 1;
	private int pagecount = 1;
	private boolean over = false;
	
	private InstructAdapter adapter;
	
	/**
	 * Set on each onCreateView and cleared in onDestroyView only while it still refers to this
	 * object.
	 */
	public static LookBanFragment instance;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_order_loadlistview, container, false);
		instance = this;
		
		mlistview = (ListView) v.findViewById(R.id.order_manmge_listview03);
		// The context of the inflated view serves the adapter and the "no data" toast.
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
				// The row position is used as an index into listBean, because the adapter was
				// built from that list in showListView.
				intent.putExtra("instruction_id", listBean.get(position).instruction_id);
				intent.putExtra("instruction_user_id", listBean.get(position).instruction_user_id);
				// Sends the same CURRENT value as the sent-instructions list, "2".
				intent.putExtra("CURRENT", "2");
				startActivity(intent);
				
			}
		});
		
		
		
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Only clear the static field if no newer instance has replaced it since.
		if (instance == this) {
			instance = null;
		}
	}
	
	
	
	//网络请求
	public void jsonData(){
				
		// The action is acopied_to_instruction, and the stored user id is appended unchanged, so
		// an id of 7 gives "user_id=7".
		String url = AddressData.URLhead+"?c=Instruction&a=acopied_to_instruction&user_id="+sp.getString("user_id", "");
		System.out.println("指令看板url:"+url);
		
		//创建请求
		JsonObjectRequest jor = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// Replaced before errcode is inspected, so even an error response leaves the click
				// listener reading a fresh list.
				listBean = new ArrayList<>();
				try {
					if(response.getString("errcode").equals("0")){
					    JSONObject object = response.getJSONObject("data");
					    // A JSON null under this key comes back from getString as the text "null",
					    // and that case shows the "no data" toast.
					    if(!object.getString("acopied_to_instruction").equals("null")){
					    	JSONArray array = object.getJSONArray("acopied_to_instruction");
					    	for (int i = 0; i < array.length(); i++) {
					    		InstructBean bean = new InstructBean();
						    	bean.instruction_id = array.getJSONObject(i).getString("instruction_id");
						    	// Unlike the sent list, this list fills both user_name and
						    	// instruction_user_name from their own keys.
						    	bean.user_name = array.getJSONObject(i).getString("user_name");
						    	bean.add_time = array.getJSONObject(i).getString("add_time");
						    	bean.status = array.getJSONObject(i).getString("status");
						    	bean.instruction_user_id = array.getJSONObject(i).getString("instruction_user_id");
						    	bean.instruction_con = array.getJSONObject(i).getString("instruction_con");
						    	bean.by_the_time = array.getJSONObject(i).getString("by_the_time");
						    	// If any element lacks this or any earlier key, JSONException
						    	// aborts the loop and nothing is shown.
						    	bean.instruction_user_name = array.getJSONObject(i).getString("instruction_user_name");
						    	listBean.add(bean);
							}
					    	//传入adapter
					    	showListView(listBean);
					    }else{
					    	Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
					    }
					}else{
						// Once the fragment is detached there is no activity to finish or to show
						// a toast in, so the callback returns early.
						if (getActivity() == null) {
							return;
						}
						// A non-zero errcode closes the host activity before the server's
						// errorMessage is shown.
						getActivity().finish();
						Toast.makeText(getActivity(), response.getString("errorMessage"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// Malformed JSON is only logged, and the list is left unchanged.
					e.printStackTrace();
				}
				
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				// Network or HTTP failure: the reload toast is shown only while the fragment is
				// still attached.
				if (getActivity() == null) {
					return;
				}
				Toast.makeText(getActivity(), "请重新加载数据", Toast.LENGTH_SHORT).show();
			}
		});
				
		//给请求设置标签
		jor.setTag("ininstruct2");			
		//添加到请求队列
		Myapplication.getHttpQueues().add(jor);			
	}



	private void showListView(List<InstructBean> listBean){
		// A new adapter per response, built with the values 1 and "lookban".
		adapter = new InstructAdapter(context,listBean,1,"lookban");
		// Only attach the adapter when the list view exists, which requires onCreateView to have
		// run.
		if(mlistview!=null){
			mlistview.setAdapter(null);
			mlistview.setAdapter(adapter);
		}
	}
	


	
	private List<Map<String, Object>> getData() {

		List<Map<String, Object>> list =  new ArrayList<>();
		for (int i = 0; i < 10; i++) {
			Map<String, Object> map = new HashMap<>();
			map.put("name", "张三");
			map.put("date", "2017-12-11");
			map.put("context", "今日达成率指令内容指令内容指令内容指令内容指令内容指令内容");
			map.put("date_jiezhi", "2017-12-11");
			map.put("state", "已执行");
			
			list.add(map);
		}
		
		
		return list;
	}

}
