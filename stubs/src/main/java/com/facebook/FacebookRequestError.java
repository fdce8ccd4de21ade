/*
 * Stand-in for the Facebook SDK 3: why a request failed.
 */
package com.facebook;

public class FacebookRequestError {

	private String errorMessage;

	FacebookRequestError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
