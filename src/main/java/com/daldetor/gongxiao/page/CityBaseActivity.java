/*
 * Builds the name-keyed province, city and district tables from static arrays. Each DistrictData
 * row is read as [0] district name, [1] district id, [2] city id, [3] province id, and city names
 * come from AddressData.CITIES by id. Because lookups go by name, two cities with the same name
 * share one entry.
 */
package com.daldetor.gongxiao.page;

import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.DistrictData;
import com.daldetor.gongxiao.httpdate.ProviceData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 带省市区三级数据的界面基类。数据取自 ProviceData（省）、AddressData.CITIES（市）和
 * DistrictData（区/县），按名称查找；每个市的区/县以“请选择”（编号 "0"）开头，表示未选区县。
 */
public class CityBaseActivity extends BaseActivity {

	/** 所有省名，按 ProviceData 的顺序 */
	protected String[] mProvinceDatas;
	/** 省名 → 该省的市名 */
	protected Map<String, String[]> mCitisDatasMap;
	/** 市名 → 市编号 */
	protected Map<String, String> mCitisDatasMapid;
	/** 市名 → 该市的区/县名 */
	protected Map<String, String[]> mDistrictDatasMap;
	/** 市名 → (区/县名 → 区/县编号) */
	protected Map<String, Map<String, String>> mZipcodeDatasMapMap;
	protected String mCurrentProviceName;
	protected String mCurrentCityName;
	protected String mCurrentDistrictName;
	/** 当前区/县的编号 */
	protected String mCurrentZipCode;

	/** 建立省市区数据，当前选中第一个省、其第一个市和“请选择” */
	protected void initProvinceDatas() {
		// CITIES rows are read as [name, id] and turned around into id to name; if an id repeats,
		// the later row wins.
		Map<String, String> cityNames = new HashMap<String, String>();// 市编号 → 市名
		for (String[] city : AddressData.CITIES) {
			cityNames.put(city[1], city[0]);
		}
		Map<String, List<String>> provinceCities = new HashMap<String, List<String>>();// 省编号 → 市名
		Map<String, List<String>> cityDistricts = new HashMap<String, List<String>>();
		mCitisDatasMapid = new HashMap<String, String>();
		mZipcodeDatasMapMap = new HashMap<String, Map<String, String>>();
		// A city exists here only if some district row points at it, so a city with no districts
		// is missing from every table.
		for (String[] d : DistrictData.District) {
			String city = cityNames.get(d[2]);
			// The first district of a city creates its lists, seeded with 请选择 and id "0", and adds
			// the city to its province in the order the rows appear.
			if (!cityDistricts.containsKey(city)) {
				List<String> districts = new ArrayList<String>();
				districts.add("请选择");
				cityDistricts.put(city, districts);
				Map<String, String> ids = new HashMap<String, String>();
				ids.put("请选择", "0");
				mZipcodeDatasMapMap.put(city, ids);
				// The city's id is taken from the first district row that names it.
				mCitisDatasMapid.put(city, d[2]);
				if (!provinceCities.containsKey(d[3])) {
					provinceCities.put(d[3], new ArrayList<String>());
				}
				provinceCities.get(d[3]).add(city);
			}
			// Example: rows (A, 101, 10, 1) and (B, 102, 10, 1) give city 10 the districts [请选择,
			// A, B] and the ids {请选择: 0, A: 101, B: 102}.
			cityDistricts.get(city).add(d[0]);
			mZipcodeDatasMapMap.get(city).put(d[0], d[1]);
		}
		mDistrictDatasMap = new HashMap<String, String[]>();
		for (Map.Entry<String, List<String>> e : cityDistricts.entrySet()) {
			mDistrictDatasMap.put(e.getKey(), e.getValue().toArray(new String[0]));
		}
		// Provinces keep the ProviceData order; a province with no cities has a name here but no
		// entry in mCitisDatasMap.
		mProvinceDatas = new String[ProviceData.Provice.length];
		mCitisDatasMap = new HashMap<String, String[]>();
		for (int i = 0; i < mProvinceDatas.length; i++) {
			mProvinceDatas[i] = ProviceData.Provice[i][0];
			List<String> cities = provinceCities.get(ProviceData.Provice[i][1]);
			if (cities != null) {
				mCitisDatasMap.put(mProvinceDatas[i], cities.toArray(new String[0]));
			}
		}
		// Assumes the first province has at least one city, since otherwise get returns null and
		// [0] throws. The current district is always 请选择 with code "0".
		mCurrentProviceName = mProvinceDatas[0];
		mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[0];
		mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[0];
		mCurrentZipCode = mZipcodeDatasMapMap.get(mCurrentCityName).get(mCurrentDistrictName);
	}
}
