/*
 * Contract for payment-method extensions. Client asks plugins in order, and the first one
 * accepting a payment method, object or class value supplies options or performs the conversion.
 */
package com.privalix.msap.iap.v1.android.store;

import org.json.JSONException;
import org.json.JSONObject;

public interface ClientPlugin {
	
	public PaymentOptions getPaymentOptions(String payment_method);
	
	public boolean		  isDataSerializable(Object object);
	
	public boolean 		  isDataUnserializable(String class_value);
	
	public boolean		  isPaymentMethodSupported(String payment_method);
	
	public JSONObject 	  serialize(Object object) throws JSONException;
	
	public Object		  unserialize(JSONObject object) throws JSONException;
}
