/* Stand-in for the Unity Ads SDK's listener (an ad service, not rebuilt here). */
package com.unity3d.ads.android;

public interface IUnityAdsListener {
	public void onHide();
	public void onShow();
	public void onVideoStarted();
	public void onVideoCompleted(String rewardItemKey, boolean skipped);
	public void onFetchCompleted();
	public void onFetchFailed();
}
