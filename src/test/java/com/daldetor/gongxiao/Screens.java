/*
 * Idles the main looper, draws the decor view into an ARGB bitmap of its current size, creates the
 * parent folders of the output, and writes the bitmap as PNG, returning the same File.
 */
package com.daldetor.gongxiao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;

/** Draws an activity's window into a PNG (needs @GraphicsMode(NATIVE) for real pixels). */
final class Screens {
    static File shoot(Activity activity, File out) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // A window that has not been laid out has width or height 0, and createBitmap then throws.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out;
    }
}
