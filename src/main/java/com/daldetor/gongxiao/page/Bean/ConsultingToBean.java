/*
 * Wraps one content String set by the only constructor; the field stays public and writable.
 */
package com.daldetor.gongxiao.page.Bean;

public class ConsultingToBean {
	public String content;

	public ConsultingToBean(String content) {
		this.content = content;
	}
}
