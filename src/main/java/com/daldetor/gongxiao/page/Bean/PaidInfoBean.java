/*
 * Paid line item with six String fields: id, name, price, thumbnail, quantity and subtotal.
 */
package com.daldetor.gongxiao.page.Bean;

public class PaidInfoBean {
    public String goods_id;
    public String goods_name;
    public String goods_price;
    public String goods_thumb;
    public String goods_number;
    public String subtotal;

    /**
     * Leaves every field null.
     */
    public PaidInfoBean() {
        super();
    }
}
