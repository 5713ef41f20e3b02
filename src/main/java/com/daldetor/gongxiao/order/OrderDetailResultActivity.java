/*
 * Shows and submits the handling result of an order instruction. On creation it reads the ID,
 * result and instruction_id extras and uses result to make the screen editable or read-only. It
 * then builds the photo-picking grid and fetches the stored result, whose image names go into
 * imgNameList. In editable mode the user picks success or failure, writes a description and adds
 * photos from the camera or album. Each photo is cut to a 300-pixel square, saved and handed to
 * upLoadService, and its file name is appended to imgNameList. submitData posts the status, the
 * description, the comma-joined names and the ids; on errcode "0" it refreshes OrderDetailActivity
 * and ObtainFragment through their static instance fields and closes.
 */
package com.daldetor.gongxiao.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.bumptech.glide.Glide;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.FileUtils;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.Bean.InstructBean;
import com.daldetor.gongxiao.page.CustomGridView;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailResultActivity extends  BaseActivity implements
		OnClickListener {

	private ImageButton back;//返回
	private TextView order_resultSubmit;//提交办理结果
	private EditText res_context;//描述
	private CustomGridView uploadPhotoGridview;//图片
	private CheckBox detail_result_yes;//成功
	private CheckBox detail_result_no;//失败
	/**
	 * Sent as "status": "1" after the success box is clicked and "2" after the failure box. It
	 * starts at "1", so submitting without touching either box sends success.
	 */
	private String res="1";//状态
	/**
	 * Order id appended to the query of the result request in CommentList.
	 */
	private String ID;
	private TextView huibaodate;
	private LinearLayout linear_res_image;
	private TextView tv_res_state;
	private CustomGridView uploadPhotoGridview2;
	private JSONArray imgja;
	/**
	 * Mode flag from the intent. "1" makes the screen editable with a submit button; any other
	 * value shows the stored result read-only.
	 */
	private String result;
	private String[] stringArrayExtra;
	private GridAdaptero2 imgAdapter2;
	/**
	 * Sent unchanged as instruction_id in the submit body.
	 */
	private String instruction_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
		setContentView(R.layout.activity_order_detail_result);
		AppClose.getInstance().addActivity(this);
		initView();
		gridInit();
		// The request runs last, because its callback writes into views bound in initView and
		// fills imgNameList.
		CommentList();
	}

	private void initView() {
		// All three extras must be present. A missing one comes back as null, and the toString
		// call then throws a NullPointerException before any view is bound.
		ID=getIntent().getStringExtra("ID").toString();
		result=getIntent().getStringExtra("result").toString();
		instruction_id=getIntent().getStringExtra("instruction_id").toString();
		uploadPhotoGridview = (CustomGridView)findViewById(R.id.ps_manmgeDetails_uploadPhotoGridview);//图片
		huibaodate=(TextView)findViewById(R.id.detail_result_date);//时间
		LinearLayout linear_resultstate=(LinearLayout)findViewById(R.id.linear_resultstate);
		linear_res_image=(LinearLayout)findViewById(R.id.uploadimg_linear);
		uploadPhotoGridview2=(CustomGridView)findViewById(R.id.ps_manmgeDetails_uploadPhotoGridview2);
		tv_res_state=(TextView)findViewById(R.id.detail_result_done);
		order_resultSubmit=(TextView)findViewById(R.id.order_resultSubmit);//提交结果
		res_context=(EditText)findViewById(R.id.detail_result_context);//描述
		back=(ImageButton)findViewById(R.id.order_back);
		back.setOnClickListener(this);
		order_resultSubmit.setOnClickListener(this);
		detail_result_yes= (CheckBox)findViewById(R.id.detail_result_yes);
		detail_result_no= (CheckBox)findViewById(R.id.detail_result_no);
		detail_result_yes.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The two boxes are kept mutually exclusive by hand. Clicking either one checks
				// it, clears the other and sets res, so clicking an already checked box leaves it
				// checked instead of toggling it off.
				detail_result_yes.setChecked(true);
				detail_result_no.setChecked(false);
				res="1";
			}
		});
		detail_result_no.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				detail_result_yes.setChecked(false);
				detail_result_no.setChecked(true);
				res="2";
			}
		});
		
		// In read-only mode the upload section is hidden, the grid of server images is shown and
		// the description cannot be edited. The submit button and the boxes keep whatever
		// visibility the layout gives them.
		if(result.equals("1")){
			order_resultSubmit.setVisibility(View.VISIBLE);
			detail_result_yes.setVisibility(View.VISIBLE);
			detail_result_no.setVisibility(View.VISIBLE);
			tv_res_state.setVisibility(View.GONE);
			uploadPhotoGridview2.setVisibility(View.GONE);
			linear_res_image.setVisibility(View.VISIBLE);
		}else {
			linear_res_image.setVisibility(View.GONE);
			uploadPhotoGridview2.setVisibility(View.VISIBLE);
			res_context.setEnabled(false);
		}
		//绑定图片
		stringArrayExtra = getIntent().getStringArrayExtra("ImageTos");
		
	}

	/**
	 * Builds the read-only grid over imgNameList and is called only from the CommentList callback,
	 * once names are loaded. The column width is pixel dp converted to pixels, so 80 at density
	 * 2.0 gives 160 px, in four columns.
	 */
	private void gridInit2() {
		// 设置控件摆放属性
		imgAdapter2 = new GridAdaptero2(this, imgNameList);
		imgAdapter2.setSelectedPosition(0);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		ViewGroup.LayoutParams params = uploadPhotoGridview2.getLayoutParams();
		uploadPhotoGridview2.setLayoutParams(params); // 重点  
		uploadPhotoGridview2.setColumnWidth((int) (pixel * density)); // 重点  照片像素
		uploadPhotoGridview2.setNumColumns(4); // 重点  列数
		uploadPhotoGridview2.setAdapter(imgAdapter2);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_back:
			finish();
			break;
		case R.id.order_resultSubmit:
			submitData();
			break;
		}
	}
	/**
	 * Joins every idname in imgNameList with commas, so names a.jpg and b.jpg become "a.jpg,b.jpg"
	 * and an empty list sends an empty string. Names loaded from the server and names of photos
	 * added here are sent together.
	 */
	public void submitData() {
		String url=AddressData.URLhead + "?c=Instruction&a=insert_transact";
		StringBuilder stimg=new StringBuilder();
		if(imgNameList.size()!=0){
			for(int i=0;i<imgNameList.size();i++){
				if(i!=0){
					stimg.append(",");
				}
				stimg.append(imgNameList.get(i).get("idname"));
			}
		}
		JSONObject jo=new JSONObject();
		try {
			jo.put("status", res);//状态
			jo.put("results", res_context.getText().toString());//描述
			jo.put("img", stimg.toString());//图片
			// Falls back to an empty user id when the sps store holds no user_id.
			jo.put("user_id", sps.getString("user_id", ""));//用户id
			jo.put("instruction_id", instruction_id);//指示id
			jo.put("cause", "");//原因
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		System.out.println("-----------提交结果post:"+jo);

		JsonObjectRequest request = new JsonObjectRequest(
				Request.Method.POST, url, jo,new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						String errcode;
						try {
							errcode = response.getString("errcode");
							// Only errcode "0" acts: it refreshes both screens, shows the server
							// message and finishes. Both static instance fields are dereferenced
							// directly, so this path expects those screens to exist. Any other
							// code leaves the screen open without a message, and a missing key
							// only prints the JSONException.
							if (errcode.equals("0")) {
								OrderDetailActivity.instance.setChangeData();//首页刷新
								ObtainFragment.instance.jsonData();//刷新
								Toast.makeText(OrderDetailResultActivity.this,
										response.getString("errorMessage"), Toast.LENGTH_SHORT)
										.show();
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
						// A network or server failure only shows a toast; the screen stays open,
						// so the user can submit again.
						Toast.makeText(OrderDetailResultActivity.this,
								"数据请求失败", Toast.LENGTH_SHORT).show();
					}
				}) ;
		// The tag identifies this request in the shared Volley queue, for example for cancelAll
		// with the same tag.
		request.setTag("submitData221");
		Myapplication.getHttpQueues().add(request);
	}
	// http：请求办理结果数据
	public void  CommentList(){
		String url =AddressData.URLhead+"?c=Instruction&a=get_instruction_user&id="+ID;
		System.out.println("-------------办理结果url:"+url);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					// The data object must contain add_time, status and results. A missing key
					// throws a JSONException, which is caught below, so the image list is then not
					// read either.
					JSONObject data = response.getJSONObject("data");//存放json串
					
					huibaodate.setText(data.getString("add_time"));//时间
					tv_res_state.setText(data.getString("status"));
					res_context.setText(data.getString("results"));//描述
					
					// org.json's getString returns the text "null" for a JSON null, so this skips
					// an absent image list. Otherwise each entry's img value is split on commas
					// and only the last piece is kept, so "p1.jpg,p2.jpg" yields "p2.jpg".
					if(!data.getString("image").equals("null")){
						imgja=data.getJSONArray("image");//处理结果的图片
						for(int i=0;i<imgja.length();i++){
							String[] sim=imgja.getJSONObject(i).getString("img").split(",");
							Map<String, Object> map=new HashMap<String, Object>();
							map.put("idname", sim[sim.length-1]);
							// This is the same imgNameList that submitData sends and that getImg
							// appends to.
							imgNameList.add(map);
						}
						System.out.println("-----------办理结果的图片数量--"+imgNameList.size());
						// The read-only grid gets an adapter only when images came back; with none
						// it stays empty.
						gridInit2();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				Toast.makeText(OrderDetailResultActivity.this, "数据请求失败", Toast.LENGTH_SHORT).show();
			}
		}) ;
		request.setTag("ddzlCommentList0");
		Myapplication.getHttpQueues().add(request);
	}
	
	// 网格适配器GridAdapter
	@SuppressLint("InflateParams")
	public class GridAdaptero extends BaseAdapter {
		private LayoutInflater listContainer; // 底层容器
		private boolean shape;
		private int selectedPosition = -1;

		public GridAdaptero(Context context) {
			listContainer = LayoutInflater.from(context);
		}

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		/**
		 * One cell per bitmap plus a trailing add tile. Two photos give three cells, and an empty
		 * list still shows the add tile at position 0.
		 */
		public int getCount() {
			return imgListBitmap.size() + 1;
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
			// Final copy of the position, captured by the delete listener below.
			final int sign = position;
			final ViewHoldero holder ;
			// A new cell caches its image and button in a ViewHoldero tag, so a recycled cell
			// skips the findViewById lookups.
			if (convertView == null) {
				holder = new ViewHoldero();
				convertView = listContainer.inflate(R.layout.item_published_grida, null);
				holder.imageo = (ImageView) convertView.findViewById(R.id.item_grida_image);
				holder.bto = (Button) convertView.findViewById(R.id.item_grida_bt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHoldero) convertView.getTag();
			}
			// A recycled cell may have shown any position before, so visibility and image are set
			// again on every call.
			holder.imageo.setVisibility(View.VISIBLE);
			// The position equal to the bitmap count is the add tile, which has no delete button.
			if (position == imgListBitmap.size()) {
				holder.imageo.setImageBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_add_pic));
				holder.bto.setVisibility(View.GONE);
				
			} else {
				holder.imageo.setImageBitmap(imgListBitmap.get(position));
				holder.bto.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The bitmap is removed at the same index from PhotoActivity.bitmap3 and
						// imgListBitmap, because getImg appends to both together. The name index
						// assumes the local names are the last entries of imgNameList, in bitmap
						// order. With 3 server names and 2 local photos, deleting cell 1 removes
						// name index 5 - 2 + 1 = 4.
						PhotoActivity.bitmap3.remove(sign);
						imgNameList.remove(imgNameList.size() - imgListBitmap.size() + sign);
						imgListBitmap.get(sign).recycle();
						imgListBitmap.remove(sign);
						// Rebuilds the grid with a fresh adapter, so the recycled bitmap is no
						// longer drawn.
						gridInit();
					}
				});
			}
			return convertView;
		}
	}
	@SuppressLint("InflateParams")
	public class GridAdaptero2 extends BaseAdapter {
		private Context context;
		private List<Map<String, Object>> imgName;
		private LayoutInflater listContainer; // 底层容器
		private boolean shape;
		private int selectedPosition = -1;

		public GridAdaptero2(Context context,List<Map<String, Object>>  imgname) {
			listContainer = LayoutInflater.from(context);
			this.context=context;
			this.imgName=imgname;
		}
		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		/**
		 * One cell per name, with no add tile.
		 */
		public int getCount() {
			return imgName.size();
		}

		public Object getItem(int arg0) {
			return imgName.get(arg0);
		}

		public long getItemId(int arg0) {
			return arg0;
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
			ViewHoldero holder ;
			if (convertView == null) {
				holder = new ViewHoldero();
				convertView = listContainer.inflate(R.layout.item_published_grida, null);
				holder.imageo = (ImageView) convertView.findViewById(R.id.item_grida_image);
				holder.bto = (Button) convertView.findViewById(R.id.item_grida_bt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHoldero) convertView.getTag();
			}
			// The read-only grid offers no deletion.
			holder.bto.setVisibility(View.GONE);
			// This reads the outer imgNameList rather than the imgName field. gridInit2 passes that
			// same list, so both refer to the same data.
			Glide.with(parent.getContext())
					.load(imgNameList.get(position).get("idname"))
					.into(holder.imageo);
			System.out.println("--------------适配器2--------"+imgNameList.get(position).get("idname"));
			return convertView;
		}
	}
	/**
	 * Holds a cell's image and delete button in the view tag. Both adapters use it, since both
	 * inflate item_published_grida.
	 */
	public class ViewHoldero{
		public ImageView imageo;
		public Button bto;
	}
	
	private View view;// 设置从手机选择照片上传图片
	private Button doPhotoClick, PhotoClick, cancelClick;
	private PopupWindow popupWindow;
	/**
	 * Creates a fresh GridAdaptero and binds it again each time the photo list changes, instead of
	 * notifying the old adapter. Column sizing is the same as in gridInit2.
	 */
	private void gridInit(){
		// 设置控件摆放属性
		imgAdapter = new GridAdaptero(this);
		imgAdapter.setSelectedPosition(0);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		final float density = dm.density;
		ViewGroup.LayoutParams params = uploadPhotoGridview.getLayoutParams();
		uploadPhotoGridview.setLayoutParams(params); // 重点  
		uploadPhotoGridview.setColumnWidth((int) (pixel * density)); // 重点  照片像素
		uploadPhotoGridview.setNumColumns(4); // 重点  列数
		uploadPhotoGridview.setAdapter(imgAdapter);
		uploadPhotoGridview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id){
				// The add tile is the cell whose position equals the bitmap count. It opens the
				// picker only when external storage is mounted, because the camera path writes
				// there.
				if (position == imgListBitmap.size()) {
					String sdcardState = Environment.getExternalStorageState();
					if (android.os.Environment.MEDIA_MOUNTED.equals(sdcardState)) {
						showWindow(itemView);
					} else {
						Toast.makeText(getApplicationContext(),
								"sdcard已拔出，不能选择照片", Toast.LENGTH_SHORT).show();
					}
				}else {
					// 放大图片
					Intent intent = new Intent(OrderDetailResultActivity.this,
							PhotoActivity.class);
					// Passes the tapped position as "ID" and the fixed value 3 as "sID" to
					// PhotoActivity.
					intent.putExtra("ID", position);
					intent.putExtra("sID", 3);
					startActivity(intent);
				}
			}
			
		});
	}
	
	@SuppressLint("InflateParams")
	private void showWindow(View parent) {
		// Inflates a popup with camera, album and cancel buttons and shows it at the bottom of the
		// window that holds the tapped cell.
		view = LayoutInflater.from(this).inflate(
				R.layout.item_popupwindows, null);
		doPhotoClick = (Button) view
				.findViewById(R.id.item_popupwindows_camerass);
		PhotoClick = (Button) view.findViewById(R.id.item_popupwindows_Photos);
		cancelClick = (Button) view.findViewById(R.id.item_popupwindows_cancels);

		popupWindow = new PopupWindow(view,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

		doPhotoClick.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 拍照
				doPhoto();
				popupWindow.dismiss();
			}
		});

		PhotoClick.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 打开手机相册
				Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
				pickIntent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				// The picked image returns to onActivityResult with request code
				// RESULT_LOAD_IMAGE.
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

	private String imagePath;
	private Uri photoUri;

	/**
	 * Asks the camera to write the full image to a new timestamped .JPEG file in the templmg
	 * folder of external storage.
	 */
	private void doPhoto() {
		try {
			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			File file = null;
			String sdcardState = Environment.getExternalStorageState();
			String sdcardPathDir = Environment.getExternalStorageDirectory()
					.getPath() + "/templmg/";
			// When storage is not mounted, file stays null and nothing is launched, without any
			// message.
			if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
				File fileDir = new File(sdcardPathDir);
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}
				imagePath = sdcardPathDir + System.currentTimeMillis() + ".JPEG";
				file = new File(sdcardPathDir + System.currentTimeMillis()
						+ ".JPEG");
			}
			if (file != null) {
				// imagePath is reset to the file's own path, so onActivityResult decodes exactly
				// the file the camera was told to write.
				imagePath = file.getPath();
				photoUri = Uri.fromFile(file);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(openCameraIntent, TAKE_PICTURE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == TAKE_PICTURE && resultCode == Activity.RESULT_OK) {
			// The camera wrote the image to imagePath, so it is decoded from there. decodeFile
			// returns null on failure, and getImg ignores null.
			Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
			getImg(bitmap);
		}
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK
				&& null != data) {
			Uri uri = data.getData();

			ContentResolver cr = this.getContentResolver();
			try {
				// The album image is read through the ContentResolver from the returned URI; read
				// errors are only printed.
				Bitmap bitmap = MediaStore.Images.Media.getBitmap(cr, uri);
				getImg(bitmap);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		if (requestCode == CUT_PHOTO_REQUEST_CODE && resultCode == RESULT_OK
				&& null != data) {
			Bundle extras = data.getExtras();
			Bitmap photo = extras.getParcelable("data");
		}
	}

	/**
	 * Turns a chosen photo into a 300-pixel square thumbnail, stores it and registers its name for
	 * submission; a null photo changes nothing.
	 */
	private void getImg(Bitmap photo) {
		if (photo != null) {
			// The name is a 17-digit timestamp down to milliseconds followed by "menu", and ".jpg"
			// is added below. Two photos taken within the same millisecond would get the same
			// name.
			imgName = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
			imgName += "menu";
			// 判断照片尺寸
			int wh = 300;
			double pw = (double) photo.getWidth();
			double ph = (double) photo.getHeight();
			if (pw > ph) {
				double rt = 1.0D;
				if (ph > wh) {
					rt = (double) wh / ph;
					ph = wh;
					pw = rt * pw;
				} else {
					if (pw > wh) {
						rt = (double) wh / pw;
						ph = rt * ph;
						pw = wh;
					}
				}
			} else {
				double rt = 1.0D;
				if (pw > wh) {
					rt = (double) wh / pw;
					ph = rt * ph;
					pw = wh;
				} else {
					if (ph > wh) {
						rt = (double) wh / ph;
						ph = wh;
						pw = rt * pw;
					}
				}
			}

			// The same square bitmap is appended to bitmap3 and imgListBitmap, keeping the two
			// lists at matching indexes for deletion and preview.
			Bitmap bt = centerSquareScaleBitmap(photo, 300);
			PhotoActivity.bitmap3.add(bt);
			imgListBitmap.add(bt);
			// The saved file's path is kept in imgUrlpath and passed to upLoadService under the
			// "patrolShop" label.
			imgUrlpath = FileUtils.saveFile(this, imgName + ".jpg", bt);
			Map<String, Object> map=new HashMap<String, Object>();
			// The name is appended at the end, after any names loaded from the server. The delete
			// index in GridAdaptero relies on this.
			map.put("idname", imgName + ".jpg");
			imgNameList.add(map);
			gridInit();
			// 上传图片
			upLoadService(this, imgUrlpath, "patrolShop");
		}
	}

	/**
	 * Returns null for a null bitmap or a non-positive edge. When both sides exceed the edge, it
	 * scales the shorter side to the edge and cuts the centre square; otherwise the input comes
	 * back unchanged, so 250x800 stays 250x800 and is not square.
	 */
	public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
		if (null == bitmap || edgeLength <= 0) {
			return null;
		}
		Bitmap result = bitmap;
		int widthOrg = bitmap.getWidth();
		int heightOrg = bitmap.getHeight();
		if (widthOrg > edgeLength && heightOrg > edgeLength) {
			// 压缩到一个最小长度是edgeLength的bitmap
			int longerEdge = edgeLength * Math.max(widthOrg, heightOrg) / Math
					.min(widthOrg, heightOrg);
			// For 1200x900 and edge 300, the longer edge is 300 * 1200 / 900 = 400, so the scaled
			// size is 400x300. The crop then starts at x = (400 - 300) / 2 = 50, y = 0. Any
			// failure in scaling or cropping returns null.
			int scaledWidth = widthOrg > heightOrg ? longerEdge : edgeLength;
			int scaledHeight = widthOrg > heightOrg ? edgeLength : longerEdge;
			Bitmap scaledBitmap;
			try {
				scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth,
						scaledHeight, true);
			} catch (Exception e) {
				return null;
			}
			// 从图中截取正中间的
			int xTopLeft = (scaledWidth - edgeLength) / 2;
			int yTopLeft = (scaledHeight - edgeLength) / 2;
			try {
				result = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft,
						edgeLength, edgeLength);
				// createBitmap may return its source when the crop covers the whole bitmap, for
				// example 600x600 scaled to 300x300, so the scaled copy is recycled only when a
				// new bitmap was made. The input bitmap itself is never recycled here.
				if (result != scaledBitmap) {
					scaledBitmap.recycle();
				}
			} catch (Exception e) {
				return null;
			}
		}
		return result;
	}

	private void startPhotoZoom(Uri uri) {
		imgName = new SimpleDateFormat("yyyyMMddhhmmss").format(new Date());
		imgName += "shop";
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

	private String imgUrlpath;
	/**
	 * Grid column width in dp, converted to pixels with the screen density in gridInit and
	 * gridInit2.
	 */
	private float pixel=80f;// 图片大小

	/**
	 * Kept index-aligned with PhotoActivity.bitmap3.
	 */
	public List<Bitmap> imgListBitmap = new ArrayList<Bitmap>();// bitmap组
	private GridAdaptero imgAdapter;// 放bitmap的适配器
	/**
	 * Holds server-loaded names first, then names of photos added on this screen; both grids and
	 * submitData read it.
	 */
	private List<Map<String, Object>> imgNameList=new ArrayList<Map<String, Object>>();
	private String imgName;
	/**
	 * Request codes that tell camera, album and crop results apart in onActivityResult.
	 */
	private int TAKE_PICTURE = 1;
	private int RESULT_LOAD_IMAGE = 2;
	private int CUT_PHOTO_REQUEST_CODE = 3;
	@Override
	protected void onDestroy() {
		// Closes an open PhotoActivity preview, since its bitmaps come from this screen's list.
		if(PhotoActivity.instance!=null){
			PhotoActivity.instance.close();
		}
		setContentView(R.layout.a);
		super.onDestroy();
	}

	private List<InstructBean> listBeanImage=new ArrayList<InstructBean>();
}
