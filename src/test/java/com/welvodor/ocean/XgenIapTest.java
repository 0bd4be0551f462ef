/*
 * Robolectric tests of the xgen IAP library's request paths. Each runs over a fresh CallerActivity
 * with StoreApp installed, user 'player-1' and one item 'coins'. ask() sends a request, idles the
 * main looper and returns the last thing the observer received; click() does the same for a view
 * inside a dialog. Every assertion therefore reads the newest reply, or null if nothing ever
 * arrived. The cases cover SDK availability, user id and item data, malformed and misaddressed
 * broadcasts, the two-click purchase dialog, cancel, and the alert shown for each failure.
 */
package com.welvodor.ocean;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.lorrivia.xgen.iap.IAPButton;
import com.lorrivia.xgen.iap.ItemDataResponse;
import com.lorrivia.xgen.iap.R;
import com.lorrivia.xgen.iap.ResolvableIntent;
import com.lorrivia.xgen.iap.TransactionManager;
import com.lorrivia.xgen.iap.TransactionResponse;
import com.lorrivia.xgen.iap.TransactionResponse.TransactionRequestStatus;
import com.lorrivia.xgen.iap.TransactionUpdatesResponse;
import com.lorrivia.xgen.iap.UserIdResponse;
import com.lorrivia.xgen.store.StoreApp;
import com.welvodor.ocean.XgenExample.CallerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XgenIapTest {
	private ActivityController<CallerActivity> controller;
	private CallerActivity caller;

	@Before
	public void start() throws Exception {
		// Forgets dialogs from earlier tests so getLatestDialog() returns one this test opened.
		ShadowDialog.reset();
		controller = Robolectric.buildActivity(CallerActivity.class).setup();
		caller = controller.get();
		StoreApp.install(caller);
		StoreApp.userId = "player-1";
		StoreApp.addItem("coins", "100 coins", "A bag of coins", "0.99 EUR");
	}

	@After
	public void stop() {
		// The uninstall uses the activity while it is still live, before the controller destroys
		// it.
		StoreApp.uninstall(caller);
		controller.pause().stop().destroy();
	}

	private Object ask(String request, String... skus) {
		TransactionManager.sendRequest(request, skus);
		shadowOf(getMainLooper()).idle();
		return last();
	}

	private Object last() {
		List<Object> received = caller.received;
		// Null when nothing has arrived yet, which is how a request that produces no callback
		// shows in ask().
		return received.isEmpty() ? null : received.get(received.size() - 1);
	}

	private String alertMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private Dialog openPurchaseDialog() {
		ask("PURCHASE", "coins");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private Object click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		shadowOf(getMainLooper()).idle();
		return last();
	}

	@Test
	public void sdkAvailableReachesTheObserver() {
		assertEquals("sdkAvailable", ask("SDK"));
	}

	@Test
	public void sdkUnavailableShowsTheInstallDialog() {
		StoreApp.available = false;
		assertTrue(ask("SDK") instanceof ResolvableIntent);
		assertEquals(caller.getString(R.string.lorrivia_message_install_app_store), alertMessage());
	}

	@Test
	public void userIdAndItemDataReachTheObserver() {
		UserIdResponse user = (UserIdResponse) ask("USER_ID");
		assertEquals(UserIdResponse.UserIdRequestStatus.SUCCESS, user.getUserIdRequestStatus());
		assertEquals("player-1", user.getUserId());
		// 'gems' was never added, so the reply holds only 'coins'; an unknown SKU is left out
		// rather than failing the whole request.
		ItemDataResponse items = (ItemDataResponse) ask("ITEM_DATA", "coins", "gems");
		assertEquals("100 coins", items.getItemData().get("coins").getTitle());
		assertFalse(items.getItemData().containsKey("gems"));
	}

	@Test
	public void failedUserIdAndUnknownItemsReachTheObserverAsFailures() {
		// With only an unknown SKU no callback arrives at all; received is still empty in this
		// fresh activity, so ask() returns null.
		assertNull(ask("ITEM_DATA", "gems"));
		StoreApp.userId = null;
		assertEquals(UserIdResponse.UserIdRequestStatus.FAILURE,
				((UserIdResponse) ask("USER_ID")).getUserIdRequestStatus());
		// A hand-built response broadcast whose UserIdResponse extra is the truncated JSON '{'. It
		// still reaches the observer, as a FAILURE.
		Intent broken = new Intent("com.lorrivia.xgen.iap.TRIGGER_RESPONSE").putExtra("MSA_RESPONSE_ID", 3000)
				.putExtra("RECEIVER_PACKAGE_NAME", caller.getPackageName()).putExtra("UserIdResponse", "{");
		caller.sendBroadcast(broken);
		shadowOf(getMainLooper()).idle();
		assertEquals(UserIdResponse.UserIdRequestStatus.FAILURE, ((UserIdResponse) last()).getUserIdRequestStatus());
		int before = caller.received.size();
		// The same broadcast now addressed to another package: the received count must not change,
		// so replies meant for other apps are dropped.
		caller.sendBroadcast(broken.putExtra("RECEIVER_PACKAGE_NAME", "other.app"));
		shadowOf(getMainLooper()).idle();
		assertEquals(before, caller.received.size());
	}

	@Test
	public void confirmedAndPaidPurchaseIsGranted() {
		Dialog dialog = openPurchaseDialog();
		assertEquals("100 coins", XgenExample.text(dialog, R.id.purhcase_layout_item_title_text_view));
		assertEquals("A bag of coins", XgenExample.text(dialog, R.id.purhcase_layout_item_description));
		assertEquals("0.99 EUR", XgenExample.text(dialog, R.id.purhcase_layout_iAPButton));

		// The first click only confirms. The button moves to CONFIRM_GRANTED and shows the buy
		// label, and the observer gets nothing yet.
		click(dialog, R.id.purhcase_layout_iAPButton);
		IAPButton button = (IAPButton) dialog.findViewById(R.id.purhcase_layout_iAPButton);
		assertEquals(IAPButton.IAPButtonStatus.CONFIRM_GRANTED, button.getIapButtonStatus());
		assertEquals(caller.getString(R.string.lorrivia_label_buy), button.getText());
		assertTrue(caller.received.isEmpty());

		// Marking the item paid makes the second click succeed; without it the same click fails,
		// as the next test shows.
		StoreApp.markPaid("coins");
		TransactionResponse bought = (TransactionResponse) click(dialog, R.id.purhcase_layout_iAPButton);
		assertEquals(TransactionRequestStatus.SUCCESS, bought.getTransactionRequestStatus());
		assertTrue(bought.getReceipt().startsWith("receipt-coins"));
		// On success the dialog is dismissed with its progress layout left visible, and the
		// receipt starts with 'receipt-' followed by the SKU.
		assertFalse(dialog.isShowing());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.purchase_layout_progress_layout).getVisibility());
		assertEquals(caller.getString(R.string.lorrivia_iap_purchase_success_message), alertMessage());
	}

	@Test
	public void cancelClosesTheDialogAsFailure() {
		Dialog dialog = openPurchaseDialog();
		// Cancel closes the dialog and is reported as FAILURE, still carrying the user id.
		TransactionResponse cancelled = (TransactionResponse) click(dialog, R.id.purhcase_layout_cancel_button);
		assertEquals(TransactionRequestStatus.FAILURE, cancelled.getTransactionRequestStatus());
		assertEquals("player-1", cancelled.getUserId());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void alreadyEntitledFailedAndInvalidPurchasesShowTheirMessages() {
		Dialog dialog = openPurchaseDialog();
		click(dialog, R.id.purhcase_layout_iAPButton);
		TransactionResponse unpaid = (TransactionResponse) click(dialog, R.id.purhcase_layout_iAPButton);
		assertEquals(TransactionRequestStatus.FAILURE, unpaid.getTransactionRequestStatus());
		assertFalse(dialog.isShowing());
		String failed = caller.getString(R.string.lorrivia_iap_general_error_message);
		assertEquals(failed, alertMessage());

		StoreApp.markPaid("coins");
		// Once paid, a new PURCHASE for the same SKU returns ALREADY_ENTITLED from ask() itself,
		// with no dialog click, and shows its own alert.
		TransactionResponse owned = (TransactionResponse) ask("PURCHASE", "coins");
		assertEquals(TransactionRequestStatus.ALREADY_ENTITLED, owned.getTransactionRequestStatus());
		assertEquals(caller.getString(R.string.lorrivia_iap_already_entitled_message), alertMessage());

		// An unknown SKU gives INVALID_SKU with the same general error text as the unpaid
		// purchase.
		TransactionResponse invalid = (TransactionResponse) ask("PURCHASE", "gems");
		assertEquals(TransactionRequestStatus.INVALID_SKU, invalid.getTransactionRequestStatus());
		assertEquals(failed, alertMessage());
	}

	@Test
	public void transactionUpdatesListThePaidItems() {
		StoreApp.markPaid("coins");
		TransactionUpdatesResponse updates = (TransactionUpdatesResponse) ask("UPDATES");
		assertEquals("player-1", updates.getUserId());
		assertEquals(1, updates.getReceipts().size());
		assertTrue(updates.getReceipts().get("coins").startsWith("receipt-coins"));
	}

	@Test
	public void requestErrorShowsTheResolvableIntentDialog() {
		// With no user id, a PURCHASE comes back as a ResolvableIntent through onRequestError,
		// carrying the MSA_RESPONSE_ID asserted below, and its dialog shows the general IAP error.
		StoreApp.userId = null;
		ResolvableIntent error = (ResolvableIntent) ask("PURCHASE", "coins");
		assertEquals(9000, error.getIntent().getIntExtra("MSA_RESPONSE_ID", 0));
		assertEquals(caller.getString(R.string.error_general_iap_message), alertMessage());
	}
}
