/*
 * Stand-in for an item of Samsung's IAP service helper (not to be had here): reads the item's JSON
 * as the helper hands it over ("itemId", "itemName", "itemPriceString", "itemDesc", "type").
 */
package com.garsazo.billing.samsung;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemVO {
	private final JSONObject m_oJson;

	public ItemVO(String json) throws JSONException {
		m_oJson = new JSONObject(json);
	}

	public String getItemId() throws JSONException {
		return m_oJson.getString("itemId");
	}

	public String getItemName() throws JSONException {
		return m_oJson.getString("itemName");
	}

	public String getItemPriceString() throws JSONException {
		return m_oJson.getString("itemPriceString");
	}

	public String getItemDesc() throws JSONException {
		return m_oJson.getString("itemDesc");
	}

	/** "00" consumable, "01" entitled, "02" subscription. */
	public String getType() throws JSONException {
		return m_oJson.getString("type");
	}
}
