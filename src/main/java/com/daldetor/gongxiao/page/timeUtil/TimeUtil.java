/*
 * Formats the current time in the default locale and parses the result, so the pattern must yield
 * digits only.
 */
package com.daldetor.gongxiao.page.timeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 当前时间的取值
 */
public class TimeUtil {

	/** 按格式（如 "yyyy"、"M"、"d"、"H"、"m"）取现在的时间，转为整数 */
	public static int getTimeInt(String pattern) {
		return Integer.parseInt(new SimpleDateFormat(pattern).format(new Date()));
	}
}
