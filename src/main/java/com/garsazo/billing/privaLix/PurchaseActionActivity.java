/*
 * Runs one purchase as a status machine, NEW to SUBMITTING to PROCESSING to COMPLETED or FAILED.
 * Each step sends a command intent to MainService, and broadcasts from the service move it to the
 * next step. The inner PurchaseReceiver forwards those broadcasts to onBroadcast, which acts only
 * on the action that matches the current status. refreshDialog replaces the content view to match
 * the status and reports the matching payment status to PrivaLixClient. Status and purchase
 * survive recreation through saved state, and the receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.garsazo.billing.privaLix;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garsazo.billingmanager.AMAPaymentStatus;
import com.privalix.msap.iap.v1.android.store.ActivityHelper;
import com.privalix.msap.iap.v1.android.store.Deliverable;
import com.privalix.msap.iap.v1.android.store.Product;
import com.privalix.msap.iap.v1.android.store.Purchase;
import com.privalix.msap.iap.v1.android.store.User;

import java.util.UUID;

/**
 * The activity that features the purchase action.
 * This activity creates a purchase for a given product and payment method, completes the purchase by processing it and delivering goods,
 * and reports the outcome of the purchase.
 */
public class PurchaseActionActivity extends Activity implements View.OnClickListener {
	/*
	 * Constants.
	 */
	private static final String TAG="PurchaseActionActivity";
	
	/**
	 * FAILED and COMPLETED are the end states. Only in those does onBackPressed let the user
	 * leave.
	 */
	private static final int STATUS_FAILED=-1;
	private static final int STATUS_NEW=0;
	private static final int STATUS_SUBMITTING=1;
	private static final int STATUS_PROCESSING=2;
	private static final int STATUS_COMPLETED=3;
	
	/*
	 * The action status, the receiver, and other controls.
	 */
	private int status;
	
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private PurchaseReceiver receiver=new PurchaseReceiver();
	
	/**
	 * Carries out the interactive steps the service asks for in FRONTEND broadcasts.
	 */
	private ActivityHelper helper;
	
	/*
	 * The user, product, payment method, purchase, and reference.
	 */
	private User user;
	private Product product;
	/**
	 * Product and method come only from the launching intent. The product name is used in every
	 * status report.
	 */
	private String method;
	/**
	 * Set from a successful CREATE_PURCHASE_FINISH or from saved state. It is null before that and
	 * after a failure.
	 */
	private Purchase purchase;
	/**
	 * A new UUID on every onCreate, so a recreated activity sends a different reference from the
	 * one it used before.
	 */
	private String reference;
	
	/*
	 * Main methods.
	 */
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Creates the activity.
		super.onCreate(savedInstanceState);
		
		// Registers the broadcast receiver.
		IntentFilter filter=new IntentFilter();
		
		// onBroadcast has no branch for the RUNNING action, so that broadcast is only logged.
		filter.addAction("com.privalix.msap.iap.v1.android.CommandHelper.BROADCAST_CREATE_PURCHASE_FINISH");
		filter.addAction("com.privalix.msap.iap.v1.android.CommandHelper.BROADCAST_COMPLETE_PURCHASE_RUNNING");
		filter.addAction("com.privalix.msap.iap.v1.android.CommandHelper.BROADCAST_COMPLETE_PURCHASE_WAITING");
		filter.addAction("com.privalix.msap.iap.v1.android.CommandHelper.BROADCAST_COMPLETE_PURCHASE_FRONTEND");
		filter.addAction("com.privalix.msap.iap.v1.android.CommandHelper.BROADCAST_COMPLETE_PURCHASE_FINISH");
		
		// Registered before any command is sent, so the replies to this onCreate's commands reach
		// onBroadcast.
		super.registerReceiver(receiver, filter);
		
		// Initializes the interactive action helper to the main helper.
		Intent intent=getIntent();
		
		helper=new ActivityHelper(new MainConfiguration(this), MainClock.clock, null);
		
		// Initializes the user, product, payment method, reference, status, etc.
		user=intent.getParcelableExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_USER");
		product=intent.getParcelableExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_PRODUCT");
		method=intent.getStringExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_PAYMENT_METHOD");
		reference=UUID.randomUUID().toString();
		
		// A restored SUBMITTING is turned back into NEW, so the NEW branch below sends
		// CREATE_PURCHASE again.
		if (savedInstanceState!=null) {
			status=savedInstanceState.getInt("status");
			purchase=savedInstanceState.getParcelable("purchase");
			if (status==STATUS_SUBMITTING)
				status=STATUS_NEW;
		} else {
			status=STATUS_NEW;
			purchase=null;
		}
		
		// Starts the execution of the first step.
		if (status==STATUS_SUBMITTING) {
			Log.d(TAG, "Submitting CREATE_PURCHASE command to store service...");
			
			intent=new Intent("com.privalix.msap.iap.v1.android.CommandHelper.COMMAND_CREATE_PURCHASE");
			intent.setClass(this, MainService.class);
			
			intent.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_USER", user);
			intent.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_PRODUCT", product);
			intent.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_PAYMENT_METHOD", method);
			intent.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_REFERENCE", reference);
			
			status=STATUS_SUBMITTING;
			
			startService(intent);
		}
		
		// Status is set to SUBMITTING before the service starts. This way refreshDialog shows the
		// submitting text and onBroadcast accepts CREATE_PURCHASE_FINISH.
		if (status==STATUS_NEW) {
			Log.d(TAG, "Resubmitting CREATE_PURCHASE command to store service...");
			
			intent=new Intent("com.privalix.msap.iap.v1.android.CommandHelper.COMMAND_CREATE_PURCHASE");
			intent.setClass(this, MainService.class);
			
			intent.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_USER", user);
			intent.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_PRODUCT", product);
			intent.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_PAYMENT_METHOD", method);
			intent.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_REFERENCE", reference);
			
			status=STATUS_SUBMITTING;
			
			startService(intent);
		}
		
		// A restored PROCESSING state resends COMPLETE_PURCHASE with the saved purchase. A
		// restored COMPLETED or FAILED state sends nothing and only shows its result.
		if (status==STATUS_PROCESSING) {
			Log.d(TAG, "Sending COMPLETE_PURCHASE command to store service...");
			
			intent=new Intent("com.privalix.msap.iap.v1.android.CommandHelper.COMMAND_COMPLETE_PURCHASE");
			intent.setClass(this, MainService.class);
	     	
			intent.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_USER", user);
			intent.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_PURCHASE", purchase);
			intent.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_REFERENCE", reference);
        	
			status=STATUS_PROCESSING;
			
			startService(intent);
		}
		
		// Refreshes the dialog.
		refreshDialog();
	}
	
	/**
	 * refreshDialog also reports status, so one start reports it from both onCreate and onResume.
	 */
	@Override
	public void onResume() {
		// Resumes the activity.
		super.onResume();
		
		// Refreshes the dialog.
		refreshDialog();
	}
	
	@Override
	public void onDestroy() {
		// Destroys the activity and unregisters the receiver.
		super.onDestroy();
		
		// Pairs with the registerReceiver call in onCreate.
		super.unregisterReceiver(receiver);
	}
	
	@Override
	public void onSaveInstanceState(Bundle state) {
		// Saves the activity's state.
		state.putInt("status", status);
		// May store null when no purchase exists yet or after a failure.
		state.putParcelable("purchase", purchase);
	}
	
	/*
	 * Back and button actions.
	 */
	
	@Override
	public void onBackPressed() {
		// Finishes the activity, only if the purchase action is complete or has failed.
		if (status==STATUS_COMPLETED)
			super.onBackPressed();
		
		// In NEW, SUBMITTING and PROCESSING the back press is swallowed.
		if (status==STATUS_FAILED)
			super.onBackPressed();
	}
	
	/**
	 * Only the close button of the result layout gets this listener.
	 */
	@Override
	public void onClick(View view) {
		// Finishes the activity.
		finish();
	}
	
	/*
	 * Worker functions.
	 */
	
	public void onBroadcast(Intent intent) {
		// Handles the broadcasts sent by the service.
        String action=intent.getAction();
        
        Log.d(TAG, "Received "+action+" broadcast from store service...");
        
        // Every branch also checks the status, so a broadcast that arrives in any other state is
        // ignored. A missing status extra counts as failure.
        if (status==STATUS_SUBMITTING && action.equals("com.privalix.msap.iap.v1.android.CommandHelper.BROADCAST_CREATE_PURCHASE_FINISH")) {
        	// CREATE_PURCHASE has finished and the submitted purchase information is returned.
        	// Proceed to the second step. Otherwise, fail.
        	boolean success=intent.getBooleanExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_STATUS", false);
        	Purchase purchase=intent.getParcelableExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_PURCHASE");
        	
        	if (success) {
    			Log.d(TAG, "Sending COMPLETE_PURCHASE command to store service...");
    			
            	Intent command=new Intent("com.privalix.msap.iap.v1.android.CommandHelper.COMMAND_COMPLETE_PURCHASE");
            	command.setClass(this, MainService.class);
            	
            	command.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_USER", user);
            	command.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_PURCHASE", purchase);
            	command.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_REFERENCE", reference);
            	
            	// Status and purchase are updated before the command goes out, so the next
            	// broadcasts are matched against PROCESSING.
            	status=STATUS_PROCESSING;
            	this.purchase=purchase;
            	
            	startService(command);
            	
            	refreshDialog();
        	} else {
        		Log.d(TAG, "Failing the whole purchase...");
        		
        		status=STATUS_FAILED;
        		this.purchase=null;
        		
        		refreshDialog();
        	}
        	
        } else if (status==STATUS_PROCESSING && action.equals("com.privalix.msap.iap.v1.android.CommandHelper.BROADCAST_COMPLETE_PURCHASE_WAITING")) {
        	// COMPLETE_PURCHASE is waiting.
        	Log.d(TAG, "Waiting...");        	
        } else if (status==STATUS_PROCESSING && action.equals("com.privalix.msap.iap.v1.android.CommandHelper.BROADCAST_COMPLETE_PURCHASE_FRONTEND")) {
        	// COMPLETE_PURCHASE is executing an interactive action.
        	Log.d(TAG, "Executing interactive action...");
        	// The status stays PROCESSING while the helper runs the interactive step.
        	helper.executeFrontendAction(intent);
        } else if (status==STATUS_PROCESSING && action.equals("com.privalix.msap.iap.v1.android.CommandHelper.BROADCAST_COMPLETE_PURCHASE_FINISH")) {
        	// Completing the purchase has finished and the purchase outcome is returned.
        	// Proceed to the last step. Otherwise, fail.
        	boolean success=intent.getBooleanExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_STATUS", false);
        	// These locals shadow the fields. The delivery report below uses this.user and
        	// this.reference, not the values from the broadcast.
        	User user=intent.getParcelableExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_USER");
        	Purchase purchase=intent.getParcelableExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_PURCHASE");
        	// The deliverable is read before success is checked, so the broadcast must carry a
        	// purchase.
        	Deliverable deliverable=purchase.getDeliverable();
        	String reference=intent.getStringExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_REFERENCE");
        	
        	if (success) {
        		// With no deliverable, no delivery report is sent, but the purchase still counts
        		// as completed.
        		if (deliverable!=null) {
        			Intent command=new Intent("com.privalix.msap.iap.v1.android.CommandHelper.COMMAND_REPORT_DELIVERY");
        			command.setClass(this, MainService.class);
        	     	
        			command.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_USER", this.user);
        			command.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_DELIVERABLE", deliverable);
        			command.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_REFERENCE", this.reference);
                	
        			startService(command);
        		}
        		
				Log.d(TAG, "Finishing the whole purchase...");
	        	
	        	// From here on, back and the close button can leave the activity.
	        	status=STATUS_COMPLETED;
	    		
	    		refreshDialog();
			} else {
        		Log.d(TAG, "Failing the whole purchase...");
        		
        		status=STATUS_FAILED;
        		// The purchase is dropped so that a later save stores null.
        		this.purchase=null;
        		
        		refreshDialog();
        	}
        }
	}
	
	/*
	 * Utility methods.
	 */
	
	private void refreshDialog() {
		// Refreshes the dialog.
		if (status==STATUS_NEW)
			showProgressDialog("Initializing...");
		else if (status==STATUS_SUBMITTING)
			showProgressDialog("Submitting purchase...");

		else if (status==STATUS_PROCESSING) {

			// Reports IN_PROGRESS on every refresh while processing, including each onResume.
			PrivaLixClient.getInstance().handlePayment(AMAPaymentStatus.PAYMENT_STATUS_IN_PROGRESS,product.getName());

			showProgressDialog("Processing purchase...");
		}
		else if (status==STATUS_COMPLETED) {

			PrivaLixClient.getInstance().handlePayment(AMAPaymentStatus.PAYMENT_STATUS_SUCCEEDED,product.getName());

			showMessageDialog("Your purchase has completed.");
		}
		else if (status==STATUS_FAILED) {

			PrivaLixClient.getInstance().handlePayment(AMAPaymentStatus.PAYMENT_STATUS_FAILED,product.getName());

			showMessageDialog("Your purchase has failed.");
		}
	}
	
	/*
	 * Private methods.
	 */
	
	private void showProgressDialog(String message) {
		// Shows the progress layout with the given message.
		final int layoutId = PrivaLixClient.getActivityInstance().getResources().getIdentifier("ms_activity_purchase_action_state_progress", "layout", PrivaLixClient.getActivityInstance().getPackageName());
		// Replaces the whole content view on each call, so the previous status layout is
		// discarded.
		super.setContentView(layoutId);
		
		final int messageViewId = PrivaLixClient.getActivityInstance().getResources().getIdentifier("activity_purchase_action_state_progress_child_message", "id", PrivaLixClient.getActivityInstance().getPackageName());
		TextView textview=(TextView)findViewById(messageViewId);
		textview.setText(message);
	}
	
	/**
	 * The result layout's close button finishes the activity through onClick(View).
	 */
	private void showMessageDialog(String message) {
		// Shows the message dialog.
		final int layoutId = PrivaLixClient.getActivityInstance().getResources().getIdentifier("ms_activity_purchase_action_state_result", "layout", PrivaLixClient.getActivityInstance().getPackageName());
		super.setContentView(layoutId);
		
		final int messageViewId = PrivaLixClient.getActivityInstance().getResources().getIdentifier("activity_purchase_action_state_result_child_message", "id", PrivaLixClient.getActivityInstance().getPackageName());
		TextView textview=(TextView)findViewById(messageViewId);
		final int closeButtonId = PrivaLixClient.getActivityInstance().getResources().getIdentifier("activity_purchase_action_state_result_child_close", "id", PrivaLixClient.getActivityInstance().getPackageName());
		Button button=(Button)findViewById(closeButtonId);
		
		textview.setText(message);
		button.setOnClickListener(this);
	}
	
	/*
	 * The broadcast receiver.
	 */
	
	public class PurchaseReceiver extends BroadcastReceiver {
		/**
		 * An inner, non-static class, so it can call the enclosing activity's onBroadcast
		 * directly.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// Handles broadcasts using the outer class.
			onBroadcast(intent);
		}
		
	}
	
}
