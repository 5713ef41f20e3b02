/*
 * Goods type entry with id, name, thumbnail and three prices.
 */
package com.daldetor.gongxiao.page.Bean;

public class TypegoodsBean {
    public String id;
    public String name;
    public String thumb;
    public String shop_price;
    public String promote_price;
    public String market_price;

}
