// Stand-in for the BGAQRCode ZXing scanner view (no registry serves it); see QRCodeView for how
// it stands in for the camera.
package com.daldetor.gongxiao.page.scan;

import android.content.Context;
import android.util.AttributeSet;

public class ZXingView extends QRCodeView {
	public ZXingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
