/*
 * Activity where an approver records an agree/disagree verdict and a comment on one record. The
 * "source" extra selects the kind: a field-attendance check ("外勤") or a shop inspection ("巡店" /
 * "巡店_经销商"). onCreate reads the extras, wires the views in init, then starts Baidu location, whose
 * listener stores the address and posts to mHandler to show it. For shop inspections, camera
 * photos are cropped to a 300-pixel square and kept in three parallel lists that the photo grid
 * reads. submitComment posts JSON to one of two endpoints through the shared Volley queue and, on
 * errcode "0", refreshes the previous page through its static instance and finishes.
 */
package com.daldetor.gongxiao.page.usercenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.FileUtils;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.CustomGridView;
import com.daldetor.gongxiao.page.collarTask.PhotoActivity;
import com.daldetor.gongxiao.page.patrolShopManage.OfficeLookmyexamine;
import com.daldetor.gongxiao.page.patrolShopManage.PatrolShopManageDetails;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//分销管理。添加审批意见的页面。
@SuppressWarnings("deprecation")
public class Distribution_NewTeam_leadComment extends BaseActivity {

	private TextView leadcomment_address, leadcomment_time, leadcomment_lockmy,
			leadcomment_submit;
	private EditText leadcomment_content; // 审批意见
	private RadioButton leadcomment_resultYes, leadcomment_resultNo; // 审批结果
	/**
	 * init and submitComment both call source.equals(...) with no null check, so the launching
	 * Intent has to supply "source".
	 */
	private String id, s_user_id, source, shop_user_id; //id:记录id s_user_id：经销商 userid
	/**
	 * Written by the location callback and read by mHandler, which copies it into
	 * leadcomment_address.
	 */
	private String address; //当前实时定位
	private ImageButton leadcomment_back; // 返回按钮
	//本类实例
	public static Distribution_NewTeam_leadComment instance;
	//百度位置请求
	private LocationClient mLocClient; 
	/**
	 * Created with the activity so it can be registered in startLocation; onDestroy sets it to
	 * null after stopping the client.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ucnew_team_leadcomment);
		AppClose.getInstance().addActivity(this);
		// The static reference lets other pages reach the open screen; onDestroy clears it only
		// while it still points at this activity.
		instance = this;
		Intent in = getIntent();
		id = in.getStringExtra("id");
		s_user_id = in.getStringExtra("s_user_id"); //在地图上锁定 经销商 用
		source = in.getStringExtra("source"); // 用来区分  外勤;巡店
		shop_user_id = in.getStringExtra("shop_user_id");
		init();
		// Location starts after init because the callback path ends in
		// leadcomment_address.setText, which needs the view to be bound.
		startLocation();
	}
	
    //启动实时定位
	private void startLocation() {
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setIsNeedAddress(true);  // 设置是否需要地址信息，默认为无地址
		// Request a fix every 1000 ms until onReceiveLocation stops the client.
		option.setScanSpan(1000);   // 设置发起定位请求的间隔时间
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	//设置【实时定位】的值
	public void teamLeadCommentAddress(String loctionName, double mCurrentLat,double mCurrentLon) {
		// 显示当前位置
		leadcomment_address.setText(loctionName);
	}
    
   //地图定位回调
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}
			System.out.println(">自动定位>>>>>>>>>");
			System.out.println(location.getAddrStr() + ">>.33..>>");
			address = location.getAddrStr();
			// The view is updated through mHandler rather than here; that Handler is built during
			// activity construction, so handleMessage runs on the main thread's Looper.
			mHandler.sendEmptyMessage(0);
			// Polling continues while the address is null or lacks "省"; the first address
			// containing it stops the client, and that value stays in the field.
			if (address != null && address.contains("省")) {
				System.out.println(">自动定位>>>>停止>>>>>");
				mLocClient.stop();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}

		@Override
		public void onConnectHotSpotMessage(String connectMessage, int hotSpotState) {
		}
	}
	
	//刷新UI
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			leadcomment_address.setText(address);
		};
	};

	//提交审批结果（外勤和巡店不同） 
	private void submitComment() {
		String url = null;
		JSONObject object = new JSONObject();
		try {
			// The shop-inspection body carries the user, record id, verdict, comment, current
			// address and photo names; the attendance body below sends only check_id, status and
			// comment.
			if (source.equals("巡店") || source.equals("巡店_经销商")) {
				url = AddressData.URLhead+ "?c=user&a=comment_shop_inspection";
				object.put("user_id", sps.getString("user_id", ""));
				object.put("id", id);
				if (leadcomment_resultYes.isChecked()) {
					// "1" only when the agree button is checked; any other state, including
					// neither button checked, sends "2".
					object.put("is_true", "1");
				} else {
					object.put("is_true", "2");
				}
				object.put("comment_content", leadcomment_content.getText().toString());
				object.put("comment_address", leadcomment_address.getText().toString());
				// Photo file names are joined with commas, e.g. ["a.jpg","b.jpg"] gives
				// "a.jpg,b.jpg"; with no photos the field is sent as an empty string.
				StringBuilder stimg = new StringBuilder();
				if (imgNameList.size() != 0) {
					for (int i = 0; i < imgNameList.size(); i++) {
						if (i != 0) {
							stimg.append(",");
						}
						stimg.append(imgNameList.get(i).get("idname"));
					}
				}
				object.put("img", stimg.toString());
			} else { //外勤
				url = AddressData.URLhead + "?c=user&a=update_attence_check";
				object.put("check_id", id); //提交外勤的ID
				if (leadcomment_resultYes.isChecked()) {
					object.put("check_status", "1");
				} else {
					object.put("check_status", "2");
				}
				object.put("comment_content", leadcomment_content.getText().toString());
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		System.out.println("post:" + object);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, object,
			new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					try {
						// 弹出提示
						Toast.makeText(Distribution_NewTeam_leadComment.this,
								response.getString("errorMessage"),
								Toast.LENGTH_SHORT).show();
						// The server message is toasted on every response, but the previous page
						// is refreshed and this screen closed only when errcode is "0".
						if (response.getString("errcode").equals("0")) {
							// 刷新前页
							if (source.equals("外勤")) {
								// Each source maps to the static instance of the page that opened
								// this one; a source matching none of them still finishes without
								// refreshing anything.
								OfficeLookmyexamine.instance.setChangeData(2);
							}
							if (source.equals("巡店")) {
								Distribution_NewTeamItem.instance.setChangeData();
							}
							if(source.equals("巡店_经销商")){
								Distribution_timeShopManageDetails.instance.setChangeData();
							}
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					error.printStackTrace();
					Toast.makeText(Distribution_NewTeam_leadComment.this, "请重新加载数据", Toast.LENGTH_SHORT).show();
				}
			});
		// The tag marks this request inside the application-wide queue returned by
		// Myapplication.getHttpQueues().
		request.setTag("submitCommentss");
		Myapplication.getHttpQueues().add(request);
	}

	//初始化
	private CustomGridView uploadPhotoGridview; // 照片选择框

	private void init() {
		TextView leadcomment_title = (TextView) findViewById(R.id.leadcomment_title);   // 标题
		leadcomment_lockmy = (TextView) findViewById(R.id.leadcomment_lockmy);// 地图上锁定
		leadcomment_time = (TextView) findViewById(R.id.leadcomment_time); //  审批时间
		leadcomment_address = (TextView) findViewById(R.id.leadcomment_address); // 实时定位
		leadcomment_content = (EditText) findViewById(R.id.leadcomment_content); // 审批意见
		leadcomment_resultYes = (RadioButton) findViewById(R.id.leadcomment_resultYes); // 审批结果 同意
		leadcomment_resultNo = (RadioButton) findViewById(R.id.leadcomment_resultNo); //审批结果 不同意
		leadcomment_submit = (TextView) findViewById(R.id.leadcomment_submit); //提交
		leadcomment_back = (ImageButton) findViewById(R.id.leadcomment_back); //返回
		TextView leadcomment_text = (TextView) findViewById(R.id.leadcomment_text); // 审批意见
        
		// 照片选择框
		uploadPhotoGridview = (CustomGridView) findViewById(R.id.leadcomment_uploadPhotoGridview);

		// The approval time is when the screen opened; it is only displayed, and submitComment
		// does not send it.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String st = sdf.format(new Date());
		leadcomment_time.setText(st);

		leadcomment_submit.setText("提交");
		// Attendance approvals get their own labels and hide the detail link.
		if (source.equals("外勤")) { //判断是否是外勤过来
			leadcomment_text.setText("审批意见");
			leadcomment_title.setText("我的审批");
			leadcomment_resultYes.setText("同意");
			leadcomment_resultNo.setText("不同意");
			leadcomment_lockmy.setVisibility(View.GONE);
		}
		
        
		// 在巡店情况下添加图片
		if (source.equals("巡店") || source.equals("巡店_经销商")) {
			// The photo grid and the detail link appear only for the two shop sources, so
			// gridInit, and with it imgAdapter, is set up only in that case.
			leadcomment_lockmy.setVisibility(View.VISIBLE);
			uploadPhotoGridview.setVisibility(View.VISIBLE);
			gridInit(); //图片初始化
		}
       
		// 提交按钮
		leadcomment_submit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					submitComment();

				}
			});
		// Each click sets both buttons explicitly, so the clicked one ends up checked and the
		// other unchecked.
		leadcomment_resultYes.setOnClickListener(new View.OnClickListener() {  // 同意按钮
					@Override
					public void onClick(View v) {
						leadcomment_resultYes.setChecked(true);
						leadcomment_resultNo.setChecked(false);
					}
				});
		leadcomment_resultNo.setOnClickListener(new View.OnClickListener() { // 不同意按钮
			@Override
			public void onClick(View v) {
				leadcomment_resultYes.setChecked(false);
				leadcomment_resultNo.setChecked(true);
			}
		});
		leadcomment_lockmy.setOnClickListener(new View.OnClickListener() {  // 查看详情
					@Override
					public void onClick(View v) {
						// Opens the inspection detail page in "详情" mode, passing the same record
						// and user ids this screen received.
						Intent in = new Intent(Distribution_NewTeam_leadComment.this ,PatrolShopManageDetails.class);
						in.putExtra("source", "详情");
						in.putExtra("id",id);
						in.putExtra("shop_user_id", shop_user_id);
						in.putExtra("s_user_id", s_user_id);
						startActivity(in);
					}
				});
		leadcomment_back.setOnClickListener(new View.OnClickListener() { //返回
					@Override
					
					public void onClick(View v) {
						finish();
					}
				});

	}

	// 上传图片
	private GridAdaptero imgAdapter; //格子适配器

	private void gridInit() {
		// A fresh adapter is built on each call; getImg and the delete button call gridInit again
		// so the grid redraws from the current lists.
		imgAdapter = new GridAdaptero(this);
		imgAdapter.setSelectedPosition(0);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		ViewGroup.LayoutParams params = uploadPhotoGridview.getLayoutParams();
		uploadPhotoGridview.setLayoutParams(params);
		// Columns are 80 density-independent pixels wide, e.g. density 2.0 gives 160 px.
		uploadPhotoGridview.setColumnWidth((int) (80 * density));
		// 设置列数
		uploadPhotoGridview.setNumColumns(4);
		uploadPhotoGridview.setAdapter(imgAdapter);
		// 为GridView设置监听器
		uploadPhotoGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// getCount is the photo count plus one, so the position equal to
						// imgListBitmap.size() is the trailing add tile; it opens the camera,
						// while any other cell opens PhotoActivity with that index and sID 3.
						if (position == imgListBitmap.size()) {
							String sdcardState = Environment.getExternalStorageState();
							if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
								doPhoto();
							} else {
								Toast.makeText(getApplicationContext(),
										"sdcard已拔出，不能选择照片", Toast.LENGTH_SHORT).show();
							}
						} else {
							Intent intent = new Intent(
									Distribution_NewTeam_leadComment.this,
									PhotoActivity.class);
							intent.putExtra("ID", position);
							intent.putExtra("sID", 3);
							startActivity(intent);
						}
					}
				});

	}

	// 照片格子适配器
	@SuppressLint("InflateParams")
	public class GridAdaptero extends BaseAdapter {
		private int selectedPosition = -1;// 选中的位置
		private LayoutInflater listContainer; // 视图容器
		private boolean shape;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public GridAdaptero(Context context) {
			listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		}

		@Override
		public int getCount() {
			// One extra cell for the add tile, so an empty list still shows a single cell.
			return imgListBitmap.size() + 1;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		// 适配器方法
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Copied into a final local so the delete listener removes the index this cell was
			// bound for.
			final int sign = position; // 记录该图片是第几个。
			ViewHoldero holder = null;
			if (convertView == null) {
				holder = new ViewHoldero();
				convertView = listContainer.inflate(R.layout.item_published_grida,null);
				holder.imageo = (ImageView) convertView.findViewById(R.id.item_grida_image);
				holder.bto = (Button) convertView.findViewById(R.id.item_grida_bt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHoldero) convertView.getTag();
			}
			// The add tile shows ic_add_pic and hides the delete button; photo cells show their
			// bitmap.
			if (position == imgListBitmap.size()) {
				holder.imageo.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.ic_add_pic));
				holder.bto.setVisibility(View.GONE);
			} else {
				holder.imageo.setImageBitmap(imgListBitmap.get(position));
				holder.bto.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// PhotoActivity.bitmap3, imgListBitmap and imgNameList are appended
								// together in getImg, so the same index has to be removed from all
								// three to keep them aligned. The bitmap is recycled before it
								// leaves the list.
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

	public class ViewHoldero {
		public ImageView imageo;
		public Button bto;
	}

	// ****************************点击拍照 *************************************
	private String imagePath;

	@SuppressLint("SimpleDateFormat")
	private void doPhoto() {
		try {
			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			String sdcardState = Environment.getExternalStorageState();
			// Photos are written to a "templmg" folder on external storage, which is created if
			// absent.
			String sdcardPathDir = Environment.getExternalStorageDirectory().getPath() + "/templmg/";
			File file = null;
			if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
				// 有sd卡，是否有templmg文件夹
				File fileDir = new File(sdcardPathDir);
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}
				// 照片保存路径
				imagePath = sdcardPathDir + System.currentTimeMillis() + ".JPEG";
				file = new File(imagePath);
			}
			// file stays null when storage is not mounted, and then the camera is not launched.
			if (file != null) {
				file.getPath();
				Uri photoUri = Uri.fromFile(file);
				// EXTRA_OUTPUT makes the camera write the full image to imagePath, so
				// onActivityResult decodes that file instead of reading the result Intent.
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				// Request code 1 is the value onActivityResult checks for.
				startActivityForResult(openCameraIntent, 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 点击拍照之后返回事件
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// If the camera wrote nothing, decodeFile gives null and getImg does nothing.
			Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
			getImg(bitmap);
		}
	}

	/**
	 * imgListBitmap, imgNameList and PhotoActivity.bitmap3 grow together in getImg, so the same
	 * index refers to the same photo in all three.
	 */
	public List<Bitmap> imgListBitmap = new ArrayList<Bitmap>(); // 记录照片list
	/**
	 * Each entry is a map whose "idname" key holds the saved file name that submitComment joins
	 * into "img".
	 */
	private List<Map<String, Object>> imgNameList = new ArrayList<Map<String, Object>>();
	private String imgUrlpath; // 照片的本地url
	private String imgName; // 照片名称
	
	@SuppressLint("SimpleDateFormat")
	@SuppressWarnings("static-access")
	private void getImg(Bitmap photo) {
		if (photo != null) {

			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
			imgName = simpleDateFormat.format(new Date());
			// The name is the timestamp to the millisecond plus "menu"; ".jpg" is appended when it
			// is saved and recorded.
			imgName = imgName+"menu";
			double wh = 300; // 高度
			int pw = photo.getWidth();
			int ph = photo.getHeight();
			double xs = 1;
			if (pw > ph) { // 横屏
				if (ph > wh) {
					double ys = wh / ph;
					xs = wh / pw;
				} else if (pw > wh) {
					xs = wh / pw;
				}
			} else {
				if (pw > wh) {
					xs = wh / pw;
					double ys = wh / ph;
				} else if (ph > wh) {
					double ys = wh / ph;
				}
			}
			//压缩图片
			Bitmap bt = centerSquareScaleBitmap(photo, 300);
			// The same cropped bitmap object goes into both lists, which is why deleting recycles
			// it only once.
			PhotoActivity.bitmap3.add(bt);
			imgListBitmap.add(bt);
            
			// 记录地址
			imgUrlpath = FileUtils.saveFile(this,imgName + ".jpg", bt);
			Map<String, Object> map = new HashMap<String, Object>();
			// Only the file name is recorded; the path from FileUtils.saveFile goes to
			// upLoadService.
			map.put("idname", imgName + ".jpg");
			imgNameList.add(map);
			gridInit();
			upLoadService(this, imgUrlpath,"leadcommentimg"); // 上传服务器
		}
	}
	//确定裁剪的图片
	public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
		// Returns null for a null bitmap or a non-positive edge length.
		if (null == bitmap || edgeLength <= 0) {
			return null;
		}

		Bitmap result = bitmap;
		int widthOrg = bitmap.getWidth();
		int heightOrg = bitmap.getHeight();

		// Only images larger than edgeLength on both sides are scaled and cropped; otherwise the
		// input bitmap is returned as it is, which may not be square.
		if (widthOrg > edgeLength && heightOrg > edgeLength) {
			// 压缩到一个最小长度是edgeLength的bitmap
			int longerEdge = edgeLength * Math.max(widthOrg, heightOrg) / Math.min(widthOrg, heightOrg);
			// Example: 1200x900 with edge 300 gives longerEdge = 300*1200/900 = 400, so the scaled
			// size is 400x300 and the crop starts at x = (400-300)/2 = 50, y = 0.
			int scaledWidth = widthOrg > heightOrg ? longerEdge : edgeLength;
			int scaledHeight = widthOrg > heightOrg ? edgeLength : longerEdge;
			result = null;
			Bitmap scaledBitmap;

			try {
				scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
			} catch (Exception e) {
				// result was set to null above, so a scaling failure returns null.
				return result;
			}

			// 从图中截取正中间的正方形部分。
			int xTopLeft = (scaledWidth - edgeLength) / 2;
			int yTopLeft = (scaledHeight - edgeLength) / 2;
			try {
				result = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft,
						edgeLength, edgeLength);
				// createBitmap may return its source unchanged when the region covers it entirely,
				// so the scaled copy is recycled only when a separate bitmap was produced.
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
		if (mLocClient != null && myListener != null) {//停止定位
			mLocClient.stop();
			myListener = null;
		}
		// Dropping queued messages keeps handleMessage from touching leadcomment_address after it
		// is set to null below.
		mHandler.removeCallbacksAndMessages(null);
		if (instance == this) {
			instance = null;
		}
		// Also closes the photo preview page opened from the grid.
		if (PhotoActivity.instance != null) { // 关闭相册页面
			PhotoActivity.instance.close();
		}
		//清空点击事件
		leadcomment_submit.setOnClickListener(null);
		leadcomment_back.setOnClickListener(null);
		leadcomment_resultYes.setOnClickListener(null);
		leadcomment_resultNo.setOnClickListener(null);
		uploadPhotoGridview.setOnItemClickListener(null);
		uploadPhotoGridview.setAdapter(null);
		//清空list
		imgListBitmap.clear();
		imgNameList.clear();
		imgListBitmap = null;
		imgNameList = null;
		imgAdapter = null;
		uploadPhotoGridview = null;
		leadcomment_address = null;
		leadcomment_time = null;
		leadcomment_lockmy = null;
		leadcomment_content = null;
		leadcomment_back = null;
		leadcomment_resultYes = null;
		leadcomment_resultNo = null;
		leadcomment_submit = null;
		setContentView(R.layout.a);
		// super.onDestroy runs last, after all the teardown above.
		super.onDestroy();
	}
}
