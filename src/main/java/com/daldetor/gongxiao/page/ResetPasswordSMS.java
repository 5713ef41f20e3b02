/*
 * Last step of password recovery: reads uid and mobile from the launching intent, takes the new
 * password twice and posts both to the resetpassword endpoint. On errcode "0" it opens
 * LoginActivity and closes itself; otherwise it shows the server's errorMessage. The submit
 * button's background only reflects whether both fields hold text, tracked through the field i and
 * the watcher's last text. onCreate binds the views before back, login and reset attach listeners
 * to them.
 */
package com.daldetor.gongxiao.page;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
 * 重置密码界面
 */
public class ResetPasswordSMS extends BaseActivity {

    private ImageButton back;

    private EditText pw;
    private EditText pw2;
    /**
     * Length of the first password, recorded only when that field loses focus. It stays 0 until
     * then, so typing in the confirm field first keeps the grey style.
     */
    private int i;
    /**
     * login opens the login screen; reset submits the new password.
     */
    private Button login, reset;

    /**
     * 创建页面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
        setContentView(R.layout.reset_pw);
        AppClose.getInstance().addActivity(this);

        back = (ImageButton) findViewById(R.id.reset_backbtn);
        pw = (EditText) findViewById(R.id.reset_pw);
        pw2 = (EditText) findViewById(R.id.reset_pass);
        login = (Button) findViewById(R.id.reset_login);
        reset = (Button) findViewById(R.id.uc_loginloginbtn);

        back();
        login();
        reset();
    }

    /**
     * 销毁函数
     */
    @Override
    protected void onDestroy() {
        login = null;
        reset = null;
        back = null;
        pw = null;
        pw2 = null;
        DataCleanManager.clearAllCache(this);

        System.gc(); // 提醒系统及时回收
        super.onDestroy();
    }

    private void reset() {
        pw.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean focused) {
                String s = pw.getText().toString();
                // Recorded only on focus loss: typing "abc123" and then tapping the confirm field
                // sets i to 6.
                if (!focused) {
                    i = s.length();
                }
            }
        });

        pw2.addTextChangedListener(new TextWatcher() {
            CharSequence temp; // 用来记录.

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the confirm field's latest text for afterTextChanged to check.
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Switches only the background: the u_register style needs both i and the confirm
            // length to be non-zero, otherwise grey. The click listener runs whichever style is
            // shown.
            @Override
            public void afterTextChanged(Editable s) {
                // 两次密码都已输入时按钮变为可用样式
                if ((i != 0) && temp.length() != 0) {
                    reset.setBackgroundResource(R.drawable.u_register);
                } else {
                    reset.setBackgroundResource(R.drawable.login_button_grey);
                }
            }
        });
        reset.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // uid and mobile are read from the launching intent again on each click.
                Intent in = getIntent();
                String uid = in.getStringExtra("uid");
                String mobile = in.getStringExtra("mobile");
                String s1 = pw.getText().toString();// 新密码
                String s2 = pw2.getText().toString();// 确认密码
                String url = AddressData.URLhead + "index.php?c=user&a=resetpassword";

                // The request goes out only when both fields are non-empty; otherwise the click
                // does nothing and shows no toast. The two passwords are not compared or
                // length-checked here, and both are sent as they are.
                if (!(s1.equals("") || s2.equals(""))) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("uid", uid);
                    map.put("mobile", mobile);
                    map.put("new_password", s1);
                    map.put("confirm_password", s2);
                    JSONObject Object = new JSONObject(map);
                    JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, Object,
                                    new Response.Listener<JSONObject>() {

                                        @Override
                                        public void onResponse(JSONObject response) {
                                            try {
                                                String codes = response.getString("errcode");
                                                // errcode "0" means success; any other value shows
                                                // errorMessage, and a missing key is only printed.
                                                if (codes.equals("0")) {// 重置成功
                                                    final Intent in = new Intent();
                                                    Toast.makeText(ResetPasswordSMS.this,"找回密码成功", Toast.LENGTH_LONG).show();
                                                    in.setClass(ResetPasswordSMS.this, LoginActivity.class);
                                                    startActivity(in);
                                                    // finish removes this screen so going back from the
                                                    // login screen does not return here.
                                                    finish();
                                                } else {
                                                    String errorMessage = response.getString("errorMessage");
                                                    Toast.makeText(ResetPasswordSMS.this,errorMessage, Toast.LENGTH_LONG).show();
                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    }, new Response.ErrorListener() {

                                        @Override
                                        public void onErrorResponse(VolleyError arg0) {
                                            Toast.makeText(ResetPasswordSMS.this, "网络错误，请稍后重试", Toast.LENGTH_LONG).show();
                                        }
                                    });
                    // Uses the same "VerificationCode" tag that RegisteredActivity cancels in its
                    // onDestroy.
                    request.setTag("VerificationCode");
                    Myapplication.getHttpQueues().add(request);
                }
            }
        });
    }

    private void login() {
        login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {// 登录界面
                // Opens the login screen but leaves this one on the back stack.
                Intent in = new Intent();
                in.setClass(ResetPasswordSMS.this, LoginActivity.class);
                startActivity(in);

            }
        });
    }

    private void back() {
        back.setOnClickListener(new OnClickListener() {// 点击返回

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
