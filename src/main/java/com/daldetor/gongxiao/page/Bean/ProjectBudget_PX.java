/*
 * Budget row with String id, name, prices, quantity and attribute id, plus one double.
 */
package com.daldetor.gongxiao.page.Bean;

public class ProjectBudget_PX {
    public String goods_id;
    public String goods_name;
    public String shop_price;
    public String suggested_price;
    public String num;
    public String goods_attr_id;
    public String price;
    /**
     * The only numeric field, defaulting to 0.0; the price and num fields beside it are Strings.
     */
    public double dou;
}
