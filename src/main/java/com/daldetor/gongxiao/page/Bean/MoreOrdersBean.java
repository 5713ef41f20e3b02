/*
 * Order summary with seven public String fields, including id, serial number, time, thumbnail,
 * total fee, status and handler.
 */
package com.daldetor.gongxiao.page.Bean;

public class MoreOrdersBean {
    public String order_id;
    public String order_sn;
    public String order_time;
    public String goods_thumb;
    public String total_fee;
    public String order_status;
    public String handler;

    /**
     * Only calls Object's constructor, so every field starts null.
     */
    public MoreOrdersBean() {
        super();
    }
}
