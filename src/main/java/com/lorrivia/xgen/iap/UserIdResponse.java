/*
 * Holds the store's reply to a user id request: the request id, the user id and whether the
 * request succeeded.
 */
package com.lorrivia.xgen.iap;

public class UserIdResponse {

	public static enum UserIdRequestStatus {
		SUCCESS, FAILURE
	}

	private String requestId;
	/**
	 * Null when the reply carries no userId.
	 */
	private String userId;
	private UserIdRequestStatus userIdRequestStatus;

	public UserIdResponse(String requestId, String userId, UserIdRequestStatus userIdRequestStatus) {
		this.requestId = requestId;
		this.userId = userId;
		this.userIdRequestStatus = userIdRequestStatus;
	}

	public String getUserId() {
		return userId;
	}

	public UserIdRequestStatus getUserIdRequestStatus() {
		return userIdRequestStatus;
	}
}
