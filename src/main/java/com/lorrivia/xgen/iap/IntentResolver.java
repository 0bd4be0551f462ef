/*
 * Builds alert dialogs whose title, icon and OK button come from resources looked up by name in
 * the host package. The store-downloader dialog and the resource-id overload both pass their work
 * to the String overload. That overload creates the dialog but leaves showing it to the caller.
 */
package com.lorrivia.xgen.iap;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class IntentResolver {

	public static Dialog getIntentStoreDownloaderDialog(Context context,
			ResolvableIntent resolvableIntent) {

		// The ResolvableIntent argument is not read. Only the install-store message goes into the
		// dialog.
		int resID = context.getResources().getIdentifier("lorrivia_message_install_app_store", "string", context.getPackageName());
		return getGeneralErrorDialog(context,resID);
	}

	public static Dialog getGeneralErrorDialog(Context context,
	        int messageResId) {
	    return getGeneralErrorDialog(context, context.getString(messageResId));
	}

	public static Dialog getGeneralErrorDialog(Context context,
			String message) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Back presses do not close the dialog, so the OK button is the only way out.
		builder.setCancelable(false);
		
		int resID = context.getResources().getIdentifier("lorrivia_label_lorrivia", "string", context.getPackageName());
		builder.setTitle(resID);
		
		resID = context.getResources().getIdentifier("lorrivia_ic_launcher", "drawable", context.getPackageName());
		builder.setIcon(resID);
		builder.setMessage(message);
		
		resID = context.getResources().getIdentifier("lorrivia_label_ok", "string", context.getPackageName());
		builder.setNegativeButton(resID, 
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// Dismissing is the button's only action, and no result is reported to the
						// caller.
						dialog.dismiss();
					}
				});
		AlertDialog dialog = builder.create();
		return dialog;
	}

}
