/*
 * Public-field goods record with supplier name; is_on_price and the three agency flags are
 * Strings, not booleans.
 */
package com.daldetor.gongxiao.page.Bean;

public class CollectionBean {
	public String supplier_name;
	public String goods_id;
	public String shop_price;
	public String goods_name;
	public String goods_thumb;
	public String is_on_price;//是否显示价格
	public String isagency;
	public String isapplyagency;
	public String isverifystatus;
}
