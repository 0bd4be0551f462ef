/*
 * Runs a two-step sign-in and then serves authenticated calls. The constructor wires the account
 * sign-in listener. connect stores the caller's callback and starts login, and a successful login
 * runs openSession. The reply to openSession stores the session token and id before the callback
 * hears of the prizes. Every server call is built by request(), which attaches the token when one
 * is held and sorts the answer into success or a typed error. A Reply subclass then parses the
 * JSON into the public callback's value. The token and id are shared state: the connect reply sets
 * them and onDestroy clears them.
 */
package com.samsung.carnival.sdk;

import android.content.Intent;
import android.net.Uri;

import com.samsung.carnival.sdk.entities.Activity;
import com.samsung.carnival.sdk.entities.ClaimedVirtualPrize;
import com.samsung.carnival.sdk.entities.Entity;
import com.samsung.carnival.sdk.entities.UnclaimedVirtualPrize;
import com.samsung.carnival.sdk.http.HttpMethod;
import com.samsung.carnival.sdk.http.Request;
import com.samsung.carnival.sdk.http.Response;
import com.samsung.carnival.sdk.http.ResponseError;
import com.samsung.sso_sdk.SamsungSSO;
import com.samsung.sso_sdk.SamsungSSOBuilder;
import com.samsung.sso_sdk.SamsungSSOListener;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Carnival client: signs the player in with the Samsung account, opens a session on the Carnival
 * server with that access token, then sends the session token with every call. Paths, after
 * Environment.getUrl():
 * POST connect {client_id, client_secret, sdk_key, access_token} gives {carnival_id, token, prizes};
 * GET activities/current gives the current activity; POST activities/SLUG/complete gives the completed
 * activity; POST prizes/delivered {prizes} gives {prizes} marked delivered. A 401 refuses the session.
 */
public class CarnivalApiClient {

	public CarnivalApiClient(Carnival.Environment environment, String clientId, String clientSecret, String sdkKey, android.app.Activity activity) {
		mEnvironment = environment;
		mClientId = clientId;
		mClientSecret = clientSecret;
		mSdkKey = sdkKey;
		mActivity = activity;
		// The listener reads mConnectionCallback only when login ends, so each outcome reaches
		// whichever callback the latest connect stored.
		mSSO = new SamsungSSOBuilder(new SamsungSSOListener() {
			@Override
			public void onSuccessfulLogin(String userAccessToken) {
				openSession(userAccessToken);
			}

			@Override
			public void onFailedLogin(String errorMessage) {
				// A failed login never reaches the server: the callback gets the environment name,
				// no prizes, and the error message wrapped in the auth exception.
				mConnectionCallback.onComplete(mEnvironment.name(), null, new ResponseError(new Carnival.SamsungAuthException(errorMessage)));
			}

			@Override
			public android.app.Activity getActivity() {
				return mActivity;
			}
		}).clientId(clientId).clientSecret(clientSecret).packageName(activity.getPackageName()).build();
	}

	public void connect(Carnival.ConnectionCallback callback) {
		// Stored before login starts, because both login outcomes and the session reply report
		// through this field.
		mConnectionCallback = callback;
		mSSO.loginSamsung();
	}

	public boolean isAuthenticated() {
		// True once a connect reply has been read, even if it had no token field, because
		// optString then stores an empty string rather than null; false again after onDestroy.
		return mToken != null;
	}

	public String getCarnivalId() {
		return mCarnivalId;
	}

	public void loadCurrentActivity(Carnival.Callback<Activity> callback) {
		sendForActivity(HttpMethod.GET, "activities/current", callback);
	}

	public void completeActivity(Activity activity, Carnival.Callback<Activity> callback) {
		// Uri.encode keeps the slug a single path segment: a slug such as "a b/c" becomes
		// "a%20b%2Fc".
		sendForActivity(HttpMethod.POST, "activities/" + Uri.encode(activity.getSlug()) + "/complete", callback);
	}

	public void itemsDelivered(List<UnclaimedVirtualPrize> prizes, Carnival.Callback<List<UnclaimedVirtualPrize>> callback) {
		// The body is {"prizes": [...]}, built from each prize's JSON form; the prizes in the
		// answer are read back as claimed ones.
		JSONObject params = new JSONObject(Collections.singletonMap("prizes", Entity.convertListToJsonArray(prizes)));
		mApiClient.execute(request(HttpMethod.POST, "prizes/delivered", params, new Reply<List<UnclaimedVirtualPrize>>(callback) {
			@Override
			List<UnclaimedVirtualPrize> read(Response response) {
				return readPrizes(response.getJSON().optJSONArray("prizes"), true);
			}
		}));
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The sign-in screen answers through the host activity, so its result reaches mSSO only if
		// the host forwards it here.
		mSSO.onActivityResult(requestCode, resultCode, data);
	}

	/** The session lives in memory only: resuming and pausing leave it as it is. */
	public void onResume() {
	}

	public void onPause() {
	}

	/** The session ends with the activity. */
	public void onDestroy() {
		// With the token gone, later requests carry no Authorization header and isAuthenticated
		// turns false.
		mToken = null;
		mCarnivalId = null;
	}

	private void openSession(String accessToken) {
		// The session outcome goes to mConnectionCallback with the environment name, the same
		// place a failed login is reported.
		Request request = request(HttpMethod.POST, "connect", null, new Reply<List<UnclaimedVirtualPrize>>(new Carnival.Callback<List<UnclaimedVirtualPrize>>() {
			@Override
			public void onComplete(List<UnclaimedVirtualPrize> prizes, ResponseError error) {
				mConnectionCallback.onComplete(mEnvironment.name(), prizes, error);
			}
		}) {
			@Override
			List<UnclaimedVirtualPrize> read(Response response) {
				JSONObject session = response.getJSON();
				// Token and id are stored inside read, before Reply calls back, so the caller
				// already sees isAuthenticated true when it is told of success.
				mToken = session.optString("token");
				mCarnivalId = session.optString("carnival_id");
				// Prizes in the connect answer are read as unclaimed, unlike the ones
				// prizes/delivered returns.
				return readPrizes(session.optJSONArray("prizes"), false);
			}
		});
		// The credentials and the login's access token travel on the connect request itself, since
		// request() was given null params here.
		request.addToBundle("client_id", mClientId);
		request.addToBundle("client_secret", mClientSecret);
		request.addToBundle("sdk_key", mSdkKey);
		request.addToBundle("access_token", accessToken);
		mApiClient.execute(request);
	}

	private static List<UnclaimedVirtualPrize> readPrizes(JSONArray array, boolean claimed) {
		List<UnclaimedVirtualPrize> prizes = new ArrayList<UnclaimedVirtualPrize>();
		// A null array, which optJSONArray gives for an absent or non-array key, yields an empty
		// list rather than an error.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject bundle = array.optJSONObject(i);
			// A ClaimedVirtualPrize can sit in this list only as a subtype of
			// UnclaimedVirtualPrize, so callers get one list type for both kinds.
			prizes.add(claimed ? new ClaimedVirtualPrize(bundle) : new UnclaimedVirtualPrize(bundle));
		}
		return prizes;
	}

	private void sendForActivity(HttpMethod method, String path, Carnival.Callback<Activity> callback) {
		// Shared by both activity calls: the answer body is one activity object, and it is read on
		// success only.
		mApiClient.execute(request(method, path, null, new Reply<Activity>(callback) {
			@Override
			Activity read(Response response) {
				return new Activity(response.getJSON());
			}
		}));
	}

	/**
	 * Builds a call to the server with the session token; a 200 answer goes on as it is, a refused
	 * session as a CarnivalAuthException.
	 */
	private Request request(HttpMethod method, String path, JSONObject params, final Carnival.InternalCallback<Response> callback) {
		Request request = new Request(mEnvironment.getUrl() + path, method, params, new Request.ResponseCallback() {
			@Override
			public void onCompleted(Response response) {
				// Checked in this order: success, then a transport exception, then 401. A refused
				// session is therefore told apart from other HTTP failures, which keep their
				// status and body.
				if (response.isSuccess()) {
					callback.onSuccess(response);
				} else if (response.getException() != null) {
					callback.onFailure(new ResponseError(response.getException()));
				} else if (response.getStatus().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
					callback.onFailure(new ResponseError(new Carnival.CarnivalAuthException(response.getResult())));
				} else {
					callback.onFailure(new ResponseError(response.getStatus(), response.getResult()));
				}
			}
		});
		// openSession's own request carries this header only if an earlier session's token is
		// still held.
		if (mToken != null) {
			request.addHeader("Authorization", "Bearer " + mToken);
		}
		return request;
	}

	/** Reads a successful answer into the public callback's data; a failure goes on as its error. */
	private abstract static class Reply<E> implements Carnival.InternalCallback<Response> {
		private final Carnival.Callback<E> mCallback;

		Reply(Carnival.Callback<E> callback) {
			mCallback = callback;
		}

		abstract E read(Response response);

		@Override
		public void onSuccess(Response response) {
			// read runs only for successful answers, and its value goes out with a null error;
			// onFailure passes a null value with the error.
			mCallback.onComplete(read(response), null);
		}

		@Override
		public void onFailure(ResponseError error) {
			mCallback.onComplete(null, error);
		}
	}

	private final Carnival.Environment mEnvironment;
	private final String mClientId;
	private final String mClientSecret;
	private final String mSdkKey;
	private final android.app.Activity mActivity;
	private final ApiClient mApiClient = new ApiClient();
	private final SamsungSSO mSSO;
	/**
	 * Null until connect is first called, and replaced on each connect.
	 */
	private Carnival.ConnectionCallback mConnectionCallback;
	/**
	 * Set by the connect reply and cleared by onDestroy; request() adds the Authorization header
	 * only while it is non-null.
	 */
	private String mToken;
	private String mCarnivalId;
}
