// Stand-in for the Baidu map SDK (no registry serves it): a change of the map's view.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
	final MapStatus status;

	MapStatusUpdate(MapStatus status) {
		this.status = status;
	}
}
