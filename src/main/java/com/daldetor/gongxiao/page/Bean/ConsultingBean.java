/*
 * Public-field goods record with a title, supplier_id and bonus besides the price fields; every
 * value, prices included, is a String and nothing here checks or converts it.
 */
package com.daldetor.gongxiao.page.Bean;

public class ConsultingBean {
	public String id;
	public String image;
	public String name;
	public String shop_price;
	public String market_price;
	public String promote_price;
	public String title;
	public String is_on_price;//是否显示价格
	public String profit_price;
	public String suggested_price;
	public String isagency;
	public String isapplyagency;
	public String isverifystatus;
	public String volume;
	public String favourable;
	public String packages;
	public String supplier_id;
	public String bonus;
}
