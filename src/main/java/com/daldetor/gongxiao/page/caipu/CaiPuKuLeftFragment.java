/*
 * Shows the recipe subcategories of one category as a side list and keeps one row highlighted.
 * setTextLable stores the category id, resets the selection and starts a Volley GET. The response
 * handler takes the subcategory list of the first data entry whose goodsTypeId matches that id,
 * turns it into beans and preselects the bean whose id equals the intent's "name" extra. It then
 * caches the response in the "User" preferences, binds the adapter and calls changeData, which
 * passes the selected id and name to the CaiPuKuRightFragment. onCreateView must run before a
 * response arrives, because it sets the context, editor and list view the handler uses.
 */
package com.daldetor.gongxiao.page.caipu;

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
public class CaiPuKuLeftFragment extends Fragment {
	
	
	/**
	 * Set in onCreateView; onDestroy clears it only if it still points to this fragment, so a
	 * newer fragment's reference is kept.
	 */
	public static CaiPuKuLeftFragment instance = null;
	// 切换栏目
	private ListView listview;
	private MyAdapter adapter;
	private List<ClassificationlableBean> list;
	private ClassificationlableBean newBean;
	/**
	 * Index into list: getView highlights the row at this index, and changeData reads the id and
	 * name found there.
	 */
	private int cur_pos = 0; // 当前标签页
	private CaiPuKuRightFragment fragment2;

	private Context context;

	private SharedPreferences sp;
	private SharedPreferences.Editor edit;
	private String jsonString;
	private String json;
	/**
	 * Set by setTextLable; it is both the cat_id URL parameter and the goodsTypeId matched in the
	 * response.
	 */
	public String cId;
	private String name;
	private SharedPreferences prefCityId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			final Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.classificationlable_item, container,
				false);

		listview = (ListView) v.findViewById(R.id.classificationlableList);
		instance = this;

		context = listview.getContext();
		sp = context.getSharedPreferences("User",
				Context.MODE_PRIVATE);
		edit = sp.edit();
		edit.commit();
		prefCityId = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		
		cityID = prefCityId.getString("CityId", "0");
		// Holds a subcategory id, not a display name; the response handler and changeData compare
		// it with bean ids, and it may be null.
		name = getActivity().getIntent().getStringExtra("name");

		
		json = sp.getString("json", "aa");
		
		return v;
	}
	
	@Override
	public void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		listview = null;
		fragment2 = null;
		list = null;
		newBean = null;
		adapter = null;
		super.onDestroy();
	}

	/**
	 * Needs list and adapter from a completed response, since both are dereferenced. A non-null na
	 * moves cur_pos to the first bean with that id; no match leaves cur_pos as it was.
	 */
	public void changeData(String na) {
		if(na!=null){
		for (int i = 0; i < list.size(); i++) {
			if (na.equals(list.get(i).id)) {
				cur_pos = i;
				break;
			}
		}}
		// Makes the list redraw, so getView recolors the rows for the new cur_pos.
		adapter.notifyDataSetInvalidated();
		// 在切换栏目的时候获取对应数据
		fragment2 = (CaiPuKuRightFragment) getActivity().getFragmentManager().findFragmentById(R.id.CaiPuKuRightFragment);
		String id =null;
		String name = this.name;
		// With an empty list the right fragment gets a null id and this fragment's intent name;
		// otherwise it gets the selected bean, e.g. cur_pos 2 sends the third bean.
		if(list.size()!=0){
		id = list.get(cur_pos).id;
		name = list.get(cur_pos).name;
		}
		fragment2.setText(id, name);
	}

	/**
	 * 获取菜谱分类的网络访问
	 */
	private void jsonlable() {
		// cId is appended unencoded; a null cId yields "cat_id=null".
		String url = AddressData.URLhead+"?c=Recipes&a=three_cat&cat_id="+cId;
		System.out.println("2级菜谱分类url右边："+url);
		
		JsonObjectRequest json = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject arg0) {
						// Each response replaces the list, and a new adapter is built for it
						// below, so earlier beans are dropped.
						list = new ArrayList<ClassificationlableBean>();
						
						try {
							// 类型
							if(!arg0.getString("data").equals("null")){
								JSONArray ja = arg0.getJSONArray("data");
								for(int i=0;i<ja.length();i++){
									
									// Only the first entry with a matching goodsTypeId is read;
									// the break below ends the scan even when its goodsTypeList is
									// null.
									if (cId.equals(ja.getJSONObject(i).getString("goodsTypeId"))) {
										//判空
										if(!"null".equals(ja.getJSONObject(i).getString("goodsTypeList"))){
											JSONArray jsonArrayde = ja.getJSONObject(i).getJSONArray("goodsTypeList");
										for (int j = 0; j < jsonArrayde.length(); j++) {
											newBean = new ClassificationlableBean();
											newBean.id = jsonArrayde.getJSONObject(j).getString("goodsTypeId");
											newBean.name = jsonArrayde.getJSONObject(j).getString("goodsTypeName");
											list.add(newBean);
										}
									}//判断判空结束
										break;
										
									}
								}
								
								//做显示处理
								// 使传过来的name可以使传过来的的item选项选中
								if(name!=null){
								// If name equals the id of the third bean, cur_pos becomes 2; with
								// no match it keeps the 0 set by setTextLable.
								for (int i = 0; i < list.size(); i++) {
									if (name.equals(list.get(i).id)) {
										cur_pos = i;
										break;
									}
								}}
								// The whole response text is cached under "json", the key
								// onCreateView reads back.
								jsonString = arg0.toString();
								edit.putString("json", jsonString);
								edit.commit();
								
								adapter = new MyAdapter(context, list);
								// After onDestroy listview is null, so binding is skipped, but
								// changeData still runs.
								if (listview != null) {
									listview.setAdapter(adapter);
									listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

									// 对列表点击事件处理
									listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> arg0, View arg1,
												int arg2, long arg3) {
											// The tapped position becomes the selection directly,
											// so changeData gets null and skips its id search.
											cur_pos = arg2;
												changeData(null);
										}
									});

								}
								
								changeData(null);
								edit.putString("classlable","classlable");
								edit.commit();
								
							}//判断数据子节点判空结束
						
					} catch (JSONException e) {
							e.printStackTrace();
						}
						}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// A Volley error is logged; the request is not resent automatically.
						arg0.printStackTrace();
					}
				});
		// The tag lets requests queued with "adjson" be cancelled together through the shared
		// queue.
		json.setTag("adjson");
		Myapplication.getHttpQueues().add(json);
	}
	
	String cityID = "0";//加盟商城市id
	
	//刷新listview
		private Handler mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Each message scrolls the list toward position 2.
				listview.smoothScrollToPosition(2);
				
			}
		};
		
	

	  public void setTextLable(String cid){
		  cId = cid;
		  // Reset before the request, so an old index is not applied to a new category's list; the
		  // name match may still move it.
		  cur_pos = 0;
		  jsonlable();
	  }
	/**
	 * Holds the fragment's list by reference and uses the outer cur_pos, so changing either and
	 * invalidating the adapter restyles the rows.
	 */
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
			// Recycled rows keep their ViewHolder in the tag, so findViewById runs only when a row
			// is first inflated.
			if (convertView == null) {
				viewHolder = new ViewHolder();

				convertView = inflater.inflate(
						R.layout.classificationlable_item2, null, false);
				viewHolder.tv = (TextView) convertView
						.findViewById(R.id.classificationlableTv);
				viewHolder.tvview = convertView
						.findViewById(R.id.classificationlableTvView2);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv.setText(mlist.get(position).name);
			
			viewHolder.tvview.setVisibility(View.VISIBLE); // 显示下划线

			// Every row is restyled on each call, because a recycled view may carry the colors of
			// the row it showed before.
			if (position == cur_pos) { // 选中状态
				convertView.setBackgroundColor(Color.parseColor("#ffffff"));
				viewHolder.tv.setTextColor(Color.parseColor("#21ceee"));
			} else { // 非选中状态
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
}
