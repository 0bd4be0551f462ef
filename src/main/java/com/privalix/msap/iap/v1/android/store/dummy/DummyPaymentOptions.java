package com.privalix.msap.iap.v1.android.store.dummy;

import android.os.Parcelable;

import com.privalix.msap.iap.v1.android.store.EmptyPayload;
import com.privalix.msap.iap.v1.android.store.PaymentOptions;

/**
 * Options of the dummy payment methods; they carry none.
 */
class DummyPaymentOptions extends EmptyPayload implements PaymentOptions {
	/**
	 * Android needs this static CREATOR to unparcel the options; only the constructor and array
	 * factory are given.
	 */
	public static final Parcelable.Creator<DummyPaymentOptions> CREATOR = creator(DummyPaymentOptions::new, DummyPaymentOptions[]::new);
}
