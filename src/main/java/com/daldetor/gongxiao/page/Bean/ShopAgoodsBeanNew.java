/*
 * Carries the same String fields and checkbox flag as ShopAgoodsBeanHot, with an added int tag.
 */
package com.daldetor.gongxiao.page.Bean;

public class ShopAgoodsBeanNew {
    public String thumb;
    public String name;
    public String shop_price;
    public String id;
    public String market_price;
    public String suggested_price;
    public String promote_price;
    public String volume;
    public boolean checkbox;
    public String profit_price;
    public String favourable;
    public String bonus;
    public String packages;
    public String isapplyagency;
    public String isagency;
    public String is_on_price;
    /**
     * Primitive int that starts at 0, unlike the String fields around it, which start null.
     */
    public int tag;
    public String isverifystatus;
}
