/*
 * Contract that every helper operation implements. The backend passes itself into execute.
 */
package com.privalix.msap.iap.v1.android.store;

public interface CommandHelperOperation {

  public void execute(CommandHelperBackend backend);
}
