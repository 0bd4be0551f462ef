package com.garsazo.billing.kurio;

/** A result of the Kurio billing service: code 0 is success. */
public class Error {
	/**
	 * Zero means success; any other value is a failure code.
	 */
	int code;
	String message;

	public Error(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
