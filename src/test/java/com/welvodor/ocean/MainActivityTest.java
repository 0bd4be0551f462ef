/*
 * Robolectric tests of MainActivity and the plugins it registers, each over an activity set up in
 * start() and destroyed in stop(). They check results through static in-memory records:
 * FlurryAgent.sessionKey and events, UnityPlayer.messages, UnityAds' fields, Session.lastResult
 * and FB.intent. These records outlive a single test, so they are cleared before a test counts
 * them. One test resets ApplifierPlugin's singleton by reflection to check the order in which
 * plugin and activity are created.
 */
package com.welvodor.ocean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.facebook.Session;
import com.facebook.unity.FB;
import com.flurry.android.FlurryAgent;
import com.unity3d.ads.android.UnityAds;
import com.unity3d.player.UnityPlayer;
import com.welvodor.applifier.ApplifierPlugin;
import com.welvodor.flurry.FlurryPlugin;
import com.welvodor.game.GameConfig;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;

	@Before
	public void start() {
		// The applifier test asserts fixed message indices 0 to 4, which only holds if the list
		// starts empty for each test.
		UnityPlayer.messages.clear();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
	}

	@After
	public void stop() {
		controller.pause().stop().destroy();
	}

	@Test
	public void startRegistersConfiguredPluginsAndDrivesTheirLifecycle() {
		assertTrue(GameConfig.isPluginEnabled("welvodor.flurry"));
		assertTrue(GameConfig.isPluginEnabled("com.welvodor.applifier"));
		assertTrue(GameConfig.isPluginEnabled("welvodor.facebookunity"));
		assertTrue(GameConfig.isPluginEnabled("welvodor.billinghub"));

		// initialize(true) opens the session with the plain key. pause().stop() must end it
		// (sessionKey null) and start().resume() must open it again with the same key, so the
		// activity ties the session to its own stop and start.
		FlurryPlugin.instance().initialize(true);
		assertEquals("OCEAN_FLURRY_KEY", FlurryAgent.sessionKey);
		controller.pause().stop();
		assertNull(FlurryAgent.sessionKey);
		controller.start().resume();
		assertEquals("OCEAN_FLURRY_KEY", FlurryAgent.sessionKey);
	}

	@Test
	public void gameConfigAnswersFromTheSettings() throws Exception {
		JSONObject config = new JSONObject(GameConfig.getBuildConfig());
		assertEquals("12345", config.getString("mando.applifier.appid"));
		assertEquals("10", GameConfig.getString("mando.applifier.reward.coins.default"));
		assertNull(GameConfig.getString("no.such.key"));
		assertTrue(GameConfig.getBool("welvodor.flurry.available"));
		assertFalse(GameConfig.getBool("no.such.key"));
		assertEquals("en_US", GameConfig.getLocalCountry());
		assertFalse(GameConfig.isInputEnabled("gamepad"));
	}

	@Test
	public void flurryLogsEventsWithTheirParametersButNoEmptyName() {
		// initialize(false) picks the key ending in _COPPA rather than the plain one used with
		// true.
		FlurryPlugin.instance().initialize(false);
		assertEquals("OCEAN_FLURRY_KEY_COPPA", FlurryAgent.sessionKey);
		FlurryAgent.events.clear();
		// Parameters are 'key;value' items, each ended by '|', so 'id;3|score;120|' becomes {id=3,
		// score=120}. The startsWith and contains checks don't depend on the map's entry order.
		// The empty name logs nothing. In 'double|id;5|' the item with no ';' is left out, leaving
		// exactly 'bonus {id=5}'.
		FlurryPlugin.instance().logEvent("level", "id;3|score;120|");
		FlurryPlugin.instance().logEvent("", "id;4|");
		FlurryPlugin.instance().logEvent("bonus", "double|id;5|");
		assertEquals(2, FlurryAgent.events.size());
		assertTrue(FlurryAgent.events.get(0).startsWith("level {"));
		assertTrue(FlurryAgent.events.get(0).contains("id=3"));
		assertTrue(FlurryAgent.events.get(0).contains("score=120"));
		assertEquals("bonus {id=5}", FlurryAgent.events.get(1));
	}

	@Test
	public void applifierRewardsAWatchedVideoAndSaysWhenNoneIsReady() {
		ApplifierPlugin applifier = ApplifierPlugin.instance();
		applifier.initialize();
		// With no ad ready, isOfferAvailable() is false and showOffer() sends OnShowOffer(error)
		// to the engine as message 0.
		UnityAds.adsAvailable = false;
		assertFalse(applifier.isOfferAvailable());
		applifier.showOffer();
		assertEquals("MandoApplifierAndroidManager.OnShowOffer(error)", UnityPlayer.messages.get(0));

		UnityAds.adsAvailable = true;
		// The reward key 'label/25' yields coins 'applifier/25': the part after the slash follows
		// 'applifier/'. Messages 1 and 2 are the success and the coins.
		UnityAds.rewardItemKey = "label/25";
		applifier.showOffer();
		applifier.checkOfferwallCoins();
		assertEquals("MandoApplifierAndroidManager.OnShowOffer(success)", UnityPlayer.messages.get(1));
		assertEquals("MandoApplifierAndroidManager.OnOfferwallCoinsReceived(applifier/25)", UnityPlayer.messages.get(2));

		// A key with no slash yields plain 'applifier'. Message 3 is this showOffer's success.
		// Message 4 is the coins reply, so spendCoins sends no engine message.
		UnityAds.rewardItemKey = "label";
		applifier.showOffer();
		applifier.spendCoins("applifier/25");
		applifier.checkOfferwallCoins();
		assertEquals("MandoApplifierAndroidManager.OnOfferwallCoinsReceived(applifier)", UnityPlayer.messages.get(4));
	}

	@Test
	public void applifierInitializedBeforeItsActivitySetsUpWhenItIsCreated() throws Exception {
		// The activity from start() is destroyed and the private static s_oInstance cleared, so
		// instance() builds a plugin initialized with no activity. The next setup() must then give
		// UnityAds the new activity and the plugin as its listener.
		controller.pause().stop().destroy();
		Field instance = ApplifierPlugin.class.getDeclaredField("s_oInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		ApplifierPlugin.instance().initialize();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		assertSame(controller.get(), UnityAds.activity);
		assertSame(ApplifierPlugin.instance(), UnityAds.listener);
	}

	@Test
	public void facebookGetsItsLoginResultAndNewIntents() throws Exception {
		// singleTask: a link opening the running game reaches onNewIntent instead of a new activity.
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, controller.get().getPackageManager()
				.getActivityInfo(controller.get().getComponentName(), 0).launchMode);
		// The result is passed straight to onActivityResult with -1, Activity.RESULT_OK.
		// lastResult[1] holding -1 shows the activity forwards the result code to the active
		// Session.
		Session session = new Session();
		Session.setActiveSession(session);
		controller.get().onActivityResult(Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE, -1, null);
		assertEquals(-1, session.lastResult[1]);
		Intent intent = new Intent("open");
		// newIntent drives onNewIntent. FB.intent must be the very same object, not a copy.
		controller.newIntent(intent);
		assertSame(intent, FB.intent);
	}
}
