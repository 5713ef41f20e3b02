/*
 * Order line with goods fields, subtotal, store fields and a table of library data.
 */
package com.daldetor.gongxiao.page.Bean;

public class ShopOrderTOBean {
    public String rec_id;
    public String goods_thumb;
    public String goods_name;
    public String goods_sn;
    public String goods_price;
    public String goods_number;
    public String subtotal;
    public String send_store_id;
    public String goods_attr;
    public String store_number;
    public String store_name;
    /**
     * A two-dimensional String array that starts null; this class fixes no row or column layout.
     */
    public String[][] libraryArray;
}
