/*
 * Adds province ids to the region tables built by CityBaseActivity and finds the ids of the
 * current province and city. Those ids stay null until initProvinceDatas runs. addressClose nulls
 * every table and every current value.
 */
package com.daldetor.gongxiao.page;

import com.daldetor.gongxiao.httpdate.ProviceData;

import java.util.HashMap;
import java.util.Map;

/**
 * 选地址的界面基类：在省市区数据之外还有省、市的编号，addressClose() 在退出时释放这些数据。
 * 未调用 initProvinceDatas 前当前省市区编号都为 null。
 */
public class AddressBaseActivity extends CityBaseActivity {

	/** 省名 → 省编号 */
	protected Map<String, String> mProvinceDatasMapid;
	protected String mCurrentProviceId;
	protected String mCurrentCityID;

	@Override
	protected void initProvinceDatas() {
		super.initProvinceDatas();
		// Built from ProviceData.Provice rows, where [0] is the name and [1] is the id.
		mProvinceDatasMapid = new HashMap<String, String>();
		for (String[] p : ProviceData.Provice) {
			mProvinceDatasMapid.put(p[0], p[1]);
		}
		// Runs after super has picked the current names. The province id comes from this map and
		// the city id from super's mCitisDatasMapid.
		mCurrentProviceId = mProvinceDatasMapid.get(mCurrentProviceName);
		mCurrentCityID = mCitisDatasMapid.get(mCurrentCityName);
	}

	/** 释放省市区数据和当前选择 */
	protected void addressClose() {
		// Afterwards every lookup map is null, so any name lookup throws until initProvinceDatas
		// runs again.
		mProvinceDatas = null;
		mProvinceDatasMapid = null;
		mCitisDatasMap = null;
		mCitisDatasMapid = null;
		mDistrictDatasMap = null;
		mZipcodeDatasMapMap = null;
		mCurrentProviceName = null;
		mCurrentProviceId = null;
		mCurrentCityName = null;
		mCurrentCityID = null;
		mCurrentDistrictName = null;
		mCurrentZipCode = null;
	}
}
