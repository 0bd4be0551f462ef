package com.privalix.msap.iap.v1.android.store;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.privalix.msap.iap.v1.android.common.ServerClock;

import java.util.HashSet;

/**
 * A helper class for exchanging commands with the IAP service.
 * <p>
 */
public class ActivityHelper extends Query {

    /**
     * The tag used to identify log messages.
     */
    private static final String TAG = "ActivityHelper";

    /**
     * The application context which is used for sending intents to the service.
     */
    private Context context;

    /**
     * The broadcast receiver class.
     */
    private Class receiverClass;

    /**
     * The set of action plugins.
     */
    private HashSet<ActionPlugin> plugins;

    /**
     * The service class.
     */
    private Class serviceClass;

    /**
     * Creates a new activity helper.
     * 
     * @param configuration
     *            The configuration for this activity helper.
     * @param clock
     *            The server clock.
     * @param callback
     *            The callback for receiving notifications about query results.
     */
    public ActivityHelper(Configuration configuration, ServerClock clock,
            Callback callback) {
        // Both constructors build the same plugin set; the only difference is whether a server
        // clock is passed to the base query.
        super(configuration, clock, callback);

        // Enable action plugins.
        plugins = new HashSet<ActionPlugin>();

        context = configuration.getContext();
        serviceClass = configuration.getServiceClass();
        receiverClass = configuration.getBroadcastReceiverClass();

        // Enable action plugins.
        Extension[] extensions = configuration.getExtensions();
        // Each extension may offer no action plugin, so a null return is skipped rather than
        // stored in the set.
        for (Extension e : extensions) {
            ActionPlugin plugin = e.getActionPlugin(configuration);
            if (plugin != null) {
                // The set is hashed, so iteration order does not follow the order of the
                // extensions, and a plugin equal to one already added is kept only once.
                plugins.add(plugin);
            }
        }

    }

    /**
     * Creates a new activity helper.
     * 
     * @param configuration
     *            The configuration for this activity helper.
     * @param callback
     *            The callback for receiving notifications about query results.
     */
    public ActivityHelper(Configuration configuration, Callback callback) {
        // This constructor repeats the setup of the clock variant, so any change to plugin loading
        // must be made in both places.
        super(configuration, callback);

        // Enable action plugins.
        plugins = new HashSet<ActionPlugin>();

        context = configuration.getContext();
        serviceClass = configuration.getServiceClass();
        receiverClass = configuration.getBroadcastReceiverClass();

        // Enable action plugins.
        Extension[] extensions = configuration.getExtensions();
        // Extensions that provide no action plugin return null and are skipped.
        for (Extension e : extensions) {
            ActionPlugin plugin = e.getActionPlugin(configuration);
            if (plugin != null) {
                plugins.add(plugin);
            }
        }

    }

    /**
     * Completes the back-end processing of the specified purchase.
     * 
     * @param purchase
     *            The purchase to be completed.
     * @param user
     *            The user associated with the purchase.
     * @param channelId
     *            The optional channel used to track the purchase in
     *            notifications to the client.
     */
    public void completePurchase(User user, Purchase purchase, String channelId) {
        // The command travels to the service as the intent action string, with its arguments
        // packed as extras under fixed keys that the service must read back.
        Intent service = new Intent("com.privalix.msap.iap.v1.android.CommandHelper.COMMAND_COMPLETE_PURCHASE");
        // An explicit class is set so the intent reaches only the configured service class.
        service.setClass(context, serviceClass);
        service.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_USER", user);
        service.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_PURCHASE", purchase);
        // A null channel identifier is still written as an extra; the service receives it as
        // absent.
        service.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_REFERENCE", channelId);
        context.startService(service);
    }

    /**
     * Completes the back-end processing of the specified purchase.
     * 
     * @param user
     *            The user associated with the purchase.
     * @param purchaseId
     *            The purchase identifier of the purchase to be completed.
     * @param channelId
     *            The optional channel identifier used to track the purchase in
     *            notifications to the client.
     */
    public void completePurchase(User user, String purchaseId, String channelId) {
        Intent service = new Intent("com.privalix.msap.iap.v1.android.CommandHelper.COMMAND_COMPLETE_PURCHASE");
        service.setClass(context, serviceClass);
        service.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_USER", user);
        // This variant sends only the identifier under a separate key, so the service must cope
        // with either a full purchase or just its identifier.
        service.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_PURCHASE_ID", purchaseId);
        service.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_REFERENCE", channelId);
        context.startService(service);
    }

    /**
     * Creates a new purchase using the specified query parameters.
     * 
     * @param user
     *            The user who initiated the purchase.
     * @param product
     *            The product to be purchased.
     * @param paymentMethod
     *            The payment method identifier or {@code null} if no existing
     *            payment method has been specified.
     * @param channelId
     *            The optional channel used to track the purchase in
     *            notifications to the client.
     */
    public void createPurchase(User user, Product product,
            String paymentMethod, String channelId) {
        Intent service = new Intent("com.privalix.msap.iap.v1.android.CommandHelper.COMMAND_CREATE_PURCHASE");
        service.setClass(context, serviceClass);
        service.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_USER", user);
        service.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_PRODUCT", product);
        // A null payment method is stored as an extra with no value, meaning no existing payment
        // method was chosen.
        service.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_PAYMENT_METHOD", paymentMethod);
        service.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_REFERENCE", channelId);
        context.startService(service);
    }

    /**
     * Creates a new purchase using the specified query parameters.
     * 
     * @param user
     *            The user who initiated the purchase.
     * @param productId
     *            The product identifier of the product to be purchased.
     * @param paymentMethod
     *            The payment method identifier or {@code null} if no existing
     *            payment method has been specified.
     * @param channelId
     *            The optional channel identifier used to track the purchase in
     *            notifications to the client.
     */
    public void createPurchase(User user, String productId,
            String paymentMethod, String channelId) {
        Intent service = new Intent("com.privalix.msap.iap.v1.android.CommandHelper.COMMAND_CREATE_PURCHASE");
        service.setClass(context, serviceClass);
        service.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_USER", user);
        // The product identifier uses its own key, distinct from the full product extra written by
        // the other overload.
        service.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_PRODUCT_ID", productId);
        service.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_PAYMENT_METHOD", paymentMethod);
        service.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_REFERENCE", channelId);
        context.startService(service);
    }

    /**
     * Executes the action contained within a purchase carried by the specified
     * frontend broadcast intent. Intents with any other action are ignored.
     * <p>
     * 
     * @param intent
     *            The broadcast intent carrying the user, purchase and channel
     *            identifier.
     */
    public void executeFrontendAction(Intent intent) {
        String action = intent.getAction();
        // Any other broadcast is silently ignored; if the intent has no action this call throws a
        // NullPointerException, because equals is invoked on the action string.
        if (action
                .equals("com.privalix.msap.iap.v1.android.CommandHelper.BROADCAST_COMPLETE_PURCHASE_FRONTEND")) {
            User user = intent.getParcelableExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_USER");
            Purchase purchase = intent
                    .getParcelableExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_PURCHASE");
            String channelId = intent
                    .getStringExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_REFERENCE");
            // The extras are read under the same keys that the outgoing commands use, so the
            // broadcast must have been built with those keys.
            executeFrontendAction(user, purchase, channelId);
        }
    }

    /**
     * Executes the action contained within the specified purchase using the
     * first action plugin that supports it. If no plugin supports the action,
     * the purchase is resumed with a failure result.
     * <p>
     * 
     * @param user
     *            The user which initiated the purchase.
     * @param purchase
     *            The purchase for which actions are to be executed.
     * @param channelId
     *            A non-null channel identifier allowing actions received in the
     *            foreground to be sent back to the server.
     */
    public void executeFrontendAction(User user, Purchase purchase,
            String channelId) {
        Action action = purchase.getAction();

        Log.d(TAG, "Trying to executing interactive action " + action);

        // Hand the action to the first plugin that supports it.
        for (ActionPlugin plugin : plugins) {
            // Only the first plugin that reports support handles the action. With a hashed set,
            // which plugin counts as first is not fixed when several of them claim the same
            // action.
            if (plugin.isActionSupported(action)) {
                plugin.handleActionInFrontend(user, purchase, channelId,
                        action);
                // A plugin that handles the action owns the resume step; no command is sent to the
                // service from this method.
                return;
            }
        }

        // Otherwise report the action as unsupported.
        Intent service = new Intent(
                "com.privalix.msap.iap.v1.android.CommandHelper.COMMAND_RESUME_PURCHASE_WITH_RESULT");
        // This point is reached whenever no plugin supports the action, including when no plugins
        // are registered at all. The purchase is then resumed with a failure result, so it cannot
        // stall.
        service.setClass(context, serviceClass);
        service.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_USER", user);
        service.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_PURCHASE", purchase);
        service.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_REFERENCE", channelId);
        FailureResult result = new FailureResult("Unsupported action", "UNKNOWN");
        service.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_RESULT",
                result);
        context.startService(service);
    }

    /**
     * Reports that the specified deliverable was delivered.
     * 
     * @param user
     *            The user who initiated the purchase.
     * @param deliverable
     *            The deliverable to be reported as delivered.
     * @param channelId
     *            The optional channel identifier used to track the delivery in
     *            notifications to the client.
     */
    public void reportDelivery(User user, Deliverable deliverable,
            String channelId) {
        Intent service = new Intent("com.privalix.msap.iap.v1.android.CommandHelper.COMMAND_REPORT_DELIVERY");
        service.setClass(context, serviceClass);
        service.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_USER", user);
        service.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_DELIVERABLE", deliverable);
        service.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_REFERENCE", channelId);
        context.startService(service);
    }

    /**
     * Reports that the specified deliverable was delivered.
     * 
     * @param user
     *            The user who initiated the purchase.
     * @param deliverableId
     *            The deliverable identifier of the deliverable to be reported.
     * @param channelId
     *            The optional channel identifier used to track the delivery in
     *            notifications to the client.
     */
    public void reportDelivery(User user, String deliverableId, String channelId) {
        Intent service = new Intent("com.privalix.msap.iap.v1.android.CommandHelper.COMMAND_REPORT_DELIVERY");
        service.setClass(context, serviceClass);
        service.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_USER", user);
        // This variant sends the deliverable identifier under its own key rather than the full
        // deliverable.
        service.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_DELIVERABLE_ID", deliverableId);
        service.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_REFERENCE", channelId);
        context.startService(service);
    }

    /**
     * Reports that the specified deliverable was returned.
     * 
     * @param user
     *            The user who initiated the purchase.
     * @param deliverable
     *            The deliverable to be reported as returned.
     * @param channelId
     *            The optional channel identifier used to track the return in
     *            notifications to the client.
     */
    public void reportReturn(User user, Deliverable deliverable, String channelId) {
        Intent service = new Intent("com.privalix.msap.iap.v1.android.CommandHelper.COMMAND_REPORT_RETURN");
        service.setClass(context, serviceClass);
        service.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_USER", user);
        service.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_DELIVERABLE", deliverable);
        service.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_REFERENCE", channelId);
        context.startService(service);
    }

    /**
     * Reports that the specified deliverable was returned.
     * 
     * @param user
     *            The user who initiated the purchase.
     * @param deliverableId
     *            The deliverable identifier of the deliverable to be reported.
     * @param channelId
     *            The optional channel identifier used to track the return in
     *            notifications to the client.
     */
    public void reportReturn(User user, String deliverableId, String channelId) {
        Intent service = new Intent("com.privalix.msap.iap.v1.android.CommandHelper.COMMAND_REPORT_RETURN");
        service.setClass(context, serviceClass);
        service.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_USER", user);
        // A return report uses the same user, deliverable and reference keys as a delivery report;
        // only the command action string differs.
        service.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_DELIVERABLE_ID", deliverableId);
        service.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_REFERENCE", channelId);
        context.startService(service);
    }

}
