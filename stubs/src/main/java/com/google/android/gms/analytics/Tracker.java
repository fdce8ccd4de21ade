/*
 * Stand-in for Google Analytics: a tracker logs each hit it sends and keeps the last one.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

	private static Map<String, String> lastHit;
	private String trackingId;
	private String screenName;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public static Map<String, String> getLastHit() {
		return lastHit;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(params);
		hit.put("&tid", trackingId);
		if (screenName != null) {
			hit.put("&cd", screenName);
		}
		lastHit = hit;
		Log.i("Analytics", "hit " + hit);
	}
}
