/*
 * Asks whether the applicant is an existing platform user or a new one, and opens a login or a
 * registration screen to match. The two radio buttons are kept exclusive by hand, and the next
 * button reads which one is checked. Leaving through back or the back button removes htdzuser_id
 * from the "Use" preferences before finishing.
 */
package com.daldetor.gongxiao.page.applyInto;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Toast;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.RegisteredActivity;

/**
 * 企业入驻
 * 
 *  1.选择合同店入驻
 *  2.选择非合同店入驻
 *
 */
public class ApplyVipYesOrNo extends BaseActivity {

	private ImageButton applyvip_backbtn;  //返回
	private RadioButton applyvip_yes;   //平台 用户
	private RadioButton applyvip_no;   //新用户
	private Button applyvip__next;  //下一步
	private SharedPreferences.Editor edit;   //首选项
	private SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.applyvip_yesor_no);
		AppClose.getInstance().addActivity(this);  //加入栈
		init();
	}
	
	//初始化控件
	private void init(){
		// Uses the "Use" preferences file, where htdzuser_id is removed on leaving.
		sp = this.getSharedPreferences("Use", Context.MODE_PRIVATE);
		edit = sp.edit();
		applyvip_backbtn = (ImageButton) findViewById(R.id.applyvip_backbtn);
		applyvip__next = (Button) findViewById(R.id.applyvip__next);
		applyvip_yes = (RadioButton) findViewById(R.id.applyvip_yes);
		applyvip_no = (RadioButton) findViewById(R.id.applyvip_no);
		applyvip_backbtn.setOnClickListener(listener);  //返回
		applyvip_yes.setOnClickListener(listener);   //平台 用户
		applyvip_no.setOnClickListener(listener);   //新用户
		applyvip__next.setOnClickListener(listener);
	}
	  
	
	//回退
	public void onBackPressed() {
		// Removing htdzuser_id on exit means this screen leaves no stored id behind.
		edit.remove("htdzuser_id");
		edit.commit();
		finish();
	}
	
	
	/****************************** -------------- 点击事件 -----------*******************************/
	private OnClickListener listener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.applyvip_backbtn: //返回
				edit.remove("htdzuser_id");
				edit.commit();
				finish();
				break;
			case R.id.applyvip_yes: //平台 用户
				// The buttons are handled one by one, so each click unchecks the other one itself;
				// either choice switches the next button's background to the same drawable.
				if(applyvip_yes.isChecked()){
					applyvip_yes.setChecked(true);
					applyvip_no.setChecked(false);
					applyvip__next.setBackgroundResource(R.drawable.apply_shop_rounded);
				}
				break;
			case R.id.applyvip_no:  //新用户
				if(applyvip_no.isChecked()){
					applyvip_yes.setChecked(false);
					applyvip_no.setChecked(true);
					applyvip__next.setBackgroundResource(R.drawable.apply_shop_rounded);
				}
				break;
			case R.id.applyvip__next:  //下一步
				Intent in = new Intent();
				// When neither option is checked, a toast asks for a choice and no screen starts.
				if(applyvip_yes.isChecked()){
					in.setClass(ApplyVipYesOrNo.this, ApplyHTDZLoginActivity.class);  
					startActivity(in);
				}else if(applyvip_no.isChecked()){
					in.setClass(ApplyVipYesOrNo.this, RegisteredActivity.class);  //注册页面
					startActivity(in);
				}else{
					Toast.makeText(ApplyVipYesOrNo.this, "请选择！",500).show();
				}
				break;
			default:
				break;
			}
		}
	};

	
   /****************************** -------------- View 销毁-----------*******************************/
	protected void onDestroy() {
		setContentView(R.layout.a);
		// Clears images and listeners and drops view references before the superclass teardown.
		if(applyvip_backbtn!=null){ applyvip_backbtn.setImageBitmap(null); applyvip_backbtn.setOnClickListener(null);applyvip_backbtn = null;}
		if(applyvip__next!=null){ applyvip__next.setOnClickListener(null);applyvip__next = null;}
    	if(applyvip_yes!=null){ applyvip_yes.setBackgroundDrawable(null); applyvip_yes.setOnClickListener(null);applyvip_yes = null;}  //平台 用户
		if(applyvip_no!=null){ applyvip_no.setBackgroundDrawable(null); applyvip_no.setOnClickListener(null);applyvip_no = null;}   //新用户
		super.onDestroy();
	}
}
