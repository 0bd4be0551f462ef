/*
 * Stand-in for the Unity Ads SDK (an ad service, not rebuilt here). It keeps what it is given;
 * whether a video can be shown and the reward key it ends with are set by its caller, and show()
 * plays the video through the listener: shown, started, completed with the reward key, hidden.
 */
package com.unity3d.ads.android;

import android.app.Activity;

import java.util.Map;

public class UnityAds {
	public static boolean debugMode = false;
	public static boolean testMode = false;
	public static String gameId = null;
	public static Activity activity = null;
	public static IUnityAdsListener listener = null;
	/** Set by the caller: a video is ready to be shown. */
	public static boolean adsAvailable = false;
	/** Set by the caller: the reward key the next video completes with. */
	public static String rewardItemKey = null;
	/** Set by the caller: the next video is skipped. */
	public static boolean skipVideo = false;

	public static void setDebugMode(boolean bDebugMode) {
		debugMode = bDebugMode;
	}

	public static void setTestMode(boolean bTestMode) {
		testMode = bTestMode;
	}

	public static void init(Activity oActivity, String sGameId, IUnityAdsListener oListener) {
		activity = oActivity;
		gameId = sGameId;
		listener = oListener;
	}

	public static void changeActivity(Activity oActivity) {
		activity = oActivity;
	}

	public static void setListener(IUnityAdsListener oListener) {
		listener = oListener;
	}

	public static boolean canShowAds() {
		return gameId != null && adsAvailable;
	}

	/**
	 * Unlike Unity Ads, whose callbacks follow the playing video, this runs every callback before
	 * returning.
	 */
	public static boolean show(Map<String, Object> options) {
		if (!canShowAds()) {
			return false;
		}
		listener.onShow();
		listener.onVideoStarted();
		listener.onVideoCompleted(rewardItemKey, skipVideo);
		listener.onHide();
		return true;
	}
}
