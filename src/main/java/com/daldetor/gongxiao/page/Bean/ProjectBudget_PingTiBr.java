/*
 * Product record whose commented fields give price, market price, power, maker, width, height,
 * point spacing and name, followed by uncommented pixel and interface fields.
 */
package com.daldetor.gongxiao.page.Bean;

public class ProjectBudget_PingTiBr {
    public String shop_price;//商品价格
    public String suggested_price;//市场价格
    public String brand_name;
    public String power;//功率
    public String supplier_name;//制造商
    public String length;//宽度
    public String height;//高度
    public String point_spacing;//点间距
    public String goods_id;
    public String goods_name;//商品名

    /**
     * The two pixel pairs, pixel_L/pixel_H and high_pixel/long_pixel, are independent Strings, and
     * nothing here keeps them consistent.
     */
    public String scanning_mode;
    public String interface_mode_f;
    public String pixel_L;
    public String pixel_H;
    public String high_pixel;
    public String long_pixel;
}
