/*
 * Turns a failed reply's status and error body, or a thrown exception, into one CarnivalException
 * that callers can read or rethrow with flushErrors.
 */
package com.samsung.carnival.sdk.http;

import com.samsung.carnival.sdk.Carnival;

import org.apache.http.StatusLine;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseError {

	/**
	 * Keeps a CarnivalException as is; any other exception, including null, is wrapped in an
	 * InternalException.
	 */
	public ResponseError(Exception exception) {
		if (exception instanceof Carnival.CarnivalException) {
			mException = (Carnival.CarnivalException)exception;
		} else {
			mException = new Carnival.InternalException(exception);
		}
	}
	
	public ResponseError(StatusLine status) {
		init(status, null);
	}
	
	public ResponseError(StatusLine status, String errorResponse) {
		init(status, errorResponse);
	}
	
	/**
	 * An error body that is not a JSON object yields an InternalException around the parse
	 * failure, dropping the status.
	 */
	private void init(StatusLine status, String errorResponse) {
		try {
			mException = new Response.ResponseException(status, errorResponse == null ? null : new JSONObject(errorResponse));
		} catch (JSONException e) {
			mException = new Carnival.InternalException(e);
		}
	}
	
	public Exception getException() {
		return mException;
	}
	
	public void flushErrors() throws Carnival.CarnivalException {
		throw mException;
	}
	
	public String getMessage() {
		return getException().getMessage();
	}

	public String toString() {
		return getMessage();
	}

	private Carnival.CarnivalException mException = null;	
}
