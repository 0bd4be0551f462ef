/*
 * Drives one purchase through its server-side states and reports progress as broadcasts limited to
 * the backend's package. execute first gets the purchase, either from the constructor or by
 * fetching it by id. It then reloads the purchase if asked and reports a supplied result if there
 * is one. After that it loops handlePurchase for as long as a step returns true. Each client call
 * replaces the purchase field, so the next step sees the server's latest status. A step returns
 * false once a broadcast has ended or paused the flow. Exceptions go through handleException, and
 * server code 133 there triggers a reload instead of a failure.
 */
package com.privalix.msap.iap.v1.android.store;

import android.content.Intent;

import com.privalix.msap.iap.v1.android.common.LogicException;
import com.privalix.msap.iap.v1.android.common.StandardServerException;

class CommandHelperCompletePurchaseOperation implements CommandHelperOperation {

  /**
   * purchaseId stays null, so inflatePurchase is skipped. A non-null result makes execute send it
   * through reportPurchaseAction before the state loop starts.
   */
  public CommandHelperCompletePurchaseOperation(User user, Purchase purchase,
      Result result, String reference) {
    this.user = user;
    this.purchase = purchase;
    this.result = result;
    this.reference = reference;
    this.reload = false;
  }

  public CommandHelperCompletePurchaseOperation(User user, Purchase purchase,
      String reference) {
    this(user, purchase, null, reference);
  }

  /**
   * Only waitServerOperation uses this constructor. With reload true, execute calls reloadPurchase
   * before the loop. Result is null, so nothing is reported again.
   */
  private CommandHelperCompletePurchaseOperation(User user, Purchase purchase,
      String reference, boolean reload) {
    this.user = user;
    this.purchase = purchase;
    this.result = null;
    this.reference = reference;
    this.reload = reload;
  }

  /**
   * purchase starts null, so execute must first fetch it with client.getPurchase. Because
   * purchaseId remains set, every later broadcast carries EXTRA_PURCHASE_ID next to
   * EXTRA_PURCHASE.
   */
  public CommandHelperCompletePurchaseOperation(User user, String purchaseId,
      Result result, String reference) {
    this.user = user;
    this.purchase = null;
    this.purchaseId = purchaseId;
    this.result = result;
    this.reference = reference;
    this.reload = false;
  }

  public CommandHelperCompletePurchaseOperation(User user, String purchaseId,
      String reference) {
    this(user, purchaseId, null, reference);
  }

  /**
   * User and reference go into every broadcast. The id and purchase extras are added only when
   * non-null, so before inflation succeeds only the id is present.
   */
  private Intent createBroadcast(CommandHelperBackend backend, String broadcast) {
    Intent intent = new Intent(broadcast);
    intent.setPackage(backend.getPackageName());
    intent.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_USER", user);
    intent.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_REFERENCE", reference);
    if (purchaseId != null) {
      intent.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_PURCHASE_ID", purchaseId);
    }
    if (purchase != null) {
      intent.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_PURCHASE", purchase);
    }
    return intent;
  }

  private void sendFailureBroadcast(CommandHelperBackend backend, int code,
      String message) {
    Intent response = createBroadcast(backend,
        "com.privalix.msap.iap.v1.android.CommandHelper.BROADCAST_COMPLETE_PURCHASE_FINISH");
    response.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_STATUS", false);
    response.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_ERROR_CODE", code);
    response.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_ERROR_MESSAGE", message);
    backend.sendBroadcast(response);
  }

  private void sendFrontendBroadcast(CommandHelperBackend backend) {
    Intent response = createBroadcast(backend,
        "com.privalix.msap.iap.v1.android.CommandHelper.BROADCAST_COMPLETE_PURCHASE_FRONTEND");
    backend.sendBroadcast(response);
  }

  private void sendRunningBroadcast(CommandHelperBackend backend) {
    Intent running = createBroadcast(backend,
        "com.privalix.msap.iap.v1.android.CommandHelper.BROADCAST_COMPLETE_PURCHASE_RUNNING");
    running.setPackage(backend.getPackageName());
    backend.sendBroadcast(running);
  }

  private void sendSuccessBroadcast(CommandHelperBackend backend) {
    Intent response = createBroadcast(backend,
        "com.privalix.msap.iap.v1.android.CommandHelper.BROADCAST_COMPLETE_PURCHASE_FINISH");
    response.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_STATUS", true);
    backend.sendBroadcast(response);
  }

  private void sendWaitingBroadcast(CommandHelperBackend backend) {
    Intent response = createBroadcast(backend,
        "com.privalix.msap.iap.v1.android.CommandHelper.BROADCAST_COMPLETE_PURCHASE_WAITING");
    backend.sendBroadcast(response);
  }

  /**
   * Reached for any status other than 0 to 3. It reports the fixed code 998 and returns false to
   * end the loop.
   */
  protected final boolean announceFailedPurchase(CommandHelperBackend backend) {
    sendFailureBroadcast(backend, 998, "server side failure");
    return false;
  }

  /**
   * Status 3 is terminal. It sends the success FINISH broadcast and returns false so the loop
   * stops.
   */
  protected final boolean announceSuccessfulPurchase(CommandHelperBackend backend) {
    sendSuccessBroadcast(backend);
    return false;
  }

  /**
   * Status 0. The confirmed purchase returned by the server replaces the field, so the next loop
   * pass dispatches on its new status. It returns true unless handleException decides otherwise.
   */
  protected final boolean confirmNewPurchase(CommandHelperBackend backend) {
    boolean status = true;
    try {
      Client client = backend.getClient();
      purchase = client.confirmPurchase(user, purchase);
      sendRunningBroadcast(backend);
    } catch (Exception exception) {
      status = handleException(backend, exception);
    }
    return status;
  }

  /**
   * Each stage returns false only after a broadcast has already told listeners why, so the
   * short-circuit chain just stops. The loop body is empty because handlePurchase does the work
   * and returns false at success, failure, waiting or handoff.
   */
  public void execute(CommandHelperBackend backend) {
    if (purchase != null || inflatePurchase(backend)) {
      if (!reload || reloadPurchase(backend)) {
        if (result == null || reportPurchaseResult(backend)) {
          while (handlePurchase(backend)) {
            ;
          }
        }
      }
    }
  }

  /**
   * Status 1. Without a plugin, a failure result is reported to the server and the loop continues.
   * With a plugin, a handled outcome reports its result and continues. A dispatched outcome sends
   * WAITING and stops, and an escalated outcome sends FRONTEND and stops. An outcome with none of
   * these set throws LogicException, which is caught and reported as code 999.
   */
  protected final boolean executeClientAction(CommandHelperBackend backend) {
    boolean status = true;
    try {
      Action action = purchase.getAction();
      ActionOutcome outcome = new ActionOutcome();
      ActionPlugin plugin = backend.findPluginForAction(action);
      if (plugin == null) {
        // This local result shadows the field, so the result passed to the constructor is
        // untouched.
        Result result = new FailureResult("Unsupported action", "UNKNOWN");
        Client client = backend.getClient();
        purchase = client.reportPurchaseAction(user, purchase, result);
        sendRunningBroadcast(backend);
      } else {
        plugin.handleActionInBackend(user, purchase, reference, action, outcome);
        if (outcome.isHandled()) {
          Result result = outcome.getResult();
          Client client = backend.getClient();
          purchase = client.reportPurchaseAction(user, purchase, result);
          sendRunningBroadcast(backend);
        } else if (outcome.isDispatched()) {
          sendWaitingBroadcast(backend);
          status = false;
        } else if (outcome.isEscalated()) {
          sendFrontendBroadcast(backend);
          status = false;
        } else {
          throw new LogicException();
        }
      }
    } catch (Exception exception) {
      status = handleException(backend, exception);
    }
    return status;
  }

  /**
   * For code 133 the return value is whatever reloadPurchase returns, so the loop resumes on the
   * refreshed purchase. reloadPurchase routes its own exceptions back here, so each further 133
   * triggers another reload. Other server codes are forwarded with their message. Any non-server
   * exception becomes code 999.
   */
  protected final boolean handleException(CommandHelperBackend backend,
      Exception exception) {
    boolean status = false;
    if (exception instanceof StandardServerException) {
      StandardServerException standardServerException = (StandardServerException) exception;
      int code = standardServerException.getCode();
      String message = standardServerException.getMessage();
      if (code == 133) {
        status = reloadPurchase(backend);
      } else {
        sendFailureBroadcast(backend, code, message);
      }
    } else {
      sendFailureBroadcast(backend, 999, "unexpected error");
    }
    return status;
  }

  /**
   * Maps the purchase status to one step. For example, status 2 calls waitServerOperation, which
   * returns false, so the loop in execute ends for this run.
   */
  protected final boolean handlePurchase(CommandHelperBackend backend) {
    boolean status = true;
    int state = purchase.getStatus();
    if (state == 0) {
      status = confirmNewPurchase(backend);
    } else if (state == 1) {
      status = executeClientAction(backend);
    } else if (state == 2) {
      status = waitServerOperation(backend);
    } else if (state == 3) {
      status = announceSuccessfulPurchase(backend);
    } else {
      status = announceFailedPurchase(backend);
    }
    return status;
  }

  /**
   * Fetches the purchase by id. On success the RUNNING broadcast already carries both the id and
   * the fetched purchase.
   */
  protected final boolean inflatePurchase(CommandHelperBackend backend) {
    boolean status = true;
    try {
      Client client = backend.getClient();
      purchase = client.getPurchase(user, purchaseId);
      sendRunningBroadcast(backend);
    } catch (Exception exception) {
      status = handleException(backend, exception);
    }
    return status;
  }

  /**
   * Also reached from handleException on code 133, not only from execute when the reload flag is
   * set.
   */
  protected final boolean reloadPurchase(CommandHelperBackend backend) {
    boolean status = true;
    try {
      Client client = backend.getClient();
      purchase = client.reloadPurchase(user, purchase);
      sendRunningBroadcast(backend);
    } catch (Exception exception) {
      status = handleException(backend, exception);
    }
    return status;
  }

  /**
   * Any exception from reportPurchaseAction ends in handleException, like the other steps.
   */
  protected final boolean reportPurchaseResult(CommandHelperBackend backend) {
    // Runs once, only when a result was given to the constructor. On success the loop continues
    // from the status the server returns.
    boolean status = true;
    try {
      Client client = backend.getClient();
      purchase = client.reportPurchaseAction(user, purchase, result);
      sendRunningBroadcast(backend);
    } catch (Exception exception) {
      status = handleException(backend, exception);
    }
    return status;
  }

  /**
   * Status 2. This run ends, and a new operation flagged for reload is scheduled after 3500 ms to
   * refresh the purchase and re-enter the loop. The scheduled copy carries user, purchase and
   * reference but not purchaseId or result.
   */
  protected final boolean waitServerOperation(CommandHelperBackend backend) {
    sendRunningBroadcast(backend);
    CommandHelperOperation operation = new CommandHelperCompletePurchaseOperation(
        user, purchase, reference, true);
    backend.scheduleDelayedOperation(operation, 3500L);
    return false;
  }

  private String       reference;
  private User         user;
  /**
   * Replaced by the return value of every successful client call.
   */
  private Purchase     purchase;
  /**
   * Set only by the id-based constructors; otherwise it stays null and is left out of broadcasts.
   */
  private String       purchaseId;
  private Result       result;
  private boolean      reload;
}
