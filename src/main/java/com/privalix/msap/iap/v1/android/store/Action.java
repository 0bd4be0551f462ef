package com.privalix.msap.iap.v1.android.store;

import android.os.Parcelable;

/**
 * An abstract type representing a platform specific action. By itself, this
 * type carries no data.
 * <p>
 * 
 * @category Data Classes
 */
public interface Action extends Parcelable {

}
