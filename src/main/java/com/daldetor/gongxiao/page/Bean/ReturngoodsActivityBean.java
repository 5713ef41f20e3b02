/*
 * Return entry with goods id, thumbnail, name, quantity, return status and content, time and
 * return serial number.
 */
package com.daldetor.gongxiao.page.Bean;

public class ReturngoodsActivityBean {
    public String goods_id;
    public String goods_thumb;
    public String goods_name;
    public String goods_number;
    public String return_status;
    public String return_content;
    public String time;
    public String return_sn;

    /**
     * Only calls Object's constructor, so all eight fields start null.
     */
    public ReturngoodsActivityBean() {
        super();
    }
}
