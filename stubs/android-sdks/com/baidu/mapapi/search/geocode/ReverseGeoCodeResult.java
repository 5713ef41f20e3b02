// Stand-in for the Baidu search SDK (no registry serves it): the address found for a point and the places near it.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
	String address = "";
	String sematicDescription = "";
	List<PoiInfo> poiList = new ArrayList<PoiInfo>();
	AddressComponent addressDetail = new AddressComponent();

	public static class AddressComponent {
		public String province = "";
		public String city = "";
		public String district = "";
	}

	public String getAddress() {
		return address;
	}

	public String getSematicDescription() {
		return sematicDescription;
	}

	public List<PoiInfo> getPoiList() {
		return poiList;
	}

	public AddressComponent getAddressDetail() {
		return addressDetail;
	}
}
