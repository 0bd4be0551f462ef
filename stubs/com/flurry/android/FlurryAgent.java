/*
 * Stand-in for the Flurry analytics SDK (an analytics service, not rebuilt here): keeps the
 * session and the events it is given in memory.
 */
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FlurryAgent {
	/** Key of the open session, null when no session is open. */
	public static String sessionKey = null;
	/** Logged events, as "name {k=v, ...}". */
	public static final List<String> events = new ArrayList<String>();

	public static void onStartSession(Context context, String sApiKey) {
		sessionKey = sApiKey;
	}

	public static void onEndSession(Context context) {
		sessionKey = null;
	}

	public static void logEvent(String sEventName, Map<String, String> parameters) {
		events.add(sEventName + " " + parameters);
	}
}
