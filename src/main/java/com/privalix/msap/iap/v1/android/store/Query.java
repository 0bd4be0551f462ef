package com.privalix.msap.iap.v1.android.store;

import android.os.AsyncTask;

import com.privalix.msap.iap.v1.android.common.ServerClock;

/**
 * Helper class for querying products, purchases, deliverables and entitlements
 * from the API server. This is an alternative to direct or blocking calls to
 * the {@link Client}. This helper performs its operations in an asynchronous
 * manner.
 *
 * This class provides Product, Purchase, Entitlement and Deliverable query
 * functionality through a callback based approach. It abstracts the operation
 * through the concept of commands. A command has a specific operation and the
 * details for the operation are built using the various input and output
 * properties. Each command is passed onto an AsyncTask which then executes the
 * command. When the execution of the command is complete, the result of the
 * command is provided to the caller via the Callback interface.
 */
public class Query {

    /*
     * Protected object members.
     */

    protected Client client;
    /**
     * This is the default used by every overload that takes no callback. Overloads that take an
     * explicit callback ignore it for that call, and the field itself is never changed.
     */
    protected Callback callback;

    /*
     * Public constructors for the wrapper.
     */

    /**
     * Initializes the query using the specified configuration, server clock and result callback.
     *
     * @param configuration the configuration object for the query.
     * @param serverClock the server clock object for the query.
     * @param callback the callback object to be invoked when the request is
     * completed.
     */
    public Query(Configuration configuration, ServerClock serverClock, Callback callback) {
        // The ServerClock is given only to the Client. The Query itself keeps no clock.
        this.client = new Client(configuration, serverClock);
        this.callback = callback;
    }

    /**
     * Initializes the query using the specified configuration and result callback object.
     *
     * @param configuration the configuration object for querying.
     * @param callback the callback object to be invoked when the request is
     * completed.
     */
    public Query(Configuration configuration, Callback callback) {
        // Without a ServerClock argument, the Client's single-argument constructor is used.
        this.client = new Client(configuration);
        this.callback = callback;
    }

    /*
     * Wrapper methods for getting and listing products that perform their
     * operations in an asynchronous manner.
     */

    /**
     * Lists the products asynchronously using the provided criteria.
     *
     * @param user the owner of the products being listed.
     * @param filter the filter for the list operation.
     * @param order the order for the list operation.
     * @param direction the direction for the list operation (asc or desc).
     * @param cursor the cursor for the list operation.
     * @param offset the offset where the list operation begins.
     * @param limit the number of records max to return from the list operation.
     */
    public void listProductsAsync(User user, String filter, String order, String direction, Product cursor, int offset, int limit) {
        // A null extra is passed, so the callback receives null as its extra argument.
        this.listProductsAsync(user, filter, order, direction, cursor, offset, limit, null, this.callback);
    }

    /**
     * Lists the products asynchronously using the provided criteria.
     *
     * @param user the owner of the products being listed.
     * @param filter the filter for the list operation.
     * @param order the order for the list operation.
     * @param direction the direction for the list operation (asc or desc).
     * @param cursor the cursor for the list operation.
     * @param offset the offset where the list operation begins.
     * @param limit the number of records max to return from the list operation.
     * @param callback the callback object to be invoked when the request is
     * completed.
     */
    public void listProductsAsync(User user, String filter, String order, String direction, Product cursor, int offset, int limit, Callback callback) {
        this.listProductsAsync(user, filter, order, direction, cursor, offset, limit, null, callback);
    }

    /**
     * Lists the products asynchronously using the provided criteria.
     *
     * @param user the owner of the products being listed.
     * @param filter the filter for the list operation.
     * @param order the order for the list operation.
     * @param direction the direction for the list operation (asc or desc).
     * @param cursor the cursor for the list operation.
     * @param offset the offset where the list operation begins.
     * @param limit the number of records max to return from the list operation.
     * @param extra an optional extra object to be passed to callback belongs to the asynchronous call.
     */
    public void listProductsAsync(User user, String filter, String order, String direction, Product cursor, int offset, int limit, Object extra) {
        this.listProductsAsync(user, filter, order, direction, cursor, offset, limit, extra, this.callback);
    }

    /**
     * Lists the products asynchronously using the provided criteria.
     *
     * @param filter the filter for the list operation.
     * @param order the order for the list operation.
     * @param direction the direction for the list operation (asc or desc).
     * @param cursor the cursor for the list operation.
     * @param offset the offset where the list operation begins.
     * @param limit the number of records max to return from the list operation.
     */
    public void listProductsAsync(String filter, String order, String direction, Product cursor, int offset, int limit) {
        // These overloads end up in the user-less product list, never in the user-aware one.
        this.listProductsAsync(filter, order, direction, cursor, offset, limit, null, this.callback);
    }

    /**
     * Lists the products asynchronously using the provided criteria.
     *
     * @param filter the filter for the list operation.
     * @param order the order for the list operation.
     * @param direction the direction for the list operation (asc or desc).
     * @param cursor the cursor for the list operation.
     * @param offset the offset where the list operation begins.
     * @param limit the number of records max to return from the list operation.
     * @param callback the callback object to be invoked when the request is
     * completed.
     */
    public void listProductsAsync(String filter, String order, String direction, Product cursor, int offset, int limit, Callback callback) {
        this.listProductsAsync(filter, order, direction, cursor, offset, limit, null, callback);
    }

    /**
     * Lists the products asynchronously using the provided criteria.
     *
     * @param filter the filter for the list operation.
     * @param order the order for the list operation.
     * @param direction the direction for the list operation (asc or desc).
     * @param cursor the cursor for the list operation.
     * @param offset the offset where the list operation begins.
     * @param limit the number of records max to return from the list operation.
     * @param extra an optional extra object to be passed to callback belongs to the asynchronous call.
     */
    public void listProductsAsync(String filter, String order, String direction, Product cursor, int offset, int limit, Object extra) {
        this.listProductsAsync(filter, order, direction, cursor, offset, limit, extra, this.callback);
    }

    /**
     * Lists the products asynchronously using the provided criteria, without a user.
     *
     * @param inputFilter the filter for the list operation.
     * @param inputOrder the order for the list operation.
     * @param inputDirection the direction for the list operation (asc or desc).
     * @param inputCursor the cursor for the list operation.
     * @param inputOffset the offset where the list operation begins.
     * @param inputLimit the number of records max to return from the list operation.
     * @param extra an optional extra object to be passed to callback belongs to the asynchronous call.
     * @param callback the callback object to be invoked when the request is
     * completed.
     */
    public void listProductsAsync(String inputFilter, String inputOrder, String inputDirection, Product inputCursor, int inputOffset, int inputLimit, Object extra, Callback callback) {
        // This is the user-less product list. inputUser stays null, which makes doInBackground
        // choose the client overload that takes no user.
        Command command = new Command();
        command.commandId = Command.COMMAND_LIST_PRODUCTS;
        command.inputFilter = inputFilter;
        command.inputOrder = inputOrder;
        command.inputDirection = inputDirection;
        command.inputProductCursor = inputCursor;
        command.inputOffset = inputOffset;
        command.inputLimit = inputLimit;
        command.callback = callback;
        command.extra = extra;
        // The constructor that takes a ServerClock hands it to the client, so both kinds of Query
        // dispatch through the same executor path.
        AsyncTaskExecutor executor = new AsyncTaskExecutor(this.client);
        executor.execute(command);
    }

    /**
     * Lists the products asynchronously using the provided criteria.
     *
     * @param inputUser the owner of the products being listed.
     * @param inputFilter the filter for the list operation.
     * @param inputOrder the order for the list operation.
     * @param inputDirection the direction for the list operation (asc or desc).
     * @param inputCursor the cursor for the list operation.
     * @param inputOffset the offset where the list operation begins.
     * @param inputLimit the number of records max to return from the list operation.
     * @param extra an optional extra object to be passed to callback belongs to the asynchronous call.
     * @param callback the callback object to be invoked when the request is
     * completed.
     */
    public void listProductsAsync(User inputUser, String inputFilter, String inputOrder, String inputDirection, Product inputCursor, int inputOffset, int inputLimit, Object extra, Callback callback) {
        // Unlike the purchase, deliverable and entitlement lists, this product list also has a
        // user-less form. A null inputUser here behaves the same as that form.
        Command command = new Command();
        command.commandId = Command.COMMAND_LIST_PRODUCTS;
        command.inputUser = inputUser;
        command.inputFilter = inputFilter;
        command.inputOrder = inputOrder;
        command.inputDirection = inputDirection;
        command.inputProductCursor = inputCursor;
        command.inputOffset = inputOffset;
        command.inputLimit = inputLimit;
        command.callback = callback;
        command.extra = extra;
        AsyncTaskExecutor executor = new AsyncTaskExecutor(this.client);
        executor.execute(command);
    }

    /**
     * Gets the product asynchronously using the provided criteria.
     *
     * @param id the id of the product being retrieved.
     */
    public void getProductAsync(String id) {
        // A null extra and the default callback are used.
        this.getProductAsync(id, null, this.callback);
    }

    /**
     * Gets the product asynchronously using the provided criteria.
     *
     * @param id the id of the product being retrieved.
     * @param callback the callback object to be invoked when the request is
     * completed.
     */
    public void getProductAsync(String id, Callback callback) {
        this.getProductAsync(id, null, callback);
    }

    /**
     * Gets the product asynchronously using the provided criteria.
     *
     * @param id the id of the product being retrieved.
     * @param extra an optional extra object to be passed to callback belongs to the asynchronous call.
     */
    public void getProductAsync(String id, Object extra) {
        this.getProductAsync(id, extra, this.callback);
    }

    /**
     * Gets the product asynchronously using the provided criteria.
     *
     * @param inputId the id of the product being retrieved.
     * @param extra an optional extra object to be passed to callback belongs to the asynchronous call.
     * @param callback the callback object to be invoked when the request is
     * completed.
     */
    public void getProductAsync(String inputId, Object extra, Callback callback) {
        // A product lookup carries no user, in contrast to the other get commands, which all pass
        // inputUser to the client.
        Command command = new Command();
        command.commandId = Command.COMMAND_GET_PRODUCT;
        command.inputId = inputId;
        command.callback = callback;
        command.extra = extra;
        AsyncTaskExecutor executor = new AsyncTaskExecutor(this.client);
        executor.execute(command);
    }

    /**
     * Reloads the product asynchronously.
     *
     * @param product the product being reloaded.
     */
    public void reloadProductAsync(Product product) {
        this.reloadProductAsync(product, null, this.callback);
    }

    /**
     * Reloads the product asynchronously.
     *
     * @param product the product being reloaded.
     * @param callback the callback object to be invoked when the request is
     * completed.
     */
    public void reloadProductAsync(Product product, Callback callback) {
        this.reloadProductAsync(product, null, callback);
    }

    /**
     * Reloads the product asynchronously.
     *
     * @param product the product being reloaded.
     * @param extra an optional extra object to be passed to callback belongs to the asynchronous call.
     */
    public void reloadProductAsync(Product product, Object extra) {
        this.reloadProductAsync(product, extra, this.callback);
    }

    /**
     * Reloads the product asynchronously.
     *
     * @param product the product being reloaded.
     * @param extra an optional extra object to be passed to callback belongs to the asynchronous call.
     * @param callback the callback object to be invoked when the request is
     * completed.
     */
    public void reloadProductAsync(Product product, Object extra, Callback callback) {
        // A reload is a plain get by the product's current id. The product passed in must be
        // non-null and is not updated; the fresh copy arrives through onGetProductRequestSuccess.
        this.getProductAsync(product.getId(), extra, callback);
    }

    /*
     * Wrapper methods for getting and listing purchases that perform their
     * operations in an asynchronous manner.
     */

    /**
     * Lists the purchases asynchronously using the provided criteria.
     *
     * @param user the owner of the purchases being listed.
     * @param filter the filter for the list operation.
     * @param order the order for the list operation.
     * @param direction the direction for the list operation (asc or desc).
     * @param cursor the cursor for the list operation.
     * @param offset the offset where the list operation begins.
     * @param limit the number of records max to return from the list operation.
     */
    public void listPurchasesAsync(User user, String filter, String order, String direction, Purchase cursor, int offset, int limit) {
        this.listPurchasesAsync(user, filter, order, direction, cursor, offset, limit, null, this.callback);
    }

    /**
     * Lists the purchases asynchronously using the provided criteria.
     *
     * @param user the owner of the purchases being listed.
     * @param filter the filter for the list operation.
     * @param order the order for the list operation.
     * @param direction the direction for the list operation (asc or desc).
     * @param cursor the cursor for the list operation.
     * @param offset the offset where the list operation begins.
     * @param limit the number of records max to return from the list operation.
     * @param callback the callback object to be invoked when the request is
     * completed.
     */
    public void listPurchasesAsync(User user, String filter, String order, String direction, Purchase cursor, int offset, int limit, Callback callback) {
        this.listPurchasesAsync(user, filter, order, direction, cursor, offset, limit, null, callback);
    }

    /**
     * Lists the purchases asynchronously using the provided criteria.
     *
     * @param user the owner of the purchases being listed.
     * @param filter the filter for the list operation.
     * @param order the order for the list operation.
     * @param direction the direction for the list operation (asc or desc).
     * @param cursor the cursor for the list operation.
     * @param offset the offset where the list operation begins.
     * @param limit the number of records max to return from the list operation.
     * @param extra an optional extra object to be passed to callback belongs to the asynchronous call.
     */
    public void listPurchasesAsync(User user, String filter, String order, String direction, Purchase cursor, int offset, int limit, Object extra) {
        this.listPurchasesAsync(user, filter, order, direction, cursor, offset, limit, extra, this.callback);
    }

    /**
     * Lists the purchases asynchronously using the provided criteria.
     *
     * @param inputUser the owner of the purchases being listed.
     * @param inputFilter the filter for the list operation.
     * @param inputOrder the order for the list operation.
     * @param inputDirection the direction for the list operation (asc or desc).
     * @param inputCursor the cursor for the list operation.
     * @param inputOffset the offset where the list operation begins.
     * @param inputLimit the number of records max to return from the list operation.
     * @param extra an optional extra object to be passed to callback belongs to the asynchronous call.
     * @param callback the callback object to be invoked when the request is
     * completed.
     */
    public void listPurchasesAsync(User inputUser, String inputFilter, String inputOrder, String inputDirection, Purchase inputCursor, int inputOffset, int inputLimit, Object extra, Callback callback) {
        // The purchase list always sends a user. doInBackground has no user-less branch for
        // purchases, so inputUser is passed on as given, even when it is null.
        Command command = new Command();
        command.commandId = Command.COMMAND_LIST_PURCHASES;
        command.inputUser = inputUser;
        command.inputFilter = inputFilter;
        command.inputOrder = inputOrder;
        command.inputDirection = inputDirection;
        command.inputPurchaseCursor = inputCursor;
        command.inputOffset = inputOffset;
        command.inputLimit = inputLimit;
        command.callback = callback;
        command.extra = extra;
        AsyncTaskExecutor executor = new AsyncTaskExecutor(this.client);
        executor.execute(command);
    }

    /**
     * Gets the purchase asynchronously using the provided criteria.
     *
     * @param user the owner of the purchase being retrieved.
     * @param id the id of the purchase being retrieved.
     */
    public void getPurchaseAsync(User user, String id) {
        this.getPurchaseAsync(user, id, null, this.callback);
    }

    /**
     * Gets the purchase asynchronously using the provided criteria.
     *
     * @param user the owner of the purchase being retrieved.
     * @param id the id of the purchase being retrieved.
     * @param callback the callback object to be invoked when the request is
     * completed.
     */
    public void getPurchaseAsync(User user, String id, Callback callback) {
        this.getPurchaseAsync(user, id, null, callback);
    }

    /**
     * Gets the purchase asynchronously using the provided criteria.
     *
     * @param user the owner of the purchase being retrieved.
     * @param id the id of the purchase being retrieved.
     * @param extra an optional extra object to be passed to callback belongs to the asynchronous call.
     */
    public void getPurchaseAsync(User user, String id, Object extra) {
        this.getPurchaseAsync(user, id, extra, this.callback);
    }

    /**
     * Gets the purchase asynchronously using the provided criteria.
     *
     * @param inputUser the owner of the purchase being retrieved.
     * @param inputId the id of the purchase being retrieved.
     * @param extra an optional extra object to be passed to callback belongs to the asynchronous call.
     * @param callback the callback object to be invoked when the request is
     * completed.
     */
    public void getPurchaseAsync(User inputUser, String inputId, Object extra, Callback callback) {
        // This command uses both the user and the id; the client receives them in that order.
        Command command = new Command();
        command.commandId = Command.COMMAND_GET_PURCHASE;
        command.inputUser = inputUser;
        command.inputId = inputId;
        command.callback = callback;
        command.extra = extra;
        AsyncTaskExecutor executor = new AsyncTaskExecutor(this.client);
        executor.execute(command);
    }

    /**
     * Reloads the purchase asynchronously.
     *
     * @param user the owner of the purchase being reloaded.
     * @param purchase the purchase being reloaded.
     */
    public void reloadPurchaseAsync(User user, Purchase purchase) {
        this.reloadPurchaseAsync(user, purchase, null, this.callback);
    }

    /**
     * Reloads the purchase asynchronously.
     *
     * @param user the owner of the purchase being reloaded.
     * @param purchase the purchase being reloaded.
     * @param callback the callback object to be invoked when the request is
     * completed.
     */
    public void reloadPurchaseAsync(User user, Purchase purchase, Callback callback) {
        this.reloadPurchaseAsync(user, purchase, null, callback);
    }

    /**
     * Reloads the purchase asynchronously.
     *
     * @param user the owner of the purchase being reloaded.
     * @param purchase the purchase being reloaded.
     * @param extra an optional extra object to be passed to callback belongs to the asynchronous call.
     */
    public void reloadPurchaseAsync(User user, Purchase purchase, Object extra) {
        this.reloadPurchaseAsync(user, purchase, extra, this.callback);
    }

    /**
     * Reloads the purchase asynchronously.
     *
     * @param user the owner of the purchase being reloaded.
     * @param purchase the purchase being reloaded.
     * @param extra an optional extra object to be passed to callback belongs to the asynchronous call.
     * @param callback the callback object to be invoked when the request is
     * completed.
     */
    public void reloadPurchaseAsync(User user, Purchase purchase, Object extra, Callback callback) {
        // The purchase passed in must be non-null. Its id is read now, on the calling thread,
        // before the request is queued, so later changes to the object do not affect this request.
        // The result arrives as a new object through onGetPurchaseRequestSuccess.
        this.getPurchaseAsync(user, purchase.getId(), extra, callback);
    }

    /*
     * Wrapper methods for getting and listing deliverables that perform their
     * operations in an asynchronous manner.
     */

    /**
     * Lists the deliverables asynchronously using the provided criteria.
     *
     * @param user the owner of the deliverables being listed.
     * @param filter the filter for the list operation.
     * @param order the order for the list operation.
     * @param direction the direction for the list operation (asc or desc).
     * @param cursor the cursor for the list operation.
     * @param offset the offset where the list operation begins.
     * @param limit the number of records max to return from the list operation.
     */
    public void listDeliverablesAsync(User user, String filter, String order, String direction, Deliverable cursor, int offset, int limit) {
        this.listDeliverablesAsync(user, filter, order, direction, cursor, offset, limit, null, this.callback);
    }

    /**
     * Lists the deliverables asynchronously using the provided criteria.
     *
     * @param user the owner of the deliverables being listed.
     * @param filter the filter for the list operation.
     * @param order the order for the list operation.
     * @param direction the direction for the list operation (asc or desc).
     * @param cursor the cursor for the list operation.
     * @param offset the offset where the list operation begins.
     * @param limit the number of records max to return from the list operation.
     * @param callback the callback object to be invoked when the request is
     * completed.
     */
    public void listDeliverablesAsync(User user, String filter, String order, String direction, Deliverable cursor, int offset, int limit, Callback callback) {
        this.listDeliverablesAsync(user, filter, order, direction, cursor, offset, limit, null, callback);
    }

    /**
     * Lists the deliverables asynchronously using the provided criteria.
     *
     * @param user the owner of the deliverables being listed.
     * @param filter the filter for the list operation.
     * @param order the order for the list operation.
     * @param direction the direction for the list operation (asc or desc).
     * @param cursor the cursor for the list operation.
     * @param offset the offset where the list operation begins.
     * @param limit the number of records max to return from the list operation.
     * @param extra an optional extra object to be passed to callback belongs to the asynchronous call.
     */
    public void listDeliverablesAsync(User user, String filter, String order, String direction, Deliverable cursor, int offset, int limit, Object extra) {
        this.listDeliverablesAsync(user, filter, order, direction, cursor, offset, limit, extra, this.callback);
    }

    /**
     * Lists the deliverables asynchronously using the provided criteria.
     *
     * @param inputUser the owner of the deliverables being listed.
     * @param inputFilter the filter for the list operation.
     * @param inputOrder the order for the list operation.
     * @param inputDirection the direction for the list operation (asc or desc).
     * @param inputCursor the cursor for the list operation.
     * @param inputOffset the offset where the list operation begins.
     * @param inputLimit the number of records max to return from the list operation.
     * @param extra an optional extra object to be passed to callback belongs to the asynchronous call.
     * @param callback the callback object to be invoked when the request is
     * completed.
     */
    public void listDeliverablesAsync(User inputUser, String inputFilter, String inputOrder, String inputDirection, Deliverable inputCursor, int inputOffset, int inputLimit, Object extra, Callback callback) {
        // The deliverable cursor goes into its own field, and doInBackground reads only that field
        // for this command.
        Command command = new Command();
        command.commandId = Command.COMMAND_LIST_DELIVERABLES;
        command.inputUser = inputUser;
        command.inputFilter = inputFilter;
        command.inputOrder = inputOrder;
        command.inputDirection = inputDirection;
        command.inputDeliverableCursor = inputCursor;
        command.inputOffset = inputOffset;
        command.inputLimit = inputLimit;
        command.callback = callback;
        command.extra = extra;
        AsyncTaskExecutor executor = new AsyncTaskExecutor(this.client);
        executor.execute(command);
    }

    /**
     * Gets the deliverable asynchronously using the provided criteria.
     *
     * @param user the owner of the deliverable being retrieved.
     * @param id the id of the deliverable being retrieved.
     */
    public void getDeliverableAsync(User user, String id) {
        this.getDeliverableAsync(user, id, null, this.callback);
    }

    /**
     * Gets the deliverable asynchronously using the provided criteria.
     *
     * @param user the owner of the deliverable being retrieved.
     * @param id the id of the deliverable being retrieved.
     * @param callback the callback object to be invoked when the request is
     * completed.
     */
    public void getDeliverableAsync(User user, String id, Callback callback) {
        this.getDeliverableAsync(user, id, null, callback);
    }

    /**
     * Gets the deliverable asynchronously using the provided criteria.
     *
     * @param user the owner of the deliverable being retrieved.
     * @param id the id of the deliverable being retrieved.
     * @param extra an optional extra object to be passed to callback belongs to the asynchronous call.
     */
    public void getDeliverableAsync(User user, String id, Object extra) {
        this.getDeliverableAsync(user, id, extra, this.callback);
    }

    /**
     * Gets the deliverable asynchronously using the provided criteria.
     *
     * @param inputUser the owner of the deliverable being retrieved.
     * @param inputId the id of the deliverable being retrieved.
     * @param extra an optional extra object to be passed to callback belongs to the asynchronous call.
     * @param callback the callback object to be invoked when the request is
     * completed.
     */
    public void getDeliverableAsync(User inputUser, String inputId, Object extra, Callback callback) {
        // This command uses both the user and the id, and it is read back under
        // COMMAND_GET_DELIVERABLE.
        Command command = new Command();
        command.commandId = Command.COMMAND_GET_DELIVERABLE;
        command.inputUser = inputUser;
        command.inputId = inputId;
        command.callback = callback;
        command.extra = extra;
        AsyncTaskExecutor executor = new AsyncTaskExecutor(this.client);
        executor.execute(command);
    }

    /**
     * Reloads the deliverable asynchronously.
     *
     * @param user the owner of the deliverable being reloaded.
     * @param deliverable the deliverable being reloaded.
     */
    public void reloadDeliverableAsync(User user, Deliverable deliverable) {
        this.reloadDeliverableAsync(user, deliverable, null, this.callback);
    }

    /**
     * Reloads the deliverable asynchronously.
     *
     * @param user the owner of the deliverable being reloaded.
     * @param deliverable the deliverable being reloaded.
     * @param callback the callback object to be invoked when the request is
     * completed.
     */
    public void reloadDeliverableAsync(User user, Deliverable deliverable, Callback callback) {
        this.reloadDeliverableAsync(user, deliverable, null, callback);
    }

    /**
     * Reloads the deliverable asynchronously.
     *
     * @param user the owner of the deliverable being reloaded.
     * @param deliverable the deliverable being reloaded.
     * @param extra an optional extra object to be passed to callback belongs to the asynchronous call.
     */
    public void reloadDeliverableAsync(User user, Deliverable deliverable, Object extra) {
        this.reloadDeliverableAsync(user, deliverable, extra, this.callback);
    }

    /**
     * Reloads the deliverable asynchronously.
     *
     * @param user the owner of the deliverable being reloaded.
     * @param deliverable the deliverable being reloaded.
     * @param extra an optional extra object to be passed to callback belongs to the asynchronous call.
     * @param callback the callback object to be invoked when the request is
     * completed.
     */
    public void reloadDeliverableAsync(User user, Deliverable deliverable, Object extra, Callback callback) {
        // The deliverable is not refreshed in place. Its id is read immediately, so a null
        // deliverable throws on the calling thread, and no command is queued.
        this.getDeliverableAsync(user, deliverable.getId(), extra, callback);
    }

    /*
     * Wrapper methods for getting and listing entitlements that perform their
     * operations in an asynchronous manner.
     */

    /**
     * Lists the entitlements asynchronously using the provided criteria.
     *
     * @param user the owner of the entitlements being listed.
     * @param filter the filter for the list operation.
     * @param order the order for the list operation.
     * @param direction the direction for the list operation (asc or desc).
     * @param cursor the cursor for the list operation.
     * @param offset the offset where the list operation begins.
     * @param limit the number of records max to return from the list operation.
     */
    public void listEntitlementsAsync(User user, String filter, String order, String direction, Entitlement cursor, int offset, int limit) {
        this.listEntitlementsAsync(user, filter, order, direction, cursor, offset, limit, null, this.callback);
    }

    /**
     * Lists the entitlements asynchronously using the provided criteria.
     *
     * @param user the owner of the entitlements being listed.
     * @param filter the filter for the list operation.
     * @param order the order for the list operation.
     * @param direction the direction for the list operation (asc or desc).
     * @param cursor the cursor for the list operation.
     * @param offset the offset where the list operation begins.
     * @param limit the number of records max to return from the list operation.
     * @param callback the callback object to be invoked when the request is
     * completed.
     */
    public void listEntitlementsAsync(User user, String filter, String order, String direction, Entitlement cursor, int offset, int limit, Callback callback) {
        this.listEntitlementsAsync(user, filter, order, direction, cursor, offset, limit, null, callback);
    }

    /**
     * Lists the entitlements asynchronously using the provided criteria.
     *
     * @param user the owner of the entitlements being listed.
     * @param filter the filter for the list operation.
     * @param order the order for the list operation.
     * @param direction the direction for the list operation (asc or desc).
     * @param cursor the cursor for the list operation.
     * @param offset the offset where the list operation begins.
     * @param limit the number of records max to return from the list operation.
     * @param extra an optional extra object to be passed to callback belongs to the asynchronous call.
     */
    public void listEntitlementsAsync(User user, String filter, String order, String direction, Entitlement cursor, int offset, int limit, Object extra) {
        this.listEntitlementsAsync(user, filter, order, direction, cursor, offset, limit, extra, this.callback);
    }

    /**
     * Lists the entitlements asynchronously using the provided criteria.
     *
     * @param inputUser the owner of the entitlements being listed.
     * @param inputFilter the filter for the list operation.
     * @param inputOrder the order for the list operation.
     * @param inputDirection the direction for the list operation (asc or desc).
     * @param inputCursor the cursor for the list operation.
     * @param inputOffset the offset where the list operation begins.
     * @param inputLimit the number of records max to return from the list operation.
     * @param extra an optional extra object to be passed to callback belongs to the asynchronous call.
     * @param callback the callback object to be invoked when the request is
     * completed.
     */
    public void listEntitlementsAsync(User inputUser, String inputFilter, String inputOrder, String inputDirection, Entitlement inputCursor, int inputOffset, int inputLimit, Object extra, Callback callback) {
        // The entitlement cursor goes into its own field, and only the entitlement list branch
        // reads it.
        Command command = new Command();
        command.commandId = Command.COMMAND_LIST_ENTITLEMENTS;
        command.inputUser = inputUser;
        command.inputFilter = inputFilter;
        command.inputOrder = inputOrder;
        command.inputDirection = inputDirection;
        command.inputEntitlementCursor = inputCursor;
        command.inputOffset = inputOffset;
        command.inputLimit = inputLimit;
        command.callback = callback;
        command.extra = extra;
        AsyncTaskExecutor executor = new AsyncTaskExecutor(this.client);
        executor.execute(command);
    }

    /**
     * Gets the entitlement asynchronously using the provided criteria.
     *
     * @param user the owner of the entitlement being retrieved.
     * @param id the id of the entitlement being retrieved.
     */
    public void getEntitlementAsync(User user, String id) {
        this.getEntitlementAsync(user, id, null, this.callback);
    }

    /**
     * Gets the entitlement asynchronously using the provided criteria.
     *
     * @param user the owner of the entitlement being retrieved.
     * @param id the id of the entitlement being retrieved.
     * @param callback the callback object to be invoked when the request is
     * completed.
     */
    public void getEntitlementAsync(User user, String id, Callback callback) {
        this.getEntitlementAsync(user, id, null, callback);
    }

    /**
     * Gets the entitlement asynchronously using the provided criteria.
     *
     * @param user the owner of the entitlement being retrieved.
     * @param id the id of the entitlement being retrieved.
     * @param extra an optional extra object to be passed to callback belongs to the asynchronous call.
     */
    public void getEntitlementAsync(User user, String id, Object extra) {
        this.getEntitlementAsync(user, id, extra, this.callback);
    }

    /**
     * Gets the entitlement asynchronously using the provided criteria.
     *
     * @param inputUser the owner of the entitlement being retrieved.
     * @param inputId the id of the entitlement being retrieved.
     * @param extra an optional extra object to be passed to callback belongs to the asynchronous call.
     * @param callback the callback object to be invoked when the request is
     * completed.
     */
    public void getEntitlementAsync(User inputUser, String inputId, Object extra, Callback callback) {
        // This command uses both the user and the id, and it is read back under
        // COMMAND_GET_ENTITLEMENT.
        Command command = new Command();
        command.commandId = Command.COMMAND_GET_ENTITLEMENT;
        command.inputUser = inputUser;
        command.inputId = inputId;
        command.callback = callback;
        command.extra = extra;
        AsyncTaskExecutor executor = new AsyncTaskExecutor(this.client);
        executor.execute(command);
    }

    /**
     * Reloads the entitlement asynchronously.
     *
     * @param user the owner of the entitlement being reloaded.
     * @param entitlement the entitlement being reloaded.
     */
    public void reloadEntitlementAsync(User user, Entitlement entitlement) {
        this.reloadEntitlementAsync(user, entitlement, null, this.callback);
    }

    /**
     * Reloads the entitlement asynchronously.
     *
     * @param user the owner of the entitlement being reloaded.
     * @param entitlement the entitlement being reloaded.
     * @param callback the callback object to be invoked when the request is
     * completed.
     */
    public void reloadEntitlementAsync(User user, Entitlement entitlement, Callback callback) {
        this.reloadEntitlementAsync(user, entitlement, null, callback);
    }

    /**
     * Reloads the entitlement asynchronously.
     *
     * @param user the owner of the entitlement being reloaded.
     * @param entitlement the entitlement being reloaded.
     * @param extra an optional extra object to be passed to callback belongs to the asynchronous call.
     */
    public void reloadEntitlementAsync(User user, Entitlement entitlement, Object extra) {
        this.reloadEntitlementAsync(user, entitlement, extra, this.callback);
    }

    /**
     * Reloads the entitlement asynchronously.
     *
     * @param user the owner of the entitlement being reloaded.
     * @param entitlement the entitlement being reloaded.
     * @param extra an optional extra object to be passed to callback belongs to the asynchronous call.
     * @param callback the callback object to be invoked when the request is
     * completed.
     */
    public void reloadEntitlementAsync(User user, Entitlement entitlement, Object extra, Callback callback) {
        // The entitlement's id is read before any background work starts. The reloaded entitlement
        // arrives through onGetEntitlementRequestSuccess, the same callback a direct get would
        // use.
        this.getEntitlementAsync(user, entitlement.getId(), extra, callback);
    }

    /*
     * Asynchronous Task Commands and Execution. The below logic is used in
     * processing the methods in this wrapper.
     */

    /**
     * Represents a command state for one of the asynchronous task operations with the server.
     */
    private static class Command {
        /**
         * The ids are grouped so that the tens digit names the entity (1 product, 2 purchase, 3
         * deliverable, 4 entitlement) and the units digit names the operation (1 list, 2 get). For
         * example, 32 is "get deliverable". The values only need to be distinct, since they are
         * compared within this file.
         */
        public static final int COMMAND_LIST_PRODUCTS = 11;
        public static final int COMMAND_GET_PRODUCT = 12;
        public static final int COMMAND_LIST_PURCHASES = 21;
        public static final int COMMAND_GET_PURCHASE = 22;
        public static final int COMMAND_LIST_DELIVERABLES = 31;
        public static final int COMMAND_GET_DELIVERABLE = 32;
        public static final int COMMAND_LIST_ENTITLEMENTS = 41;
        public static final int COMMAND_GET_ENTITLEMENT = 42;

        public int commandId;

        /**
         * Only some fields are set by any one command; the rest keep their Java defaults of null
         * or zero. For example, inputMethod, inputResult, inputProduct and inputDelay are read by
         * neither switch in this class.
         */
        public String inputMethod;
        public String inputId;
        public String inputFilter;
        public String inputOrder;
        public String inputDirection;
        public int inputOffset;
        public int inputLimit;
        public Result inputResult;
        public User inputUser;
        /**
         * Each list command uses its own typed cursor field, so a product list never reads the
         * purchase cursor. Only the field matching the command id carries a value.
         */
        public Product inputProductCursor;
        public Purchase inputPurchaseCursor;
        public Entitlement inputEntitlementCursor;
        public Deliverable inputDeliverableCursor;
        public Product inputProduct;
        public Purchase inputPurchase;
        public Deliverable inputDeliverable;
        public Entitlement inputEntitlement;
        public long inputDelay;

        public Product[] outputProducts;
        public Product outputProduct;
        public Purchase[] outputPurchases;
        public Purchase outputPurchase;
        public Deliverable[] outputDeliverables;
        public Deliverable outputDeliverable;
        public Entitlement[] outputEntitlements;
        public Entitlement outputEntitlement;

        /**
         * A null value here means the command succeeded; any other value means it failed. When it
         * is set, the output fields for that command are left unset.
         */
        public Exception outputException;
        /**
         * This is copied per command rather than read from the Query, so a callback passed to one
         * call affects only that call.
         */
        public Callback callback;
        /**
         * This value is never inspected or changed. It is passed back untouched to whichever
         * callback method is chosen, on success and on failure alike.
         */
        public Object extra;
    }

    /**
     * Internal class used to invoke the commands in the asynchronous task.
     */
    private static class AsyncTaskExecutor extends AsyncTask<Command, Void, Command> {

        private Client client;

        public AsyncTaskExecutor(Client client) {
            this.client = client;
        }

        @Override
        protected Command doInBackground(Command... commands) {
            // The client is shared by every executor created from the same Query. Several commands
            // started close together may call it from worker threads at once.
            Client client = this.client;
            Command command = commands[0];
            try {
                // The id picks which input fields are read and which output field is written. An
                // id not listed here leaves every output null and the exception null, so
                // onPostExecute takes the success path and its switch matches nothing.
                switch (command.commandId) {
                    case Command.COMMAND_LIST_PRODUCTS:
                        // The product list is the only command with two server calls. A null user
                        // selects the overload without a user, so the user-less listProductsAsync
                        // and a user-aware call given a null user end up on the same request.
                        if (command.inputUser != null) {
                            command.outputProducts = client.listProducts(command.inputUser, command.inputFilter, command.inputOrder, command.inputDirection, command.inputProductCursor, command.inputOffset, command.inputLimit);
                        } else {
                            command.outputProducts = client.listProducts(command.inputFilter, command.inputOrder, command.inputDirection, command.inputProductCursor, command.inputOffset, command.inputLimit);
                        }
                        break;

                    case Command.COMMAND_GET_PRODUCT:
                        command.outputProduct = client.getProduct(command.inputId);
                        break;

                    case Command.COMMAND_LIST_PURCHASES:
                        command.outputPurchases = client.listPurchases(command.inputUser, command.inputFilter, command.inputOrder, command.inputDirection, command.inputPurchaseCursor, command.inputOffset, command.inputLimit);
                        break;

                    case Command.COMMAND_GET_PURCHASE:
                        command.outputPurchase = client.getPurchase(command.inputUser, command.inputId);
                        break;

                    case Command.COMMAND_LIST_DELIVERABLES:
                        command.outputDeliverables = client.listDeliverables(command.inputUser, command.inputFilter, command.inputOrder, command.inputDirection, command.inputDeliverableCursor, command.inputOffset, command.inputLimit);
                        break;

                    case Command.COMMAND_GET_DELIVERABLE:
                        command.outputDeliverable = client.getDeliverable(command.inputUser, command.inputId);
                        break;

                    case Command.COMMAND_LIST_ENTITLEMENTS:
                        command.outputEntitlements = client.listEntitlements(command.inputUser, command.inputFilter, command.inputOrder, command.inputDirection, command.inputEntitlementCursor, command.inputOffset, command.inputLimit);
                        break;

                    case Command.COMMAND_GET_ENTITLEMENT:
                        command.outputEntitlement = client.getEntitlement(command.inputUser, command.inputId);
                        break;
                }
            } catch (Exception exception) {
                // Any exception from the client, including unchecked ones, is kept on the command
                // instead of escaping the background thread. This makes every failure reach
                // onRequestFailure, and none is lost inside the AsyncTask worker.
                command.outputException = exception;
            }
            // The same command object that carried the inputs is returned with its outputs filled
            // in. It therefore reaches onPostExecute with its callback and extra intact.
            return command;
        }

        @Override
        protected void onPostExecute(Command command) {
            // A null exception is the only test for success. Output fields are not checked, so a
            // client call that returns null without throwing is passed to the success callback as
            // a null result.
            if (command.outputException == null) {
                // These cases must mirror the ones in doInBackground. A new command id has to be
                // added to both switches and given a callback method, or its result is never
                // delivered.
                switch (command.commandId) {
                    case Command.COMMAND_LIST_PRODUCTS:
                        command.callback.onListProductsRequestSuccess(command.outputProducts, command.extra);
                        break;
                    case Command.COMMAND_GET_PRODUCT:
                        command.callback.onGetProductRequestSuccess(command.outputProduct, command.extra);
                        break;
                    case Command.COMMAND_LIST_PURCHASES:
                        command.callback.onListPurchasesRequestSuccess(command.outputPurchases, command.extra);
                        break;
                    case Command.COMMAND_GET_PURCHASE:
                        command.callback.onGetPurchaseRequestSuccess(command.outputPurchase, command.extra);
                        break;
                    case Command.COMMAND_LIST_DELIVERABLES:
                        command.callback.onListDeliverablesRequestSuccess(command.outputDeliverables, command.extra);
                        break;
                    case Command.COMMAND_GET_DELIVERABLE:
                        command.callback.onGetDeliverableRequestSuccess(command.outputDeliverable, command.extra);
                        break;
                    case Command.COMMAND_LIST_ENTITLEMENTS:
                        command.callback.onListEntitlementsRequestSuccess(command.outputEntitlements, command.extra);
                        break;
                    case Command.COMMAND_GET_ENTITLEMENT:
                        command.callback.onGetEntitlementRequestSuccess(command.outputEntitlement, command.extra);
                        break;
                }
            } else {
                // Every failure goes to the one onRequestFailure method, whatever command produced
                // it. The extra object is the only value that tells the caller which request
                // failed, so passing a distinct extra per call is how concurrent requests are told
                // apart.
                command.callback.onRequestFailure(command.outputException, command.extra);
            }
        }
    }
}
