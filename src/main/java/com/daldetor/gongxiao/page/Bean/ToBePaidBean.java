/*
 * Pending order record that adds group-buy data to the basic order fields, among them sponsor
 * flag, status, end date, surplus and member count.
 */
package com.daldetor.gongxiao.page.Bean;

public class ToBePaidBean {
    public String order_id;
    public String order_sn;
    public String order_time;
    /**
     * is_sponsor, group_buy_status and group_buy_order are separate Strings, and nothing here
     * keeps them in step.
     */
    public String is_sponsor;
    public String group_buy_status;
    public String goods_thumb;
    public String total_fee;
    public String order_status;
    public String handler;
    public String goods_id;
    public String format_group_end_date;
    public String surplus;
    public String extension_id;
    public String groupin_num;
    public String group_buy_order;

    /**
     * Leaves all fifteen fields null.
     */
    public ToBePaidBean() {
        super();
    }
}
