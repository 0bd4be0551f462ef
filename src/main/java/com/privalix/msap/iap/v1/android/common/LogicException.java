package com.privalix.msap.iap.v1.android.common;

/**
 * Exception used to indicate some unexpected error in the program logic.
 */
public class LogicException extends RuntimeException {

    /**
     * Unchecked, so callers need not declare it.
     */
    public LogicException() {
    }

    public LogicException(String detailMessage) {
        super(detailMessage);
    }

    public LogicException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public LogicException(Throwable throwable) {
        super(throwable);
    }
}
