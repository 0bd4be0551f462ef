package com.samsung.sso_sdk;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

public class SamsungSSO {

	/** Requests the user's Access Token **/
	private static final int REQUEST_CODE_ACCESSTOKEN = 200;

	/** Request the user accepts the terms of service **/
	private static final int REQUEST_CODE_DISCLAIMER = 100;

	/** Requests the user signs up for a samsung account **/
	private static final int REQUEST_CODE_SIGNEDUP = 13;

	/** The request failed  **/
	private static final int RESULT_FAILED = 1;

	/** Package of the samsung account application that serves the token requests **/
	private static final String SAMSUNG_ACCOUNT_PACKAGE = "com.osp.app.signin";

	/**
	 * Uses the runtime class name, so log lines from a subclass carry the subclass's name.
	 */
	private final String TAG = getClass().getSimpleName();

	private String samsungAccessToken;
	private String samsungAuthServerUrl;
	private String samsungApiServerURL;
	private String samsungUserID;
	private String expiredAccessToken;

	protected final SamsungSSOListener mListener;
	private Activity mActivity;

	private final String mClientId;
	private final String mClientSecret;
	private final String mPackageName;

	public SamsungSSO(SamsungSSOBuilder builder) {
		this.mActivity = builder.getActivity();
		this.mClientId = builder.getClientId();
		this.mClientSecret = builder.getClientSecret();
		this.mPackageName = builder.getPackageName();
		this.mListener = builder.getListener();
	}

	public void loginSamsung(){
		// An empty expired token is treated like null and no expired_access_token extra is sent.
		loginSamsung("");
	}
	public void loginSamsung(String expiredAccessToken){
		if(canDoSSO()){
			SamsungAccountSSO(expiredAccessToken);
		} else{ /* This device doesn't support Samsung SSO */
			Log.d(TAG, "Not a Samsung device");
			mListener.onFailedLogin("Not a samsung Device");
		}
	}

	public boolean canDoSSO() {
		// Only the reported manufacturer is checked, compared case-insensitively; whether the
		// account app is installed is not checked here.
		return "samsung".equalsIgnoreCase(android.os.Build.MANUFACTURER);
	}

	public void signUpSamsung(){
		signUpSamsung(false);
	}

	/** Launch the samsung account sign up intent and ask the user to sign up/in **/
	public void signUpSamsung(boolean force){
		// Throws rather than returning quietly, so callers must pass true to reopen sign-up when
		// an account already exists.
		if(!force && hasSamsungAccount()){
			throw new RuntimeException("User already has a samsung account on the device." +
					" Are you sure you want to sign up/in again? if so pass true to signUpSamsung");
		}
		Log.d(TAG, "Prompting user to sign up/in");
		try {
			Intent intent = new Intent("com.osp.app.signin.action.ADD_SAMSUNG_ACCOUNT");
			intent.putExtra("client_id", mClientId);
			intent.putExtra("client_secret", mClientSecret);
			intent.putExtra("mypackage", mPackageName);
			intent.putExtra("OSP_VER", "OSP_02");
			intent.putExtra("MODE", "ADD_ACCOUNT");
			// The result comes back through onActivityResult with REQUEST_CODE_SIGNEDUP, which
			// then requests the token.
			mActivity.startActivityForResult(intent, REQUEST_CODE_SIGNEDUP);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			mListener.onFailedLogin(e.toString());
		}
	}

	/*/ Public method stubs to request the access token from a samsung user, post signin (if signedin) **/
	public void requestAccessToken(String expiredToken) {
		// Stored in a field, so later token requests also send this expired token until it is
		// replaced.
		this.expiredAccessToken = expiredToken;
		requestAccessToken();
	}
	public void requestAccessToken() {
		// The check runs before any intent is built, so without an account this throws instead of
		// notifying the listener.
		if(!hasSamsungAccount()){
			throw new RuntimeException("Cannot Call requestAccessToken if there are no samsung Accounts");
		}
		try {
			// Versions 150200 and above take the activity path and the reply arrives in
			// onActivityResult; older ones get a broadcast that returns nothing here.
			if (SamsungUtils.supportsActivityInterface(mActivity)) {
				Log.d(TAG, "Activity Interface Supported");
				SamsungSSOForThirdParty_Activity(mActivity);
			} else {
				Log.d(TAG, "Activity Interface NOT Supported");
				SamsungSSOForThirdParty(mActivity);
			}
		} catch (Exception e) {
			Log.w(TAG, "Error with Samsung account intent: " + e);
			mListener.onFailedLogin(e.toString());
		}
	}
	
	/** Used to detect whether a user has an attached samsung account already  **/
	public boolean hasSamsungAccount(){
		return getAccounts().length > 0;
	}

	/** Get the currently registered Samsung Accounts from the device  **/
	private Account[] getAccounts(){
		AccountManager manager = AccountManager.get(mActivity);
		Account[] list = manager.getAccountsByType("com.osp.app.signin");
		return list;
	}

	/**
	 * Pass in an expired token here if you are trying to re-authorize a prior access token, 
	 * if you don't have one then set it to ""
	 */
	private void SamsungAccountSSO(String expiredAccessToken) {
		Log.i(TAG, "Samsung SSO; expiredAccessToken was: "
				+ (expiredAccessToken == null ? "null" : "<redacted>"));
		// Overwrites any token stored earlier, including a null one.
		this.expiredAccessToken = expiredAccessToken;
		if(hasSamsungAccount()){
			requestAccessToken();
		}else{
			signUpSamsung();
		}
	}

	/** Handle the onActivityResult method - to be called from activity onActivityResult callback **/
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			Log.d(TAG, "Activity Result: ResultCode: " + resultCode);
			Log.d(TAG, "Activity Result: RequestCode: " + requestCode);
			
			// Results other than OK or RESULT_FAILED, such as a cancel, are ignored and the
			// listener is not notified.
			if (resultCode == Activity.RESULT_OK) {
				if (requestCode == REQUEST_CODE_DISCLAIMER || requestCode == REQUEST_CODE_SIGNEDUP) {
					// After a disclaimer or sign-up succeeds, the access token request runs
					// automatically, but only if the activity returned data.
					if (data != null)
						requestAccessToken();
				} else if (requestCode == REQUEST_CODE_ACCESSTOKEN) {
					// Reads data without a null check; a null intent here throws, and the catch
					// below logs it and skips the listener.
					samsungAccessToken = data.getStringExtra("access_token");
					samsungApiServerURL = data.getStringExtra("api_server_url");
					samsungAuthServerUrl = data.getStringExtra("auth_server_url");
					samsungUserID = data.getStringExtra("user_id");
					mListener.onSuccessfulLogin(samsungAccessToken);
				}
			} else if (resultCode == RESULT_FAILED) {
				String err = data.getStringExtra("error_message");
				mListener.onFailedLogin(err);
			}
		} catch (Exception e) {
			Log.wtf(TAG, "Couldn't read result: "+e);
		}
	}

	/*/ Start the view based (using intents and starts activity for result) version of samsung login includes additional parameters **/
	private void SamsungSSOForThirdParty_Activity(Context context) {
		SamsungSSOForThirdPartyWithExpiredAccessToken_Activity(context);
	}

	/*/ Actually start the activity intent, with extra parametes if available **/
	private void SamsungSSOForThirdPartyWithExpiredAccessToken_Activity(
			Context context) {

		String[] mRequiredAdditionalValue = { "user_id", "server_url", 
				"api_server_url", "auth_server_url", "cc", "device_physical_address_text" };
		Intent i = new Intent("com.msc.action.samsungaccount.REQUEST_ACCESSTOKEN");
		i.setPackage(SAMSUNG_ACCOUNT_PACKAGE);

		// When no activity resolves, this only logs and no result will arrive, so the listener is
		// never called.
		if (mActivity.getPackageManager().queryIntentActivities(i, 0).size() == 0) {
			Log.d(TAG, "Intent not found.");
		} else {
			i.putExtra("client_id", mClientId);
			i.putExtra("client_secret", mClientSecret);
			i.putExtra("additional", mRequiredAdditionalValue);
			// Sent as "invisible" so the account app shows no progress UI of its own.
			i.putExtra("progress_theme", "invisible");

			if (expiredAccessToken != null && !expiredAccessToken.isEmpty())
				i.putExtra("expired_access_token", expiredAccessToken);

			Log.d(TAG, "Starting Activity for Result: ");
			mActivity.startActivityForResult(i, REQUEST_CODE_ACCESSTOKEN);
		}
	}

	/*/ Begin sending the samsung login intent request, using the broadcast intent **/
	private void SamsungSSOForThirdParty(Context context) {
		SamsungSSOForThirdPartyWithExpiredAccessToken(context);
	}

	/*/ Send the samsung login intent if available **/
	private void SamsungSSOForThirdPartyWithExpiredAccessToken(Context context) {
		Log.d(TAG, "SamsungSSOFor Broadcast");
		String[] mRequiredAdditionalValue = { "user_id", "server_url", "api_server_url", "auth_server_url", "cc", "device_physical_address_text" };
		Intent i = new Intent("com.msc.action.ACCESSTOKEN_V02_REQUEST");
		i.setPackage(SAMSUNG_ACCOUNT_PACKAGE);

		i.putExtra("client_id", mClientId);
		i.putExtra("client_secret", mClientSecret);
		// Uses the context's package name, not the builder's packageName value.
		i.putExtra("mypackage", context.getPackageName());
		i.putExtra("OSP_VER", "OSP_02");
		i.putExtra("MODE", "BACKGROUND");

		if (expiredAccessToken != null && !expiredAccessToken.isEmpty())
			i.putExtra("expired_access_token", expiredAccessToken);

		i.putExtra("additional", mRequiredAdditionalValue);
		// The broadcast has no reply path in this class, so neither listener callback fires from
		// this route.
		context.sendBroadcast(i);
	}

}
