/*
 * Goods request record with contact phone, contact person, booking date, goods details, quantity,
 * is_dispose and two ids.
 */
package com.daldetor.gongxiao.page.Bean;

public class ShopMWantOrdersBean {
    public String tel;//电话
    public String link_man;//联系人
    public String booking_time;//下单日期
    public String goods_desc;
    public String oid;
    public String goods_name;
    public String goods_number;
    public String is_dispose;
    public String uid;


}
