/*
 * Shop goods record of ten String fields: name, brand, shop, supplier, serial number, price, sale
 * flag and stock count.
 */
package com.daldetor.gongxiao.page.Bean;

public class ShopMGoodsBean {
    public String goods_name;
    public String brand_logo;
    public String brand_id;
    public String shop_logo;
    public String supplier_id;
    public String supplier_desc;
    public String goods_sn;
    public String goods_price;
    public String is_on_sale;
    public String goods_number;
}
