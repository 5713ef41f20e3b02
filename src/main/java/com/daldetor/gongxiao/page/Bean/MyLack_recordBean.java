/*
 * Booked-goods record with seven String fields; goods_number and booking_time are text, so any
 * counting or date comparison needs parsing first.
 */
package com.daldetor.gongxiao.page.Bean;

public class MyLack_recordBean {
    public String rec_id;
    public String goods_number;
    public String booking_time;
    public String goods_img;
    public String goods_name;
    public String goods_desc;
    public String is_dispose;

}
