/*
 * Extends an unclaimed prize with a status string read from the wrapped JSON.
 */
package com.samsung.carnival.sdk.entities;

import org.json.JSONObject;

public class ClaimedVirtualPrize extends UnclaimedVirtualPrize {

	public ClaimedVirtualPrize(JSONObject bundle) {
		super(bundle);
	}

	public String getStatus() {
		return getString("status");
	}
}
