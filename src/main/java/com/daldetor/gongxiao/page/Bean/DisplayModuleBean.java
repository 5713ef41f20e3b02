/*
 * Product summary whose single constructor takes six Strings ordered image, name, shop_price,
 * market_price, id, promote_price; swapping two still compiles but stores wrong values.
 */
package com.daldetor.gongxiao.page.Bean;

public class DisplayModuleBean {
	public String image;
	public String name;
	public String shop_price;
	public String market_price;
	public String id;
	public String promote_price;

	public DisplayModuleBean(String image, String name, String shop_price,
			String market_price, String id, String promote_price) {
		this.image = image;
		this.name = name;
		this.shop_price = shop_price;
		this.market_price = market_price;
		this.promote_price = promote_price;
		this.id = id;
	}
}
