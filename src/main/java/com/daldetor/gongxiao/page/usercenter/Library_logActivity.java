/*
 * Lists stock records page by page for the store picked in a spinner. onCreate builds the store
 * list from the saved "store_id" JSON and puts an all-stores entry first. Each spinner selection
 * cancels pending requests, empties the rows and loads page 1. LoadListView's onLoad then asks for
 * the next page until pagecount is reached. Subclasses change title(), action() and row() to show
 * other stock data through the same list and paging.
 */
package com.daldetor.gongxiao.page.usercenter;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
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
import com.daldetor.gongxiao.page.LoadListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 库存日志：所选库房（默认全部，即登录时存的 "store_id" 里的全部库房）的出入库、盘库记录，
 * 分页加载，上拉取下一页。Library_timelyActivity 用同一套列表显示即时库存。
 */
public class Library_logActivity extends BaseActivity implements LoadListView.ILoadListener {

	private LoadListView listView;
	private TextView none;
	private SimpleAdapter adapter;
	private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	/** 第 0 项是“全部”（全部库房 id 以逗号连接），其后每项一个库房：{名称, id} */
	private final List<String[]> stores = new ArrayList<String[]>();
	/**
	 * Sent as the store_id parameter: either one id, or the comma-joined ids of the all entry.
	 */
	private String storeId = "";
	/**
	 * page is the last page requested and pagecount is the total from the latest answer. Starting
	 * both at 1 stops onLoad from asking for more before the first answer arrives.
	 */
	private int page = 1, pagecount = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.library_records);
		AppClose.getInstance().addActivity(this);
		((TextView) findViewById(R.id.library_records_title)).setText(title());
		none = (TextView) findViewById(R.id.library_records_none);
		listView = (LoadListView) findViewById(R.id.library_records_list);
		listView.setInterface(this);
		adapter = new SimpleAdapter(this, rows, R.layout.library_records_item,
				new String[] { "name", "detail", "num", "time" },
				new int[] { R.id.library_records_name, R.id.library_records_detail,
						R.id.library_records_num, R.id.library_records_time });
		listView.setAdapter(adapter);
		findViewById(R.id.library_records_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Joins every saved store id with commas; for example, ids 3 and 5 give "3,5". A parse
		// error keeps the stores read before it.
		StringBuilder all = new StringBuilder();
		try {
			JSONArray ja = new JSONArray(sps.getString("store_id", "[]"));
			for (int i = 0; i < ja.length(); i++) {
				JSONObject store = ja.getJSONObject(i);
				stores.add(new String[] { store.getString("store_name"), store.getString("store_id") });
				if (i != 0) {
					all.append(",");
				}
				all.append(store.getString("store_id"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Inserted at index 0 after the loop, so spinner position n is stores entry n. With no
		// saved stores the list holds only this entry, with an empty id.
		stores.add(0, new String[] { "全部", all.toString() });
		List<String> names = new ArrayList<String>();
		for (String[] s : stores) {
			names.add(s[0]);
		}
		Spinner storeSpinner = (Spinner) findViewById(R.id.library_records_store);
		storeSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names));
		// 选中一项（包括打开时默认的“全部”）即从第一页重新加载
		storeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Cancelling first stops a late answer for the previous store from appending to
				// the cleared rows.
				Myapplication.getHttpQueues().cancelAll("libraryRecords");
				storeId = stores.get(position)[1];
				page = 1;
				rows.clear();
				adapter.notifyDataSetChanged();
				// Clears the end-of-list state left by the previous store so paging works again.
				listView.over(false);
				load();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	protected String title() {
		return "库存日志";
	}

	protected String action() {
		return "stock_log";
	}

	/** One record of the answer's list as the row's name, detail, num and time texts. */
	protected Map<String, String> row(JSONObject jo) throws JSONException {
		Map<String, String> m = new HashMap<String, String>();
		m.put("name", jo.getString("goods_name") + "  " + jo.getString("goods_attr_name"));
		m.put("detail", jo.getString("store_name") + "  " + jo.getString("action") + "  "
				+ jo.getString("action_user"));
		m.put("num", jo.getString("change_num"));
		m.put("time", jo.getString("add_time"));
		return m;
	}

	private void load() {
		String url = AddressData.URLhead + "index.php?c=stock&a=" + action() + "&store_id=" + storeId
				+ "&page=" + page;
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject result) {
						// listView is nulled in onDestroy, so an answer that arrives after the
						// page closed is ignored.
						if (listView == null) {
							return;
						}
						try {
							// errcode "1" means the server refused the request; its errorMessage
							// is shown and the rows stay as they were.
							if (result.getString("errcode").equals("1")) {
								Toast.makeText(Library_logActivity.this, result.getString("errorMessage"),
										Toast.LENGTH_LONG).show();
							} else {
								JSONObject data = result.getJSONObject("data");
								pagecount = Integer.valueOf(data.getJSONObject("pageinfo").getString("pagecount"));
								// A null list still refreshes the empty text and the end-of-list
								// state below.
								if (!data.isNull("list")) {
									JSONArray list = data.getJSONArray("list");
									for (int i = 0; i < list.length(); i++) {
										rows.add(row(list.getJSONObject(i)));
									}
								}
								adapter.notifyDataSetChanged();
								none.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
								// For example, with pagecount 3 the list reports its end once page
								// 3 has arrived.
								listView.over(page >= pagecount);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs after refusals and JSON errors too, so the list's loading state is
						// always released.
						listView.loadComplete();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Steps back so the next onLoad asks for the failed page again; page 1
						// stays as it is.
						if (page > 1) {
							page--;
						}
						if (listView != null) {
							listView.loadComplete();
						}
						Toast.makeText(Library_logActivity.this, "网络请求超时，请检查网络", Toast.LENGTH_LONG).show();
					}
				});
		request.setTag("libraryRecords");
		Myapplication.getHttpQueues().add(request);
	}

	@Override
	public void onLoad() {
		// When page 3 of 3 is already loaded, no request is sent and only the loading state ends.
		if (page < pagecount) {
			page++;
			load();
		} else {
			listView.loadComplete();
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels outstanding requests and nulls listView so that any late answer does nothing.
		Myapplication.getHttpQueues().cancelAll("libraryRecords");
		listView = null;
		super.onDestroy();
	}
}
