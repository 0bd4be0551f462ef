package com.samsung.carnival.sdk.views;

import static org.robolectric.Shadows.shadowOf;

import com.welvodor.ocean.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Example: a CarnivalButton on the main activity opens the Carnival app, or its store page when it is missing. */
@RunWith(RobolectricTestRunner.class)
public class CarnivalButtonExample {
	@Test
	public void run() {
		// setup() runs create, start and resume, so the activity can take a content view.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		CarnivalButton button = new CarnivalButton(controller.get());
		button.setText("Carnival");
		controller.get().setContentView(button);
		button.performClick();
		// The started intent is printed, not asserted.
		System.out.println("The Carnival button opened: " + shadowOf(controller.get()).getNextStartedActivity());
		// Run the lifecycle to the end so the activity does not outlive the test.
		controller.pause().stop().destroy();
	}
}
