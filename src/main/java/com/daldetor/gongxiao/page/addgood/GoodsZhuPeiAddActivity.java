/*
 * Lets the user enter one ingredient line (name, price, unit and a quantity picked on a ruler),
 * either by typing or by choosing a keyword-search result, and posts it to the server as an add or
 * an update. onCreate reads the intent extras, and initView wires the listeners and fills in the
 * form when an accessories_id is passed. A search clears goodszpcBean and calls orderDatajson,
 * which appends the results and then, through MyThreadPool, messages mHandler so that changeLayout
 * builds or refreshes the list adapter on the UI thread. Submitting validates the fields, and
 * submitData posts them; on success it notifies the calling screen through its static instance and
 * finishes. A cover-photo flow runs from a popup, through camera or gallery, to a crop and then an
 * upload.
 */
package com.daldetor.gongxiao.page.addgood;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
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
import com.daldetor.gongxiao.page.SpAccountListview;
import com.daldetor.gongxiao.page.addgood.RulerView.OnChooseResulterListener;
import com.daldetor.gongxiao.page.caipu.CaiPuCreateActivity;
import com.daldetor.gongxiao.page.collarTask.PhotoActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsZhuPeiAddActivity extends BaseActivity implements OnClickListener {
	/**
	 * Set in onCreate so other screens can reach the live activity; onDestroy clears it only if it
	 * still points at this activity, so a newer instance is not wiped out.
	 */
	public static GoodsZhuPeiAddActivity instance;
	private ScrollView srcollview_search;
	private LinearLayout top_hide_lienar,empty_linear;
	private SpAccountListview goodhotsearch_shicai;
	private LinearLayout bottom_linear;
	private TextView linear_search;
	private EditText search_box;
	private EditText ruler_name;
	private EditText goods_cailiao_price;
	private EditText goods_cailiao_danwei;
	private TextView ruler_weight_num;
	private TextView ruler_weight_danwei;
	private TextView order_submit;
	private ImageButton order_back;
	private RulerView rulerView;
	private GoodsAddAdapter goodszpcAdapter;

	/**
	 * Sent with every search; nothing in this class changes it, so every request asks for page 1.
	 */
	private int page=1;
	/**
	 * Taken from page_count in a search response, but only when that value is not the string
	 * "null".
	 */
	private int pagecount;

	// 存放的是数据
	private List<GoodZuoLiaoBean> goodszpcBean = new ArrayList<GoodZuoLiaoBean>();
	
	/**
	 * Built during field setup on the main thread, so the Handler binds to the main looper.
	 * dispatchMessage is overridden, so any message runs changeLayout, whatever its what value is.
	 */
	private Handler mHandler = new Handler(){
		public void dispatchMessage(Message msg) {
			changeLayout();
		};
	};
	
	private String goodOrcaipu;  //从哪个页面进来
	private String daiBianji; //是否是待编辑状态
	private String amount; //售价
	private String goods_unit; //售卖单位
	private String name; //食材名称
	private String accessories_id;//食材的ID编号
	private String price; //食材价格
	private String num; //数量
	/**
	 * Starts at 1 and becomes 2 once a search result is picked; submitData sends info as "1" only
	 * while it is still 1, and sends an empty string otherwise.
	 */
	private int searchOrwrite=1; // 值为2，就是搜索的;值为1，就是自己手写的
	/**
	 * Sent as goods_id. It stays empty for a newly typed entry, holds accessories_id when editing,
	 * and is replaced by the result's goodsid after a pick.
	 */
	private String zhupeideID=""; //食材的ID编号
	private String stringExtratp; //上个页面传来的类型
	private String stringExtraid; //上个页面传来的ID

	private PopupWindow popupWindow;// 调用popwindowView
	private View view;
	private Button doPhotoClick;// 相机
	private Button PhotoClick;
	private Button cancelClick;
	private ImageView add_fengmian; //添加图片
	// 拍照
	private int	TAKE_PICTURE = 1;
	private int RESULT_LOAD_IMAGE = 2;
	private int CUT_PHOTO_REQUEST_CODE = 3;
	private Uri photoUri;	
	private String imgUrlpath;
	private String imgName;
	/**
	 * Each cropped bitmap is kept here, and its saved file name goes into imgNameList under the
	 * key "idname".
	 */
	public List<Bitmap> imgListBitmap=new ArrayList<>();
	private List<Map<String, Object>> imgNameList=new ArrayList<Map<String,Object>>();  //记录图片名称

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_goods_ruler_show);
		AppClose.getInstance().addActivity(this);
		instance=this;
		
		// getStringExtra returns null for absent keys; typeZP is later sent as "type" and good_ID
		// as "link_id".
		stringExtratp=getIntent().getStringExtra("typeZP");                             //主辅料所需的type
		stringExtraid=getIntent().getStringExtra("good_ID");  
		
		accessories_id=getIntent().getStringExtra("accessories_id");         //辅料id字段
		// In edit mode initView passes num to Float.parseFloat, so edit callers must supply a
		// numeric string here.
		num = getIntent().getStringExtra("num");                                  //数量
		name = getIntent().getStringExtra("name");                                  //材料名称
		price = getIntent().getStringExtra("price");                                 //材料价格
		amount = getIntent().getStringExtra("amount");
		goods_unit = getIntent().getStringExtra("goods_unit"); //售卖单位
		daiBianji = getIntent().getStringExtra("daibianji"); //是否是待编辑状态

		goodOrcaipu=getIntent().getStringExtra("goodOrcaipu");
		initView();
	}

	private void initView() {
		order_back=(ImageButton) findViewById(R.id.order_back);
		order_submit=(TextView) findViewById(R.id.order_submit);
		linear_search=(TextView) findViewById(R.id.linear_search);
		search_box=(EditText) findViewById(R.id.search_box);
		empty_linear=(LinearLayout) findViewById(R.id.empty_linear);

		top_hide_lienar=(LinearLayout) findViewById(R.id.top_hide_lienar);
		srcollview_search=(ScrollView) findViewById(R.id.srcollview_search);
		goodhotsearch_shicai=(SpAccountListview) findViewById(R.id.goodhotsearch_shicai);
		bottom_linear=(LinearLayout) findViewById(R.id.bottom_linear);
		
		// Initial layout shows the entry form and hides the search bar area and the result list; a
		// search response or a pick switches between these states.
		top_hide_lienar.setVisibility(View.GONE);
		srcollview_search.setVisibility(View.GONE);
		bottom_linear.setVisibility(View.VISIBLE);
		empty_linear.setVisibility(View.VISIBLE);
		
		ruler_name=(EditText) findViewById(R.id.ruler_name);
		goods_cailiao_price=(EditText) findViewById(R.id.goods_cailiao_price);
		goods_cailiao_danwei=(EditText) findViewById(R.id.goods_cailiao_danwei);
		

		ruler_weight_num=(TextView) findViewById(R.id.ruler_weight_num);
		ruler_weight_danwei=(TextView) findViewById(R.id.ruler_weight_danwei);
		
		LinearLayout addgood_fengmian = (LinearLayout) findViewById(R.id.addgood_fengmian);
		add_fengmian = (ImageView) findViewById(R.id.add_fengmian);
		addgood_fengmian.setOnClickListener(this);
		
		addgood_fengmian.setVisibility(View.GONE);
		// This runs on every key-up, not just Enter, so each keystroke with a non-empty box
		// clears the old results and starts a new search. Returning false lets the key still reach
		// the EditText.
		search_box.setOnKeyListener(new OnKeyListener() {//键盘按键按下时搜索
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(event.getAction() ==KeyEvent.ACTION_UP){
					if(goodszpcBean.size()!=0){
						goodszpcBean.clear();
					}
					if(!search_box.getText().toString().equals("")){
						orderDatajson();
					}
				}
				return false;
			}
		});
		
		// Mirrors the typed unit into the ruler and the unit label on each change; submitData
		// reads the unit from ruler_weight_danwei, not from this field. The watcher reads
		// rulerView only when it fires, and no text is set on this field until after rulerView is
		// assigned below.
		goods_cailiao_danwei.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				rulerView.setUnit(s.toString());
				ruler_weight_danwei.setText(s.toString());
			}
		});

		rulerView = (RulerView) findViewById(R.id.rulerView);
		// Only the final ruler value is used: it goes into ruler_weight_num, which submitData
		// sends as num, while intermediate scroll values are ignored.
		rulerView.setOnChooseResulterListener(new OnChooseResulterListener() {

			@Override
			public void onEndResult(String result) {
				ruler_weight_num.setText(result);
			}

			@Override
			public void onScrollResult(String result) {

			}
		});

		linear_search.setOnClickListener(this);
		order_submit.setOnClickListener(this);
		order_back.setOnClickListener(this);
		

		// Edit mode treats null, an empty string and the text "null" as no id. For example,
		// accessories_id "12" fills the form, sets zhupeideID to "12", and makes submitData call
		// material_update.
		if(accessories_id!=null&&!accessories_id.equals("")&&!accessories_id.equals("null")){
			zhupeideID=accessories_id;
			
			ruler_name.setText(name);
			goods_cailiao_price.setText(price);
			
			ruler_weight_num.setText(num);
			// The ruler starts at a tenth of the stored quantity; for example, num "250" gives
			// setFirstScale(25.0f).
			rulerView.setFirstScale(Float.parseFloat(num)/10);
			
			rulerView.setUnit(goods_unit);
			ruler_weight_danwei.setText(goods_unit);
			goods_cailiao_danwei.setText(goods_unit);
		}
		
		//搜索结果的点击事件
		goodhotsearch_shicai.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Picking a result restores the form layout before copying the chosen item into
				// it.
				top_hide_lienar.setVisibility(View.GONE);
				srcollview_search.setVisibility(View.GONE);
				bottom_linear.setVisibility(View.VISIBLE);
				empty_linear.setVisibility(View.VISIBLE);
				String putDanwei = goodszpcBean.get(arg2).goodsdanwei;
				// equals is called on the literals, so a null unit reaches the null check without
				// throwing; a missing unit defaults to 克.
				if("".equals(putDanwei)||"null".equals(putDanwei)||putDanwei==null){
					putDanwei="克";
				}
				
				backFromSearch(goodszpcBean.get(arg2).goodsname,goodszpcBean.get(arg2).goodsprice,putDanwei,goodszpcBean.get(arg2).goodsid);
				
				// After a pick, the name, price and unit fields are disabled and made unfocusable,
				// so the submitted values stay those of the result; nothing in this class turns
				// them back on.
				searchOrwrite=2;
				if (searchOrwrite==2) {
					ruler_name.setEnabled(false);
					goods_cailiao_price.setEnabled(false);
					goods_cailiao_danwei.setEnabled(false);
					
					ruler_name.setFocusable(false);
					goods_cailiao_price.setFocusable(false);
					goods_cailiao_danwei.setFocusable(false);
					
					ruler_name.setFocusableInTouchMode(false);                           
					goods_cailiao_price.setFocusableInTouchMode(false);       
					goods_cailiao_danwei.setFocusableInTouchMode(false);       
				}
				System.out.println("searchOrwrite--------------"+searchOrwrite);
			}
		});
	}
	
	//从搜索内容载入回主界面，内容和ID编号
	public void backFromSearch(String name, String price, String danwei,String goodsid) {

		// Each value overwrites its field only when it is not null, empty or "null", so a result
		// without a price keeps whatever price was already typed. The id is assigned
		// unconditionally, even when it is null.
		if (!"".equals(name)&&!"null".equals(name)&&name!=null) {
			ruler_name.setText(name);
			ruler_name.setTextColor(Color.BLACK);
		}
		if (!"".equals(price)&&!"null".equals(price)&&price!=null) {
			goods_cailiao_price.setText(price);
			goods_cailiao_price.setTextColor(Color.BLACK);
		}
		if (!"".equals(danwei)&&!"null".equals(danwei)&&danwei!=null) {
			rulerView.setUnit(danwei);
			ruler_weight_danwei.setText(danwei);
			goods_cailiao_danwei.setText(danwei);
		}
		zhupeideID=goodsid;
	}
	
	/**
	 * 提交主辅料
	 */
	private void submitData(){
		String heardUrl = "";
		// Uses the same edit-mode test as initView to choose the update endpoint over the add
		// endpoint.
		if(accessories_id!=null&&!accessories_id.equals("")&&!accessories_id.equals("null")){
			heardUrl=AddressData.URLhead+"?c=goods&a=material_update";
		}else{
			heardUrl=AddressData.URLhead+"?c=goods&a=material_add";
		}
		
		// Joins the recorded image names with commas; for example, two crops saved as a.jpg and
		// b.jpg give "a.jpg,b.jpg".
		StringBuilder stimg=new StringBuilder();
		if (imgNameList.size()!=0) {
			for (int i = 0; i < imgNameList.size(); i++) {
				if (i!=0) {
					stimg.append(",");
				}
				stimg.append(imgNameList.get(i).get("idname"));
			}	
		}
		
		//提交过去
		JSONObject jo=new JSONObject();
		try {
			jo.put("type", stringExtratp);
			jo.put("goods_id", zhupeideID);
			jo.put("name", ruler_name.getText().toString());
			jo.put("num", ruler_weight_num.getText().toString());
			jo.put("goods_unit", ruler_weight_danwei.getText().toString());
			jo.put("price", goods_cailiao_price.getText().toString());
			jo.put("link_id", stringExtraid); 
			jo.put("goods_con", "");
			jo.put("img", "");
			jo.put("making_time", "");
			
			
			if(searchOrwrite==1){
				jo.put("info", searchOrwrite+"");
			}else{
				jo.put("info", "");
			}
			
			// accessories_id is sent only on updates, which tells the update endpoint which record
			// to change.
			if(accessories_id!=null&&!accessories_id.equals("")&&!accessories_id.equals("null")){
				jo.put("accessories_id", accessories_id);
			}
	
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		System.out.println("-----------添加主辅料object数据:"+jo);

		// Only errcode "0" is acted on. Any other code, or a missing key (which throws
		// JSONException and is caught), leaves the screen open without a message.
		JsonObjectRequest request=new JsonObjectRequest(Request.Method.POST, heardUrl, jo, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject arg0) {
				try {
					if(arg0.getString("errcode").equals("0")){
						System.out.println("-----------返回的信息:"+arg0.getString("errorMessage"));
						Toast.makeText(GoodsZhuPeiAddActivity.this,arg0.getString("errorMessage"), Toast.LENGTH_SHORT).show();
						
						// At most one caller is notified. It is the recipe screen for goodOrcaipu
						// "caipu", otherwise the pending-edit screen for daibianji "bj", otherwise
						// the goods edit screen, if that screen's static instance is still set.
						if("caipu".equals(goodOrcaipu)){
							if(CaiPuCreateActivity.instance!=null) CaiPuCreateActivity.instance.setChangeData();
						}else{
							if("bj".equals(daiBianji)){
								if(GoodsEditDaiBianActivity.instance!=null) GoodsEditDaiBianActivity.instance.setChangeData();
							}else{
								if(GoodsEditActivity.instance!=null) GoodsEditActivity.instance.setChangeData();
							}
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
				Toast.makeText(GoodsZhuPeiAddActivity.this,"数据请求失败", Toast.LENGTH_SHORT).show();
			}
		});
		// The tag lets the shared queue cancel this request by name.
		request.setTag("submitData221");
		Myapplication.getHttpQueues().add(request);
	}
	
	
	/**
	 * 当获取主辅料的时候
	 */
	private void orderDatajson() {
		// Posts the keyword text and page number; the caller must clear goodszpcBean first,
		// because results are appended to it, not swapped in.
		String zhuLiaoshowUrl=AddressData.URLhead+"?c=goods&a=goods_search";
		
		//提交过去
		JSONObject putjo=new JSONObject();
		try {
			putjo.put("keywords", search_box.getText().toString());
			putjo.put("page", page);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		System.out.println("搜索主配料object:"+putjo);
		System.out.println("搜索主配料url:"+zhuLiaoshowUrl);

		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, zhuLiaoshowUrl,putjo, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject arg0) {
				try {
					// A missing key makes getString throw, and the catch below handles it. An
					// empty or "null" data value shows the no-result layout and skips the adapter
					// refresh.
					if(!"".equals(arg0.getString("data"))&&arg0.getString("data")!=null&&!"null".equals(arg0.getString("data"))){
						JSONObject jobject=arg0.getJSONObject("data");
						
						if(!jobject.getString("page_count").equals("null")){
							String pagecounts = jobject.getString("page_count");
							pagecount = Integer.valueOf(pagecounts);
						}
						// A non-empty goods_list switches to the result list and turns each entry
						// into a GoodZuoLiaoBean built from goods_id, goods_name, shop_price and
						// material_unit.
						if(!jobject.getString("goods_list").equals("")&&!jobject.getString("goods_list").equals("null")&&jobject.getString("goods_list")!=null){
							top_hide_lienar.setVisibility(View.GONE);
							srcollview_search.setVisibility(View.VISIBLE);
							bottom_linear.setVisibility(View.GONE);
							empty_linear.setVisibility(View.GONE);
							
							JSONArray ja2 = jobject.getJSONArray("goods_list");
							int in = ja2.length();
							for(int i=0;i<in;i++){
								GoodZuoLiaoBean bean=new GoodZuoLiaoBean();
								bean.goodsid=ja2.getJSONObject(i).getString("goods_id");
								bean.goodsname=ja2.getJSONObject(i).getString("goods_name");
								bean.goodsprice=ja2.getJSONObject(i).getString("shop_price");
								bean.goodsdanwei=ja2.getJSONObject(i).getString("material_unit"); 
								goodszpcBean.add(bean);
							}
						}else{
							top_hide_lienar.setVisibility(View.VISIBLE);
							srcollview_search.setVisibility(View.GONE);
							bottom_linear.setVisibility(View.VISIBLE);
							empty_linear.setVisibility(View.VISIBLE);
						}
						// The refresh message is sent from a pool thread, and mHandler then runs
						// changeLayout back on the main thread after this callback returns.
						MyThreadPool.submit(new Runnable() {
							@Override
							public void run() {
								mHandler.sendEmptyMessage(0);
							}
						});
					}else{
						top_hide_lienar.setVisibility(View.VISIBLE);
						srcollview_search.setVisibility(View.GONE);
						bottom_linear.setVisibility(View.VISIBLE);
						empty_linear.setVisibility(View.VISIBLE);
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
	
		// 20000 ms timeout with one retry and a backoff multiplier of 1.0.
		request.setRetryPolicy(new DefaultRetryPolicy(20000,1,1.0f));
		request.setTag("zhuliaoSearch");
		// Cancelling the earlier search first means that, when keystrokes come in quickly, only
		// the latest request is still live to fill the list.
		Myapplication.getHttpQueues().cancelAll("zhuliaoSearch");
		Myapplication.getHttpQueues().add(request);
	}
	
	
	/**
	 * 主配料的关键词搜索，适配器修改
	 */
	private void changeLayout() {
		// An empty list changes nothing, so the adapter keeps its last rows. The first non-empty
		// result creates the adapter in mode "3", and later results reuse it through setChanges.
		if(goodszpcBean!=null&&goodszpcBean.size()!=0){
			if(goodszpcAdapter==null){
				goodszpcAdapter = new GoodsAddAdapter(this,goodszpcBean,"3");
				goodhotsearch_shicai.setAdapter(null);
				goodhotsearch_shicai.setAdapter(goodszpcAdapter);
			}else{
				goodszpcAdapter.setChanges(goodszpcBean,"3");
			}
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_back:
			finish();
			break;
		case R.id.addgood_fengmian:
			showChoicePicWindow(v, 4);
			break;
		case R.id.order_submit:
			// Checks name, then price, then unit, and shows a toast for the first empty one; the
			// quantity is not checked.
			if(ruler_name.getText().toString().equals("")){
				Toast.makeText(this, "食材名称不能为空", Toast.LENGTH_SHORT).show();
			}else if(goods_cailiao_price.getText().toString().equals("")){
				Toast.makeText(this, "材料价格不能为空", Toast.LENGTH_SHORT).show();
			}else if(goods_cailiao_danwei.getText().toString().equals("")){
				Toast.makeText(this, "材料单位不能为空", Toast.LENGTH_SHORT).show();
			}else{
				submitData();
			}
			break;
		case R.id.linear_search:
			// Same search trigger as the key listener, started from the search button instead.
			if(goodszpcBean.size()!=0){
				goodszpcBean.clear();
			}
			if(!search_box.getText().toString().equals("")){
				orderDatajson();
			}
			break;

		default:
			break;
		}
	}
	
	// 封面图片选择
		private void showChoicePicWindow(View parent, int num) {
			// 一个自定义的布局，作为显示的内容
			if (num == 4) {
				view = LayoutInflater.from(this).inflate(R.layout.item_popupwindows, null);
				doPhotoClick = (Button) view.findViewById(R.id.item_popupwindows_camerass);
				PhotoClick = (Button) view.findViewById(R.id.item_popupwindows_Photos);
				cancelClick = (Button) view.findViewById(R.id.item_popupwindows_cancels);
				LinearLayout linear_photo = (LinearLayout) view.findViewById(R.id.linear_photo);
				linear_photo.setVisibility(View.VISIBLE);
			}
			WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
			// 创建一个PopupWindow
			// 参数1：contentView 指定PopupWindow的内容
			// 参数2：width 指定PopupWindow的width
			// 参数3：height 指定PopupWindow的height
			popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT, true);
			// 设置弹出和关闭时的动画
			popupWindow.setAnimationStyle(R.style.ThemeActivity2);
			// 设置是否可获取焦点
			popupWindow.setFocusable(true);
			// 设置点击窗口外边窗口消失
			popupWindow.setOutsideTouchable(true);
			// 设置此参数获得焦点，否则无法点击
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			int[] location = new int[2];
			//获取在当前窗口内的绝对坐标
			parent.getLocationOnScreen(location); 
			// Anchored to the bottom of the window, with the clicked view's screen coordinates as
			// offsets.
			popupWindow.showAtLocation(parent, Gravity.BOTTOM,location[0],location[1]);
			if (num == 4) {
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
						Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
	                    pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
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
		
		/**
		 * 相机的调用
		 */
		private void doPhoto() {
			try {
				Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// A capture starts only when external storage is mounted; otherwise file stays
				// null and nothing happens.
				String sdcardState = Environment.getExternalStorageState(); // 这个赋值是为了区别手机是否具备存储条件
				String sdcardPathDir = Environment.getExternalStorageDirectory().getPath()+ "/templmg/"; // 获取照片所存放的目录
				String picName = "";
				File file = null;
				if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
					File fileDir = new File(sdcardPathDir);
					if (!fileDir.exists()) {
						fileDir.mkdirs();
					}
					// Naming each picture after the current millisecond keeps repeated captures
					// from overwriting one another.
					picName = System.currentTimeMillis() + ".JPEG";
					file = new File(sdcardPathDir + picName);
				}
				if (file != null) {
					String path = file.getPath();
					photoUri = Uri.fromFile(file);
					openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
					startActivityForResult(openCameraIntent, TAKE_PICTURE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Camera and gallery results both feed into the crop step, where the camera uses the
			// photoUri saved by doPhoto and the gallery uses the returned URI.
			if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {
				// 进入相机照相
				startPhotoZoom(photoUri);
			}
			if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && data != null) {
				Uri uri = data.getData();
				startPhotoZoom(uri);
			}
			if (requestCode == CUT_PHOTO_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
				// The crop was asked for return-data, so the bitmap arrives in the data extra. It
				// is then saved as imgName.jpg, recorded in imgNameList, uploaded with "goods_up",
				// and shown in add_fengmian.
				Bitmap photo = data.getExtras().getParcelable("data");
				PhotoActivity.bitmap3.add(photo);
				imgListBitmap.add(photo);
				imgUrlpath = FileUtils.saveFile(this, imgName+".jpg", photo);
				
				Map<String, Object> map=new HashMap<String, Object>();
				map.put("idname", imgName+".jpg");
				imgNameList.add(map);
				upLoadService(this, imgUrlpath,"goods_up");
				Glide.with(this).load(imgUrlpath).into(add_fengmian);
			}
		}

		private void startPhotoZoom(Uri uri) {
			// imgName is fixed here, before the crop starts, because onActivityResult reuses it
			// for the saved file; it is the 14-digit yyyyMMddHHmmss stamp followed by "shop".
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			imgName=sDateFormat.format(new Date());
			imgName=imgName+"shop";
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			// aspectX aspectY 是宽高的比例
			intent.putExtra("aspectX", 2);
			intent.putExtra("aspectY", 3);
			// outputX outputY 是裁剪图片宽高
			intent.putExtra("outputX", 240);
			intent.putExtra("outputY", 320);
			intent.putExtra("noFaceDetection", false);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, CUT_PHOTO_REQUEST_CODE);
		}
		
		@Override
		protected void onDestroy() {
			// Cancelling the pending search keeps its callback from touching views and the list
			// that are nulled below.
			Myapplication.getHttpQueues().cancelAll("zhuliaoSearch");
			if(instance==this){
				instance=null;
			}
			// The popup buttons exist only if the popup was shown, so their listeners are cleared
			// only in that case.
			if(doPhotoClick!=null){
				doPhotoClick.setOnClickListener(null);
				PhotoClick.setOnClickListener(null);
				cancelClick.setOnClickListener(null);
			}
			if(goodszpcBean!=null){
				goodszpcBean.clear();
				goodszpcBean = null;
			}
			if(goodhotsearch_shicai!=null){
				goodhotsearch_shicai.setOnItemClickListener(null);
				goodhotsearch_shicai.setAdapter(null);
				goodhotsearch_shicai = null;
			}
			ruler_name=null;
			goods_cailiao_price=null;
			goods_cailiao_danwei=null;
			srcollview_search=null;
			top_hide_lienar=null;
			goodhotsearch_shicai=null;
			
			if(srcollview_search!=null){
				srcollview_search.setVisibility(View.VISIBLE);
				srcollview_search = null;
			}
			if(top_hide_lienar!=null){
				top_hide_lienar.setVisibility(View.VISIBLE);
				top_hide_lienar = null;
			}
			if(linear_search!=null){
				linear_search.setOnClickListener(null);
				linear_search = null;
			}
			if(order_submit!=null){
				order_submit.setOnClickListener(null);
				order_submit = null;
			}
			if(order_back!=null){
				order_back.setOnClickListener(null);
				order_back = null;
			}

			setContentView(R.layout.a);
			super.onDestroy();
		}
}
