/*
 * Shipping option row; support_cod stays a String flag.
 */
package com.daldetor.gongxiao.page.Bean;

public class DistributionAndPayBean {
	public String shipping_id;
	public String shipping_name;
	public String support_cod;
}
