/*
 * Four public String fields for one cash list row, no logic.
 */
package com.daldetor.gongxiao.page.Bean;

public class CashListBean {
	public String clistdate;
	public String clistcash;
	public String clisttype;
	public String clistnote;
}
