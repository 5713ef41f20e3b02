/*
 * Brand choice row; selected and goods_num stay Strings, not boolean or int.
 */
package com.daldetor.gongxiao.page.Bean;

public class ChooseBrandBean {
	public String brand_id; 
	public String brand_name; 
	public String selected; 
	public String goods_num; 
}
