/*
 * Opens a payment page: onCreate reads a signed payload from the User preferences. When the
 * payload is present, paygo fetches a remote HTML form on a background thread, fills in the
 * payload, goods number and amount, and signals the handler. The handler then renders the filled
 * page in the WebView on the main thread.
 */
package com.daldetor.gongxiao.page;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.MyThreadPool;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class PayZhongYuan extends BaseActivity {

	/**
	 * The stored plain text and signature are read once in onCreate and later written into the
	 * form fields.
	 */
	String plainText,signature;
	
	private SharedPreferences sp;
	private SharedPreferences.Editor edit;
	
	private WebView web;
	private Document document;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay_zy);
		
		AppClose.getInstance().addActivity(this);

		sp = getSharedPreferences("User", Context.MODE_PRIVATE);
		edit = sp.edit();
		
		plainText = sp.getString("zyPlain", "");
		signature = sp.getString("zySignature", "");
		web = (WebView) findViewById(R.id.zyWeb);
		
		//返回
		ImageButton backbtn = (ImageButton)findViewById(R.id.zy_backbtn);
		backbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		web.getSettings().setJavaScriptEnabled(true); //开启JS
		
		//数据不为空，进入支付
		if (sp.getString("zyPlain", "").equals("")) {
			//为空提示
			Toast.makeText(getApplicationContext(), "数据丢失，支付失败！", 500).show();
		} else {
			paygo();
		}
	}

	/*
	 * 进入中原支付
	 */
	private void paygo() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// The network fetch runs off the main thread and gives up after 6000 ms; an
					// IOException is only printed, and the WebView stays empty.
					document = Jsoup.connect("https://payment-portal.example/zhongyuan.htm")
							.timeout(6000).get();
					
					document.getElementById("Plain").val(plainText);
					document.getElementById("Signature").val(signature);
					document.getElementById("goodsid").text(sp.getString("wxsn", ""));
					// The amount is wrapped as ￥ plus wxp plus 元, so a stored "12.50" displays as
					// ￥12.50元.
					document.getElementById("money").text("￥"+sp.getString("wxp", "")+"元");
					
					// The fetched document is stored in a field that handleMessage reads, so
					// message 1 is sent only after the form has been filled.
					MyThreadPool.submit(new Runnable() {

						@Override
						public void run() {
							Message message=new Message();
							message.what=1;
							handler.sendMessage(message);

						}
					});
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * The handler is created while the activity is being constructed on the main thread, so
	 * handleMessage runs there, where the WebView may be touched.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The HTML is loaded with the portal address as its base URL, so relative links
				// and form actions resolve against that site.
				web.loadDataWithBaseURL("https://payment-portal.example/zhongyuan.htm", document.toString(), "text/html", "utf-8",null);
				break;
			}
			super.handleMessage(msg);
		}
	};
}
