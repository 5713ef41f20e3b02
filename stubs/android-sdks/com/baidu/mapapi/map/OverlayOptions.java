// Stand-in for the Baidu map SDK (no registry serves it): something drawn on the map.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
