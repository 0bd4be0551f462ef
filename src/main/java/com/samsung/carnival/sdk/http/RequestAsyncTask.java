/*
 * Runs one Request off the main thread and delivers the outcome to the request's callback.
 * doInBackground builds the verb-specific request, adds JSON headers and then the caller's
 * headers, attaches the JSON body for verbs that carry one, executes it with a fresh client, and
 * wraps either the status and body text or the thrown exception in a Response. onPostExecute then
 * hands that Response to the callback on the UI thread.
 */
package com.samsung.carnival.sdk.http;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class RequestAsyncTask extends AsyncTask<Void, Void, Response> {

	public RequestAsyncTask(Request request) {
		mRequest = request;
	}
	
	/**
	 * A null method throws at the switch, which doInBackground catches and turns into a failed
	 * Response.
	 */
	protected HttpUriRequest createMethod(String url, HttpMethod method) {
		HttpUriRequest request;
        switch (method) {
        	case GET:
				request = new HttpGet(url);
				break;
        	case PUT:
				request = new HttpPut(url);
				break;
        	case POST:
				request = new HttpPost(url);
				break;
        	case DELETE:
				request = new HttpDelete(url);
				break;
			default:
				request = new HttpGet(url);
				break;
		}
		return request;
	}
	

	@Override
	protected Response doInBackground(Void... params) {
		Response response;
		
		// A new client is used for each call; its connection manager is shut down in the finally
		// block whether or not the call succeeded.
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();

		try {
			HttpUriRequest request = createMethod(mRequest.getUrl(), mRequest.getMethod());
			// Default headers go first; caller headers are added, not set, so a caller's
			// Content-Type would appear alongside this one.
			request.setHeader("Content-Type", "application/json");
			request.setHeader("Accept", "application/json");
			for (Header header : mRequest.getHeaders()) {
				request.addHeader(header);
			}
			
			// Only POST and PUT extend HttpEntityEnclosingRequestBase, so a body on GET or DELETE
			// is not sent; the body goes out as UTF-8 JSON text.
			if (request instanceof HttpEntityEnclosingRequestBase && mRequest.getBundle() != null) {
				HttpEntityEnclosingRequestBase methodReq = (HttpEntityEnclosingRequestBase) request;
				methodReq.setEntity(new StringEntity(mRequest.getBundle().toString(), "UTF-8"));
			}

			Log.d(TAG ,"Sending Request" + " Url - " + request.getURI() + " Method - " + request.getMethod());
			// Non-200 statuses still come back here and are kept as a normal Response; only I/O
			// and parse failures reach the catch. A reply without a body keeps a null result.
			HttpResponse httpResponse = httpClient.execute(request, localContext);
			String entity = httpResponse.getEntity() == null ? null : EntityUtils.toString(httpResponse.getEntity());
			Log.d(TAG ,"Receiving response" + " for request Url - " + request.getURI() + " Method - " + request.getMethod());
			Log.d(TAG ,"Status - " + httpResponse.getStatusLine() + " Result - " + entity);
			
			response = new Response(httpResponse.getStatusLine(), entity);

		} catch (Exception e) {
			e.printStackTrace();
			response = new Response(e);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	
		return response;
	}
	
	/**
	 * Runs on the UI thread after doInBackground; with a null callback the Response is discarded.
	 */
	@Override
	protected void onPostExecute(Response response) {
		super.onPostExecute(response);
		if (mRequest.getCallback() != null) {
			mRequest.getCallback().onCompleted(response);
		}
	}
	
	private Request mRequest;
	private static String TAG = "RequestAsyncTask";
}
