/*
 * Coupon record with id, serial number, type, amount, end date, status, supplier fields and gift
 * details.
 */
package com.daldetor.gongxiao.page.Bean;

public class UcCouponsBean {
    public String bonus_id;
    public String bonus_sn;
    public String type_name;
    public String type_money;
    public String use_enddate;
    public String status;
    /**
     * The page count sits on each coupon, so a list of these holds the same field in every entry.
     */
    public String pagecount;
    public String suppliers_name;
    /**
     * suppliers_id and supplier_id are two distinct fields with no link between them in this
     * class.
     */
    public String suppliers_id;
    public String supplier_id;
    public String coupons_id;
    public String act_name;
    public String goods_type;
    public String gift_name;
    public String gift_stemp;
    public String gift_num;
    public String bonus_source;
    public String bouns_img;
    public String user_amount_name;
}
