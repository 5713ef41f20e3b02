/*
 * Holds one selectable option of a goods item as public string fields: its id, a default flag, an
 * attribute id, a label, and the price both raw and as display text.
 */
package com.daldetor.gongxiao.page.vo;

public class ClassificationGoodsCartVo {

    public String id;

    /**
     * 默认
     */
    public String is_default;

    public String attr_id;

    /**
     * 名称
     */
    public String label;

    /**
     * 价格
     */
    public String price;

    /**
     * 显示价格
     */
    public String format_price;

}
