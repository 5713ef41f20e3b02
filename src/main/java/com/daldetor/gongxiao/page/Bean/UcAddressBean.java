/*
 * Address record holding consignee, default flag, province, city, district, street address, mobile
 * and an invalid flag.
 */
package com.daldetor.gongxiao.page.Bean;

public class UcAddressBean {
    public String address_id;
    public String consignee;
    public String is_default;
    public String province;
    public String city;
    public String district;
    public String address;
    public String mobile;
    public String is_invalid;

    /**
     * Leaves every field null, including is_default.
     */
    public UcAddressBean() {
        super();
    }


}
