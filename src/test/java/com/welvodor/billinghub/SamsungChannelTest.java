/*
 * Runs the billing hub on the Samsung channel against SamsungIapHelper, whose static item list and
 * inbox hold JSON records. Startup order matters. The IAP package is installed first, start then
 * selects the channel and maps gem and noads to item ids, and signIn answers the account screen
 * (request code 2) and waits until prices arrive. Payments are screens started with request code 1
 * and answered with a result code and a STATUS_CODE extra. One test covers the path where the
 * package is missing and installing it later restarts init.
 */
package com.welvodor.billinghub;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.garsazo.billing.samsung.SamsungIapHelper;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The billing hub on the Samsung channel: game skus gem (store: 000001, consumable) and noads (000002, entitled). */
@RunWith(RobolectricTestRunner.class)
public class SamsungChannelTest extends ChannelTest {
	@Before
	public void sell() {
		// Items and inbox are static, so both are cleared before each test.
		SamsungIapHelper.items.clear();
		SamsungIapHelper.inbox.clear();
		// Type 00 goes with the consumable gems and type 01 with the entitled noads.
		SamsungIapHelper.items.add("{\"itemId\":\"000001\",\"itemName\":\"Gems\",\"itemPriceString\":\"$0.99\",\"itemDesc\":\"\",\"type\":\"00\"}");
		SamsungIapHelper.items.add("{\"itemId\":\"000002\",\"itemName\":\"No ads\",\"itemPriceString\":\"$1.99\",\"itemDesc\":\"\",\"type\":\"01\"}");
	}

	/**
	 * Registers a package named IAP_PACKAGE_NAME with Robolectric's package manager, so the
	 * channel finds the IAP service installed.
	 */
	private void installIap() {
		PackageInfo iap = new PackageInfo();
		iap.packageName = SamsungIapHelper.IAP_PACKAGE_NAME;
		iap.applicationInfo = new ApplicationInfo();
		iap.applicationInfo.packageName = iap.packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(iap);
	}

	private void startSamsung() throws Exception {
		// samsung.attributes lists the attribute names, and each named attribute has its own
		// samsung.attribute key.
		start("channel", "SAMSUNG", "skus", "gem,noads", "samsung.sku.gem", "000001", "samsung.sku.noads", "000002",
				"samsung.attributes", "groupid,testonly", "samsung.attribute.groupid", "100000100001", "samsung.attribute.testonly", "true");
	}

	/** Signs in on the account screen the channel opens; the hub then gets owned items and details. */
	private void signIn() throws Exception {
		IntentForResult account = shadowOf(controller.get()).getNextStartedActivityForResult();
		// Request code 2 identifies the account screen; answering it with RESULT_OK lets the hub
		// fetch owned items and details.
		assertEquals(2, account.requestCode);
		shadowOf(controller.get()).receiveResult(account.intent, Activity.RESULT_OK, null);
		await(() -> hub.getItemPriceAsString("gem").length() > 0);
	}

	private void startSignedIn() throws Exception {
		installIap();
		startSamsung();
		signIn();
	}

	private void answerPayment(int resultCode, int statusCode) {
		IntentForResult payment = shadowOf(controller.get()).getNextStartedActivityForResult();
		// Request code 1 identifies the payment screen, which must carry the store item id of gem.
		assertEquals(1, payment.requestCode);
		assertEquals("000001", payment.intent.getStringExtra("ITEM_ID"));
		// The reply data holds the status code, the item id and a JSON result object.
		Intent data = new Intent().putExtra("STATUS_CODE", statusCode).putExtra("ITEM_ID", "000001")
				.putExtra("RESULT_OBJECT", "{\"itemId\":\"000001\"}");
		shadowOf(controller.get()).receiveResult(payment.intent, resultCode, data);
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void initSignsInBindsAndGetsTheDetails() throws Exception {
		startSignedIn();
		assertEquals("$0.99", hub.getItemPriceAsString("gem"));
		assertEquals("$1.99", hub.getItemPriceAsString("noads"));
	}

	@Test
	public void buyAnswersPaidAndCancelled() throws Exception {
		startSignedIn();
		hub.buyItem("gem");
		shadowOf(getMainLooper()).idle();
		answerPayment(Activity.RESULT_OK, 0);
		hub.buyItem("gem");
		shadowOf(getMainLooper()).idle();
		answerPayment(Activity.RESULT_CANCELED, 1);
		// RESULT_OK with status 0 and RESULT_CANCELED with status 1 appear as 0 and 1 after the
		// slash.
		assertEquals(Arrays.asList("ShopManager.OnPurchaseCompleted(gem/0)", "ShopManager.OnPurchaseCompleted(gem/1)"),
				UnityPlayer.messages);
	}

	@Test
	public void restoreItemsSendsTheEntitledItemsOfTheInbox() throws Exception {
		SamsungIapHelper.inbox.add("{\"itemId\":\"000001\",\"type\":\"00\"}");
		SamsungIapHelper.inbox.add("{\"itemId\":\"000002\",\"type\":\"01\"}");
		startSignedIn();
		hub.restoreItems();
		// Only the entitled item of type 01 is restored; the consumable 000001 in the inbox is
		// left out.
		assertEquals(Arrays.asList("ShopManager.OnRestoreCompleted(noads)"), UnityPlayer.messages);
	}

	@Test
	public void installingTheIapPackageStartsInitAgain() throws Exception {
		startSamsung();
		// Without the IAP package, the helper shows an install dialog. Its positive button opens
		// the Samsung Apps package and closes the dialog.
		AlertDialog install = SamsungIapHelper.getInstance(controller.get(), 1).alertDialog;
		install.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(SamsungIapHelper.SAMSUNGAPPS_PACKAGE_NAME, shadowOf(controller.get()).getNextStartedActivityForResult().intent.getPackage());
		assertFalse(install.isShowing());

		installIap();
		// Delivered as the system does, to the receiver the manifest names for it (the host's broadcasts match no data).
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + SamsungIapHelper.IAP_PACKAGE_NAME));
		Context app = RuntimeEnvironment.getApplication();
		// The first receiver the package manager resolves for ACTION_PACKAGE_ADDED is built by
		// reflection and called directly.
		ResolveInfo receiver = app.getPackageManager().queryBroadcastReceivers(added, 0).get(0);
		((BroadcastReceiver) Class.forName(receiver.activityInfo.name).getConstructor().newInstance()).onReceive(app, added);
		// After the install the channel opens the account screen again, so signing in completes
		// init.
		signIn();
	}
}
