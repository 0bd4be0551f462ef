/*
 * Stand-in for Google Play games' SubmitScoreResult (a sign-in service, not rebuilt here).
 */
package com.google.android.gms.games.leaderboard;

public class SubmitScoreResult {
	private final int m_iStatusCode;

	public SubmitScoreResult(int statusCode) {
		m_iStatusCode = statusCode;
	}

	public int getStatusCode() {
		return m_iStatusCode;
	}
}
