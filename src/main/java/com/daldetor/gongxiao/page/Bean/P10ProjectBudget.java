/*
 * Flat holder for one budget line, with String fields grouped by the numbered feature comments
 * inside the class; all are public and start null.
 */
package com.daldetor.gongxiao.page.Bean;

public class P10ProjectBudget {
    public String shop_price;
    public String suggested_price;
    public String power;
    public String brand_name;
    public String supplier_name;
    public String attr_price;
    public String attr_value;
    public String goods_attr_id;
    // 第二功能
    public String length;
    public String height;
    public String guige1;
    public String point_spacing;
    // 第三功能
    public String pixel_num;
    public String efficiency_ratio;
    public String high_pixel;
    public String long_pixel;
    public String guige;
    // 第四功能
    public String interface_mode_f;
    public String interface_mode_num;
    public String interface_mode_f2;
    public String interface_mode_num2;
    public String interface_mode_f3;
    public String interface_mode_num3;
    public String interface_mode_f4;
    public String interface_mode_num4;
    // 第五
    public String num;
    //第6功能
    public String video_f;

    /**
     * goods_id, brand_id and goods_name follow the feature groups and sit outside all of them.
     */
    public String goods_id;
    public String brand_id;
    public String goods_name;
}
