package com.garsazo.billingmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;

/**
 * A store's billing client. AMABillingManager creates it for the configured channel, hands it
 * its settings with configChannel, then calls init(). Calls carry the store's skus; the notify*
 * helpers take the store's skus and hand the game's to the observer, on the Handler's thread.
 */
public abstract class AMABillingClient {
	private static final String TAG = "AMABillingClient";

	/**
	 * AMABillingManager.requestPurchase replaces this with the activity that asks for the
	 * purchase.
	 */
	protected Activity mActivity;
	private final Handler mHandler;
	AMABillingObserver mObserver;
	AMABillingChannel mChannel;

	/**
	 * AMABillingManager calls this constructor by reflection, so every subclass must keep an
	 * (Activity, Handler) constructor.
	 */
	public AMABillingClient(Activity activity, Handler handler) {
		mActivity = activity;
		mHandler = handler;
	}

	/**
	 * Runs after configChannel, with mObserver and mChannel already set, so a subclass's init can
	 * notify and log at once.
	 */
	public void init() {
		Log.d(TAG, "init " + mChannel);
	}

	/** After dispose no more results reach the observer. */
	public void dispose() {
		Log.d(TAG, "dispose " + mChannel);
		// Results already posted to the handler but not yet run are dropped, because deliver reads
		// the observer only when it runs.
		mObserver = null;
	}

	/** Reads the channel's key and attributes, packed as AMABillingManager.packChannelConfig does. */
	public abstract void configChannel(byte[] configData);

	public abstract boolean requestPurchase(String productId);

	public abstract void getOwnedItems();

	public abstract void getItemsDetails(ArrayList<String> itemsSkuList);

	public abstract void consumeItem(String item);

	public abstract boolean handleActivityResult(int requestCode, int resultCode, Intent data);

	protected abstract void onPause();

	protected abstract void onResume();

	/** The store's sku for a game sku; a sku with no mapping is its own store sku. */
	public String getSku(String mappedSku) {
		return AMABillingManager.getInstance().toStoreSku(mappedSku);
	}

	/** The game's skus, from the settings. */
	public ArrayList<String> getAllMappedSkus() {
		return AMABillingManager.getInstance().getMappedSkusFromConfig();
	}

	protected void notifyInitializationFinished(AMAInitializationStatus status) {
		deliver(observer -> observer.onInitializationFinished(status));
	}

	protected void notifyPurchaseStateChanged(AMAPaymentStatus status, String sku) {
		// Mapped at notify time, before posting, with the tables loaded by the latest
		// AMABillingManager.init.
		String mappedSku = AMABillingManager.getInstance().toMappedSku(sku);
		deliver(observer -> observer.onPurchaseStateChanged(status, mappedSku));
	}

	protected void notifyConsumedFinished(AMAConsumptionStatus status, String sku) {
		String mappedSku = AMABillingManager.getInstance().toMappedSku(sku);
		deliver(observer -> observer.onConsumedFinished(status, mappedSku, mChannel));
	}

	protected void notifyRetrievedItemsDetails(AMARetrieveItemsStatus status, ArrayList<AMAItem> items) {
		deliver(observer -> observer.onRetrieveItemsDetails(status, items, mChannel));
	}

	protected void notifyRetrievedItemsOwned(AMARetrieveItemsStatus status, ArrayList<String> skus) {
		// A null list from the store stays null for the observer; an empty one stays empty.
		ArrayList<String> mappedSkus = null;
		if (skus != null) {
			mappedSkus = new ArrayList<String>();
			for (String sku : skus) {
				mappedSkus.add(AMABillingManager.getInstance().toMappedSku(sku));
			}
		}
		// A lambda needs an effectively final variable, and mappedSkus is assigned twice.
		ArrayList<String> result = mappedSkus;
		deliver(observer -> observer.onRetrieveItemsOwned(status, result, mChannel));
	}

	private interface Delivery {
		void to(AMABillingObserver observer);
	}

	private void deliver(final Delivery delivery) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Read when the Runnable runs, not when it is posted, so a dispose in between
				// drops the result.
				AMABillingObserver observer = mObserver;
				if (observer != null) {
					delivery.to(observer);
				} else {
					Log.w(TAG, "No observer (disposed): result dropped");
				}
			}
		});
	}
}
