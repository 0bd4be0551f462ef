package com.welvodor.billinghub;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.unity3d.player.UnityPlayer;
import com.welvodor.config.BuildConfig;
import com.welvodor.ocean.MainActivity;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts the game with the billing hub on the channel that the given settings choose. */
abstract class ChannelTest {
	ActivityController<MainActivity> controller;
	BillingHubPlugin hub;

	/** settings: key, value, key, value... put over game_config.properties. */
	void start(String... settings) throws Exception {
		// Settings come in key/value pairs. An odd count throws on settings[i + 1].
		for (int i = 0; i < settings.length; i += 2) {
			// For example, "channel", "SFR" becomes welvodor.billinghub.channel=SFR.
			BuildConfig.GAME_CONFIG.put("welvodor.billinghub." + settings[i], settings[i + 1]);
		}
		// Enable only the billing hub plugin.
		BuildConfig.GAME_CONFIG.put("mando.authoring.plugins", "BillingHub");
		Field instance = BillingHubPlugin.class.getDeclaredField("s_oInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		UnityPlayer.messages.clear();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		hub = BillingHubPlugin.instance();
		assertTrue(hub.init());
		shadowOf(getMainLooper()).idle();
	}

	@After
	public void stop() {
		controller.pause().stop().destroy();
		// GAME_CONFIG is static, so it is cleared so one test's settings do not reach the next
		// test.
		BuildConfig.GAME_CONFIG.clear();
	}

	/** Runs the main looper until the condition holds: stores answer from their own threads. */
	static void await(BooleanSupplier condition) throws InterruptedException {
		// This polls at most 500 times, 10 ms apart, about 5 s in all, before the assertion fails.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}
}
