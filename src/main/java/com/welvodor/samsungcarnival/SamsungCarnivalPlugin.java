/*
 * Bridges a game engine to the Carnival SDK: it builds the API client when the host activity is
 * created, forwards that activity's lifecycle and result callbacks to it, and reports every
 * outcome back by sending named messages to one game-side listener. Each public request hops onto
 * the UI thread through the stored activity, then calls the client asynchronously, and its
 * callback answers with a JSON bundle or with "error" or "success". Prizes from connect are cached
 * for markPrizesDelivered, and a loaded Carnival activity is cached for completion.
 * onActivityCreate must run before any other call, since it sets the activity and client they all
 * use.
 */
package com.welvodor.samsungcarnival;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.welvodor.game.GameConfig;
import com.welvodor.game.MandoPlugin;
import com.samsung.carnival.sdk.Carnival;
import com.samsung.carnival.sdk.CarnivalApiClient;
import com.samsung.carnival.sdk.entities.Entity;
import com.samsung.carnival.sdk.entities.UnclaimedVirtualPrize;
import com.samsung.carnival.sdk.http.ResponseError;

import java.util.List;

public class SamsungCarnivalPlugin extends MandoPlugin {

    /**
     * Every sendMessage goes to this one listener; the method names, such as OnAddPrize or
     * OnConnectComplete, tell the game which result arrived.
     */
    private static final String m_sGameObjectListener = "MandoSamsungCarnivalAndroidManager";

    private static final String TAG = "Mando / Samsung Carnival";
	
	private Activity m_oActivity = null;

	private static final String CLIENT_ID = "YOUR_CLIENT_ID";
    private static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";
    private static final String SDK_KEY = "YOUR_SDK_KEY";

    /**
     * Null until onActivityCreate builds it, so the lifecycle forwards, isAuthenticated and every
     * request must not run before that.
     */
    CarnivalApiClient mApiClient;
    /**
     * Filled by a successful load and served again on later requests without a network call;
     * cleared on pause and after any completion attempt.
     */
    private com.samsung.carnival.sdk.entities.Activity mCurrentCarnivalActivity = null;
    /**
     * Set only when a load returns no activity, and blocks further loads until the next pause
     * resets it.
     */
    private boolean mCarnivalActivityHasBeenRequestedInThisSession = false;
    /**
     * Unclaimed prizes from the latest successful connect; null before any connect and after they
     * are marked delivered.
     */
    private List<UnclaimedVirtualPrize> mPrizes;

	private boolean _bIsInitialized = false;


    private static SamsungCarnivalPlugin s_oInstance = null;

	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static SamsungCarnivalPlugin instance(){

		if(s_oInstance == null){
			s_oInstance = new SamsungCarnivalPlugin();
		}
		return s_oInstance;
	}


	public SamsungCarnivalPlugin(){}


	@Override
	public String getName(){

		return "com.welvodor.samsungcarnival";
	}


	public void initialize(){}
	

	@Override
	public void onActivityCreate(Activity oActivity, Bundle savedInstanceState){

        logd(TAG, "SamsungCarnivalPlugin.onActivityCreate");
		m_oActivity = oActivity;
        // Only the exact strings "STAGING" and "EVALUATION" change the mode; any other value,
        // including a missing key or "staging" in lower case, keeps LIVE because equals is
        // case-sensitive.
        Carnival.Environment mode = Carnival.Environment.LIVE;
        String env = GameConfig.getString("mando.samsungcarnival.env");
        if ("STAGING".equals(env)){
            mode = Carnival.Environment.STAGING;
        } else if ("EVALUATION".equals(env)) {
            mode = Carnival.Environment.EVALUATION;
        }
        logd(TAG, "Environment is : " + mode);
        // The client is bound to this activity, so a recreated activity replaces it along with any
        // state it held.
        mApiClient = new CarnivalApiClient(mode, CLIENT_ID, CLIENT_SECRET, SDK_KEY, oActivity);
	}


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) { mApiClient.onActivityResult(requestCode, resultCode, data); }


    @Override
    public void onActivityDestroy(){ mApiClient.onDestroy(); }

	
	@Override
	public void onActivityResume(Activity oActivity){ mApiClient.onResume(); }


	@Override
	public void onActivityPause(Activity oActivity) {
        // Clearing both here makes a session run until the next pause; after resuming,
        // requestCurrentActivity goes back to the server.
        mCurrentCarnivalActivity = null;
        mCarnivalActivityHasBeenRequestedInThisSession = false;
        mApiClient.onPause();
	}


    public boolean isAuthenticated() { return mApiClient.isAuthenticated(); }


    /**
     * Reports true whatever the client's state or connection.
     */
    public boolean isAvailable() { return true; }


	public void connect() {

        // Lets the game call from its own thread; the SDK call itself is made on the UI thread of
        // the activity stored in onActivityCreate.
        m_oActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                connectMainThread();
            }
        });
    }


    private void connectMainThread() {
        mApiClient.connect(new Carnival.ConnectionCallback() {
            @Override
            public void onComplete(String welcomeMessage, List<UnclaimedVirtualPrize> prizes, ResponseError error) {
                // On success each prize bundle is sent as its own OnAddPrize message before the
                // single OnConnectComplete, so the game holds every prize by the time it hears the
                // connection finished.
                if (error == null) {
                    logd(TAG, "Connected, ID - " + mApiClient.getCarnivalId());
                    logd(TAG, welcomeMessage);
                    logd(TAG, "Number of unclaimed prize - " + prizes.size());
                    // Replaces any list kept from an earlier connect, so only the newest prizes
                    // are marked delivered later.
                    mPrizes = prizes;
                    for (UnclaimedVirtualPrize prize : mPrizes) {
                        Log.i(TAG, "===============");
                        Log.i(TAG, "Prize Id -          " + prize.getId());
                        Log.i(TAG, "Prize name -        " + prize.getName());
                        Log.i(TAG, "Prize description - " + prize.getDescription());
                        Log.i(TAG, "Prize award date -  " + prize.getAwardDate());
                        Log.i(TAG, "Prize message -     " + prize.getMessage());
                        Log.i(TAG, "===============");
                        String jSonResult = prize.getBundle().toString();
                        sendMessage(m_sGameObjectListener, "OnAddPrize", jSonResult);
                    }

                    sendMessage(m_sGameObjectListener, "OnConnectComplete", "success");
                } else {
                    logd(TAG, "Not connected. Error - " + error.getMessage());
                    sendMessage(m_sGameObjectListener, "OnConnectComplete", "error");
                }
            }
        });
    }


    public void requestCurrentActivity() {

        m_oActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                requestCurrentActivityMainThread();
            }
        });
    }


    private void requestCurrentActivityMainThread(){

        logd(TAG, "Request current activity");

        try {
            // Three cases: a cached activity is resent without a network call, a load that already
            // failed this session gets an immediate error, and otherwise the server is asked.
            if (mCurrentCarnivalActivity != null) {
                String jSonResult = mCurrentCarnivalActivity.getBundle().toString();
                sendMessage(m_sGameObjectListener, "OnRequestCurrentActivityComplete", jSonResult);
            } else if (mCarnivalActivityHasBeenRequestedInThisSession) {
                // Load current activity only once per app session
                sendMessage(m_sGameObjectListener, "OnRequestCurrentActivityComplete", "error");
            } else {
                mApiClient.loadCurrentActivity(new Carnival.Callback<com.samsung.carnival.sdk.entities.Activity>() {
                    @Override
                    public void onComplete(com.samsung.carnival.sdk.entities.Activity carnivalActivity, ResponseError err) {
                        if (carnivalActivity != null) {
                            mCurrentCarnivalActivity = carnivalActivity;
                            String jSonResult = carnivalActivity.getBundle().toString();
                            sendMessage(m_sGameObjectListener, "OnRequestCurrentActivityComplete", jSonResult);
                        } else {
                            logd(TAG, "Load current activity. Error - " + err.getMessage());
                            sendMessage(m_sGameObjectListener, "OnRequestCurrentActivityComplete", "error");
                            mCurrentCarnivalActivity = null;
                            // Only a failed load sets the flag; a successful one is cached
                            // instead, so either way no second load happens before pause or
                            // completion.
                            mCarnivalActivityHasBeenRequestedInThisSession = true;
                        }
                    }
                });
            }
        } catch (Exception e){
            Log.e(TAG, "requestCurrentActivity. Exception=" + e);
            sendMessage(m_sGameObjectListener, "OnRequestCurrentActivityComplete", "error");
        }
    }


    public void requestActivityCompletion() {

        m_oActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                requestActivityCompletionMainThread();
            }
        });
    }


    private void requestActivityCompletionMainThread() {
        // Completion needs an activity loaded earlier; without one it answers error at once and
        // makes no server call.
        if (mCurrentCarnivalActivity == null) {
            sendMessage(m_sGameObjectListener, "OnRequestCurrentActivityCompletionComplete", "error");
        } else {
            mApiClient.completeActivity(mCurrentCarnivalActivity, new Carnival.Callback<com.samsung.carnival.sdk.entities.Activity>() {
                @Override
                public void onComplete(com.samsung.carnival.sdk.entities.Activity activity, ResponseError err) {
                    // The cache is cleared on both outcomes, so a failed completion cannot be
                    // retried with the same object and the next requestCurrentActivity loads
                    // afresh.
                    if (activity == null) {
                        mCurrentCarnivalActivity = null;
                        sendMessage(m_sGameObjectListener, "OnRequestCurrentActivityCompletionComplete", "error");
                    } else {
                        mCurrentCarnivalActivity = null;
                        String jSonResult = activity.getBundle().toString();
                        sendMessage(m_sGameObjectListener, "OnRequestCurrentActivityCompletionComplete", jSonResult);
                    }
                }
            });
        }
    }


    public void markPrizesDelivered() {

        m_oActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                markPrizesDeliveredMainThread();
            }
        });
    }


    private void markPrizesDeliveredMainThread() {

        // If no prizes, just move on and tell the listener that it was successful
        if (mPrizes == null) {
            logd(TAG, "No prizes to be delivered");
            sendMessage(m_sGameObjectListener, "OnPrizesMarkDelivered", "success");
        } else {
            // Sends the whole cached list; success clears it so a repeat call answers success
            // without a second server call, while an error keeps it for a retry.
            mApiClient.itemsDelivered(mPrizes, new Carnival.Callback<List<UnclaimedVirtualPrize>>() {
                @Override
                public void onComplete(List<UnclaimedVirtualPrize> items, ResponseError err) {
                    if (err == null) {
                        logd(TAG, "Prizes marked delivered" + Entity.convertListToJsonArray(items).toString());
                        mPrizes = null;
                        sendMessage(m_sGameObjectListener, "OnPrizesMarkDelivered", "success");
                    } else {
                        sendMessage(m_sGameObjectListener, "OnPrizesMarkDelivered", "error");
                    }
                }
            });
        }
    }


    public void showCarnivalApp() {

        m_oActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread like the other requests, but sends no message back to the
                // game.
                Carnival.tryToLaunch(m_oActivity);
            }
        });
    }
	
}
