/*
 * Shows the photos submitted for one review item and sends the reviewer's approve or reject
 * decision to the server. onCreate calls init, which binds the views and reads choice and id from
 * the Intent. It also queues message 1, and the handler turns that into inGoods, the GET request
 * that fills the address, the time and one or two photo grids. The agree and disagree buttons call
 * agreeOr with type "0" or "1", and the agree_bool flag lets only one such request run at a time.
 * The static instance field lets other screens reach this activity, and it is cleared again in
 * onDestroy.
 */
package com.daldetor.gongxiao.page.collarTask;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.MyThreadPool;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.Adapter.PhotoListAdapter;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.CustomGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务反馈审核
 */
@SuppressLint({ "HandlerLeak", "WorldReadableFiles", "ShowToast" })
public class CollarTaskCenterToExamine_s extends BaseActivity {
	
	// Set in onCreate, and nulled in onDestroy only while it still points at this activity, so a
	// newer instance is never cleared by an older one being destroyed.
	public static CollarTaskCenterToExamine_s instance;
	private TextView photo_address;
	private TextView photo_time;
	private TextView photoTV1;
	private TextView photoTV2;
	private TextView agree;
	private TextView disagree;
	private TextView photoTVname1;
	private LinearLayout photoTV2LL;
	private CustomGridView toexamineS_photo1;
	private CustomGridView toexamineS_photo2;
	private List<String> photoList;
	private List<String> photoList2;
	private PhotoListAdapter adapter1;
	private PhotoListAdapter adapter2;
	private String uid;
	private String id;
	private String cityID = "0";
	// Comes from the Intent. "1" selects the task endpoints, and "2" shows a single grid of
	// feedback photos. Any other value uses the feedback endpoints but parses the two-grid layout.
	private String choice;
	// Stays true while no decision request is in flight. A click sets it false and both callbacks
	// of agreeOr set it back to true, so repeated taps send one request.
	private boolean agree_bool = true;
	private ImageButton back;
	
	public List<Bitmap> bitmap1;
	public List<Bitmap> bitmap2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.collartask_toexamine_s);
		
		AppClose.getInstance().addActivity(this);
		
		instance = this;
			
		show();
		
		// Created empty here and cleared in onDestroy; this class never fills them itself.
		bitmap1 = new ArrayList<Bitmap>();
		bitmap2 = new ArrayList<Bitmap>();
		// Must run before the listeners below, because it assigns every view field they use.
		init();
		//查看图片
		toexamineS_photo1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(CollarTaskCenterToExamine_s.this,PhotoActivity.class);
				// The tapped grid position plus sID (1 for the first grid, 2 for the second) tell
				// PhotoActivity which list and which picture to open.
				intent.putExtra("ID", position);
				intent.putExtra("sID", 1);
				startActivity(intent);
			}
		});
		//查看图片
		toexamineS_photo2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(CollarTaskCenterToExamine_s.this,PhotoActivity.class);
				intent.putExtra("ID", position);
				intent.putExtra("sID", 2);
				startActivity(intent);
			}
		});
		//同意
		agree.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(agree_bool){
					agree_bool = false;
					agreeOr("0");
				}
			}
		});
		//不同意
		disagree.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(agree_bool){
					agree_bool = false;
					agreeOr("1");
				}
			}
		});
	}
	
	// Created during construction on the main thread, so it is bound to the main looper and
	// inGoods runs on the UI thread.
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					inGoods();
					break;
				}
			super.handleMessage(msg);
		}
	};
   //加载反馈图片数据
	public void changeData2(){
		inGoods();
	}
	
	private void inGoods(){
		String url = "" ;
		//1-任务下的门头、堆头；其他-关联条码
		if(choice.equals("1")){
			url = AddressData.URLhead+"?c=displayrack&a=get_submitTaskInfo&task_id="+id;
		}else{
			url = AddressData.URLhead+"?c=displayrack&a=get_feedback_info&feedback_id="+id;
		}
		System.out.println("反馈详情："+url);
		JsonObjectRequest mosResult = new JsonObjectRequest(Method.GET, url, null, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject object) {
				try {
					photoList =  new ArrayList<String>();
					photoList2 = new ArrayList<String>();
					// A missing "data" or any missing key throws JSONException. The rest of the
					// block is skipped, but dismiss() below still runs.
					JSONObject data = object.getJSONObject("data");
					photo_address.setText(data.getString("imgs_address"));
					photo_time.setText(data.getString("imgs_time"));
					//条形码-图片反馈信息
					if(choice.equals("2")){
						//是否有反馈图片
						if(!data.getString("feedback_imgs").equals("")){
							// The check compares the field's string form. A literal "" shows the
							// placeholder text, while an empty array "[]" passes the check and
							// produces an empty grid.
							JSONArray mja = data.getJSONArray("feedback_imgs");
							for(int i = 0;i<mja.length();i++){//把图片地址加入'列表数据对象中'
								String imgUrl = mja.getJSONObject(i).getString("img"); 
								photoList.add(imgUrl);
							}
							if(toexamineS_photo1 != null){
								adapter1 = new PhotoListAdapter(CollarTaskCenterToExamine_s.this,photoList,1);
								// Detaches the previous adapter before attaching the one built
								// from the fresh list.
								toexamineS_photo1.setAdapter(null);
								toexamineS_photo1.setAdapter(adapter1);
							}
						}else{
							photoTV1.setText("暂无图片");
						}
					}
					//其他堆门投反馈
					else{
						//门头图片
						if(!data.getString("mentou_imgs").equals("")){
							JSONArray mja = data.getJSONArray("mentou_imgs");
							for(int i = 0;i<mja.length();i++){//把图片地址加入'列表数据对象中'
								String imgUrl = mja.getJSONObject(i).getString("img"); 
								photoList.add(imgUrl);
							}
							if(toexamineS_photo1 != null){
								adapter1 = new PhotoListAdapter(CollarTaskCenterToExamine_s.this,photoList,1);
								toexamineS_photo1.setAdapter(null);
								toexamineS_photo1.setAdapter(adapter1);
							}
						}else{
							photoTV1.setText("暂无图片");
						}
						//堆头图片
						if(!data.getString("duitou_imgs").equals("")){
							JSONArray tja = data.getJSONArray("duitou_imgs");
							for(int i = 0;i<tja.length();i++){//把图片地址加入'列表数据对象中'
								String imgUrl = tja.getJSONObject(i).getString("img"); 
								photoList2.add(imgUrl);
							}
							if(toexamineS_photo2 != null){
								adapter2 = new PhotoListAdapter(CollarTaskCenterToExamine_s.this,photoList2,2);
								toexamineS_photo2.setAdapter(null);
								toexamineS_photo2.setAdapter(adapter2);
							}
						}else{
							photoTV2.setText("暂无图片");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after the catch, so the progress state started by show() in onCreate ends
				// whether or not parsing succeeded.
				dismiss();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismiss();
				Toast.makeText(CollarTaskCenterToExamine_s.this, "网络信号不好哦，数据加载失败..返回重新加载！", Toast.LENGTH_LONG).show();
			}
		});
		
		// 20000 ms timeout, 1 retry, backoff multiplier 1.0. Volley adds timeout × multiplier
		// before the retry, so the second attempt waits 20000 + 20000 = 40000 ms.
		mosResult.setRetryPolicy(new DefaultRetryPolicy(20000,1,1.0f));
		// onDestroy cancels requests by this tag, so a response cannot arrive after the views are
		// nulled.
		mosResult.setTag("toexamineinGoodss");
		Myapplication.getHttpQueues().add(mosResult);
	}
	
	// Sends the decision for id: type "0" means agree and "1" means disagree. choice selects
	// between the task check endpoint and the feedback check endpoint.
	private void agreeOr(String type){
		String url = "";
		//1-任务下的门头、堆头；其他-关联条码
		//同意/不同意
		if(choice.equals("1")){
			url = AddressData.URLhead+"?c=displayrack&a=get_submitTaskCheck&task_id="+id+"&type="+type;
		}
		else{
			//1-反馈不通过
			url = AddressData.URLhead+"?c=displayrack&a=get_feedback_check&feedback_id="+id+"&type="+type;
		}
		System.out.println("执行："+url);
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url, null, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject object) {
				try {
					// The server's errorMessage is shown whatever the outcome. If it is missing,
					// the exception is printed and the flag is still reset below.
					Toast.makeText(CollarTaskCenterToExamine_s.this, object.getString("errorMessage"), Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				agree_bool = true;
				dismiss();
				// Only task reviews refresh the parent list through its static instance and close
				// this screen. Feedback reviews stay open after the decision.
				if(choice.equals("1")){
					//刷新上级任务列表
					CollarTaskCenterToExamine.instance.taskDataChange();
					finish();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				agree_bool = true;
				dismiss();
				Toast.makeText(CollarTaskCenterToExamine_s.this, "网络信号不好哦，数据未执行，请重新操作！", Toast.LENGTH_LONG).show();
			}
		});
		
		request.setRetryPolicy(new DefaultRetryPolicy(20000,1,1.0f));
		request.setTag("toagreeOr");
		Myapplication.getHttpQueues().add(request);
	}
	
	private void init(){
		photo_address = (TextView) findViewById(R.id.toexamineS_photo_address);
		photo_time = (TextView) findViewById(R.id.toexamineS_photo_time);
		photoTV1 = (TextView) findViewById(R.id.toexamineS_photoTV1);
		photoTV2 = (TextView) findViewById(R.id.toexamineS_photoTV2);
		agree = (TextView) findViewById(R.id.toexamineS_agree);
		disagree = (TextView) findViewById(R.id.toexamineS_disagree);
		photoTVname1 = (TextView) findViewById(R.id.toexamineS_photoTVname1);
		photoTV2LL = (LinearLayout) findViewById(R.id.toexamineS_photoTV2LL);
		toexamineS_photo1 = (CustomGridView) findViewById(R.id.toexamineS_photo1);
		toexamineS_photo2 = (CustomGridView) findViewById(R.id.toexamineS_photo2);
		back = (ImageButton) findViewById(R.id.toexamine_s_back);
		//关闭
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The pool thread only posts message 1. handleMessage runs on the main looper, which is
		// still busy inside onCreate, so inGoods starts after choice and id are assigned further
		// down.
		MyThreadPool.submit(new Runnable() {//加载反馈图片数据
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		});
		uid = sps.getString("user_id", "");
		Intent in = getIntent();
		String check_id = in.getStringExtra("check_id");
		String imgs_id = in.getStringExtra("imgs_id");
		choice = in.getStringExtra("choice");
		// Barcode feedback uses imgs_id and hides the second grid. All other choices use check_id
		// and keep both grids.
		if(choice.equals("2")){
			photoTVname1.setText("反馈照片");
			photoTV2LL.setVisibility(View.GONE);
			id = imgs_id;
		}else{
			id = check_id;
		}
		
	}
	
	@Override
	protected void onDestroy() {
		// Stops a pending photo-detail request whose listener would otherwise touch views that are
		// nulled below.
		Myapplication.getHttpQueues().cancelAll("toexamineinGoodss");
		photo_address = null;
		photo_time = null;
		photoTV1 = null;
		photoTV2 = null;
		agree = null;
		disagree = null;
		photoTVname1 = null;
		if(photoTV2LL != null){
			photoTV2LL.setVisibility(View.VISIBLE);
			photoTV2LL = null;
		}
		if(agree != null){
			agree.setOnClickListener(null);
			agree = null;
		}
		if(disagree != null){
			disagree.setOnClickListener(null);
			disagree = null;
		}
		if(back != null){
			back.setOnClickListener(null);
			back = null;
		}
		if(toexamineS_photo1 != null){
			toexamineS_photo1.setOnItemClickListener(null);
			toexamineS_photo1.setAdapter(null);
			toexamineS_photo1 = null;
		}
		if(toexamineS_photo2 != null){
			toexamineS_photo2.setOnItemClickListener(null);
			toexamineS_photo2.setAdapter(null);
			toexamineS_photo2 = null;
		}
		if(photoList != null){
			photoList.clear();
			photoList = null;
		}
		if(photoList2 != null){
			photoList2.clear();
			photoList2 = null;
		}
		adapter1 = null;
		adapter2 = null;

		if(bitmap1 != null){
			bitmap1.clear();
			bitmap1 = null;
		}
		if(bitmap2 != null){
			bitmap2.clear();
			bitmap2 = null;
		}
		
		// Closes the photo viewer started from this screen's grids, if it is still open.
		if(PhotoActivity.instance != null){
			PhotoActivity.instance.close();
		}
		if(instance == this){
			instance = null;
		}
		// Replaces the content view before the superclass teardown.
		setContentView(R.layout.a);
		super.onDestroy();
	}
	
}
