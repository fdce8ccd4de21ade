/*
 * Stand-in for Google Play services: why a connection failed. Resolving a sign-in failure starts
 * the sign-in screen for result with the given request code and signs the device's user in.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.plus.PlusClient;

public class ConnectionResult {

	public static final int SUCCESS = 0;
	public static final int SIGN_IN_REQUIRED = 4;
	public static final String ACTION_SIGN_IN = "com.google.android.gms.SIGN_IN";

	private int errorCode;

	public ConnectionResult(int errorCode) {
		this.errorCode = errorCode;
	}

	public void startResolutionForResult(Activity activity, int requestCode)
			throws IntentSender.SendIntentException {
		if (errorCode != SIGN_IN_REQUIRED) {
			throw new IntentSender.SendIntentException("Nothing to resolve.");
		}
		PlusClient.signIn(activity);
		activity.startActivityForResult(new Intent(ACTION_SIGN_IN), requestCode);
	}
}
