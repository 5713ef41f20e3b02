/*
 * Shop directory entry with supplier and shop ids and names, logo, address, contact, service
 * phone, distributorUid and user_name.
 */
package com.daldetor.gongxiao.page.Bean;

public class ShopStreetBean {
    public String supplier_uid;
    public String supplier_id;
    public String supplier_name;
    public String uid;
    public String shop_name;
    public String shop_logo;
    public String address;
    public String contacts_name;
    public String service_phone;
    public String distributorUid;
    public String user_name;
}
