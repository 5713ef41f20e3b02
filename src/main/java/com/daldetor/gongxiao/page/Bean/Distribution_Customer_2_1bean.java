/*
 * Customer record; amounts such as user_amount and buy_amout stay Strings, so callers parse them
 * before any math.
 */
package com.daldetor.gongxiao.page.Bean;

import java.util.List;
import java.util.Map;

public class Distribution_Customer_2_1bean {
	public String user_id;
	public String mobile_phone;
	public String user_name;
	public String infoo;
	public String name;
	public String id;

	public String user_buytime;// 最近下订单时间
	public String user_amount;// 融资额度
	public String buy_amout;// 采购金额
	// 门店数
	public String store_number;
	public String procurement_amount;
	//======签到所需字段
	public List<Map<String, Object>> listmap;
	/**
	 * label_name and label_id form a separate pair; nothing here links them to listmap.
	 */
	public String label_name;
	public String label_id;
 
}
