package com.lorrivia.xgen.iap;

import android.content.Context;
import android.content.Intent;

import com.lorrivia.xgen.logger.Logger;

/** Sends requests to the store app; its replies come back to ResponseReceiver as TRIGGER_RESPONSE broadcasts. */
public class TransactionManager {

	public static final String TAG = TransactionManager.class.getSimpleName();

	public static final String REQUEST_ACTION = "com.lorrivia.xgen.iap.TRIGGER_REQUEST";

	public static TransactionObserver transactionObserver = null;

	public static void initiateConfirmTransaction(String sku) {
		sendRequest("CONFIRM", sku);
	}

	public static void initiateBuyTransaction(String sku) {
		sendRequest("BUY", sku);
	}

	/** Sends the request (and its skus) to the store app, with this app's package for the reply. */
	public static void sendRequest(String request, String... skus) {
		Logger.debug(TAG + ": sendRequest(" + request + ")");
		// transactionObserver must be set before any request; its context sends the broadcast.
		Context context = transactionObserver.getBaseContext();
		Intent intent = new Intent(REQUEST_ACTION);
		intent.putExtra("REQUEST", request);
		// Sent as a String array; a request with no skus sends an empty array.
		intent.putExtra("SKUS", skus);
		// Tells the store app which package to send the reply to.
		intent.putExtra("RECEIVER_PACKAGE_NAME", context.getPackageName());
		context.sendBroadcast(intent);
	}
}
