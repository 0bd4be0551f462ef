package com.lorrivia.xgen.iap;

import java.util.Map;

/** The store's data of the asked items that it knows, by sku. */
public class ItemDataResponse {

	private Map<String, Item> itemData;

	/**
	 * Skus the store does not know are absent from the map; a repeated sku keeps its last item.
	 */
	public ItemDataResponse(Map<String, Item> itemData) {
		this.itemData = itemData;
	}

	public Map<String, Item> getItemData() {
		return itemData;
	}
}
