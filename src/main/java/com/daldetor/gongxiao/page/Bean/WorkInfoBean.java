/*
 * Task record with the task, user, review, region, dates, reward and display rack fields, all
 * public Strings.
 */
package com.daldetor.gongxiao.page.Bean;

public class WorkInfoBean {
    public String imgs_id;//ID
    public String tName;//商品名字
    public String work_type;//工作类型
    public String count;//数量
    public String settlement;//结算方式
    public String price;
    public String user_head;
    public String user_name;//提交用户名
    public String add_time;//任务提交时间
    public String check_id;
    public String shenhe;
    public String award_money;//金额
    public String doTasktype;
    public String supplier_name;//供货商
    public String quyu;//地区
    /**
     * start_data and end_data are plain Strings, so this class never checks that the start comes
     * before the end.
     */
    public String start_data;
    public String end_data;
    public String exchange_id;
    public String shenhe_time;//时间
    public String execute_end_time;//执行时间
    public String renwu_num;
    public String display_id;
    public String display_rack_name;



}
