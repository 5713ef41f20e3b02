/*
 * Holds one logistics entry as two public String fields, a time and its context text, both null
 * until assigned.
 */
package com.daldetor.gongxiao.page.Bean;

public class Look_logisticsBean {
    public String time;
    public String context;

}
