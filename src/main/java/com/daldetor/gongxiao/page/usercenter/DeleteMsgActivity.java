/*
 * Shows a message passed in by intent and deletes it on the server when the button is tapped. init
 * reads the user id from the "User" preferences and the msgId and rmsgC extras, and DeleteMsg
 * builds its GET URL from userId and msgId. Whenever errcode is not "1" it starts
 * MessagecenterActivity and finishes itself, so the message center comes back as a new launch
 * rather than by going back.
 */
package com.daldetor.gongxiao.page.usercenter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteMsgActivity extends BaseActivity {
	private ImageButton dmback;
	private TextView dmEdit;
	private Button dmbtn;
	SharedPreferences pref;
	String dmsgUrl=AddressData.URLhead+"index.php?c=user&a=msg_del&uid=";
	String userId="",msgId="",rmsgC="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uc_deletemsg);
		AppClose.getInstance().addActivity(this);
		init();
		dmbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DeleteMsg();
			}
		});
	}
	/**
	 * Only errcode "1" counts as failure and shows the server's message; every other errcode value
	 * is handled as success. A reply missing errcode or errorMessage is only logged, and a network
	 * error shows the VolleyError text.
	 */
	protected void DeleteMsg() {
		// For example, with no stored user id and a msgId extra of 12, the URL is dmsgUrl followed
		// by 0&id=12.
		JsonObjectRequest dMsgResult=new JsonObjectRequest(Method.GET, dmsgUrl+userId+"&id="+msgId, null, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject result) {
				try {
					String errcode=result.getString("errcode");
					String errorMessage=result.getString("errorMessage");
					if (errcode.equals("1")) {
						Toast.makeText(DeleteMsgActivity.this, errorMessage, Toast.LENGTH_LONG).show();
					}else{
						Intent intent=new Intent();
						intent.setClass(DeleteMsgActivity.this, MessagecenterActivity.class);
						startActivity(intent);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(DeleteMsgActivity.this,error.toString(), Toast.LENGTH_LONG).show();
			}
		});
		dMsgResult.setTag("deleteMsg");
		Myapplication.getHttpQueues().add(dMsgResult);
	}
	private void init() {
		dmback=(ImageButton) findViewById(R.id.dmback);
		dmEdit=(TextView) findViewById(R.id.dmEdit);
		dmbtn=(Button) findViewById(R.id.dmbtn);
		pref=getSharedPreferences("User", MODE_PRIVATE);
		userId=pref.getString("user_id", "0");
		Intent intent=getIntent();
		// Both extras come straight from the launching intent: rmsgC is only displayed, and msgId
		// is used only in the delete URL.
		msgId=intent.getStringExtra("msgId");
		rmsgC=intent.getStringExtra("rmsgC");
		dmEdit.setText(rmsgC);
		dmback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
