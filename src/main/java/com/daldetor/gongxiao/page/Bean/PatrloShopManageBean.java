/*
 * Broad holder whose String fields cover sign-in times, money and points balances, user links, and
 * purchase, stock and sale figures; it can also nest a list of its own type.
 */
package com.daldetor.gongxiao.page.Bean;

import java.util.List;

public class PatrloShopManageBean {
    public String id;
    public String shop_user_id;
    public String sign_in_address;
    public String add_time;
    public String leave_time;
    public String comment_time;
    public String is_true;
    public String xun_result;
    public String is_check;
    public String name;
    public String status;
    public String status_name;
    public String change_desc;
    public String change_time;
    public String user_money;
    public String pay_points;
    public String rank_points;
    public String user_name;
    public String frozen_money;
    public String superior_user_name;
    public String supplier_user_name;
    public String superior_time;
    public String sale;
    public String price;
    public String caigou_number;
    /**
     * Explicitly set to false, which is already Java's default for a boolean field, as is
     * goodsEditBoo below.
     */
    public boolean check = false;
    public String repertory_number;
    public String real_price;
    public String real_repertory;
    public String sell_price;
    public String sell_number;
    public String goods_id;
    public String libnum;
    public boolean goodsEditBoo = false;
    /**
     * Children of this same class, so instances can form a tree; the field starts null.
     */
    public List<PatrloShopManageBean> c_listBean;

    /**
     * The only int field, defaulting to 0 while the String fields default to null.
     */
    public int position;
}
