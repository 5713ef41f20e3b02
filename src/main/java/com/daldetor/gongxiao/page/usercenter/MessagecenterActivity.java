/*
 * Shows the logged-in user's messages one server page at a time. onCreate binds the views and
 * reads the user id in init, then a pool task posts message 1 to mHandler, which calls MsgList.
 * MsgList sends a Volley GET for the current page. Its response rebuilds mgBeans, swaps in a new
 * adapter, updates the page label and re-installs the previous and next listeners, which change
 * page and call MsgList again. Tapping a row opens DeleteMsgActivity with that row's message id
 * and reply content.
 */
package com.daldetor.gongxiao.page.usercenter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.MyThreadPool;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.Adapter.MessageAdapter;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.Bean.MessageBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息中心
 */
public class MessagecenterActivity extends BaseActivity {

	/**
	 * userId is filled by init; msgId and rmsgC hold the last tapped row's values, which are
	 * passed on as extras.
	 */
	String userId = "", msgId = "", rmsgC = "";
	
	/**
	 * Replaced by a new list on every response, so list positions always refer to the page
	 * currently shown.
	 */
	List<MessageBean> mgBeans;
	MessageAdapter messageAdapter;
	
	String msgUrl = AddressData.URLhead + "index.php?c=user&a=msg_list&uid="; // 接口
	
	SharedPreferences pref;
	SharedPreferences.Editor edtior;
	/**
	 * page is the 1-based page the next request asks for. subPage and npage hold the server's
	 * pagecount and nowpage strings, which are parsed into subp and nowp after each response. They
	 * default to "1" so the parse still has a value if pageinfo could not be read.
	 */
	int page = 1;
	int num,nowp,subp;
	String subPage = "1",npage = "1";
	
	private ImageButton ucmcback; // 返回
	private LinearLayout mcNone; // 没有东西
	private ListView mclist; // 列表
	private TextView mcfPage,mclPage; // 上一页，下一页
	private EditText mcNum; // 显示页数
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uc_messagecenter);
		
		AppClose.getInstance().addActivity(this);
		
		init();
		
		// 消息列表
		MyThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				// The pool task only posts message 1; the request itself is built in MsgList when
				// mHandler handles it.
				Message message = new Message();
				message.what = 1;
				mHandler.sendMessage(message);
			}
		});
		
		mclist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
				// position indexes mgBeans, the same list the current adapter was built from.
				msgId = mgBeans.get(position).msg_id;
				rmsgC = mgBeans.get(position).re_msg_content;
				Intent intent = new Intent();
				intent.putExtra("msgId", msgId);
				intent.putExtra("rmsgC", rmsgC);
				intent.setClass(MessagecenterActivity.this, DeleteMsgActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Only what == 1 is acted on; any other value falls straight through to the base handler.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				MsgList(); // 消息中心
				break;

			}
			super.handleMessage(msg);
		}
	};
	
	// 消息列表
	private void MsgList() {
		// The URL is msgUrl + userId + "&page=" + page; for example, uid 42 on page 2 requests
		// ...msg_list&uid=42&page=2.
		JsonObjectRequest mgResult = new JsonObjectRequest(
				Request.Method.GET,
				msgUrl + userId + "&page=" + page , 
				null, 
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject mgresult) {
						// The list is created before parsing, so if parsing throws partway, the
						// rows parsed so far are still handed to the adapter below.
						mgBeans = new ArrayList<MessageBean>();
						MessageBean cBean;

						try {
							// "data" holds a JSON string that is parsed a second time into an
							// object carrying msglist and pageinfo.
							String data = mgresult.getString("data");

							JSONObject object = new JSONObject(data);
							JSONArray goodListArray = object.getJSONArray("msglist");

							subPage = object.getJSONObject("pageinfo").getString("pagecount");
							npage = object.getJSONObject("pageinfo").getString("nowpage");

							num = goodListArray.length();
							// An empty msglist shows the mcNone placeholder, and the adapter is
							// still set, with an empty list.
							if (num > 0) {
								mcNone.setVisibility(LinearLayout.GONE); // 消失
							
								for (int i = 0; i < num; i++) {

									cBean = new MessageBean();
									cBean.re_user_name = goodListArray.getJSONObject(i).getString("re_user_name");
									cBean.re_msg_content = goodListArray.getJSONObject(i).getString("re_msg_content");
									cBean.msg_content = goodListArray.getJSONObject(i).getString("msg_content");
									cBean.msg_time = goodListArray.getJSONObject(i).getString("msg_time");
									cBean.msg_type = goodListArray.getJSONObject(i).getString("msg_type");
									cBean.msg_title = goodListArray.getJSONObject(i).getString("msg_title");
									cBean.msg_id = goodListArray.getJSONObject(i).getString("msg_id");

									mgBeans.add(cBean);
								}
							} else {
								mcNone.setVisibility(LinearLayout.VISIBLE); // 显示
							}
						} catch (Exception e) {
							Toast.makeText(MessagecenterActivity.this, "数据加载失败，请稍后重试", Toast.LENGTH_LONG).show();
						}
							// This runs whether or not parsing threw, so every successful response
							// replaces the list contents.
							messageAdapter = new MessageAdapter(MessagecenterActivity.this, mgBeans);

							mclist.setAdapter(null);
							mclist.setAdapter(messageAdapter);
							
							// The label uses the local page, not the server's nowpage; page 2 with
							// pagecount "5" reads 第2/5页.
							mcNum.setText("第" + page + "/" + subPage + "页");

							nowp = Integer.valueOf(npage);
							subp = Integer.valueOf(subPage);
							
							// The listeners are recreated on each response so that they compare
							// against the latest subp.
							mclPage.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// With subp 3, next advances from pages 1 and 2; on page 3 the
									// button makes itself unclickable instead.
									if(page < subp){ 
										page++;
										// MsgList is asynchronous, so the label set below shows
										// the new page number before that page's rows arrive.
										MsgList();
										mcfPage.setTextColor(Color.parseColor("#666666")); // 颜色变深
										mcfPage.setClickable(true); // 可点击
										mcNum.setText("第" + page + "/" + subPage + "页");
									}else{
										mclPage.setClickable(false); // 不可点击
										mcNum.setText("第" + page + "/" + subPage + "页");
									}
								}
							});
							
							mcfPage.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Page 1 is the floor, so previous disables itself there
									// instead of decrementing.
									if(page==1){
										mcfPage.setClickable(false); // 不可点击
										mcNum.setText("第" + page + "/" + subPage + "页");
									}else{
										page--;
										MsgList();
										mcNum.setText("第" + page + "/" + subPage + "页");
										mclPage.setTextColor(Color.parseColor("#666666")); // 颜色变深
										mclPage.setClickable(true); // 可点击
									}
								}
							});
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(MessagecenterActivity.this, "网络请求超时，请检查网络", Toast.LENGTH_LONG).show();
					}
				});
				// The tag lets the shared Volley queue cancel this request by tag.
				mgResult.setTag("messageResultq");
				Myapplication.getHttpQueues().add(mgResult);
			}
	
	// 初始化，给登录后变量赋值
	private void init(){
		ucmcback = (ImageButton)findViewById(R.id.ucmcback);
		mcNone = (LinearLayout)findViewById(R.id.mcNone);
		mclist = (ListView)findViewById(R.id.mclist);
		mcfPage = (TextView)findViewById(R.id.mcfPage);
		mcNum = (EditText)findViewById(R.id.mcNum);
		mclPage = (TextView)findViewById(R.id.mclPage);
		
		// The user id comes from the "User" preferences, with "0" used when none is stored.
		pref = getSharedPreferences("User", MODE_PRIVATE);
		edtior = pref.edit();
		userId = pref.getString("user_id", "0");
		
		/** 返回 */
		ucmcback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
