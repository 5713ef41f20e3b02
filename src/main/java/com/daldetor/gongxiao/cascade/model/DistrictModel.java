/*
 * Pairs a district's name with its zip code, both set once in the constructor and only read after.
 */
package com.daldetor.gongxiao.cascade.model;

/** 区/县：名称和邮编 */
public class DistrictModel {

	private String name;
	private String zipcode;

	public DistrictModel(String name, String zipcode) {
		this.name = name;
		this.zipcode = zipcode;
	}

	public String getName() {
		return name;
	}

	public String getZipcode() {
		return zipcode;
	}
}
