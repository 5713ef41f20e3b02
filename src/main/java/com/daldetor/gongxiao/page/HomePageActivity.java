/*
 * Runs the home screen: it loads the carousel, the daily recommendations, the news list, the
 * brands and the supplier partners with Volley requests and binds each result to an adapter.
 * Handler message 1 reloads them on start and after a city change, and message 2 reloads them on
 * pull-to-refresh. The district id cityID limits most requests to one area; it is read from and
 * saved to the "UserInfo" preferences, and the user sets it through a three-wheel
 * province/city/district popup or by name-matching the result of the map picker. When an admin_id
 * is stored, a background thread polls for new orders about every 6 seconds and plays sounds
 * through the handler. Other screens reach the public helpers through the static instance: adding
 * goods to the cart, agency requests, a quantity dialog and a blocking image download.
 */
package com.daldetor.gongxiao.page;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.DistrictData;
import com.daldetor.gongxiao.httpdate.MapBaiDus;
import com.daldetor.gongxiao.httpdate.MyThreadPool;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.httpdate.ProviceData;
import com.daldetor.gongxiao.httpdate.UpdateManager;
import com.daldetor.gongxiao.page.Adapter.ConsultingAdapter;
import com.daldetor.gongxiao.page.Adapter.HomePageBrandAdapter;
import com.daldetor.gongxiao.page.Adapter.HomePageSuppliserAdapter;
import com.daldetor.gongxiao.page.Adapter.HpSupplierAdapter;
import com.daldetor.gongxiao.page.Adapter.RecommendAdapter;
import com.daldetor.gongxiao.page.Bean.ConsultingBean;
import com.daldetor.gongxiao.page.Bean.HpSupplierBean;
import com.daldetor.gongxiao.page.Bean.ShopMGoodsBean;
import com.daldetor.gongxiao.page.collarTask.CollarTaskActivity;
import com.daldetor.gongxiao.page.scan.ZXingCodeActivity;
import com.daldetor.gongxiao.page.slideshow.Advertisements;
import com.daldetor.gongxiao.page.slideshow.BitmapLruCache;
import com.daldetor.gongxiao.page.slideshow.RequestManager;
import com.daldetor.gongxiao.page.usercenter.DistributionActivity;
import com.daldetor.gongxiao.page.usercenter.MessagecenterActivity;
import com.daldetor.gongxiao.shop.ShopOrder2;
import com.daldetor.gongxiao.shop.ShopOrderTO;
import com.daldetor.gongxiao.wheel.widget.adapters.ArrayWheelAdapter;
import com.daldetor.gongxiao.widget.OnWheelChangedListener;
import com.daldetor.gongxiao.widget.WheelView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面
 *
 */
@SuppressLint("HandlerLeak")
public class HomePageActivity extends CityBaseActivity implements SwipeRefreshLayout.OnRefreshListener{

	/**
	 * Both static fields are set to this activity in onCreate, so other screens can call its
	 * public helpers such as infoCart, agentSumbit and ShowWindowEditNum.
	 */
	public static HomePageActivity instance = null;
	public static HomePageActivity Instance = null;
	/**
	 * Order-polling thread. It stays null until threadNewOrder starts it, so the null checks in
	 * onCreate and startThread keep to one poller; onDestroy interrupts it and sets it back to
	 * null.
	 */
	private Thread mThread = null;
	/**
	 * Monitor shared by the polling thread and startThread. It guards voicetag, and the thread
	 * waits on it while polling is paused.
	 */
	public Object threadDo = new Object();
	/**
	 * True lets the poller run its next cycle; startThread writes it under threadDo and the thread
	 * reads it there before each sleep.
	 */
	public boolean voicetag = true;
	private RecommendAdapter recommendAdapter;
	private HomePageBrandAdapter brandAdapter;
	private HomePageSuppliserAdapter supplierAdapter;
	private Advertisements advertisements;
	/**
	 * Carousel items built by getImgUrl, each an object with head_img and ID, passed to
	 * advertisements.initView.
	 */
	JSONArray advertiseArray;

	private LayoutInflater inflater;
	private LinearLayout llAdvertiseBoard;
	private ObservableScrollView homeScrollView;
	private VpSwipeRefreshLayout srl;// 下拉刷新布局

	private Button btn_confirm;
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;
	private ListView textInformations;
	private GridView textInformationC;
	private CustomGridView hp_supplier, hp_suplogo;
	private RelativeLayout hp_suplogoRL, hp_supplierRL;
	private View view;
	private PopupWindow popupWindow;
	protected static final int List = 0;
	protected static final int ShopMGoodsBean = 0;
	private ImageButton bt1, bt2, bt3, bt4, callbt1, callbt2, title_user,
			title_search;
	private TextView titlecity, hpTiminfo;
	private LinearLayout llayoutCity;
	private ImageView  homeImg2;
	private SoundPool soundPool;
	private int oSoundId, paySoundId, zhilingSoundId;
	/**
	 * Each response replaces these lists outright. The click listeners read the fields at click
	 * time, so a tapped position always indexes the list the adapter was last given.
	 */
	private List<ConsultingBean> consultingBean, recommendBean;
	private List<ShopMGoodsBean> brandlist, supplierlist;
	/**
	 * prefCityId is the "UserInfo" file holding CityId, locationCity and locationCitys; sp is the
	 * "User" file holding user_id, admin_id and browsing keys. Both are opened in init_view.
	 */
	SharedPreferences prefCityId, sp;// 项目公共存储（记录是否进行过登录操作）
	/**
	 * edtior writes to prefCityId and edit writes to sp; every write in this class is followed by
	 * commit.
	 */
	Editor edtior, edit;
	private Myapplication myapp;
	private ConsultingAdapter consultingAdapter;
	HpSupplierAdapter hpSupplierAdapter;
	List<HpSupplierBean> hpSupplierBean;
	MyThreadPool myThreadPool;
	Runnable nRunnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView, because the framework rejects window features once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.homepage);
		
		instance = this;

		myapp = (Myapplication) getApplication();
		AppClose.getInstance().addActivity(this);
		Instance = this;
		// Shows the loading indicator; every outcome of getImgUrl's callbacks dismisses it.
		CityBaseActivity.show();

		// Only queues a request, so it can run before init_view even though most later steps
		// cannot.
		upgrade();
		// Assigns sp, edit, every view and cityID, so each step below depends on this call coming
		// first.
		init_view();
		voice_newOrder();
		// Polling starts only when a non-empty admin_id is stored; onChange can resume or pause it
		// later.
		if (!sp.getString("admin_id", "").equals("") && mThread == null) {
			threadNewOrder();
		}

		myThreadPool = new MyThreadPool();

		// Posts message 1 from a pool thread, which makes the handler queue the recommendation,
		// news and brand/supplier requests on the main thread.
		nRunnable = new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				mHandler.sendMessage(message);
			}
		};

		MyThreadPool.submit(nRunnable);
		
		// RequestManager is initialised before Advertisements is built and before the carousel is
		// fetched.
		RequestManager.init(this);
		inflater = LayoutInflater.from(this);
		// Takes edit, which init_view assigns, so it cannot move above that call.
		advertisements = new Advertisements(this, true, inflater, 1000, edit);
		// The carousel is fetched apart from message 1; the loading indicator stays up until this
		// response or its error arrives.
		getImgUrl();

		/* 客服电话 */
		callbt1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both call buttons open the dialer with the number filled in; they do not place
				// the call.
				Uri uri = Uri.parse("tel:010-55550101");
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
			}
		});

		callbt2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("tel:010-55550102");
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
			}
		});

		title_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent goshaixuan = new Intent(HomePageActivity.this,
						ClassificationActivity.class);

				// 标识由哪个底部标签跳转过来
				goshaixuan.putExtra("BottomLine", "shouye");
				startActivity(goshaixuan);
			}
		});

		/* 新闻资讯标题「大头针」资质认证 */
		hpTiminfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent();
				in.setClass(HomePageActivity.this, UserWeb.class);
				startActivity(in);
			}
		});

		/* 新闻资讯列表item监听 */
		textInformations.setOnItemClickListener(new OnItemClickListener() {
			/* 新闻内容id和标题 */
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent in = new Intent();
				// position indexes consultingBean, the list last passed to consultingAdapter.
				String itemId = consultingBean.get(position).id.toString();
				String web_title = consultingBean.get(position).title
						.toString();// 新闻标题
				in.putExtra("urlId", itemId);
				in.putExtra("web_title", web_title);
				in.setClass(HomePageActivity.this, ConsultingTo.class);
				startActivity(in);
			}
		});

		/* 选取地址 */
		llayoutCity.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(HomePageActivity.this, MapBaiDus.class);
				in.putExtra("startAddress", "首页地址");
				// Request code 1 is the case onActivityResult handles; the extra tells the map
				// screen which caller opened it.
				startActivityForResult(in, 1);
			}
		});

		/* 轮播广告点击事件 */
		homeImg2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(HomePageActivity.this, UserWeb.class);
				startActivity(intent);
			}
		});

		/* 跳转到消息中心 */
		title_user.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// A stored non-empty user_id counts as logged in; otherwise this button opens the
				// login screen.
				if (!sp.getString("user_id", "").equals("")) {
					// 登陆后
					Intent inte = new Intent();
					inte.setClass(HomePageActivity.this,
							MessagecenterActivity.class);
					startActivity(inte);
				} else {
					Intent inte = new Intent();
					inte.setClass(HomePageActivity.this, LoginActivity.class);
					startActivity(inte);
				}

			}
		});

		/* 每日推荐 list item监听 */

		textInformationC.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent in = new Intent();
				// Opens the goods screen for the recommended item at the tapped grid position.
				String itemId = recommendBean.get(position).id.toString();
				in.putExtra("id", itemId);
				in.setClass(HomePageActivity.this, ClassificationGoodsCart.class);
				startActivity(in);
			}
		});
		
		

		ButtonListener();
	}
	
	
	/**
	 * 首页每次打开执行此方法
	 */
	public void onChange() {
		// Re-reads userId, which ConsultingUrl and doVoiceData put into their URLs, before asking
		// the handler to refresh.
		userId = sp.getString("user_id", "0");
		mHandler.sendEmptyMessage(1);
		// An empty admin_id pauses the poller, which blocks on threadDo at its next cycle;
		// otherwise the poller is resumed or created.
		if (sp.getString("admin_id", "").equals("")) {
			startThread(false);
		} else {
			startThread(true);
		}
	}
	
	
	@Override
	public void onResume() {
		if (myapp.equals("null") || myapp == null) {
			myapp = (Myapplication) getApplication();
		}
		super.onResume();
	}

	/**
	 * All four shortcut buttons share one listener, which picks the target by view id.
	 */
	private void ButtonListener() {
		bt1.setOnClickListener(listener);
		bt2.setOnClickListener(listener);
		bt3.setOnClickListener(listener);
		bt4.setOnClickListener(listener);
	}

	OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent in = new Intent();
			switch (v.getId()) {
			case R.id.bt1:
				in.setClass(HomePageActivity.this, ShopStreetActivity.class);
				startActivity(in);
				break;
			case R.id.bt2:
				// bt2 and bt3 reset login2 to false before the login check, whichever branch
				// follows.
				edit.putBoolean("login2", false);
				edit.commit();
				if (sp.getString("user_id", "").equals("")) {
					in.setClass(HomePageActivity.this, LoginActivity.class);
					startActivity(in);
				} else {
					// The order screen receives the info extra "0".
					in.putExtra("info", "0");
					in.setClass(HomePageActivity.this, ShopOrder2.class);
					startActivity(in);

				}

				break;
			case R.id.bt3:
				edit.putBoolean("login2", false);
				edit.commit();
				if (sp.getString("user_id", "").equals("")) {
					in.setClass(HomePageActivity.this, LoginActivity.class);
					startActivity(in);
				} else {
					in.setClass(HomePageActivity.this, DistributionActivity.class);
					startActivity(in);
				}

				break;
			case R.id.bt4:
				if (sp.getString("user_id", "").equals("")) {
					in.setClass(HomePageActivity.this, LoginActivity.class);
				} else {
					in.setClass(HomePageActivity.this,
							CollarTaskActivity.class);
				}
				// bt4 starts whichever activity its branch chose, the login screen or the task
				// screen.
				startActivity(in);
				break;
			}
		}
	};

	/**
	 * 版本更新
	 */
	private void upgrade() {
		String upgradeUrl = AddressData.URLhead
				+ "index.php?c=index&a=android_shenhe";
		JsonObjectRequest upgrade = new JsonObjectRequest(Request.Method.GET,
				upgradeUrl, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject result) {
						try {
							// The data.show value goes to UpdateManager unchanged. A body without
							// it is only logged, and network errors are ignored.
							String upgradeTag = result.getJSONObject("data")
									.getString("show");
							UpdateManager manager = new UpdateManager(
									HomePageActivity.this, upgradeTag);
							manager.checkUpdate();

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		upgrade.setTag("upgrade");
		Myapplication.getHttpQueues().add(upgrade);
	}

	/* 首页品牌 */
	protected void AllLogoMethod() {
		String url = AddressData.URLheadS2 + "index.php?c=store&a=brand_index";
		System.out.println("首页品牌：" + url);
		JsonObjectRequest mosResult = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject result) {
						// Fresh lists per response, so the lists held by the adapters are not
						// changed while parsing.
						brandlist = new ArrayList<ShopMGoodsBean>();
						supplierlist = new ArrayList<ShopMGoodsBean>();
						try {
							JSONObject data = result.getJSONObject("data");
							// A section's container is made visible only when its key is not the
							// literal "null"; nothing here hides it again.
							if (!data.getString("brand").equals("null")) {
								hp_suplogoRL.setVisibility(RelativeLayout.VISIBLE);
							}
							if (!data.getString("supplier_list").equals("null")) {
								hp_supplierRL.setVisibility(RelativeLayout.VISIBLE);
							}
							// If either key is not a JSON array, getJSONArray throws and the catch
							// logs it. Neither adapter nor the click listeners are then updated
							// for this response, even when the other array was valid.
							JSONArray brand = data.getJSONArray("brand");
							JSONArray supplier_list = data.getJSONArray("supplier_list");

							for (int j = 0; j < supplier_list.length(); j++) {
								ShopMGoodsBean bean = new ShopMGoodsBean();
								// Supplier names are stored in goods_name, the same field brands
								// use for their names.
								bean.goods_name = supplier_list.getJSONObject(j).getString("supplier_name");
								bean.supplier_id = supplier_list.getJSONObject(j).getString("supplier_id");
								bean.shop_logo = supplier_list.getJSONObject(j).getString("shop_logo");
								bean.supplier_desc = supplier_list.getJSONObject(j).getString("supplier_desc");
								supplierlist.add(bean);
							}

							for (int j = 0; j < brand.length(); j++) {
								ShopMGoodsBean bean = new ShopMGoodsBean();
								bean.goods_name = brand.getJSONObject(j).getString("brand_name");// 品牌名称
								bean.brand_logo = brand.getJSONObject(j).getString("brand_logo");// 品牌logo
								bean.brand_id = brand.getJSONObject(j).getString("brand_id");// 品牌id
								brandlist.add(bean);
							}
							// The first response creates and binds each adapter; later responses
							// pass the new list to setChange.
							if (supplierAdapter == null) {
								supplierAdapter = new HomePageSuppliserAdapter(HomePageActivity.this, supplierlist);
								hp_supplier.setAdapter(null);
								hp_supplier.setAdapter(supplierAdapter);
							} else {
								supplierAdapter.setChange(supplierlist);
							}
							if (brandAdapter == null) {
								brandAdapter = new HomePageBrandAdapter(HomePageActivity.this, brandlist);
								hp_suplogo.setAdapter(null);
								hp_suplogo.setAdapter(brandAdapter);
							} else {
								brandAdapter.setChange(brandlist);
							}
							// The listeners are set again after every successful response; they
							// read brandlist and supplierlist when tapped, not when set.
							listClick();
							
							
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
					}
				});
		// Uses the same tag as the request in Recommend.
		mosResult.setTag("consultingAdapter");
		Myapplication.getHttpQueues().add(mosResult);
	}

	/* 品牌和合作供应商点击监听 */
	protected void listClick() {
		/* 品牌监听 */
		hp_suplogo.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This local sp hides the field but opens the same "User" file.
				SharedPreferences sp = getSharedPreferences("User",
						Context.MODE_PRIVATE);
				Editor edit = sp.edit();
				// Stores the tapped brand_id and empties searchName and brande_goodsId before
				// Classificationgoods starts.
				edit.putString("brand_id", brandlist.get(position).brand_id);
				edit.putString("searchName", "");
				edit.putString("brande_goodsId", "");
				edit.commit();
				Intent in = new Intent();
				in.setClass(HomePageActivity.this, Classificationgoods.class);
				startActivity(in);
			}
		});

		/* 合作供应商监听 */
		hp_supplier.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The chosen supplier id is kept in the field and stored as shopSid in the "User"
				// file before PersonalStoreActivity starts.
				supplier_id = supplierlist.get(position).supplier_id;
				edit.putString("shopSid", supplier_id);
				edit.commit();
				intent.setClass(HomePageActivity.this,
						PersonalStoreActivity.class);
				startActivity(intent);
			}
		});
	}

	/* 新闻资讯 */
	private void ConsultingUrl() {
		// cityID and userId select the news; identity is fixed at 0 here.
		String url = AddressData.URLhead + "index.php?c=index&a=newslist&cityid="
				+ cityID + "&uid=" + userId + "&identity=0";
		System.out.println("新闻列表" + url);
		JsonObjectRequest mosResult = new JsonObjectRequest(Request.Method.GET,
				url, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject result) {
							// The list is recreated before parsing, so any parse failure leaves it
							// empty, and the adapter below still receives the empty list.
							consultingBean = new ArrayList<ConsultingBean>();
							try {
								JSONArray object = result.getJSONArray("data");
								int catnum = object.length();
								// At most 8 headlines are kept: 12 items give catnum 8, 5 items
								// give 5.
								if (catnum > 8) {
									catnum = 8;
								}
								// When data is the literal "null", getJSONArray above has already
								// thrown, and the empty catch leaves the list empty.
								if (!result.getString("data").equals("null")) {
									for (int i = 0; i < catnum; i++) {
										ConsultingBean cBean = new ConsultingBean();
										// 内容id
										cBean.id = object.getJSONObject(i).getString("id");
										// 内容标题
										cBean.title = object.getJSONObject(i).getString("title");
										consultingBean.add(cBean);
									}
								}
							} catch (Exception e) {

							}
						
						/**ListView textInformations */
						if (textInformations != null) {
							// The first response creates and binds the adapter; later ones hand
							// the new list to onChage.
							if (consultingAdapter == null) {
								consultingAdapter = new ConsultingAdapter(HomePageActivity.this, consultingBean);
								textInformations.setAdapter(null);
								textInformations.setAdapter(consultingAdapter);
							}else {
								consultingAdapter.onChage(consultingBean);
							}
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		mosResult.setTag("consultingAdapterss");
		Myapplication.getHttpQueues().add(mosResult);
	}

	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// 1 reloads recommendations, news, brands and suppliers. 2 is pull-to-refresh and also rebuilds the
			// carousel. 3 to 5 play the order sounds.
			switch (msg.what) {
			case 1:
				
				Recommend();
				ConsultingUrl();
				AllLogoMethod();
				
				break;

				/* 手动下来刷新 */
			case 2:
				// Closes the old carousel and empties its board before getImgUrl adds a new view,
				// so the board holds one carousel at a time.
				advertisements.close();
				llAdvertiseBoard.removeAllViews();
				
				getImgUrl();
				Recommend();
				ConsultingUrl();
				AllLogoMethod();
				
				// The spinner stops as soon as the four requests are queued, not when their
				// responses arrive.
				srl.setRefreshing(false);
				break;
			case 3:
				doVoice(1);
				break;
			case 4:
				doVoice(2);
				break;
			case 5:
				doVoice(3);
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	
	

	@Override
	protected void onDestroy() {
	/* 释放控件 */
		llAdvertiseBoard = null;
		llayoutCity = null;
		callbt1 = null;
		title_search = null;
		callbt2 = null;
		homeImg2 = null;
		
	/* 释放弹出框 所有内容 */
		view = null;
		mViewCity = null;
		mViewProvince = null;
		mViewDistrict = null;
		btn_confirm = null;
		
		
	/* 释放适配器 所有数据资源 */
		textInformationC = null;
		// Interrupting ends the poller, because wait and sleep both throw InterruptedException and
		// each catch returns.
		if (mThread != null) {
			mThread.interrupt();
			mThread = null;
		}
		// Releases the sound pool that doVoice plays from.
		soundPool.release();
		// With the handler null, a doVoiceData response that arrives later returns before posting
		// a sound message.
		mHandler = null;

		advertiseArray = null;

		// The carousel is closed before the shared bitmap cache is closed and the reference is
		// dropped.
		advertisements.close();
		BitmapLruCache.close();
		advertisements = null;
		
		System.gc();
		super.onDestroy();
	}

	// 首页轮播图
	String[][] city = DistrictData.District;
	/**
	 * Base carousel URL; getImgUrl appends cityID and identity=1.
	 */
	private String ImgUrl = AddressData.URLhead
			+ "index.php?c=index&a=slider&cityid=";

	private void getImgUrl() {
		String url = ImgUrl + cityID + "&identity=1";
		System.out.println("首页轮播url：" + url);
		JsonObjectRequest ImgUrlResult = new JsonObjectRequest(
				Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject result) {
						// Each response builds a new array of {head_img, ID} objects copied from
						// each item's ad_img and ad_id.
						advertiseArray = new JSONArray();
						try {
							if (!result.getString("data").equals("null")) {
								JSONArray jaArray = result.getJSONArray("data");

								int jSize = jaArray.length();
								for (int i = 0; i < jSize; i++) {
									JSONObject head_img = new JSONObject();
									head_img.put("head_img", jaArray
											.getJSONObject(i).getString(
													"ad_img"));
									head_img.put("ID", jaArray.getJSONObject(i)
											.getString("ad_id"));
									advertiseArray.put(head_img);
								}
								// The view is added only while both the board and advertisements
								// exist; onDestroy sets both to null.
								if (llAdvertiseBoard != null
										&& advertisements != null) {
									llAdvertiseBoard.addView(
											advertisements.initView(advertiseArray));
								}
							}else{
								// Literal "null" data shows a long toast and leaves the board
								// empty.
								Toast.makeText(HomePageActivity.this, "轮播图活动时间到期或未设置", Toast.LENGTH_LONG).show();
							}
							// Dismiss runs on success, on the "null" branch, on any exception and
							// in the error listener, so the indicator shown in onCreate is taken
							// down whatever the outcome.
							CityBaseActivity.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
							CityBaseActivity.dismiss();
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						CityBaseActivity.dismiss();
						Toast.makeText(HomePageActivity.this, "请求网络超时，请检查网络", Toast.LENGTH_LONG).show();
					}
				});
		ImgUrlResult.setTag("GetImgUrl");
		Myapplication.getHttpQueues().add(ImgUrlResult);
	}

	/* 每日推荐 */
	String supplier_id = "";
	String userId = "";//用户ID
	/**
	 * Base recommendation URL; Recommend appends cityID, user_id and identity=1.
	 */
	private String consultingUrl = AddressData.URLheadS2
			+ "?c=index&a=getgoods&t=best&cityid=";
	public void Recommend() {
		// user_id falls back to "0" here, not to the empty string used by the login checks.
		String url = consultingUrl + cityID + "&uid="
				+ sp.getString("user_id", "0") + "&identity=1";
		System.out.println("首页招商推荐：" + url);
		JsonObjectRequest mosResult = new JsonObjectRequest(
				Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject result) {
						
						// The previous list is cleared and then replaced by a new one.
						if(recommendBean != null){
							recommendBean.clear();
						}
						
						recommendBean = new ArrayList<ConsultingBean>();
						try {
							if (!result.getString("data").equals("null")) {
								JSONArray object = result.getJSONArray("data");

								int num = object.length();
								// Each item copies id, name, prices, thumb, volume, bonus,
								// favourable, packages, the agency flags and supplier_id as
								// strings; any missing key throws and ends the loop, keeping the
								// items parsed so far.
								if (object != null) {
									for (int i = 0; i < num; i++) {
										ConsultingBean cBean = new ConsultingBean();
										cBean.id = object.getJSONObject(i)
												.getString("id");
										cBean.name = object.getJSONObject(i)
												.getString("name");
										cBean.market_price = object
												.getJSONObject(i).getString(
														"market_price");
										cBean.shop_price = object
												.getJSONObject(i).getString(
														"shop_price");
										String spp = object.getJSONObject(i)
												.getString("promote_price");

										// A blank promote_price or one of the listed zero-price
										// forms becomes the empty string; any other value is kept
										// as sent.
										if (spp.equals("")
												|| spp.equals("\uffe50.00元")
												|| spp.equals("\uffe50元")
												|| spp.equals("0")) {
											cBean.promote_price = "";
										} else {
											cBean.promote_price = spp;
										}
										cBean.image = object.getJSONObject(i)
												.getString("thumb");
										cBean.volume = object.getJSONObject(i)
												.getString("volume");
										cBean.bonus = object.getJSONObject(i)
												.getString("bonus");
										cBean.favourable = object
												.getJSONObject(i).getString(
														"favourable");
										cBean.packages = object.getJSONObject(
												i).getString("packages");

										/* 是否代购 */
										cBean.suggested_price = object
												.getJSONObject(i).getString(
														"suggested_price");
										cBean.profit_price = object
												.getJSONObject(i).getString(
														"profit_price");
										cBean.is_on_price = object
												.getJSONObject(i).getString(
														"is_on_price");

										/* 是否代理 */
										cBean.isagency = object.getJSONObject(
												i).getString("isagency");
										cBean.isverifystatus = object
												.getJSONObject(i).getString(
														"isverifystatus");
										cBean.isapplyagency = object
												.getJSONObject(i).getString(
														"isapplyagency");

										cBean.supplier_id = object
												.getJSONObject(i).getString(
														"supplier_id");

										recommendBean.add(cBean);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The adapter is created once and then refreshed with onChange, each time
						// with the current user_id (default "0").
						if (textInformationC != null) {
							if (recommendAdapter == null) {
								recommendAdapter = new RecommendAdapter(
										HomePageActivity.this,
										recommendBean, sp.getString(
												"user_id",
												"0" ));
								textInformationC.setAdapter(null);
								textInformationC.setAdapter(recommendAdapter);
							} else {
								recommendAdapter.onChange(recommendBean, sp.getString(
										"user_id", "0" ));
							}
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
					}
				});
		mosResult.setTag("consultingAdapter");// 标识每日推荐
		Myapplication.getHttpQueues().add(mosResult);
	}

	String loccity = "";
	/**
	 * Default district id, used until init_view reads the stored CityId, whose own fallback is the
	 * same value.
	 */
	String cityID = "1255";
	private void showWindow() {
		Context context = HomePageActivity.this;

		// 获取弹出窗口的视图
		view = LayoutInflater.from(context).inflate(R.layout.citylist, null);
		
		btn_confirm = (Button)view.findViewById(R.id.btn_confirm);
		mViewProvince = (WheelView) view.findViewById(R.id.id_province);
		mViewCity = (WheelView) view.findViewById(R.id.id_city);
		mViewDistrict = (WheelView) view.findViewById(R.id.id_district);

		// 创建并显示窗口
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// The popup takes the whole display and is centred on the decor view.
		popupWindow = new PopupWindow(view,
				windowManager.getDefaultDisplay().getWidth(), windowManager
						.getDefaultDisplay().getHeight());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// With a background drawable set, the focusable popup is dismissed by an outside touch or
		// the back key.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		int xPos = windowManager.getDefaultDisplay().getWidth()
				- popupWindow.getWidth();

		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);

		// One listener serves all three wheels and tells them apart by object identity.
		mViewProvince.addChangingListener(onWheelChangedListener);
		mViewCity.addChangingListener(onWheelChangedListener);
		mViewDistrict.addChangingListener(onWheelChangedListener);

		// Fills the wheels once the listener is attached; the first filling calls updateCities and
		// updateAreas directly.
		setUpData();

		btn_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm is refused while the zip code is "0" or the district still shows the
				// placeholder 请选择, and the popup stays open.
				if(mCurrentZipCode.equals("0") || mCurrentDistrictName.equals("请选择") ){
					Toast.makeText(HomePageActivity.this, "提示：请选择详细地理位置！", 800).show();
				}else{
					popupWindow.dismiss();
					titlecity.setText(mCurrentDistrictName);
					
					// The chosen zip code becomes cityID and is saved with the district and city
					// names under the keys init_view reads at the next start.
					cityID = mCurrentZipCode;
					edtior.putString(
							"CityId", cityID);
					edtior.putString(
							"locationCity", mCurrentDistrictName);
					edtior.putString(
							"locationCitys", mCurrentCityName);
					edtior.commit();
					// Clears the carousel board, refetches it, posts message 1 through the pool
					// and scrolls to the top, the same order onActivityResult uses.
					llAdvertiseBoard.removeAllViews();
					getImgUrl();
					MyThreadPool.submit(new Runnable() {
						@Override
						public void run() {
							Message message = new Message();
							message.what = 1;
							mHandler.sendMessage(message);
						}
					});
					homeScrollView.smoothScrollTo(0, 0);
				}
			}
		});

	}
	/**
	 * 延迟弹出城市选择窗口
	 */
	private Runnable mRunnable = new Runnable() {
		// Posted on mHandler from init_view with a delay, because showAtLocation needs a window
		// token that the activity does not have yet during onCreate.
		public void run() {
			showWindow();
		}
	};
	
	

	/**
	 * 初始化省市区选择框
	 */
	private void setUpData() {
		// The province wheel lists mProvinceDatas; all three wheels show 7 rows.
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(
				HomePageActivity.this, mProvinceDatas));
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		mViewDistrict.setVisibleItems(7);
		// updateCities moves the city wheel to row 0 and rebuilds the districts itself, so
		// updateAreas then runs again for the same city.
		updateCities();
		updateAreas();
	}

	/**
	 * 更新区县
	 */
	private void updateAreas() {
		// The city name is read from the current province's city array at the city wheel's index.
		int pCurrent = mViewCity.getCurrentItem();
		mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
		String[] areas = mDistrictDatasMap.get(mCurrentCityName);

		// A city with no district entry gets one empty row, so the wheel still has an adapter.
		if (areas == null) {
			areas = new String[] { "" };
		}
		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(
				HomePageActivity.this, areas));
		mViewDistrict.setCurrentItem(0);
	}

	/**
	 * 更新城市
	 */
	private void updateCities() {
		int pCurrent = mViewProvince.getCurrentItem();
		mCurrentProviceName = mProvinceDatas[pCurrent];
		// A province with no city entry gets one empty row, in the same way as districts.
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		if (cities == null) {
			cities = new String[] { "" };
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(
				HomePageActivity.this, cities));
		// Moves the city wheel back to its first row, and updateAreas then follows the new city.
		mViewCity.setCurrentItem(0);
		updateAreas();
	}
	
	/**
	 * 三级联动 选择框监听
	 */
	OnWheelChangedListener onWheelChangedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (wheel == mViewProvince) {
				updateCities();
			} else if (wheel == mViewCity) {
				updateAreas();
			} else if (wheel == mViewDistrict) {
				// Only a district change sets mCurrentDistrictName and looks up its zip code for
				// the current city; a province or city change alone keeps the earlier values.
				mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[newValue];
				Map<String, String> map = mZipcodeDatasMapMap
						.get(mCurrentCityName);
				mCurrentZipCode = map.get(mCurrentDistrictName);
			}
		}
	};

	/**
	 * 取更新成功的城市信息
	 */
	private void init_view() {
		// Loads the region maps first, because the stored location is resolved against
		// mZipcodeDatasMapMap below.
		initProvinceDatas();

		srl = (VpSwipeRefreshLayout) findViewById(R.id.homeSRL);
		homeScrollView = (ObservableScrollView) findViewById(R.id.homeScrollView);
		titlecity = (TextView) findViewById(R.id.titiletextView2);
		llayoutCity = (LinearLayout) findViewById(R.id.titiletextView1);
		callbt1 = (ImageButton) findViewById(R.id.callbt1);
		callbt2 = (ImageButton) findViewById(R.id.callbt2);
		textInformationC = (GridView) findViewById(R.id.textInformationC);

		bt1 = (ImageButton) findViewById(R.id.bt1);
		bt2 = (ImageButton) findViewById(R.id.bt2);
		bt3 = (ImageButton) findViewById(R.id.bt3);
		bt4 = (ImageButton) findViewById(R.id.bt4);
		title_user = (ImageButton) findViewById(R.id.title_search2);
		title_search = (ImageButton) findViewById(R.id.title_search);
		hp_suplogoRL = (RelativeLayout) findViewById(R.id.hp_suplogoRL);
		hp_supplierRL = (RelativeLayout) findViewById(R.id.hp_supplierRL);
		hpTiminfo = (TextView) findViewById(R.id.hpTiminfo);
		textInformations = (ListView) findViewById(R.id.textInformation);
		hp_supplier = (CustomGridView) findViewById(R.id.hp_supplier);
		hp_suplogo = (CustomGridView) findViewById(R.id.hp_suplogo);
		llAdvertiseBoard = (LinearLayout) findViewById(R.id.llAdvertiseBoard);
		homeImg2 = (ImageView) findViewById(R.id.homeImg2);// 首页轮播图

		homeScrollView.smoothScrollTo(0, 0);

		srl.setOnRefreshListener(this);
		srl.setProgressBackgroundColorSchemeResource(R.color.group_true);
		srl.setColorSchemeResources(R.color.blue, R.color.groupt, R.color.groupt, R.color.groupt);
		srl.setProgressViewEndTarget(true, 200);// 指定了设备圆形背景下拉的高度(布尔值scale为true时开始放大，false时结束放大，结束放大时的高度)

		// The preferences are opened here, so onCreate reads sp and edit only after this method.
		prefCityId = getSharedPreferences("UserInfo", MODE_PRIVATE);
		sp = getSharedPreferences("User", MODE_PRIVATE);
		edtior = prefCityId.edit();
		edit = sp.edit();

		loccity = prefCityId.getString("locationCity", "");
		String loccitys = prefCityId.getString("locationCitys", "");

		if(loccity.equals("")){
			// With no stored district, the picker opens after 500 ms.
			mHandler.postDelayed(mRunnable, 500);
		}
		
		userId = sp.getString("user_id", "0");
		// The stored CityId replaces the field default; a resolved district below can replace it
		// again.
		cityID = prefCityId.getString("CityId", "1255");
		if (!loccitys.equals("") && !loccity.equals("")) {
			// Drops the last character when the name contains 市, for example 广州市 becomes 广州,
			// before using it as the key into mZipcodeDatasMapMap.
			if(loccitys.contains("市")){
				loccitys = loccitys.substring(0, loccitys.length() - 1);
			}
			Map<String, String> map = mZipcodeDatasMapMap.get(loccitys);
			if(map != null){
				String districtId = map.get(loccity);
				// When the stored district is not found, cityID keeps the stored or default id and
				// the picker opens after 10 ms.
				if(districtId == null){
					mHandler.postDelayed(mRunnable, 10);
				}else{
					// A resolved district id becomes cityID and is saved back under CityId.
					cityID = districtId;
					edtior.putString("CityId", cityID);
					edtior.commit();
				}
			}else{
				// A city with no entry in the map also opens the picker after 10 ms.
				mHandler.postDelayed(mRunnable, 10);
			}
			
		}
		
		// Stops the location client of the loading screen when it has one; a missing instance
		// throws NullPointerException, which is caught and logged.
		try {
			if (MainActivityLoading.instance.mLocationClient != null) {
				MainActivityLoading.instance.mLocationClient.stop();
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		
		titlecity.setSelected(true);
		// The title shows the trimmed city name followed by the district name.
		titlecity.setText(loccitys + loccity);
		AppClose.getInstance().exit();
	}

	/**
	 * 首页 下拉刷新
	 */
	@Override
	public void onRefresh() {

		// Runs on a pool thread: after 500 ms it calls AppClose exit and sends message 2, which
		// the handler then runs on the main thread. An interruption skips the refresh.
		MyThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(500);
					AppClose.getInstance().exit();
					mHandler.sendEmptyMessage(2);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Blocks the calling thread, so Android does not allow it on the main thread. On any failure,
	 * including a malformed URL or undecodable data, it returns the placeholder picture.
	 */
	public Bitmap returnBitMap(String url) {

		Bitmap bitmap = null;

		try {
			URL myFileUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The gallery screens that call this then keep a failed picture in its place beside its
		// name, and keep it when they save.
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		}
		return bitmap;
	}

	/**
	 * 线程 播放声音
	 */
	private void threadNewOrder() {
		// Each cycle first blocks on threadDo while voicetag is false, then sleeps 6 seconds and
		// queues doVoiceData, so while polling is on, one request goes out about every 6 seconds.
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					synchronized (threadDo) {
						if (!voicetag) {
							try {
								threadDo.wait();
							} catch (InterruptedException e) {
								e.printStackTrace();
								return;
							}
						}
					}
					try {
						Thread.sleep(6000);
						doVoiceData();
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
				}
			}
		});
		mThread.start();

	}

	/*
	 * 开启线程并播放声音
	 */
	private void startThread(boolean poll) {
		synchronized (threadDo) {
			voicetag = poll;
		}
		// Pausing only sets the flag, and the thread blocks at its next check. Resuming creates
		// the thread if none exists, or else notifies a waiting one.
		if (poll) {
			if (mThread == null) {
				threadNewOrder();
			} else {
				synchronized (threadDo) {
					threadDo.notify();
				}
			}
		}
	}

	/**
	 * 加载声音文件
	 */
	private void voice_newOrder() {
		// Up to 5 sounds can play at once on the music stream; each load returns the id doVoice
		// plays.
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		oSoundId = soundPool.load(this.getApplicationContext(),
				R.raw.ordernew, 1);
		paySoundId = soundPool.load(this.getApplicationContext(),
				R.raw.payorder, 1);
		zhilingSoundId = soundPool.load(
				this.getApplicationContext(),
				R.raw.zhiling3, 1);
	}

	private void doVoice(int tag) {
		// Tags 1, 2 and 3 play ordernew, payorder and zhiling3 once at full left and right volume,
		// priority 1, normal rate; any other tag plays nothing.
		if (tag == 1) {
			soundPool.play(oSoundId, 1, 1, 1, 0, 1);
		}
		if (tag == 2) {
			soundPool.play(paySoundId, 1, 1, 1, 0,1);
		}
		if (tag == 3) {
			soundPool.play(zhilingSoundId, 1, 1, 1, 0,1);
		}
	}

	private void doVoiceData() {
		String newOrderUrl = AddressData.URLhead
				+ "?c=user&a=supplier_order_new&user_id=" + userId;
		JsonObjectRequest newOrderRequest = new JsonObjectRequest(Request.Method.GET,
				newOrderUrl, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject result) {
						if (mHandler == null) {
							return;
						}
						try {
							JSONObject data = result.getJSONObject("data");
							String order_id = data.getString("order_id");
							// order_id "1" sends message 3 and "2" sends message 4. A non-"0"
							// instruction_id also sends message 5, so one response can trigger two
							// sounds.
							if (order_id.equals("1")) {
								mHandler.sendEmptyMessage(3);
							}
							if (order_id.equals("2")) {
								mHandler.sendEmptyMessage(4);
							}
							if (!data.getString("instruction_id").equals("0")) {
								mHandler.sendEmptyMessage(5);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
					}
				});
		newOrderRequest.setTag("doVoiceDatas");
		Myapplication.getHttpQueues().add(newOrderRequest);
	}

	/**
	 * 从分类里面添加商品到购物车
	 * 
	 * @param num
	 *            1.直接跳转代购柜
	 */
	public void infoCart(final int num) {
		// Nothing is sent while classSet is empty.
		if (AddressData.classSet.size() != 0) {
			JSONObject jogo = new JSONObject();
			JSONArray jas = new JSONArray();
			Set<String> set = AddressData.classSet;
			Iterator<String> ite = set.iterator();
			JSONObject job;
			try {
				int n = 0;
				// Goods come from classGoodsMap values, one per goods_id, as filled by
				// ShowWindowEditNum. Each value's string form is parsed back into a JSONObject and
				// stored at index n.
				Collection<Object> vals = AddressData.classGoodsMap.values();
				Iterator<Object> ite2 = vals.iterator();

				while (ite2.hasNext()) {
					Object value = ite2.next();
					job = new JSONObject(value.toString());
					jas.put(n, job);
					n++;
				}
				jogo.put("quick", "1");
				jogo.put("uid", sp.getString("user_id", ""));
				jogo.put("parent", "0");
				jogo.put("identity", "1");
				jogo.put("goods", jas);
			} catch (JSONException e1) {
				// A JSONException stops building, and the body is sent with whatever was added
				// before it.
				e1.printStackTrace();
			}
			System.out.println("分类加入购物车post:" + jogo);
			String url = AddressData.URLhead
					+ "index.php?c=flow&a=add_to_carts&uid="
					+ sp.getString("user_id", "") + "&cityid=" + cityID;
			JsonObjectRequest request = new JsonObjectRequest(Method.POST, url,
					jogo, new Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject result) {
							System.out.println(result);
							// Both collections are cleared on any response the server returns,
							// before the next screen opens.
							AddressData.classSet.clear();
							AddressData.classGoodsMap.clear();
							// num 1 opens ShoppingCartDaiGouActivity; any other value reloads an
							// open ShoppingCartActivity.
							if (num == 1) {
								Intent intent = new Intent()
										.setClass(HomePageActivity.this,
												ShoppingCartDaiGouActivity.class);
								startActivity(intent);
							} else if (ShoppingCartActivity.Instance != null) {
								ShoppingCartActivity.Instance.shopCartChange();
							}
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							error.printStackTrace();
						}
					});
			request.setTag("infocart");
			Myapplication.getHttpQueues().add(request);
		}
	}

	/**
	 * 代理提交
	 */
	public void agentSumbit(final String source, String goods_id,
			JSONObject goods_ids, String info, String Sid) {
		String url = AddressData.URLhead + "?c=user&a=apply_goods";
		JSONObject ob = new JSONObject();
		try {
			// The body carries both goods_id and goods_ids, plus the supplier id, the current
			// userId and info.
			ob.put("goods_id", goods_id);
			ob.put("goods_ids", goods_ids);
			ob.put("suppliers_id", Sid);
			ob.put("uid", userId);
			ob.put("info", info);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		System.out.println("代理post:" + ob);
		JsonObjectRequest request = new JsonObjectRequest(Method.POST, url, ob,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject result) {
						try {
							// Only errcode "0" refreshes the screen named by source. Most branches
							// clear that screen's lists, then reload them. The errorMessage toast
							// is shown for every parsed response.
							if (result.getString("errcode").equals("0")) {
								if (source.equals("HomePageActivity")) {
									Recommend();
								}
								if (source.equals("PersonalStoreActivity")) {
									if (PersonalStoreActivity.Instance.shopAgoodsBean != null) {
										PersonalStoreActivity.Instance.shopAgoodsBean.clear();
									}
									if (PersonalStoreActivity.Instance.shopAgoodsBeanNew != null) {
										PersonalStoreActivity.Instance.shopAgoodsBeanNew.clear();
									}
									if (PersonalStoreActivity.Instance.categoodsBean != null) {
										PersonalStoreActivity.Instance.categoodsBean.clear();
									}
									PersonalStoreActivity.Instance
											.shopInformation();
								}
								if (source.equals("PersonalStoreFenActivity") && PersonalStoreFenActivity.Instance != null) {
									PersonalStoreFenActivity.Instance
											.shopInformation();
									PersonStoreRight.Instance.changeValue();
								}

								if (source.equals("CateMoreActivity") && CateMoreActivity.Instance != null) {
									CateMoreActivity.Instance.cateMgoodsBean
											.clear();
									CateMoreActivity.Instance
											.AllGoodsMethod(false);
								}
								if (source.equals("ClassificationGoodsCart")) {
									ClassificationGoodsCart.Instance.inGoods();
								}
								if (source.equals("ClassificationFenShai")) {
									ClassificationFenShaiActivity.Instance.list
											.clear();
									ClassificationFenShaiActivity.Instance
											.showList();
								}
								if (source.equals("Classificationcontent")) {
									Classificationcontent.Instance
											.changeValue();
								}
								if (source.equals("Classificationgoods")) {
									Classificationgoods.Instance.showList();
								}
								if (source.equals("ClassificationGoodsCart2")) {
									ClassificationGoodsCart.Instance
											.goodsJson();
								}
								if (source.equals("ShoppingCartActivity") && ShoppingCartActivity.Instance != null) {
									ShoppingCartActivity.Instance.hisGoodsBean
											.clear();
									ShoppingCartActivity.Instance
											.HistoryGoods();
								}
								if (source.equals("CateMoreActivity") && CateMoreActivity.Instance != null) {
									CateMoreActivity.Instance.cateMgoodsBean
											.clear();
									CateMoreActivity.Instance
											.AllGoodsMethod(false);
								}
							}
							Toast.makeText(HomePageActivity.this,
									result.getString("errorMessage"), 500)
									.show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
					}
				});
		request.setTag("agentSumbit");
		Myapplication.getHttpQueues().add(request);
	}

	/**
	 * 自定义编辑商品数量样式
	 */
	public void ShowWindowEditNum(Context context, final int n,
			final String num, final String price, final int position,
			final String supplier_num, final JSONArray attrId,
			final String goods_id) {
		final AlertDialog alertDialog = new AlertDialog.Builder(context)
				.create();
		// Setting an EditText before show lets the dialog window accept text input for the custom
		// layout's fields.
		alertDialog.setView(new EditText(context));
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.library_showwindow);
		LinearLayout library_attrPriceEditLayout = (LinearLayout) window
				.findViewById(R.id.library_attrPriceEditLayout);
		LinearLayout library_showwindowLayout = (LinearLayout) window
				.findViewById(R.id.library_showwindowLayout);
		LinearLayout library_ll = (LinearLayout) window
				.findViewById(R.id.library_ll);
		LinearLayout library_attrEditLL = (LinearLayout) window
				.findViewById(R.id.library_attrEditLL);
		final EditText library_attrEdit = (EditText) window
				.findViewById(R.id.library_attrEdit);
		final EditText library_attrPriceEdit = (EditText) window
				.findViewById(R.id.library_attrPriceEdit);
		TextView cancle = (TextView) window
				.findViewById(R.id.library_attrEdit_cancle);
		TextView confirm = (TextView) window
				.findViewById(R.id.library_attrEdit_confirm);
		library_showwindowLayout.setBackgroundColor(Color.parseColor("#dddddd"));
		library_attrEditLL.setVisibility(View.VISIBLE);
		library_ll.setVisibility(View.GONE);
		// Every mode shows the current quantity as a hint; mode 1 also fills in the quantity and
		// price and shows the price field.
		library_attrEdit.setHint(num);
		if (n == 1) {
			library_attrEdit.setText(num);
			// Drops the first and last character of the price, so a 7-character price keeps its
			// middle 5.
			library_attrPriceEdit.setText(price.substring(1, price.length() - 1));
			library_attrPriceEditLayout.setVisibility(View.VISIBLE);
		}

		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String st = library_attrEdit.getText().toString();
				String stp = library_attrPriceEdit.getText().toString();
				// Mode 1 sends the new quantity and price straight to ShopOrderTO, without the
				// minimum check.
				if (n == 1) {
					ShopOrderTO.instance.changeOrderNum(goods_id,
							supplier_num, st, stp);
				} else {
					// 数量按数值与最低起售量比较，无法解析时按字符串比较
					boolean enough;
					try {
						// Example: with supplier_num "10", st "12" passes; st "5" fails and shows
						// the minimum-quantity toast; st "0" fails even with a minimum of 0,
						// because the count must be at least 1.
						int count = Integer.parseInt(st);
						enough = count >= Integer.parseInt(supplier_num) && count >= 1;
					} catch (NumberFormatException e) {
						enough = st.compareTo(supplier_num) >= 0 && st.compareTo("1") >= 0;
					}
					if (enough) {
						// Modes 2, 3 and 4 update the matching screen's row if that screen is open
						// and set the tab label to the quantity; any other mode only records the
						// selection.
						if (n == 2 && Classificationcontent.Instance != null) {
							Classificationcontent.Instance.changeNum(st,
									position);
							myapp.getTabmsg().setText(st);
						}
						if (n == 3 && ZXingCodeActivity.Instance != null) {
							ZXingCodeActivity.Instance.changeNum(st, position);
							myapp.getTabmsg().setText(st);
						}
						if (n == 4 && PersonStoreRight.Instance != null) {
							PersonStoreRight.Instance.changeNum(st, position);
							myapp.getTabmsg().setText(st);
						}
						// The selection is keyed by goods_id, so editing the same goods again
						// replaces the earlier entry; infoCart later sends and clears these
						// entries.
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("spec", attrId);
						map.put("goods_id", goods_id);
						map.put("number", st);
						AddressData.classSet.add(goods_id);
						AddressData.classGoodsMap.put(goods_id, map);
					} else {
						Toast.makeText(HomePageActivity.this,
								"该商品最低起售量为" + supplier_num + "件",
								Toast.LENGTH_SHORT).show();
					}
				}
				// The dialog closes after confirm in every case, even when the minimum check
				// fails.
				alertDialog.dismiss();
			}
		});
	}

	
	/**
	 * 选择地址返回的值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case 1:
		/* 首页选择地址 */
			if (resultCode == RESULT_OK) {
				String c_address = data.getStringExtra("c_address");
				
				/* 省 */
				String c_province = data.getStringExtra("c_province");
				/* 市 */
				String c_city = data.getStringExtra("c_city");
				/* 区 */
				String c_district = data.getStringExtra("c_district");
				/* 详细地址 */
				String stadd = data.getStringExtra("stadd");
				/* 省级数组 */
				String[][] province = ProviceData.Provice;
				/* 返回的省 名字  */
				String provinceN = "";
				/* 返回的市 名字  */
				String cityN = "";
				/* 返回的省 ID */
				String c_provinceId = null;
				/* 返回的市 ID */
				String c_cityId = null;
				/* 返回的区 ID */
				String c_districtId = null;
				
				// The first province whose name appears in c_province wins. provinceN holds it, or
				// the last province when none matched, and chooses the city list below.
				for (int i = 0, pSize = province.length; i < pSize; i++){
					String provinceName = province[i][0];

					provinceN = provinceName;
					if (c_province.contains(provinceName)) {
						c_provinceId = province[i][1];
						break;
					}
				}

				String [] cities = mCitisDatasMap.get(provinceN);
				String matchedCity = null;
				for (int i = 0; i < cities.length; i++) {
					String cityPart = cities[i];
					
					cityN = cityPart;
					int c_end = 0;
					// City names of 1 or 2 characters are compared whole; 3 characters keep 2,
					// longer names keep 3. For example 广州市 becomes 广州 and 哈尔滨市 becomes 哈尔滨.
					if (cityPart.length() > 2) {
						if (cityPart.length() ==3) {
							c_end = 2;
						}
						if (cityPart.length() >3) {
							c_end = 3;
						}
						cityPart = cityPart.substring(0, c_end);
					}
					
					// A hit in the city field wins and stops the loop. A hit found only in the
					// detailed address is kept but the search goes on, so a later hit in either
					// place replaces it. cityN ends as the matched name, or as the last name
					// examined when nothing matched.
					if (c_city.contains(cityPart)) {
						c_cityId = mCitisDatasMapid.get(cityN);
						matchedCity = cityN;
						break;
					}else{
						if(stadd.contains(cityPart)){
							c_cityId = mCitisDatasMapid.get(cityN);
							matchedCity = cityN;
						}
					}
				}
				if (matchedCity != null) {
					cityN = matchedCity;
				}
				
				String [] districts = mDistrictDatasMap.get(cityN);
				// Districts use a longer prefix: 3 characters keep 2, 4 keep 3, and more than 4
				// keep 4. For example 朝阳区 becomes 朝阳 and 浦东新区 becomes 浦东新. The district id is
				// looked up under cityN, so it follows the matched city.
				for (int i = 0; i < districts.length; i++){
					String districtPart = districts[i];
					String districtN = districtPart;
					int d_end = 0;
					if(districtPart.length() > 2){
						if(districtPart.length() == 3){
							d_end = 2;
						}
						if(districtPart.length() == 4){
							d_end = 3;
						}
						if(districtPart.length() > 4){
							d_end = 4;
						}
						districtPart = districtPart.substring(0, d_end);
					}
					
					// As with cities, a hit in c_district stops the loop, while a hit only in
					// stadd is kept and the search goes on.
					if (c_district.contains(districtPart)) {
						c_districtId = mZipcodeDatasMapMap.get(cityN).get(districtN);
						break;
					}else{
						if(stadd.contains(districtPart)){
							c_districtId = mZipcodeDatasMapMap.get(cityN).get(districtN);
						}
					}
				}
				
				// The title shows the full returned address, not the district name the popup would
				// show.
				titlecity.setText(c_address); 
				// Saved under the keys init_view reads at the next start; locationCitys gets the
				// full c_city, which init_view trims of 市.
				cityID = c_districtId;
				edtior.putString(
						"CityId", cityID);
				edtior.putString(
						"locationCity", c_district);
				edtior.putString(
						"locationCitys", c_city);
				edtior.commit();
				Log.i("out", c_provinceId +"-"+c_cityId+"-"+c_districtId);
				// Same reload order as the popup's confirm: clear the board, fetch the carousel,
				// post message 1, scroll to the top.
				llAdvertiseBoard.removeAllViews();
				getImgUrl();
				MyThreadPool.submit(new Runnable() {
					@Override
					public void run() {
						Message message = new Message();
						message.what = 1;
						mHandler.sendMessage(message);
					}
				});
				homeScrollView.smoothScrollTo(0, 0);
			}
			break;

		default:
			break;
		}
	}

}
