/*
 * Product record built around power, with efficiency ratio, brand, supplier, attribute fields and
 * guige, all public Strings.
 */
package com.daldetor.gongxiao.page.Bean;

public class ProjectBudget_PingTiPower {
    public String goods_id;
    public String shop_price;
    public String power;
    public String brand_name;
    public String supplier_name;
    public String goods_name;
    public String efficiency_ratio;
    public String attr_price;
    public String attr_value;
    public String goods_attr_id;
    public String guige;
}
