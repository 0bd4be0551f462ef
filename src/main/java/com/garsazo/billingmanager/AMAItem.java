package com.garsazo.billingmanager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An item as a store describes it. The store's own record (JSON, may be null) is kept with the
 * given fields put over it; the sku is the store's, getMappedSku() gives the game's.
 */
public class AMAItem {
	private final JSONObject mData;
	private final AMAItemType mType;

	public AMAItem(String storeRecord, String sku, AMAItemType type, String price, String name, String description) throws JSONException {
		// The store record must be a JSON object, otherwise this throws JSONException. The given
		// fields replace same-named keys in it.
		mData = (storeRecord == null) ? new JSONObject() : new JSONObject(storeRecord);
		// org.json's put with a null value removes the key, so a null argument hides the record's
		// own value.
		mData.put("sku", sku);
		mData.put("price", price);
		mData.put("name", name);
		mData.put("description", description);
		mType = type;
	}

	public String getMappedSku() {
		// Null when the item has no sku, because toMappedSku returns null unchanged.
		return AMABillingManager.getInstance().toMappedSku(mData.optString("sku", null));
	}

	public String getPrice() {
		return mData.optString("price", null);
	}

	public AMAItemType getType() {
		return mType;
	}
}
