/*
 * Stand-in for Google Play games' achievement listener (a sign-in service, not rebuilt here).
 */
package com.google.android.gms.games.achievement;

public interface OnAchievementUpdatedListener {
	void onAchievementUpdated(int statusCode, String achievementId);
}
