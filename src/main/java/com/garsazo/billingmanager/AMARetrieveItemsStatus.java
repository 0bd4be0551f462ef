package com.garsazo.billingmanager;

/** Result of a query for owned items (OWNED_ITEMS_*) or for item details (ALL_ITEMS_*). */
public enum AMARetrieveItemsStatus {
	RETRIEVE_STATUS_OWNED_ITEMS_SUCCEEDED,
	RETRIEVE_STATUS_OWNED_ITEMS_FAILED,
	RETRIEVE_STATUS_ALL_ITEMS_SUCCEEDED,
	RETRIEVE_STATUS_ALL_ITEMS_FAILED,
	RETRIEVE_STATUS_UNSUPPORTED
}
