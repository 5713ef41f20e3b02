// Stand-in for the Baidu search SDK (no registry serves it): what a forward geocode looks up.
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {
	String city = "";
	String address = "";

	public GeoCodeOption city(String city) {
		this.city = city;
		return this;
	}

	public GeoCodeOption address(String address) {
		this.address = address;
		return this;
	}
}
