/*
 * Lets a terminal user search for distributors by name and by a province, city and district picked
 * on three wheels, shows the matches in a paged list, and returns the tapped distributor to the
 * caller. Handler message 1 starts a fresh search: it resets paging, cancels this screen's pending
 * requests, clears the shared result list and calls postData. postData builds a JSON body from the
 * search text, the page and the current region values, and AllShopMethod posts it and appends the
 * rows it gets back. Scrolling to the list's end calls onLoad, which asks for the next page until
 * page reaches pagecount.
 */
package com.daldetor.gongxiao.page.usercenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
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
import com.daldetor.gongxiao.page.Adapter.ShopStreetAdapter;
import com.daldetor.gongxiao.page.AddressBaseActivity;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.Bean.ShopStreetBean;
import com.daldetor.gongxiao.page.LoadListView;
import com.daldetor.gongxiao.wheel.widget.adapters.ArrayWheelAdapter;
import com.daldetor.gongxiao.widget.OnWheelChangedListener;
import com.daldetor.gongxiao.widget.WheelView;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The region fields used here (mCurrentProviceName, mCurrentCityID, mCurrentZipCode, the data maps
 * and so on) are not declared in this class, so they are inherited from AddressBaseActivity, along
 * with initProvinceDatas and addressClose. Implementing ILoadListener lets the list call onLoad
 * for paging.
 */
public class TerminalDistributor extends AddressBaseActivity implements LoadListView.ILoadListener {

	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;
	private PopupWindow popupWindow;
	private View view;
	private Button btn_confirm;
	private AutoCompleteTextView ssActv;

	private Myapplication myapp;

	private LoadListView listData;
	ShopStreetAdapter shopStreetAdapter;
	/**
	 * The action is chosen in the query string; every search parameter goes in the POST body built
	 * by postData.
	 */
	String urla = AddressData.URLheadS2 + "?c=terminal&a=search_supplier";
	/**
	 * The same list instance is handed to the adapter, so a new search clears it rather than
	 * replacing it, and each response appends to it.
	 */
	List<ShopStreetBean> shopStreetBean = new ArrayList<ShopStreetBean>();
	String supplier_i2d = "";
	private ImageButton selectClick;

	/**
	 * page is 1-based; pagecount is only set by a successful response, so it is 0 until then.
	 */
	private int page = 1, pagecount;
	/**
	 * Becomes true once the last page has been requested; only message 1 resets it.
	 */
	private boolean over = false;
	private android.content.SharedPreferences.Editor editot;
	private android.content.SharedPreferences sp;
	private TextView distributorAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.t_distributor_choice);

		myapp = (Myapplication) TerminalDistributor.this.getApplication();
		AppClose.getInstance().addActivity(this);

		init();

		// The first search runs on open with an empty keyword and the region fields at whatever
		// values they start with, before any region has been picked.
		mHandler.sendEmptyMessage(1);

		selectClick.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The search button reruns the query from page 1 with the current text and region.
				mHandler.sendEmptyMessage(1);
			}
		});

	}

	@Override
	public void onResume() {
		if (myapp.equals("null") || myapp == null) {
			myapp = (Myapplication) TerminalDistributor.this.getApplication();
		}
		super.onResume();
	}

	/**
	 * Built with no looper argument during construction on the main thread, so messages posted
	 * from MyThreadPool workers are handled on the main thread, where the UI and the request queue
	 * can be touched.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				page = 1;
				over = false;
				// Cancelling before clearing stops a late reply for the old query from appending
				// its rows to the new result list.
				Myapplication.getHttpQueues().cancelAll("terminalDistributor");
				if (shopStreetBean != null) {
					shopStreetBean.clear();
				}
				postData();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 
	 * 地址数据接入
	 * 
	 * */

	OnWheelChangedListener onWheelChangedListener = new OnWheelChangedListener() {
		// A province change rebuilds the city wheel and, through it, the district wheel; a city
		// change rebuilds the district wheel; a district change only updates the district name and
		// its zip code, which postData sends as the district.
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (wheel == mViewProvince) {
				updateCities();
			} else if (wheel == mViewCity) {
				updateAreas();
			} else if (wheel == mViewDistrict) {
				// newValue indexes the district array of the city currently shown, the same array
				// updateAreas put on the wheel.
				mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[newValue];
				Map<String, String> map = mZipcodeDatasMapMap
						.get(mCurrentCityName);
				mCurrentZipCode = map.get(mCurrentDistrictName);
			}
		}
	};

	/**
	 * 根据网络请求返回的数据解析出经销商信息
	 * */
	
	@SuppressWarnings("unchecked")
	protected void AllShopMethod(String url, JSONObject jo) {
		// The progress dialog opened here is closed at the end of onResponse (also after a caught
		// exception) or in the error listener.
		BaseActivity.show();
		JsonObjectRequest mosResult = new JsonObjectRequest(Request.Method.POST, url,
				jo, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject result) {

						try {
							String errcode = result.getString("errcode");
							String errorMessage = result
									.getString("errorMessage");
							// errcode "1" is a failure: the server's message is shown and the
							// adapter is refreshed, so after a fresh search the list appears
							// empty.
							if (errcode.equals("1")) {
								if (shopStreetAdapter != null) {
									shopStreetAdapter.setChange(shopStreetBean);
								}
								Toast.makeText(TerminalDistributor.this,
										errorMessage, Toast.LENGTH_LONG)
										.show();
							} else {
								JSONObject data = result.getJSONObject("data");
								// An empty result comes back as supplier_list with the text
								// "null"; getString also yields "null" for a JSON null, so both
								// cases land in the toast branch.
								if (!data.getString("supplier_list").equals(
										"null")) {
									JSONArray ja = data
											.getJSONArray("supplier_list");
									// A non-numeric pagecount throws NumberFormatException, which
									// the catch below absorbs, leaving this page's rows unadded.
									String stt = data.getString("pagecount");
									pagecount = Integer.valueOf(stt);
									int catnum = ja.length();
									// Rows are appended, so page 2 follows page 1 in the list.
									for (int i = 0; i < catnum; i++) {
										ShopStreetBean cBean = new ShopStreetBean();
										cBean.supplier_uid = ja.getJSONObject(i).getString("user_id");
										cBean.supplier_name = ja.getJSONObject(i).getString("supplier_name");
										cBean.contacts_name = ja.getJSONObject(i).getString("contacts_name");
										cBean.service_phone = ja.getJSONObject(i).getString("contacts_phone");
										cBean.address = ja.getJSONObject(i).getString("address");
										shopStreetBean.add(cBean);// 需要新增数据时
									}
								} else {
									Toast.makeText(TerminalDistributor.this,
											" 该地区暂无经销商！", Toast.LENGTH_LONG)
											.show();
								}
								// Called even when nothing was added, so the adapter still gets
								// refreshed.
								showListView(shopStreetBean);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
						BaseActivity.dismiss();
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						BaseActivity.dismiss();
						Toast.makeText(TerminalDistributor.this, "网络请求超时，请检查网络",
								Toast.LENGTH_LONG).show();
					}
				});
		// ShopStreetActivity tags its requests "shopstreet"; this screen cancels only its own.
		mosResult.setTag("terminalDistributor");
		Myapplication.getHttpQueues().add(mosResult);
	}

	/**
	 * 显示经销商列表数据
	 * */
	private void showListView(List<ShopStreetBean> Omlist) {
		// The first call creates the adapter (mode 2) over shopStreetBean, registers this activity
		// for paging and installs row clicks; later calls only push the same list back through
		// setChange.
		if (listData != null) {

			if (shopStreetAdapter == null) {
				listData.setInterface(this);
				shopStreetAdapter = new ShopStreetAdapter(this,
						shopStreetBean, 2);
				listData.setAdapter(null);
				listData.setAdapter(shopStreetAdapter);
				listClick();
			} else {
				shopStreetAdapter.setChange(shopStreetBean);
			}

		}

	}

	/**
	 * Inflates the picker layout anew on each call and shows it as a full-screen focusable popup.
	 */
	private void showWindow(View parent) {

		LayoutInflater layoutInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = (View) layoutInflater.inflate(R.layout.citylist, null);
		btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
		mViewProvince = (WheelView) view.findViewById(R.id.id_province);
		mViewCity = (WheelView) view.findViewById(R.id.id_city);
		mViewDistrict = (WheelView) view.findViewById(R.id.id_district);

		WindowManager windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// 创建一个PopuWidow对象
		popupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);

		// 使其聚集
		popupWindow.setAnimationStyle(R.style.ThemeActivity2);
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		view.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);
		int windowWidth = view.getMeasuredWidth();
		int windowHeight = view.getMeasuredHeight();
		int[] location = new int[2];
		parent.getLocationOnScreen(location);

		// The popup's top-left corner is placed at the tapped view's position on screen.
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0],
				location[1]);

		// Listeners are added before setUpData fills the wheels, and setUpData also computes the
		// first city and district itself.
		if (mViewProvince != null && mViewCity != null && mViewDistrict != null) {
			mViewProvince.addChangingListener(onWheelChangedListener);
			mViewCity.addChangingListener(onWheelChangedListener);
			mViewDistrict.addChangingListener(onWheelChangedListener);
			setUpData();
		}

		if (btn_confirm != null) {
			btn_confirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					// Shows the picked region as "province-city-district" in the address field
					// before the search starts.
					String address = mCurrentProviceName + "-"
							+ mCurrentCityName + "-" + mCurrentDistrictName;
					distributorAddress.setText(address);

					// Message 1 is sent from a pool thread; the handler then runs the search on
					// the main thread with the region just chosen.
					MyThreadPool.submit(new Runnable() {

						@Override
						public void run() {
							Message message = new Message();
							message.what = 1;
							mHandler.sendMessage(message);
						}
					});

				}
			});
		}

	}

	/**
	 * initProvinceDatas loads the province names; updateCities then fills the city wheel and calls
	 * updateAreas, so the district wheel is built twice here.
	 */
	private void setUpData() {
		initProvinceDatas();
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this,
				mProvinceDatas));
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		mViewDistrict.setVisibleItems(7);
		updateCities();
		updateAreas();
	}

	private void updateAreas() {
		// City index to name to id, then the city's districts; a city with no districts gets a
		// single empty entry so the wheel and areas[0] stay valid, and a missing zip map gives an
		// empty zip code.
		int pCurrent = mViewCity.getCurrentItem();
		mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
		mCurrentCityID = mCitisDatasMapid.get(mCurrentCityName);
		String[] areas = mDistrictDatasMap.get(mCurrentCityName);

		if (areas == null) {
			areas = new String[] { "" };
		}
		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
		mViewDistrict.setCurrentItem(0);
		mCurrentDistrictName = areas[0];
		Map<String, String> zipMap = mZipcodeDatasMapMap.get(mCurrentCityName);
		mCurrentZipCode = zipMap != null ? zipMap.get(mCurrentDistrictName) : "";
	}

	private void updateCities() {
		// Resets the city wheel to its first item and rebuilds the districts for it, so a province
		// change always lands on its first city and first district.
		int pCurrent = mViewProvince.getCurrentItem();
		mCurrentProviceName = mProvinceDatas[pCurrent];
		mCurrentProviceId = mProvinceDatasMapid.get(mCurrentProviceName);
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		if (cities == null) {
			cities = new String[] { "" };
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		mViewCity.setCurrentItem(0);
		updateAreas();
	}

	protected void listClick() {
		listData.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row position indexes shopStreetBean directly; the chosen id and name go back
				// to the caller under supplier_uid and supplier_name.
				String supplier_uid = shopStreetBean.get(position).supplier_uid;
				String supplier_name = shopStreetBean.get(position).supplier_name;
				Intent in = new Intent();
				in.putExtra("supplier_uid", supplier_uid);
				in.putExtra("supplier_name", supplier_name);
				setResult(RESULT_OK, in);
				finish();
			}
		});
	}

	public void addressClick(View v) {
		showWindow(v);
	}

	public void backClick(View v) {
		this.finish();
	}

	private void init() {
		ssActv = (AutoCompleteTextView) findViewById(R.id.searchTV);
		selectClick = (ImageButton) findViewById(R.id.selectClick);
		listData = (LoadListView) findViewById(R.id.listData);
		distributorAddress = (TextView) findViewById(R.id.distributorAddress);
		// The "User" preferences supply the user_id sent with each search.
		sp = TerminalDistributor.this.getSharedPreferences("User",
                MODE_PRIVATE);
        editot = sp.edit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result for request code 1 is passed up to this screen's caller under customerName and
		// customerUid, and this screen then closes.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			Intent in = new Intent();
			in.putExtra("customerName", data.getExtras().getString("customerName"));
			in.putExtra("customerUid", data.getExtras().getString("customerUid"));
			setResult(RESULT_OK, in);
			finish();
		}
	}

	/**
	 * 
	 * 网络数据提交
	 * 
	 * */
	private void postData() {
		// The keyword is read when each request is built, so later pages use whatever text is in
		// the field at that moment.
		String keyWord = ssActv.getText().toString();
		JSONObject jo = new JSONObject();
		/*
		 *	user_id:用户ID
			supplier_name:经销商名称
			page:当前页
			province:省份ID
			city:城市ID
			district:区域ID
		 */
		try {
			jo.put("user_id", sp.getString("user_id", ""));
			jo.put("page", page);
			jo.put("identity", "1"); // 终端身份标识
			jo.put("supplier_name", keyWord);
			// Province and city are sent as ids; district is sent as the zip code of the chosen
			// district.
			jo.put("province", mCurrentProviceId);
			jo.put("city", mCurrentCityID);
			jo.put("district", mCurrentZipCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("out", jo.toString());
		AllShopMethod(urla, jo);
	}

	private void getLoadData() {
		// Example: with pagecount 3, page 2 moves to page 3 and posts; at page 3 over is set and
		// nothing is sent. Before any reply, pagecount is 0, so page 1 already counts as the last.
		if (page >= pagecount) {
			over = true;
		}
		if (!over) {
			page++;
			postData();
		}
	}

	@Override
	public void onLoad() {

		// After a 1.5 s delay, on the thread that called onLoad, the next page is requested and
		// the list is told at once whether paging is over and that loading is complete, without
		// waiting for the reply.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// onDestroy sets shopStreetBean to null, so this check skips a load that fires
				// after the screen is gone.
				if (shopStreetBean != null) {
					// 加载下一页数据
					getLoadData();
					// 告诉listview数据已经加载完毕
					listData.over(over);
					listData.loadComplete();
				}
			}
		}, 1500);

	}

	@Override
	protected void onDestroy() {
		// Detaches listeners and adapters, drops references, cancels this screen's tagged requests
		// and tears down the popup and wheels before the superclass teardown.
		listData.setOnItemClickListener(null);
		listData.setAdapter(null);
		selectClick.setOnClickListener(null);
		
		ssActv = null;
		listData = null;
		selectClick = null;
		shopStreetAdapter = null;
		shopStreetBean = null;
		distributorAddress = null;
		
		addressClose();
		
		// Cancelling here keeps a late response from running against the fields nulled above.
		Myapplication.getHttpQueues().cancelAll("terminalDistributor");
		
		if(popupWindow != null) {
			popupWindow.dismiss();
			popupWindow.setBackgroundDrawable(null);
			popupWindow = null;
		}
		
		if(mViewDistrict != null) {
			
			mViewDistrict.setVisibleItems(0);
			mViewDistrict.addChangingListener(null);
			mViewDistrict.setViewAdapter(null);
			mViewDistrict = null;
		}
		
		if(mViewCity != null) {
			
			mViewCity.setVisibleItems(0);
			mViewCity.addChangingListener(null);
			mViewCity.setViewAdapter(null);
			mViewCity = null;
		}
		
		if(mViewProvince != null) {
			
			mViewProvince.setVisibleItems(0);
			mViewProvince.addChangingListener(null);
			mViewProvince.setViewAdapter(null);
			mViewProvince = null;
		}
		
		super.onDestroy();
	}

}
