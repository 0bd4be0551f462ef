/*
 * Reports that a deliverable, given as an object or by id, was returned, and answers with one
 * REPORT_RETURN_FINISH broadcast limited to the backend's package. The user, reference and
 * deliverable or id are put into the intent first, so every outcome echoes the request. On success
 * the server's updated deliverable and status true are added. Server exceptions add their code and
 * message, and anything else is reported as code 999.
 */
package com.privalix.msap.iap.v1.android.store;

import android.content.Intent;

import com.privalix.msap.iap.v1.android.common.StandardServerException;

class CommandHelperReportReturnOperation implements CommandHelperOperation {

  /**
   * Leaves deliverableId null, which selects the object path in execute.
   */
  public CommandHelperReportReturnOperation(User user,
      Deliverable deliverable, String reference) {
    this.user = user;
    this.deliverable = deliverable;
    this.reference = reference;
  }

  /**
   * Leaves deliverable null, so execute uses EXTRA_DELIVERABLE_ID and the id overload of
   * reportDeliverableReturn.
   */
  public CommandHelperReportReturnOperation(User user,
      String deliverableId, String reference) {
    this.user = user;
    this.deliverableId = deliverableId;
    this.reference = reference;
  }

  public void execute(CommandHelperBackend backend) {
    // Called outside the try block, so an exception here escapes with no FINISH broadcast.
    Client client = backend.getClient();

    Intent response = new Intent("com.privalix.msap.iap.v1.android.CommandHelper.BROADCAST_REPORT_RETURN_FINISH");
    if (deliverable != null) {
      response.setPackage(backend.getPackageName());
      response.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_USER", user);
      response.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_DELIVERABLE", deliverable);
      response.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_REFERENCE", reference);
    } else {
      response.setPackage(backend.getPackageName());
      response.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_USER", user);
      response.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_DELIVERABLE_ID", deliverableId);
      response.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_REFERENCE", reference);
    }
    try {
      if (deliverable != null) {
        Deliverable reported = client.reportDeliverableReturn(user, deliverable);
        response.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_STATUS", true);
        // Replaces the EXTRA_DELIVERABLE put in above with the server's returned copy, which
        // listeners should read for the new status and times.
        response.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_DELIVERABLE", reported);
        backend.sendBroadcast(response);
      } else {
        Deliverable reported = client.reportDeliverableReturn(user, deliverableId);
        response.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_STATUS", true);
        response.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_DELIVERABLE", reported);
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

  private Deliverable deliverable;
  private String      deliverableId;
  private String      reference;
  private User        user;
}
