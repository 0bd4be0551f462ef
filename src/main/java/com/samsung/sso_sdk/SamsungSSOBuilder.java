/*
 * Collects the listener, its activity and the client credentials that SamsungSSO copies in its
 * constructor. The activity is read from the listener once, at construction. build(boolean) picks
 * the real client or the fake one.
 */
package com.samsung.sso_sdk;

import android.app.Activity;

public class SamsungSSOBuilder{
	private final SamsungSSOListener mListener;
	private final Activity mActivity;
	private String mClientId;
	private String mClientSecret;
	private String mPackageName;

	public SamsungSSOBuilder(SamsungSSOListener listener){
		this.mListener = listener;
		mActivity = listener.getActivity();
	}

	/**
	 * Each setter returns this for chaining; values left unset stay null.
	 */
	public SamsungSSOBuilder clientId(String client_id) {
		mClientId = client_id; 
		return this;
	}

	public SamsungSSOBuilder clientSecret(String client_secret) {
		mClientSecret = client_secret;
		return this;
	}

	public SamsungSSOBuilder packageName(String package_name) {
		mPackageName = package_name;
		return this;
	}

	public SamsungSSO build() {
		initCheckAndThrow();
		return new SamsungSSO(this);
	}

	public SamsungSSO buildFakeSSO(){
		// Overwrites any client ID, secret and package name already set on this builder.
		return new FakeSamsungSSO(clientId("asd").clientSecret("asd").packageName("asd"));
	}
	public SamsungSSO build(boolean real) {
		return real ? build() : buildFakeSSO();
	}

	/**
	 * Runs before build() constructs; with an empty body, unset fields pass through as null.
	 */
	public void initCheckAndThrow() {
	}

	/* Getters --- */
	public SamsungSSOListener getListener() { return mListener; }
	public Activity getActivity() { return mActivity; }
	public String getClientId() { return mClientId; }
	public String getClientSecret() { return mClientSecret; }
	public String getPackageName() { return mPackageName; }
	/* End Getters --- */

}
