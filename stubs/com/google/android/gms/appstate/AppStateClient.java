/*
 * Stand-in for Google Play services' AppStateClient, the cloud save (a sign-in service, not rebuilt
 * here). The server keeps every copy written under a state key in memory; a copy's version is its
 * number. A write from a client that has not seen the newest copy answers a conflict.
 */
package com.google.android.gms.appstate;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Works without connecting and answers before returning; Play services needs a connected client
 * and answers later.
 */
public class AppStateClient extends GooglePlayServicesClient {
	private static final int STATUS_OK = 0;
	private static final int STATUS_STATE_KEY_NOT_FOUND = 2002;

	/** The server's copies of each state key, oldest first. A caller may add one, as another device saving. */
	public static final Map<Integer, List<byte[]>> server = new HashMap<Integer, List<byte[]>>();

	/** The version of each key this client last loaded or wrote. */
	private final Map<Integer, String> m_oVersions = new HashMap<Integer, String>();

	public AppStateClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
		super(callbacks, failedListener);
	}

	public void loadState(OnStateLoadedListener listener, int stateKey) {
		List<byte[]> copies = server.get(stateKey);
		if (copies == null || copies.isEmpty()) {
			listener.onStateLoaded(STATUS_STATE_KEY_NOT_FOUND, stateKey, null);
			return;
		}
		m_oVersions.put(stateKey, String.valueOf(copies.size()));
		listener.onStateLoaded(STATUS_OK, stateKey, copies.get(copies.size() - 1));
	}

	public void updateStateImmediate(OnStateLoadedListener listener, int stateKey, byte[] data) {
		write(listener, stateKey, m_oVersions.get(stateKey), data);
	}

	public void resolveState(OnStateLoadedListener listener, int stateKey, String resolvedVersion, byte[] resolvedData) {
		write(listener, stateKey, resolvedVersion, resolvedData);
	}

	/** Adds data as the newest copy when version is the newest one's (or there is none yet). */
	private void write(OnStateLoadedListener listener, int stateKey, String version, byte[] data) {
		List<byte[]> copies = server.get(stateKey);
		if (copies == null) {
			copies = new ArrayList<byte[]>();
			server.put(stateKey, copies);
		}
		String newest = String.valueOf(copies.size());
		if (!copies.isEmpty() && !newest.equals(version)) {
			listener.onStateConflict(stateKey, newest, data, copies.get(copies.size() - 1));
			return;
		}
		copies.add(data);
		m_oVersions.put(stateKey, String.valueOf(copies.size()));
		listener.onStateLoaded(STATUS_OK, stateKey, data);
	}
}
