/*
 * Shows one recipe item in read-only detail form, or, when no usable item id is passed, a create
 * form for a new item with photos, category, brand, prices, stock and a sharing choice. onCreate
 * picks the mode, then fenLeiData loads the category tree, supplier categories and brands and
 * posts message 5, whose handler fills the spinners and starts orderDatajson to copy the saved
 * item into the form. orderDatajson then posts messages 1 to 3 so the zhuliao, peiliao and gongyi
 * lists are drawn on the main thread. Background threads and Volley replies reach the views
 * through mHandler's what codes 1 to 7. Photos flow from onActivityResult into getImg, which
 * appends to three index-aligned lists that the grid's delete button trims together and that
 * submitData joins into the create request.
 */
package com.daldetor.gongxiao.page.caipu;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.FileUtils;
import com.daldetor.gongxiao.httpdate.MyThreadPool;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.Bean.ClassificationGoodsBean;
import com.daldetor.gongxiao.page.CustomGridView;
import com.daldetor.gongxiao.page.LoginActivity;
import com.daldetor.gongxiao.page.SoftKeyboardStateHelper;
import com.daldetor.gongxiao.page.SoftKeyboardStateHelper.SoftKeyboardStateListener;
import com.daldetor.gongxiao.page.SpAccountListview;
import com.daldetor.gongxiao.page.addgood.GoodZuoLiaoBean;
import com.daldetor.gongxiao.page.addgood.GoodsAddAdapter;
import com.daldetor.gongxiao.page.addgood.GoodsAddRankAdapter;
import com.daldetor.gongxiao.page.addgood.GoodsZhuPeiAddActivity;
import com.daldetor.gongxiao.page.addgood.GoodsZhuPeiManageActivity;
import com.daldetor.gongxiao.page.addgood.GoodsZuofaAddActivity;
import com.daldetor.gongxiao.page.addgood.GoodsZuofaManageActivity;
import com.daldetor.gongxiao.page.addgood.GoodsZuofaManageAdapter;
import com.daldetor.gongxiao.page.collarTask.PhotoActivity;
import com.daldetor.gongxiao.page.slideshow.Advertisements2;
import com.daldetor.gongxiao.page.slideshow.RequestManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Acts as its own click listener for most buttons and as the keyboard-state listener registered in
 * initView, so onClick and onSoftKeyboardClosed are entered from those registrations.
 */
@SuppressLint("InflateParams")
public class CaiPuCreateShouBianActivity extends BaseActivity implements OnClickListener,
		SoftKeyboardStateListener {

	/**
	 * Static handle set in onCreate; the goodsEditJson callback reaches mSetNum through it. It
	 * points at the most recently created instance, so a second open copy replaces the first.
	 */
	public static CaiPuCreateShouBianActivity instance;
	/** 拍照 */
	private int TAKE_PICTURE = 1;
	/** 从图库选择 */
	private int RESULT_LOAD_IMAGE = 2;
	/** 裁剪照片 */
	private int CUT_PHOTO_REQUEST_CODE = 3;
	/**
	 * Set by doPhoto just before the camera starts. imagePath holds the same file's path, and
	 * onActivityResult decodes that path once the camera returns RESULT_OK.
	 */
	private Uri photoUri;
	private String imagePath;
	private GridAdaptero imgAdapter;
	/**
	 * Bitmaps shown in the photo grid, in the order they were added. Index i here, index i in
	 * imggumbList and index i in PhotoActivity.bitmap3 describe the same photo. getImg appends to
	 * all three and the grid's delete button removes the same index from all three, so they must
	 * always change together.
	 */
	private List<Bitmap> imgListBitmap = new ArrayList<Bitmap>();
	/**
	 * doc, elements and newHtmlContent are written on the worker thread in webview() and read by
	 * handler case 6 after that thread posts message 6.
	 */
	private Document doc;
	private Elements elements;
	private String newHtmlContent;
	private WebView mWebView;
	/**
	 * One map per saved photo, with key idname holding its file name. submitData joins these names
	 * for goods_gallery and uses the first as goods_thumb. The create button refuses to submit
	 * while the list is empty.
	 */
	private List<Map<String, Object>> imggumbList = new ArrayList<Map<String, Object>>();
	private String imgUrlpath;
	private CustomGridView goods_add_morepic;
	// 上传多个图片名字
	private String imgName;
	private TextView editNum, editNum2;
	private EditText editContent, editContent2;
	private LinearLayout top_hide_linear, bottom_hide_linear;
	/**
	 * Second- and third-level columns of the category popup. They are kept as fields because the
	 * click handlers created in getData2 refill them after showChoicePicWindow has already
	 * returned.
	 */
	private LinearLayout class02Layout = null, class03Layout = null;
	// 定义三个级联分类的集合
	private List<ClassificationGoodsBean> classList;
	private Button doPhotoClick, PhotoClick, cancelClick;
	/**
	 * The first- and second-level entries currently drawn in the highlight colour. A new click
	 * turns the previous one back to grey before highlighting itself.
	 */
	private TextView textTrue01, textTrue02;
	private PopupWindow popupWindow;
	private View view;
	private ImageView add_fengmian, goods_edit_arrow;
	private Spinner goods_add_brand, goods_add_threefenlei, goods_add_twofenlei;

	/**
	 * Created while the activity is constructed on the main thread, so every case may touch views.
	 * Codes 1 to 3 refresh the zhuliao, peiliao and gongyi lists, 4 reloads rank prices, 5 fills
	 * the spinners, 6 shows the fetched detail page and 7 sets up the collect checkbox.
	 */
	private Handler mHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				changeLayout1();
				break;
			case 2:
				changeLayout2();
				break;
			case 3:
				changeLayout3();
				break;
			case 4: // 根据售价获取等级信息
				goodsEditJson();
				break;
			case 5:
				changeLayout5();
				break;
			case 6: // webview
				// Case 6 is only posted after a successful fetch, so elements is set by this
				// point. The placeholder text appears only when the page had no img tags and
				// produced empty HTML. Otherwise the WebView built in webview() is loaded with the
				// rewritten HTML and attached.
				if (elements.toString().equals("")
						&& newHtmlContent.toString().equals("")) {
					TextView tv = new TextView(CaiPuCreateShouBianActivity.this);
					tv.setTextColor(Color.parseColor("#333333"));
					tv.setTextSize(16f);
					tv.setText("暂无相关详情");
					weblayout.addView(tv);
				} else {
					if (mWebView != null) {
						mWebView.loadDataWithBaseURL(null, newHtmlContent,
								"text/html", "utf-8", null);
						weblayout.addView(mWebView);
					}
				}
				break;
			case 7:
				collection();
				break;
			default:
				break;
			}
		}
	};

	private LinearLayout lienar_hide_xiangce, bianji_linear,
			suggest_linear, goodedit_nameclick,
			webbianji_linear;
	/**
	 * Values copied from the launching intent in onCreate. daiBianji equal to bj changes which
	 * prices orderDatajson shows, ifshoucang equal to sc makes leaving refresh the collect list,
	 * and daiBianji, DAIBIAN and ShouBian are forwarded unchanged by newXinCaipin.
	 */
	private String good_ID, jiafeiType, daiBianji, DAIBIAN, ShouBian, cityID,
			ifshoucang, kcNum;
	private TextView title_caipu, goodedit_collect, addsure,
			good_zhizuoshijian, goods_add_totalfenlei, goodedit_shoucang;
	private SpAccountListview goodsedit_zhu, goodedit_pei_lv, goodsedit_zuofa;
	private LinearLayout weblayout;

	private CheckBox collectionBox;
	/**
	 * adapter2 and adapterbrand are created once in changeLayout5 and later searched by
	 * orderDatajson to select the saved supplier category and brand.
	 */
	private ArrayAdapter<String> adapter1, adapter2, adapterbrand;
	private String[] dianneiID;
	private String[] diannei, brandArray;
	/**
	 * Index matches the spinner position. Entry 0 holds the -1 id of the leading prompt row and
	 * entry k holds the id of row k, so a selected position can be looked up directly when
	 * building a request.
	 */
	private List<Map<String, Object>> listdianneiToId, listbrandToId;
	private String[] brandArrayID;
	private String showPinpai, showDiannei, showFenlei;
	/**
	 * Row counts of the supplier-category and brand spinners, copied in changeLayout5. While they
	 * are 0, orderDatajson skips the selection search and so does not read adapters that do not
	 * exist yet.
	 */
	private int fenLeiNum = 0, brandNum = 0, fenLeiNumDiannei = 0;
	/**
	 * Set by the selling-price watcher on every change and cleared when goodsEditJson finishes.
	 * onSoftKeyboardClosed re-queries rank prices only while it is true.
	 */
	private boolean priceBoo = false;
	private RadioButton sh_ok, sh_no;
	/**
	 * Selling price text sent as shop_price in the rank-price request. It is updated by the price
	 * watcher and by orderDatajson.
	 */
	private String sjPrice;
	/**
	 * Grid column width in density-independent pixels. gridInit multiplies it by the screen
	 * density, so 80 becomes 240 physical pixels on a density-3.0 screen.
	 */
	private float pixel = 80;
	/**
	 * Rank ids whose per-rank price goes into the submitted user_rank array. submitData and
	 * fabuClick pair each id with the matching entry of mList.
	 */
	public Set<String> mSetNum = new HashSet<String>();
	/**
	 * Holds the tag of the radio button confirmed in the making-time dialog.
	 */
	private String reminding_time = "0";
	private View suggest_linear_view;

	private LinearLayout llAdvertiseBoard;
	private SpAccountListview goods_add_rank_lv;
	/**
	 * mAdapter is built on the first showListView call and only updated after that. mList holds
	 * the last rank list parsed by goodsEditJson.
	 */
	private GoodsAddRankAdapter mAdapter;
	private List<ClassificationGoodsBean> mList;
	/**
	 * Collects image URLs for the slideshow. imageLunbo appends to it and hands it to
	 * advertisements2.
	 */
	private JSONArray advertiseArray = new JSONArray();
	private Advertisements2 advertisements2;
	private LayoutInflater inflater;
	private TextView top_right_tv;
	// 标签适配器
	private GoodsAddAdapter adapterZhu, adapterPei;
	private GoodsZuofaManageAdapter adapterZuofa;
	/**
	 * Filled by orderDatajson and drawn by changeLayout1 to 3. setChangeData clears them before a
	 * reload, because orderDatajson only appends.
	 */
	private List<GoodZuoLiaoBean> listZhu = new ArrayList<GoodZuoLiaoBean>(),
			listPei = new ArrayList<GoodZuoLiaoBean>(),
			listZuofa = new ArrayList<GoodZuoLiaoBean>();
	private String makingTimeText;
	/**
	 * Two-decimal format for the computed market price. For example, 12.5 × 1.1 shows as 13.75 and
	 * 10 × 1.1 shows as 11.00.
	 */
	private DecimalFormat decformat = new DecimalFormat("#0.00");
	/**
	 * Sent as supplier_status by fabuClick.
	 */
	private String baocunFabu = "2";

	/**
	 * Sharing flag sent as is_shared. It starts at 1 and follows the last tapped sharing radio
	 * button.
	 */
	private String ifShare;

	/**
	 * Reads the launch extras, binds the views and then chooses the mode. A usable good_ID gives
	 * the detail layout with slideshow, web detail and no create button; anything else gives the
	 * create layout. Both modes then request category data, build the photo grid and queue the
	 * collect-box setup.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_caipu_create);
		AppClose.getInstance().addActivity(this);
		// Each extra is dereferenced with toString(), so a caller must supply all six. If one is
		// missing, the call throws before the screen is built.
		good_ID = getIntent().getStringExtra("good_ID").toString();
		jiafeiType = getIntent().getStringExtra("jiafeiType").toString();
		daiBianji = getIntent().getStringExtra("daibianji").toString();
		DAIBIAN = getIntent().getStringExtra("DAIBIAN").toString();
		ifshoucang = getIntent().getStringExtra("ifshoucang").toString();
		ShouBian = getIntent().getStringExtra("ShouBian").toString();
		ifShare = "1";
		// A missing CityId falls back to "0". The value is sent as cityid in the collect and
		// slideshow requests.
		cityID = prefCityIds.getString("CityId", "0");
		// Set before any request starts, so the goodsEditJson callback can reach mSetNum through
		// instance.
		instance = this;

		initView();
		RequestManager.init(this);
		inflater = LayoutInflater.from(this);
		// The slideshow helper is created in both modes, but only detail mode fills it, through
		// imageLunbo.
		advertisements2 = new Advertisements2(this, true, inflater, 1 * 1000);
		// Both an empty string and the literal text null select create mode.
		if (!"".equals(good_ID) && !"null".equals(good_ID)
				&& good_ID != null) {
			title_caipu.setText("菜谱详情");
			llAdvertiseBoard.setVisibility(View.VISIBLE);
			lienar_hide_xiangce.setVisibility(View.GONE);
			addsure.setVisibility(View.GONE);
			imageLunbo();
			System.out.println("加工类型" + jiafeiType);
			// A jiafeiType of 0 hides the bottom block; any other value shows it.
			if ("0".equals(jiafeiType)) {
				bottom_hide_linear.setVisibility(View.GONE);
			} else {
				bottom_hide_linear.setVisibility(View.VISIBLE);
			}
			top_hide_linear.setVisibility(View.VISIBLE);
			goods_edit_arrow.setVisibility(View.GONE);
			top_right_tv.setVisibility(View.GONE);
			goodedit_nameclick.setClickable(false);
			bianji_linear.setVisibility(View.GONE);
			editNum2.setVisibility(View.GONE);
			webbianji_linear.setVisibility(View.VISIBLE);
			// Starts the background page fetch. The WebView is attached later, by handler case 6.
			webview();
		} else {
			title_caipu.setText("新建菜谱");
			llAdvertiseBoard.setVisibility(View.GONE);
			lienar_hide_xiangce.setVisibility(View.VISIBLE);
			addsure.setVisibility(View.VISIBLE);
			top_hide_linear.setVisibility(View.GONE);
			goods_edit_arrow.setVisibility(View.VISIBLE);
			top_right_tv.setVisibility(View.VISIBLE);
			goodedit_nameclick.setClickable(true);
		}
		fenLeiData();
		gridInit();
		// The thread only posts message 7. collection() therefore runs on the main thread after
		// onCreate has returned, when every view is bound.
		new Thread() {
			public void run() {
				Message message = new Message();
				message.what = 7;
				mHandler.sendMessage(message);
			}
		}.start();

	}

	/**
	 * Downloads the item's detail page with Jsoup on a new thread, with a 6 second timeout. Every
	 * img tag is set to full width and automatic height so images fit the screen. The rewritten
	 * HTML is stored and message 6 is posted, so the view work happens on the main thread.
	 */
	private void webview() {
		final String url = AddressData.URLheadS2 + "index.php?c=goods&a=goods&id="
				+ good_ID + "&info=1";
		System.out.println("网页" + url);
		// Created with the application context and held in mWebView until case 6 adds it to
		// weblayout.
		mWebView = new WebView(getApplicationContext());
		new Thread(new Runnable() {
			public void run() {
				try {
					doc = Jsoup.connect(url).timeout(6000).get();
					// A page containing the text Deprecated or Warning is dropped. Nothing is
					// stored and message 6 is not posted, so the detail area stays empty.
					if (!doc.toString().contains("Deprecated")
							&& !doc.toString().contains("Warning")) {
						elements = doc.getElementsByTag("img");// 获取document中所有的img标签
						for (Element element : elements) {
							element.attr("width", "100%").attr("height", "auto");// 设置每个img标签自适应屏幕大小
						}
						newHtmlContent = doc.toString();
						// The post goes through the thread pool to mHandler. The handler, not the
						// pool, determines which thread runs the view code.
						MyThreadPool.submit(new Runnable() {

							@Override
							public void run() {
								Message message = new Message();
								message.what = 6;
								mHandler.sendMessage(message);
							}
						});
					}
				} catch (IOException e) {
					// A network failure or timeout is only logged. No message is posted, so
					// neither the placeholder nor the page appears.
					e.printStackTrace();
				} catch (ExceptionInInitializerError e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Binds the collect checkbox. With a stored user_id it asks the server whether this user has
	 * collected the item and shows the answer in the checkbox and both status labels. It then
	 * wires the checkbox to send the toggle request. Without a user_id the status query is
	 * skipped, and tapping the box opens the login screen instead.
	 */
	private void collection() {
		// 收藏
		collectionBox = (CheckBox) findViewById(R.id.collectionBox);
		if (!sps.getString("user_id", "").equals("")) {
			String url = AddressData.URLhead + "index.php?c=goods&a=collect&id="
					+ good_ID + "&uid=" + sps.getString("user_id", "")
					+ "&cityid=" + cityID + "&is_attention=1";
			JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
					url, null, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								// Only the string true counts as collected; any other value is
								// shown as not collected.
								if (response.getJSONObject("data").getString(
										"collect").equals("true")) {
									collectionBox.setChecked(true);
									goodedit_shoucang.setText("已收藏");
									goodedit_collect.setText("已收藏");
								} else {
									collectionBox.setChecked(false);
									goodedit_shoucang.setText("未收藏");
									goodedit_collect.setText("未收藏");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					});
			request.setTag("collection2");
			Myapplication.getHttpQueues().add(request);
		}
		// The listener is attached even when the status query was skipped, so taps are handled in
		// both login states.
		collectionBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!sps.getString("user_id", "").equals("")) {
					String url2 = AddressData.URLhead
							+ "index.php?c=goods&a=addcollect&id=" + good_ID
							+ "&uid=" + sps.getString("user_id", "")
							+ "&cityid=" + cityID + "&is_attention=1";
					// Both branches send the same addcollect URL and show the server's
					// errorMessage. The checkbox state itself is not part of the request, so the
					// server decides the resulting collect state.
					if (collectionBox.isChecked()) {
						JsonObjectRequest request = new JsonObjectRequest(
								Request.Method.GET, url2, null,
								new Response.Listener<JSONObject>() {
									@Override
									public void onResponse(JSONObject response) {
										try {
											Toast.makeText(
													CaiPuCreateShouBianActivity.this,
													response.getString("errorMessage"),
													2000).show();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(
											VolleyError error) {
									}
								});
						request.setTag("collection");
						Myapplication.getHttpQueues().add(request);
					} else {
						JsonObjectRequest request = new JsonObjectRequest(
								Request.Method.GET, url2, null,
								new Response.Listener<JSONObject>() {
									@Override
									public void onResponse(JSONObject response) {
										try {
											Toast.makeText(
													CaiPuCreateShouBianActivity.this,
													response.getString("errorMessage"),
													Toast.LENGTH_SHORT).show();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(
											VolleyError error) {
									}
								});
						request.setTag("collection");
						Myapplication.getHttpQueues().add(request);
					}
				} else {
					// Not logged in: opens the login screen with this item id and the cartlogin
					// marker, then finishes this screen.
					Intent in = new Intent();
					in.putExtra("goodsID", good_ID);
					in.putExtra("cartlogin", "cartlogin");
					in.setClass(CaiPuCreateShouBianActivity.this,
							LoginActivity.class);
					startActivity(in);
					finish();
				}
			}
		});
	}

	/**
	 * Binds every view and installs the text watchers, the sharing radio listeners and the click
	 * handlers. It then removes focus from all inputs and clickability from the spinners, the
	 * category field and the radio buttons, so in both modes the form starts with the inputs
	 * non-focusable and shows values set from code.
	 */
	private void initView() {
		top_hide_linear = (LinearLayout) findViewById(R.id.top_hide_linear);
		bottom_hide_linear = (LinearLayout) findViewById(R.id.bottom_hide_linear);
		goods_edit_arrow = (ImageView) findViewById(R.id.goods_edit_arrow);
		goods_edit_arrow.setBackgroundResource(R.drawable.arrow);
		LinearLayout addgood_fengmian = (LinearLayout) findViewById(R.id.addgood_fengmian);
		llAdvertiseBoard = (LinearLayout) this
				.findViewById(R.id.llAdvertiseBoard2);
		top_right_tv = (TextView) findViewById(R.id.top_right_tv);
		lienar_hide_xiangce = (LinearLayout) findViewById(R.id.lienar_hide_xiangce);
		suggest_linear_view = (View) findViewById(R.id.suggest_linear_view);
		suggest_linear = (LinearLayout) findViewById(R.id.suggest_linear);
		goods_add_morepic = (CustomGridView) findViewById(R.id.goods_add_morepic);
		goods_add_rank_lv = (SpAccountListview) findViewById(R.id.goods_add_rank_lv);
		editContent = (EditText) findViewById(R.id.patrolshop_managedailyedit_editContent);
		editNum = (TextView) findViewById(R.id.patrolshop_managedailyedit_editNum);
		editContent2 = (EditText) findViewById(R.id.patrolshop_managedailyedit_editContent2);
		editNum2 = (TextView) findViewById(R.id.patrolshop_managedailyedit_editNum2);
		add_fengmian = (ImageView) findViewById(R.id.add_fengmian);
		goods_add_shoujia = (EditText) findViewById(R.id.goods_add_shoujia);
		goods_add_shichang = (EditText) findViewById(R.id.goods_add_shichang);
		goods_add_kucun = (EditText) findViewById(R.id.goods_add_kucun);
		goods_add_caigou = (EditText) findViewById(R.id.goods_add_caigou);
		goods_add_suggest = (EditText) findViewById(R.id.goods_add_suggest);
		goods_add_totalfenlei = (TextView) findViewById(R.id.goods_add_totalfenlei);
		goods_add_twofenlei = (Spinner) findViewById(R.id.goods_add_fenlei);
		goods_add_threefenlei = (Spinner) findViewById(R.id.goods_add_threefenlei);
		goods_add_brand = (Spinner) findViewById(R.id.goods_add_brand);
		// The stock field uses a digits-only keyboard. Text set from code is not filtered by this.
		goods_add_kucun.setInputType(InputType.TYPE_CLASS_NUMBER);
		weblayout = (LinearLayout) findViewById(R.id.goodswebView1);
		bianji_linear = (LinearLayout) findViewById(R.id.bianji_linear);
		webbianji_linear = (LinearLayout) findViewById(R.id.webbianji_linear);
		// Defaults to the editable-description layout. onCreate swaps these three views in detail
		// mode.
		bianji_linear.setVisibility(View.VISIBLE);
		editNum2.setVisibility(View.VISIBLE);
		webbianji_linear.setVisibility(View.GONE);

		sh_ok = (RadioButton) findViewById(R.id.sh_ok);
		// Tapping a sharing option only updates ifShare. The create button tests the checked state
		// of the two buttons, not ifShare.
		sh_ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ifShare = "1";
			}
		});
		sh_no = (RadioButton) findViewById(R.id.sh_no);
		sh_no.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ifShare = "0";
			}
		});
		title_caipu = (TextView) findViewById(R.id.title_caipu);
		goodedit_shoucang = (TextView) findViewById(R.id.goodedit_shoucang);
		goodedit_shoucang.setOnClickListener(this);
		goodedit_shoucang.setVisibility(View.GONE);
		addgood_fengmian.setOnClickListener(this);
		// Registers this activity for keyboard open and close events on the scroll view.
		// onSoftKeyboardClosed uses the close event to reload rank prices after a price change.
		SoftKeyboardStateHelper softkeyboard = new SoftKeyboardStateHelper(
				findViewById(R.id.uc_order1sv));
		softkeyboard.addSoftKeyboardStateListener(this);

		goods_add_shoujia.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			// Every change sets priceBoo. When the text parses as a number, the market price is
			// filled with 110% of it, so 8 becomes 8.80. Text that does not parse, such as a lone
			// dot, is ignored and the market price keeps its last value.
			@Override
			public void afterTextChanged(Editable s) {
				priceBoo = true;
				sjPrice = s.toString();
				if (!"".equals(sjPrice) && !"null".equals(sjPrice)
						&& sjPrice != null) {
					try {
						Double getDouble = Double.valueOf(sjPrice) * 1.1;
						String formatZhi = decformat.format(getDouble);
						getDouble = Double.valueOf(sjPrice) * 1.1;
						formatZhi = decformat.format(getDouble);
						goods_add_shichang.setText(formatZhi);
					} catch (NumberFormatException e) {
					}
				}
			}
		});
		goods_add_kucun.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Keeps the stock text that submitData and fabuClick send. setText from
				// orderDatajson also passes through this watcher, so the loaded stock is captured
				// without any typing.
				kcNum = s.toString();
			}
		});

		editContent.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			// Input longer than 1000 characters is cut back to its first 1000 characters.
			public void afterTextChanged(Editable s) {
				if (s.length() > 1000) {
					s.delete(1000, s.length());
				}
				// The counter shows the length after any trimming. For example, 1003 pasted
				// characters are cut to 1000 and the label reads 1000/1000.
				editNum.setText(s.length() + "/1000");
			}
		});
		editContent2.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			// The description counter is display only. Unlike the name field, this text is not cut
			// at 1000 characters.
			public void afterTextChanged(Editable s) {
				editNum2.setText(s.length() + "/1000");
			}
		});

		ImageButton back_fanhui = (ImageButton) findViewById(R.id.order_back);
		TextView view = (TextView) findViewById(R.id.goodedit_name);
		goodedit_nameclick = (LinearLayout) findViewById(R.id.goodedit_nameclick);
		TextView view1 = (TextView) findViewById(R.id.goodedit_short);
		LinearLayout goodedit_zhuliaoclick = (LinearLayout) findViewById(R.id.goodedit_zhuliaoclick);
		goodsedit_zhu = (SpAccountListview) findViewById(R.id.goodsedit_zhu_gva);
		LinearLayout goodedit_peiliaoclick = (LinearLayout) findViewById(R.id.goodedit_peiliaoclick);
		goodedit_pei_lv = (SpAccountListview) findViewById(R.id.goodedit_pei_lv);
		LinearLayout gotoadd_peiliao = (LinearLayout) findViewById(R.id.gotoadd_peiliao);
		LinearLayout goodedit_zuofaclick = (LinearLayout) findViewById(R.id.goodedit_zuofaclick);
		goodsedit_zuofa = (SpAccountListview) findViewById(R.id.goodsedit_zuofa);
		LinearLayout gotoadd_zuofa = (LinearLayout) findViewById(R.id.gotoadd_zuofa);
		goodedit_tips = (EditText) findViewById(R.id.goodedit_tips);
		LinearLayout goodedit_times = (LinearLayout) findViewById(R.id.goodedit_times);
		LinearLayout goodedit_biaoqian = (LinearLayout) findViewById(R.id.goodedit_biaoqian);
		goodedit_collect = (TextView) findViewById(R.id.goodedit_collect);
		TextView goodedit_fabu = (TextView) findViewById(R.id.goodedit_fabu);
		good_zhizuoshijian = (TextView) findViewById(R.id.good_zhizuoshijian);
		addsure = (TextView) findViewById(R.id.addsure);
		LinearLayout goods_add_zhulinear = (LinearLayout) findViewById(R.id.goods_add_zhulinear);
		goodedit_collect.setText("收藏");
		goodedit_fabu.setText("编辑");
		// Opens the category popup in mode 1.
		goods_add_totalfenlei.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showChoicePicWindow(v, 1);
			}
		});

		addsure.setOnClickListener(this);
		back_fanhui.setOnClickListener(this);
		goodedit_nameclick.setOnClickListener(this);

		// Hidden in both modes; onCreate does not show them again.
		goods_add_zhulinear.setVisibility(View.GONE);
		goodedit_zhuliaoclick.setVisibility(View.GONE);
		goodedit_peiliaoclick.setVisibility(View.GONE);
		gotoadd_peiliao.setVisibility(View.GONE);
		goodedit_zuofaclick.setVisibility(View.GONE);
		gotoadd_zuofa.setVisibility(View.GONE);
		goodedit_biaoqian.setOnClickListener(this);
		goodedit_collect.setOnClickListener(this);
		goodedit_fabu.setOnClickListener(this);

		// Focus is removed from every input so no keyboard opens on them. The form shows values
		// written by orderDatajson instead of typed input.
		editContent.setFocusable(false);
		editContent.setFocusableInTouchMode(false);
		editContent2.setFocusable(false);
		editContent2.setFocusableInTouchMode(false);
		goodedit_tips.setFocusable(false);
		goodedit_tips.setFocusableInTouchMode(false);
		goods_add_shoujia.setFocusable(false);
		goods_add_shoujia.setFocusableInTouchMode(false);
		goods_add_shichang.setFocusable(false);
		goods_add_shichang.setFocusableInTouchMode(false);
		goods_add_kucun.setFocusable(false);
		goods_add_kucun.setFocusableInTouchMode(false);
		goods_add_caigou.setFocusable(false);
		goods_add_caigou.setFocusableInTouchMode(false);
		goods_add_suggest.setFocusable(false);
		goods_add_suggest.setFocusableInTouchMode(false);
		goods_add_twofenlei.setFocusable(false);
		goods_add_twofenlei.setClickable(false);
		goods_add_threefenlei.setFocusable(false);
		goods_add_threefenlei.setClickable(false);
		goods_add_brand.setFocusable(false);
		goods_add_brand.setClickable(false);
		// setOnClickListener turns clickability on, so these setClickable(false) calls only take
		// effect because they run after the listeners above were attached.
		goods_add_totalfenlei.setFocusable(false);
		goods_add_totalfenlei.setClickable(false);
		sh_ok.setFocusable(false);
		sh_ok.setClickable(false);
		sh_no.setFocusable(false);
		sh_no.setClickable(false);
	}

	/** 一、GridView的初始化 */
	private void gridInit() {
		// 初始化GridView
		imgAdapter = new GridAdaptero(this);
		// Called again after every photo add or delete. It builds a fresh adapter, sets four
		// columns of 80 dp and reattaches the click handler. The trailing cell, whose position
		// equals the bitmap count, is the add button. With 2 photos, taps on cells 0 or 1 open
		// PhotoActivity at that index and a tap on cell 2 offers camera or gallery.
		imgAdapter.setSelectedPosition(0);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;

		LayoutParams params = goods_add_morepic.getLayoutParams();
		goods_add_morepic.setLayoutParams(params);
		goods_add_morepic.setColumnWidth((int) (pixel * density));
		goods_add_morepic.setNumColumns(4);
		goods_add_morepic.setAdapter(imgAdapter);
		goods_add_morepic.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				if (position == imgListBitmap.size()) {
					// Adding a photo needs mounted external storage, because doPhoto writes the
					// camera file there. Without it only a Toast is shown.
					String sdcardState = Environment.getExternalStorageState();

					if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
						showChoicePicWindow(itemView, 4);
					} else {
						Toast.makeText(getApplicationContext(),
								"sdcard已拔出，不能选择照片", Toast.LENGTH_SHORT).show();
					}

				} else {
					Intent intent = new Intent(CaiPuCreateShouBianActivity.this,
							PhotoActivity.class);
					// The tapped index is passed with sID 3. It is also the index of that photo in
					// PhotoActivity.bitmap3.
					intent.putExtra("ID", position);
					intent.putExtra("sID", 3);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 二、获取分类、店内分类和品牌数据 * */
	private void fenLeiData() {
		// Requests the category tree, supplier categories and brands for the current user.
		// parent_cat becomes classList with nested maps for the popup, and supplier_category and
		// brand become spinner arrays with a leading prompt row. Message 5 is posted at the end,
		// so changeLayout5 fills the spinners and starts orderDatajson. A JSONException anywhere
		// stops parsing, message 5 is never sent and the saved item is not loaded either.
		String url = AddressData.URLhead + "?c=goods&a=goods_add" + "&user_id="
				+ sps.getString("user_id", "");
		System.out.println("---添加商品分类和品牌url：" + url);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
				url, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							JSONObject data = response.getJSONObject("data");
							// 三级级联分类
							if (!data.getString("parent_cat").equals("")
									&& !data.getString("parent_cat").equals(
											"null")
									&& data.getString("parent_cat") != null) {
								// Reached only when parent_cat is neither empty nor the text null.
								// Otherwise classList stays null and the category popup opens with
								// no entries.
								JSONArray parent_cat = data
										.getJSONArray("parent_cat");
								classList = new ArrayList<ClassificationGoodsBean>();
								for (int i = 0; i < parent_cat.length(); i++) {
									ClassificationGoodsBean bean = new ClassificationGoodsBean();
									String cname = "";
									List<Map<String, Object>> second_cat_list = new ArrayList<Map<String, Object>>();
									// A first-level node whose second_cat is the text null keeps
									// its plain name and gets one placeholder child with an empty
									// cat_id. A node with children gets " >" appended to its name.
									if (!parent_cat.getJSONObject(i)
											.getString("second_cat")
											.equals("null")) {
										cname = parent_cat.getJSONObject(i)
												.getString("cat_name") + " >";
										JSONArray second_cat = parent_cat
												.getJSONObject(i).getJSONArray(
														"second_cat");
										for (int j = 0; j < second_cat.length(); j++) {
											Map<String, Object> map = new HashMap<String, Object>();
											String cname2 = "";
											// The same rule one level down. A missing three_cat
											// gives one placeholder third-level entry with an
											// empty cat_id, and that empty id tells getData2 the
											// second-level entry is itself the final choice.
											if (!second_cat.getJSONObject(j)
													.getString("three_cat")
													.equals("null")) {
												cname2 = second_cat
														.getJSONObject(j)
														.getString("cat_name")
														+ " >";
												List<Map<String, Object>> three_cat_list = new ArrayList<Map<String, Object>>();
												JSONArray three_cat = second_cat
														.getJSONObject(j)
														.getJSONArray(
																"three_cat");
												for (int k = 0; k < three_cat
														.length(); k++) {
													Map<String, Object> map3 = new HashMap<String, Object>();
													map3.put(
															"cat_id",
															three_cat
																	.getJSONObject(
																			k)
																	.getString(
																			"cat_id"));
													map3.put(
															"cat_name",
															three_cat
																	.getJSONObject(
																			k)
																	.getString(
																			"cat_name"));
													three_cat_list.add(map3);
												}
												map.put("three_cat",
														three_cat_list);
											} else {
												List<Map<String, Object>> three_cat_list = new ArrayList<Map<String, Object>>();
												Map<String, Object> map3 = new HashMap<String, Object>();
												map3.put("cat_id", "");
												map3.put("cat_name", "暂无三级分类");
												three_cat_list.add(map3);
												map.put("three_cat",
														three_cat_list);
												cname2 = second_cat
														.getJSONObject(j)
														.getString("cat_name");
											}
											map.put("cat_id", second_cat
													.getJSONObject(j)
													.getString("cat_id"));
											map.put("cat_name", cname2);
											second_cat_list.add(map);
										}

									} else {
										// This placeholder map has no three_cat key, so clicking
										// it in getData2 finds a null list and only changes the
										// highlight.
										Map<String, Object> map = new HashMap<String, Object>();
										map.put("cat_id", "");
										map.put("cat_name", "暂无二级分类");
										second_cat_list.add(map);
										cname = parent_cat.getJSONObject(i)
												.getString("cat_name");
									}
									bean.cat_id = parent_cat.getJSONObject(i)
											.getString("cat_id");
									bean.cat_name = cname;
									bean.second_cat = second_cat_list;
									classList.add(bean);
								}
							}
							if (!data.getString("supplier_category")
									.equals("")
									&& !data.getString(
											"supplier_category")
											.equals("null")
									&& data.getString(
											"supplier_category") != null) {
								JSONArray supplier_cat = data
										.getJSONArray("supplier_category");
								listdianneiToId = new ArrayList<Map<String, Object>>();
								// Both arrays are one longer than the server list, because row 0
								// is the prompt row with id -1.
								diannei = new String[supplier_cat.length() + 1];
								dianneiID = new String[supplier_cat.length() + 1];
								diannei[0] = "⊙请选择";
								dianneiID[0] = "-1";
								for (int i = 0; i < supplier_cat.length(); i++) {
									diannei[i + 1] = "⊙"
											+ supplier_cat.getJSONObject(i)
													.getString("cat_name");
									dianneiID[i + 1] = supplier_cat
											.getJSONObject(i).getString(
													"cat_id");
									// The loop stores dianneiID[i], one step behind the row it
									// just filled, and the add after the loop supplies the last
									// id. listdianneiToId therefore ends up as dianneiID[0..n].
									// With two categories A(7) and B(9), diannei is [prompt, ⊙A,
									// ⊙B], dianneiID is [-1, 7, 9] and the list holds -1, 7, 9,
									// matching spinner positions 0, 1, 2.
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("cat_id", dianneiID[i]);
									listdianneiToId.add(map);
								}
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("cat_id", dianneiID[supplier_cat
										.length()]);
								listdianneiToId.add(map);
							}
							if (!data.getString("brand").equals("")
									&& !data.getString("brand").equals(
											"null")
									&& data.getString("brand") != null) {
								JSONArray ja = data.getJSONArray("brand");
								listbrandToId = new ArrayList<Map<String, Object>>();
								brandArray = new String[ja.length() + 1];
								brandArrayID = new String[ja.length() + 1];
								brandArray[0] = "⊙请选择";
								brandArrayID[0] = "-1";
								for (int i = 0; i < ja.length(); i++) {
									brandArray[i + 1] = "⊙"
											+ ja.getJSONObject(i).getString(
													"brand_name");
									brandArrayID[i + 1] = ja.getJSONObject(i)
											.getString("brand_id");
									// Built the same way as listdianneiToId. After the trailing
									// add, position k of the brand spinner maps to
									// brandArrayID[k], with -1 for the prompt row.
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("brand_id", brandArrayID[i]);
									listbrandToId.add(map);
								}
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("brand_id", brandArrayID[ja.length()]);
								listbrandToId.add(map);
							}
							// The message goes through mHandler so the spinner adapters are
							// created on the main thread. It is reached only if every field above
							// parsed.
							MyThreadPool.submit(new Runnable() {

								@Override
								public void run() {
									mHandler.sendEmptyMessage(5);
								}
							});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network failure only a reload hint is shown. No message 5 is
						// posted, so the spinners stay empty and orderDatajson is not started from
						// here.
						error.printStackTrace();
						Toast.makeText(CaiPuCreateShouBianActivity.this, "请重新加载数据", Toast.LENGTH_SHORT)
								.show();
					}
				});
		request.setTag("typeData");
		Myapplication.getHttpQueues().add(request);
	}

	/**
	 * The first call creates the rank adapter with the SHOUBIANCAIPU mode string. Later calls only
	 * hand the new list to it, so the list view keeps one adapter across price changes.
	 */
	private void showListView(List<ClassificationGoodsBean> Omlist) {
		if (mAdapter == null && goods_add_rank_lv != null) {
			mAdapter = new GoodsAddRankAdapter(CaiPuCreateShouBianActivity.this, Omlist,
					"SHOUBIANCAIPU");
			goods_add_rank_lv.setAdapter(null);
			goods_add_rank_lv.setAdapter(mAdapter);
		} else if (mAdapter != null) {
			mAdapter.onDateChange(Omlist);
		}
	}

	// 三、商品等级
	protected void goodsEditJson() {
		// Asks the server for per-rank prices at the current selling price sjPrice, rebuilds mList
		// from the user_rank array and shows it. priceBoo is cleared after a display and after a
		// network error, so the next keyboard close reloads only after another price edit. A
		// JSONException skips both the display and the reset.
		String url = AddressData.URLhead + "?c=user&a=user_rank&shop_price="
				+ sjPrice;
		System.out.println("-----会员等级接口" + url);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
				url, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// mList is replaced before parsing, so a reply without usable data still
						// leaves an empty, non-null list.
						mList = new ArrayList<ClassificationGoodsBean>();
						try {
							if (!response.getString("data").equals("null")
									|| response.getString("data") != null
									|| !response.getString("data").equals("")) {
								JSONObject jsonObject = response
										.getJSONObject("data");
								if (jsonObject.getString("user_rank") != null
										|| !jsonObject.getString("user_rank")
												.equals("null")) {
									JSONArray array = jsonObject
											.getJSONArray("user_rank");
									// Each rank entry copies rank_id, rank_name and user_price as
									// strings.
									for (int i = 0; i < array.length(); i++) {
										ClassificationGoodsBean bean = new ClassificationGoodsBean();
										bean.rank_id = array.getJSONObject(i)
												.getString("rank_id");
										bean.rank_name = array.getJSONObject(i)
												.getString("rank_name");
										String upr = array.getJSONObject(i)
												.getString("user_price");
										bean.user_price = upr;
										if (!"-1".equals("-1")) {
											bean.rank_num = upr;
											instance.mSetNum.add(bean.rank_id);
										}

										mList.add(bean);
									}
								}
							}
							showListView(mList);
							priceBoo = false;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						priceBoo = false;
						Toast.makeText(CaiPuCreateShouBianActivity.this, "请重新加载数据", Toast.LENGTH_SHORT)
								.show();
					}
				});
		request.setTag("brandVip");
		Myapplication.getHttpQueues().add(request);
	}

	/** 弹出分类选择（1）或拍照选择（4）窗口 */
	@SuppressLint("InflateParams")
	private void showChoicePicWindow(View parent, int num) {

		// Mode 1 inflates the three-column category picker and later sets it to half the screen
		// height, for example 960 pixels on a 1920-pixel-tall screen. Mode 4 inflates the camera,
		// gallery and cancel sheet at its natural height. The inflated layout is kept in the view
		// field.
		LinearLayout class01Layout = null;
		if (num == 1) {
			view = LayoutInflater.from(this).inflate(
					R.layout.goods3class_show, null);
			class01Layout = (LinearLayout) view
					.findViewById(R.id.goods3class_show1Layout);
			class02Layout = (LinearLayout) view
					.findViewById(R.id.goods3class_show2Layout);
			class03Layout = (LinearLayout) view
					.findViewById(R.id.goods3class_show3Layout);
		}
		if (num == 4) {
			view = LayoutInflater.from(this).inflate(
					R.layout.item_popupwindows, null);
			doPhotoClick = (Button) view
					.findViewById(R.id.item_popupwindows_camerass);
			PhotoClick = (Button) view
					.findViewById(R.id.item_popupwindows_Photos);
			cancelClick = (Button) view
					.findViewById(R.id.item_popupwindows_cancels);
			LinearLayout linear_photo = (LinearLayout) view
					.findViewById(R.id.linear_photo);
			linear_photo.setVisibility(View.VISIBLE);
		}
		// Full-width popup created focusable. The height passed here applies to mode 4, and mode 1
		// overrides it just below.
		popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		if (num == 1) {
			popupWindow.setHeight(dm.heightPixels * 5 / 10);
		}
		popupWindow.setAnimationStyle(R.style.ThemeActivity2);

		// Focusable plus outside-touchable with a background drawable lets a touch outside the
		// popup, or the back key, dismiss it.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

		int[] location = new int[2];
		// 设置popupWindow显示的位置，参照对象
		parent.getLocationOnScreen(location);
		popupWindow.showAtLocation(parent, Gravity.TOP, location[0],
				location[1]);

		// First-level entries carry their index as tag. Clicking one highlights it and refills the
		// second column through getData2. Before any click, the second column is filled once with
		// the children of entry 0.
		if (num == 1 && classList != null) {
			for (int i = 0; i < classList.size(); i++) {
				final TextView textv = new TextView(
						CaiPuCreateShouBianActivity.this);
				textv.setText(classList.get(i).cat_name);
				textv.setTag(i);
				textv.setTextColor(Color.parseColor("#666666"));
				textv.setTextSize(16f);
				textv.setPadding(0, 0, 0, 6);
				if (i == 0) {
					// 默认加载一级下的二级分类
					getData2(class02Layout, 0);
				}
				textv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The index read back from the tag is the classList position passed to
						// getData2.
						final int sti = Integer.parseInt(textv.getTag()
								.toString());
						if (textTrue01 != null) {
							textTrue01.setTextColor(Color.parseColor("#666666"));
						}
						textTrue01 = textv;
						textv.setTextColor(Color.parseColor("#18b4e7"));
						getData2(class02Layout, sti);
					}
				});
				class01Layout.addView(textv);
			}
		}

		if (num == 4) {
			// Camera: doPhoto starts the capture and the popup closes at once. The photo arrives
			// later in onActivityResult.
			doPhotoClick.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					doPhoto();
					popupWindow.dismiss();

				}
			});
			PhotoClick.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// Gallery: ACTION_PICK on the external image store returns a content Uri under
					// RESULT_LOAD_IMAGE.
					Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
					pickIntent.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					startActivityForResult(pickIntent, RESULT_LOAD_IMAGE);
					popupWindow.dismiss();
				}
			});
			cancelClick.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					popupWindow.dismiss();
				}
			});
		}
	}

	/**
	 * Fills the second column with the children of first-level entry i and preloads the third
	 * column with the children of child 0. Each tag holds the child's index in list2.
	 */
	private void getData2(LinearLayout layout02, final int i) {
		layout02.removeAllViews();
		final List<Map<String, Object>> list2 = classList.get(i).second_cat;
		for (int j = 0; j < list2.size(); j++) {
			final TextView text2v = new TextView(CaiPuCreateShouBianActivity.this);
			text2v.setText(list2.get(j).get("cat_name").toString());
			text2v.setTag(j);
			text2v.setTextColor(Color.parseColor("#666666"));
			text2v.setTextSize(16f);
			text2v.setPadding(0, 0, 0, 6);
			if (j == 0) {
				// 默认加载二级下的三级分类
				getData3(class03Layout, i, j);
			}

			// 给TextView注册一个事件

			text2v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String stn = text2v.getText().toString();
					final int sti = Integer.parseInt(text2v.getTag()
							.toString());
					if (textTrue02 != null) {
						textTrue02.setTextColor(Color.parseColor("#666666"));
					}
					// 选中文字变蓝
					textTrue02 = text2v;
					text2v.setTextColor(Color.parseColor("#18b4e7"));
					List<Map<String, Object>> list3 = (List<Map<String, Object>>) classList
							.get(i).second_cat.get(sti).get("three_cat");
					// A null list means a placeholder second-level entry with no three_cat key.
					// The click then only changes the highlight.
					if (list3 == null) {
						return;
					}
					// An empty cat_id in the first third-level entry marks the placeholder built
					// by fenLeiData. This second-level entry is then the final category: its name
					// and id go into goods_add_totalfenlei and the popup closes. Otherwise its
					// real children are shown in the third column.
					if (list3.get(0).get("cat_id").toString().equals("")) {
						goods_add_totalfenlei.setText(stn);
						goods_add_totalfenlei.setTag(list2
								.get(sti).get("cat_id").toString());
						popupWindow.dismiss();
					} else {
						getData3(class03Layout, i, sti);
					}
				}
			});
			layout02.addView(text2v);
		}
	}

	/**
	 * Fills the third column with the children of second-level entry jj under first-level entry i.
	 * Each tag is the category id. A click writes the name and id into goods_add_totalfenlei,
	 * whose tag becomes the cat_id sent by submitData and fabuClick.
	 */
	private void getData3(LinearLayout layout03, final int i, final int jj) {
		layout03.removeAllViews();
		final List<Map<String, Object>> list2 = (List<Map<String, Object>>) classList.get(i).second_cat
				.get(jj).get("three_cat");
		if (list2 != null) {
			for (int j = 0; j < list2.size(); j++) {
				final TextView text2v = new TextView(CaiPuCreateShouBianActivity.this);
				text2v.setText(list2.get(j).get("cat_name").toString());
				text2v.setTag(list2.get(j).get("cat_id").toString());
				text2v.setTextColor(Color.parseColor("#666666"));
				text2v.setTextSize(16f);
				text2v.setPadding(0, 0, 0, 6);
				text2v.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String stn = text2v.getText().toString();
						String sti = text2v.getTag().toString();
						goods_add_totalfenlei.setText(stn);
						goods_add_totalfenlei.setTag(sti);
						popupWindow.dismiss();
					}
				});
				layout03.addView(text2v);
			}
		}
	}

	/** 拍照保存 */
	private void doPhoto() {
		// Prepares a camera capture into a new file under templmg in external storage. The file is
		// named by the current time in milliseconds with a .JPEG suffix, and its path is recorded
		// in imagePath for onActivityResult. Without mounted storage no file is made and the
		// camera is not started. Any exception is only logged.
		try {
			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// 用户点击了从照相机获取
			String sdcardState = Environment.getExternalStorageState();
			String sdcardPathDir = Environment.getExternalStorageDirectory()
					.getPath() + "/templmg/";
			File tempFile = null;

			if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
				// 有sd卡，确保templmg文件夹存在
				File fileDir = new File(sdcardPathDir);
				// mkdirs also creates missing parent directories.
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}
				// 生成照片保存路径
				imagePath = sdcardPathDir + System.currentTimeMillis()
						+ ".JPEG";
				tempFile = new File(imagePath);

			}

			if (tempFile != null)
			{
				tempFile.getPath();
				photoUri = Uri.fromFile(tempFile);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(openCameraIntent, TAKE_PICTURE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles the camera and gallery results. The camera case decodes the file written to
	 * imagePath, and the gallery case loads the picked Uri through the content resolver. Both hand
	 * the bitmap to getImg, which ignores null. Results whose resultCode is not RESULT_OK, such as
	 * cancelled picks, are ignored.
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		if (requestCode == TAKE_PICTURE && resultCode == Activity.RESULT_OK) {
			Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
			getImg(bitmap);
		}
		if (requestCode == RESULT_LOAD_IMAGE
				&& resultCode == Activity.RESULT_OK && null != data)
		{

			// 从相册中取得相片
			Uri uri = data.getData();
			ContentResolver resolver = getContentResolver();
			Bitmap bitmap;
			try {
				// getBitmap decodes the full picked image. File and I/O errors are only logged,
				// and no photo is added.
				bitmap = MediaStore.Images.Media.getBitmap(resolver, uri);
				getImg(bitmap);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (requestCode == CUT_PHOTO_REQUEST_CODE
				&& resultCode == Activity.RESULT_OK && null != data) {
			Bitmap parcelable = data.getExtras().getParcelable("data");
		}
	}

	// 照相后的处理
	private void getImg(Bitmap photo)
	{

		// Turns a new photo into a square crop of 300 pixels and appends it at the same index to
		// PhotoActivity.bitmap3, imgListBitmap and imggumbList. The crop is saved under a
		// timestamp name ending in menu.jpg. The grid is then rebuilt, the upload of the saved
		// file is started and the file is shown as the cover image. A null photo changes nothing.
		if (photo != null)
		{
			// 生成文件名
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyyMMddHHmmss");
			Date date = new Date(System.currentTimeMillis());
			// Names follow the yyyyMMddHHmmss pattern plus menu, so they are unique only to the
			// second.
			imgName = format.format(date);
			imgName = imgName + "menu";
			int wh = 300;
			// 图片缩小成一定大小
			int pw = photo.getWidth();// 获取照片的宽度
			int ph = photo.getHeight();// 获取照片的高度
			float sw = 1;
			float sh = 1;
			// 判断图片的长宽限制缩小
			if (pw > ph) {
				if (ph > wh) {
					sh = ((float) wh) / ph;
					sw = ((float) wh) / pw;
				} else if (pw > wh) {
					sw = ((float) wh) / pw;
				}
			} else {
				if (pw > wh) {
					sh = ((float) wh) / pw;
					sw = ((float) wh) / ph;
				} else if (ph > wh) {
					sw = ((float) wh) / ph;
				}
			}
			// A photo with both sides above 300 pixels yields a 300×300 centre crop. A smaller
			// photo is passed through at its own size.
			Bitmap bt = centerSquareScaleBitmap(photo, 300);
			// bitmap3 is a static list on PhotoActivity, so the viewer opened from the grid sees
			// the same photos by index.
			PhotoActivity.bitmap3.add(bt);
			imgListBitmap.add(bt);
			imgUrlpath = FileUtils.saveFile(CaiPuCreateShouBianActivity.this, imgName
					+ ".jpg", bt);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("idname", imgName + ".jpg");
			imggumbList.add(map);

			gridInit();
			// upLoadService receives the saved file path and the goods_up marker. The imggumbList
			// entry added above is what identifies this photo later in submitData.
			upLoadService(CaiPuCreateShouBianActivity.this, imgUrlpath, "goods_up");
			Glide.with(this).load(imgUrlpath).into(add_fengmian);
		}
	}

	/**
	 * Scales a bitmap so its shorter side equals edgeLength and cuts out the centred square. For
	 * 800×600 with edge 300, longerEdge is 300·800/600 = 400, giving a 400×300 scaled copy and a
	 * crop starting at x 50, y 0. If either side is already at most edgeLength, the original
	 * bitmap is returned unchanged. A null bitmap, a non-positive edge, or a failure while scaling
	 * or cropping returns null.
	 */
	public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
		if (null == bitmap || edgeLength <= 0) {
			return null;
		}

		Bitmap result = bitmap;
		int widthOrg = bitmap.getWidth();
		int heightOrg = bitmap.getHeight();

		if (widthOrg > edgeLength && heightOrg > edgeLength) {
			// 压缩到一个最小长度是edgeLength的bitmap
			int longerEdge = edgeLength * Math.max(widthOrg, heightOrg) / Math
					.min(widthOrg, heightOrg);
			int scaledWidth = widthOrg > heightOrg ? longerEdge : edgeLength;
			int scaledHeight = widthOrg > heightOrg ? edgeLength : longerEdge;
			Bitmap scaledBitmap;

			try {
				scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth,
						scaledHeight, true);
			} catch (Exception e) {
				return null;
			}

			// 从图中截取正中间的正方形部分。
			int xTopLeft = (scaledWidth - edgeLength) / 2;
			int yTopLeft = (scaledHeight - edgeLength) / 2;

			try {
				result = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft,
						edgeLength, edgeLength);
				// createBitmap can return its source when the region covers it exactly, so the
				// scaled copy is recycled only when a separate result was made.
				if (result != scaledBitmap) {
					scaledBitmap.recycle();
				}
			} catch (Exception e) {
				return null;
			}
		}

		return result;
	}

	private void startPhotoZoom(Uri uri)
	{
		// 生成文件名
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyyMMddHHmmss");
		Date date = new Date(System.currentTimeMillis());
		imgName = format.format(date);
		imgName = imgName + "shop";
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 2);
		intent.putExtra("aspectY", 3);
		intent.putExtra("outputX", 240);
		intent.putExtra("outputY", 320);
		intent.putExtra("noFaceDetection", false);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CUT_PHOTO_REQUEST_CODE);
	}

	@Override
	public void onSoftKeyboardOpened(int keyboardHeightInPx) {
	}

	/**
	 * Closing the keyboard after a price edit posts message 4, so goodsEditJson runs on the main
	 * thread with the price entered so far.
	 */
	@Override
	public void onSoftKeyboardClosed() {
		if (priceBoo) {
			MyThreadPool.submit(new Runnable() {

				@Override
				public void run() {
					mHandler.sendEmptyMessage(4);
				}
			});
		}
	}

	private EditText goodedit_tips, goods_add_shoujia, goods_add_shichang,
			goods_add_kucun, goods_add_caigou, goods_add_suggest;

	/**
	 * Public reload entry point. It empties the three lists, refreshes any existing adapters so
	 * stale rows disappear at once, and then fetches the item again through orderDatajson, which
	 * refills the lists.
	 */
	public void setChangeData() {
		listZhu.clear();
		if (adapterZhu != null) {
			adapterZhu.notifyDataSetChanged();
		}
		listPei.clear();
		if (adapterPei != null) {
			adapterPei.notifyDataSetChanged();
		}
		listZuofa.clear();
		if (adapterZuofa != null) {
			adapterZuofa.notifyDataSetChanged();
		}
		orderDatajson();
	}

	/**
	 * Creates the supplier-category and brand spinner adapters the first time their data is
	 * present and records the row counts for orderDatajson. It then starts orderDatajson in every
	 * case, which makes the item load wait until the category data has arrived.
	 */
	private void changeLayout5() {
		// 店内分类、品牌
		if (diannei != null && diannei.length != 0 && adapter2 == null) {
			adapter2 = new ArrayAdapter<String>(CaiPuCreateShouBianActivity.this,
					R.layout.spinner_layout, diannei);
			goods_add_twofenlei.setAdapter(null);
			goods_add_twofenlei.setAdapter(adapter2);
			fenLeiNumDiannei = diannei.length;
		}
		if (brandArray != null && brandArray.length != 0 && adapterbrand == null)
		{
			adapterbrand = new ArrayAdapter<String>(CaiPuCreateShouBianActivity.this,
					R.layout.spinner_layout, brandArray);
			goods_add_brand.setAdapter(null);
			goods_add_brand.setAdapter(adapterbrand);
			brandNum = brandArray.length;
		}
		orderDatajson();
	}

	/**
	 * Attaches the zhuliao adapter on first use and afterwards passes it the refilled list. An
	 * empty list leaves the current adapter untouched.
	 */
	private void changeLayout1() {
		if (listZhu.size() != 0) {
			if (adapterZhu == null) {
				adapterZhu = new GoodsAddAdapter(CaiPuCreateShouBianActivity.this,
						listZhu, "1");
				goodsedit_zhu.setAdapter(null);
				goodsedit_zhu.setAdapter(adapterZhu);
			} else {
				adapterZhu.setChanges(listZhu, "1");
			}
		}
	}

	/**
	 * Same pattern as changeLayout1 for the peiliao list, with mode "2".
	 */
	private void changeLayout2() {
		if (listPei.size() != 0) {
			if (adapterPei == null) {
				adapterPei = new GoodsAddAdapter(CaiPuCreateShouBianActivity.this,
						listPei, "2");
				goodedit_pei_lv.setAdapter(null);
				goodedit_pei_lv.setAdapter(adapterPei);
			} else {
				adapterPei.setChanges(listPei, "2");
			}
		}
	}

	/**
	 * Same pattern for the gongyi list, using the method adapter in zfshow mode.
	 */
	private void changeLayout3() {
		if (listZuofa.size() != 0) {
			if (adapterZuofa == null) {
				adapterZuofa = new GoodsZuofaManageAdapter(CaiPuCreateShouBianActivity.this, listZuofa,
						"zfshow");
				goodsedit_zuofa.setAdapter(null);
				goodsedit_zuofa.setAdapter(adapterZuofa);
			} else {
				adapterZuofa.setChanges(listZuofa, "zfshow");
			}
		}
	}

	/**
	 * Loads the saved item and copies it into the form: texts, prices, stock, category label and
	 * tag, spinner selections and sharing buttons. It then parses the zhuliao, peiliao and gongyi
	 * arrays, each followed by message 1, 2 or 3 so its list is drawn on the main thread. It also
	 * calls goodsEditJson so rank prices follow the loaded price.
	 */
	public void orderDatajson() {
		String zhuLiaoshowUrl = AddressData.URLhead
				+ "?c=goods&a=edit_goods&goods_id=" + good_ID;
		System.out.println("--编辑页面url:" + zhuLiaoshowUrl);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
				zhuLiaoshowUrl, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if (response.getString("data") != null
									|| !"".equals(response.getString("data"))) {
								JSONObject zongshu = response
										.getJSONObject("data");
								editContent.setText(zongshu
										.getString("goods_name"));
								editContent2.setText(zongshu.getString("goods_desc")
										.toString());
								good_zhizuoshijian.setText(zongshu
										.getString("making_times"));
								goodedit_tips.setText(zongshu
										.getString("instructions"));
								goods_add_suggest.setText(zongshu
										.getString("suggested_price"));
								goods_add_kucun.setText(zongshu
										.getString("goods_number"));
								// With daiBianji equal to bj, the purchase field shows shop_price,
								// the selling field and sjPrice take suggested_price, and the
								// suggested-price row is hidden. Otherwise each field shows its
								// own value.
								if ("bj".equals(daiBianji)) {
									goods_add_caigou.setText(zongshu
											.getString("shop_price"));
									sjPrice = zongshu
											.getString("suggested_price");
									goods_add_shoujia.setText(zongshu
											.getString("suggested_price"));
									suggest_linear.setVisibility(View.GONE);
									suggest_linear_view
											.setVisibility(View.GONE);
								} else {
									goods_add_caigou.setText(zongshu
											.getString("caigou_price"));
									sjPrice = zongshu
											.getString("shop_price");
									goods_add_shoujia.setText(zongshu
											.getString("shop_price"));
								}
								// Market price must be set after the selling price. Setting the
								// selling price fires its watcher, which writes 110% of it into
								// this field, and this line replaces that value with the saved
								// market_price.
								goods_add_shichang.setText(zongshu
										.getString("market_price"));
								// Rank prices are requested here with the sjPrice set just above,
								// not through the keyboard-close path.
								goodsEditJson();
								// 处理数据显示加工分类以及加工店
								String cat_ids = zongshu.getString("cat_id")
										.toString();
								showFenlei = zongshu.getString("cat_name")
										.toString();
								// The ⊙ prefix matches the spinner rows built in fenLeiData, so
								// the saved names can be found by plain string comparison.
								showDiannei = "⊙"
										+ zongshu
												.getString("supplier_cat_name")
												.toString();
								showPinpai = "⊙"
										+ zongshu.getString("brand_name")
												.toString();
								goods_add_totalfenlei.setText(showFenlei);
								goods_add_totalfenlei.setTag(cat_ids);
								int i;
								// Linear search for the row that shows the saved name. If none
								// matches, the spinner keeps its current row. A count of 0 means
								// changeLayout5 has not built the adapter, and the search is
								// skipped.
								if (fenLeiNumDiannei != 0) {
									for (i = 0; i < fenLeiNumDiannei; i++) {
										String getValue = adapter2.getItem(i)
												.toString();
										if (showDiannei.equals(getValue)) {
											goods_add_twofenlei.setSelection(i,
													true);
											break;
										}
									}
								}
								if (brandNum != 0) {
									for (i = 0; i < brandNum; i++) {
										String getValue = adapterbrand
												.getItem(i).toString();
										if (showPinpai.equals(getValue)) {
											goods_add_brand
													.setSelection(i, true);
											break;
										}
									}
								}
								// An is_shared value other than 1 or 0 leaves both radio buttons
								// as they were.
								if (zongshu.getString("is_shared").equals("1")) {
									sh_ok.setChecked(true);
									sh_no.setChecked(false);
								} else if (zongshu.getString("is_shared")
										.equals("0")) {
									sh_no.setChecked(true);
									sh_ok.setChecked(false);
								}

								// 标签解析
								// 食材数据
								if (!zongshu.getString("zhuliao").equals("")
										&& !zongshu.getString("zhuliao")
												.equals("null")
										&& zongshu.getString("zhuliao") != null) {

									// Entries are appended to listZhu, which is why setChangeData
									// clears it before a reload. Otherwise a second load would add
									// the same entries again.
									JSONArray zhuArray = zongshu
											.getJSONArray("zhuliao");
									int in = zhuArray.length();
									for (int i1 = 0; i1 < in; i1++) {
										GoodZuoLiaoBean bean = new GoodZuoLiaoBean();
										bean.zhuid = zhuArray
												.getJSONObject(i1).getString(
														"accessories_id");
										bean.goodsid = zhuArray
												.getJSONObject(i1).getString(
														"goodsid");
										bean.zhuname = zhuArray.getJSONObject(
												i1).getString("name");
										bean.zhufenliang = zhuArray
												.getJSONObject(i1).getString(
														"num");
										bean.zhudanjia = zhuArray.getJSONObject(
												i1).getString("price");
										bean.zhuzongjia = zhuArray
												.getJSONObject(i1).getString(
														"amount");
										bean.zhudanwei = zhuArray.getJSONObject(
												i1).getString("goods_unit");
										listZhu.add(bean);
									}
								}
								// Message 1 is posted whether or not zhuliao had entries, because
								// changeLayout1 itself skips an empty list.
								MyThreadPool.submit(new Runnable() {

									@Override
									public void run() {
										mHandler.sendEmptyMessage(1);
									}
								});

								// 配料解析
								if (!zongshu.getString("peiliao").equals("")
										&& !zongshu.getString("peiliao")
												.equals("null")
										&& zongshu.getString("peiliao") != null) {

									JSONArray peiArray = zongshu
											.getJSONArray("peiliao");
									for (int i1 = 0; i1 < peiArray.length(); i1++) {
										GoodZuoLiaoBean bean = new GoodZuoLiaoBean();
										bean.peiid = peiArray
												.getJSONObject(i1).getString(
														"accessories_id");
										bean.goodsid = peiArray
												.getJSONObject(i1).getString(
														"goodsid");
										bean.peiname = peiArray.getJSONObject(
												i1).getString("name");
										bean.peifenliang = peiArray
												.getJSONObject(i1).getString(
														"num");
										bean.peidanjia = peiArray.getJSONObject(
												i1).getString("price");
										bean.peizongjia = peiArray
												.getJSONObject(i1).getString(
														"amount");
										bean.peidanwei = peiArray.getJSONObject(
												i1).getString("goods_unit");
										listPei.add(bean);
									}

								}
								MyThreadPool.submit(new Runnable() {

									@Override
									public void run() {
										mHandler.sendEmptyMessage(2);
									}
								});

								// 做法数据解析
								if (!zongshu.getString("gongyi").equals("")
										&& !zongshu.getString("gongyi")
												.equals("null")
										&& zongshu.getString("gongyi") != null) {

									JSONArray zuofaArray = zongshu
											.getJSONArray("gongyi");
									for (int i1 = 0; i1 < zuofaArray.length(); i1++) {
										// Each gongyi entry keeps the goods_con text, img, price
										// and making_time alongside its ids.
										GoodZuoLiaoBean bean = new GoodZuoLiaoBean();
										bean.zuofaid = zuofaArray
												.getJSONObject(i1).getString(
														"accessories_id");
										bean.goodsid = zuofaArray
												.getJSONObject(i1).getString(
														"goodsid");
										bean.zuofaname = zuofaArray
												.getJSONObject(i1).getString(
														"goods_con");
										bean.zuofaimage = zuofaArray
												.getJSONObject(i1)
												.getString("img");
										bean.zuofachengben = zuofaArray
												.getJSONObject(i1).getString(
														"price");
										bean.zuofareadytime = zuofaArray
												.getJSONObject(i1).getString(
														"making_time");
										listZuofa.add(bean);
									}

								}
								MyThreadPool.submit(new Runnable() {

									@Override
									public void run() {
										mHandler.sendEmptyMessage(3);
									}
								});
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
		// 20 second timeout with Volley's default retry count and backoff multiplier.
		request.setRetryPolicy(new DefaultRetryPolicy(20000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		request.setTag("zhuliaoshow");
		Myapplication.getHttpQueues().add(request);
	}

	/**
	 * Builds the update body from the form: per-rank prices for ids found in both mSetNum and
	 * mList, the category tag (or -1 with no category text), and the brand and supplier ids looked
	 * up by spinner position. It adds the text fields, stock, sharing flag and supplier_status,
	 * then posts the body. On errcode 0 it reloads CaiPuMineActivity's list and closes this
	 * screen.
	 */
	private void fabuClick() {
		String url = AddressData.URLhead + "?c=goods&a=goods_update";
		JSONArray goodArray = new JSONArray();
		// Each id in mSetNum is compared with every mList entry. An id absent from mList adds
		// nothing, and each match adds one rank_id and user_price pair.
		for (String rankId : mSetNum)
		{
			for (int i = 0; i < mList.size(); i++)
			{
				if (rankId.equals(mList.get(i).rank_id))
				{
					try {
						JSONObject goodNumJO = new JSONObject();
						goodNumJO.put("rank_id", rankId);
						goodNumJO.put("user_price", mList.get(i).rank_num);
						goodArray.put(goodNumJO);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}
		JSONObject jo = new JSONObject();
		try {
			jo.put("goods_id", good_ID);
			jo.put("making_times", good_zhizuoshijian.getText().toString());
			jo.put("instructions", goodedit_tips.getText().toString());
			if (!goods_add_totalfenlei.getText().toString().equals("")) {
				jo.put("cat_id", goods_add_totalfenlei.getTag().toString());
			} else {
				jo.put("cat_id", "-1");
			}

			// The selected position indexes listbrandToId directly; position 0, the prompt row,
			// gives -1.
			if (goods_add_brand.getSelectedItem() != null) {
				jo.put("brand_id",
						listbrandToId.get(
								goods_add_brand.getSelectedItemPosition()).get(
								"brand_id"));
			} else {
				jo.put("brand_id", "-1");
			}
			if (goods_add_twofenlei.getSelectedItem() != null) {
				jo.put("supplier_cat_id",
						listdianneiToId.get(
								goods_add_twofenlei.getSelectedItemPosition())
								.get("cat_id"));
			} else {
				jo.put("supplier_cat_id", "-1");
			}
			jo.put("goods_name", editContent.getText().toString());
			jo.put("caigou_price", goods_add_caigou.getText().toString());
			jo.put("suggested_price", goods_add_suggest.getText().toString());
			jo.put("goods_desc", editContent2.getText().toString());
			jo.put("shop_price", goods_add_shoujia.getText().toString());
			jo.put("market_price", goods_add_shichang.getText().toString());
			jo.put("goods_number", kcNum);
			jo.put("user_rank", goodArray);
			jo.put("is_shared", ifShare);
			jo.put("supplier_status", baocunFabu);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		System.out.println("-----------发布商品信息object数据:" + jo);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jo,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							System.out.println("-----------发布商品返回信息object数据:"
									+ response.getString("errcode"));
							if (response.getString("errcode").equals("0")) {
								Toast.makeText(
										CaiPuCreateShouBianActivity.this,
										"修改" + response.getString("errorMessage"),
										Toast.LENGTH_SHORT).show();
								CaiPuMineActivity.instance.goodsMJson();
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						Toast.makeText(CaiPuCreateShouBianActivity.this, "数据请求失败", Toast.LENGTH_SHORT)
								.show();
					}
				});
		request.setTag("fabu");
		Myapplication.getHttpQueues().add(request);
	}

	/**
	 * Sends a new item to goods_insert. Photo names are joined with commas, so names a.jpg and
	 * b.jpg give goods_gallery a.jpg,b.jpg and goods_thumb a.jpg; the checks in onClick make sure
	 * there is at least one photo. On errcode 0 the returned goods_id replaces good_ID, the create
	 * button is hidden and orderDatajson reloads the form from the server.
	 */
	private void submitData() {
		String url = AddressData.URLhead + "?c=goods&a=goods_insert";
		StringBuilder stimg = new StringBuilder();
		// A comma goes before every name except the first, so there is no trailing separator.
		if (imggumbList.size() != 0) {
			for (int i = 0; i < imggumbList.size(); i++) {
				if (i != 0) {
					stimg.append(",");
				}
				stimg.append(imggumbList.get(i).get("idname"));
			}
		}
		JSONArray goodArray = new JSONArray();
		for (String rankId : mSetNum)
		{
			for (int i = 0; i < mList.size(); i++)
			{
				if (rankId.equals(mList.get(i).rank_id))
				{
					try {
						JSONObject goodNumJO = new JSONObject();
						goodNumJO.put("rank_id", rankId);
						goodNumJO.put("user_price", mList.get(i).rank_num);
						goodArray.put(goodNumJO);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}

		JSONObject jo = new JSONObject();
		try {
			jo.put("user_id", sps.getString("user_id", ""));
			// The category id comes from the label's tag, set in getData2 or getData3. An empty
			// label sends -1.
			if (!goods_add_totalfenlei.getText().toString().equals("")) {
				jo.put("cat_id", goods_add_totalfenlei.getTag().toString());
			} else {
				jo.put("cat_id", "-1");
			}
			if (goods_add_brand.getSelectedItem() != null) {
				jo.put("brand_id",
						listbrandToId.get(
								goods_add_brand.getSelectedItemPosition()).get(
								"brand_id"));
			} else {
				jo.put("brand_id", "-1");
			}
			if (goods_add_twofenlei.getSelectedItem() != null) {
				jo.put("supplier_cat_id",
						listdianneiToId.get(
								goods_add_twofenlei.getSelectedItemPosition())
								.get("cat_id"));
			} else {
				jo.put("supplier_cat_id", "-1");
			}
			jo.put("goods_name", editContent.getText().toString());
			jo.put("goods_thumb", imggumbList.get(0).get("idname"));
			jo.put("goods_gallery", stimg.toString());
			jo.put("goods_desc", editContent2.getText().toString());
			jo.put("shop_price", goods_add_shoujia.getText().toString());
			jo.put("market_price", goods_add_shichang.getText().toString());
			jo.put("caigou_price", goods_add_caigou.getText().toString());
			jo.put("suggested_price", goods_add_suggest.getText().toString());
			jo.put("goods_number", kcNum);
			jo.put("user_rank", goodArray);
			// type is fixed at 1 for items created here.
			jo.put("type", "1");
			jo.put("is_shared", ifShare);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		System.out.println("-----------提交美食信息object数据:" + jo);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jo,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if (response.getString("errcode").equals("0")) {
								JSONObject back_mes = response
										.getJSONObject("errorMessage");
								good_ID = back_mes.getString("goods_id");
								System.out.println("-----------返回的信息:"
										+ response.getString("errorMessage"));
								System.out.println("-----------返回的信息ID:"
										+ good_ID);
								// An empty goods_id in the reply shows no success message and
								// leaves the form in create state.
								if (!"".equals(good_ID)) {
									Toast.makeText(
											CaiPuCreateShouBianActivity.this,
											"创建成功", Toast.LENGTH_SHORT).show();
									addsure.setVisibility(View.GONE);
									orderDatajson();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						Toast.makeText(CaiPuCreateShouBianActivity.this, "数据请求失败!", Toast.LENGTH_SHORT)
								.show();
					}
				});
		request.setTag("submitData221");
		Myapplication.getHttpQueues().add(request);
	}
	/**
	 * When the screen was opened with ifshoucang equal to sc, the collect list screen is told to
	 * reload before this one closes. The back arrow in onClick does the same.
	 */
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		if ("sc".equals(ifshoucang))
		{
			CaiPuCollectActivity.instance.Collection();
		}
		finish();
	}
	/**
	 * A single switch for every view registered with this activity as its listener, matched by
	 * view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_back: // 返回
			if ("sc".equals(ifshoucang)) {
				CaiPuCollectActivity.instance.Collection();
			}
			finish();
			break;
		case R.id.goodedit_nameclick: // 箭头
			// Toggles the top block and swaps the arrow image and the label between their two
			// states.
			if (top_hide_linear.getVisibility() == View.GONE) {
				top_hide_linear.setVisibility(View.VISIBLE);
				goods_edit_arrow.setBackgroundResource(R.drawable.arrowdown);
				top_right_tv.setText("展开");
			} else {
				top_hide_linear.setVisibility(View.GONE);
				goods_edit_arrow.setBackgroundResource(R.drawable.arrow);
				top_right_tv.setText("创建");
			}
			break;
		case R.id.addgood_fengmian: // 菜谱封面添加
			showChoicePicWindow(v, 4);
			break;
		case R.id.addsure: // 创建
			// Checks run in this order and stop at the first failure: name, selling price, stock,
			// at least one photo, then a sharing choice. submitData runs only after all of them
			// pass.
			if ("".equals(editContent.getText().toString())) {
				Toast.makeText(CaiPuCreateShouBianActivity.this, "商品名称不能为空", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if ("".equals(goods_add_shoujia.getText().toString())) {
				Toast.makeText(CaiPuCreateShouBianActivity.this, "商品售价不能为空", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if ("".equals(goods_add_kucun.getText().toString())) {
				Toast.makeText(CaiPuCreateShouBianActivity.this, "库存不能为空", Toast.LENGTH_SHORT)
						.show();
				return;
			}

			if (imggumbList.size() <= 0) {
				Toast.makeText(CaiPuCreateShouBianActivity.this, "商品相册不能为空",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (sh_ok.isChecked() || sh_no.isChecked()) {
				submitData();
			} else {
				Toast.makeText(CaiPuCreateShouBianActivity.this, "请选择是否共享此菜谱", Toast.LENGTH_SHORT)
						.show();
				return;
			}

			break;
		case R.id.goodedit_zhuliaoclick: // 跳转食材的管理
			// These item screens need a saved good_ID. Without one, a hint to create the item
			// first is shown.
			if (!"".equals(good_ID) && !"null".equals(good_ID) && good_ID != null) {
				Intent qingdanManage = new Intent(
						CaiPuCreateShouBianActivity.this,
						GoodsZhuPeiManageActivity.class);
				qingdanManage.putExtra("good_ID", good_ID);
				qingdanManage.putExtra("typeZP", "1");
				qingdanManage.putExtra("daibianji", daiBianji);
				qingdanManage.putExtra("goodOrcaipu", "caipu");
				startActivity(qingdanManage);
			} else {
				Toast.makeText(CaiPuCreateShouBianActivity.this, "请先创建菜品", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.goods_add_zhulinear: // 跳转食材添加
			if (!"".equals(good_ID) && !"null".equals(good_ID) && good_ID != null) {
				Intent addZhuCai = new Intent(CaiPuCreateShouBianActivity.this,
						GoodsZhuPeiAddActivity.class);
				addZhuCai.putExtra("typeZP", "1");
				addZhuCai.putExtra("good_ID", good_ID);
				addZhuCai.putExtra("accessories_id", "");
				addZhuCai.putExtra("num", "");
				addZhuCai.putExtra("name", "");
				addZhuCai.putExtra("price", "");
				addZhuCai.putExtra("amount", "");
				addZhuCai.putExtra("goods_unit", "");
				addZhuCai.putExtra("daibianji", daiBianji);
				addZhuCai.putExtra("goodOrcaipu", "caipu");
				startActivity(addZhuCai);
			} else {
				Toast.makeText(CaiPuCreateShouBianActivity.this, "请先创建菜品", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.goodedit_peiliaoclick: // 配料的管理
			if (!"".equals(good_ID) && !"null".equals(good_ID) && good_ID != null) {
				Intent qingdanManagepei = new Intent(
						CaiPuCreateShouBianActivity.this,
						GoodsZhuPeiManageActivity.class);
				qingdanManagepei.putExtra("good_ID", good_ID);
				qingdanManagepei.putExtra("typeZP", "2");
				qingdanManagepei.putExtra("daibianji", daiBianji);
				qingdanManagepei.putExtra("goodOrcaipu", "caipu");
				startActivity(qingdanManagepei);
			} else {
				Toast.makeText(CaiPuCreateShouBianActivity.this, "请先创建菜品", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.gotoadd_peiliao: // 跳转配料添加
			if (!"".equals(good_ID) && !"null".equals(good_ID) && good_ID != null) {
				Intent addPeiCai = new Intent(CaiPuCreateShouBianActivity.this,
						GoodsZhuPeiAddActivity.class);
				addPeiCai.putExtra("typeZP", "2");
				addPeiCai.putExtra("good_ID", good_ID);
				addPeiCai.putExtra("accessories_id", "");
				addPeiCai.putExtra("num", "");
				addPeiCai.putExtra("name", "");
				addPeiCai.putExtra("price", "");
				addPeiCai.putExtra("amount", "");
				addPeiCai.putExtra("goods_unit", "");
				addPeiCai.putExtra("daibianji", daiBianji);
				addPeiCai.putExtra("goodOrcaipu", "caipu");
				startActivity(addPeiCai);
			} else {
				Toast.makeText(CaiPuCreateShouBianActivity.this, "请先创建菜品", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.goodedit_zuofaclick: // 制作管理
			if (!"".equals(good_ID) && !"null".equals(good_ID) && good_ID != null) {
				Intent zuofaManagepei = new Intent(
						CaiPuCreateShouBianActivity.this,
						GoodsZuofaManageActivity.class);
				zuofaManagepei.putExtra("good_ID", good_ID);
				zuofaManagepei.putExtra("daibianji", daiBianji);
				zuofaManagepei.putExtra("goodOrcaipu", "caipu");
				startActivity(zuofaManagepei);
			} else {
				Toast.makeText(CaiPuCreateShouBianActivity.this, "请先创建菜品", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.gotoadd_zuofa: // 制作添加
			if (!"".equals(good_ID) && !"null".equals(good_ID) && good_ID != null) {
				Intent zuofaAdd = new Intent(CaiPuCreateShouBianActivity.this,
						GoodsZuofaAddActivity.class);
				zuofaAdd.putExtra("good_ID", good_ID);
				zuofaAdd.putExtra("accessories_id", "");
				zuofaAdd.putExtra("img", "");
				zuofaAdd.putExtra("goods_con", "");
				zuofaAdd.putExtra("price", "");
				zuofaAdd.putExtra("making_time", "");
				zuofaAdd.putExtra("goodOrcaipu", "caipu");
				zuofaAdd.putExtra("daibianji", daiBianji);
				startActivity(zuofaAdd);
			} else {
				Toast.makeText(CaiPuCreateShouBianActivity.this, "请先创建菜品", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.goodedit_times: // 制作时长的对话框
			showZhiZuoDialog();
			break;
		case R.id.goodedit_biaoqian: // 标签进入

			break;
		case R.id.goodedit_collect: // 编辑界面的收藏
			if (!sps.getString("user_id", "").equals("")) {
				String url2 = AddressData.URLhead
						+ "index.php?c=goods&a=addcollect&id=" + good_ID
						+ "&uid=" + sps.getString("user_id", "") + "&cityid="
						+ cityID + "&is_attention=1";
				// The current label text decides the direction. The same addcollect URL is sent,
				// and on success the label flips to the other state.
				if ("已收藏".equals(goodedit_collect.getText().toString())) {
					JsonObjectRequest request = new JsonObjectRequest(
							Request.Method.GET, url2, null,
							new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject response) {
									try {
										Toast.makeText(
												CaiPuCreateShouBianActivity.this,
												response.getString("errorMessage"),
												2000).show();
										goodedit_collect.setText("未收藏");
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
								}
							});
					request.setTag("collection");
					Myapplication.getHttpQueues().add(request);
				} else {
					JsonObjectRequest request = new JsonObjectRequest(
							Request.Method.GET, url2, null,
							new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject response) {
									try {
										Toast.makeText(
												CaiPuCreateShouBianActivity.this,
												response.getString("errorMessage"),
												Toast.LENGTH_SHORT).show();
										goodedit_collect.setText("已收藏");
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
								}
							});
					request.setTag("collection");
					Myapplication.getHttpQueues().add(request);
				}
			} else {
				// Not logged in: opens the login screen with this item id and the cartlogin
				// marker, then finishes this screen.
				Intent in = new Intent();
				in.putExtra("goodsID", good_ID);
				in.putExtra("cartlogin", "cartlogin");
				in.setClass(CaiPuCreateShouBianActivity.this,
						LoginActivity.class);
				startActivity(in);
				finish();
			}
			break;
		case R.id.goodedit_fabu: // 编辑
			// Sends this item's id to the Recipes goods_insert endpoint and opens the editor on
			// the id it returns, without changing this screen.
			newXinCaipin();
			break;
		}
	}

	// 制作时长
	private void showZhiZuoDialog() {
		// Shows a dialog with the making-time radio group. On confirm, the last checked button's
		// text goes to the making-time label and its tag to reminding_time. If nothing is checked,
		// the label gets makingTimeText's previous value.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		// The custom layout is set on the window after show(), so it replaces the content the
		// dialog installs when first shown.
		window.setContentView(R.layout.activity_goods_dialog_goodmake_time);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		final RadioGroup group = (RadioGroup) window.findViewById(R.id.group);
		TextView sure = (TextView) window.findViewById(R.id.dialog_sure);
		TextView cancle = (TextView) window.findViewById(R.id.dialog_cancle);
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < group.getChildCount(); i++) {
					RadioButton checkbtn = (RadioButton) group.getChildAt(i);
					if (checkbtn.isChecked()) {
						makingTimeText = checkbtn.getText().toString();
						reminding_time = checkbtn.getTag().toString();
					}
				}
				good_zhizuoshijian.setText(makingTimeText);
				dialog.cancel();
			}
		});
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	// 接口请求轮播图
	private void imageLunbo() {
		// Fetches the slideshow image list for this item and city, appends each img_url to
		// advertiseArray and adds the slideshow view built from it. The view is added even if
		// parsing stopped part way, showing the URLs collected so far. A network error adds
		// nothing.
		String url = AddressData.URLhead
				+ "index.php?c=goods&a=piclist&id=" + good_ID + "&cityid="
				+ cityID;
		System.out.println("-----商品编辑轮播图片：" + url);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
				url, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						JSONArray ja;
						try {
							ja = response.getJSONArray("data");
							if (!response.getString("data").equals("null")) {
								int in = ja.length();
								for (int i = 0; i < in; i++) {
									if (advertiseArray != null) {
										advertiseArray.put(ja.getJSONObject(i)
												.getString("img_url"));
									}
								}
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						if (llAdvertiseBoard != null
								&& advertisements2 != null) {
							llAdvertiseBoard.addView(advertisements2
									.initView(advertiseArray));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		request.setTag("imiage33");
		Myapplication.getHttpQueues().add(request);
	}

	@Override
	protected void onDestroy() {
		// Clears the slideshow container and then closes any open PhotoActivity.
		if (llAdvertiseBoard != null) {
			llAdvertiseBoard.removeAllViews();
			llAdvertiseBoard = null;
		}
		if (PhotoActivity.instance != null) {
			PhotoActivity.instance.close();
		}
		// Replaces the content view with R.layout.a before the base class is destroyed, which
		// detaches the old view tree from the window.
		setContentView(R.layout.a);
		super.onDestroy();
	}

	/**
	 * Requests the Recipes goods_insert endpoint for this good_ID and the current user. On errcode
	 * 0 it opens CaiPuCreateActivity with the returned goods_id and forwards jiafeiType,
	 * daibianji, DAIBIAN and ShouBian. This screen stays open underneath, and failures show
	 * nothing.
	 */
	private void newXinCaipin() {
		String url = AddressData.URLhead + "?c=Recipes&a=goods_insert&goods_id="
				+ good_ID + "&uid="+ sps.getString("user_id", "");
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
				url, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if (response.getString("errcode").equals("0")) {
								String newgood_ID = response.getJSONObject("errorMessage").getString("goods_id");
								Intent intent = new Intent(CaiPuCreateShouBianActivity.this, CaiPuCreateActivity.class);
								intent.putExtra("good_ID",newgood_ID);
								intent.putExtra("jiafeiType",jiafeiType);
								intent.putExtra("daibianji",daiBianji);
								intent.putExtra("DAIBIAN",DAIBIAN);
								intent.putExtra("ShouBian",ShouBian);
								CaiPuCreateShouBianActivity.this.startActivity(intent);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		request.setTag("collection2");
		Myapplication.getHttpQueues().add(request);
	}

	/**
	 * Item显示数据管理
	 * */
	@SuppressLint("InflateParams")
	public class GridAdaptero extends BaseAdapter {
		/**
		 * Adapter over imgListBitmap with one extra trailing cell for the add button. The grid's
		 * click handling works on positions only, not on getItem or getItemId.
		 */
		private int selectedPosition = -1;
		private LayoutInflater listContainer;

		private boolean shape;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public GridAdaptero(Context context) {
			// 创建视图容器并设置上下文
			listContainer = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// One more than the photo count: 3 photos give 4 cells, with cell 3 as the add button.
			return imgListBitmap.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			final int sign = position;

			// Recycled cells keep their holder in the view tag, so inflation and the view lookups
			// happen only for new cells.
			ViewHoldero holder;
			if (convertView == null) {
				holder = new ViewHoldero();

				convertView = listContainer.inflate(
						R.layout.item_published_grida, null);

				holder.imageo = (ImageView) convertView
						.findViewById(R.id.item_grida_image);

				holder.bto = (Button) convertView
						.findViewById(R.id.item_grida_bt);

				convertView.setTag(holder);

			} else {
				holder = (ViewHoldero) convertView.getTag();
			}
			// Reset on every bind, because a recycled cell may have shown either kind of cell
			// before.
			holder.imageo.setVisibility(View.VISIBLE);
			if (position == imgListBitmap.size()) {
				holder.imageo.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.ic_add_pic));
				holder.bto.setVisibility(View.GONE);
			} else {
				holder.imageo.setImageBitmap(imgListBitmap.get(position));
				holder.bto.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Removes index sign from all three parallel lists so they stay aligned,
						// recycling the bitmap before dropping it. The grid is then rebuilt so no
						// cell still draws the recycled bitmap.
						PhotoActivity.bitmap3.remove(sign);
						imgListBitmap.get(sign).recycle();
						imgListBitmap.remove(sign);
						imggumbList.remove(sign);
						gridInit();
					}
				});
			}
			return convertView;
		}

	}

	/**
	 * Holds the image and delete button of one grid cell between binds.
	 */
	public class ViewHoldero {
		public Button bto;
		public ImageView imageo;
	}

}
