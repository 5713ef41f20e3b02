/*
 * Lists inbound stock records for the selected stores, fetched page by page with a Volley GET and
 * shown through a LibraryAdapter in mode 1. Every fetched page is appended to one shared list. The
 * fields page, pagecount and over control paging. setDataChange resets them to page 1 and
 * refetches, and it is called by pull-to-refresh, by picking a store in the popup and by the
 * detail screen after a review. Tapping a row opens Library_inOutDetails with that record's rec_id
 * and inout_status.
 */
package com.daldetor.gongxiao.page.usercenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.MyThreadPool;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.Adapter.LibraryAdapter;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.Bean.LibraryBean;
import com.daldetor.gongxiao.page.LoadListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Library_inActivity extends BaseActivity implements
		LoadListView.ILoadListener, OnRefreshListener {

	private SharedPreferences pref;
	/**
	 * Holds the rows of every page fetched so far. The adapter is built over this same list, and
	 * setDataChange empties it in place.
	 */
	private List<LibraryBean> list = new ArrayList<LibraryBean>();
	private LibraryAdapter mAdapter;
	private List<String> listLib = new ArrayList<String>();
	private JSONArray goodListArray;
	private RelativeLayout tbpnone;
	private LoadListView listMore;
	/**
	 * Becomes true once page has reached pagecount. onLoad passes it to listMore.over, and
	 * setDataChange resets it.
	 */
	private boolean over;
	private SwipeRefreshLayout Refresh;
	private TextView library_inLib, library_inLibs,textTrue;
	private ImageButton tbpbtn;
	private PopupWindow popupWindow;
	/**
	 * Each row is {name, store id}, built in init and shown as the popup entries.
	 */
	private String[][] storeName;
	/**
	 * Starts as the comma-joined ids of all stores from init, and becomes a single store's id
	 * after a popup choice.
	 */
	private String storeid = "";// 仓库id

	/**
	 * Page numbers start at 1, and pagecount is overwritten by every response's pageinfo.
	 */
	private int page = 1;
	private int pagecount = 1;
	/**
	 * Set in onCreate and cleared in onDestroy, so Library_inOutDetails can call setDataChange()
	 * here after a successful review while this screen is alive.
	 */
	public static  Library_inActivity instance=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.library_in);
		AppClose.getInstance().addActivity(this);
		instance=this;
		show();
		init();
		// The first load goes through mHandler message 1, so jsonData starts on the main thread.
		MyThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				mHandler.sendMessage(message);
			}

		});
		// position indexes list directly, so the adapter's rows must keep list's order.
		listMore.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String rec_id = list.get(position).rec_id;
				final Intent intent = new Intent();
				intent.putExtra("rec_id", rec_id);
				intent.putExtra("inout_status",
						list.get(position).inout_status);
				intent.setClass(Library_inActivity.this ,
						Library_inOutDetails.class);
				startActivity(intent);

			}
		});
	}
	
	/**
	 * The list is cleared and the adapter notified before refetching, so old rows disappear before
	 * page 1 arrives.
	 */
	public void setDataChange(){
		page=1;
		over=false;
		if(list!=null){
			list.clear();
		}
		if(mAdapter!=null){
			mAdapter.notifyDataSetChanged();
		}
		jsonData();
	}

	/**
	 * The URL carries storeid and page. The response appends to list without clearing it, so page
	 * 2 rows follow page 1.
	 */
	private void jsonData() {
		String url = AddressData.URLhead
				+ "index.php?c=stock&a=store_inout_in&storeid="
				+ storeid
				+ "&page=" + page;
		System.out.println("入库：" + url);
			JsonObjectRequest tbpResult = new JsonObjectRequest(
					Request.Method.GET, url, null,

					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject result) {
							try {

								JSONObject object = result.getJSONObject("data");
								String st = object.getString("list");
								String stt=object.getJSONObject("pageinfo").getString("pagecount");
								// A non-numeric pagecount throws here. The catch below then
								// dismisses without touching list.
								pagecount=Integer.valueOf(stt);
								// The list value is read as a string first. "null" or an empty
								// string counts as no records and swaps in the empty view.
								if (st.equals("null") || st.equals("")) {
									Refresh.setVisibility(View.GONE);
									tbpnone.setVisibility(View.VISIBLE);
								} else {
									Refresh.setVisibility(View.VISIBLE);
									tbpnone.setVisibility(View.GONE);
									goodListArray = object.getJSONArray("list");
									int num = goodListArray.length();
									// A missing key throws JSONException. For example, if item 3
									// lacks status, items 1 and 2 stay appended but showListView
									// is skipped.
									for (int i = 0; i < num; i++) {
										LibraryBean cBean = new LibraryBean();
										cBean.img = goodListArray
												.getJSONObject(i).getString(
														"goods_thumb");
										cBean.store_name = goodListArray
												.getJSONObject(i).getString(
														"store_name");
										cBean.rec_id = goodListArray
												.getJSONObject(i).getString(
														"rec_id");
										cBean.inout_sn = goodListArray
												.getJSONObject(i).getString(
														"inout_sn");
										cBean.add_date =goodListArray
                                                .getJSONObject(i).getString(
                                                        "add_date");
										cBean.inout_status = goodListArray
                                                .getJSONObject(i).getString(
                                                        "inout_status");
										cBean.status = goodListArray
                                                .getJSONObject(i).getString(
                                                        "status");
										list.add(cBean);
									}
									showListView(list);
								}
								// dismiss runs on success, on a parse exception and on a network
								// error.
								dismiss();
							} catch (Exception e) {
								e.printStackTrace();
								dismiss();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							Toast.makeText(Library_inActivity.this, "网络请求超时，请检查网络",
									Toast.LENGTH_LONG).show();
							dismiss();
						}
					});
			// The tag lets requests on the shared queue be cancelled by tag.
			tbpResult.setTag("jsonDatains");
			Myapplication.getHttpQueues().add(tbpResult);
		}

	/**
	 * Created on the main thread, so both messages run there: 1 for the first load, 2 for
	 * finishing a pull-to-refresh.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				jsonData();
				break;
			case 2:
				// Refresh is null after onDestroy, so a refresh message that arrives late is
				// ignored.
				if (Refresh != null) {
					setDataChange();
					Refresh.setRefreshing(false);
				}
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * The first call registers this screen as the load listener and creates the adapter. Later
	 * calls hand the list to onDateChange instead.
	 */
	private void showListView(List<LibraryBean> Omlist) {
		if (mAdapter == null) {
			listMore.setInterface(this);
			mAdapter = new LibraryAdapter(Library_inActivity.this, Omlist,1);
			if (listMore != null) {
				listMore.setAdapter(null);
				listMore.setAdapter(mAdapter);
			}
		} else {
			mAdapter.onDateChange(Omlist);
		}
	}
	
	/**
	 * With pagecount 3, page goes 1→2 and 2→3, each time requesting the next page. At 3 it sets
	 * over and sends nothing.
	 */
	private void getLoadData(){
		if(page>=pagecount){
			over=true;
		}else{
			page++;
			jsonData();
		}
	}
	
	@Override
	public void onLoad() {
		// After 1500 ms on the main thread it requests the next page. jsonData is asynchronous, so
		// new rows reach the view later, through onResponse's own showListView.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (list != null) {
					getLoadData();
					listMore.over(over);
					showListView(list);
					listMore.loadComplete();
				}
			}
		}, 1500);

	}

	/**
	 * Opens a full-screen focusable popup at parent's screen position and adds one TextView per
	 * storeName row. Each TextView's tag is its row index.
	 */
	private void showWindow(View parent) {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.library_showwindow, null);
		LinearLayout library_ll = (LinearLayout) view
				.findViewById(R.id.library_ll);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		popupWindow.setAnimationStyle(R.style.ThemeActivity2);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int popupWindow_width = view.getMeasuredWidth();
		int popupWindow_height = view.getMeasuredHeight();
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0],
				location[1]);
		for(int i=0;storeName!=null&&i<storeName.length;i++){
	           final TextView tv = new TextView(this);
	           tv.setText(storeName[i][0]);
	       tv.setTag(i);
		   tv.setTextColor(Color.parseColor("#666666"));
		   tv.setTextSize(16);
		   tv.setPadding(0, 8, 0, 0);
		   library_ll.addView(tv);
		   tv.setOnClickListener(new OnClickListener(){
		 	 @Override
		 	 public void onClick(View v) {
		 		 // The tag maps the tapped entry back to its storeName row. textTrue tracks the
		 		 // highlighted entry, and the previous one is turned back to grey.
		 		 int i=(Integer) tv.getTag();
		 		 if(textTrue!=null){
		 			 textTrue.setTextColor(Color.parseColor("#666666"));
		 		 }
		 		 textTrue=tv;
		 		 tv.setTextColor(Color.parseColor("#18b4e7"));
		 		 String s=tv.getText().toString();
		 		 // Choosing an entry sets storeid, reloads from page 1 and closes the popup. Row 0
		 		 // sends the comma-joined ids of all stores.
		 		 storeid=storeName[i][1];
		 		 library_inLibs.setText(s);
				 setDataChange();
				 popupWindow.dismiss();
                 }
             });
	  	}
	}

	/**
	 * Binds the views and builds the store filter from the JSON array saved under store_id in sps.
	 * For example, [{store_name:"A",store_id:"5"},{store_name:"B",store_id:"9"}] gives storeName
	 * [[全部,"5,9"],["A","5"],["B","9"]] and storeid "5,9".
	 */
	private void init() {
		
		tbpbtn = (ImageButton) findViewById(R.id.library_inBack);
		tbpnone = (RelativeLayout) findViewById(R.id.library_inNone);
		listMore = (LoadListView) findViewById(R.id.library_inlistMore);
		Refresh = (SwipeRefreshLayout) findViewById(R.id.library_inRefresh);
		library_inLib = (TextView) findViewById(R.id.library_inLib);
		library_inLibs = (TextView) findViewById(R.id.library_inLibs);
		Refresh.setOnRefreshListener(this);
		Refresh.setProgressBackgroundColorSchemeResource(R.color.group_true);
		Refresh.setColorSchemeResources(R.color.blue, R.color.groupt,
				R.color.groupt, R.color.groupt);
		pref = getSharedPreferences("User", Context.MODE_PRIVATE);
		int[] is=new int[2];
		String stt=sps.getString("store_id","");
		try {
			JSONArray ja=new JSONArray(stt);
			is[0]=ja.length()+1;
			is[1]=2;
			// row 0 is "all", holding every store id joined by commas
			storeName=new String[is[0]][is[1]];
			StringBuffer stb=new StringBuffer();
			for(int i=0;i<ja.length();i++){
				storeName[i+1][0]=ja.getJSONObject(i).getString("store_name");
				storeName[i+1][1]=ja.getJSONObject(i).getString("store_id");
				if(i!=0){
					stb.append(",");
				}
				stb.append(ja.getJSONObject(i).getString("store_id"));
			}
			storeid=stb.toString();
			storeName[0][0]="全部";
			storeName[0][1]=storeid;	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		library_inLibs.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showWindow(v);
			}
		});
		tbpbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
	@Override
	public void onRefresh() {
		// A pool thread waits 500 ms and then sends message 2, so the reload and the spinner stop
		// run on the main thread.
		MyThreadPool.submit(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(500);

					mHandler.sendEmptyMessage(2);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		});
	}
	
	
	
	/**
	 * Detaches listeners and drops view and list references. The static instance is cleared only
	 * while it still points to this activity, so a newer instance keeps its own.
	 */
	@Override
	protected void onDestroy() {
		
		if(tbpbtn!=null){
			tbpbtn.setOnClickListener(null);
			tbpbtn.setBackgroundResource(0);
			tbpbtn=null;
		}
		if(listMore!=null){
			listMore.setInterface(null);
			listMore.setOnItemClickListener(null);
			listMore.setAdapter(null);
			listMore=null;
		}
		if(Refresh!=null){
			Refresh.setOnRefreshListener(null);
			Refresh.setVisibility(View.VISIBLE);
			Refresh = null;
		}
		if(list!=null){
			list.clear();
			list=null;
		}
		if(tbpnone!=null){
			tbpnone.setVisibility(View.VISIBLE);
			tbpnone=null;
		}
		
		if(mAdapter!=null){
			mAdapter=null;
		}
		
			goodListArray=null;
		
		page=0;
		library_inLib=null;
		
		library_inLibs.setOnClickListener(null);
		library_inLibs=null;
		
		pref=null;
		if(instance==this){
			instance=null;
		}
		setContentView(R.layout.a);
		super.onDestroy();
	  }
}
