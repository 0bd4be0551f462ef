/*
 * Stand-in for Google Play games' score listener (a sign-in service, not rebuilt here).
 */
package com.google.android.gms.games.leaderboard;

public interface OnScoreSubmittedListener {
	void onScoreSubmitted(int statusCode, SubmitScoreResult result);
}
