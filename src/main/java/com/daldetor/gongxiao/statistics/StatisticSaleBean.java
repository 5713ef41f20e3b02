/*
 * Plain public-field holder for one statistics list row; the fragment fills it while parsing the
 * response, and its adapter reads it.
 */
package com.daldetor.gongxiao.statistics;

public class StatisticSaleBean {

	public String user_id;
	public String user_name;
	public String total_amount;
	public String order_id;
	public String add_time;
	public String order_status;
	public String pay_status;
	public String shipping_status;
	public String return_goods;
	public String parent_user_id;

	public String saler_xuhao;
	public String saler_name;
	public String saler_amount;

}
