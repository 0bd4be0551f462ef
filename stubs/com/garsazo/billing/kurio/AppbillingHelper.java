/*
 * Stand-in for the Kurio store's billing service helper: the store app and its service can't be
 * had here. Its catalogue is given by its caller (products); results come back on the main
 * looper. A purchase opens the store's purchase screen for a result and is answered when that
 * result comes back: paid only when the caller marked the sku paid (paid), else failed.
 */
package com.garsazo.billing.kurio;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppbillingHelper {
	public static final String ACTION_PURCHASE = "com.garsazo.billing.kurio.PURCHASE";
	/** The store's products, as the caller gives them. */
	public static final List<Product> products = new ArrayList<Product>();
	/** Skus whose next purchase the caller has paid. */
	public static final Set<String> paid = new HashSet<String>();
	/** False: the store's service answers every call with an error. */
	public static boolean reachable = true;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(Error result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(Error result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(Error result, PurchaseResponse info);
	}

	final String appKey;
	final String appSecret;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String purchaseSku;
	private int purchaseRequestCode;
	private OnIabPurchaseFinishedListener purchaseListener;

	public AppbillingHelper(Activity activity, String appKey, String appSecret) {
		this.appKey = appKey;
		this.appSecret = appSecret;
	}

	private static Error status() {
		return reachable ? new Error(0, "OK") : new Error(3, "Billing service unavailable");
	}

	public void startBillingService(final OnIabSetupFinishedListener listener) {
		final Error result = status();
		handler.post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(result);
			}
		});
	}

	public void queryInventoryAsync(List<String> moreSkus, final QueryInventoryFinishedListener listener) {
		final Error result = status();
		final Inventory inventory = reachable ? new Inventory(new ArrayList<Product>(products)) : null;
		handler.post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(result, inventory);
			}
		});
	}

	public void purchaseItem(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		purchaseSku = sku;
		purchaseRequestCode = requestCode;
		purchaseListener = listener;
		activity.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra("sku", sku), requestCode);
	}

	/** Takes the purchase screen's result; false for a result that isn't the pending purchase's. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (purchaseListener == null || requestCode != purchaseRequestCode) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = purchaseListener;
		purchaseListener = null;
		if (resultCode != Activity.RESULT_OK) {
			listener.onIabPurchaseFinished(new Error(-1005, "User cancelled"), null);
		} else if (paid.remove(purchaseSku)) {
			for (Product product : products) {
				if (purchaseSku.equals(product.getSku())) {
					product.purchased = true;
				}
			}
			String date = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date());
			listener.onIabPurchaseFinished(new Error(0, "OK"), new PurchaseResponse(purchaseSku + "-" + date, date));
		} else {
			listener.onIabPurchaseFinished(new Error(6, "Payment failed"), null);
		}
		return true;
	}

	public void dispose() {
		purchaseListener = null;
	}
}
