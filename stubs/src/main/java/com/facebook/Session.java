/*
 * Stand-in for the Facebook SDK 3: no Facebook server is reached. Opening signs the user in at
 * once with basic permissions, and a request for new publish permissions grants them at once;
 * each change is reported to the session's callbacks.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest {
		private List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}
	}

	private static Session activeSession;
	private SessionState state = SessionState.CREATED;
	private List<String> permissions = new ArrayList<String>();
	private List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI,
			StatusCallback callback) {
		if (activeSession == null) {
			activeSession = new Session();
		}
		activeSession.addCallback(callback);
		if (!activeSession.permissions.contains("basic_info")) {
			activeSession.permissions.add("basic_info");
		}
		activeSession.setState(SessionState.OPENED);
		return activeSession;
	}

	void addCallback(StatusCallback callback) {
		if (callback != null && !callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	private void setState(SessionState newState) {
		state = newState;
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			callback.call(this, newState, null);
		}
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public List<String> getPermissions() {
		return new ArrayList<String>(permissions);
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		permissions.addAll(request.permissions);
		setState(SessionState.OPENED_TOKEN_UPDATED);
	}

	/**
	 * Always false and ignores the result here, unlike the Facebook SDK, which hands the login
	 * activity's result to the session to finish opening it.
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode,
			Intent data) {
		return false;
	}
}
