/*
 * Order summary with the same seven String fields as MoreOrdersBean.
 */
package com.daldetor.gongxiao.page.Bean;

public class ToBeHarvestBean {
    public String order_id;
    public String order_sn;
    public String order_time;
    public String goods_thumb;
    public String total_fee;
    public String order_status;
    public String handler;

    /**
     * Only calls Object's constructor, so every field stays null.
     */
    public ToBeHarvestBean() {
        super();
    }
}
