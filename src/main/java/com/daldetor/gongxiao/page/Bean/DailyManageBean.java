/*
 * No field is derived here; callers must fill time_md, week and time_hm themselves alongside
 * add_time.
 */
package com.daldetor.gongxiao.page.Bean;

public class DailyManageBean {
	public String time_md;// ======11/22(add_time日期截取)
	public String week;
	public String time_hm;// ======时分(add_time)
	public String user_name;
	public String add_time;// 时间
	public String scoring;// 分数
	public String comment_content;// 评论
	public String work_id;
}
