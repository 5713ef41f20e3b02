/*
 * Collects an instruction (text, deadline, executors, copied-to people, reminder and photos) and
 * posts it as JSON to the server. initView wires the rows to onClick, which opens people pickers,
 * a deadline wheel popup checked by IsToday, or the reminder/copy dialog from showDialogs. Photos
 * from the camera or gallery arrive in onActivityResult and go through getImg, which crops them to
 * 300px squares and keeps three lists aligned by index: imgListBitmap, imgNameList and
 * PhotoActivity.bitmap3. The static instance and the public people lists let other screens reach
 * this one until onDestroy clears them. On save, onClick checks the fields in order and then
 * submitInstruct sends the request.
 */
package com.daldetor.gongxiao.order;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.FileUtils;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.CustomGridView;
import com.daldetor.gongxiao.page.collarTask.PhotoActivity;
import com.daldetor.gongxiao.page.timeUtil.DataWheelView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhiLingAddActivity extends BaseActivity implements View.OnClickListener{

	private EditText et_context;
	private TextView shijian,tv_closepeople,tv_closepeopleUp,remind_delay;
	private ImageButton back;
	private DataWheelView loopViewData;
	
	
	private Button doPhotoClick,PhotoClick,cancelClick;
	private View view;
	
	private LinearLayout leaveTypeLayoutShow;
	/**
	 * Set in onCreate before initView and cleared in onDestroy only while it still points at this
	 * object.
	 */
	public static ZhiLingAddActivity instance;
	
	private int page = 1;
	private int pagecount = 1;
	private boolean over = false;
	/**
	 * Request codes that onActivityResult uses to tell the camera, gallery and crop results apart.
	 */
	private int TAKE_PICTURE=1;//拍照
	private int RESULT_LOAD_IMAGE=2;//相册
	private int CUT_PHOTO_REQUEST_CODE=3;//裁剪
	/**
	 * Entries shown by the type list popup (showWindow with num 1); each becomes a tappable row.
	 */
	private String[] leaveArray={"事假","婚假","产假","调休","病假","年休假","丧假","护理假","取消"};
	/**
	 * Sent as the "info" field: showDialogs sets "" for the plain copy option and "1" for the
	 * other two options.
	 */
	private String infos = "";
	/**
	 * Set by doPhoto before the camera starts, because the camera writes to this file and the
	 * result intent does not carry the image.
	 */
	private String imagePath;//拍照图片地址
	private String imgName;//存储图片名称
	private String imgUrlpath;//保存后图片路径
	/**
	 * Index i here matches index i in imgNameList and in PhotoActivity.bitmap3; the grid shows one
	 * tile per entry plus a trailing add tile.
	 */
	public List<Bitmap> imgListBitmap = new ArrayList<Bitmap>();
	/**
	 * Each map holds one "idname" entry, the saved file name, which submitInstruct joins into the
	 * "img" field.
	 */
	private List<Map<String, Object>> imgNameList = new ArrayList<Map<String, Object>>();
	
	private PopupWindow popupWindow;
	
	private GridAdaptero imgAdapter;//任务图片 适配器
	private CustomGridView uploadPhotoGridview;
	/**
	 * Grid column width in dp; gridInit multiplies it by the screen density to get pixels.
	 */
	private float pixel = 80;
	
	
	private Uri photoUri;
	/**
	 * Registers with AppClose and publishes the static instance before building the views, so
	 * other screens can find this one from the start.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zhi_ling_add);
		AppClose.getInstance().addActivity(this);
		instance=this;
		initView();
	}
	/**
	 * Default "0" is sent unless the reminder dialog's confirm button copies the tag of a checked
	 * radio button here.
	 */
	private String reminding_time = "0";
	/**
	 * A source of "do" renders the executor names and any other source renders the copied-to
	 * names, each joined by commas; for example, names A and B become "A,B". An empty list leaves
	 * the label as it is, and onClick has already blanked it before opening the picker.
	 */
	public void setDoPeople(String source){
		if(source.equals("do")){
		if (dopeopleList.size() != 0) {
	    	StringBuffer strb = new StringBuffer();
	    	for(int i=0;i<dopeopleList.size();i++){
	    		if(strb.length()!=0){
	    			strb.append(",");
	    		}
	    		strb.append(dopeopleList.get(i).get("name"));
	    	}
	    	tv_closepeople.setText(strb.toString());
	    }
		}else{
			if (sendpeopleList.size() != 0) {
		    	StringBuffer strb = new StringBuffer();
		    	for(int i=0;i<sendpeopleList.size();i++){
		    		if(strb.length()!=0){
		    			strb.append(",");
		    		}
		    		strb.append(sendpeopleList.get(i).get("name"));
		    	}
		    	tv_closepeopleUp.setText(strb.toString());
		    }
		}
	}

	/**
	 * Each entry is expected to carry "name" for the labels and "user_id" for the request.
	 */
	public List<Map<String, String>> dopeopleList = new ArrayList<Map<String, String>>();
	public List<Map<String, String>> sendpeopleList = new ArrayList<Map<String, String>>();
	/**
	 * Joins the executor ids, copied-to ids and image names into comma-separated strings, converts
	 * the deadline label to epoch seconds, and posts everything with Volley.
	 */
	private void submitInstruct(){
		String url = AddressData.URLhead+"?c=Instruction&a=insert_instruction";
		JSONObject object = new JSONObject();
		StringBuffer sdo = new StringBuffer();
		StringBuffer ssend = new StringBuffer();
		StringBuffer simg = new StringBuffer();
		for(int i=0;i<dopeopleList.size();i++){
			if(sdo.length()!=0){
				sdo.append(",");
			}
			sdo.append(dopeopleList.get(i).get("user_id").toString());
		}
		for(int i=0;i<sendpeopleList.size();i++){
			if(ssend.length()!=0){
				ssend.append(",");
			}
			ssend.append(sendpeopleList.get(i).get("user_id").toString());
		}
		for(int i=0;i<imgNameList.size();i++){
			if(simg.length()!=0){
				simg.append(",");
			}
			simg.append(imgNameList.get(i).get("idname").toString());
		}
		// The pattern matches the label text written by the date popup, which holds minutes but no
		// seconds.
		SimpleDateFormat myFmt2=new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date deadline = null;
		try {
			deadline = myFmt2.parse(shijian.getText().toString());
		} catch (ParseException e2) {
			e2.printStackTrace();
		}
		
		try {
			object.put("user_id", sps.getString("user_id", ""));
			object.put("instruction_con", et_context.getText().toString());
			object.put("executor", sdo.toString());
			// Date.getTime is in milliseconds and the server field takes seconds, so for example
			// 90,000 ms is sent as 90.
			object.put("by_the_time", deadline.getTime()/1000);
			object.put("reminding_time", reminding_time);
			object.put("img", simg.toString());
			object.put("copied_to", ssend.toString());
			object.put("info", infos);
			System.out.println("提交指令post:" + object);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Volley calls these listeners on the main thread, so they can show toasts and finish the
		// activity directly.
		JsonObjectRequest jor = new JsonObjectRequest(Request.Method.POST, url,
				object, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject arg0) {
						try {
							// Only errcode "0" counts as success; any other code leaves the screen
							// open without a message.
							if (arg0.getString("errcode").equals("0")) {
								Toast.makeText(ZhiLingAddActivity.this, arg0.getString("errorMessage"), Toast.LENGTH_SHORT).show();
								// Reloads whichever list fragments are currently alive so they
								// show the new instruction.
								if(ObtainFragment.instance!=null){
									ObtainFragment.instance.jsonData();
								}
								if(HadSendFragment.instance!=null){
									HadSendFragment.instance.jsonData();
								}
								if(LookBanFragment.instance!=null){
									LookBanFragment.instance.jsonData();
								}
								
								ZhiLingAddActivity.this.finish();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					// Network or server errors only show a toast; the form keeps its contents so
					// the user can save again.
					@Override
					public void onErrorResponse(VolleyError arg0) {
						arg0.printStackTrace();
						Toast.makeText(ZhiLingAddActivity.this, "请重新加载数据", Toast.LENGTH_SHORT).show();
					}
				});
		// The tag lets the shared queue cancel this request by name.
		jor.setTag("zhilingadd");
		Myapplication.getHttpQueues().add(jor);
	}
	
	/**
	 * Looks up the form views and routes the back, executor, deadline, copied-to, reminder and
	 * save clicks to this activity's onClick.
	 */
	private void initView() {
		et_context = (EditText) findViewById(R.id.et_work_context);
		RelativeLayout linear_execute = (RelativeLayout) findViewById(R.id.linear_execution);
		LinearLayout linear_closetime = (LinearLayout) findViewById(R.id.linear_closetime);
		RelativeLayout linear_sendto = (RelativeLayout) findViewById(R.id.linear_sendto);
		LinearLayout linear_remind = (LinearLayout) findViewById(R.id.linear_remind);
		TextView baocun = (TextView) findViewById(R.id.save_goal);
		uploadPhotoGridview = (CustomGridView) findViewById(R.id.leaveApply_uploadPhotoGridview);
		
		tv_closepeople = (TextView) findViewById(R.id.tv_closepeople);
		tv_closepeopleUp = (TextView) findViewById(R.id.tv_closepeopleUp);
		
		shijian = (TextView) findViewById(R.id.tv_closetime);
		remind_delay = (TextView) findViewById(R.id.remind_delay);
		back = (ImageButton) findViewById(R.id.order_back);
		back.setOnClickListener(this);
		linear_execute.setOnClickListener(this);
		linear_closetime.setOnClickListener(this);
		linear_sendto.setOnClickListener(this);
		linear_remind.setOnClickListener(this);
		baocun.setOnClickListener(this);
		
		gridInit();
	}
	
	/**
	 * Builds a fresh adapter on each call; getImg and the delete button call it again so the grid
	 * redraws after every change. Column width is 80dp times the density, for example 160px at
	 * density 2, across 4 columns.
	 */
	private void gridInit() {
		imgAdapter = new GridAdaptero(this);
		imgAdapter.setSelectedPosition(0);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		float density = dm.density;
		android.view.ViewGroup.LayoutParams params = uploadPhotoGridview
				.getLayoutParams();
		uploadPhotoGridview.setLayoutParams(params);
		uploadPhotoGridview
				.setColumnWidth((int) (pixel * density));// 设置列表项宽
		uploadPhotoGridview.setNumColumns(4); // 设置列数量
		uploadPhotoGridview.setAdapter(imgAdapter);
		uploadPhotoGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The position equal to the image count is the trailing add tile, so it opens the
				// photo source menu; other positions open PhotoActivity with that index.
				if (arg2 == imgListBitmap.size()) {
					// 判断sd卡是否存在
					String state = Environment.getExternalStorageState();
					// 如果sd卡不存在或无效提示无法使用
					if (!Environment.MEDIA_MOUNTED.equals(state)) {
						Toast.makeText(getApplicationContext(), "sdcard已拔出，不能选择照片", Toast.LENGTH_SHORT).show();
					} else {
						showWindow(arg1, 4);
						
					}
				} else {
					Intent intent = new Intent(ZhiLingAddActivity.this, PhotoActivity.class);
					intent.putExtra("ID", arg2);
					intent.putExtra("sID", 3);
					startActivity(intent);

				}
			}
		});
	}
	private String remindText;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.order_back:
				finish();
				break;
			case R.id.save_goal://保存
				// Checks run in order (content, deadline chosen, executor chosen, deadline not
				// expired); the first failure shows a toast and stops before submitInstruct.
				if("".equals(et_context.getText().toString())){
					Toast.makeText(this, "请输入指令内容", Toast.LENGTH_SHORT).show();
					break;
				}

				if((shijian.getText().toString()).contains("请选择")){
					Toast.makeText(this, "请选择截止时间", Toast.LENGTH_SHORT).show();
					break;
				}
				if(shijian.getText().toString().contains("请选择")){
					Toast.makeText(this, "请选择截止时间", Toast.LENGTH_SHORT).show();
					break;
				}	
				if("".equals(tv_closepeople.getText().toString())){
					Toast.makeText(this, "请选择执行人", Toast.LENGTH_SHORT).show();
					break;
				}
				// This text is what the date popup writes into the label when IsToday rejects the
				// picked time.
				if("对不起,您选择的时间已过期".equals(shijian.getText().toString())){
					Toast.makeText(this, "请填写正确的截止时间！", Toast.LENGTH_SHORT).show();
					break;
				}
				submitInstruct();
				
				break;
			case R.id.linear_execution:
				// Blanks the label and empties the executor list so that each visit to the picker
				// starts a new selection.
				if(tv_closepeople.getText().toString()!=null){
					tv_closepeople.setText("");
					if(dopeopleList.size()!=0){
						dopeopleList.clear();
					}
				}		
				Intent person=new Intent(this,ExecutePersionActivity.class);
				person.putExtra("source", "do");
				startActivity(person);
				break;
			case R.id.linear_closetime:
				showWindow(v, 2);
				break;
			case R.id.linear_sendto:
				// Clears the copied-to selection the same way, then lets the user pick which kind
				// of copy list to open.
				if(tv_closepeopleUp.getText().toString()!=null){
					tv_closepeopleUp.setText("");
					if(sendpeopleList.size()!=0){
						sendpeopleList.clear();
					}
				}
				
				showDialogs(2);
				break;
			case R.id.linear_remind:
				showDialogs(1);
				break;

			default:
				break;
		}
	}
	/**
	 * Shared by IsToday; its pattern requires seconds, which is why callers append ":00".
	 */
	static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	// 传入的时间格式为:	yyyy-MM-dd HH:mm:ss
	// 判断该时间是否不早于系统当前时间（精确到分钟）
	public static boolean IsToday(String day) throws ParseException {

		// Compares the parsed time with the current time field by field: year first, then day of
		// year, hour and minute, with the first field that differs deciding; seconds are ignored.
		// For example, at 10:30 a pick of 10:30 the same day gives true and 10:29 gives false. A
		// string that does not match the pattern throws ParseException.
		Calendar pre = Calendar.getInstance();
		Date predate = new Date(System.currentTimeMillis());
		pre.setTime(predate);

		Calendar cal = Calendar.getInstance();
		Date date = sdf.parse(day);
		cal.setTime(date);

		if (cal.get(Calendar.YEAR) == (pre.get(Calendar.YEAR))) {
			int diffDay = cal.get(Calendar.DAY_OF_YEAR)
					- pre.get(Calendar.DAY_OF_YEAR);
			int diffHour= cal.get(Calendar.HOUR_OF_DAY)
					- pre.get(Calendar.HOUR_OF_DAY);
			int diffMin=cal.get(Calendar.MINUTE)
					- pre.get(Calendar.MINUTE);
			// Because the earlier field decides, a pick of 09:59 on the current day at 10:30
			// returns false from the hour check without looking at the minutes.
			if (diffDay == 0){
				if(diffHour==0){
					if(diffMin>=0){
						return true;
					}else{
						return false;
					}	
				}else if(diffHour>0){
					return true;
				}else{
					return false;
				}	
			}else if(diffDay>0){
				return true;
			}else{
				return false;
			}				
			
		} else if (cal.get(Calendar.YEAR) > (pre.get(Calendar.YEAR))) {

			return true;

		}else{

			return false;
		}

		}

	// 弹出窗口：4为选择图片，1为类型列表，其余为日期选择
	private void showWindow(View parent, final int num) {

		if (num == 4) {
			view = LayoutInflater.from(this).inflate(R.layout.item_popupwindows,
					null);
			doPhotoClick  = (Button) view
					.findViewById(R.id.item_popupwindows_camerass);
			PhotoClick = (Button) view
					.findViewById(R.id.item_popupwindows_Photos);
			cancelClick = (Button) view
					.findViewById(R.id.item_popupwindows_cancels);
		} else {
			// 使用布局文件作为弹出的界面
			view = LayoutInflater.from(this).inflate(
					R.layout.officemanage_leaverapply_show, null);
			leaveTypeLayoutShow = (LinearLayout) view
					.findViewById(R.id.show_leaveTypeLayout);
			if (num ==1) {
				leaveTypeLayoutShow.setVisibility(View.VISIBLE);
				leaveTypeLayoutShow.removeAllViews();
			} else {
				loopViewData = (DataWheelView) view.findViewById(R.id.startLoopViewData);
				loopViewData.setVisibility(View.VISIBLE);
				loopViewData.setTitleName("选择日期");
			}
		}
		WindowManager windowmanager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		popupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.ThemeActivity2);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// 设置允许在外点击消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		// 在parent所在的屏幕位置显示popupwindow
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY,location[0], location[1]);
		if (num == 4) {
			// The camera button asks for the camera permission and then starts the capture through
			// doPhoto.
			doPhotoClick.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					requestCameraPermission(ZhiLingAddActivity.this);
					doPhoto();
					popupWindow.dismiss();
					
				}
			});
			PhotoClick.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The gallery pick returns a content Uri in the result data, which
					// onActivityResult reads under RESULT_LOAD_IMAGE.
					Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
					pickIntent.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					
					startActivityForResult(pickIntent, RESULT_LOAD_IMAGE);
					popupWindow.dismiss();

				}
			});
			cancelClick  .setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
		} else if(num==1) {
			// Each entry adds a text row and a 1px grey divider below it; tapping any row
			// dismisses the popup.
			for(int i=0;i<leaveArray.length;i++){
				final TextView text =new TextView(this);
				text.setText(leaveArray[i]);
				text.setTextColor(Color.parseColor("#333333"));
				text.setTextSize(20);
				text.setPadding(0, 12, 0, 12);
				LinearLayout.LayoutParams paramst=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				paramst.gravity = Gravity.CENTER;
				View vi = new View(this);
				vi.setBackgroundColor(Color.parseColor("#cccccc"));
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1);
				leaveTypeLayoutShow.addView(text,paramst);
				leaveTypeLayoutShow.addView(vi,params);
				
				text.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String textContent = text.getText().toString();
						if (textContent.equals("取消")) {
							
						} else {
							
						}
						
						popupWindow.dismiss();
						
					}
				});
			}
		}else {
			// num is copied into a final local so the listener can read it. The picked string is
			// appended with ":00" to match sdf, and the label gets either the picked time or the
			// expired marker that onClick rejects; a ParseException leaves the label unchanged.
			final int in=num;
			loopViewData.setListenerOKClick(new DataWheelView.OnListenerOKClick() {
				
				@Override
				public void selectData(String dataString) {
					if (in==2) {
						try {
							if (IsToday(dataString+":00")) {
								shijian.setText(dataString);
							}else{
								shijian.setText("对不起,您选择的时间已过期");
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
						
					}
					if (in==3) {
						try {
							if (IsToday(dataString+":00")) {
								shijian.setText(dataString);
							}else{
								shijian.setText("对不起,您选择的时间已过期");
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
						
					}
					
					popupWindow.dismiss();
				}
			});
			loopViewData.setListenerCancleClick(new DataWheelView.OnListenerCancleClick() {
				
				@Override
				public void selectDataCancle() {
					popupWindow.dismiss();
				}
			});
		}
	}
	
	// 调用系统相机拍照
	private void doPhoto() {

		try {
			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			
			String sdcardState = Environment.getExternalStorageState();
			String sdcardPathDir = Environment.getExternalStorageDirectory()
					.getPath() + "/templmg/";
			File mCurrentPhotoFile = null;
						// 判断sd卡是否存在
				if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
					File file = new File(sdcardPathDir);
					if (!file.exists()) {
						file.mkdirs();
					}
					imagePath = sdcardPathDir + System.currentTimeMillis() + ".JPEG";

					mCurrentPhotoFile = new File(imagePath);
				}
				if (mCurrentPhotoFile != null) {
					mCurrentPhotoFile.getPath();
					photoUri = Uri.fromFile(mCurrentPhotoFile);
					openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
					startActivityForResult(openCameraIntent, TAKE_PICTURE);
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Results whose code is not RESULT_OK are ignored. A camera result is decoded from imagePath,
	 * and a gallery result is loaded through the ContentResolver; both go to getImg.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		
	 if (requestCode == TAKE_PICTURE
			&& resultCode == RESULT_OK) {
		 Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
		 getImg(bitmap);
	}   
		
		if (requestCode == RESULT_LOAD_IMAGE
				&& resultCode == RESULT_OK
				&& null != data) {
			Uri selectedImage = data.getData();
			ContentResolver cr = this.getContentResolver();
			try {
				Bitmap bitmap = MediaStore.Images.Media.getBitmap(cr, selectedImage);
				getImg(bitmap);
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}   
	 if (requestCode == CUT_PHOTO_REQUEST_CODE
				&& resultCode == RESULT_OK
				&& null != data) {
			// A crop result carries its bitmap in the "data" extra because the crop intent sets
			// return-data.
			Bundle extras = data.getExtras();
			Bitmap bm = (Bitmap) extras.getParcelable("data");// 提取bitmap
		}   
	}
	
	/**
	 * A null bitmap is skipped. Otherwise the photo is cropped to a 300px square, appended at the
	 * same index to PhotoActivity.bitmap3 and imgListBitmap, saved through FileUtils under a
	 * second-resolution timestamp plus "menu.jpg", recorded in imgNameList, shown by rebuilding
	 * the grid, and then uploaded from the saved path under "patrolShop".
	 */
	private  void getImg(Bitmap photo){
		if (photo != null) {
			final int  photo_width=300;
			  imgName=new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			  imgName=imgName+"menu";
			  int pw=photo.getWidth();
			  int ph=photo.getHeight();
				double ss=0;
				  double ss2=0;
				 if(pw>ph){
						 if(ph>photo_width){
						ss=(double)photo_width/ph;
						ss2=(double)photo_width/pw;
						}else if(pw>photo_width){
						ss=(double)photo_width/pw;
						}
						}else{
						if(pw>photo_width){
						ss=(double)photo_width/pw;
						ss2=(double)photo_width/ph;
						}else if(ph>photo_width){
						ss=(double)photo_width/ph;

						}
					}
			  //压缩至300
				Bitmap  bt =  centerSquareScaleBitmap(photo,photo_width);
				PhotoActivity.bitmap3.add (bt);
				imgListBitmap.add(bt);
			imgUrlpath=FileUtils.saveFile(this,imgName+".jpg", bt);
			Map<String, Object> map=new HashMap<String, Object>();
			map.put("idname", imgName+".jpg");
			imgNameList.add(map);
			gridInit();

			upLoadService(this, imgUrlpath,"patrolShop");
		}
	}
	/**
	 * 缩放图片(最小边编为固定值)并截取正中间的正方形
	 */
	public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength)
	{
		if(null == bitmap || edgeLength <= 0)
		{
			return  null;
		}
		Bitmap result = bitmap;
		int widthOrg = bitmap.getWidth();
		int heightOrg = bitmap.getHeight();
		if(widthOrg > edgeLength && heightOrg > edgeLength)
		{
			//压缩到一个最小长度是edgeLength的bitmap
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
			//从图中截取正中间的正方形部分。
			int xTopLeft = (scaledWidth - edgeLength) / 2;
			int yTopLeft = (scaledHeight - edgeLength) / 2;
			try{
				result = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft, edgeLength, edgeLength);
				// Frees only the intermediate scaled bitmap, and only when createBitmap returned a
				// new object; the caller's bitmap is never recycled here.
				if(result!=scaledBitmap){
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
	 * Requests a 2:3 crop with a 240x320 output returned inline under CUT_PHOTO_REQUEST_CODE. The
	 * name uses "hh", a 12-hour clock, unlike the 24-hour "HH" in getImg.
	 */
	private void startPhotoZoom(Uri uri) {
		imgName=new SimpleDateFormat("yyyyMMddhhmmss").format(new Date());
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

	@SuppressLint("InflateParams")
	public class GridAdaptero extends BaseAdapter {
		private LayoutInflater listContainer;
		public boolean isShape() {
			return isShape;
		}
		public void setShape(boolean isShape) {
			this.isShape = isShape;
		}
		private boolean isShape;
		public GridAdaptero(Context context) {
			listContainer = LayoutInflater.from(context);
		}
		public int getCount() {
			return imgListBitmap.size() + 1;
		}
		public Object getItem(int arg0) {
			return null;
		}
		public long getItemId(int arg0) {
			return 0;
		}
		private int selectedPosition = -1;
		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}
		public int getSelectedPosition() {
			return selectedPosition;
		}
		/**
		 * Reuses rows through the ViewHoldero stored as the view tag. The last position shows the
		 * add icon and hides the delete button, while every other position shows its bitmap.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final int sign=position;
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
				holder.imageo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_add_pic));
				holder.bto.setVisibility(View.GONE);
			} else {
				holder.imageo.setImageBitmap(imgListBitmap.get(position));
				
				// Removes the same index from bitmap3, imgListBitmap and imgNameList so the three
				// stay aligned, recycles the bitmap first, then rebuilds the grid.
				holder.bto.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						PhotoActivity.bitmap3.remove(sign);
						imgListBitmap.get(sign).recycle();
						imgListBitmap.remove(sign);
						imgNameList.remove(sign);
						gridInit();
					}
				});
		
			}
			return convertView;
		}
	}

	/**
	 * Caches the image and delete button of one grid row so getView skips findViewById on reused
	 * rows.
	 */
	public class ViewHoldero {
		public Button bto;
		public ImageView imageo;
	}
	
	/**
	 * t of 1 shows only the reminder radio group; any other value shows only the three copy
	 * options. The plain option opens the picker with "send" and sets infos to "", and the other
	 * two use "jingxiao01" and "jingxiao02" with infos "1".
	 */
	private void showDialogs(int t) {
	

		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		// 设置窗口的内容页面
		window.setContentView(R.layout.dialog_misson_remind);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		final RadioGroup group=(RadioGroup) window.findViewById(R.id.group);
		final LinearLayout layout01 = (LinearLayout) window.findViewById(R.id.zhiling_layout01);
		final LinearLayout layout02 = (LinearLayout) window.findViewById(R.id.zhiling_layout02);
		TextView sure = (TextView) window.findViewById(R.id.dialog_sure);
		TextView cancle = (TextView) window.findViewById(R.id.dialog_cancle);
		TextView tv01 = (TextView) window.findViewById(R.id.zhiling_tv01);
		TextView tv02 = (TextView) window.findViewById(R.id.zhiling_tv02);
		TextView tv03 = (TextView) window.findViewById(R.id.zhiling_tv03);
		if(t ==1){
			layout02.setVisibility(View.GONE);
		}else{
			layout01.setVisibility(View.GONE);
		}
		tv01.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent sendto=new Intent(ZhiLingAddActivity.this,ExecutePersionActivity.class);
				sendto.putExtra("source", "send");
				startActivity(sendto);
				infos = "";
				dialog.cancel();
			}
		});
		
		tv02.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent sendto=new Intent(ZhiLingAddActivity.this,ExecutePersionActivity.class);
				sendto.putExtra("source", "jingxiao01");
				startActivity(sendto);
				infos = "1";
				dialog.cancel();
			}
		});
		
		tv03.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent sendto=new Intent(ZhiLingAddActivity.this,ExecutePersionActivity.class);
				sendto.putExtra("source", "jingxiao02");
				startActivity(sendto);
				infos = "1";
				dialog.cancel();
			}
		});
		
		sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// Scans every radio button and keeps the text and tag of a checked one; the tag
				// becomes reminding_time for submitInstruct and the text is shown in the reminder
				// label.
				for(int i=0;i<group.getChildCount();i++){
					RadioButton checkbtn= ((RadioButton)group.getChildAt(i));
					 if(checkbtn.isChecked()){
						 remindText=checkbtn.getText().toString();
						 reminding_time=checkbtn.getTag().toString();
					 }
				}
				remind_delay.setText(remindText);
				dialog.cancel();
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
	}
	/**
	 * Detaches listeners, empties and drops the image lists and view references, closes an open
	 * PhotoActivity and swaps in another layout. The static instance is cleared only if it still
	 * points here, so a newer instance stays reachable.
	 */
	@Override
	protected void onDestroy() {
		
		back.setOnClickListener(null);
		imgListBitmap.clear();
		imgNameList.clear();
		uploadPhotoGridview.setAdapter(null);
		if(doPhotoClick!=null){
			doPhotoClick.setOnClickListener(null);
			PhotoClick.setOnClickListener(null);
			cancelClick.setOnClickListener(null);
		}
		if(PhotoActivity.instance!=null) PhotoActivity.instance.close();

		tv_closepeopleUp=null;
		tv_closepeople=null;
		imgNameList=null;
		imgAdapter=null;
		uploadPhotoGridview=null;
		doPhotoClick=null;
		PhotoClick=null;
		cancelClick=null;
		loopViewData=null;
		back=null;
		setContentView(R.layout.a);
		if(instance==this){
			instance=null;
		}
		super.onDestroy();
	}
	
}
