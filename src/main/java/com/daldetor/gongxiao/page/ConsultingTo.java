/*
 * Shows one news article in a WebView. onCreate builds the article URL from the "urlId" extra and
 * starts Consulting_To, which fetches and parses the page with Jsoup on a pool thread. That thread
 * rewrites every img tag, keeps the resulting HTML in newHtmlContent and sends an empty message to
 * handler. handler runs on the main thread and loads that HTML into the WebView. The back button
 * finishes the activity, and share_news shares the same URL with the "web_title" extra.
 */
package com.daldetor.gongxiao.page;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.MyThreadPool;
import com.daldetor.gongxiao.page.listVo.ConsultingToListVo;
import com.daldetor.gongxiao.page.usercenter.ShareUtil;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

//资迅详情（供销资讯到详情）
public class ConsultingTo extends BaseActivity{
	private Document doc;
	/**
	 * url is set in onCreate and read by both the fetch and the share; newHtmlContent is written
	 * by the worker thread and read by handler.
	 */
	private String url,newHtmlContent,web_title;
	private WebView webview;
	private ImageButton ibBack;
	private ConsultingToListVo listReturn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.consulting_to);
		
		ibBack = (ImageButton)findViewById(R.id.consulting_back);
		webview = (WebView)findViewById(R.id.consulting_web);
		
		Intent in = this.getIntent();
		String urlId=in.getStringExtra("urlId");
		web_title=in.getStringExtra("web_title");
		
		// For example, urlId "12" gives URLhead + "index.php?c=index&a=newsinfo&aid=12"; a missing
		// extra is concatenated as the text "null".
		url=AddressData.URLhead+"index.php?c=index&a=newsinfo&aid="+urlId;
		System.out.println("webview  url:"+url);
		Consulting_To();
		ibBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	public void share_news(View v){
		ShareUtil util = new ShareUtil(ConsultingTo.this, "供销信息", web_title, url, AddressData.URLheadInfo+"mobile/static/i/logo_share.png", 0);
		util.share();
	}
	/**
	 * The network call runs on a MyThreadPool thread with a 6000 ms timeout; on IOException no
	 * message is sent, so the WebView stays blank.
	 */
	private void  Consulting_To() {
		MyThreadPool.submit(new Runnable() {
		@Override
		public void run() {
			try {
				doc = Jsoup.connect(url).timeout(6000).get();
				final Elements els=doc.getElementsByTag("img");
				for(Element el:els){
				String st=el.attr("src");
				if(!st.contains("4000")){
				String path="http://supply-store.example"+st;
				el.attr("src", path);
				}
				// Every image, prefixed or not, is sized to the full width with automatic height,
				// so it scales to the WebView.
				el.attr("width", "100%").attr("height", "auto");
				}	
				newHtmlContent=doc.toString();
				handler.sendEmptyMessage(0);		
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ExceptionInInitializerError e) {
				e.printStackTrace();
			}
		  }
		});
	}
	
	/**
	 * The Handler is built while the activity is being constructed, so it is bound to the main
	 * looper; that lets handleMessage touch the WebView. The message code is ignored.
	 */
	Handler handler= new Handler(){
	public void handleMessage(Message msg) {
		if(webview!=null){
			// The base URL is null, so relative image paths would not resolve; this is why the
			// loop made them absolute.
			webview.loadDataWithBaseURL(null, newHtmlContent, "text/html", "utf-8", null);		
			}
		super.handleMessage(msg);
		}
	};
}
