/*
 * Holds a failure message and code as a Result and copies both through an Android Parcel, message
 * first and code second.
 */
package com.privalix.msap.iap.v1.android.store;

import android.os.Parcel;
import android.os.Parcelable;

public class FailureResult implements Result {
    
    private String message;
    
    private String code;
    
    public FailureResult(String message, String code) {
        this.message = message;
        this.code = code;
    }

    @Override
    public int describeContents() {
        return 0;
    }
    
    public String getCode() {
        return code;
    }
    
    public String getMessage() {
        return message;
    }
    
    @Override
    public String toString() {
        // Each value is wrapped in quotes, and a null prints as the word null, so a null message
        // with code E1 gives FailureResult("null", "E1").
        return "FailureResult(\"" + message + "\", \"" + code + "\")";
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // createFromParcel reads the message and then the code, so these two writes must keep this
        // order.
        dest.writeString(message);
        dest.writeString(code);
    }

    public static final Parcelable.Creator<FailureResult> CREATOR = 
            new Parcelable.Creator<FailureResult>() {
        @Override
        public FailureResult createFromParcel(Parcel source) {
            String message = source.readString();
            String code = source.readString();
            return new FailureResult(message, code);
        }

        @Override
        public FailureResult[] newArray(int size) {
            return new FailureResult[size];
        }
    };
}
