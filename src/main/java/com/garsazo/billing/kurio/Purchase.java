/*
 * Parses a purchase record from JSON: an order id, an order date and the ordered product. Every
 * key is required; a missing key throws JSONException, and a date that does not fit the pattern
 * throws ParseException.
 */
package com.garsazo.billing.kurio;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
	String orderId;
	Date orderDate;
	Product orderedProduct;
	
	/**
	 * Each Purchase has its own formatter, so instances share no parser state.
	 */
	private SimpleDateFormat orderDateFormat = new SimpleDateFormat( "dd/MM/yyyy HH:mm");
	
	public Purchase(String purchaseData) throws JSONException, ParseException {
		// Must run before parse so the minutes-precision timestamp is read as UTC rather than the
		// device zone.
		orderDateFormat.setTimeZone( TimeZone.getTimeZone( "UTC"));
		JSONObject object = new JSONObject( purchaseData);
		orderId = object.getString( "orderId");
		orderDate = orderDateFormat.parse( object.getString( "orderDate"));
		// The orderedProduct string is parsed as its own JSON object, and the product's type is
		// fixed to "inapp".
		orderedProduct = new Product( "inapp", object.getString( "orderedProduct"));
	}
	
	public String getOrderId() {
		return orderId;
	}
	
	public Date getOrderDate() {
		return orderDate;
	}
	
	public Product getOrderedProduct() {
		return orderedProduct;
	}
	
	public SimpleDateFormat getOrderDateFormat() {
		return orderDateFormat;
	}
}
