/*
 * Empty marker interface; implementations must be Parcelable so Purchase can parcel them.
 */
package com.privalix.msap.iap.v1.android.store;

import android.os.Parcelable;

public interface PaymentOptions extends Parcelable {

}
