/*
 * Order summary of public Strings; it matches the 2_2 and 2_3 order beans field for field, plus
 * return_goods.
 */
package com.daldetor.gongxiao.page.Bean;

public class Distribution_order_2_1bean {
	public String order_id;
	public String user_id;
	public String user_name;
	public String add_time;

	public String total_amount;
	public String order_status;
	public String shipping_status;
	public String pay_status;

	public String parent_user_id;
	public String return_goods;// 客户牵头退货标志================有退货、下级拿货
}
