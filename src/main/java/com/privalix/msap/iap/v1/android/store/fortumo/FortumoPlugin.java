/*
 * Carries a purchase through an SMS payment in three hops. First, handleActionInBackend sends the
 * action's message to its shortcode and marks the outcome dispatched. Next, the send callback
 * reaches handleBroadcast through a PendingIntent aimed at the receiver class, and handleBroadcast
 * restarts the service with the same intent action. Finally, handleCommand turns the result code
 * into a FortumoSmsResult or FailureResult and asks the service to resume the purchase. User,
 * purchase and action travel as intent extras through every hop, so the plugin keeps no
 * per-purchase state. The one payment method offered is fixed at construction from the SIM
 * country.
 */
package com.privalix.msap.iap.v1.android.store.fortumo;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.privalix.msap.iap.v1.android.common.LogicException;
import com.privalix.msap.iap.v1.android.store.Action;
import com.privalix.msap.iap.v1.android.store.ActionOutcome;
import com.privalix.msap.iap.v1.android.store.ActionPlugin;
import com.privalix.msap.iap.v1.android.store.BroadcastPlugin;
import com.privalix.msap.iap.v1.android.store.ClientPlugin;
import com.privalix.msap.iap.v1.android.store.CommandHelperBackend;
import com.privalix.msap.iap.v1.android.store.CommandPlugin;
import com.privalix.msap.iap.v1.android.store.Configuration;
import com.privalix.msap.iap.v1.android.store.FailureResult;
import com.privalix.msap.iap.v1.android.store.PaymentOptions;
import com.privalix.msap.iap.v1.android.store.Purchase;
import com.privalix.msap.iap.v1.android.store.User;

import org.json.JSONException;
import org.json.JSONObject;

class FortumoPlugin implements ClientPlugin, ActionPlugin, BroadcastPlugin,
		CommandPlugin {
	/**
	 * Intent action shared by the SMS send callback broadcast and the service command that relays
	 * it; isBroadcastSupported and isCommandSupported both match on it.
	 */
	private static final String CALLBACK_SMS_RESULT = "com.privalix.msap.iap.v1.android.fortumo.FORTUMO_SMS_RESULT";

	/**
	 * Extra that carries the SMS send result code from handleBroadcast to handleCommand.
	 */
	private static final String EXTRA_RESULT_CODE = "com.privalix.msap.iap.v1.android.fortumo.EXTRA_RESULT_CODE";

	private static final String PAYMENT_OPTIONS_CLASS = "client.payment_options.fortumo";
	private static final String SMS_ACTION_CLASS = "client.action.fortumo.sms";

	private Context context;
	private Class serviceClass;
	private Class receiverClass;

	/**
	 * Payment method id derived from the SIM country, e.g. a SIM country "DE" gives country "de"
	 * and method "payment_method.fortumo.de". It is the only id that getPaymentOptions and
	 * isPaymentMethodSupported accept.
	 */
	private String method;
	private String country;

	public FortumoPlugin(Configuration configuration) {
		Context context = configuration.getContext();
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		// detect SIM card info
		int phoneType = telephonyManager.getPhoneType();
		boolean simAvailable = false;
		// Only GSM and CDMA phones with a ready SIM are treated as having a SIM; anything else falls
		// back to the "zz" country.
		switch (phoneType) {
		case TelephonyManager.PHONE_TYPE_GSM:
		case TelephonyManager.PHONE_TYPE_CDMA:
			simAvailable = true;
			break;

		default:
			simAvailable = false;
			break;
		}

		// A GSM or CDMA phone whose SIM is not ready, e.g. absent or locked, also falls back to
		// "zz".
		if (simAvailable && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
			String simCountryIso = telephonyManager.getSimCountryIso();

			// Lower-casing keeps the method id independent of the letter case the telephony
			// service reports.
			country = simCountryIso.toLowerCase();
			method = "payment_method.fortumo." + country;
		} else {
			country = "zz";
			method = "payment_method.fortumo.zz";
		}

		// The fields are assigned only after country detection, so the Configuration's context
		// must already provide a TelephonyManager.
		this.context = context;
		this.serviceClass = configuration.getServiceClass();
		this.receiverClass = configuration.getBroadcastReceiverClass();
	}

	@Override
	public PaymentOptions getPaymentOptions(String method) {
		// Unlike isPaymentMethodSupported, a mismatched id throws IllegalArgumentException rather
		// than returning false.
		if (!method.equals(this.method)) {
			throw new IllegalArgumentException();
		}

		return new FortumoPaymentOptions();
	}

	@Override
	public void handleActionInBackend(User user, Purchase purchase,
			String reference, Action action, ActionOutcome outcome) {
		// The cast relies on isActionSupported having been checked; any other Action type throws
		// ClassCastException.
		FortumoSmsAction fortumoAction = (FortumoSmsAction) action;

		String shortcode = fortumoAction.getShortcode();
		String message = fortumoAction.getMessage();

		// use sendTextMessage with pending intents to get send callback
		Intent actualIntent = new Intent(CALLBACK_SMS_RESULT);
		// Naming the receiver class makes the broadcast explicit, so the send callback goes to the
		// configured receiver.
		actualIntent.setClass(context, receiverClass);
		// These extras let the later callback rebuild the purchase context without the plugin
		// storing it.
		actualIntent.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_USER", user);
		actualIntent.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_PURCHASE", purchase);
		actualIntent.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_ACTION", action);
		actualIntent.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_REFERENCE", reference);

		SmsManager manager = SmsManager.getDefault();
		// The purchase's id as request code with FLAG_CANCEL_CURRENT means a newer send of the same
		// purchase replaces its pending callback, and FLAG_ONE_SHOT lets it fire only once.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, purchase.getId().hashCode(),
				actualIntent, PendingIntent.FLAG_ONE_SHOT
						| PendingIntent.FLAG_CANCEL_CURRENT);

		// TODO: splitting message if it is too long
		manager.sendTextMessage(shortcode, null, message, pendingIntent, null);
		// Dispatched rather than handled: the result arrives later through handleBroadcast and
		// then handleCommand.
		outcome.setDispatched();
	}

	@Override
	public void handleActionInFrontend(User user, Purchase purchase,
			String reference, Action action) {
		// not supported, actions are handled in backend only
		throw new LogicException();
	}

	@Override
	public void handleBroadcast(Intent input, int resultCode) {
		// Reads back the extras placed on the PendingIntent in handleActionInBackend; resultCode
		// is the SMS send status delivered with the broadcast.
		User user = input.getParcelableExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_USER");
		Purchase purchase = input.getParcelableExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_PURCHASE");
		Action action = input.getParcelableExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_ACTION");
		String reference = input.getStringExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_REFERENCE");

		Intent actualIntent = new Intent(CALLBACK_SMS_RESULT);
		// Reusing the callback action lets isCommandSupported accept the intent once it reaches
		// the service class.
		actualIntent.setClass(context, serviceClass);
		actualIntent.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_REFERENCE", reference);
		actualIntent.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_USER", user);
		actualIntent.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_PURCHASE", purchase);
		actualIntent.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_ACTION", action);
		actualIntent.putExtra(EXTRA_RESULT_CODE, resultCode);

		// forward the send result to the service
		context.startService(actualIntent);
	}

	@Override
	public void handleCommand(Intent input, int clientId,
			CommandHelperBackend helper) {
		User user = input.getParcelableExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_USER");
		Purchase purchase = input.getParcelableExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_PURCHASE");
		Action action = input.getParcelableExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_ACTION");
		// A missing code defaults to RESULT_OK, so only an explicit non-OK code is treated as a
		// failure.
		int resultCode = input.getIntExtra(EXTRA_RESULT_CODE, Activity.RESULT_OK);

		// Switches to the resume-purchase command so the service continues the purchase with the
		// result attached.
		Intent actualIntent = new Intent(
				"com.privalix.msap.iap.v1.android.CommandHelper.COMMAND_RESUME_PURCHASE_WITH_RESULT");
		actualIntent.setClass(context, serviceClass);
		actualIntent.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_USER", user);
		actualIntent.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_PURCHASE", purchase);
		actualIntent.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_ACTION", action);
		// RESULT_OK means the message left the device; any other code, e.g. a radio error, yields
		// a FailureResult with code "UNKNOWN".
		if (resultCode == Activity.RESULT_OK) {
			Parcelable result = new FortumoSmsResult();
			actualIntent.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_RESULT", result);
		} else {
			Parcelable result = new FailureResult("cannot send sms to fortumo",
					"UNKNOWN");
			actualIntent.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_RESULT", result);
		}

		context.startService(actualIntent);
	}

	@Override
	public boolean isActionSupported(Action action) {
		return (action instanceof FortumoSmsAction);
	}

	@Override
	public boolean isBroadcastSupported(Intent intent) {
		return intent.getAction().equals(CALLBACK_SMS_RESULT);
	}

	@Override
	public boolean isCommandSupported(Intent intent) {
		return intent.getAction().equals(CALLBACK_SMS_RESULT);
	}

	@Override
	public boolean isDataSerializable(Object data) {
		// Options and SMS results can be written, while SMS actions are only read.
		return (data instanceof FortumoPaymentOptions)
				|| (data instanceof FortumoSmsResult);
	}

	@Override
	public boolean isDataUnserializable(String key) {
		return PAYMENT_OPTIONS_CLASS.equals(key) || SMS_ACTION_CLASS.equals(key);
	}

	@Override
	public boolean isPaymentMethodSupported(String method) {
		// Only the single SIM-derived id matches, and a null argument returns false.
		return this.method.equals(method);
	}

	@Override
	public JSONObject serialize(Object data) throws JSONException {
		JSONObject json = new JSONObject();

		if (data instanceof FortumoPaymentOptions) {
			json.put("class", PAYMENT_OPTIONS_CLASS);
		} else if (data instanceof FortumoSmsResult) {
			json.put("class", "client.result.fortumo.sms");
		} else {
			throw new LogicException("dummy payment handler cannot serialize the given input"); 
		}

		return json;
	}

	@Override
	public Object unserialize(JSONObject json) throws JSONException {
		String key = json.getString("class");

		Object data;
		if (key.equals(PAYMENT_OPTIONS_CLASS)) {
			data = new FortumoPaymentOptions();
		} else if (key.equals(SMS_ACTION_CLASS)) {
			// An SMS action needs both "shortcode" and "message"; e.g.
			// {"class":"client.action.fortumo.sms","shortcode":"1234"} throws JSONException when
			// message is read.
			String shortcode = json.getString("shortcode");
			String message = json.getString("message");

			data = new FortumoSmsAction(shortcode, message);
		} else {
			throw new LogicException();
		}

		return data;
	}
}
