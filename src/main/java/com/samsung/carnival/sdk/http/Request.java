/*
 * Describes one HTTP call (URL, verb, optional JSON body, extra headers and a completion callback)
 * that RequestAsyncTask turns into a real request and then answers through the callback.
 */
package com.samsung.carnival.sdk.http;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class Request {
	public Request(String url, HttpMethod method, JSONObject bundle,
			ResponseCallback callback) {
		super();
		mUrl = url;
		mMethod = method;
		mBundle = bundle;
		mCallback = callback;
	}
	
	/**
	 * The copy shares the same body object and callback with the source; only the header list is
	 * new, and it holds the same Header entries.
	 */
	public Request(Request that) {
		mUrl = that.getUrl();
		mMethod = that.getMethod();
		mBundle = that.getBundle();
		mCallback = that.getCallback();
		mHeaders.addAll(that.getHeaders());
	}
	
	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public HttpMethod getMethod() {
		return mMethod;
	}

	public JSONObject getBundle() {
		return mBundle;
	}

	public ResponseCallback getCallback() {
		return mCallback;
	}
	
	public void addHeader(String name, String value) {
		mHeaders.add(new BasicHeader(name, value));
	}
	
	public List<Header> getHeaders() {
		return mHeaders;
	}
	
	/**
	 * Creates the body on first use, so a request built with a null body gains one; an existing
	 * key is overwritten.
	 */
	public void addToBundle(String key, String value) {
		try {
			if (mBundle == null) {
				mBundle = new JSONObject();
			}
			mBundle.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private List<Header> mHeaders = new ArrayList<Header>();
	private String mUrl;
	private HttpMethod mMethod;
	private JSONObject mBundle;
	private ResponseCallback mCallback;
	
    public interface ResponseCallback {
        public void onCompleted(Response response);
    }

}
