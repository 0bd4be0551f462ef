package com.privalix.msap.iap.v1.android.store;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.function.IntFunction;
import java.util.function.Supplier;

/**
 * Base of the payment options, actions and results that carry no data beyond their type: nothing
 * is written to the parcel, and each type's CREATOR makes a fresh instance.
 */
public abstract class EmptyPayload implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Subclasses pass their constructors, e.g. creator(X::new, X[]::new). Reading consumes no
     * parcel bytes, matching the empty write.
     */
    protected static <T> Parcelable.Creator<T> creator(final Supplier<T> factory, final IntFunction<T[]> arrays) {
        return new Parcelable.Creator<T>() {
            @Override
            public T createFromParcel(Parcel source) {
                return factory.get();
            }

            @Override
            public T[] newArray(int size) {
                return arrays.apply(size);
            }
        };
    }
}
