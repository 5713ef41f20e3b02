// Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves: the
// listener a LocationClient reports its fixes to.
package com.baidu.location;

public interface BDLocationListener {

	/** A new fix. */
	void onReceiveLocation(BDLocation location);

	/** Hot-spot (Wi-Fi) connection news; this stand-in never sends any. */
	void onConnectHotSpotMessage(String message, int status);
}
