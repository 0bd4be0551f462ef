/*
 * SamsungSSO variant that always reports an account and SSO support, and answers a token request
 * by handing the device's build serial to the listener.
 */
package com.samsung.sso_sdk;

import android.os.Build;

public class FakeSamsungSSO extends SamsungSSO{
	public FakeSamsungSSO(SamsungSSOBuilder builder) {
		super(builder);
	}
	
	public boolean hasSamsungAccount() {
		return true;
	}
	
	public boolean canDoSSO() {
		return true;
	}
	
	@Override
	public void requestAccessToken(){
		final String token = android.os.Build.SERIAL;
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				mListener.onSuccessfulLogin(token);
			}
		});
		// run() executes on the calling thread, so onSuccessfulLogin fires before
		// requestAccessToken returns.
		t.run();
	}
	
}
