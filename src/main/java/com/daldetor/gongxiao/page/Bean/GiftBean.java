/*
 * Gift row with id, name, num and formated_price, all Strings.
 */
package com.daldetor.gongxiao.page.Bean;

public class GiftBean {
	public String id; 
	public String name; 
	public String num; 
	public String formated_price; 
}
