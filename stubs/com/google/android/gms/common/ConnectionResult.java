/*
 * Stand-in for Google Play services' ConnectionResult (a sign-in service, not rebuilt here): the
 * error of a failed connect. Only a missing sign-in has a resolution: the sign-in screen, started
 * for a result.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;

public class ConnectionResult {
	public static final int SUCCESS = 0;
	public static final int SIGN_IN_REQUIRED = 4;
	public static final int DEVELOPER_ERROR = 10;
	public static final int LICENSE_CHECK_FAILED = 11;

	/** Action of the sign-in screen that resolves SIGN_IN_REQUIRED. */
	public static final String ACTION_SIGN_IN = "com.google.android.gms.SIGN_IN";

	private final int m_iErrorCode;

	public ConnectionResult(int errorCode) {
		m_iErrorCode = errorCode;
	}

	public int getErrorCode() {
		return m_iErrorCode;
	}

	public boolean hasResolution() {
		return m_iErrorCode == SIGN_IN_REQUIRED;
	}

	/**
	 * Starts sign-in for any error; Play services starts nothing without a resolution.
	 */
	public void startResolutionForResult(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(ACTION_SIGN_IN), requestCode);
	}

	@Override
	public String toString() {
		return "ConnectionResult{errorCode=" + m_iErrorCode + "}";
	}
}
