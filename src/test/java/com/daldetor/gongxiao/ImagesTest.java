/*
 * Tests, built on ShopTestBase, for the app's image and request helpers. They cover ImageUtil and
 * ImageLoaderUtil loading into ImageViews whose tags hold the URL, and the Advertisements2 slide
 * show turning pages and opening ShowPictureActivity. They also cover FileUtils saving a bitmap,
 * VolleyRequest reporting an error, and ShareUtil starting a chooser. Each test uses a bare
 * Activity as its context and advances the main looper until the asynchronous result appears.
 */
package com.daldetor.gongxiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.daldetor.gongxiao.httpdate.FileUtils;
import com.daldetor.gongxiao.httpdate.ImageUtil;
import com.daldetor.gongxiao.httpdate.VolleyInterface;
import com.daldetor.gongxiao.httpdate.VolleyRequest;
import com.daldetor.gongxiao.page.ImageLoaderImg;
import com.daldetor.gongxiao.page.ShowPictureActivity;
import com.daldetor.gongxiao.page.slideshow.Advertisements2;
import com.daldetor.gongxiao.page.slideshow.ImageLoaderUtil;
import com.daldetor.gongxiao.page.slideshow.RequestManager;
import com.daldetor.gongxiao.page.usercenter.ShareUtil;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The image loaders, the slide show, saving a picture, plain-text requests and sharing. */
public class ImagesTest extends ShopTestBase {

	private static final String IMG = "http://shop-api.example/images/goods_1.png";

	@Test
	public void loadersPutServerImagesIntoTaggedViews() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final ImageView row = new ImageView(activity);
		// The test expects the bitmap to reach a view whose tag still equals the requested URL.
		row.setTag(IMG);
		final Bitmap[] got = new Bitmap[1];
		ImageUtil.img.imgBitmap(row, IMG, 100, -1, new ImageLoaderImg.imageInterface() {
			@Override
			public void imageload(Bitmap bitmap) {
				got[0] = bitmap;
			}
		});
		assertTrue(waitForImages(() -> got[0] != null));
		// 32 is the width the test expects from the served picture, so any other bitmap fails
		// here.
		assertEquals(32, got[0].getWidth());

		// A view re-tagged before the answer (a recycled row) keeps its new content.
		ImageView cell = new ImageView(activity);
		cell.setTag(IMG + "?x");
		ImageLoaderUtil.getImage(activity, cell, IMG + "?x", R.drawable.ic_launcher, R.drawable.ic_launcher, 0, 0);
		cell.setTag("other");
		ImageView cell2 = new ImageView(activity);
		cell2.setTag(IMG + "?x");
		// cell2 requests the same URL, so its success shows the answer did arrive, which gives
		// meaning to the check on cell below.
		ImageLoaderUtil.getImage(activity, cell2, IMG + "?x", R.drawable.ic_launcher, R.drawable.ic_launcher, 0, 0);
		assertTrue(waitForImages(() -> cell2.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) cell2.getDrawable()).getBitmap().getWidth() == 32));
		// Passes if cell shows no bitmap, or one of another width such as a launcher-icon
		// placeholder.
		assertTrue(!(cell.getDrawable() instanceof BitmapDrawable)
				|| ((BitmapDrawable) cell.getDrawable()).getBitmap().getWidth() != 32);
	}

	/** Like waitFor, but moves the clock on too: Volley's ImageLoader hands out answers 100 ms late. */
	private static boolean waitForImages(BooleanSupplier condition) throws InterruptedException {
		// idleFor runs delayed main-thread posts while the real sleep lets background work finish;
		// 500 rounds allow about 10 s of each.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		return condition.getAsBoolean();
	}

	@Test
	public void slideShowPagesThePicturesAndOpensOne() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RequestManager.init(activity);
		Advertisements2 show = new Advertisements2(activity, true, LayoutInflater.from(activity), 1000);
		JSONArray urls = new JSONArray().put(IMG).put("http://shop-api.example/images/goods_2.png");
		View board = show.initView(urls);
		activity.setContentView(board);
		ViewPager pager = (ViewPager) board.findViewById(R.id.vpAdvertise);
		// Two URLs give two pages and two indicator dots.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, ((LinearLayout) board.findViewById(R.id.llAdvertiseDots)).getChildCount());
		// One 1000 ms step of looper time is enough for the show to move from page 0 to page 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(1, pager.getCurrentItem());
		// Three more seconds after close leave the page where it was, which shows that close stops
		// the automatic paging.
		show.close();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(1, pager.getCurrentItem());

		// A click on a page view opens ShowPictureActivity with the picture's URL in showWebUrl.
		pager.getChildAt(0).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShowPictureActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getStringExtra("showWebUrl").endsWith(".png"));
	}

	@Test
	public void savesPicturesRequestsTextAndShares() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Saves a 10 by 10 bitmap and checks that the returned path names a non-empty file.
		String path = FileUtils.saveFile(activity, "p1.jpg", Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		assertTrue(new File(path).length() > 0);

		final String[] answer = new String[1];
		final VolleyError[] error = new VolleyError[1];
		// The test expects this request to fail, so onMyError must receive an error while the
		// success slot stays null.
		VolleyRequest.RequestGet(activity, "http://shop-api.example/api2/index.php?c=none&a=none", "t",
				new VolleyInterface(activity, VolleyInterface.mListener, VolleyInterface.mErrorListener) {
					public void onMySuccess(String result) {
						answer[0] = result;
					}

					public void onMyError(VolleyError e) {
						error[0] = e;
					}
				});
		assertTrue(waitFor(() -> error[0] != null));
		assertNull(answer[0]);

		// share() is expected to start a chooser whose wrapped ACTION_SEND intent carries the
		// given link in EXTRA_TEXT.
		new ShareUtil(activity, "标题", "正文", "http://shop.example/x", "", 0).share();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// A chooser keeps the wrapped intent in EXTRA_INTENT, as Intent.createChooser sets it.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertNotNull(send.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://shop.example/x"));
	}
}
