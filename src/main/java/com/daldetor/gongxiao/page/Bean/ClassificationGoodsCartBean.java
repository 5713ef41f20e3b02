/*
 * One attribute group: its name, type, id and a list of value maps.
 */
package com.daldetor.gongxiao.page.Bean;

import java.util.List;
import java.util.Map;

public class ClassificationGoodsCartBean {
	public String name;
	public String attr_type;
	public String attr_id;
	public List<Map<String, Object>> valuess;
}
