/*
 * Lets the user add or edit one preparation step of a goods or recipe item and posts it to the
 * server. onCreate reads the caller's extras, and initView binds the views and pre-fills them when
 * a usable accessories_id arrives; that same condition also switches submitData from the add
 * endpoint to the update endpoint. A picture comes from the camera (doPhoto) or the gallery
 * through the popup and returns in onActivityResult. getImg crops it to a 300-pixel square, saves
 * it, uploads it and records its file name in imgNameList. On submit, onClick validates the
 * fields, submitData posts JSON through the shared Volley queue, and on success the calling screen
 * is told to refresh before this one closes.
 */
package com.daldetor.gongxiao.page.addgood;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.FileUtils;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.caipu.CaiPuCreateActivity;
import com.daldetor.gongxiao.page.collarTask.PhotoActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that owns every click on its views through the single onClick switch; image names, the
 * chosen picture path and the edit-mode id are kept in fields and shared across the dialog, the
 * popup, onActivityResult and submitData.
 */
@SuppressLint("SimpleDateFormat") 
public class GoodsZuofaAddActivity extends BaseActivity implements OnClickListener{
	/** 步骤封面*/
	private ImageView add_fengmian;
	/** 制作时间*/
	private TextView good_zhizuoshijian;
	/** 制作方法*/
	private EditText editContent2;
	/** 制作时间*/
	private String reminding_time = "0";
	/** 输入字符显示数字*/
	private TextView editNum2;
	/** 选择图片弹窗按钮*/
	private Button cancelClick, doPhotoClick, PhotoClick;
	/** 图片请求码*/
	private int TAKE_PICTURE = 1,RESULT_LOAD_IMAGE = 2,CUT_PHOTO_REQUEST_CODE = 3;
	/** 标记上一个页面的数据*/
	private String stringExtraid,img,goods_con,price,making_time,makingTimeText,goodOrcaipu,daiBianji,accessories_id;
	/** 图片名称与路径*/
	private String imgName,imgUrlpath,imagePath;
	/** 已选图片*/
	public List<Bitmap> imgListBitmap = new ArrayList<Bitmap>();
	/**
	 * One map per picture taken or picked, each holding only the key "idname" with the saved file
	 * name; submitData joins these names with commas.
	 */
	private List<Map<String, Object>> imgNameList = new ArrayList<Map<String,Object>>();
	/**
	 * Created again on each call to showChoicePicWindow; the button listeners dismiss whichever
	 * instance is current.
	 */
	private PopupWindow popupWindow;
	/**
	 * File URI handed to the camera as EXTRA_OUTPUT, so the camera writes the full image there
	 * instead of returning it in the result Intent.
	 */
	private Uri photoUri;
	private View view;
	/** 主配料，配方ID*/
	private String zhupeideID = ""; 
	/** 主原料名*/
	private EditText goods_cailiao_name;
	/** 主原料用量*/
	private EditText goods_cailiao_num; 
	/** 人工费用*/
	private EditText goods_cailiao_rengongfeiyong;
	/** 主原料价格*/
	private EditText goods_cailiao_price; 
	
	@Override
	protected void onCreate(Bundle arg0) {
		// The window feature must be requested before setContentView, otherwise the framework
		// rejects the request.
		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_goods_addzuofa);
		// Registers this screen with AppClose so it can be closed together with the others it
		// holds.
		AppClose.getInstance().addActivity(this);
		// good_ID is later sent as link_id, and price fills the labour-cost field, whose value is
		// then sent back as price.
		stringExtraid=getIntent().getStringExtra("good_ID");
		accessories_id=getIntent().getStringExtra("accessories_id");
		img=getIntent().getStringExtra("img");
		goods_con=getIntent().getStringExtra("goods_con");
		price=getIntent().getStringExtra("price");
		making_time=getIntent().getStringExtra("making_time");
		goodOrcaipu=getIntent().getStringExtra("goodOrcaipu");
		daiBianji=getIntent().getStringExtra("daibianji");
		initView();
	}

	private void initView() {
		LinearLayout layout=(LinearLayout) findViewById(R.id.linear_top);
		editContent2 = (EditText) findViewById(R.id.patrolshop_managedailyedit_editContent2);
		editNum2 = (TextView) findViewById(R.id.patrolshop_managedailyedit_editNum2);
		ImageButton fanhui = (ImageButton) findViewById(R.id.order_back);
		TextView submit_go = (TextView) findViewById(R.id.order_submit);
		LinearLayout addgood_fengmian = (LinearLayout) findViewById(R.id.addgood_fengmian);
		add_fengmian = (ImageView) findViewById(R.id.add_fengmian);
		LinearLayout goodedit_times = (LinearLayout) findViewById(R.id.goodedit_times);
		good_zhizuoshijian=(TextView) findViewById(R.id.good_zhizuoshijian);
		goods_cailiao_name=(EditText) findViewById(R.id.goods_cailiao_name);
		goods_cailiao_num=(EditText) findViewById(R.id.goods_cailiao_num);
		goods_cailiao_price=(EditText) findViewById(R.id.goods_cailiao_price);
		goods_cailiao_rengongfeiyong=(EditText) findViewById(R.id.goods_cailiao_rengongfeiyong);
		goodedit_times.setOnClickListener(this);
		addgood_fengmian.setOnClickListener(this);
		fanhui.setOnClickListener(this);
		submit_go.setOnClickListener(this);
		/*输入制作说明*/
		editContent2.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 1000) {
					// Editing the Editable here calls afterTextChanged again. Everything past the
					// first 1000 characters is removed at once, so the nested call finds no excess.
					s.delete(1000, s.length());
				}
				// The counter always shows the length after trimming; pasting 1200 characters
				// leaves 1000 and shows "1000/1000".
				editNum2.setText(s.length()+"/1000");
			}
		});
		// Edit mode is recognised only when accessories_id is non-null, non-empty and not the
		// literal text "null"; submitData and onClick repeat the same test. In add mode zhupeideID
		// stays "", so goods_id is posted empty.
		if (accessories_id!=null&&!accessories_id.equals("")&&!accessories_id.equals("null")) {
			zhupeideID=accessories_id;
			// Only the cover, description, time and labour cost are pre-filled; the material name
			// and amount fields start empty even in edit mode.
			Glide.with(this).load(img).into(add_fengmian);
			editContent2.setText(goods_con);
			good_zhizuoshijian.setText(making_time);
			goods_cailiao_rengongfeiyong.setText(price);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_back:
			finish();
			break;
       /*添加步骤图片*/
		case R.id.addgood_fengmian:
			// 4 is the only value showChoicePicWindow acts on; it inflates the popup and wires its
			// buttons only for that value.
			showChoicePicWindow(v, 4);
			break;
           /*制作时间*/
		case R.id.goodedit_times:
			showZhiZuoDialog();
			break;
		case R.id.order_submit:
			// Checks run in order, and only the first failure is shown. imgNameList grows by one entry
			// for each picture taken or picked.
			if(imgNameList.size()<=0&&(accessories_id==null||accessories_id.equals("")||accessories_id.equals("null")||img==null||img.equals(""))){
				Toast.makeText(this, "步骤封面不能为空", Toast.LENGTH_SHORT).show();
			}else if("".equals(goods_cailiao_rengongfeiyong.getText().toString())){
				Toast.makeText(this, "人工费用不能为空", Toast.LENGTH_SHORT).show();
			}else if("".equals(good_zhizuoshijian.getText().toString())){
				Toast.makeText(this, "步骤时间不能为空", Toast.LENGTH_SHORT).show();
			}else if ("".equals(editContent2.getText().toString())) {
				Toast.makeText(this, "制作方法不能为空", Toast.LENGTH_SHORT).show();
			}else{
				submitData();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 制作时间
	 */
	private void showZhiZuoDialog() {
		// The dialog is shown before its window content is replaced, so the custom layout takes
		// the place of the default AlertDialog content.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
    	Window window = dialog.getWindow();
    	window.setContentView(R.layout.activity_goods_dialog_goodmake_time);
    	window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    	final RadioGroup group = (RadioGroup)window.findViewById(R.id.group);
        TextView sure=(TextView) window.findViewById(R.id.dialog_sure);
        TextView cancle=(TextView) window.findViewById(R.id.dialog_cancle);
        sure.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// Every child of the group is cast to RadioButton. If several are checked,
						// the last one wins. If none is checked, makingTimeText keeps its previous value,
						// which starts as null.
						for (int i = 0; i < group.getChildCount(); i++) {
							RadioButton checkbtn = (RadioButton)group.getChildAt(i);
							if(checkbtn.isChecked()){
								makingTimeText=checkbtn.getText().toString();
								// Each checked button needs a tag in the layout, since
								// getTag().toString() is called on it; the visible text goes to
								// the time field and is what submitData sends.
								reminding_time=checkbtn.getTag().toString();
							}
						}
						good_zhizuoshijian.setText(makingTimeText);
						dialog.cancel();
					}
		});
        /*取消*/
        cancle.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dialog.cancel();
					}
		});
	}
	/**
	 * 提交数据
	 */
	private void submitData() {
		// Edit mode posts to material_update, otherwise to material_add; both URLs share the
		// AddressData.URLhead prefix.
		String url = null;
		if (accessories_id!=null&&!accessories_id.equals("")&&!accessories_id.equals("null")) {
			url=AddressData.URLhead+"?c=goods&a=material_update";
		}else{
			url=AddressData.URLhead+"?c=goods&a=material_add";
		}
		// Builds a comma-separated list of saved names; two pictures give "a.jpg,b.jpg", and no
		// pictures give "".
		StringBuilder stimg = new StringBuilder();  
		if (imgNameList.size()!=0) {
			for (int i = 0; i < imgNameList.size(); i++) {
				if(i!=0){
					stimg.append(",");
				}
				stimg.append( imgNameList.get(i).get("idname"));
			}
		}
		JSONObject jo=new JSONObject();
		try {
			// A JSONException is only printed; the request is still sent with whatever fields were
			// put before the failure.
			jo.put("type", "3");
			jo.put("goods_id", zhupeideID);
			jo.put("name", goods_cailiao_name.getText().toString());
			jo.put("num", goods_cailiao_num.getText().toString());
			jo.put("price", goods_cailiao_rengongfeiyong.getText().toString());
			jo.put("link_id", stringExtraid);
			jo.put("goods_con", editContent2.getText().toString());
			jo.put("making_time", good_zhizuoshijian.getText().toString());
			if (accessories_id!=null&&!accessories_id.equals("")&&!accessories_id.equals("null")) {
				jo.put("accessories_id", accessories_id);
				if (!"".equals(stimg.toString())&&!stimg.toString().equals("null")&&stimg.toString()!=null) {
					jo.put("img", stimg.toString());
				}else{
					// No new picture in edit mode keeps the last 22 characters of the caller's
					// img, the same length as the names getImg builds: 14 date digits plus "menu"
					// plus ".jpg".
					jo.put("img", img.substring(img.length()-22));
				}
			}else{
				// In add mode the onClick checks guarantee at least one name here.
				jo.put("img", stimg.toString());
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		System.out.println("-----------添加工艺object数据:"+jo);
		// The response is read on the main thread, so the toasts and finish() can run directly in
		// the listener.
		JsonObjectRequest request=new JsonObjectRequest(Request.Method.POST, url, jo, new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject arg0) {
				try {
					// getString throws when errcode or errorMessage is missing; that case is
					// caught below and only printed, so no toast appears and the screen stays
					// open.
					if (arg0.getString("errcode").equals("0")) {
						System.out.println("-----------返回的信息:"+arg0.getString("errorMessage"));
						Toast.makeText(GoodsZuofaAddActivity.this, arg0.getString("errorMessage"), Toast.LENGTH_SHORT).show();
						// goodOrcaipu is checked before daiBianji. The chosen screen is told only if its
						// static instance is still set. Any errcode other than "0" only shows the
						// server's message.
						if ("caipu".equals(goodOrcaipu)) {
							if (CaiPuCreateActivity.instance != null) CaiPuCreateActivity.instance.setChangeData();
						}else if ("bj".equals(daiBianji)) {
							if (GoodsEditDaiBianActivity.instance != null) GoodsEditDaiBianActivity.instance.setChangeData();
						}else{
							if (GoodsEditActivity.instance != null) GoodsEditActivity.instance.setChangeData();
						}
						finish();
					}else{
						// optString falls back to a default message when the server sends no
						// errorMessage.
						Toast.makeText(GoodsZuofaAddActivity.this, arg0.optString("errorMessage", "数据请求失败"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError arg0) {
				// Network or HTTP failures arrive here, never in onResponse, and leave the screen
				// open so the user can retry.
				arg0.printStackTrace();
				Toast.makeText(GoodsZuofaAddActivity.this, "数据请求失败", Toast.LENGTH_SHORT).show();
			}
		});
		// The tag lets the shared queue cancel this request by name.
		request.setTag("submitData221");
		Myapplication.getHttpQueues().add(request);
	}
	/**
	 * 图片上传
	 * @param parent
	 * @param num
	 */
	@SuppressWarnings("deprecation")
	private void showChoicePicWindow(final View parent,int num){
		if (num==4) {
			// view is a field, so the listeners below and onDestroy reach the buttons inflated
			// here.
			view = LayoutInflater.from(this).inflate(R.layout.item_popupwindows, null);
			doPhotoClick = (Button) view.findViewById(R.id.item_popupwindows_camerass);
			PhotoClick = (Button) view.findViewById(R.id.item_popupwindows_Photos);
			cancelClick = (Button) view.findViewById(R.id.item_popupwindows_cancels);
			LinearLayout linear_photo=(LinearLayout) view.findViewById(R.id.linear_photo);
			linear_photo.setVisibility(View.VISIBLE);
		}
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.ThemeActivity2);// 动画效果
		popupWindow.setFocusable(true);// 可获取焦点
		popupWindow.setOutsideTouchable(true);// 设置可触摸弹出框以外区域
		// A background drawable is needed for the back key and outside taps to dismiss the popup
		// on older platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());// 使点击返回键popupWindow消失
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		// With Gravity.BOTTOM the offsets are taken from the bottom edge of the window, using the
		// screen position of the tapped view.
		popupWindow.showAtLocation(parent, Gravity.BOTTOM,	location[0], location[1]);
		if(num==4){
			doPhotoClick.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					doPhoto();
					popupWindow.dismiss();
				}
			});
			PhotoClick.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The gallery result comes back under RESULT_LOAD_IMAGE with the picked
					// content URI in the Intent's data.
					Intent i = new Intent(Intent.ACTION_PICK,null);
	                i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
	                startActivityForResult(i, RESULT_LOAD_IMAGE);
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
	 * 拍照
	 */
	private void doPhoto() {
	    try {
	        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	        String sdcardState = Environment.getExternalStorageState();
	        // Pictures go to a templmg folder on external storage, named by the current time in
	        // milliseconds, e.g. "1700000000000.JPEG".
	        String sdcardPathDir = Environment.getExternalStorageDirectory().getPath() +"/templmg/";
	        File file = null;
	        // If external storage is not mounted, file stays null and the camera is never started,
	        // so nothing happens on tap.
	        if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
	            File fileDir = new File(sdcardPathDir);
	            if (!fileDir.exists())  
	                fileDir.mkdirs();  
	            // imagePath is kept in a field because onActivityResult decodes the photo from
	            // this same path after the camera returns.
	            imagePath=sdcardPathDir+System.currentTimeMillis()+".JPEG";
	            file= new File(imagePath);
	        }
	        if (file !=null) {
	        	file.getPath();
	            photoUri = Uri.fromFile(file);
	            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);  
	            startActivityForResult(openCameraIntent, TAKE_PICTURE);	
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	@SuppressLint("NewApi") 
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1) 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The three request codes differ, so at most one of these blocks runs for a given result;
		// a cancelled pick or capture (resultCode not RESULT_OK) does nothing.
		if (requestCode==TAKE_PICTURE&&resultCode==RESULT_OK) {
			Bitmap bitmap=BitmapFactory.decodeFile(imagePath);
			getImg(bitmap);
		}
		if (requestCode==RESULT_LOAD_IMAGE && resultCode==RESULT_OK && null != data) {
			Uri selectedImage = data.getData();
			ContentResolver cr = this.getContentResolver();
            Bitmap bitmap;
			try {
				// Read or missing-file errors are only printed, so getImg is not called and no
				// picture is added.
				bitmap = MediaStore.Images.Media.getBitmap(cr, selectedImage);
				getImg(bitmap);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The crop activity started by startPhotoZoom returns its bitmap in the extras under
		// "data".
		if (requestCode == CUT_PHOTO_REQUEST_CODE && resultCode == RESULT_OK && null != data) {
			 Bitmap bmpout = (Bitmap) data.getExtras().getParcelable("data");
		}
	}
	private void getImg(Bitmap photo) {
		if (photo != null) {
			// "HH" is the 24-hour clock. The name is the time to the second plus "menu".
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			Date date = new Date();
			imgName = dateFormat.format(date);
			imgName = imgName + "menu";
			int wh = 300;
			double scaleW = 0;// 宽高缩放比
			double scaleH = 0;
			int pw = photo.getWidth();
			int ph = photo.getHeight();
			// 计算图片宽高缩放比
			if (pw > ph) {
				if (ph > wh) {
					scaleW = (double) wh / ph;
					scaleH = (double) wh / pw;
				} else if (pw > wh) {
					scaleW = (double) wh / pw;
				}
			} else {
				if (pw > wh) {
					scaleW = (double) wh / pw;
					scaleH = (double) wh / ph;
				} else if (ph > wh) {
					scaleW = (double) wh / ph;
				}
			}
			// Every picture is cut to a 300-pixel square centred on the image before it is stored
			// anywhere.
			Bitmap bt = centerSquareScaleBitmap(photo, 300);
			// The square is added to PhotoActivity's static bitmap3 list as well as to this
			// screen's own list.
			PhotoActivity.bitmap3.add(bt);
			imgListBitmap.add(bt);
			// The saved path is what gets uploaded and shown, while only the bare file name goes
			// into imgNameList for submitData.
			imgUrlpath = FileUtils.saveFile(this,imgName + ".jpg", bt);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("idname", imgName + ".jpg");
			imgNameList.add(map);
			upLoadService(this, imgUrlpath, "goods_up");
			Glide.with(this).load(imgUrlpath).into(add_fengmian);
		}
	}
	/**
	 * Scales the bitmap so its shorter side equals edgeLength, then crops the centred square; if
	 * either side is already at or below edgeLength the input is returned unchanged, e.g. 1000x200
	 * comes back as is.
	 */
	public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength)  
    {  
        // Returns null for a null bitmap, a non-positive edge or any failure while scaling or
        // cropping.
        if(null == bitmap || edgeLength <= 0)    
            return null;  
        Bitmap result = bitmap;  
        int widthOrg = bitmap.getWidth();  
        int heightOrg = bitmap.getHeight();  
     // 压缩到一个最小长度是edgeLength的bitmap  
        if(widthOrg > edgeLength && heightOrg > edgeLength)  
        {  
            // Integer arithmetic truncates: 800x600 at 300 gives 300*800/600 = 400, so the bitmap
            // is scaled to 400x300; 1000x700 gives 428.
            int longerEdge = edgeLength * Math.max(widthOrg, heightOrg) / Math.min(widthOrg, heightOrg);  
            int scaledWidth = widthOrg > heightOrg ? longerEdge : edgeLength;  
            int scaledHeight = widthOrg > heightOrg ? edgeLength : longerEdge;  
            Bitmap scaledBitmap;  
          try{  
               scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);  
               }  
          catch(Exception e){  
          return null;  
            }  
      
            //  从图中截取正中间的正方形部分。  
            int xTopLeft = (scaledWidth - edgeLength) / 2;  
            int yTopLeft = (scaledHeight - edgeLength) / 2;  
      
            try{  
                result = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft, edgeLength, edgeLength);  
                // The intermediate bitmap is released once the square has been copied out, unless
                // the crop returned that same bitmap.
                if (result != scaledBitmap) {
                    scaledBitmap.recycle();  
                }
            }  
            catch(Exception e){  
                return null;  
            }  
        }  
      
        return result;  
      
    }
	/**
	 * Asks a crop activity for a 1:1 crop of 320x320 pixels returned inline, with a name ending in
	 * "shop"; the result arrives under CUT_PHOTO_REQUEST_CODE.
	 */
	private void startPhotoZoom(Uri uri) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new Date();
		imgName = dateFormat.format(date);
		imgName = imgName + "shop";
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("scale", true);
		intent.putExtra("noFaceDetection", false);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CUT_PHOTO_REQUEST_CODE);
	}
	@Override
	protected void onDestroy() {
		// The three popup buttons are assigned together, so a non-null doPhotoClick means all
		// three exist and their listeners can be cleared.
		if (doPhotoClick!=null) {
			doPhotoClick.setOnClickListener(null);
			PhotoClick.setOnClickListener(null);
			cancelClick.setOnClickListener(null);
		}
		setContentView(R.layout.a);
		super.onDestroy();
	}
}
