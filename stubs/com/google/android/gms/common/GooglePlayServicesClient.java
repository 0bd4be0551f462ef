/*
 * Stand-in for a Google Play services client (a sign-in service, not rebuilt here): the base of the
 * games, app state and plus clients. Connecting answers the callbacks given at construction; it
 * succeeds unless a caller set connectError.
 */
package com.google.android.gms.common;

import android.os.Bundle;

public abstract class GooglePlayServicesClient {
	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onDisconnected();
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	/** What the next connect answers: SUCCESS connects, any other ConnectionResult code fails. */
	public static int connectError = ConnectionResult.SUCCESS;

	private final ConnectionCallbacks m_oCallbacks;
	private final OnConnectionFailedListener m_oFailedListener;
	private boolean m_bConnected = false;

	protected GooglePlayServicesClient(ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
		m_oCallbacks = callbacks;
		m_oFailedListener = failedListener;
	}

	/**
	 * Calls back within connect; Play services returns at once and calls back later.
	 */
	public void connect() {
		if (connectError != ConnectionResult.SUCCESS) {
			m_oFailedListener.onConnectionFailed(new ConnectionResult(connectError));
			return;
		}
		m_bConnected = true;
		m_oCallbacks.onConnected(Bundle.EMPTY);
	}

	public void disconnect() {
		m_bConnected = false;
	}

	public boolean isConnected() {
		return m_bConnected;
	}
}
