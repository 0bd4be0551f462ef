/*
 * Receives the IAP SDK's response broadcasts and turns them into calls on the observer held in
 * TransactionManager.transactionObserver. onReceive passes each intent to filterResponse.
 * filterResponse accepts only the trigger action addressed to this app's package, reads the
 * response id, and parses the matching JSON extra through JsonHelper. Purchase ids 7000 to 7002 go
 * on to processTransaction, which drives a purchase dialog: 7000 opens it, 7001 grants
 * confirmation, and 7002 closes it. The dialog's controller lives in a static field, so a later
 * broadcast handled by another receiver instance still reaches the same dialog.
 */
package com.lorrivia.xgen.iap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lorrivia.xgen.logger.Logger;

import org.json.JSONException;

public class ResponseReceiver extends BroadcastReceiver {

    /**
	 * The Constant TAG.
	 */
	public static final String TAG = ResponseReceiver.class.getSimpleName();

    /**
     * Shared by all instances. It is null until a successful 7000 opens a dialog, and later 7001
     * and 7002 broadcasts read it.
     */
    private static TransactionController transactionController = null;

    /**
     * A public no-argument constructor, so the framework can create the receiver.
     */
    public ResponseReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
    	Logger.debug(TAG + ": onReceive()");

        filterResponse(context, intent);
    }

    private void filterResponse(Context context, Intent intent) {

        if (intent != null) {
            String action = intent.getAction();
            Logger.debug(TAG + ": Action=" + action);

            // Any other action is logged and otherwise ignored.
            if (action.equals("com.lorrivia.xgen.iap.TRIGGER_RESPONSE")) {
                // A missing id defaults to -1, which falls into the default branch and does
                // nothing.
                int responseId = intent.getIntExtra("MSA_RESPONSE_ID", -1);

                String pkgName = intent.getStringExtra("RECEIVER_PACKAGE_NAME");
                // Broadcasts that name another receiver package are ignored, so one app does not
                // act on responses meant for another.
                if (PackageHelper.isMyPackage(context, pkgName)) {

                	Logger.info(TAG+":filterResponse: responseId= "+responseId);

                    // Each handled id checks the observer for null first, so a response that
                    // arrives with no observer registered is dropped.
                    switch (responseId) {

                        case 1000:{
                            // Inform the success of availability
                            if(TransactionManager.transactionObserver!=null){
                                TransactionManager.transactionObserver.onSdkAvailable();
                            }
                        }break;
                        case 2000:{
                            if(TransactionManager.transactionObserver!=null){
                                // The intent is wrapped with its id, so the observer can build the
                                // install-store prompt through ResolvableIntent.getDialog.
                                ResolvableIntent resolvableIntent = new ResolvableIntent(
                                        intent, responseId);
                                TransactionManager.transactionObserver
                                        .onSdkUnavailable(resolvableIntent);
                            }


                        }break;
                        case 3000:
                        // Ids 3000 and 4000 are handled the same way: both carry a UserIdResponse
                        // extra.
                        case 4000:{

                            if(TransactionManager.transactionObserver!=null){
                                String userIdResponseStr = intent.getStringExtra("UserIdResponse");
                                UserIdResponse userIdResponse = null;

                                try {
                                    userIdResponse = JsonHelper.getUserIdResponse(userIdResponseStr);
                                } catch (JSONException e) {
                                    // If the JSON cannot be parsed, the observer still gets a
                                    // response: an empty user id, a null second field, and status
                                    // FAILURE.
                                    userIdResponse = new UserIdResponse("", null, UserIdResponse.UserIdRequestStatus.FAILURE);
                                    Logger.printStackTrace(e);
                                }
                                TransactionManager.transactionObserver.onGetUserIdResponse(userIdResponse);
                            }

                        }break;
                        case 5000:
                        {
                            if(TransactionManager.transactionObserver!=null){
                                String itemDataResponseStr = intent.getStringExtra("ItemDataResponse");
                                try {
                                    // Here a parse failure is only logged, and the observer gets
                                    // no onItemDataResponse call.
                                    ItemDataResponse itemDataResponse = JsonHelper.getItemDataResponseFromJSON(itemDataResponseStr);
                                    TransactionManager.transactionObserver.onItemDataResponse(itemDataResponse);
                                } catch (JSONException e) {
                                    Logger.printStackTrace(e);

                                }
                            }

                        }break;
                        case 6000:{

                            if(TransactionManager.transactionObserver!=null){
                                // Id 6000 reports item data as null, so observers must handle a
                                // null ItemDataResponse.
                                TransactionManager.transactionObserver.onItemDataResponse(null);
                            }

                        }break;
                        case 7000:
                        case 7001:
                        case 7002:{

                            if(TransactionManager.transactionObserver!=null){

                                String transactionResponseStr = intent
                                        .getStringExtra("TransactionResponse");
                                String itemStr = intent
                                        .getStringExtra("Item");
                                try {
                                    // Both extras are parsed before anything else happens. If
                                    // either fails, the exception is logged and no dialog or
                                    // callback follows.
                                    Item item = JsonHelper.getItem(itemStr);
                                    TransactionResponse transactionResponse = JsonHelper
                                            .getTransactionResponse(transactionResponseStr);


                                    Logger.debug(TAG+":filterResponse: TransactionResponse="+transactionResponse.toString());

                                    // The id is passed along because a SUCCESS status means a
                                    // different step for 7000, 7001 and 7002.
                                    processTransaction(transactionResponse, item, responseId);
                                } catch (JSONException e) {
                                    Logger.printStackTrace(e);
                                }
                            }

                        }break;
                        case 7100: {
                           if(TransactionManager.transactionObserver!=null){


                               String transactionUpdatesResponseStr = intent
                                       .getStringExtra("TransactionUpdatesResponse");
                               try {

                                   // Id 7100 is forwarded to the observer as parsed and does not
                                   // touch the purchase dialog.
                                   TransactionUpdatesResponse transactionUpdatesResponse = JsonHelper.getTransactionUpdatesResponse(transactionUpdatesResponseStr);

                                   Logger.debug(TAG+":filterResponse: TransactionUpdatesResponse="+transactionUpdatesResponse.toString());

                                   TransactionManager.transactionObserver
                                           .onTransactionUpdatesResponse(transactionUpdatesResponse);

                               } catch (JSONException e) {
                                   Logger.printStackTrace(e);

                               }

                           }
                       }break;
                        case 8000:{

                            if(TransactionManager.transactionObserver!=null){

                                ResolvableIntent resolvableIntent = new ResolvableIntent(
                                        intent, responseId);
                                // Ids 8000 and 9000 are handled alike: the observer gets the
                                // wrapped intent and can obtain the general error dialog from it.
                                TransactionManager.transactionObserver.onRequestError(resolvableIntent);

                            }



                        }break;
                        case 9000:{

                            if(TransactionManager.transactionObserver!=null){
                                ResolvableIntent resolvableIntent = new ResolvableIntent(
                                        intent, responseId);
                                TransactionManager.transactionObserver
                                        .onRequestError(resolvableIntent);

                            };


                        }break;
                        default:{
                          // do nothing
                        }break;
                    }
                }

            }

        }
    }

    /**
     * Called only after filterResponse has found the observer non-null, so every branch may use
     * TransactionManager.transactionObserver directly. Its base context supplies the resources and
     * is the parent of the message dialogs.
     */
    private void processTransaction(TransactionResponse transactionResponse,
            final Item item, int responseId) {

        // A status with no matching case produces no dialog and no callback.
        switch (transactionResponse.getTransactionRequestStatus()) {

        case ALREADY_ENTITLED:{

			// Shows the already-entitled message, closes the purchase dialog if one is open, and
			// reports the response either way.
			int resID = TransactionManager.transactionObserver.getBaseContext().getResources().getIdentifier("lorrivia_iap_already_entitled_message", "string", TransactionManager.transactionObserver.getBaseContext().getPackageName());
			IntentResolver.getGeneralErrorDialog(TransactionManager.transactionObserver.getBaseContext(),resID).show();

			if (transactionController != null) {
				transactionController.closeTransactionDialog();
			}


			TransactionManager.transactionObserver
					.onTransactionResponse(transactionResponse);


		}

		break;

        case SUCCESS: {

            // For example, a purchase runs as 7000 SUCCESS (dialog opens with a red button), then
            // 7001 SUCCESS (button turns green), then 7002 SUCCESS (dialog closes, the success
            // message shows, and the observer is called).
            switch (responseId) {
            case 7000:
                initTransactionController(transactionResponse, item);
                break;
            case 7001:

                // A 7001 that arrives while no controller exists, such as before any 7000, changes
                // nothing.
                if (transactionController != null) {
                    transactionController
                            .setIAPButtonStatus(IAPButton.IAPButtonStatus.CONFIRM_GRANTED);

                }

                break;
            case 7002:

                // The success message and callback happen only while a controller exists, so a
                // 7002 with no earlier 7000 reaches the observer with no callback.
                if (transactionController != null)
                {
                	transactionController.closeTransactionDialog();

                	int resID = TransactionManager.transactionObserver.getBaseContext().getResources().getIdentifier("lorrivia_iap_purchase_success_message", "string", TransactionManager.transactionObserver.getBaseContext().getPackageName());
                	IntentResolver.getGeneralErrorDialog(TransactionManager.transactionObserver.getBaseContext(),resID).show();

                	// Callback
                    TransactionManager.transactionObserver.onTransactionResponse(transactionResponse);
                }
                break;

            }

        }
            break;
        case FAILURE:
            // Only 7000 and 7002 failures show the error message and close the purchase dialog. A
            // 7001 failure leaves the dialog as it is. All three still reach the callback below.
            if(responseId == 7000 ||
            		responseId == 7002){
                // Dismiss the dialog
				int resID = TransactionManager.transactionObserver.getBaseContext().getResources().getIdentifier("lorrivia_iap_general_error_message", "string", TransactionManager.transactionObserver.getBaseContext().getPackageName());


            IntentResolver.getGeneralErrorDialog(TransactionManager.transactionObserver.getBaseContext(),resID).show();

                if (transactionController != null) {

                    transactionController.closeTransactionDialog();

                }

            }

			// Callback
	        TransactionManager.transactionObserver
	                .onTransactionResponse(transactionResponse);

            break;
        case INVALID_SKU:

			// INVALID_SKU takes the same steps as a failure: error message, close the dialog if
			// present, then the callback.
			int resID = TransactionManager.transactionObserver.getBaseContext().getResources().getIdentifier("lorrivia_iap_general_error_message", "string", TransactionManager.transactionObserver.getBaseContext().getPackageName());

			IntentResolver.getGeneralErrorDialog(TransactionManager.transactionObserver.getBaseContext(),resID).show();


            if (transactionController != null) {

                transactionController.closeTransactionDialog();
            }


            // Callback
            TransactionManager.transactionObserver
                    .onTransactionResponse(transactionResponse);
            break;

        }


    }

    /**
     * Replaces any earlier controller with a new one. It builds a fresh view on the observer's
     * base context and wires the button and close actions before showing the dialog.
     */
    private void initTransactionController(
            final TransactionResponse transactionResponse, final Item item) {

        TransactionView transactionView = new TransactionView(TransactionManager.transactionObserver.getBaseContext());
        transactionController = new TransactionController(item, transactionView);
        // Starts as CONFIRM_REQUIRED, so the first press asks for confirmation instead of buying.
        transactionController.setIAPButtonStatus(IAPButton.IAPButtonStatus.CONFIRM_REQUIRED);

        transactionController
                .setOnTransactionViewListener(new TransactionView.OnTransactionViewListener() {

                    @Override
                    public void onIAPButtonClick(IAPButton iapButton) {

                        // The first press requests confirmation. Once a successful 7001 sets
                        // CONFIRM_GRANTED, the next press shows the progress view and starts the
                        // purchase.
                        if (iapButton.getIapButtonStatus() == IAPButton.IAPButtonStatus.CONFIRM_REQUIRED) {
                            TransactionManager.initiateConfirmTransaction(item.getSku());
                        }

                        if (iapButton.getIapButtonStatus() == IAPButton.IAPButtonStatus.CONFIRM_GRANTED) {
                            transactionController.showProgressView();
                            TransactionManager.initiateBuyTransaction(item.getSku());
                        }

                    }

					@Override
					public void onCloseViewClick(View view) {				
						// Closing sends the observer a FAILURE response built from the request id,
						// user id and receipt of the response that opened the dialog. Observers
						// therefore see a cancel as a failed transaction.
						TransactionResponse cancelledResponse = new TransactionResponse(
                                transactionResponse.getRequestId(),
                                transactionResponse.getUserId(), 
                                transactionResponse.getReceipt(),
                                TransactionResponse.TransactionRequestStatus.FAILURE);
						
						transactionController.closeTransactionDialog();

                         // Callback
                        TransactionManager.transactionObserver
                         .onTransactionResponse(cancelledResponse);
						
					}

                });


        // The dialog is shown last, after the listener is attached, so no click can arrive before
        // the handlers exist.
        transactionController.triggerTransactionDialog();

    }

}
