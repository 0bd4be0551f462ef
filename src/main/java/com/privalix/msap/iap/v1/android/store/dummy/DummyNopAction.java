package com.privalix.msap.iap.v1.android.store.dummy;

import android.os.Parcelable;

import com.privalix.msap.iap.v1.android.store.EmptyPayload;
import com.privalix.msap.iap.v1.android.store.Action;

/**
 * The dummy action, which the backend answers with a no-op result.
 */
class DummyNopAction extends EmptyPayload implements Action {
	/**
	 * Android finds this field by name to unparcel the action, so it must stay public static.
	 */
	public static final Parcelable.Creator<DummyNopAction> CREATOR = creator(DummyNopAction::new, DummyNopAction[]::new);
}
