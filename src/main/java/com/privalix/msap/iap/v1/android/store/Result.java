package com.privalix.msap.iap.v1.android.store;

import android.os.Parcelable;

/**
 * Contract for results of this library, which can be written to and read
 * from a Parcel.
 */
public interface Result extends Parcelable {
}
