/*
 * Holds one activity's act_id and act_name, both public Strings.
 */
package com.daldetor.gongxiao.page.Bean;

public class GiftCartBean {
	public String act_id;
	public String act_name;
}
