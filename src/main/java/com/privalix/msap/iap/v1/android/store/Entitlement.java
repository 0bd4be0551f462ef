package com.privalix.msap.iap.v1.android.store;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * We use 'entitlement' to represent the on-going state of permission of using
 * one particular product according to one purchase transaction.
 */
public class Entitlement implements Parcelable {

    /**
     * These values name the field a collection of entitlements is ordered by, paired with one of
     * the DIRECTION_ constants.
     */
    public static final String ORDER_CREATE_TIME = "create_time";
    public static final String ORDER_START_TIME = "start_time";
    public static final String ORDER_END_TIME = "end_time";
    
    public static final String DIRECTION_ASC = "asc";
    public static final String DIRECTION_DSC = "dsc";
 
    /**
     * Negative statuses are terminal states, and only STATUS_ACTIVE is positive.
     */
    public static final int STATUS_EXPIRED = -1;
    public static final int STATUS_REVOKED = -2; 
    public static final int STATUS_ACTIVE = 1;

    private final String id;
    private final String userid;
    private final Product product;
    private final int status;
    private final Date createTime;
    private final Date startTime;
    private final Date endTime;
    private final Date revokeTime;

    /**
     * Package-private, so entitlements are only built inside this package or read back from a
     * parcel.
     */
    Entitlement(String id, String userid, Product product, int status, Date createTime,
            Date startTime, Date endTime, Date revokeTime) {
        this.id = id;
        this.userid = userid;
        this.product = product;
        this.status = status;
        this.createTime = createTime;
        this.startTime = startTime;
        this.endTime = endTime;
        this.revokeTime = revokeTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * @return Date when the entitlement is created.
     */
    public Date getCreateTime() {
        return createTime;
    }
    
    /**
     * @return Date when the entitlement expires.
     */
    public Date getEndTime() {
        return endTime;
    }
    
    /**
     * @return identifier of the entitlement
     */
    public String getId() {
        return id;
    }
      
    /**
     * @return the product related to the entitlement
     */
    public Product getProduct() {
        return product;
    }
    
    /**
     * @return Date when the entitlement is revoked, null if it was not revoked.
     */
    public Date getRevokeTime() {
        return revokeTime;
    }
    
    /**
     * @return Date when the entitlement starts.
     */
    public Date getStartTime() {
        return startTime;
    }
    
    /**
     * @return status of the entitlement, one of the STATUS_ constants.
     */
    public int getStatus() {
        return status;
    }
    
    /**
     * @return userId that owns the entitlement.
     */
    public String getUserId() {
        return userid;
    }

    /**
     * The write order must match createFromParcel exactly, since a parcel has no field names;
     * createTime, startTime and endTime must not be null here or getTime() throws.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(userid);
        dest.writeParcelable(product, flags);
        dest.writeInt(status);
        dest.writeLong(createTime.getTime());
        dest.writeLong(startTime.getTime());
        dest.writeLong(endTime.getTime());
        
        // A marker byte tells whether a revoke time follows
        if (revokeTime != null) {
            dest.writeByte((byte) 1);
            dest.writeLong(revokeTime.getTime());
        } else {
            dest.writeByte((byte) 0);
        }   
    }
    
    public static final Parcelable.Creator<Entitlement> CREATOR = 
        new  Parcelable.Creator<Entitlement>() {

            @Override
            public Entitlement createFromParcel(Parcel source) {
                String id = source.readString();
                String userid = source.readString();
                Product product = source.readParcelable(Product.class.getClassLoader());
                int status = source.readInt();
                Date createTime = new Date(source.readLong());
                Date startTime = new Date(source.readLong());
                Date endTime = new Date(source.readLong());
                
                Date revokeTime;
                // Any non-zero marker means a revoke time follows; zero leaves revokeTime null, so
                // a missing revoke survives the round trip.
                if (source.readByte() > 0) {
                     revokeTime = new Date(source.readLong()); 
                } else {
                     revokeTime = null;
                }
                
                return new Entitlement(id, userid, product, status, 
                        createTime, startTime, endTime, revokeTime);
            }

            @Override
            public Entitlement[] newArray(int size) {
                return new Entitlement[size];
            }
        };
}
