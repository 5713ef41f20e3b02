/*
 * Id, name and an ad image and link, all public Strings.
 */
package com.daldetor.gongxiao.page.Bean;

public class ClassificationlableBean {
	public String id; 
	public String name; 
	public String ad_image; 
	public String ad_link; 
}
