/*
 * Registration screen that collects user name, phone number, SMS code, company, QQ, password and
 * referrer, requests an SMS code from the server and, on a valid form, saves every field through
 * the inherited edits editor before opening ApplyIdentityChoole. The "code" string from the
 * launching intent picks the mode: with "1" the SMS button and code row are hidden, the referrer
 * is prefilled from the stored user_id, and addinfo is saved as "1". onCreate has init bind the
 * views before the other setup methods attach listeners to them. The sessionid field carries the
 * sessid from the SMS response into the saved data. onDestroy cancels the pending SMS request and
 * the countdown so their callbacks stop touching the views.
 */
package com.daldetor.gongxiao.page;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.daldetor.gongxiao.page.applyInto.ApplyIdentityChoole;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 */
public class RegisteredActivity extends BaseActivity {

    // 点击获取手机验证码
    private Button uc_registerbt1;
    private TextView uc_registerlogin;// 我已有账号
    private CheckBox uc_registerbt2;
    private Button uc_registerbt3;// 注册
    private EditText uc_registertext1;// 用户名称
    private EditText uc_registertext2;// 手机号码
    private EditText uc_registertext3;// 验证码
    private EditText uc_registertext4;// 企业名称
    private EditText uc_registertext5;// QQ
    private EditText uc_registertext6;// 密码
    private EditText uc_registertext66;// 确认密码
    private EditText uc_registertext7;// 推荐人
    private ImageButton uc_registerbackbtn;
    private TextView uc_registerlink;
    /**
     * Filled from data.sessid when the SMS request succeeds and saved as "sessid" on registration;
     * it is still null if no code was requested or the request failed.
     */
    private String sessionid;
    // 为 "1" 时隐藏验证码输入
    private String code;
    //短信验证
    private CountDownTimer countDownTimer;

    /**
     * 创建页面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
        setContentView(R.layout.uc_registered);
        AppClose.getInstance().addActivity(this);

        // init must run first: it reads code and binds every view that init_switch,
        // VerificationCode and register dereference.
        init();
        init_switch();
        VerificationCode();
        register();

    }

    /**
     * 点击获取验证码，倒计时期间按钮禁用
     */
    private void VerificationCode() {
        uc_registerbt1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 手机号验证及验证码倒计时
                countDownTimer = new CountDownTimer(120000,1000) {//倒计时两分钟

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(uc_registerbt1!=null){//将倒计时事件设置为不可点击
                            uc_registerbt1.setClickable(false);
                            // Integer division truncates, so 119500 ms remaining shows "119秒".
                            uc_registerbt1.setText(millisUntilFinished / 1000 + "秒");
                            uc_registerbt1.setBackgroundResource(R.drawable.registered_code);}
                    }

                    @Override
                    public void onFinish() {
                        if(uc_registerbt1!=null){
                            uc_registerbt1.setClickable(true);//倒计时完毕事件设置为可点击
                            uc_registerbt1.setText("重新发送");
                            uc_registerbt1.setBackgroundResource(R.drawable.registered_code);
                        }
                    }
                };
                // The countdown starts before the phone number is checked, so each failure path
                // (bad number, errcode "1", network error) cancels it and restores the "重新发送" text
                // and clickability. Each click creates a new timer, and the field keeps only the
                // newest one.
                countDownTimer.start();
                final String tell = uc_registertext2.getText().toString();
                long time = new Date().getTime();
                // The current time in milliseconds is appended after the resource string, so each
                // request URL differs from the one before.
                String url = AddressData.URLhead + "?" + getResources().getString(R.string.uurl)+time;
                // Only length is checked, not whether the characters are digits; a 10-character
                // entry falls to the error branch, and an 11-letter entry is sent.
                if (!tell.equals("") && tell.length() == 11) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("mobile", tell);
                    // The request body is {"mobile": tell}.
                    JSONObject Object = new JSONObject(map);
                    JsonObjectRequest request = new JsonObjectRequest(
                            Request.Method.POST, url,
                            Object,
                            new Response.Listener<JSONObject>() {

                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        String codes = response.getString("errcode");
                                        String messages = response.getString("errorMessage");
                                        // Only errcode "1" counts as failure; any other value is
                                        // taken as success and reads data.sessid. A missing key
                                        // throws JSONException, which is only printed, so the
                                        // countdown keeps running.
                                        if (codes.equals("1")) {//返回错误码
                                            Toast.makeText(RegisteredActivity.this, messages, Toast.LENGTH_LONG).show();
                                            if(uc_registerbt1!=null){
                                                uc_registerbt1.setClickable(true);//倒计时完毕事件设置为可点击
                                                uc_registerbt1.setText("重新发送");
                                                uc_registerbt1.setBackgroundResource(R.drawable.registered_code);
                                                // Reset and cancel sit inside the null check, so
                                                // after onDestroy has nulled the button a late
                                                // response changes nothing.
                                                countDownTimer.cancel();
                                            }
                                        } else {
                                            JSONObject data = response.getJSONObject("data");
                                            sessionid = data.getString("sessid");}
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {

                                @Override
                                public void onErrorResponse(VolleyError arg0) {
                                    Toast.makeText(RegisteredActivity.this, "网络错误，请重新获取验证码", Toast.LENGTH_LONG).show();
                                    if(uc_registerbt1!=null){
                                        uc_registerbt1.setClickable(true);//倒计时完毕事件设置为可点击
                                        uc_registerbt1.setText("重新发送");
                                        uc_registerbt1.setBackgroundResource(R.drawable.registered_code);
                                        countDownTimer.cancel();
                                    }
                                }
                            });
                    // The tag lets onDestroy cancel this request with cancelAll.
                    request.setTag("VerificationCode");
                    Myapplication.getHttpQueues().add(request);

                } else {
                    Toast.makeText(RegisteredActivity.this, "手机号错误，请重新输入", Toast.LENGTH_LONG).show();
                    if(uc_registerbt1!=null){
                        uc_registerbt1.setClickable(true);//倒计时完毕事件设置为可点击
                        uc_registerbt1.setText("重新发送");
                        uc_registerbt1.setBackgroundResource(R.drawable.registered_code);
                        countDownTimer.cancel();
                    }
                }
            }
        });
    }

    /**
     * 注册按钮：校验输入，保存后跳转到身份选择页面
     */
    private void register() {
        uc_registerbt3.setOnClickListener(new OnClickListener() {
            /**
             * 重写 onClick 方法.
             */
            @Override
            public void onClick(View v) {
                String username = uc_registertext1.getText().toString();
                String mobile = uc_registertext2.getText().toString();
                String smscode = uc_registertext3.getText().toString();
                String company = uc_registertext4.getText().toString();
                String qq = uc_registertext5.getText().toString();
                String pass = uc_registertext6.getText().toString();
                String pass2 = uc_registertext66.getText().toString();
                String inviteid = uc_registertext7.getText().toString();
                String url = AddressData.URLheadS2 + "index.php?c=user&a=register";

                // Rules are checked in order and only the first failing one shows a toast. The SMS
                // code is required only when code is "0". Equality is tested before length, so
                // "abc" against "abd" reports the mismatch, while "12345" typed twice passes it
                // and then fails the six-character minimum.
                if (username.equals("")) {
                    Toast.makeText(RegisteredActivity.this, "请输入用户名称", Toast.LENGTH_LONG).show();
                } else if (mobile.equals("")) {
                    Toast.makeText(RegisteredActivity.this, "请输入手机号", Toast.LENGTH_LONG).show();
                } else if (code.equals("0") && smscode.equals("")) {
                    Toast.makeText(RegisteredActivity.this, "请输入验证码", Toast.LENGTH_LONG).show();
                } else if (pass.equals("")) {
                    Toast.makeText(RegisteredActivity.this, "请输入密码", Toast.LENGTH_LONG).show();
                } else if (!pass.equals(pass2)) {
                    Toast.makeText(RegisteredActivity.this, "两次密码不一致！", Toast.LENGTH_LONG).show();
                } else if (pass.length() < 6) {
                    Toast.makeText(RegisteredActivity.this, "密码不少于六位，请重新输入", Toast.LENGTH_LONG).show();
                } else {
                    // Blank company and QQ are stored as "0"; a blank referrer is stored as an
                    // empty string.
                    if (company.equals("")) {
                        company = "0";
                    }
                    if (qq.equals("")) {
                        qq = "0";
                    }
                    // addinfo records the mode this screen was opened in: "1" for code "1",
                    // otherwise "0".
                    if(code.equals("1")){
                        edits.putString("addinfo", "1");
                    }else{
                        edits.putString("addinfo", "0");
                    }
                    edits.putString("username", username);
                    edits.putString("password", pass);
                    edits.putString("mobile", mobile);
                    edits.putString("company", company);
                    edits.putString("smscode", smscode);
                    edits.putString("qq", qq);
                    edits.putString("inviteid", inviteid);
                    edits.putString("sessid", sessionid);

                    // All values are written before ApplyIdentityChoole starts. This click sends
                    // no request itself.
                    edits.commit();
                    Intent in = new Intent();
                    in.setClass(RegisteredActivity.this, ApplyIdentityChoole.class);
                    startActivity(in);
                }
            }
        });
    }

    /**
     * 密码可视模式切换
     */
    private void init_switch() {

        // Both password fields start masked. The checkbox only toggles the first field; the
        // confirm field stays masked.
        uc_registertext6.setTransformationMethod(PasswordTransformationMethod.getInstance());
        uc_registertext66.setTransformationMethod(PasswordTransformationMethod.getInstance());
        uc_registerbt2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (uc_registerbt2.isChecked()) {
                    uc_registertext6.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

                } else {
                    uc_registertext6.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                uc_registertext6.postInvalidate();
                // 切换后将EditText光标置于末尾
                CharSequence charSequence = uc_registertext6.getText();
                // Swapping the transformation method moves the cursor, so the selection is set to
                // the text length to put it back at the end.
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
            }
        });
    }

    /**
     * 初始化工作
     */
    private void init() {

        Intent ideas = getIntent();
        // Expected to be non-null: init and register both call code.equals on it.
        code = ideas.getStringExtra("code");

        uc_registerlink = (TextView) findViewById(R.id.uc_registerlink);
        uc_registerlink.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent in = new Intent();
                in.setClass(RegisteredActivity.this, UserAgreement.class);
                startActivity(in);

            }
        });

        uc_registerbackbtn = (ImageButton) findViewById(R.id.uc_registerbackbtn);
        uc_registerlogin = (TextView) findViewById(R.id.uc_registerlogin);
        uc_registerbt1 = (Button) findViewById(R.id.uc_registerbt1);
        uc_registerbt2 = (CheckBox) findViewById(R.id.uc_registerbt2);
        uc_registerbt3 = (Button) findViewById(R.id.uc_registerbt3);
        uc_registertext1 = (EditText) findViewById(R.id.uc_registertext1);
        uc_registertext2 = (EditText) findViewById(R.id.uc_registertext2);
        uc_registertext3 = (EditText) findViewById(R.id.uc_registertext3);
        uc_registertext4 = (EditText) findViewById(R.id.uc_registertext4);
        uc_registertext5 = (EditText) findViewById(R.id.uc_registertext5);
        uc_registertext6 = (EditText) findViewById(R.id.uc_registertext6);
        uc_registertext66 = (EditText) findViewById(R.id.uc_registertext66);
        uc_registertext7 = (EditText) findViewById(R.id.uc_registertext7);

        //获取按钮隐藏
        LinearLayout uc_registertext3Layout = (LinearLayout) findViewById(R.id.uc_registertext3Layout);
        // In mode "1" the SMS button and the code row are hidden, so register skips the code
        // check. The referrer gets the stored user_id, or an empty string if none is stored.
        if(code.equals("1")){
            uc_registerbt1.setVisibility(View.GONE);
            uc_registertext3Layout.setVisibility(View.GONE);
            uc_registertext7.setText(sps.getString("user_id",""));
        }

        uc_registerbackbtn.setOnClickListener(new OnClickListener() {// 点击返回

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        uc_registerlogin.setOnClickListener(new OnClickListener() {// 点击 我已有账号 到登录页面

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(RegisteredActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * 销毁函数
     */
    @Override
    protected void onDestroy() {
        // Cancelled Volley requests do not deliver their response or error callbacks, so no toast
        // or button change follows once the screen is gone.
        Myapplication.getHttpQueues().cancelAll("VerificationCode");//获取验证码中止
        if(countDownTimer!=null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Listeners are removed and references nulled. Callbacks that can still run test
        // uc_registerbt1 for null before using it.
        if(uc_registerbt1!=null){
            uc_registerbt1.setOnClickListener(null);
            uc_registerbt1 = null;
        }
        if(uc_registerbt3!=null){
            uc_registerbt3.setOnClickListener(null);
            uc_registerbt3 = null;
        }
        uc_registertext7 = null;
        uc_registertext6 = null;
        uc_registertext66 = null;
        uc_registertext5 = null;
        uc_registertext4 = null;
        uc_registertext3 = null;
        uc_registertext2 = null;
        uc_registertext1 = null;
        uc_registerbt2 = null;
        uc_registerlogin = null;
        uc_registerbackbtn = null;
        uc_registerlink = null;

        System.gc(); // 提醒系统及时回收
        super.onDestroy();

    }
}
