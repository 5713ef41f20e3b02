// Stand-in for the Alipay payment screen: billing can't be had here (no Alipay SDK, merchant
// account or signing key), so this screen shows what would be paid and always answers "unpaid".
// It never reports a payment as done.
package com.daldetor.gongxiao.zfbPay;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.page.BaseActivity;

/**
 * 支付宝支付：金额和单号由调用方存在 "User" 的 wxp、wxsn 中。
 */
public class PayActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay_standin);
		((TextView) findViewById(R.id.pay_title)).setText(title());
		((TextView) findViewById(R.id.pay_order)).setText("单号：" + sps.getString("wxsn", ""));
		((TextView) findViewById(R.id.pay_money)).setText("金额：¥" + sps.getString("wxp", "") + "元");
		final TextView state = (TextView) findViewById(R.id.pay_state);
		state.setText("状态：未支付");
		findViewById(R.id.pay_go).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				state.setText("状态：未支付（此版本无法连接支付渠道）");
				Toast.makeText(PayActivity.this, "支付未完成", Toast.LENGTH_SHORT).show();
			}
		});
		findViewById(R.id.pay_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	protected String title() {
		return "支付宝支付";
	}
}
