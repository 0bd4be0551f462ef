/*
 * Stand-in for an owned item of Samsung's IAP service helper (not to be had here): reads the JSON
 * the helper hands over ("itemId", "type").
 */
package com.garsazo.billing.samsung;

import org.json.JSONException;
import org.json.JSONObject;

public class InBoxVO {
	private final String mItemId;
	private final String mType;

	public InBoxVO(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		mItemId = o.getString("itemId");
		mType = o.getString("type");
	}

	public String getItemId() {
		return mItemId;
	}

	public String getType() {
		return mType;
	}
}
