/*
 * Robolectric tests of GooglePlusPlugin's singleton, each against a MainActivity built in start()
 * and destroyed in stop(). The first test checks the activity layout's +1 button. It sits at
 * top-right and starts invisible. googlePlus() shows it with the URL read from GameConfig, and
 * googlePlusHide() hides it again. The second checks that googleShare() starts a plain-text
 * ACTION_SEND intent for result, whose text names the game's store page.
 */
package com.welvodor.googleplus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.plus.PlusOneButton;
import com.welvodor.game.GameConfig;
import com.welvodor.ocean.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class GooglePlusPluginTest {
	private ActivityController<MainActivity> controller;

	@Before
	public void start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
	}

	@After
	public void stop() {
		controller.pause().stop().destroy();
	}

	@Test
	public void plusOneButtonOfTheConfiguredLayoutShowsAndHides() {
		PlusOneButton button = controller.get().findViewById(R.id.plus_one_button);
		// The cast means the button's parent must be a FrameLayout; any other parent makes this
		// line throw ClassCastException before gravity is compared.
		assertEquals(Gravity.TOP | Gravity.RIGHT, ((FrameLayout.LayoutParams) button.getLayoutParams()).gravity);
		assertEquals(View.INVISIBLE, button.getVisibility());
		GooglePlusPlugin.instance().googlePlus();
		assertEquals(View.VISIBLE, button.getVisibility());
		assertEquals(GameConfig.getString("mando.googleplus.url"), button.url);
		GooglePlusPlugin.instance().googlePlusHide();
		assertEquals(View.INVISIBLE, button.getVisibility());
	}

	@Test
	public void googleShareStartsTheShareIntent() {
		GooglePlusPlugin.instance().googleShare();
		// This reads Robolectric's record of startActivityForResult calls. A share started with
		// plain startActivity leaves it null, and the test fails on share.intent.
		IntentForResult share = shadowOf(controller.get()).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_SEND, share.intent.getAction());
		assertEquals("text/plain", share.intent.getType());
		assertEquals("Check out: https://play.google.com/store/apps/details?id=com.welvodor.ocean",
				share.intent.getStringExtra(Intent.EXTRA_TEXT));
	}
}
