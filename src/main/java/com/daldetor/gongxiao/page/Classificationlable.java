/*
 * Shows the category list beside the product list and passes the selected category to it.
 * setTextLable, or any message sent to handler, fetches the rows for cId and the stored city. The
 * response rebuilds list and adapter, picks the starting row, and calls changeData. changeData
 * finds the content fragment by container id and calls its setText with the selected row's id, or
 * "0012" when there are no rows. cur_pos is shared with the adapter, which paints that row as
 * selected.
 */
package com.daldetor.gongxiao.page;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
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
public class Classificationlable extends Fragment {
	private ListView listview;
	private Context context;
	private ClassificationlableBean newBean;
	private List<ClassificationlableBean> list;
	/**
	 * Index in list of the highlighted and selected row; getView compares each position with it.
	 */
	private int cur_pos = 0;
	private String json;
	private SharedPreferences sp;
	private SharedPreferences.Editor edit;
	private MyAdapter adapter;
	private Classificationcontent fragment2;
	private String URL = AddressData.URLhead
			+ "index.php?c=category&a=topcate&identity=1&cityid=";
	/**
	 * Read once in onCreateView and appended to every request URL.
	 */
	String cityID = "0";
	private SharedPreferences prefCityId;
	private String name;
	/**
	 * Parent category id for the next request; set by setTextLable.
	 */
	public String cId;
	/**
	 * Makes the intent's "name" pick the starting row only on the first successful response.
	 */
	private boolean namePicked = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Any message, whatever its content, triggers a request for the current cId.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			jsonlable();
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.classificationlable_item, container,
				false);
		listview = (ListView) v.findViewById(R.id.classificationlableList);
		context = listview.getContext();
		sp = context.getSharedPreferences("User",
				Context.MODE_PRIVATE);
		edit = sp.edit();
		edit.commit();
		prefCityId = getActivity().getSharedPreferences("UserInfo",
				Context.MODE_PRIVATE);
		cityID = prefCityId.getString("CityId", "0");

		Intent intent = getActivity().getIntent();
		name = intent.getStringExtra("name");
		json = sp.getString("json", "aa");
		return v;
	}

	@Override
	public void onDestroy() {
		listview = null;
		fragment2 = null;
		list = null;
		newBean = null;
		adapter = null;
		super.onDestroy();
	}

	/**
	 * A non-null lableId moves the selection to the row with that id. The content fragment must be
	 * attached under R.id.Classificationcontent, or setText is called on null.
	 */
	public void changeData(String lableId) {
		if (lableId != null) {
			// An id not found in list leaves cur_pos unchanged.
			for (int i = 0; i < list.size(); i++) {
				if (lableId.equals(list.get(i).id)) {
					cur_pos = i;
					break;
				}
			}
		}
		if (adapter != null) {
			// Invalidating makes getView run again, so the highlight moves to the new cur_pos.
			adapter.notifyDataSetInvalidated();
		}
		fragment2 = (Classificationcontent) getActivity().getFragmentManager()
				.findFragmentById(R.id.Classificationcontent);
		if (list.size() != 0) {
			String name = list.get(cur_pos).name;
			String id = list.get(cur_pos).id;
			fragment2.setText(id, name);
		} else {
			fragment2.setText("0012", name);
		}
	}

	private void jsonlable() {
		String url = AddressData.URLhead
				+ "index.php?c=category&a=subcate&cid=" + cId + "&cityid="
				+ cityID;
		System.out.println("2级分类url右边：" + url);
		// Captures the cId this request was made for, so a later response can be checked against
		// it.
		final String reqCid = cId;
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url,
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						// Drops a response whose category has been replaced. If setTextLable("5")
						// is followed by setTextLable("7"), the answer for 5 arrives with cId "7"
						// and is ignored.
						if (reqCid == null ? cId != null : !reqCid.equals(cId)) {
							return;
						}
						// Each response for the current cId builds a fresh list and a fresh adapter around it.
						list = new ArrayList<ClassificationlableBean>();
						try {
							if (!arg0.getString("data").equals(
									"null")) {
								JSONArray ja = arg0
										.getJSONArray("data");
								for (int i = 0; i < ja.length(); i++) {
									newBean = new ClassificationlableBean();
									newBean.id = ja.getJSONObject(i).getString(
											"goodsTypeId");
									newBean.name = ja.getJSONObject(i)
											.getString("goodsTypeName");
									list.add(newBean);
								}
								// Starts the selection on the row whose id equals the intent's
								// "name" extra, when present.
								if (name != null && !namePicked) {
									namePicked = true;
									for (int i = 0; i < list.size(); i++) {
										if (name.equals(list.get(i).id)) {
											cur_pos = i;
											break;
										}
									}
								}
								adapter = new MyAdapter(context, list);
								if (listview != null) {
									listview.setAdapter(adapter);
									listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
									// A tap moves cur_pos to the tapped row; changeData(null)
									// keeps that position instead of searching by id.
									listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> arg0,
												View arg1, int arg2, long arg3) {
											cur_pos = arg2;
											changeData(null);
										}
									});
								}
								// Pushes the selected row, by default row 0 after setTextLable, to
								// the content fragment once the rows are shown.
								changeData(null);
								edit.putString("classlable",
										"classlable");
								edit.commit();
							} else {
								// When the server sends "null" data, an adapter left from an
								// earlier category is removed, and changeData then passes "0012"
								// because list is empty.
								if (adapter != null) {
									list.clear();
									listview.setAdapter(null);
									adapter.notifyDataSetChanged();
								}
								changeData(null);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Each failure sends the same request again at once, with no delay and no
						// count limit.
						jsonlable();
					}
				});
		request.setTag("adjson");
		Myapplication.getHttpQueues().add(request);
	}

	public void setTextLable(String cid) {
		cId = cid;
		// A new parent category starts from its first row unless the intent's name matches
		// another.
		cur_pos = 0;
		jsonlable();
	}

	private class MyAdapter extends BaseAdapter {
		private List<ClassificationlableBean> mlist;
		private LayoutInflater inflater;

		public MyAdapter(Context context, List<ClassificationlableBean> data) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.mlist = data;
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

		@Override
		@SuppressLint("ViewHolder")
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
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
			viewHolder.tvview.setVisibility(View.VISIBLE);
			// The row at cur_pos gets a white background and colored text; every other row gets
			// grey on grey.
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
}
