/*
 * Product summary filled by its six-String constructor.
 */
package com.daldetor.gongxiao.page.Bean;

public class GoodsPreferentialBean {
	public String image;
	public String name;
	public String shop_price;
	public String market_price;
	public String id;
	public String promote_price;

	/**
	 * Takes promote_price fifth and id sixth, unlike sibling beans that take id fifth, so copying
	 * a call from them swaps the two.
	 */
	public GoodsPreferentialBean(String image, String name, String shop_price,
			String market_price, String promote_price, String id) {
		this.image = image;
		this.name = name;
		this.id = id;
		this.shop_price = shop_price;
		this.market_price = market_price;
		this.promote_price = promote_price;
	}
}
