/*
 * Starts a purchase for a product, given either as an object or as an id, and answers with one
 * CREATE_PURCHASE_FINISH broadcast limited to the backend's package. The request values are put
 * into the intent before the server call, so success and failure responses both echo them. Success
 * adds status true and the new purchase. A StandardServerException adds its code and message, and
 * any other exception adds code 999.
 */
package com.privalix.msap.iap.v1.android.store;

import android.content.Intent;

import com.privalix.msap.iap.v1.android.common.StandardServerException;

class CommandHelperCreatePurchaseOperation implements CommandHelperOperation {

  /**
   * productId is set to null, so execute takes the product-object branch.
   */
  public CommandHelperCreatePurchaseOperation(User user, Product product,
      String method, String reference) {
    this.user = user;
    this.productId = null;
    this.product = product;
    this.method = method;
    this.reference = reference;
  }

  /**
   * product is set to null, which selects the id branch both when the intent is built and when the
   * server is called.
   */
  public CommandHelperCreatePurchaseOperation(User user, String productId,
      String method, String reference) {
    this.user = user;
    this.productId = productId;
    this.product = null;
    this.method = method;
    this.reference = reference;
  }

  public void execute(CommandHelperBackend backend) {
    // This call sits outside the try block, so an exception thrown by getClient leaves execute
    // without any broadcast.
    backend.getClient();

    Intent response = new Intent("com.privalix.msap.iap.v1.android.CommandHelper.BROADCAST_CREATE_PURCHASE_FINISH");
    // Choosing on product alone means the id branch runs whenever product is null, and it puts
    // EXTRA_PRODUCT_ID even if productId is also null.
    if (product != null) {
      response.setPackage(backend.getPackageName());
      response.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_USER", user);
      response.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_PRODUCT", product);
      response.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_PAYMENT_METHOD", method);
      response.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_REFERENCE", reference);
    } else {
      response.setPackage(backend.getPackageName());
      response.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_USER", user);
      response.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_PRODUCT_ID", productId);
      response.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_PAYMENT_METHOD", method);
      response.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_REFERENCE", reference);
    }
    try {
      if (product != null) {
        Purchase purchase = backend.getClient().initiatePurchase(user, product, method);
        response.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_STATUS", true);
        response.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_PURCHASE", purchase);
        backend.sendBroadcast(response);
      } else {
        Purchase purchase = backend.getClient().initiatePurchase(user, productId, method);
        response.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_STATUS", true);
        response.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_PURCHASE", purchase);
        backend.sendBroadcast(response);
      }
    } catch (StandardServerException exception) {
      response.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_STATUS", false);
      response.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_ERROR_CODE", exception.getCode());
      response.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_ERROR_MESSAGE", exception.getMessage());
      backend.sendBroadcast(response);
    } catch (Exception exception) {
      response.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_STATUS", false);
      response.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_ERROR_CODE", 999);
      response.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_ERROR_MESSAGE", "Unexpected error");
      backend.sendBroadcast(response);
    }
  }

  private String  reference;
  private String  method;
  private Product product;
  private String  productId;
  private User    user;
}
