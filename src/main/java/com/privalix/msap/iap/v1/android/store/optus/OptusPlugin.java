/*
 * Implements the Optus payment method as both action plugin and client plugin. In the backend, a
 * stored token is sent to the action's direct payment URL, and an accepted reply completes the
 * action; with no token, a rejected reply or any error, the token is removed and the action is
 * escalated. In the frontend, OptusBrowserActivity is started, and it stores a new token and
 * reports the result to the service. The class tags link JSON data to the options, action and
 * result objects.
 */
package com.privalix.msap.iap.v1.android.store.optus;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.privalix.msap.iap.v1.android.common.LogicException;
import com.privalix.msap.iap.v1.android.common.ServerChannel;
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
import org.json.JSONTokener;

/**
 * Plugin class that implements the Optus payment method.
 */
class OptusPlugin implements ActionPlugin, ClientPlugin {

	/**
	 * Tags in the "class" field: options and results are serialized with them, while options and
	 * actions are read back.
	 */
	private static final String PAYMENT_ACTION_CLASS = "client.action.optus.payment";

	private static final String PAYMENT_METHOD = "payment_method.optus";

	private static final String PAYMENT_OPTIONS_CLASS = "client.payment_options.optus";

	private static final String PAYMENT_RESULT_CLASS = "client.result.optus.payment";

	private static final String TAG = "OptusPlugin";

	private ServerChannel channel;

	private Context context;

	private Class serviceClass;

	public OptusPlugin(Configuration configuration) {

		context = configuration.getContext();
		serviceClass = configuration.getServiceClass();

		channel = new ServerChannel(configuration);
	}

	@Override
	public PaymentOptions getPaymentOptions(String paymentMethod) {

		// Only the Optus method name is accepted; isPaymentMethodSupported tells callers in
		// advance.
		if (!PAYMENT_METHOD.equals(paymentMethod))
			throw new IllegalArgumentException();

		return new OptusPaymentOptions();
	}

	@Override
	public void handleActionInBackend(User user, Purchase purchase, String reference, Action action, ActionOutcome outcome) {

		// The same preferences file that OptusBrowserActivity writes the token into.
		SharedPreferences preferences = context.getSharedPreferences(OptusExtension.PREFERENCE_NAME, Context.MODE_PRIVATE);

		// With a stored token, try to pay directly; otherwise, or on failure, escalate to the frontend
		if (preferences.contains(OptusExtension.PREFERENCE_TOKEN_KEY)) {
			
			try {

				// A cast or parse failure here is caught below, and so it is treated like a
				// rejected token.
				OptusPaymentAction optusAction = (OptusPaymentAction) action;
				
				String url = optusAction.getDirectPaymentUrl();
				JSONObject request = new JSONObject();
				request.put("class", "client.optus.payment.token_update");
				request.put("token", preferences.getString(OptusExtension.PREFERENCE_TOKEN_KEY, ""));
				String input = request.toString();
	
	            // Sends the stored token as a PATCH to the direct payment URL and reads the reply
	            // as a JSON object.
	            String output = channel.patchRestResource(url, input);
	
	            JSONTokener tokener = new JSONTokener(output);
	            JSONObject object = (JSONObject) tokener.nextValue();
	            
	            String clazz = object.getString("class");
	            int status = object.getInt("status");
	            
	            // Only class "client.optus.payment" with status 1 counts as paid; status 0, for
	            // example, removes the token and falls through to escalation.
	            if (clazz.equals("client.optus.payment") && (status == 1)) {
	            	
	                outcome.setHandled(new OptusPaymentResult());
	                
	                // Returning here skips setEscalated, so the frontend is not started for a paid
	                // purchase.
	                return;
	            } else {			
	
					SharedPreferences.Editor editor = preferences.edit();
	
					editor.remove(OptusExtension.PREFERENCE_TOKEN_KEY);
					editor.commit();
	            }
			} catch(Exception e) {
				
				// Any exception, whether from the network, the JSON or a cast, clears the token,
				// so the next purchase goes straight to the web page instead of trying the same
				// token again.
				SharedPreferences.Editor editor = preferences.edit();

				editor.remove(OptusExtension.PREFERENCE_TOKEN_KEY);
				editor.commit();
			}
		}
		
		// Reached with no stored token, or after the token was removed above.
		outcome.setEscalated();
	}

	@Override
	public void handleActionInFrontend(User user, Purchase purchase, String reference, Action action) {

		Intent intent = new Intent();

		intent.setClass(context, OptusBrowserActivity.class);
		intent.putExtra(OptusBrowserActivity.EXTRA_USER, user);
		intent.putExtra(OptusBrowserActivity.EXTRA_PURCHASE, purchase);
		intent.putExtra(OptusBrowserActivity.EXTRA_REFERENCE, reference);
		intent.putExtra(OptusBrowserActivity.EXTRA_ACTION, action);
		// The browser activity sends its result command to this component, which ties the frontend
		// flow back to the configured service.
		intent.putExtra(OptusBrowserActivity.EXTRA_SERVICE, new ComponentName(context, serviceClass));

		context.startActivity(intent);
	}

	@Override
	public boolean isActionSupported(Action action) {

		return action instanceof OptusPaymentAction;
	}

	@Override
	public boolean isDataSerializable(Object input) {

		// Serialization covers options and results, while isDataUnserializable covers options and
		// actions, so a result is written but never read back here.
		return (input instanceof OptusPaymentOptions) || (input instanceof OptusPaymentResult);
	}

	@Override
	public boolean isDataUnserializable(String clazz) {

		return PAYMENT_OPTIONS_CLASS.equals(clazz) || PAYMENT_ACTION_CLASS.equals(clazz);
	}

	@Override
	public boolean isPaymentMethodSupported(String paymentMethod) {

		return PAYMENT_METHOD.equals(paymentMethod);
	}

	@Override
	public JSONObject serialize(Object input) throws JSONException {

		JSONObject output = new JSONObject();
        
        if (input instanceof OptusPaymentOptions) {

            // The options carry no data, so the JSON holds only the class tag.
            output.put("class", PAYMENT_OPTIONS_CLASS);
        } else if (input instanceof OptusPaymentResult) {

            output.put("class", PAYMENT_RESULT_CLASS);
        } else {

            throw new LogicException("optus plugin cannot serialize the given input");
        }

        return output;
	}

	@Override
	public Object unserialize(JSONObject json) throws JSONException {

		String clazz = json.getString("class");

		if (clazz.equals(PAYMENT_OPTIONS_CLASS)) {

			return new OptusPaymentOptions();
		} else if (clazz.equals(PAYMENT_ACTION_CLASS)) {

			// getString throws JSONException if any of the three keys is missing, and then no
			// action is built.
			String id = json.getString("id");
			String directPaymentUrl = json.getString("direct_payment_url");
			String websitePaymentUrl = json.getString("website_payment_url");

			return new OptusPaymentAction(id, directPaymentUrl, websitePaymentUrl);
		} else {

			// Any class tag besides the options and action tags is rejected.
			throw new LogicException();
		}
	}
}
