/*
 * Stand-in for Google+'s PlusClient (a sign-in service, not rebuilt here): a client that connects
 * like the others.
 */
package com.google.android.gms.plus;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesClient;

public class PlusClient extends GooglePlayServicesClient {
	private PlusClient(ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
		super(callbacks, failedListener);
	}

	public static class Builder {
		private final ConnectionCallbacks m_oCallbacks;
		private final OnConnectionFailedListener m_oFailedListener;

		public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
			m_oCallbacks = callbacks;
			m_oFailedListener = failedListener;
		}

		/** No scopes are asked for here. */
		public Builder clearScopes() {
			return this;
		}

		public PlusClient build() {
			return new PlusClient(m_oCallbacks, m_oFailedListener);
		}
	}
}
