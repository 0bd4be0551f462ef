/*
 * Stand-in for Google Play services' app state listener (a sign-in service, not rebuilt here).
 */
package com.google.android.gms.appstate;

public interface OnStateLoadedListener {
	void onStateLoaded(int statusCode, int stateKey, byte[] data);

	void onStateConflict(int stateKey, String resolvedVersion, byte[] localData, byte[] serverData);
}
