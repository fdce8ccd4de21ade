/*
 * Stand-in for Google+ sign-in: no Google server is reached. The device's user is signed in
 * once a sign-in ConnectionResult is resolved; until then connect() reports a sign-in failure,
 * afterwards it connects and gives a person with a display name. The sign-in is kept in this
 * device's preferences.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.model.people.Person;

public class PlusClient {

	public static class Builder {
		private Context context;
		private GooglePlayServicesClient.ConnectionCallbacks callbacks;
		private GooglePlayServicesClient.OnConnectionFailedListener failedListener;

		public Builder(Context context,
				GooglePlayServicesClient.ConnectionCallbacks callbacks,
				GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
			this.context = context;
			this.callbacks = callbacks;
			this.failedListener = failedListener;
		}

		public PlusClient build() {
			return new PlusClient(this);
		}
	}

	private Builder builder;
	private boolean connected = false;

	private PlusClient(Builder builder) {
		this.builder = builder;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("plus_stand_in", Context.MODE_PRIVATE);
	}

	public static void signIn(Context context) {
		prefs(context).edit().putBoolean("signed_in", true).commit();
	}

	public void connect() {
		if (prefs(builder.context).getBoolean("signed_in", false)) {
			connected = true;
			builder.callbacks.onConnected(null);
		} else {
			builder.failedListener.onConnectionFailed(new ConnectionResult(
					ConnectionResult.SIGN_IN_REQUIRED));
		}
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isConnecting() {
		return false;
	}

	public Person getCurrentPerson() {
		return connected ? new Person("Stand-in Player") : null;
	}
}
