/*
 * Stand-in for a purchase result of Samsung's IAP service helper (not to be had here): reads the
 * JSON the payment screen returns ("itemId").
 */
package com.garsazo.billing.samsung;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseVO {
	private final String mItemId;

	public PurchaseVO(String json) {
		try {
			JSONObject o = new JSONObject(json);
			mItemId = o.getString("itemId");
		} catch (JSONException e) {
			throw new IllegalArgumentException("Bad purchase result: " + json, e);
		}
	}

	public String getItemId() {
		return mItemId;
	}
}
