/*
 * Shows the Optus payment web page and turns the page's notifications into a result command for
 * the purchase service. OptusPlugin starts this activity with the user, purchase, reference,
 * payment action and service component as extras, and the page URL comes from the action. A
 * "success" or "failure" notification starts the service command with a result and finishes the
 * activity. A "token:" notification stores the token that OptusPlugin later reads for direct
 * payment. A close with nothing reported yet sends a "failed" result. The reported flag is kept
 * across recreation so each browser session sends at most one of these results.
 */
package com.privalix.msap.iap.v1.android.store.optus;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.privalix.msap.iap.v1.android.store.FailureResult;
import com.privalix.msap.iap.v1.android.store.Purchase;
import com.privalix.msap.iap.v1.android.store.User;
import com.privalix.msap.iap.v1.android.util.browser.BrowserActivity;

/**
 * Browser activity that controls the Optus payment flow.
 */
public class OptusBrowserActivity extends BrowserActivity {

	/**
	 * Intent extra keys shared with OptusPlugin.handleActionInFrontend, which fills all five
	 * before starting this activity.
	 */
	static final String EXTRA_ACTION = "action";

	static final String EXTRA_PURCHASE = "purchase";

	static final String EXTRA_REFERENCE = "reference";

	static final String EXTRA_SERVICE = "service";

	static final String EXTRA_USER = "user";

	/**
	 * Set once a success or failure result has been sent, so that handleClose does not send a
	 * second, "failed" result for the same purchase.
	 */
	private boolean reported = false;

	/**
	 * Handles the 'end' notification (typically the user has closed this
	 * instance of the browser).
	 */
	private void handleEndNotification() {

		// The user, purchase and reference are passed through unchanged, so the service can match
		// the result to the purchase it resumes.
		Intent intent = this.getIntent();

		ComponentName service = intent
				.getParcelableExtra(OptusBrowserActivity.EXTRA_SERVICE);
		User user = intent.getParcelableExtra(OptusBrowserActivity.EXTRA_USER);
		Purchase purchase = intent
				.getParcelableExtra(OptusBrowserActivity.EXTRA_PURCHASE);
		String reference = intent
				.getStringExtra(OptusBrowserActivity.EXTRA_REFERENCE);

		// Start a command that sends the 'failed' result to the service
		Intent command = new Intent(
				"com.privalix.msap.iap.v1.android.CommandHelper.COMMAND_RESUME_PURCHASE_WITH_RESULT");

		// The explicit component is the service built by OptusPlugin from the configured service
		// class, so the command goes only to that service.
		command.setComponent(service);
		command.putExtra(
				"com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_USER",
				user);
		command.putExtra(
				"com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_PURCHASE",
				purchase);
		command.putExtra(
				"com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_REFERENCE",
				reference);
		command.putExtra(
				"com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_RESULT",
				new FailureResult("failed", "xxx"));

		// This handler does not call finish, since it runs from handleClose.
		this.startService(command);
	}

	private void handleFailureNotification() {

		Intent intent = this.getIntent();

		ComponentName service = intent
				.getParcelableExtra(OptusBrowserActivity.EXTRA_SERVICE);
		User user = intent.getParcelableExtra(OptusBrowserActivity.EXTRA_USER);
		Purchase purchase = intent
				.getParcelableExtra(OptusBrowserActivity.EXTRA_PURCHASE);
		String reference = intent
				.getStringExtra(OptusBrowserActivity.EXTRA_REFERENCE);

		// Start a command that sends the 'unfinished' result to the service
		Intent command = new Intent(
				"com.privalix.msap.iap.v1.android.CommandHelper.COMMAND_RESUME_PURCHASE_WITH_RESULT");

		command.setComponent(service);
		command.putExtra(
				"com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_USER",
				user);
		command.putExtra(
				"com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_PURCHASE",
				purchase);
		command.putExtra(
				"com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_REFERENCE",
				reference);
		command.putExtra(
				"com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_RESULT",
				new FailureResult("unfinished", "xxx"));

		this.startService(command);

		// The activity closes after the result is sent; handleNotification then marks it as
		// reported.
		this.finish();
	}

	private void handleSuccessNotification() {

		Intent intent = this.getIntent();

		ComponentName service = intent
				.getParcelableExtra(OptusBrowserActivity.EXTRA_SERVICE);
		User user = intent.getParcelableExtra(OptusBrowserActivity.EXTRA_USER);
		Purchase purchase = intent
				.getParcelableExtra(OptusBrowserActivity.EXTRA_PURCHASE);
		String reference = intent
				.getStringExtra(OptusBrowserActivity.EXTRA_REFERENCE);

		// Start a command that sends the 'success' result to the service
		Intent command = new Intent(
				"com.privalix.msap.iap.v1.android.CommandHelper.COMMAND_RESUME_PURCHASE_WITH_RESULT");

		command.setComponent(service);
		command.putExtra(
				"com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_USER",
				user);
		command.putExtra(
				"com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_PURCHASE",
				purchase);
		command.putExtra(
				"com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_REFERENCE",
				reference);
		command.putExtra(
				"com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_RESULT",
				new OptusPaymentResult());

		this.startService(command);

		this.finish();
	}

	private void handleTokenNotification(String token) {

		// Save the token received from the web
		SharedPreferences preferences = this.getSharedPreferences(
				OptusExtension.PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		editor.putString(OptusExtension.PREFERENCE_TOKEN_KEY, token);
		// commit writes synchronously, so the token is stored before this handler returns and any
		// later OptusPlugin.handleActionInBackend call can see it.
		editor.commit();
	}

	@Override
	protected String getInitialUrl() {

		Intent intent = this.getIntent();

		OptusPaymentAction action = intent
				.getParcelableExtra(OptusBrowserActivity.EXTRA_ACTION);

		// The action extra is required here, because the browser loads no page without its URL.
		return action.getWebsitePaymentUrl();
	}

	@Override
	protected void handleClose() {

		// Only an unreported close sends the end result; after a success or failure notification
		// this does nothing.
		if (!reported) {

			this.handleEndNotification();
		}
	}

	@Override
	protected void handleNotification(String tag) {

		if (tag.equals("success")) {

			this.handleSuccessNotification();

			reported = true;
		} else if (tag.equals("failure")) {

			this.handleFailureNotification();

			reported = true;
		} else if (tag.startsWith("token:")) {

			// The six characters of "token:" are dropped, so the tag "token:abc" stores "abc";
			// tags that match none of the three forms are ignored.
			this.handleTokenNotification(tag.substring(6));
		}
	}

	@Override
	protected void onCreate(Bundle state) {

		super.onCreate(state);

		if (state != null) {

			// Restores the flag after recreation, so a close after a reported result still sends
			// nothing.
			reported = state.getBoolean("reported");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle out) {

		super.onSaveInstanceState(out);

		// Saved next to the base class state so that onCreate can read it back.
		out.putBoolean("reported", reported);
	}
}
