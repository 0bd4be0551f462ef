/*
 * Stub payment backend that offers two fixed payment methods and a no-op action. Data moves as
 * JSON tagged by a "class" key, and any supported action is marked handled at once with a
 * DummyNopResult. Serialization is one-sided per type: serialize writes options and results, while
 * unserialize reads options and actions. isDataSerializable and isDataUnserializable mirror
 * exactly what those two methods accept.
 */
package com.privalix.msap.iap.v1.android.store.dummy;

import android.content.Context;

import com.privalix.msap.iap.v1.android.common.LogicException;
import com.privalix.msap.iap.v1.android.store.Action;
import com.privalix.msap.iap.v1.android.store.ActionOutcome;
import com.privalix.msap.iap.v1.android.store.ActionPlugin;
import com.privalix.msap.iap.v1.android.store.ClientPlugin;
import com.privalix.msap.iap.v1.android.store.Configuration;
import com.privalix.msap.iap.v1.android.store.PaymentOptions;
import com.privalix.msap.iap.v1.android.store.Purchase;
import com.privalix.msap.iap.v1.android.store.User;

import org.json.JSONException;
import org.json.JSONObject;

class DummyPlugin implements ClientPlugin, ActionPlugin {
	/**
	 * Tags written to and read from the JSON "class" key. The options tag round-trips through
	 * serialize and unserialize, while the nop action tag is only ever read.
	 */
	private static final String PAYMENT_OPTIONS_CLASS = "client.payment_options.dummy";
	private static final String NOP_ACTION_CLASS = "client.action.dummy.nop";

	/**
	 * Both method ids produce identical DummyPaymentOptions; only the id string differs.
	 */
	private static final String SERVER_PAYMENT_METHOD = "payment_method.dummy.server";
	private static final String CLIENT_PAYMENT_METHOD = "payment_method.dummy.client";

	private Context context;
	private Class serviceClass;
	private Class receiverClass;

	public DummyPlugin(Configuration configuration) {
		context = configuration.getContext();
		serviceClass = configuration.getServiceClass();
		receiverClass = configuration.getBroadcastReceiverClass();
	}

	@Override
	public PaymentOptions getPaymentOptions(String method) {
		PaymentOptions options;
		// Calling equals on the argument means a null method throws NullPointerException here,
		// whereas isPaymentMethodSupported returns false for null.
		if (method.equals(SERVER_PAYMENT_METHOD)) {
			options = new DummyPaymentOptions();
		} else if (method.equals(CLIENT_PAYMENT_METHOD)) {
			options = new DummyPaymentOptions();
		} else {
			// Any other id, e.g. "payment_method.dummy.other", ends here, so callers should check
			// isPaymentMethodSupported first.
			throw new LogicException();
		}

		return options;
	}

	@Override
	public void handleActionInBackend(User user, Purchase purchase,
			String reference, Action action, ActionOutcome outcome) {
		// DummyPlugin always handles the action in backend
		outcome.setHandled(new DummyNopResult());
	}

	@Override
	public void handleActionInFrontend(User user, Purchase purchase,
			String reference, Action action) {
		// not supported, actions are handled in backend only
		throw new LogicException();
	}

	@Override
	public boolean isActionSupported(Action action) {
		return action instanceof DummyNopAction;
	}

	@Override
	public boolean isDataSerializable(Object data) {
		// A true result here means serialize will not throw for this object.
		return (data instanceof DummyPaymentOptions) || (data instanceof DummyNopResult);
	}

	@Override
	public boolean isDataUnserializable(String key) {
		// A true result here means unserialize will recognise a JSON object carrying this tag.
		return PAYMENT_OPTIONS_CLASS.equals(key) || NOP_ACTION_CLASS.equals(key);
	}

	@Override
	public boolean isPaymentMethodSupported(String method) {
		return SERVER_PAYMENT_METHOD.equals(method) || CLIENT_PAYMENT_METHOD.equals(method);
	}

	@Override
	public JSONObject serialize(Object data) throws JSONException {
		JSONObject json = new JSONObject();

		if (data instanceof DummyPaymentOptions) {
			json.put("class", PAYMENT_OPTIONS_CLASS);
		} else if (data instanceof DummyNopResult) {
			json.put("class", "client.result.dummy.nop");
		} else {
			throw new LogicException("dummy payment handler cannot serialize the given input"); 
		}

		return json;
	}

	@Override
	public Object unserialize(JSONObject json) throws JSONException {
		// getString throws JSONException when "class" is absent, before any tag is compared.
		String key = json.getString("class");

		Object data;
		if (key.equals(PAYMENT_OPTIONS_CLASS)) {
			data = new DummyPaymentOptions();
		} else if (key.equals(NOP_ACTION_CLASS)) {
			data = new DummyNopAction();
		} else {
			// An unknown tag raises LogicException, so calls should be gated by
			// isDataUnserializable.
			throw new LogicException();
		}

		return data;
	}
}
