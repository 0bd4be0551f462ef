/*
 * Stand-in for a product of SFR's carrier-billing SDK (not to be had here): its id, the price as
 * shown and the amount charged.
 */
package fr.jalrevan.pxinapp;

public class PXInappProduct {
	public final int id;
	public final String priceString;
	public final int amount;

	public PXInappProduct(int id, String priceString, int amount) {
		this.id = id;
		this.priceString = priceString;
		this.amount = amount;
	}
}
