/*
 * Runs the first step of a shop application. It collects the shop name, category, contact name,
 * mobile, phone and a logo, and restores an earlier draft from the "User" preferences at start.
 * Categories are fetched over HTTP into list and shown as tappable rows in a popup. A tapped row
 * stays pending until the confirm button copies it to the visible label and RShop_class_id. The
 * logo popup hands off to ShopPhotoUpload for camera or gallery; onActivityResult records the file
 * name and, after the crop result, shows and uploads the image. Back and the return buttons open a
 * prompt that saves the draft and then either keeps or erases it before finishing.
 */
package com.daldetor.gongxiao.page.applyInto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.Bean.ApplyShopClassBean;
import com.umeng.socialize.utils.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业入驻第一步
 * 
 * 1.检查输入的店铺信息
 * 2.把店铺名称，类名，负责人，负责人手机号，负责人电话显示
 * 3.把店铺信息储存，传给下个页面
 * 4.在此界面 按返回保存店铺信息
 * 5.通过按钮获取手机拍照和相册选择
 *
 */
public class ApplyRegisteredShop_2 extends BaseActivity{

	private ImageButton RShop_backbtn;  //返回
	private LinearLayout RShop_returns;  //未保存数据直接返回
	private LinearLayout RShop_next;  //第二步
	private EditText RShop_shopName;  //店铺名称
	private EditText RShop_name;   //负责人名称
	private EditText RShop_Pno;    //负责人手机号
	private EditText RShop_tel;    //负责人电话
	private LinearLayout RShopClass_item;  //选择中的类名
	private TextView RShop_class;   //店铺类名
	private String RShop_class_id = "";  //当前选择店铺分类ID
	/**
	 * Name of the tapped category without its two-character prefix. It is reset to empty each time
	 * the category popup opens, so confirm does nothing until a row is tapped.
	 */
	private String RShop_class_name;  
	private String RShop_class_pendingId = "";  //弹出层中点选但未确定的分类ID
	/**
	 * Filled by shopClassJson and null until the first response arrives; while null, the category
	 * popup shows no rows.
	 */
	private List<ApplyShopClassBean> list;
	
	private ImageView RShop_shopLogo;    //店铺logo
	private String shopLogoName = "";   //本地保存的店铺logo文件名
	
	private PopupWindow popupWindow;  //定义弹出层
	private View view;    
	private Uri photoUri;
	

	/**
	 * Row currently highlighted in the category popup, kept so the next tap can turn it grey
	 * again.
	 */
	private TextView textTrue = null;
	private TextView close;
	private TextView change;   //popwindows 确定
	private TextView apply_Bank_save_close;
	private TextView apply_Bank_save_save;
	
	/**
	 * Editor and preferences both use the "User" file; keys written by saveRemoves are read back
	 * by init on the next visit.
	 */
	private SharedPreferences.Editor edit;
	private SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.apply_registeredshop_2);
		AppClose.getInstance().addActivity(this);  //加入栈
		init(); //控件
		shopClassJson();  //获取店铺分类
	}

	
	private void init(){
		sp = this.getSharedPreferences("User", Context.MODE_PRIVATE);
		edit = sp.edit();  //SharedPreferences 保存店铺信息
		RShop_backbtn = (ImageButton) findViewById(R.id.RShop_backbtn);
		RShop_returns = (LinearLayout) findViewById(R.id.RShop_returns);  
		RShop_next = (LinearLayout) findViewById(R.id.RShop_next);
		
		RShop_shopName = (EditText) findViewById(R.id.RShop_shopName);  //店铺名称
		RShop_name = (EditText) findViewById(R.id.RShop_name);     //负责人名称
		RShop_Pno = (EditText) findViewById(R.id.RShop_Pno);       //负责人手机
		RShop_tel = (EditText) findViewById(R.id.RShop_tel);       //负责人电话
		RShop_class = (TextView) findViewById(R.id.RShop_class);   //店铺分类
		RShop_shopLogo = (ImageView) findViewById(R.id.RShop_shopLogo);  //店铺中的 logo
		
		
		 //1.店铺名称   2.分类   3.负责人名称   4.负责人手机   5.负责人电话   7.店铺logo
		String shop_shopName = sp.getString("RShop_shopName", "");
		String shop_class = sp.getString("RShop_class", "");
		String shop_class_id = sp.getString("RShop_class_id", "");
		String shop_name = sp.getString("RShop_name", "");
		String shop_Pno = sp.getString("RShop_Pno", "");
		String shop_tel = sp.getString("RShop_tel", "");
		shopLogoName = sp.getString("shopLogoName", "");
		
		// The stored username fills the shop name by default, and a non-empty saved draft name
		// overrides it on the next line.
		RShop_shopName.setText(sp.getString("username", ""));
		if(!shop_shopName.equals("")){RShop_shopName.setText(shop_shopName);} 
		// The category id is restored only together with a non-empty category label, which keeps
		// the two in step.
		if(!shop_class.equals("")){
			RShop_class.setText(shop_class);
			RShop_class_id = shop_class_id;
		}
		if(!shop_name.equals("")){RShop_name.setText(shop_name);}
		if(!shop_Pno.equals("")){RShop_Pno.setText(shop_Pno);}
		if(!shop_tel.equals("")){RShop_tel.setText(shop_tel);}
		// A stored logo file name triggers setBimt, which shows the file and also uploads it
		// again.
		if(!shopLogoName.equals("")){setBimt();} //本地储存名
		
		RShop_class.setOnClickListener(listener);
		RShop_backbtn.setOnClickListener(listener);
		RShop_returns.setOnClickListener(listener);
		RShop_next.setOnClickListener(listener);
		RShop_shopLogo.setOnClickListener(listener);
	}
	
	/**
	 * Hardware back does not leave at once; it opens the save prompt (mode 3).
	 */
	public void onBackPressed() {
		showWindow(RShop_backbtn,3);
	}
	
	//检查数据是否完整	成功跳入第二个界面
	private void shopNext(){
		// Only shop name and category are checked below; the three contact fields may be empty.
		String shopshopName = RShop_shopName.getText().toString();
		String shopclass = RShop_class.getText().toString();
		String shopname = RShop_name.getText().toString();
		String shopPno = RShop_Pno.getText().toString();
		String shoptel = RShop_tel.getText().toString();
		if(shopshopName.equals("")){
			Toast.makeText(this, "请输入店铺名称", Toast.LENGTH_LONG).show();
		}else if(shopclass.equals("")){
			Toast.makeText(this, "请选择店铺分类", Toast.LENGTH_LONG).show();
		}else{
			// The draft is saved before moving to the photo step, so it is still there on a later
			// visit.
			saveRemoves(1);
			Intent in = new Intent();
			in.setClass(this, ApplyRegisteredShopPhoto_3.class);  
			startActivity(in); 
		}
	}
	
	
	/**
	 * num 1 writes all seven draft keys from the current views, and any other value removes the
	 * same seven keys; either way commit writes synchronously.
	 */
	private void saveRemoves(int num){
		if(num==1){
			edit.putString("RShop_shopName", RShop_shopName.getText().toString());
			edit.putString("RShop_name", RShop_name.getText().toString());
			edit.putString("RShop_Pno", RShop_Pno.getText().toString());
			edit.putString("RShop_tel", RShop_tel.getText().toString());
			edit.putString("RShop_class", RShop_class.getText().toString());
			edit.putString("RShop_class_id", RShop_class_id);
			edit.putString("shopLogoName", shopLogoName);
		}else{
			edit.remove("RShop_shopName"); 
			edit.remove("RShop_name");
			edit.remove("RShop_Pno");
			edit.remove("RShop_tel");
			edit.remove("RShop_class");
			edit.remove("RShop_class_id");
			edit.remove("shopLogoName");
		}
		edit.commit();
	}
	
	


	
	/***************************** ----------- 点击事件  ************************************/
	private OnClickListener listener=new OnClickListener(){
		public void onClick(View v){
			switch (v.getId()) {
			case R.id.RShop_backbtn: //返回
				showWindow(v,3);
				break;
			case R.id.RShop_shopLogo://图片
				showWindow(v,2);
				break;
			case R.id.RShop_class://分类
				showWindow(v,1);
				break;
			case R.id.RShop_returns:
				showWindow(v,3);
				break;
			case R.id.RShop_next:
				shopNext();
				break;
			default:
				break;
			}
		}
	};
	
	
	
	
	/*********************************** -------------- PopupWindow  选择弹出  ---------------**************************************/
	@SuppressLint("ResourceAsColor") 
	private void showWindow(View parent,int num) { 
		// num picks the popup: 1 is the category picker, 2 is the logo source (camera, gallery,
		// cancel), 3 is the leave prompt. The new popup replaces the one held in popupWindow, and
		// its view is kept in the field view.
		LayoutInflater layoutInflater   
	    = (LayoutInflater) ApplyRegisteredShop_2.this.getSystemService(LAYOUT_INFLATER_SERVICE);  //实例化 使用layout
		Button camera = null;  //相机
		Button Photo = null;  //相册
		Button cancel = null;   //取消
		if(num==1){
			view = layoutInflater.inflate(R.layout.apply_company_type_popupw, null);
			LinearLayout RShopClass_all = (LinearLayout) view.findViewById(R.id.RShopClass_all);
			RShopClass_item = (LinearLayout) view.findViewById(R.id.RShopClass_item);
			RShopClass_all.setVisibility(View.VISIBLE);
			close = (TextView) view.findViewById(R.id.company_Popup_close);  //关闭tv
			change = (TextView) view.findViewById(R.id.company_Popup_change);  //确定按钮
		}
		
		if(num==2){
			view = layoutInflater.inflate(R.layout.apply_shop_logoimg_item, null);
			 camera = (Button) view.findViewById(R.id.item_popupwindows_camera);  //相机
			 Photo = (Button) view.findViewById(R.id.item_popupwindows_Photo);  //相册
			 cancel = (Button) view.findViewById(R.id.item_popupwindows_cancel);   //取消
		}
		
		if(num==3){
			// Mode 3 uses the same layout as mode 1, with the picker section hidden and the save
			// section shown.
			view = layoutInflater.inflate(R.layout.apply_company_type_popupw, null);
			LinearLayout apply_popup_ll = (LinearLayout) view.findViewById(R.id.apply_popup_ll);
			LinearLayout apply_Bank_save_all = (LinearLayout) view.findViewById(R.id.apply_Bank_save_all);
			apply_Bank_save_close = (TextView) view.findViewById(R.id.apply_Bank_save_close);  //关闭tv
			apply_Bank_save_save = (TextView) view.findViewById(R.id.apply_Bank_save_save);  //确定按钮
			apply_Bank_save_all.setVisibility(View.VISIBLE);
			apply_popup_ll.setVisibility(View.GONE);
		}
		WindowManager windowManager= (WindowManager) getSystemService(Context.WINDOW_SERVICE);  
		popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT, true);  //FILL_PARENT
		
		if(num==1||num==3){
			popupWindow.setAnimationStyle(R.style.ThemeActivity2);  // style设置动画
		}else{
			popupWindow.setAnimationStyle(R.style.ApplyShopPhoto);  // style设置动画
		}

		// The focusable popup, outside touch and empty BitmapDrawable background together let a
		// tap outside or back dismiss it.
		popupWindow.setFocusable(true);  
		popupWindow.setOutsideTouchable(true);  
		popupWindow.setBackgroundDrawable(new BitmapDrawable());  

		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		view.getMeasuredWidth();
		view.getMeasuredHeight();

		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		// The popup is placed at the anchor's screen position, moved down by the category label's
		// height, whichever view opened it.
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY  , location[0], location[1]+RShop_class.getHeight());
		
		if(num==1){
			close.setOnClickListener(Clistener);
			change.setOnClickListener(Clistener);
			// Cleared on each open, so a row tapped in an earlier popup does not count.
			RShop_class_name = "";
			//分类数据可能尚未返回
			for(int i=0;list!=null&&i<list.size();i++){
				// Rows are added again on every open; close and confirm remove them from
				// RShopClass_item.
				final TextView tv = new TextView(this);
				tv.setText(list.get(i).name);
				tv.setTag(i);
				tv.setTextColor(Color.parseColor("#666666"));
				tv.setTextSize(16f);
				tv.setPadding(0, 8, 0, 0);
				RShopClass_item.addView(tv);
				tv.setOnClickListener(new OnClickListener(){
					public void onClick(View v) {
						int i = (Integer) tv.getTag();
						if(textTrue!=null){textTrue.setTextColor(Color.parseColor("#666666"));}
						textTrue = tv;
						tv.setTextColor(Color.parseColor("#18b4e7"));
						String s = tv.getText().toString(); 
						// Strips the two-character "⊙ " prefix that shopClassJson adds, so "⊙
						// Food" becomes "Food".
						RShop_class_name = s.substring(2, s.length());
						// The index comes from the row's tag, so the id matches the tapped row; it
						// stays pending until confirm.
						RShop_class_pendingId = list.get(i).id;
					}
				});
			}
		} 
		if(num==2){
			camera.setOnClickListener(Clistener);
			Photo.setOnClickListener(Clistener);
			cancel.setOnClickListener(Clistener);
		}
		if(num==3){
			// The draft is saved as soon as the prompt appears, so the save button only has to
			// close; the other button erases the keys again.
			saveRemoves(1);  //弹出时先保存数据
			apply_Bank_save_close.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					saveRemoves(2);
					popupWindow.dismiss();
					finish();
				}
			});
			apply_Bank_save_save.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					popupWindow.dismiss();
					finish();
				}
			});
		}
	}

	
	
	/*********************************** -------------- PopupWindow 相册和拍照 点击------------ **************************************/
	private OnClickListener Clistener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.company_Popup_close:
				popupWindow.dismiss();  //选择店铺分类 popu 取消按钮
				RShopClass_item.removeAllViews();
				break;
			case R.id.company_Popup_change:
				// With no row tapped the name is empty, and the popup stays open.
				if(!RShop_class_name.equals("")){
					RShop_class.setText(RShop_class_name); //ApplyRegisteredShop_2  class  赋值
					RShop_class_id = RShop_class_pendingId;
					popupWindow.dismiss();
					RShopClass_item.removeAllViews();
				} 
				break;
			case R.id.item_popupwindows_camera:
				// Keeps the Uri of the camera shot, because onActivityResult code 0 passes it on
				// to cropping.
				photoUri = new ShopPhotoUpload(ApplyRegisteredShop_2.this).newPhoto();  //ShopPhotoUpload
				popupWindow.dismiss();
				break;
			case R.id.item_popupwindows_Photo:
				new ShopPhotoUpload(ApplyRegisteredShop_2.this).photo();  //ShopPhotoUpload
				popupWindow.dismiss();
				break;
			case R.id.item_popupwindows_cancel:
				popupWindow.dismiss();
				break;
			default:
				break;
			}
		}
	};

	
	
	
	/*********************************** -------------- PopupWindow 选择店铺分类  获取json------------ **************************************/
	private void shopClassJson() {
		// Reads str_id and str_name from each entry of the response's data array and puts a "⊙ "
		// prefix on each name for display.
		String url = AddressData.URLheadS2+ "?c=user&a=street_category";
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,url, null,
				new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject response) {
						// Each response replaces the list; on a JSON error, the items parsed
						// before it are kept.
						list = new ArrayList<ApplyShopClassBean>();
						try {
							JSONArray jo = response.getJSONArray("data");
							for(int i=0;i<jo.length();i++){
								ApplyShopClassBean bean = new ApplyShopClassBean();
								bean.id = jo.getJSONObject(i).getString("str_id");
								bean.name ="⊙ "+ jo.getJSONObject(i).getString("str_name");
								list.add(bean); 
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						// Each network error sends the same request again straight away, with no
						// delay and no count.
						shopClassJson();
					}
				});
		// The tag lets the shared queue cancel this request by name.
		jsonObjectRequest.setTag("shopClassJson");
		Myapplication.getHttpQueues().add(jsonObjectRequest);
	}

	
	
	/*********************************** -------------- onActivityResult 相册和拍照 缩放 ------------ **************************************/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 is the camera result, 1 the gallery result and 2 the crop result; codes 0
		// and 1 store the name returned by startPhotoZoom in shopLogoName, and code 2 shows that
		// file.
		switch (requestCode) {
		case 0: //相机
			Log.v("shopPhoto", "店铺logo 拍照-" + resultCode);
			// photoUri, set by the camera button, is only used when the camera reports RESULT_OK.
			if (resultCode == RESULT_OK) {
				shopLogoName = new ShopPhotoUpload(this).startPhotoZoom(photoUri); 
			}
			break;
		case 1: //相册   
			Log.v("shopPhoto", "店铺logo 选择照片-");
			// A cancelled pick or a missing Intent leaves the current logo name unchanged.
			if (resultCode != RESULT_OK || data == null) {
				return;
			}
			Uri uri = data.getData();
			if(uri!=null){
				shopLogoName = new ShopPhotoUpload(this).startPhotoZoom(uri);
			}
			break;
		case 2: //裁剪后
			Log.v("shopPhoto", "店铺logo 剪切后-" + resultCode);
			if (resultCode != RESULT_OK || data == null) {
				return;
			}
			setBimt();  //裁剪完后设置显示图片
			
			break;
		default:
			break;
		}

	}
	
	
	/*********************************** -------------- 设置照片 ------------ **************************************/
	private void setBimt(){
		try {
			// The logo is looked up by shopLogoName in a fixed folder on external storage.
			String imageDir = Environment.getExternalStorageDirectory()+ "/Android/data/com.daldetor.gongxiao/htdzmImg/";
			if(!imageDir.equals("")){
				Bitmap  bitmap = null; 
				File file = new File(imageDir+shopLogoName);
				if(file.exists()){
					FileInputStream in = new FileInputStream(imageDir+shopLogoName);
					try {
						bitmap = BitmapFactory.decodeStream(in); 
					} finally {
						try { in.close(); } catch (IOException e) { e.printStackTrace(); }
					}
					// The decoded image is framed to 150 by 150 for display, and the file at the
					// same path is then uploaded.
					bitmap = ShopPhotoUpload.createFramedPhoto(150, 150, bitmap, 0.0F);
					RShop_shopLogo.setImageBitmap(bitmap);   //设置店铺logo
					new ShopPhotoUpload(this).photoUpload(imageDir+shopLogoName); //上传图片
				}else{
					// The saved name remains in preferences even when its file is gone, so this
					// toast appears again on the next visit.
					Toast.makeText(this, "提示：保存的照片已清除！", Toast.LENGTH_LONG).show();
				}
			}
		} 
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}   
	}
	
	
	/*********************************** --------------  View 销毁------------ **************************************/
	protected void onDestroy() {
		setContentView(R.layout.a);
		// Clears the category list, listeners, bitmaps and view references before the superclass
		// teardown.
		if(list!=null){
			list.clear();
			list = null;
		}
		
		if(apply_Bank_save_close!=null){ apply_Bank_save_close.setOnClickListener(null);apply_Bank_save_close = null;} //关闭tv
		if(apply_Bank_save_save!=null){ apply_Bank_save_save.setOnClickListener(null);apply_Bank_save_save = null;} //确定按钮
		if(RShopClass_item!=null){ RShopClass_item.removeAllViews();}
		if(popupWindow!=null){ popupWindow.setBackgroundDrawable(null); popupWindow = null;}
		if(RShop_backbtn!=null){ RShop_backbtn.setImageBitmap(null); RShop_backbtn.setOnClickListener(null); RShop_backbtn = null;} //返回
		if(RShop_returns!=null){ RShop_returns.setOnClickListener(null);RShop_returns = null;} //未保存直接返回
		if(RShop_next!=null){ RShop_next.setOnClickListener(null); RShop_next = null;} //第二步
		
		 textTrue = null; 
		RShop_shopName=null;
		RShop_name=null;   //负责人名称
		RShop_Pno=null;    //负责人手机号
		RShop_tel=null;    //负责人电话
		
		if(close!=null){ close.setOnClickListener(null);close = null;}
		if(change!=null){ change.setOnClickListener(null);change=null;}   //popwindows 确定
		
		if(RShop_class!=null){ RShop_class.setOnClickListener(null);RShop_class = null;}   //店铺类名
		if(RShop_shopLogo!=null){ RShop_shopLogo.setImageBitmap(null); RShop_shopLogo.setOnClickListener(null);RShop_shopLogo = null;}    //店铺logo
		super.onDestroy();
	}


}
