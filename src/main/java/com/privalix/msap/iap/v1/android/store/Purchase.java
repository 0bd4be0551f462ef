/*
 * Holds one purchase of a product: who bought it, which payment method, options and price were
 * used, its status code, and the linked action, deliverable and entitlement. All fields are final
 * and are set once, either by the package-private constructor or by CREATOR. writeToParcel and
 * createFromParcel move the same ten fields in the same order. Nested objects go through
 * writeParcelable, so each one serialises itself.
 */
package com.privalix.msap.iap.v1.android.store;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Purchase represents the customer intent to purchase one product, it carries
 * intent-related information like the price/method/option for it, with 
 * additional information from purchase handling like status.
 */
public class Purchase implements Parcelable {
    
    /**
     * Zero and positive codes come first, and the negative codes follow below. Because status is a
     * bare int, any new code needs a value that is not already taken.
     */
    public static final int STATUS_NEW                    = 0;
    public static final int STATUS_CLIENT_ACTION_PENDING  = 1;
    public static final int STATUS_SERVER_PROCESS_RUNNING = 2;
    public static final int STATUS_SUCCESS                = 3;
    
    public static final int STATUS_REJECTED  =  -1; 
    public static final int STATUS_FAILED    =  -2; 
    public static final int STATUS_CANCELLED =  -3; 
    public static final int STATUS_REFUNDED  =  -4; 
    public static final int STATUS_REVERTED  =  -5; 
 
    /* 
     * Order directive attributes for purchase collection. 
     */
    public final static String ORDER_CREATE_TIME = "create_time";
    public final static String ORDER_SUCCESS_TIME = "success_time";
    
    public final static String DIRECTION_ASC = "asc";
    public final static String DIRECTION_DSC = "dsc";

    private final String id;
    private final String userid;
    private final Product product;
    private final String paymentMethod;
    private final PaymentOptions paymentOptions;
    private final Price paymentPrice;
    private final int status;
    private final Action action;
    private final Deliverable deliverable;
    private final Entitlement entitlement;

    Purchase(String id, String userid, Product product, String paymentMethod,
             PaymentOptions paymentOptions, Price paymentPrice, int status,
             Action action, Deliverable deliverable, Entitlement entitlement) {
        this.id = id;
        this.userid = userid;
        this.product = product;
        this.paymentMethod = paymentMethod;
        this.paymentOptions = paymentOptions;
        this.paymentPrice = paymentPrice;
        this.status = status;
        this.action = action;
        this.deliverable = deliverable;
        this.entitlement = entitlement;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    public Action getAction() {
        return action;
    }
    
    public Deliverable getDeliverable() {
        return deliverable;
    }
    
    public Entitlement getEntitlement() {
        return entitlement;
    }
    
    public String getId() {
        return id;
    } 
    
    public String getPaymentMethod() {
        return paymentMethod;
    }
    
    public PaymentOptions getPaymentOptions() {
        return paymentOptions;
    }

    public Price getPaymentPrice() {
        return paymentPrice;
    }
    
    public Product getProduct() {
        return product;
    }

    public int getStatus() {
        return status;
    }
    
    public String getUserId() {
        return userid;
    }
        
    /**
     * The order of these writes is the wire format, and createFromParcel reads in exactly this
     * sequence, so adding or moving a field means changing both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        
        dest.writeString(id);
        dest.writeString(userid);
        dest.writeParcelable(product, flags);
        dest.writeString(paymentMethod);
        // writeParcelable records the implementing class name before its data, which lets the
        // reader rebuild the right PaymentOptions subtype; a null is written as a null marker and
        // read back as null.
        dest.writeParcelable(paymentOptions, flags);
        dest.writeParcelable(paymentPrice, flags);
        dest.writeInt(status);
        dest.writeParcelable(action, flags);
        dest.writeParcelable(deliverable, flags);
        // Entitlement writes its create, start and end times through getTime, so an attached
        // entitlement must have all three dates set or this call throws.
        dest.writeParcelable(entitlement, flags);

    }
    
    public static final Parcelable.Creator<Purchase> CREATOR = 
            new  Parcelable.Creator<Purchase>() {

                @Override
                public Purchase createFromParcel(Parcel source) {
                    String id = source.readString();
                    String userid = source.readString();
                    // Each nested read passes that type's class loader so Android can load the
                    // stored class and find its CREATOR.
                    Product product = source.readParcelable(Product.class.getClassLoader());
                    String paymentMethod = source.readString();
                    // Only the interface's loader is given here, so the concrete options class
                    // must be reachable from that loader.
                    PaymentOptions paymentOptions = source.readParcelable(PaymentOptions.class.getClassLoader());
                    Price paymentPrice = source.readParcelable(Price.class.getClassLoader());
                    // This int sits between the price and the action, matching the writeInt
                    // position in writeToParcel.
                    int status = source.readInt();
                    Action action = source.readParcelable(Action.class.getClassLoader());
                    Deliverable deliverable = source.readParcelable(Deliverable.class.getClassLoader());
                    Entitlement entitlement = source.readParcelable(Entitlement.class.getClassLoader());
                    
                    return new Purchase(id, userid, product, paymentMethod, paymentOptions, 
                                           paymentPrice, status, action, deliverable, entitlement);
                }

                @Override
                public Purchase[] newArray(int size) {
                    return new Purchase[size];
                }
    };
}
