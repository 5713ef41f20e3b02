/*
 * Named attribute group, with its type, holding a list of goods-cart value objects.
 */
package com.daldetor.gongxiao.page.listVo;

import com.daldetor.gongxiao.page.vo.ClassificationGoodsCartVo;

import java.util.List;

/**
 * 分类页面，2级菜单，商品详情：
 */
public class ClassificationGoodsCartListVo2 {

	public String name; //属性的名字
	public String attr_type;
	public List<ClassificationGoodsCartVo> values;  //价格等属性
}
