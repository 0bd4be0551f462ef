/*
 * Stand-in for Google Play games' GamesClient (a sign-in service, not rebuilt here). Keeps the
 * achievements unlocked and each leaderboard's best score in memory and answers through the
 * listeners it is given; the screens are intents that carry what they show.
 */
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.OnLeaderboardScoresLoadedListener;
import com.google.android.gms.games.leaderboard.OnScoreSubmittedListener;
import com.google.android.gms.games.leaderboard.SubmitScoreResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Works without connecting, unlike Play games, where these calls need a connected client.
 */
public class GamesClient extends GooglePlayServicesClient {
	public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
	public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";
	public static final String EXTRA_UNLOCKED = "unlocked";
	public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";

	/** The player of the account this service signs in; a caller sets it. */
	public static Player player = null;

	private final ArrayList<String> m_oUnlocked = new ArrayList<String>();
	private final Map<String, Long> m_oBestScores = new HashMap<String, Long>();

	public GamesClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
		super(callbacks, failedListener);
	}

	public Player getCurrentPlayer() {
		return player;
	}

	public String getCurrentPlayerId() {
		return player.getPlayerId();
	}

	/** Forgets the account: connecting fails until a sign-in resolves it. */
	public void signOut() {
		connectError = ConnectionResult.SIGN_IN_REQUIRED;
		disconnect();
	}

	public void unlockAchievement(String id) {
		if (!m_oUnlocked.contains(id)) {
			m_oUnlocked.add(id);
		}
	}

	public Intent getAchievementsIntent() {
		return new Intent(ACTION_SHOW_ACHIEVEMENTS).putStringArrayListExtra(EXTRA_UNLOCKED, new ArrayList<String>(m_oUnlocked));
	}

	public Intent getAllLeaderboardsIntent() {
		return new Intent(ACTION_SHOW_LEADERBOARDS);
	}

	public Intent getLeaderboardIntent(String leaderboardId) {
		return getAllLeaderboardsIntent().putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
	}

	/** Keeps the higher of the submitted and the kept score. */
	public void submitScoreImmediate(OnScoreSubmittedListener listener, String leaderboardId, long score) {
		Long best = m_oBestScores.get(leaderboardId);
		if (best == null || score > best) {
			m_oBestScores.put(leaderboardId, score);
		}
		listener.onScoreSubmitted(0, new SubmitScoreResult(0));
	}

	/** The page around the player: the player's own best score, first, when there is one. */
	public void loadPlayerCenteredScores(OnLeaderboardScoresLoadedListener listener, String leaderboardId, int span,
			int leaderboardCollection, int maxResults, boolean forceReload) {
		// Span, collection and maxResults are ignored; only this client's own best comes back.
		List<LeaderboardScore> rows = new ArrayList<LeaderboardScore>();
		Long best = m_oBestScores.get(leaderboardId);
		if (best != null) {
			rows.add(new LeaderboardScore(1, best, player));
		}
		List<String> leaderboards = new ArrayList<String>();
		leaderboards.add(leaderboardId);
		listener.onLeaderboardScoresLoaded(0, new LeaderboardBuffer(leaderboards), new LeaderboardScoreBuffer(rows));
	}
}
