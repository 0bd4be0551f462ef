package com.privalix.msap.iap.v1.android.store;

/**
 * A mutable class which represents the outcome of executing an action in the
 * background.
 * <p>
 * 
 * @category Common Classes
 */
public class ActionOutcome {

    /**
     * Outcome codes are 0 handled, 1 dispatched and 2 escalated; exactly one of the three state
     * queries is true at any time, and a new instance reads as handled.
     */
    private int outcome = 0;

    /**
     * A fresh outcome reports a failure, so a plugin that never calls setHandled still yields a
     * failure rather than a null result.
     */
    private Result result = new FailureResult("Unknown error", "UNKNOWN");

    /**
     * Gets the optional result of the action or null.
     * 
     * @return The optional result of the action.
     */
    public Result getResult() {
        return result;
    }

    /**
     * Determines whether the action was dispatched to client for execution in
     * the foreground.
     * 
     * @return {@code true} if the action was dispatched to the client for
     *         execution in the foreground or {@code false} otherwise.
     */
    public boolean isDispatched() {
        return outcome == 1;
    }

    /**
     * Determines whether the action was escalated producing a system
     * notification.
     * <p>
     * 
     * @return {@code true} if the action was escalated producing a system
     *         notification or {@code false} otherwise.
     */
    public boolean isEscalated() {
        return outcome == 2;
    }

    /**
     * Determines whether the action was handled in the background.
     * <p>
     * 
     * @return {@code true} if the action was handled in the background or
     *         {@code false} otherwise.
     */
    public boolean isHandled() {
        return outcome == 0;
    }

    /**
     * Sets whether the action was dispatched to a foreground client for
     * execution.
     */
    public void setDispatched() {
        outcome = 1;
    }

    /**
     * Sets whether the action was elevated to the user as a system
     * notification.
     */
    public void setEscalated() {
        // Only the state changes here; the result keeps whatever value it held before.
        outcome = 2;
    }

    /**
     * Sets whether the action was handled in the background.
     * 
     * @param result
     *            An optional result for the action.
     */
    public void setHandled(Result result) {
        outcome = 0;
        // A null argument replaces the default failure, so getResult can return null after this
        // call.
        this.result = result;
    }

}
