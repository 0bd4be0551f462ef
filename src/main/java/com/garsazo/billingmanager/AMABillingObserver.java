package com.garsazo.billingmanager;

import java.util.ArrayList;

/**
 * Receives the billing client's results, on the thread of the Handler given to
 * AMABillingManager.init. Skus are the game's own (mapped) skus.
 */
public interface AMABillingObserver {
	void onInitializationFinished(AMAInitializationStatus status);

	void onPurchaseStateChanged(AMAPaymentStatus status, String itemMappedSku);

	/**
	 * The channel tells which store consumed the item.
	 */
	void onConsumedFinished(AMAConsumptionStatus status, String itemMappedSku, AMABillingChannel billingChannel);

	void onRetrieveItemsDetails(AMARetrieveItemsStatus status, ArrayList<AMAItem> itemList, AMABillingChannel billingChannel);

	/**
	 * skus may be null when the store gave no list.
	 */
	void onRetrieveItemsOwned(AMARetrieveItemsStatus status, ArrayList<String> skus, AMABillingChannel billingChannel);
}
