/*
 * Exercises the home area's simple pages and the home page's sound alerts. Web pages are checked
 * by what their WebView was last given, and URLs are also fetched directly to see what the server
 * serves. Share buttons are checked through the chooser intent that shared reads. The scroll test
 * lays out a 100-pixel-high view over 1000-pixel content so that scrollTo can move it. The sound
 * test reads the home page's soundPool by reflection and counts plays after each poll for new
 * orders of user 2.
 */
package com.daldetor.gongxiao.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.ShopTestBase;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.ConsultingTo;
import com.daldetor.gongxiao.page.HomePageActivity;
import com.daldetor.gongxiao.page.HomePageActivity_Aboutus;
import com.daldetor.gongxiao.page.HomePageActivity_Returngoods;
import com.daldetor.gongxiao.page.HomePageActivity_Rookie;
import com.daldetor.gongxiao.page.MainActivity;
import com.daldetor.gongxiao.page.MoreInformation;
import com.daldetor.gongxiao.page.MoreInformation_too;
import com.daldetor.gongxiao.page.ObservableScrollView;
import com.daldetor.gongxiao.page.ObservableScrollViewTwo;
import com.daldetor.gongxiao.page.ScrollViewListener;
import com.daldetor.gongxiao.page.ScrollViewListenerTwo;
import com.daldetor.gongxiao.page.ShowPictureActivity;
import com.daldetor.gongxiao.page.UserWeb;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/** The home page's news, web and picture pages, the scroll views that report their position, and the order and instruction sounds. */
public class HomeTest extends ShopTestBase {

	private static <T extends Activity> T start(Class<T> c, Intent in) {
		// setClass replaces any component in the given intent, so callers pass only extras.
		return Robolectric.buildActivity(c, in.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
	}

	private static WebView web(Activity a, int id) {
		return (WebView) a.findViewById(id);
	}

	/** The page the server answers for a URL the app hands its WebView (through the proxy). */
	private static String fetch(String url) throws Exception {
		// The whole body is read and decoded as UTF-8, and try-with-resources closes the stream
		// even when reading fails.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The text a share sheet started by the activity carries. */
	private static String shared(Activity a) {
		Intent chooser = shadowOf(a).getNextStartedActivity();
		// The share goes through a chooser; the intent it wraps under EXTRA_INTENT holds the
		// shared text.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void newsArticleShowsWithItsPicturesAndShares() throws Exception {
		ConsultingTo a = start(ConsultingTo.class, new Intent().putExtra("urlId", "5001").putExtra("web_title", "诚招各区县合作商"));
		final WebView web = web(a, R.id.consulting_web);
		// The article arrives asynchronously, so the test waits until loadDataWithBaseURL has been
		// called, and that call's data is the HTML checked next.
		assertTrue(waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null));
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("平台面向各区县招募合作商"));
		assertTrue(html.contains("src=\"http://supply-store.example/images/news/5001.png\""));
		a.findViewById(R.id.consulting_share).performClick();
		assertTrue(shared(a).contains("诚招各区县合作商\nhttp://shop-api.example/api2/index.php?c=index&a=newsinfo&aid=5001"));
	}

	@Test
	public void newsCategoriesLeadToArticlesThatCanBeShared() throws Exception {
		MoreInformation more = start(MoreInformation.class, new Intent());
		more.findViewById(R.id.moreinfo1).performClick();
		Intent next = shadowOf(more).getNextStartedActivity();
		assertEquals(UserWeb.class.getName(), next.getComponent().getClassName());
		// The page behind the category's webId must link to article 5002; each & appears as &amp;
		// because this is HTML source.
		assertTrue(fetch(next.getStringExtra("webId")).contains("index.php?m=default&amp;c=article&amp;a=info&amp;aid=5002"));

		UserWeb a = Robolectric.buildActivity(UserWeb.class, next).setup().get();
		WebView web = web(a, R.id.myWebView);
		String index = shadowOf(web).getLastLoadedUrl();
		assertEquals("http://shop-api.example/mobile/index.php?m=default&c=article&a=index", index);
		assertTrue(fetch(index).contains("行业动态"));
		View share = a.findViewById(R.id.userWeb_share);
		// The index page is not an article, so the share button stays hidden until an article URL
		// is loaded.
		assertEquals(View.GONE, share.getVisibility());
		String article = "http://shop-api.example/mobile/index.php?m=default&c=article&a=info&aid=5002";
		// The WebViewClient is called as WebView would call it for a link. The app must then load
		// the URL itself and show the share button.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, article);
		assertEquals(article, shadowOf(web).getLastLoadedUrl());
		assertTrue(fetch(article).contains("<h1 class=\"ep-h1\">冬季粮油专场招商</h1>"));
		assertEquals(View.VISIBLE, share.getVisibility());
		share.performClick();
		assertTrue(shared(a).endsWith(article));

		MoreInformation_too too = start(MoreInformation_too.class, new Intent());
		too.findViewById(R.id.information2_back).performClick();
		assertTrue(too.isFinishing());
	}

	@Test
	public void unknownArticleIsNotServed() throws Exception {
		ConsultingTo a = start(ConsultingTo.class, new Intent().putExtra("urlId", "999").putExtra("web_title", "无"));
		assertTrue(waitFor(() -> server.log.toString().contains("aid=999")));
		// For an unknown id nothing should be shown. After the request is logged, a short sleep
		// lets any answer arrive and idling the main looper runs its callbacks. A null last load
		// then means nothing was loaded.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, shadowOf(web(a, R.id.consulting_web)).getLastLoadDataWithBaseURL());
	}

	@Test
	public void aboutRookieReturnsAndPicturePages() throws Exception {
		HomePageActivity_Aboutus about = start(HomePageActivity_Aboutus.class, new Intent().putExtra("title", "关于我们"));
		String url = shadowOf(web(about, R.id.aboutusWeb)).getLastLoadedUrl();
		assertTrue(fetch(url).contains("一站式采购平台"));
		HomePageActivity_Rookie rookie = start(HomePageActivity_Rookie.class, new Intent());
		assertEquals("file:///android_asset/rookieWeb.html", shadowOf(web(rookie, R.id.rookieWeb)).getLastLoadedUrl());
		HomePageActivity_Returngoods ret = start(HomePageActivity_Returngoods.class, new Intent());
		assertEquals("file:///android_asset/Returngoods.html", shadowOf(web(ret, R.id.returngoodsWeb)).getLastLoadedUrl());
		// A value of available() above zero shows both asset files exist and are not empty.
		assertTrue(ret.getAssets().open("rookieWeb.html").available() > 0 && ret.getAssets().open("Returngoods.html").available() > 0);
		ShowPictureActivity pic = start(ShowPictureActivity.class, new Intent().putExtra("showWebUrl", "http://shop-api.example/images/ad1.png"));
		assertEquals("http://shop-api.example/images/ad1.png", shadowOf(web(pic, R.id.showWeb)).getLastLoadedUrl());
	}

	@Test
	public void scrollViewsReportTheirPosition() {
		// Each slot keeps the y that one listener last reported; an array lets the anonymous
		// listeners write to it.
		final int[] seen = new int[2];
		ObservableScrollView one = new ObservableScrollView(RuntimeEnvironment.getApplication(), null);
		one.setScrollViewListener(new ScrollViewListener() {
			public void onScrollChanged(ObservableScrollView v, int x, int y, int oldx, int oldy) {
				seen[0] = y;
			}
		});
		ObservableScrollViewTwo two = new ObservableScrollViewTwo(RuntimeEnvironment.getApplication(), null);
		two.setScrollViewListener(new ScrollViewListenerTwo() {
			public void onScrollChanged(ObservableScrollViewTwo v, int x, int y, int oldx, int oldy) {
				seen[1] = y;
			}
		});
		for (android.widget.ScrollView v : new android.widget.ScrollView[] { one, two }) {
			View tall = new View(RuntimeEnvironment.getApplication());
			v.addView(tall);
			// ScrollView clamps scrollTo to the content height minus its own height, here 1000 -
			// 100 = 900, so 40 and 70 pass through unchanged.
			v.layout(0, 0, 100, 100);
			tall.layout(0, 0, 100, 1000);
		}
		one.scrollTo(0, 40);
		two.scrollTo(0, 70);
		assertEquals(40, seen[0]);
		assertEquals(70, seen[1]);
	}

	/** Waits for the home page's n-th poll for new orders of user 2 and plays what it answers. */
	private void poll(long n) throws Exception {
		// Counts log lines ending in the new-order action for user 2, where n is the total since
		// the test began. It then waits for answers and idles the main looper so the answer's
		// handler can play its sounds.
		assertTrue(waitFor(() -> server.log.stream().filter(l -> l.endsWith("a=supplier_order_new&user_id=2")).count() == n));
		assertTrue(waitForAnswers());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertSilent(ShadowSoundPool sounds) {
		for (int sound : new int[] { R.raw.ordernew, R.raw.payorder, R.raw.zhiling3 }) {
			assertFalse(sounds.wasResourcePlayed(sound));
		}
	}

	@Test
	public void homePageSoundsANewOrderAndAnInstructionOnce() throws Exception {
		login("2", "1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		HomePageActivity home = (HomePageActivity) main.getLocalActivityManager().getCurrentActivity();
		// soundPool is reached by reflection so that its shadow can report which raw resources
		// were played.
		ShadowSoundPool sounds = shadowOf((SoundPool) ReflectionHelpers.getField(home, "soundPool"));
		poll(1);
		// The first poll comes before any order or instruction exists, so nothing must sound.
		assertSilent(sounds);
		// 买家的设备下单：他的购物车里有业务员的米
		server.store.insert("cart", "rec_id", new JSONObject().put("user_id", "1").put("goods_id", "3001").put("goods_name", "东北珍珠米 10kg")
				.put("goods_price", "56.00").put("goods_number", "1").put("is_gift", "0"));
		// The order is placed as uid 1 through the app's own Volley queue with an empty response
		// listener, and waitForAnswers lets it finish before the next poll.
		Myapplication.getHttpQueues().add(new JsonObjectRequest(Request.Method.POST, AddressData.URLhead + "index.php?c=flow&a=done",
				new JSONObject().put("uid", "1").put("address_id", "8001").put("shipping", "1").put("payment", "3").put("surplus", "0"), r -> {}, null));
		assertTrue(waitForAnswers());
		// An instruction from user 15001 is linked to user 2 through instruction_user, so the next
		// poll reports it as well.
		JSONObject in = server.store.insert("instruction", "instruction_id", new JSONObject().put("user_id", "15001").put("instruction_con", "下午盘点仓库"));
		server.store.insert("instruction_user", "ID", new JSONObject().put("instruction_id", in.getString("instruction_id")).put("user_id", "2"));
		poll(2);
		// The second poll finds both the order and the instruction, so each of their sounds plays
		// once and payorder does not play.
		assertEquals(1, sounds.getResourcePlaybacks(R.raw.ordernew).size());
		assertEquals(1, sounds.getResourcePlaybacks(R.raw.zhiling3).size());
		assertFalse(sounds.wasResourcePlayed(R.raw.payorder));
		// After the record is cleared, a third poll with nothing new must stay silent, so the same
		// order and instruction are not announced twice.
		sounds.clearPlayed();
		poll(3);
		assertSilent(sounds);
	}
}
