/*
 * Attribute group with an id, a name, a type and its list of goods-cart value objects.
 */
package com.daldetor.gongxiao.page.listVo;

import com.daldetor.gongxiao.page.vo.ClassificationGoodsCartVo;

import java.util.List;

/**
 * 分类页面中商品详情   2级分类页面
 */
public class ClassificationGoodsCartListVo1_2 {

	public String attr_id;
	public String name;
	public String attr_type;
	public List<ClassificationGoodsCartVo> values;
	
	
	


}
