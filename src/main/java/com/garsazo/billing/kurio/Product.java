/*
 * Holds one catalogue item parsed from a JSON object string, exposed through getters. Keys missing
 * from the JSON leave fields at their defaults: null strings, 0.0 for price and false for
 * purchased.
 */
package com.garsazo.billing.kurio;

import org.json.JSONException;
import org.json.JSONObject;

public class Product {
	String sku;
	String type;
	String reference;
	double price;
	String currencySymbol;
	String name;
	String description;
	String priceFormatted;
	boolean purchased;

	public Product() {
	}

	public Product(String rawData) throws JSONException {
		decodeJson(rawData);
	}

	/**
	 * Only this constructor sets type; decodeJson never reads type, currencySymbol or reference.
	 */
	public Product(String type, String rawData) throws JSONException {
		this.type = type;
		decodeJson(rawData);
	}

	private void decodeJson(String rawData) throws JSONException {
		JSONObject obj = new JSONObject(rawData);
		// Each key is optional. A present key with the wrong JSON type still throws JSONException
		// from the getter.
		if (obj.has("sku"))
			sku = obj.getString("sku");
		if (obj.has("priceFormatted"))
			priceFormatted = obj.getString("priceFormatted");
		if (obj.has("price"))
			price = obj.getDouble("price");

		if (obj.has("name"))
			name = obj.getString("name");
		if (obj.has("description"))
			description = obj.getString("description");
		if (obj.has("purchased"))
			purchased = obj.getBoolean("purchased");
	}

	public String getSku() {
		return sku;
	}

	public String getType() {
		return type;
	}

	public double getPrice() {
		return price;
	}

	public String getCurrencySymbol() {
		return currencySymbol;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public boolean isPurchased() {
		return purchased;
	}
	
	public String getPriceFormatted() {
		return priceFormatted;
	}
	public void setSku(String sku) {
this.sku = sku;		
	}

}
