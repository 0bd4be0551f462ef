package com.garsazo.billing.kurio;

import java.util.List;

/** The products the Kurio billing service offers to the app, each saying whether it is purchased. */
public class Inventory {
	List<Product> products;

	/**
	 * The list is kept as given, not copied, so later changes to it show through getProducts().
	 */
	public Inventory(List<Product> products) {
		this.products = products;
	}

	public List<Product> getProducts() {
		return products;
	}
}
