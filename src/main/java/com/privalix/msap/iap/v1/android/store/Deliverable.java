/*
 * Immutable parcelable record of one deliverable item: id, user id, product, status and four
 * timestamps. writeToParcel and CREATOR must match field for field. The order is the two strings,
 * the product parcelable, the status int and the create time as a millisecond long. Each optional
 * time follows as a presence byte, then its long only when present. Status constants are negative
 * for return states and positive for delivery states.
 */
package com.privalix.msap.iap.v1.android.store;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Deliverable implements Parcelable {

  /**
   * No zero status is defined; return-side states are below zero and delivery-side states above
   * it.
   */
  public static final int      STATUS_PENDING_RETURN  = -1;
  public static final int      STATUS_RETURNED        = -2;
  public static final int      STATUS_PENDING_DELIVERY = 1;
  public static final int      STATUS_DELIVERED       = 2;

  public static final String   ORDER_CREATE_TIME      = "create_time";
  public static final String   ORDER_DELIVER_TIME     = "deliver_time";

  /* The direction constants for ordered searches. */
  public static final String   DIRECTION_ASC          = "asc";
  public static final String   DIRECTION_DSC          = "dsc";

  /**
   * Reads in exactly the order writeToParcel writes. A change to one side must be mirrored in the
   * other, or every later field reads misaligned bytes.
   */
  public static final Parcelable.Creator<Deliverable> CREATOR
      = new Parcelable.Creator<Deliverable>() {

        public Deliverable createFromParcel(Parcel parcel) {
          String id = parcel.readString();
          String userid = parcel.readString();
          // Product's class loader is passed so the nested parcelable can be rebuilt.
          Product product = parcel.readParcelable(
              Product.class.getClassLoader());
          int status = parcel.readInt();
          Date createTime = new Date(parcel.readLong());
          Date deliverTime = null;
          // A byte above zero means a long follows. A 0 byte means the time is null and no long
          // was written. For example, an undelivered item reads byte 0 and goes straight to the
          // recall flag.
          if (parcel.readByte() > 0) {
            deliverTime = new Date(parcel.readLong());
          }
          Date recallTime = null;
          if (parcel.readByte() > 0) {
            recallTime = new Date(parcel.readLong());
          }
          Date returnTime = null;
          if (parcel.readByte() > 0) {
            returnTime = new Date(parcel.readLong());
          }
          return new Deliverable(id, userid, product, status, createTime,
              deliverTime, recallTime, returnTime);
        }

        public Deliverable[] newArray(int size) {
          return new Deliverable[size];
        }
      };

  /**
   * Package-private, so code outside this package gets instances only through CREATOR or other
   * members of the package.
   */
  Deliverable(String id, String userid, Product product, int status,
      Date createTime, Date deliverTime, Date recallTime, Date returnTime) {
    this.id = id;
    this.userid = userid;
    this.product = product;
    this.status = status;
    this.createTime = createTime;
    this.deliverTime = deliverTime;
    this.recallTime = recallTime;
    this.returnTime = returnTime;
  }

  /**
   * Zero means the parcel holds no file descriptors.
   */
  public int describeContents() {
    return 0;
  }

  public Date getCreateTime() {
    return createTime;
  }

  public Date getDeliverTime() {
    return deliverTime;
  }

  public String getId() {
    return id;
  }

  public Product getProduct() {
    return product;
  }

  public Date getRecallTime() {
    return recallTime;
  }

  public Date getReturnTime() {
    return returnTime;
  }

  public int getStatus() {
    return status;
  }

  public String getUserId() {
    return userid;
  }

  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeString(id);
    parcel.writeString(userid);
    parcel.writeParcelable(product, flags);
    parcel.writeInt(status);
    // Written without a null check, so createTime must be non-null or getTime throws
    // NullPointerException. The three later times are optional and guarded by presence bytes.
    parcel.writeLong(createTime.getTime());
    if (deliverTime != null) {
      // The 1 flag tells createFromParcel to read the long that follows. Dropping either write
      // shifts every field after it.
      parcel.writeByte((byte) 1);
      parcel.writeLong(deliverTime.getTime());
    } else {
      parcel.writeByte((byte) 0);
    }
    if (recallTime != null) {
      parcel.writeByte((byte) 1);
      parcel.writeLong(recallTime.getTime());
    } else {
      parcel.writeByte((byte) 0);
    }
    if (returnTime != null) {
      parcel.writeByte((byte) 1);
      parcel.writeLong(returnTime.getTime());
    } else {
      parcel.writeByte((byte) 0);
    }
  }

  private final Date createTime;
  private final Date deliverTime;
  private final String id;
  private final Product product;
  private final Date recallTime;
  private final Date returnTime;
  private final int status;
  private final String userid;
}
