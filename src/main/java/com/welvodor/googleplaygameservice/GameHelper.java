package com.welvodor.googleplaygameservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.appstate.AppStateClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.games.GamesClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Signs the player in to Google Play services: connects the chosen clients one after the other when
 * the activity starts. A failed connect waits for the player: in beginUserInitiatedSignIn a failed
 * connect is resolved (the sign-in screen), and only a sign-in the player asked for is told to the
 * listener; one that cannot be resolved shows a gamehelper_* message.
 */
public class GameHelper implements GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener {

	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	/** Request code of the sign-in screen (the plugin's RC_RESOLVE). */
	static final int RC_RESOLVE = 5000;

	private Activity mActivity = null;
	private GameHelperListener mListener = null;
	private GamesClient mGamesClient = null;
	AppStateClient mAppStateClient = null;
	/** The chosen clients, in the order they connect. */
	private List<GooglePlayServicesClient> mClients = new ArrayList<GooglePlayServicesClient>();
	/** The last failed connect, resolved while the player signs in. */
	private ConnectionResult mConnectionResult = null;
	private boolean mSignedIn = false;
	/** Set while a sign-in the player asked for runs; the listener clears it once told of success. */
	boolean mUserInitiatedSignIn = false;
	/** Set while the sign-in screen is up: no connect starts until it answers. */
	private boolean mExpectingResolution = false;
	private boolean mDebugLog = false;
	private String mDebugTag = "GameHelper";

	public GameHelper(Activity activity) {
		mActivity = activity;
	}

	/** clients: bit 1 the games client, bit 4 the app state (cloud save) client. */
	public void setup(GameHelperListener listener, int clients, String... scopes) {
		mListener = listener;
		if ((clients & 1) != 0) {
			mGamesClient = new GamesClient(mActivity, this, this);
			mClients.add(mGamesClient);
		}
		if ((clients & 4) != 0) {
			mAppStateClient = new AppStateClient(mActivity, this, this);
			mClients.add(mAppStateClient);
		}
		debugLog("setup: clients " + clients + ", additional scopes " + Arrays.toString(scopes));
	}

	public void enableDebugLog(boolean enabled, String tag) {
		mDebugLog = enabled;
		mDebugTag = tag;
	}

	public void onStart(Activity activity) {
		mActivity = activity;
		// The activity may be a new instance after a restart; sign-in screens and dialogs use this
		// one.
		connectNextClient();
	}

	public void onStop() {
		disconnectClients();
	}

	public void onActivityResult(int request, int response, Intent data) {
		// Other request codes belong to other plugins and are left alone.
		if (request != RC_RESOLVE) {
			return;
		}
		debugLog("sign-in screen answered " + response);
		// Cleared before connecting, or connectNextClient would return at once.
		mExpectingResolution = false;
		if (response == Activity.RESULT_OK) {
			connectNextClient();
		} else {
			giveUp();
		}
	}

	public boolean isSignedIn() {
		return mSignedIn;
	}

	public void beginUserInitiatedSignIn() {
		// Set before connecting, so a failure during this connect is resolved instead of only
		// stored.
		mUserInitiatedSignIn = true;
		connectNextClient();
	}

	public void signOut() {
		if (mGamesClient != null) {
			mGamesClient.signOut();
		}
		disconnectClients();
	}

	public GamesClient getGamesClient() {
		return mGamesClient;
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// Each connected client starts the next one, so one call walks the whole list in order.
		connectNextClient();
	}

	@Override
	public void onDisconnected() {
		debugLog("disconnected");
		mSignedIn = false;
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		debugLog("connection failed: " + result);
		mConnectionResult = result;
		// Without a request from the player, the failure is only stored; a later
		// beginUserInitiatedSignIn reconnects and resolves the failure that produces.
		if (mUserInitiatedSignIn) {
			resolveConnectionResult();
		}
	}

	private void connectNextClient() {
		if (mExpectingResolution) {
			return;
		}
		for (GooglePlayServicesClient client : mClients) {
			if (!client.isConnected()) {
				client.connect();
				return;
			}
		}
		// All clients are connected, so the stored failure is dropped. Only a sign-in the player
		// asked for is reported to the listener.
		mConnectionResult = null;
		mSignedIn = true;
		debugLog("signed in");
		if (mUserInitiatedSignIn) {
			mListener.onSignInSucceeded();
		}
	}

	private void disconnectClients() {
		for (GooglePlayServicesClient client : mClients) {
			client.disconnect();
		}
		mSignedIn = false;
	}

	private void resolveConnectionResult() {
		// Reached only after onConnectionFailed stored a result, so it is not null here.
		if (mConnectionResult.hasResolution()) {
			debugLog("starting the sign-in screen");
			mExpectingResolution = true;
			mConnectionResult.startResolutionForResult(mActivity, RC_RESOLVE);
		} else {
			giveUp();
		}
	}

	/** Ends the player's sign-in: shows why it failed and tells the listener. */
	private void giveUp() {
		int message;
		// This is the failure whose resolution was refused or could not start; both paths set it
		// first.
		switch (mConnectionResult.getErrorCode()) {
		case ConnectionResult.SIGN_IN_REQUIRED:
			message = R.string.gamehelper_sign_in_failed;
			break;
		case ConnectionResult.DEVELOPER_ERROR:
			message = R.string.gamehelper_app_misconfigured;
			break;
		case ConnectionResult.LICENSE_CHECK_FAILED:
			message = R.string.gamehelper_license_failed;
			break;
		default:
			message = R.string.gamehelper_unknown_error;
		}
		// Cleared before the listener runs, so a later automatic failure is stored, not resolved.
		mUserInitiatedSignIn = false;
		new AlertDialog.Builder(mActivity).setMessage(message).setNeutralButton(android.R.string.ok, null).show();
		mListener.onSignInFailed();
	}

	private void debugLog(String message) {
		if (mDebugLog) {
			Log.d(mDebugTag, "GameHelper: " + message);
		}
	}
}
