/*
 * Public-field goods record; every price and flag is a String as received, and only checkbox is a
 * boolean.
 */
package com.daldetor.gongxiao.page.Bean;

/**
 * 分类里面 右边对应的商品的实体类
 */
public class CateMgoodsBean {
	public String bonus;
	public String id;
	public String name;
	public String thumb;
	public String shop_price;
	public String market_price;
	public String promote_price;
	public String is_on_price;//是否显示价格
	public String profit_price;
	public String suggested_price;
	public String isagency;
	public String isapplyagency;
	public String isverifystatus;
	public String volume;
	public String favourable;
	public String packages;
	
	/**
	 * Starts false for each new instance; nothing in this class sets it.
	 */
	public boolean checkbox;
}
