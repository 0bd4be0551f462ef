package com.privalix.msap.iap.v1.android.store;

/**
 * Callback that can be used to handle asynchronous query events.
 * <p>
 * 
 */
public interface Callback {

    /**
     * Called when a deliverable request has been fulfilled.
     * 
     * @param deliverable
     *            The requested deliverable.
     * @param tag
     *            The optional tag associated with the request.
     */
    void onGetDeliverableRequestSuccess(Deliverable deliverable, Object tag);

    /**
     * Called when an entitlement request has been fulfilled.
     * 
     * @param entitlement
     *            The requested entitlement.
     * @param tag
     *            The optional tag associated with the request.
     */
    void onGetEntitlementRequestSuccess(Entitlement entitlement, Object tag);

    /**
     * Called when a product request has been fulfilled.
     * 
     * @param product
     *            The requested product.
     * @param tag
     *            The optional tag associated with the request.
     */
    void onGetProductRequestSuccess(Product product, Object tag);

    /**
     * Called when a purchase request has been fulfilled.
     * 
     * @param purchase
     *            The requested purchase.
     * @param tag
     *            The optional tag associated with the request.
     */
    void onGetPurchaseRequestSuccess(Purchase purchase, Object tag);

    /**
     * Called when a filtered list of deliverables has been fulfilled.
     * 
     * @param deliverables
     *            A non-null list of deliverables fulfilling the filter
     *            criteria.
     * @param tag
     *            The optional tag associated with the requested filter.
     */
    void onListDeliverablesRequestSuccess(Deliverable[] deliverables, Object tag);

    /**
     * Called when a filtered list of entitlements has been fulfilled.
     * 
     * @param entitlements
     *            A non-null list of entitlements fulfilling the filter
     *            criteria.
     * @param tag
     *            The optional tag associated with the requested filter.
     */
    void onListEntitlementsRequestSuccess(Entitlement[] entitlements, Object tag);

    /**
     * Called when a filtered list of products has been fulfilled.
     * 
     * @param products
     *            A non-null list of products fulfilling the filter criteria.
     * @param tag
     *            The optional tag associated with the requested filter.
     */
    void onListProductsRequestSuccess(Product[] products, Object tag);

    /**
     * Called when a filtered list of purchases has been fulfilled.
     * 
     * @param purchases
     *            A non-null list of purchases fulfilling the filter criteria.
     * @param tag
     *            The optional tag associated with the requested filter.
     */
    void onListPurchasesRequestSuccess(Purchase[] purchases, Object tag);

    /**
     * Called when a request has failed with an exception.
     * 
     * @param e
     *            The exception responsible for the request failure.
     * @param tag
     *            The optional tag associated with the request.
     */
    void onRequestFailure(Exception e, Object tag);

}
