package com.privalix.msap.iap.v1.android.store;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The store user a purchase belongs to; its id is placed after the collection name in user paths.
 */
public class User implements Parcelable {

    private final String userId;

    public User(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in the order createFromParcel reads. writeString and readString carry null, so
        // a null id survives the round trip.
        dest.writeString(userId);
    }

    public static final Parcelable.Creator<User> CREATOR =
        new Parcelable.Creator<User>() {
            @Override
            public User createFromParcel(Parcel source) {
                return new User(source.readString());
            }

            @Override
            public User[] newArray(int size) {
                return new User[size];
            }
        };
}
