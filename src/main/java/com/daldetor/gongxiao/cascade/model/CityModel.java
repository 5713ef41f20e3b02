/*
 * Holds a city's name and its districts; getDistrictList returns the live list, which callers such
 * as the XML parser fill in place.
 */
package com.daldetor.gongxiao.cascade.model;

import java.util.ArrayList;
import java.util.List;

/** 市：名称和下属的区/县 */
public class CityModel {

	private String name;
	private List<DistrictModel> districtList = new ArrayList<DistrictModel>();

	public CityModel(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<DistrictModel> getDistrictList() {
		return districtList;
	}
}
