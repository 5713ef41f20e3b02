// Stand-in for the Baidu map SDK (no registry serves it): a plain view in place of the map
// renderer. It draws the map's markers and own position over a plain background at their
// projected places and hands touches to its BaiduMap.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0xF2, 0xEF, 0xE9));
	}

	public BaiduMap getMap() {
		return map;
	}

	/** The plain view has no render thread, so there is nothing to resume or pause. */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
	}

	/** Wrapping content asks for a 300 dp high map, as the view has no content of its own. */
	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
				resolveSize((int) (300 * getResources().getDisplayMetrics().density), heightSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		map.touch(event);
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (OverlayOptions o : map.overlays) {
			MarkerOptions m = (MarkerOptions) o;
			float[] p = map.toScreen(m.position);
			Drawable d = getContext().getResources().getDrawable(m.icon.resId);
			int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : 24, h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : 24;
			d.setBounds((int) p[0] - w / 2, (int) p[1] - h, (int) p[0] + w / 2, (int) p[1]);
			d.draw(canvas);
		}
		if (map.myLocationEnabled && map.myLocation != null) {
			float[] p = map.toScreen(new LatLng(map.myLocation.latitude, map.myLocation.longitude));
			paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
			canvas.drawCircle(p[0], p[1], 8 * getResources().getDisplayMetrics().density, paint);
		}
	}
}
