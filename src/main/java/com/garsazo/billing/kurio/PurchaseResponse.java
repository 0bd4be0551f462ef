/*
 * Holds a purchase response parsed from JSON or built directly: order id, order date and an
 * optional list of code/message errors. The order date stays an unparsed string, and formatErrors
 * renders the error list as text.
 */
package com.garsazo.billing.kurio;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseResponse {
	String orderId;
	String orderDate;
	/**
	 * Null unless built from JSON that has an "errors" key. The two-string constructor never sets
	 * it, so formatErrors needs it non-null.
	 */
	ArrayList<Error> errors;
	
	public PurchaseResponse(String purchaseData) throws JSONException {
		JSONObject object = new JSONObject( purchaseData);
		if (object.has("orderId"))
			orderId = object.getString( "orderId");
		if (object.has("orderDate"))
			orderDate = object.getString( "orderDate");
		if( object.has( "errors")) {
			errors = new ArrayList<Error>();
			JSONArray jArray = object.getJSONArray("errors");
			for( int i=0; i<jArray.length(); i++) {
				JSONObject objError = jArray.getJSONObject(i);
				// Each error entry must have both code and message, or JSONException aborts the
				// whole parse.
				Error error = new Error( objError.getInt( "code"), objError.getString( "message"));
				errors.add( error);
			}
		}
	}
	
	public PurchaseResponse( String orderId, String orderDate) {
		this.orderId = orderId;
		this.orderDate = orderDate;
	}
	
	public String getOrderId() {
		return orderId;
	}
	
	public String getOrderDate() {
		return orderDate;
	}
	
	public ArrayList<Error> getErrors() {
		return errors;
	}
	
	/**
	 * Example: errors [{code 6, message "x"}, {code 4, message "y"}] give "6 - x\n4 - y\n". An
	 * empty list gives "".
	 */
	public String formatErrors() {
		StringBuilder sb = new StringBuilder();
		for( Error error : errors) {
			sb.append( String.valueOf(error.getCode())).append( " - ").append( error.getMessage()).append( "\n");
		}
		return sb.toString();
	}
}
