/*
 * Shows the second-level categories under one parent category id and tells the content fragment
 * which one is selected. setTextLable stores the parent id, resets the highlight to the first row
 * and calls jsonlable, which sends a Volley GET. The response is parsed into a new bean list, the
 * raw JSON is cached in the "User" preferences, and a fresh MyAdapter is attached. changeData then
 * redraws the list and passes the selected id and name to the CollarTaskContentActivity fragment.
 * cur_pos is shared by the fragment and the adapter. onCreateView must run before setTextLable,
 * because it sets context, edit and cityID.
 */
package com.daldetor.gongxiao.page.collarTask;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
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
public class CollarTasklableActivity extends Fragment {
	/**
	 * Static handle to this fragment, assigned in onCreateView.
	 */
	public static CollarTasklableActivity instance = null;
	private ListView listview;      
	private String jsonString;
	private Context context;
	public String cId;
	private MyAdapter adapter;
	private List<ClassificationlableBean> list;
	private ClassificationlableBean newBean;
	/**
	 * Index into list of the highlighted row. MyAdapter.getView and changeData read it, and
	 * setTextLable and row clicks set it.
	 */
	private int cur_pos =0; 
	private CollarTaskContentActivity fragment2;
	private String URL = AddressData.URLhead + "index.php?c=category&a=topcate&cityid=";
	private SharedPreferences sp;
	private SharedPreferences.Editor edit;
	private String name;
	private SharedPreferences prefCityId;
	/**
	 * Starts as "0" and is overwritten in onCreateView. It is appended as cityid to the
	 * subcategory request.
	 */
	String cityID="0";
	private String json;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.classificationlable_item, container, false);
		listview = (ListView)v.findViewById(R.id.classificationlableList);
		instance=this;
		context=listview.getContext();
		sp = context.getSharedPreferences("User",Context.MODE_PRIVATE);
	    edit = sp.edit();
		edit.commit();
		//定位城市ID
		prefCityId = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		// Falls back to "0" when no city id has been stored.
		cityID = prefCityId.getString("CityId", "0");
		// Preselection value taken from the host activity's intent. jsonlable compares it with
		// category ids, not with names.
		name = getActivity().getIntent().getStringExtra("name");
		json=sp.getString("json", "aa");

		return v;
	}	
	@Override
	public void onDestroy() {
		listview = null;
		fragment2=null;
		list = null;
		newBean = null;
		adapter = null;
		super.onDestroy();
	}
	/**
	 * Moves cur_pos to the row whose id equals na, or keeps it if na is null or matches nothing.
	 * It then redraws and forwards the selected row. Example: ids ["5","9"] and na "9" give
	 * cur_pos 1.
	 */
	@SuppressWarnings("deprecation")
	public void changeData(String na) {
		
		if (na != null) {
			for (int i = 0; i < list.size(); i++) {
				if (na.equals(list.get(i).id)) {
					cur_pos = i;
					break;
				}
			}
		}
		adapter.notifyDataSetChanged();
				//绑定第三层   事件（当选中第二层listview的某个item时）
				fragment2 = (CollarTaskContentActivity) getActivity().getFragmentManager().findFragmentById(R.id.CollarTaskContentActivity);
				//如果fragment1 发生改变，则再去调用fragment三层的方法
				if (list.isEmpty()) {
					return;
				}
				String id =list.get(cur_pos).id;
				String name=list.get(cur_pos).name;
				fragment2.setText(id,name);

	}
	
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
				// Any message, whatever its what value, scrolls the list toward row 2.
				listview.smoothScrollToPosition(2);
		}
		
	};
	private void jsonlable(){
		// Example: cId "12" and cityID "3" end the url with "&cid=12&cityid=3".
		String url = AddressData.URLhead + "index.php?c=displayrack&a=subcate&cid=" + cId + "&cityid=" + cityID;
		System.out.println("2级分类url右边：" + url);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url,
				null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject arg0) {
						// Each response builds a new list, so the old adapter keeps the previous
						// list until it is replaced further down.
						list = new ArrayList<ClassificationlableBean>();
						try {
							// The server sends the literal null for a category with no children,
							// and getString turns it into the text "null".
							if (!arg0.getString("data").equals("null")) {
								JSONArray ja = arg0.getJSONArray("data");
								for (int i = 0; i < ja.length(); i++) {
									newBean = new ClassificationlableBean();
									newBean.id = ja.getJSONObject(i).getString(
											"goodsTypeId");
									newBean.name = ja.getJSONObject(i).getString(
											"goodsTypeName");
									list.add(newBean);
								}
								// The intent's name extra is compared with the ids to pick the
								// starting row.
								if (name != null) {
									for (int i = 0; i < list.size(); i++) {
										if (name.equals(list.get(i).id)) {
											cur_pos = i;
											break;
										}
									}
									}
								jsonString = arg0.toString();
								// The raw response is cached under "json" in the "User"
								// preferences.
								edit.putString("json", jsonString);
							    edit.commit();
								adapter = new MyAdapter(context, list);
								if (listview != null) {
									listview.setAdapter(adapter);
									//手机点击item选中后的背景
									listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);	
									listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(AdapterView<?> arg0,
												View arg1, int arg2, long arg3) {
											// The tapped index becomes cur_pos. Passing null keeps
											// that index when changeData runs.
											cur_pos = arg2;
											 changeData(null);
										}
									});
				                 }
								// Pushes the selected row to the content fragment even if listview
								// is null.
								changeData(null);
								//本地保存说明加载过分类啦
								edit.putString("classlable", "classlable");
								edit.commit();
							}else if(adapter!=null){
								// list is already the new empty list here. Handing it to the
								// adapter clears the shown rows, but the content fragment is not
								// updated.
								list.clear();
								adapter.setChangeData(list);
							}
						} catch (JSONException e) {
							e.printStackTrace();
					
						}
					}				
				},
				new Response.ErrorListener() {

					// Network errors are ignored, so the previous list stays on screen.
					@Override
					public void onErrorResponse(VolleyError arg0) {

					}
				});

		 // 20-second timeout with Volley's default retry count and backoff.
		 request.setRetryPolicy(new DefaultRetryPolicy(
		 20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
		 DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		 // The tag lets the queue cancel this request with cancelAll.
		 request.setTag("taskadjsonts");
		 Myapplication.getHttpQueues().add(request);
	}
	/**
	 * Entry point for a new parent category. The highlight is reset to row 0 before the request,
	 * so a response with no name match selects the first row.
	 */
	public void setTextLable(String cid) {
		cId = cid;
		cur_pos =0;
		jsonlable();
	}
	

	/**
	 * Keeps its own list reference and reads the highlight from the outer cur_pos, so changing
	 * cur_pos and calling notifyDataSetChanged is enough to move it.
	 */
	private class MyAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<ClassificationlableBean> mlist;

		public MyAdapter(Context context, List<ClassificationlableBean> data) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mlist = data;
		}

		/**
		 * Swaps the backing list and redraws.
		 */
		public void setChangeData(List<ClassificationlableBean> data) {
			mlist = data;
			notifyDataSetChanged();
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
			// The position doubles as the row id.
			return position;
		}
		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder viewHolder;
			// Each row view is inflated once. Recycled views reuse the ViewHolder stored in their
			// tag instead of calling findViewById again.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.classificationlable_item2,
						null, false);
				viewHolder.tv=(TextView) convertView.findViewById(R.id.classificationlableTv); 
				viewHolder.tvview=convertView.findViewById(R.id.classificationlableTvView2);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv.setText(mlist.get(position).name);
			viewHolder.tvview.setVisibility(View.VISIBLE);

			  // Both branches set the colours because a recycled view keeps whatever colours it
			  // had before. The highlighted row is white with accent text, and the others are
			  // grey.
			  if (position == cur_pos) {
		           convertView.setBackgroundColor(Color.parseColor("#ffffff"));
					viewHolder.tv.setTextColor(Color.parseColor("#21ceee")); 
			    } else {
			    	 convertView.setBackgroundColor(Color.parseColor("#f4f4f4"));
			    	 viewHolder.tv.setTextColor(Color.parseColor("#545454")); 
			    }
			    
			return convertView;
		}
	    class ViewHolder
	    {
	        public TextView tv;
	        public View tvview;
	    }
	}


}
