/*
 * Flat public-String goods record; prices, flags such as is_on_price and isagency, and counts are
 * all kept as text, so callers must parse them before any arithmetic.
 */
package com.daldetor.gongxiao.page.Bean;

public class ClassificationGoodsCart_3_1bean {
	public String goods_id;
	public String goods_name;
	public String short_name;
	public String market_price;
	public String shop_price;
	public String is_on_price;
	public String formated_promote_price;
	public String goods_img;
	public String goods_thumb;
	public String promote_price;
	public String isagency;
	public String volume;
	public String suggested_price;
	public String profit_price;
	public String isapplyagency;
	public String isverifystatus;
	public String favourable;
	public String packages;
	public String supplier_id;
	public String bonus;
}
