/*
 * Holds the user id and a map from sku to receipt text for each purchase the store reports, as
 * JsonHelper reads them.
 */
package com.lorrivia.xgen.iap;

import java.util.Map;

/** The user's purchases the store holds: receipt by sku. */
public class TransactionUpdatesResponse {

	private String userId;
	/**
	 * Has no entry for a sku the user has not bought.
	 */
	private Map<String, String> receipts;

	public TransactionUpdatesResponse(String userId, Map<String, String> receipts) {
		this.userId = userId;
		this.receipts = receipts;
	}

	public String getUserId() {
		return userId;
	}

	public Map<String, String> getReceipts() {
		return receipts;
	}

	@Override
	public String toString() {
		return "user=" + userId + " receipts=" + receipts;
	}
}
