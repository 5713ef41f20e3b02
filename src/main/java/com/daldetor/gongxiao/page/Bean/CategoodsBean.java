/*
 * Groups goods, each a loose key-value map, under one cid and title.
 */
package com.daldetor.gongxiao.page.Bean;

import java.util.List;
import java.util.Map;

public class CategoodsBean {
	public String cid; 
	public String title; 
	public List<Map<String, Object>> goods; 
}
