/*
 * Receives a token or an error message, and supplies the activity the builder captures.
 */
package com.samsung.sso_sdk;

import android.app.Activity;

public interface SamsungSSOListener{
    public void onSuccessfulLogin(String userAccessToken);
    public void onFailedLogin(String errorMessage);
    public Activity getActivity();
}
