package com.garsazo.billingmanager;

/** Result of a billing client's init(). */
public enum AMAInitializationStatus {
	/**
	 * Reported to the observer through AMABillingClient.notifyInitializationFinished.
	 */
	INITIALIZATION_STATUS_SUCCEEDED,
	INITIALIZATION_STATUS_FAILED
}
