/*
 * Goods record with supplier_id and pricing flags; is_on_price, isagency and the other flags are
 * Strings, so checks must compare text.
 */
package com.daldetor.gongxiao.page.Bean;

public class HisGoodsBean {
	public String id;
	public String name;
	public String shop_price;
	public String market_price;
	public String thumb;
	public String promote_price;
	public String supplier_id;
	public String is_on_price;//是否显示价格
	public String profit_price;
	public String suggested_price;
	public String isagency;
	public String isapplyagency;
	public String isverifystatus;
}
