/*
 * Read-only source of an application id, key bytes and a store URL.
 */
package com.privalix.msap.iap.v1.android.common;

public interface Configuration {
    public String getAppId();
    public byte[] getAppKey();
    public String getStoreUrl();
}
