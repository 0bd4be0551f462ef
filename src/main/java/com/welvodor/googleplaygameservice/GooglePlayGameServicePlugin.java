/*
 * Bridges a plugin host to Google Play game services: sign-in, achievements, leaderboards and
 * cloud saves. The activity lifecycle callbacks build and drive one GameHelper, whose clients are
 * chosen from config flags. Public methods called by the game either act at once or start an
 * asynchronous request, and every outcome is reported through sendMessage to one of two manager
 * objects as a status string or a numeric cloud error code. Leaderboard reads are paged by a
 * caller-chosen request id: loaded buffers stay in a map until the caller has read the page and
 * its rows and then disposes them. onActivityCreate must run before any other method, because it
 * sets the activity and the helper that they all dereference.
 */
package com.welvodor.googleplaygameservice;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.appstate.OnStateLoadedListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.OnAchievementUpdatedListener;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.OnLeaderboardScoresLoadedListener;
import com.google.android.gms.games.leaderboard.OnScoreSubmittedListener;
import com.google.android.gms.games.leaderboard.SubmitScoreResult;
import com.welvodor.game.GameConfig;
import com.welvodor.game.MandoPlugin;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements the listener interfaces so that this same object can be passed as the callback to
 * GameHelper.setup, submitScoreImmediate and the app state load, update and resolve calls.
 */
@SuppressWarnings("deprecation")
public class GooglePlayGameServicePlugin 
extends MandoPlugin
implements 	GameHelper.GameHelperListener, 
			OnScoreSubmittedListener, 
			OnAchievementUpdatedListener, 
			GooglePlayServicesClient.ConnectionCallbacks, 
			GooglePlayServicesClient.OnConnectionFailedListener, 
			DialogInterface.OnCancelListener, 
			OnStateLoadedListener
{
    
	/**
	 * Used as the log tag for both logd and Log.e, and handed to the helper when debug logging is
	 * switched on.
	 */
	private static final String TAG						= "Mando / GooglePlayGameService";
    // Request code to use when launching the resolution activity
    final int RC_RESOLVE								= 5000; 
    // Request code to use when launching the ui activity (leaderboard, achievements...)
    final int RC_UNUSED									= 5001; 
    
    /**
     * Created on the first call to instance() and returned by every later call.
     */
    private static GooglePlayGameServicePlugin 			s_oInstance				= null;
    /**
     * Set in onActivityCreate. Used to start the UI intents and to post the sign-in and sign-out
     * work to the UI thread.
     */
    private Activity 									m_oActivity				= null;
    /**
     * Bitmask passed to GameHelper.setup. Bit value 1 enables the games client and 4 the app state
     * client, so enabling both flags gives 5. The three cloud methods test bit 4 before calling
     * the app state client.
     */
    private int 										features				= 0;
    
    /* 
     * The game helper object. This class is mainly a wrapper around this object.
     * You MUST have exactly one GameHelper object per activity
     */
    private GameHelper mHelper = null;

    /**
     * Keyed by the caller's request id. Holds the buffers of a successful leaderboard load until
     * disposeRankingReaderPage closes them and removes the entry.
     */
    Map<Integer, RankingData> 	_rankingDataMap			= new HashMap<Integer, RankingData>();
    private boolean				_bSkipNextLoadedState	= false;
    
    /**
     * Maps the caller's time span names to the integer span passed to loadPlayerCenteredScores.
     * Lookups are exact and case sensitive.
     */
    private HashMap<String, Integer> _timeSpanFilters;
    /**
     * Maps the caller's population names to the leaderboard collection passed to
     * loadPlayerCenteredScores.
     */
    private HashMap<String, Integer> _populationFilters;
    
    /**
     * Data from the latest onStateLoaded, handed out once by retrieveState, which then clears it.
     */
    private byte[]				_retrievedState				= null;
    /**
     * Local and server copies from the latest onStateConflict. retrieveConflictState(0) takes the
     * local copy and any other id takes the server copy.
     */
    private byte[]				_retrievedConflictStateLocal= null;
    private byte[]				_retrievedConflictStateDistant=null;
  	
    public GooglePlayGameServicePlugin()
    {
    	mHelper = null;
    	m_oActivity = null;
    	
    	// Only these five names are recognised. readRanking falls back to span 2 and collection 0
    	// for any other name.
    	_timeSpanFilters = new HashMap<String, Integer>();
    	_timeSpanFilters.put("Day", 0);
    	_timeSpanFilters.put("Week", 1);
    	_timeSpanFilters.put("All", 2);
    	_populationFilters = new HashMap<String, Integer>();
    	_populationFilters.put("WorldAroundMe", 0);
    	_populationFilters.put("FriendsAroundMe", 1);
    }
    
    /**
     * Pairs the two buffers delivered by one player-centred score load so that they can be read
     * row by row and closed together.
     */
    private class RankingData
    {
    	public LeaderboardBuffer leaderboardBuffer;
    	public LeaderboardScoreBuffer scoreBuffer;
    }
    
    
    /**
     * Returns the shared instance, building it with the default constructor on first use.
     */
    public static GooglePlayGameServicePlugin instance() {
        if (s_oInstance == null) {
            s_oInstance = new GooglePlayGameServicePlugin();
        }
        return s_oInstance;
    }
    
    @Override
    public String getName() {
        return "com.welvodor.googleplaygameservice";
    }

    /**
     * Builds a fresh helper for this activity and works out the client bitmask from config. Only
     * the exact string "true" enables a flag, so "True" or a missing key leaves it off.
     */
    @Override
    public void onActivityCreate(Activity oActivity, Bundle savedInstanceState) {
    	m_oActivity = oActivity;
    	
    	mHelper = new GameHelper(m_oActivity);

    	// Cleared first so that a second create does not keep bits from an earlier config.
    	features = 0;
        
    	// Get features from config
    	if("true".equals(GameConfig.getString("mando.googleplaygameservice.gamecenter.available")))
    	{
    		features = features | 1; // games client
    	}
    	
    	if("true".equals(GameConfig.getString("mando.googleplaygameservice.cloud.available")))
    	{
    		features = features | 4; // app state (cloud save) client
    	}
    	
    	String[] additionalScopes = null;
    	
        // No extra scopes are requested, so only the clients chosen by the feature bits are set
        // up.
        mHelper.setup(this, features, additionalScopes); 
        
        // The helper's debug log is enabled only when this flag is exactly "true".
        String verbose = GameConfig.getString("mando.googleplaygameservice.debugmode.available");
        if("true".equals(verbose))
        {
        	mHelper.enableDebugLog(true, TAG);
        }
    }
    
    @Override
    public void onActivityStart(Activity oActivity) {
    	// Passes the activity stored at create time, not the argument.
    	mHelper.onStart(m_oActivity); // Start
    }
    
    @Override
    public void onActivityStop(Activity oActivity) {
    	mHelper.onStop(); // Stop
    }
    
    @Override
    public void onActivityResult(int request, int response, Intent data) {
    	// Forwards every activity result unfiltered, including those from the RC_UNUSED UI
    	// screens.
    	mHelper.onActivityResult(request, response, data);
    }
    
    /** Returns true if the user is signed in and false otherwise **/
    public boolean isSignedIn(){
        return mHelper.isSignedIn();
    }

    /** Starts the sign-in flow on the UI thread, or reports success right away if already signed in **/
    public void signIn() {
    	// When already signed in, success is reported synchronously and the helper is not called.
    	if(mHelper.isSignedIn())
    	{
    		sendMessage("MandoGooglePlayServiceAndroidManager", "OnSignIn", "success");
    	}
    	else
    	{
	        // The sign-in flow is posted to the UI thread, so signIn may be called from any
	        // thread. Its outcome arrives later through onSignInSucceeded or onSignInFailed.
	        m_oActivity.runOnUiThread(new Runnable() {
	            public void run() {
	                // start the asynchronous sign in flow      
	                mHelper.beginUserInitiatedSignIn();
	            }
	        });
    	}
    }

    @Override
    public void onSignInFailed() {
        logd(TAG, "SignInFailed");
        sendMessage("MandoGooglePlayServiceAndroidManager", "OnSignIn", "error");
    }

    @Override
    public void onSignInSucceeded() {
        logd(TAG, "SignInSucceeded");
        sendMessage("MandoGooglePlayServiceAndroidManager", "OnSignIn", "success");
        // Clears the helper's user-initiated flag after success is reported.
        mHelper.mUserInitiatedSignIn = false;
    }
    
    public void signOut() {
        // sign out on the UI thread
        m_oActivity.runOnUiThread(new Runnable() {
            public void run() {            
                // Runs on the UI thread like sign-in. No message is sent back for sign-out.
                mHelper.signOut();
            }
        });
    }
    
    /** Returns the display name of the current player, or an empty string if unavailable **/
    public String getPlayerName() {
    	// Stays null, and the method returns an empty string, when the user is not signed in, the
    	// games client is not connected or no current player is available.
    	Player p = null;
    	
        if(mHelper.isSignedIn())
        {
        	if(mHelper.getGamesClient().isConnected())
        	{
        		p = mHelper.getGamesClient().getCurrentPlayer();
        	}
        	else
        	{
        		logd(TAG, "Not connected");
        	}
        }
        
        if (p == null) {
            logd(TAG, "mGamesClient.getCurrentPlayer() is NULL!");
            return "";
        }
        
        return p.getDisplayName();
    }
    /**
     * Each UI method checks sign-in first and then the games client connection. On failure it only
     * logs and sends no message to the game.
     */
    public void showAchievementsUI() {
        if (mHelper.isSignedIn()) {
        	if(mHelper.getGamesClient().isConnected())
        	{
        		// Started with RC_UNUSED, so its result is simply passed on to the helper through
        		// onActivityResult.
        		m_oActivity.startActivityForResult(mHelper.getGamesClient().getAchievementsIntent(), RC_UNUSED);
        	}
        	else
        	{
        		logd(TAG, "not connected, can't open showAchievementsUI");
        	}
        } else {
            logd(TAG, "Not signed in! Achievements not available");
        }
    }
    public void showAllLeaderboardsUI() {
    	if (mHelper.isSignedIn()) {
    		if(!mHelper.getGamesClient().isConnected())
    		{
    			logd(TAG, "not connected, can't open showAllLeaderboardsUI");
    		}
    		else
    		{
    			m_oActivity.startActivityForResult(mHelper.getGamesClient().getAllLeaderboardsIntent(), RC_UNUSED);
    		}
    	} else {
    		logd(TAG, "Not signed in! Leaderboards not available");
    	}
    }

	public void showLeaderboardsUI(String id) {
    	if (mHelper.isSignedIn()) {
    		if(!mHelper.getGamesClient().isConnected())
    		{
    			logd(TAG, "not connected, can't open showLeaderboardsUI");
    		}
    		else 
    		{
        		// The caller's id is used as the Play leaderboard id without any mapping. The null
        		// check is the only validation.
        		String googlePlayID = id;

        		if (googlePlayID == null) 
        		{
        			logd(TAG, "Could not find ID for achievement " + id);
        		}
        		else
        		{
        			logd(TAG, "ID " + id + " matchehs real id " + googlePlayID);
        			m_oActivity.startActivityForResult(mHelper.getGamesClient().getLeaderboardIntent(googlePlayID), RC_UNUSED);
        		}
    		}
    	} else {
    		logd(TAG, "Not signed in! Leaderboards not available");
    	}
    }
	
    /**
     * Fire and forget: no message is sent back to the game, and the client's outcome is only
     * logged in onAchievementUpdated.
     */
    public void unlockAchievement(String id) {
        if (mHelper.isSignedIn()) {
        	if(!mHelper.getGamesClient().isConnected())
        	{
        		logd(TAG, "not connected, can't unlock Achievement");
        	}
        	else
        	{
        		String googlePlayID = id;
        		
        		if (googlePlayID == null) 
        		{
        			logd(TAG, "Could not find ID for achievement " + id);
        		}
        		else
        		{
        			logd(TAG, "ID " + id + " matches real id " + googlePlayID);
        			mHelper.getGamesClient().unlockAchievement(googlePlayID);
        		}
        	}
        } else {
            logd(TAG, "Not signed in! Can't unlockAchievement");
        }
    }
    
    /** Submits a score to the given leaderboard; the result is reported through OnSubmitRanking **/
    public void submitRanking(String id, long ranking) {
        // Every early exit sends an "error" OnSubmitRanking message. A request that reaches the
        // client is answered later by onScoreSubmitted.
        if (mHelper.isSignedIn()) {
        	if(!mHelper.getGamesClient().isConnected())
        	{
        		logd(TAG, "not connected, can't submit ranking");
        		sendMessage("MandoGooglePlayServiceAndroidManager", "OnSubmitRanking", "error");
        	}
        	else
        	{
        		String googlePlayID = id;
        		if (googlePlayID == null) 
        		{
        			logd(TAG, "Could not find ID for achievement " + id);
        			sendMessage("MandoGooglePlayServiceAndroidManager", "OnSubmitRanking", "error");
        		}
        		else
        		{
        			// Passes this object as the listener, so the outcome is delivered to
        			// onScoreSubmitted.
        			mHelper.getGamesClient().submitScoreImmediate(this, googlePlayID, ranking);
        		}
        	}
        } else {
            logd(TAG, "Not signed in! Can't submitRanking");
            sendMessage("MandoGooglePlayServiceAndroidManager", "OnSubmitRanking", "error");
        }
    }

	@Override
	public void onScoreSubmitted(int statusCode, SubmitScoreResult result) {
		// Success or failure is decided from the status code carried in the result. Each call
		// sends exactly one OnSubmitRanking message.
		if (result.getStatusCode() != 0) 
		{
			logd(TAG, "onScoreSubmitted failed with status " + result.getStatusCode());
			sendMessage("MandoGooglePlayServiceAndroidManager", "OnSubmitRanking", "error");
			return;
		}
	    logd(TAG, "onScoreSubmitted succeed");
	    sendMessage("MandoGooglePlayServiceAndroidManager", "OnSubmitRanking", "success");
	}
	
	/**
	 * The answer comes as an OnReadRanking message of the form "status/requestId". requestId is
	 * final so the anonymous listener can carry it into onLeaderboardScoresLoadedInternal, where
	 * it also becomes the map key for the loaded page.
	 */
	public void readRanking(final int requestId, String id, String timeSpanFilter, String populationFilter, int maxResults, boolean forceReload)
	{
		logd(TAG, "readRanking");
        if (mHelper.isSignedIn()) {
        	if(!mHelper.getGamesClient().isConnected())
        	{
        		logd(TAG, "not connected, cannot read ranking");
        		SendOnReadRankingMessage(requestId, "errorNoNetworkConnection");
        	}
        	else
        	{
        		if (id == null) 
        		{
        			logd(TAG, "Could not find ID for leaderboard: " + id);
        			SendOnReadRankingMessage(requestId, "errorInvalidLeaderboardId");
        		}
        		else
        		{
        			// An unknown name such as "Month" gives null here, so the span falls back to
        			// 2, the "All" entry.
        			Integer span = _timeSpanFilters.get(timeSpanFilter);
        			logd(TAG, "Span=" + span);
        			if(span == null)
        			{
        				Log.e(TAG, "Invalid time span: "+ timeSpanFilter);
        				span = 2; // all time
        			}
        			// An unknown population such as "Everyone" falls back to 0, the
        			// "WorldAroundMe" entry.
        			Integer leaderboardCollection = _populationFilters.get(populationFilter);
        			logd(TAG, "leaderboardCollection=" + leaderboardCollection);
        			if(leaderboardCollection == null)
        			{
        				Log.e(TAG, "Invalid population: "+ populationFilter);
        				leaderboardCollection = 0; // public
        			}
        			// Only exceptions thrown by the call itself are caught here. The load result
        			// arrives through the listener.
        			try
        			{
        				mHelper.getGamesClient().loadPlayerCenteredScores(
        					new OnLeaderboardScoresLoadedListener(){					
        						@Override
        						public void onLeaderboardScoresLoaded(int statusCode,LeaderboardBuffer leaderboardBuffer,LeaderboardScoreBuffer scoreBuffer) {
        							onLeaderboardScoresLoadedInternal(requestId, statusCode, leaderboardBuffer, scoreBuffer);
        						}
        					},
        					id, 
        					span, 
        					leaderboardCollection, 
        					maxResults, 
        					forceReload);
        			}
        			catch(Exception e)
        			{
        				Log.e(TAG, "An exception has occurred while trying to load leaderboard scores");
        			}
        		}
        	}
        } else {
            logd(TAG, "Not signed in! cannot read ranking");
            SendOnReadRankingMessage(requestId, "errorNotSignedIn");
        }
	}
	
	/**
	 * Returns the row count and a second field that is always "0", joined by the separator. For
	 * example, 25 rows with "|" give "25|0". An unknown request id gives an empty string.
	 */
	public String getRankingReaderPageData(int requestId, String separator)
	{
	    logd(TAG, "getRankingReaderPageData. requestId=" + requestId);
		String ret = new String();
	    
	    if(!_rankingDataMap.containsKey(requestId))
        {
        	Log.e(TAG, "Could not find request id: " + requestId);
        }
        else
        {
	        RankingData data = _rankingDataMap.get(requestId);
	        
	    	ret += String.valueOf(data.scoreBuffer.getCount());
	    	ret += separator;
	    	// total size is not provided
	    	ret += "0";
        }
    	Log.d(TAG, "getRankingReaderPageData. Ret=" + ret);
	    
	    return ret;
	}
	
	/**
	 * Closes each buffer only if it is present and still open, then drops the entry. After this,
	 * the rows of that request id can no longer be read.
	 */
	public void disposeRankingReaderPage(int requestId)
	{
		logd(TAG, "disposeRankingReaderPage. requestId=" + requestId);
		try
		{
	        if(!_rankingDataMap.containsKey(requestId))
	        {
	        	Log.e(TAG, "disposeRankingReaderPage. Could not find request with id " + requestId);
	        }
	        else
	        {
		        RankingData data = _rankingDataMap.get(requestId);
		        
		        if(data.leaderboardBuffer != null && !data.leaderboardBuffer.isClosed())
		        {
		        	data.leaderboardBuffer.close();
		        }
		        
		        if(data.scoreBuffer != null && !data.scoreBuffer.isClosed())
		        {
		        	data.scoreBuffer.close();
		        }
		    	_rankingDataMap.remove(requestId);
	        }
		}
		catch(Exception e)
		{
			Log.e(TAG, "disposeRankingReaderPage. An exception has occurred: " + e.getMessage());
		}
	}
	
	/**
	 * Returns one row as six fields joined by the separator: numeric rank, display rank, holder
	 * name, display score, "me" or "other", and the icon URI. For example,
	 * "3|3rd|Player|1,200|other|" when there is no icon. A missing request or row, or any
	 * exception from the buffer, gives an empty string.
	 */
	public String getRankingReaderRow(int requestId, int rowIndex, String separator)
	{
		logd(TAG, "getRankingReaderRow. requestId=" + requestId + ", rowIndex" + rowIndex);
		String ret = new String();
		try
		{
	        if(!_rankingDataMap.containsKey(requestId))
	        {
	        	Log.e(TAG, "Could not find request with id " + requestId);
	        	return ret;
	        }
	        
	        RankingData data = _rankingDataMap.get(requestId);
	        
	        if(data.scoreBuffer == null)
	        {
	        	Log.e(TAG, "scoreBuffer null for request " + requestId); 
	        	return ret;
	        }
	        
	        // rowIndex is expected to be between 0 and the count from getRankingReaderPageData
	        // minus 1. If get throws, the outer handler returns the empty string.
	        LeaderboardScore scoreRow = data.scoreBuffer.get(rowIndex);
	        
	        if(scoreRow == null)
	        {
	        	Log.e(TAG, "Could not find row at index " + rowIndex);
	        	return ret;
	        }
	        
	        String displayRank = scoreRow.getDisplayRank();
	        if(displayRank == null)
	        {
	        	Log.e(TAG, "getRankingReaderRow. Could not retrieve displayRank");
	        	displayRank = "";
	        }
	        
	        long rank = scoreRow.getRank();
	        // A rank of -1 is reported to the caller as 0.
	        if(rank == -1)
	        {
	        	Log.e(TAG, "getRank. Could not retrieve rank");
	        	rank = 0;
	        }
	        
	        String name = scoreRow.getScoreHolderDisplayName();
	        if(name == null)
	        {
	        	Log.e(TAG, "getRankingReaderRow. Could not retrieve name");
	        	name = "";
	        }
	        
	        String score = scoreRow.getDisplayScore();
	        if(score == null)
	        {
	        	Log.e(TAG, "getRankingReaderRow. Could not retrieve score");
	        	score = "";
	        }
	        
	        // Defaults to "other". It becomes "me" only when the holder's player id equals the
	        // current player id, and stays "other" if that lookup throws.
	        String link = "other";
	        try
	        {
	        	String playerId = scoreRow.getScoreHolder().getPlayerId();
	        	if(playerId != null && playerId.equals(mHelper.getGamesClient().getCurrentPlayerId()))
	        	{
	        		link = "me";
	        	}
	        }
	        catch(Exception e)
	        {
	        	Log.e(TAG, "getRankingReaderRow. An exception has occurred while retrieving the link.");
	        }
	        
	        // Stays empty when there is no icon, because toString on a null Uri throws and the
	        // exception is caught.
	        String imageUri = "";
	        try
	        {
	        	imageUri = scoreRow.getScoreHolderIconImageUri().toString();
	        }
	        catch(Exception e)
	        {
	        	Log.e(TAG, "getRankingReaderRow. An exception has occurred while retrieving imageUri.");
	        }
	        try
	        {
	        	// The rank is appended as its decimal value. The other fields go in as text, in
	        	// the fixed order the caller splits on.
	        	ret += rank;
		        ret += separator;
		        ret += displayRank;
		        ret += separator;
		        ret += name;
		        ret += separator;
		        ret += score;
		        ret += separator;
		        ret += link;
		        ret += separator;
		        ret += imageUri;
	        }
	        catch(Exception e)
	        {
	        	Log.e(TAG, "getRankingReaderRow. An exception has occurred while preparing result.");
	        }
		}
		catch(Exception e)
		{
			Log.e(TAG, "getRankingReaderRow. An exception has occurred: " + e.getMessage());
		}
        
        return ret;
	}
	
	/**
	 * Builds "status/requestId", for example "errorNotSignedIn/7".
	 */
	private void SendOnReadRankingMessage(int requestId, String status)
	{
		String sendMessageParam = status + "/" + requestId;
        sendMessage("MandoGooglePlayServiceAndroidManager", "OnReadRanking", sendMessageParam);
	}
	
	/**
	 * Turns a load result into a status for the OnReadRanking message. Buffers are kept only on
	 * status 0, under requestId, and stay open until disposeRankingReaderPage closes them; on any
	 * other status they are closed at once. Any status code not listed leaves the status empty, so
	 * the message is just "/" followed by the request id.
	 */
	private void onLeaderboardScoresLoadedInternal(int requestId, int statusCode,LeaderboardBuffer leaderboardBuffer,LeaderboardScoreBuffer scoreBuffer)
	{
        String status = "";
		if(statusCode == 0)
		{
			status = "success";
			RankingData rankingData = new RankingData();
			rankingData.leaderboardBuffer = leaderboardBuffer;
			rankingData.scoreBuffer = scoreBuffer;
			// A later successful load under the same request id replaces this entry in the map.
			_rankingDataMap.put(requestId, rankingData);
			
		}
		else if(statusCode == 3)
		{
			status = "errorStaleData";
		}
		else if(statusCode == 4)
		{
			status = "errorNoNetworkConnection";
		}
		else if(statusCode == 7)
		{
			status = "errorLicenceCheckFailed";
		}
		else if(statusCode == 1)
		{
			status = "errorInternalError";
		}
		if(statusCode != 0)
		{
			leaderboardBuffer.close();
			scoreBuffer.close();
		}
        SendOnReadRankingMessage(requestId, status);
	}

	/**
	 * The outcome is only logged. Nothing is sent to the game.
	 */
	@Override
	public void onAchievementUpdated(int statusCode, String achievementId) {
		if (statusCode != 0) 
		{
			logd(TAG, "onAchievementUpdated failed with status " + statusCode + " for achievement " + achievementId);
			return;
		}
	    logd(TAG, "onAchievementUpdated succeed");
	}
	
	/**
	 * save, getDistantSave and resolveConflict share the same two guards. Each guard failure is
	 * reported as an OnStateRetrieved message with a numeric code, for example "3" when bit 4 is
	 * off or "2" when not signed in. All three use state key 0.
	 */
	public void save(byte[] state)
	{
		logd(TAG, "save " + state.length);
		// cloud save (app state) feature disabled
		if((features&4)==0)
		{
        	sendMessage("MandoDistantSaveCloudAndroidManager", "OnStateRetrieved", String.valueOf(EMandoCloudError_FeatureUnavailable));
			return;
		}
		
		if(!mHelper.isSignedIn())
		{
        	sendMessage("MandoDistantSaveCloudAndroidManager", "OnStateRetrieved", String.valueOf(EMandoCloudError_NotConnected));
			return;
		}
		
		// This object is the listener, so the outcome comes back through onStateLoaded or
		// onStateConflict.
		mHelper.mAppStateClient.updateStateImmediate(this, 0, state);
	}
	
	public void getDistantSave()
	{
		logd(TAG, "getDistantSave");
		
		if((features&4)==0)
		{
        	sendMessage("MandoDistantSaveCloudAndroidManager", "OnStateRetrieved", String.valueOf(EMandoCloudError_FeatureUnavailable));
			return;
		}
		
		if(!mHelper.isSignedIn())
		{
        	sendMessage("MandoDistantSaveCloudAndroidManager", "OnStateRetrieved", String.valueOf(EMandoCloudError_NotConnected));
			return;
		}
		
		// The loaded data is parked in _retrievedState by onStateLoaded for the caller to collect
		// with retrieveState.
		mHelper.mAppStateClient.loadState(this, 0);
	}
	
	public void resolveConflict(byte[] state, String versionToken)
	{
		logd(TAG, "resolveConflict");
		
		if((features&4)==0)
		{
        	sendMessage("MandoDistantSaveCloudAndroidManager", "OnStateRetrieved", String.valueOf(EMandoCloudError_FeatureUnavailable));
			return;
		}
		
		if(!mHelper.isSignedIn())
		{
        	sendMessage("MandoDistantSaveCloudAndroidManager", "OnStateRetrieved", String.valueOf(EMandoCloudError_NotConnected));
			return;
		}
		
		// versionToken should be the version sent in the OnStateConflict message. state is the
		// data the caller chose to keep.
		mHelper.mAppStateClient.resolveState(this, 0, versionToken, state);
	}
	
	/**
	 * Hands off the loaded state once and clears it, so a second call without a new load returns
	 * null.
	 */
	public byte[] retrieveState()
	{
		byte[] tmp = _retrievedState;
		_retrievedState = null;

		if(tmp == null)
		{
			logd(TAG, "[retrieveState] Trying to retrieve null state! Something went wrong...");
		}
		
		return tmp;
	}
	
	/**
	 * An id of 0 selects the local copy and any other value the server copy. Each copy is cleared
	 * as it is read.
	 */
	public byte[] retrieveConflictState(int id)
	{
		byte[] tmp;
		
		if(id == 0)
		{
			tmp = _retrievedConflictStateLocal;
			_retrievedConflictStateLocal = null;
		}
		else
		{
			tmp = _retrievedConflictStateDistant;
			_retrievedConflictStateDistant = null;
		}
		
		if(tmp == null)
		{
			logd(TAG, "[retrieveConflictState] Trying to retrieve null state! Something went wrong...");
		}
		
		return tmp;
	}
	
	@Override
	public void onStateConflict(int statusCode, String version,
			byte[] localData, byte[] serverData) {
		// Both copies are stored before the message is sent, so the caller can fetch them as soon
		// as it receives the version string.
		logd(TAG, "onStateConflict" + statusCode + " " + version + " " + localData.length + " " + serverData.length);
		_retrievedConflictStateLocal = localData;
		_retrievedConflictStateDistant = serverData;
        sendMessage("MandoDistantSaveCloudAndroidManager", "OnStateConflict", version);
	}
	
	@Override
	public void onStateLoaded(int statusCode, int stateKey, byte[] data) {
		long length = 0;
		if(data != null)
		{
			length = data.length;
		}
        logd(TAG, "onStateLoaded statuscode=" + statusCode + "(ok=0) statekey" + stateKey + " length=" + length);
        // Stored whatever the status is, so after a failed load retrieveState may hand out null.
        _retrievedState = data;
        
        String compressedMessage;
       // Only status 0 maps to NoError. Any other status, for example 7, is sent as "4", the
       // UnknownError code.
       if(statusCode == 0)
       {
    	   compressedMessage = String.valueOf(EMandoCloudError_NoError);
       }
       else
       {
    	   compressedMessage = String.valueOf(EMandoCloudError_UnknownError);
       }
		
        sendMessage("MandoDistantSaveCloudAndroidManager", "OnStateRetrieved", compressedMessage);
	}

	/**
	 * This and the three connection callbacks below only log and send nothing to the game.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		logd(TAG, "onCancel" + dialog.toString());		
	}
	
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		logd(TAG, "onConnectionFailed" + result.toString());		
	}
	
	@Override
	public void onConnected(Bundle connectionHint) {
		logd(TAG, "onConnected" + connectionHint.toString());		
	}
	
	@Override
	public void onDisconnected() {
		logd(TAG, "onDisconnected");		
	}

	/**
	 * These codes are sent as decimal strings in OnStateRetrieved messages: 0 after a successful
	 * load, 2 when not signed in, 3 when the cloud feature is off, and 4 for any non-zero load
	 * status.
	 */
	public static final int EMandoCloudError_NoError 			= 0;
    public static final int EMandoCloudError_NoDriver 			= 1;
    public static final int EMandoCloudError_NotConnected 		= 2;
    public static final int EMandoCloudError_FeatureUnavailable	= 3;
    public static final int EMandoCloudError_UnknownError 		= 4;
}
