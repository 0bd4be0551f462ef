/*
 * Stand-in for the Facebook SDK's Session (a sign-in service, not rebuilt here): keeps the active
 * session and the activity results handed to it.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

public class Session {
	public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 0xface;

	private static Session s_oActiveSession = null;

	/** The last result handed in, as {requestCode, resultCode}; null before any. */
	public int[] lastResult = null;
	public Intent lastData = null;

	public static Session getActiveSession() {
		return s_oActiveSession;
	}

	public static void setActiveSession(Session session) {
		s_oActiveSession = session;
	}

	/**
	 * Always true; the SDK checks the request code.
	 */
	public final boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		lastResult = new int[] { requestCode, resultCode };
		lastData = data;
		return true;
	}
}
