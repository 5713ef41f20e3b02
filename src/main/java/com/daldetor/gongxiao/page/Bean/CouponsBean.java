/*
 * Coupon record of public Strings plus isCheck, a boolean that starts false.
 */
package com.daldetor.gongxiao.page.Bean;

public class CouponsBean {
	public String type_id; 
	public String gift_id; 
	public String gift_num; 
	public String coupons_id; 
	public String type_name; 
	public String type_money; 
	public String name; 
	public String test_type; 
	public String bonus_money_formated; 
	public boolean isCheck;
}
