/*
 * Plain holder for one address entry; province, city and district are kept as raw strings, all
 * public and unchecked.
 */
package com.daldetor.gongxiao.page.Bean;

public class AddressListBean {
	public String province;
	public String city;
	public String district;

	public String address;
	public String consignee;
	public String mobile;

	public String is_default;
	public String address_id;

	public String is_invalid;

}
