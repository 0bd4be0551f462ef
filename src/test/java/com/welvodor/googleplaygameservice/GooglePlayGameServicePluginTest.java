/*
 * Tests GooglePlayGameServicePlugin in a MainActivity under Robolectric, with static fields on the
 * Play services classes setting the connection error, the signed-in player and the cloud save
 * server. Each test starts signed in, calls plugin methods and reads the result from the last
 * message sent to UnityPlayer, from the screen started for a result, or from the latest alert
 * dialog. Settings in BuildConfig.GAME_CONFIG can switch the games or cloud client off. They take
 * effect only for an activity started after they are set, and they are removed after each test.
 */
package com.welvodor.googleplaygameservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.appstate.AppStateClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.Player;
import com.unity3d.player.UnityPlayer;
import com.welvodor.config.BuildConfig;
import com.welvodor.ocean.MainActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayGameServicePluginTest {
	/**
	 * Message prefixes of the two receivers: one for games results and one for cloud save results.
	 */
	private static final String GAMES = "MandoGooglePlayServiceAndroidManager.";
	private static final String CLOUD = "MandoDistantSaveCloudAndroidManager.";
	/**
	 * Setting keys that switch the cloud client and the games client on or off.
	 */
	private static final String CLOUD_SETTING = "mando.googleplaygameservice.cloud.available";
	private static final String GAMES_SETTING = "mando.googleplaygameservice.gamecenter.available";

	private ActivityController<MainActivity> controller;
	private GooglePlayGameServicePlugin games;
	private ShadowActivity activity;

	@Before
	public void start() {
		UnityPlayer.messages.clear();
		// SUCCESS lets connect succeed at once, so setup starts signed in as player Ann with an
		// empty cloud server.
		GooglePlayServicesClient.connectError = ConnectionResult.SUCCESS;
		GamesClient.player = new Player("p7", "Ann");
		AppStateClient.server.clear();
		startActivity();
	}

	/**
	 * The plugin instance is fetched after the activity is set up, and the activity shadow records
	 * the screens started for a result.
	 */
	private void startActivity() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		games = GooglePlayGameServicePlugin.instance();
		activity = shadowOf(controller.get());
	}

	@After
	public void stop() {
		controller.pause().stop().destroy();
		// The settings map is static and shared, so both keys are removed after each test.
		BuildConfig.GAME_CONFIG.remove(CLOUD_SETTING);
		BuildConfig.GAME_CONFIG.remove(GAMES_SETTING);
	}

	private String lastMessage() {
		return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
	}

	private String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void signInReportsItsResultAndSignOutForgetsThePlayer() {
		assertTrue(UnityPlayer.messages.isEmpty());
		assertEquals("Ann", games.getPlayerName());
		games.signIn();
		// With no connection error, signIn connects and reports success without starting a screen.
		assertEquals(GAMES + "OnSignIn(success)", lastMessage());

		games.signOut();
		assertFalse(games.isSignedIn());
		assertEquals("", games.getPlayerName());
		games.signIn();
		// After signOut, signIn starts the sign-in screen for a result instead of connecting
		// directly.
		Intent signInScreen = activity.getNextStartedActivityForResult().intent;
		assertEquals(ConnectionResult.ACTION_SIGN_IN, signInScreen.getAction());
		GooglePlayServicesClient.connectError = ConnectionResult.SUCCESS;
		activity.receiveResult(signInScreen, Activity.RESULT_OK, null);
		assertEquals(GAMES + "OnSignIn(success)", lastMessage());
		assertEquals("Ann", games.getPlayerName());

		games.signOut();
		games.signIn();
		activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(GAMES + "OnSignIn(error)", lastMessage());
		// A cancelled screen reports error and shows the sign-in failed string in a dialog.
		assertEquals(controller.get().getString(R.string.gamehelper_sign_in_failed), dialogMessage());
		assertFalse(games.isSignedIn());

		// LICENSE_CHECK_FAILED reports error with the license string and starts no screen.
		GooglePlayServicesClient.connectError = ConnectionResult.LICENSE_CHECK_FAILED;
		UnityPlayer.messages.clear();
		games.signIn();
		assertEquals(GAMES + "OnSignIn(error)", lastMessage());
		assertEquals(controller.get().getString(R.string.gamehelper_license_failed), dialogMessage());
		assertNull(activity.getNextStartedActivityForResult());
	}

	@Test
	public void returningFromACanceledSignInScreenInAndroidsOrderStartsNoSecondScreen() {
		games.signOut();
		games.signIn();
		Intent signInScreen = activity.getNextStartedActivityForResult().intent;
		// Android restarts the activity before delivering the result and resumes it afterwards; in
		// that order, the cancelled result must not lead to a second sign-in screen.
		controller.pause().stop().restart();
		activity.receiveResult(signInScreen, Activity.RESULT_CANCELED, null);
		controller.resume();
		assertNull(activity.getNextStartedActivityForResult());
		assertEquals(GAMES + "OnSignIn(error)", lastMessage());
	}

	@Test
	public void signOutWorksWithOnlyTheCloudClient() {
		controller.pause().stop().destroy();
		BuildConfig.GAME_CONFIG.put(GAMES_SETTING, "false");
		startActivity();
		// With the games client off, the cloud client alone still counts as signed in and can sign
		// out.
		assertTrue(games.isSignedIn());
		games.signOut();
		assertFalse(games.isSignedIn());
	}

	@Test
	public void achievementsAndLeaderboardsOpenTheGamesScreens() {
		games.unlockAchievement("first_dive");
		games.showAchievementsUI();
		IntentForResult screen = activity.getNextStartedActivityForResult();
		assertEquals(GamesClient.ACTION_SHOW_ACHIEVEMENTS, screen.intent.getAction());
		// Unlocked achievements travel in an extra of the achievements screen.
		assertEquals(Arrays.asList("first_dive"), screen.intent.getStringArrayListExtra(GamesClient.EXTRA_UNLOCKED));

		games.showAllLeaderboardsUI();
		screen = activity.getNextStartedActivityForResult();
		assertEquals(GamesClient.ACTION_SHOW_LEADERBOARDS, screen.intent.getAction());
		// showAllLeaderboardsUI sends no leaderboard id, while showLeaderboardsUI sets one.
		assertNull(screen.intent.getStringExtra(GamesClient.EXTRA_LEADERBOARD_ID));
		games.showLeaderboardsUI("depth");
		assertEquals("depth", activity.getNextStartedActivityForResult().intent.getStringExtra(GamesClient.EXTRA_LEADERBOARD_ID));

		games.signOut();
		games.showAchievementsUI();
		// When signed out, no games screen is started.
		assertNull(activity.getNextStartedActivityForResult());
	}

	@Test
	public void submittedScoreIsReadBackAsThePlayersOwnRow() {
		games.submitRanking("depth", 1500);
		assertEquals(GAMES + "OnSubmitRanking(success)", lastMessage());
		// Page 12 is an id chosen by the caller; it tags the result message and every later
		// lookup.
		games.readRanking(12, "depth", "Week", "FriendsAroundMe", 25, false);
		assertEquals(GAMES + "OnReadRanking(success/12)", lastMessage());
		// Fields are joined with the given separator. The one submitted score gives a single row 0
		// carrying Ann and 1500, and row 1 is empty.
		assertEquals("1|0", games.getRankingReaderPageData(12, "|"));
		assertEquals("1|1|Ann|1500|me|", games.getRankingReaderRow(12, 0, "|"));
		assertEquals("", games.getRankingReaderRow(12, 1, "|"));
		// After the page is disposed, later reads of page 12 return empty strings.
		games.disposeRankingReaderPage(12);
		assertEquals("", games.getRankingReaderPageData(12, "|"));
		assertEquals("", games.getRankingReaderRow(12, 0, "|"));

		games.signOut();
		games.readRanking(13, "depth", "All", "WorldAroundMe", 25, false);
		// When signed out, reading reports errorNotSignedIn with the page id, and submitting
		// reports error.
		assertEquals(GAMES + "OnReadRanking(errorNotSignedIn/13)", lastMessage());
		games.submitRanking("depth", 1600);
		assertEquals(GAMES + "OnSubmitRanking(error)", lastMessage());
	}

	@Test
	public void cloudSaveLoadsBackAndAnswersANewerServerCopyWithAConflict() {
		games.save("level 3".getBytes());
		// Both a save and a load report status 0.
		assertEquals(CLOUD + "OnStateRetrieved(0)", lastMessage());
		games.getDistantSave();
		assertEquals(CLOUD + "OnStateRetrieved(0)", lastMessage());
		assertArrayEquals("level 3".getBytes(), games.retrieveState());
		// retrieveState hands out the loaded bytes once, and a second call returns null.
		assertNull(games.retrieveState());

		// Slot 0 on the server holds a list of versions. Adding a copy there makes the next save
		// report OnStateConflict, with the local bytes at index 0 and the server's at index 1.
		AppStateClient.server.get(0).add("level 5".getBytes());
		games.save("level 4".getBytes());
		assertEquals(CLOUD + "OnStateConflict(2)", lastMessage());
		assertArrayEquals("level 4".getBytes(), games.retrieveConflictState(0));
		assertArrayEquals("level 5".getBytes(), games.retrieveConflictState(1));
		// Resolving with the chosen bytes reports status 0 and adds a third version to slot 0.
		games.resolveConflict("level 5".getBytes(), "2");
		assertEquals(CLOUD + "OnStateRetrieved(0)", lastMessage());
		assertEquals(3, AppStateClient.server.get(0).size());

		games.signOut();
		games.getDistantSave();
		// When signed out, a load reports status 2.
		assertEquals(CLOUD + "OnStateRetrieved(2)", lastMessage());

		controller.pause().stop().destroy();
		BuildConfig.GAME_CONFIG.put(CLOUD_SETTING, "false");
		startActivity();
		games.save("level 6".getBytes());
		// With the cloud client off, save reports status 3.
		assertEquals(CLOUD + "OnStateRetrieved(3)", lastMessage());
	}
}
