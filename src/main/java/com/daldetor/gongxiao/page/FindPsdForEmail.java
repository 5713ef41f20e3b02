/*
 * A password-recovery screen by email that wires its buttons in onCreate. The login button opens
 * LoginActivity and closes this screen. The text link opens FindPsdForSMS and keeps this screen on
 * the back stack. Submit only checks that both fields are filled and shows a toast either way,
 * with no request made.
 */
package com.daldetor.gongxiao.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.daldetor.gongxiao.R;

/**
 * Extends BaseActivity and still registers itself with AppClose in onCreate.
 */
public class FindPsdForEmail extends BaseActivity{
 
	private Button uc_findemaillogin,uc_findemailbt;//登陆   //提交按钮
	
	private EditText uc_findemailtext1,uc_findemailtext2;  //邮箱输入,验证码输入
	
	private TextView uc_findemailtext;   //跳转到手机号找回密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除系统标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.uc_findpsdforemail);
		AppClose.getInstance().addActivity(this);
		
		/***************组件配置开始*****************/
		uc_findemaillogin=(Button)findViewById(R.id.uc_findemaillogin);
		uc_findemailbt=(Button)findViewById(R.id.uc_findemailbt);
		uc_findemailtext1=(EditText)findViewById(R.id.uc_findemailtext1);
		uc_findemailtext2=(EditText)findViewById(R.id.uc_findemailtext2);
		uc_findemailtext=(TextView)findViewById(R.id.uc_findemailtext);
		/***************组件配置结束*****************/
		
		
		/****************登陆点击事件******************/
		uc_findemaillogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();  
  				intent.setClass(FindPsdForEmail.this,LoginActivity.class);
  				startActivity(intent);
  				// Finishing here means back from the login screen does not return to this form.
  				finish();
			}
		});
		/**********************登陆事件结束**************/
		
		
		/****************手机号找回按钮点击事件******************/
		uc_findemailtext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();  
  				// This screen is not finished, so back from the SMS page returns here.
  				intent.setClass(FindPsdForEmail.this,FindPsdForSMS.class);
  				startActivity(intent);
			}
		});
		/**********************手机号找回事件结束**************/
		
		/**************提交事件*****************/
		uc_findemailbt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String tell=uc_findemailtext1.getText().toString();
				String code=uc_findemailtext2.getText().toString();
				
                // An empty email or an empty code gives the prompt toast; otherwise a second toast
                // is shown and nothing else happens.
                if (tell.equals("") || code.equals("")) {
                	 Toast.makeText(FindPsdForEmail.this, "请输入", Toast.LENGTH_LONG).show();    //信息不完整
                }else {
                	 Toast.makeText(FindPsdForEmail.this, "页面跳转", Toast.LENGTH_LONG).show();
 				}
				
			}
		});
		/**************提交事件*****************/
	}//onCreate(Bundle savedInstanceState) end
}
