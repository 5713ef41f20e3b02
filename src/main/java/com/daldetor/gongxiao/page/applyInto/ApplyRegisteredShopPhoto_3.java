/*
 * Runs one registration step where the user enters a shop number and a scope text and attaches
 * four photos, keeping a draft of all of it in the "User" SharedPreferences so the step can be
 * resumed. Tapping a photo slot opens a popup offering camera, gallery or cancel, and the result
 * comes back through onActivityResult, which stores a file name from ShopPhotoUpload. setBimt then
 * loads that file, shows it in the slot picked by the shared field code, and uploads it. code and
 * imagePathName are shared state: the click handler sets code, and the result handler sets
 * imagePathName before setBimt reads both. Back and "return" open a save-or-discard popup, while
 * "next" opens ApplyRegisteredShopBank_4 and saves the draft.
 */
package com.daldetor.gongxiao.page.applyInto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.umeng.socialize.utils.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ApplyRegisteredShopPhoto_3 extends BaseActivity {

	/**
	 * Selects the photo slot, 1 to 4, that setBimt fills. It starts at 0, and with 0 setBimt
	 * neither shows nor uploads anything.
	 */
	private int code;
	private EditText shopPhoto_no;
	private EditText shopPhoto_scope;
	private LinearLayout shopPhoto_returns;
	private LinearLayout shopPhoto_next;
	private ImageView shopPhoto_01;
	private ImageView shopPhoto_02;
	private ImageView shopPhoto_03;
	private ImageView shopPhoto_04;
	private ImageView shopPhoto_sample1;
	private ImageView shopPhoto_sample2;
	/**
	 * Set when the camera option is chosen and read when request code 0 returns, because that
	 * result path uses this Uri rather than the returned intent.
	 */
	private Uri photoUri;
	//照片名字
	private String shopPhoto_01Name;
	private String shopPhoto_02Name;
	private String shopPhoto_03Name;
	private String shopPhoto_04Name;
	
	private SharedPreferences sp;
	private Editor edit;
	private Toast toast;
	private TextView apply_Bank_save_close;
	private TextView apply_Bank_save_save;
	private ImageView Rshop_photo_sample01;
	private ImageView Rshop_photo_sample02;
	private PopupWindow popupWindow;
	private ImageButton shopPhoto_backbtn;
	/**
	 * The latest file name to display. setBimt reads it, so it must be set before each call.
	 */
	private String imagePathName = "";  //图片名称
	private View view;  //弹出窗口
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.apply_registeredshopphoto_3);
		AppClose.getInstance().addActivity(this);
		init();
	}
	private void init() {
		// The draft keys share this private "User" preferences file with whatever else is stored
		// there.
		sp = getSharedPreferences("User",Activity.MODE_PRIVATE);
		edit = sp.edit();
		shopPhoto_backbtn = (ImageButton) findViewById(R.id.shopPhoto_backbtn);
		shopPhoto_no = (EditText) findViewById(R.id.shopPhoto_no);
		shopPhoto_scope = (EditText) findViewById(R.id.shopPhoto_scope);
		shopPhoto_returns = (LinearLayout) findViewById(R.id.shopPhoto_returns);
		shopPhoto_next = (LinearLayout) findViewById(R.id.shopPhoto_next);
		shopPhoto_01 = (ImageView) findViewById(R.id.shopPhoto_01);
		shopPhoto_02 = (ImageView) findViewById(R.id.shopPhoto_02);
		shopPhoto_03 = (ImageView) findViewById(R.id.shopPhoto_03);
		shopPhoto_04 = (ImageView) findViewById(R.id.shopPhoto_04);
		shopPhoto_sample1 = (ImageView) findViewById(R.id.shopPhoto_sample1);
		shopPhoto_sample2 = (ImageView) findViewById(R.id.shopPhoto_sample2);
		//从缓存中读取数据
		String shopPhoto_noText = sp.getString("shopPhoto_no", "");
		String shopPhoto_scopeText = sp.getString("shopPhoto_scope", "");
		shopPhoto_01Name = sp.getString("shopPhoto_01", "");
		shopPhoto_02Name = sp.getString("shopPhoto_02", "");
		shopPhoto_03Name = sp.getString("shopPhoto_03", "");
		shopPhoto_04Name = sp.getString("shopPhoto_04", "");
		//设置返回的值
		if(!shopPhoto_noText.equals("")){
			shopPhoto_no.setText(shopPhoto_noText);
		}
		if(!shopPhoto_scopeText.equals("")){
			shopPhoto_scope.setText(shopPhoto_scopeText);
		}
		// Each saved photo is restored through setBimt, so imagePathName and code must be set
		// before every call. After this block both hold the last restored slot, for example 4 when
		// all four exist. Because setBimt also uploads, each restored photo is uploaded again.
		if(!shopPhoto_01Name.equals("")){
			imagePathName = shopPhoto_01Name;
			code = 1;
			setBimt();
		}
		if(!shopPhoto_02Name.equals("")){
			imagePathName = shopPhoto_02Name;
			code = 2;
			setBimt();
		}
		if(!shopPhoto_03Name.equals("")){
			imagePathName = shopPhoto_03Name;
			code = 3;
			setBimt();
		}
		if(!shopPhoto_04Name.equals("")){
			imagePathName = shopPhoto_04Name;
			code = 4;
			setBimt();
		}
		shopPhoto_backbtn.setOnClickListener(listener);
		shopPhoto_returns.setOnClickListener(listener);
		shopPhoto_next.setOnClickListener(listener);
		shopPhoto_01.setOnClickListener(listener);
		shopPhoto_02.setOnClickListener(listener);
		shopPhoto_03.setOnClickListener(listener);
		shopPhoto_04.setOnClickListener(listener);
		shopPhoto_sample1.setOnClickListener(listener);
		shopPhoto_sample2.setOnClickListener(listener);
	}
	//返回上级菜单
	@Override
	public void onBackPressed() {
		// The hardware back key opens the same save-or-discard popup (mode 3) as the on-screen
		// back button.
		showWindow(shopPhoto_backbtn,3);
	}
	/**
	 * Dispatches taps by view id. For photo slots, code is assigned right after the popup is
	 * shown, which is still before the user can pick a source, so the image result goes to the
	 * tapped slot.
	 */
	private OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.shopPhoto_backbtn:
						showWindow(v,3);
					break;
				case R.id.shopPhoto_sample1:  //店面照
						showWindow(v,1);
					break;
				case R.id.shopPhoto_01:  //点击店面照
						showWindow(v,4);
						code = 1;
					break;
				case R.id.shopPhoto_02:  //点击店内照
						showWindow(v,4);
						code = 2;
					break;
				case R.id.shopPhoto_sample2: //店内照
						showWindow(v,2);
					break;
				case R.id.shopPhoto_03: //点击营业执照
						showWindow(v,4);
						code = 3;
					break;
				case R.id.shopPhoto_04: //点击身份证
						showWindow(v,4);
						code = 4;
					break;
				case R.id.shopPhoto_returns:  //返回上级菜单
						showWindow(v,3);
					break;
				case R.id.shopPhoto_next:  //下一步
						shopPhotoNext();
					break;
				default:
						break;
			}
		}
	};
	/**
	 * Saves the draft after starting the bank step, so coming back to this screen restores the
	 * fields and photos.
	 */
	private void shopPhotoNext() {
		String p1 = shopPhoto_no.getText().toString();
		String p2 = shopPhoto_scope.getText().toString();
		Intent in = new Intent();
		in.setClass(this, ApplyRegisteredShopBank_4.class);
		startActivity(in);
		saveRemoves(1);
	}
	/**
	 * 保存或清除记录的数据
	 * num:1保存，2清除
	 */
	private void saveRemoves(int num) {
		// Only 1 saves; any other value, not just 2, clears all six keys.
		if(num == 1){
			edit.putString("shopPhoto_no", shopPhoto_no.getText().toString());
			edit.putString("shopPhoto_scope", shopPhoto_scope.getText().toString());
			//照片保存
			edit.putString("shopPhoto_01",shopPhoto_01Name);
			edit.putString("shopPhoto_02",shopPhoto_02Name);
			edit.putString("shopPhoto_03",shopPhoto_03Name);
			edit.putString("shopPhoto_04",shopPhoto_04Name);
		}else{
			edit.remove("shopPhoto_no");
			edit.remove("shopPhoto_scope");
			//照片清除
			edit.remove("shopPhoto_01");
			edit.remove("shopPhoto_02");
			edit.remove("shopPhoto_03");
			edit.remove("shopPhoto_04");
		}
		// commit writes synchronously; its boolean result is ignored.
		edit.commit();
	}
	/**
	 * num picks the popup content: 1 shows sample 01, 2 shows sample 02, 3 shows the
	 * save-or-discard prompt, and 4 shows the photo source chooser. The popup fills the screen and
	 * is placed at the parent's screen position, moved down by the height of shopPhoto_sample1.
	 */
	@SuppressLint("ResourceAsColor") private void showWindow(View parent,int num) {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Mode 4 wires its three buttons to Clistener, which dismisses the popup held in the
        // popupWindow field.
        if(num ==4){
        	this.view = layoutInflater.inflate(R.layout.apply_shop_logoimg_item, null);
        	Button camera = (Button)view.findViewById(R.id.item_popupwindows_camera);
            Button Photo = (Button)view.findViewById(R.id.item_popupwindows_Photo);
            Button cancel = (Button)view.findViewById(R.id.item_popupwindows_cancel);
            camera.setOnClickListener(Clistener);
            Photo.setOnClickListener(Clistener);
            cancel.setOnClickListener(Clistener);
        }else{
        	this.view = layoutInflater.inflate(R.layout.apply_company_type_popupw, null);
        	LinearLayout apply_popup_ll = (LinearLayout) view.findViewById(R.id.apply_popup_ll);
        	LinearLayout apply_Bank_save_all = (LinearLayout) view.findViewById(R.id.apply_Bank_save_all);
        	this.apply_Bank_save_close = (TextView) view.findViewById(R.id.apply_Bank_save_close);
        	this.apply_Bank_save_save = (TextView) view.findViewById(R.id.apply_Bank_save_save);
        	this.Rshop_photo_sample01 = (ImageView) view.findViewById(R.id.Rshop_photo_sample01);
        	this.Rshop_photo_sample02 = (ImageView) view.findViewById(R.id.Rshop_photo_sample02);
        	// apply_popup_ll is hidden in every mode other than 4. Modes 1 and 2 switch on only
        	// one of the two sample images.
        	apply_popup_ll.setVisibility(View.GONE);
        	if(num==1){
        		Rshop_photo_sample01.setVisibility(View.VISIBLE);
        		this.Rshop_photo_sample02.setVisibility(View.GONE);
        	}
        	if(num==2){
        		Rshop_photo_sample01.setVisibility(View.GONE);
        		this.Rshop_photo_sample02.setVisibility(View.VISIBLE);
        	}
        	// The draft is saved as soon as the prompt opens. Because of that, "close" has to
        	// clear it with saveRemoves(2), while "save" only dismisses and finishes since the
        	// data is already written.
        	if(num == 3){
        		apply_Bank_save_all.setVisibility(View.VISIBLE);
        		saveRemoves(1);
        		apply_Bank_save_close.setOnClickListener(new OnClickListener() {
        			@Override
        			public void onClick(View v) {
        				saveRemoves(2);
        				popupWindow.dismiss();
        				finish();
        			}
        		});
        		apply_Bank_save_save.setOnClickListener(new OnClickListener() {
        			@Override
        			public void onClick(View v) {
        				popupWindow.dismiss();
        				finish();
        			}
        		});
        	}
        }
        
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);  
        // A new popup is created on every call, and the field keeps only the latest one, which is
        // the one the button handlers dismiss.
        popupWindow = new PopupWindow(this.view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,true);
		if(num ==4){
			popupWindow.setAnimationStyle(R.style.ApplyShopPhoto); 
		}else{
			popupWindow.setAnimationStyle(R.style.ThemeActivity2);
		}
		popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // 背景透明
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int screenWidth = view.getMeasuredWidth();
        int screenHeight = view.getMeasuredHeight();
        int[] location = new int[2];    
        parent.getLocationOnScreen(location);
        // Example: if the parent sits at (40, 300) and shopPhoto_sample1 is 120 pixels tall, the
        // popup's origin is (40, 420).
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0],location[1]+shopPhoto_sample1.getHeight());
    }
	//获取相机上传或相册
	private OnClickListener Clistener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.item_popupwindows_camera: //照相
						photoUri = new ShopPhotoUpload(ApplyRegisteredShopPhoto_3.this).newPhoto();
						popupWindow.dismiss();
					break;
				case R.id.item_popupwindows_Photo: //本地相册
						new ShopPhotoUpload(ApplyRegisteredShopPhoto_3.this).photo();
						popupWindow.dismiss();
					break;
				case R.id.item_popupwindows_cancel: //取消
						popupWindow.dismiss();
					break;
				default:
						break;
			}
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results leave imagePathName unchanged.
		switch (requestCode) {
			case 0:  //拍照
				Log.v("shopPhoto","店铺logo 拍照-"+resultCode);
				if(resultCode == RESULT_OK){
					imagePathName = new ShopPhotoUpload(ApplyRegisteredShopPhoto_3.this).startPhotoZoom(photoUri);
				}
				break;
			case 1:  //选择照片
				Log.v("shopPhoto","店铺logo 选择照片-");
				// Besides a cancel, a gallery result with no intent or no data Uri also leaves the
				// name unchanged.
				if (resultCode == RESULT_OK && data != null) {
					Uri uri = data.getData();
					if (uri != null) {
						imagePathName = new ShopPhotoUpload(ApplyRegisteredShopPhoto_3.this).startPhotoZoom(uri);
					}
				}
				break;
			case 2:
				Log.v("shopPhoto","店铺logo 剪切后-"+resultCode);
				if (resultCode == RESULT_OK && data != null) {
					// code still holds the slot that was tapped before the chooser opened, so the
					// new image goes to that slot.
					setBimt();
				}
				break;
			default:
					break;
		}
	}
	/**
	 * 显示并上传图片
	 */
	private void setBimt(){
		try {
			// The directory is fixed under external storage, and imagePathName is appended
			// directly, so it must be a bare file name. An empty name skips everything, including
			// the toast.
			String imageDir = Environment.getExternalStorageDirectory() + "/Android/data/com.daldetor.gongxiao/htdzmImg/";   //图片路径
			if(!imagePathName.equals("")){
				File file = new File(imageDir+imagePathName);
				// If the saved file is gone, a toast is shown instead, and the slot image and its
				// stored name stay as they were. One Toast instance is reused so repeated misses
				// replace the text instead of stacking.
				if(file.exists()){
					FileInputStream in = new FileInputStream(imageDir+imagePathName);
					Bitmap bitmap;
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					bitmap = ShopPhotoUpload.createFramedPhoto(150,150,bitmap,0f);
					// Recording the name here is what lets saveRemoves persist the photo. The
					// upload is given the full path, directory plus name.
					if(code == 1){
						shopPhoto_01.setImageBitmap(bitmap);
						shopPhoto_01Name = imagePathName;
						new ShopPhotoUpload(ApplyRegisteredShopPhoto_3.this).photoUpload(imageDir+imagePathName);
					}
					if(code == 2){
						shopPhoto_02.setImageBitmap(bitmap);
						shopPhoto_02Name = imagePathName;
						new ShopPhotoUpload(ApplyRegisteredShopPhoto_3.this).photoUpload(imageDir+imagePathName);
					}
					if(code == 3){
						shopPhoto_03.setImageBitmap(bitmap);
						shopPhoto_03Name = imagePathName;
						new ShopPhotoUpload(ApplyRegisteredShopPhoto_3.this).photoUpload(imageDir+imagePathName);
					}
					if(code == 4){
						shopPhoto_04.setImageBitmap(bitmap);
						shopPhoto_04Name = imagePathName;
						new ShopPhotoUpload(ApplyRegisteredShopPhoto_3.this).photoUpload(imageDir+imagePathName);
					}
				}else{
					String ss = "提示：保存的照片已清除！";
					if(toast == null){
						toast = Toast.makeText(ApplyRegisteredShopPhoto_3.this, ss, Toast.LENGTH_LONG);
					}else{
						toast.setText(ss);
						toast.setDuration(Toast.LENGTH_LONG);
					}
					toast.show();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Swaps the content view to R.layout.a, then detaches listeners and drops references to
		// views, popup widgets and the popup before calling super.
		setContentView(R.layout.a);
		if(apply_Bank_save_close!=null){
			apply_Bank_save_close.setOnClickListener(null);
			apply_Bank_save_close = null;
		}
		if(apply_Bank_save_save != null){
			apply_Bank_save_save.setOnClickListener(null);
			apply_Bank_save_save = null;
		}
		if(Rshop_photo_sample01!=null){
			// The sample images and the popup exist only after showWindow has built a non-4 popup,
			// hence the null checks.
			Rshop_photo_sample01.setBackgroundDrawable(null);
			Rshop_photo_sample01.setVisibility(View.VISIBLE);
			Rshop_photo_sample01 = null;
		}
		if(Rshop_photo_sample02!=null){
			Rshop_photo_sample02.setBackgroundDrawable(null);
			Rshop_photo_sample02.setVisibility(View.VISIBLE);
			Rshop_photo_sample02 = null;
		}
		if(popupWindow!=null){
			popupWindow.setBackgroundDrawable(null);
			popupWindow = null;
		}
		if(shopPhoto_backbtn!=null){
			shopPhoto_backbtn.setImageBitmap(null);
			shopPhoto_backbtn.setOnClickListener(null);
			shopPhoto_backbtn = null;
		}
		if(shopPhoto_01!=null){
			shopPhoto_01.setImageBitmap(null);
			shopPhoto_01.setOnClickListener(null);
			shopPhoto_01 = null;
		}
		if(shopPhoto_02!=null){
			shopPhoto_02.setImageBitmap(null);
			shopPhoto_02.setOnClickListener(null);
			shopPhoto_02 = null;
		}
		if(shopPhoto_03!=null){
			shopPhoto_03.setImageBitmap(null);
			shopPhoto_03.setOnClickListener(null);
			shopPhoto_03 = null;
		}
		if(shopPhoto_04!=null){
			shopPhoto_04.setImageBitmap(null);
			shopPhoto_04.setOnClickListener(null);
			shopPhoto_04 = null;
		}
		if(shopPhoto_sample1!=null){
			shopPhoto_sample1.setImageBitmap(null);
			shopPhoto_sample1.setOnClickListener(null);
			shopPhoto_sample1 = null;
		}
		if(shopPhoto_sample2!=null){
			shopPhoto_sample2.setImageBitmap(null);
			shopPhoto_sample2.setOnClickListener(null);
			shopPhoto_sample2 = null;
		}
		if(shopPhoto_returns!=null){
			shopPhoto_returns.setOnClickListener(null);
			shopPhoto_returns = null;
		}
		if(shopPhoto_next!=null){
			shopPhoto_next.setOnClickListener(null);
			shopPhoto_next = null;
		}
		// The two text fields have no listeners, so only their references are cleared.
		shopPhoto_no = null;
		shopPhoto_scope = null;
		super.onDestroy();
	}
}
