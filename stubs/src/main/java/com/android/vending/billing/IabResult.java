/*
 * Stand-in for Google Play in-app billing: the outcome of a billing call.
 */
package com.android.vending.billing;

public class IabResult {

	private boolean success;
	private String message;

	public IabResult(boolean success, String message) {
		this.success = success;
		this.message = message;
	}

	public boolean isSuccess() {
		return success;
	}

	public boolean isFailure() {
		return !success;
	}

	public String getMessage() {
		return message;
	}
}
