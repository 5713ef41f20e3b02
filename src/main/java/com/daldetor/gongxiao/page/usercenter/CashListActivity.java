/*
 * Shows the signed-in user's withdrawal records one server page at a time. onCreate looks up the
 * views and reads the user id, then a pool thread posts message 1 to mHandler so that CashList
 * sends the Volley GET from the main thread. Each response rebuilds the list from the returned
 * "list" array, updates the page label and registers the previous and next listeners again. Those
 * listeners change the shared page field and call CashList again. Requests carry the tag
 * "CashlistActivity", which onDestroy cancels before it clears the view fields.
 */
package com.daldetor.gongxiao.page.usercenter;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.MyThreadPool;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.Adapter.CashListAdapter;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.Bean.CashListBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CashListActivity extends BaseActivity{

	private ImageButton clbtn;
	private ListView orderlist;
	private RelativeLayout clnone;
	private TextView clfPage,cllPage;
	private EditText clNum;

	CashListAdapter cashListAdapter;
	List<CashListBean> cashListBean;

	String userId = "";

	/**
	 * The URL ends in "&uid=", so CashList appends userId and then "&page=".
	 */
	String clUrl = AddressData.URLhead + "index.php?c=user&a=withdrawcash_list" + "&uid=";

	/**
	 * One-based page number sent with every request; only the pager listeners change it.
	 */
	int page = 1;

	int num;

	/**
	 * Page count and current page as strings from the last non-empty response's "pageinfo"; both
	 * start at "1" so the label and the integer parse work before any data has arrived.
	 */
	String subPage = "1";
	String npage = "1";
	/**
	 * Integer forms parsed on each response; subp is the upper bound the next button checks.
	 */
	int nowp,subp;

	SharedPreferences pref;

	/**
	 * Message 1 is the only case handled, and it triggers CashList.
	 */
	public Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				CashList();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.cashlist);
		AppClose.getInstance().addActivity(this);
		init();

		// The runnable only posts message 1, so the network request is still created on the main
		// thread through mHandler.
		MyThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Cancelling by the tag set in CashList stops Volley from delivering a pending response
		// after the views below are nulled.
		Myapplication.getHttpQueues().cancelAll("CashlistActivity");
		clbtn = null;
		orderlist = null;
		clnone = null;
		clfPage = null;
		clNum = null;
		cllPage = null;
		cashListBean = null;
		cashListAdapter = null;
		System.gc();
		super.onDestroy();
	}

	// 提现列表
	protected void CashList(){

		// For example, userId 42 and page 2 give a URL ending "&uid=42&page=2".
		JsonObjectRequest clist = new JsonObjectRequest(Method.GET,clUrl+userId+"&page="+page,
				null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject result) {
				// A fresh list on every response, so the view shows only the requested page and
				// never accumulates earlier pages.
				cashListBean = new ArrayList<CashListBean>();
				try {
					String data = result.getString("data");
					JSONObject object = new JSONObject(data);
					JSONArray goodListArray = object.getJSONArray("list");
					// An empty array shows the clnone placeholder and leaves subPage and npage at
					// their previous values.
					if (goodListArray.length()!=0) {
						clnone.setVisibility(View.GONE);
						subPage = object.getJSONObject("pageinfo").getString("pagecount");
						npage = object.getJSONObject("pageinfo").getString("nowpage");
						num = goodListArray.length();
						for (int i = 0; i < num; i++) {
							CashListBean scBean = new CashListBean();
							scBean.clisttype = goodListArray.getJSONObject(i).getString("pay_status");
							scBean.clistdate = goodListArray.getJSONObject(i).getString("add_time");
							scBean.clistcash = goodListArray.getJSONObject(i).getString("amount");
							scBean.clistnote = goodListArray.getJSONObject(i).getString("short_user_note");
							cashListBean.add(scBean);
						}
					}else{
						clnone.setVisibility(View.VISIBLE);
					}

				} catch (Exception e) {
					// The toast is the only handling; the adapter below is still rebuilt with
					// whatever entries were parsed before the exception.
					Toast.makeText(CashListActivity.this, "数据解析失败", Toast.LENGTH_LONG).show();
				}
				cashListAdapter=new CashListAdapter(CashListActivity.this,cashListBean);
				orderlist.setAdapter(null);
				if (orderlist!=null) {
					orderlist.setAdapter(cashListAdapter);
				}
				// With page 2 and subPage "5" the label reads "第2/5页".
				clNum.setText("第"+page+"/"+subPage+"页");

				// 转换成int
				nowp = Integer.valueOf(npage);
				// These parses sit outside the try block, so a non-numeric page value is not
				// caught by the toast handler above.
				subp = Integer.valueOf(subPage);

				// Both pager listeners are registered again on every response. They compare page
				// with subp from the latest answer.
				cllPage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Advance only while the requested page is below the page count.
						// With page 3 and subp 3, the next button is disabled instead.
						if(page<subp){
							// page is raised before CashList so that the request asks for the new
							// page, and the label shows it before the answer arrives.
							page++;
							CashList();
							clfPage.setTextColor(Color.parseColor("#666666"));
							clfPage.setClickable(true);
							clNum.setText("第"+page+"/"+subPage+"页");
						}else{
							// At the last page only the next button is disabled; the previous
							// button's else branch makes it clickable again.
							cllPage.setClickable(false);
							clNum.setText("第"+page+"/"+subPage+"页");						}
					}
				});

				clfPage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Page 1 has no earlier page, so previous disables itself; any other page
						// steps back one and requests it.
						if(page==1){
							clfPage.setClickable(false);
							clNum.setText("第"+page+"/"+subPage+"页");
						}else{
							page--;
							CashList();
							clNum.setText("第"+page+"/"+subPage+"页");
							cllPage.setTextColor(Color.parseColor("#666666"));
							cllPage.setClickable(true);
						}
					}
				});
			}

		},
		new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(CashListActivity.this, "网络请求超时，请检查网络", Toast.LENGTH_LONG).show();
			}
		});

		// This tag must match the cancelAll call in onDestroy.
		clist.setTag("CashlistActivity");
		Myapplication.getHttpQueues().add(clist);

	}

	private void init(){

		clbtn = (ImageButton) findViewById(R.id.clbtn);
		orderlist = (ListView) findViewById(R.id.orderlist);
		clnone = (RelativeLayout) findViewById(R.id.clnone);
		clfPage = (TextView) findViewById(R.id.clfPage);
		clNum = (EditText) findViewById(R.id.clNum);
		cllPage = (TextView) findViewById(R.id.cllPage);

		pref = getSharedPreferences("User", MODE_PRIVATE);
		// A missing "user_id" falls back to "0", which is then sent as uid.
		userId = pref.getString("user_id", "0");

		clbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
