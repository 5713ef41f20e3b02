package com.daldetor.gongxiao.page.listVo;

/**
 * 分类内容页返回数据的容器；页面只持有并释放它的引用，不读任何字段
 */
public class ClassificationcontentListVo {
}
