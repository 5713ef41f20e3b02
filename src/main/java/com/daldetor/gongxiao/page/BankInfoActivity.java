/*
 * Shows the details for a bank transfer. The amount and the order number come straight from "User"
 * preferences (wxp, wxsn), and one GET to bank_info fills the bank name, account name and account
 * number. A server error shows the server's message, and a network failure shows a fixed toast.
 * onDestroy cancels the request by its tag.
 */
package com.daldetor.gongxiao.page;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.Myapplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银行转账：显示平台收款账户（从服务器取），以及要转的金额和单号（"User" 的 wxp、wxsn），
 * 转账时把单号写进备注。
 */
public class BankInfoActivity extends BaseActivity {

	/**
	 * These keep the layout's text until the bank_info answer arrives.
	 */
	private TextView bankName, accountName, accountNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bank_info);
		AppClose.getInstance().addActivity(this);
		bankName = (TextView) findViewById(R.id.bank_name);
		accountName = (TextView) findViewById(R.id.bank_account_name);
		accountNumber = (TextView) findViewById(R.id.bank_account_number);
		((TextView) findViewById(R.id.bank_money)).setText("转账金额：¥" + sps.getString("wxp", "") + "元");
		((TextView) findViewById(R.id.bank_order)).setText("备注单号：" + sps.getString("wxsn", ""));
		findViewById(R.id.bank_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Called after the views are bound, because the response writes into them.
		bankJson();
	}

	private void bankJson() {
		String url = AddressData.URLhead + "index.php?c=flow&a=bank_info";
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// An errcode of "1" leaves the three bank fields as they are in the
							// layout.
							if (response.getString("errcode").equals("1")) {
								Toast.makeText(BankInfoActivity.this, response.getString("errorMessage"),
										Toast.LENGTH_LONG).show();
								return;
							}
							// Keys are read one at a time. If a later key is missing it throws,
							// and the fields already set stay filled: a missing bank_account_name
							// still leaves the bank name shown.
							JSONObject data = response.getJSONObject("data");
							bankName.setText("开户银行：" + data.getString("bank_name"));
							accountName.setText("户名：" + data.getString("bank_account_name"));
							accountNumber.setText("账号：" + data.getString("bank_account_number"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(BankInfoActivity.this, "网络请求超时，请检查网络", Toast.LENGTH_LONG).show();
					}
				});
		// The tag is what onDestroy uses to cancel this request.
		request.setTag("bankInfo");
		Myapplication.getHttpQueues().add(request);
	}

	@Override
	protected void onDestroy() {
		// Cancelled so a late answer cannot write into views of a finished screen.
		Myapplication.getHttpQueues().cancelAll("bankInfo");
		super.onDestroy();
	}
}
