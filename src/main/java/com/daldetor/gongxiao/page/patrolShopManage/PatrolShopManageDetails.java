/*
 * Shows one shop-inspection record and lets the user sign in, edit it or sign out, with the mode
 * chosen by substrings of the "source" extra. onCreate binds views in init, then jsonData fetches
 * the record with Volley and fills the views; for sign-in or sign-out it opens MapBaiDus, and the
 * position comes back through onLocationReceived. Photos are taken or picked, cut to 300-pixel
 * squares by getImg, passed to upLoadService, and kept in three lists that share indices:
 * PhotoActivity.bitmap3, imgListBitmap and imgNameList. submitData posts the collected fields and,
 * on success, refreshes the calling list screen, may reopen this screen in the next mode, and
 * finishes.
 */
package com.daldetor.gongxiao.page.patrolShopManage;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.FileUtils;
import com.daldetor.gongxiao.httpdate.MapBaiDus;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.Adapter.PatrolShopManageAdapter;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.Bean.PatrloShopManageBean;
import com.daldetor.gongxiao.page.CustomGridView;
import com.daldetor.gongxiao.page.HomePageActivity;
import com.daldetor.gongxiao.page.ObservableScrollView;
import com.daldetor.gongxiao.page.collarTask.PhotoActivity;
import com.daldetor.gongxiao.page.usercenter.Distribution_NewCustomer;
import com.daldetor.gongxiao.page.usercenter.Distribution_NewCustomerItem;
import com.daldetor.gongxiao.page.usercenter.TerminalCustomer;
import com.daldetor.gongxiao.page.usercenter.TerminalManagerment;
import com.umeng.socialize.utils.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatrolShopManageDetails extends BaseActivity{
	
	/**
	 * Set in onCreate, so other screens can reach this activity's public members, such as
	 * onLocationReceived, through the class.
	 */
	public static PatrolShopManageDetails instance;
	private TextView  ManufactorAddress,inshopAddress,outshopAddress,
			title,staus,inshopTime,outshopTime,leadStaus,leadAddress,
			timelong,leadName,leadTime,goodslist,
			ManufactorName,ManufactorTime,ManufactorStaus,submit,leadCommentContent,ManufactorCommentContent,distance;
	private GridAdaptero imgAdapter;
	private View inview,outview,stausview;
	public TextView tagContent,stageContent;
	private ObservableScrollView scrollview;
   private EditText talkContent,editTV,aimContent;
	
   /**
    * source selects the mode by substring ("详情" read-only, "添加" sign-in, "编辑" edit, "签退" sign-out)
    * and also selects which list screen gets refreshed; step is the matching server code that
    * submitData sends.
    */
   private String current,shop_user_id,id,step,s_user_id,source,inaddress,outaddress,indistances,outdistances,source_change;
	/**
	 * Both hold seconds since the epoch, not milliseconds; init sets both to the moment the screen
	 * opens, and jsonData replaces incurrenttims with the parsed sign_in_time when one is present.
	 */
	private long incurrenttims,outcurrenttims;
	private CheckBox resultClickCB;
	/**
	 * resultCB is sent as xun_result, "1" or "0", and is changed only by the checkbox's click
	 * listener; goodsJson is the raw caigou_goods text handed to the goods screen.
	 */
	private String resultCB="0",goodsJson;
	private RelativeLayout goodslistLayout;
	private LinearLayout resultLayout,tagLayout,stageLayout,talkContentLayout,ManufactorCommentLayout,leadCommentLayout;
	private ImageButton back;
	/**
	 * One grid cell is shown per bitmap, plus one extra add cell at index size().
	 */
	public List<Bitmap> imgListBitmap = new ArrayList<Bitmap>();
	/**
	 * Each map holds a single "idname" entry with the image file name; submitData joins the names
	 * with ";".
	 */
	private List<Map<String, Object>> imgNameList=new ArrayList<Map<String, Object>>();
	/**
	 * Column width in dp; gridInit multiplies it by screen density, so 80 at density 2.0 gives 160
	 * pixels.
	 */
	private float pixel=80;
	private CustomGridView uploadPhotoGridview,aim_gridview;
	   private String imgName, imgUrlpath;
//PopupWindow对象
	private PopupWindow popupWindow;
	private String imagePath;
	private Button doPhotoClick,  PhotoClick,  cancelClick;
	private View view;
	/**
	 * Request codes that onActivityResult uses to tell camera, gallery and crop results apart.
	 */
	private int TAKE_PICTURE = 1;
	public String[][] select_stv0;//进入时的标签选择，返回时恢复
	private int RESULT_LOAD_IMAGE = 2;
	private int CUT_PHOTO_REQUEST_CODE = 3; 
	/**
	 * File URI of the camera output, built in doPhoto.
	 */
	private Uri photoUri;
	private double  shoplat,shoplng;//供货商位置
	/**
	 * The position sent as lat and lng, kept as text; jsonData seeds it with the supplier
	 * coordinates and onLocationReceived replaces it with the device position.
	 */
	private String mCurrentLat;
	private String mCurrentLon;
	private ImageView tagContentIV, stageContentIV;
	/**
	 * True from the moment the location screen is launched in jsonData until onLocationReceived delivers a
	 * position. While it is true, the toolbar back does nothing and the tag selection is not put
	 * back.
	 */
	private boolean finishboo=false;
	
	/**
	 * Created on the main thread as a field, so messages posted from the image download thread run
	 * their UI work here: what 0 rebuilds the photo grid and what 1 scrolls back to the top.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 刷新图片列表
				gridInit();
				break;
			case 1:// 滚动到顶部
				scrollview.smoothScrollTo(0, 0);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Order matters: the extras and the tag snapshot are read first, init binds the views that
	 * jsonData's callbacks and gridInit write to, and the mode branches run last; several branches
	 * can match one source, and a later one then overrides the title and step.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patrolshop_managedetails);
		AppClose.getInstance().addActivity(this);
		
	instance = this;
	
		Intent getin = getIntent();
		source = getin.getStringExtra("source");
		id = getin.getStringExtra("id");
		shop_user_id = getin.getStringExtra("shop_user_id");
		source_change = getin.getStringExtra("source_change");
		s_user_id = getin.getStringExtra("s_user_id");
		Log.i("source来源", source);
		// With no s_user_id extra, the signed-in user's stored id is used for the fetch URL.
		if(s_user_id==null){
			s_user_id = sps.getString("user_id", "");
		}
		// Keeps the list screen's tag selection as it was on entry, so back can put it back after
		// jsonData writes new labels into it.
		if(source.contains("巡店管理")){
			select_stv0=PatrolShopManage.instance.select_tv;
		}
		
		init();
		jsonData();
		gridInit();
		
		// Read-only detail mode: hides submit and the distance line and disables every editable
		// field and both pickers.
		if (source.contains("详情")) {
			submit.setVisibility(View.GONE);
			distance.setVisibility(View.GONE);
			title.setText("记录详情");
			aimContent.setEnabled(false);
			editTV.setEnabled(false);
			talkContent.setEnabled(false);
			resultClickCB.setEnabled(false);
			stageLayout.setEnabled(false);
			tagLayout.setEnabled(false);
			stageContentIV.setVisibility(View.GONE);
			tagContentIV.setVisibility(View.GONE);
		}
		// Sign-in sends step "0" and hides everything that only exists after sign-in: sign-out
		// data, goods, talk, result, stage, tags and both reviews.
		if (source.contains("添加")) {// 签到
			title.setText("签到");
			step="0";
			staus.setVisibility(View.GONE);//签到状态
			stausview.setVisibility(View.GONE);//签到状态
			timelong.setVisibility(View.GONE);//拜访时间
			outshopTime.setVisibility(View.GONE);//签退时间
			outshopAddress.setVisibility(View.GONE);//结束门店地址
			outview.setVisibility(View.GONE);//结束门店地址
			goodslistLayout.setVisibility(View.GONE);// 商品列表
			talkContentLayout.setVisibility(View.GONE);// 交谈内容
			resultLayout.setVisibility(View.GONE);// 拜访结果
			stageLayout.setVisibility(View.GONE);//门店状态
			tagLayout.setVisibility(View.GONE);//门店标签
			leadCommentLayout.setVisibility(View.GONE);//上级点评
			ManufactorCommentLayout.setVisibility(View.GONE);//厂家点评
		}
		
		// Edit sends step "2" and hides the sign-out fields and visit duration.
		if (source.contains("编辑")) {
			step="2";
			title.setText("编辑");
			resultLayout.setVisibility(View.GONE);// 拜访结果
			outshopTime.setVisibility(View.GONE);//签退时间
			outshopAddress.setVisibility(View.GONE);//签退地址
			outview.setVisibility(View.GONE);//签退地址
			timelong.setVisibility(View.GONE);//拜访时间
		}
		// Sign-out sends step "1" and hides the sign-in status, time and address.
		if(source.contains("签退")){
			title.setText("签退");
			step="1";
			staus.setVisibility(View.GONE);//签到状态
			inshopTime.setVisibility(View.GONE);//签到时间
			inshopAddress.setVisibility(View.GONE);//签到地址
			inview.setVisibility(View.GONE);//签到地址
		}
	}

	/**
	 * Receives a position in Baidu coordinates, stores it for submitData and clears finishboo so
	 * back works again; the distance in metres from the supplier point (0,0 if the record had no
	 * coordinates) is formatted by halfInS and goes into indistances on sign-in or outdistances on
	 * sign-out.
	 */
	public void onLocationReceived(String address, double mCurrentLat2, double mCurrentLon2) {
		mCurrentLat  = mCurrentLat2+"";
		mCurrentLon =  mCurrentLon2+"";
		finishboo=false;
		
		LatLng loction1 = new LatLng(shoplat, shoplng);
		// latLng - 百度坐标
		LatLng loction2 = new LatLng(mCurrentLat2, mCurrentLon2);

		double dos = DistanceUtil.getDistance(loction1, loction2);

		if (source.contains("添加")) {
			inshopTime.setText("时间：" + current);
			inshopAddress.setText("地点：" + address);
			inaddress=address;
			indistances=halfInS(dos);
			distance.setText("与标准位置相差："+indistances+"米");
			
		}
		if (source.contains("签退")) {

			outshopTime.setText("时间：" + current);
			outshopAddress.setText("地点：" + address);
			outaddress=address;
			outdistances=halfInS(dos);
			distance.setText("与标准位置相差："+outdistances+"米");
			// Both stamps are in seconds, so the difference divided by 60 gives minutes; the long
			// division runs before Math.ceil, so 600 seconds and 650 seconds both show "10.0分钟".
			long til=	outcurrenttims - incurrenttims;
			timelong.setText("拜访时长："+Math.ceil(til/60)+"分钟");
		}

	}

	/**
	 * Sends the chosen label and stage ids for shop_user_id to update_user as a GET with no body
	 * and shows the server's errorMessage; a body without errorMessage only prints the exception.
	 */
	public void updataTage(String label_id,String stage_id) {
		
		String url=AddressData.URLhead + "?c=user&a=update_user&user_id="+sps.getString("user_id", "") +  "&shop_user_id="+shop_user_id+"&label_id="
				+ label_id+"&stage_id="+stage_id;
		System.out.println("巡店详情修改 url:" + url);
		
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {

						try {
							Toast.makeText(PatrolShopManageDetails.this, arg0.getString("errorMessage"), Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						dismiss();
						arg0.printStackTrace();
						Toast.makeText(PatrolShopManageDetails.this, "请求数据失败", Toast.LENGTH_SHORT).show();
					}
				});
		
		request.setTag("supdataTages");
		Myapplication.getHttpQueues().add(request);
	}

	/**
	 * Repeats jsonData's request but keeps only caigou_goods, refreshing goodsJson for the next
	 * opening of the goods screen without touching any view.
	 */
	public void setChangeGoodData(){
		String url=AddressData.URLhead + "?c=user&a=shop_inspection_add&user_id="+s_user_id+"&id="
				+ id+"&shop_user_id="+shop_user_id;
		System.out.println("巡店详情url:" + url);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {

						try {
			JSONObject data = arg0.getJSONObject("data");
			 
				goodsJson = data.getString("caigou_goods");
							
						} catch (JSONException e) {
							e.printStackTrace();
							dismiss();
							Toast.makeText(PatrolShopManageDetails.this, "请求数据失败", Toast.LENGTH_SHORT).show();
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						arg0.printStackTrace();
						dismiss();
						Toast.makeText(PatrolShopManageDetails.this, "请求数据失败", Toast.LENGTH_SHORT).show();
					}
				});
		
		request.setTag("psmdjsonDatasdd");
		Myapplication.getHttpQueues().add(request);
	}
	
	/**
	 * Shows the progress indicator, clears the goal list, and fetches the record; the response
	 * fills every section, starts the photo downloads, builds the goal grid and, for sign-in or
	 * sign-out, opens the map screen. Any JSONException hides the progress indicator and shows a
	 * failure toast, leaving the views already set in place.
	 */
	private void jsonData() {
		show();
		aimlistBean=new ArrayList<PatrloShopManageBean>();
		String url=AddressData.URLhead + "?c=user&a=shop_inspection_add&user_id="+s_user_id+"&id="
				+ id+"&shop_user_id="+shop_user_id;
		System.out.println("巡店详情url:" + url);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {

						try {
							
							  String lat="";
							  String lng="";
							  
			JSONObject data = arg0.getJSONObject("data");
			
			JSONObject result = data.getJSONObject("result");
			staus.setText("签到状态："+result.getString("status"));
			inshopTime.setText("签到时间："+result.getString("sign_in_time"));
			inshopAddress.setText("地点："+result.getString("sign_in_address"));			
			outshopTime.setText("签退时间："+result.getString("leave_time"));
			outshopAddress.setText("地点："+result.getString("leave_address"));
			timelong.setText("拜访时长："+result.getString("hour_time"));
			aimContent.setText(result.getString("mudibeizhu"));
			talkContent.setText(result.getString("goal_note"));
			editTV.setText(result.getString("xun_beizhu"));//巡店备注
			lat=result.getString("supplier_lat");
			lng=result.getString("supplier_lng");
			// Supplier coordinates are parsed only when both strings are non-empty; otherwise
			// shoplat and shoplng keep their default 0.0.
			if(!lat.equals("")&&!lng.equals("")){
			shoplat = Double.parseDouble(lat);
			shoplng = Double.parseDouble(lng);
			}
				distance.setText("与标准位置相差："+result.getString("error_meter")+"米");
				
				// Until onLocationReceived runs, the submitted position is the supplier's stored position.
				mCurrentLat  = lat;
				mCurrentLon =  lng;
				// Until a location arrives, the sign-in distance that gets submitted is the
				// server's stored error_meter text.
				indistances=result.getString("error_meter");//签到与标准差
				
			String  st=result.getString("sign_in_time");
			
			// sign_in_time has minute precision ("yyyy-MM-dd HH:mm") and becomes epoch seconds; an
			// empty or unparsable value leaves init's "now" value in place.
			if(!st.equals("")){
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				try {
					incurrenttims = sdf.parse(st).getTime()/1000;
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
			}
			
			inaddress=result.getString("sign_in_address");
			String comment_content=result.getString("comment_content");
			String manufacturer_review=result.getString("manufacturer_review");
			// An empty review is shown as the "暂无数据" placeholder instead of a blank label.
			if(comment_content.equals("")){
				comment_content="暂无数据";
			}
			if(manufacturer_review.equals("")){
				manufacturer_review="暂无数据";
			}
			leadCommentContent.setText("上级点评："+comment_content);//点评内容
			ManufactorCommentContent.setText("厂家点评："+manufacturer_review);//点评内容
			
				leadName.setText("上级检核人："+result.getString("superior_user_name"));
				leadTime.setText(result.getString("superior_time"));
				leadStaus.setText(result.getString("is_true"));
				leadAddress.setText("地址："+result.getString("comment_address"));
				ManufactorName.setText("厂家检核人："+result.getString("supplier_user_name"));
				ManufactorTime.setText(result.getString("comment_time"));
				ManufactorStaus.setText(result.getString("is_check"));
				ManufactorAddress.setText("地址："+result.getString("supplier_address"));
			
				JSONObject member = data.getJSONObject("member");
			
				// A JSON null read with getString comes back as the text "null", which is what
				// this check and the ones below compare against; stage names are joined with
				// commas, so "A" and "B" show as "A,B".
				if(!member.getString("member_stage").equals("null")){
					JSONArray ja = member.getJSONArray("member_stage");
					StringBuffer stb = new StringBuffer();
					for (int i = 0; i < ja.length(); i++) {
						if (stb.length() != 0) {
							stb.append(",");
						}
						stb.append(ja.getJSONObject(i).getString("member_stage_name"));
					}
					stageContent.setText(stb.toString());
				}
				// Label names are joined the same way; in patrol-management mode each label's id
				// and name also go into row i of the list screen's select_tv, the array the
				// snapshot from onCreate is meant to restore.
				if(!member.getString("member_label").equals("null")){
					JSONArray ja = member.getJSONArray("member_label");
					StringBuffer stb = new StringBuffer();
					for (int i = 0; i < ja.length(); i++) {
						if (stb.length() != 0) {
							stb.append(",");
						}
						stb.append(ja.getJSONObject(i).getString("label_name"));
						if (source.contains("巡店管理")) {
							PatrolShopManage.instance.select_tv[i][0]=ja.getJSONObject(i).getString("label_id");
							PatrolShopManage.instance.select_tv[i][1]=ja.getJSONObject(i).getString("label_name");
						
						}
					}
					
					
					tagContent.setText(stb.toString());
				}
				// The box is checked for any non-empty xun_result.
				if(result.getString("xun_result").equals("")){
					resultClickCB.setChecked(false);
				}else{
					resultClickCB.setChecked(true);
				}
				
				String simgs = result.getString("xun_imgs");
				// Downloads run one after another on a worker thread. Each bitmap goes into both
				// PhotoActivity.bitmap3 and imgListBitmap, and its file name, the last path
				// segment, goes into imgNameList.
				if (!simgs.equals("null")) {
					// Held in a field so the download thread can read it after this callback
					// returns.
					imgja = result.getJSONArray("xun_imgs");
					new Thread(new Runnable() {
						public void run() {
							try {
								// An exception on any image stops the remaining downloads; images
								// already added stay.
								for (int x = 0; x < imgja.length(); x++) {
									String stn = imgja.getJSONObject(x).getString("img");
									Bitmap bitmap = HomePageActivity.Instance.returnBitMap(stn);
								
									if (bitmap != null) {
										PhotoActivity.bitmap3.add(bitmap);
										imgListBitmap.add(bitmap);
									}
									// 图片名取路径的最后一段
									String[] sim = stn.split("/");
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("idname", sim[sim.length - 1]);
									imgNameList.add(map);
									// One grid refresh is posted per image, so photos appear as
									// they arrive.
									mHandler.sendEmptyMessage(0);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
				
				}
				
					String sd = data.getString("goal");
					if (!sd.equals("null")) {
				JSONArray jas = data.getJSONArray("goal");
				
				// One row per goal; only checked goals get their id here, unchecked rows stay null
				// and submitData skips them.
				aimClickId=new String[jas.length()][1] ;
				for (int i = 0; i < jas.length(); i++) {
					PatrloShopManageBean bean = new PatrloShopManageBean();
					bean.name=jas.getJSONObject(i).getString("goal_name");
					bean.id=jas.getJSONObject(i).getString("goal_id");
					
					String isc=jas.getJSONObject(i).getString("is_checked");
					if(isc.equals("1")){
						bean.check=true;
						aimClickId[i][0]=jas.getJSONObject(i).getString("goal_id");
					}else{
						bean.check=false;
					}
					aimlistBean.add(bean);
				}
				// The adapter shows aimlistBean with mode 2; aim_gridview is checked because
				// onDestroy sets it to null.
				if(aim_gridview!=null){
				aimAdapter = new PatrolShopManageAdapter(PatrolShopManageDetails.this, aimlistBean, 2);
				aim_gridview.setAdapter(aimAdapter);
				}
			}
			goodsJson = data.getString("caigou_goods");
			
			// Sign-in and sign-out need a fresh position, so the map screen is opened and
			// finishboo blocks back until onLocationReceived clears it.
			if(source.contains("签退")||source.contains("添加")){
				Intent in = new Intent(PatrolShopManageDetails.this,MapBaiDus.class);
				in.putExtra("startAddress", "巡店获取位置");
				startActivity(in);
					finishboo=true;
				}
		// Scrolls to the top once the views have been filled, then hides the progress indicator.
		mHandler.sendEmptyMessage(1);
		dismiss();
	
						} catch (JSONException e) {
							e.printStackTrace();
							dismiss();
							Toast.makeText(PatrolShopManageDetails.this, "请求数据失败", Toast.LENGTH_SHORT).show();
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						arg0.printStackTrace();
						dismiss();
						Toast.makeText(PatrolShopManageDetails.this, "请求数据失败", Toast.LENGTH_SHORT).show();
					}
				});
		
		request.setTag("psmdjsonDatas");
		Myapplication.getHttpQueues().add(request);
	}

	/**
	 * Builds one JSON body from screen state and posts it to shop_inspection_insert; the server's
	 * errorMessage is always shown, and only errcode "0" triggers the refresh, the chaining and
	 * finish.
	 */
	private void submitData(){
		String url=AddressData.URLhead + "?c=user&a=shop_inspection_insert";
		
		// Joins the non-null goal ids with commas: rows {"3"}, {null}, {"7"} give "3,7".
		StringBuffer stb = new StringBuffer();
		if(aimClickId !=null){
			for (int i = 0; i < aimClickId.length; i++) {
			
				if (aimClickId[i][0] != null) {
					if (stb.length() != 0) {
						stb.append(",");
					}
					stb.append(aimClickId[i][0]);
				}
			}
		}
		// Joins image file names with ";": two photos give "a.jpg;b.jpg", no photos give an empty
		// string.
		StringBuilder stimg = new StringBuilder();
		if (imgNameList.size() != 0) {
			for (int i = 0; i < imgNameList.size(); i++) {
				
				if (i != 0) {
					stimg.append(";");
				}
				stimg.append(imgNameList.get(i).get("idname"));	
			}
		}	
		
		JSONObject object = new JSONObject();
		try {
			// Times are epoch seconds; the distances are whatever text jsonData or
			// onLocationReceived last stored.
			object.put("sign_in_time", incurrenttims);
			object.put("sign_in_address", inaddress);
			object.put("leave_time", outcurrenttims);
			object.put("leave_address", outaddress);
			object.put("error_meter", indistances);
			object.put("leave_error_meter", outdistances);
			object.put("xun_result", resultCB);
			object.put("xun_img", stimg.toString());
			object.put("mudibeizhu", aimContent.getText().toString());
			object.put("goal_note", talkContent.getText().toString());
			object.put("shop_user_id", shop_user_id);
			object.put("user_id", sps.getString("user_id", ""));
			object.put("step", step);//0签到 1签退，2修改
			object.put("lng", mCurrentLon);
			object.put("lat", mCurrentLat);
			object.put("id", id);
			object.put("goal_id", stb.toString());
			object.put("xun_beizhu", editTV.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		System.out.println("新加签到post:" + object);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, object,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						try {
							Toast.makeText(PatrolShopManageDetails.this, arg0.getString("errorMessage"), Toast.LENGTH_SHORT).show();
							// On success, the list screen that opened this one is refreshed; which
							// one depends only on the source text, with
							// Distribution_NewCustomerItem as the fallback.
							if(arg0.getString("errcode").equals("0")){
								JSONObject data = arg0.getJSONObject("data");
								String sid=data.getString("id");
								String sshop_user_id=data.getString("shop_user_id");
								
								if(source.contains("巡店管理")){
									PatrolShopManage.instance.setChangeData();
								}else if(source.contains("终端巡店")){
									TerminalCustomer.instance.setChangeData();
								}else{
									Distribution_NewCustomerItem.instance.setChangeData();
								}
								
								// Sign-out ends the chain; sign-in, or an edit opened by a chain,
								// reopens this screen for the new record id in the next mode: "添加"
								// becomes "编辑" and "编辑" becomes "签退", keeping the "终端巡店" prefix
								// when it is present, so "终端巡店添加" becomes "终端巡店编辑".
								if(!source.contains("签退")){
								if(source.contains("添加")||(source_change!=null && source_change.equals("新.加-编.辑-签.退"))){
								Intent in = new Intent(PatrolShopManageDetails.this,PatrolShopManageDetails.class);
								
								if(source.contains("终端巡店")){
									if(source.contains("添加")){
										in.putExtra("source", "终端巡店编辑");
									}
									if(source.contains("编辑")) {
										in.putExtra("source", "终端巡店签退");
									} 
								
								}else{
									if(source.contains("添加")) {
										in.putExtra("source", "编辑");
									} 
									if(source.contains("编辑")){
										in.putExtra("source", "签退");
									} 
								}
								// The marker tells the reopened screen that it is part of a chain,
								// so its own successful submit reopens the screen again.
								in.putExtra("source_change", "新.加-编.辑-签.退");
								in.putExtra("id", sid);
								in.putExtra("shop_user_id", sshop_user_id);
								startActivity(in);
										
									}
								}
								// The screen closes after every successful submit, whether or not
								// a new one was started.
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						arg0.printStackTrace();
				
						Toast.makeText(PatrolShopManageDetails.this, "请求数据失败", Toast.LENGTH_SHORT).show();
					}
				});
		
		request.setTag("psmsubmDatas");
		Myapplication.getHttpQueues().add(request);
	}
	
	/**
	 * Rebuilds the photo grid from scratch with a new adapter; it runs on create, after every
	 * added or deleted photo, and once per downloaded image.
	 */
	private void gridInit() {
		
		imgAdapter = new GridAdaptero(this);
		imgAdapter.setSelectedPosition(0);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		
		android.view.ViewGroup.LayoutParams params = uploadPhotoGridview.getLayoutParams();
		
		uploadPhotoGridview.setLayoutParams(params);
		// Column width is pixel times density, in four fixed columns.
		uploadPhotoGridview.setColumnWidth((int) (pixel * density)); // 单个gridview项的宽度

		uploadPhotoGridview.setNumColumns(4); // 列数
		uploadPhotoGridview.setAdapter(imgAdapter);
		uploadPhotoGridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {

				// The cell at index size() is the add cell: it opens the photo source popup, but
				// only with mounted external storage and outside detail mode; any other cell opens
				// PhotoActivity at that index with sID 3.
				if (arg2 == imgListBitmap.size()) {
					String sdcardState = Environment.getExternalStorageState();
					if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
						
						if(!source.contains("详情")){
							showWindow(arg1);
						}
					} else {
						Toast.makeText(getApplicationContext(), "sdcard已拔出，不能选择照片", Toast.LENGTH_SHORT).show();
					}
				} else {
					Intent intent = new Intent(PatrolShopManageDetails.this, PhotoActivity.class);
					intent.putExtra("ID", arg2);
					intent.putExtra("sID", 3);
					startActivity(intent);
				}
			}

		});
	}
	/**
	 * Inflates the camera, gallery and cancel popup and shows it at the bottom of the window.
	 */
	@SuppressLint("InflateParams")
	private void showWindow(View parent) {

		view = LayoutInflater.from(this).inflate(R.layout.item_popupwindows, null);
		doPhotoClick = (Button) view.findViewById(R.id.item_popupwindows_camerass);// 拍照
		PhotoClick = (Button) view.findViewById(R.id.item_popupwindows_Photos);// 从相册中选择
		cancelClick = (Button) view.findViewById(R.id.item_popupwindows_cancels);// 取消按钮

		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

		popupWindow.setFocusable(true);// 获取焦点
		popupWindow.setOutsideTouchable(true);
		// 设置允许在外点击消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED); // 通知view自己计算大小

		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		
		doPhotoClick.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The camera intent starts right after the permission request, without waiting for
				// its answer.
				requestCameraPermission(PatrolShopManageDetails.this);
				// 拍照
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
				// 销毁popup
				popupWindow.dismiss();
			}
		});
	}
	// 拍照的方法
		private void doPhoto() {
			// Launches the camera with EXTRA_OUTPUT pointing at a new millisecond-named file under
			// templmg on external storage, so the full image is written there and imagePath
			// locates it later; without mounted storage no intent is sent.
			try {
				Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				String sdcardState = Environment.getExternalStorageState();// 获得目录的状态
				String sdcardPathDir = Environment.getExternalStorageDirectory().getPath() + "/templmg/";
				// 获得目录存储的路径
				File file = null;
				if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
					// 如果状态相符合
					File fileDir = new File(sdcardPathDir);
					// 创建目录
					if (!fileDir.exists()) {
						fileDir.mkdirs();
					}
					imagePath = sdcardPathDir + System.currentTimeMillis() + ".JPEG";
					file = new File((imagePath));
				}

				if (file != null) {
					file.getPath();
					photoUri = Uri.fromFile(file);
					openCameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, photoUri);
					this.startActivityForResult(openCameraIntent, TAKE_PICTURE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		/**
		 * A camera result is decoded from imagePath and a gallery result is loaded from its
		 * content URI; both go to getImg, and a null decode is ignored there.
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// 这里是处理拍照activity返回的数据
			if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {
				Bitmap bitmap = BitmapFactory.decodeFile(imagePath);		
				getImg(bitmap);
			}
			// 这是处理相册中选择图片的数据
			if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
				Uri uri = data.getData();
				ContentResolver resolver = getContentResolver();
				try {
					Bitmap bitmap = MediaStore.Images.Media.getBitmap(resolver, uri);
					getImg(bitmap);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// 处理裁剪结果
			if (requestCode == CUT_PHOTO_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
				Bitmap bitmap2 = data.getExtras().getParcelable("data");
			}
		}
		/**
		 * Turns a picked or captured photo into a 300-pixel centre square, appends it at the same
		 * index to bitmap3 and imgListBitmap, saves it as a ".jpg" file, records the name in
		 * imgNameList, rebuilds the grid and passes the saved path to upLoadService.
		 */
		private void getImg(Bitmap photo) {
			
			if (photo != null) {
				SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
				Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
				
				// The name is the local 24-hour time down to the millisecond plus "menu". The same ".jpg" name
				// is saved to disk and later sent in xun_img.
				imgName = formatter.format(curDate);
				imgName= imgName+"menu";
		
				int height = 300;// 目标宽高
				int width = 300;
				int pw = photo.getWidth();
				int ph = photo.getHeight();
				double scaletmp;
				if (pw > ph) {
					if (ph > height) {
						scaletmp = (double) height / (double) ph;// 横向的缩小比例
						scaletmp = (double) width / (double) pw;// 纵向的缩小比例
					} else {
						if (pw > width) {
							scaletmp = (double) width / (double) pw;// 纵向的缩小比例
						}
					}
				} else {
					if (pw > width) {
						scaletmp = (double) width / (double) pw;// 纵向的缩小比例
						scaletmp = (double) height / (double) ph;// 横向的缩小比例
					} else {
						if (ph > height) {
							scaletmp = (double) height / (double) ph;// 横向的缩小比例
						}

					}
				}
			
				// A photo not larger than 300 in both directions comes back unchanged, so it can
				// be smaller than 300×300.
				Bitmap bt = centerSquareScaleBitmap(photo, 300);
		
				PhotoActivity.bitmap3.add(bt);
				imgListBitmap.add(bt);
				imgUrlpath = FileUtils.saveFile(this,imgName + ".jpg", bt);
				
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("idname", imgName + ".jpg");
				imgNameList.add(map);
				gridInit();
				

				upLoadService(this, imgUrlpath, "patrolShop");
			}
		}
		/**
		 * Scales the shorter side down to edgeLength, then cuts the centred square. For 1200×900
		 * and 300, longerEdge = 300·1200/900 = 400, the scaled image is 400×300, and the cut
		 * starts at (50, 0). If either side is already at most edgeLength, the input is returned
		 * untouched; a null bitmap, a non-positive edge or a failed Bitmap call gives null.
		 */
		public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
		    if(null == bitmap || edgeLength <= 0) {
		        return null;
		        }

		    Bitmap result = bitmap;
		    int widthOrg = bitmap.getWidth();
		    int heightOrg = bitmap.getHeight();

		    if(widthOrg > edgeLength && heightOrg > edgeLength) {
		        //压缩到一个最小长度是edgeLength的bitmap
		        int longerEdge = edgeLength * Math.max(widthOrg, heightOrg) / Math.min(widthOrg, heightOrg);
		        int scaledWidth = widthOrg > heightOrg ? longerEdge : edgeLength;
		        int scaledHeight = widthOrg > heightOrg ? edgeLength : longerEdge;
		        Bitmap scaledBitmap;

		        try{
		            scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
		            }
		        catch(Exception e) {
		            return null;
		            }

		        //从图中截取正中间的正方形部分。
		        int xTopLeft = (scaledWidth - edgeLength) / 2;
		        int yTopLeft = (scaledHeight - edgeLength) / 2;

		        try{
		            result = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft, edgeLength, edgeLength);
		            // The intermediate scaled bitmap is recycled only when the cut produced a
		            // separate bitmap, so the returned one is never recycled.
		            if (result != scaledBitmap) {
		                scaledBitmap.recycle();
		            }
		            }
		        catch(Exception e) {
		            return null;
		            }
		        }

		    return result;
		    }
		// 裁剪图片的方法
		private void startPhotoZoom2(Uri uri) {

			// Uses the 12-hour "hh" pattern with a "shop" suffix, unlike getImg's 24-hour,
			// millisecond name.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddhhmmss");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			
			imgName = formatter.format(curDate);
			imgName= imgName+"shop";
		
		    // Asks the system crop activity for a 2:3 area returned as a 240×320 bitmap in the
		    // result extras.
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
		    intent.putExtra("return-data", true);//是否将数据保留在Bitmap中返回

		    startActivityForResult(intent, CUT_PHOTO_REQUEST_CODE);

		}
		
		/**
		 * Binds every view, records the open time as text for display and as epoch seconds for
		 * submission, and attaches all click handlers; it must run before jsonData and gridInit
		 * touch the views.
		 */
		@SuppressLint("SimpleDateFormat")
		private void init() {
			back = (ImageButton) findViewById(R.id.ps_manmgeDetails_back);
			title = (TextView) findViewById(R.id.ps_manmgeDetails_title);
			submit = (TextView) findViewById(R.id.ps_manmgeDetails_submit);
			scrollview= (ObservableScrollView) findViewById(R.id.ps_manmgeDetails_scrollview);
			
			stausview= findViewById(R.id.ps_manmgeDetails_stausview);//签到
			inview= findViewById(R.id.ps_manmgeDetails_inview);
			outview= findViewById(R.id.ps_manmgeDetails_outview);
			
			staus = (TextView) findViewById(R.id.ps_manmgeDetails_staus);//签到
			inshopTime = (TextView) findViewById(R.id.ps_manmgeDetails_inshopTime);
			inshopAddress = (TextView) findViewById(R.id.ps_manmgeDetails_inshopAddress);
			
			outshopTime = (TextView) findViewById(R.id.ps_manmgeDetails_outshopTime);
			outshopAddress = (TextView) findViewById(R.id.ps_manmgeDetails_outshopAddress);
			timelong = (TextView) findViewById(R.id.ps_manmgeDetails_timelong);
			distance = (TextView) findViewById(R.id.ps_manmgeDetails_distance);
			aim_gridview = (CustomGridView) findViewById(R.id.ps_manmgeDetails_aim_gridview);
			aimContent = (EditText) findViewById(R.id.ps_manmgeDetails_aimContent);
			stageLayout = (LinearLayout) findViewById(R.id.ps_manmgeDetails_stageLayout);
			stageContent = (TextView) findViewById(R.id.ps_manmgeDetails_stageContent);
			stageContentIV=(ImageView) findViewById(R.id.ps_manmgeDetails_stageContentIV);
			tagLayout = (LinearLayout) findViewById(R.id.ps_manmgeDetails_tagLayout);
			tagContent = (TextView) findViewById(R.id.ps_manmgeDetails_tagContent);
			tagContentIV=(ImageView) findViewById(R.id.ps_manmgeDetails_tagContentIV);
			goodslistLayout = (RelativeLayout) findViewById(R.id.ps_manmgeDetails_goodslistLayout);
			goodslist = (TextView) findViewById(R.id.ps_manmgeDetails_goodslist);
			talkContentLayout = (LinearLayout) findViewById(R.id.ps_manmgeDetails_talkContentLayout);
			talkContent = (EditText) findViewById(R.id.ps_manmgeDetails_talkContent);
			
			uploadPhotoGridview = (CustomGridView) findViewById(R.id.ps_manmgeDetails_uploadPhotoGridview);
		
			
			
			resultLayout = (LinearLayout) findViewById(R.id.ps_manmgeDetails_resultLayout);
			resultClickCB = (CheckBox) findViewById(R.id.ps_manmgeDetails_resultClickCB);
			editTV = (EditText) findViewById(R.id.ps_manmgeDetails_editTV);
			
			leadCommentLayout= (LinearLayout) findViewById(R.id.ps_manmgeDetails_leadCommentLayout);
			leadName= (TextView) findViewById(R.id.ps_manmgeDetails_leadName);
			leadTime= (TextView) findViewById(R.id.ps_manmgeDetails_leadTime);
			leadStaus= (TextView) findViewById(R.id.ps_manmgeDetails_leadStaus);
			leadAddress= (TextView) findViewById(R.id.ps_manmgeDetails_leadAddress);
			leadCommentContent= (TextView) findViewById(R.id.ps_manmgeDetails_leadCommentContent);
			
			ManufactorCommentLayout= (LinearLayout) findViewById(R.id.ps_manmgeDetails_ManufactorCommentLayout);
			ManufactorName= (TextView) findViewById(R.id.ps_manmgeDetails_ManufactorName);
			ManufactorTime= (TextView) findViewById(R.id.ps_manmgeDetails_ManufactorTime);
			ManufactorStaus= (TextView) findViewById(R.id.ps_manmgeDetails_ManufactorStaus);
			ManufactorAddress= (TextView) findViewById(R.id.ps_manmgeDetails_ManufactorAddress);
			ManufactorCommentContent= (TextView) findViewById(R.id.ps_manmgeDetails_ManufactorCommentContent);
			

			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			current = sDateFormat.format(new java.util.Date());

			incurrenttims = System.currentTimeMillis()/1000;
			outcurrenttims = System.currentTimeMillis()/1000;

			// While a location is pending nothing happens; otherwise, in patrol-management mode,
			// the tag selection saved in onCreate is put back before closing.
			back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!finishboo){
							if(source.contains("巡店管理")){
						PatrolShopManage.instance.select_tv=select_stv0;
					}
					finish();
				}
				}
			});
			resultClickCB.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(resultClickCB.isChecked()){
						resultCB="1";
					}else{
						resultCB="0";
					}
				}
			});
			// Outside detail mode, a tap flips the goal's check and writes either its id or ""
			// into the matching aimClickId row, then redraws the grid; aimClickId only exists
			// after the goal list was loaded.
			aim_gridview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if(!source.contains("详情")){
										
					if(aimlistBean.get(position).check ){
						aimlistBean.get(position).check=false;
						aimClickId[position][0]="";
					}else{
						aimlistBean.get(position).check=true;
						aimClickId[position][0]=aimlistBean.get(position).id;
					}
					aimAdapter.onDateChange(aimlistBean, 2);
					}
				}
			});
			// Opens the goods screen with the last caigou_goods text and this record's ids and
			// source.
			goodslistLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent in = new Intent(PatrolShopManageDetails.this,PatrolShopManageDetailsGoods.class);
						in.putExtra("goodsJson", goodsJson);
						in.putExtra("shop_user_id", shop_user_id);
						in.putExtra("id", id);
						in.putExtra("source", source);
					startActivity(in);
				}
			});
				// Stage options are shown by the list screen that opened this one, picked by
				// source, with popup type 4; an empty or missing option list only shows a toast.
				stageLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					if(source.contains("巡店管理")){
					if(PatrolShopManage.instance.listBeanSp3!=null&&PatrolShopManage.instance.listBeanSp3.size()!=0){
						
						PatrolShopManage.instance.showWindow(v, stageLayout,4);
						}else{
							Toast.makeText(PatrolShopManageDetails.this, "暂无修改信息", 500).show();
						}
					}else if(source.contains("终端巡店")){
						if(TerminalManagerment.instance.listBeanSp3!=null&&TerminalManagerment.instance.listBeanSp3.size()!=0){
							
							TerminalManagerment.instance.showWindow(v, stageLayout,4);
							}else{
								Toast.makeText(PatrolShopManageDetails.this, "暂无修改信息", 500).show();
							}
					}else{
						if(Distribution_NewCustomer.instance.listBeanSp3!=null&&Distribution_NewCustomer.instance.listBeanSp3.size()!=0){
							Distribution_NewCustomer.instance.showWindow(v, stageLayout,4);
						}else{
							Toast.makeText(PatrolShopManageDetails.this, "暂无修改信息", 500).show();
						}
					}
			
				}
			});
			// Same as the stage picker but for labels, with popup type 5 and the listBeanSp4
			// options.
			tagLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(source.contains("巡店管理")){
					if(PatrolShopManage.instance.listBeanSp4!=null&&PatrolShopManage.instance.listBeanSp4.size()!=0){
					PatrolShopManage.instance.showWindow(v, stageLayout,5);
					}else{
						Toast.makeText(PatrolShopManageDetails.this, "暂无修改信息", 500).show();
					}
					}else if(source.contains("终端巡店")){
						if(TerminalManagerment.instance.listBeanSp4!=null&&TerminalManagerment.instance.listBeanSp4.size()!=0){
							TerminalManagerment.instance.showWindow(v, stageLayout,5);
							}else{
								Toast.makeText(PatrolShopManageDetails.this, "暂无修改信息", 500).show();
							}
					}else{
						if(Distribution_NewCustomer.instance.listBeanSp4!=null&&Distribution_NewCustomer.instance.listBeanSp4.size()!=0){
					Distribution_NewCustomer.instance.showWindow(v, tagLayout,5);
						}else{
							Toast.makeText(PatrolShopManageDetails.this, "暂无修改信息", 500).show();
						}
					}
				}
			});
			submit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					submitData();
				}
			});
		}
	
	/**
	 * Applies the same restore-and-finish rule as the toolbar back, but super.onBackPressed runs
	 * in every case.
	 */
	@Override
	public void onBackPressed() {
		if(!finishboo){
		if(source.contains("巡店管理")){
		PatrolShopManage.instance.select_tv=select_stv0;
		}
		finish();
		}
		super.onBackPressed();
	}
	
	/**
	 * Detaches listeners and the adapter, clears the photo lists, restores the default visibility
	 * of the sections the mode hid, closes any open PhotoActivity and drops view references.
	 */
	@Override
	protected void onDestroy() {

		tagLayout.setOnClickListener(null);
		stageLayout.setOnClickListener(null);
		submit.setOnClickListener(null);
		back.setOnClickListener(null);
		goodslistLayout.setOnClickListener(null);
		aim_gridview.setOnItemClickListener(null);
		resultClickCB.setOnCheckedChangeListener(null);
		uploadPhotoGridview.setOnItemClickListener(null);
		uploadPhotoGridview.setAdapter(null);
		imgListBitmap.clear();
		/**
		 * 照片的关闭
		 */
		if(doPhotoClick!=null){
			doPhotoClick.setOnClickListener(null);
			
			PhotoClick.setOnClickListener(null);

			cancelClick.setOnClickListener(null);
		}
		
		goodslistLayout.setVisibility(View.VISIBLE);
		distance.setVisibility(View.VISIBLE);
		talkContentLayout.setVisibility(View.VISIBLE);// 交谈内容
		leadCommentLayout.setVisibility(View.VISIBLE);//上级点评
		ManufactorCommentLayout.setVisibility(View.VISIBLE);//厂家点评
		stageLayout.setVisibility(View.VISIBLE);//门店状态
		tagLayout.setVisibility(View.VISIBLE);//门店标签
		resultLayout.setVisibility(View.VISIBLE);// 拜访结果
		tagContentIV.setVisibility(View.VISIBLE);
		stageContentIV.setVisibility(View.VISIBLE);
		imgNameList.clear();
		if(PhotoActivity.instance!=null){
			PhotoActivity.instance.close();
		}
		leadName=null;
		leadTime=null;
		leadStaus=null;
		leadAddress=null;
		ManufactorName=null;
		ManufactorTime=null;
		ManufactorStaus=null;
		ManufactorAddress=null;
		tagContentIV=null;
		stageContentIV=null;
		ManufactorCommentContent=null;
		leadCommentContent=null;
		leadCommentLayout=null;
		ManufactorCommentLayout=null;
		tagLayout=null;
		tagContent =null;
		stageLayout=null;
		imgNameList =null;
		submit=null;
		talkContentLayout=null;
		resultLayout=null; //检核结果
		goodslistLayout=null;
		distance=null;
		goodslist=null;
		scrollview=null;
		talkContent =null;
		stageContent =null;
		aim_gridview=null;
		staus=null;//签到状态
		timelong=null;//拜访时间
		title=null;
		back=null;
		
		inshopTime=null;
		inshopAddress=null;
		outshopTime=null;
		outshopAddress=null;
		resultClickCB=null;
		editTV=null;
		aimContent=null;
	
		uploadPhotoGridview=null;
		current=null;
		imgAdapter=null;
		imgListBitmap=null;
		popupWindow=null;
		doPhotoClick=null;
		PhotoClick=null;
		cancelClick=null;
		if (PhotoActivity.instance != null) {
			PhotoActivity.instance.close();
		}
		setContentView(R.layout.a);

		super.onDestroy();
	}
	/**
	 * 功能：GridView的适配器类
	 */
	@SuppressLint("InflateParams")
	public class GridAdaptero extends BaseAdapter {

		/**
		 * Adapter for the photo grid, reading the activity's imgListBitmap directly; getCount is
		 * one more than the bitmap count so the last cell is always the add cell. selectedPosition
		 * is stored but not used when drawing.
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
			this.listContainer = LayoutInflater.from(context);
		}

		public int getCount() {

			return imgListBitmap.size()+1;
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
		 * Reuses the convertView and its ViewHoldero; the add cell shows the add icon with no
		 * delete button, and every other cell shows its bitmap with a delete button that is hidden
		 * in detail mode.
		 */
		@SuppressLint({ "InflateParams", "ResourceAsColor" })
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			// The position is captured in a final local for the delete listener below.
			final int sign = position;
			ViewHoldero holder = null;
			if (convertView == null) {
				holder = new ViewHoldero();
				convertView = listContainer.inflate(R.layout.item_published_grida, null);
				holder.imageo = (ImageView) convertView.findViewById(R.id.item_grida_image);
				holder.bto=(Button) convertView.findViewById(R.id.item_grida_bt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHoldero) convertView.getTag();
			}
			if (position == imgListBitmap.size()) {
				holder.imageo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_add_pic));
				holder.bto.setVisibility(View.GONE);
			} else {
				if(source.contains("详情")){
					holder.bto.setVisibility(View.GONE);
				}
				holder.imageo.setImageBitmap(imgListBitmap.get(position));
				holder.bto.setOnClickListener(new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// Deletion removes the same index from bitmap3, imgListBitmap and imgNameList,
						// so all three are expected to share indices. The bitmap is recycled
						// before it leaves the list.
						PhotoActivity.bitmap3.remove(sign);
						imgListBitmap.get(sign).recycle();//清理掉删除的内存
												
						imgListBitmap.remove(sign);
						imgNameList.remove(sign);
						
				// Rebuilding the grid renumbers the cells, so the captured indices stay in step
				// with the shortened lists.
				gridInit();
						
							
					}
				});
			}
			return convertView;
		}
	}

	/**
	 * Caches one grid cell's image and delete button.
	 */
	public class ViewHoldero {
		public Button bto;
		public ImageView imageo;
	}
	
	
	
	
	/**
	 * Goal beans from the last jsonData response; their indices match the rows of aimClickId.
	 */
	private List<PatrloShopManageBean> aimlistBean;
	
	private PatrolShopManageAdapter aimAdapter;
	
   /**
    * One single-element row per goal: null when never checked, "" after being unchecked, or the
    * goal id when checked.
    */
   private String[][] aimClickId;
  /**
   * The xun_imgs array from the last response, read by the download thread.
   */
  private JSONArray imgja;
		
}
