/*
 * Shows the current user's attendance for the day and lets them check in and out. onCreate builds
 * the views and calls jsonData, which GETs the is_sign record. That record fills in the work
 * hours, punch times, statuses and explanation labels, and stores the punch ids and the start and
 * end limits in seconds. Clicking a punch row checks those limits and opens the map screen.
 * singPostData posts a punch, updates its row from the reply, then calls submitReason, which posts
 * the explanation against the loaded or returned id and reloads through jsonData on success. Every
 * request carries a tag so onDestroy can cancel it before the views are released.
 */
package com.daldetor.gongxiao.page.patrolShopManage;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.MapBaiDus;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.Adapter.PatrolShopManageAdapter;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.Bean.PatrloShopManageBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OfficeManage extends BaseActivity {

	private ImageButton back;

	// 各个模块
	private TextView singHistoryRecord, lookApply, lookExamine;
	private LinearLayout singLayout, singColorLayout;
	private TextView singTime, singStaus,singReason;// 签到时间，状态，说明
	private LinearLayout singOutLayout, singOutColorLayout;
	private TextView singOutTime, singOutStaus,singOutReason;// 签退时间，状态，说明
	private EditText cancle_et;
	private LinearLayout leaveLayout;

	private List<PatrloShopManageBean> listBean =  new ArrayList<PatrloShopManageBean>();
	private PatrolShopManageAdapter mAdapter;
	/**
	 * Id returned by the most recent successful punch. submitReason falls back to it when no id
	 * was loaded from is_sign.
	 */
	private String singid="";//签到id
	/**
	 * Seconds produced by getDateTime from sign_in_time and sign_back_time. A value of 0 means no
	 * limit was loaded (or the text failed to parse), and the click handler then skips the time
	 * check.
	 */
	private long morning = 0, night = 0;//签到时间，签退时间
	private int page = 1;// 页面
	private int pagecount = 1;
	private boolean over = false;
	private String name;
	/**
	 * errorMessage of the last is_sign reply. It is kept whatever the errcode was, so the click
	 * handler can refuse punching when it reads "未设置考勤时间!".
	 */
	private String backMessage;
	/**
	 * Both ids stay empty until jsonData finds a punch object. A non-empty id also makes jsonData
	 * show that row's status.
	 */
	private String qiandao2 = "";// 签到id
	private String qiantui2 = "";// 签退id

	/**
	 * Public static reference to the most recently created screen. onDestroy clears it only while
	 * it still points at this instance, so a newer screen's reference survives.
	 */
	public static OfficeManage instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

			setContentView(R.layout.officemanage);

        AppClose.getInstance().addActivity(this);
			instance = this;

			init();

			// Must run after init, because its response callback writes into the views that init
			// looks up.
			jsonData();
	}

	/*
	 * 签到数据提交
	 * type:0为签到,1为签退
	 */
	public void singPostData(final String type,String addre,String lat,String lon,final String simg,final String reason){

		// type is the punch type, "0" for check-in and "1" for check-out. simg and reason are
		// handed on to submitReason only after the punch succeeds.
		String archives = AddressData.URLhead+"?c=user&a=attendance";

		// The request body carries the coordinates, the user id and the punch type. Image,
		// distance and instruction are sent empty here; the explanation goes in a separate
		// request.
		JSONObject jo = new JSONObject();
		try {
			jo.put("address", addre);//打卡地址
			jo.put("img", "");//===========打卡图片
			jo.put("offset_distance", "");//=======距离
			jo.put("daka_lng", lon);//经度===========
			jo.put("daka_lat", lat);//维度=============
			jo.put("user_id", sps.getString("user_id", ""));//用户id
			jo.put("type", type);//0为签到,1为签退===========
			// The millisecond clock is cut down to whole seconds, e.g. 1700000000123 ms becomes
			// 1700000000.
			jo.put("daka_time", System.currentTimeMillis()/1000);//打卡时间秒==========
			jo.put("instruction", "");//打卡说明文字=============
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		System.out.println("提交打卡post"+jo);

		JsonObjectRequest jsonrequest = new JsonObjectRequest(Request.Method.POST, archives,jo,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						System.out.println(arg0);
						try {
							String errcode = arg0.getString("errcode");
							// Only errcode "0" counts as success. Any other code leaves the row
							// unchanged and sends no explanation.
							if (errcode.equals("0")) {

								JSONObject data = arg0.getJSONObject("data");
								// Overwritten on every successful punch, so it always refers to
								// the latest one.
								singid = data.getString("ids").toString();
								//type:0为签到,1为签退
								if(type.equals("0")){

									singColorLayout.setBackgroundResource(R.drawable.officemanage_endrounded);
									singStaus.setVisibility(View.VISIBLE);
									singStaus.setText(data.getString("status"));
									singReason.setText("填写说明");

								}else{
									singOutColorLayout.setBackgroundResource(R.drawable.officemanage_endrounded);
									singOutStaus.setVisibility(View.VISIBLE);
									singOutStaus.setText(data.getString("status"));
									singOutReason.setText("填写说明");
								}
								// The explanation is posted only after the punch succeeds, so
								// singid is set before submitReason might need it.
								submitReason(type,simg,reason);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						arg0.printStackTrace();
						Toast.makeText(OfficeManage.this, "请重新加载数据",	Toast.LENGTH_SHORT).show();
					}
				});
		jsonrequest.setTag("singPostDatas");
		Myapplication.getHttpQueues().add(jsonrequest);
	}


    /*
     * 提交申请理由
     */
    private void submitReason(String type, String simg, String reason) {
        String archives = AddressData.URLhead+"?c=user&a=add_instruction";

        JSONObject jo = new JSONObject();
        try {

            if("0".equals(type)){
                // An id loaded by is_sign wins. When it is empty or the text "null", the id
                // returned by the punch just posted is used instead. A type other than "0" or "1"
                // sends no id.
                if(qiandao2.equals("")||qiandao2.equals("null")||qiandao2==null){
                    jo.put("id", singid);
                }else{
                    jo.put("id", qiandao2);
                }
                }
            if("1".equals(type)){
                if(qiantui2.equals("")||qiantui2.equals("null")||qiantui2==null){
                    jo.put("id", singid);
                }else{
                    jo.put("id", qiantui2);
                }
            }

            // Image and text are sent for both punch types. reason fills instruction1, the same
            // field jsonData reads back to decide the label text.
            jo.put("img", simg);

            jo.put("instruction1", reason);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        System.out.println("----------------提交说明"+jo);

        JsonObjectRequest jsonrequest = new JsonObjectRequest(Request.Method.POST, archives,jo,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject arg0) {
                        try {
                            // The server message is shown whatever the errcode. A reload happens
                            // only on "0", so the row label can switch to "已提交说明" once
                            // instruction1 is no longer empty.
                            Toast.makeText(OfficeManage.this,arg0.getString("errorMessage"),Toast.LENGTH_SHORT).show();
                            if("0".equals(arg0.getString("errcode"))){
                                jsonData();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                arg0.printStackTrace();
                Toast.makeText(OfficeManage.this, "正在重新加载数据",	Toast.LENGTH_SHORT).show();
            }
        });
        jsonrequest.setTag("submitReasonsffs");
        Myapplication.getHttpQueues().add(jsonrequest);
    }


    /*
	 * 数据
	 */
	private void jsonData() {

		// The user id from preferences is appended to the query string as-is, with no encoding.
		String archives = AddressData.URLhead+"?c=user&a=is_sign&user_id="+sps.getString("user_id", "");

		Log.i("数据url", archives);

		JsonObjectRequest jsonrequest = new JsonObjectRequest(Request.Method.GET, archives,null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						try {

							backMessage = arg0.getString("errorMessage");
							String errcode = arg0.getString("errcode");
							// Any errcode other than "1" is treated as carrying data. A reply
							// without data, row or rs then throws JSONException, which is only
							// logged.
							if (!errcode.equals("1")) {

								JSONObject data = arg0.getJSONObject("data");
								JSONObject s = data.getJSONObject("row");

								// The scheduled work hours are shown first and are replaced below
								// by the actual punch time when a punch exists.
								singTime.setText(s.getString("work_start_time"));//上班时间
								singOutTime.setText(s.getString("work_end_time"));//下班时间

								JSONObject ss = data.getJSONObject("rs");
								name = ss.getString("name");

								String statusin = "";
								String statusout = "";

								// An empty string means no check-in yet. Any other value is read
								// as an object holding ids, status, daka_time and instruction1.
								if (!s.getString("qiandao").equals("")) {
									qiandao2 = s.getJSONObject("qiandao").getString("ids").toString();
									statusin = s.getJSONObject("qiandao").getString("status");
									String dakashijian = s.getJSONObject("qiandao").getString("daka_time");
									dakashuoming = s.getJSONObject("qiandao").getString("instruction1");

									singTime.setText(dakashijian);
									// The label text doubles as state: the click handler opens the
									// explanation dialog only while it reads "填写说明".
									if(dakashuoming.equals("")||dakashuoming==null||dakashuoming.equals("null")){
										singReason.setText("填写说明");
                                    }else{
										singReason.setText("已提交说明");
									}

								}
								if (!s.getString("qiantui").equals("")) {
									qiantui2 = s.getJSONObject("qiantui").getString("ids").toString();
									statusout = s.getJSONObject("qiantui").getString("status");
									String dakashijian2 = s.getJSONObject("qiantui").getString("daka_time");
									dakashuoming2 = s.getJSONObject("qiantui").getString("instruction1");

									singOutTime.setText(dakashijian2);
									if(dakashuoming2.equals("")||dakashuoming2==null||dakashuoming2.equals("null")){
                                        singOutReason.setText("填写说明");
                                    }else{
                                        singOutReason.setText("已提交说明");
                                    }
								}

								// An empty string keeps the previous value, which starts at 0 and
								// therefore means no time restriction.
								String mornings = s.getString("sign_in_time");//上班时间
								String nights = s.getString("sign_back_time");//下班时间
								if (!mornings.equals("")) {
									morning = getDateTime(mornings);
								}
								if (!nights.equals("")) {
									night = getDateTime(nights);
								}


								// The status becomes visible only after a punch id is known. The
								// click handler later treats a visible status as already punched.
								if (!qiandao2.equals("")) {
									singColorLayout.setBackgroundResource(R.drawable.officemanage_endrounded);
									singStaus.setVisibility(View.VISIBLE);
									singStaus.setText(statusin);
								}
								if (!qiantui2.equals("")) {
									singOutColorLayout.setBackgroundResource(R.drawable.officemanage_endrounded);
									singOutStaus.setVisibility(View.VISIBLE);
									singOutStaus.setText(statusout);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						arg0.printStackTrace();
						Toast.makeText(OfficeManage.this, "请重新加载数据",	Toast.LENGTH_SHORT).show();
					}
				});
		jsonrequest.setTag("pswjsonDataoff");
		Myapplication.getHttpQueues().add(jsonrequest);
	}

	//时间转换为秒
	private long getDateTime(String ti) {
		// Stays 0 when parsing fails, so a bad time string turns off the check that uses it.
		long tim = 0;
		try {
			// The pattern carries no date, so the result is that clock time on 1 January 1970 in
			// the default time zone. For example, "08:30" in UTC gives 30600. The current time and
			// the limits go through this same method, so comparisons depend only on hours and
			// minutes.
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			tim = (sdf.parse(ti).getTime()) / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return tim;
	}

	private void init() {
		back = (ImageButton) findViewById(R.id.officemanage_back);

		singHistoryRecord = (TextView) findViewById(R.id.officemanage_singHistoryRecord);
		lookApply = (TextView) findViewById(R.id.officemanage_lookApply);
		lookExamine = (TextView) findViewById(R.id.officemanage_lookExamine);
		singLayout = (LinearLayout) findViewById(R.id.officemanage_singLayout);
		singColorLayout = (LinearLayout) findViewById(R.id.officemanage_singColorLayout);
		singTime = (TextView) findViewById(R.id.officemanage_singTime);
		singStaus = (TextView) findViewById(R.id.officemanage_singStaus);
		singReason = (TextView) findViewById(R.id.officemanage_singReason);
		singOutLayout = (LinearLayout) findViewById(R.id.officemanage_singOutLayout);
		singOutColorLayout = (LinearLayout) findViewById(R.id.officemanage_singOutColorLayout);
		singOutTime = (TextView) findViewById(R.id.officemanage_singOutTime);
		singOutStaus = (TextView) findViewById(R.id.officemanage_singOutStaus);
		singOutReason = (TextView) findViewById(R.id.officemanage_singOutReason);
		leaveLayout = (LinearLayout) findViewById(R.id.officemanage_leaveLayout);

		// One shared listener handles all of these views and dispatches on the view id.
		singHistoryRecord.setOnClickListener(Listener);
		lookApply.setOnClickListener(Listener);
		lookExamine.setOnClickListener(Listener);
		leaveLayout.setOnClickListener(Listener);
		singLayout.setOnClickListener(Listener);
		singOutLayout.setOnClickListener(Listener);
		singReason.setOnClickListener(Listener);
		singOutReason.setOnClickListener(Listener);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OfficeManage.this.finish();
			}
		});

	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		// Cancelling by tag stops pending replies from reaching callbacks that write to the views
		// nulled below.
		Myapplication.getHttpQueues().cancelAll("singPostDatas");
		Myapplication.getHttpQueues().cancelAll("submitReasonsffs");
		Myapplication.getHttpQueues().cancelAll("pswjsonDataoff");

		singHistoryRecord.setOnClickListener(null);
		lookExamine.setOnClickListener(null);
		back.setOnClickListener(null);
		singLayout.setOnClickListener(null);
		singOutLayout.setOnClickListener(null);
		leaveLayout.setOnClickListener(null);
		singReason.setOnClickListener(null);
		singOutReason.setOnClickListener(null);
		listBean.clear();

		singColorLayout = null;
		singOutColorLayout = null;

		singReason = null;
		singOutReason = null;

		singStaus = null;
		singOutStaus = null;

		leaveLayout = null;

		singTime = null;
		singOutTime = null;

		singLayout = null;
		singOutLayout = null;

		singHistoryRecord = null;
		lookApply = null;
		lookExamine = null;
		back = null;
		listBean = null;
		mAdapter = null;

		setContentView(R.layout.a);

		super.onDestroy();
	}

	/*
	 * 控制
	 */
	private View.OnClickListener Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent in = new Intent();
			// Set to false when a punch row is already punched, so the intent prepared below is
			// then never started.
			boolean goboo = true;
			switch (v.getId()) {
			case R.id.officemanage_singHistoryRecord:// 记录
				in.setClass(OfficeManage.this, OfficeSingHistoryRecord.class);
				break;
			case R.id.officemanage_singLayout:// 签到功能
				if ("未设置考勤时间!".equals(backMessage)) {
					Toast.makeText(OfficeManage.this, "未设置考勤时间!", Toast.LENGTH_SHORT).show();
					return;
				}
				// The current time is formatted to "HH:mm" and parsed back, so it uses the same
				// 1970-based scale as morning.
				String dl = new SimpleDateFormat("HH:mm").format(new Date());
				long lin = getDateTime(dl);

				// 提交时间
                if (lin <= morning && (morning != 0)) {
                    Toast.makeText(OfficeManage.this, "未到签到时间", Toast.LENGTH_SHORT).show();
                    return;
                }


                // 签到功能
				if (singStaus.getVisibility() == View.VISIBLE) {
					goboo = false;
				}
				in.setClass(OfficeManage.this, MapBaiDus.class);
				in.putExtra("startAddress", "外勤签到");
				// The map screen receives a fixed mode text plus the time currently shown on the
				// row, which is either the scheduled time or the punch time.
				in.putExtra("singtime", singTime.getText().toString());
				break;
			case R.id.officemanage_lookApply:// 查看申请
				in.setClass(OfficeManage.this, OfficeLookmyApply.class);
				break;
			case R.id.officemanage_lookExamine:// 查看审核
				in.setClass(OfficeManage.this, OfficeLookmyexamine.class);
				break;
			case R.id.officemanage_singReason:// 原因填写
				// After an explanation is stored, the label reads "已提交说明" and a tap does nothing.
				if("填写说明".equals(singReason.getText().toString())){
					showDialogDia("in");
				}

				// Returns instead of breaking so the empty intent is not started.
				return;
			case R.id.officemanage_singOutLayout:// 签退功能
				if ("未设置考勤时间!".equals(backMessage)) {
					Toast.makeText(OfficeManage.this, "未设置考勤时间!", Toast.LENGTH_SHORT).show();
					return;
				}
				String dls = new SimpleDateFormat("HH:mm").format(new Date());
				long lout = getDateTime(dls);

				// 提交时间
                if (lout >= night && (night != 0)) {
                    Toast.makeText(OfficeManage.this, "已过签退时间", Toast.LENGTH_SHORT).show();
                    return;
                }


                if (singOutStaus.getVisibility() == View.VISIBLE) {
					goboo = false;
				}
				in.setClass(OfficeManage.this, MapBaiDus.class);
				in.putExtra("startAddress", "外勤签退");
				in.putExtra("singtime", singOutTime.getText().toString());
				break;

			case R.id.officemanage_singOutReason:// 原因填写
				if("填写说明".equals(singOutReason.getText().toString())){
                    showDialogDia("out");
                }

				return;
			case R.id.officemanage_leaveLayout:// 外勤申请
				// name comes from rs in the last is_sign reply and stays null if that reply has
				// not arrived yet.
				in.putExtra("name",name);
				in.setClass(OfficeManage.this, OfficeLeaveApply.class);
				break;
			default:
				// Clicks from any other view are ignored.
				return;
			}
			if (goboo) {
				OfficeManage.this.startActivity(in);
			}
		}
	};
	private String dakashuoming="";
	private String dakashuoming2="";

	/**
	 * dia is "in" or "out", passed by the two explanation-label cases of the click handler. The
	 * entered text sits in cancle_et, which is replaced on each call.
	 */
	private void showDialogDia(final String dia) {
		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(R.layout.dialog_writereason, null);
		cancle_et = (EditText) textEntryView.findViewById(R.id.reason_dialog);
		// Caps the explanation at 240 characters while typing.
		cancle_et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(240) });// 限制只能输入多少个字符
		TextView sure = (TextView) textEntryView.findViewById(R.id.dialog_sure);
		TextView cancle = (TextView) textEntryView.findViewById(R.id.dialog_cancle);

		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setView(textEntryView);
		// show() returns the dialog instance. The custom sure and cancel views need it to close
		// the dialog, because the builder has no buttons of its own.
		final AlertDialog dialog2 = dialog.show();
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});
	}

}
