/*
 * Order line with name, attribute text and subtotal, all Strings.
 */
package com.daldetor.gongxiao.page.Bean;

public class Distribution_orderItemBean {
	public String goods_name;
	public String goods_attr;
	public String subtotal;
}
