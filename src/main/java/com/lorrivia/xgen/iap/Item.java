/*
 * Holds one store item's five strings, set once in the constructor and only read afterwards;
 * JsonHelper builds these from JSON records and keys item maps by the sku.
 */
package com.lorrivia.xgen.iap;

/** An item of the store, as the purchase dialog shows it. */
public class Item {

	private String sku;
	private String title;
	private String description;
	private String price;
	/**
	 * Null when the record has no iconUrl; TransactionController then leaves the view's icon
	 * unset.
	 */
	private String iconUrl;

	public Item(String sku, String title, String description, String price, String iconUrl) {
		this.sku = sku;
		this.title = title;
		this.description = description;
		this.price = price;
		this.iconUrl = iconUrl;
	}

	public String getSku() {
		return sku;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getPrice() {
		return price;
	}

	public String getIconUrl() {
		return iconUrl;
	}
}
