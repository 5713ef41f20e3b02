/*
 * Goods listing with fifteen public String fields for prices, volume, offers and agency status,
 * plus one boolean.
 */
package com.daldetor.gongxiao.page.Bean;

public class ShopAgoodsBeanHot {
    public String thumb;
    public String name;
    public String shop_price;
    public String id;
    public String market_price;
    public String suggested_price;
    public String promote_price;
    public String volume;
    /**
     * The only non-String field, a primitive boolean that starts false.
     */
    public boolean checkbox;
    public String profit_price;
    public String favourable;
    public String bonus;
    public String packages;
    public String isapplyagency;
    public String isagency;
    public String is_on_price;

    public String isverifystatus;
}
