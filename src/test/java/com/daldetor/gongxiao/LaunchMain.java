/*
 * Finds the launcher activity through the package manager, builds each activity started in turn,
 * idles, then hands the last one to Screens.shoot.
 */
package com.daldetor.gongxiao;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a *Test, so the plain test run skips it. Starts the manifest's launcher activity against the
 * shop-server replacement on 127.0.0.1:shop.port, follows the screens it opens, and saves a PNG of
 * the last one:  mvn -q test -Dtest=LaunchMain -Dshop.port=8089 -Dshot=target/screenshots/start.png
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = { ShadowTabContent.class, ShadowTabContent.RealTabActivity.class,
		ShadowTabContent.RealTabHost.class, ShadowTabContent.RealTabSpec.class })
public class LaunchMain {
	@Test
	public void launch() throws Exception {
		// These standard JVM properties make HttpURLConnection send plain HTTP through the local
		// server, whatever host the app names.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", System.getProperty("shop.port", "8089"));
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		// An empty match list is turned into null so that the assertion fails with this message.
		assertNotNull("no launcher activity", found.isEmpty() ? null : found);
		String name = found.get(0).activityInfo.name;
		Activity a = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class),
				main.setClassName(RuntimeEnvironment.getApplication(), name)).setup().get();
		// Each started activity is built from its intent. The loop stops when the newest one
		// starts nothing, and only that one stays in a.
		for (Intent next; (next = shadowOf(a).getNextStartedActivity()) != null;) {
			a = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
		}
		// 300 rounds of idling plus a 10 ms real sleep, about 3 s, let background responses arrive
		// and their main-thread callbacks run before the shot.
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		File png = Screens.shoot(a, new File(System.getProperty("shot", "target/screenshots/start.png")));
		System.out.println("launched " + name + ", showing " + a.getLocalClassName() + " -> " + png.getAbsolutePath());
	}
}
