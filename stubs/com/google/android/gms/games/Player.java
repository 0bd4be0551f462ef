/*
 * Stand-in for Google Play games' Player (a sign-in service, not rebuilt here): a signed-in
 * player's id and name.
 */
package com.google.android.gms.games;

public class Player {
	private final String m_sPlayerId;
	private final String m_sDisplayName;

	public Player(String playerId, String displayName) {
		m_sPlayerId = playerId;
		m_sDisplayName = displayName;
	}

	public String getPlayerId() {
		return m_sPlayerId;
	}

	public String getDisplayName() {
		return m_sDisplayName;
	}
}
