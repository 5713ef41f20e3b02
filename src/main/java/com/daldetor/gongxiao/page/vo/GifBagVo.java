/*
 * Carries one gift-package activity as plain public fields, with no behaviour of its own. The
 * activity, goods, time, status and amount values are all strings, so callers read and write the
 * fields directly and do any parsing themselves. goods_list holds each included item as a loose
 * key-to-value map.
 */
package com.daldetor.gongxiao.page.vo;

import java.util.List;
import java.util.Map;

/**
 * 礼包
 */
public class GifBagVo {

    public String act_id;

    /**
     * 活动名称
     */
    public String act_name;

    /**
     * 描述
     */
    public String act_desc;

    public String goods_id;

    /**
     * 商品名称
     */
    public String goods_name;

    /**
     * 开始时间
     */
    public String start_time;

    /**
     * 结束时间
     */
    public String end_time;

    public String is_finished;

    public String ext_info;

    /**
     * 金额
     */
    public String subtotal;

    /**
     * 礼包金额
     */
    public String package_price;

    /**
     * 	概括说明
     */
    public String saving;

    /**
     * 详细
     */
    public List<Map<String, Object>> goods_list;


}
