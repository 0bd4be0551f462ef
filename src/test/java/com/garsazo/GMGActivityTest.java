/*
 * Robolectric tests of GMGActivity, a web-view screen. They cover which URL it loads online,
 * offline and after a load error, and how its cache marker switches the cache mode. They also
 * cover the page's GmgBridge calls, the stillness timer and where off-site links go. A shadow
 * AssetManager lets a test swap in its own gmg/config.xml, and a static hook class records the
 * links it is offered; both are reset before each test. Assertions read loaded URLs, the client
 * and the JavaScript interface from the WebView's shadow.
 */
package com.garsazo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GMGActivityTest.ConfigAsset.class)
public class GMGActivityTest {
	/**
	 * Bundled page, loaded when there is no network and no cache marker, or after a load error.
	 */
	private static final String PHONE_PAGE = "file:///android_asset/gmg/gmg_phone.html";

	// Serves a test's own gmg/config.xml when one is set, otherwise the shipped assets.
	@Implements(AssetManager.class)
	public static class ConfigAsset extends ShadowArscAssetManager14 {
		/**
		 * Static because Robolectric creates the shadow itself; null means the shipped asset is
		 * served.
		 */
		static String config;
		@RealObject AssetManager real;

		@Implementation
		public InputStream open(String name) throws IOException {
			if (config != null && name.equals("gmg/config.xml"))
				return new ByteArrayInputStream(config.getBytes("UTF-8"));
			// @Direct calls the real AssetManager.open and bypasses this shadow, so other assets
			// are read normally instead of recursing back here.
			return reflector(Assets.class, real).open(name);
		}
	}

	@ForType(AssetManager.class)
	interface Assets {
		@Direct
		InputStream open(String name) throws IOException;
	}

	public static class Hook implements GMGUrlHook {
		/**
		 * The config names this class only by its binary name, so the test steers it and reads it
		 * through static fields.
		 */
		static boolean consume;
		static List<String> urls = new ArrayList<>();

		public boolean overrideURL(String url) {
			urls.add(url);
			// true tells the activity the link is handled; false lets the link go on to the
			// browser, as the link test checks.
			return consume;
		}
	}

	@Before
	public void reset() {
		// Static state would carry from one test to the next, so each test starts with the shipped
		// config, a non-consuming hook and no recorded links.
		ConfigAsset.config = null;
		Hook.consume = false;
		Hook.urls.clear();
	}

	private static Intent intent() {
		return new Intent(RuntimeEnvironment.getApplication(), GMGActivity.class);
	}

	private static GMGActivity open() {
		// setup() takes the activity through create, start and resume.
		return Robolectric.buildActivity(GMGActivity.class, intent()).setup().get();
	}

	private static String loaded(GMGActivity activity) {
		return shadowOf(activity.webView).getLastLoadedUrl();
	}

	private static WebViewClient client(GMGActivity activity) {
		return shadowOf(activity.webView).getWebViewClient();
	}

	// Calls a GmgBridge method by name, as the page does.
	private static void bridge(GMGActivity activity, String method) throws Exception {
		// The page reaches the bridge by this name. The method must take no arguments, and
		// setAccessible lets a non-public bridge class be called.
		Object bridge = shadowOf(activity.webView).getJavascriptInterface("GmgBridge");
		java.lang.reflect.Method m = bridge.getClass().getMethod(method);
		m.setAccessible(true);
		m.invoke(bridge);
	}

	private static void offline() {
		// A null active network makes the activity treat the device as offline.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
				.setActiveNetworkInfo(null);
	}

	private static String remote() {
		// Expected URL, built from the shipped config's endpoint and the device, with spaces as
		// %20; tests comparing against it must first set this same model through ShadowBuild.
		return "http://127.0.0.1:8080/mobile/index/xlarge/0/os/Android%20" + Build.VERSION.RELEASE
				+ "/device/Nexus%207/bid/1";
	}

	@Test
	public void onlineOpenLoadsTheUrlBuiltFromConfigAndDevice() {
		// Fails if the manifest does not declare GMGActivity.
		assertNotNull(intent().resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
		ShadowBuild.setModel("Nexus 7");
		GMGActivity activity = open();
		assertFalse(activity.isFinishing());
		assertEquals(remote(), loaded(activity));
		assertEquals(WebSettings.LOAD_NO_CACHE, activity.webView.getSettings().getCacheMode());
		// The progress dialog stays up until the page reports that it has finished.
		assertTrue(activity.progress.isShowing());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
	}

	@Test
	public void offlineWithoutCacheMarkerLoadsTheBundledPage() {
		offline();
		assertEquals(PHONE_PAGE, loaded(open()));
	}

	@Test
	public void loadErrorLoadsTheBundledPageAndShowsProgressAgain() {
		GMGActivity activity = open();
		client(activity).onPageFinished(activity.webView, loaded(activity));
		assertFalse(activity.progress.isShowing());
		// A host-lookup error, even after the page had finished, falls back to the bundled page
		// and shows progress again.
		client(activity).onReceivedError(activity.webView, WebViewClient.ERROR_HOST_LOOKUP, "no host", loaded(activity));
		assertEquals(PHONE_PAGE, loaded(activity));
		assertTrue(activity.progress.isShowing());
	}

	@Test
	public void cachedMarksTheCacheForOfflineUseAndClearCacheRemovesIt() throws Exception {
		ShadowBuild.setModel("Nexus 7");
		GMGActivity activity = open();
		// This file in the cache dir marks the page as cached, and it decides what happens
		// offline.
		File marker = new File(activity.getCacheDir(), "cachepresent.dummy");
		bridge(activity, "cached");
		assertTrue(marker.exists());

		offline();
		// Offline with the marker, the remote URL is still loaded, but served from the cache only.
		GMGActivity again = open();
		assertEquals(remote(), loaded(again));
		assertEquals(WebSettings.LOAD_CACHE_ONLY, again.webView.getSettings().getCacheMode());
		bridge(again, "clearCache");
		assertFalse(marker.exists());
	}

	@Test
	public void goBackFinishes() throws Exception {
		GMGActivity activity = open();
		bridge(activity, "goBack");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void stilltimeWithoutScrollingFinishesOnceThePageHasLoaded() {
		GMGActivity activity = open();
		// 90 s pass before the page loads without the activity finishing: the stillness timer
		// starts only at onPageFinished.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(90));
		assertFalse(activity.isFinishing());

		client(activity).onPageFinished(activity.webView, loaded(activity));
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(59));
		// The page loaded, 59 s passed without a finish, and then the page scrolled. 30 s later it
		// is still open and 61 s later it is finishing. So the limit exceeds 59 s, is at most 61
		// s, and counts from the last scroll.
		activity.webView.scrollTo(0, 40);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertFalse(activity.isFinishing());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void linkOffTheEndpointGoesToTheHookWhenItConsumesItElseToTheBrowser() {
		// The hook is given by binary name, with $ for the nested class; links under the endpoint
		// stay in the web view.
		ConfigAsset.config = "<gmg active=\"1\" endpoint=\"http://127.0.0.1:8080\" hook=\"com.garsazo.GMGActivityTest$Hook\" />";
		GMGActivity activity = open();
		Hook.consume = true;
		assertTrue(client(activity).shouldOverrideUrlLoading(activity.webView, "http://games.example/a"));
		// A consumed link starts nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());

		Hook.consume = false;
		assertTrue(client(activity).shouldOverrideUrlLoading(activity.webView, "http://games.example/b"));
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// If the hook does not consume the link, it opens as an ACTION_VIEW intent for its URL.
		// Either way the method returns true, so the web view does not load it.
		assertEquals(Uri.parse("http://games.example/b"), view.getData());
		assertEquals(List.of("http://games.example/a", "http://games.example/b"), Hook.urls);

		// A link under the endpoint returns false, letting the web view load it, and is never
		// offered to the hook: the count stays at 2.
		assertFalse(client(activity).shouldOverrideUrlLoading(activity.webView, "http://127.0.0.1:8080/mobile/page/2"));
		assertEquals(2, Hook.urls.size());
	}

	@Test
	public void inactiveConfigFinishesAtOnce() {
		ConfigAsset.config = "<gmg active=\"0\" endpoint=\"http://127.0.0.1:8080\" />";
		GMGActivity activity = open();
		assertTrue(activity.isFinishing());
		// An inactive config ends the activity before its web view is created.
		assertNull(activity.webView);
	}
}
