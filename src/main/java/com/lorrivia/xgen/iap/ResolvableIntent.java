/*
 * Pairs a response broadcast with its numeric id and maps that id to a dialog the caller can show.
 * Id 2000 gives the install-store prompt. Every other id ends at the return after the switch,
 * which gives the general IAP error dialog.
 */
package com.lorrivia.xgen.iap;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

public class ResolvableIntent {

	private Intent intent;

	private int responseId;

	/**
	 * No code changes this flag, so isResolvable always returns true.
	 */
	private boolean isResolvable = true;

	public ResolvableIntent(Intent intent, int responseId) {
		this.intent = intent;
		this.responseId = responseId;
	}

	public Intent getIntent() {

		return this.intent;
	}

	public boolean isResolvable() {
		return isResolvable;
	}

	public Dialog getDialog(Context context) {
		// Only the 2000 branch returns early. Dialogs built inside the 8000, 9000 and default
		// branches are not returned; the caller gets the one from the final line.
		switch (responseId) {
		case 1000:
		case 3000:
		case 4000:
		case 5000:
		case 6000:
			break;
		case 2000:
			// SDK unavailable: ask to install the app store
			return IntentResolver.getIntentStoreDownloaderDialog(context,
					this);
		case 8000:
			IntentResolver.getGeneralErrorDialog(context, R.string.error_general_iap_message);
			break;
		case 9000:
			IntentResolver.getGeneralErrorDialog(context,R.string.error_general_iap_message);
			break;
		default:
			IntentResolver.getGeneralErrorDialog(context, R.string.error_general_iap_message);
			break;
		}
		return IntentResolver.getGeneralErrorDialog(context, R.string.error_general_iap_message);
	}
}
