/*
 * Lets the user attach photos to a submission and shows them as thumbnails in a four-column grid.
 * The grid lists every bitmap in imgListBitmap and then one extra "add" cell; tapping the add cell
 * opens a popup to take a picture with the camera or pick one from the gallery. Each result comes
 * back in onActivityResult and goes to getImg, which crops it to a 300px square, appends it to
 * imgListBitmap and PhotoActivity.bitmap3, saves it to a file, rebuilds the grid and hands the
 * saved path to upLoadService. Those two bitmap lists are added to and removed from at the same
 * index, so they must stay in step. The submit button only shows a toast.
 */
package com.daldetor.gongxiao.order;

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
import android.widget.TextView;
import android.widget.Toast;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.FileUtils;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.CustomGridView;
import com.daldetor.gongxiao.page.collarTask.PhotoActivity;
import com.daldetor.gongxiao.page.timeUtil.DataWheelView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderDetailSubmitActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton back;
	private ImageView addpic;

	private View view;
	private CustomGridView uploadPhotoGridview;
	/**
	 * Backs the grid: index i is the i-th thumbnail, and index size() is the add cell. The same
	 * objects sit at the same indexes in PhotoActivity.bitmap3.
	 */
	public List<Bitmap> imgListBitmap = new ArrayList<Bitmap>();
	private GridAdaptero imgAdapter;
	private String imgUrlpath;
	/**
	 * getImg adds one map per saved image, holding the saved file name (with ".jpg") under the key
	 * "idname".
	 */
	private List<Map<String, Object>> imgNameList = new ArrayList<Map<String, Object>>();
	private PopupWindow popupWindow;
	// 自定义取消，拍照，相册按钮
	private Button doPhotoClick, PhotoClick, cancelClick;
	private DataWheelView loopViewData;// 时间轮
	private LinearLayout leaveTypeLayoutShow;
	private String placeholderText;

	/**
	 * Column width in dp. gridInit multiplies it by the screen density, so on a density of 2.0
	 * each column is 160 px wide.
	 */
	private float pixel = 80f;// gridview选中图片后的大小

	/**
	 * photoUri and imagePath are set by doPhoto before the camera starts. onActivityResult reads
	 * imagePath to find the captured file.
	 */
	private Uri photoUri;// 拍照生成的图片uri
	private String imgName, imagePath;// 保存的图名
	/**
	 * The three request codes tell the results apart in onActivityResult.
	 */
	private int TAKE_PICTURE = 1;
	private int RESULT_LOAD_IMAGE = 2;
	private int CUT_PHOTO_REQUEST_CODE = 3;

	/**
	 * Shown one per row when showWindow is called with num == 1. Every entry, including the last,
	 * becomes a clickable row.
	 */
	private String[] leaveArray = { "事假", "婚假", "产假", "调休", "病假", "年休假", "丧假", "护理假", "取消" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order_detail_submit);
		AppClose.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		ImageButton back = (ImageButton) findViewById(R.id.order_back);
		TextView submit = (TextView) findViewById(R.id.order_submit);
		LinearLayout layout = (LinearLayout) findViewById(R.id.linear_resultstate);
		TextView resultDone = (TextView) findViewById(R.id.detail_result_done);
		EditText resultText = (EditText) findViewById(R.id.detail_result_context);
		TextView imageNum = (TextView) findViewById(R.id.image_num);
		addpic = (ImageView) findViewById(R.id.image_add);

		back.setOnClickListener(this);
		submit.setOnClickListener(this);
		uploadPhotoGridview = (CustomGridView) findViewById(R.id.leaveApply_uploadPhotoGridview);
		gridInit();
	}

	/**
	 * 初始化图片显界面
	 */
	private void gridInit() {
		// Each call makes a fresh adapter and sets it on the grid. getImg and the delete button
		// call gridInit again to redraw the grid after a change.
		imgAdapter = new GridAdaptero(this);
		imgAdapter.setSelectedPosition(0);
		// 获取屏幕密度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density; // 屏幕密度
		ViewGroup.LayoutParams params = uploadPhotoGridview.getLayoutParams();
		uploadPhotoGridview.setLayoutParams(params);
		// 动态设置gv的大小
		uploadPhotoGridview.setColumnWidth((int) (pixel * density));
		uploadPhotoGridview.setNumColumns(4);
		uploadPhotoGridview.setAdapter(imgAdapter);
		uploadPhotoGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				// getCount is size()+1, so the last position is the add cell. With two images,
				// positions 0 and 1 are thumbnails and position 2 is the add cell.
				if (position == imgListBitmap.size()) {
					String state = Environment.getExternalStorageState(); // 取得sdcard状态
					// The picker popup opens only when external storage is mounted, because
					// doPhoto writes the camera output there.
					if (Environment.MEDIA_MOUNTED.equals(state)) {
						showWindow(view, 4);
					} else {
						Toast.makeText(getApplicationContext(),
								"sdcard已拔出，不能选择照片", Toast.LENGTH_SHORT).show();
					}
				} else {
					Intent intent = new Intent(OrderDetailSubmitActivity.this,
							PhotoActivity.class);
					// PhotoActivity receives the tapped thumbnail's index, which matches its
					// position in PhotoActivity.bitmap3.
					intent.putExtra("ID", position);
					intent.putExtra("sID", 3);
					OrderDetailSubmitActivity.this.startActivity(intent);
				}
			}
		});
	}

	/**
	 * @param num
	 *            4为拍照框，1为请假类型框，其他为日期选择框
	 */
	private void showWindow(View parent, int num) {
		// A new view is inflated on every call. The Button fields are filled only for num == 4,
		// and leaveTypeLayoutShow or loopViewData only for the other values.
		if (num == 4) {
			view = LayoutInflater.from(OrderDetailSubmitActivity.this).inflate(
					R.layout.item_popupwindows, null);
			doPhotoClick = (Button) view
					.findViewById(R.id.item_popupwindows_camerass);
			PhotoClick = (Button) view
					.findViewById(R.id.item_popupwindows_Photos);
			cancelClick = (Button) view
					.findViewById(R.id.item_popupwindows_cancels);
		} else {
			view = LayoutInflater.from(OrderDetailSubmitActivity.this).inflate(
					R.layout.officemanage_leaverapply_show, null);
			leaveTypeLayoutShow = (LinearLayout) view
					.findViewById(R.id.show_leaveTypeLayout);
			if (num == 1) {
				leaveTypeLayoutShow.setVisibility(View.VISIBLE);
				// Clears the freshly inflated layout before the loop below adds the rows.
				leaveTypeLayoutShow.removeAllViews();
			} else {
				loopViewData = (DataWheelView) view
						.findViewById(R.id.startLoopViewData);
				loopViewData.setVisibility(View.VISIBLE);
				loopViewData.setTitleName("选择日期");
			}
		}
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// A focusable popup takes the touch events. Because a background drawable is also set, a
		// touch outside the popup dismisses it.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.ThemeActivity2);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

		// Places the popup's top-left corner at the anchor view's position on screen. For the grid
		// this is the tapped add cell.
		int location[] = new int[2];
		parent.getLocationOnScreen(location);
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0],
				location[1]);
		if (num == 4) {
			doPhotoClick.setOnClickListener(new View.OnClickListener() { // 打开相机

						@Override
						public void onClick(View arg0) {
							doPhoto(); // 系统相机
							popupWindow.dismiss();
						}
					});

			PhotoClick.setOnClickListener(new View.OnClickListener() {  // 打开相册

						@Override
						public void onClick(View arg0) {
							// Asks a gallery app for one image. The chosen content URI comes back
							// in the result Intent under RESULT_LOAD_IMAGE.
							Intent i = new Intent(Intent.ACTION_PICK, null);
							i.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*");
							startActivityForResult(i, RESULT_LOAD_IMAGE);
							popupWindow.dismiss();
						}
					});

			cancelClick.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
		} else {
			if (num == 1) {
				// Each entry adds a text row and a divider 1px high, so the 9 entries add 18
				// children.
				for (int i = 0; i < leaveArray.length; i++) {
					final TextView textleaveShow = new TextView(
							OrderDetailSubmitActivity.this);
					textleaveShow.setText(leaveArray[i]);
					textleaveShow.setTextColor(Color.parseColor("#333333"));
					textleaveShow.setTextSize(20);
					textleaveShow.setPadding(0, 12, 0, 12);
					LinearLayout.LayoutParams textLP = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					textLP.gravity = Gravity.CENTER;
					View v = new View(OrderDetailSubmitActivity.this);
					v.setBackgroundColor(Color.parseColor("#cccccc"));
					LinearLayout.LayoutParams vLP = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, 1);
					leaveTypeLayoutShow.addView(textleaveShow, textLP);
					leaveTypeLayoutShow.addView(v, vLP);
					textleaveShow.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							textleaveShow.getText().toString().equals("取消");
							// Tapping any row closes the popup.
							popupWindow.dismiss();
						}
					});
				}
			} else {
				final int selectedType = num;
				// Both the OK and Cancel callbacks only dismiss the popup; the chosen value is not
				// stored.
				loopViewData
						.setListenerOKClick(new DataWheelView.OnListenerOKClick() {
							@Override
							public void selectData(String data) {
								popupWindow.dismiss();
							}
						});

				loopViewData
						.setListenerCancleClick(new DataWheelView.OnListenerCancleClick() {

							@Override
							public void selectDataCancle() {
								popupWindow.dismiss();
							}
						});
			}
		}
	}

	/**
	 * 此方法为调用系统照相机实现拍照功能
	 */
	private void doPhoto() {
		// 用于保存调用相机拍照后所生成的文件
		try {
			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			String state = Environment.getExternalStorageState(); // 取得sdcard状态
			String pathname = Environment.getExternalStorageDirectory()
					.getPath() + "/templmg/"; // 获取sdcard路径拼接目录（绝对路径）
			File file = null;
			// When storage is not mounted, file stays null and the camera is never launched, with
			// no message to the user.
			if (Environment.MEDIA_MOUNTED.equals(state)) { // 判断sdcard状态是否准备好
				File path = new File(pathname);
				if (!path.exists()) {
					path.mkdirs(); // 创建目录
				}
				// Builds the file name from the current time in milliseconds, so captures taken in
				// different milliseconds do not overwrite each other.
				imagePath = pathname + System.currentTimeMillis() + ".JPEG";
				file = new File(imagePath);// 新建文件
			}
			if (file != null) {
				file.getPath();
				photoUri = Uri.fromFile(file);// 转换拍照uri
				// With EXTRA_OUTPUT set, the camera writes the full image to this file. That is
				// why onActivityResult decodes imagePath and does not read the image from the
				// returned Intent.
				openCameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, photoUri);// 启动拍照页面
				startActivityForResult(openCameraIntent, TAKE_PICTURE);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled captures or picks are ignored.
		if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {
			// decodeFile gives null when the file cannot be decoded, and getImg ignores a null
			// bitmap.
			Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
			getImg(bitmap);
		}
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
			Uri selectedImage = data.getData();
			ContentResolver cr = this.getContentResolver();
			try {
				// Loads the picked image at full size through the ContentResolver. If this fails,
				// the stack trace is printed and nothing is added.
				Bitmap bitmap = MediaStore.Images.Media
						.getBitmap(cr, selectedImage);
				getImg(bitmap);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (requestCode == CUT_PHOTO_REQUEST_CODE && resultCode == RESULT_OK
				&& data != null) {
			Bitmap bitmap = (Bitmap) data.getExtras().getParcelable("data");
		}
	}

	/**
	 * 图片处理
	 * 
	 * @param bitmap
	 */
	private void getImg(Bitmap bitmap) {
		if (bitmap != null) {
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyyMMddHHmmss");
			Date curDate = new Date(System.currentTimeMillis());//获取当前时间 
			// The name is the current second in the form yyyyMMddHHmmss followed by "menu". It is
			// saved with ".jpg" and recorded in imgNameList.
			imgName = formatter.format(curDate);
			imgName += "menu";// 拼接的图名字
			int newWidth = 300, newHeight = 300;
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			double scale;
			if (width > height) {
				// 如果宽度大于高度
				if (height > newHeight) {
					scale = (double) newHeight / height;
					newWidth = (int) (width * (double) newWidth / width);
				} else if (width > newWidth) {
					scale = (double) newWidth / width;
				}
			} else {
				// 如果宽度小于高度
				if (width > newWidth) {
					scale = (double) newWidth / width;
					newHeight = (int) (height * (double) newHeight / height);
				} else if (height > newHeight) {
					scale = (double) newHeight / height;
				}
			}
			// Replaces the bitmap with its centred 300px square. If either side is already 300 or
			// less, the bitmap comes back unchanged and may not be square.
			bitmap = centerSquareScaleBitmap(bitmap, 300);
			// Appending to both lists in the same order keeps their indexes aligned, which
			// PhotoActivity and the delete button rely on.
			PhotoActivity.bitmap3.add(bitmap);
			imgListBitmap.add(bitmap);
			// FileUtils.saveFile returns a path, which is then passed to upLoadService together
			// with "patrolShop".
			imgUrlpath = FileUtils.saveFile(
					OrderDetailSubmitActivity.this, imgName + ".jpg", bitmap);
			// 使用map来动态增加 之后便于上传
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("idname", imgName + ".jpg");
			imgNameList.add(map);
			gridInit();// 初始化图片
			upLoadService(OrderDetailSubmitActivity.this, imgUrlpath,
					"patrolShop");
			// 启动图片上传任务
		}
	}

	/**
	 * 从中心裁剪正方形，再缩放
	 * 
	 * @param bitmap
	 * @param edgeLength
	 *            希望得到的正方形部分的边长
	 * @return
	 */
	public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
		// Returns null for a missing bitmap or an edge length that is not positive.
		if (null == bitmap || edgeLength <= 0) {
			return null;
		}

		Bitmap result = bitmap;
		int widthOrg = bitmap.getWidth();
		int heightOrg = bitmap.getHeight();

		// Example with a 1200x800 image and an edge of 300: longerEdge is 300*1200/800 = 450, so
		// it scales to 450x300. The crop then starts at x (450-300)/2 = 75 and y 0, giving a
		// 300x300 square. Integer division rounds the offsets down.
		if (widthOrg > edgeLength && heightOrg > edgeLength) {
			// 压缩到一个最小长度是edgeLength的bitmap
			int longerEdge = edgeLength * Math.max(widthOrg, heightOrg) / Math
					.min(widthOrg, heightOrg);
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
				// Bitmap.createBitmap can return its source when the region covers the whole
				// image, for example a square input scaled to exactly 300x300. Recycling only a
				// distinct copy keeps the returned bitmap usable. The caller's original bitmap is
				// never recycled here.
				if (result != scaledBitmap) {
					scaledBitmap.recycle();
				}
			} catch (Exception e) {
				return null;
			}
		}
		return result;
	}

	/**
	 * Starts the system crop activity with a 2:3 aspect ratio and 240x320 output. Because
	 * return-data is true, the cropped bitmap comes back in the "data" extra under
	 * CUT_PHOTO_REQUEST_CODE.
	 */
	private void startPhotoZoom(Uri uri) {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyyMMddhhmmss");
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间 
		imgName = formatter.format(curDate);
		imgName += "shop";// 拼接的图名字
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 2);
		intent.putExtra("aspectY", 3);
		intent.putExtra("outputX", 240);
		intent.putExtra("outputY", 320);
		intent.putExtra("noFaceDetection", false);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CUT_PHOTO_REQUEST_CODE);
	}

	@Override
	public void onClick(View v) {
		// Back closes the activity. Submit only shows a toast.
		switch (v.getId()) {
		case R.id.order_back:
			this.finish();
			break;
		case R.id.order_submit:
			Toast.makeText(OrderDetailSubmitActivity.this, "提交",
					Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Closes the PhotoActivity that is still open, if one exists, when this screen goes away.
		if (PhotoActivity.instance != null) {
			PhotoActivity.instance.close();
		}
		setContentView(R.layout.a);
		super.onDestroy();
	}

	/**
	 * 上传图片的数据适配器
	 * 
	 */
	@SuppressLint("InflateParams")
	public class GridAdaptero extends BaseAdapter {
		private LayoutInflater listContainer;

		/**
		 * Holds the selected position. gridInit sets it to 0, and getView does not read it.
		 */
		private int selectedPosition = -1;// 选中的位置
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
			// The extra item is the add cell.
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

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Recycled cells reuse their holder through the view tag, so the child views are
			// looked up only when a cell is inflated.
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
			final int sign = position;
			// Visibility is reset on every call, because a recycled view may come from any
			// position.
			holder.imageo.setVisibility(View.VISIBLE);
			if (position == imgListBitmap.size()) {
				holder.imageo.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.ic_add_pic));
				// The add cell shows the add-picture image and hides the delete button.
				holder.bto.setVisibility(View.GONE);
			} else {
				holder.imageo.setImageBitmap(imgListBitmap.get(position));
				// 删除图片
				holder.bto.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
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
	 * Caches a grid cell's image and delete button so that getView can rebind the cell without
	 * looking them up again.
	 */
	public class ViewHoldero {
		public Button bto;
		public ImageView imageo;
	}
}
