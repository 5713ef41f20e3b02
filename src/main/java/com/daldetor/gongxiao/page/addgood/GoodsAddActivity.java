/*
 * Lets a supplier build a new goods listing and post it to the server. onCreate wires up the form,
 * then fetches category, supplier-category and brand lists from the "goods_add" endpoint and fills
 * the spinners through the Handler; a three-level category picker is drawn into a popup from
 * classList. Editing the sale price marks member-rank prices as stale, and when the soft keyboard
 * closes those prices are fetched and listed. Photos from the camera or gallery are cropped to
 * 300-pixel squares, saved, uploaded and kept in three index-aligned lists that the grid shows and
 * submitData reads, and submitData POSTs one JSON object built from the whole form to
 * "goods_insert".
 */
package com.daldetor.gongxiao.page.addgood;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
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
import com.daldetor.gongxiao.page.usercenter.User_goodManage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品管理添加商品
 */
public class GoodsAddActivity extends BaseActivity implements OnClickListener,SoftKeyboardStateListener{
	private CustomGridView goods_add_morepic;
	private SpAccountListview goods_add_rank_lv;
	private EditText editContent,editContent2; 
	private TextView editNum,editNum2;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult: camera is 1,
	 * gallery 2, crop 3.
	 */
	private int TAKE_PICTURE = 1;
	private int RESULT_LOAD_IMAGE = 2;
	private int CUT_PHOTO_REQUEST_CODE = 3;
	/**
	 * Cropped photos in the order they were added; the grid draws one cell per entry plus a
	 * trailing add cell, and index i here matches index i in imggumbList and
	 * PhotoActivity.bitmap3.
	 */
	private List<Bitmap> imgListBitmap = new ArrayList<Bitmap>();
	/**
	 * One map per photo holding the saved file name under "idname"; entry 0 becomes goods_thumb
	 * and all names joined with commas become goods_gallery.
	 */
	private List<Map<String,Object>> imggumbList = new ArrayList<Map<String,Object>>();
	/**
	 * Set true by every edit of the sale price and cleared when a rank-price request ends, so
	 * closing the keyboard re-fetches rank prices only after the price changed.
	 */
	private boolean priceBoo = false;
	/**
	 * Spinner labels and their IDs in matching order; index 0 is always the "⊙请选择" prompt with ID
	 * "-1".
	 */
	private String[] diannei,brandArray,dianneiID,brandArrayID;
	private Spinner goods_add_twofenlei,goods_add_threefenlei,goods_add_brand;
	private EditText goods_add_shoujia,goods_add_shichang,goods_add_kucun,goods_add_caigou,goods_add_suggest;
	private TextView goods_add_totalfenlei;
	private ArrayAdapter<String> adapter2,adapter1,adapter3,adapterbrand;
	/**
	 * Latest text of the sale-price and stock fields, copied by their watchers; sjPrice goes into
	 * the rank-price URL and kcNum is sent as goods_number.
	 */
	private String sjPrice,kcNum;
	/**
	 * Rank IDs whose prices are sent in user_rank; submitData looks each one up in mList by
	 * rank_id.
	 */
	public Set<String> mSetNum = new HashSet<String>();
	private DecimalFormat decformat = new DecimalFormat("#0.00");
	/**
	 * Per-position ID maps for the supplier-category and brand spinners, so spinner position p
	 * reads the ID at list index p.
	 */
	private List<Map<String,Object>> listdianneiToId,listbrandToId;
	private GoodsAddRankAdapter mAdapter;
	/**
	 * classList holds the category tree for the picker; mList holds the rank-price rows from the
	 * latest goodsEditJson reply.
	 */
	private List<ClassificationGoodsBean> classList,mList;
	/**
	 * Set to the live activity in onCreate; goodsEditJson reaches mSetNum through it.
	 */
	public static GoodsAddActivity instance;
	/**
	 * imagePath is the camera output file chosen in doPhoto and decoded in onActivityResult;
	 * imgName and imgUrlpath are the name and saved path of the newest photo.
	 */
	private String imgName,imgUrlpath,imagePath;
	private Uri photoUri; 
	private PopupWindow popupWindow;
    private View view;
    private ImageView add_fengmian;
	@SuppressWarnings("unused")
	private Button doPhotoClick,PhotoClick,cancelClick;
	/**
	 * Multiplied by the display density in gridInit, e.g. 80 dp at density 2.0 gives 160-pixel
	 * columns.
	 */
	private float pixel = 80;//栅格列宽(dp)
	private GridAdaptero imgAdapter;//商品相册的适配器
	/**初始化Handler*/
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
			case 0:
				goodsEditJson();
				break;
			case 5:
				changeLayout5();
				break;
			}
		}
	};
	/**
	 * initView has to run first, because fenLeiData's reply and gridInit both use the views it
	 * looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_goods_addgoods);
		AppClose.getInstance().addActivity(this);
		instance = this;
		initView();
		fenLeiData();
		gridInit();
	}
	/**初始化控件与绑定数据完成*/
	private void initView() {
		ImageButton fanhui = (ImageButton) findViewById(R.id.order_back);
		TextView submit_go = (TextView)findViewById(R.id.order_submit);
		LinearLayout addgood_fengmian = (LinearLayout)findViewById(R.id.addgood_fengmian);
		TextView goodedit_daibian = (TextView)findViewById(R.id.goodedit_daibian);
		TextView goodedit_fabu = (TextView)findViewById(R.id.goodedit_fabu);
		goodedit_daibian.setOnClickListener(this);
		goodedit_fabu.setOnClickListener(this);
		goods_add_morepic = (CustomGridView)findViewById(R.id.goods_add_morepic);
		goods_add_rank_lv = (SpAccountListview)findViewById(R.id.goods_add_rank_lv);
		editContent = (EditText)findViewById(R.id.patrolshop_managedailyedit_editContent);
		editNum = (TextView)findViewById(R.id.patrolshop_managedailyedit_editNum);
		editContent2 = (EditText)findViewById(R.id.patrolshop_managedailyedit_editContent2);
		editNum2 = (TextView)findViewById(R.id.patrolshop_managedailyedit_editNum2);
		add_fengmian = (ImageView)findViewById(R.id.add_fengmian);
		
		goods_add_shoujia = (EditText)findViewById(R.id.goods_add_shoujia);
		goods_add_shichang = (EditText)findViewById(R.id.goods_add_shichang);
		goods_add_kucun = (EditText)findViewById(R.id.goods_add_kucun);
		goods_add_caigou = (EditText)findViewById(R.id.goods_add_caigou);
		goods_add_suggest = (EditText)findViewById(R.id.goods_add_suggest);
		
		goods_add_totalfenlei = (TextView)findViewById(R.id.goods_add_totalfenlei);
		goods_add_twofenlei = (Spinner)findViewById(R.id.goods_add_fenlei);
		goods_add_threefenlei = (Spinner)findViewById(R.id.goods_add_threefenlei);
		goods_add_brand = (Spinner)findViewById(R.id.goods_add_brand);
		
		// Stock takes digits only, so kcNum holds a whole number or is empty.
		goods_add_kucun.setInputType(InputType.TYPE_CLASS_NUMBER);
		// The category text opens the three-column picker (mode 1) instead of a spinner; its tag
		// later carries the chosen cat_id.
		goods_add_totalfenlei.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showChoicePicWindow(v,1);
			}
		});
		addgood_fengmian.setOnClickListener(this);
		fanhui.setOnClickListener(this);
		submit_go.setOnClickListener(this);
		
		// The helper watches the scroll view and calls onSoftKeyboardClosed, which is where a
		// changed price triggers the rank-price request.
		SoftKeyboardStateHelper softkeyboard = new SoftKeyboardStateHelper(findViewById(R.id.uc_order1sv));
		softkeyboard.addSoftKeyboardStateListener(this);
		
		//输入售价获取得到会员价 
		goods_add_shoujia.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			public void afterTextChanged(Editable s) {
				priceBoo = true;
				sjPrice = s.toString();
				// The market price is suggested as sale price × 1.1 with two decimals, e.g. "20"
				// gives 22.000000000000004, shown as "22.00"; blank or unparsable input clears the
				// field.
				if(!"".equals(sjPrice) && !"null".equals(sjPrice) && sjPrice != null){
					try {
						Double getDouble = Double.valueOf(sjPrice) * 1.1;
						String formatZhi = decformat.format(getDouble);
						String getKeynum = new StringBuilder().append(Double.valueOf(sjPrice)*1.1).toString();
						goods_add_shichang.setText(formatZhi);
					} catch (NumberFormatException e) {
						goods_add_shichang.setText("");
					}
				}else{
					goods_add_shichang.setText("");
				}
			}
		});
		//输入库存
		goods_add_kucun.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			public void afterTextChanged(Editable s) {
				kcNum = s.toString();
			}
		});
		editContent.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Caps the text at 1000 characters by deleting everything past the first 1000.
				if(s.length()>1000){
					s.delete(1000, s.length());
				}
				editNum.setText(s.length()+"/1000");
			}
		});
		
		editContent2.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Same 1000-character cap and live counter as the name field, applied to the
				// description.
				if(s.length()>1000){
					s.delete(1000, s.length());
				}
				editNum2.setText(s.length()+"/1000");
			}
		});
	}
	/**初始化栅格控件*/
	private void gridInit(){
		// A new adapter is built on every call, so getImg and the delete button call gridInit to
		// redraw after changing imgListBitmap.
		imgAdapter = new GridAdaptero(GoodsAddActivity.this);
		imgAdapter.setSelectedPosition(0);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		
		ViewGroup.LayoutParams params = goods_add_morepic.getLayoutParams();
		goods_add_morepic.setLayoutParams(params);
		// Four columns, each pixel dp wide after scaling by the screen density.
		goods_add_morepic.setColumnWidth((int)(pixel*density));
		goods_add_morepic.setNumColumns(4);
		
		goods_add_morepic.setAdapter(imgAdapter);
		goods_add_morepic.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// The cell at index imgListBitmap.size() is the add cell; it opens the
				// camera/gallery popup only when external storage is mounted. Any other cell opens
				// PhotoActivity with the tapped index as "ID" and 3 as "sID".
				if (arg2 == imgListBitmap.size()) {
					String sdcardState = Environment.getExternalStorageState();
					if(Environment.MEDIA_MOUNTED.equals(sdcardState)){
						showChoicePicWindow(arg1, 4);
					}else{
						Toast.makeText(getApplicationContext(),"sdcard已拔出，不能选择照片",Toast.LENGTH_SHORT).show();
					}
				} else {
					Intent intent = new Intent(GoodsAddActivity.this,PhotoActivity.class);
					intent.putExtra("ID", arg2);
					intent.putExtra("sID", 3);
					startActivity(intent);
				}
			}
		});
	}
	/**获取商品下拉框所有的分类数据*/
	private void fenLeiData() {
		// The request carries the stored user_id; the reply's "data" object holds parent_cat,
		// supplier_category and brand.
		String url = AddressData.URLhead + "?c=goods&a=goods_add&user_id="+ sps.getString("user_id", "");
		System.out.println("---添加商品分类品牌url："+url);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.GET,url,null, new Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				try {
					//数据请求成功，则将这次的结果存到数装配器中。
					JSONObject jsonObject = response.getJSONObject("data");
					// Builds classList. Parent and second-level names get " >" when they have
					// children, e.g. a parent "Food" with second_cat becomes "Food >". A level
					// without children gets a single placeholder entry with an empty cat_id
					// ("暂无二级分类" or "暂无三级分类"), which the picker uses to tell where the tree ends.
					if (!jsonObject.getString("parent_cat").equals("")&& !jsonObject.getString("parent_cat").equals("null")&& jsonObject.getString("parent_cat") != null) {
						 JSONArray fenleiArray = jsonObject.getJSONArray("parent_cat");
						 classList = new ArrayList<ClassificationGoodsBean>();
						 for (int i = 0; i < fenleiArray.length(); i++) {
							String pname,qname;
							ClassificationGoodsBean fem = new ClassificationGoodsBean();
							List<Map<String,Object>> list2 = new ArrayList<Map<String,Object>>();
							if(!fenleiArray.getJSONObject(i).getString("second_cat").equals("null")){
								pname = fenleiArray.getJSONObject(i).getString("cat_name")+" >";  
								JSONArray fenleiArray2 = fenleiArray.getJSONObject(i).getJSONArray("second_cat");
								for(int j = 0;j < fenleiArray2.length();j++){
									Map<String, Object> map = new HashMap<String, Object>();
									if(!fenleiArray2.getJSONObject(j).getString("three_cat").equals("null")){
										qname = fenleiArray2.getJSONObject(j).getString("cat_name")+" >";
										List<Map<String, Object>> list3 = new ArrayList<Map<String, Object>>();
										JSONArray fenleiArray3 = fenleiArray2.getJSONObject(j).getJSONArray("three_cat");
										for(int k = 0;k < fenleiArray3.length();k++){
											Map<String, Object> map3 = new HashMap<String, Object>();
											map3.put("cat_id", fenleiArray3.getJSONObject(k).getString("cat_id"));
											map3.put("cat_name", fenleiArray3.getJSONObject(k).getString("cat_name"));
											list3.add(map3);
										}
										map.put("three_cat", list3);
									}else{
										List<Map<String, Object>> list3 = new ArrayList<Map<String, Object>>();
										Map<String, Object> map3 = new HashMap<String, Object>();
										map3.put("cat_id", "");
										map3.put("cat_name", "暂无三级分类");
										list3.add(map3);
										map.put("three_cat", list3);
										qname = fenleiArray2.getJSONObject(j).getString("cat_name");
									}
									map.put("cat_id", fenleiArray2.getJSONObject(j).getString("cat_id"));
									map.put("cat_name", qname);
									list2.add(map);
								}
							}else{
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("cat_id", "");
								map.put("cat_name", "暂无二级分类");
								list2.add(map);
								pname = fenleiArray.getJSONObject(i).getString("cat_name");
							}
							fem.cat_id = fenleiArray.getJSONObject(i).getString("cat_id");
							fem.cat_name = pname;
							fem.second_cat = list2;
							classList.add(fem);
						 }
					}
					//供应商分类
					if (!jsonObject.getString("supplier_category").equals("")&& !jsonObject.getString("supplier_category").equals("null")&& jsonObject.getString("supplier_category") != null) {
						// Each name gets a "⊙" prefix and the prompt sits at index 0, so two
						// categories A and B give labels ⊙请选择, ⊙A, ⊙B and IDs -1, A's id, B's id.
						JSONArray dianneiarray = jsonObject.getJSONArray("supplier_category");
						listdianneiToId = new ArrayList<Map<String,Object>>();
						diannei = new String[dianneiarray.length()+1];
						dianneiID = new String[dianneiarray.length()+1];
						diannei[0] = "⊙请选择";
						dianneiID[0] = "-1";
						for (int i = 0; i < dianneiarray.length(); i++) {
							diannei[i+1] = "⊙"+dianneiarray.getJSONObject(i).getString("cat_name"); 
							dianneiID[i+1] = dianneiarray.getJSONObject(i).getString("cat_id");
							
							// The loop adds dianneiID[0..n-1] and the line after it adds
							// dianneiID[n], so listdianneiToId ends with n+1 entries, one per
							// spinner position.
							Map<String,Object> map = new HashMap<String,Object>();
							map.put("cat_id", dianneiID[i]);
							listdianneiToId.add(map);
						}
						Map<String,Object> map = new HashMap<String,Object>();
						map.put("cat_id", dianneiID[dianneiarray.length()]);
						listdianneiToId.add(map);
					}
					//品牌分类
					if (!jsonObject.getString("brand").equals("")&& !jsonObject.getString("brand").equals("null")&& jsonObject.getString("brand") != null) {
						// Brands use the same layout: prompt at 0 with ID "-1", then brand_name
						// and brand_id in reply order, mirrored into listbrandToId.
						JSONArray ja = jsonObject.getJSONArray("brand");
						listbrandToId = new ArrayList<Map<String,Object>>();
						brandArray = new String[ja.length()+1];
						brandArrayID = new String[ja.length()+1];
						brandArray[0] = "⊙请选择";
						brandArrayID[0] = "-1";
						for (int i = 0; i < ja.length(); i++) {
							brandArray[i+1] = "⊙"+ja.getJSONObject(i).getString("brand_name"); 
							brandArrayID[i+1] = ja.getJSONObject(i).getString("brand_id");
							
							Map<String,Object> map = new HashMap<String,Object>();
							map.put("brand_id", brandArrayID[i]);
							listbrandToId.add(map);
						}
						Map<String,Object> map = new HashMap<String,Object>();
						map.put("brand_id", brandArrayID[ja.length()]);
						listbrandToId.add(map);
					}
					// Message 5 makes the Handler call changeLayout5 once parsing is done; a
					// JSONException anywhere above skips this step and leaves the spinners empty.
					MyThreadPool.submit(new Runnable() {
						public void run() {
							mHandler.sendEmptyMessage(5);
						}
					});
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				Toast.makeText(GoodsAddActivity.this, "请重新加载数据", Toast.LENGTH_SHORT).show();
			}
		});
		// Each request is tagged and added to the app-wide Volley queue held by Myapplication.
		jsonObjectRequest.setTag("typeData");
		Myapplication.getHttpQueues().add(jsonObjectRequest);
	}
	/**将数据源配置到下拉框中*/
	private void changeLayout5() {
		// Each adapter is created only while still null, so a repeated message 5 keeps the user's
		// current spinner choices.
		if(diannei != null && diannei.length != 0 && adapter2 == null){
			adapter2 = new ArrayAdapter<String>(this, R.layout.spinner_layout, diannei);
			this.goods_add_twofenlei.setAdapter(null);
			this.goods_add_twofenlei.setAdapter(adapter2);
		}
		if(brandArray != null && brandArray.length != 0 && adapterbrand == null){
			adapterbrand = new ArrayAdapter<String>(this, R.layout.spinner_layout, brandArray);
			this.goods_add_brand.setAdapter(null);
			this.goods_add_brand.setAdapter(adapterbrand);
		}
	}
	/**显示当前会员价格ListView*/
	private void showListView(List<ClassificationGoodsBean> Omlist) {
		// The first reply creates the adapter in "ADD" mode; later replies hand the new list to
		// onDateChange.
		if(mAdapter == null && goods_add_rank_lv!= null){
			mAdapter = new GoodsAddRankAdapter(GoodsAddActivity.this,Omlist,"ADD");
			goods_add_rank_lv.setAdapter(null);
			goods_add_rank_lv.setAdapter(mAdapter);
		}else if(mAdapter!= null){
			mAdapter.onDateChange(Omlist);
		}
	}
	/**获取商品会员价格数据*/
	protected void goodsEditJson() {
		// Sends the current sale price so the server returns a user_price for each member rank.
		String url = AddressData.URLhead + "?c=user&a=user_rank&shop_price=" + sjPrice;
		System.out.println("-----会员等级接口"+url);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.GET,url,null, new Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				// mList is replaced on every reply, so the rank rows are rebuilt from scratch;
				// showListView runs even when "data" is empty, and priceBoo is cleared afterwards.
				mList = new ArrayList<ClassificationGoodsBean>();
				try {
					if(response.getString("data") != null && !response.getString("data").equals("null") && !response.getString("data").equals("")){
						JSONObject jsonObject = response.getJSONObject("data");
						if (jsonObject.getString("user_rank") != null|| !jsonObject.getString("user_rank").equals("null")) {
							JSONArray leixingArray = jsonObject.getJSONArray("user_rank");
							for (int i = 0; i < leixingArray.length(); i++) {
								ClassificationGoodsBean fem = new ClassificationGoodsBean();
								fem.rank_id = leixingArray.getJSONObject(i).getString("rank_id");
								fem.rank_name = leixingArray.getJSONObject(i).getString("rank_name");
								fem.user_price = leixingArray.getJSONObject(i).getString("user_price");
								String getID = "-1";
								if(!getID.equals("-1")){
									fem.rank_num = leixingArray.getJSONObject(i).getString("user_price");
									instance.mSetNum.add(fem.rank_id);
								}
								mList.add(fem);
							}
						} 
					}
					/**显示会员等级价格列表*/
					showListView(mList);
					priceBoo = false;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				// priceBoo is cleared on failure too, so another request needs another price edit
				// first.
				priceBoo = false;
				Toast.makeText(GoodsAddActivity.this,"请重新加载数据", Toast.LENGTH_SHORT).show();
			}
		});
		jsonObjectRequest.setTag("brandVip");
		Myapplication.getHttpQueues().add(jsonObjectRequest);
	}
	/**添加商品提交数据*/
	private void submitData() {
		// Gallery names are joined with commas in photo order, e.g. "a.jpg" and "b.jpg" give
		// "a.jpg,b.jpg".
		String url = AddressData.URLhead+"?c=goods&a=goods_insert";
		StringBuilder stimg = new StringBuilder();
		if(imggumbList.size()!=0){
			for(int i=0;i<imggumbList.size();i++){
				if(i!=0){
					stimg.append(",");
				}
				stimg.append(imggumbList.get(i).get("idname"));
			}
		}
		JSONArray goodArray = new JSONArray();
		// For each rank ID in mSetNum, every mList row with that rank_id adds {rank_id,
		// user_price}, where user_price is taken from the row's rank_num.
		for (String rankId : mSetNum) {
			for (int i = 0; i < mList.size(); i++) {
				if (rankId.equals(mList.get(i).rank_id)) {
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
			jo.put("user_id",sps.getString("user_id", ""));
			if(!goods_add_totalfenlei.getText().toString().equals("") && goods_add_totalfenlei.getTag() != null){
				// The tag is the cat_id set by getData2 or getData3. Empty text or a missing tag
				// means nothing was picked, so "-1" is sent.
				jo.put("cat_id",goods_add_totalfenlei.getTag().toString());
			}else{
				jo.put("cat_id","-1");
			}
			// Position p of each spinner reads entry p of its ID list, so leaving the prompt
			// selected sends "-1".
			if(goods_add_brand.getSelectedItem()!=null){
				jo.put("brand_id",listbrandToId.get(goods_add_brand.getSelectedItemPosition()).get("brand_id"));
			}else{
				jo.put("brand_id","-1");
			}
			if(goods_add_twofenlei.getSelectedItem()!=null){
				jo.put("supplier_cat_id",listdianneiToId.get(goods_add_twofenlei.getSelectedItemPosition()).get("cat_id"));
			}else{
				jo.put("supplier_cat_id","-1");
			}
			jo.put("goods_name",editContent.getText().toString());
			// imggumbList.get(0) needs at least one photo; both submit buttons check this before
			// calling here.
			jo.put("goods_thumb",imggumbList.get(0).get("idname"));
			jo.put("goods_gallery",stimg.toString());
			jo.put("goods_desc",editContent2.getText().toString());
			jo.put("shop_price",goods_add_shoujia.getText().toString());
			jo.put("market_price",goods_add_shichang.getText().toString());
			jo.put("caigou_price",goods_add_caigou.getText().toString());
			jo.put("suggested_price",goods_add_suggest.getText().toString());
			jo.put("goods_number",kcNum);
			jo.put("user_rank",goodArray);
			jo.put("type","0");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		System.out.println("-----------提交美食信息object数据:"+jo);
		JsonObjectRequest jo2 = new JsonObjectRequest(Method.POST, url, jo,
				new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject jsonObject) {
						try {
							System.out.println("-----------返回的1信息:"+jsonObject.getString("errorMessage"));
							System.out.println("-----------返回的2信息:"+jsonObject.getString("errcode"));
						    // Only errcode "0" counts as success: the new goods_id is read from
						    // errorMessage, the goods list screen is refreshed if it is open, and
						    // this screen closes. Any other errcode is only printed.
						    if(jsonObject.getString("errcode").equals("0")){
						    	 JSONObject object = jsonObject.getJSONObject("errorMessage");
						    	 String good_ID = object.getString("goods_id");
						    	 System.out.println("-----------返回的信息ID:"+good_ID);
						    	 Toast.makeText(GoodsAddActivity.this, "创建成功", Toast.LENGTH_SHORT).show();
						    	 if(User_goodManage.instance != null){
						    	 	User_goodManage.instance.goodsJson();
						    	 }
					    	 	 GoodsAddActivity.this.finish();
						     }
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						Toast.makeText(GoodsAddActivity.this, "数据请求失败", Toast.LENGTH_SHORT).show();
					}
				});
		jo2.setTag("submitData221");
		Myapplication.getHttpQueues().add(jo2);
	}
	/**
	 * Both submit buttons run the same checks in order (name, description, price, stock, at least
	 * one photo) and toast the first failure. Only order_submit also requires a picked category,
	 * while goodedit_fabu lets submitData fall back to cat_id "-1" when none was picked.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_back:
			finish();
			break;
		case R.id.addgood_fengmian:
			showChoicePicWindow(v,4);
			break;
		case R.id.goodedit_fabu:
			if ("".equals(editContent.getText().toString())){
				Toast.makeText(GoodsAddActivity.this, "商品名称不能为空", Toast.LENGTH_SHORT).show();
			}else if ("".equals(editContent2.getText().toString())){
				Toast.makeText(GoodsAddActivity.this, "介绍不能为空", Toast.LENGTH_SHORT).show();
			}else if ("".equals(goods_add_shoujia.getText().toString())){
				Toast.makeText(GoodsAddActivity.this, "商品售价不能为空", Toast.LENGTH_SHORT).show();
			}else if ("".equals(goods_add_kucun.getText().toString())){
				Toast.makeText(GoodsAddActivity.this, "库存不能为空", Toast.LENGTH_SHORT).show();
			}else if (imggumbList.size() <= 0){
				Toast.makeText(GoodsAddActivity.this, "商品相册不能为空", Toast.LENGTH_SHORT).show();
			}else{
				submitData();
			}
			break;
		case R.id.order_submit:
			if ("".equals(editContent.getText().toString())){
				Toast.makeText(GoodsAddActivity.this, "商品名称不能为空", Toast.LENGTH_SHORT).show();
			}else if ("".equals(editContent2.getText().toString())){
				Toast.makeText(GoodsAddActivity.this, "介绍不能为空", Toast.LENGTH_SHORT).show();
			}else if ("".equals(goods_add_shoujia.getText().toString())){
				Toast.makeText(GoodsAddActivity.this, "商品售价不能为空", Toast.LENGTH_SHORT).show();
			}else if ("".equals(goods_add_kucun.getText().toString())){
				Toast.makeText(GoodsAddActivity.this, "库存不能为空", Toast.LENGTH_SHORT).show();
			}else if (imggumbList.size() <= 0){
				Toast.makeText(GoodsAddActivity.this, "商品相册不能为空", Toast.LENGTH_SHORT).show();
			}else if (goods_add_totalfenlei.getText().toString().equals("请选择")){
				Toast.makeText(GoodsAddActivity.this, "商品分类尚未选择", Toast.LENGTH_SHORT).show();
			}else{
				submitData();
			}
			break;
		}
	}
	 
	/**商品分类等弹窗显示*/
	 private LinearLayout class02Layout = null;
	 /**
	  * Picker column layouts and the highlighted first- and second-level entries; they persist
	  * between taps so a new choice can turn the old highlight back to grey.
	  */
	 private LinearLayout class03Layout = null;
	 private TextView textTrue01,textTrue02;
	 /**
	  * Mode 1 inflates the three-column category picker at half the screen height, e.g. 960 pixels
	  * on a 1920-pixel display; mode 4 inflates the camera/gallery/cancel sheet at content height.
	  * Both are shown with Gravity.TOP at the tapped view's screen position.
	  */
	 private void showChoicePicWindow(View v,int num) {
		    LinearLayout class01Layout = null;
			if(num == 1){
				view = LayoutInflater.from(this).inflate(R.layout.goods3class_show, null);
				class01Layout = (LinearLayout) view.findViewById(R.id.goods3class_show1Layout);
				class02Layout = (LinearLayout) view.findViewById(R.id.goods3class_show2Layout);
				class03Layout = (LinearLayout) view.findViewById(R.id.goods3class_show3Layout);
			}
			if(num == 4){
				view = LayoutInflater.from(this).inflate(R.layout.item_popupwindows, null);
				doPhotoClick = (Button) view.findViewById(R.id.item_popupwindows_camerass);
				PhotoClick = (Button) view.findViewById(R.id.item_popupwindows_Photos);
				cancelClick = (Button) view.findViewById(R.id.item_popupwindows_cancels);
				LinearLayout linear_photo = (LinearLayout) view.findViewById(R.id.linear_photo);
				linear_photo.setVisibility(View.VISIBLE);
			}
			// The popup is focusable, so it takes touch and key input until it is dismissed.
			popupWindow= new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			if(num == 1){
				popupWindow.setHeight(dm.heightPixels*5/10); // 弹窗高度设为屏幕高度的一半
			}
	        popupWindow.setAnimationStyle(R.style.ThemeActivity2);
	        popupWindow.setFocusable(true);
	        popupWindow.setOutsideTouchable(true);
	        popupWindow.setBackgroundDrawable(new BitmapDrawable());
	        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
	        int[] location = new int[2];
	        v.getLocationOnScreen(location);
	        popupWindow.showAtLocation(v, Gravity.TOP, location[0],location[1]);
	        /*显示类型列表*/
	        if(num == 1 && classList != null){
		        for(int i = 0;i < classList.size(); i++){
		        	final TextView textv = new TextView(this);
		        	textv.setText(classList.get(i).cat_name);
		        	textv.setTag(i);
		        	textv.setTextColor(Color.parseColor("#666666"));
		        	textv.setTextSize(16);
		        	textv.setPadding(0, 0, 0, 6);
		        	if(i==0){ getData2(class02Layout,0); }
		        	textv.setOnClickListener(new OnClickListener() {
			        	public void onClick(View view) {
			        		// The tag holds the parent's index in classList, parsed back on tap.
			        		int sti = Integer.parseInt(textv.getTag().toString());
			        		if(textTrue01!=null){
		        				textTrue01.setTextColor(Color.parseColor("#666666"));
			        		}
			        		textTrue01 = textv;
				        	textv.setTextColor(Color.parseColor("#18b4e7"));
			        		getData2(class02Layout,sti);
			        	}
		        	});
		        	class01Layout.addView(textv);
		        }
	        }
	        if(num == 4){
				// The camera button runs doPhoto and the gallery button picks any image from
				// external media; each one dismisses the popup after starting.
				doPhotoClick.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						doPhoto();
						popupWindow.dismiss();
					}
				});
				PhotoClick.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
						pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						startActivityForResult(pickIntent, RESULT_LOAD_IMAGE);
						popupWindow.dismiss();
					}
				});
				cancelClick.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
			}
	 }
	/**
	 * Redraws column two from parent i's second_cat and fills column three from its first child.
	 * Tapping a child whose three_cat starts with the empty-ID placeholder selects that child,
	 * copying its name and cat_id to goods_add_totalfenlei and closing the popup; otherwise column
	 * three is redrawn. The "暂无二级分类" placeholder has no three_cat, so tapping it does nothing.
	 */
	private void getData2(LinearLayout layout02,final int i){
		layout02.removeAllViews();
		final List<Map<String,Object>> list2 = classList.get(i).second_cat;
		for(int j = 0;j < list2.size(); j++){
        	final TextView text2v = new TextView(this);
        	final int jj = j;
        	text2v.setText(list2.get(j).get("cat_name").toString());
        	// The tag holds the child's index in second_cat; jj captures the same index for the
        	// cat_id lookup.
        	text2v.setTag(j);
        	text2v.setTextColor(Color.parseColor("#666666"));
        	text2v.setTextSize(16);
        	text2v.setPadding(0, 0, 0, 6);
			if(j == 0){ getData3(class03Layout,i,j); }
			text2v.setOnClickListener(new OnClickListener() {
	        	@SuppressWarnings("unchecked")
	        	public void onClick(View view) {
	        		String stn = text2v.getText().toString();
	        		int sti = Integer.parseInt(text2v.getTag().toString());
	        		if(textTrue02!=null){
        				textTrue02.setTextColor(Color.parseColor("#666666"));
	        		}
	        		textTrue02 = text2v;
	        		text2v.setTextColor(Color.parseColor("#18b4e7"));
	        		String checkID = "";
        			List<Map<String,Object>> threeCat = (List<Map<String,Object>>) classList.get(i).second_cat.get(sti).get("three_cat");
        			if(threeCat == null){
        				return;
        			}
        			checkID = threeCat.get(0).get("cat_id").toString();
        			if(checkID.toString().equals("")){
        				goods_add_totalfenlei.setText(stn);
        				goods_add_totalfenlei.setTag(list2.get(jj).get("cat_id").toString());
        				popupWindow.dismiss();
        			}else{
        				getData3(class03Layout,i,jj);
        			}
	        	}
        	});
        	layout02.addView(text2v);
        }
	}
	/**
	 * Redraws column three from child jj of parent i; each entry's tag is its cat_id, and a tap
	 * copies the name and cat_id to goods_add_totalfenlei and closes the popup.
	 */
	@SuppressWarnings("unchecked")
	private void getData3(LinearLayout layout03,final int i,final int jj){
		layout03.removeAllViews();
		List<Map<String,Object>> list2 = (List<Map<String,Object>>) classList.get(i).second_cat.get(jj).get("three_cat");
		if(list2!=null){
			final List<Map<String,Object>> list3 = list2;
			for(int j = 0;j < list3.size(); j++){
				final TextView text2v = new TextView(this);
				text2v.setText(list3.get(j).get("cat_name").toString());
				text2v.setTag(list3.get(j).get("cat_id").toString());
				text2v.setTextColor(Color.parseColor("#666666"));
				text2v.setTextSize(16);
				text2v.setPadding(0, 0, 0, 6);
				text2v.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {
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
	/*拍照获取照片**/
	private void doPhoto() {
		// Picks a new file under templmg on external storage, named by the current time in
		// milliseconds, and stores the path in imagePath before the camera starts, because
		// onActivityResult decodes that path. When storage is not mounted no file is made and the
		// camera does not start.
		try {
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			String sdcardState = Environment.getExternalStorageState();
			String sdcardPathDir = Environment.getExternalStorageDirectory().getPath() + "/templmg/";
			File file = null;
			if (Environment.MEDIA_MOUNTED.equals(sdcardState)){
				File fileDir = new File(sdcardPathDir);
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}
				imagePath = sdcardPathDir + System.currentTimeMillis()+ ".JPEG";
				file = new File(imagePath);
			}
			if (file != null) {
				@SuppressWarnings("unused")
				String takePath = file.getPath();
				photoUri = Uri.fromFile(file);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(openCameraIntent, TAKE_PICTURE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Camera results are decoded from imagePath and gallery results are read through the content
	 * resolver; both are passed to getImg, which ignores a null bitmap.
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {
			Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
			getImg(bitmap);
		}
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {   
			Uri selectImg = data.getData();
			ContentResolver resolver = getContentResolver();
			try {
				Bitmap bitmap = MediaStore.Images.Media.getBitmap(resolver,selectImg);
				getImg(bitmap);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (requestCode == CUT_PHOTO_REQUEST_CODE && resultCode == RESULT_OK && null != data) {
			Bundle extras = data.getExtras();
			Bitmap bitmap = extras.getParcelable("data");
		}
	}
	/**获取照片的获取方式，存储到文件中*/
	private void getImg(Bitmap photo) {
		// Each photo is centre-cropped to 300×300, added to PhotoActivity.bitmap3 and
		// imgListBitmap, saved with FileUtils, and its name added to imggumbList, so the three
		// lists stay index-aligned. The grid is then rebuilt, the saved file is uploaded under
		// "goods_up", and Glide shows it as the cover image.
		if (photo != null) {
			// The name is a second-resolution timestamp with a 24-hour hour field, plus "menu".
			// The file is saved as that name plus ".jpg", and the same name goes into imggumbList
			// for submission.
			imgName = new SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date());
			imgName += "menu";
			int maxHeight =300,maxWidth =300;
			int pw = photo.getWidth();
            int ph = photo.getHeight();
            double scH,scW;
            if(pw>ph) {
            	if (ph > maxHeight) {
            		scH = (double)maxHeight/ph;
                    scW = (double)maxWidth/pw;
                } else if (pw > maxWidth) {
                	scW = (double)maxWidth/pw;
                }
            }else{
            	if(pw>maxWidth){
            		scW =(double)maxWidth/pw;
                    scH = (double)maxHeight/ph;
                }else{
                	if(ph>maxHeight){
                	  scH = (double)maxHeight/ph;
                     }
                }
            }
            Bitmap bt = centerSquareScaleBitmap(photo, 300);//压缩图片
			PhotoActivity.bitmap3.add(bt);
			imgListBitmap.add(bt);
			imgUrlpath = FileUtils.saveFile(GoodsAddActivity.this,imgName + ".jpg", bt);  //存储图片
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("idname", imgName+".jpg");
			imggumbList.add(map);
			gridInit();//初始化栅格
			upLoadService(GoodsAddActivity.this,imgUrlpath, "goods_up");/*上传图片*/
			
			 Glide.with(this)
	          .load(imgUrlpath)
	          .into(add_fengmian);
      }
	}
	/**
	 * 高效压缩图片后要求裁剪正方形.
	 * @param bitmap
	 * @param edgeLength 正方形的边长像素值.
	 * @return
	 */
	public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength)
	{
		// Returns null for a null bitmap or a non-positive edge, and returns the input unchanged
		// when either side is no larger than the edge.
		if(null == bitmap || edgeLength <= 0)
		{
			return  null;
		}
	
		Bitmap result = bitmap;
		int widthOrg   = bitmap.getWidth();
		int heightOrg  = bitmap.getHeight();
	
		if(widthOrg > edgeLength && heightOrg > edgeLength)
		{
	        //压缩到一个最小长度是edgeLength的bitmap
			int longerEdge   = edgeLength * Math.max(widthOrg, heightOrg) / Math.min(widthOrg, heightOrg);
			int scaledWidth  = widthOrg > heightOrg ? longerEdge : edgeLength;
			int scaledHeight = widthOrg > heightOrg ? edgeLength : longerEdge;
	
	        Bitmap scaledBitmap;
	
	        try
	        {
	            scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);//压缩图片。
	        }
	        catch(Exception e)
	        {
	            return null;
	        }
	
			//从图中截取正中间的正方形部分。
			int xTopLeft = (scaledWidth  - edgeLength) / 2;
	        int yTopLeft = (scaledHeight - edgeLength) / 2;
	
	        try
	        {
	            result = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft, edgeLength, edgeLength);
	            // The intermediate scaled bitmap is recycled once the square has been cut from it,
	            // unless the crop returned that same bitmap.
	            if (result != scaledBitmap) {
	                scaledBitmap.recycle();
	            }
	        }
	        catch(Exception e)
	        {
	            return null;
	        }
		}
	
		return result;
	}

	/**
	 * Asks the system crop activity for a 2:3 crop returned inline as 240×320 data, answering with
	 * CUT_PHOTO_REQUEST_CODE.
	 */
	@SuppressWarnings("unused")
	private void startPhotoZoom(Uri uri) {
		imgName = new SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date());
		imgName += "shop";
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 2);
		intent.putExtra("aspectY", 3);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 240);
		intent.putExtra("outputY", 320);
		intent.putExtra("noFaceDetection", false); // face detection
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CUT_PHOTO_REQUEST_CODE);
	}
	@Override
	public void onSoftKeyboardOpened(int keyboardHeightInPx) {
	}
	/**
	 * When the keyboard closes after a price edit, a pool thread sends message 0 so the Handler
	 * runs goodsEditJson on the main thread.
	 */
	@Override
	public void onSoftKeyboardClosed() {
		if(priceBoo){
			MyThreadPool.submit(new Runnable() {
				public void run() {
					mHandler.sendEmptyMessage(0);
				}
			});
		}
	}
	@Override
	protected void onDestroy() {
		// An open PhotoActivity is closed along with this screen.
		if( PhotoActivity.instance != null){
			PhotoActivity.instance.close();
		}
		setContentView(R.layout.a);
		super.onDestroy();
	}
	/**
	 * Caches one grid cell's image and delete button in the cell's tag.
	 */
	public class ViewHoldero {
		public ImageView imageo;
		public Button bto;
	}
	/**
	 * Draws imgListBitmap as thumbnails followed by a single add cell, whose delete button is
	 * hidden.
	 */
	@SuppressLint("InflateParams")
	public class GridAdaptero extends BaseAdapter {
		private LayoutInflater listContainer;// 视图容器
		private int selectedPosition = -1;
		private boolean shape=false;
		public boolean isShape() {
			return shape;
		}
		public void setShape(boolean shape) {
			this.shape = shape;
		}
		public GridAdaptero(Context context) {// 构造函数
			listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		}

		/**
		 * One cell more than there are photos for the add button, e.g. three photos give four
		 * cells.
		 */
		public int getCount() {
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

		/**
		 * GridView Item设置
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			// 自定义视图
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
			// Reused cells are reset on each bind: the image is always made visible, and the last
			// position gets the add icon with its delete button gone.
			holder.imageo.setVisibility(View.VISIBLE);
			if (position == imgListBitmap.size()) {
				holder.imageo.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.ic_add_pic));
				holder.bto.setVisibility(View.GONE);
			} else {
				holder.imageo.setImageBitmap(imgListBitmap.get(position));
				holder.bto.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// The same index is removed from PhotoActivity.bitmap3, imgListBitmap and
						// imggumbList, which are appended together in getImg. The bitmap is recycled before it
						// leaves the list.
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
}
