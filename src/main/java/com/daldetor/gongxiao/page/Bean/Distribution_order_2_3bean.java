/*
 * Order summary with nine public Strings; status values stay raw text for callers to interpret.
 */
package com.daldetor.gongxiao.page.Bean;

public class Distribution_order_2_3bean {

	public String order_id;
	public String user_id;
	public String user_name;
	public String add_time;

	public String total_amount;
	public String order_status;
	public String shipping_status;
	public String pay_status;
	
	public String parent_user_id;
}
