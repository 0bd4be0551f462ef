/*
 * Stand-in for Google Play games' LeaderboardScoreBuffer (a sign-in service, not rebuilt here): the
 * rows of a loaded page.
 */
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.data.DataBuffer;

import java.util.List;

public class LeaderboardScoreBuffer extends DataBuffer<LeaderboardScore> {
	public LeaderboardScoreBuffer(List<LeaderboardScore> scores) {
		super(scores);
	}
}
