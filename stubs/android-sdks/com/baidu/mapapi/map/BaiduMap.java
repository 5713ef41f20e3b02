// Stand-in for the Baidu map SDK (no registry serves it): the map behind a MapView. It keeps the
// overlays, the view (centre and zoom) and the own position, turns touches on the view into map
// points with the Web Mercator projection and calls the app's listeners with them.
package com.baidu.mapapi.map;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapDoubleClickListener {
		void onMapDoubleClick(LatLng point);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	private final MapView view;
	final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
	private MapStatus status = new MapStatus.Builder().build();
	boolean myLocationEnabled;
	MyLocationData myLocation;
	private OnMapClickListener clickListener;
	private OnMapDoubleClickListener doubleClickListener;
	private OnMapLongClickListener longClickListener;
	private OnMapStatusChangeListener statusListener;
	private OnMapTouchListener touchListener;
	private final GestureDetector gestures;

	BaiduMap(MapView view) {
		this.view = view;
		gestures = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (clickListener != null) {
					clickListener.onMapClick(fromScreen(e.getX(), e.getY()));
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (doubleClickListener != null) {
					doubleClickListener.onMapDoubleClick(fromScreen(e.getX(), e.getY()));
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (longClickListener != null) {
					longClickListener.onMapLongClick(fromScreen(e.getX(), e.getY()));
				}
			}
		});
	}

	/**
	 * In this stub the options are only kept in a list and nothing is returned; the real
	 * BaiduMap.addOverlay returns the Overlay it creates.
	 */
	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
		view.invalidate();
	}

	public void clear() {
		overlays.clear();
		view.invalidate();
	}

	public MapStatus getMapStatus() {
		return status;
	}

	/**
	 * In this stub the status is replaced at once, and start, change and finish are reported in
	 * one call. The real SDK animates the map over time.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		if (statusListener != null) {
			statusListener.onMapStatusChangeStart(status);
		}
		status = update.status;
		view.invalidate();
		if (statusListener != null) {
			statusListener.onMapStatusChange(status);
			statusListener.onMapStatusChangeFinish(status);
		}
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		view.invalidate();
	}

	public void setMyLocationData(MyLocationData data) {
		myLocation = data;
		view.invalidate();
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		clickListener = listener;
	}

	public void setOnMapDoubleClickListener(OnMapDoubleClickListener listener) {
		doubleClickListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		longClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusListener = listener;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		touchListener = listener;
	}

	void touch(MotionEvent event) {
		if (touchListener != null) {
			touchListener.onTouch(event);
		}
		gestures.onTouchEvent(event);
	}

	/** Size of the whole world in pixels at the current zoom (256-pixel tiles). */
	private double worldSize() {
		return 256 * Math.pow(2, status.zoom);
	}

	/** Pixel position of a point relative to the view's top left corner. */
	float[] toScreen(LatLng p) {
		double w = worldSize();
		double[] c = mercator(status.target, w), m = mercator(p, w);
		return new float[]{(float) (m[0] - c[0] + view.getWidth() / 2.0), (float) (m[1] - c[1] + view.getHeight() / 2.0)};
	}

	LatLng fromScreen(float x, float y) {
		double w = worldSize();
		double[] c = mercator(status.target, w);
		double mx = c[0] + x - view.getWidth() / 2.0, my = c[1] + y - view.getHeight() / 2.0;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my / w))));
		return new LatLng(lat, mx / w * 360 - 180);
	}

	private static double[] mercator(LatLng p, double w) {
		double s = Math.sin(Math.toRadians(p.latitude));
		return new double[]{(p.longitude + 180) / 360 * w, (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * w};
	}
}
