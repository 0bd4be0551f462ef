package com.welvodor.samsungcarnival;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.samsung.carnival.server.CarnivalServer;
import com.unity3d.player.UnityPlayer;
import com.welvodor.ocean.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SamsungCarnivalPluginTest {
	/**
	 * Prefix of every engine message these tests expect; it is followed by the callback name and
	 * its argument in parentheses.
	 */
	private static final String M = "MandoSamsungCarnivalAndroidManager.";
	private final CarnivalServer server = new CarnivalServer();
	private ActivityController<MainActivity> controller;
	private SamsungCarnivalPlugin plugin;
	private PackageManager pm;

	@Before
	public void start() throws Exception {
		// A CarnivalServer is started on this port before each test and stopped in stop(). Its
		// prizes and currentActivity fields are what the plugin's requests get back.
		server.start(13724);
		UnityPlayer.messages.clear();
		// Clears the private static singleton so this test's plugin is created against this test's
		// activity and account rather than an earlier one.
		Field instance = SamsungCarnivalPlugin.class.getDeclaredField("s_oInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		// The Samsung account app: a signed-in account and the activity that hands out tokens.
		ShadowBuild.setManufacturer("samsung");
		// The activity is built without setup() so its PackageManager and AccountManager can be
		// prepared first. setup() runs only after the account and the token activity exist.
		controller = Robolectric.buildActivity(MainActivity.class);
		pm = controller.get().getPackageManager();
		shadowOf(AccountManager.get(controller.get())).addAccount(new Account("player", "com.osp.app.signin"));
		install("com.osp.app.signin", 150200, "TokenActivity", new IntentFilter("com.msc.action.samsungaccount.REQUEST_ACCESSTOKEN"));
		controller.setup();
		plugin = SamsungCarnivalPlugin.instance();
	}

	@After
	public void stop() {
		controller.pause().stop().destroy();
		server.stop();
	}

	/**
	 * Registers a package with its version code and one activity named package + '.' + activity,
	 * answering the given intent filter. The plugin can then resolve it by action or as a
	 * launcher.
	 */
	private void install(String packageName, int versionCode, String activity, IntentFilter filter) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionCode = versionCode;
		shadowOf(pm).installPackage(info);
		ComponentName component = new ComponentName(packageName, packageName + "." + activity);
		shadowOf(pm).addActivityIfNotPresent(component);
		shadowOf(pm).addIntentFilterForActivity(component, filter);
	}

	/** Connects; the account app answers the token request with the given result. */
	private void connect(int resultCode, Intent result) {
		plugin.connect();
		ShadowActivity activity = shadowOf(controller.get());
		// The plugin must have started the token request for result, aimed at the account app's
		// package. receiveResult sends resultCode and result back through the activity's
		// onActivityResult.
		Intent request = activity.getNextStartedActivityForResult().intent;
		assertEquals("com.osp.app.signin", request.getPackage());
		activity.receiveResult(request, resultCode, result);
	}

	private void connect() {
		// With a non-empty token the session opens, and exactly one message,
		// OnConnectComplete(success), must follow.
		connect(Activity.RESULT_OK, new Intent().putExtra("access_token", "samsung-token"));
		await(1);
		assertEquals(M + "OnConnectComplete(success)", last());
	}

	/** Runs the main looper until the engine has the given number of messages. */
	private void await(int count) {
		// Waits at most ten seconds, then asserts the exact count, so both too few and too many
		// messages fail.
		long end = System.currentTimeMillis() + 10000;
		while (UnityPlayer.messages.size() < count && System.currentTimeMillis() < end) {
			shadowOf(getMainLooper()).idle();
			Thread.yield();
		}
		assertEquals(count, UnityPlayer.messages.size());
	}

	private String last() {
		return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
	}

	@Test
	public void connectSendsEachPrizeThenSuccess() throws Exception {
		JSONObject coins = new JSONObject().put("virtual_prize_id", "p1").put("name", "Coins");
		JSONObject pearl = new JSONObject().put("virtual_prize_id", "p2").put("name", "Pearl");
		server.prizes.add(coins);
		server.prizes.add(pearl);
		connect(Activity.RESULT_OK, new Intent().putExtra("access_token", "samsung-token"));
		// Two prizes give three messages: one OnAddPrize per prize, in the server's order with the
		// prize JSON as argument, then OnConnectComplete(success).
		await(3);
		assertEquals(M + "OnAddPrize(" + coins + ")", UnityPlayer.messages.get(0));
		assertEquals(M + "OnAddPrize(" + pearl + ")", UnityPlayer.messages.get(1));
		assertEquals(M + "OnConnectComplete(success)", UnityPlayer.messages.get(2));
	}

	@Test
	public void failedLoginIsAnError() {
		// Any result code other than RESULT_OK ends in OnConnectComplete(error) and leaves the
		// plugin unauthenticated.
		connect(1, new Intent().putExtra("error_message", "cancelled"));
		await(1);
		assertEquals(M + "OnConnectComplete(error)", last());
		assertFalse(plugin.isAuthenticated());
	}

	@Test
	public void isAuthenticatedOnlyOnceTheServerOpensASession() {
		assertFalse(plugin.isAuthenticated());
		// An empty access token also ends in error, so isAuthenticated() turns true only after a
		// connect whose token the server accepts.
		connect(Activity.RESULT_OK, new Intent().putExtra("access_token", ""));
		await(1);
		assertEquals(M + "OnConnectComplete(error)", last());
		assertFalse(plugin.isAuthenticated());
		UnityPlayer.messages.clear();
		connect();
		assertTrue(plugin.isAuthenticated());
	}

	@Test
	public void requestCurrentActivityAnswersItThenFromTheCache() throws Exception {
		JSONObject quest = new JSONObject().put("activity_slug", "reach-level-3").put("message", "Reach level 3");
		server.currentActivity = quest;
		connect();
		plugin.requestCurrentActivity();
		await(2);
		assertEquals(M + "OnRequestCurrentActivityComplete(" + quest + ")", last());
		// With the server's activity cleared, last() read right away, with no await, still shows
		// the quest from the first request.
		server.currentActivity = null;
		plugin.requestCurrentActivity();
		assertEquals(M + "OnRequestCurrentActivityComplete(" + quest + ")", last());
	}

	@Test
	public void noCurrentActivityIsAnErrorUntilTheNextSession() throws Exception {
		connect();
		plugin.requestCurrentActivity();
		await(2);
		// A null activity on the server gives error. That error still answers after the server
		// gets a quest, until pause() and resume(). After them the request's answer carries the
		// quest as the fourth message.
		assertEquals(M + "OnRequestCurrentActivityComplete(error)", last());
		JSONObject quest = new JSONObject().put("activity_slug", "reach-level-3");
		server.currentActivity = quest;
		plugin.requestCurrentActivity();
		assertEquals(M + "OnRequestCurrentActivityComplete(error)", last());
		controller.pause().resume();
		plugin.requestCurrentActivity();
		await(4);
		assertEquals(M + "OnRequestCurrentActivityComplete(" + quest + ")", last());
	}

	@Test
	public void requestActivityCompletionAnswersTheCompletedActivity() throws Exception {
		// Before any connect the completion request answers error at once, with no await.
		plugin.requestActivityCompletion();
		assertEquals(M + "OnRequestCurrentActivityCompletionComplete(error)", last());
		UnityPlayer.messages.clear();
		server.currentActivity = new JSONObject().put("activity_slug", "reach-level-3");
		connect();
		plugin.requestCurrentActivity();
		await(2);
		plugin.requestActivityCompletion();
		await(3);
		// The completion answer is the server's activity JSON with status set to 'completed'.
		assertEquals(M + "OnRequestCurrentActivityCompletionComplete({\"activity_slug\":\"reach-level-3\",\"status\":\"completed\"})", last());
	}

	@Test
	public void markPrizesDeliveredTellsTheServer() throws Exception {
		// Before connecting this answers success at once. After a connect that received one prize,
		// it reaches the server, whose prize list ends empty.
		plugin.markPrizesDelivered();
		assertEquals(M + "OnPrizesMarkDelivered(success)", last());
		UnityPlayer.messages.clear();
		server.prizes.add(new JSONObject().put("virtual_prize_id", "p1"));
		connect(Activity.RESULT_OK, new Intent().putExtra("access_token", "samsung-token"));
		await(2);
		plugin.markPrizesDelivered();
		await(3);
		assertEquals(M + "OnPrizesMarkDelivered(success)", last());
		assertTrue(server.prizes.isEmpty());
	}

	@Test
	public void showCarnivalAppOpensTheAppOrItsStorePage() {
		ShadowActivity activity = shadowOf(controller.get());
		// With no carnival app installed, showCarnivalApp() starts a VIEW intent for the app's
		// market page. Once a package with a launcher activity is installed, it starts that
		// package instead.
		plugin.showCarnivalApp();
		Intent store = activity.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Uri.parse("market://details?id=com.samsung.carnival"), store.getData());
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		install("com.samsung.carnival", 1, "Main", launcher);
		plugin.showCarnivalApp();
		assertEquals("com.samsung.carnival", activity.getNextStartedActivity().getComponent().getPackageName());
	}
}
