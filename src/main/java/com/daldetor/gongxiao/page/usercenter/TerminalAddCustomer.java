/*
 * Collects a new terminal customer's shop, contact, login, identity, distributor, location and
 * company details, plus up to four certificate photos, and posts them to the server as one JSON
 * registration request. onCreate wires the views in init and starts classJson, whose identity,
 * type and size lists later fill the option popups that showWindow builds. Each photo goes from a
 * slot click through the camera or gallery to onActivityResult, then to getImg, which crops,
 * frames, saves and uploads it and records its file name in the slot picked by the shared code
 * field. The map result is matched against the inherited province, city and district tables to
 * fill the c_*Id fields that submitData sends, and onDestroy detaches listeners and drops view
 * references.
 */
package com.daldetor.gongxiao.page.usercenter;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.FileUtils;
import com.daldetor.gongxiao.httpdate.MapBaiDus;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.httpdate.ProviceData;
import com.daldetor.gongxiao.page.AddressBaseActivity;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.Bean.ApplyShopClassBean;
import com.daldetor.gongxiao.page.CustomGridView;
import com.daldetor.gongxiao.page.applyInto.ShopPhotoUpload;
import com.daldetor.gongxiao.page.collarTask.PhotoActivity;
import com.daldetor.gongxiao.wheel.widget.adapters.ArrayWheelAdapter;
import com.daldetor.gongxiao.widget.OnWheelChangedListener;
import com.daldetor.gongxiao.widget.WheelView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends AddressBaseActivity, which supplies the region tables (mProvinceDatas, mCitisDatasMap,
 * mCitisDatasMapid, mDistrictDatasMap, mZipcodeDatasMapMap) and the mCurrent* selection fields
 * that this screen reads and writes without declaring them.
 */
public class TerminalAddCustomer extends AddressBaseActivity {
	private LinearLayout company_next;
	
	private EditText shopNameEdit;
	private EditText linkmenName;
	private EditText linkmenTel;
	private EditText password;
	private TextView customerIdentity;
	private TextView Distributor;
	private TextView companyAddress;
	private TextView companyType;
	private TextView companySize;
	private EditText companyAddress_s;
	// 供应商UID
    private String supplier_uid;
    /**
     * Timestamp-based base name of the image most recently processed by getImg; ".jpg" is appended
     * both for the slot field and for the saved file.
     */
    private String imgName;
    private Uri photoUri;
    /**
     * Built only by the wheel picker's confirm button as provinceId-cityId-zipcode.
     */
    private String companyAddressId;
    
	/**
	 * Image slot (1 to 4) that the next photo result belongs to. Each slot's click handler sets it
	 * before opening the photo popup, and getImg reads it once the result arrives.
	 */
	private int code;
	private ImageView terminal_add01;
    private ImageView terminal_add02;
    private ImageView terminal_add03;
    private ImageView terminal_add04;
    /**
     * Uploaded file names for the four slots, sent as zhizhao, organization_code_electronic,
     * tax_registration_certificate_electronic and general_taxpayer. A slot that was never filled
     * stays null.
     */
    private String terminal_add01s;
    private String terminal_add02s;
    private String terminal_add03s;
    private String terminal_add04s;

	private LinearLayout RShopClass_item;
	private TextView close;
	private TextView change;
	private TextView apply_Bank_save_close;
	private TextView apply_Bank_save_save;
	
	
	/** 省市区ID */
	private String c_provinceId;
	/**
	 * Filled from the map result in onActivityResult. Each stays null when no table entry matches.
	 */
	private String c_cityId;
	private String c_districtId;
	/**
	 * Coordinates come back from the map screen as strings and are sent to the server unchanged.
	 */
	private String c_lat;
	private String c_lng;
	private View view;

	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;
	private Button btn_confirm;

	// 拍照/相册/取消按钮
	private Button doPhotoClick;
	private Button PhotoClick;
	private Button cancelClick;
	private PopupWindow popupWindow;

	private CustomGridView uploadPhotoGridview;
	private GridAdaptero imgAdapter;

	/**
	 * Request codes for the distributor and map screens. They must differ from TAKE_PICTURE and
	 * RESULT_LOAD_IMAGE because onActivityResult switches on all of them together.
	 */
	private final int INTENT_TYPE = 100;
	private final int INTENT_TYPE_MAP = 101;

	private final int TAKE_PICTURE = 0;
	private final int RESULT_LOAD_IMAGE = 1;
	private final int RESULT_EDIT_IMAGE = 2;
	
	/**
	 * Option TextView currently highlighted in an option popup. It is reset to null each time a
	 * popup is built, so an earlier choice never carries over.
	 */
	private TextView textTrue = null;
	
	/**
	 * Bitmaps shown by GridAdaptero. The list's size is also the position of the trailing "add"
	 * cell.
	 */
	public List<Bitmap> imgListBitmap = new ArrayList<Bitmap>();
	private List<Map<String, Object>> imgNameList = new ArrayList<Map<String, Object>>();
	private String imagePath;
	private String imgUrlpath;
	/**
	 * Grid column width in dp; gridInit multiplies it by screen density, so 80 at density 2.0
	 * gives 160 px columns.
	 */
	private float pixel = 80; // 默认长度
	private List<ApplyShopClassBean> company_typeList;
	private List<ApplyShopClassBean> company_employeesList;
	private List<ApplyShopClassBean> company_identityList;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.terminal_add);
		AppClose.getInstance().addActivity(this);
		init();
		// The request is asynchronous, so the three option lists stay null until the response
		// arrives. showWindow tolerates that and shows an empty popup.
		classJson();
	}
	
	// 获取企业信息
	private void classJson() {
		// Fetches the option groups for customer identity, company type and company size with a
		// GET on the terminal company endpoint.
		String url = AddressData.URLheadS2 + "?c=terminal&a=company";

		JsonObjectRequest jsonRequest = new JsonObjectRequest(
				Request.Method.GET, url, null,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// Each response replaces all three lists, so options from an earlier
						// response are dropped.
						company_identityList = new ArrayList<ApplyShopClassBean>();
						company_typeList = new ArrayList<ApplyShopClassBean>();
						company_employeesList = new ArrayList<ApplyShopClassBean>();
						
						try {
							JSONObject jo = response.getJSONObject("data");
							int i = 0;
							// org.json returns the text "null" for a JSON null value, so this
							// check skips a group the server sends as null and leaves its list
							// empty.
							if (!jo.getString("company_identity").equals("null")) {
								JSONArray ja = jo.getJSONArray("company_identity");
								for (i = 0; i < ja.length(); i++) {
									ApplyShopClassBean bean = new ApplyShopClassBean();
									// Only identity options keep a server id, which submitData
									// later sends. Type and size options carry just a name, and
									// that name is what gets sent.
									bean.id = ja.getJSONObject(i).getString("identity");
									bean.name = ja.getJSONObject(i).getString("name");
									company_identityList.add(bean);
								}
							}
							if (!jo.getString("company_type").equals("null")) {
								JSONArray ja = jo.getJSONArray("company_type");
								for (i = 0; i < ja.length(); i++) {
									ApplyShopClassBean bean = new ApplyShopClassBean();
									bean.name = ja.getJSONObject(i).getString("name");
									company_typeList.add(bean);
								}
							}
							if (!jo.getString("company_employees").equals("null")) {
								JSONArray ja = jo.getJSONArray("company_employees");
								for (i = 0; i < ja.length(); i++) {
									ApplyShopClassBean bean = new ApplyShopClassBean();
									bean.name = ja.getJSONObject(i).getString("name");
									company_employeesList.add(bean);
								}
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
					}
				});
		// Tagged so the Volley queue can cancel this request by tag.
		jsonRequest.setTag("classJson");
		Myapplication.getHttpQueues().add(jsonRequest);
	}
	
	/**
	 * Keeps the three wheels consistent. A province change rebuilds the cities, and updateCities
	 * in turn rebuilds the districts. A city change rebuilds the districts. A district change
	 * refreshes the district name and its zip code.
	 */
	OnWheelChangedListener onWheelChangedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (wheel == mViewProvince) {
				updateCities();
			} else if (wheel == mViewCity) {
				updateAreas();
			} else if (wheel == mViewDistrict) {
				// newValue indexes the district array of the current city, the same array
				// updateAreas gave the district wheel's adapter.
				mCurrentDistrictName = mDistrictDatasMap
						.get(mCurrentCityName)[newValue];
				Map<String, String> map = mZipcodeDatasMapMap
						.get(mCurrentCityName);
				mCurrentZipCode = map.get(mCurrentDistrictName);
			}
		}
	};
	
//	选择地址&&选择行业&&拍照更换头像
	private void showWindow(View parent, int num) {
		// 设置popupwindow的布局
		LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		//// 地址
		if(num==1){
			view = layoutInflater.inflate(R.layout.citylist, null);
			btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
			mViewProvince = (WheelView) view.findViewById(R.id.id_province);
			mViewCity = (WheelView) view.findViewById(R.id.id_city);
			mViewDistrict = (WheelView) view.findViewById(R.id.id_district);
		}
		if ((num==2)||(num==3)||(num==5)) { //// 行业/规模/客户身份
			view = layoutInflater.inflate(R.layout.apply_company_type_popupw,null);
			LinearLayout RShopClass_all = (LinearLayout) view.findViewById(R.id.RShopClass_all);
			RShopClass_item = (LinearLayout) view.findViewById(R.id.RShopClass_item);
			RShopClass_all.setVisibility(View.VISIBLE);
			close = (TextView) view.findViewById(R.id.company_Popup_close);
			change = (TextView) view.findViewById(R.id.company_Popup_change);
		}
		if(num==6){  ////拍照
			view = LayoutInflater.from(TerminalAddCustomer.this).inflate(R.layout.item_popupwindows, null);
			doPhotoClick = (Button) view.findViewById(R.id.item_popupwindows_camerass);
			PhotoClick = (Button) view.findViewById(R.id.item_popupwindows_Photos);
			cancelClick = (Button) view.findViewById(R.id.item_popupwindows_cancels);
			LinearLayout l = (LinearLayout) view.findViewById(R.id.linear_photo);
			l.setVisibility(View.VISIBLE);
		}

		// Looked up for every popup kind. For a layout without these ids, findViewById returns
		// null.
		close = (TextView) view.findViewById(R.id.company_Popup_close);
		change = (TextView) view.findViewById(R.id.company_Popup_change);
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		// Setting a background drawable lets a touch outside the window or the back key dismiss
		// the popup.
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setAnimationStyle(R.style.ThemeActivity2); // 设置动画
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		view.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);
		int popupWidth = view.getMeasuredWidth();// popupWindow的宽度
		int popupHeight = view.getMeasuredHeight();// popupWindow的高度
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		
		// The photo source sheet slides up from the bottom; the option and wheel popups are
		// centred.
		if(num==6){
			// 点击事件弹出
			popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		}else{
			// 点击事件弹出
			popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		}
		// 城市选择器
		
		if (mViewProvince != null && mViewCity != null && mViewDistrict != null) { 			
			mViewProvince.addChangingListener(onWheelChangedListener);
			mViewCity.addChangingListener(onWheelChangedListener);
			mViewDistrict.addChangingListener(onWheelChangedListener);
			setUpData();
		}
		//城市选择返回按钮
		if(btn_confirm != null){
			btn_confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					// Builds the shown address as "Province-City-District" and the id string from
					// the matching province id, city id and zip code.
					String address = mCurrentProviceName + "-" + mCurrentCityName
							+ "-" + mCurrentDistrictName;
					companyAddress.setText(address);
					companyAddressId = mCurrentProviceId+"-"+mCurrentCityID
							+"-"+ mCurrentZipCode;
					System.out.println(address + "》》" + companyAddressId);
				}
			});
		}
		
		//选择行业或者规模返回按钮
		List<ApplyShopClassBean> list = new ArrayList<ApplyShopClassBean>();
		// Chooses which fetched list to render. For any other num the list stays empty and no
		// option rows are built.
		if(num==2){  //行业
			list=company_typeList;
		}
		if(num==3){  //规模
			list=company_employeesList;
		}
		if(num==5){  //身份
			list=company_identityList;
		}
		if((num==2) || (num==3) || (num==5)){
			textTrue = null;
			// The null check covers a popup opened before classJson has answered.
			for (int i = 0; list != null && i < list.size(); i++) {
				final TextView tv = new TextView(TerminalAddCustomer.this);
				tv.setText("⊙ "+list.get(i).name);
				// The tag carries the value that gets stored: the server id for identity options,
				// the name for the others.
				if(num==5){
					tv.setTag(list.get(i).id);
				}else{
					tv.setTag(list.get(i).name);
				}
				tv.setTextColor(Color.parseColor("#666666"));
				tv.setTextSize(16);
				tv.setPadding(0, 8, 0, 0);
				RShopClass_item.addView(tv);
				tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Keeps a single selection: the previous row goes back to grey before the
						// tapped row turns blue.
						if(textTrue!=null){
							textTrue.setTextColor(Color.parseColor("#666666"));
						}
						textTrue = tv;
						tv.setTextColor(Color.parseColor("#18b4e7"));
					}
				});
			}
			//行业弹出窗-取消
			close.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			//行业弹出窗-确定
			change.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					// With nothing selected, confirm only closes the popup and changes no field.
					if(textTrue!=null){
						String st= textTrue.getText().toString();
						String stt= textTrue.getTag().toString();
						if(num==2){
							companyType.setText(stt);
						}
						if(num==3){
							companySize.setText(stt);
						}
						if(num==5){
							// Row text is "⊙ " plus the name, so substring(1) drops only the
							// symbol: "⊙ Shop" becomes " Shop". The identity id goes into the tag,
							// which submitData reads.
							customerIdentity.setText(st.substring(1, st.length()));
							customerIdentity.setTag(stt);
						}
					}
				}
			});
		}
		//拍照或从相册选取
		if(num==6){
			doPhotoClick.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 跳转直接拍照
				    requestCameraPermission(TerminalAddCustomer.this);
					doPhoto();
					popupWindow.dismiss();
				}
			});
			
			PhotoClick.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// ACTION_PICK on external image content. The chosen image's content Uri comes
					// back in RESULT_LOAD_IMAGE.
					Intent i = new Intent(Intent.ACTION_PICK, null);
					i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					startActivityForResult(i, RESULT_LOAD_IMAGE);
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

	// 直接拍照
		private void doPhoto() {
			try {
				Intent getImageByCamera = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);

				String sdcardState = Environment.getExternalStorageState();
				String sdcardPathDir = Environment.getExternalStorageDirectory()
						.getPath() + "/templmg/"; // 照片的临时目录
				File tempFile = null;

				if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
					File fileDir = new File(sdcardPathDir);
					if (!fileDir.exists()) {
						fileDir.mkdirs();
					}
					// The path is kept in imagePath because the camera result intent carries no
					// image; onActivityResult decodes the file from this path.
					imagePath = sdcardPathDir + System.currentTimeMillis() + ".JPEG";
				
					tempFile = new File(imagePath);
				}
				if (tempFile != null) {
					Uri uri = android.net.Uri.fromFile(tempFile);// 获取文件的Uri
					
					// The camera writes the full image to this file instead of returning it in the
					// result intent.
					getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri); // 告诉相机拍摄完毕输出图片到uri
					startActivityForResult(getImageByCamera, TAKE_PICTURE);// 用户点击了从相机获取
				}
			} catch (Exception e) {
				// Any failure while building the intent or directory is only logged, so the user
				// sees no camera and no message.
				e.printStackTrace();
			}
		}

	/**
	 * 初始化
	 */
	private void setUpData() {
		initProvinceDatas();
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this,
				mProvinceDatas));
		// 设置可见条目数量
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		mViewDistrict.setVisibleItems(7);
		updateCities();
		updateAreas();
	}

	/**
	 * 根据当前的市，更新区WheelView的信息
	 */
	private void updateAreas() {
		int pCurrent = mViewCity.getCurrentItem();
		mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
		
		mCurrentCityID =  mCitisDatasMapid.get(mCurrentCityName);
	
		String[] areas = mDistrictDatasMap.get(mCurrentCityName);

		if (areas == null) {
			areas = new String[] { "" };
		}		
		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
		mViewDistrict.setCurrentItem(0);
	}

	/**
	 * 根据当前的省，更新市WheelView的信息
	 */
	private void updateCities() {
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
	
	//初始化添加图片界面
	private void gridInit() {
		imgAdapter = new GridAdaptero(this);
		imgAdapter.setSelectedPosition(0);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		LayoutParams params = uploadPhotoGridview.getLayoutParams();
		uploadPhotoGridview.setLayoutParams(params);
		// Four columns, each pixel × density pixels wide.
		uploadPhotoGridview.setColumnWidth((int) (pixel * density));
		uploadPhotoGridview.setNumColumns(4);
		uploadPhotoGridview.setAdapter(imgAdapter);
		uploadPhotoGridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// getCount adds one cell after the images, so with 2 images positions 0 and 1 open
				// photos and position 2 adds one.
				if (position == imgListBitmap.size()) { // 添加图片
					String sdcardState = Environment.getExternalStorageState();
					if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
						showWindow(view, 6);
					} else {
						Toast.makeText(getApplicationContext(), "sdcard已拔出，不能选择照片", Toast.LENGTH_SHORT)
								.show();
					}
				} else { // 查看相片
					Intent intent = new Intent(TerminalAddCustomer.this,
							PhotoActivity.class);
					// Hands PhotoActivity the tapped index together with the fixed sID value 3.
					intent.putExtra("ID", position);
					intent.putExtra("sID", 3);
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Sends the registration only when shop name, contact name, phone, password, identity,
	 * distributor and address are all non-empty. Detail address, type, size and photos are
	 * optional. Otherwise it shows a "required" toast.
	 */
	private void submitData() {
		/** 提交数据 */
	    String  shopNameEdit1=shopNameEdit.getText().toString();
	    String  linkmenName1=linkmenName.getText().toString();
	    String  linkmenTel1=linkmenTel.getText().toString();
	    String  password1=password.getText().toString();
	    String  customerIdentity1=customerIdentity.getText().toString();
	    String  Distributor1=Distributor.getText().toString();
	    String  companyAddress1=companyAddress.getText().toString();
	    String  companyAddress_s1=companyAddress_s.getText().toString();
	    String  companyType1=companyType.getText().toString();
	    String  companySize1=companySize.getText().toString();
	    if((!shopNameEdit1.equals("")) && (!linkmenName1.equals("")) && (!linkmenTel1.equals("")) && 
	    		(!password1.equals("")) && (!customerIdentity1.equals("")) && 
	    		(!Distributor1.equals("")) && (!companyAddress1.equals(""))){
	    	String url = AddressData.URLheadS2 + "?c=terminal&a=register_shop";
			JSONObject jo = new JSONObject();
			try {
				jo.put("info", "1");
				jo.put("user_id", supplier_uid);
				// inviteid comes from the inherited sps preferences, with "" when user_id is
				// absent.
				jo.put("inviteid", sps.getString("user_id", "")); 
				jo.put("username", shopNameEdit1);
				jo.put("contacts_name", linkmenName1);
				// The contact name is sent as company_name too, and the phone goes into both
				// mobile and contacts_phone.
				jo.put("company_name",linkmenName1);
				jo.put("mobile", linkmenTel1);
				jo.put("contacts_phone", linkmenTel1);
				jo.put("password", password1); 
				// The identity tag is the id stored together with the text by the identity popup's
				// confirm.
				jo.put("identity", customerIdentity.getTag().toString());
				jo.put("country", "0");
				// org.json removes a key when put is given a null value, so unmatched region ids,
				// a missing location and empty photo slots are left out of the body.
				jo.put("province", c_provinceId);
				jo.put("city", c_cityId);
				jo.put("district", c_districtId);  
				jo.put("localize_address", companyAddress1);
				jo.put("address", companyAddress_s1);
				jo.put("company_type", companyType1);
				jo.put("guimo", companySize1); 
				jo.put("lat", c_lat);
				jo.put("lng", c_lng);
				jo.put("zhizhao", terminal_add01s); 
				jo.put("organization_code_electronic", terminal_add02s);
				jo.put("tax_registration_certificate_electronic", terminal_add03s);
				jo.put("general_taxpayer", terminal_add04s); 

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, jo, 
					new Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					try {
						// errcode "0" means success. The server message is shown, the
						// TerminalManagerment screen is told to reload through its static
						// instance, and this screen closes. Any other code only shows the message.
						if(response.getString("errcode").equals("0")){
							Toast.makeText(TerminalAddCustomer.this, response.getString("errorMessage"), 600).show();
							TerminalManagerment.instance.changeData();
							finish();
						}else{
							Toast.makeText(TerminalAddCustomer.this, response.getString("errorMessage"), 600).show();
						}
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
			jsonRequest.setTag("submitDatata");
			Myapplication.getHttpQueues().add(jsonRequest);
	    		
	    }else{
	    	Toast.makeText(TerminalAddCustomer.this, "重要信息必填", Toast.LENGTH_SHORT).show();
	    }
	    
	}
	
	// 返回
	public void returnClick(View v) {
		this.finish();
	}

	private void init() {
		// The region tables must be loaded before a map result arrives, because onActivityResult
		// matches against them.
		initProvinceDatas();
		company_next = (LinearLayout) findViewById(R.id.company_next);  //提交
		shopNameEdit = (EditText) findViewById(R.id.shopNameEdit);
		linkmenName = (EditText) findViewById(R.id.linkmenName);
		linkmenTel = (EditText) findViewById(R.id.linkmenTel);
		password = (EditText) findViewById(R.id.password);
		customerIdentity = (TextView) findViewById(R.id.customerIdentity); 
		Distributor = (TextView) findViewById(R.id.Distributor);

		companyAddress = (TextView) findViewById(R.id.companyAddress);

		companyAddress_s = (EditText) findViewById(R.id.companyAddress_s);
		companyType = (TextView) findViewById(R.id.companyType); 
		
		companySize = (TextView) findViewById(R.id.companySize);
		
		terminal_add01=(ImageView) findViewById(R.id.terminal_add01);
		terminal_add02=(ImageView) findViewById(R.id.terminal_add02);
		terminal_add03=(ImageView) findViewById(R.id.terminal_add03);
		terminal_add04=(ImageView) findViewById(R.id.terminal_add04);
		
		uploadPhotoGridview = (CustomGridView) findViewById(R.id.terminal_uploadPhotoGridview);
		

		company_next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				submitData();
			}
		});
		customerIdentity.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showWindow(v, 5);
			}
		});
		Distributor.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(TerminalAddCustomer.this,TerminalDistributor.class);
				// The distributor screen returns supplier_name and supplier_uid under INTENT_TYPE.
				startActivityForResult(in, INTENT_TYPE);
			}
		});
		companyAddress.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(TerminalAddCustomer.this,MapBaiDus.class);
				in.putExtra("startAddress", "终端客户位置");
				startActivityForResult(in, INTENT_TYPE_MAP);
			}
		});
		companyType.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showWindow(v, 2);

			}
		});
		companySize.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showWindow(v, 3);
			}
		});
		// Each slot sets code before opening the photo sheet, so getImg can tell which ImageView
		// and name field to fill.
		terminal_add01.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				code=1;
				showWindow(v,6);
			}
		});
		terminal_add02.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				code=2;
				showWindow(v,6);
			}
		});
		terminal_add03.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				code=3;
				showWindow(v,6);
			}
		});
		terminal_add04.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				code=4;
				showWindow(v,6);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case INTENT_TYPE:
			if (resultCode == RESULT_OK) {
				String san = data.getStringExtra("supplier_name");
				supplier_uid = data.getStringExtra("supplier_uid");
				
				Distributor.setText(san);
			}
			break;

		case TAKE_PICTURE:
			if (resultCode == RESULT_OK) {
				// decodeFile returns null when the file is missing, and getImg then does nothing.
				Bitmap photo = BitmapFactory.decodeFile(imagePath);
				getImg(photo);
			}
		
			break;
		
		case RESULT_LOAD_IMAGE:
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				ContentResolver resolver = getContentResolver();
				try {
					// Loads the full-size image behind the gallery Uri. A read failure is only
					// logged, and no slot changes.
					Bitmap sourceBitmap = MediaStore.Images.Media.getBitmap(
							resolver, uri);
					getImg(sourceBitmap);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;
		case INTENT_TYPE_MAP:
			if (resultCode == RESULT_OK) {
				c_lat = data.getStringExtra("c_lat");
				c_lng = data.getStringExtra("c_lng");
				String c_address = data.getStringExtra("c_address");
				String c_province = data.getStringExtra("c_province");
				String c_city = data.getStringExtra("c_city");
				String c_district = data.getStringExtra("c_district");
				String stadd = data.getStringExtra("stadd");
				// The map screen sends the free-text address plus province, city and district
				// names and a wider address string stadd. Only the names are matched below to get
				// ids.
				companyAddress.setText(c_address);
				
				// Provice rows hold a name and an id. The first row whose name appears in
				// c_province wins, so "Hubei" matches "Hubei Province". The ids are cleared first
				// so a failed match does not keep the previous location's ids.
				String[][] province = ProviceData.Provice;
				//获取省ID
				int pSize = province.length;			
				int i=0;
				String provinceN = "";
				String cityN = "";
				String staddCity = null;
				c_provinceId = null;
				c_cityId = null;
				c_districtId = null;
				for(i=0;i<pSize;i++){
					String provinceName = province[i][0];	
					provinceN = provinceName;
					if(c_province.contains(provinceName)){
						c_provinceId = province[i][1];
						break;
					}
				}
				//获取市ID
				String[] stp = c_provinceId == null ? new String[0] : mCitisDatasMap.get(provinceN);
				for(i=0;i<stp.length;i++){
					String str = stp[i];
					cityN = str;
					// City names are cut to a prefix for loose matching: 3 characters keep the
					// first 2, 4 or more keep the first 3, and 2 or fewer are used whole. "ABCD"
					// is tested as "ABC".
					if(cityN.length()>2){
						int c_end = 0;
						if((cityN.length()==3)){
							c_end = 2;
						}
						if((cityN.length()>3)){
							 c_end = 3;
						}
						str = cityN.substring(0, c_end);
					}
					// A match in the map's city string ends the search. A match only in stadd
					// records the id but keeps scanning, so a later stadd match replaces it. When
					// nothing breaks, cityN is the last stadd match; with no match at all no district
					// is looked up.
					if(c_city.contains(str)){
						c_cityId = mCitisDatasMapid.get(cityN);
						break;
					}else if(stadd.contains(str)){
						c_cityId = mCitisDatasMapid.get(cityN);
						staddCity = cityN;
					}
				}
				if(i==stp.length && staddCity!=null){
					cityN = staddCity;
				}
				
				//获取区ID
				String[] std = c_cityId == null ? new String[0] : mDistrictDatasMap.get(cityN);
				for(i=0;i<std.length;i++){
					String str = std[i];
					String districtN = str;
					// Prefix lengths for districts: 3 characters keep 2, 4 keep 3, 5 or more keep
					// 4, so "ABCDE" is tested as "ABCD".
					if(districtN.length()>2){
						int d_end = 0;
						if((districtN.length()==3)){
							d_end = 2;
						}
						if((districtN.length()==4)){
							d_end = 3;
						}
						if((districtN.length()>4)){
							d_end = 4;
						}
						
						str = districtN.substring(0, d_end);
					}
					// Same rule as for cities: a match in c_district ends the scan, while a match
					// only in stadd records the id and a later stadd match replaces it.
					if(c_district.contains(str)){
						Map<String, String> map = mZipcodeDatasMapMap.get(cityN);
						c_districtId = map.get(districtN);
						break;
					}else if(stadd.contains(str)){
						Map<String, String> map = mZipcodeDatasMapMap.get(cityN);
						c_districtId = map.get(districtN);
					}
				}
				Log.i("out", c_provinceId+"-"+c_cityId+"-"+c_districtId);
			}
			break;
		}
	}

	/*
	 * 压缩图片
	 */
	private void getImg(Bitmap photo) {
		if (photo != null) {
			
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyyMMddHHmmssSSS");
			// The name is the current time in yyyyMMddHHmmssSSS form with "menu" appended, so
			// photos taken within the same millisecond would share a name.
			imgName = dateFormat.format(new Date());
			imgName = imgName +"menu";
			int wh = 300;
				int pw = photo.getWidth();
				int ph = photo.getHeight();
				if((pw>ph)){
					if(ph>wh){
						double a = (double)wh/ph;
						double b = (double)wh/pw;
						
					}else{
						if(pw>wh){
							double b = (double)wh/pw;
						}
					}
				}else{
					if(pw>wh){
						double a = (double)wh/pw;
						double b = (double)wh/ph;
					}else{
						if(ph>wh){
							double b = (double)wh/ph;
						}
					}
				}
			 // First a centred 300×300 square, then createFramedPhoto at 150×150; that framed
			 // bitmap is what the slot shows and what gets saved.
			 Bitmap btt= centerSquareScaleBitmap(photo,300);
			 Bitmap bt= ShopPhotoUpload.createFramedPhoto(150, 150, btt, 0f);
					// When code is outside 1 to 4 no slot is updated, but the file is still saved
					// and uploaded below.
					if(code==1){
						terminal_add01.setBackgroundResource(0);
						terminal_add01.setImageBitmap(bt);
						terminal_add01s=imgName+".jpg";
					}
					if(code==2){
						terminal_add02.setBackgroundResource(0);
						terminal_add02.setImageBitmap(bt);
						terminal_add02s=imgName+".jpg";
					}
					if(code==3){
						terminal_add03.setBackgroundResource(0);
						terminal_add03.setImageBitmap(bt);
						terminal_add03s=imgName+".jpg";
					}
					if(code==4){
						terminal_add04.setBackgroundResource(0);
						terminal_add04.setImageBitmap(bt);
						terminal_add04s=imgName+".jpg";
					}

					// The saved file name is the same imgName + ".jpg" recorded in the slot field.
					// The returned path is uploaded with the "terminalShop" type by the inherited
					// upLoadService.
					imgUrlpath = FileUtils.saveFile(TerminalAddCustomer.this, imgName+".jpg", bt);
					upLoadService(TerminalAddCustomer.this, imgUrlpath, "terminalShop");
				
		}
	}

	/**
	 * 按短边缩放到指定边长后居中裁剪成正方形，失败时返回null
	 */
	public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
		if (bitmap == null || edgeLength <= 0) {
			return null;
		}
		Bitmap result = bitmap;
		int widthOrg = bitmap.getWidth();
		int heightOrg = bitmap.getHeight();
		// If either side is already at most edgeLength, the input is returned as is, uncropped and
		// not square.
		if (widthOrg > edgeLength && heightOrg > edgeLength) {
			// Scales the shorter side to edgeLength, keeping the aspect ratio, and then crops the
			// middle. For 1200×800 and 300: longerEdge = 1200·300/800 = 450, so the scaled size is
			// 450×300, the crop starts at (75, 0) and is 300×300. Integer division truncates any
			// fraction.
			int longerEdge = Math.max(widthOrg, heightOrg) * edgeLength / Math.min(widthOrg, heightOrg);
			int scaledWidth = widthOrg > heightOrg ? longerEdge : edgeLength;
			int scaledHeight = widthOrg > heightOrg ? edgeLength : longerEdge;
			Bitmap scaledBitmap;
			try {
				scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
			} catch (Exception e) {
				return null;
			}
			// 从中心截取
			int xTopLeft = (scaledWidth - edgeLength) / 2;
			int yTopLeft = (scaledHeight - edgeLength) / 2;
			try {
				result = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft, edgeLength, edgeLength);
				// createBitmap may return its source when the crop covers all of it, so the scaled
				// copy is recycled only when it differs from the result. The caller's original
				// bitmap is never recycled here.
				if (result != scaledBitmap) {
					scaledBitmap.recycle();
				}
			} catch (Exception e) {
				return null;
			}
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		setContentView(R.layout.a);
		if(PhotoActivity.instance!=null){ //关闭层
            PhotoActivity.instance.close();
		}
		shopNameEdit=null;
		linkmenName=null;
		linkmenTel=null;
		password=null;
		customerIdentity.setOnClickListener(null);
		Distributor.setOnClickListener(null);
		customerIdentity=null;
		Distributor=null;
		// 请求未返回时列表仍为null
		if(company_identityList!=null){
			company_identityList.clear();
		}
		if(company_typeList!=null){
			company_typeList.clear();
		}
		if(company_employeesList!=null){
			company_employeesList.clear();
		}
		
		uploadPhotoGridview.setAdapter(null);
		imgListBitmap.clear();
		imgNameList.clear();
		//执行方法 取消
		 if(doPhotoClick!=null){
			 doPhotoClick.setOnClickListener(null);
			 PhotoClick.setOnClickListener(null);
			 cancelClick.setOnClickListener(null);
		 }
		terminal_add01.setBackgroundResource(0);
		terminal_add02.setBackgroundResource(0);
		terminal_add03.setBackgroundResource(0);
		terminal_add04.setBackgroundResource(0);
		terminal_add01.setOnClickListener(null);
		terminal_add02.setOnClickListener(null);
		terminal_add03.setOnClickListener(null);
		terminal_add04.setOnClickListener(null);
		terminal_add01=null;
		terminal_add02=null;
		terminal_add03=null;
		terminal_add04=null;
		doPhotoClick=null;
		PhotoClick=null;
		cancelClick=null;
		imgNameList=null;
		imgListBitmap=null;
		uploadPhotoGridview=null;
		imgAdapter=null;
		company_identityList=null;
		company_typeList=null;
		company_employeesList=null;
		if(PhotoActivity.instance!=null){ //关闭层
            PhotoActivity.instance.close();
		}
		
		if (mViewDistrict !=null) {
			mViewDistrict.setVisibleItems(0);
			mViewDistrict.addChangingListener(null);
			mViewDistrict.setViewAdapter(null);
			mViewDistrict = null;
		}
		
		if (mViewCity !=null) {
			mViewCity.setVisibleItems(0);
			mViewCity.addChangingListener(null);
			mViewCity.setViewAdapter(null);
			mViewCity = null;
		}
	
		if (mViewProvince !=null) {
			mViewProvince.setVisibleItems(0);
			mViewProvince.addChangingListener(null);
			mViewProvince.setViewAdapter(null);
			mViewProvince = null;
		}
		
		addressClose(); //清理
		
		if (popupWindow != null) {
			popupWindow.setBackgroundDrawable(null);
			
			popupWindow = null;
		}
		if(btn_confirm!=null){
			btn_confirm.setOnClickListener(null);
			btn_confirm = null;
		}
		if(company_next!=null){
			company_next.setBackgroundDrawable(null);
			company_next.setOnClickListener(null);
			company_next = null;
		}
		shopNameEdit = null;
		companyAddress = null;
		companyAddress_s = null;
		companyType=null;
		companySize=null;
		if(RShopClass_item!=null){
			RShopClass_item.removeAllViews();
		}
		
		if(close!=null){
			close.setOnClickListener(null);
			close = null;
		}
		if(change!=null){
			change.setOnClickListener(null);
			change = null;
		}
		if(apply_Bank_save_close!=null){
			apply_Bank_save_close.setOnClickListener(null);
			apply_Bank_save_close = null;
		}
		if(apply_Bank_save_save!=null){
			apply_Bank_save_save.setOnClickListener(null);
			apply_Bank_save_save = null;
		}
		
		super.onDestroy();
	}

	// 图片网格适配器
		@SuppressLint("InflateParams")
		public class GridAdaptero extends BaseAdapter {
			private LayoutInflater listContainer;
			// 选择的位置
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

			@Override
			public int getCount() {
				return (imgListBitmap.size() + 1);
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
			public View getView(final int position, View convertView, ViewGroup parent) {
				// The position is copied into a final local so the delete listener removes the
				// index of the cell it was bound to.
				final int sign = position;
				ViewHoldero holder = null;
				if (convertView == null) {
					holder = new ViewHoldero();
					convertView = listContainer.inflate(R.layout.item_published_grida, null);
					holder.imageo = (ImageView) convertView
							.findViewById(R.id.item_grida_image);
					holder.bto = (Button) convertView.findViewById(R.id.item_grida_bt);
					convertView.setTag(holder);
				} else {
					holder = (ViewHoldero) convertView.getTag();
				}

				// The add cell shows the add icon, decoded anew on each bind, and hides the delete
				// button.
				if (position == imgListBitmap.size()) { // 添加图标
					holder.imageo.setImageBitmap(BitmapFactory.decodeResource(
							getResources(), R.drawable.ic_add_pic));
					holder.bto.setVisibility(View.GONE);
				} else { // 添加图片
					holder.imageo.setImageBitmap(imgListBitmap.get(position));
					holder.bto.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// PhotoActivity.bitmap3 must stay index-aligned with imgListBitmap.
							// The bitmap is recycled before it is removed so that sign still
							// points at it, and gridInit then rebuilds the adapter.
							PhotoActivity.bitmap3.remove(sign);
							imgListBitmap.get(sign).recycle();
							imgListBitmap.remove(sign);
							gridInit();
						}
					});
				}
				return convertView;
			}
		}

		/**
		 * Caches a cell's image and delete button in the recycled view's tag so getView skips
		 * findViewById.
		 */
		public class ViewHoldero {
			public Button bto;
			public ImageView imageo;
		}

 
}
