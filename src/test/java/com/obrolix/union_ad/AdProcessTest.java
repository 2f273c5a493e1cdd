/*
 * Checks the ad bar that main_activity builds. host_server supplies the order of ad sources and a
 * house banner, and each test launches the real activity and advances the main looper to see which
 * view holds the bar's second slot. The network ad views used here report a failure a second after
 * they are shown, so the order is walked over time. Under the Korean locale the house AdView
 * appears; it shows for a while, reports its display and taps to the server, and opens a store
 * link when tapped.
 */
package com.obrolix.union_ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.Random;

import net.daum.mobilead.MobileAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.host_server;

@RunWith(RobolectricTestRunner.class)
public class AdProcessTest {
	static final String GAME = "com.obrolix.mosquitom";
	ActivityController<? extends Activity> controller;

	@Before
	public void Host() throws Exception {
		com.obrolix.mosquitom.start_app.Host();
		// The banner names the package a tap opens and, last, the ad id 7 sent with the tap;
		// clearing the log keeps the request counts to this test.
		host_server.banner = new String[] { "com.obrolix.example", "house", "7" };
		host_server.banner_host = true;
		host_server.log.clear();
	}

	ViewGroup Launch(String... order) throws Exception {
		// The order must be set before the activity is built, because onCreate starts the ads; the
		// returned frame layout holds the GL view at 0 and the ad at 1.
		host_server.order = order;
		controller = Robolectric.buildActivity(Class.forName(GAME + ".main_activity").asSubclass(Activity.class)).setup();
		return (ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
	}

	static View Ad(ViewGroup bar, long millis) {
		// Advances main-looper time by millis, then expects exactly the GL view and one ad view.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		assertEquals(2, bar.getChildCount());
		return bar.getChildAt(1);
	}

	@Test
	@Config(qualifiers = "ko")
	public void KoreanOrderEndsInTheHouseBanner() throws Exception {
		// MobileAdView fails after a second and the house banner follows; it keeps the slot
		// through 38 s more, then hands back to the first source.
		ViewGroup bar = Launch("adam", "tritium");
		assertTrue(Ad(bar, 0) instanceof MobileAdView);
		AdView house = (AdView) Ad(bar, 2000);
		assertEquals(320, house.img.getWidth());
		assertSame(house, Ad(bar, 38000));
		assertTrue(Ad(bar, 2500) instanceof MobileAdView);
	}

	@Test
	public void OtherLocalesShowOnlyAdmobAndCloseRemovesIt() throws Exception {
		// Outside the Korean locale only com.google.ads.AdView is expected, even after it fails,
		// and closing the activity takes it out of the bar.
		ViewGroup bar = Launch("adam", "tad", "tritium", "admob");
		assertTrue(Ad(bar, 0) instanceof com.google.ads.AdView);
		assertTrue(Ad(bar, 3000) instanceof com.google.ads.AdView);
		controller.pause().stop().destroy();
		assertEquals(1, bar.getChildCount());
	}

	@Test
	@Config(qualifiers = "ko")
	public void FailedHouseBannerHandsOnAfterFiveRetries() throws Exception {
		// With the image unavailable the banner is fetched six times, once and then five retries,
		// before MobileAdView takes over at about 6.5 s.
		host_server.banner_host = false;
		ViewGroup bar = Launch("tritium", "adam");
		assertTrue(Ad(bar, 5500) instanceof AdView);
		assertTrue(Ad(bar, 1000) instanceof MobileAdView);
		assertEquals(6, host_server.log.stream().filter(r -> r.startsWith("/ad/house.jpg")).count());
	}

	@Test
	public void NoOrderStartsOneNetwork() throws Exception {
		// A null order is expected to still start one ad view.
		ViewGroup bar = Launch((String[]) null);
		assertNotNull(Ad(bar, 0));
	}

	@Test
	@Config(qualifiers = "ko")
	public void HouseBannerShowsOpensTheMarketAndHandsOver() throws Exception {
		ViewGroup bar = Launch("tritium", "adam");
		AdView house = (AdView) Ad(bar, 1000);
		// Showing the banner logs a type=0 request; a tap logs the ad id, opens the market link
		// for its package and gives the slot to the next source at once.
		assertTrue(host_server.log.contains("/ad/t_ad.php?type=0&app_id=" + GAME));
		Bitmap shown = Bitmap.createBitmap(320, 48, Bitmap.Config.ARGB_8888);
		house.draw(new Canvas(shown));
		assertNotNull(house.img);

		long now = SystemClock.uptimeMillis();
		house.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertTrue(host_server.log.contains("/ad/t_ad.php?ad_id=7&app_id=" + GAME));
		Intent market = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(Uri.parse("market://details?id=com.obrolix.example"), market.getData());
		assertTrue(Ad(bar, 0) instanceof MobileAdView);
		AdView next = (AdView) Ad(bar, 2500);
		assertSame(next, Ad(bar, 39000));	// the tapped banner's pending display time cuts this one short no more
	}

	@Test
	public void BannerWithoutListenerIsDrawnShownAndEnded() {
		AdView view = new AdView(org.robolectric.RuntimeEnvironment.getApplication());
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 48, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		view.StartAD();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertNotNull(view.img);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40000));
		assertNull(view.img);
		view.draw(canvas);
	}

	@Test
	@Config(qualifiers = "ko")
	public void InstalledTStoreIsAskedAndOpened() throws Exception {
		PackageInfo tstore = new PackageInfo();
		tstore.packageName = "com.skt.skaf.A000Z00040";
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(tstore);
		ViewGroup bar = Launch("tritium");
		AdView house = (AdView) Ad(bar, 0);
		// Every nextInt returns its bound minus one, which fixes any random choice the banner
		// makes to its last option.
		house.Rand = new Random() {
			public int nextInt(int bound) {
				return bound - 1;
			}
		};
		Ad(bar, 1000);
		assertTrue(host_server.log.contains("/ad/t_ad.php?type=1&app_id=" + GAME));
		house.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals(Uri.parse("tstore://PRODUCT_VIEW/com.obrolix.example/0"), shadowOf(controller.get()).getNextStartedActivity().getData());
	}
}
