/*
 * The whole state is one pixel offset, clamped to 0..MAX_SCALE*10*gap. Dragging changes it
 * directly, and a fast release hands it to an OverScroller that computeScroll polls each frame.
 * Every stop goes through finishScroll, which snaps to a whole unit and reports. onDraw draws only
 * the ticks within half a view width of the centre line.
 */
package com.daldetor.gongxiao.page.addgood;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

/**
 * 横向滑动的量尺，用来选重量。尺上的一个大格（scale）是10个单位，分成10个小格，每小格1个单位；
 * 中间的竖线指着当前值。滑动中把当前值报给onScrollResult，停下（对齐到小格）后报给onEndResult。
 * setFirstScale(x)把尺子移到第x个大格，即数值x*10的位置。
 */
public class RulerView extends View {

	public interface OnChooseResulterListener {
		/** 停止滑动后的结果 */
		void onEndResult(String result);

		/** 滚动过程中的结果 */
		void onScrollResult(String result);
	}

	/** 尺子最大的大格数，即最大值MAX_SCALE*10 */
	private static final int MAX_SCALE = 200;
	private static final int UNITS_PER_SCALE = 10;

	/**
	 * 8dp, for example 16 px at density 2; value 50 then sits at offset 800 px, and the far end at
	 * 2000 × 16 = 32000 px.
	 */
	private final float gap; // 一个小格的宽度(px)
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final OverScroller scroller;
	private final int minFlingVelocity, maxFlingVelocity;
	private VelocityTracker velocityTracker;
	private OnChooseResulterListener listener;
	private String unit = "";
	/** 尺子当前偏移(px)：0对应数值0，gap对应数值1 */
	private float offset;
	private float lastX;

	public RulerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		gap = 8 * density;
		linePaint.setColor(Color.GRAY);
		linePaint.setStrokeWidth(density);
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextSize(12 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
		indicatorPaint.setColor(Color.parseColor("#18b4e7"));
		indicatorPaint.setStrokeWidth(3 * density);
		scroller = new OverScroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		minFlingVelocity = vc.getScaledMinimumFlingVelocity();
		maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
	}

	public void setOnChooseResulterListener(OnChooseResulterListener listener) {
		this.listener = listener;
	}

	/** 尺子的单位，写在刻度数字后面 */
	public void setUnit(String unit) {
		this.unit = unit;
		invalidate();
	}

	/** 把尺子移到第firstScale个大格（数值firstScale*10），不回调 */
	public void setFirstScale(float firstScale) {
		scroller.forceFinished(true);
		// Rounds to whole units before converting: setFirstScale(5.04) gives 50 units, which is
		// 800 px at 16 px per unit.
		offset = clamp(Math.round(firstScale * UNITS_PER_SCALE) * gap);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The default height is ten small ticks, for example 160 px at a gap of 16, unless the
		// parent fixes it.
		int height = resolveSize((int) (gap * 10), heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	private float clamp(float value) {
		return Math.max(0, Math.min(value, MAX_SCALE * UNITS_PER_SCALE * gap));
	}

	private String result() {
		// Rounds to the nearest unit: offset 808 at a gap of 16 is 50.5, which becomes "51".
		return String.valueOf(Math.round(offset / gap));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			lastX = event.getX();
			// Stops parents such as a ScrollView from taking over the horizontal drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// 手指右移时尺子右移，数值变小
			offset = clamp(offset - (event.getX() - lastX));
			lastX = event.getX();
			if (listener != null) {
				listener.onScrollResult(result());
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity in px per second, capped at the system maximum fling speed.
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			int velocity = (int) velocityTracker.getXVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			if (Math.abs(velocity) > minFlingVelocity) {
				// The offset grows as the ruler moves left, so the finger's velocity is negated.
				// The fling bounds equal clamp's range, since clamp(Float.MAX_VALUE) returns the
				// upper end.
				scroller.fling((int) offset, 0, -velocity, 0, 0, (int) clamp(Float.MAX_VALUE), 0, 0);
				invalidate();
			} else {
				finishScroll();
			}
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			offset = scroller.getCurrX();
			if (listener != null) {
				listener.onScrollResult(result());
			}
			// When the fling ends, finishScroll snaps and reports; otherwise another frame is
			// requested.
			if (scroller.isFinished()) {
				finishScroll();
			} else {
				invalidate();
			}
		}
	}

	/** 对齐到最近的小格，报告最终结果 */
	private void finishScroll() {
		// Snaps to the nearest unit: offset 808 becomes 51 × 16 = 816.
		offset = Math.round(offset / gap) * gap;
		invalidate();
		if (listener != null) {
			listener.onEndResult(result());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float center = getWidth() / 2f;
		int height = getHeight();
		// With width 320, offset 800 and gap 16, ticks 40 to 60 are drawn, and tick 50 lands on x
		// 160, the centre line.
		int first = (int) Math.max(0, Math.floor((offset - center) / gap));
		int last = (int) Math.min(MAX_SCALE * UNITS_PER_SCALE, Math.ceil((offset + center) / gap));
		for (int i = first; i <= last; i++) {
			float x = center + i * gap - offset;
			// Every tenth tick is drawn long and labelled with its value and unit.
			boolean big = i % UNITS_PER_SCALE == 0;
			canvas.drawLine(x, 0, x, big ? height / 2f : height / 4f, linePaint);
			if (big) {
				canvas.drawText(i + unit, x, height / 2f + textPaint.getTextSize() * 1.5f, textPaint);
			}
		}
		canvas.drawLine(center, 0, center, height * 0.6f, indicatorPaint);
	}
}
