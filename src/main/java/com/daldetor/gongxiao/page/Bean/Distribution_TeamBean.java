/*
 * Team member record of public Strings only; status and status_name sit side by side, and nothing
 * here keeps the name in step with the code.
 */
package com.daldetor.gongxiao.page.Bean;

public class Distribution_TeamBean {
	public String user_id;
	public String bumen;
	public String shop_user_id;
	public String supplier_user_name;
	public String add_time;
	public String address;
	public String comment_time;
	public String superior_user_name;
	public String supplier_s;
	public String is_true;
	public String is_check;
	public String sign_in_address;
	public String superior_time;
	public String xun_result;

	public String amount;
	public String user_name;
	public String id;
	public String agentnum;

	public String status;
	public String status_name;

	// 销售相关==========
	public String buy_number;// 最近采购量
	public String cat_name;
	public String store_number;

}
