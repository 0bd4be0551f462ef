package com.privalix.msap.iap.v1.android.store.fortumo;

import android.os.Parcelable;

import com.privalix.msap.iap.v1.android.store.EmptyPayload;
import com.privalix.msap.iap.v1.android.store.PaymentOptions;

/**
 * Options of the Fortumo SMS payment method; they carry none.
 */
class FortumoPaymentOptions extends EmptyPayload implements PaymentOptions {
	/**
	 * Parcelable classes must expose a static CREATOR; with no fields, the plain constructor is
	 * all it needs to rebuild them.
	 */
	public static final Parcelable.Creator<FortumoPaymentOptions> CREATOR = creator(FortumoPaymentOptions::new, FortumoPaymentOptions[]::new);
}
