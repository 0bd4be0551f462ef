/*
 * Connects the Flurry SDK to the plugin lifecycle through one shared instance. onActivityCreate
 * stores the activity, and initialize runs setup, which reads the enable flags and picks the key,
 * before opening a session. Session start and stop calls reach FlurryAgent only after initialize
 * has run. logEvent turns a delimited parameter string into a map and sends it when analytics is
 * enabled.
 */
package com.welvodor.flurry;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.flurry.android.FlurryAgent;
import com.welvodor.game.GameConfig;
import com.welvodor.game.MandoPlugin;

import java.util.HashMap;
import java.util.Map;

public class FlurryPlugin extends MandoPlugin {
	private final String hookName = "HOG3D_VIDEO_HOOK";  
	
	private boolean _enabledAnalytics = false;
	private boolean _enabledAds = false;
	
	private static FlurryPlugin s_oInstance = null;
	
	/**
	 * Creates the instance on the first call and returns the same one afterwards; PluginManager
	 * reaches it by reflection through this static method.
	 */
	public static FlurryPlugin instance() {
		if (s_oInstance == null) {
			s_oInstance = new FlurryPlugin();
		}
		return s_oInstance;
	}
	
	private String _flurryKey = null;
	private FrameLayout layout = null;
	private boolean _isAdsCached = false;
	
	private Activity m_oActivity = null;
	
	private static final String TAG = "Mando / Flurry";
	
	@Override
	public String getName() { return "com.welvodor.flurry"; }
	
	private boolean _bIsInitialized = false;
	
	/**
	 * The flag is set first because onActivityStart ignores calls until then, and setup uses the
	 * activity stored by onActivityCreate, so that callback must already have run.
	 */
	public void initialize(boolean bIsOlderEnough) {
		_bIsInitialized = true;
		setup(bIsOlderEnough);
		onActivityStart(m_oActivity);
	}

	@Override
	public void onActivityCreate(Activity oActivity, Bundle savedInstanceState) {
		logd(TAG, "FlurryPlugin.onActivityCreate");
		m_oActivity = oActivity;
		// On a later create, setup reruns with the age choice kept from the previous setup call,
		// so the key and flags are refreshed for the new activity.
		if (_bIsInitialized) {
			setup(m_bIsOlderEnough);
		}
	}
	
	public FlurryPlugin() {
		super();
	}
	
	private boolean m_bIsOlderEnough = false;
	public void setup(boolean bIsOlderEnough) {
		logd(TAG, "FlurryPlugin.setup: " + bIsOlderEnough);
		m_bIsOlderEnough = bIsOlderEnough;
		layout = new FrameLayout(m_oActivity);
		
		// Each feature needs both its enable flag and its available flag to be true; a missing key
		// reads as false, so leaving a key out of the config turns the feature off.
		_enabledAnalytics = GameConfig.getBool("com.welvodor.flurry.analytics.enabled") && GameConfig.getBool("mando.flurry.analytics.available");
		_enabledAds = GameConfig.getBool("com.welvodor.flurry.ads.enabled") && GameConfig.getBool("mando.flurry.ads.available");
		
		// Users not old enough get the COPPA-compliant key
		if (!bIsOlderEnough) {
			_flurryKey = GameConfig.getString("mando.flurry.key.coppa");
		} else {
			_flurryKey = GameConfig.getString("mando.flurry.key");
		}
		
		logd(TAG, "Initialize flurry. Will use " + (bIsOlderEnough ? "normal" : "coppa") + " key. Ads=" + _enabledAds + " analytics=" + _enabledAnalytics);
	}

	@Override
	public void onActivityStart(Activity oActivity) {		
		// No session is opened before initialize, so start events forwarded earlier are dropped.
		if (_bIsInitialized) {
			FlurryAgent.onStartSession(oActivity, _flurryKey);
		}
	}

	@Override
	public void onActivityStop(Activity oActivity) {
		if (_bIsInitialized) {
			logd(TAG, "Stopping Flurry Session");
			FlurryAgent.onEndSession(oActivity);
		}
	}

	public void logEvent(String sEventName, String sEventParams) {
		if (_enabledAnalytics) {
			logd(TAG, "FlurryLogEvent with params: " + sEventName + " and " + sEventParams);
			Map<String, String> oMap = new HashMap<String, String>();
			fillMap(oMap, sEventParams);
			
			// The dump adds ", " after every parsed pair, for example "Event Name: open. Params:
			// a=1, ".
			if(m_bLogEnabled) {
				
				String sLogMessage = "Event Name: " + sEventName + ". Params: ";
				for (Map.Entry<String, String> entry : oMap.entrySet())
				{
				    sLogMessage += entry.getKey() + "=" + entry.getValue() + ", ";
				}

				logd(TAG, sLogMessage);
			}
			
			// A null or empty name is rejected with an error log, and nothing is sent to Flurry.
			if (sEventName == null || sEventName.length() == 0)
			{
				Log.e(TAG, "Invalid event name! sEventName =" + sEventName);
			}
			else
			{
				FlurryAgent.logEvent(sEventName, oMap);
			}
		} else {
			Log.e(TAG, "FlurryAnalytics is disabled or has not been initialized properly. Ignoring call to LogEvent.");
		}
	}

	// Parses "key;value|key;value|" into the map; an entry without ';' is skipped
	private static void fillMap(Map<String, String> oMapToFill, String sEventInfo)
	{
		int iStartEntry = 0;
		int iEntryDelimiter = sEventInfo.indexOf('|');
		int iKeyValueDelimiter = 0;
		String sKey = null, sValue = null, sEntry = null;
		
		// Only the first ';' splits an entry, so "k;v;w|" gives k = "v;w". Text after the last '|'
		// is never read, so "a;1|b;2|c" gives only a=1 and b=2. A repeated key keeps the later
		// value.
		while (iEntryDelimiter >= 0)
		{
			sEntry = sEventInfo.substring(iStartEntry, iEntryDelimiter);
			iKeyValueDelimiter = sEntry.indexOf(';');
			if (iKeyValueDelimiter >= 0) {
				sKey = sEntry.substring(0, iKeyValueDelimiter);
				sValue = sEntry.substring(iKeyValueDelimiter + 1);
				
				oMapToFill.put(sKey, sValue);
			}
			iStartEntry = iEntryDelimiter + 1;
			iEntryDelimiter = sEventInfo.indexOf('|', iStartEntry);	
		}
		
	}
	
	public boolean isOfferAvailable() {
		// Reports the cached-ads flag only while ads are enabled; otherwise it returns false.
		if (_enabledAds) {
			return _isAdsCached;
		} else {
			logd(TAG, "FlurryAds is disabled or has not been initialized properly. Ignoring call to isOfferAvailable.");
			return false;
		}
	}
}
