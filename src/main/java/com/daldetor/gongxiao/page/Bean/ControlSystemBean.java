/*
 * Six-field product summary filled by one constructor; with no no-arg constructor, every instance
 * needs all six values, given with id before promote_price.
 */
package com.daldetor.gongxiao.page.Bean;

public class ControlSystemBean {
	public String image;
	public String name;
	public String shop_price;
	public String market_price;
	public String id;
	public String promote_price;

	public ControlSystemBean(String image, String name, String shop_price,
			String market_price, String id, String promote_price) {
		this.image = image;
		this.name = name;
		this.id = id;
		this.shop_price = shop_price;
		this.market_price = market_price;
		this.promote_price = promote_price;
	}
}
