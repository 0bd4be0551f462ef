/*
 * Holds the store's reply to a buy or confirm request. JsonHelper fills it from the reply's
 * requestId, userId, receipt and status; the status is one of four outcomes, including an invalid
 * sku and an item already owned.
 */
package com.lorrivia.xgen.iap;

public class TransactionResponse {

	public static enum TransactionRequestStatus {
		SUCCESS, FAILURE, INVALID_SKU, ALREADY_ENTITLED
	}

	private String requestId;
	private String userId;
	/**
	 * Null when the reply has no receipt, as it may for outcomes other than SUCCESS.
	 */
	private String receipt;
	private TransactionRequestStatus transactionRequestStatus;

	public TransactionResponse(String requestId, String userId, String receipt,
			TransactionRequestStatus transactionRequestStatus) {
		this.requestId = requestId;
		this.userId = userId;
		this.receipt = receipt;
		this.transactionRequestStatus = transactionRequestStatus;
	}

	public String getRequestId() {
		return requestId;
	}

	public String getUserId() {
		return userId;
	}

	public String getReceipt() {
		return receipt;
	}

	public TransactionRequestStatus getTransactionRequestStatus() {
		return transactionRequestStatus;
	}

	@Override
	public String toString() {
		// Puts the status first, then the three fields; null fields print as "null".
		return transactionRequestStatus + " request=" + requestId + " user=" + userId + " receipt=" + receipt;
	}
}
