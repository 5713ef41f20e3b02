/*
 * Four public Strings, user_addtime among them, with no logic.
 */
package com.daldetor.gongxiao.page.Bean;

/** 分销会员相关 */
public class Distribution_Customer_2_2bean {
	public String user_name;
	public String user_id;
	public String address;
	public String user_addtime;
}
