/*
 * Carries the outcome of one sent request: either a status line with the raw body text, or the
 * exception that stopped the call. Callers read the body as text, as a JSON object or as a JSON
 * array, and test isSuccess or isFailure.
 */
package com.samsung.carnival.sdk.http;

import com.samsung.carnival.sdk.Carnival;

import org.apache.http.StatusLine;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Response {

	/**
	 * Error type for a non-success reply, keeping its status and any JSON error body.
	 */
	public static class ResponseException extends Carnival.CarnivalException {
		public ResponseException(StatusLine status, JSONObject responseJson) {
			super();
			mStatus = status;
			mResponse = responseJson;
		}
		
		public ResponseException(StatusLine status) {
			this(status, null);
		}
		
		public StatusLine getStatus() {
			return mStatus;
		}
		
		public JSONObject getResponse() {
			return mResponse;
		}
		
		private StatusLine mStatus = null;
		private JSONObject mResponse = null;
	}

	
	public Response(StatusLine status, String result) {
		mStatus = status;
		mResult = result;
	}

	/**
	 * Leaves status and result null, so getJSON returns null and isFailure reports true.
	 */
	public Response(Exception exception) {
		mException = exception;
	}

	
	public StatusLine getStatus() {
		return mStatus;
	}
	
	public String getResult() {
		return mResult;
	}
	
	/**
	 * Returns null both for a missing body and for text that is not a JSON object, such as an
	 * array; getJSONArray mirrors this.
	 */
	public JSONObject getJSON() {
		JSONObject json = null;
		try {
			json = mResult == null ? null : new JSONObject(mResult);
		} catch (JSONException e) {
		}
		return json;
	}
	
	public JSONArray getJSONArray() {
		JSONArray json = null;
		try {
			json = mResult == null ? null : new JSONArray(mResult);
		} catch (JSONException e) {
		}
		return json;	
	}
	
	public Exception getException() {
		return mException;
	}

	public boolean isSuccess() {
		return !isFailure();
	}

	/**
	 * Any 2xx status counts as success, such as 204 without a body. A response with no status and
	 * no exception counts as success.
	 */
	public boolean isFailure() {
		// Example: status 404 gives 404 / 100 = 4, so failure; 201 gives 2, so success.
		return (mStatus != null && mStatus.getStatusCode() / 100 != 2) || mException != null;
	}
	
	private StatusLine mStatus;
	private String mResult = null;
	private Exception mException = null;
}
