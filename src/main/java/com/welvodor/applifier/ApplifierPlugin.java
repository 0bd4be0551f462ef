package com.welvodor.applifier;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.welvodor.game.GameConfig;
import com.welvodor.game.MandoPlugin;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

///<summary>
///Plugin to handle offering up videos to collect rewards.
///At the end of the video the game player gets a reward.
///</summary>
public class ApplifierPlugin extends MandoPlugin implements IUnityAdsListener {
	/**
	 * Lazily created singleton without synchronization; callers are expected to reach it from one
	 * thread, otherwise two instances could be built.
	 */
	private static ApplifierPlugin s_oInstance;
	
	public static ApplifierPlugin instance() {
		if (null == s_oInstance) {
			s_oInstance = new ApplifierPlugin();  
		}
		return s_oInstance;
	}
	
    private static final String TAG = "Mando / Applifier";
    private String m_defaultValue = null;
    private List<String> m_rewards = new ArrayList<String>();
    private Activity m_oActivity = null;

	private boolean _bIsInitialized = false;

	@Override
	public String getName() {
		return "com.welvodor.applifier";
	}

	/**
	 * Before onActivityCreate has run there is no activity yet, and setup waits for its creation.
	 */
	public void initialize() {
		_bIsInitialized = true;
		if (null == m_oActivity) {
			return;
		}
        // Set up Unity Ads on the UI thread.
        m_oActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setup();
            }
        });
	}
    
    @Override
    public void onActivityCreate(Activity oActivity, Bundle savedInstanceState)	{
        logd(TAG, "ApplifierPlugin.onActivityCreate");
        m_oActivity = oActivity;
        
        // Covers initialize() having been called before the activity existed; setup then runs here
        // instead of from initialize.
        if (_bIsInitialized) {
            setup();
        }
	}
    
    public void setup() {
        //Get configuration data
        if (GameConfig.getBool("mando.applifier.debug.mode")) {
            logd(TAG, "debug mode activated");
        	UnityAds.setDebugMode(true);
        	UnityAds.setTestMode(true);
        }
        // Read on every setup, so a config change takes effect on the next activity create or
        // initialize call.
        this.m_defaultValue = GameConfig.getString("mando.applifier.reward.coins.default");
        String APPLIFIER_APPID = GameConfig.getString("mando.applifier.appid");
        
        //Create new plugin instance
        logd(TAG, "Starting Applifier with ID "+APPLIFIER_APPID+" and default reward value "+this.m_defaultValue);
        
        try {
        	UnityAds.init(m_oActivity, APPLIFIER_APPID, this);
        } catch (Exception e) {
        	Log.e(TAG, "An exception occurred while creating Applifier instance: " + e.getMessage());
        }
        // Runs even when init threw, so the SDK always gets the current activity and listener once
        // setup has been reached.
        UnityAds.changeActivity(m_oActivity);
        UnityAds.setListener(this);
    }
 
    @Override
    public void onActivityResume(Activity oActivity) {
    	// Before initialize() the SDK was never set up, so resume events are ignored.
    	if (_bIsInitialized) { 
	        // When the activity resumes, Unity Ads needs it as well
	        UnityAds.changeActivity(oActivity);
	        
	        // When the activity resumes, Global Ads listener needs to be reset as well
	        UnityAds.setListener(this);
    	}
    }

    @Override
    public void onActivityPause(Activity oActivity) {
    	if (_bIsInitialized) {
    	}
    }
    
    ///<summary>
    ///Check if Applfier has offers waiting to be shown.
    ///@Return True if an offer is available.
    ///@see showOffer()
    ///</summary>
    public boolean isOfferAvailable() {
        return UnityAds.canShowAds();
    }
    
    ///<summary>
    ///Show an offer to play a video.
    ///If no offer is available, OnShowOffer is sent with "error".
    ///@see isOfferAvailable()
    ///@see onHide()
    ///</summary>
    public void showOffer() {
        // Availability is checked on the calling thread, but the show itself is posted to the UI
        // thread.
        if (isOfferAvailable()) {
            m_oActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> options = new HashMap<String, Object>();
            		options.put("noOfferScreen", true);
                    options.put("useDeviceOrientationForVideo", true);
            		UnityAds.show(options);
                }
            });
        } else {
        	sendMessage("MandoApplifierAndroidManager", "OnShowOffer", "error");
        	logd(TAG, "ApplifierAds has no offers available. Ignoring call to showOffer.");
        }
    }

    ///<summary>
    ///Call to remove all previously collected rewards.
    ///Use this in conjunction with checkOfferwallCoins.
    ///@see checkOfferwallCoins()
    ///</summary>
    public void spendCoins(String sdkAndCoins) {
        // The argument is ignored; every collected reward is dropped, whatever was actually spent.
        m_oActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_rewards.clear();
            }
        });
    }
    
    ///<summary>
    ///Send the rewards the player has collected in the message OnOfferwallCoinsReceived.
    ///@see spendCoins(String)
    ///</summary>
    public void checkOfferwallCoins() {
        logd(TAG, "checkOfferwallCoins");
        m_oActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A reply always starts with "applifier"; with rewards "50" and "100" it is
                // "applifier/50/100", and with none it is just "applifier".
                String prefix = "applifier";
                String finallist = prefix;
                for (String e: m_rewards) {
                    finallist += "/"+e;
                }
                logd(TAG, "Final list: "+finallist);
                sendMessage("MandoApplifierAndroidManager", "OnOfferwallCoinsReceived", finallist);
            }
        });
    }

	@Override
	public void onFetchCompleted() {
		logd(TAG, "onCampaignsAvailable");
	}

	@Override
	public void onFetchFailed() {
		logd(TAG, "onCampaignsFetchFailed");
	}
	
	///<summary>
	///Call when the showOffer screen has been closed.
	///@see showOffer()
	///</summary> 
	@Override
	public void onHide() {
		logd(TAG, "onImpactClose");
		// Reported as success on every close, whether or not the video was watched to the end.
		sendMessage("MandoApplifierAndroidManager", "OnShowOffer", "success");
	}

	@Override
	public void onShow() {
		logd(TAG, "onImpactOpen");
	}

    ///<summary>
    ///Call once the video offer has finished.
    ///@param key The label for the video offer.
    ///@param skipped Was the video skipped.
    ///@see showOffer()
    ///</summary> 	
    @Override
	public void onVideoCompleted(String key, boolean skipped) {
		logd(TAG, "onVideoCompleted with key: "+key);
        if (skipped) {
            logd(TAG, "Video was skipped! Not rewarding.");
        } else {
            // A key "coins/25" gives parts ["coins","25"] and records "25"; "coins" or "a/b/c"
            // fall back to the default value.
            String [] parts = key.split("/");
            //We are expecting key to look like: label/coinsCount but will use a default reward value in the case, the coins count is not present
            if (parts.length != 2) {
                logd(TAG, "onVideoCompleted with invalid key: expected 'label/coinsCount', but go '"+key+"'. Will give the default reward value: "+this.m_defaultValue);
                // m_defaultValue may still be null if setup never ran, in which case "null" ends
                // up in the reward list.
                m_rewards.add(this.m_defaultValue);
            } else {
                m_rewards.add(parts[1]);
            }
        }
	}
	
	///<summary>
	///Call once the video offer has been started.
	///@see showOffer()
	///</summary>
	@Override
	public void onVideoStarted() {
		logd(TAG, "onVideoStarted");
	}
}
