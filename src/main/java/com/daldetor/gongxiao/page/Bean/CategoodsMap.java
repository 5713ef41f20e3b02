/*
 * Six public String fields for one goods entry; no behavior.
 */
package com.daldetor.gongxiao.page.Bean;

public class CategoodsMap {
	public String id; 
	public String thumb;
	public String shop_price; 
	public String market_price; 
	public String promote_price; 
	public String name; 
}
