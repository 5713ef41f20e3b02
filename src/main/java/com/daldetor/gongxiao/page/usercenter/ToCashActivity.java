/*
 * Runs the cash-withdrawal screen: the user picks a payout method (bank card, Alipay or WeChat),
 * fills in the details and an amount, and the request is posted to the server as JSON. init reads
 * the launching Intent's "id", "amount" and "poundages" extras and the stored user id, binds the
 * views and wires the method radio group, which sets payWay and shows only the matching detail
 * panel. Pressing the submit button runs ToCashMethod, which validates the input and computes the
 * post-fee amount into shared fields. CashMethod then reads those fields, queues a Volley POST,
 * and closes the screen when the server reports success.
 */
package com.daldetor.gongxiao.page.usercenter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现界面
 */
public class ToCashActivity extends BaseActivity {

	private ImageButton tcbtn;
	/**
	 * Inputs read by ToCashMethod: ET1 holder name, ET2 bank name, ET3 opening branch, ET4 card
	 * number, ET5 Alipay account, ET6 mobile, ET7 amount, ET8 note; ET9 below holds the WeChat
	 * account.
	 */
	private EditText uc_tocashET1, uc_tocashET2, uc_tocashET3, uc_tocashET4,
			uc_tocashET5, uc_tocashET6, uc_tocashET7, uc_tocashET8;
	private EditText uc_tocashET9;
	private Button uc_tocashBtn;
	/**
	 * Filled in init from the "User" preferences, falling back to "0" when no user_id is stored.
	 */
	String userId = "";
	String tcUrl = AddressData.URLhead + "index.php?c=user&a=withdrawcash";
	String real_name = "";
	String bank_name = "";
	String bank_area = "";
	String bank_account = "";
	String alipay = "";
	String wxpay = "";
	String mobile = "";
	/**
	 * paycash is the raw amount as typed; toAmount is that amount after the tier fee, and both are
	 * sent to the server.
	 */
	String paycash = "";// 用户输入
	String toAmount = "";// 提交
	String note = "";
	/**
	 * Comes from the Intent; it decides how init trims amount and whether uc_tocashLL is hidden,
	 * and it is posted back unchanged.
	 */
	String id = "";
	private LinearLayout uc_tocashLL;
	/**
	 * Available balance from the Intent, trimmed in init and compared numerically against paycash
	 * before any request is built.
	 */
	String amount = "";
    /**
     * JSON array text of fee tiers, each with min_amount, max_amount and commission_rate; an empty
     * string means no fee is deducted.
     */
    String poundage;
	private LinearLayout tocash_yhLL, tocash_zfbLL, tocash_wxLL;
	private RadioGroup tocash_group;
	SharedPreferences pref;

	/**
	 * Holds the text of the checked radio button; it starts as the Alipay label, so Alipay rules
	 * apply until the user changes the selection.
	 */
	String payWay = "支付宝";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uc_tocash);
		init();
		uc_tocashBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToCashMethod();
			}

		});
	}

	/**
	 * Copies every input into the fields, then checks in order: amount present, amount format,
	 * amount within balance, method-specific details, mobile. Each failing check shows a toast and
	 * nothing is sent. Only when every check passes is toAmount computed and CashMethod called.
	 */
	protected void ToCashMethod() {
		real_name = uc_tocashET1.getText().toString();
		bank_name = uc_tocashET2.getText().toString();
		bank_area = uc_tocashET3.getText().toString();
		bank_account = uc_tocashET4.getText().toString();
		alipay = uc_tocashET5.getText().toString();
		wxpay = uc_tocashET9.getText().toString();
		mobile = uc_tocashET6.getText().toString();
		paycash = uc_tocashET7.getText().toString();
		note = uc_tocashET8.getText().toString();

		if (!paycash.equals("")) {
			boolean valid = true;

		     // Counts dots so that "1.2.3" (two dots) and ".5" (leading dot) are rejected. ch[0]
		     // is safe here because paycash was checked to be non-empty.
		     char[] ch = paycash.toCharArray();
		     int dotCount = 0;
		     for (int i = 0; i < ch.length; i++) {
		         if (".".equals(ch[i] + "")) {
		             dotCount++;
		         }
		     }

		     // 金额不能以小数点开头，且最多一个小数点
		     if (".".equals(ch[0] + "") || dotCount > 1)
		         {
		    	valid= false;
			Toast.makeText(this, "金额填写不规范", Toast.LENGTH_LONG).show();
		         }

			// When the format check failed its toast is already shown, so the whole balance and
			// detail branch is skipped.
			if (valid) {
				if (Double.valueOf(paycash) > Double.valueOf(amount)) {
					Toast.makeText(this, "提示：提现超过可用余额！", Toast.LENGTH_LONG)
							.show();
					return;
				} else {
					boolean ok = true;
					// payWay is compared with the radio labels; any other label, i.e. bank card,
					// falls through to the bank checks, which stop at the first empty field in the
					// order bank name, branch, card number, holder name.
					if (payWay.equals("支付宝")) {
						if (alipay.equals("")) {
							ok = false;
							Toast.makeText(this, "请输入支付宝账户",
									Toast.LENGTH_LONG).show();
						}

					} else if (payWay.equals("微信")) {
						if (wxpay.equals("")) {
							ok = false;
							Toast.makeText(this, "请输入微信号", Toast.LENGTH_LONG)
									.show();
						}
					} else {
						if (bank_name.equals("")) {
							ok = false;
							Toast.makeText(this, "请输入银行名称",
									Toast.LENGTH_LONG).show();
						} else if (bank_area.equals("")) {
							ok = false;
							Toast.makeText(this, "请输入开户行", Toast.LENGTH_LONG)
									.show();
						} else if (bank_account.equals("")) {
							ok = false;
							Toast.makeText(this, "请输入银行卡号",
									Toast.LENGTH_LONG).show();
						} else if (real_name.equals("")) {
							ok = false;
							Toast.makeText(this, "请输入持卡人姓名",
									Toast.LENGTH_LONG).show();
						}
					}

					// Checked separately from the method details, so a second toast can follow a
					// method toast and the mobile number is required for every method.
					if (mobile.equals("")) {
						ok = false;
						Toast.makeText(this, "请输入手机号码", Toast.LENGTH_LONG)
								.show();
					}
		if (ok) {
				  try {
						    	  // 按金额区间扣除手续费，得到实际到账金额
						    	  if(!poundage.equals("")) {
						    		  JSONArray poundageja = new JSONArray(poundage);

						    		double cashAmount = Double.parseDouble(paycash);

						    		// The first tier with min_amount <= amount < max_amount wins
						    		// and the loop breaks. Each non-matching tier resets toAmount
						    		// to paycash, so when no tier matches the full amount is sent.
						    		for (int i = 0; i < poundageja.length(); i++) {
										double mymin = Double.parseDouble(poundageja.getJSONObject(i).getString("min_amount"));
										double mymax = Double.parseDouble(poundageja.getJSONObject(i).getString("max_amount"));
										if(cashAmount>=mymin&&cashAmount<mymax) {
											double commissionRate = Double.parseDouble(poundageja.getJSONObject(i).getString("commission_rate"));
											 // Rounds to two decimals. For example 123.45 at rate
											 // 0.006 gives 123.45 - 0.7407 = 122.7093, then
											 // floor(12270.93 + 0.5) / 100 = 122.71; 100 at rate
											 // 0.01 gives "99.0".
											 toAmount = String.valueOf((Math.floor((cashAmount- cashAmount*commissionRate)*100+0.5))/100);
												break;
										}else {
											 toAmount = paycash;
										}
									}

						    	  }else {
							    		 toAmount = paycash;
						    	  }

						    	  // Must come after toAmount is set, because CashMethod reads the
						    	  // shared fields rather than taking parameters.
						    	  CashMethod();

					} catch (JSONException e) {
						e.printStackTrace();
					}
		}
		}}

		} else {
			Toast.makeText(this, "请输入提现金额", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Posts every collected field as one JSON object; both the Alipay and WeChat accounts are sent
	 * whatever method is chosen, along with the id from the Intent.
	 */
	private void CashMethod() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", userId);
		params.put("paycash", paycash);
		params.put("to_amount", toAmount);
		params.put("real_name", real_name);
		params.put("bank_name", bank_name);
		params.put("bank_account", bank_account);
		params.put("bank_area", bank_area);
		params.put("alipay", alipay);
		params.put("wxpay", wxpay);

		params.put("mobile", mobile);
		params.put("note", note);
		params.put("id", id);
		JSONObject object = new JSONObject(params);

		System.out.println("post:" + object);
		JsonObjectRequest editInfo = new JsonObjectRequest(Request.Method.POST, tcUrl,
				object, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {

							// errcode "1" means failure: the message is shown and the input kept.
							// Any other code is treated as success, so the form is cleared and the
							// screen closed.
							String errcode = response.getString("errcode");
							String errorMessage = response
									.getString("errorMessage");

							if (errcode.equals("1")) {
								Toast.makeText(ToCashActivity.this,
										errorMessage, Toast.LENGTH_LONG).show();
							} else {

								Toast.makeText(ToCashActivity.this,
										errorMessage, Toast.LENGTH_LONG).show();
								uc_tocashET1.setText("");
								uc_tocashET2.setText("");
								uc_tocashET3.setText("");
								uc_tocashET4.setText("");
								uc_tocashET5.setText("");
								uc_tocashET6.setText("");
								uc_tocashET7.setText("");
								uc_tocashET8.setText("");
								// 提现成功后关闭当前界面
								ToCashActivity.this.finish();

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Every Volley failure, timeout or otherwise, shows this same network
						// message.
						Toast.makeText(ToCashActivity.this, "网络请求超时，请检查网络",
								Toast.LENGTH_LONG).show();

					}
				});

		// The tag lets the shared queue cancel these requests with cancelAll("tocash").
		editInfo.setTag("tocash");
		Myapplication.getHttpQueues().add(editInfo);
	}

	/**
	 * Must run after setContentView, since it looks up views, and before the submit listener is
	 * used, since ToCashMethod relies on the fields it fills.
	 */
	private void init() {
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		amount = intent.getStringExtra("amount");
		poundage = intent.getStringExtra("poundages");
		pref = getSharedPreferences("User", MODE_PRIVATE);
		this.userId = pref.getString("user_id", "0");
		this.tcbtn = (ImageButton) findViewById(R.id.tcbtn);
		// The first input field is bound to view id uc_tocashET0; the field number and the id
		// differ only here.
		this.uc_tocashET1 = (EditText) findViewById(R.id.uc_tocashET0);
		this.uc_tocashET2 = (EditText) findViewById(R.id.uc_tocashET2);
		this.uc_tocashET3 = (EditText) findViewById(R.id.uc_tocashET3);
		this.uc_tocashET4 = (EditText) findViewById(R.id.uc_tocashET4);
		this.uc_tocashET5 = (EditText) findViewById(R.id.uc_tocashET5);
		this.uc_tocashET6 = (EditText) findViewById(R.id.uc_tocashET6);
		this.uc_tocashET7 = (EditText) findViewById(R.id.uc_tocashET7);
		this.uc_tocashET8 = (EditText) findViewById(R.id.uc_tocashET8);
		this.uc_tocashET9 = (EditText)findViewById(R.id.uc_tocashET9);

		this.uc_tocashBtn = (Button) findViewById(R.id.uc_tocashBtn);
		uc_tocashLL = (LinearLayout) findViewById(R.id.uc_tocashLL);
		tocash_yhLL = (LinearLayout) findViewById(R.id.tocash_yhLL);
		tocash_zfbLL = (LinearLayout) findViewById(R.id.tocash_zfbLL);
		tocash_wxLL = (LinearLayout) findViewById(R.id.tocash_wxLL);
		tocash_group = (RadioGroup) findViewById(R.id.tocash_group);
		final RadioButton tocash_bu1 = (RadioButton) findViewById(R.id.tocash_bu1);
		final RadioButton tocash_bu2 = (RadioButton) findViewById(R.id.tocash_bu2);
		final RadioButton tocash_bu3 = (RadioButton) findViewById(R.id.tocash_bu3);

		TextView now_money = (TextView) findViewById(R.id.now_money);
		// Shows the balance string as received, before the id-dependent trimming below.
		now_money.setText("当前余额" + amount);

		// For id "2" and "3" the first and last characters of amount are dropped, for "1" only the
		// last, so the rest parses as a number later; id "3" also hides uc_tocashLL.
		if (id.equals("3")) {
			amount = amount.substring(1, amount.length() - 1);
			uc_tocashLL.setVisibility(LinearLayout.GONE);

		}
		if (id.equals("2")) {
			amount = amount.substring(1, amount.length() - 1);
		}
		if (id.equals("1")) {
			amount = amount.substring(0, amount.length() - 1);
		}
		tocash_group
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						RadioButton rb = (RadioButton) group
								.findViewById(checkedId);

						payWay = rb.getText().toString();

						if (payWay.equals("银行卡")) {
							tocash_yhLL.setVisibility(LinearLayout.VISIBLE);
							tocash_zfbLL.setVisibility(LinearLayout.GONE);
							tocash_wxLL.setVisibility(LinearLayout.GONE);
							tocash_bu1.setChecked(true);
							tocash_bu2.setChecked(false);
							tocash_bu3.setChecked(false);

						} else if (payWay.equals("支付宝")) {
							tocash_zfbLL.setVisibility(LinearLayout.VISIBLE);
							tocash_yhLL.setVisibility(LinearLayout.GONE);
							tocash_wxLL.setVisibility(LinearLayout.GONE);

							tocash_bu2.setChecked(true);
							tocash_bu1.setChecked(false);
							tocash_bu3.setChecked(false);
						} else {
							tocash_wxLL.setVisibility(LinearLayout.VISIBLE);
							tocash_zfbLL.setVisibility(LinearLayout.GONE);
							tocash_yhLL.setVisibility(LinearLayout.GONE);

							tocash_bu2.setChecked(false);
							tocash_bu1.setChecked(false);
							tocash_bu3.setChecked(true);

						}
					}

				});

		tcbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The header back button simply closes the screen without sending anything.
				ToCashActivity.this.finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		tcbtn.setOnClickListener(null);
		tcbtn = null;
		uc_tocashBtn.setOnClickListener(null);
		uc_tocashBtn = null;
		uc_tocashLL.setVisibility(LinearLayout.VISIBLE);
		uc_tocashLL = null;
		tocash_zfbLL.setVisibility(LinearLayout.VISIBLE);
		tocash_yhLL.setVisibility(LinearLayout.VISIBLE);
		tocash_wxLL.setVisibility(LinearLayout.VISIBLE);
		tocash_zfbLL = null;
		tocash_yhLL = null;
		tocash_wxLL = null;
		tocash_group.setOnCheckedChangeListener(null);
		tocash_group = null;
		this.uc_tocashET1 = null;
		this.uc_tocashET2 = null;
		this.uc_tocashET3 = null;
		this.uc_tocashET4 = null;
		this.uc_tocashET5 = null;
		this.uc_tocashET6 = null;
		this.uc_tocashET7 = null;
		this.uc_tocashET8 = null;
		this.uc_tocashET9 = null;

		setContentView(R.layout.a);
		super.onDestroy();
	}

}
