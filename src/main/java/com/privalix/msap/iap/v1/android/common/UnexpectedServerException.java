/*
 * Unchecked exception with an optional message and cause, built through the same four constructor
 * forms that RuntimeException offers.
 */
package com.privalix.msap.iap.v1.android.common;

public class UnexpectedServerException extends RuntimeException {
  public UnexpectedServerException() {
  }

  public UnexpectedServerException(String detailMessage) {
    super(detailMessage);
  }

  public UnexpectedServerException(String detailMessage, Throwable throwable) {
    super(detailMessage, throwable);
  }

  public UnexpectedServerException(Throwable throwable) {
    super(throwable);
  }
}
