/*
 * Runs the account top-up screen: the user chooses Alipay or WeChat and enters an amount, which a
 * text watcher limits to two decimals as it is typed. init builds an order number from the current
 * time plus three random digits when the screen opens. On "next", the amount and method are
 * validated, then saved with the order number and timestamps into the "User" preferences before
 * PActivity (WeChat) or PayActivity (otherwise) is started and this screen closes.
 */
package com.daldetor.gongxiao.page.usercenter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.simcpux.PActivity;
import com.daldetor.gongxiao.zfbPay.PayActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class ToCashUpActivity extends BaseActivity {

	private ImageButton tcbtn;
	private LinearLayout tocashup_next;

	private RadioButton tocashup_zfb, tocashup_wx;
	/**
	 * way stays empty until a method button is tapped; mondy holds the latest amount text after
	 * the watcher's trimming.
	 */
	private String way = "", mondy = "";
	private EditText tocashup_money;
	private SharedPreferences pref;
	private String userId = "";
	private SharedPreferences.Editor editor;
	/**
	 * Order number: 14 timestamp digits followed by 3 random digits, 17 characters in all.
	 */
	private String date = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uc_tocashup);
		init();
	}

	private void init() {
		pref = getSharedPreferences("User", MODE_PRIVATE);
		this.userId = pref.getString("user_id", "0");
		editor = pref.edit();
		tcbtn = (ImageButton) findViewById(R.id.tocashup_back);
		tocashup_money = (EditText) findViewById(R.id.tocashup_money);
		tocashup_next = (LinearLayout) findViewById(R.id.tocashup_next);
		tocashup_zfb = (RadioButton) findViewById(R.id.tocashup_zfb);
		tocashup_wx = (RadioButton) findViewById(R.id.tocashup_wx);
		tocashup_zfb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				way = "支付宝充值";
				tocashup_zfb.setChecked(true);
				tocashup_wx.setChecked(false);
			}

		});
		tocashup_wx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				way = "微信充值";
				tocashup_wx.setChecked(true);
				tocashup_zfb.setChecked(false);
			}

		});

		tocashup_money.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String temp = s.toString();

				// 限制最多两位小数，以小数点开头时重置为100
				int posDot = temp.indexOf(".");
				// posDot is -1 with no dot and 0 for a leading dot; both land here, and only the
				// leading-dot case resets the field.
				if (posDot <= 0) {
					if (!temp.startsWith(".")) {

						mondy = s.toString();
					} else {
						mondy = "100";
						// setText fires the watcher again with "100", which then takes the first
						// branch and stores it in mondy.
						tocashup_money.setText("100");
					}

				} else {
					// Deletes the third decimal: "12.345" has posDot 2 and 6 - 2 - 1 = 3 decimals,
					// so index 5 is removed, giving "12.34". Each deletion re-fires the watcher,
					// so longer pasted fractions shrink one character per pass.
					if (temp.length() - posDot - 1 > 2) {
						s.delete(posDot + 3, posDot + 4);
					}
					mondy = s.toString();
				}

			}
		});
		// 订单号：时间戳加三位随机数
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		// Computed once per screen, so repeated taps on "next" reuse the same order number.
		date = format.format(new Date());
		// Seconds since the epoch, saved below under "times".
		long dates = System.currentTimeMillis() / 1000;
		Random rand = new Random();
		// nextInt(900) + 100 always yields 100 to 999, so the suffix is always three digits.
		int n = rand.nextInt(900) + 100;
		date =date+n;
		System.out.println(n);
		System.out.println(date);
		tocashup_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty or "0" input is ignored without a toast.
				if ((!mondy.equals(""))&& (!mondy.equals("0"))) {

					 char[] ch = mondy.toCharArray();
				     int dotCount = 0;
				     for (int i = 0; i < ch.length; i++) {
				         if (".".equals(ch[i] + "")) {
				             dotCount++;
				         }
				     }

					// Rejects a missing method, a leading dot, or more than one dot, all with the
					// same toast.
					if(way.equals("") || ".".equals(ch[0] + "") || dotCount > 1){

						Toast.makeText(ToCashUpActivity.this,
								"请选择支付方式或规范填写金额", Toast.LENGTH_LONG)
								.show();
					}else{

						// A trailing dot is stripped, so "50." is saved as "50".
						if (mondy.endsWith(".")) {
							mondy = mondy.substring(0, mondy.length() - 1);

						}

						// The order number is written under both "wxsn" and "add_time"; commit
						// writes synchronously, so the values are in place before the next
						// activity starts.
						editor.putString("wxp", mondy);
						editor.putString("wxsn", date);
						editor.putString("top-up", "top-up");
						editor.putString("payment", way);
						editor.putString("add_time", date);
						editor.putString("times", dates + "");

						editor.commit();

						// way can only be one of the two labels set by the listeners, so the else
						// branch means Alipay.
						if (way.equals("微信充值")) {
							Intent intent = new Intent(ToCashUpActivity.this,
									PActivity.class);

							ToCashUpActivity.this.startActivity(intent);
						} else {
							Intent intent = new Intent(ToCashUpActivity.this,
									PayActivity.class);

							ToCashUpActivity.this.startActivity(intent);
						}
						ToCashUpActivity.this.finish();
					}

				}

			}

		});
		tcbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ToCashUpActivity.this.finish();
			}
		});
	}

}
