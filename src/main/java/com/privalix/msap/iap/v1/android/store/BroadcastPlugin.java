package com.privalix.msap.iap.v1.android.store;

import android.content.Intent;

/**
 * Interface for handling query bindings in the Broadcast Receiver.
 * <p>
 */
public interface BroadcastPlugin {

    /**
     * Handles the specified broadcast intent.
     * 
     * @param intent
     *            The intent to be handled.
     * @param bindings
     *            The collection of extra bindings as defined by {@link Query}
     *            binding constants.
     */
    void handleBroadcast(Intent intent, int bindings);

    /**
     * Determines whether the specified broadcast is supported by this plugin.
     * 
     * @param intent
     *            The intent to be tested.
     * @return {@code true} if the intent is supported or {@code false}
     *         otherwise.
     */
    boolean isBroadcastSupported(Intent intent);

}
