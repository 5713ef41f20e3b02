// Stand-in for the WeChat Pay screen: billing can't be had here (no WeChat SDK, merchant account
// or signing key), so this screen shows what would be paid and always answers "unpaid". It never
// reports a payment as done.
package com.daldetor.gongxiao.simcpux;

import com.daldetor.gongxiao.zfbPay.PayActivity;

/**
 * 微信支付：与支付宝页面相同（金额 wxp、单号 wxsn 取自 "User"），只是标题不同。
 */
public class PActivity extends PayActivity {

	@Override
	protected String title() {
		return "微信支付";
	}
}
