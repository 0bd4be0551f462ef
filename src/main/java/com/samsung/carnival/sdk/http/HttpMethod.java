/*
 * Lists the four verbs a request can use when sent.
 */
package com.samsung.carnival.sdk.http;

public enum HttpMethod {
	GET,
	POST,
	PUT,
	DELETE
}
