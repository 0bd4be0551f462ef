/*
 * Turns the JSON text of store replies into response objects. Each public method parses the whole
 * string first through parse, so a null or malformed reply ends in a JSONException. Required
 * fields (status, items, sku, receipts) are read with get* and throw when absent, while optional
 * ones fall back to defaults.
 */
package com.lorrivia.xgen.iap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** Reads the JSON extras of the store app's responses. */
public class JsonHelper {

	/**
	 * A null reply is turned into a JSONException here, so callers need to handle only one failure
	 * type for a missing or malformed reply.
	 */
	private static JSONObject parse(String json) throws JSONException {
		if (json == null) {
			throw new JSONException("missing response");
		}
		return new JSONObject(json);
	}

	public static UserIdResponse getUserIdResponse(String json) throws JSONException {
		JSONObject o = parse(json);
		// A missing userId gives null. The status text must match an enum constant exactly: an
		// unknown value throws IllegalArgumentException from valueOf, not JSONException.
		return new UserIdResponse(o.optString("requestId"), o.optString("userId", null),
				UserIdResponse.UserIdRequestStatus.valueOf(o.getString("status")));
	}

	public static ItemDataResponse getItemDataResponseFromJSON(String json) throws JSONException {
		JSONArray items = parse(json).getJSONArray("items");
		Map<String, Item> itemData = new HashMap<String, Item>();
		for (int i = 0; i < items.length(); i++) {
			Item item = getItem(items.getJSONObject(i));
			// Items are keyed by sku, so if two records share a sku, the later one replaces the
			// earlier.
			itemData.put(item.getSku(), item);
		}
		return new ItemDataResponse(itemData);
	}

	public static Item getItem(String json) throws JSONException {
		return getItem(parse(json));
	}

	private static Item getItem(JSONObject o) throws JSONException {
		// Only sku is required. A missing iconUrl gives null, and the other fields fall back to
		// optString's default.
		return new Item(o.getString("sku"), o.optString("title"), o.optString("description"),
				o.optString("price"), o.optString("iconUrl", null));
	}

	public static TransactionResponse getTransactionResponse(String json) throws JSONException {
		JSONObject o = parse(json);
		return new TransactionResponse(o.optString("requestId"), o.optString("userId", null),
				o.optString("receipt", null),
				TransactionResponse.TransactionRequestStatus.valueOf(o.getString("status")));
	}

	public static TransactionUpdatesResponse getTransactionUpdatesResponse(String json) throws JSONException {
		JSONObject o = parse(json);
		JSONObject receipts = o.getJSONObject("receipts");
		Map<String, String> receiptBySku = new HashMap<String, String>();
		// Each key of the receipts object is taken as a sku and its value as that sku's receipt.
		for (Iterator<String> skus = receipts.keys(); skus.hasNext();) {
			String sku = skus.next();
			receiptBySku.put(sku, receipts.getString(sku));
		}
		return new TransactionUpdatesResponse(o.optString("userId", null), receiptBySku);
	}
}
