/*
 * Builds a province, city and district tree from SAX start-element events. A province element
 * starts a new entry in the list, a city joins the latest province and a district joins the latest
 * city. Only element names and attributes are read, and getDataList returns the live list that
 * parsing fills.
 */
package com.daldetor.gongxiao.cascade.service;

import com.daldetor.gongxiao.cascade.model.CityModel;
import com.daldetor.gongxiao.cascade.model.DistrictModel;
import com.daldetor.gongxiao.cascade.model.ProvinceModel;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析省市区 XML：&lt;province name&gt; 下有 &lt;city name&gt;，其下有
 * &lt;district name zipcode/&gt;，按文档顺序得到省的列表。
 */
public class XmlParserHandler extends DefaultHandler {

	private List<ProvinceModel> provinceList = new ArrayList<ProvinceModel>();
	private ProvinceModel province;
	private CityModel city;

	public List<ProvinceModel> getDataList() {
		return provinceList;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (qName.equals("province")) {
			province = new ProvinceModel(attributes.getValue("name"));
			provinceList.add(province);
		} else if (qName.equals("city")) {
			city = new CityModel(attributes.getValue("name"));
			province.getCityList().add(city);
		} else if (qName.equals("district")) {
			city.getDistrictList().add(new DistrictModel(attributes.getValue("name"), attributes.getValue("zipcode")));
		}
	}
}
