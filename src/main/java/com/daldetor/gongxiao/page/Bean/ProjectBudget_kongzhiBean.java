package com.daldetor.gongxiao.page.Bean;

/**
 * Every field is a String that stays null until assigned.
 */
public class ProjectBudget_kongzhiBean {
    public String goods_id;
    public String shop_price;//商品价格
    public String suggested_price;//市场价格
    public String power;//功率
    public String brand_name;//品牌
    public String supplier_name;//制造商
    public String length;
    public String goods_name;//商品名
    public String efficiency_ratio;//效率比
    public String 	pixel_L;
    public String pixel_H;//高
    /**
     * This shares its label with xinhao, but the two are separate fields set independently.
     */
    public String   interface_mode_f;//型号
    public String  interface_mode_num;//数量
    public String xinhao;//型号
    public String pixel_num;//像素
    public String guige;//规格
    public String guige1;//规格
    public String attr_price;
    public String attr_value;
    public String goods_attr_id;
}
