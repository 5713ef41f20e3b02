/*
 * Budget product record of fourteen String fields covering id, price, brand, supplier, length,
 * height, point spacing and attribute data.
 */
package com.daldetor.gongxiao.page.Bean;

public class ProjectBudget_PingT {
    public String goods_id;
    public String shop_price;
    public String brand_name;
    public String goods_name;
    public String supplier_name;
    public String length;
    public String height;
    public String point_spacing;
    public String brand_id;
    public String attr_price;
    public String attr_value;
    public String goods_attr_id;
    /**
     * guige and guige1 are separate fields, and nothing in this class ties one to the other.
     */
    public String guige;
    public String guige1;
}
