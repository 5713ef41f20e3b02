// Stand-in for the BGAQRCode camera scanner view (no registry serves it). No camera is reachable
// here, so the "code in front of the camera" is the system property scan.code: when scanning
// starts with the camera on, the view reads that code once (clearing the property, as if the code
// were taken away) and hands it to the Delegate on the main thread, then stops scanning until
// startSpot is called again. The view itself only draws the scan frame.
package com.daldetor.gongxiao.page.scan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public abstract class QRCodeView extends View {
	public interface Delegate {
		void onScanQRCodeSuccess(String result);

		void onScanQRCodeOpenCameraError();
	}

	/** The setting that names the code the camera sees. */
	private static final String CODE_PROPERTY = "scan.code";

	private final Handler main = new Handler(Looper.getMainLooper());
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Delegate delegate;
	private boolean cameraOn, spotting, scanRectShown, barcodeStyle, flashlightOn;

	public QRCodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
	}

	public void setDelegate(Delegate delegate) {
		this.delegate = delegate;
	}

	public void startCamera() {
		cameraOn = true;
		invalidate();
	}

	public void stopCamera() {
		cameraOn = false;
		spotting = false;
		flashlightOn = false;
		invalidate();
	}

	public void startSpot() {
		spotting = true;
		main.post(new Runnable() {
			public void run() {
				String code = System.getProperty(CODE_PROPERTY);
				if (!spotting || !cameraOn || code == null || delegate == null) {
					return;
				}
				System.clearProperty(CODE_PROPERTY);
				spotting = false;
				delegate.onScanQRCodeSuccess(code);
			}
		});
	}

	public void showScanRect() {
		scanRectShown = true;
		invalidate();
	}

	public void changeToScanBarcodeStyle() {
		barcodeStyle = true;
		invalidate();
	}

	public void changeToScanQRCodeStyle() {
		barcodeStyle = false;
		invalidate();
	}

	public void openFlashlight() {
		flashlightOn = cameraOn;
		invalidate();
	}

	public void closeFlashlight() {
		flashlightOn = false;
		invalidate();
	}

	public void onDestroy() {
		stopCamera();
		delegate = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(!cameraOn ? Color.BLACK : flashlightOn ? Color.rgb(0x66, 0x66, 0x66) : Color.rgb(0x33, 0x33, 0x33));
		if (cameraOn && scanRectShown) {
			float w = getWidth() * 0.7f, h = barcodeStyle ? w / 2.5f : w;
			h = Math.min(h, getHeight() * 0.8f);
			paint.setColor(Color.GREEN);
			canvas.drawRect((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2, paint);
		}
	}
}
