/*
 * Lets a user claim an account by phone number and SMS code. Tapping the get-code button starts a
 * 120-second countdown on that button, records the typed number in num and posts it to the SMS
 * sending endpoint; a successful reply stores the returned sessid. The submit button then posts
 * the number, the code and that session id to the claim endpoint only if the number still matches
 * num. A successful claim shows a dialog with the returned mobile and initial password that leads
 * to LoginActivity. Both requests carry the tag "VerificationCode" so onDestroy can cancel them.
 */
package com.daldetor.gongxiao.page;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.Button;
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
import com.daldetor.gongxiao.httpdate.Myapplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain Activity that builds its layout, finds its views and attaches its listeners in onCreate;
 * every request and dialog starts from a click.
 */
public class FindConfirmForSMS extends Activity{
	
	private ImageButton uc_findsmsbackbtn;   //返回按钮
	private TextView uc_findsmslogin;     //登陆按钮
	private EditText uc_findsmstext1;     //手机号
	private EditText uc_findsmstext2;     //验证码
	private Button uc_findsmsbt1,uc_findsmsbt2;    //获取验证码,确认提交
    private TextView uc_registertitle;       //标题
    
    /*私有变量*/
    String from="";
    /**
     * Length of the phone field, captured only when that field loses focus; it stays 0 until then,
     * which keeps the submit button grey.
     */
    private int  inputLength;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除系统标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uc_findconfirmforsms);
		// Registers with AppClose alongside the app's other screens.
		AppClose.getInstance().addActivity(this);
		// Default dialog text; a successful claim replaces it before the dialog is shown.
		text="如有实名  认领";
		init();   //加载组件
		// findsms and findsmsTO only attach listeners, so their order does not matter; init must
		// run first because they use the views it finds.
		findsms(); //获取验证码
		findsmsTO();  //提交验证码
	}
    
	/*
	 * 功能：销毁
	 * */
	 @Override
	    protected void onDestroy() {
		 // Drops queued or running requests from both buttons so their callbacks do not touch this
		 // screen after it is gone.
		 Myapplication.getHttpQueues().cancelAll("VerificationCode");
		 // The timer exists only after the get-code button has been tapped once.
		 if (countDownTimer!=null) {
			 countDownTimer.cancel();
		 }
		 // Nulling the button makes the null checks in the timer and response callbacks skip UI
		 // updates for callbacks that still arrive.
		 uc_findsmsbackbtn=null;
		 uc_findsmslogin=null;
		 uc_findsmstext1=null;
		 uc_findsmstext2=null;
		 uc_findsmsbt1=null;
		 uc_findsmsbt2=null;
		 uc_registertitle=null;
		 System.gc();
	    	super.onDestroy();
	 }//onDestroy() end
	
	
	/*
	 * 功能：判断手机号是否一致，提交验证码
	 * */
     private void findsmsTO() {
    	 
    	 //监听第一个输入框，看手机号是否输入
    	 uc_findsmstext1.setOnFocusChangeListener(new OnFocusChangeListener() {
 			
 			@Override
 			public void onFocusChange(View v, boolean hasFocus) {
 			
 				String number=uc_findsmstext1.getText().toString();
 				
 				// Example: typing 11 digits and then moving to the code field sets inputLength to
 				// 11; the value is not refreshed while the field keeps focus.
 				if(hasFocus==false){
 					inputLength=number.length();
 				}
 			}
 		});
    	 
    	//显示区别样式设置
	    uc_findsmstext2.addTextChangedListener(new TextWatcher() {
		  	    CharSequence temp;
		        @Override
		        public void onTextChanged(CharSequence s, int start, int before,int count) {
		        	temp=s;
		        }           
		        @Override
		        public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
		        @Override
		        public void afterTextChanged(Editable s) {
		            // Only the background changes; the button stays clickable when grey, and the
		            // click handler repeats the empty checks itself.
		            if (inputLength==0 || temp.length() ==0) {
		        	    uc_findsmsbt2.setBackgroundResource(R.drawable.login_button_grey);
		            } else {
		        	    uc_findsmsbt2.setBackgroundResource(R.drawable.u_register);
		            }
				}
			});
    	 
		//确认提交按钮点击事件
		uc_findsmsbt2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tell=uc_findsmstext1.getText().toString();    //输入的手机号
				code=uc_findsmstext2.getText().toString();    //输入的验证码
				final String url =AddressData.URLhead+"index.php?c=user&a=claimpassword";   //接口
				
				 //如果符合规则
				if (tell.equals("")==false && code.equals("")==false) {
					 //判断输入的号码是否和发送的号码一样
					 if (num.equals(tell)) {
						 Map<String, String> params = new HashMap<String, String>();
						 params.put("mobile",tell);
						 params.put("mobile_code",code); 
 						 // sessionid is set only by a successful code request; before that it is
 						 // null and goes into the map as such.
 						 params.put("sessid", sessionid);
						 
						 JSONObject jsonObject = new JSONObject(params);
						 
						    JsonObjectRequest json=new JsonObjectRequest(Request.Method.POST,url,jsonObject,
								new Response.Listener<JSONObject>() {
									@Override
								  public void onResponse(JSONObject jsonObject) {
									  try {
										  // errcode is compared as a string; any value other than
										  // "0" shows the server's errorMessage.
										  if (jsonObject.getString("errcode").equals("0")==false) {
												String errorMessage=jsonObject.getString("errorMessage");
 										        Toast.makeText(FindConfirmForSMS.this, errorMessage , Toast.LENGTH_LONG).show();   //提醒错误信息
   										  }else{

									        	   //找到其中存放的mobile数据
									        	   String moble=jsonObject.getJSONObject("data").getString("mobile");
									        	   
									        	   // Both mobile and password are read from the data
									        	   // object of the reply; a missing key throws
									        	   // JSONException and nothing is shown.
									        	   String password=jsonObject.getJSONObject("data").getString("password");
									        	   
									        	   text="恭喜"+moble+"账号认领成功！请前去登录。"+"初始密码："+password;
									        	   
									        	   // Mode 1 makes the dialog's confirm button open
									        	   // LoginActivity and close this screen.
									        	   ShowWindow(1);
        				
   										  }
									  } catch (JSONException e) {
										e.printStackTrace();
								      }
								  }
			                },
								new Response.ErrorListener(){
							          @Override
							          public void onErrorResponse(VolleyError volleyError) {
  							        	   Toast.makeText(FindConfirmForSMS.this, "请求网络超时，请检查网络", Toast.LENGTH_LONG).show();   //提醒网络超时
							            }
							 });
						 // Same tag as the code request so onDestroy cancels both.
						 json.setTag("VerificationCode");
							Myapplication.getHttpQueues().add(json);
					 }else{
						 Toast.makeText(FindConfirmForSMS.this, "手机号输入错误" , Toast.LENGTH_LONG).show();   //提醒手机号和接受的号码不一致
					 }
				}else{
					 Toast.makeText(FindConfirmForSMS.this, "信息填写不完整！" , Toast.LENGTH_LONG).show();   //提醒输入的信息不完整
				}
			}
	   });  
     }//findsmsTO() end
     
     
	/*
	 * 功能：获取验证码
	 * */
    private void findsms(){
		
		//获取验证码事件
		uc_findsmsbt1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// 120000 ms total with a 1000 ms interval; each tick shows the remaining whole
				// seconds, counting down from about 120, and the button cannot be clicked until
				// onFinish or a cancel restores it.
				countDownTimer =  new CountDownTimer(120000,1000) {
					@Override
					public void onTick(long l) { //这个就是频繁调用的方法
						if (uc_findsmsbt1!=null) {
							uc_findsmsbt1.setClickable(false);
							uc_findsmsbt1.setText((l / 1000)+"秒");   //每秒会调用到此方法一次
							uc_findsmsbt1.setBackgroundColor(Color.parseColor("#BDBDBD"));
						}
					}
					@Override
					public void onFinish() {  //这个方法是结束时调用的
						  if (uc_findsmsbt1!=null) {
							uc_findsmsbt1.setClickable(true);
							uc_findsmsbt1.setText("重新发送");
							uc_findsmsbt1.setBackgroundResource(R.drawable.buttoncode);
						  }
					}
				};
				
				// The countdown starts before the number is checked; every failure path below
				// cancels it and restores the button.
				countDownTimer.start();   //开始执行定时器
				
				//获取验证码
				tell=uc_findsmstext1.getText().toString();    //输入的手机号
				// num is updated even if the number then fails validation.
				num=tell;    //手机号赋值
				
				final String url = AddressData.URLhead+"index.php?c=bysms&a=sending&flag=forget";   //接口
				
				 //如果符合规则
				if (tell.equals("")==false && tell.length()==11) {
					 Map<String, String> params = new HashMap<String, String>();
					  params.put("mobile",tell);
					  JSONObject jsonObject = new JSONObject(params);
					  
					  JsonObjectRequest jsonrequest = new JsonObjectRequest(Request.Method.POST,url,jsonObject,
								new Response.Listener<JSONObject>() {
									@Override
								  public void onResponse(JSONObject jsonObject) {
									  try {
										  String errcode=jsonObject.getString("errcode");
										  
										  String errorMessage=jsonObject.getString("errorMessage");
										  
										  // Only errcode "1" counts as failure here; any other
										  // value is taken as success and read for data.sessid.
										  if (errcode.equals("1")) {
											  	Toast.makeText(FindConfirmForSMS.this, errorMessage , Toast.LENGTH_LONG).show();   //提醒错误信息
 										        if (uc_findsmsbt1!=null) {
													uc_findsmsbt1.setClickable(true);
													uc_findsmsbt1.setText("重新发送");
													uc_findsmsbt1.setBackgroundResource(R.drawable.buttoncode);
													// Cancelling stops onFinish from running, so the
													// button is restored right here instead.
													countDownTimer.cancel();
										        }
										  }else{
									           // Kept for the claim request in findsmsTO.
									           sessionid=jsonObject.getJSONObject("data").getString("sessid");
        				
   										  }
									  } catch (JSONException e) {
										e.printStackTrace();
								      }
									}
								},
								new Response.ErrorListener(){
							          @Override
							          public void onErrorResponse(VolleyError volleyError) {
							        	  // Network failure re-enables the button at once rather
							        	  // than waiting out the countdown.
							        	  Toast.makeText(FindConfirmForSMS.this, "请求网络超时，请检查网络", Toast.LENGTH_LONG).show();   //提醒网络超时
							        	  if (uc_findsmsbt1!=null) {
							        		  uc_findsmsbt1.setClickable(true);
							        		  uc_findsmsbt1.setText("重新发送");
							        		  uc_findsmsbt1.setBackgroundResource(R.drawable.buttoncode);
							        		  countDownTimer.cancel();
							        	  }
							            }
								});
					  jsonrequest.setTag("VerificationCode");
						Myapplication.getHttpQueues().add(jsonrequest);
					
				}else{
					 // The timer has already started at this point, so it is cancelled to undo the
					 // disabled state.
					 Toast.makeText(FindConfirmForSMS.this, "手机号错误，请重新输入" , Toast.LENGTH_LONG).show();   //提醒手机号错误
					 if (uc_findsmsbt1!=null) {
							uc_findsmsbt1.setClickable(true);
							uc_findsmsbt1.setText("重新发送");
							uc_findsmsbt1.setBackgroundResource(R.drawable.buttoncode);
							countDownTimer.cancel();
					 }
				}
			}
		});
		
	}//findsms() end
   
	/*
	 * 功能：弹出提醒框
	 * 0:关闭提醒框
	 * 其他:进入登陆页面
	 * */
	private void ShowWindow(final int i){
		  // The dialog is shown before its window gets the custom layout; setContentView replaces
		  // the default dialog content, so the views below come from dialog_main_info.
		  final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		  alertDialog.show();
		  // Not cancelable, so the confirm text is the only way out of the dialog.
		  alertDialog.setCancelable(false);
		  Window window = alertDialog.getWindow();

		  window.setContentView(R.layout.dialog_main_info);
		  TextView tv_title = (TextView) window.findViewById(R.id.tv_dialog_title);
		  tv_title.setText("小贴士：");//设置对话框标题
		   
		  LinearLayout tv_dialog_messageLL = (LinearLayout)window.findViewById(R.id.tv_dialog_messageLL);
		  TextView tv_message1 = (TextView) window.findViewById(R.id.tv_dialog_message1);
		  TextView tv_message3 = (TextView) window.findViewById(R.id.tv_dialog_message3);
		  TextView tv_message4 = (TextView) window.findViewById(R.id.tv_dialog_message4);
		 
		  tv_message1.setText(text);
		  tv_dialog_messageLL.setVisibility(View.VISIBLE);
		  // The fourth message line is hidden, leaving one confirm action.
		  tv_message4.setVisibility(View.GONE);  //默认隐藏
		  
		  tv_message3.setText("确认");
		  // Mode 0 only closes the dialog; any other value opens the login screen and finishes
		  // this activity.
		  if (i==0) {
			  tv_message3.setOnClickListener(new OnClickListener() {
				  @Override
				  //关闭窗口
				  public void onClick(View v) {
					  alertDialog.dismiss(); //关闭AlertDialog  
				  }
			  });
		  }else {
			  tv_message3.setOnClickListener(new OnClickListener() {
				  @Override
				  //进入登陆页面
				  public void onClick(View v) {
					  Intent in=new Intent();
 					  in.setClass(FindConfirmForSMS.this, LoginActivity.class);
  					  startActivity(in);
					  alertDialog.dismiss(); //关闭AlertDialog
					  // Finishing removes this screen so going back from login does not return to
					  // the claim form.
					  finish();
				  }
			  });
		}
	}
   	
	/*
	 * 功能：初始化
	 * */
	private void init(){
		uc_findsmsbackbtn=(ImageButton)findViewById(R.id.uc_findsmsbackbtns);
		uc_findsmslogin=(TextView)findViewById(R.id.uc_findsmslogins);
		uc_findsmsbt1=(Button)findViewById(R.id.uc_findsmsbt1s);
		uc_findsmsbt2=(Button)findViewById(R.id.uc_findsmsbt2s);
		uc_findsmstext1=(EditText)findViewById(R.id.uc_findsmstext1s);
		uc_findsmstext2=(EditText)findViewById(R.id.uc_findsmstext2s);
		uc_registertitle=(TextView)findViewById(R.id.uc_registertitles);
  		 
		//判断从那个页面进入的
        from=getIntent().getStringExtra("from");
		// Coming from the logged-in user center retitles the page and hides the login link; coming
		// from findconfirm also hides it; any other caller shows it as a login link.
		if (from.equals("UserCenterActivity_Login")) {
			uc_registertitle.setText("修改密码");
			uc_findsmslogin.setVisibility(View.GONE);
		}else if (from.equals("findconfirm")) {
			uc_findsmslogin.setVisibility(View.GONE);  //隐藏登陆
 		}else {
			uc_findsmslogin.setText("登录");           //显示登陆按钮
		}
		
		//设置返回按钮事件
		uc_findsmsbackbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//关闭页面
				finish();
			}
		});
		//设置登录按钮事件
		uc_findsmslogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				  //页面跳转
			      Intent intent = new Intent();  
				  // When from is "findconfirm" the link opens RegisteredActivity; otherwise it
				  // opens LoginActivity; both paths finish this screen.
				  if (from.equals("findconfirm")) {
					  intent.setClass(FindConfirmForSMS.this,RegisteredActivity.class);
				  }else {
	  			      intent.setClass(FindConfirmForSMS.this,LoginActivity.class);
				  }
				  startActivity(intent);
				  finish();
			}
		});
		
		
	}
	/*私有变量*/
	
	private CountDownTimer countDownTimer;  //定时器对象
	
	private String tell;   //手机号
	private String code;   //验证码
	
	/**
	 * Number the code was last requested for; compared with the field on submit.
	 */
	String num="";  //存放发送验证码时的手机号
	
	/**
	 * Message shown by ShowWindow.
	 */
	String text="";   //弹框信息
	
	/**
	 * Session id returned by the code request and sent back with the claim.
	 */
	private String sessionid;   //会话ID
	
}
