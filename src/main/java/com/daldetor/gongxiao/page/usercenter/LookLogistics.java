/*
 * Shows the tracking history of one shipment. init reads the tracking number, carrier name and
 * phone from the Intent. logName then downloads a comma-separated carrier list on a new thread,
 * picks the first entry that contains the carrier name and takes the part before the slash as the
 * carrier code. apiJson sends that code and the number to a tracking API. A successful answer
 * fills the status views and logList, and webData turns logList into an HTML timeline that the
 * handler loads into the WebView. Failure paths call dismiss, and some also post a handler message
 * that shows a toast.
 */
package com.daldetor.gongxiao.page.usercenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.MyThreadPool;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.Bean.Look_logisticsBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Entities;

// 查看物流
public class LookLogistics extends BaseActivity {
	private ImageView logistics_back, logistics_s;
	private TextView logistics_state,// 状态
			logistics_name,// 官方物流
			logistics_sn,// 物流单号
			logistics_tell;// 联系方式
	/**
	 * shopSN and shipping_name come from the Intent. comfrom is the carrier code found by logName
	 * and used by apiJson.
	 */
	private String shopSN,// 物流单号
			shipping_name,// 物流公司
			comfrom;// 各家物流名
	private List<Look_logisticsBean> logList ;
	private WebView logistics_web;
	private LinearLayout logistics_ll;
	/**
	 * Timeline page built by webData and read by the handler's case 0.
	 */
	private Document doc;
	private Myapplication myapp ;// 通用主应用;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.look_logistics);
		myapp = (Myapplication) getApplication() ;
		AppClose.getInstance().addActivity(this);
		BaseActivity.show();
		init();
		logName();
	}

	/**
	 * 查询物流公司缩写;
	 */
	private void logName() {
			// This runs on its own thread because network I/O is not allowed on the main thread.
			// The text is read whole into one string, with line breaks dropped, before it is split
			// on commas.
			new Thread(new Runnable() {// 子线程联网
				public void run() {
					try {
						StringBuffer strb = new StringBuffer();
						URL url = new URL("http://supply.example/logistics_list.txt");
						HttpURLConnection con = (HttpURLConnection) url.openConnection();
						con.setConnectTimeout(8000);
						con.setReadTimeout(8000);
						con.connect();
						InputStream inputs = con.getInputStream();
						InputStreamReader isr = new InputStreamReader(inputs, "UTF-8");
						BufferedReader buf = new BufferedReader(isr);
						String line = buf.readLine();
						while (line != null) {
							strb.append(line);
							line = buf.readLine();
						}
						String st = ""; 
						// The first match wins. With shipping_name Alpha and entries
						// aa/Alpha,bb/Beta, the entry aa/Alpha is kept, which later gives the code
						// aa. An entry only has to contain the name, so a short name can match a
						// longer entry that comes earlier in the list.
						String[] name = strb.toString().split(",");
						for (int i = 0; i < name.length; i++) {
							if (name[i].toString().contains(shipping_name)) {
								st = name[i].toString();
								break;
							}
						}
						if (buf != null) buf.close();
						if (isr != null) isr.close();
						if (inputs != null) inputs.close();
						// No entry matched, so no query is made and message 1 shows the not-found
						// toast.
						if (!st.equals("")) {
							String[] s = st.split("/");
							comfrom=s[0];
							// apiJson is started from this worker thread. It only builds the
							// request and adds it to the Volley queue.
							apiJson();
						} else {
							dismiss();
							mHandler.sendEmptyMessage(1);
						}
					} catch (MalformedURLException e) {
						dismiss();
						e.printStackTrace();
					} catch (IOException e) {
						dismiss();
						e.printStackTrace();
					} catch (Exception e) {
						dismiss();
						e.printStackTrace();
						mHandler.sendEmptyMessage(2);
					}
				}
			}).start();
	}
	/**
	 * 查询物流;
	 */
	private void apiJson() {
		// The query asks for order=desc, and webData gives the first returned item the highlighted
		// style.
		String url="http://api.yicha138.com/api?id="+getResources().getString(R.string.logisticsKey)+"&com="+comfrom+"&nu="+shopSN+"&show=0&order=desc";
		JsonObjectRequest request = new JsonObjectRequest(
				Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject data1) {
						System.out.println(data1);
						// The views are null after onDestroy, so a late answer is dropped.
						if (logistics_name == null) {
							return;
						}
						try {
							JSONObject data = data1;
							// Only a message of ok fills the views. Any other value shows the
							// not-found toast, and a missing key throws and is caught below.
							if(data.getString("message").equals("ok")){
								logistics_name.setText(data.getString("company"));
								String str = data.getString("state");
								// State codes 0 to 4 map to labels. Any other code leaves the
								// label empty.
								String sta = "";
								if (str.equals("0")) sta="在途中";
								if (str.equals("1")) sta="已发货";
								if (str.equals("2")) sta="疑难件";
								if (str.equals("3")) sta="已签收";
								if (str.equals("4")) sta="已退货";
								logistics_state.setText(sta);
								JSONArray jas = data.getJSONArray("data");
								// A new list is built for each answer, so a second answer replaces
								// the timeline instead of adding to it.
								logList = new ArrayList<Look_logisticsBean>() ;
								for (int i =0;i<jas.length();i++) {
									Look_logisticsBean bean =new Look_logisticsBean() ;
									bean.time = jas.getJSONObject(i).getString("time");
									bean.context = jas.getJSONObject(i).getString("context");
									logList.add(bean);
								}
								webData();
							} else {
								Toast.makeText(LookLogistics.this, "提示：物流单号不存在或已过期！",
										500).show();
							}
							dismiss();
						} catch (JSONException e) {
							dismiss();
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(LookLogistics.this, "提示：数据加载失败，请返回重新加载！",
								500).show();
						dismiss();
					}
				});
		request.setTag("apiJson2");
		Myapplication.getHttpQueues().add(request);
	}
	/**
	 * Builds the page on the calling thread, which here is the Volley callback. Text from the API
	 * is HTML-escaped with TextUtils.htmlEncode before it goes into the markup.
	 */
	private void webData(){
		String htmlHead ="<!doctype html> <html lang='en'> <head> <meta charset='UTF-8'> <title>物流跟踪</title><style>  * { list-style: outside none none; }  body { color: #666; font: 14px/150% Arial,Verdana,\"宋体\"; margin-left: -10px; }  .kuaidi_new .list-wrap .list li { position: relative; border-bottom: 1px solid #ddd; color: #666; left: 10px; padding-left: 10px; padding-right: 10px; margin-right: 10px;  }  .kuaidi_new .list-wrap .list li .before { position: absolute; left: -11px; top: 5px; height: 125%; width: 0; border-left: 2px solid #ddd;  }  .kuaidi_new .list-wrap .list li .after { position: absolute; left: -15px; top:5px; width: 10px; height: 10px; background: #ddd; border-radius: 12px;  /*margin-top: -8px;*/ }  .kuaidi_new .list-wrap .list li.last .after { background: #5995d8; width: 12px; height: 12px; border-radius:12px; left: -16px; /*margin-top: 5px;*/ }  .kuaidi_new .list-wrap .list li.last .before { position: absolute; left: -11px; top:5px; height: 125%; width: 0; border-left: 2px solid #5995d8; /*margin-top: -2%;*/ }  .kuaidi_new .list-wrap .list li.last .word { color: #5995d8  }  </style></head> <body> <div class='kuaidi_new'> <div> <div class='wrap wrap'> <div class='cont list-wrap unfold'> <div class='list'> <ul> ";
		String htmlTail =" </ul> </div> </div> </div> </div> </div> </body> </html>";
		StringBuffer itemsHtml = new StringBuffer();
		for (int i=0;i<logList.size();i++) {
			String context = TextUtils.htmlEncode(String.valueOf(logList.get(i).context));
			String time = TextUtils.htmlEncode(String.valueOf(logList.get(i).time));
			// Item 0 gets the class last, which the stylesheet draws in the highlight colour with
			// a larger dot.
			if (i==0) {
				itemsHtml.append("<li class='last'> <span class='before'></span><span class='after'></span> <p class='word'>"+ context+"</p> <p>"+time+"</p> </li> ");
			} else {
				itemsHtml.append("<li> <span class='before'></span><span class='after'></span> <p>"+ context+"</p> <p>"+time+"</p> </li>");
			}
		}
		String html =htmlHead+itemsHtml.toString()+htmlTail;
		doc = Jsoup.parse(html);
		// Clears the entity table of jsoup's base escape mode, a static shared across the process.
		// It then sets this document's output to xhtml mode before the handler calls
		// doc.toString().
		Entities.EscapeMode.base.getMap().clear();
		doc.outputSettings().escapeMode(Entities.EscapeMode.xhtml);
		// Rendering goes through message 0 so that loadDataWithBaseURL runs from the handler,
		// whose null check skips it once onDestroy has freed the WebView.
		MyThreadPool.submit(new Runnable() {
			public void run() {
				mHandler.sendEmptyMessage(0);
			}
		});
	}
	//接收处理类
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {// 定义处理消息的方法;
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (logistics_web!=null) {
					logistics_web.loadDataWithBaseURL(null, doc.toString(), "text/html", "uft-8", null);
				}
				break;
			case 1:
				Toast.makeText(LookLogistics.this, "提示：暂无法查询到改商品物流信息,请到电脑端查询！",
						1000).show();
				break;
			case 2:
				Toast.makeText(LookLogistics.this, "提示：链接超时！",
						1000).show();
				break;
			}
		}
	};
	@SuppressLint("SetJavaScriptEnabled")
	private void init(){
		// tell, shipping_name and shopSN are Intent extras. tell and shopSN are shown as given.
		Intent in =getIntent();
		String tell =in.getStringExtra("tell");
		shipping_name =in.getStringExtra("shipping_name");
		shopSN=in.getStringExtra("shopSN");
		logistics_ll=(LinearLayout) findViewById(R.id.logistics_ll);
		logistics_back =(ImageView) findViewById(R.id.logistics_back);
		logistics_s =(ImageView) findViewById(R.id.logistics_s);
		logistics_web =(WebView) findViewById(R.id.logistics_web);
		logistics_web.getSettings().setJavaScriptEnabled(true) ;
		logistics_state =(TextView) findViewById(R.id.logistics_state);
		logistics_name =(TextView) findViewById(R.id.logistics_name);
		logistics_sn =(TextView) findViewById(R.id.logistics_sn);
		logistics_tell =(TextView) findViewById(R.id.logistics_tell);
		logistics_sn.setText(shopSN);
		logistics_tell.setText(tell);
		logistics_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish() ;
			}
		});
		// Switches the application's tab host to tab 4, sets the rb5b flag and then calls
		// AppClose's exit.
		logistics_s.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myapp.getOnlyTabHost().setCurrentTab(4);
				myapp.setRb5b(true) ;
				AppClose.getInstance().exit();
			}
		});
	}
	@Override
	protected void onDestroy() {
		if (logistics_back != null) {
			logistics_back.setOnClickListener(null);
			logistics_back = null;
		}
		if (logistics_s != null) {
			logistics_s.setOnClickListener(null);
			logistics_s = null;
		}
		// The WebView is taken out of its parent before destroy(), because destroy() expects a
		// detached view. logistics_ll must still be set at this point.
		if(logistics_web!=null){
			logistics_ll.removeView(logistics_web);
			logistics_web.removeAllViews();  
			logistics_web.destroy(); 
			logistics_web =null ;
		}
		// Nulling logistics_name makes a pending response callback return early.
		logistics_state =null;
		logistics_name =null;
		logistics_sn =null;
		logistics_tell =null;
		if(logList!=null){
			logList.clear();
			logList =null ;
		}
		doc =null ;
		comfrom =null ;
		shipping_name =null ;
		shopSN =null ;
		setContentView(R.layout.a);
		super.onDestroy();
	}
}
