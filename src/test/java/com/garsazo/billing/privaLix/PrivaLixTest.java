/*
 * End-to-end Robolectric tests of the in-app billing flow. The BillingHub plugin, configured
 * through BuildConfig.GAME_CONFIG for the PRIVALIX channel, talks to a local StoreServer while the
 * test plays the phone and the user. Robolectric only records started activities and services. The
 * helpers therefore build each next activity from its recorded intent and hand the recorded
 * service commands to MainService. Each test checks one or more of these: the requests the server
 * saw, the messages the game got through UnityPlayer, the result screen's text, and the broadcasts
 * sent.
 */
package com.garsazo.billing.privaLix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.privalix.msap.iap.v1.android.common.StandardServerException;
import com.privalix.msap.iap.v1.android.store.CommandHelper;
import com.privalix.msap.iap.v1.android.store.Deliverable;
import com.privalix.msap.iap.v1.android.store.optus.OptusBrowserActivity;
import com.privalix.msap.iap.v1.server.StoreServer;
import com.unity3d.player.UnityPlayer;
import com.welvodor.billinghub.BillingHubPlugin;
import com.welvodor.config.BuildConfig;
import com.welvodor.ocean.MainActivity;
import com.welvodor.ocean.R;

import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class PrivaLixTest {
	/**
	 * Device id given to the telephony shadow; the store's purchase paths carry it as the user.
	 */
	private static final String USER = "356938035643809";
	private StoreServer server;
	private ActivityController<MainActivity> main;
	private ServiceController<MainService> service;
	/**
	 * startId handed to the service commands, counting up across one test.
	 */
	private int started = 0;

	@Before
	public void start() throws Exception {
		// A fresh local server for each test, with this app id and key; stop() shuts it down.
		server = new StoreServer("ocean", new byte[] {7, -1, 42});
		// p1 (sku gems) offers three payment methods and p2 (shield) only the dummy one; buy()
		// matches these method ids against the option names.
		server.addProduct("p1", "gems", 1, "EUR", 0.99, "payment_method.dummy.client", "payment_method.optus", "payment_method.fortumo.fi");
		server.addProduct("p2", "shield", 2, "EUR", 2.49, "payment_method.dummy.client");
		BuildConfig.GAME_CONFIG.put("mando.authoring.plugins", "BillingHub");
		BuildConfig.GAME_CONFIG.put("welvodor.billinghub.available", "true");
		BuildConfig.GAME_CONFIG.put("welvodor.billinghub.log.enabled", "true");
		BuildConfig.GAME_CONFIG.put("welvodor.billinghub.channel", "PRIVALIX");
		BuildConfig.GAME_CONFIG.put("welvodor.billinghub.skus", "gems,shield");
		// store_url, app_id and app_key point the plugin at this server and its app; app_key
		// gives, as text, the same numbers the server's key was built from.
		BuildConfig.GAME_CONFIG.put("welvodor.billinghub.privalix.attributes", "store_url,app_id,app_key");
		BuildConfig.GAME_CONFIG.put("welvodor.billinghub.privalix.attribute.store_url", server.getUrl());
		BuildConfig.GAME_CONFIG.put("welvodor.billinghub.privalix.attribute.app_id", "ocean");
		BuildConfig.GAME_CONFIG.put("welvodor.billinghub.privalix.attribute.app_key", "7, -1, 42");
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setDeviceId(USER);
		shadowOf(phone).setSimCountryIso("FI");
		// UnityPlayer.messages is static and collects what the game is sent, so each test empties
		// it.
		UnityPlayer.messages.clear();
		// Clearing the private singleton makes BillingHubPlugin.instance() build a new plugin, so
		// no plugin state carries over from an earlier test.
		Field hub = BillingHubPlugin.class.getDeclaredField("s_oInstance");
		hub.setAccessible(true);
		hub.set(null, null);
		// Built last, after the config, phone and singleton are set, so the activity and its
		// plugins start from them.
		main = Robolectric.buildActivity(MainActivity.class).setup();
	}

	@After
	public void stop() {
		// Runs the activity's teardown so the plugins are told of pause, stop and destroy before
		// the server stops.
		main.pause().stop().destroy();
		if (service != null) {
			service.destroy();
		}
		// GAME_CONFIG is a static map, so it is cleared to keep one test's settings out of the
		// next.
		BuildConfig.GAME_CONFIG.clear();
		server.stop();
	}

	/** Runs the main looper and hands the services their commands until the condition holds. */
	private void await(BooleanSupplier condition) throws InterruptedException {
		// At most 1000 rounds of 10 ms, about 10 s, before the final assert fails the test.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			// Robolectric records started services without running them; each recorded command
			// goes to one MainService, created on the first command.
			for (Intent command; (command = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
				if (service == null) {
					service = Robolectric.buildService(MainService.class).create();
				}
				// ++started gives each command a new startId: 1, 2, 3 and so on.
				service.get().onStartCommand(command, 0, ++started);
			}
		}
		assertTrue(condition.getAsBoolean());
	}

	private void initHub() throws InterruptedException {
		BillingHubPlugin.instance().init("Shop");
		// A non-empty price for shield means the item details have arrived, which is the last step
		// of initialization.
		await(() -> BillingHubPlugin.instance().getItemPriceAsString("shield").length() > 0);
	}

	/** The game buys the sku: the product screen opens, the option of this method is chosen and confirmed. */
	private PurchaseActionActivity buy(String sku, String method) throws Exception {
		// buyItem starts the product screen; idling lets that start be recorded before the screen
		// is built from its intent.
		BillingHubPlugin.instance().buyItem(sku);
		shadowOf(Looper.getMainLooper()).idle();
		ProductActivity product = Robolectric.buildActivity(ProductActivity.class, nextActivity(main.get())).setup().get();
		ViewGroup options = product.findViewById(R.id.activity_product_child_purchase_option_list);
		for (int i = 0; i < options.getChildCount(); i++) {
			View option = options.getChildAt(i);
			// The option whose name text equals the method id is clicked.
			if (method.equals(((TextView) option.findViewById(R.id.component_purchase_option_list_item_child_name)).getText().toString())) {
				option.performClick();
			}
		}
		// Confirming the dialog starts the purchase screen, which is built next from the product
		// screen's recorded intent.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return Robolectric.buildActivity(PurchaseActionActivity.class, nextActivity(product)).setup().get();
	}

	private static Intent nextActivity(Activity activity) {
		// Takes the intent off the shadow's queue, unlike peekNextStartedActivity, so each call
		// sees the next started activity.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Waits for the purchase's result screen and the result the game got. */
	private void assertResult(PurchaseActionActivity purchase, String message, String completed) throws Exception {
		// The game message is awaited first because the purchase ends asynchronously, through the
		// server and the service.
		await(() -> UnityPlayer.messages.contains(completed));
		assertEquals(message, ((TextView) purchase.findViewById(R.id.activity_purchase_action_state_result_child_message)).getText().toString());
	}

	@Test
	public void initProbeFinishesInitializationAndRetrievesOwnedItemsThenDetails() throws Exception {
		initHub();
		// Initialization first probes the product list with limit=1. It then asks for this user's
		// completed purchases, newest success first, 15 at a time.
		assertEquals("GET /client/v1/rest/applications/ocean/products/?direction=asc&limit=1&offset=0&order=name", server.requests.get(0));
		assertEquals("GET /client/v1/rest/applications/ocean/purchases/" + USER + "/?direction=dsc&filter=purchase.status.completed&limit=15&offset=0&order=success_time", server.requests.get(1));
	}

	@Test
	public void itemDetailsGiveEachItemsPrice() throws Exception {
		initHub();
		// Each price is the server's amount and currency joined by a space.
		assertEquals("0.99 EUR", BillingHubPlugin.instance().getItemPriceAsString("gems"));
		assertEquals("2.49 EUR", BillingHubPlugin.instance().getItemPriceAsString("shield"));
	}

	@Test
	public void ownedItemsAreRestored() throws Exception {
		server.addPaidPurchase(USER, "p2");
		initHub();
		BillingHubPlugin.instance().restoreItems();
		// Only the paid p2 is owned, so the restore reports its sku, shield, as the last message
		// to the game.
		assertEquals("Shop.OnRestoreCompleted(shield)", UnityPlayer.messages.get(UnityPlayer.messages.size() - 1));
	}

	@Test
	public void dummyPurchaseIsConfirmedAndCompleted() throws Exception {
		// Without pay, the same purchase fails, as unpaidPurchaseFails shows, and the game gets
		// gems/4 instead of gems/0.
		server.pay("p1");
		initHub();
		assertResult(buy("gems", "payment_method.dummy.client"), "Your purchase has completed.", "Shop.OnPurchaseCompleted(gems/0)");
	}

	@Test
	public void optusPurchaseIsPaidOnItsWebsite() throws Exception {
		server.pay("p1");
		initHub();
		PurchaseActionActivity purchase = buy("gems", "payment_method.optus");
		// The purchase screen starts the browser screen once the store answers; peek leaves the
		// intent in the queue for nextActivity.
		await(() -> shadowOf(purchase).peekNextStartedActivity() != null);
		OptusBrowserActivity browser = Robolectric.buildActivity(OptusBrowserActivity.class, nextActivity(purchase)).setup().get();
		// The browser screen's web view is the first child of its content view.
		WebView page = (WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
		String url = shadowOf(page).getLastLoadedUrl();
		// The page is fetched from the local server directly, because Robolectric's web view does
		// not run page content.
		String html = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
		Matcher alert = Pattern.compile("alert\\('(.*)'\\)").matcher(html);
		assertTrue(alert.find());
		// The page's alert text is handed to the chrome client as if the page had raised it; the
		// JsResult's callback does nothing.
		shadowOf(page).getWebChromeClient().onJsAlert(page, url, alert.group(1), new JsResult(result -> { }));
		assertResult(purchase, "Your purchase has completed.", "Shop.OnPurchaseCompleted(gems/0)");
	}

	/** Buys the paid gems by SMS, up to the message being sent. */
	private PurchaseActionActivity buyBySms(ShadowSmsManager sms) throws Exception {
		server.pay("p1");
		initHub();
		PurchaseActionActivity purchase = buy("gems", "payment_method.fortumo.fi");
		// Waits until the purchase has sent its SMS.
		await(() -> sms.getLastSentTextMessageParams() != null);
		return purchase;
	}

	/** The phone reports the SMS of this send callback sent. */
	private static void sent(Activity purchase, PendingIntent callback) {
		// Replays the saved sent intent as an ordered broadcast with RESULT_OK, as the platform
		// does when an SMS has gone out.
		purchase.sendOrderedBroadcast(shadowOf(callback).getSavedIntent(), null, null, null, Activity.RESULT_OK, null, null);
	}

	@Test
	public void fortumoPurchaseIsPaidBySms() throws Exception {
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		PurchaseActionActivity purchase = buyBySms(sms);
		assertEquals(StoreServer.FORTUMO_SHORTCODE, sms.getLastSentTextMessageParams().getDestinationAddress());
		sent(purchase, sms.getLastSentTextMessageParams().getSentIntent());
		assertResult(purchase, "Your purchase has completed.", "Shop.OnPurchaseCompleted(gems/0)");
	}

	@Test
	public void aReportAnsweredWithoutACodeFailsThePurchase() throws Exception {
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		PurchaseActionActivity purchase = buyBySms(sms);
		// The next server call, the report of the sent SMS, fails with code -1.
		server.failNext(-1);
		sent(purchase, sms.getLastSentTextMessageParams().getSentIntent());
		assertResult(purchase, "Your purchase has failed.", "Shop.OnPurchaseCompleted(gems/4)");
	}

	@Test
	public void aSecondSmsLeavesTheFirstPurchasesCallback() throws Exception {
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		PurchaseActionActivity purchase = buyBySms(sms);
		PendingIntent first = sms.getLastSentTextMessageParams().getSentIntent();
		buy("gems", "payment_method.fortumo.fi");
		// Waits for the second purchase's SMS, recognized by its different sent intent.
		await(() -> sms.getLastSentTextMessageParams().getSentIntent() != first);
		// The second send leaves the first callback live, so the first purchase can still finish
		// through it.
		assertFalse(shadowOf(first).isCanceled());
		sent(purchase, first);
		assertResult(purchase, "Your purchase has completed.", "Shop.OnPurchaseCompleted(gems/0)");
	}

	@Test
	public void unpaidPurchaseFails() throws Exception {
		initHub();
		assertResult(buy("gems", "payment_method.dummy.client"), "Your purchase has failed.", "Shop.OnPurchaseCompleted(gems/4)");
	}

	@Test
	public void paidPurchaseReportsItsDeliverableDelivered() throws Exception {
		// A token is stored in this preference file before the purchase starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("com.privalix.msap.iap.v1.android.optus.preference", Context.MODE_PRIVATE)
				.edit().putString("token", "t1").commit();
		server.pay("p1");
		initHub();
		buy("gems", "payment_method.optus");
		// After the payment, the store broadcasts that the delivery report has finished; the
		// Deliverable it carries must be delivered, and the server must have seen the PATCH for
		// purchase1.
		await(() -> broadcast(CommandHelper.BROADCAST_REPORT_DELIVERY_FINISH) != null);
		Deliverable deliverable = broadcast(CommandHelper.BROADCAST_REPORT_DELIVERY_FINISH).getParcelableExtra(CommandHelper.EXTRA_DELIVERABLE);
		assertEquals(Deliverable.STATUS_DELIVERED, deliverable.getStatus());
		assertTrue(server.requests.contains("PATCH /optus/payments/purchase1"));
	}

	private static Intent broadcast(String action) {
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (intent.getAction().equals(action)) {
				return intent;
			}
		}
		// null when no broadcast has this action; otherwise the first match is returned.
		return null;
	}

	@Test
	public void serverErrorFailsThePurchase() throws Exception {
		initHub();
		// The next call, the purchase creation, is answered with the busy code.
		server.failNext(StandardServerException.CODE_SERVER_BUSY);
		assertResult(buy("gems", "payment_method.dummy.client"), "Your purchase has failed.", "Shop.OnPurchaseCompleted(gems/4)");
		// The error code travels in the create-purchase finish broadcast; 0 is the default if the
		// extra is absent.
		assertEquals(StandardServerException.CODE_SERVER_BUSY, broadcast(CommandHelper.BROADCAST_CREATE_PURCHASE_FINISH).getIntExtra(CommandHelper.EXTRA_ERROR_CODE, 0));
	}
}
