/*
 * Record of public Strings with a listm map list and a checkbox boolean that starts false;
 * fractions and commentaries stay text, so callers convert them before comparing numbers.
 */
package com.daldetor.gongxiao.page.Bean;

import java.util.List;
import java.util.Map;

public class InstructBean {
	public String user_name;
	public String name;
	public String image;
	public String instruction_id;
	public String instruction_con;
	public String instruction_user_name;
	public String add_time;
	public String status;
	public String fractions;//好评率
	public String commentaries;//评论数
	public String cat_id;
	public String cat_name;//分类标签
	public String pinglun_name;
	public String by_the_time;
	public String instruction_user_id;
	public String user_id;
	public List<Map<String, Object>> listm;
	public boolean checkbox;
}
