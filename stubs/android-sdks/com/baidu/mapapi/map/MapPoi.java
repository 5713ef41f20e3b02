// Stand-in for the Baidu map SDK (no registry serves it): a labelled place on the base map. The
// plain stand-in view draws no base-map labels, so none is ever tapped.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapPoi {
	private LatLng position;

	public LatLng getPosition() {
		return position;
	}
}
