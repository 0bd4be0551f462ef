package com.samsung.sso_sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class SamsungUtils{
    /**
     * Account app version code from which the activity-based token request is used instead of the
     * broadcast.
     */
    private final static int SA_SUPPORT_ACTIVITY_INTERFACE_VERSION = 150200;
    final static String TAG = "SamsungUtils";

    /** Checks if the device is running the newest samsung account - new account supports the activity interface **/
    public static boolean supportsActivityInterface(Context ctx) {
        int version = getVersionOfSamsungAccount(ctx);
        return version >= SA_SUPPORT_ACTIVITY_INTERFACE_VERSION;
    }
    
    /** Returns the installed samsung account version code, or 0 if it can't be read **/
    public static int getVersionOfSamsungAccount(Context ctx)  {
        // Stays 0 when the package is missing or cannot be read, so supportsActivityInterface
        // returns false.
        int version = 0;
        try {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo("com.osp.app.signin", PackageManager.GET_META_DATA);
            version = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }
}
