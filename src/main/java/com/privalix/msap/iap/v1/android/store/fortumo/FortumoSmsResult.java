package com.privalix.msap.iap.v1.android.store.fortumo;

import android.os.Parcelable;

import com.privalix.msap.iap.v1.android.store.EmptyPayload;
import com.privalix.msap.iap.v1.android.store.Result;

/**
 * Result of a payment SMS that was sent.
 */
class FortumoSmsResult extends EmptyPayload implements Result {
	/**
	 * Android unparcels the result through this CREATOR; an SMS result carries no fields.
	 */
	public static final Parcelable.Creator<FortumoSmsResult> CREATOR = creator(FortumoSmsResult::new, FortumoSmsResult[]::new);
}
