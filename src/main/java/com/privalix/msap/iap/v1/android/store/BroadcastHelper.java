package com.privalix.msap.iap.v1.android.store;

import android.content.Intent;

import java.util.HashSet;

/**
 * Broadcast helper class.
 * <p>
 */
public class BroadcastHelper {

    /**
     * The set of broadcast plugins.
     */
    private HashSet<BroadcastPlugin> plugins;

    /**
     * Creates a new broadcast helper.
     * 
     * @param configuration
     *            The configuration for this broadcast helper.
     */
    public BroadcastHelper(Configuration configuration) {
        // Enable broadcast plugins.
        plugins = new HashSet<BroadcastPlugin>();

        // Enable broadcast plugins.
        Extension[] extensions = configuration.getExtensions();
        // Extensions that provide no broadcast plugin return null and are left out of the set.
        for (Extension extension : extensions) {
            BroadcastPlugin plugin = extension.getBroadcastPlugin(configuration);
            if (plugin != null) {
                plugins.add(plugin);
            }
        }
    }

    /**
     * Attempts to handle the specified intent.
     * 
     * @param intent
     *            The intent to be handled.
     * @param bindings
     *            The collection of query bindings.
     * @return {@code true} if the intent was handled and {@code false}
     *         otherwise.
     */
    public boolean handleBroadcast(Intent intent, int bindings) {
        for (BroadcastPlugin plugin : plugins) {
            if (plugin.isBroadcastSupported(intent)) {
                // Only the first supporting plugin receives the broadcast. Since the set is
                // hashed, when several plugins claim the same intent, the one chosen is not
                // defined.
                plugin.handleBroadcast(intent, bindings);
                return true;
            }
        }
        // This is returned when no plugin claims the intent, including when none are registered,
        // so the caller must handle the intent itself.
        return false;
    }

    /**
     * Determines whether or not the specified broadcast is supported.
     * 
     * @param intent
     *            An intent containing a broadcast to be tested.
     * @return {@code true} if the intent is supported and {@code false}
     *         otherwise.
     */
    public boolean isBroadcastSupported(Intent intent) {

        // Ask plugins if intent is supported.
        for (BroadcastPlugin plugin : plugins) {
            // Support is decided by the same plugin test used in handleBroadcast, so a true result
            // here means handleBroadcast will also report the intent as handled.
            if (plugin.isBroadcastSupported(intent)) {
                return true;
            }
        }

        return false;

    }

}
