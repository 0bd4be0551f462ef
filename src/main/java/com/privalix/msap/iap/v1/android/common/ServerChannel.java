/*
 * Sends GET, POST and PATCH requests to the store server and returns each reply's body as a
 * string, or throws for a failure. Each request carries the app id, the Base64 app key and the
 * current server time as headers. The reply's Date header is fed back into the ServerClock, so
 * later requests through the same clock send the corrected time. Network errors, and replies
 * outside 2xx, become exceptions.
 */
package com.privalix.msap.iap.v1.android.common;

import android.util.Base64;

import java.io.IOException;
import java.util.Date;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.DateUtils;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * HTTP channel to the store server: joins paths to the configured store URL, identifies the app
 * and reads each reply's body, or its failure code.
 */
public class ServerChannel {

    /**
     * Plain HTTP only: Android's own org.apache.http.conn.ssl classes stand before httpclient's,
     * whose SSL socket factory then cannot load.
     */
    private static final Registry<ConnectionSocketFactory> SCHEMES = RegistryBuilder.<ConnectionSocketFactory>create()
            .register("http", PlainConnectionSocketFactory.getSocketFactory()).build();

    private final Configuration config;
    private final ServerClock clock;

    public ServerChannel(Configuration config) {
        this(config, new ServerClock());
    }

    public ServerChannel(Configuration config, ServerClock clock) {
        this.config = config;
        this.clock = clock;
    }

    public String retrieveRestResource(String path, String query) throws StandardServerException {
        // The query is joined only when it is not empty: path "/items" with query "a=1" gives
        // "/items?a=1", and an empty query leaves "/items" alone. A null query throws
        // NullPointerException.
        return send(new HttpGet(getUrl(query.length() == 0 ? path : path + "?" + query)));
    }

    public String createRestResource(String path, String json) throws StandardServerException {
        return send(withBody(new HttpPost(getUrl(path)), json));
    }

    public String patchRestResource(String path, String json) throws StandardServerException {
        return send(withBody(new HttpPatch(getUrl(path)), json));
    }

    /**
     * An absolute URL (such as a payment URL the server handed out) is used as it is.
     */
    private String getUrl(String path) {
        return path.contains("://") ? path : config.getStoreUrl() + path;
    }

    private HttpRequestBase withBody(HttpEntityEnclosingRequestBase request, String json) {
        request.setEntity(new StringEntity(json, ContentType.APPLICATION_JSON));
        return request;
    }

    /**
     * Replies outside 2xx carry a JSON object with the standard "code" (and a "message"); one
     * without a code is unexpected.
     */
    private String send(HttpRequestBase request) throws StandardServerException {
        byte[] key = config.getAppKey();
        request.setHeader("X-App-Id", config.getAppId());
        // The key goes out as Base64 on one line (NO_WRAP), because a line break would break the
        // header. With no key, the header is sent empty.
        request.setHeader("X-App-Key", key == null ? "" : Base64.encodeToString(key, Base64.NO_WRAP));
        // The time comes from the clock, which later Date headers correct.
        request.setHeader("X-Time", Long.toString(clock.getServerTime()));

        String body;
        int status;
        // A new client and connection manager are made for each request, and the finally block
        // closes them, so no connection stays open between calls.
        CloseableHttpClient http = HttpClients.custom().setConnectionManager(new BasicHttpClientConnectionManager(SCHEMES)).build();
        try {
            HttpResponse response = http.execute(request);
            status = response.getStatusLine().getStatusCode();
            // A reply with no entity, such as some 204 replies, gives an empty body instead of
            // null.
            body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
            Header date = response.getFirstHeader("Date");
            // The HTTP date becomes milliseconds. If the header cannot be parsed, parseDate
            // returns null and the clock is left alone.
            Date time = date == null ? null : DateUtils.parseDate(date.getValue());
            if (time != null) {
                // The clock takes seconds, so the milliseconds are divided by 1000.
                clock.reportServerTime(time.getTime() / 1000);
            }
        } catch (IOException ex) {
            // Any I/O failure, including a timeout or a refused connection, is reported as a
            // restricted network, and the cause is kept.
            throw new StandardServerException(ex.toString(), StandardServerException.CODE_RESTRICTED_NETWORK, ex);
        } finally {
            try {
                http.close();
            } catch (IOException ex) {
                // nothing left to release
            }
        }

        // Integer division maps 200 to 299 to 2, so 201 or 204 count as success too.
        if (status / 100 == 2) {
            return body;
        }
        JSONObject error;
        int code;
        try {
            // A body that is not a JSON object makes the cast throw. That failure, empty text or a
            // missing "code" all end in the catch below.
            error = (JSONObject) new JSONTokener(body).nextValue();
            code = error.getInt("code");
        } catch (Exception ex) {
            throw new UnexpectedServerException("HTTP " + status, ex);
        }
        // With no "message" in the error, the text is the status, such as "HTTP 404". The code is
        // the server's, not the HTTP status.
        throw new StandardServerException(error.optString("message", "HTTP " + status), code);
    }
}
