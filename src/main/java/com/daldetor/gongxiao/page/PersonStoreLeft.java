/*
 * Shows the store's first-level categories on the left and keeps the right-hand goods pane,
 * PersonStoreRight, in step with them. onCreateView reads the user and city ids from preferences
 * and calls jsonlable. The GET response from jsonlable rebuilds the category list, picks the row
 * to highlight and binds MyAdapter, then calls changeData. changeData finds PersonStoreRight by
 * fragment id and hands it the chosen category's id and name. cur_pos is the one piece of
 * selection state: the intent preselect, row taps and setTextLable write it, and the adapter reads
 * it when colouring rows.
 */
package com.daldetor.gongxiao.page;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.Bean.ClassificationlableBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class PersonStoreLeft extends Fragment{
	private Context context;// 上下文
	private ListView listview;
	private List<ClassificationlableBean> list;
	private ClassificationlableBean newBean;
	private PersonStoreRight fragment2;
	private MyAdapter adapter;
	private SharedPreferences sp;
	private SharedPreferences.Editor edit;
	private String jsonString;
	public String cId;
	private SharedPreferences prefCityId;
	private String name,json;// 从组的传过来的id
	/**
	 * Static handle to the live fragment. It is set in onCreateView and cleared in onDestroy only
	 * while it still points at this instance, so a newer fragment's handle survives an older one's
	 * teardown.
	 */
	public static PersonStoreLeft instance = null;
	/**
	 * Index into list of the highlighted row. changeData reads list.get(cur_pos), so it must stay
	 * below list.size() once data has arrived.
	 */
	private int cur_pos = 0;//要选中的view
	String cityID = "0";
	/**
	 * Any message scrolls the list so that position 2 comes into view; the message content is
	 * ignored.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
		
			listview.smoothScrollToPosition(2);
		};
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.classificationlable_item, container,
				false);
		listview = (ListView) v.findViewById(R.id.classificationlableList);
		instance = this;
		context = listview.getContext();
		sp = context.getSharedPreferences("User", Context.MODE_PRIVATE);
		edit = sp.edit();
		edit.commit();
		prefCityId =  getActivity().getSharedPreferences("UserInfo",
				getActivity().MODE_PRIVATE);
		cityID = prefCityId.getString("CityId", "0");
		// The name extra is compared against category ids, not names, to choose the row
		// highlighted first. When no categories load, it is also the name sent with the 0012 id.
		name = getActivity().getIntent().getStringExtra("name");
		json = sp.getString("json", "aa");
		
		//一级数据更新
		jsonlable();
		
		return v;
	}
	
	public void onDestroy() {
		listview = null;
		fragment2 = null;
		list = null;
		newBean = null;
		adapter = null;
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
	
	
	/**
	 * Selects a category and pushes it to the right pane; this relies on list having been filled
	 * by jsonlable's response. When na is non-null, the row whose id equals na becomes cur_pos;
	 * with no match, the previous selection stays. Example: ids [5, 9, 12] and na "9" give cur_pos
	 * 1, so the right pane receives id 9 and that row's name.
	 */
	public void changeData(String na){
		if(na != null){
			for (int i = 0; i < list.size(); i++) {
				if(na.equals(list.get(i).id)){
					cur_pos = i;
					break;
				}
			}
				
		}
		
		if(adapter != null){
			// Invalidating makes the adapter redraw every row, so the highlight follows the new
			// cur_pos.
			adapter.notifyDataSetInvalidated();
		}

		// Returns early when detached, because the right pane is found through the activity's
		// fragment manager.
		if (getActivity() == null) {
			return;
		}
		fragment2 = (PersonStoreRight) getActivity().getFragmentManager()
				.findFragmentById(R.id.PersonStoreRight);
		if(list.size() !=0){
			String id = list.get(cur_pos).id;
			String name = list.get(cur_pos).name;
			fragment2.setText(id, name);
		}else{
			// With no categories, the right pane gets the 0012 id, which PersonStoreRight.setText
			// answers by clearing its goods instead of fetching.
			fragment2.setText("0012", name);
		}
		
			
	}

	// ---------一级分类数据加载部分---------start-------
	private void jsonlable() {
		// The query uses the stored user id and city id (each 0 when absent) and the store id;
		// identity is fixed at 0.
		String url = AddressData.URLheadS2+"?c=store&a=new_index&uid="+
				sp.getString("user_id", "0")+
					"&storeid="+
					AddressData.Store_id+
				"&cityid="+
				prefCityId.getString("CityId", "0") + "&identity=0";
	  		System.out.println("2级分类url右边："+url);
	  		
	  		
			JsonObjectRequest avcGet = new JsonObjectRequest(Request.Method.GET, 
					url, null, 
					new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					// Each response starts a fresh list, so a reload replaces the categories
					// instead of extending them.
					list = new ArrayList<ClassificationlableBean>();
					try {
						String st = response.getString("data");
						// When data is the string null, nothing is parsed or bound, and changeData
						// below falls through to the 0012 case.
						if (!st.equals("null")) {
							JSONObject js = new JSONObject(response.getString("data"));
							JSONArray ja = js.getJSONArray("supplier_category");
							for (int i = 0; i < ja.length(); i++) {
								newBean = new ClassificationlableBean();
								newBean.id = ja.getJSONObject(i).getString("cat_id");
								newBean.name = ja.getJSONObject(i).getString("cat_name");
								
								list.add(newBean);
							}
							if(name !=null){
								for (int i = 0; i < list.size(); i++) {
									if(name.equals(list.get(i).id)){
										cur_pos = i;
										break;
									}
								}
							}
							 
							
							// The raw response is cached under json in the User preferences;
							// classlable is written after binding.
							jsonString = response.toString();
							edit.putString("json", jsonString);
							edit.commit();
							adapter = new MyAdapter(context, list);
							if (listview != null) {
								listview.setAdapter(adapter);
								listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
								// 设置item的点击事件
								listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent,
											View view, int position, long id) {
										// A tap only moves cur_pos and reuses changeData, which
										// redraws the highlight and reloads the right pane.
										cur_pos = position;
										changeData(null);
									}
								});
							}
							edit.putString("classlable", "classlable");
							edit.commit();
						} 
						// Runs whether or not categories came back, so every response that parses
						// tells the right pane something.
						changeData(null);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// On a network error, the same request is issued again at once.
					jsonlable();
				}
			});
			avcGet.setTag("adjson");

			Myapplication.getHttpQueues().add(avcGet);

		
	}

	// 重写适配器
	private class MyAdapter extends BaseAdapter {
		private List<ClassificationlableBean> mlist;
		private LayoutInflater inflater;

		public MyAdapter(Context context, List<ClassificationlableBean> data) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mlist = data;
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

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater
						.inflate(R.layout.classificationlable_item2, null, false);
				viewHolder.tv = (TextView) convertView
						.findViewById(R.id.classificationlableTv);
				viewHolder.tvview = convertView
						.findViewById(R.id.classificationlableTvView2);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv.setText(mlist.get(position).name);
			viewHolder.tv.setSingleLine();
			viewHolder.tv.setEllipsize(TextUtils.TruncateAt.END);
			viewHolder.tvview.setVisibility(View.VISIBLE);
			// Colours are set on both branches, so a recycled row never keeps a stale highlight.
			if (position == cur_pos) {
				convertView.setBackgroundColor(Color.parseColor("#ffffff"));
				viewHolder.tv.setTextColor(Color.parseColor("#21ceee"));
			} else {
				convertView.setBackgroundColor(Color.parseColor("#f4f4f4"));
				viewHolder.tv.setTextColor(Color.parseColor("#545454"));
			}
			return convertView;
		}

		class ViewHolder {
			public TextView tv;
			public View tvview;
		}
	}

	// ---------一级分类数据加载部分---------end-------

	// ---------一级分类点击后刷新二级分类信息---------start-------
	public void setTextLable(String cid) {
		// Resets the selection to the first row before reloading; jsonlable may still move it to
		// the id from the intent's name extra.
		cId = cid;
		cur_pos = 0;
		jsonlable();
	}
}
