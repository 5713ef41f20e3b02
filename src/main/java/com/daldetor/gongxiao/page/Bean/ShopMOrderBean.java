/*
 * Shop order record with ids, time, consignee, address, status codes, amounts, thumbnail and
 * delivery details, all kept as Strings.
 */
package com.daldetor.gongxiao.page.Bean;

public class ShopMOrderBean {
    public String oid;
    public String order_sn;
    public String uid;
    public String add_time;
    public String consignee;
    public String address;
    /**
     * shipping_status, pay_status and order_status are free Strings with no enum or validation, so
     * this class accepts any value.
     */
    public String shipping_status;
    public String pay_status;
    public String order_amount;
    public String order_status;
    public String order_user;
    public String total_amount;
    public String goods_thumb;
    public String delivery_sn;
    public String invoice_no;
    public String delivery_id;
}
