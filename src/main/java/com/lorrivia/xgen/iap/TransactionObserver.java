package com.lorrivia.xgen.iap;

import android.content.Context;

/** What the caller of the library implements: the library shows its dialogs in getBaseContext() and reports to it. */
public interface TransactionObserver {

	/**
	 * Set this observer as TransactionManager.transactionObserver before any request, because
	 * requests are sent from this context.
	 */
	public Context getBaseContext();

	public void onSdkAvailable();

	public void onSdkUnavailable(ResolvableIntent resolvableIntent);

	public void onGetUserIdResponse(UserIdResponse userIdResponse);

	public void onItemDataResponse(ItemDataResponse itemDataResponse);

	public void onTransactionUpdatesResponse(TransactionUpdatesResponse transactionUpdatesResponse);

	public void onRequestError(ResolvableIntent resolvableIntent);

	public void onTransactionResponse(TransactionResponse transactionResponse);
}
