/*
 * Cart line with price, name, subtotal, id, image, quantity and record id, all prefixed g_, plus
 * an unprefixed is_gift flag.
 */
package com.daldetor.gongxiao.page.Bean;

public class ShoppingCartBean {
    public String g_market_price;
    public String g_goods_price;
    public String g_goods_name;
    public String g_subtotal;
    public String g_goods_id;
    public String g_goods_img;
    public String g_goods_number;
    public String g_rec_id;
    public String is_gift;
}
