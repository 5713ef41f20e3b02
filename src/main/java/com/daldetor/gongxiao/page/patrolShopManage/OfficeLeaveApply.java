/*
 * Shows a leave application screen in one of two modes, chosen by the incoming check_id extra.
 * Without check_id, the user picks start and end times and a leave type in popups and attaches
 * camera or gallery photos. The day count is derived from the chosen times, and the form is posted
 * to the server. With check_id, one saved application is loaded from the server into the same
 * views, which are locked, and its images are downloaded in the background. Photos live in a
 * bitmap list and a name list that the add and delete paths change together at the same index,
 * alongside PhotoActivity.bitmap3. Every change to them rebuilds the grid through gridInit.
 */
package com.daldetor.gongxiao.page.patrolShopManage;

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
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.FileUtils;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.Bean.PatrloShopManageBean;
import com.daldetor.gongxiao.page.CustomGridView;
import com.daldetor.gongxiao.page.HomePageActivity;
import com.daldetor.gongxiao.page.collarTask.PhotoActivity;
import com.daldetor.gongxiao.page.timeUtil.DataWheelView;
import com.daldetor.gongxiao.page.timeUtil.DataWheelView.OnListenerCancleClick;
import com.daldetor.gongxiao.page.timeUtil.DataWheelView.OnListenerOKClick;
import com.daldetor.gongxiao.page.usercenter.Distribution_NewTeam_leadComment;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfficeLeaveApply extends BaseActivity{
	private ImageButton back;
	private TextView submit,applyName,applyTime;
	private RelativeLayout headLayout,startTimeLayout,endTimeLayout;
	private TextView startTime,endTime;
	private ImageView startTimeIV,endTimeIV,leaveTypeIV;
	/**
	 * Bitmaps shown in the photo grid, in display order; its size also marks the trailing add
	 * cell's position.
	 */
	public List<Bitmap> imgListBitmap = new ArrayList<Bitmap>();
	/**
	 * One map per photo with key "idname" holding the file name; submitData joins these names for
	 * the upload.
	 */
	private List<Map<String,Object>> imgNameList = new ArrayList<Map<String,Object>>();
	/**
	 * Grid column width in density-independent units; gridInit multiplies it by screen density, so
	 * density 2 gives 160 px.
	 */
	private float pixel = 80;	
	private GridAdaptero imgAdapter;
	private CustomGridView uploadPhotoGridview;
	private Button doPhotoClick, PhotoClick, cancelClick; 
	private View view;
	private PopupWindow popupWindow;
	private LinearLayout leaveTypeLayoutShow;
	//时间选择view
	private DataWheelView loopViewData;
	private TextView leaveType;
	private EditText leaveEdit,leaveDayNumEdit;
	private RelativeLayout leaveTypeLayout;
	/**
	 * Rows of [type name, type id] from typeData; stays null until that response arrives with a
	 * non-"null" list.
	 */
	private String[][] leaveArray;
	private String leaveArrayId;//请假类型编号
	
	private TextView leaveDayNum;
	//请假人姓名
	private TextView leaveName;
	/**
	 * A non-null check_id switches the screen to read-only detail mode; qingPi "111" or "222" also
	 * hides photo delete buttons.
	 */
	private String check_id, qingPi;
	private String shenPiStatus;
	/**
	 * 1 when the opened application still awaits this user's comment; it enables the comment
	 * button.
	 */
	private int noDone;
	private TextView shenpiName, shenpiShijian, shenpiResult;
	private LinearLayout shenPi_linear;
	/**
	 * The detail response's image array, read by the download thread; onDestroy nulls it.
	 */
	private JSONArray imgja;//请假详情中的图片
	private TextView leadcomment_submit;
	
	//图片加载后刷新列表
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (uploadPhotoGridview != null) gridInit();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Binds views first so the mode switch below can hide or lock them. Leave types are always
	 * requested, so the type popup has data in the new-application mode.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.officemanage_leaveapply);
		AppClose.getInstance().addActivity(this);
		init();
		leadcomment_submit = (TextView)findViewById(R.id.leadcomment_submit);
		typeData();
		Intent in = getIntent();
		String name = in.getStringExtra("name");
		check_id = in.getStringExtra("check_id");
		qingPi = in.getStringExtra("QingPi");
		noDone = in.getIntExtra("typeNoDone", 0);
		shenPiStatus = in.getStringExtra("checkStatus");
		leaveName.setText(name);
		// Detail mode: load the record, show the header, hide submit and the arrow icons, drop the
		// picker listeners and disable editing so nothing can be changed.
		if(check_id!=null){
			// "111" only shows the approval result. Otherwise noDone == 1 shows the comment button
			// instead of the result panel.
			if("111".equals(qingPi)){
				leadcomment_submit.setVisibility(View.GONE);
				shenPi_linear.setVisibility(View.VISIBLE);
				shenpiResult.setText("审批结果："+shenPiStatus);
			}else{
				if(noDone==1){
					leadcomment_submit.setVisibility(View.VISIBLE);
				}else{
					leadcomment_submit.setVisibility(View.GONE);
					shenPi_linear.setVisibility(View.VISIBLE);
				}
				shenpiResult.setText("审批结果："+shenPiStatus);
			}
			jsonData();
			headLayout.setVisibility(View.VISIBLE);
			submit.setVisibility(View.GONE);
			startTimeIV.setVisibility(View.GONE);
			endTimeIV.setVisibility(View.GONE);
			leaveTypeIV.setVisibility(View.GONE);
			startTimeLayout.setOnClickListener(null);
			endTimeLayout.setOnClickListener(null);
			leaveTypeLayout.setOnClickListener(null);
			leaveEdit.setEnabled(false);
			leaveDayNumEdit.setEnabled(false);
			leaveDayNum.setVisibility(View.VISIBLE);
			leaveDayNumEdit.setVisibility(View.GONE);
			
			// Opens the comment screen for this record, tagged with source "外勤" and empty user
			// ids, then closes this screen so returning skips it.
			leadcomment_submit.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					if(noDone==1){
						Intent in=new Intent(OfficeLeaveApply.this,Distribution_NewTeam_leadComment.class);
						in.putExtra("id", check_id);
						in.putExtra("source", "外勤");
						in.putExtra("s_user_id", "");
						in.putExtra("shop_user_id", "");
						startActivity(in);
						finish();
					}
				}
			});
		}
		
		// Builds the grid even with no photos, so the add cell is shown from the start.
		gridInit();
	}
	/**
	 * Full-seconds pattern; callers append ":00" to minute-precision picker strings before parsing
	 * with it.
	 */
	static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Returns true when the given time is now or later at minute precision. In the same year it
	 * compares day of year, then hour, then minute, so a time later today at the current minute
	 * passes. Any later year passes, and any earlier year or earlier moment fails. A string not in
	 * the seconds pattern throws ParseException to the caller.
	 */
	public static boolean IsToday(String day) throws ParseException {
		Calendar pre = Calendar.getInstance();
		Date predate = new Date(System.currentTimeMillis());
		pre.setTime(predate);

		Calendar cal = Calendar.getInstance();
		Date date = sdf.parse(day);
		cal.setTime(date);

		if (cal.get(Calendar.YEAR) == (pre.get(Calendar.YEAR))) {
			int diffDay = cal.get(Calendar.DAY_OF_YEAR)
					- pre.get(Calendar.DAY_OF_YEAR);
			int diffHour =	cal.get(Calendar.HOUR_OF_DAY)-pre.get(Calendar.HOUR_OF_DAY);
			int diffMin =	cal.get(Calendar.MINUTE)-pre.get(Calendar.MINUTE);
			if (diffDay==0 ? (diffHour==0 ? (diffMin>=0) : (diffHour>0)) : (diffDay>0)) 
			return true;
		} else if (cal.get(Calendar.YEAR) > (pre.get(Calendar.YEAR))) {
			return true;
		}
		return false;
	}
	//提交审批
	private long start_time,ent_time;
	private String imgName, imgUrlpath, imagePath;
	/**
	 * Posts the new application. The day field is the typed edit text plus "天", not the computed
	 * label. Photo names are joined with commas, so two photos give "a.jpg,b.jpg". On errcode "0"
	 * the screen closes; any reply shows its errorMessage.
	 */
	private void submitData() {
		String url = AddressData.URLhead + "?c=user&a=apply_for_leave_insert";
		JSONObject object = new JSONObject();
		String dayn = leaveDayNum.getText().toString();
		dayn.substring(dayn.length()-1, dayn.length());
		StringBuilder strb = new StringBuilder();
		// The loop puts a comma before every name but the first; an empty list sends an empty
		// string.
		if(imgNameList.size()!=0){
			for(int i=0;i<imgNameList.size();i++){
				if(i!=0){
					strb.append(",");
				}
				strb.append(imgNameList.get(i).get("idname"));
			}
		}
		
		try {
			object.put("user_id", sps.getString("user_id", ""));
			object.put("start_time", start_time);
			object.put("end_time", ent_time);
			object.put("apply_for_day", leaveDayNumEdit.getText().toString()+"天");
			object.put("apply_for_content", leaveEdit.getText().toString());
			object.put("img", strb.toString());
			object.put("leave_type_id", leaveArrayId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		System.out.println("----------------申请post:------------"+object);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
				url, object, new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject response) {
						try {
							Toast.makeText(OfficeLeaveApply.this, response.getString("errorMessage"), Toast.LENGTH_SHORT).show();
							if(response.getString("errcode").equals("0")){
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						// Closes the progress indicator from the base class before telling the
						// user to retry.
						dismiss();
						Toast.makeText(OfficeLeaveApply.this, "请重新加载数据",Toast.LENGTH_SHORT).show();
					}
				});
		// The tag lets this request be cancelled through the Volley queue by name.
		request.setTag("submitDataleave22");
		Myapplication.getHttpQueues().add(request);
	}
	
	
	/**
	 * Fetches the leave types for the current user into leaveArray. A literal "null" string in the
	 * data leaves leaveArray untouched, and the type popup then shows no choices.
	 */
	private void typeData() {
		String url = AddressData.URLhead
				+ "?c=user&a=apply_for_leave&user_id="
				+ sps.getString("user_id", "");
		System.out.println("请假类型url："+url);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
				url, null, new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject get) {
						try {
							JSONObject data = get.getJSONObject("data");
							// The server sends the text "null" instead of an array when there are
							// no types, so the string is checked before getJSONArray.
							if (!data.getString("attence_leave_type").equals(
									"null")) {
								JSONArray attence_leave_type = data
										.getJSONArray("attence_leave_type");
								leaveArray = new String[attence_leave_type
										.length()][2];
								for (int i = 0; i < attence_leave_type.length(); i++) {
									leaveArray[i][0] = attence_leave_type
											.getJSONObject(i).getString(
													"leave_type_name");
									leaveArray[i][1] = attence_leave_type
											.getJSONObject(i).getString(
													"leave_type_id");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						Toast.makeText(OfficeLeaveApply.this, "请重新加载数据",
								Toast.LENGTH_SHORT).show();
					}
				});
		request.setTag("typeDataaleave");
		Myapplication.getHttpQueues().add(request);
	}
	
	//拿数据
	private void jsonData(){
		show();
		String url = AddressData.URLhead+"?c=user&a=attence_check_detail&check_id="+check_id;
		System.out.println("请假详情url："+url);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject js) {
						try {
							JSONObject data=js.getJSONObject("data");
							
							JSONObject attence_check = data.getJSONObject("attence_check");
							applyTime.setText(attence_check.getString("apply_for_time"));
							applyName.setText(attence_check.getString("user_name"));
							startTime.setText(attence_check.getString("start_time"));
							endTime.setText(attence_check.getString("end_time"));
							leaveDayNum.setText(attence_check.getString("apply_for_day")+"天");
							leaveEdit.setText(attence_check.getString("apply_for_content"));
							leaveType.setText(attence_check.getString("leave_type_name"));
							// This label shows the father_name field, replaced by "无" when that
							// field is empty; the approver line uses the same field.
							leaveName.setText(attence_check.getString("father_name"));
							if("".equals(attence_check.getString("father_name"))){
								leaveName.setText("无");
							}
							shenpiName.setText("审批人员："+attence_check.getString("father_name"));
							shenpiShijian.setText("审批时间："+attence_check.getString("check_time"));

							if (!attence_check.getString("xun_imgs").equals("null")) {
								imgja = attence_check.getJSONArray("xun_imgs");
								// Downloads run off the main thread; list changes are posted back
								// to mHandler because the lists and grid belong to the UI thread.
								new Thread(new Runnable() {
									public void run() {
										try {
											for (int i = 0; i < imgja.length(); i++) {
												String stn = imgja
														.getJSONObject(i)
														.getString("img");
												// Only entries whose URL contains .png or .jpg are
												// fetched; others are skipped without a placeholder.
												if (stn.contains(".png")
														|| stn.contains(".jpg")) {
													final Bitmap bitmap = HomePageActivity.Instance.returnBitMap(stn);
													// The last path segment becomes the photo's name, so
													// a URL ending in "/x/y.jpg" gives "y.jpg".
													String[] sim = stn.split("/");
													final Map<String, Object> map = new HashMap<String, Object>();
													map.put("idname",sim[sim.length - 1]);
													mHandler.post(new Runnable() {
														public void run() {
															// onDestroy sets imgNameList to null, so a post
															// landing after teardown stops here.
															if (imgNameList == null) {
																return;
															}
															if (bitmap != null) {
																PhotoActivity.bitmap3.add(bitmap);
																imgListBitmap.add(bitmap);
															}
															imgNameList.add(map);
														}
													});
													// Sent after the post on the same handler, so the
													// grid rebuild runs after this image was added to
													// the lists.
													mHandler.sendEmptyMessage(0);
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}).start();
							}
							// Runs right after the thread starts, so the progress indicator closes
							// before the images finish loading.
							dismiss();
						} catch (JSONException e) {
							dismiss();
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						dismiss();
						Toast.makeText(OfficeLeaveApply.this, "请重新加载数据", Toast.LENGTH_SHORT)
								.show();
					}
				});
		request.setTag("pswjsonDataleave");
		Myapplication.getHttpQueues().add(request);
	}
	
	
	
	/**
	 * gridview适配器
	 * 
	 */
	private void gridInit() {
		// Makes a new adapter on each call instead of notifying the old one; every add, delete and
		// download calls this to refresh the grid.
		imgAdapter = new GridAdaptero(this);
		imgAdapter.setSelectedPosition(0);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		ViewGroup.LayoutParams params = uploadPhotoGridview.getLayoutParams();
		uploadPhotoGridview.setLayoutParams(params);
		uploadPhotoGridview.setColumnWidth((int) (pixel * density));
		uploadPhotoGridview.setNumColumns(4);
		uploadPhotoGridview.setAdapter(imgAdapter);
		uploadPhotoGridview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The cell at index size() is the add button; it only opens the photo source popup
				// in new-application mode and with external storage mounted.
				if (position ==imgListBitmap.size()) {
					String sdcardState = Environment.getExternalStorageState();
					if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
						if (check_id == null) {
							showWindow(view, 4);
						}

					} else {
						Toast.makeText(getApplicationContext(), "sdcard已拔出，不能选择照片", Toast.LENGTH_SHORT).show();
					}
				} else {
					// 图片展示
					Intent intent = new Intent(OfficeLeaveApply.this,PhotoActivity.class);
					intent.putExtra("ID", position);
					intent.putExtra("sID", 3);
					startActivity(intent);
				}
			}
		});
	}
	
	
	/**
	 * popupWinows
	 * 
	 * @param parent
	 * @param num
	 */
	private void showWindow(View parent , int num) {
		if (num == 4) {
			view = LayoutInflater.from(this).inflate(R.layout.item_popupwindows,null);
			this.doPhotoClick = ((Button) this.view.findViewById(R.id.item_popupwindows_camerass));
			this.PhotoClick = ((Button) this.view.findViewById(R.id.item_popupwindows_Photos));
			this.cancelClick = ((Button) this.view.findViewById(R.id.item_popupwindows_cancels));
		} else {
			// Types and both time pickers share one layout; only the part needed for this num is
			// made visible.
			view = LayoutInflater.from(this).inflate(R.layout.officemanage_leaverapply_show, null);
			leaveTypeLayoutShow = (LinearLayout) this.view.findViewById(R.id.show_leaveTypeLayout);
			
			if (num == 1) {
				leaveTypeLayoutShow.setVisibility(View.VISIBLE);
				// Clears the list before the loop below adds one row per type, so no rows from
				// earlier builds remain.
				leaveTypeLayoutShow.removeAllViews();
			} else {
				loopViewData = (DataWheelView) this.view.findViewById(R.id.startLoopViewData);
				loopViewData.setVisibility(View.VISIBLE);
				loopViewData.setTitleName("选择日期");
			}
		}
		WindowManager systemService = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The final true makes the popup focusable.
		popupWindow = new PopupWindow(this.view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.ThemeActivity2);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so outside touches and the back key can close the popup on
		// older platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		this.view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1]);
		if (num == 4) {
			// Listeners are attached after showAtLocation; the buttons were found above only when
			// num is 4.
			this.doPhotoClick.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					doPhoto();
					popupWindow.dismiss();
				}
			});
			this.PhotoClick.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent pickIntent = new Intent(Intent.ACTION_PICK,
							null);
					pickIntent.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
					startActivityForResult(pickIntent, RESULT_LOAD_IMAGE);
					popupWindow.dismiss();
				}
			});
			this.cancelClick.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});

		} else if (num == 1) {
			if(leaveArray!=null){
			for (int i = 0; i < leaveArray.length; i++) {
				// Each type row carries its id in the view tag, so the click handler can read the
				// id without indexing leaveArray again.
				final TextView text = new TextView(this);
				text.setText(leaveArray[i][0]);
				text.setTag(leaveArray[i][1]);
				text.setTextColor(Color.parseColor("#333333"));
				text.setTextSize(20);
				text.setPadding(0, 12, 0, 12);

				LinearLayout.LayoutParams paramst = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				paramst.gravity = Gravity.CENTER;

				// A one-pixel grey divider goes after each row.
				View vi = new View(this);
				vi.setBackgroundColor(Color.parseColor("#cccccc"));
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,1);

				leaveTypeLayoutShow.addView(text, paramst);
				leaveTypeLayoutShow.addView(vi, params);

				text.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						leaveType.setText(text.getText().toString());
						leaveArrayId = text.getTag().toString();
						popupWindow.dismiss();
					}
				});
			}
			}
			
		} else {
			// Copied to a final local because the wheel callback is an anonymous class.
			final int in = num;
			
			loopViewData.setListenerOKClick(new OnListenerOKClick() {
				public void selectData(String dataString) {
					// Start time: a past time replaces the label with the expiry text that submit
					// checks for. A start after the current end time is rejected with a toast and
					// the popup stays open. isBefore returns false on an empty end text, so the
					// first pick goes through.
					if (in == 2) {
						try {
							if (IsToday(dataString + ":00")) {
								if (isBefore(endTime.getText().toString(), dataString)) {
									Toast.makeText(OfficeLeaveApply.this, "结束时间不能小于开始时间！", Toast.LENGTH_SHORT).show();
									return;
								}
								startTime.setText(dataString);
								String stt=startTime.getText().toString();
								String ent=endTime.getText().toString();
								if(stt!=null&&ent!=null){
									// Both texts must parse for the epoch fields to change; with
									// no end time yet, parsing ent throws before either field is
									// assigned.
									SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
									Date date1;
									try {
										
										date1 = sdf.parse(stt);
										Date date2=sdf.parse(ent);
										start_time=date1.getTime()/1000;
										ent_time=date2.getTime()/1000;
										// A third of the elapsed seconds, so 24 hours counts as 8
										// working hours. 24 hours gives 28800, an exact multiple
										// of 8 hours, so "1天". 12 hours gives 14400, a multiple of
										// 4 hours only, so 0.5 and "0.5天".
										long datel=(ent_time-start_time)/3;
										if(datel%(4*60*60)==0){
											leaveDayNum.setText((datel%(8*60*60)==0 ? String.valueOf(datel/(8*60*60)) : String.valueOf(datel/(8*60*60.0)))+"天");
										}else{
											// Under four counted hours, for example 2 hours giving
											// 2400, the label is "0.5天".
											if(datel<4*60*60){
												leaveDayNum.setText("0.5天");
											}else{
												// Whole days come from integer division, so 30 hours
												// gives 36000, then 1, then floor(10.5)/10 is 1.0,
												// plus 0.5 gives "1.5天".
												String st=String.valueOf(Math.floor((datel/(8*60*60)*10+0.5))/10+0.5);
												leaveDayNum.setText(st+"天");
											}
											
										}
										
									} catch (ParseException e) {
										e.printStackTrace();
									}
								}
							} else {
								startTime.setText("对不起,您选择的时间已过期");
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
                    // End time: the same checks and day count as the start branch, with the
                    // comparison reversed so an end before the start is refused.
                    if(in==3){
						try {
							if (IsToday(dataString + ":00")) {
								if (isBefore(dataString, startTime.getText().toString())) {
									Toast.makeText(OfficeLeaveApply.this, "结束时间不能小于开始时间！", Toast.LENGTH_SHORT).show();
									return;
								}
								endTime.setText(dataString);
								String stt=startTime.getText().toString();
								String ent=endTime.getText().toString();
								if(stt!=null&&ent!=null){
									SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
									Date date1;
									try {
										
										date1 = sdf.parse(stt);
										Date date2=sdf.parse(ent);
										start_time=date1.getTime()/1000;
										ent_time=date2.getTime()/1000;
										long datel=(ent_time-start_time)/3;
										if(datel%(4*60*60)==0){
											leaveDayNum.setText((datel%(8*60*60)==0 ? String.valueOf(datel/(8*60*60)) : String.valueOf(datel/(8*60*60.0)))+"天");
										}else{
											if(datel<4*60*60){
												leaveDayNum.setText("0.5天");
											}else{
												String st=String.valueOf(Math.floor((datel/(8*60*60)*10+0.5))/10+0.5);
												leaveDayNum.setText(st+"天");
											}
											
										}
										
									} catch (ParseException e) {
										e.printStackTrace();
									}
								}
								Date dt1;
								try {
									dt1 = sdf2.parse(startTime.getText().toString());
									Date dt2 = sdf2.parse(endTime.getText().toString());
									// On an end earlier than the start, the return skips the
									// dismiss below. The toast shows and the popup stays open.
									if(dt2.getTime()<dt1.getTime()){
										Toast.makeText(OfficeLeaveApply.this, "结束时间不能小于开始时间！", Toast.LENGTH_SHORT).show();
										return;
									}
								} catch (ParseException e) {
									e.printStackTrace();
								}
								
							} else {
								endTime.setText("对不起,您选择的时间已过期");
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
                    }
					// Closes the popup after a valid pick, an expired pick or a parse failure; the
					// early returns above skip it.
					popupWindow.dismiss();
				}
			});

			loopViewData.setListenerCancleClick(new OnListenerCancleClick() {
				public void selectDataCancle() {
					popupWindow.dismiss();
				}
			});
		}
	}

	static SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * True only when the first time is strictly earlier than the second, both in "yyyy-MM-dd
	 * HH:mm". Unparsable input, such as an empty label, gives false so it never blocks a
	 * selection.
	 */
	private static boolean isBefore(String end, String start) {
		try {
			return sdf2.parse(end).getTime() < sdf2.parse(start).getTime();
		} catch (ParseException e) {
			return false;
		}
	}
	/**
	 * 拍照获取图片
	 * 
	 */
	private Uri photoUri;
	/**
	 * Starts the camera with an output file under /templmg/ on external storage, named by the
	 * current millisecond. The path is kept in imagePath because the result intent carries no
	 * image. Without mounted storage the camera is not opened.
	 */
	private void doPhoto() {
		try {
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
			String sdcardState = Environment.getExternalStorageState();
			String sdcardPathDir = Environment.getExternalStorageDirectory().getPath() + "/templmg/";
			File file = null;
			if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
				File fileDir = new File(sdcardPathDir);
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}
				imagePath = sdcardPathDir + System.currentTimeMillis()+ ".JPEG";
				file = new File(imagePath);
			}
			if (file != null) {
				file.getPath();
				photoUri = Uri.fromFile(file);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				// 指定调用相机拍照后照片的储存路径
				startActivityForResult(openCameraIntent, TAKE_PICTURE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Request codes that onActivityResult uses to tell camera, gallery and crop results apart.
	 */
	private int TAKE_PICTURE = 1, RESULT_LOAD_IMAGE = 2, CUT_PHOTO_REQUEST_CODE = 3;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The camera wrote to imagePath, so the file is decoded from there; a failed decode gives
		// null, which getImg ignores.
		if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {
			Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
			getImg(bitmap);
		}
		// Gallery picks arrive as a content Uri and are read through the content resolver.
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK&& null != data) {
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
		if (requestCode == CUT_PHOTO_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
			Bitmap bitmap = data.getExtras().getParcelable("data");
		}
	}
	
	/**
	 * Adds one photo. A null bitmap is ignored. Otherwise a 300 px centre square goes into both
	 * bitmap lists, and it is saved through FileUtils under a timestamped name. The name is
	 * recorded for submission, the grid is rebuilt, and the saved path is passed to upLoadService
	 * with "patrolShop".
	 */
	private void getImg(Bitmap photo) {
		if (photo != null) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
            Date curDate =  new Date();
            // "HH" is the 24-hour clock and "SSS" adds milliseconds, so images added at different
            // moments get different names.
            imgName =formatter.format(curDate);
		    imgName=imgName+"menu";
		    
		    int wh=300;
			int w = photo.getWidth();
			int h = photo.getHeight();
			double scWidth = 1;
			double scHeight = 1;
			if (w > h) {
				if (h > wh) {
					scWidth = wh / (double) h;
					scHeight = wh / (double) w;
				} else if(w>wh){
					scWidth = wh / (double) w;
					scHeight = 1;
				}
			} else {
				if(w>wh){
					scWidth = wh / (double) w;
					scHeight = wh / (double) h;
				}else if(h>wh){
					scWidth = 1;
					scHeight = wh / (double) h;
				}
			}
			// Only this square copy is shown and saved; the original bitmap is not stored in any
			// list.
			Bitmap bt=centerSquareScaleBitmap(photo,300);
			PhotoActivity.bitmap3.add(bt);
			imgListBitmap.add(bt);
			
			
			imgUrlpath=FileUtils.saveFile(this, imgName +".jpg", bt);
			Map<String,Object> map=new HashMap<String,Object>();
			map.put("idname",imgName +".jpg");
			// Added at the same index as the bitmap above, so a delete by position removes the
			// matching name.
			imgNameList.add(map);
			gridInit();
			upLoadService(this, imgUrlpath,"patrolShop");
		}
	}
	/**
	 * 
	  * 描述：截取中心正方形并按照给定长宽缩放.
	  * @param bitmap 原bitmap
	  * @param edgeLength 缩放目标长、宽
	  * @return 
	 */
	public  static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
	    // Scales so the shorter side equals edgeLength, then crops the centre square. For 600x400
	    // at 300, the longer side becomes 300*600/400 = 450. The scaled image is 450x300 and the
	    // crop starts at x 75, y 0. If either side is already at or under edgeLength, the input is
	    // returned unchanged and may not be square. Null input, a non-positive edge or a failing
	    // scale or crop returns null.
	    if (null == bitmap || edgeLength <= 0) {
	        return null;
	    }

	    Bitmap result = bitmap;
	    int widthOrg = bitmap.getWidth();
	    int heightOrg = bitmap.getHeight();

	    if (widthOrg > edgeLength && heightOrg > edgeLength) {
	        //压缩到一个最小长度是edgeLength的bitmap
	        int longerEdge = edgeLength * Math.max(widthOrg, heightOrg) / Math.min(widthOrg, heightOrg);
	        int scaledWidth = widthOrg > heightOrg ? longerEdge : edgeLength;
	        int scaledHeight = widthOrg > heightOrg ? edgeLength : longerEdge;
	        Bitmap scaledBitmap;

	        try {
	            scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
	        }
	        catch (Exception e) {
	            return null;
	        }

	        //从图中截取正中间的正方形部分。
	        int xTopLeft = (scaledWidth - edgeLength) / 2;
	        int yTopLeft = (scaledHeight - edgeLength) / 2;

	        try {
	            result = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft, edgeLength, edgeLength);
	            // The intermediate bitmap is freed once the crop exists, unless the crop is that same
	            // bitmap. The caller's bitmap is not recycled here.
	            if (result != scaledBitmap) {
	                scaledBitmap.recycle();
	            }
	        }
	        catch (Exception e) {
	            return null;
	        }
	    }

	    return result;
	}
	
	  /**
	   * Launches the system crop activity on a Uri for a 2:3 area output at 240x320. With
	   * return-data set, the bitmap comes back in the result extras under "data" with
	   * CUT_PHOTO_REQUEST_CODE. The name uses the 12-hour "hh" field and no milliseconds.
	   */
	  private void startPhotoZoom(Uri uri) {
		
			 
		  SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddhhmmss");
          Date curDate =  new Date();
          imgName =formatter.format(curDate);
		  imgName=imgName+"shop";
		   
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
	        intent.putExtra("noFaceDetection", false);
	        intent.putExtra("return-data", true);
	        
	        startActivityForResult(intent, CUT_PHOTO_REQUEST_CODE);
	        
	  }    
	private List<PatrloShopManageBean> listBean = new ArrayList<PatrloShopManageBean>();
	/**
	 * Grid adapter over imgListBitmap with one extra trailing cell for adding photos. The shape
	 * flag and selected position are only stored and read back through their accessors.
	 */
	@SuppressLint("InflateParams") public class GridAdaptero extends BaseAdapter {
		private boolean shape;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		private int selectedPosition = -1;
		private LayoutInflater listContainer;

		public GridAdaptero(Context context) {
			this.listContainer = LayoutInflater.from(context);
		}

		public int getCount() {
			// One more than the photo count, for the add cell; with no photos the grid shows only
			// that cell.
			return imgListBitmap.size() + 1; 
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public void setSelectedPosition(int position) {
			this.selectedPosition = position;
		}

		public int getSelectedPosition() {
			return this.selectedPosition;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final int sign = position;
			ViewHoldero holder = null;
			// Inflates a cell only when none is recycled, and caches its two child views in the
			// holder tag.
			if (convertView == null) {
				holder = new ViewHoldero();
				convertView = this.listContainer.inflate(
						R.layout.item_published_grida, null);
				holder.imageo = ((ImageView) convertView.findViewById(R.id.item_grida_image));
				holder.bto = ((Button) convertView.findViewById(R.id.item_grida_bt));
				convertView.setTag(holder);
			} else {
				holder = (ViewHoldero) convertView.getTag();
			}
			holder.imageo.setVisibility(View.VISIBLE);
			// The trailing cell shows the add icon and never a delete button.
			if (position ==imgListBitmap.size()) {
				holder.imageo.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.ic_add_pic));
				holder.bto.setVisibility(View.GONE);
			} else {
				holder.imageo.setImageBitmap(imgListBitmap.get(position));
				holder.bto.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// Removes the same index from the viewer list, name list and bitmap list,
						// recycling the bitmap first, then rebuilds the grid so positions
						// renumber.
						PhotoActivity.bitmap3.remove(sign);
						imgNameList.remove(sign);
						imgListBitmap.get(sign).recycle();
						imgListBitmap.remove(sign);
						gridInit();
					}
				});
			}
			// In the modes where qingPi is "111" or "222", photos can be viewed but not removed.
			if("111".equals(qingPi)||"222".equals(qingPi)){
				holder.bto.setVisibility(View.GONE);
			}
			return convertView;
		}

	}

	/**
	 * Holds a cell's image and delete button so getView finds them once per inflated cell.
	 */
	public class ViewHoldero {
		public Button bto;
		public ImageView imageo;
	}
	
	  /**
	   * Binds every view and sets the start time to the current minute, so only the end time must
	   * be picked. The picker and type rows map to showWindow codes 2, 3 and 1. onCreate removes
	   * these listeners in detail mode.
	   */
	  private void init(){
		   back =(ImageButton)findViewById(R.id.officemanage_leaveApply_back);
		   submit =(TextView)findViewById(R.id.officemanage_leaveApply_submit);
		   applyName = (TextView) findViewById(R.id.leaveApply_applyName);
		   applyTime = (TextView) findViewById(R.id.leaveApply_applyTime);
		   
		   headLayout = (RelativeLayout) findViewById(R.id.leaveApply_headLayout);
		   startTimeLayout = (RelativeLayout) findViewById(R.id.leaveApply_startTimeLayout);
		   endTimeLayout = (RelativeLayout) findViewById(R.id.leaveApply_endTimeLayout);
		   
		   startTime = (TextView) findViewById(R.id.leaveApply_startTime);
		   endTime = (TextView) findViewById(R.id.leaveApply_endTime);
		   
		   startTimeIV = (ImageView) findViewById(R.id.leaveApply_startTimeIV);
		   endTimeIV = (ImageView) findViewById(R.id.leaveApply_endTimeIV);
		   leaveTypeIV = (ImageView) findViewById(R.id.leaveApply_leaveTypeIV);
		   
		   leaveDayNum = (TextView) findViewById(R.id.leaveApply_leaveDayNum);
		   leaveDayNumEdit = (EditText) findViewById(R.id.leaveApply_leaveTime);
		   
		   leaveTypeLayout = (RelativeLayout) findViewById(R.id.leaveApply_leaveTypeLayout);
		   leaveType = (TextView) findViewById(R.id.leaveApply_leaveType);
		   leaveEdit = (EditText) findViewById(R.id.leaveApply_leaveEdit);
		   uploadPhotoGridview = (CustomGridView) findViewById(R.id.leaveApply_uploadPhotoGridview);
		   leaveName = (TextView) findViewById(R.id.leaveApply_leaveName);
		   shenPi_linear = (LinearLayout) findViewById(R.id.linear_shenpi);
		   shenpiName = (TextView) findViewById(R.id.shenpi_name);
		   shenpiShijian = (TextView) findViewById(R.id.shenpi_shijian);
		   shenpiResult = (TextView) findViewById(R.id.shenpi_result);
		   
		   SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	       String times = sdf.format(new Date());
		   startTime.setText(times);
		   
		   startTimeLayout.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
			    	   showWindow(v, 2);
				}
			});
		   
		   endTimeLayout.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					showWindow(v, 3);
				}
			});
		   
		   leaveTypeLayout.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					showWindow(v, 1);
				}
			});
		   
		   // Checks run in order and stop at the first failure: an expired end, an expired start,
		   // an empty end, an empty day count, no type, then no reason. Only when all pass is the
		   // form posted.
		   submit.setOnClickListener(new OnClickListener() {
			    @SuppressWarnings("deprecation")
				public void onClick(final View v) {
			    	if("对不起,您选择的时间已过期".equals(endTime.getText().toString())){
			    		Toast.makeText(OfficeLeaveApply.this, "请填写正确的结束时间！", Toast.LENGTH_SHORT).show();
			    	}else if("对不起,您选择的时间已过期".equals(startTime.getText().toString())){
			    		Toast.makeText(OfficeLeaveApply.this, "请填写正确的开始时间！", Toast.LENGTH_SHORT).show();
			    	}else if("".equals(endTime.getText().toString())){
			    		Toast.makeText(OfficeLeaveApply.this, "请填写结束时间！", Toast.LENGTH_SHORT).show();
			    	}else if("".equals(leaveDayNumEdit.getText().toString())){
			    		Toast.makeText(OfficeLeaveApply.this, "请假天数不能为空！", Toast.LENGTH_SHORT).show();
			    	}else if("".equals(leaveType.getText().toString())){
			    		Toast.makeText(OfficeLeaveApply.this, "请选择请假类型！", Toast.LENGTH_SHORT).show();
			    	}else if("".equals(leaveEdit.getText().toString())){
			    		Toast.makeText(OfficeLeaveApply.this, "请填写请假事由！", Toast.LENGTH_SHORT).show();
			    	}else{
			    		submitData();
					}
				}
			});

		   back.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
	  }

	  @Override
	protected void onDestroy() {
		  back.setOnClickListener(null);
		  submit.setOnClickListener(null);
		  startTimeLayout.setOnClickListener(null);
		  endTimeLayout.setOnClickListener(null);
		  leaveTypeLayout.setOnClickListener(null);
		  
		  listBean.clear();
		  imgListBitmap.clear();
		  imgNameList.clear();
		  uploadPhotoGridview.setAdapter(null);
		  
		  // The three popup buttons exist only if the photo source popup was opened, so one null
		  // check covers all three.
		  if(doPhotoClick!=null){
		    doPhotoClick.setOnClickListener(null);
		    PhotoClick.setOnClickListener(null);
		    cancelClick.setOnClickListener(null);
		  }
		  if(PhotoActivity.instance!=null){
			  PhotoActivity.instance.close();
		  }
		  startTimeIV.setVisibility(View.VISIBLE);
		  endTimeIV.setVisibility(View.VISIBLE);
		  leaveTypeIV.setVisibility(View.VISIBLE);

		    imgja = null;
			startTimeIV = null;
			endTimeIV = null;
			leaveTypeIV = null;
			  // The image download callback checks this field for null, so late results are
			  // dropped after teardown.
			  imgNameList = null;
			  imgAdapter=null;
			 uploadPhotoGridview =null;
				doPhotoClick=null;
			   PhotoClick=null;
			   cancelClick=null;
			   loopViewData=null;
			   leaveType=null;
			 leaveEdit = null;
			 leaveTypeLayout = null;
				leaveDayNum=null;
				startTimeLayout=null;
				headLayout=null;
				endTimeLayout=null;
				leaveName=null;
				startTime=null;
				endTime=null;
				applyTime=null;
				applyName=null;
			  submit =null;
			   back =null;
			   listBean = null;
			  // Replaces the content view with another layout before the base class finishes its
			  // own teardown.
			  setContentView(R.layout.a);
		super.onDestroy();
	}
	
}
