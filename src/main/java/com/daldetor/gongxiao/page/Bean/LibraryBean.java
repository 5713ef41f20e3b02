package com.daldetor.gongxiao.page.Bean;

import java.util.List;
import java.util.Map;

/**
 * Stock in and out record. no is the only int field, and every quantity such as goods_number is a
 * string.
 */
public class LibraryBean {
	public String goods_thumb;// =======详情图片
	// 出入库
	public int no;
	public String status;// 1 未入库，2 已入库，3 入库异常
	public String stock_id;
	public String book_id;// 订货单id
	public String goods_sn;// 商品货号
	public String goods_attr_name;// ========属性字符串拼接
	public List<Map<String, Object>> mList;// =================属性列表List<Map<>集合
	public String time;
	public String order_id;
	public String order_sn;// 订单号
	public String store_name;// 门店名称
	public String store_id;// 门店id
	public String delivery_id;
	public String delivery_sn;// 出库编号
	public String inout_sn;// 入库编号
	public String inout_status;// 入库状态
	public String add_time;// 订货时间
	public String check_time;// 审核时间
	public String goods_number;// 数量
	public String instant_num;// 即时更新表里面的数量
	public String update_num;
	public String goods_name;
	public String rec_id;
	public String img;
	public String attr_stock;
	public String attr_value;

	// ======添加入库需要
	public String add_date;
	public String firm_offer_num;// 厂家报盘数量
	/**
	 * Receivable, received and difference are all strings, so any arithmetic on them needs parsing
	 * first.
	 */
	public String number_yingshou;// 应收
	public String number_shishou;// 实收
	public String chayi;// 差异
	public String action_user;
	public String consignee;// 订货人
}
