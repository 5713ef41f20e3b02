// Stand-in for the Baidu map SDK (no registry serves it): a marker image, kept as its drawable resource.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}
}
