/*
 * A runnable walk-through of the xgen IAP flow against StoreApp. CallerActivity becomes
 * TransactionManager's observer when created, appends every callback to received, and shows the
 * dialog of each ResolvableIntent it gets. run() installs the store for that activity, adds one
 * item, and asks for the SDK and then a purchase. It clicks the purchase dialog's button twice and
 * prints the dialog texts, the final alert and everything the observer received. The main looper
 * is idled after each request and click so pending replies are delivered before anything is read.
 */
package com.welvodor.ocean;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.lorrivia.xgen.iap.ItemDataResponse;
import com.lorrivia.xgen.iap.R;
import com.lorrivia.xgen.iap.ResolvableIntent;
import com.lorrivia.xgen.iap.TransactionManager;
import com.lorrivia.xgen.iap.TransactionObserver;
import com.lorrivia.xgen.iap.TransactionResponse;
import com.lorrivia.xgen.iap.TransactionUpdatesResponse;
import com.lorrivia.xgen.iap.UserIdResponse;
import com.lorrivia.xgen.store.StoreApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Example caller of the xgen IAP library against the store-app stand-in: README's example command runs it. */
@RunWith(RobolectricTestRunner.class)
public class XgenExample {

	/** The library's caller: observes it, keeps what reaches it and shows the dialogs it is handed. */
	public static class CallerActivity extends Activity implements TransactionObserver {
		public static final String TAG = "CallerActivity";
		/** What reached the observer, in order ("sdkAvailable" for onSdkAvailable). */
		public final List<Object> received = new ArrayList<Object>();

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The observer is a single static field, so the most recently created CallerActivity
			// receives all replies. XgenIapTest depends on each new activity replacing the
			// previous one here.
			TransactionManager.transactionObserver = this;
		}

		/**
		 * Kept in arrival order; the tests take the last element as the reply to their latest
		 * request or click.
		 */
		private void receive(Object response) {
			Log.d(TAG, "received " + response);
			received.add(response);
		}

		public void onSdkAvailable() {
			receive("sdkAvailable");
		}

		public void onSdkUnavailable(ResolvableIntent resolvableIntent) {
			receive(resolvableIntent);
			// Showing the dialog is what lets callers read its message afterwards through
			// ShadowAlertDialog.getLatestAlertDialog().
			resolvableIntent.getDialog(this).show();
		}

		public void onGetUserIdResponse(UserIdResponse userIdResponse) {
			receive(userIdResponse);
		}

		public void onItemDataResponse(ItemDataResponse itemDataResponse) {
			receive(itemDataResponse);
		}

		public void onTransactionUpdatesResponse(TransactionUpdatesResponse transactionUpdatesResponse) {
			receive(transactionUpdatesResponse);
		}

		public void onRequestError(ResolvableIntent resolvableIntent) {
			receive(resolvableIntent);
			resolvableIntent.getDialog(this).show();
		}

		public void onTransactionResponse(TransactionResponse transactionResponse) {
			receive(transactionResponse);
		}
	}

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		CallerActivity caller = Robolectric.buildActivity(CallerActivity.class).setup().get();
		StoreApp.install(caller);
		StoreApp.userId = "player-1";
		StoreApp.addItem("coins_100", "100 coins", "A bag of 100 coins", "0.99 EUR");

		// 'SDK' carries no SKUs. 'PURCHASE' names the item added above, and the idle below lets
		// its purchase dialog open before getLatestDialog() reads it.
		TransactionManager.sendRequest("SDK");
		TransactionManager.sendRequest("PURCHASE", "coins_100");
		shadowOf(getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		System.out.println("Purchase dialog: " + text(dialog, R.id.purhcase_layout_item_title_text_view)
				+ " / " + text(dialog, R.id.purhcase_layout_iAPButton));
		// The first click only confirms, changing the button's text (printed next). The second
		// click buys, and because the item was never marked paid it ends in the failure alert
		// printed after it.
		dialog.findViewById(R.id.purhcase_layout_iAPButton).performClick();
		shadowOf(getMainLooper()).idle();
		System.out.println("After confirm: " + text(dialog, R.id.purhcase_layout_iAPButton));
		dialog.findViewById(R.id.purhcase_layout_iAPButton).performClick();
		shadowOf(getMainLooper()).idle();
		System.out.println("After buy (unpaid): " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		System.out.println("Observer received: " + caller.received);
		// StoreApp keeps static state such as userId, so it is uninstalled for this activity
		// before the run ends.
		StoreApp.uninstall(caller);
	}

	/**
	 * The view is cast to TextView, so id must name a TextView or a subclass; the purchase button
	 * is read this way too.
	 */
	static CharSequence text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText();
	}
}
