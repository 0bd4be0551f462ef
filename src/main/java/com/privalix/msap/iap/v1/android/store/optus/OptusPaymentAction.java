/*
 * Holds the three server values of an Optus payment: an id, a URL for direct token payment and a
 * URL for the payment web page. OptusPlugin builds it from JSON, and as a Parcelable it travels in
 * the intent to OptusBrowserActivity.
 */
package com.privalix.msap.iap.v1.android.store.optus;

import android.os.Parcel;
import android.os.Parcelable;

import com.privalix.msap.iap.v1.android.store.Action;

/**
 * Class representing the Optus payment action.
 */
class OptusPaymentAction implements Action {

	public static final Parcelable.Creator<OptusPaymentAction> CREATOR = new Parcelable.Creator<OptusPaymentAction>() {
		
		@Override
		public OptusPaymentAction createFromParcel(Parcel in) {

			// Reads in the same order writeToParcel writes: id, direct URL, website URL.
			String id = in.readString();
			String directPaymentUrl = in.readString();
			String websitePaymentUrl = in.readString();
			
			return new OptusPaymentAction(id, directPaymentUrl, websitePaymentUrl);
		}

		@Override
		public OptusPaymentAction[] newArray(int size) {

			return new OptusPaymentAction[size];
		}
	};

	private String id;
	
	private String directPaymentUrl;
	
	private String websitePaymentUrl;

	/**
	 * Constructor.
	 * 
	 * @param id
	 * @param directPaymentUrl
	 * @param websitePaymentUrl
	 */
	public OptusPaymentAction(String id, String directPaymentUrl, String websitePaymentUrl) {

		this.id = id;
		this.directPaymentUrl = directPaymentUrl;
		this.websitePaymentUrl = websitePaymentUrl;
	}

	@Override
	public int describeContents() {

		return 0;
	}
	
	@Override
	public boolean equals(Object rhs) {

		if (rhs instanceof OptusPaymentAction) {

			OptusPaymentAction action = (OptusPaymentAction) rhs;

			// All three fields must match; hashCode uses only the id, which is consistent because
			// equal actions share an id.
			return id.equals(action.id) &&
				   directPaymentUrl.equals(action.directPaymentUrl) &&
			       websitePaymentUrl.equals(action.websitePaymentUrl);
		} else {
			
			return false;			
		}
	}

	public String getDirectPaymentUrl() {
		return directPaymentUrl;
	}
	
	/**
	 * Get ID
	 * 
	 * @return id
	 */
	public String getId() {
		return id;
	}

	public String getWebsitePaymentUrl() {
		return websitePaymentUrl;
	}

	@Override
	public int hashCode() {

		// For example, an id whose hashCode is 3 gives 51.
		return id.hashCode() * 17;
	}

	@Override
	public String toString() {
		
		// Shows only the id, so the URLs do not appear in this text.
		return "OptusPaymentAction(\"" + id +"\")";
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(id);
		dest.writeString(directPaymentUrl);
		dest.writeString(websitePaymentUrl);
	}
}
