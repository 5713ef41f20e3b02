package com.daldetor.gongxiao.page.listVo;

/**
 * 资讯详情页返回数据的容器；页面只声明它，不读任何字段
 */
public class ConsultingToListVo {
}
