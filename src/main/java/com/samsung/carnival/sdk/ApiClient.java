/*
 * Wraps a path, HTTP method, JSON params and callback in a Request and hands it to a new
 * RequestAsyncTask; the get, post, put and delete helpers only fix the method, so every call ends
 * in execute(Request).
 */
package com.samsung.carnival.sdk;

import com.samsung.carnival.sdk.http.HttpMethod;
import com.samsung.carnival.sdk.http.Request;
import com.samsung.carnival.sdk.http.RequestAsyncTask;

import org.json.JSONObject;

public class ApiClient {

	public void execute(String path, HttpMethod method, JSONObject params, Request.ResponseCallback callback) {
		Request request = new Request(path, method, params, callback);
		execute(request);
	}

	public void execute(Request request) {
		// Each call builds its own task and returns nothing, so the response reaches the caller
		// only through the callback held in the Request.
		RequestAsyncTask task = new RequestAsyncTask(request);
		task.execute();
	}
	
	public void get(String path, JSONObject params, Request.ResponseCallback callback) {
		execute(path, HttpMethod.GET, params, callback);
	}

	public void post(String path, JSONObject params, Request.ResponseCallback callback) {
		execute(path, HttpMethod.POST, params, callback);
	}

	public void put(String path, JSONObject params, Request.ResponseCallback callback) {
		execute(path, HttpMethod.PUT, params, callback);
	}

	public void delete(String path, JSONObject params, Request.ResponseCallback callback) {
		execute(path, HttpMethod.DELETE, params, callback);
	}
}
