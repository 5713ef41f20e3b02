/*
 * Holds account change records and balances, plus a second group of g_-prefixed goods fields, all
 * as public Strings with no logic.
 */
package com.daldetor.gongxiao.page.Bean;

public class AccountBean {
	// 我的账户
	public String change_time;
	public String change_desc;
	public String frozen_money;
	public String rank_points;
	public String user_money;
	public String pay_points;

	public String g_is_gift;
	public String g_rec_id;
	public String g_goods_img;
	public String g_subtotal;
	public String g_market_price;
	public String g_goods_number;
	public String g_goods_price;
	public String g_goods_name;
}
