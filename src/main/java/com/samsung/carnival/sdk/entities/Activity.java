/*
 * Wraps a JSON object and reads its activity_slug and message fields, giving an empty string for
 * either when absent.
 */
package com.samsung.carnival.sdk.entities;

import org.json.JSONObject;

public class Activity extends Entity {

	public Activity(JSONObject bundle) {
		super(bundle);
	}
	
	public String getSlug() {
		return getBundle().optString("activity_slug");
	}
	
	public String getMessage() {
		return getBundle().optString("message");
	}
	
}
