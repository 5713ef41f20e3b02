/*
 * Screen for viewing, editing and creating a goods item. It loads the item from the server, fills
 * the price fields, shows an image carousel and an HTML detail page, and sends either an edit
 * (fabuClick) or a new item (submitData). onCreate reads the intent extras, calls orderDatajson to
 * fill the fields, and that reply calls goodsEditJson, which fetches member-rank prices for the
 * current selling price and hands them to showListView. Editing the selling price sets priceBoo
 * and recomputes the market price; closing the keyboard then refetches the rank prices through
 * mHandler. Volley requests go to the shared queue from Myapplication, and background work reaches
 * the UI thread through mHandler messages 4 and 6.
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
import com.daldetor.gongxiao.page.SoftKeyboardStateHelper;
import com.daldetor.gongxiao.page.SoftKeyboardStateHelper.SoftKeyboardStateListener;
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

//商品编辑
@SuppressLint("InflateParams") public class GoodsEditDaiBianActivity extends BaseActivity implements OnClickListener,SoftKeyboardStateListener {
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this activity;
	 * goodsEditJson reaches mSetNum through it.
	 */
	public static GoodsEditDaiBianActivity instance;
	private ImageView goods_edit_arrow;// 右边箭头
	private LinearLayout top_hide_linear, bottom_hide_linear;
	private TextView top_right_tv;
	private LinearLayout lienar_hide_xiangce;
	private LinearLayout llAdvertiseBoard;
	/**
	 * Grid of picked photos; its adapter is rebuilt by gridInit after every add or delete.
	 */
	private CustomGridView goods_add_morepic; // 展示商品照片
	private SpAccountListview goods_add_rank_lv; // 会员等级listView
	private TextView addsure;// 创建,发布
	private GridAdaptero imgAdapter; // 照片适配器
	private EditText editContent,editContent2;// 输入框
	private TextView editNum,editNum2; // 输入的长度
	private ImageView add_fengmian; // 封面图片
	private EditText goods_add_suggest, goods_add_shoujia,
			goods_add_shichang, goods_add_kucun, goods_add_caigou; // 建议价，售价 ， 市场价
	private TextView goods_add_totalfenlei, goods_add_brand_tv; // 所有分类显示
	private Spinner goods_add_twofenlei, goods_add_threefenlei, goods_add_brand; // 店内分类，三分类，品牌
	/**
	 * Local path returned by FileUtils.saveFile for the most recently picked image; used for the
	 * upload and for loading the cover.
	 */
	private String imgUrlpath;
	private String imgName;
	/**
	 * Request codes that onActivityResult dispatches on, so the three values must stay distinct.
	 */
	private int TAKE_PICTURE = 1, RESULT_LOAD_IMAGE = 2, CUT_PHOTO_REQUEST_CODE = 3;
	private PopupWindow popupWindow;
	private View view;
	/**
	 * Camera output target; imagePath is the same file as a path, and onActivityResult decodes the
	 * photo from imagePath after the camera returns.
	 */
	private Uri photoUri;
	private String imagePath;
	private Button doPhotoClick, PhotoClick, cancelClick;
	/**
	 * Kept index-aligned with imggumbList and PhotoActivity.bitmap3: getImg appends to all three,
	 * and the grid's delete button removes the same index from all three.
	 */
	private List<Bitmap> imgListBitmap = new ArrayList<Bitmap>(); // 图片集合
	/**
	 * Each map holds one "idname" file name; submitData joins these into goods_gallery and uses
	 * entry 0 as goods_thumb.
	 */
	private List<Map<String, Object>> imggumbList = new ArrayList<Map<String, Object>>(); // 上传图片名集合
	private ArrayAdapter<String> adapter1, adapter2, adapterbrand;
	// 店内分类名称和ID
	private String[] diannei, dianneiID;
	// 品牌名称和ID
	private String[] brandArray, brandArrayID;
	/**
	 * Counts recorded by changeLayout5 when the spinner adapters are first built.
	 */
	private int fenLeiNum = 0, brandNum = 0, fenLeiNumDiannei = 0;
	/**
	 * Same length and order as dianneiID and brandArrayID, so a spinner position indexes straight
	 * into these lists in submitData.
	 */
	private List<Map<String, Object>> listdianneiToId, listbrandToId;
	/**
	 * Grid column width in dp; gridInit multiplies it by screen density, e.g. density 3.0 gives
	 * 240 px columns.
	 */
	private float pixel = 80;
	private EditText goodedit_tips;
	private LayoutInflater inflater;
	private Advertisements2 advertisements2;// 初始化图片轮播
	/**
	 * Intent extra; "0" hides the bottom section in edit mode, any other value shows it.
	 */
	private String jiafeiType;
	private View suggest_linear_view;
	private LinearLayout suggest_linear;
	private TextView good_zhizuoshijian; // 制作时间
	/**
	 * Rank IDs whose per-rank price is sent with the goods; a HashSet, so adding the same rank
	 * twice yields one entry in the request.
	 */
	public Set<String> mSetNum = new HashSet<String>();

	/**
	 * Fetches the goods detail page off the UI thread with Jsoup (6 s timeout), widens every img
	 * to the page width and posts message 6 so mHandler shows the HTML. The WebView is created
	 * here on the calling thread with the application context and is only attached to weblayout
	 * later.
	 */
	private void webview() {
		final String url = AddressData.URLheadS2
				+ "index.php?c=goods&a=goods&id=" + good_ID + "&info=1";
		System.out.println("网页" + url);
		mWebView = new WebView(getApplicationContext());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Jsoup's get() blocks on the network, which is why this runs on its own
					// thread rather than on the UI thread.
					doc = Jsoup.connect(url).timeout(6000).get();
					// A page whose text contains either word is discarded: no message is sent, so
					// weblayout stays empty rather than showing the placeholder text.
					if (!doc.toString().contains("Deprecated")
							&& !doc.toString().contains("Warning")) {
						elements = doc.getElementsByTag("img");
						for (Element ele : elements) {
							// Width 100% with automatic height makes each image scale to the
							// WebView width while keeping its aspect ratio.
							ele.attr("width", "100%").attr("height", "auto");
						}

						newHtmlContent = doc.toString();
						// mHandler was created on the main thread, so the message is handled there
						// even though it is sent from a pool thread.
						MyThreadPool.submit(new Runnable() {
							@Override
							public void run() {
								Message msg = new Message();
								msg.what = 6;
								mHandler.sendMessage(msg);
							}
						});
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ExceptionInInitializerError e) {
					e.printStackTrace();
				}
			}

		}).start();

	}

	/**
	 * Written by the Jsoup thread and read by mHandler case 6; the message is only sent after both
	 * doc and newHtmlContent are set.
	 */
	private WebView mWebView;
	private Document doc;
	private Elements elements;
	private String newHtmlContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 消除标题栏
		setContentView(R.layout.activity_goods_edit);
		AppClose.getInstance().addActivity(this);
		// Every one of these five extras must be present; a missing one makes getStringExtra
		// return null and toString throw NullPointerException.
		good_ID = getIntent().getStringExtra("good_ID").toString();
		jiafeiType = getIntent().getStringExtra("jiafeiType").toString();
		daiBianji = getIntent().getStringExtra("daibianji").toString();
		// City ID from the preferences held in prefCityIds, defaulting to "0"; imageLunbo sends it
		// as cityid.
		cityID = prefCityIds.getString("CityId", "0");
		shop_Price = getIntent().getStringExtra("suggested_price").toString();
		SHOP_PRICE = getIntent().getStringExtra("SHOP_PRICE").toString();
		instance = this;
		// 初始化控件
		initView();
		RequestManager.init(this);
		inflater = LayoutInflater.from(this);
		advertisements2 = new Advertisements2(this, true, inflater, 1000);
		// An ID that is empty or the text "null" means creation mode. A real ID shows the carousel
		// and the detail page, hides the album picker and the create button, and locks the name
		// header so it cannot collapse.
		if (!"".equals(good_ID) && !"null".equals(good_ID)
				&& (null != good_ID)) {
			llAdvertiseBoard.setVisibility(View.VISIBLE);
			lienar_hide_xiangce.setVisibility(View.GONE);
			addsure.setVisibility(View.GONE);
			imageLunbo();
			System.out.println("加工类型" + jiafeiType);
			webview();
			if ("0".equals(jiafeiType)) {
				bottom_hide_linear.setVisibility(View.GONE);
			} else {
				bottom_hide_linear.setVisibility(View.VISIBLE);
			}
			top_hide_linear.setVisibility(View.VISIBLE);
			goods_edit_arrow.setVisibility(View.GONE);
			top_right_tv.setVisibility(View.GONE);
			goodedit_nameclick.setClickable(false);
		} else {
			llAdvertiseBoard.setVisibility(View.GONE);
			lienar_hide_xiangce.setVisibility(View.VISIBLE);
			addsure.setVisibility(View.VISIBLE);
			top_hide_linear.setVisibility(View.GONE);
			goods_edit_arrow.setVisibility(View.VISIBLE);
			top_right_tv.setVisibility(View.VISIBLE);
			goodedit_nameclick.setClickable(true);
		}
		// Runs in both modes; in creation mode the request carries an empty goods_id.
		orderDatajson();
		gridInit();
	}

	private LinearLayout goodedit_nameclick;

	/**
	 * Looks up every view, installs the text watchers and click listeners, and fixes which
	 * sections are visible; onCreate's mode branch then adjusts the rest.
	 */
	private void initView() {
		top_hide_linear = (LinearLayout) findViewById(R.id.top_hide_linear);
		bottom_hide_linear = (LinearLayout) findViewById(R.id.bottom_hide_linear);
		goods_edit_arrow = (ImageView) findViewById(R.id.goods_edit_arrow);
		goods_edit_arrow.setBackgroundResource(R.drawable.arrow);
		LinearLayout addgood_fengmian = (LinearLayout) findViewById(R.id.addgood_fengmian);// 加封面黑线
		llAdvertiseBoard = (LinearLayout) findViewById(R.id.llAdvertiseBoard2);// 选择图片集合
		top_right_tv = (TextView) findViewById(R.id.top_right_tv);
		lienar_hide_xiangce = (LinearLayout) findViewById(R.id.lienar_hide_xiangce);// 选择图片集合
		suggest_linear_view = (View)findViewById(R.id.suggest_linear_view);
		suggest_linear = (LinearLayout)findViewById(R.id.suggest_linear);
		goods_add_morepic = (CustomGridView) findViewById(R.id.goods_add_morepic);// 展示标题图片
		goods_add_rank_lv = (SpAccountListview) findViewById(R.id.goods_add_rank_lv);// 会员等级列表
		// 编辑框(输入数量)
		editContent = (EditText) findViewById(R.id.patrolshop_managedailyedit_editContent);
		editNum = (TextView) findViewById(R.id.patrolshop_managedailyedit_editNum);
		editContent2 = (EditText) findViewById(R.id.patrolshop_managedailyedit_editContent2);
		editNum2 = (TextView) findViewById(R.id.patrolshop_managedailyedit_editNum2);
		add_fengmian = (ImageView) findViewById(R.id.add_fengmian);// 封面图片
		goods_add_shoujia = (EditText) findViewById(R.id.goods_add_shoujia);// 售价
		goods_add_shichang = (EditText) findViewById(R.id.goods_add_shichang);// 市场
		goods_add_kucun = (EditText) findViewById(R.id.goods_add_kucun);// 库存
		goods_add_caigou = (EditText) findViewById(R.id.goods_add_caigou);// 采购
		goods_add_suggest = (EditText) findViewById(R.id.goods_add_suggest);// 建议价

		goods_add_totalfenlei = (TextView) findViewById(R.id.goods_add_totalfenlei);// 所有分类
		goods_add_twofenlei = (Spinner) findViewById(R.id.goods_add_fenlei); // 店内分类
		goods_add_threefenlei = (Spinner) findViewById(R.id.goods_add_threefenlei); // 三分类
		goods_add_brand = (Spinner) findViewById(R.id.goods_add_brand); // 品牌二分类
		goods_add_kucun.setInputType(InputType.TYPE_CLASS_NUMBER);
		addgood_fengmian.setOnClickListener(this);

		// 软键盘显示隐藏监听器
		SoftKeyboardStateHelper softkeyboard = new SoftKeyboardStateHelper(findViewById(R.id.uc_order1sv));
		softkeyboard.addSoftKeyboardStateListener(this);

		// 售价输入监听器
					goods_add_shoujia.addTextChangedListener(new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
						}

						@Override
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {
						}

						@Override
						public void afterTextChanged(Editable s) {
							priceBoo = true;
							sjPrice = s.toString();
							if(!"".equals(sjPrice)&&!"null".equals(sjPrice)&&(null!=sjPrice)){
								try {
									Double getDouble = Double.valueOf(sjPrice)*1.1;
									String formatZhi = decformat.format(getDouble);
									String hzDouble = Double.valueOf(sjPrice)*1.1+"";
									goods_add_shichang.setText(formatZhi);
								} catch (NumberFormatException e) {
									// 输入尚不是完整数字时不换算市场价
								}
							}
						}
					});

		
		// 库存输入监听器
		goods_add_kucun.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				kcNum = s.toString();
			}
		});

		// 编辑框输入监听器
		editContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Everything past the first 1000 characters is removed at once, so the nested
				// call fired by the delete finds no excess.
				if (arg0.length() > 1000) {
					arg0.delete(1000, arg0.length());
				}
				// Truncation runs before this line, so the counter tops out at "1000/1000".
				editNum.setText(arg0.length() + "/1000");
			}
		});

		// 编辑框输入监听器
		editContent2.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				editNum2.setText(arg0.length() + "/1000");
			}
		});
		// 网页
		weblayout = (LinearLayout) findViewById(R.id.goodswebView1);

		ImageButton back_fanhui = (ImageButton) findViewById(R.id.order_back);// 返回
		TextView view = (TextView) findViewById(R.id.goodedit_name);// 名称一级标题
		goodedit_nameclick = (LinearLayout) findViewById(R.id.goodedit_nameclick);// 名称一级标题
		TextView view2 = (TextView) findViewById(R.id.goodedit_short);// 名称二级标题
		LinearLayout goodedit_zhuliaoclick = (LinearLayout) findViewById(R.id.goodedit_zhuliaoclick);// 主料一级标题
		goodsedit_zhu = (SpAccountListview) findViewById(R.id.goodsedit_zhu_gva);// 主料列表
		LinearLayout goodedit_peiliaoclick = (LinearLayout) findViewById(R.id.goodedit_peiliaoclick);// 配料一级标题
		goodedit_pei_lv = (SpAccountListview) findViewById(R.id.goodedit_pei_lv);// 配料列表
		LinearLayout gotoadd_peiliao = (LinearLayout) findViewById(R.id.gotoadd_peiliao);// 添加配料

		LinearLayout goodedit_zuofaclick = (LinearLayout) findViewById(R.id.goodedit_zuofaclick);// 作法一级标题
		goodsedit_zuofa = (SpAccountListview) findViewById(R.id.goodsedit_zuofa);// 作法列表
		LinearLayout gotoadd_zuofa = (LinearLayout) findViewById(R.id.gotoadd_zuofa);// 添加作法
		goodedit_tips = (EditText) findViewById(R.id.goodedit_tips);// 商品标语
		LinearLayout goodedit_times = (LinearLayout) findViewById(R.id.goodedit_times);// 时间一级标题
		LinearLayout goodedit_biaoqian = (LinearLayout) findViewById(R.id.goodedit_biaoqian);// 标签一级标题
		TextView goodedit_collect = (TextView) findViewById(R.id.goodedit_collect);// 保存
		TextView goodedit_fabu = (TextView) findViewById(R.id.goodedit_fabu);// 发布
		good_zhizuoshijian = (TextView) findViewById(R.id.good_zhizuoshijian);// 制作时间
		addsure=(TextView)findViewById(R.id.addsure);
		LinearLayout goods_add_zhulinear = (LinearLayout) findViewById(R.id.goods_add_zhulinear);// 添加主料
		LinearLayout caigou_linear = (LinearLayout) findViewById(R.id.caigou_linear);
		LinearLayout diannei_linear = (LinearLayout) findViewById(R.id.diannei_linear);
		LinearLayout brand_linear = (LinearLayout) findViewById(R.id.brand_linear);
		LinearLayout zong_linear = (LinearLayout) findViewById(R.id.zong_linear);
		
		// Fixed layout for this screen: the plain editor is hidden in favour of the web detail
		// section, the brand appears as read-only text instead of a spinner, and the store and
		// overall category rows are hidden.
		LinearLayout bianji_linear = (LinearLayout) findViewById(R.id.bianji_linear);
		LinearLayout webbianji_linear = (LinearLayout) findViewById(R.id.webbianji_linear);
		bianji_linear.setVisibility(View.GONE);
		editNum2.setVisibility(View.GONE);
		webbianji_linear.setVisibility(View.VISIBLE);
		goods_add_brand_tv = (TextView) findViewById(R.id.goods_add_brand_tv);
		goods_add_brand_tv.setVisibility(View.VISIBLE);
		goods_add_brand.setVisibility(View.GONE);
		caigou_linear.setVisibility(View.VISIBLE);
		diannei_linear.setVisibility(View.GONE);
		zong_linear.setVisibility(View.GONE);
		// Opens the popup in mode 1, the three-column category picker.
		goods_add_totalfenlei.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showChoicePicWindow(v,1);
			}
		});
		addsure.setOnClickListener(this); // 创建
		goods_add_zhulinear.setOnClickListener(this); // 添加主料
		back_fanhui.setOnClickListener(this); // 返回
		goodedit_nameclick.setOnClickListener(this);
		goodedit_zhuliaoclick.setOnClickListener(this); // 主料一级标题
		goodedit_peiliaoclick.setOnClickListener(this); // 配料一级标题
		gotoadd_peiliao.setOnClickListener(this); // 添加配料
		goodedit_zuofaclick.setOnClickListener(this); // 作法一级标题
		gotoadd_zuofa.setOnClickListener(this); // 添加作法
		goodedit_times.setOnClickListener(this); // 制作时间一级标题
		goodedit_biaoqian.setOnClickListener(this); // 商品标签
		goodedit_collect.setOnClickListener(this); // 保存收藏
		goodedit_fabu.setOnClickListener(this); // 发布
		// The description and purchase-price fields are made read-only by denying them focus, in
		// both modes.
		editContent2.setFocusable(false);
		editContent2.setFocusable(false);
		editContent2.setFocusableInTouchMode(false);
		goods_add_caigou.setFocusable(false);
		goods_add_caigou.setFocusable(false);
		goods_add_caigou.setFocusableInTouchMode(false);		
	
	}

	private LinearLayout weblayout; // 网页布局

	// 添加适配器
	private void gridInit() {
		imgAdapter = new GridAdaptero(this);
		imgAdapter.setSelectedPosition(0);

		// 获取当前手机的像素
		DisplayMetrics dm = new DisplayMetrics();
		// 获取当前手机的像素
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		float density = dm.density;
		ViewGroup.LayoutParams params = goods_add_morepic.getLayoutParams();

		goods_add_morepic.setLayoutParams(params);
		goods_add_morepic.setColumnWidth((int) (pixel * density));
		goods_add_morepic.setNumColumns(4);
		goods_add_morepic.setAdapter(imgAdapter);
		goods_add_morepic
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int pos, long id) {
						// The tile at index size is the add button, e.g. with 2 photos cells 0 and
						// 1 are photos and cell 2 adds one.
						if (pos == imgListBitmap.size()) { // 点击添加照片按钮
							// 检查sd是否可用
							String sdcardState = Environment
									.getExternalStorageState();
							// The picker is offered only while external storage is mounted,
							// because doPhoto writes the camera output there.
							if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
								// 选择照片
								showChoicePicWindow(view,4);
							} else {
								Toast.makeText(getApplicationContext(),
										"sdcard已拔出，不能选择照片", Toast.LENGTH_SHORT)
										.show();
							}
						} else {
							// Tapping a photo opens PhotoActivity with the tapped index as "ID"
							// and a fixed "sID" of 3.
							Intent intent = new Intent(GoodsEditDaiBianActivity.this,
									PhotoActivity.class);
							intent.putExtra("ID", pos);
							intent.putExtra("sID", 3);
							startActivity(intent);
						}
					}
				});
	}

	private List<ClassificationGoodsBean> classList;
	/**
	 * Requests the category tree, store categories and brands for the user. It fills classList as
	 * three nested levels, with a single placeholder entry whose cat_id is empty wherever a level
	 * is missing. It then fills the spinner arrays, each with a placeholder at index 0, and
	 * finally posts message 5.
	 */
	private void fenLeiData() { //分类和品牌进入加载链接
		String url = AddressData.URLhead + "?c=goods&a=goods_add&user_id="+sps.getString("user_id", "");
		System.out.println("---添加商品分类和品牌url：" + url);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.GET,
				url, null, new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject json) {
						try {
							JSONObject jsonObject = json.getJSONObject("data");
							// getString returns the JSON text of the field, so comparing it to ""
							// and "null" skips an absent or null category list.
							if (!jsonObject.getString("parent_cat").equals("") && !jsonObject.getString("parent_cat").equals("null") && (null != jsonObject.getString("parent_cat"))){
								JSONArray jarrGoodclass = jsonObject.getJSONArray("parent_cat");
								classList = new ArrayList<ClassificationGoodsBean>();
								for (int i = 0; i < jarrGoodclass.length(); i++) { 
									ClassificationGoodsBean classBean = new ClassificationGoodsBean();
									classBean.cat_id = jarrGoodclass.getJSONObject(i) .getString("cat_id");
									classBean.cat_name = jarrGoodclass.getJSONObject(i).getString("cat_name");
									// 如果有二级分类
									List<Map<String, Object>> second_cat_list = new ArrayList<Map<String, Object>>();
									// A second level given as null becomes one "暂无二级分类" entry with
									// no three_cat key; getData2 then finds no third list for it
									// and stops.
									if(!jarrGoodclass.getJSONObject(i).getString("second_cat").equals("null")){
										JSONArray jarr2 = jarrGoodclass .getJSONObject(i).getJSONArray("second_cat");
										for (int j = 0; j < jarr2.length(); j++) {
											Map<String, Object> map2 = new HashMap<String, Object>();
											map2.put("cat_id", jarr2.getJSONObject(j).getString("cat_id"));
											map2.put("cat_name", jarr2.getJSONObject(j).getString("cat_name"));
											// 如果有三级分类
											if(!jarr2.getJSONObject(j).getString("three_cat").equals("null")){
												List<Map<String, Object>> three_cat_list = new ArrayList<Map<String, Object>>();
												JSONArray jarr3 = jarr2.getJSONObject(j).getJSONArray("three_cat");
												for (int k = 0; k < jarr3.length(); k++) {
													Map<String, Object> map3 = new HashMap<String, Object>();
													map3.put("cat_id", jarr3.getJSONObject(k).getString("cat_id"));
													map3.put("cat_name", jarr3.getJSONObject(k).getString("cat_name"));
													three_cat_list.add(map3);
												}
												map2.put("three_cat",three_cat_list);
											}else{
												//没有三级分类
												List<Map<String, Object>> three_cat_list = new ArrayList<Map<String, Object>>();
												Map<String, Object> map3 = new HashMap<String, Object>();
												// The empty cat_id marks this placeholder; getData2
												// checks entry 0 for it to decide that the
												// second-level choice is final.
												map3.put("cat_id", "");
												map3.put("cat_name", "暂无三级分类");
												three_cat_list.add(map3);
												map2.put("three_cat",three_cat_list);
											}
											second_cat_list.add(map2);
										}
									}else{
										//没有二级分类
										Map<String, Object> map2 = new HashMap<String, Object>();
										map2.put("cat_id", "");
										map2.put("cat_name", "暂无二级分类");
										second_cat_list.add(map2);
									}
									classBean.second_cat = second_cat_list;
									classList.add(classBean);
								}
							}
							if (!jsonObject.getString("supplier_category").equals("") && !jsonObject.getString("supplier_category").equals("null") && (null != jsonObject.getString("supplier_category"))){
								JSONArray jarr1 = jsonObject.getJSONArray("supplier_category");
								listdianneiToId = new ArrayList<Map<String, Object>>();
								// One slot larger than the server list, for the placeholder. Two
								// categories A and B give diannei ["⊙请选择","⊙A","⊙B"] and dianneiID
								// ["-1",idA,idB].
								diannei = new String[jarr1.length() + 1];
								dianneiID = new String[jarr1.length() + 1];
								diannei[0] = "⊙请选择";
								dianneiID[0] = "-1";
								for (int i = 0; i < jarr1.length(); i++) {
									diannei[i + 1] = "⊙"+ jarr1.getJSONObject(i).getString("cat_name");
									dianneiID[i + 1] = jarr1.getJSONObject(i).getString("cat_id");
									Map<String, Object> map = new HashMap<String, Object>();
									// The loop adds dianneiID[0..n-1] and the line after it adds
									// dianneiID[n], so listdianneiToId ends up as ["-1",idA,idB],
									// aligned with spinner positions.
									map.put("cat_id", dianneiID[i]);
									listdianneiToId.add(map);
								}
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("cat_id", dianneiID[jarr1.length()]);
								listdianneiToId.add(map);
							}
							if (!jsonObject.getString("brand").equals("")&& !jsonObject.getString("brand").equals("null")&& (null != jsonObject.getString("brand"))) {
								JSONArray ja = jsonObject.getJSONArray("brand");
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
									// Same scheme as the store categories: the loop adds
									// brandArrayID[0..n-1] and the line after it adds the last ID,
									// so listbrandToId lines up with spinner positions.
									map.put("brand_id", brandArrayID[i]);
									listbrandToId.add(map);
								}
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("brand_id", brandArrayID[ja.length()]);
								listbrandToId.add(map);
							}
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
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						arg0.printStackTrace();
						Toast.makeText(GoodsEditDaiBianActivity.this, "请重新加载数据", Toast.LENGTH_SHORT).show();
					}
				});
		jsonObjectRequest.setTag("typeData");
		Myapplication.getHttpQueues().add(jsonObjectRequest);
	}

	private SpAccountListview goodsedit_zhu, goodedit_pei_lv, goodsedit_zuofa;
	private List<ClassificationGoodsBean> mList;
	private String daiBianji;
	private String showFenlei;
	private String showDiannei;
	private String showPinpai;
	private String good_ID;
	private String cityID;
	private String shop_Price;
	private String kcNum;
	private String sjPrice;
	private String SHOP_PRICE;
	private boolean priceBoo=false;

	@Override
	public void onSoftKeyboardOpened(int keyboardHeightInPx) {
	}
	@Override
	public void onSoftKeyboardClosed() {
		// 售价修改后收起键盘时刷新会员等级
		if(priceBoo){
			MyThreadPool.submit(new Runnable() {
				@Override
				public void run() {
					mHandler.sendEmptyMessage(4);
				}
			});
		}
		}
	
	// 处理刷新会员等级和展示网页详情的消息
	private Handler mHandler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case 4:
				goodsEditJson();
				break;

			case 6: // 展示网页图片
				// With no img elements and an empty HTML string a grey "暂无相关详情" text is shown;
				// otherwise the rewritten HTML is loaded into the WebView, which is then attached.
				if (elements.toString().equals("")&& newHtmlContent.toString().equals("")) {
					TextView tv = new TextView(GoodsEditDaiBianActivity.this);
					tv.setTextColor(Color.parseColor("#333333"));
					tv.setTextSize(16);
					tv.setText("暂无相关详情");
					weblayout.addView(tv);
				} else {
					if (mWebView != null) {
						mWebView.loadDataWithBaseURL(null, newHtmlContent,"text/html", "utf-8", null);
						weblayout.addView(mWebView);
					}
				}
				break;
			}
		}

	};

	/**
	 * Requests the member ranks with the current selling price sjPrice and builds a fresh mList
	 * with rank_id, rank_name and user_price for each rank. It passes that list to showListView
	 * and clears priceBoo. On a network error priceBoo is also cleared and a reload toast is
	 * shown.
	 */
	protected void goodsEditJson() { //会员等级
		// 售价参数传过去
		String url = AddressData.URLhead + "?c=user&a=user_rank&shop_price="+ sjPrice;
		System.out.println("-----会员等级接口" + url);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.GET,
				url, null, new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject json) {
						mList = new ArrayList<ClassificationGoodsBean>();
						try {
							// A missing "data" or "user_rank" key throws JSONException, which is
							// caught below; in that case neither showListView nor the priceBoo
							// reset runs.
							if (!json.getString("data").equals("null")
									|| (null != json.getString("data"))
									|| !json.getString("data").equals("")) { // 判断是否为null
								JSONObject jsonObject = json
										.getJSONObject("data");
								if (!(null == jsonObject.getString("user_rank"))
										|| !jsonObject.getString("user_rank")
												.equals("null")) {
									JSONArray rankArray = jsonObject.getJSONArray("user_rank");
									for (int j = 0; j < rankArray.length(); j++) { 
										ClassificationGoodsBean bean = new ClassificationGoodsBean();
										bean.rank_id = rankArray.getJSONObject(j).getString("rank_id");
										bean.rank_name = rankArray.getJSONObject(j).getString("rank_name");
										String upr = rankArray.getJSONObject(j).getString("user_price");
										bean.user_price = upr;
										if (!"-1".equals("-1")) {
											bean.rank_num = upr;
											instance.mSetNum.add(bean.rank_id);
										}
										mList.add(bean);
									}
								}

							}
							// mList is replaced on every reply, so fabuClick and submitData read
							// the rank rows from the latest price query.
							showListView(mList);
							priceBoo = false;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						arg0.printStackTrace();
						priceBoo=false;
						Toast.makeText(GoodsEditDaiBianActivity.this, "请重新加载数据", Toast.LENGTH_SHORT).show();
					}
				});
		jsonObjectRequest.setTag("brandVip");
		Myapplication.getHttpQueues().add(jsonObjectRequest);
	}

	private GoodsAddRankAdapter mAdapter;

	/******* 显示会员等级ListView *******/
	private void showListView(List<ClassificationGoodsBean> Omlist) {
		if (mAdapter == null && goods_add_rank_lv != null) {
			mAdapter = new GoodsAddRankAdapter(this, Omlist,"DAIBIAN");
			goods_add_rank_lv.setAdapter(null);
			goods_add_rank_lv.setAdapter(mAdapter);
		} else if (mAdapter != null) {
			mAdapter.onDateChange(Omlist);
		}
	}

	/****** 分类选择或相机/本地图片选择弹出框 ******/
	@SuppressLint("InflateParams") private void showChoicePicWindow(View v, int num) {
		LinearLayout class01Layout = null;
		if(num == 1){
			view = LayoutInflater.from(this).inflate(R.layout.goods3class_show, null);// 加载自定义布局文件
			class01Layout = (LinearLayout) view.findViewById(R.id.goods3class_show1Layout);
			class02Layout = (LinearLayout) view.findViewById(R.id.goods3class_show2Layout);
			class03Layout = (LinearLayout) view.findViewById(R.id.goods3class_show3Layout);
		}
		if(num == 4){
			view = LayoutInflater.from(this).inflate(R.layout.item_popupwindows, null);// 加载自定义布局文件
			doPhotoClick = (Button) view.findViewById(R.id.item_popupwindows_camerass);
			PhotoClick = (Button) view.findViewById(R.id.item_popupwindows_Photos);
			cancelClick = (Button) view.findViewById(R.id.item_popupwindows_cancels);
			LinearLayout linear_photo = (LinearLayout) view.findViewById(R.id.linear_photo);
			linear_photo.setVisibility(View.VISIBLE);
		}
		// boolean focusable 是否获得焦点  setAnimationStyle popwindow的隐藏和显示动画
		popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		if(num == 1){
			popupWindow.setHeight(dm.heightPixels * 5 / 10);
		}
		popupWindow.setAnimationStyle(R.style.ThemeActivity2);
		popupWindow.setFocusable(true);// 使其聚集
		popupWindow.setOutsideTouchable(true);// 设置允许在外点击消失
		// A background drawable lets outside touches dismiss the popup; without one, older
		// platform versions ignore setOutsideTouchable.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		popupWindow.showAtLocation(v,Gravity.TOP,location[0],location[1]);
		
		// The columns are filled only if fenLeiData has populated classList. Column one gets every
		// top-level name, and entry 0 also preloads the second and third columns.
		if(num == 1 && classList != null){
			for (int i = 0; i < classList.size(); i++) {
				final TextView tview11 = new TextView(this);
				tview11.setText(classList.get(i).cat_name);
				tview11.setTag(i);
				tview11.setTextColor(Color.parseColor("#666666"));
				tview11.setTextSize(16);
				tview11.setPadding(0, 0, 0, 6);
				if(i == 0){
				 getData2(class02Layout,0);
				}
				class01Layout.addView(tview11);
				tview11.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tag holds the top-level index; the previously highlighted item in
						// textTrue01 is greyed before the new one turns blue.
						int sti = Integer.parseInt(tview11.getTag().toString());
						if(null!=textTrue01){
							textTrue01.setTextColor(Color.parseColor("#666666"));
						}
						textTrue01 = tview11;
						tview11.setTextColor(Color.parseColor("#18b4e7"));
						getData2(class02Layout,sti);
					}
				}); 
			}
		}
		
		if(num == 4){
			doPhotoClick.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					doPhoto();
					popupWindow.dismiss();
				}
			});
		
			PhotoClick.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Gallery pick; the result returns through onActivityResult with
					// RESULT_LOAD_IMAGE.
					Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
					pickIntent.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					startActivityForResult(pickIntent, RESULT_LOAD_IMAGE);
					popupWindow.dismiss();
				}
			});
		
			cancelClick.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
		}
	}
	
	private LinearLayout class02Layout=null,class03Layout=null;
	/**
	 * Rebuilds the second column for top-level index i. Item 0 also fills the third column, so
	 * opening the picker shows a full path. Each item's tag is its position in second_cat.
	 */
	private void getData2(LinearLayout layout02, final int i) {
		layout02.removeAllViews();
		List<Map<String, Object>> list2 = classList.get(i).second_cat;
		for (int j = 0; j < list2.size(); j++) {
			final TextView text2v = new TextView(this);
			text2v.setText(list2.get(j).get("cat_name").toString());
			text2v.setTag(j);
			text2v.setTextColor(Color.parseColor("#666666"));
			text2v.setTextSize(16);
			text2v.setPadding(0, 0, 0, 6);
			if(j == 0){
			getData3(class03Layout,i,0);
			}
			text2v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) { 
					String stn = text2v.getText().toString();
					int sti = Integer.parseInt(text2v.getTag().toString());
					if(null!=textTrue02){
						textTrue02.setTextColor(Color.parseColor("#666666"));
					}
					textTrue02 = text2v;
					text2v.setTextColor(Color.parseColor("#18b4e7"));
					// A placeholder second level has no three_cat key and returns here without
					// choosing anything.
					List<Map<String, Object>> list3 = (List<Map<String, Object>>) classList.get(i).second_cat.get(sti).get("three_cat");
					if(null==list3){
						return;
					}
					//没有三级分类时直接选中二级分类
					if(list3.get(0).get("cat_id").toString().equals("")){
						goods_add_totalfenlei.setText(stn);
						goods_add_totalfenlei.setTag(list2.get(sti).get("cat_id").toString());
						popupWindow.dismiss();
					}else{
						getData3(class03Layout,i,sti);
					}
				}
			});
			layout02.addView(text2v);
		}
	}
	
	/**
	 * Rebuilds the third column for second-level jj under top level i. Each item's tag is its
	 * cat_id, which a tap copies into goods_add_totalfenlei as the chosen category.
	 */
	private void getData3(LinearLayout layout03, final int i,final int jj) {
		layout03.removeAllViews();
		List<Map<String, Object>> list2 = (List<Map<String, Object>>) classList.get(i).second_cat.get(jj).get("three_cat");
		if(null==list2){
			return;
		}
		for (int j = 0; j < list2.size(); j++) {
			final TextView text2v = new TextView(this);
			text2v.setText(list2.get(j).get("cat_name").toString());
			text2v.setTag(list2.get(j).get("cat_id").toString());
			text2v.setTextColor(Color.parseColor("#666666"));
			text2v.setTextSize(16);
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

	/******* 拍照 *******/
	private void doPhoto() {
		try {
			// 跳转到相机Activity
			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			String sdcardState = Environment.getExternalStorageState();
			String sdcardPathDir = Environment.getExternalStorageDirectory()
					.getPath() + "/templmg/";
			File file = null;
			if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
				// 判断存储卡是否可以用，可用进行存储
				File fileDir = new File(sdcardPathDir);
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}
				// Stored in a field because the camera result carries no path; onActivityResult
				// decodes this file.
				imagePath = sdcardPathDir + System.currentTimeMillis() + ".JPEG";
				file = new File(imagePath);
			}
			if (file != null) {
				String filePath = file.getPath();
				photoUri = Uri.fromFile(file);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(openCameraIntent, TAKE_PICTURE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	@SuppressLint("NewApi") @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1) protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {
			Bitmap photo = null;
			photo = BitmapFactory.decodeFile(imagePath);
			getImg(photo);
		}
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
			// 得到图片的全路径
			Uri uri = data.getData();
			ContentResolver cr = this.getContentResolver();
			Bitmap photo;
			try {
				photo = MediaStore.Images.Media.getBitmap(cr, uri);
				getImg(photo);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} // 显示图片
		}
		// 截取图片后进入操作
		if (requestCode == CUT_PHOTO_REQUEST_CODE && resultCode == RESULT_OK
				&& data != null) {
			// 接受资源
			Bundle bundle = data.getExtras();
			Bitmap photo = bundle.getParcelable("data");
		}
	}

	// 调用照相处理图片
	private void getImg(Bitmap photo) {
		if (null != photo) {
			imgName = new SimpleDateFormat("yyyyMMddHHmmss")
					.format(new Date());
			imgName += "menu";
			int wh=300;
			int bitmapwidth;
			// 拿出原图的宽和高
			int pw = photo.getWidth();
			int ph = photo.getHeight();
			double hb;
			if (pw > ph) {
				if (ph > wh) {
					hb = (double) wh / pw;
					bitmapwidth = (int) (pw * hb);
					float s = (float) hb;
				}else if (pw > wh) {
					hb = (double) wh / pw;
					bitmapwidth = (int) (ph * hb);
				}
			} else {
				if (pw > wh) {
					hb = (double) wh / pw;
					bitmapwidth = (int) (ph * hb);
					float s1 = (float) hb;
				}else if (ph > wh) {
					hb = (double) wh / ph;
					bitmapwidth = (int) (pw * hb);
					float s2 = (float) hb;
				}
			}
			// When either side is already 300 px or less, centerSquareScaleBitmap returns the
			// input unchanged, e.g. a 200×500 photo stays 200×500.
			Bitmap bt = centerSquareScaleBitmap(photo,300);
			PhotoActivity.bitmap3.add(bt);
			imgListBitmap.add(bt);
			imgUrlpath = FileUtils.saveFile(this, imgName + ".jpg", bt);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("idname", imgName + ".jpg");
			imggumbList.add(map);
			gridInit();
				// 图片上传
			upLoadService(this, imgUrlpath,"goods_up");
				Glide.with(this).load(imgUrlpath).into(add_fengmian);
		}
	}
	
	

	/*
	 * @param bitmap 原图
	 * 
	 * @param edgeLength 希望得到的正方形部分的边长
	 * 
	 * @return 缩放截取正中部分后的位图。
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
			int longerEdge = edgeLength
					* Math.max(widthOrg, heightOrg)
					/ Math.min(widthOrg, heightOrg);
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
				// createBitmap can return its source when the crop covers the whole bitmap, e.g.
				// an already square source, so recycling without this check would destroy the
				// result.
				if (result != scaledBitmap) {
					scaledBitmap.recycle();
				}
			} catch (Exception e) {
				return null;
			}
		}

		return result;
	}

	// 对图片裁切startPhotoZoom(Uri uri):
	private void startPhotoZoom(Uri uri) {
		imgName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		imgName += "shop";
		// 调用系统中自带的图片剪裁
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 3);
		// outputX outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("noFaceDetection", false);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CUT_PHOTO_REQUEST_CODE);
	}

	/******** 重新加载数据 *********/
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

	// 下拉菜单赋值
	private void changeLayout5() {
		if (diannei != null) {
			if (diannei.length != 0) {
				if (adapter2 == null) {
					adapter2 = new ArrayAdapter<String>(this, R.layout.spinner_layout, diannei);
					goods_add_twofenlei.setAdapter(null);
					goods_add_twofenlei.setAdapter(adapter2);
					fenLeiNumDiannei = diannei.length;
				}
			}
		}

		if (brandArray != null) {
			if (brandArray.length != 0) {
				if (adapterbrand == null) {
					adapterbrand = new ArrayAdapter<String>(this, R.layout.spinner_layout, brandArray);
					goods_add_brand.setAdapter(null);
					goods_add_brand.setAdapter(adapterbrand);
					brandNum = brandArray.length;
				}
			}
		}
		orderDatajson();
	}

	// 主料改变listView
	private void changeLayout1() {
		if (listZhu.size() != 0) {
			if (adapterZhu == null) {
				adapterZhu = new GoodsAddAdapter(this, listZhu, "1");
				goodsedit_zhu.setAdapter(null);
				goodsedit_zhu.setAdapter(adapterZhu);
			} else {
				adapterZhu.setChanges(listZhu, "1");
			}
			goodsedit_zhu
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, final int position, long arg3) {
							Intent addZhuCai = new Intent(
									GoodsEditDaiBianActivity.this,
									GoodsZhuPeiAddActivity.class);
							addZhuCai.putExtra("typeZP", "1");
							addZhuCai.putExtra("good_ID", good_ID);
							addZhuCai.putExtra("accessories_id",
									listZhu.get(position).zhuid);
							addZhuCai.putExtra("num",
									listZhu.get(position).zhufenliang);
							addZhuCai.putExtra("name",
									listZhu.get(position).zhuname);
							addZhuCai.putExtra("price",
									listZhu.get(position).zhudanjia);
							addZhuCai.putExtra("amount",
									listZhu.get(position).zhuzongjia);
							addZhuCai.putExtra("goods_unit",
									listZhu.get(position).zhudanwei);
							addZhuCai.putExtra("daibianji",
									daiBianji);
							addZhuCai.putExtra("goodOrcaipu","good");
							startActivity(addZhuCai);
						}
					});
		}
	}

	// 配料改变listView
	private void changeLayout2() {
		if (listPei.size() != 0) {
			if (adapterPei == null) {
				adapterPei = new GoodsAddAdapter(this, listPei, "2");
				goodedit_pei_lv.setAdapter(null);
				goodedit_pei_lv.setAdapter(adapterPei);
			} else {
				adapterPei.setChanges(listPei, "2");
			}
			goodedit_pei_lv
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, final int position, long arg3) {
							Intent addPeiCai = new Intent(
									GoodsEditDaiBianActivity.this,
									GoodsZhuPeiAddActivity.class);
							addPeiCai.putExtra("typeZP", "2");
							addPeiCai.putExtra("good_ID", good_ID);
							addPeiCai.putExtra("accessories_id",
									listPei.get(position).peiid);
							addPeiCai.putExtra("num",
									listPei.get(position).peifenliang);
							addPeiCai.putExtra("name",
									listPei.get(position).peiname);
							addPeiCai.putExtra("price",
									listPei.get(position).peidanjia);
							addPeiCai.putExtra("amount",
									listPei.get(position).peizongjia);
							addPeiCai.putExtra("goods_unit",
									listPei.get(position).peidanwei);
							addPeiCai.putExtra("daibianji",
									daiBianji);
							addPeiCai.putExtra("goodOrcaipu","good");
							startActivity(addPeiCai);
						}
					});
		}
	}

	private GoodsZuofaManageAdapter adapterZuofa;

	// 作法改变listView
	private void changeLayout3() {
		if (listZuofa.size() != 0) {
			if (adapterZuofa == null) {
				adapterZuofa = new GoodsZuofaManageAdapter(this, listZuofa,"zfshow");
				goodsedit_zuofa.setAdapter(null);
				goodsedit_zuofa.setAdapter(adapterZuofa);
			} else {
				adapterZuofa.setChanges(listZuofa, "zfshow");
			}
			goodsedit_zuofa
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long arg3) {
							Intent addPeiCai = new Intent(
									GoodsEditDaiBianActivity.this,
									GoodsZuofaAddActivity.class);
							addPeiCai.putExtra("good_ID", good_ID);
							addPeiCai.putExtra("accessories_id",
									listZuofa.get(position).zuofaid);
							addPeiCai.putExtra("img",
									listZuofa.get(position).zuofaimage);
							addPeiCai.putExtra("goods_con",
									listZuofa.get(position).zuofaname);
							addPeiCai.putExtra("price",
									listZuofa.get(position).zuofachengben);
							addPeiCai.putExtra("making_time",
									listZuofa.get(position).zuofareadytime);
							addPeiCai.putExtra("goodOrcaipu","good");
							addPeiCai.putExtra("daibianji",
									daiBianji);
							startActivity(addPeiCai);
						}
					});
		}
	}

	private List<GoodZuoLiaoBean> listZhu = new ArrayList<GoodZuoLiaoBean>(), // 主料
			listPei = new ArrayList<GoodZuoLiaoBean>(); // 配料
	private GoodsAddAdapter adapterZhu, adapterPei;
	private List<GoodZuoLiaoBean> listZuofa = new ArrayList<GoodZuoLiaoBean>(); // 作法

	// 首页获得数据
	private void orderDatajson() {
		String oldurl = AddressData.URLhead + "?c=user&a=goods_info&goods_id="+ good_ID + "&shop_price="+shop_Price+"&user_id="+sps.getString("user_id", "")+"&info=" +"1";
		System.out.println("--编辑页面url:" + oldurl);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.GET,
				oldurl, null, new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						try {
							// getString throws instead of returning null, so this test passes for
							// any present "data"; a missing "data" or "goods" object ends in the
							// catch with no fields filled.
							if (!(null == arg0.getString("data"))
									|| !"".equals(arg0.getString("data"))) {
								JSONObject zongshu = arg0.getJSONObject("data") .getJSONObject("goods");
								//设置数据  商品名称/售卖数等
								editContent.setText(zongshu.getString("goods_name"));
								editContent2.setText(zongshu.getString("goods_desc").toString());
								goods_add_shichang.setText(zongshu.getString("market_price"));
								goods_add_suggest.setText(zongshu.getString("suggested_price"));
								//编辑
								if("bj".equals(daiBianji)){
									goods_add_caigou.setText(zongshu.getString("shop_price"));
									sjPrice = zongshu.getString("suggested_price");
									// Setting the selling price here fires the selling-price
									// watcher. That overwrites the market_price set a few lines
									// above with 1.1 × this value and sets priceBoo, so the
									// server's market price is set again after the branches.
									goods_add_shoujia.setText(zongshu.getString("suggested_price"));
									suggest_linear.setVisibility(View.GONE);
									suggest_linear_view.setVisibility(View.GONE);
								}else{
									goods_add_caigou.setText(zongshu.getString("caigou_price"));
									sjPrice = zongshu.getString("shop_price");
									goods_add_shoujia.setText(zongshu.getString("shop_price"));
								}
								
								// Whatever either branch put in the purchase-price field is
								// replaced by the SHOP_PRICE intent extra.
								goods_add_caigou.setText(SHOP_PRICE);
								goods_add_shichang.setText(zongshu.getString("market_price"));
								// Its reply clears the priceBoo that setting the selling price
								// just raised, so the next keyboard close does not refetch.
								goodsEditJson();
								
								// The "⊙" prefix matches the format of the brand spinner entries.
								showPinpai = "⊙"+zongshu.getString("brand_name").toString();
								goods_add_brand_tv.setText(showPinpai);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						arg0.printStackTrace();
					}
				});
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1f));
		jsonObjectRequest.setTag("zhuliaoshow");
		Myapplication.getHttpQueues().add(jsonObjectRequest);
	}

	/**
	 * Posts the edited name, prices, stock, rank prices and the SHOP_PRICE extra as purchase
	 * price. On errcode "0" it toasts the server message, refreshes the goods list and closes; any
	 * other errcode shows nothing.
	 */
	private void fabuClick() {
		String url = AddressData.URLhead + "?c=user&a=edit_goods";
		JSONArray goodArray = new JSONArray();
		// Each rank ID in mSetNum contributes every mList row with that ID as {rank_id,
		// user_price: rank_num}. With mSetNum {"2"} and ranks 1, 2, 3 one object is sent, and IDs
		// missing from mList are dropped. The loop expects mList to be set whenever mSetNum is
		// non-empty.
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
			jo.put("goods_id", good_ID);
			jo.put("goods_name", editContent.getText().toString());
			jo.put("shop_price", goods_add_shoujia.getText().toString());
			jo.put("market_price", goods_add_shichang.getText().toString());
			jo.put("goods_number", goods_add_kucun.getText().toString());
			jo.put("user_rank", goodArray);
			jo.put("uid", sps.getString("user_id", ""));
			jo.put("caigou_price", SHOP_PRICE);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		System.out.println("-----------发布商品信息object数据:" + jo);
		System.out.println("-----------发布商品信息object接口:" + url);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Method.POST, url, jo, new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject json) {
						try {
							System.out.println("-----------发布商品返回信息object数据:"
									+ json.getString("errcode"));
							// After a successful edit, the goods list in User_goodManage is
							// reloaded through its static instance while that screen is open.
							if (json.getString("errcode").equals("0")) {
								Toast.makeText(GoodsEditDaiBianActivity.this,
										"修改" + json.getString("errorMessage"), Toast.LENGTH_SHORT)
										.show();
								//调用User编辑方法
								if (User_goodManage.instance != null) {
									User_goodManage.instance.goodsJson();
								}
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						arg0.printStackTrace();
						Toast.makeText(GoodsEditDaiBianActivity.this,
								"数据请求失败", Toast.LENGTH_SHORT).show();
					}
				});
		jsonObjectRequest.setTag("fabu");
		Myapplication.getHttpQueues().add(jsonObjectRequest);
	}

	/****** 创建商品 ******/
	private void submitData() {
		String url = AddressData.URLhead + "?c=goods&a=goods_insert";
		StringBuilder stimg = new StringBuilder();
		// Names are comma-joined in pick order, e.g. a.jpg and b.jpg give "a.jpg,b.jpg".
		if (imggumbList.size() != 0) {
			for (int i = 0; i < imggumbList.size(); i++) {
				if (i != 0) {
					stimg.append(",");
				}
				stimg.append(imggumbList.get(i).get("idname"));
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
			// The chosen category's ID lives in the text view's tag, set by getData2 or getData3;
			// empty text sends "-1".
			if (!goods_add_totalfenlei.getText().toString().equals("")) {
				// 判断三级分类
				jo.put("cat_id", goods_add_totalfenlei.getTag().toString());
			} else {
				jo.put("cat_id", "-1");
			}
			if (goods_add_brand.getSelectedItem() != null) {
				// Position 0 is the placeholder, so an untouched spinner sends "-1" through the
				// aligned ID list.
				jo.put("brand_id", listbrandToId.get(
										goods_add_brand.getSelectedItemPosition()).get("brand_id"));
			} else {
				jo.put("brand_id", "-1");
			}
			
			if (goods_add_twofenlei.getSelectedItem() != null) {
				jo.put("supplier_cat_id", listdianneiToId.get(goods_add_twofenlei.getSelectedItemPosition()).get("cat_id"));
			} else {
				jo.put("supplier_cat_id", "-1");
			}

			jo.put("goods_name", editContent.getText().toString());
			// onClick refuses to call this with an empty album, so index 0 exists here.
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
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Method.POST, url, jo, new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject json) {
						try {
							if (json.getString("errcode").equals("0")) {
								// On success errorMessage is an object carrying the new goods_id,
								// not a text message.
								JSONObject back_mes = json.getJSONObject("errorMessage");
								good_ID = back_mes.getString("goods_id");
								System.out.println("-----------返回的信息:"
										+ json.getString("errorMessage"));
								System.out.println("-----------返回的信息ID:" + good_ID);
								if (!"".equals(good_ID)) {
									Toast.makeText(GoodsEditDaiBianActivity.this,
											"创建成功", Toast.LENGTH_SHORT).show();
									addsure.setVisibility(View.GONE);
									orderDatajson();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						arg0.printStackTrace();
						Toast.makeText(GoodsEditDaiBianActivity.this,
								"数据请求失败!", Toast.LENGTH_SHORT).show();
					}
				});
		jsonObjectRequest.setTag("submitData221");
		Myapplication.getHttpQueues().add(jsonObjectRequest);
	}

	// 商品照片网格适配器
	@SuppressWarnings("deprecation") public class GridAdaptero extends BaseAdapter {
		private LayoutInflater listContainer;
		private int selectedPosition = -1;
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
			return (imgListBitmap.size() + 1);
		}

		public Object getItem(int objectPosition) {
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

		// 设置图片适配器
		@SuppressWarnings("deprecation")
		public View getView(final int position, View convertView, ViewGroup parent) {
			// sign is fixed at bind time; each delete rebuilds the adapter through gridInit, so
			// the positions held by the new cells match the shrunk lists.
			final int sign = position;
			ViewHoldero holder = null;
			if (convertView == null) {
				holder = new ViewHoldero();
				convertView = listContainer.inflate(R.layout.item_published_grida, null);
				holder.imageo = (ImageView) convertView.findViewById(R.id.item_grida_image);
				holder.bto = (Button) convertView.findViewById(R.id.item_grida_bt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHoldero) convertView.getTag();
			}
			holder.imageo.setVisibility(View.VISIBLE);
			if (position == imgListBitmap.size()) {
				// 最后面那个加号
				holder.imageo.setImageBitmap(BitmapFactory.decodeResource(	getResources(), R.drawable.ic_add_pic));
				holder.bto.setVisibility(View.GONE);
			} else {
				holder.imageo.setImageBitmap(imgListBitmap.get(position));
				// 添加点击事件
				holder.bto.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						PhotoActivity.bitmap3.remove(sign);
						imggumbList.remove(sign);
						// The bitmap is recycled while it can still be reached by index, then the
						// entry is removed; all three lists drop the same index to stay aligned.
						imgListBitmap.get(sign).recycle();
						imgListBitmap.remove(sign);
						gridInit();
					}
				});
			}
			return convertView;
		}
	}

	private String makingTimeText;
	private TextView textTrue01;
	private TextView textTrue02;
	/**
	 * Set from the checked radio button's tag when the making-time dialog is confirmed; "0" until
	 * then.
	 */
	private String reminding_time = "0";
	/**
	 * Two decimals with at least one integer digit, e.g. 0.5 → "0.50".
	 */
	private DecimalFormat decformat = new DecimalFormat("#0.00");
	// 制作时间选择
	private void showZhiZuoDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.activity_goods_dialog_goodmake_time);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); // 设置宽高
		final RadioGroup group = (RadioGroup) window.findViewById(R.id.group);
		TextView sure = (TextView) window.findViewById(R.id.dialog_sure);
		TextView cancle = (TextView) window.findViewById(R.id.dialog_cancle);

		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Every child of the group is cast to RadioButton, so the layout may hold only
				// radio buttons. With none checked, the previous text stays (null at first, which
				// shows an empty label).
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

	/**
	 * Collects image URLs for the carousel; it is only appended to, and imageLunbo runs once from
	 * onCreate.
	 */
	private JSONArray advertiseArray = new JSONArray();

	// 添加轮播图片方法
	private void imageLunbo() {
		String url = AddressData.URLhead + "index.php?c=goods&a=piclist&id="+ good_ID + "&cityid=" + cityID;
		System.out.println("-----商品编辑轮播图片：" + url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject json) {
                        try {
                            // getJSONArray throws when "data" is not an array, so a "null" value
                            // lands in the catch before the string check runs.
                            JSONArray ja = json.getJSONArray("data");
                            if (!json.getString("data").equals("null")) {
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
                        // onDestroy nulls llAdvertiseBoard, so a reply arriving after the screen
                        // closes adds nothing.
                        if (llAdvertiseBoard != null && advertisements2 != null) {
                            llAdvertiseBoard.addView(advertisements2.initView(advertiseArray));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                    }
                });
        jsonObjectRequest.setTag("imiage33");
        Myapplication.getHttpQueues().add(jsonObjectRequest);
    }

	/**
	 * View复用
	 * 
	 */
	public class ViewHoldero {
		public ImageView imageo;
		public Button bto;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Going back also reloads the goods list in User_goodManage while that screen is open.
		if (User_goodManage.instance != null) {
			User_goodManage.instance.goodsJson();
		}
		finish();
	};
	
	/**
	 * 商品页面点击事件
	 * 
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_back: // 返回
			if (User_goodManage.instance != null) {
				User_goodManage.instance.goodsJson();
			}
			finish();
			break;
		case R.id.goodedit_nameclick: // 名称一级标题
			// The header acts as a toggle: it shows or hides the top section and swaps the arrow
			// icon and right-hand label with it.
			if (top_hide_linear.getVisibility() == View.GONE) {
				top_hide_linear.setVisibility(View.VISIBLE);
				goods_edit_arrow.setBackgroundResource(R.drawable.arrowdown); // 箭头
				top_right_tv.setText("展开"); // 右边栏

			} else {
				top_hide_linear.setVisibility(View.GONE);
				goods_edit_arrow.setBackgroundResource(R.drawable.arrow);
				top_right_tv.setText("创建");
			}
			break;
		case R.id.addgood_fengmian: // 加封面黑线
			showChoicePicWindow(v,4);
			break;
		case R.id.addsure: // 创建
			if ("".equals(editContent.getText().toString())) {
				Toast.makeText(this, "商品名称不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			if ("".equals(editContent2.getText().toString())) {
				Toast.makeText(this, "介绍不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			if ("".equals(goods_add_shoujia.getText().toString())) {
				Toast.makeText(this, "商品售价不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			if ("".equals(goods_add_kucun.getText().toString())) {
				Toast.makeText(this, "库存不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			if (imggumbList.size() <= 0) {
				Toast.makeText(this, "商品相册不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			// The category check compares the display text against "请选择", the prompt text.
			if (goods_add_totalfenlei.getText().toString().equals("请选择")) {
				Toast.makeText(this, "商品分类尚未选择", Toast.LENGTH_SHORT).show();
				break;
			}
			submitData();
			break;
		case R.id.goodedit_zhuliaoclick: // 主料一级标题
			if ("".equals(good_ID) || "null".equals(good_ID)|| (null == good_ID)) {
				Toast.makeText(this, "请先创建商品", Toast.LENGTH_SHORT).show();
			} else {
				Intent qingdanManage = new Intent(this, GoodsZhuPeiManageActivity.class);
				qingdanManage.putExtra("good_ID", good_ID);
				qingdanManage.putExtra("typeZP", "1"); // 主料
				qingdanManage.putExtra("daibianji", daiBianji);
				qingdanManage.putExtra("goodOrcaipu","good");
				startActivity(qingdanManage);
			}
			break;
		case R.id.goods_add_zhulinear:
			if ("".equals(good_ID) || "null".equals(good_ID)
					|| (null == good_ID)) {
				Toast.makeText(this, "请先创建商品", Toast.LENGTH_SHORT).show();
			} else {
				// A new entry gets empty strings for every prefill field, unlike a tapped list row
				// in changeLayout1, which passes that row's values.
				Intent addZhuCai = new Intent(this, GoodsZhuPeiAddActivity.class);
				addZhuCai.putExtra("typeZP", "1");
				addZhuCai.putExtra("good_ID", good_ID);
				addZhuCai.putExtra("accessories_id", "");
				addZhuCai.putExtra("num", "");
				addZhuCai.putExtra("name", "");
				addZhuCai.putExtra("price", "");
				addZhuCai.putExtra("amount", "");
				addZhuCai.putExtra("goods_unit", "");
				addZhuCai.putExtra("daibianji", daiBianji);
				addZhuCai.putExtra("goodOrcaipu","good");
				startActivity(addZhuCai);
			}
			break;
		case R.id.goodedit_peiliaoclick: // 配料一级标题
			if ("".equals(good_ID) || "null".equals(good_ID) || (null == good_ID)) {
				Toast.makeText(this, "请先创建商品", Toast.LENGTH_SHORT).show();
			} else {
				Intent qingdanManagepei = new Intent(this, GoodsZhuPeiManageActivity.class);
				qingdanManagepei.putExtra("good_ID", good_ID);
				qingdanManagepei.putExtra("typeZP", "2"); // 配料
				qingdanManagepei.putExtra("daibianji", daiBianji);
				qingdanManagepei.putExtra("goodOrcaipu","good");
				startActivity(qingdanManagepei);
			}
			break;
		case R.id.gotoadd_peiliao: // 添加配料
			if ("".equals(good_ID) || "null".equals(good_ID)|| (null == good_ID)) {
				Toast.makeText(this, "请先创建商品", Toast.LENGTH_SHORT).show();
			} else {
				Intent addPeiCai = new Intent(this, GoodsZhuPeiAddActivity.class);
				addPeiCai.putExtra("typeZP", "2");
				addPeiCai.putExtra("good_ID", good_ID);
				addPeiCai.putExtra("accessories_id", "");
				addPeiCai.putExtra("num", "");
				addPeiCai.putExtra("name", "");
				addPeiCai.putExtra("price", "");
				addPeiCai.putExtra("amount", "");
				addPeiCai.putExtra("goods_unit", "");
				addPeiCai.putExtra("daibianji", daiBianji);
				addPeiCai.putExtra("goodOrcaipu","good");
				startActivity(addPeiCai);
			}
			break;
		case R.id.goodedit_zuofaclick: // 作法一级标题
			if ("".equals(good_ID) || "null".equals(good_ID)
					|| (null == good_ID)) {
				Toast.makeText(this, "请先创建商品", Toast.LENGTH_SHORT).show();
			} else {
				Intent zuofaManagepei = new Intent(this, GoodsZuofaManageActivity.class);
				zuofaManagepei.putExtra("good_ID", good_ID);
				zuofaManagepei.putExtra("daibianji", daiBianji);
				zuofaManagepei.putExtra("goodOrcaipu","good");
				startActivity(zuofaManagepei);
			}

			break;
		case R.id.gotoadd_zuofa: // 添加作法
			if ("".equals(good_ID) || "null".equals(good_ID)|| (null == good_ID)) {
				Toast.makeText(this, "请先创建商品", Toast.LENGTH_SHORT).show();
			} else {
				Intent zuofaAdd = new Intent(this, GoodsZuofaAddActivity.class);
				zuofaAdd.putExtra("good_ID", good_ID);
				zuofaAdd.putExtra("accessories_id", "");
				zuofaAdd.putExtra("img", "");
				zuofaAdd.putExtra("goods_con", "");
				zuofaAdd.putExtra("price", "");
				zuofaAdd.putExtra("making_time", "");
				zuofaAdd.putExtra("goodOrcaipu","good");
				zuofaAdd.putExtra("daibianji", daiBianji);
				startActivity(zuofaAdd);
			}
			break;
		case R.id.goodedit_times: // 制作时间一级标题
			showZhiZuoDialog();
			break;
		case R.id.goodedit_collect: // 保存
			Toast.makeText(this, "保存待编辑", Toast.LENGTH_SHORT).show();
			break;
		case R.id.goodedit_fabu: // 发布
			if ("".equals(good_ID) || "null".equals(good_ID) || (null == good_ID)) {
				Toast.makeText(this, "请先创建商品", Toast.LENGTH_SHORT).show();
			} else {
				if ("".equals(editContent.getText().toString())) {
					Toast.makeText(this, "商品名称不能为空", Toast.LENGTH_SHORT).show();
					break;
				}
				if ("".equals(goods_add_shoujia.getText().toString())) {
					Toast.makeText(this, "商品售价不能为空", Toast.LENGTH_SHORT).show();
					break;
				}
				if ("".equals(goods_add_kucun.getText().toString())) {
					Toast.makeText(this, "库存不能为空", Toast.LENGTH_SHORT).show();
					break;
				}
				fabuClick(); // 发布商品
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Removing the carousel views and nulling the field makes a late imageLunbo reply skip
		// adding its view.
		if (null != llAdvertiseBoard) {
			llAdvertiseBoard.removeAllViews();
			llAdvertiseBoard = null;
		}
		if (null != PhotoActivity.instance) {
			PhotoActivity.instance.close();
		}
		setContentView(R.layout.a);
		// Cleared only when this activity is the current instance, so a newer screen's reference
		// survives an older one's destruction.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
