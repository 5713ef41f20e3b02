/*
 * Configures the inherited HomePageActivity_Guarantee screen by setting its article and
 * defaultTitle fields in the constructor.
 */
package com.daldetor.gongxiao.page.usercenter;

import com.daldetor.gongxiao.page.HomePageActivity_Guarantee;

/**
 * 用户协议：与质保条款同一个文章页，标题和正文（HTML）从服务器取。
 */
public class UserProtocolActivity extends HomePageActivity_Guarantee {

	public UserProtocolActivity() {
		article = "user_protocol";
		defaultTitle = "用户协议";
	}
}
