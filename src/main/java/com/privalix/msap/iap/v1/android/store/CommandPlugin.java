/*
 * Handler for command intents: isCommandSupported tests an intent, and handleCommand processes it
 * with a priority and the backend.
 */
package com.privalix.msap.iap.v1.android.store;

import android.content.Intent;

public interface CommandPlugin {

  public boolean isCommandSupported(Intent command);

  public void handleCommand(Intent command, int priority, CommandHelperBackend backend);
}
