/*
 * Attribute row for a product: id, shop price, attribute price, value and id, and guige1.
 */
package com.daldetor.gongxiao.page.Bean;

public class ProjectBudget_PingTAttr {
    public String goods_id;
    public String shop_price;
    public String attr_price;
    public String attr_value;
    public String goods_attr_id;
    public String guige1;
}
