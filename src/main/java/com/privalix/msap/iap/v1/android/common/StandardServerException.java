/*
 * Checked exception that carries an integer failure code alongside the usual optional message and
 * cause.
 */
package com.privalix.msap.iap.v1.android.common;

/**
 * Exception carrying a standardized failure code from the server.
 */
public class StandardServerException extends Exception {
    /**
     * Named failure codes; the code field accepts any int, and no constructor checks it against
     * these values.
     */
    public static final int CODE_RESTRICTED_NETWORK = 111;
    public static final int CODE_CAPTIVE_PORTAL = 112;
    public static final int CODE_SERVER_FAILURE = 121;
    public static final int CODE_SERVER_BUSY = 122;
    public static final int CODE_SERVER_MAINTENANCE = 123;
    public static final int CODE_UNAUTHENTICATED_OPERATION = 138;

    public static final int CODE_UNAUTHORIZED_OPERATION = 139;
    public static final int CODE_DENIED_OPERATION = 134;
    public static final int CODE_INVALID_OPERATION = 133;
    public static final int CODE_EXISTING_ITEM = 131;
    public static final int CODE_MISSING_ITEM = 132;
    /**
     * Set by every constructor and never changed afterwards, so getCode always returns the value
     * given at construction.
     */
    private int code;

    /**
     * Keeps only the code; the message and cause stay null as with the no-argument Exception
     * constructor.
     */
    public StandardServerException(int code) {
        this.code = code;

    }

    public StandardServerException(int code, Throwable throwable) {
        super(throwable);
        this.code = code;
    }

    public StandardServerException(String detailMessage, int code) {
        super(detailMessage);
        this.code = code;
    }

    public StandardServerException(String detailMessage, int code, Throwable throwable) {
        super(detailMessage, throwable);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
