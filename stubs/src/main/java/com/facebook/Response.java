/*
 * Stand-in for the Facebook SDK 3: the answer to a request.
 */
package com.facebook;

public class Response {

	private FacebookRequestError error;

	Response(FacebookRequestError error) {
		this.error = error;
	}

	public FacebookRequestError getError() {
		return error;
	}
}
