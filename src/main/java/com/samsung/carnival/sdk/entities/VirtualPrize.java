/*
 * Reads a prize's name and description from its JSON, and overrides getId to use the
 * virtual_prize_id key instead of id.
 */
package com.samsung.carnival.sdk.entities;

import org.json.JSONObject;

public class VirtualPrize extends Entity {

	public VirtualPrize(JSONObject bundle) {
		super(bundle);
	}

	public String getId() {
		return getBundle().optString("virtual_prize_id");
	}
	
	public String getName() {
		return getBundle().optString("name");
	}
	
	public String getDescription() {
		return getBundle().optString("description");
	}
	

}
