// Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves: the
// request settings a LocationClient is given. The stand-in device keeps them but reports the
// same fix whatever they say.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	private boolean openGps;
	private String coorType = "gcj02";
	private boolean needDeviceDirect;
	private boolean isNeedAddress;
	private int scanSpan;
	private LocationMode locationMode = LocationMode.Hight_Accuracy;
	private boolean locationNotify;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** "bd09ll", "gcj02" or "bd09". */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
		this.needDeviceDirect = needDeviceDirect;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	/** Interval between fixes in ms; below 1000 means one fix. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setLocationMode(LocationMode locationMode) {
		this.locationMode = locationMode;
	}

	public void setLocationNotify(boolean locationNotify) {
		this.locationNotify = locationNotify;
	}
}
