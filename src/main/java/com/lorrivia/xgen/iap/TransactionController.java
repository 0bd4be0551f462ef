/*
 * Sets up a TransactionView from one Item, only in the constructor: title, description, the price
 * as the button text, a disclaimer and, when present, an icon. After that, each method passes a
 * single call to the view or its dialog. The view must already belong to a context whose package
 * holds the disclaimer string.
 */
package com.lorrivia.xgen.iap;

import android.content.Context;

/** Drives the purchase dialog of one item: fills its view, shows and closes it, switches its button and progress. */
public class TransactionController {

	private TransactionView transactionView = null;

	public TransactionController(Item item, TransactionView transactionView) {
		this.transactionView = transactionView;

		Context context = transactionView.getRootView().getContext();
		transactionView.setTitle(item.getTitle());
		transactionView.setDescription(item.getDescription());
		// The buy button's label is the item's price text.
		transactionView.setIAPButtonText(item.getPrice());
		// The disclaimer is looked up by name at run time. If the string resource is missing, the
		// id is 0 and getString throws Resources.NotFoundException.
		int resID = context.getResources().getIdentifier("lorrivia_text_disclaimer", "string", context.getPackageName());
		transactionView.setDisclaimer(context.getString(resID));
		// With no icon URL, the view keeps whatever icon it already shows.
		if (item.getIconUrl() != null) {
			transactionView.setIconUrl(item.getIconUrl());
		}
	}

	public void setOnTransactionViewListener(TransactionView.OnTransactionViewListener onTransactionViewListener) {
		transactionView.setOnTransactionViewListener(onTransactionViewListener);
	}

	public void setIAPButtonStatus(IAPButton.IAPButtonStatus iapButtonStatus) {
		transactionView.setIAPButtonStatus(iapButtonStatus);
	}

	public void showProgressView() {
		transactionView.showProgressView();
	}

	public void triggerTransactionDialog() {
		transactionView.getTransactionViewDialog().show();
	}

	public void closeTransactionDialog() {
		transactionView.getTransactionViewDialog().dismiss();
	}
}
