package com.privalix.msap.iap.v1.android.store;

/**
 * Plugin extension point for adding support for platform specific actions.
 * <p>
 */
public interface ActionPlugin {

    /**
     * Handles the specified action in the background.
     * 
     * @param user
     *            The user which initiated the action.
     * @param purchase
     *            The purchase which contains the action.
     * @param channelId
     *            A non-null channel allowing communication with the frontend.
     *            The channel identifier is passed to the server and propagated
     *            back to the originating frontend.
     * @param action
     *            An action which is supported by this plugin.
     * @param outcome
     *            A non-null class for determining the outcome of this action.
     */
    void handleActionInBackend(User user, Purchase purchase, String channelId,
            Action action, ActionOutcome outcome);

    /**
     * Handles the specified action in the foreground.
     * 
     * @param user
     *            The user which initiated the action.
     * @param purchase
     *            The purchase which contains the action.
     * @param channelId
     *            An optional channel allowing communication with the service.
     *            If non-null then the channel identifier is passed to the
     *            service and propagated back to the originating frontend.
     * @param action
     *            An action which is supported by this plugin.
     */
    void handleActionInFrontend(User user, Purchase purchase, String channelId,
            Action action);

    /**
     * Determines whether the specified action is supported by this plugin.
     * 
     * @param action
     *            An action to test.
     * @return {@code true} if the action is supported or {@code false}
     *         otherwise.
     */
    boolean isActionSupported(Action action);

}
