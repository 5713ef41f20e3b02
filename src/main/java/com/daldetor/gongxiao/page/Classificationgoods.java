/*
 * Shows one category's goods in a paged list loaded from the server, with sort toggles,
 * pull-to-refresh, load-more and a popup of chat links. onCreate finds the views, wires the
 * buttons and calls showList. showList posts a Volley JSON request built from the fields page,
 * sort and order and from the "User" preferences. Its response appends rows to list and hands them
 * to showListView, which builds the adapter on the first response and only updates it after that.
 * The activity and the adapter share the one list object, so every path that starts a new query
 * clears list and resets page to 1 before calling showList.
 */
package com.daldetor.gongxiao.page;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.ImageUtil;
import com.daldetor.gongxiao.httpdate.MyThreadPool;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.Bean.ClassificationGoodsBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both listener interfaces so that LoadListView calls onLoad for more rows and
 * SwipeRefreshLayout calls onRefresh on a pull-down.
 */
public class Classificationgoods extends BaseActivity implements LoadListView.ILoadListener,
		SwipeRefreshLayout.OnRefreshListener {
	private ImageView classficationgoods_back;
	private ImageButton clafButton;
	List<ClassificationGoodsBean> list = new ArrayList<ClassificationGoodsBean>();
	private LoadListView lv;
	private Intent in = null;
	private Intent intent;
	private LinearLayout screening;
	private LinearLayout sales;
	private LinearLayout price;
	private String sort = "shop_price"; // shop_price 价格 sales_volume 销量
	private String order = "ASC"; // ASC 升序 DESC 降序
	private String brand = "0";
	/**
	 * One flag shared by the sales and price buttons, flipped on every tap. For example, tapping
	 * sales sends DESC and sets it true, and then tapping price sends ASC because the flag is
	 * already true.
	 */
	boolean Bsales = false;
	private SwipeRefreshLayout clreview;
	/**
	 * page is the page number to request and starts at 1; nowpage and pagecount are copied from
	 * the last response's pageinfo and compared in getLoadData.
	 */
	private int page = 1, nowpage, pagecount;
	private View pag;
	public static Classificationgoods Instance = null;
	SharedPreferences prefCityId;
	String cityID = "0";
	private SharedPreferences sp;
	private SharedPreferences.Editor edit;
	/**
	 * Becomes true once the last page has been reached and is passed to lv.over; a refresh sets it
	 * back to false.
	 */
	private boolean over;
	private PopupWindow popupWindow;
	private View view;
	private int num;
	private String ui;
	private JSONArray ja;
	private String id;
	private Myapplication myapp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.classificationgoods);
		myapp = (Myapplication) getApplication();
		AppClose.getInstance().addActivity(this);
		pag = getLayoutInflater().inflate(R.layout.paging, null);
		sp = getSharedPreferences("User", Context.MODE_PRIVATE);
		edit = sp.edit();
		BaseActivity.show();
		Instance = this;
		prefCityId = this.getSharedPreferences("UserInfo",
				Context.MODE_PRIVATE);
		// The city id defaults to "0" when none is stored and is sent as cityid on every request.
		cityID = prefCityId.getString("CityId", "0");
		intent = getIntent();
		// When this extra is present, showList saves it as brande_goodsId, so later requests reuse
		// the stored id even without it.
		id = intent.getStringExtra("id");
		initId();
		back();
		Conditions();
		showList();
		clafButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showWindow(v);
			}
		});

	}

	/**
	 * Created on the main thread during construction, so messages from onRefresh's pool thread are
	 * handled on the UI thread. It resets paging, empties the shared list and notifies the adapter
	 * so old rows disappear before the first page is fetched again. The clreview check makes a
	 * message that arrives after onDestroy do nothing, because onDestroy sets clreview to null.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (clreview != null) {
				page = 1;
				if (list != null) {
					list.clear();
				}
				if (classificationGoodsBeanAdapter != null) {
					classificationGoodsBeanAdapter.notifyDataSetChanged();
				}
				over = false;
				showList();
				// 加载完后调用该方法
				clreview.setRefreshing(false);
			}
		}

	};

	@Override
	public void onResume() {
		if (myapp.equals("null") || myapp == null) {
			myapp = (Myapplication) getApplication();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Cancels every request that showList tagged "avcGet", so Volley delivers no response to
		// this torn-down activity.
		Myapplication.getHttpQueues().cancelAll("avcGet");

		classificationGoodsBeanAdapter = null;

		edit = null;
		// onLoad checks list for null before using it, so a delayed load that fires after this
		// point does nothing.
		if (list != null) {// 将集合并设置成null 释放内存
			list.clear();
			list = null;
		}

		clafButton = null;
		classficationgoods_back = null;
		lv = null;

		in = null;
		intent = null;
		screening = null;
		sales = null;
		price = null;
		clreview = null;
		ja = null;
		setContentView(R.layout.a);
		new AgentActivity().close();

		super.onDestroy();

	}

	/**
	 * Walks the rows the list view currently holds and detaches the drawable of each thumbnail.
	 */
	private void releaseImageViews(){
		int count = lv.getChildCount();
		findView(lv, count);
	}
	
	private void findView(ListView view, int count) {

		for (int i = 0; i < count - 1; i++) {
			// 释放ImageView图片
			ImageView imgView = (ImageView) view.getChildAt(i)
					.findViewById(R.id.classificationgoodsImage);
			this.releaseImageView(imgView);
		}
	}

	/**
	 * Clearing the callback unhooks the drawable from its view; the bitmap itself is left as it
	 * is.
	 */
	private void releaseImageView(ImageView imageView) {
		Drawable d = imageView.getDrawable();
		if (d != null) {
			d.setCallback(null);
		}
	}
	
	// 启动qq
	private void showWindow(View parent) {
		// 加载布局
		view = LayoutInflater.from(this).inflate(
				R.layout.qq_popupwindow, null);
		// Both text views act as buttons and are handled by Listener, which tells them apart by
		// view id.
		TextView popAccount1 = (TextView) view
				.findViewById(R.id.qq_button1);
		TextView popAccount2 = (TextView) view
				.findViewById(R.id.qq_button2);

		// 创建popupwindow
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// 设置popWindow弹出窗体的背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Measuring with UNSPECIFIED gives the layout's natural size before the popup has been
		// shown.
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);// 先测算一下view的属性
		int height = view.getMeasuredHeight();
		int width = view.getMeasuredWidth();
		// Receives the screen coordinates of the tapped button. The popup is placed at x 50 and at
		// y = top − top/8; for example, a button whose top is at 800 puts the popup at 700.
		int[] location = new int[2];
		// 获取在屏幕上的绝对坐标，这个坐标的计算是以该控件左上脚为坐标
		parent.getLocationOnScreen(location);
		// 参数：父窗口、显示位置、、x,y
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 50,
				location[1] - location[1] / 8);
		// Listeners are attached only when isQQClientAvailable finds a client. Otherwise the popup
		// still opens but its buttons do nothing, and a toast is shown.
		if (isQQClientAvailable(Classificationgoods.this)) {
			popAccount2.setOnClickListener(Listener);
			popAccount1.setOnClickListener(Listener);
		} else {
			Toast.makeText(Classificationgoods.this, "提示：您的手机上没有安装qq!",
					500).show();
		}

	}

	/**
	 * Builds the link for the tapped button and starts an ACTION_VIEW intent with it. If no
	 * activity can take the intent, a toast is shown instead. The popup is dismissed in every case
	 * afterwards.
	 */
	public OnClickListener Listener = new OnClickListener() {

		public void onClick(View v) {
			String url = "";
			switch (v.getId()) {
			case R.id.qq_button1:
				url = "mqqwpa://im/chat?chat_type=wpa&uin=";
				break;
			case R.id.qq_button2:
				url = "mqqwpa://im/chat?chat_type=wpa&uin=123456789";
				break;
			default:
				break;
			}
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				Toast.makeText(Classificationgoods.this, "提示：您的手机上没有安装qq!",
						500).show();
			}
			popupWindow.dismiss();
		}
	};

	/**
	 * Scans every installed package and compares its name, ignoring case, with two fixed package
	 * names. Returns false when the package list is null or neither name is found.
	 */
	public static boolean isQQClientAvailable(Context context) {
		final PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equalsIgnoreCase("com.tencent.qqlite")
						|| pn.equalsIgnoreCase("com.tencent.mobileqq")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Must run before back, Conditions and showList, because they all use the views found here. It
	 * also registers this activity as the refresh listener.
	 */
	private void initId() {
		lv = (LoadListView) findViewById(R.id.goods_Lv);
		classficationgoods_back = (ImageView) findViewById(R.id.classficationgoods_back);
		screening = (LinearLayout) findViewById(R.id.classificationgoods_screening);
		sales = (LinearLayout) findViewById(R.id.classificationgoods_sales);
		price = (LinearLayout) findViewById(R.id.classificationgoods_price);
		clafButton = (ImageButton) findViewById(R.id.clafButton);
		clreview = (SwipeRefreshLayout) findViewById(R.id.clreview);
		clreview.setOnRefreshListener(this);
		clreview.setProgressBackgroundColorSchemeResource(R.color.group_true);
		clreview.setColorSchemeResources(R.color.blue, R.color.groupt,
				R.color.groupt, R.color.groupt);
	}

	/**
	 * If the "sx" preference is empty, it clears classId and simply finishes. Otherwise it also
	 * clears sx, switches the app tab host to tab 0, checks rb1 and calls AppClose's exit.
	 */
	private void back() {
		classficationgoods_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String sx = sp.getString("sx", "");
				if (sx.equals("")) {
					edit.remove("classId");
					edit.commit();
					finish();
				} else {
					edit.remove("sx");
					edit.remove("classId");
					edit.commit();
					myapp.getOnlyTabHost().setCurrentTab(0);
					myapp.getRb1().setChecked(true);
					AppClose.getInstance().exit();
				}

			}

		});

	}

	/**
	 * Sends an "ExitApp" broadcast before finishing, so any receiver of that action can close as
	 * well.
	 */
	protected void myExit() {
		Intent intent = new Intent();
		intent.setAction("ExitApp");
		this.sendBroadcast(intent);
		super.finish();
	}

	/**
	 * Handles the back key the same way as the back button, except that the "sx" branch selects
	 * tab 1 and rb2. It returns true so the default back handling does not also run.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String sx = sp.getString("sx", "");
			if (sx.equals("")) {
				edit.remove("classId");
				edit.commit();
				finish();
			} else {
				edit.remove("sx");
				edit.remove("classId");
				edit.commit();
				myapp.getOnlyTabHost().setCurrentTab(1);
				myapp.getRb2().setChecked(true);
				AppClose.getInstance().exit();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The screening button opens GoodsScreeningBrand and finishes this activity, so the goods are
	 * reloaded by a new instance that reads brand_id and the other filters from preferences.
	 */
	private void Conditions() {
		screening.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent();
				in.setClass(Classificationgoods.this,
						GoodsScreeningBrand.class);
				startActivity(in);
				page = 1;
				finish();
			}
		});

		sales.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sort = "sales_volume";
				if (Bsales == false) {
					order = "DESC";// 销量 降序DESC
					Bsales = true;
				} else {
					order = "ASC";// 销量 升序ASC
					Bsales = false;
				}

				// Clearing the list and notifying before the request makes the new first page
				// replace the old rows. The response only appends, so skipping this would put the
				// new rows after the old ones.
				page = 1;
				list.clear();
				if (classificationGoodsBeanAdapter != null) {
					classificationGoodsBeanAdapter.notifyDataSetChanged();
				}
				showList();

			}
		});

		price.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sort = "shop_price";// 价格
				if (Bsales == false) {
					order = "DESC";// 价格 降序DESC
					Bsales = true;
				} else {
					order = "ASC";// 价格 升序ASC
					Bsales = false;
				}
				page = 1;
				list.clear();
				if (classificationGoodsBeanAdapter != null) {
					classificationGoodsBeanAdapter.notifyDataSetChanged();
				}
				showList();
			}
		});
	}

	/**
	 * Reads user_id, brand_id, searchName and brande_goodsId from preferences on every call, so
	 * filters saved by other screens apply to the next request. Rows from the response are
	 * appended to list and never replace it, which is what load-more relies on.
	 */
	public void showList() {
		if (id != null) {
			edit.putString("brande_goodsId", id);
			edit.commit();
		}
		String ID = sp.getString("brande_goodsId", "");
		ui = sp.getString("user_id", "0");
		brand = sp.getString("brand_id", "");
		String url = AddressData.URLheadS2 + "index.php?c=category&a=index";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", ui);
		params.put("identity", "1");
		params.put("id", ID);
		params.put("page", page);
		params.put("brand", brand);
		params.put("price_max", "0");
		params.put("price_min", "0");
		params.put("keywords", sp.getString("searchName", ""));
		params.put("filter_attr", "0");
		params.put("sort", sort);
		params.put("cityid", cityID);
		params.put("order", order);

		// page goes into the JSON body as a number, while the other values are strings.
		JSONObject object = new JSONObject(params);
		System.out.println("分类筛选url:" + url);
		System.out.println("分类筛选post:" + object);
		JsonObjectRequest request = new JsonObjectRequest(Method.POST, url,
				object, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {

						try {
							// "data" is read once as a string and parsed again into object;
							// pageinfo and goodslist are taken from that parsed copy.
							String st = arg0.getString("data");
							JSONObject object = new JSONObject(st);
							String goodList = arg0.getJSONObject("data")
									.getString("goodslist");

							// A goodslist of the literal string "null" means no results. list is
							// left unchanged, but showListView still runs so the loading indicator
							// is dismissed.
							if (goodList.equals("null")) {
								Toast.makeText(Classificationgoods.this,
										"无此内容", Toast.LENGTH_LONG).show();
							} else {
								String nowpages = object.getJSONObject(
										"pageinfo").getString("nowpage");
								String pagecounts = object.getJSONObject(
										"pageinfo").getString("pagecount");
								nowpage = Integer.valueOf(nowpages);
								pagecount = Integer.valueOf(pagecounts);
								ja = object.getJSONArray("goodslist");
								num = ja.length();
								// Each field is read with getString, so a missing key throws a
								// JSONException. The loop then stops, rows already added stay in
								// list, showListView is skipped and only the indicator is
								// dismissed.
								for (int i = 0; i < num; i++) {
									ClassificationGoodsBean goodsbean = new ClassificationGoodsBean();
									goodsbean.goods_id = ja.getJSONObject(i)
											.getString("goods_id");
									goodsbean.supplier_id = ja.getJSONObject(i)
											.getString("supplier_id");
									goodsbean.goods_thumb = ja.getJSONObject(i)
											.getString("goods_thumb");
									goodsbean.goods_img = ja.getJSONObject(i)
											.getString("goods_img");
									goodsbean.name = ja.getJSONObject(i)
											.getString("name");
									goodsbean.shop_price = ja.getJSONObject(i)
											.getString("shop_price");
									goodsbean.market_price = ja
											.getJSONObject(i).getString(
													"market_price");
									String spp = ja.getJSONObject(i).getString(
											"promote_price");
									// promote_price is stored empty when it matches any of the
									// listed values, and getView then shows shop_price instead.
									if (spp.equals("") || spp.equals("\uffe50.00元")||spp.equals("\uffe50元")||spp.equals("0")) {
										goodsbean.promote_price = "";
									} else {
										goodsbean.promote_price = spp;
									}
									
									goodsbean.yh = ja.getJSONObject(i).getString(
											"yh");
									 String sales_count=ja.getJSONObject(i)
									.getString("sales_count");
									 goodsbean.sales_count = String.valueOf(sales_count);
									 goodsbean.suggested_price = ja.getJSONObject(i)
												.getString("suggested_price");
									 goodsbean.profit_price = ja.getJSONObject(i)
												.getString("profit_price");
									 goodsbean.is_on_price = ja.getJSONObject(i).getString("is_on_price");
									 
									 goodsbean.isagency = ja.getJSONObject(i).getString("isagency");
									 
									 goodsbean.isverifystatus = ja.getJSONObject(i).getString("isverifystatus");
									 goodsbean.isapplyagency = ja.getJSONObject(i).getString("isapplyagency");
									list.add(goodsbean);
								}
							}
							showListView(list);
						} catch (JSONException e) {
							BaseActivity.dismiss();
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// On failure a load-more page number is rolled back so the next onLoad
						// asks for the same page again; page 1 never goes below 1.
						if (page > 1) {
							page--;
						}
						BaseActivity.dismiss();
						Toast.makeText(Classificationgoods.this, "提示：数据没有加载成功！",
								500).show();
					}
				});
		// This tag is what onDestroy uses to cancel outstanding requests.
		request.setTag("avcGet");
		Myapplication.getHttpQueues().add(request);
	}

	/**
	 * Tapping a row opens ClassificationGoodsCart with that row's goods_id. An
	 * IndexOutOfBoundsException, raised when the position is past the end of list, is caught and
	 * the tap is ignored.
	 */
	private void showListTo() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				try {
					in = new Intent();
					in.putExtra("id", list.get(arg2).goods_id);
					in.setClass(Classificationgoods.this, ClassificationGoodsCart.class);
					startActivity(in);
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}

			}

		});
	}

	// 初始化视图
	private void showListView(List<ClassificationGoodsBean> Omlist) {

		// The adapter is created only once and is given the shared list itself. setInterface
		// registers this activity so the list view can call onLoad. Later calls just hand list to
		// onDateChange, and every call dismisses the loading indicator.
		if (classificationGoodsBeanAdapter == null && lv != null) {
			lv.setInterface(this);
			classificationGoodsBeanAdapter = new ClassificationGoodsBeanAdapters(
					this, Omlist, ui);
			if (lv != null) {
				lv.setAdapter(null);
				lv.setAdapter(classificationGoodsBeanAdapter);
				showListTo();
			}
		} else if (classificationGoodsBeanAdapter != null) {
			classificationGoodsBeanAdapter.onDateChange(Omlist);
		}
		BaseActivity.dismiss();
	}

	/**
	 * For example, nowpage 3 and pagecount 3 sets over to true and sends no request, while nowpage
	 * 1 and pagecount 3 raises page to 2 and fetches it.
	 */
	private void getLoadData() {
		if (nowpage >= pagecount) {
			over = true;
		} else {
			page++;

			showList();
		}

	}

	/**
	 * Runs after 1.5 seconds on the thread that called onLoad. getLoadData only starts an
	 * asynchronous request, so the refresh done here shows the current rows, and the response
	 * calls showListView again when the new rows arrive.
	 */
	@Override
	public void onLoad() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (list != null) {
					getLoadData();
					lv.over(over);
					showListView(list);
					lv.loadComplete();
					classificationGoodsBeanAdapter.onDateChange(list);
				}
			}
		}, 1500);

	}

	/**
	 * Waits half a second on a pool thread, then posts to handler so the list reset runs on the
	 * main thread.
	 */
	@Override
	public void onRefresh() {
		MyThreadPool.submit(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(500);
					handler.sendEmptyMessage(0);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}

		});

	}

	/**
	 * Stays null until the first successful response reaches showListView, which is why most
	 * callers check it first.
	 */
	ClassificationGoodsBeanAdapters classificationGoodsBeanAdapter;

	/**
	 * Shows the rows of the list object it was given. uid is fixed when the adapter is built and
	 * decides whether logged-out or logged-in texts are shown.
	 */
	public class ClassificationGoodsBeanAdapters extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<ClassificationGoodsBean> mlist;
		private Context mContext;
		private String uid;

		public ClassificationGoodsBeanAdapters(Context context,
				List<ClassificationGoodsBean> list,String uid) {
			this.mInflater = LayoutInflater.from(context);
			this.mlist = list;
			this.mContext = context;
			this.uid = uid;
		}

		/**
		 * Replaces the list reference and redraws. Callers pass the same shared list, so this
		 * mostly just triggers a redraw.
		 */
		public void onDateChange(List<ClassificationGoodsBean> list) {

			this.mlist = list;
			this.notifyDataSetChanged();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row layout is inflated only when there is no recycled view; otherwise the
			// cached holder is reused, which avoids repeated findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater
						.inflate(R.layout.classificationgoods_2, null);
				holder.goods_thumb = (ImageView) convertView
						.findViewById(R.id.classificationgoodsImage);
				holder.name = (TextView) convertView
						.findViewById(R.id.classificationgoodsTV1);
				holder.shop_price = (TextView) convertView
						.findViewById(R.id.classificationgoodsTV2);
				holder.shop_profit_price = (TextView) convertView
						.findViewById(R.id.classificationgoodsTV3);
				holder.sales_count = (TextView) convertView
						.findViewById(R.id.classificationgoodsTV6);

				holder.market_price = (TextView) convertView
						.findViewById(R.id.classificationgoodsTV4);
				holder.shop_suggested_price = (TextView) convertView
						.findViewById(R.id.classificationgoodsTV5);
				holder.shop_dl=(ImageView)convertView.findViewById(R.id.classificationgoodsTV7);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ClassificationGoodsBean bean = mlist.get(position);
			String url = bean.goods_thumb;
			
			// The thumbnail is loaded only when its URL is not the server's no_picture image and
			// the view has a nonzero layout height. wParams and hParams are the same LayoutParams
			// object.
			if (!url
					.equals(AddressData.URLhead
							+ "/data/common/images/no_picture.gif")) {
				final ViewGroup.LayoutParams wParams = holder.goods_thumb
						.getLayoutParams();
				final ViewGroup.LayoutParams hParams = holder.goods_thumb
						.getLayoutParams();
				if (hParams.height != 0) {
					if (url != null) {
						
						// The URL is stored on the view as its tag before the asynchronous load
						// starts.
						holder.goods_thumb.setTag(url);
						final ViewHolder holder2 = holder;
						ImageUtil.img.imgBitmap(holder.goods_thumb, url, wParams.width,
								hParams.height, new ImageLoaderImg.imageInterface() {
									@Override
									public void imageload(Bitmap bitmap) {
										if (bitmap != null) {

											holder2.goods_thumb
													.setImageBitmap(bitmap);

										}else {
											holder2.goods_thumb.setImageResource(R.drawable.ic_launcher);
									}
									}
								});

					}
				}

			}
			holder.name.setText(bean.name);// 产品名称
			holder.sales_count.setText("销量：" + bean.sales_count);// 销量
			// "0" is the default user_id in showList, so a user who is not logged in sees login
			// prompts in place of prices, and the agent button is hidden.
			if (uid.equals("0")) {
				holder.shop_price.setText("代理价登录后查看");
				holder.shop_suggested_price.setText("建议售价:登录后查看");
				holder.market_price.setText("市场采购价:登录后查看");
				holder.shop_profit_price.setText("利润:登录后查看");
				holder.shop_dl.setVisibility(View.GONE);
			} else {
				holder.market_price.setText("市场采购价:"+bean.market_price);
				holder.shop_profit_price.setText("利润:"+bean.profit_price);
				
				// An isapplyagency value of "0" shows the apply icon, and a tap opens
				// AgentActivity's popup with this goods_id and supplier_id. In the else branch the
				// listener is cleared because a recycled row may still carry the one set for an
				// earlier item.
				if(bean.isapplyagency.equals("0")){
					holder.shop_dl.setBackgroundResource(R.drawable.agent_sq);
					//参数：父窗口、货源ID、参数、、供应商
					
					holder.shop_dl.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							new AgentActivity(Classificationgoods.this, ui,"Classificationgoods").showWindow(v, bean.goods_id, null, "0",bean.supplier_id);
							
						}
					});
					
				}else{
					holder.shop_dl.setOnClickListener(null);
					holder.shop_dl.setBackgroundResource(R.drawable.agent_sq_y);
				}
				
				
				// With is_on_price "0", isagency "0" and isverifystatus "0", every price is
				// replaced with a sign-first prompt. A different isverifystatus shows the review
				// icon and the prices. A different isagency shows the agent icon and the prices. A
				// different is_on_price shows the prices without changing the icon. In every case
				// that shows prices, promote_price is used unless it is empty, and shop_price is
				// used otherwise.
				if (bean.is_on_price.equals("0")) {
					if (bean.isagency.equals("0")) {// 0表示未签约 1表示已签约
						if (bean.isverifystatus.equals("0")) {
							holder.shop_price.setText("代理价签约后查看");
							holder.shop_suggested_price
							.setText("建议售价:签约后查看");
							holder.market_price.setText("市场采购价:签约后查看");
							holder.shop_profit_price.setText("利润:签约后查看");
						} else {
							
							holder.shop_dl.setBackgroundResource(R.drawable.agent_examin);
							
							holder.shop_price.setVisibility(View.VISIBLE);
							holder.shop_suggested_price.setVisibility(View.VISIBLE);
							if (bean.promote_price.equals("")) {
								holder.shop_price.setText(bean.shop_price);// 代理差价
							} else {
								holder.shop_price.setText(bean.promote_price);// 代理差价
							}
							holder.shop_suggested_price.setText("建议售价:" +bean.suggested_price);

						}
					}else{
						holder.shop_price.setVisibility(View.VISIBLE);
						holder.shop_suggested_price.setVisibility(View.VISIBLE);
						
						holder.shop_dl.setBackgroundResource(R.drawable.agent_y);
						
						if (bean.promote_price.equals("")) {
							holder.shop_price.setText(bean.shop_price);// 代理差价
						} else {
							holder.shop_price.setText(bean.promote_price);// 代理差价
						}
						holder.shop_suggested_price.setText("建议售价:" +bean.suggested_price);
					}

				}else{
					if (bean.promote_price.equals("")) {
						holder.shop_price.setText(bean.shop_price);// 代理差价
					} else {
						holder.shop_price.setText(bean.promote_price);// 代理差价
					}
					holder.shop_suggested_price.setText("建议售价:" +bean.suggested_price);
				}
			}
			return convertView;
		}

		/**
		 * Caches a row's child views once at inflation and travels with the row through the view's
		 * tag.
		 */
		class ViewHolder {
			public ImageView goods_thumb;
			public TextView name;
			public TextView market_price;
			public TextView shop_profit_price;
			public TextView shop_price;
			public TextView sales_count;
			public TextView shop_suggested_price;
			public ImageView shop_dl;
		}
	}

}
