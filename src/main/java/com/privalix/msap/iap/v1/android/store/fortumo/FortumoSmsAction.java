/*
 * Parcelable action naming the SMS shortcode and the message body to send, passed between
 * components as an intent extra. writeToParcel and CREATOR must keep the same field order,
 * shortcode then message, or the two values swap when read back.
 */
package com.privalix.msap.iap.v1.android.store.fortumo;

import android.os.Parcel;
import android.os.Parcelable;

import com.privalix.msap.iap.v1.android.store.Action;

class FortumoSmsAction implements Action {
	public static final Parcelable.Creator<FortumoSmsAction> CREATOR = new Parcelable.Creator<FortumoSmsAction>() {
		@Override
		public FortumoSmsAction createFromParcel(Parcel input) {
			String shortcode = input.readString();
			String message = input.readString();

			return new FortumoSmsAction(shortcode, message);
		}

		@Override
		public FortumoSmsAction[] newArray(int size) {
			return new FortumoSmsAction[size];
		}
	};

	private String shortcode;
	private String message;

	public FortumoSmsAction(String shortcode, String message) {
		this.shortcode = shortcode;
		this.message = message;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object object) {
		boolean equals = false;

		if (object instanceof FortumoSmsAction) {
			FortumoSmsAction action = (FortumoSmsAction) object;
			if (shortcode.equals(action.shortcode)
					&& message.equals(action.message)) {
				equals = true;
			}
		}

		return equals;
	}

	public String getMessage() {
		return message;
	}

	public String getShortcode() {
		return shortcode;
	}

	@Override
	public int hashCode() {
		// Combines both fields, so actions that are equal under equals always get equal codes.
		return shortcode.hashCode() * 17 + message.hashCode();
	}

	@Override
	public void writeToParcel(Parcel output, int flags) {
		output.writeString(shortcode);
		output.writeString(message);
	}
}
