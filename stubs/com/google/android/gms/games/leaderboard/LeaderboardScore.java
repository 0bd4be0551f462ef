/*
 * Stand-in for Google Play games' LeaderboardScore (a sign-in service, not rebuilt here): one row,
 * a rank and score held by a player. Players here have no picture.
 */
package com.google.android.gms.games.leaderboard;

import android.net.Uri;

import com.google.android.gms.games.Player;

public class LeaderboardScore {
	private final long m_lRank;
	private final long m_lScore;
	private final Player m_oHolder;

	public LeaderboardScore(long rank, long score, Player holder) {
		m_lRank = rank;
		m_lScore = score;
		m_oHolder = holder;
	}

	public long getRank() {
		return m_lRank;
	}

	public String getDisplayRank() {
		return String.valueOf(m_lRank);
	}

	/**
	 * Plain digits; Play games formats it as the leaderboard sets.
	 */
	public String getDisplayScore() {
		return String.valueOf(m_lScore);
	}

	public Player getScoreHolder() {
		return m_oHolder;
	}

	public String getScoreHolderDisplayName() {
		return m_oHolder.getDisplayName();
	}

	public Uri getScoreHolderIconImageUri() {
		return null;
	}
}
