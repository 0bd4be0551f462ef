/*
 * Stand-in for Google Play games' LeaderboardBuffer (a sign-in service, not rebuilt here): the ids
 * of the leaderboards a page was loaded from.
 */
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.data.DataBuffer;

import java.util.List;

public class LeaderboardBuffer extends DataBuffer<String> {
	public LeaderboardBuffer(List<String> leaderboardIds) {
		super(leaderboardIds);
	}
}
