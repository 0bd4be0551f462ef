package com.samsung.carnival.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.samsung.carnival.sdk.entities.UnclaimedVirtualPrize;
import com.samsung.carnival.sdk.http.ResponseError;

import java.util.List;

/**
 * Carnival facade class
 */
public class Carnival {
    /**
     * Simple Carnival callback
     * <p>
     * This callback is a base one for all Carnival asynchronous methods.
     *
     * @param <E> typed parameter for custom callbacks
     */
    public interface Callback<E> {
        /**
         * Called upon completion.
         *
         * @param data A value produced when operation is ended successfully.
         * @param error A instance of {@link com.samsung.carnival.sdk.http.ResponseError} when operation is ended unsuccessfully.
         */
        public void onComplete(E data, ResponseError error);
    }

    /**
     * Callback for connection completion.
     */
    public interface ConnectionCallback {
        /**
         * Called upon connection completion.
         *
         * @param environment Name of the environment.
         * @param unclaimedPrizes List of {@link com.samsung.carnival.sdk.entities.UnclaimedVirtualPrize}
         * @param error A instance of {@link com.samsung.carnival.sdk.http.ResponseError} when connection is ended unsuccessfully.
         */
        void onComplete(String environment, List<UnclaimedVirtualPrize> unclaimedPrizes, ResponseError error);
    }

    /**
     * Package-private split form of Callback, with success and failure reported through separate
     * methods.
     */
    interface InternalCallback<E> {
        void onSuccess(E data);

        void onFailure(ResponseError error);
    }

    /**
     * Connection environment
     * <p>
     * Available environments for the Carnival Server.
     *
     */
    public enum Environment {
        /**
         * Each URL ends in a slash. Only LIVE uses https; the other environments use plain http on
         * port 13724.
         */
        EVALUATION("http://evaluation.sdk-host.example:13724/sdk/"),
        QA("http://qa.sdk-host.example:13724/sdk/"),
        STAGING("http://staging.sdk-host.example:13724/sdk/"),
        LIVE("https://api.sdk-host.example/sdk/");

        private final String mUrl;

        public String getUrl() {
            return mUrl;
        }

        /**
         * Enum constants are fixed at class load, so an environment's URL never changes at
         * runtime.
         */
        Environment(String url) {
            this.mUrl = url;
        }
    }

    /**
     * Popup size
     * <p>
     * Available Size options for the overlay popup
     *
     */
    public enum PopupSize {
        SMALL,
        NORMAL,
        BIG
    }

    public static class CarnivalException extends Exception {
        public CarnivalException() {
            super();
        }

        public CarnivalException(Exception e) {
            super(e);
        }

        public CarnivalException(String message) {
            super(message);
        }
    }

    /**
     * Wraps an underlying exception as the cause of a CarnivalException, so callers can catch
     * every SDK error through the base type.
     */
    public static class InternalException extends CarnivalException {
        public InternalException(Exception e) {
            super(e);
        }
    }

    public static class InvalidActivityCompletionError extends CarnivalException {
        public InvalidActivityCompletionError(String message) {
            super(message);
        }
    }

    public static class AuthException extends CarnivalException {
        AuthException(Exception e) {
            super(e);
        }

        AuthException(String message) {
            super(message);
        }
    }

    /**
     * The auth exceptions have package-private constructors, so only this package creates them,
     * while callers outside it can still catch them.
     */
    public static class CarnivalAuthException extends AuthException {
        CarnivalAuthException(Exception e) {
            super(e);
        }

        CarnivalAuthException(String message) {
            super(message);
        }
    }

    public static class SamsungAuthException extends AuthException {
        SamsungAuthException(Exception e) {
            super(e);
        }

        SamsungAuthException(String message) {
            super(message);
        }
    }

    public static class SdkAccessException extends CarnivalException {
        SdkAccessException(Exception e) {
            super(e);
        }

        SdkAccessException(String message) {
            super(message);
        }
    }

    public static class InvalidDeviceSdkAccessException extends SdkAccessException {
        InvalidDeviceSdkAccessException(Exception e) {
            super(e);
        }

        InvalidDeviceSdkAccessException(String message) {
            super(message);
        }

        /**
         * Default message for the no-argument form.
         */
        InvalidDeviceSdkAccessException() {
            this("SDK is unable on this device.");
        }
    }


    /**
     * Single source of the companion app's package id, used both to detect the app and to build
     * the store link.
     */
    public static String packageName() {
        return "com.samsung.carnival";
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent; the returned info is
     * discarded, so the call serves only as an existence check.
     */
    public static boolean isInstalled(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            pm.getPackageInfo(packageName(), PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Launches the companion app when it is installed; otherwise opens its store page through a
     * market URI.
     */
    public static void tryToLaunch(Context context) {
        if (isInstalled(context)) {
            Intent i = context.getPackageManager().getLaunchIntentForPackage(packageName());
            context.startActivity(i);
        } else {
            // Not installed: open the store page instead
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when the context is not an
            // Activity, such as an application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            intent.setData(Uri.parse("market://details?id=" + packageName()));
            context.startActivity(intent);
        }
    }
}
