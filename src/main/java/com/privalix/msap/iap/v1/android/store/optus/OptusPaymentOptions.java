package com.privalix.msap.iap.v1.android.store.optus;

import android.os.Parcelable;

import com.privalix.msap.iap.v1.android.store.EmptyPayload;
import com.privalix.msap.iap.v1.android.store.PaymentOptions;

/**
 * Options of the Optus payment method; they carry none.
 */
class OptusPaymentOptions extends EmptyPayload implements PaymentOptions {
	/**
	 * Static CREATOR required by Parcelable; the Optus options have no fields to read back.
	 */
	public static final Parcelable.Creator<OptusPaymentOptions> CREATOR = creator(OptusPaymentOptions::new, OptusPaymentOptions[]::new);
}
