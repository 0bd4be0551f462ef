/*
 * Stand-in for Google Play games' leaderboard page listener (a sign-in service, not rebuilt here).
 */
package com.google.android.gms.games.leaderboard;

public interface OnLeaderboardScoresLoadedListener {
	void onLeaderboardScoresLoaded(int statusCode, LeaderboardBuffer leaderboardBuffer, LeaderboardScoreBuffer scoreBuffer);
}
