// Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves: one fix,
// with its position, accuracy and address parts.
package com.baidu.location;

public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final float radius;
	private final String city;
	private final String district;
	private final String addrStr;

	public BDLocation(double latitude, double longitude, float radius, String city, String district, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.city = city;
		this.district = district;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Accuracy in metres. */
	public float getRadius() {
		return radius;
	}

	/** City name as the SDK gives it, e.g. "北京市". */
	public String getCity() {
		return city;
	}

	/** District name, e.g. "朝阳区". */
	public String getDistrict() {
		return district;
	}

	/** Full address, e.g. "北京市朝阳区建国路88号". */
	public String getAddrStr() {
		return addrStr;
	}
}
