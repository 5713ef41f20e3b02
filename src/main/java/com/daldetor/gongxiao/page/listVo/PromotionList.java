/*
 * Holds one promotion's activity type behind a getter and a setter.
 */
package com.daldetor.gongxiao.page.listVo;

public class PromotionList {
	private String act_type;
	
	public String getAct_type() {
		return act_type;
	}

	public void setAct_type(String act_type) {
		this.act_type = act_type;
	}
	
	
}
