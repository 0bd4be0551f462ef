/*
 * Turns incoming command Intents into operations queued on a background worker. The constructor
 * builds a Client and gathers the action and command plugins offered by each configured extension.
 * start() creates the worker thread and the backend bound to it, and stop() tears both down.
 * handleCommand matches the intent's action against six built-in commands, reads that command's
 * extras and schedules one operation; any other action goes to the command plugins that claim it.
 * isCommandSupported answers the same routing question without doing work, and command handling
 * needs start() to have been called first.
 */
package com.privalix.msap.iap.v1.android.store;

import android.content.Context;
import android.content.Intent;
import android.os.HandlerThread;

import com.privalix.msap.iap.v1.android.common.ServerClock;

import java.util.HashSet;

public class CommandHelper {
	/**
	 * Keys for Intent extras, each prefixed with this class's qualified name so they cannot clash
	 * with other apps' extras; the handlers below read user, ids, parcelable objects, result and
	 * reference under these names.
	 */
	public static final String EXTRA_ACTION = "com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_ACTION";

	public static final String EXTRA_ERROR_CODE = "com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_ERROR_CODE";

	public static final String EXTRA_ERROR_MESSAGE = "com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_ERROR_MESSAGE";

	public static final String EXTRA_ENTITLEMENT_ID = "com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_ENTITLEMENT_ID";

	public static final String EXTRA_PURCHASE_ID = "com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_PURCHASE_ID";

	public static final String EXTRA_ENTITLEMENT = "com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_ENTITLEMENT";

	public static final String EXTRA_DELIVERABLE = "com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_DELIVERABLE";

	public static final String EXTRA_DELIVERABLE_ID = "com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_DELIVERABLE_ID";

	public static final String EXTRA_PURCHASE = "com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_PURCHASE";

	public static final String EXTRA_PRODUCT = "com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_PRODUCT";

	public static final String EXTRA_PRODUCT_ID = "com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_PRODUCT_ID";

	public static final String EXTRA_STATUS = "com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_STATUS";

	public static final String EXTRA_RESULT = "com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_RESULT";

	public static final String EXTRA_REFERENCE = "com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_REFERENCE";

	public static final String EXTRA_PAYMENT_METHOD = "com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_PAYMENT_METHOD";

	public static final String EXTRA_USER = "com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_USER";
	/**
	 * Action strings matched exactly, by equals, against Intent.getAction() in both handleCommand
	 * and isCommandSupported.
	 */
	public static final String COMMAND_COMPLETE_PURCHASE = "com.privalix.msap.iap.v1.android.CommandHelper.COMMAND_COMPLETE_PURCHASE";

	/**
	 * Broadcast action strings, kept in the same namespace as the command and extra keys.
	 */
	public static final String BROADCAST_COMPLETE_PURCHASE_FINISH = "com.privalix.msap.iap.v1.android.CommandHelper.BROADCAST_COMPLETE_PURCHASE_FINISH";

	public static final String BROADCAST_COMPLETE_PURCHASE_FRONTEND = "com.privalix.msap.iap.v1.android.CommandHelper.BROADCAST_COMPLETE_PURCHASE_FRONTEND";

	public static final String BROADCAST_COMPLETE_PURCHASE_RUNNING = "com.privalix.msap.iap.v1.android.CommandHelper.BROADCAST_COMPLETE_PURCHASE_RUNNING";

	public static final String BROADCAST_COMPLETE_PURCHASE_WAITING = "com.privalix.msap.iap.v1.android.CommandHelper.BROADCAST_COMPLETE_PURCHASE_WAITING";

	public static final String BROADCAST_CREATE_PURCHASE_FINISH = "com.privalix.msap.iap.v1.android.CommandHelper.BROADCAST_CREATE_PURCHASE_FINISH";

	public static final String BROADCAST_REPORT_DELIVERY_FINISH = "com.privalix.msap.iap.v1.android.CommandHelper.BROADCAST_REPORT_DELIVERY_FINISH";

	public static final String BROADCAST_REPORT_RETURN_FINISH = "com.privalix.msap.iap.v1.android.CommandHelper.BROADCAST_REPORT_RETURN_FINISH";


	public static final String COMMAND_CREATE_PURCHASE = "com.privalix.msap.iap.v1.android.CommandHelper.COMMAND_CREATE_PURCHASE";


	public static final String COMMAND_REPORT_DELIVERY = "com.privalix.msap.iap.v1.android.CommandHelper.COMMAND_REPORT_DELIVERY";


	public static final String COMMAND_REPORT_RETURN = "com.privalix.msap.iap.v1.android.CommandHelper.COMMAND_REPORT_RETURN";


	/**
	 * Routed to the same handler as COMMAND_COMPLETE_PURCHASE, so both build identical operations
	 * from identical extras.
	 */
	public static final String COMMAND_RESUME_PURCHASE = "com.privalix.msap.iap.v1.android.CommandHelper.COMMAND_RESUME_PURCHASE";

	public static final String COMMAND_RESUME_PURCHASE_WITH_RESULT = "com.privalix.msap.iap.v1.android.CommandHelper.COMMAND_RESUME_PURCHASE_WITH_RESULT";

	Context context;

	Client client;

	/**
	 * Filled once in the constructor and handed to each backend that start() creates, where it is
	 * searched for a plugin that supports an action.
	 */
	HashSet<ActionPlugin> actionPlugins;

	/**
	 * Consulted only for actions that are not built in; as a HashSet, plugins that are equal
	 * collapse to one entry and iteration order is unspecified.
	 */
	HashSet<CommandPlugin> commandPlugins;
	
	/**
	 * Null until start() runs and again after stop(); every handler dereferences it when
	 * scheduling.
	 */
	CommandHelperBackend backend;
	
	HandlerThread thread;

	public CommandHelper(Configuration configuration) {
		// Uses a fresh ServerClock when the caller does not supply one.
		this(configuration, new ServerClock());
	}

	public CommandHelper(Configuration configuration, ServerClock clock) {
		
		context = configuration.getContext();
		// Built once here and shared by every backend that later start() calls create.
		client = new Client(configuration, clock);
		
		actionPlugins = new HashSet<ActionPlugin>();
		commandPlugins = new HashSet<CommandPlugin>();

		// An extension may offer either plugin, both or neither; a null return is skipped rather
		// than stored.
		for (Extension extension : configuration.getExtensions()) {
			ActionPlugin actionPlugin = extension.getActionPlugin(configuration);
			CommandPlugin commandPlugin = extension.getCommandPlugin(configuration);

			if (actionPlugin != null) {
				actionPlugins.add(actionPlugin);
			}
			if (commandPlugin != null) {
				commandPlugins.add(commandPlugin);
			}
		}

	}
	
	/**
	 * A full Purchase extra takes precedence over EXTRA_PURCHASE_ID: an intent carrying both
	 * builds the operation from the object. With neither present, nothing is scheduled.
	 */
	private void handleCompletePurchaseIntent(Intent intent, int id) {
		User user = intent.getParcelableExtra(EXTRA_USER);
		String purchaseId = intent.getStringExtra(EXTRA_PURCHASE_ID);
		Purchase purchase = intent.getParcelableExtra(EXTRA_PURCHASE);
		String reference = intent.getStringExtra(EXTRA_REFERENCE);
		
		if (purchase != null) {
			backend.scheduleOperation(new CommandHelperCompletePurchaseOperation(user, purchase, reference));
		} else if (purchaseId != null) {
			backend.scheduleOperation(new CommandHelperCompletePurchaseOperation(user, purchaseId, reference));
		}
	}
	
	/**
	 * A Product extra takes precedence over EXTRA_PRODUCT_ID; payment method and reference are
	 * passed on as read, null if absent. With no product in either form, nothing is scheduled.
	 */
	private void handleCreatePurchaseIntent(Intent intent, int id) {
		User user = intent.getParcelableExtra(EXTRA_USER);
		String productId = intent.getStringExtra(EXTRA_PRODUCT_ID);
		Product product = intent.getParcelableExtra(EXTRA_PRODUCT);
		String paymentMethod = intent.getStringExtra(EXTRA_PAYMENT_METHOD);
		String reference = intent.getStringExtra(EXTRA_REFERENCE);

		if (product != null) {
			backend.scheduleOperation(new CommandHelperCreatePurchaseOperation(user, product, paymentMethod, reference));
		} else if (productId != null) {
			backend.scheduleOperation(new CommandHelperCreatePurchaseOperation(user, productId, paymentMethod, reference));
		}
	}
	
	/**
	 * A Deliverable extra takes precedence over EXTRA_DELIVERABLE_ID; with neither, nothing is
	 * scheduled.
	 */
	private void handleReportDeliveryIntent(Intent intent, int id) {
		User user = intent.getParcelableExtra(EXTRA_USER);
		Deliverable deliverable = intent.getParcelableExtra(EXTRA_DELIVERABLE);
		String deliverableId = intent.getStringExtra(EXTRA_DELIVERABLE_ID);
		String reference = intent.getStringExtra(EXTRA_REFERENCE);

		if (deliverable != null) {
			backend.scheduleOperation(new CommandHelperReportDeliveryOperation(user, deliverable, reference));
		} else if (deliverableId != null) {
			backend.scheduleOperation(new CommandHelperReportDeliveryOperation(user, deliverableId, reference));
		}
	}

	/**
	 * Same extras and precedence as a delivery report, but builds a return operation.
	 */
	private void handleReportReturnIntent(Intent intent, int id) {
		User user = intent.getParcelableExtra(EXTRA_USER);
		Deliverable deliverable = intent.getParcelableExtra(EXTRA_DELIVERABLE);
		String deliverableId = intent.getStringExtra(EXTRA_DELIVERABLE_ID);
		String reference = intent.getStringExtra(EXTRA_REFERENCE);
		if (deliverable != null) {
			backend.scheduleOperation(new CommandHelperReportReturnOperation(user, deliverable, reference));
		} else if (deliverableId != null) {
			backend.scheduleOperation(new CommandHelperReportReturnOperation(user, deliverableId, reference));
		}
	}

	/**
	 * Builds the same complete-purchase operation as handleCompletePurchaseIntent, adding the
	 * Result extra; a missing result is passed on as null.
	 */
	private void handleResumePurchaseWithResultIntent(Intent intent, int id) {
		User user = intent.getParcelableExtra(EXTRA_USER);
		String purchaseId = intent.getStringExtra(EXTRA_PURCHASE_ID);
		Purchase purchase = intent.getParcelableExtra(EXTRA_PURCHASE);

		Result result = intent.getParcelableExtra(EXTRA_RESULT);
		String reference = intent.getStringExtra(EXTRA_REFERENCE);

		if (purchase != null) {
			backend.scheduleOperation(new CommandHelperCompletePurchaseOperation(user, purchase, result, reference));
		} else if (purchaseId != null) {
			backend.scheduleOperation(new CommandHelperCompletePurchaseOperation(user, purchaseId, result, reference));
		}
	}

	/**
	 * The intent must carry an action, since action.equals is called on it directly. Built-in
	 * actions are checked first, so a plugin cannot take over one of the six built-in command
	 * strings.
	 */
	public void handleCommand(Intent intent, int startId) {
		String action = intent.getAction();
		User user = intent.getParcelableExtra(EXTRA_USER);
		String reference = intent.getStringExtra(EXTRA_REFERENCE);
		if (action.equals(COMMAND_CREATE_PURCHASE)) {
			handleCreatePurchaseIntent(intent, startId);
			
		} else if (action.equals(COMMAND_COMPLETE_PURCHASE)) {
			handleCompletePurchaseIntent(intent, startId);
			
		} else if (action.equals(COMMAND_RESUME_PURCHASE)) {
			handleCompletePurchaseIntent(intent, startId);	
			
		} else if (action.equals(COMMAND_RESUME_PURCHASE_WITH_RESULT)) {
			handleResumePurchaseWithResultIntent(intent, startId);
			
		} else if (action.equals(COMMAND_REPORT_DELIVERY)) {
			handleReportDeliveryIntent(intent, startId);
			
		} else if (action.equals(COMMAND_REPORT_RETURN)) {
			handleReportReturnIntent(intent, startId);
			
		} else {
			// Every plugin that claims the intent handles it, not just the first, and each
			// receives the backend so it can schedule its own work. An action that no plugin
			// claims is dropped without any result.
			for (CommandPlugin plugin : commandPlugins) {
				if (plugin.isCommandSupported(intent)) {
					plugin.handleCommand(intent, startId, backend);
				}
			}
		}
	}

	/**
	 * Returns true for the same six actions handleCommand dispatches itself, otherwise true as
	 * soon as any command plugin claims the intent.
	 */
	public boolean isCommandSupported(Intent intent) {
		String action = intent.getAction();
		
		if (action.equals(COMMAND_CREATE_PURCHASE)) {
			return true;
		} else if (action.equals(COMMAND_COMPLETE_PURCHASE)) {
			return true;
		} else if (action.equals(COMMAND_RESUME_PURCHASE)) {
			return true;
		} else if (action.equals(COMMAND_RESUME_PURCHASE_WITH_RESULT)) {
			return true;
		} else if (action.equals(COMMAND_REPORT_DELIVERY)) {
			return true;
		} else if (action.equals(COMMAND_REPORT_RETURN)) {
			return true;
		}
		for (CommandPlugin plugin : commandPlugins) {
			if (plugin.isCommandSupported(intent)) {
				return true;
			}
		}
		return false;
	}
	
	public void start() {
		thread = new HandlerThread("CommandHelper");
		// The thread is started before the backend is built because the backend's Handler is
		// created from this thread's Looper.
		thread.start();
		
		backend = new CommandHelperBackend(context, client, actionPlugins, thread);
	}

	/**
	 * Looper.quit discards messages still queued, so scheduled operations that have not run,
	 * delayed ones included, are dropped. Must follow a start(), since thread is dereferenced
	 * directly.
	 */
	public void stop() {
		thread.quit();
		backend = null;
		thread = null;
	}


}
