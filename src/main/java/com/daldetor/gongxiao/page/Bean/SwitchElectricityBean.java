/*
 * Goods tile with image, name, id and three prices, all set at once by the single constructor.
 */
package com.daldetor.gongxiao.page.Bean;

public class SwitchElectricityBean {
    public String image;
    public String name;
    public String shop_price;
    public String promote_price;
    public String id;
    public String market_price;

    /**
     * The arguments run promote_price first and id last, an order unlike the field declarations,
     * so callers must match by position; none of the values is checked for null.
     */
    public SwitchElectricityBean(String promote_price, String image, String name, String shop_price, String market_price, String id) {
        super();
        this.promote_price = promote_price;
        this.image = image;
        this.name = name;
        this.id = id;
        this.shop_price = shop_price;
        this.market_price = market_price;
    }

}
