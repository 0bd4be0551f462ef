/*
 * Drives BillingHubPlugin against the Kurio billing helper through a real MainActivity under
 * Robolectric. Each test resets the plugin singleton and the helper's static product, paid and
 * reachable state, then calls init, buy, restore or price lookups and checks the ShopManager
 * messages sent to UnityPlayer. A purchase runs in a fixed order: buyItem posts work to the main
 * looper, the store screen starts for a result, and answer feeds that result back before the
 * looper is idled again. In these tests the number after the slash is 0 after a paid purchase, 1
 * after a cancelled screen, 2 for an unknown sku and 4 for an unpaid or premature one.
 */
package com.welvodor.billinghub;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.garsazo.billing.kurio.AppbillingHelper;
import com.garsazo.billing.kurio.Product;
import com.garsazo.billingmanager.AMABillingManager;
import com.unity3d.player.UnityPlayer;
import com.welvodor.game.PluginManager;
import com.welvodor.ocean.MainActivity;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Billing hub on the Kurio channel of game_config.properties: game skus gems (store: ocean_gems_pack) and noads. */
@RunWith(RobolectricTestRunner.class)
public class BillingHubPluginTest {
	private ActivityController<MainActivity> controller;
	private BillingHubPlugin hub;

	@Before
	public void start() throws Exception {
		// Clearing the private s_oInstance field by reflection makes instance() build a fresh
		// plugin, so no plugin state carries over from an earlier test.
		Field instance = BillingHubPlugin.class.getDeclaredField("s_oInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		// The helper's lists and reachable flag are static, so they are reset before the activity
		// starts and before the plugin reads them.
		AppbillingHelper.products.clear();
		AppbillingHelper.paid.clear();
		AppbillingHelper.reachable = true;
		storeSells(false, false);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		hub = BillingHubPlugin.instance();
	}

	@After
	public void stop() {
		controller.pause().stop().destroy();
	}

	/**
	 * Each Product is built from a JSON string keyed by the store sku; the two owned flags decide
	 * which items restoreItems reports.
	 */
	private void storeSells(boolean gemsOwned, boolean noadsOwned) throws Exception {
		AppbillingHelper.products.clear();
		AppbillingHelper.products.add(new Product("{\"sku\":\"ocean_gems_pack\",\"name\":\"Gems\",\"priceFormatted\":\"0,99 €\",\"purchased\":" + gemsOwned + "}"));
		AppbillingHelper.products.add(new Product("{\"sku\":\"noads\",\"name\":\"No ads\",\"priceFormatted\":\"1,99 €\",\"purchased\":" + noadsOwned + "}"));
	}

	/**
	 * init must return true. Idling the main looper lets the queued requests for owned items and
	 * details finish, and the messages from init are then cleared so each test checks only its own
	 * messages.
	 */
	private void initHub() {
		assertTrue(hub.init());
		shadowOf(getMainLooper()).idle();
		UnityPlayer.messages.clear();
	}

	/** Buys a sku and returns the store purchase screen's intent. */
	private Intent buy(String sku) {
		assertTrue(hub.buyItem(sku));
		shadowOf(getMainLooper()).idle();
		// The purchase screen is started for a result on the activity, and its action must be the
		// helper's purchase action.
		Intent screen = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
		assertEquals(AppbillingHelper.ACTION_PURCHASE, screen.getAction());
		return screen;
	}

	private void answer(Intent screen, int resultCode) {
		// receiveResult delivers the result to the activity as if the store screen had closed, and
		// idling runs whatever the plugin posts in reply.
		shadowOf(controller.get()).receiveResult(screen, resultCode, null);
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void initGetsOwnedItemsThenDetailsAndPricesUnderGameSkus() {
		// Before init no details are known, so the price is an empty string rather than null.
		assertEquals("", hub.getItemPriceAsString("gems"));
		initHub();
		assertEquals("0,99 €", hub.getItemPriceAsString("gems"));
		assertEquals("1,99 €", hub.getItemPriceAsString("noads"));
		// Prices are keyed by game sku only, so the store sku ocean_gems_pack and unknown names
		// both give an empty string.
		assertEquals("", hub.getItemPriceAsString("ocean_gems_pack"));
		assertEquals("", hub.getItemPriceAsString("unknown"));
	}

	@Test
	public void buyItemSucceedsOnlyWhenPaid() {
		initHub();
		Intent screen = buy("gems");
		assertEquals("ocean_gems_pack", screen.getStringExtra("sku"));
		answer(screen, Activity.RESULT_OK);
		// RESULT_OK alone is not enough: with the sku absent from paid, the purchase ends with
		// status 4.
		assertEquals(Arrays.asList("ShopManager.OnPurchaseCompleted(gems/4)"), UnityPlayer.messages);

		screen = buy("gems");
		// Marking the sku paid after the screen has started but before its result arrives yields
		// status 0.
		AppbillingHelper.paid.add("ocean_gems_pack");
		answer(screen, Activity.RESULT_OK);
		assertEquals("ShopManager.OnPurchaseCompleted(gems/0)", UnityPlayer.messages.get(1));
		assertEquals(2, UnityPlayer.messages.size());
	}

	@Test
	public void onlyThePurchaseScreensResultReachesTheKurioClient() {
		initHub();
		Intent screen = buy("noads");
		// A result with request code 7 goes through PluginManager but does not belong to the
		// purchase screen, so no message is sent.
		PluginManager.instance().onActivityResult(7, Activity.RESULT_OK, null);
		shadowOf(getMainLooper()).idle();
		assertTrue(UnityPlayer.messages.isEmpty());

		answer(screen, Activity.RESULT_CANCELED);
		assertEquals(Arrays.asList("ShopManager.OnPurchaseCompleted(noads/1)"), UnityPlayer.messages);
	}

	@Test
	public void buyingAnUnknownSkuAnswersInvalidItem() {
		initHub();
		assertTrue(hub.buyItem("unknown"));
		shadowOf(getMainLooper()).idle();
		assertEquals(Arrays.asList("ShopManager.OnPurchaseCompleted(unknown/2)"), UnityPlayer.messages);
		// An unknown sku is answered with status 2, and no store screen is started.
		assertEquals(null, shadowOf(controller.get()).getNextStartedActivityForResult());
	}

	@Test
	public void buyItemBeforeDetailsAreKnownFailsAndFetchesThemAgain() {
		// With the store unreachable, init still returns true but fetches no details.
		AppbillingHelper.reachable = false;
		initHub();
		assertEquals("", hub.getItemPriceAsString("gems"));

		AppbillingHelper.reachable = true;
		// buyItem returns false and sends status 4 at once; the details request it starts again
		// fills in the prices once the looper is idled.
		assertFalse(hub.buyItem("gems"));
		assertEquals(Arrays.asList("ShopManager.OnPurchaseCompleted(gems/4)"), UnityPlayer.messages);
		shadowOf(getMainLooper()).idle();
		assertEquals("0,99 €", hub.getItemPriceAsString("gems"));
	}

	@Test
	public void restoreItemsSendsTheOwnedGameSkus() throws Exception {
		storeSells(true, true);
		initHub();
		assertTrue(hub.restoreItems());
		// The owned game skus are joined with a slash in the restore message.
		assertEquals(Arrays.asList("ShopManager.OnRestoreCompleted(gems/noads)"), UnityPlayer.messages);
	}

	@Test
	public void withNothingOwnedRestoreIsEmptyAndDetailsStillCome() {
		initHub();
		assertTrue(hub.restoreItems());
		assertEquals(Arrays.asList("ShopManager.OnRestoreCompleted()"), UnityPlayer.messages);
		assertEquals("1,99 €", hub.getItemPriceAsString("noads"));
	}

	@Test
	public void destroyDisposesTheClientAndANewActivityBuysAgain() {
		initHub();
		Intent screen = buy("gems");
		// Destroying the activity disposes the Kurio client, so a late result with request code
		// 1001 is not handled and buyItem fails without sending any message.
		controller.pause().stop().destroy();
		AppbillingHelper.paid.add("ocean_gems_pack");
		assertFalse(AMABillingManager.getInstance().handleActivityResult(1001, Activity.RESULT_OK, screen));
		assertFalse(hub.buyItem("gems"));
		shadowOf(getMainLooper()).idle();
		assertTrue(UnityPlayer.messages.isEmpty());

		// A new activity sets the client up again, so the same plugin instance can buy once more.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(getMainLooper()).idle();
		answer(buy("gems"), Activity.RESULT_OK);
		assertEquals(Arrays.asList("ShopManager.OnPurchaseCompleted(gems/0)"), UnityPlayer.messages);
	}
}
