/*
 * Empty parcelable result of the no-op action; its CREATOR rebuilds instances through the creator
 * helper inherited from EmptyPayload.
 */
package com.privalix.msap.iap.v1.android.store.dummy;

import android.os.Parcelable;

import com.privalix.msap.iap.v1.android.store.EmptyPayload;
import com.privalix.msap.iap.v1.android.store.Result;

/**
 * Result of the dummy no-op action.
 */
class DummyNopResult extends EmptyPayload implements Result {
	public static final Parcelable.Creator<DummyNopResult> CREATOR = creator(DummyNopResult::new, DummyNopResult[]::new);
}
