/*
 * Checks two Response cases. A 204 reply with no body, fetched through ApiClient.delete from a
 * loopback HttpServer, counts as a success and has null JSON. A Response built from an IOException
 * is a failure with neither a JSON object nor a JSON array.
 */
package com.samsung.carnival.sdk.http;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.samsung.carnival.sdk.ApiClient;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestAsyncTaskTest {

	@Test
	public void aReplyWithoutABodyIsASuccess() throws Exception {
		// Port 0 lets the system pick a free port, which getAddress reads back when the URL is
		// built; a backlog of 0 takes the default.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// A response length of -1 sends no body at all, which is the case under test.
			exchange.sendResponseHeaders(204, -1);
			exchange.close();
		});
		server.start();
		List<Response> responses = new ArrayList<Response>();
		new ApiClient().delete("http://localhost:" + server.getAddress().getPort() + "/prizes/p1", null, responses::add);
		// The request completes asynchronously, so the loop keeps draining the main looper until
		// the callback has added a response or ten seconds pass; if the list is still empty,
		// get(0) throws and fails the test.
		for (long end = System.currentTimeMillis() + 10000; responses.isEmpty() && System.currentTimeMillis() < end; ) {
			shadowOf(getMainLooper()).idle();
			Thread.yield();
		}
		server.stop(0);
		assertEquals(204, responses.get(0).getStatus().getStatusCode());
		assertTrue(responses.get(0).isSuccess());
		assertNull(responses.get(0).getJSON());
	}

	@Test
	public void aFailedRequestHasNoJson() {
		Response response = new Response(new IOException("offline"));
		assertTrue(response.isFailure());
		assertNull(response.getJSON());
		assertNull(response.getJSONArray());
	}
}
