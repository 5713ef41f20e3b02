package com.daldetor.gongxiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.HomePageActivity;
import com.daldetor.gongxiao.page.LoginActivity;
import com.daldetor.gongxiao.page.MainActivity;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import shopserver.ShopServer;

/**
 * Starts the shop-server replacement for each test and points the JVM's HTTP proxy at it, so the
 * app's unchanged URLs reach it; stops both after the test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = { ShadowTabContent.class, ShadowTabContent.RealTabActivity.class,
		ShadowTabContent.RealTabHost.class, ShadowTabContent.RealTabSpec.class })
public abstract class ShopTestBase {

	protected ShopServer server;

	/**
	 * Android's HTTP client sends Chinese text in a URL percent-encoded as UTF-8, the desktop JDK
	 * the raw bytes, which the JDK's HTTP server turns away: http URLs are encoded as a device does.
	 * The factory can be set once per JVM; a later call finds it set.
	 */
	private static void utf8Urls() throws IOException {
		final URL base = new URL("http://localhost/");
		try {
			URL.setURLStreamHandlerFactory(protocol -> !"http".equals(protocol) ? null : new URLStreamHandler() {
				protected URLConnection openConnection(URL u) throws IOException {
					return openConnection(u, null);
				}

				protected URLConnection openConnection(URL u, Proxy p) throws IOException {
					StringBuilder s = new StringBuilder();
					for (byte b : u.toString().getBytes(StandardCharsets.UTF_8)) {
						s.append(b < 0 || b == ' ' ? String.format("%%%02X", b & 0xff) : String.valueOf((char) b));
					}
					URL url = new URL(base, s.toString());
					return p == null ? url.openConnection() : url.openConnection(p);
				}
			});
		} catch (Error alreadySet) {
			// set by an earlier test in this JVM
		}
	}

	@Before
	public void startShopServer() throws Exception {
		utf8Urls();
		server = new ShopServer(new File("stubs/shop-server/data"));
		int port = server.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	@After
	public void stopShopServer() {
		stopOrderPolls();
		if (Myapplication.getHttpQueues() != null) {
			// A request still in flight would otherwise deliver its answer into the next test.
			Myapplication.getHttpQueues().cancelAll(r -> true);
			Myapplication.getHttpQueues().stop();
		}
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop();
	}

	/**
	 * Signs in as a user of the store the way a user does: the user center's login button, then the
	 * user's name and password on the login screen; the server's answer gives the identity.
	 */
	protected void login(String userId, String identity) throws Exception {
		JSONObject u = server.store.first("users", "user_id", userId);
		assertNotNull("no user " + userId + " in the store", u);
		Activity center = userCenter();
		center.findViewById(R.id.loginbtn).performClick();
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class, shadowOf(center).getNextStartedActivity()).setup().get();
		((EditText) a.findViewById(R.id.uc_loginusername)).setText(u.getString("user_name"));
		((EditText) a.findViewById(R.id.uc_loginpsd)).setText(u.optString("password"));
		a.findViewById(R.id.uc_loginloginbtn).performClick();
		assertTrue(u.getString("user_name") + " signs in: " + ShadowToast.getTextOfLatestToast(), waitFor(a::isFinishing));
		SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("User", Context.MODE_PRIVATE);
		assertEquals(userId, sp.getString("user_id", ""));
		assertEquals(identity, sp.getString("identity", ""));
		waitForAnswers();
		stopOrderPolls();
	}

	/** The user center tab of a newly started main screen, once its answers are in. */
	protected Activity userCenter() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.userCenter).performClick();
		waitForAnswers();
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * The home page of a user with admin_id asks for new orders every 6 s on a thread of its own,
	 * which would go on asking into later tests: stops the polls of the home pages made so far.
	 */
	private static void stopOrderPolls() {
		for (Activity a : AppClose.getInstance().ListActivity()) {
			if (a instanceof HomePageActivity) {
				ReflectionHelpers.setField(a, "voicetag", false);
				Thread poll = ReflectionHelpers.getField(a, "mThread");
				if (poll != null) {
					poll.interrupt();
				}
			}
		}
	}

	/**
	 * Runs the main looper, moving its clock on, until the condition holds (server answers arrive
	 * there), at most 30 s.
	 */
	protected static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 30_000;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(10);
		}
		return condition.getAsBoolean();
	}

	/**
	 * Runs the main looper until every request the app has queued is answered and its answer
	 * delivered; answers of parallel requests may arrive in any order.
	 */
	protected static boolean waitForAnswers() throws Exception {
		Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
		current.setAccessible(true);
		Set<?> pending = (Set<?>) current.get(Myapplication.getHttpQueues());
		return waitFor(() -> {
			synchronized (pending) {
				return pending.isEmpty();
			}
		});
	}
}
