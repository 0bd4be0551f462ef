package com.welvodor.ocean;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The program's start on the Android host here: README's start command runs it. */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void run() {
		// Routes android.util.Log output to standard output so the run shows it.
		ShadowLog.stream = System.out;
		Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		System.out.println("Engine messages: " + UnityPlayer.messages);
	}
}
