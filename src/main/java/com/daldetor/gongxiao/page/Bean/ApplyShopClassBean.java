/*
 * Name and id pair, both public Strings, with no behavior.
 */
package com.daldetor.gongxiao.page.Bean;

public class ApplyShopClassBean {
	public String name; 
	public String id; 
}
