/*
 * Adds the Android context, extensions, and broadcast receiver and service classes to the shared
 * configuration.
 */
package com.privalix.msap.iap.v1.android.store;

import android.content.Context;

public interface Configuration extends
    com.privalix.msap.iap.v1.android.common.Configuration {

  public Class getBroadcastReceiverClass();

  public Context getContext();

  public Extension[] getExtensions();

  public Class getServiceClass();
}
