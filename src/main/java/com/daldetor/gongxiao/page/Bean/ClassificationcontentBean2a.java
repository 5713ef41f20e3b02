/*
 * Public-field variant where goodsTypeList is a list of maps rather than a String.
 */
package com.daldetor.gongxiao.page.Bean;

import java.util.List;
import java.util.Map;

public class ClassificationcontentBean2a {
	public String goodsTypeId;
	public String goodsTypeName;
	public String goodsTypeImgUrl;
	public List<Map<String, Object>> goodsTypeList;
}
