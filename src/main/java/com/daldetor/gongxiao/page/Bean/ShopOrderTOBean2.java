/*
 * Pairs an agency_id with its agency_name.
 */
package com.daldetor.gongxiao.page.Bean;

public class ShopOrderTOBean2 {
    public String agency_id;
    public String agency_name;
}
