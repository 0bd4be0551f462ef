package com.privalix.msap.iap.v1.android.store;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class represents prices to be shown to customer when he/she tries to buy 
 * a product: an amount and the currency it is given in.
 */
public class Price implements Parcelable {

    private String currency;
    private double amount;
    
    /**
     * With this constructor the currency always defaults to "USD".
     */
    Price(double amount) {
        this.currency = "USD";
        this.amount = amount;
    }
    
    public Price(String currency, double amount) {
        this.currency = currency;
        this.amount = amount;
    }

    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * @return price amount
     */
    public double getAmount() {
        return amount;
    }
    
    /**
     * @return currency in which the price is shown
     */
    public String getCurrency() {
        return currency;
    }
   
    /**
     * Currency is written before amount, and createFromParcel reads them back in that same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(currency);
        dest.writeDouble(amount);
    }
    
    public static final Parcelable.Creator<Price> CREATOR = 
        new  Parcelable.Creator<Price>() {
            @Override
            public Price createFromParcel(Parcel source) {
                String currency = source.readString();
                double amount = source.readDouble();
                return new Price(currency, amount);
            }

            @Override
            public Price[] newArray(int size) {
                return new Price[size];
            }
        };
}
