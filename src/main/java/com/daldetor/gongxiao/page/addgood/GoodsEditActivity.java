/*
 * Runs one screen that either creates a new goods entry or edits an existing one, depending on
 * whether the good_ID extra holds a real id. Loading runs as a chain: fenLeiData fetches the
 * category tree, shop categories and brands; message 5 fills the spinners and calls orderDatajson,
 * whose response fills the form and posts messages 1 to 3 to build the main-ingredient,
 * side-ingredient and method lists. goodsEditJson fetches member-rank prices for the current sale
 * price. Every background or network result reaches the UI through mHandler, which maps message
 * codes to layout steps. Gallery images live in three parallel lists (imgListBitmap, imggumbList
 * and PhotoActivity.bitmap3) that the grid adds to and removes from by index; submitData posts new
 * goods and fabuClick posts updates.
 */
package com.daldetor.gongxiao.page.addgood;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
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
import com.daldetor.gongxiao.page.HomePageActivity;
import com.daldetor.gongxiao.page.SoftKeyboardStateHelper;
import com.daldetor.gongxiao.page.SpAccountListview;
import com.daldetor.gongxiao.page.collarTask.PhotoActivity;
import com.daldetor.gongxiao.page.slideshow.Advertisements2;
import com.daldetor.gongxiao.page.slideshow.RequestManager;
import com.daldetor.gongxiao.page.usercenter.User_goodManage;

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
 * Implements the click listener shared by most buttons bound in initView, and the keyboard
 * listener whose close event refreshes rank prices after the sale price has changed.
 */
@SuppressLint("InflateParams") public class GoodsEditActivity extends BaseActivity implements OnClickListener, SoftKeyboardStateHelper.SoftKeyboardStateListener {
	private LinearLayout top_hide_linear, bottom_hide_linear, bianji_linear, webbianji_linear;
	private ImageView goods_edit_arrow, add_fengmian;
	private TextView editNum, editNum2, goods_add_totalfenlei, good_zhizuoshijian, textTrue01,
			textTrue02, top_right_tv,addsure;
	private EditText editContent, editContent2, goods_add_shoujia,
			goods_add_shichang, goods_add_kucun, goods_add_caigou, goodedit_tips, goods_add_suggest;
	private CustomGridView mGridView;
	private LayoutInflater inflater;
	private GridAdaptero adapter;
	private Advertisements2 advertisements2;
	private LinearLayout shz_gone, gotoadd_peiliao, gotoadd_zuofa,
			suggest_linear, lienar_hide_xiangce, llAdvertiseBoard, weblayout, goods_add_zhulinear;
	private View suggest_linear_view;
	/**
	 * Position N of the picture grid shows element N; the grid has one extra trailing cell, the
	 * add tile.
	 */
	private List<Bitmap> imgListBitmap = new ArrayList<Bitmap>();// 选择相册所需参数
	/**
	 * Each map holds one key, idname, a gallery file name; on submit the names are joined with
	 * commas as goods_gallery, and element 0 becomes goods_thumb.
	 */
	private List<Map<String, Object>> imggumbList = new ArrayList<Map<String, Object>>();// 图片id集合
	/**
	 * TAKE_PICTURE, RESULT_LOAD_IMAGE and CUT_PHOTO_REQUEST_CODE are request codes matched in
	 * onActivityResult and must stay distinct. brandNum and fenLeiNumDiannei hold spinner sizes
	 * and stay 0 until changeLayout5 sets an adapter.
	 */
	private int TAKE_PICTURE = 1, fenLeiNum = 0, brandNum = 0, fenLeiNumDiannei = 0, RESULT_LOAD_IMAGE = 2, CUT_PHOTO_REQUEST_CODE = 3;
	private Spinner goods_add_twofenlei, goods_add_brand, goods_add_threefenlei;
	private Uri photoUri;
	/**
	 * imagePath is the camera output file written by doPhoto and read back when TAKE_PICTURE
	 * returns; imgUrlpath is the local path returned by FileUtils.saveFile in getImg.
	 */
	private String imagePath, imgName, imgUrlpath, fengm;
	private PopupWindow popupWindow;
	/**
	 * Spinner labels and ids built in fenLeiData; index 0 of each array is a placeholder whose id
	 * is -1, so label and id arrays line up with spinner positions.
	 */
	private String brandArray[], showPinpai, jiafeiType,
			showDiannei, diannei[], dianneiID[], showFenlei, cityID;
	private String brandArrayID[];// 品牌
	private Button doPhotoClick, cancelClick, PhotoClick;
	private ArrayAdapter<String> adapter1, adapter2, adapterbrand;
	private SpAccountListview goodsedit_zhu, goodsedit_zuofa, goods_add_rank_lv, goodedit_pei_lv;
	/**
	 * Read in submitData and fabuClick by spinner position: entry k holds the id shown at spinner
	 * position k.
	 */
	private List<Map<String, Object>> listbrandToId, listdianneiToId;
	/**
	 * sjPrice is the sale price sent to the rank-price endpoint; kcNum mirrors the stock field and
	 * is sent as goods_number.
	 */
	private String kcNum, sjPrice, newHtmlContent, daiBianji, makingTimeText, good_ID;
	private GoodsZuofaManageAdapter adapterZuofa;
	private GoodsAddAdapter adapterZhu, adapterPei;
	private View view;
	/**
	 * Set in onCreate to the latest instance of this screen and cleared in onDestroy.
	 */
	public static GoodsEditActivity instance = null;
	private List<GoodZuoLiaoBean> listZhu = new ArrayList<GoodZuoLiaoBean>(),
			listPei = new ArrayList<GoodZuoLiaoBean>(), listZuofa = new ArrayList<GoodZuoLiaoBean>();
	private JSONArray imgArray;
	private WebView mWebView;
	private Document doc;
	private Elements elements;
	private ImageButton back_fanhui;
	private TextView  goodedit_name;
	private LinearLayout goodedit_nameclick,goodedit_zhuliaoclick, goodedit_peiliaoclick, goodedit_zuofaclick, goodedit_times, goodedit_biaoqian;
	private DecimalFormat decformat = new DecimalFormat("#0.00");// 保留两位小数
	/**
	 * Converted to pixels in gridInit by multiplying by the screen density.
	 */
	private float pixel = 80;// 图片宽度
	/**
	 * Rank ids whose prices are sent on submit; each is paired with the mList row that has the
	 * same rank_id, and ids without a row are skipped. goodsEditJson adds to it through the static
	 * instance.
	 */
	public Set<String> mSetNum = new HashSet<String>();
	/**
	 * Rank rows from the latest goodsEditJson response; replaced on every response.
	 */
	private List<ClassificationGoodsBean> mList;
	private GoodsAddRankAdapter mAdapter;
	/**
	 * Category tree built by fenLeiData; null until that response arrives, so the category popup
	 * shows no first-level entries before then.
	 */
	private List<ClassificationGoodsBean> classList;
	/**
	 * Second and third columns of the category popup, set each time it is built with num 1 and
	 * refilled by getData2 and getData3.
	 */
	private LinearLayout class02Layout = null, class03Layout = null;
	/**
	 * Holds the tag of the radio button confirmed in showZhiZuoDialog.
	 */
	private String reminding_time = "0";
	/**
	 * Carousel image URLs collected by imageLunbo.
	 */
	private JSONArray advertiseArray = new JSONArray();
	private TextView goodedit_short,goodedit_collect,goodedit_fabu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; Android throws if they are
		// requested afterwards.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_goods_edit);
		AppClose.getInstance().addActivity(this);
		// All three extras must be present: toString is called on each, so a missing extra throws
		// here.
		good_ID = getIntent().getStringExtra("good_ID").toString();
		jiafeiType = getIntent().getStringExtra("jiafeiType").toString();
		daiBianji = getIntent().getStringExtra("daibianji").toString();
		// Defaults to "0" when no city is stored; used only by imageLunbo.
		cityID = prefCityIds.getString("CityId", "0");
		// Set before any request starts, so callbacks that reach this screen through instance,
		// such as goodsEditJson adding to mSetNum, find it.
		instance = this;
		// Every view field is null until initView runs, so it must come before the branches below
		// that change visibility.
		initView();
		RequestManager.init(this);
		inflater = LayoutInflater.from(GoodsEditActivity.this);
		// Created before imageLunbo's response can arrive, because that response adds the carousel
		// view built here to llAdvertiseBoard.
		advertisements2 = new Advertisements2(this, true, inflater, 1000);
		if ("shz".equals(daiBianji)) {
			shz_gone.setVisibility(View.GONE);
		}
		// A real id means editing: show the carousel and the HTML detail, hide the create button,
		// and lock the name toggle. An id of "", the text null, or null means a new entry: the
		// create button shows, and the sub-screen buttons answer with the "create first" toast.
		if (!"".equals(good_ID)&&!"null".equals(good_ID)&&good_ID!=null) {
			llAdvertiseBoard.setVisibility(View.VISIBLE);
			lienar_hide_xiangce.setVisibility(View.VISIBLE);
			addsure.setVisibility(View.GONE);
			imageLunbo();
			System.out.println("加工类型" + jiafeiType);
			// jiafeiType "0" hides the bottom section; any other value shows it.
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
			webview();
		} else {
			llAdvertiseBoard.setVisibility(View.GONE);
			lienar_hide_xiangce.setVisibility(View.VISIBLE);
			addsure.setVisibility(View.VISIBLE);
			top_hide_linear.setVisibility(View.GONE);
			goods_edit_arrow.setVisibility(View.VISIBLE);
			top_right_tv.setVisibility(View.VISIBLE);
			goodedit_nameclick.setClickable(true);
		}
		// Starts the load chain in both branches: its response posts message 5, and changeLayout5
		// then calls orderDatajson. gridInit first draws only the add tile.
		fenLeiData();
		gridInit();
	}

	/**
	 * Downloads the goods detail page as HTML off the main thread, stretches every img to the page
	 * width, and hands the result to mHandler as message 6, which places it in weblayout.
	 */
	private void webview() {
		final String url = AddressData.URLheadS2 + "index.php?c=goods&a=goods&id=" + good_ID + "&info=1";// 商品链接
		System.out.println("网页" + url);
		// Created here on the main thread but attached to weblayout only when message 6 arrives.
		mWebView = new WebView(this.getApplicationContext());// 实例化WebView对象
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Jsoup blocks for up to 6000 ms; a timeout raises IOException, which is
					// caught below, so no message is posted and weblayout stays empty.
					doc = Jsoup.connect(url).timeout(6000).get();// 获取网页信息
					// If the page text contains Deprecated or Warning anywhere, the thread ends
					// here and nothing is shown.
					if (doc.toString().contains("Deprecated") || doc.toString().contains("Warning")) {
						return;
					}
					elements = doc.getElementsByTag("img");
					for (Element element : elements) {
						// Every img gets width="100%" height="auto", so an image declared 800 wide
						// scales to the WebView width and keeps its aspect ratio.
						element.attr("width", "100%").attr("height", "auto");
					}
					newHtmlContent = doc.toString();
					// mHandler was created with the activity on the main thread, so message 6 is
					// handled there even though it is sent from the pool.
					MyThreadPool.submit(new Runnable() {
						@Override
						public void run() {
							Message message = new Message();
							message.what = 6;
							mHandler.sendMessage(message);
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ExceptionInInitializerError e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Binds every view field and attaches listeners. It also sets the new-goods defaults (editor
	 * visible, HTML panel hidden), which onCreate overrides when editing.
	 */
	@SuppressLint("NewApi") private void initView() {
		top_hide_linear = (LinearLayout) findViewById(R.id.top_hide_linear);
		bottom_hide_linear = (LinearLayout) findViewById(R.id.bottom_hide_linear);
		goods_edit_arrow = (ImageView) findViewById(R.id.goods_edit_arrow);
		goods_edit_arrow.setBackgroundResource(R.drawable.arrow);
		LinearLayout addgood_fengmian = (LinearLayout) findViewById(R.id.addgood_fengmian);
		llAdvertiseBoard = (LinearLayout) findViewById(R.id.llAdvertiseBoard2);
		top_right_tv = (TextView) findViewById(R.id.top_right_tv);
		lienar_hide_xiangce = (LinearLayout) findViewById(R.id.lienar_hide_xiangce);
		suggest_linear_view = (View) findViewById(R.id.suggest_linear_view);
		suggest_linear = (LinearLayout) findViewById(R.id.suggest_linear);
		mGridView = (CustomGridView) findViewById(R.id.goods_add_morepic);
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
		// Limits the stock field to a numeric keyboard, so kcNum normally holds digits only.
		goods_add_kucun.setInputType(InputType.TYPE_CLASS_NUMBER);
		weblayout = (LinearLayout) findViewById(R.id.goodswebView1);
		bianji_linear = (LinearLayout) findViewById(R.id.bianji_linear);
		webbianji_linear = (LinearLayout) findViewById(R.id.webbianji_linear);
		bianji_linear.setVisibility(View.VISIBLE);
		editNum2.setVisibility(View.VISIBLE);
		webbianji_linear.setVisibility(View.GONE);

		addgood_fengmian.setOnClickListener(this);
		// Watches the scroll container for the keyboard opening and closing; onSoftKeyboardClosed
		// is where a changed price triggers the rank refresh.
		SoftKeyboardStateHelper softkeyboard = new SoftKeyboardStateHelper(
				findViewById(R.id.uc_order1sv));
		softkeyboard.addSoftKeyboardStateListener(this);
		// 价格监听
		goods_add_shoujia.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				// Set on every change, including the programmatic setText in orderDatajson, not
				// only on typing.
				priceBoo = true;
				sjPrice = s.toString();
				if (!sjPrice.equals("") && !sjPrice.equals("null") && sjPrice != null) {
					try {
						// The market price is filled in as the sale price times 1.10, to two
						// decimals: typing 20 gives 22.00 and 9.5 gives 10.45. Text that is not a
						// number, such as a lone ".", throws NumberFormatException; it is ignored
						// and the market price stays as it was.
						String formatZhi = decformat.format(Double.valueOf(sjPrice) * 1.10);
						String rawZhi = Double.valueOf(sjPrice) * 1.10 + "";
						goods_add_shichang.setText(formatZhi);
					} catch (NumberFormatException e) {
					}
				}
			}
		});
		// 监听库存
		goods_add_kucun.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				// Because kcNum follows every change, stock loaded by orderDatajson's setText also
				// reaches goods_number on submit.
				kcNum = s.toString();
			}
		});
		editContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 1000) {
					s.delete(1000, s.length());
				}
				// Above 1000 characters, everything past the first 1000 is deleted. Changing the
				// Editable here fires this watcher again with the shorter text.
				editNum.setText(s.length() + "/1000");
			}
		});
		editContent2.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only updates the counter; unlike the name field, nothing here trims text past
				// 1000 characters.
				editNum2.setText(s.length() + "/1000");
			}
		});
		back_fanhui = (ImageButton) findViewById(R.id.order_back);
		goodedit_name = (TextView) findViewById(R.id.goodedit_name);
		goodedit_nameclick = (LinearLayout) findViewById(R.id.goodedit_nameclick);
		goodedit_short = (TextView) findViewById(R.id.goodedit_short);
		goodedit_zhuliaoclick = (LinearLayout) findViewById(R.id.goodedit_zhuliaoclick);
		goodsedit_zhu = (SpAccountListview) findViewById(R.id.goodsedit_zhu_gva);
		goodedit_peiliaoclick = (LinearLayout) findViewById(R.id.goodedit_peiliaoclick);
		goodedit_pei_lv = (SpAccountListview) findViewById(R.id.goodedit_pei_lv);
		gotoadd_peiliao = (LinearLayout) findViewById(R.id.gotoadd_peiliao);
		goodedit_zuofaclick = (LinearLayout) findViewById(R.id.goodedit_zuofaclick);
		goodsedit_zuofa = (SpAccountListview) findViewById(R.id.goodsedit_zuofa);
		gotoadd_zuofa = (LinearLayout) findViewById(R.id.gotoadd_zuofa);
		goodedit_tips = (EditText) findViewById(R.id.goodedit_tips);
		goodedit_times = (LinearLayout) findViewById(R.id.goodedit_times);
		goodedit_biaoqian = (LinearLayout) findViewById(R.id.goodedit_biaoqian);
		goodedit_collect = (TextView) findViewById(R.id.goodedit_collect);
		goodedit_fabu = (TextView) findViewById(R.id.goodedit_fabu);
		
		good_zhizuoshijian = (TextView) findViewById(R.id.good_zhizuoshijian);
		shz_gone = (LinearLayout) findViewById(R.id.shz_gone_linear);
		addsure = (TextView) findViewById(R.id.addsure);
		goods_add_zhulinear = (LinearLayout) findViewById(R.id.goods_add_zhulinear);
		
		// Opens the three-column category picker (popup mode 1) under the tapped field.
		goods_add_totalfenlei.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showChoicePicWindow(v, 1);
			}
		});
		// These clickables all go to onClick, which chooses the action by view id.
		addsure.setOnClickListener(this);
		goods_add_zhulinear.setOnClickListener(this);
		back_fanhui.setOnClickListener(this);
		goodedit_nameclick.setOnClickListener(this);
		goodedit_zhuliaoclick.setOnClickListener(this);
		goodedit_peiliaoclick.setOnClickListener(this);
		gotoadd_peiliao.setOnClickListener(this);
		goodedit_zuofaclick.setOnClickListener(this);
		gotoadd_zuofa.setOnClickListener(this);
		goodedit_times.setOnClickListener(this);
		goodedit_biaoqian.setOnClickListener(this);
		goodedit_collect.setOnClickListener(this);
		goodedit_fabu.setOnClickListener(this);
		
		}

	/** 系统提供图片展示控件，gridview */
	@SuppressLint("NewApi") private void gridInit() {
		// Builds a fresh adapter on every call; it is called again after each image add or remove
		// and on message 9, so the grid always re-reads imgListBitmap.
		adapter = new GridAdaptero(this);
		adapter.setSelectedPosition(0);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density2 = dm.density;
		ViewGroup.LayoutParams params = mGridView.getLayoutParams();
		mGridView.setLayoutParams(params);
		// A column is 80 density-independent pixels converted to pixels: density 2.0 gives 160 px
		// and 3.0 gives 240 px.
		mGridView.setColumnWidth((int) (pixel * density2));// 控制图片宽度
		mGridView.setNumColumns(4);
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("InlinedApi") public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A position equal to the image count is the trailing add tile, since getCount is
				// size + 1. With 2 images, positions 0 and 1 open PhotoActivity and position 2
				// opens the photo-source popup.
				if (position == imgListBitmap.size()) {
					String sdcardState = Environment.getExternalStorageState();
					// The camera writes its output to external storage, so the source popup is
					// offered only when that storage is mounted.
					if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
						showChoicePicWindow(view, 4);
					} else {
						Toast.makeText(getApplicationContext(), "sdcard已拔出，不能选择照片",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Intent addimgshow = new Intent(GoodsEditActivity.this, PhotoActivity.class);
					// The tapped index is valid in bitmap3 too, because orderDatajson and getImg
					// add to bitmap3 and imgListBitmap together and in the same order.
					addimgshow.putExtra("ID", position);
					addimgshow.putExtra("sID", 3);
					startActivity(addimgshow);
				}
			}
		});
	}

	// 访问分类接口
	private void fenLeiData() {
		// Requests the category tree, shop categories and brands for the stored user_id. Shop
		// categories and brands become label and id arrays here and reach the spinners in
		// changeLayout5 through message 5.
		String url = AddressData.URLhead + "?c=goods&a=goods_add&user_id=" + sps.getString("user_id", "");
		System.out.println("---添加商品分类和品牌url：" + url);
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url, null,
				new Listener<JSONObject>() {
					@Override public void onResponse(JSONObject arg0) {
						try {
							JSONObject objt = arg0.getJSONObject("data");
							// A parent_cat of "" or the text null leaves classList null. A missing
							// key throws JSONException, which skips everything below, including
							// message 5, so the goods data never loads.
							if (objt.getString("parent_cat").equals("") || objt.getString("parent_cat").equals("null") || objt.getString("parent_cat") == null) {
							} else {
								JSONArray listCount = objt.getJSONArray("parent_cat");
								classList = new ArrayList<ClassificationGoodsBean>();
								for (int i = 0; i < listCount.length(); i++) {
									String cname = null;
									ClassificationGoodsBean bean = new ClassificationGoodsBean();
									List<Map<String, Object>> second_cat_list = new ArrayList<Map<String, Object>>();
									// A first-level entry whose second_cat is null gets one
									// placeholder second-level item with an empty cat_id and no
									// three_cat key. Entries that have children get " >" appended
									// to the name shown in the popup.
									if (!listCount.getJSONObject(i).getString("second_cat").equals("null")) {
										cname = listCount.getJSONObject(i).getString("cat_name") + " >";
										JSONArray second_cat = listCount.getJSONObject(i).getJSONArray("second_cat");
										for (int j = 0; j < second_cat.length(); j++) {
											String cnamee = null;
											Map<String, Object> map = new HashMap<String, Object>();
											// A second-level item without children gets one
											// placeholder third-level item whose cat_id is empty;
											// getData2 checks for that empty id to treat the
											// second-level item itself as the final choice.
											if (!second_cat.getJSONObject(j).getString("three_cat").equals("null")) {
												cnamee = second_cat.getJSONObject(j).getString("cat_name") + " >";
												List<Map<String, Object>> three_cat_list = new ArrayList<Map<String, Object>>();
												JSONArray three_cat = second_cat.getJSONObject(j).getJSONArray("three_cat");
												for (int k = 0; k < three_cat.length(); k++) {
													Map<String, Object> map3 = new HashMap<String, Object>();
													String catId = three_cat.getJSONObject(k).getString("cat_id");
													String catName = three_cat.getJSONObject(k).getString("cat_name");
													map3.put("cat_id", catId);
													map3.put("cat_name", catName);
													three_cat_list.add(map3);
												}
												map.put("three_cat", three_cat_list);
											} else {
												List<Map<String, Object>> three_cat_list = new ArrayList<Map<String, Object>>();
												Map<String, Object> map3 = new HashMap<String, Object>();
												map3.put("cat_id", "");
												map3.put("cat_name", "暂无三级分类");
												three_cat_list.add(map3);
												map.put("three_cat", three_cat_list);
												cnamee = second_cat.getJSONObject(j).getString("cat_name");
											}
											String catId = second_cat.getJSONObject(j).getString("cat_id");
											map.put("cat_id", catId);
											map.put("cat_name", cnamee);
											second_cat_list.add(map);
										}
									} else {
										Map<String, Object> map = new HashMap<String, Object>();
										map.put("cat_id", "");
										map.put("cat_name", "暂无二级分类");
										second_cat_list.add(map);
										cname = listCount.getJSONObject(i).getString("cat_name");
									}
									String catId = listCount.getJSONObject(i).getString("cat_id");
									bean.cat_id = catId;
									bean.cat_name = cname;
									bean.second_cat = second_cat_list;
									classList.add(bean);
								}
							}
							// 店内分类
							if (objt.getString("supplier_category").equals("")
									|| objt.getString("supplier_category").equals("null")
									|| objt.getString("supplier_category") == null) {
							} else {
								JSONArray ja = objt
										.getJSONArray("supplier_category");
								listdianneiToId = new ArrayList<Map<String, Object>>();
								// The arrays are one longer than the response so that position 0
								// can hold the placeholder with id -1. Two categories A(7) and
								// B(9) give labels [placeholder, ⊙A, ⊙B] and ids [-1, 7, 9].
								diannei = new String[ja.length() + 1];
								dianneiID = new String[ja.length() + 1];
								diannei[0] = "⊙请选择";
								dianneiID[0] = "-1";
								for (int i = 0; i < ja.length(); i++) {
									diannei[i + 1] = "⊙"
											+ ja.getJSONObject(i).getString(
													"cat_name");
									dianneiID[i + 1] = ja.getJSONObject(i)
											.getString("cat_id");
									Map<String, Object> map = new HashMap<String, Object>();
									// Iteration i stores dianneiID[i], which is either the -1
									// placeholder or the id written in the previous iteration, and
									// the extra entry after the loop adds the last id. With A(7)
									// and B(9) the list becomes -1, 7, 9, matching the spinner
									// positions.
									map.put("cat_id", dianneiID[i]);
									listdianneiToId.add(map);
								}
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("cat_id", dianneiID[ja.length()]);
								listdianneiToId.add(map);
							}
							// 品牌
							if (objt.getString("brand").equals("")
									|| objt.getString("brand").equals("null")
									|| objt.getString("brand") == null) {
							} else {
								JSONArray ja = objt.getJSONArray("brand");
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
									Map<String, Object> map = new HashMap<String, Object>();
									// Uses the same one-behind pattern as the shop categories, so
									// position k of listbrandToId matches position k of
									// brandArray.
									map.put("brand_id", brandArrayID[i]);
									listbrandToId.add(map);
								}
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("brand_id", brandArrayID[ja.length()]);
								listbrandToId.add(map);
							}
							// Posted whether or not each section was present; only a JSONException
							// above prevents it.
							MyThreadPool.submit(new Runnable() {
								@Override public void run() {
									mHandler.sendEmptyMessage(5);
								}
							});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override public void onErrorResponse(VolleyError arg0) {
						arg0.printStackTrace();
						// On a network failure only a toast appears; message 5 is never posted, so
						// orderDatajson does not run.
						Toast.makeText(GoodsEditActivity.this, "请重新加载数据",
								Toast.LENGTH_SHORT).show();
					}
				});
		request.setTag("typeData");
		Myapplication.getHttpQueues().add(request);
	}

	// 主线程界面刷新
	private Handler mHandler = new Handler() {
		// Routes message codes to UI steps on the main thread: 1 to 3 build the ingredient and
		// method lists, 4 refreshes rank prices, 5 fills the spinners then loads the goods, 6
		// shows the HTML detail, 9 rebuilds the grid. Because dispatchMessage itself is
		// overridden, only the what code is acted on.
		@Override public void dispatchMessage(Message msg) {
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
			case 4:
				goodsEditJson();
				break;
			case 5:
				changeLayout5();
				break;
			case 6:
				// When both the img list and the HTML are empty, a placeholder TextView is shown;
				// otherwise the prepared HTML is loaded into the WebView, which is then added to
				// weblayout.
				if ((elements.toString().equals("") && newHtmlContent.toString().equals(""))) {
					TextView tv = new TextView(GoodsEditActivity.this);
					tv.setTextColor(Color.parseColor("#333333"));
					tv.setTextSize(16f);
					tv.setText("暂无相关详情");
					weblayout.addView(tv);
				} else {
					if (mWebView != null) {
						mWebView.loadDataWithBaseURL(null, newHtmlContent, "text/html",
								"utf-8", null);
						weblayout.addView(mWebView);
					}
				}
				break;
			case 9:
				gridInit();
				break;
			}
		}
	};

	// 监听价格
	private boolean priceBoo = false;

	@Override public void onSoftKeyboardOpened(int keyboardHeightInPx) {
	}

	/**
	 * Refreshes only when the price has changed, so closing the keyboard after editing other
	 * fields sends no request. Going through message 4 runs goodsEditJson on the main thread.
	 */
	@Override public void onSoftKeyboardClosed() {
		if (priceBoo) {
			MyThreadPool.submit(new Runnable() {
				@Override public void run() {
					mHandler.sendEmptyMessage(4);
				}
			});
		}
	}

	/**
	 * 商品列表界面数据改变后的数据刷新接口
	 */
	public void setChangeData() {
		// Empties the three lists and redraws their adapters before reloading, so old rows do not
		// stay visible while orderDatajson's request is out; the response refills the lists and
		// posts messages 1 to 3.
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

	// 数据填充
	private void changeLayout5() {
		// Each adapter is created only the first time, while its field is still null. The counts
		// recorded here let orderDatajson search the spinners for the saved values.
		if (diannei != null && diannei.length != 0 && adapter2 == null) {
			adapter2 = new ArrayAdapter<String>(GoodsEditActivity.this, R.layout.spinner_layout,
					diannei);
			goods_add_twofenlei.setAdapter(null);
			goods_add_twofenlei.setAdapter(adapter2);
			fenLeiNumDiannei = diannei.length;
		}
		if (brandArray != null && brandArray.length != 0 && adapterbrand == null) {
			adapterbrand = new ArrayAdapter<String>(GoodsEditActivity.this,
					R.layout.spinner_layout, brandArray);
			goods_add_brand.setAdapter(null);
			goods_add_brand.setAdapter(adapterbrand);
			brandNum = brandArray.length;
		}
		// Goods data is requested only after the spinners have adapters, so the preselection loops
		// in orderDatajson have items to match.
		orderDatajson();
	}

	/**
	 * Does nothing while the list is empty. The first call creates the adapter; later calls pass
	 * the list to setChanges. A row tap opens the ingredient editor filled with that row's values.
	 */
	private void changeLayout1() {
		if (listZhu.size() != 0) {
			if (adapterZhu == null) {
				adapterZhu = new GoodsAddAdapter(GoodsEditActivity.this, listZhu, "1");
				goodsedit_zhu.setAdapter(null);
				goodsedit_zhu.setAdapter(adapterZhu);
			} else {
				adapterZhu.setChanges(listZhu, "1");
			}
			goodsedit_zhu.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
					Intent addZhuCai = new Intent(GoodsEditActivity.this,
							GoodsZhuPeiAddActivity.class);
					addZhuCai.putExtra("typeZP", "1");
					addZhuCai.putExtra("good_ID", good_ID);
					// Values are read from listZhu at tap time, so a reload between drawing and
					// tapping changes what the editor receives.
					addZhuCai.putExtra("accessories_id", listZhu.get(position).zhuid);
					addZhuCai.putExtra("num", listZhu.get(position).zhufenliang);
					addZhuCai.putExtra("name", listZhu.get(position).zhuname);
					addZhuCai.putExtra("price", listZhu.get(position).zhudanjia);
					addZhuCai.putExtra("amount", listZhu.get(position).zhuzongjia);
					addZhuCai.putExtra("goods_unit", listZhu.get(position).zhudanwei);
					addZhuCai.putExtra("daibianji", daiBianji);
					addZhuCai.putExtra("goodOrcaipu", "good");
					startActivity(addZhuCai);
				}
			});
		}
	}

	/**
	 * Same flow as changeLayout1 for side ingredients, with typeZP "2" and the pei fields of each
	 * row.
	 */
	private void changeLayout2() {
		if (listPei.size() != 0) {
			if (adapterPei == null) {
				adapterPei = new GoodsAddAdapter(GoodsEditActivity.this, listPei, "2");
				goodedit_pei_lv.setAdapter(null);
				goodedit_pei_lv.setAdapter(adapterPei);
			} else {
				adapterPei.setChanges(listPei, "2");
			}
			goodedit_pei_lv.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					Intent addPeiCai = new Intent(GoodsEditActivity.this,
							GoodsZhuPeiAddActivity.class);
					addPeiCai.putExtra("typeZP", "2");
					addPeiCai.putExtra("good_ID", good_ID);
					addPeiCai.putExtra("accessories_id", listPei.get(position).peiid);
					addPeiCai.putExtra("num", listPei.get(position).peifenliang);
					addPeiCai.putExtra("name", listPei.get(position).peiname);
					addPeiCai.putExtra("price", listPei.get(position).peidanjia);
					addPeiCai.putExtra("amount", listPei.get(position).peizongjia);
					addPeiCai.putExtra("goods_unit", listPei.get(position).peidanwei);
					addPeiCai.putExtra("daibianji", daiBianji);
					addPeiCai.putExtra("goodOrcaipu", "good");
					startActivity(addPeiCai);
				}
			});
		}
	}

	/**
	 * Same flow for method steps, opening GoodsZuofaAddActivity with the row's image, text, cost
	 * and making time.
	 */
	private void changeLayout3() {
		if (listZuofa.size() != 0) {
			if (adapterZuofa == null) {
				adapterZuofa = new GoodsZuofaManageAdapter(GoodsEditActivity.this, listZuofa, "zfshow");
				goodsedit_zuofa.setAdapter(null);
				goodsedit_zuofa.setAdapter(adapterZuofa);
			} else {
				adapterZuofa.setChanges(listZuofa, "zfshow");
			}
			goodsedit_zuofa.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					Intent addPeiCai = new Intent(GoodsEditActivity.this,
							GoodsZuofaAddActivity.class);
					addPeiCai.putExtra("good_ID", good_ID);
					addPeiCai.putExtra("accessories_id", listZuofa.get(position).zuofaid);
					addPeiCai.putExtra("img", listZuofa.get(position).zuofaimage);
					addPeiCai.putExtra("goods_con", listZuofa.get(position).zuofaname);
					addPeiCai.putExtra("price", listZuofa.get(position).zuofachengben);
					addPeiCai.putExtra("making_time", listZuofa.get(position).zuofareadytime);
					addPeiCai.putExtra("goodOrcaipu", "good");
					addPeiCai.putExtra("daibianji", daiBianji);
					startActivity(addPeiCai);
				}
			});
		}
	}

	/**
	 * 取路径的最后一段
	 */
	private String stringSub(String stn) {
		// Returns the text after the last slash: "x/y/p.jpg" gives "p.jpg". With no slash the
		// whole string comes back, and split drops trailing empty pieces, so "x/y/" gives "y".
		String[] sim = stn.split("/");
		return sim[sim.length - 1];
	}

	// 网络获取数据
	private void orderDatajson() {
		// Loads one goods record by good_ID and spreads it over the form fields, the gallery
		// lists, the spinners and the three ingredient and method lists.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// The response re-adds every gallery image, so these lists are emptied first to keep the
		// grid from showing duplicates.
		imggumbList.clear();
		imgListBitmap.clear();
		if (PhotoActivity.bitmap3 != null) {
			PhotoActivity.bitmap3.clear();
		}
		String zhuLiaoshowUrl = AddressData.URLhead + "?c=goods&a=edit_goods&goods_id=" + good_ID;
		System.out.println("--编辑页面url:" + zhuLiaoshowUrl);
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, zhuLiaoshowUrl, null,
				new Listener<JSONObject>() {
					@Override public void onResponse(JSONObject arg0) {
						try {
							if (arg0.getString("data") == null || "".equals(arg0.getString("data"))) {
							} else {
								JSONObject zongshu = arg0.getJSONObject("data");
								// Gallery images download on a separate thread, one URL at a time,
								// and only URLs containing .png or .jpg are taken; each image
								// posts message 9, so the grid rebuilds as images arrive.
								if (!zongshu.getString("goods_gallery").equals("null")) {
									imgArray = zongshu.getJSONArray("goods_gallery");
									new Thread(new Runnable() {
										public void run() {
											try {
												for (int i = 0; i < imgArray.length(); i++) {
													String stn = imgArray.getJSONObject(i).getString("img_url");
													if (stn.contains(".png") || stn.contains(".jpg")) {
														// Needs HomePageActivity.instance to be set;
														// otherwise this throws, and the catch below ends
														// the loop for the remaining images.
														Bitmap bitmap2 = HomePageActivity.instance.returnBitMap(stn);
														if (bitmap2 != null) {
															PhotoActivity.bitmap3.add(bitmap2);
															imgListBitmap.add(bitmap2);
														}
														String[] sim = stn.split("/");
														Map<String, Object> map = new HashMap<String, Object>();
														// Only the file name after the last slash is kept: a
														// URL ending in /gallery/abc.jpg is stored as
														// abc.jpg, which is the form goods_gallery sends
														// back.
														map.put("idname", sim[sim.length - 1]);
														imggumbList.add(map);
														mHandler.sendEmptyMessage(9);
													}
													System.out.println("删减图片" + imggumbList + "--"
															+ imgListBitmap);
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}).start();
								}
								editContent.setText(zongshu.getString("goods_name"));
								editContent2.setText(zongshu.getString("goods_desc").toString());
								good_zhizuoshijian.setText(zongshu.getString("making_times"));
								goodedit_tips.setText(zongshu.getString("instructions"));
								goods_add_shichang.setText(zongshu.getString("market_price"));
								goods_add_suggest.setText(zongshu.getString("suggested_price"));
								goods_add_kucun.setText(zongshu.getString("goods_number"));
								// With daiBianji "bj", the purchase field shows shop_price, the
								// sale field shows suggested_price, and the suggested-price row is
								// hidden; otherwise caigou_price and shop_price fill those fields.
								if ("bj".equals(daiBianji)) {
									goods_add_caigou.setText(zongshu.getString("shop_price"));
									sjPrice = zongshu.getString("suggested_price");
									// This setText fires the sale-price watcher, which replaces
									// the market price with 110% of the sale price and sets
									// priceBoo; the server market price is therefore written again
									// below.
									goods_add_shoujia.setText(zongshu.getString("suggested_price"));
									suggest_linear.setVisibility(View.GONE);
									suggest_linear_view.setVisibility(View.GONE);
								} else {
									goods_add_caigou.setText(zongshu.getString("caigou_price"));
									sjPrice = zongshu.getString("shop_price");
									goods_add_shoujia.setText(zongshu.getString("shop_price"));
								}
								// Restores the server market price after the sale-price watcher
								// overwrote it.
								goods_add_shichang.setText(zongshu.getString("market_price"));
								// Requests rank prices for the sale price just loaded; its
								// response clears the priceBoo flag that the watcher set.
								goodsEditJson();
								String cat_ids = zongshu.getString("cat_id")
										.toString();
								showFenlei = zongshu.getString("cat_name").toString();
								// The leading ⊙ matches the prefix fenLeiData puts on every
								// spinner label, so the equality checks below can find the saved
								// entry.
								showDiannei = "⊙"
										+ zongshu.getString("supplier_cat_name").toString();
								showPinpai = "⊙"
										+ zongshu.getString("brand_name").toString();
								goods_add_totalfenlei.setText(showFenlei);
								goods_add_totalfenlei.setTag(cat_ids);
								// Runs only when changeLayout5 has already set the adapter. The
								// first matching label is selected; if none matches, the spinner
								// stays on the placeholder.
								if (fenLeiNumDiannei != 0) {
									for (int i = 0; i < fenLeiNumDiannei; i++) {
										String sltDiannei = adapter2.getItem(i).toString();
										if (showDiannei.equals(sltDiannei)) {
											goods_add_twofenlei.setSelection(i, true);
											break;
										}
									}
								}
								if (brandNum != 0) {
									for (int i = 0; i < brandNum; i++) {
										String sltBrand = adapterbrand.getItem(i)
												.toString();
										if (showPinpai.equals(sltBrand)) {
											goods_add_brand.setSelection(i, true);
											break;
										}
									}
								}
								// 主料
								if (zongshu.getString("zhuliao").equals("")
										|| zongshu.getString("zhuliao").equals("null")
										|| zongshu.getString("zhuliao") == null) {
								} else {
									// A zhuliao of "" or the text null skips the loop. Rows are
									// appended to listZhu, which setChangeData empties before a
									// reload.
									JSONArray zhuArray = zongshu.getJSONArray("zhuliao");
									int in = zhuArray.length();
									for (int j = 0; j < in; j++) {
										GoodZuoLiaoBean bean = new GoodZuoLiaoBean();
										bean.zhuid = zhuArray.getJSONObject(j).getString("accessories_id");
										bean.goodsid = zhuArray.getJSONObject(j).getString("goodsid");
										bean.zhuname = zhuArray.getJSONObject(j).getString("name");
										bean.zhufenliang = zhuArray.getJSONObject(j).getString("num");
										bean.zhudanjia = zhuArray.getJSONObject(j).getString("price");
										bean.zhuzongjia = zhuArray.getJSONObject(j).getString("amount");
										bean.zhudanwei = zhuArray.getJSONObject(j).getString("goods_unit");
										listZhu.add(bean);
									}
								}
								// Posted even when no rows were added; changeLayout1 then does
								// nothing.
								MyThreadPool.submit(new Runnable() {
									@Override public void run() {
										mHandler.sendEmptyMessage(1);
									}
								});

								// 配料
								if (zongshu.getString("peiliao").equals("")
										|| zongshu.getString("peiliao").equals("null")
										|| zongshu.getString("peiliao") == null) {
								} else {
									JSONArray peiArray = zongshu.getJSONArray("peiliao");
									for (int k = 0; k < peiArray.length(); k++) {
										GoodZuoLiaoBean bean = new GoodZuoLiaoBean();
										bean.peiid = peiArray.getJSONObject(k).getString("accessories_id");
										bean.goodsid = peiArray.getJSONObject(k).getString("goodsid");
										bean.peiname = peiArray.getJSONObject(k).getString("name");
										bean.peifenliang = peiArray.getJSONObject(k).getString("num");
										bean.peidanjia = peiArray.getJSONObject(k).getString("price");
										bean.peizongjia = peiArray.getJSONObject(k).getString("amount");
										bean.peidanwei = peiArray.getJSONObject(k).getString("goods_unit");
										listPei.add(bean);
									}
								}
								MyThreadPool.submit(new Runnable() {
									@Override public void run() {
										mHandler.sendEmptyMessage(2);
									}
								});

								// 做法
								if (zongshu.getString("gongyi").equals("")
										|| zongshu.getString("gongyi").equals("null")
										|| zongshu.getString("gongyi") == null) {
								} else {
									JSONArray zuofaArray = zongshu.getJSONArray("gongyi");
									for (int k = 0; k < zuofaArray.length(); k++) {
										GoodZuoLiaoBean bean = new GoodZuoLiaoBean();
										bean.zuofaid = zuofaArray.getJSONObject(k).getString("accessories_id");
										bean.goodsid = zuofaArray.getJSONObject(k).getString("goodsid");
										bean.zuofaname = zuofaArray.getJSONObject(k).getString("goods_con");
										bean.zuofaimage = zuofaArray.getJSONObject(k).getString("img");
										bean.zuofachengben = zuofaArray.getJSONObject(k).getString("price");
										bean.zuofareadytime = zuofaArray.getJSONObject(k).getString("making_time");
										listZuofa.add(bean);
									}
								}
								MyThreadPool.submit(new Runnable() {
									@Override public void run() {
										mHandler.sendEmptyMessage(3);
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override public void onErrorResponse(VolleyError arg0) {
						arg0.printStackTrace();
					}
				});
		// 20000 ms initial timeout with one retry; with a backoff multiplier of 1.0 the retry
		// waits 40000 ms (20000 + 20000 × 1.0).
		request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
		request.setTag("zhuliaoshow");
		Myapplication.getHttpQueues().add(request);
	}

	// 等级会员数据
	protected void goodsEditJson() {
		// sjPrice is appended as the shop_price parameter; when it is null, the text null is sent.
		String url = AddressData.URLhead + "?c=user&a=user_rank&shop_price=" + sjPrice;
		System.out.println("-----会员等级接口" + url);
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url, null,
				new Listener<JSONObject>() {
					@Override public void onResponse(JSONObject arg0) {
						// Replaced on every response, even when data or user_rank is empty, so
						// showListView may receive an empty list.
						mList = new ArrayList<ClassificationGoodsBean>();
						try {
							if (arg0.getString("data").equals("null") || arg0.getString("data") == null
									|| arg0.getString("data").equals("")) {
							} else {
								JSONObject jsonObject = arg0.getJSONObject("data");
								if (jsonObject.getString("user_rank") == null || jsonObject.getString("user_rank").equals("null")) {
								} else {
									JSONArray array = jsonObject.getJSONArray("user_rank");
									for (int i = 0; i < array.length(); i++) {
										ClassificationGoodsBean bean = new ClassificationGoodsBean();
										String rank_id = array.getJSONObject(i).getString("rank_id");
										String rank_name = array.getJSONObject(i).getString("rank_name");
										String upr=array.getJSONObject(i).getString("user_price");
										String rank_numBianji = "-1";
										bean.rank_id = rank_id;
										bean.rank_name = rank_name;
										bean.user_price = upr;
										if (!rank_numBianji.equals("-1")) {
											bean.rank_num = upr;
											instance.mSetNum.add(bean.rank_id);
										}
										mList.add(bean);
									}
								}
							}
							// Runs for empty responses too. Clearing priceBoo here means the next
							// keyboard close sends no request until the price changes again.
							showListView(mList);
							priceBoo = false;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override public void onErrorResponse(VolleyError arg0) {
						arg0.printStackTrace();
						priceBoo = false;
						Toast.makeText(GoodsEditActivity.this, "请重新加载数据",
								Toast.LENGTH_SHORT).show();
					}
				});
		request.setTag("brandVip");
		Myapplication.getHttpQueues().add(request);
	}

	// 列表形式的会员等级数据显示
	private void showListView(List<ClassificationGoodsBean> Omlist) {
		// Creates the adapter once, in EDIT mode; later calls hand the new list to onDateChange.
		if (mAdapter == null && goods_add_rank_lv != null) {
			mAdapter = new GoodsAddRankAdapter(this, Omlist, "EDIT");
			goods_add_rank_lv.setAdapter(null);
			goods_add_rank_lv.setAdapter(mAdapter);
		} else if (mAdapter != null) {
			mAdapter.onDateChange(Omlist);
		}
	}

	// 创建一个带图片事件的小弹层
	@SuppressLint("InflateParams") private void showChoicePicWindow(final View parent,
			final int num) {
		// num 1 builds the three-column category picker and num 4 the camera, gallery and cancel
		// sheet; callers pass only these two values. The view field keeps the last layout
		// inflated.
		LinearLayout class01Layout = null;
		if (num == 1) {
			view = LayoutInflater.from(this).inflate(R.layout.goods3class_show, null);
			class01Layout = (LinearLayout) view.findViewById(R.id.goods3class_show1Layout);
			class02Layout = (LinearLayout) view.findViewById(R.id.goods3class_show2Layout);
			class03Layout = (LinearLayout) view.findViewById(R.id.goods3class_show3Layout);
		}
		if (num == 4) {
			view = LayoutInflater.from(this).inflate(R.layout.item_popupwindows, null);
			doPhotoClick = (Button) view.findViewById(R.id.item_popupwindows_camerass);
			PhotoClick = (Button) view.findViewById(R.id.item_popupwindows_Photos);
			cancelClick = (Button) view.findViewById(R.id.item_popupwindows_cancels);
			LinearLayout linear_photo = (LinearLayout) view.findViewById(R.id.linear_photo);
			linear_photo.setVisibility(View.VISIBLE);
		}
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		if (num == 1) {
			// The category picker is capped at half the screen height (1920 px gives 960); the
			// photo sheet keeps WRAP_CONTENT.
			popupWindow.setHeight(dm.heightPixels * 5 / 10);
		}
		popupWindow.setAnimationStyle(R.style.ThemeActivity2);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// Setting a background drawable together with setOutsideTouchable lets a touch outside the
		// popup dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		// Placed at the on-screen position of the tapped view, anchored with Gravity.TOP.
		popupWindow.showAtLocation(parent, Gravity.TOP, location[0], location[1]);
		if (num == 1) {
			if (classList != null) {
				for (int j = 0; j < classList.size(); j++) {
					final TextView textv = new TextView(this);
					textv.setText(classList.get(j).cat_name);
					textv.setTag(j);
					textv.setTextColor(Color.parseColor("#666666"));
					textv.setTextSize(16f);
					textv.setPadding(0, 0, 0, 6);
					// Columns two and three are filled for the first top-level entry before any
					// tap.
					if (j == 0) {
						getData2(class02Layout, 0);
					}
					textv.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							// The tag holds the entry's index in classList. The previously
							// highlighted entry goes back to grey before this one is colored, so
							// only one first-level entry stays highlighted.
							int sti = Integer.parseInt(textv.getTag().toString());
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
		}
		if (num == 4) {
			doPhotoClick.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {
					// doPhoto starts the camera; the popup closes either way.
					doPhoto();
					popupWindow.dismiss();
				}
			});
			PhotoClick.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {
					Intent pickIntent =new Intent(Intent.ACTION_PICK, null);
					pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					// The picked image returns through onActivityResult under RESULT_LOAD_IMAGE.
					startActivityForResult(pickIntent, RESULT_LOAD_IMAGE);
					popupWindow.dismiss();
				}
			});
			cancelClick.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
		}
	}

	@SuppressWarnings("unchecked")
	private void getData2(LinearLayout layout02, final int i) {
		// Rebuilds column two for first-level index i; each entry's tag is its index within
		// second_cat.
		layout02.removeAllViews();
		final List<Map<String, Object>> list2 = classList.get(i).second_cat;
		for (int j = 0; j < list2.size(); j++) {
			final TextView text2v = new TextView(this);
			text2v.setText(list2.get(j).get("cat_name").toString());
			text2v.setTag(j);
			text2v.setTextColor(Color.parseColor("#666666"));
			text2v.setTextSize(16f);
			text2v.setPadding(0, 0, 0, 6);
			if (j == 0) {
				getData3(class03Layout, i, j);
			}
			text2v.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String stn = text2v.getText().toString();
					int sti = Integer.parseInt(text2v.getTag().toString());
					if (textTrue02 != null) {
						textTrue02.setTextColor(Color.parseColor("#666666"));
					}
					textTrue02 = text2v;
					text2v.setTextColor(Color.parseColor("#18b4e7"));
					// A placeholder second-level item has no three_cat key, so list3 is null and
					// the tap does nothing. When the first third-level item has an empty cat_id,
					// the second-level item is the final choice: its name and cat_id go into the
					// category field and the popup closes.
					List<Map<String, Object>> list3 = (List<Map<String, Object>>) classList.get(i).second_cat.get(sti).get("three_cat");
					if (list3 == null) {
						return;
					}
					if (list3.get(0).get("cat_id").toString().equals("")) {
						goods_add_totalfenlei.setText(stn);
						goods_add_totalfenlei.setTag(list2.get(sti).get("cat_id").toString());
						popupWindow.dismiss();
					} else {
						getData3(class03Layout, i, sti);
					}
				}
			});
			layout02.addView(text2v);
		}
	}

	@SuppressWarnings("unchecked")
	private void getData3(LinearLayout layout03, int i, int jj) {
		// Rebuilds column three for entry jj of first-level i. Each tag is a category id; on a tap
		// it becomes the category field's tag, which submitData and fabuClick send as cat_id.
		layout03.removeAllViews();
		List<Map<String, Object>> list2 = (List<Map<String, Object>>) classList.get(i).second_cat.get(jj).get("three_cat");
		if (list2 != null) {
			for (int j = 0; j < list2.size(); j++) {
				final TextView text2v = new TextView(this);
				text2v.setText(list2.get(j).get("cat_name").toString());
				text2v.setTag(list2.get(j).get("cat_id").toString());
				text2v.setTextColor(Color.parseColor("#666666"));
				text2v.setTextSize(16f);
				text2v.setPadding(0, 0, 0, 6);
				text2v.setOnClickListener(new View.OnClickListener() {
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

	// 拍照
	private void doPhoto() {
		// The camera writes full-size output to a new file under templmg on external storage,
		// named by the current millisecond, and imagePath keeps the path for onActivityResult.
		// When storage is not mounted, file stays null and the camera does not start.
		try {
			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			File file = null;
			String sdcardState = Environment.getExternalStorageState();
			String sdcardPathDir = Environment.getExternalStorageDirectory()
					.getPath() + "/templmg/";
			if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
				File fileDir = new File(sdcardPathDir);
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}
				imagePath = sdcardPathDir + System.currentTimeMillis() + ".JPEG";
				file = new File(imagePath);
			}
			if (file != null) {
				file.getPath();
				photoUri = Uri.fromFile(file);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(openCameraIntent, TAKE_PICTURE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* 图片裁剪 */
	private void startPhotoZoom(Uri uri) {
		// Asks a crop activity for a 2:3 crop scaled to 240×320 and returned in the result extras
		// under CUT_PHOTO_REQUEST_CODE. imgName becomes the yyyyMMddHHmmss timestamp followed by
		// shop.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		String date = format.format(new Date());
		imgName = date;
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

	// 处理拍照、相册和裁剪的返回结果
	@SuppressLint("NewApi") @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1) @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Because EXTRA_OUTPUT was given, the camera returns no bitmap and the picture is read
		// back from imagePath; decodeFile returns null for an unreadable file, and getImg ignores
		// null.
		if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {
			Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
			getImg(bitmap);
		}
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK) {// 相册调用
			if (data != null) {
				// A gallery pick arrives as a content URI and is decoded through the
				// ContentResolver; failures are printed and nothing is added.
				Uri uri_photo = data.getData();
				ContentResolver contentResolver = this.getContentResolver();
				try {
					Bitmap bitmap_1 = MediaStore.Images.Media.getBitmap(
							contentResolver, uri_photo);
					getImg(bitmap_1);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// 剪切（切图功能）
		if (requestCode == CUT_PHOTO_REQUEST_CODE && resultCode == RESULT_OK) {
			if (data != null) {
				Bundle extras = data.getExtras();
				Bitmap photo = extras.getParcelable("data");
			}
		}
	}

	private void getImg(Bitmap photo) {
		// Turns one taken or picked bitmap into a gallery entry: crop it to a 300 px square, add
		// it to both bitmap lists, save it locally, record its name, rebuild the grid, upload it,
		// and show it as the cover.
		if (photo != null) {
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
			// The name is the current time as yyyyMMddHHmmss plus menu, then .jpg, so names differ
			// only from one second to the next.
			imgName = format.format(new Date());
			imgName = imgName + "menu";
			final double maxWidth = 300;
			final double maxHeight = 300;
			double rate;
			int pw = photo.getWidth();
			int ph = photo.getHeight();
			if (pw > ph) {
				if (ph > maxHeight) {
					rate = maxHeight / ph;
				} else if (pw > maxWidth) {
					rate = maxWidth / pw;
				}
			} else {
				if (pw > maxWidth) {
					rate = maxWidth / pw;
				} else if (ph > maxHeight) {
					rate = maxHeight / ph;
				}
			}
			// Returns the original bitmap unchanged when either side is already 300 px or less.
			Bitmap bt = centerSquareScaleBitmap(photo, 300);
			PhotoActivity.bitmap3.add(bt);
			imgListBitmap.add(bt);
			// The path returned by saveFile is both uploaded and loaded into the cover view.
			imgUrlpath = FileUtils.saveFile(GoodsEditActivity.this, imgName + ".jpg", bt);// 本地存储照片
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("idname", imgName + ".jpg");
			imggumbList.add(map);
			gridInit();
			upLoadService(this, imgUrlpath, "goods_up");
			Glide.with(this)
					.load(imgUrlpath)
					.into(add_fengmian);
		}
	}

	public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
		// Returns null for a null bitmap or a non-positive edge. A bitmap with either side at most
		// edgeLength comes back as the same object.
		if (null == bitmap || edgeLength <= 0) {
			return null;
		}
		Bitmap result = bitmap;
		int widthOrg = bitmap.getWidth();
		int heightOrg = bitmap.getHeight();
		if (widthOrg > edgeLength && heightOrg > edgeLength) {
			// Scales the shorter side to edgeLength and keeps the aspect ratio: 600×400 with 300
			// gives longerEdge = 300×600/400 = 450, so the scaled bitmap is 450×300.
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
			// Centers the square: for 450×300, x = (450−300)/2 = 75 and y = 0, which cuts out the
			// middle 300×300.
			int xTopLeft = (scaledWidth - edgeLength) / 2;
			int yTopLeft = (scaledHeight - edgeLength) / 2;
			try {
				result = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft,
						edgeLength, edgeLength);
				// The intermediate scaled bitmap is recycled only when createBitmap returned a
				// different object.
				if (result != scaledBitmap) {
					scaledBitmap.recycle();
				}
			} catch (Exception e) {
				return null;
			}
		}
		return result;
	}

	// 点击返回
	@Override public void onBackPressed() {
		super.onBackPressed();
		// The goods list is refreshed before closing while User_goodManage is open.
		if (User_goodManage.instance != null) {
			User_goodManage.instance.goodsJson();
		}
		finish();
	}

	/* 点击事件处理 */
	@Override public void onClick(View v) {
		// One handler for the buttons bound in initView, chosen by view id.
		switch (v.getId()) {
		case R.id.order_back:
			if (User_goodManage.instance != null) {
				User_goodManage.instance.goodsJson();
			}
			finish();
			break;
		case R.id.goodedit_nameclick:
			// Toggles the top section and swaps the arrow icon and the label to match.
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
		case R.id.addgood_fengmian:
			showChoicePicWindow(v, 4);
			break;
		case R.id.addsure:
			// Checks run in order and only the first failure is shown: name, description, sale
			// price, stock, at least one gallery image, then a chosen category (a category field
			// whose text equals the prompt compared here fails).
			if ("".equals(editContent.getText().toString())) {
				Toast.makeText(GoodsEditActivity.this, "商品名称不能为空", Toast.LENGTH_SHORT)
						.show();
			} else if ("".equals(editContent2.getText().toString())) {
				Toast.makeText(GoodsEditActivity.this, "介绍不能为空", Toast.LENGTH_SHORT).show();
			} else if ("".equals(goods_add_shoujia.getText().toString())) {
				Toast.makeText(GoodsEditActivity.this, "商品售价不能为空", Toast.LENGTH_SHORT)
						.show();
			} else if ("".equals(goods_add_kucun.getText().toString())) {
				Toast.makeText(GoodsEditActivity.this, "库存不能为空", Toast.LENGTH_SHORT).show();
			} else if (imggumbList.size() <= 0) {
				Toast.makeText(GoodsEditActivity.this, "商品相册不能为空", Toast.LENGTH_SHORT)
						.show();
			} else if (goods_add_totalfenlei.getText().toString().equals("请选择")) {
				Toast.makeText(GoodsEditActivity.this, "商品分类尚未选择",
						Toast.LENGTH_SHORT).show();
			} else {
				submitData();
			}
			break;
		case R.id.goodedit_zhuliaoclick:
			// Ingredient and method screens need a saved goods id, so on a new entry they stay
			// blocked until submitData stores the returned id.
			if ("".equals(good_ID)||"null".equals(good_ID)||good_ID==null) {
				Toast.makeText(GoodsEditActivity.this, "请先创建商品",
						Toast.LENGTH_SHORT).show();
			} else {
				Intent qingdanManage = new Intent(GoodsEditActivity.this,
						GoodsZhuPeiManageActivity.class);
				qingdanManage.putExtra("good_ID", good_ID);
				qingdanManage.putExtra("typeZP", "1");
				qingdanManage.putExtra("daibianji", daiBianji);
				qingdanManage.putExtra("goodOrcaipu", "good");
				startActivity(qingdanManage);
			}
			break;
		case R.id.goods_add_zhulinear:
			if ("".equals(good_ID)||"null".equals(good_ID)||good_ID==null) {
				Toast.makeText(GoodsEditActivity.this, "请先创建商品",
						Toast.LENGTH_SHORT).show();
			} else {
				Intent addZhuCai = new Intent(GoodsEditActivity.this,
						GoodsZhuPeiAddActivity.class);
				addZhuCai.putExtra("typeZP", "1");
				addZhuCai.putExtra("good_ID", good_ID);
				// The blank values open the editor empty for a new main ingredient, unlike a row
				// tap in changeLayout1, which passes that row's values.
				addZhuCai.putExtra("accessories_id", "");
				addZhuCai.putExtra("num", "");
				addZhuCai.putExtra("name", "");
				addZhuCai.putExtra("price", "");
				addZhuCai.putExtra("amount", "");
				addZhuCai.putExtra("goods_unit", "");
				addZhuCai.putExtra("daibianji", daiBianji);
				addZhuCai.putExtra("goodOrcaipu", "good");
				startActivity(addZhuCai);
			}
			break;
		case R.id.goodedit_peiliaoclick:
			if ("".equals(good_ID)||"null".equals(good_ID)||good_ID==null) {
				Toast.makeText(GoodsEditActivity.this, "请先创建商品",
						Toast.LENGTH_SHORT).show();
			} else {
				Intent qingdanManagepei = new Intent(GoodsEditActivity.this,
						GoodsZhuPeiManageActivity.class);
				qingdanManagepei.putExtra("good_ID", good_ID);
				qingdanManagepei.putExtra("typeZP", "2");
				qingdanManagepei.putExtra("daibianji", daiBianji);
				qingdanManagepei.putExtra("goodOrcaipu", "good");
				startActivity(qingdanManagepei);
			}
			break;
		case R.id.gotoadd_peiliao:
			if ("".equals(good_ID)||"null".equals(good_ID)||good_ID==null) {
				Toast.makeText(GoodsEditActivity.this, "请先创建商品",
						Toast.LENGTH_SHORT).show();
			} else {
				Intent addPeiCai = new Intent(GoodsEditActivity.this,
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
				addPeiCai.putExtra("goodOrcaipu", "good");
				startActivity(addPeiCai);
			}
			break;
		case R.id.goodedit_zuofaclick:
			if ("".equals(good_ID)||"null".equals(good_ID)||good_ID==null) {
				Toast.makeText(GoodsEditActivity.this, "请先创建商品",
						Toast.LENGTH_SHORT).show();
			} else {
				Intent zuofaManagepei = new Intent(GoodsEditActivity.this,
						GoodsZuofaManageActivity.class);
				zuofaManagepei.putExtra("good_ID", good_ID);
				zuofaManagepei.putExtra("daibianji", daiBianji);
				zuofaManagepei.putExtra("goodOrcaipu", "good");
				startActivity(zuofaManagepei);
			}
			break;
		case R.id.gotoadd_zuofa:
			if ("".equals(good_ID)||"null".equals(good_ID)||good_ID==null) {
				Toast.makeText(GoodsEditActivity.this, "请先创建商品",
						Toast.LENGTH_SHORT).show();
			} else {
				Intent zuofaAdd = new Intent(GoodsEditActivity.this,
						GoodsZuofaAddActivity.class);
				zuofaAdd.putExtra("good_ID", good_ID);
				zuofaAdd.putExtra("accessories_id", "");
				zuofaAdd.putExtra("img", "");
				zuofaAdd.putExtra("goods_con", "");
				zuofaAdd.putExtra("price", "");
				zuofaAdd.putExtra("making_time", "");
				zuofaAdd.putExtra("daibianji", daiBianji);
				zuofaAdd.putExtra("goodOrcaipu", "good");
				startActivity(zuofaAdd);
			}
			break;
		case R.id.goodedit_times:
			showZhiZuoDialog();
			break;
		case R.id.goodedit_collect:
			Toast.makeText(this, "保存待编辑", Toast.LENGTH_SHORT).show();
			break;
		case R.id.goodedit_fabu:
			// Publishing an existing entry checks only name, sale price and stock, fewer fields
			// than creation checks.
			if ("".equals(good_ID)||"null".equals(good_ID)||good_ID==null) {
				Toast.makeText(GoodsEditActivity.this, "请先创建商品",Toast.LENGTH_SHORT).show();
			}else{
				if ("".equals(editContent.getText().toString())) {
					Toast.makeText(GoodsEditActivity.this, "商品名称不能为空",
							Toast.LENGTH_SHORT).show();
				}  else if ("".equals(goods_add_shoujia.getText().toString())) {
					Toast.makeText(GoodsEditActivity.this, "商品售价不能为空",
							Toast.LENGTH_SHORT).show();
				} else if ("".equals(goods_add_kucun.getText().toString())) {
					Toast.makeText(GoodsEditActivity.this, "库存不能为空",
							Toast.LENGTH_SHORT).show();
				} else {
					fabuClick();
				}
			}
			break;
			
		}
	}

	private void fabuClick() {
		// Posts the whole form as an update for good_ID; the request carries no user_id, unlike
		// submitData.
		String url = AddressData.URLhead + "?c=goods&a=goods_update";
		JSONArray goodArray = new JSONArray();
		// Each id in mSetNum is paired with the mList row that has the same rank_id and sent with
		// that row's rank_num; ids with no row are dropped. mList must already be set by a
		// goodsEditJson response.
		for (String str : mSetNum) {
			for (int i = 0; i < mList.size(); i++) {
				if (str.equals(mList.get(i).rank_id)) {
					try {
						JSONObject goodNumJO = new JSONObject();
						goodNumJO.put("rank_id", str);
						goodNumJO.put("user_price", mList.get(i).rank_num);
						goodArray.put(goodNumJO);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		StringBuilder stimg = new StringBuilder();
		if (imggumbList.size() > 0 && imggumbList.size() != 0) {
			for (int i = 0; i < imggumbList.size(); i++) {
				if (i != 0) {
					stimg = stimg.append(",");
				}
				// The names are joined with commas: a.jpg and b.jpg give "a.jpg,b.jpg".
				stimg = stimg.append(imggumbList.get(i).get("idname"));
			}
		}
		JSONObject jo = new JSONObject();
		try {
			jo.put("goods_id", good_ID);
			jo.put("making_times", good_zhizuoshijian.getText().toString());
			jo.put("instructions", goodedit_tips.getText().toString());
			if (!goods_add_totalfenlei.getText().toString().equals("")) {
				// The tag is the id set by orderDatajson or by a pick in the category popup.
				jo.put("cat_id", goods_add_totalfenlei.getTag().toString());
			} else {
				jo.put("cat_id", "-1");
			}
			if (goods_add_brand.getSelectedItem() != null) {
				// The spinner position indexes the id list built in fenLeiData, so position 0
				// sends -1.
				jo.put("brand_id", listbrandToId.get(goods_add_brand.getSelectedItemPosition()).get("brand_id"));
			} else {
				jo.put("brand_id", "-1");
			}
			if (goods_add_twofenlei.getSelectedItem() != null) {
				jo.put("supplier_cat_id", listdianneiToId.get(goods_add_twofenlei.getSelectedItemPosition()).get("cat_id"));
			} else {
				jo.put("supplier_cat_id", "-1");
			}
			jo.put("goods_name", editContent.getText().toString());
			// Thumb and gallery are sent only when at least one image exists; otherwise both keys
			// are left out.
			if (imggumbList.size() > 0) {
				jo.put("goods_thumb", imggumbList.get(0).get("idname"));
				jo.put("goods_gallery", stimg.toString());
			}
			jo.put("caigou_price", goods_add_caigou.getText().toString());
			jo.put("suggested_price", goods_add_suggest.getText().toString());
			jo.put("goods_desc", editContent2.getText().toString());
			jo.put("shop_price", goods_add_shoujia.getText().toString());
			jo.put("market_price", goods_add_shichang.getText().toString());
			// kcNum is the watcher's copy of the stock text.
			jo.put("goods_number", kcNum);
			jo.put("user_rank", goodArray);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		System.out.println("-----------发布商品信息object数据:" + jo);
		JsonObjectRequest request = new JsonObjectRequest(Method.POST, url, jo, new Listener<JSONObject>() {
			@Override public void onResponse(JSONObject arg0) {
				try {
					System.out.println("-----------发布商品返回信息object数据:" + arg0.getString("errcode"));
					// Only errcode "0" counts as success: a toast built from errorMessage, a
					// refresh of the goods list if that screen is open, then finish. Other codes
					// show nothing.
					if (arg0.getString("errcode").equals("0")) {
						Toast.makeText(GoodsEditActivity.this,
								"修改"+ arg0.getString("errorMessage"),
								Toast.LENGTH_SHORT).show();
						if (User_goodManage.instance != null) {
							User_goodManage.instance.goodsJson();
						}
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override public void onErrorResponse(VolleyError arg0) {
				arg0.printStackTrace();
				Toast.makeText(GoodsEditActivity.this, "数据请求失败", Toast.LENGTH_SHORT).show();
			}
		});
		request.setTag("fabu");
		Myapplication.getHttpQueues().add(request);
	}

	// 数据提交
	private void submitData() {
		// Creates a new goods entry for the stored user with type "1". addsure's checks guarantee
		// at least one image, so imggumbList.get(0) below exists for goods_thumb.
		String url = AddressData.URLhead + "?c=goods&a=goods_insert";
		StringBuilder stimg = new StringBuilder();
		if (imggumbList.size() != 0) {
			for (int i = 0; i < imggumbList.size(); i++) {
				if (i != 0) {
					stimg = stimg.append(",");
				}
				stimg = stimg.append(imggumbList.get(i).get("idname"));
			}
		}
		JSONArray goodArray = new JSONArray();
		for (String str : mSetNum) {
			for (int i = 0; i < mList.size(); i++) {
				if (str.equals(mList.get(i).rank_id)) {
					try {
						JSONObject goodNumJO = new JSONObject();
						goodNumJO.put("rank_id", str);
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
			if (!goods_add_totalfenlei.getText().toString().equals("")) {// 判空
				jo.put("cat_id", goods_add_totalfenlei.getTag().toString());
			} else {
				jo.put("cat_id", "-1");
			}
			if (goods_add_brand.getSelectedItem() != null) {
				jo.put("brand_id", listbrandToId.get(goods_add_brand.getSelectedItemPosition()).get("brand_id"));
			} else {
				jo.put("brand_id", "-1");
			}
			if (goods_add_twofenlei.getSelectedItem() != null) {
				jo.put("supplier_cat_id", listdianneiToId.get(goods_add_twofenlei.getSelectedItemPosition()).get("cat_id"));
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
			jo.put("type", "1");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		System.out.println("-----------提交美食信息object数据:" + jo);
		JsonObjectRequest request = new JsonObjectRequest(Method.POST, url, jo,
				new Listener<JSONObject>() {
					@Override public void onResponse(JSONObject arg0) {
						try {
							if (arg0.getString("errcode").equals("0")) {
								JSONObject back_mes = arg0.getJSONObject("errorMessage");
								// On errcode "0", errorMessage is an object carrying the new
								// goods_id. Storing it in good_ID unlocks the sub-screen buttons
								// and fabuClick, and orderDatajson reloads the saved record.
								good_ID = back_mes.getString("goods_id");
								System.out.println("-----------返回的信息:"+ arg0.getString("errorMessage"));
								System.out.println("-----------返回的信息ID:" + good_ID);
								if (!"".equals(good_ID)) {
									Toast.makeText(GoodsEditActivity.this,"创建成功",Toast.LENGTH_SHORT).show();
									addsure.setVisibility(View.GONE);
									orderDatajson();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override public void onErrorResponse(VolleyError arg0) {
						arg0.printStackTrace();
						Toast.makeText(GoodsEditActivity.this, "数据请求失败!",Toast.LENGTH_SHORT).show();
					}
				});
		request.setTag("submitData221");
		Myapplication.getHttpQueues().add(request);
	}

	/* 添加适配器 */
	@SuppressLint("InflateParams") public class GridAdaptero extends BaseAdapter {
		private LayoutInflater listContainer;// 视图容器
		/**
		 * Starts at -1; gridInit sets it to 0 on every new adapter.
		 */
		private int selectedPosition = -1;// 选中位置
		private boolean shape;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public GridAdaptero(Context context) {
			listContainer = LayoutInflater.from(context);
		}

		public int getCount() {
			// One cell per bitmap plus the trailing add tile: with 3 images getCount is 4 and
			// position 3 is the add tile.
			return (imgListBitmap.size() + 1);
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		/* 生成每个子项的视图 */
		public View getView(final int sign, View convertView, ViewGroup parent) {
			ViewHoldero viewHolder = null;
			// Each holder caches the image and delete button, so recycled cells skip findViewById.
			if (convertView == null) {
				viewHolder = new ViewHoldero();
				convertView = listContainer.inflate(R.layout.item_published_grida, null);
				viewHolder.imageo = (ImageView) convertView.findViewById(R.id.item_grida_image);
				viewHolder.bto = (Button) convertView.findViewById(R.id.item_grida_bt);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHoldero) convertView.getTag();
			}
			if (sign == imgListBitmap.size()) {
				viewHolder.imageo.setImageBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_add_pic));
				viewHolder.bto.setVisibility(View.GONE);
			} else {
				viewHolder.imageo.setImageBitmap(imgListBitmap.get(sign));
				// Delete removes index sign from bitmap3, imgListBitmap and imggumbList together,
				// recycling the bitmap first, then rebuilds the grid so the three lists stay
				// aligned for the next tap.
				viewHolder.bto.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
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

	/** 显示到列表控件 */
	public class ViewHoldero {
		public Button bto;
		public ImageView imageo;
	}

	// 显示制作时间
	private void showZhiZuoDialog() {
		// The dialog is shown before its window's content is replaced, so the custom layout sets
		// the window content that the dialog displays.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.activity_goods_dialog_goodmake_time);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		final RadioGroup group = (RadioGroup) window.findViewById(R.id.group);
		TextView sure = (TextView) window.findViewById(R.id.dialog_sure);
		TextView cancle = (TextView) window.findViewById(R.id.dialog_cancle);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Each child of the group must be a RadioButton with a tag; the checked one
				// supplies the text shown and reminding_time. With nothing checked, the previous
				// text is shown again.
				for (int i = 0; i < group.getChildCount(); i++) {
					RadioButton btn = (RadioButton) group.getChildAt(i);
					if (btn.isChecked()) {
						makingTimeText = btn.getText().toString();
						reminding_time = btn.getTag().toString();
					}
				}
				good_zhizuoshijian.setText(makingTimeText);
				dialog.cancel();
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	// 广告
	private void imageLunbo() {
		// Collects carousel image URLs for this goods id and city, then adds the Advertisements2
		// view to the board.
		String url = AddressData.URLhead + "index.php?c=goods&a=piclist&id="
				+ good_ID + "&cityid=" + cityID;
		System.out.println("-----商品编辑轮播图片：" + url);
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url, null,
				new Listener<JSONObject>() {
					@Override public void onResponse(JSONObject arg0) {
						try {
							// getJSONArray runs before the null check, so a data value that is not
							// an array throws and is caught; the view is still added below with
							// whatever URLs were collected.
							JSONArray ja = arg0.getJSONArray("data");
							if (arg0.getString("data").equals("null")) {
							} else {
								int in = ja.length();
								for (int i = 0; i < in; i++) {
									if (advertiseArray != null) {
										advertiseArray.put(ja.getJSONObject(i).getString("img_url"));
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// onDestroy sets llAdvertiseBoard to null, so a response that arrives
						// after the screen is gone skips adding the view.
						if (llAdvertiseBoard != null && advertisements2 != null) {
							llAdvertiseBoard.addView(advertisements2.initView(advertiseArray));
						}
					}
				}, new ErrorListener() {
					@Override public void onErrorResponse(VolleyError arg0) {
					}
				});
		request.setTag("imiage33");
		Myapplication.getHttpQueues().add(request);
	}

	@Override
	protected void onDestroy() {
		// Removes the carousel views and drops the board reference, which also makes a late
		// imageLunbo response skip adding.
		if (llAdvertiseBoard != null) {
			llAdvertiseBoard.removeAllViews();
			llAdvertiseBoard = null;
		}
		// Closes PhotoActivity if an instance is still registered.
		if (PhotoActivity.instance != null) {
			PhotoActivity.instance.close();
		}
		setContentView(R.layout.a);
		// Cleared only while this is still the registered instance, so a newer screen's reference
		// survives when this one is destroyed.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
