/*
 * Stand-in for the Carnival rewards server (another program, not had here). It serves on loopback
 * the calls com.samsung.carnival.sdk.CarnivalApiClient makes under /sdk/: connect opens a session
 * for a Samsung access token (an empty one is refused) and lists the unclaimed prizes; the current
 * activity can be read and completed once; delivered prizes leave the unclaimed list. Its current
 * activity and prizes are set by its caller.
 */
package com.samsung.carnival.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CarnivalServer implements HttpHandler {
	/** Set by the caller: the player's current activity (with its "activity_slug"), or null for none. */
	public JSONObject currentActivity = null;
	/** Set by the caller: the unclaimed prizes, each with its "virtual_prize_id". */
	public final List<JSONObject> prizes = new ArrayList<JSONObject>();

	/** Samsung access token to Carnival id, and session token to Carnival id. */
	private final Map<String, String> m_oPlayers = new HashMap<String, String>();
	private final Map<String, String> m_oSessions = new HashMap<String, String>();
	private HttpServer m_oServer;

	public void start(int port) throws IOException {
		m_oServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		m_oServer.createContext("/sdk/", this);
		m_oServer.start();
	}

	public void stop() {
		m_oServer.stop(0);
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/sdk/".length());
		boolean post = "POST".equals(exchange.getRequestMethod());
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		int status = 200;
		Object answer;
		try {
			String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			JSONObject body = new JSONObject(text.isEmpty() ? "{}" : text);
			if (post && path.equals("connect")) {
				String accessToken = body.optString("access_token");
				if (accessToken.isEmpty()) {
					status = 401;
					answer = error("not signed in to a Samsung account");
				} else {
					if (!m_oPlayers.containsKey(accessToken)) {
						m_oPlayers.put(accessToken, "carnival-" + (m_oPlayers.size() + 1));
					}
					String token = UUID.randomUUID().toString();
					m_oSessions.put(token, m_oPlayers.get(accessToken));
					answer = new JSONObject().put("carnival_id", m_oPlayers.get(accessToken)).put("token", token)
							.put("prizes", new JSONArray(prizes));
				}
			} else if (auth == null || !m_oSessions.containsKey(auth.replaceFirst("^Bearer ", ""))) {
				status = 401;
				answer = error("no session");
			} else if (!post && path.equals("activities/current") && currentActivity != null) {
				answer = currentActivity;
			} else if (post && currentActivity != null
					&& path.equals("activities/" + currentActivity.optString("activity_slug") + "/complete")) {
				answer = new JSONObject(currentActivity.toString()).put("status", "completed");
				currentActivity = null;
			} else if (post && path.equals("prizes/delivered")) {
				answer = new JSONObject().put("prizes", deliver(body.optJSONArray("prizes")));
			} else {
				status = 404;
				answer = error("no such activity or call: " + path);
			}
		} catch (JSONException e) {
			status = 400;
			answer = error(e.getMessage());
		}
		byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** Takes the given prizes out of the unclaimed ones; answers those found, marked delivered. */
	private JSONArray deliver(JSONArray given) throws JSONException {
		JSONArray delivered = new JSONArray();
		for (int i = 0; given != null && i < given.length(); i++) {
			String id = given.getJSONObject(i).optString("virtual_prize_id");
			for (Iterator<JSONObject> it = prizes.iterator(); it.hasNext();) {
				JSONObject prize = it.next();
				if (prize.optString("virtual_prize_id").equals(id)) {
					it.remove();
					delivered.put(new JSONObject(prize.toString()).put("status", "delivered"));
				}
			}
		}
		return delivered;
	}

	private static JSONObject error(String message) {
		return new JSONObject(Collections.singletonMap("error", message));
	}
}
