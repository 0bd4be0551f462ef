package com.privalix.msap.iap.v1.android.store.optus;

import android.os.Parcelable;

import com.privalix.msap.iap.v1.android.store.EmptyPayload;
import com.privalix.msap.iap.v1.android.store.Result;

/**
 * Result of an Optus payment that the website or the direct payment URL reported done.
 */
class OptusPaymentResult extends EmptyPayload implements Result {
	/**
	 * Android rebuilds the result through this CREATOR; the completed payment carries no fields.
	 */
	public static final Parcelable.Creator<OptusPaymentResult> CREATOR = creator(OptusPaymentResult::new, OptusPaymentResult[]::new);
}
